/*
 * Builds the grid cell of a grid schedule page. compute first checks that the prefs and print info
 * fit and that a grid page is attached. It then picks an optional background color for the page
 * and header, and passes the grid page's film objects, column count and surrounding format cell,
 * with the styled font, to GridCellBuilder, which does the layout.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.MoodColors;
import com.telmelia.actions.grid.GridCellBuilder;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.telmelia.print.magic.LowerMagicElement;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

import java.awt.Color;

/**
 * Draws the grid of a grid schedule page.
 */
public class CContentGrid extends CFormattedContent implements EntireCellContent, CContentTable {

    @Override
    public String getDisplayName() {
        return Localizer.get("Gitter");
    }

    /**
     * Returns null unless the prefs are grid schedule prefs and the print info is an item print
     * info with a grid page attached. Its item must be null or a film object strip.
     */
    @Override
    public LowerMagicElement compute(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object printInfo,
            Color maxColor, TemplateLayout template) {
        if (!(prefs instanceof GridSchedulePrintPrefs))
            return null;
        GridSchedulePrintPrefs gridPrefs = (GridSchedulePrintPrefs) prefs;

        if (!(printInfo instanceof ItemPrintInfo))
            return null;
        final ItemPrintInfo itemInfo = (ItemPrintInfo) printInfo;

        final FilmObjectStrip scene;
        // A null item with a grid page still builds a grid, passing a null scene; a strip item
        // without a grid page, or a non-strip item, gives null.
        if (itemInfo.item == null && itemInfo.optPageForGridPrint != null) {
            scene = null;
        } else if (itemInfo.item instanceof FilmObjectStrip
                && itemInfo.optPageForGridPrint != null) {
            scene = (FilmObjectStrip) itemInfo.item;
        } else {
            return null;
        }

        // colorForFilmObjectStrips
        final Color colorForPageAndHeader;
        // With mood colors on, a Comment takes the mood color of its comment type, a Scene takes
        // the background color at its mood index, and any other strip or a null scene gets white;
        // with mood colors off the color is null. The final else belongs to the outer if, because
        // the inner chain already ends in its own else.
        if (gridPrefs.moodColorsForFilmobjectStrips)
            if (scene instanceof Comment)
                colorForPageAndHeader = MoodColors.getMoodColor(document,
                        ((Comment)scene).commentType);
            else if (scene instanceof Scene)
                colorForPageAndHeader = document.content.prefs.moodPrefs.bg[((Scene)scene).getMoodIndex(document)];
            else colorForPageAndHeader = Color.white;
        else
            colorForPageAndHeader = null;

        // maxColor is used twice: once to style the font and once passed on to the builder.
        return GridCellBuilder
                .build(gridPrefs,
                        scene,
                        itemInfo.optPageForGridPrint.filmObjectsOnThisPage,
                        itemInfo.optPageForGridPrint.totalNumberOfGridColumns,
                        getStyledFont(prefs, maxColor),
                        itemInfo.optPageForGridPrint.surroundingCellForFormat,
                        colorForPageAndHeader,
                        maxColor);
    }

    @Override
    public CContentType getContentType() {
        return CContentType.OTHER_CONTENT;
    }

    @Override
    public String getDescription() {
        return Localizer.get("ContentBeschreibungFuerGitter");
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs prefs) { return null; }
}
