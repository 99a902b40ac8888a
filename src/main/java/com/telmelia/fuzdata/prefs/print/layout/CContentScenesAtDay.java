/*
 * Lists the scenes scheduled on the day that a calendar-board entry belongs to. getText resolves
 * the entry's position to the date at or before it and fetches that day's film strips. It drops
 * comments and any strips the print preferences do not allow, then turns the rest into a scene
 * description joined with ", " through SceneListUtils.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.print.boardentries.BoardEntry;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

import java.util.ArrayList;
import java.util.Collection;

public class CContentScenesAtDay extends FormattedStringContent
{

	@Override
	public String getDisplayName()
	{
		return Translator.translate("DisponierteSzenen");
	}
	
	@Override
	public String getDescription()
	{
		return Translator.translate("ContentBeschreibungBilderAnDiesemTag");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		// Any related item other than a BoardEntry whose board is a CalendarBoard yields null, so
		// the cell stays empty.
		if (relatedItem instanceof BoardEntry)
		{
			BoardEntry pinfo = (BoardEntry) relatedItem;
			if (pinfo.board instanceof CalendarBoard)
			{
				CalendarBoard tb = (CalendarBoard) pinfo.board;
				long dateMUTC = BoardCtrl.getDateAtOrBefore(tb, pinfo.posInBoard);
				ArrayList<FilmObjectStrip> allFOS = BoardCtrl.getFilmStripsOfBoardDay(tb, dateMUTC, false);
				// Comment strips are removed first. Printability is then judged against the
				// calendar board's normal board, not the calendar board itself.
				allFOS.removeIf((fos) -> fos instanceof Comment);
				allFOS.removeIf((fos) -> !prefs.isStripPrintable(tb.getNormalBoard(), fos));
				// The raw Collection cast lets the strip list be passed to describeScenes together
				// with the flags, Integer.MAX_VALUE and the ", " separator.
				String sceneString = SceneListUtils.describeScenes((Collection) allFOS, true, true, false, false,
						Integer.MAX_VALUE, ", ", doc);
				return sceneString;
			}
		}

		return null;
	}

	@Override
	public CContentType getContentType()
	{
		return CContentType.OTHER_CONTENT;
	}

	@Override
	public String getSummary(PrintPrefs printPrefs)
	{
		return Translator.translate("Bilder");
	}

}
