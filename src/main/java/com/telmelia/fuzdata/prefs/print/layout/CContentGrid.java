/*
 * Builds one grid-schedule row as a table. Output comes only for grid schedule preferences and for
 * board entries that carry a page for grid printing. The row background follows mood colors when
 * they are enabled. PrintLayouts builds the table from the page's film objects, column count and
 * template cell, using a font derived from the print preferences and the foreground color.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.layout.PrintLayouts;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.print.boardentries.BoardEntry;
import com.telmelia.print.magic.MagicElement;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

import java.awt.Color;

public class CContentGrid extends CFormattedContent implements ContentTag, LayoutTag {

	@Override
	public String getDisplayName() {
		return Translator.translate("Gitter");
	}

	@Override
	public MagicElement createElement(PdfWriter writer, FuzDocument doc, PrintPrefs printPrefs, Object relatedItem, Color fgColor, TemplateLayout askingLayout) {
		// Any other print type yields no element.
		if(! (printPrefs instanceof GridSchedulePrintPrefs))
			return null;
        GridSchedulePrintPrefs prefs = (GridSchedulePrintPrefs)printPrefs;
		// Only board entries can supply a grid page, so anything else yields no element.
		if(! (relatedItem instanceof BoardEntry))
			return null;
		BoardEntry e = (BoardEntry)relatedItem;
		
		FilmObjectStrip strip;
		// An entry with no item still produces a row, with a null strip, if it carries the page.
		if(e.item == null && e.optPageForGridPrint != null)
			strip = null;
		else {
			// When an item is present, both a film object strip and a grid page are required;
			// otherwise no row is built.
			if(! (e.item instanceof FilmObjectStrip) || e.optPageForGridPrint == null)
				return null;
			strip = (FilmObjectStrip)e.item;
		}
		
		Color bgColor;
    	// Comments get the comment background and scenes the mood color at their mood index. Other
    	// strips get white, including the null strip of an item-less entry, since null matches
    	// neither instanceof test. With mood colors off the background is null.
    	if(prefs.moodColorsForFilmobjectStrips) {
	    	if(strip instanceof Comment)
	    		bgColor = doc.content.prefs.moodPrefs.bgComment;
	    	else if(strip instanceof Scene)
	    		bgColor = doc.content.prefs.moodPrefs.bg[((Scene)strip).getMoodIndex(doc)];
	    	else
	    		bgColor = Color.white;
    	}
    	else
    		bgColor = null;

        // Only this page's film objects are built, over its number of grid columns, formatted
        // like the page's template cell.
        MagicTable table = PrintLayouts.createGridRowTable(prefs, strip, e.optPageForGridPrint.filmObjects, e.optPageForGridPrint.gridColumns, createMagicFont(printPrefs, fgColor), e.optPageForGridPrint.templateCell, bgColor, fgColor);
        return table;
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

	@Override
	public String getDescription() {
		return Translator.translate("ContentBeschreibungFuerGitter");
	}

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return null;
    }
}
