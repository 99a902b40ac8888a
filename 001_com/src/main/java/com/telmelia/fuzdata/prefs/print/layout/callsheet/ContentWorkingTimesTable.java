/*
 * Builds the call-sheet table of start times for each unit board on the printed day. compute first
 * collects rows as ListEntry objects. These are a heading, one row per configured TimesEntry
 * offset from the board's start time, and optional rows for the Drehfertig time, comment start
 * times and the Drehschluss time. It then lays them out either vertically, with a title column
 * plus one column per board, or horizontally, with one column per entry and one row per board.
 * Times are read from the day break and comment caches only when canEditCheckBreakCache returns
 * false; otherwise each time cell shows the localized "nn" text.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.actions.BoardDayQueries;
import com.telmelia.edition.DocumentGuard;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.telmelia.fuzdata.prefs.print.layout.CContentTable;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicFont;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.tools.CollectionUtils;
import com.selrenix.tools.TimeZoneUtil;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentWorkingTimesTable extends Content implements CContentTable
{
	@Override
	public String getDisplayName() {
		return Localizer.localize("Arbeitsbeginne");
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

	/**
	 * Holds one row in the vertical layout, or one column in the horizontal one. It has a title
	 * and a text per board; a null titleFont means the normal font is used.
	 */
	class ListEntry {
		String title = "";
		Map<UnitBoard, String> textForUBs = new HashMap<>();
		MagicFont titleFont;
		MagicFont textFont;
	}


	@Override
	public MagicTable compute(PdfWriter writer, FuzDocument webCall, PrintPrefs passedPrefs, Object record, Color colorOfSide, TemplateLayout layoutContext)
	{
		CallSheetPrintPrefs prefs = (CallSheetPrintPrefs) passedPrefs;

		if (!prefs.workingTimes)
			return null;

		List<UnitBoard> boards = prefs.getUnitBoardsToPrint(webCall);

		List<ListEntry> entries = new ArrayList<>();

		ListEntry entry;

		entry = new ListEntry();
		entry.title = Localizer.localize("ArbeitsbeginnTitelAufDispo") + ':';
		entry.titleFont = passedPrefs.getUnderlinedFont();
		// Unit labels are only added when there is more than one board. With a single board the
		// heading row has no texts, so getOrDefault prints "". The label uses unit + 1, so unit 0
		// is shown as 1.
		if (boards.size() > 1)
			for (UnitBoard board : boards)
				entry.textForUBs.put(board, MessageFormat.format(Localizer.localize("_UnitX"), board.unit + 1));
		entries.add(entry);


		/*
		 *	Arbeitszeiten aus UnitBoard
		 */
		Map<UnitBoard, Long> startTimesForUnits = new HashMap<>();
		Map<UnitBoard, Long> endTimesForUnits = new HashMap<>();

		// A board gets start and end times only if its day break exists and has startTimeSet.
		// Boards without them fall back to "nn" in every row below.
		if (!DocumentGuard.forDocument(webCall).canEditCheckBreakCache()) {
			for (UnitBoard board : boards) {
				DayBreak dayBreak = BoardDayQueries.getDayBreak(board, prefs.dayMUTC);
				if (dayBreak != null && dayBreak.startTimeSet) {
					startTimesForUnits.put(board, dayBreak.cachedStartTime);
					endTimesForUnits.put(board, dayBreak.cachedEndTime);
				}
			}
		}

		for (TimesEntry entryTime : prefs.workingTimesList.entries) {

			entry = new ListEntry();
			entry.title = entryTime.getName();
			for (UnitBoard board : boards)
			{
				String text = Localizer.localize("nn");

				if (startTimesForUnits.containsKey(board)) {
					// The offset is applied in the document's time zone. For example, a start of
					// 07:00 with entryTime.time 45 prints 07:45.
					Calendar cal = TimeZoneUtil.toCalendar(startTimesForUnits.get(board), webCall.content.prefs.timeZone);
					cal.add(Calendar.MINUTE, entryTime.time);
					text = TimeZoneUtil.formatTime(cal.getTimeInMillis(), webCall.content.prefs.timeZone);
				}

				entry.textForUBs.put(board, text);
			}
			entries.add(entry);
		}

		/*
		 *	Geplante Dreh-Fertig (optional)
		 */
		if (!prefs.workingTimesHorizontally) {
			entry = new ListEntry();
			entry.title = Localizer.localize("Drehfertig");
			entry.titleFont = passedPrefs.getBoldFont();
			for (UnitBoard board : boards)
			{
				String text = Localizer.localize("nn");

				if (startTimesForUnits.containsKey(board))
					text = TimeZoneUtil.formatTime(startTimesForUnits.get(board), webCall.content.prefs.timeZone);

				entry.textForUBs.put(board, text);
				entry.textFont = passedPrefs.getBoldFont();
			}
			entries.add(entry);
		}

		// This empty ListEntry has a "" title and no texts, so it prints as a blank spacer row.
		if (!prefs.workingTimesHorizontally)
			entries.add(new ListEntry());

		/*
		 *	Unit-eigene Arbeitszeiten für Comments (optional)
		 */
		Map<String, Map<UnitBoard, Long>> timesForUnitMapPerComment = new HashMap<>();
		if (!DocumentGuard.forDocument(webCall).canEditCheckBreakCache()) {

			for (UnitBoard board : boards)
				for (FilmObjectStrip os : BoardDayQueries.getStrips(board, prefs.dayMUTC, false))
					if (os instanceof Comment comment && comment.addToCallSheetTimeTable) {
						int bandOnUb = board.indexOf(comment);
						if (bandOnUb != -1 && !board.cachedEntireDay[bandOnUb])
						{
							if (!timesForUnitMapPerComment.containsKey(comment.title))
								timesForUnitMapPerComment.put(comment.title, new HashMap<>());
							timesForUnitMapPerComment.get(comment.title).put(board, board.getStartIfEntireDay(bandOnUb, webCall.content.prefs.timeZone));
						}
					}

			for (String title : timesForUnitMapPerComment.keySet()) {
				Map<UnitBoard, Long> startTimesForUnitT = timesForUnitMapPerComment.get(title);

				entry = new ListEntry();
				entry.title = title;
				for (UnitBoard board : boards)
				{
					String text = Localizer.localize("nn");
					if (startTimesForUnitT.containsKey(board))
						text = TimeZoneUtil.formatTime(startTimesForUnitT.get(board), webCall.content.prefs.timeZone);

					entry.textForUBs.put(board, text);
				}
				entries.add(entry);
			}
		}

		/*
		 *	Geplantes Drehschluss (optional)
		 */
		if (!prefs.workingTimesHorizontally) {
			entry = new ListEntry();
			entry.title = Localizer.localize("Drehschluss");
			for (UnitBoard board : boards)
			{
				String text = Localizer.localize("nn");
				if (endTimesForUnits.containsKey(board))
					text = TimeZoneUtil.formatTime(endTimesForUnits.get(board), webCall.content.prefs.timeZone);

				entry.textForUBs.put(board, text);
			}
			entries.add(entry);
		}

		/*
		 *	Create Table
		 */

		MagicTable table;
		if (prefs.workingTimesHorizontally)
		{
			float[] columnWidths = new float[entries.size()];
			// Each entry starts at floor(100 / count); three entries give 33 each. The array is
			// then handed to normalizeWidths with a total of 100.
			Arrays.fill(columnWidths, 0, columnWidths.length, (int) Math.floor(100d / entries.size()));
			CollectionUtils.normalizeWidths(columnWidths, 100);

			table = new MagicTable(columnWidths, passedPrefs.getNormalFont());

			for (ListEntry entry2 : entries) {
				MagicCell cell = new MagicCell(entry2.title, prefs.getBoldFont(), MagicParagraph.Alignment.CENTER, TextAlignment.MIDDLE);
				cell.fillLightGray();
				cell.vAlign = TextAlignment.MIDDLE;
				cell.border.bottom = 1;
				cell.border.right = 1;
				table.add(cell);
			}

			for (UnitBoard board : boards)
				for (ListEntry entry2 : entries) {
					MagicCell cell = new MagicCell(entry2.textForUBs.getOrDefault(board, ""), passedPrefs.getNormalFont(), MagicParagraph.Alignment.CENTER,
												   TextAlignment.MIDDLE);
					cell.vAlign = TextAlignment.MIDDLE;
					cell.border.bottom = 1;
					cell.border.right = 1;
					table.add(cell);
				}

			// The first itsWidths.length cells form the title row and get three times the font
			// size; all board rows get twice. A 10pt font gives 30 and 20.
			for (int i = 0; i < table.itsCells.size(); i++) {
				table.itsCells.get(i).height = Math.round(passedPrefs.getNormalFont().getSize() * (i < table.itsWidths.length ? 3f : 2f));
			}
			table.setAvoidPageBreakInsideTable(true);
			table.setAvoidPageBreakInsideRows(true);
			table.setForceOuterBorders(true);
			table.setCellPadding(1);
		}

		else {
			float[] columnWidths = new float[boards.size() + 1];
			columnWidths[0] = 50;
			// The title column gets 50 and each board gets floor(50 / boards); three boards give
			// 16 each before normalizeWidths with 100.
			Arrays.fill(columnWidths, 1, columnWidths.length, (int) Math.floor(50d / boards.size()));
			CollectionUtils.normalizeWidths(columnWidths, 100);

			table = new MagicTable(columnWidths, passedPrefs.getNormalFont());

			for (ListEntry entry2 : entries) {
				// Cells go row by row: the title first, then one cell per board, matching the
				// boards + 1 columns.
				table.add(new MagicCell(entry2.title, (entry2.titleFont == null ? passedPrefs.getNormalFont() : entry2.titleFont), MagicParagraph.Alignment.LEFT, TextAlignment.MIDDLE));

				for (UnitBoard board : boards) {
					table.add(new MagicCell(entry2.textForUBs.getOrDefault(board, ""), passedPrefs.getNormalFont(), MagicParagraph.Alignment.LEFT,
											TextAlignment.MIDDLE));
				}
			}
			table.itsCells.forEach(cell -> cell.height = Math.round(passedPrefs.getNormalFont().getSize() * 1.3f));
			table.setFixedHeight(true);
			table.setAvoidPageBreakInsideTable(true);
			table.setAvoidPageBreakInsideRows(true);
			table.setAvoidOuterBorders(true);
			table.setCellPadding(1);
		}

		return table;
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs passedPrefs) {
		return null;
	}


}
