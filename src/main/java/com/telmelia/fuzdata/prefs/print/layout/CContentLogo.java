/*
 * Places one of the project's two logos into a layout. The bigLogo flag picks the large or small
 * image from the project preferences and sets the default scale. createElement scales the image
 * through ScaledImageCache against the printable page width and wraps it in an ImageElement,
 * logging and returning null on failure. Copies and accepts both keep the bigLogo choice.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.print.ScaledImageCache;
import com.telmelia.print.magic.ImageElement;
import com.telmelia.print.magic.MagicElement;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.data.media.DataImage;
import com.selrenix.rest.data.media.DataImageException;
import com.selrenix.rest.settings.Translator;

import java.awt.Color;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CContentLogo extends Content {

	public boolean bigLogo = false;
	/**
	 * Percentage passed to the image cache. The no-argument constructor keeps 40; the flag
	 * constructor uses 40 for big logos and 15 for small ones.
	 */
	public int scalePercent = 40;
	
	public CContentLogo() {
	}
	public CContentLogo(boolean argBigLogo) {
		bigLogo = argBigLogo;
		scalePercent = argBigLogo ? 40 : 15;
	}

    /**
     * Copies the size choice and scale after the superclass copy, so a copied logo prints the same
     * image at the same scale.
     */
    public CContentLogo copyLogo() {
		CContentLogo copy = (CContentLogo)super.copy();
		copy.bigLogo = bigLogo;
		copy.scalePercent = scalePercent;
		return copy;
	}
	@Override
	public Content copy() {
		return copyLogo();
	}

	@Override
	public String getDisplayName() {
		if(bigLogo)
			return Translator.translate("Logo1Kurz");
		else
			return Translator.translate("Logo2Kurz");
	}

	@Override
	public MagicElement createElement(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, Color fgColor, TemplateLayout askingLayout) {
		// In header or footer templates, the logo obeys the print preferences' printLogo flag.
		if(relatedItem instanceof HeaderOrFooterLayoutTemplate && ! prefs.printLogo)
			return null;
		
		try {
			DataImage dataImage;
				if(bigLogo)
					dataImage = doc.content.prefs.projectPrefs.logoBig;
				else
					dataImage = doc.content.prefs.projectPrefs.logoSmall;
			// A project without the chosen logo gets no element.
			if(dataImage == null)
				return null;
			
			// Printable width is the paper width minus the left and right insets; for example,
			// 595-point paper with 36-point insets gives 523.
			float pageWidth = prefs.paperSize.getLowagieRectangle().getWidth() - prefs.insets.left - prefs.insets.right;

			Image img = ScaledImageCache.getScaledImage(dataImage, scalePercent, pageWidth);
			if(img == null)
				return null;
			return new ImageElement(dataImage, img);
		}
		catch(NullPointerException | DataImageException | BadElementException | IOException ex) {
			Logger.getLogger(CContentLogo.class.getName()).log(Level.SEVERE, "Error while computing Logo!", ex);
			return null;
		}
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

	@Override
	public String getDescription() {
		return Translator.translate("ContentBeschreibungFuerProduktionslogo");
	}

    @Override
    public boolean accepts(Content content) {
        // Two logos match only when the superclass accepts and both use the same size.
        return super.accepts(content) && ((CContentLogo)content).bigLogo == bigLogo;
    }

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return null;
    }
}
