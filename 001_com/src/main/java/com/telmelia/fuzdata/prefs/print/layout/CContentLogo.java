/*
 * Prints the project's big or small logo, chosen by bigLogo, as an image element. compute picks
 * the matching image from the project prefs and gets a copy from ScaledImageCache scaled to
 * scalePercent and capped at the printable page width. It returns null when the logo is switched
 * off for a header or footer, when no image is set, when scaling yields nothing, or when an error
 * is caught and logged, so printing carries on without a logo.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.print.ScaledImageCache;
import com.telmelia.print.magic.LowerMagicElement;
import com.telmelia.print.magic.MagicImage;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.data.media.DataImage;
import com.selrenix.rest.data.media.MediaDataException;
import com.selrenix.rest.localization.Localizer;

import java.awt.Color;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Prints the production logo into a cell. */
public class CContentLogo extends Content {

    public boolean bigLogo = false;
    /**
     * The no-argument constructor leaves bigLogo false with scale 40, while CContentLogo(false)
     * sets the scale to 15.
     */
    public int scalePercent = 40;

    public CContentLogo() {}

    public CContentLogo(boolean bigLogo) {
        this.bigLogo = bigLogo;
        scalePercent = bigLogo ? 40 : 15;
    }

    @Override
    public boolean isTheSameAs(Content other) {
        // Only bigLogo is compared, so two logos that differ only in scalePercent count as the
        // same content.
        return super.isTheSameAs(other) &&
                ((CContentLogo)other).bigLogo == bigLogo;
    }

    @Override
    public CContentLogo copy() {
        // Both fields are set on the copy from super.copy() so that the copy keeps the same logo
        // choice and scale.
        CContentLogo c = (CContentLogo)super.copy();
        c.bigLogo = bigLogo;
        c.scalePercent = scalePercent;
        return c;
    }

    @Override
    public String getDisplayName() {
        return bigLogo ? Localizer.get("Logo1Kurz") : Localizer.get("Logo2Kurz");
    }

    @Override
    public LowerMagicElement compute(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object printInfo,
            Color maxColor, TemplateLayout template) {

        // In headers and footers the logo is printed only if enabled.
        if (printInfo instanceof HeaderOrFooterLayoutTemplate
                && !prefs.printLogo)
            return null;

        try {
            DataImage logoImage = bigLogo ?
                    document.content.prefs.projectPrefs.logoBig :
                    document.content.prefs.projectPrefs.logoSmall;
            if (logoImage == null)
                return null;

            // Printable width is the paper width minus the left and right insets; for example, 595
            // points with 36-point insets on each side gives 523.
            float maxTotalWidth =
                    prefs.paperSize.getLowagieRectangle().getWidth() - prefs.insets.left - prefs.insets.right;
            Image scaledLogoImage = ScaledImageCache.getOrCreateScaledImage(logoImage, scalePercent, maxTotalWidth);
            if (scaledLogoImage == null)
                return null;

            return new MagicImage(logoImage, scaledLogoImage);

        } catch (NullPointerException | MediaDataException | BadElementException | IOException ex) {
            // The catch includes NullPointerException, so a missing link in the prefs chain is
            // logged at SEVERE and treated like a missing logo.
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
        return Localizer.get("ContentBeschreibungFuerProduktionslogo");
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs prefs) { return null; }
}
