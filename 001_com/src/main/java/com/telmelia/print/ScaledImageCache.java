/*
 * Turns image bytes into PDF images scaled to a share of the page width, and caches the results in
 * a static map. The key holds the file id, its last-change time, the percentage and the page
 * width. Because of this, an image that is edited, or requested at another size, makes a new entry
 * instead of reusing a stale one.
 */
package com.telmelia.print;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;
import com.selrenix.rest.data.media.DataFile;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ScaledImageCache {

	private static Map<ImageInformation, Image> cachedImages = new HashMap<>();

	/**
	 * @param percentageOfPage share of the page width in percent
	 */
	public static Image getOrCreateScaledImage(DataFile imageFile, int percentageOfPage, float pageWidth){
		ImageInformation information = new ImageInformation(imageFile, percentageOfPage, pageWidth);
		// Failed decodes are not cached, so each later request for the same key tries to decode
		// the file again and returns null again.
		if (!cachedImages.containsKey(information)){
			Image image = createImage(imageFile, percentageOfPage, pageWidth);
			if (image != null){
				cachedImages.put(information, image);
			}
		}
		return cachedImages.get(information);
	}

	private static Image createImage(DataFile imageFile, int percentageOfPage, float pageWidth) {
		try {
			BufferedImage bImg = ImageIO.read(new ByteArrayInputStream(imageFile.file));
			// ImageIO returns null when no installed reader knows the format.
			if (bImg == null){
				return null;
			}
			Image image = Image.getInstance(bImg, null);
			// Gives the scale in percent that makes the image take percentageOfPage percent of
			// pageWidth. For example, 50% of a 500-point page with a 1000-pixel-wide image gives
			// 0.5 × 500 / 1000 × 100 = 25, so the image is drawn 250 points wide.
			float scaleFactor2 = ((float) percentageOfPage / 100) * pageWidth / image.getWidth() * 100;
			image.scalePercent(scaleFactor2);
			return image;
		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serves as the cache key; equals and hashCode must compare the same four fields, or lookups
	 * in the HashMap would miss.
	 */
	static class ImageInformation {
		int percentageOfPage;
		float pageWidth;
		String idOfDataImageInFuzDoc;
		long lastChangeOfDataFile;

		public ImageInformation(DataFile imageFile, int percentageOfPage, float pageWidth) {
			this.percentageOfPage = percentageOfPage;
			this.pageWidth = pageWidth;
			this.idOfDataImageInFuzDoc = imageFile.getId();
			this.lastChangeOfDataFile = imageFile.lastChange.getTime();
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			ImageInformation that = (ImageInformation) o;

			if (percentageOfPage != that.percentageOfPage) return false;
			if (Float.compare(that.pageWidth, pageWidth) != 0) return false;
			if (lastChangeOfDataFile != that.lastChangeOfDataFile) return false;
			return idOfDataImageInFuzDoc != null ? idOfDataImageInFuzDoc.equals(that.idOfDataImageInFuzDoc) : that.idOfDataImageInFuzDoc == null;

		}

		@Override
		public int hashCode() {
			int result = percentageOfPage;
			// Maps +0.0f to 0, which matches Float.compare in equals. Because -0.0f has other
			// bits, it hashes differently, but equals also treats it as different.
			result = 31 * result + (pageWidth != +0.0f ? Float.floatToIntBits(pageWidth) : 0);
			result = 31 * result + (idOfDataImageInFuzDoc != null ? idOfDataImageInFuzDoc.hashCode() : 0);
			result = 31 * result + (int) (lastChangeOfDataFile ^ (lastChangeOfDataFile >>> 32));
			return result;
		}
	}

}
