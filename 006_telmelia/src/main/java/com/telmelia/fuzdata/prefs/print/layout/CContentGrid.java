/*
 * Whole-cell content that draws a grid element for grid schedule printouts. compute accepts only
 * GridSchedulePrintPrefs and ItemPrintInfo and picks an optional mood background for the strip. It
 * then hands the page's film objects, column count and surrounding cell to
 * GridElements.createGridElement. Any type mismatch, or a non-strip item, returns null.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.CommentTypeActions;
import com.telmelia.actions.grid.GridElements;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.telmelia.print.magic.LowerMagicElement;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.i18n.Messages;

import java.awt.Color;

public class CContentGrid extends CFormattedContent implements EntireCellContent, CContentTable {

	@Override
	public String getDisplayName() {
		return Messages.getString("Gitter");
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs prefs) {
		return null;
	}

	@Override
	public LowerMagicElement compute(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object pi, Color color, TemplateLayout layout) {

		if (!(prefs instanceof GridSchedulePrintPrefs))
			return null;
		GridSchedulePrintPrefs gridPrefs = (GridSchedulePrintPrefs) prefs;

		if (!(pi instanceof ItemPrintInfo))
			return null;
		ItemPrintInfo ipi = (ItemPrintInfo) pi;
		FilmObjectStrip strip;
		// A null item is accepted and passed on as a null strip. A non-null item must be a
		// FilmObjectStrip that has a grid page.
		if (ipi.item == null)
			strip = null;
		else {
			if (!(ipi.item instanceof FilmObjectStrip) || ipi.optPageForGridPrint == null)
				return null;
			strip = (FilmObjectStrip) ipi.item;
		}

		Color moodColor;
		// With mood colours on, comments use their type colour, scenes use the background colour
		// at their mood index, and any other strip, including a null one, gets white. With mood
		// colours off, the colour stays null.
		if (gridPrefs.moodColorsForFilmobjectStrips) {
			if (strip instanceof Comment) {
				moodColor = CommentTypeActions.getCommentColor(document, ((Comment)strip).commentType);
			}
			else if (strip instanceof Scene) {
				// getMoodIndex must fall within the bg array of the document's mood prefs.
				moodColor = document.content.prefs.moodPrefs.bg[((Scene)strip).getMoodIndex(document)];
			}
			else {
				moodColor = Color.white;
			}
		}
		else {
			moodColor = null;
		}

		// The font comes from getStyledFont for these prefs and the given colour. That colour is
		// also passed as the last argument.
		return GridElements.createGridElement(gridPrefs, strip, ipi.optPageForGridPrint.filmObjectsOnThisPage, ipi.optPageForGridPrint.totalNumberOfGridColumns, getStyledFont(
				prefs, color), ipi.optPageForGridPrint.surroundingCellForFormat, moodColor, color);
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

	@Override
	public String getDescription() {
		return Messages.getString("ContentBeschreibungFuerGitter");
	}

}
