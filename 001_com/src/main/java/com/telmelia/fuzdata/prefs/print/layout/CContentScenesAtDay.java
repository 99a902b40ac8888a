/*
 * Lists the scenes scheduled on the day of the item being printed. getStringForPhrase finds that
 * day from the item's position on a timed board, collects its strips, drops comments and strips
 * the preferences exclude, and joins the rest with ", " through SceneActions.formatStrips. The
 * table header reads "Bilder".
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.BoardDayQueries;
import com.telmelia.actions.SceneActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

import java.util.ArrayList;
import java.util.function.Predicate;

public class CContentScenesAtDay extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Localizer.localize("DisponierteSzenen");
	}

	@Override
	public String getDescription() {
		return Localizer.localize("ContentBeschreibungBilderAnDiesemTag");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs pp, Object docArg, TemplateLayout container) {
		// Only an item on a timed board has a day to look up; any other argument, or any other
		// board type, gives null.
		if (docArg instanceof ItemPrintInfo) {
			ItemPrintInfo info = (ItemPrintInfo)docArg;
			if (info.board instanceof TimedBoard) {
				TimedBoard tb = (TimedBoard)info.board;
				// The item's position is first turned into that day's millisecond value, and that
				// value then selects the day's strips.
				ArrayList<FilmObjectStrip> strips = BoardDayQueries.getStripsForDay(tb, BoardDayQueries.getDayMillis(tb, info.posInBoard), false);
				
				// Comment strips are no scenes, so they are removed before formatting.
				strips.removeIf((Predicate<FilmObjectStrip>) strip -> strip instanceof Comment);
				// The normal board behind the timed board decides, through pp.shouldPrintStrip,
				// which of the remaining strips may be printed.
				strips.removeIf((Predicate<FilmObjectStrip>) strip -> !pp.shouldPrintStrip(tb.getNormalBoard(), strip));
				
				// Integer.MAX_VALUE is passed as the limit, so no strip is cut off for length.
				return SceneActions.formatStrips(strips, true, true, false, false, Integer.MAX_VALUE, ", ", doc);
			}
		}

		return null;
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs pp) {
		return Localizer.localize("Bilder");
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

}
