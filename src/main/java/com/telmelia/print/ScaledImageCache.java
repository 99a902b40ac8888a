/*
 * Keeps a process-wide cache of images that have been decoded and scaled to a share of the page
 * width, so one picture placed in several table cells is decoded only once. Entries are keyed by
 * file name, last change time, width percentage and page width. A changed file therefore gets a
 * new entry, and images that fail to decode are never stored.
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

/**
 * Caches scaled images for printing for use in different table cells.
 */
public class ScaledImageCache {

	/**
	 * Shared static state, used by every caller of getScaledImage.
	 */
	private static Map<ImageCacheKey, Image> cache = new HashMap<>();
	
	/**
	 * Get a cached image. If no image is avaliable create one and cache it.
	 * 
	 * @param percentOfPage an integer from 0-100 stating the percentage of page width the image may span
	 * @param pageWidth the available page width
	 */
	public static Image getScaledImage(DataFile dataFile, int percentOfPage, float pageWidth) {
		ImageCacheKey key = new ImageCacheKey(dataFile, percentOfPage, pageWidth);
		
		// When decoding fails, nothing is stored, so every call for that file tries again and
		// returns null.
		if (!cache.containsKey(key)) {
			Image createdImage = createScaledImage(dataFile, percentOfPage, pageWidth);
			if (createdImage != null) {
				cache.put(key, createdImage);
			}
		}
		
		return cache.get(key);
	}
	
	private static Image createScaledImage(DataFile dataFile, int percentOfPage, float pageWidth) {
		// Works on the file's bytes held in memory.
		ByteArrayInputStream bis = new ByteArrayInputStream(dataFile.file);
		try {
			BufferedImage bim;
			bim = ImageIO.read(bis);
			// ImageIO.read returns null for formats it cannot read; this is treated the same as a
			// decoding error.
			if (bim == null) {
				return null;
			}
			Image img = Image.getInstance(bim, null);
			
			float currentImgWidth = img.getWidth(); 
			// Example: 50 percent of a 500-point page gives a target width of 250; an image 1000
			// wide then gets a factor of 0.25, and scalePercent(25).
			float destImgWidth = (percentOfPage / 100f) * pageWidth;
			
			float scalefactor = (destImgWidth) / (currentImgWidth);
			img.scalePercent(scalefactor * 100);
			return img;
		} catch (BadElementException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Identifies one scaled rendering; changing the file, which updates lastChange, or the layout
	 * values yields a different key.
	 */
	static class ImageCacheKey {
		int percentOfPage;
		float pageWidth;
		String fileName;
		long lastChange;
		
		public ImageCacheKey(DataFile dataFile, int percentageOfPage, float pageWidth) {
			this.percentOfPage = percentageOfPage;
			this.pageWidth = pageWidth;
			this.fileName = dataFile.getFileName();
			this.lastChange = dataFile.lastChange.getTime();
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;
			
			ImageCacheKey that = (ImageCacheKey) o;
			
			if (percentOfPage != that.percentOfPage)
				return false;
			// Float.compare gives an exact comparison, matching the floatToIntBits value used in
			// hashCode.
			if (Float.compare(that.pageWidth, pageWidth) != 0)
				return false;
			if (lastChange != that.lastChange)
				return false;
			
			return fileName != null ? fileName.equals(that.fileName) : that.fileName == null;
		}
		
		@Override
		public int hashCode() {
			int result = percentOfPage;
			// Since -0.0f == +0.0f holds in Java, both zeros hash to 0, so keys that compare equal
			// always have the same hash.
			result = 31 * result + (pageWidth != +0.0f ? Float.floatToIntBits(pageWidth) : 0);
			result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
			result = 31 * result + (int) (lastChange ^ (lastChange >>> 32));
			return result;
		}
	}
}
