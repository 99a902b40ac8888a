/*
 * Builds the extras table: rows are extras groups and film objects, and columns are shooting days
 * split into one column per shown unit. The method first gathers the distinct days of the strips
 * the prefs select and keeps only days with film objects, choosing which units get a column for
 * each day. It then packs the days into pages by width, fixes the row order through a label list
 * and computes totals and per-day maxima. For each page it builds cells column by column and emits
 * them row by row into a MagicTable added to the document. Only the first page gets the leading
 * prefix, name and sum columns, so the rows of every column must line up.
 */
package com.telmelia.print;

import com.telmelia.actions.BoardDayQueries;
import com.telmelia.actions.CategoryFilmObjectFinder;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.ExtrasTablePrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.gui.DayHeaders;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.google.common.base.Strings;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.tools.TimeZoneUtil;
import com.selrenix.tools.graphics.LayoutUtils;

import java.awt.Color;
import java.awt.Insets;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

public class ExtrasTablePrinter extends Printer<ExtrasTablePrintPrefs>
{
	/**
	 * A group of days printed as one table. firstDayOnThisPage and lastDayOnThisPage form an
	 * inclusive index range into dayBreaks, and a lastDayOnThisPage of -1 means the page has no
	 * days.
	 */
	class Page
	{
		public int firstDayOnThisPage; //index into dayBreaks
		public int lastDayOnThisPage; //index into dayBreaks
		/**
		 * The same day breaks as the index range, in order; used to count the page's unit columns.
		 */
		public List<VirtualDayBreak> days = new ArrayList<>();
	}

	/**
	 * Figures for the first page's sum column, all gathered before any day column is built.
	 */
	class TotalCount
	{
		/**
		 * Sum over every shown unit-day of that unit's cached extras count; e.g. units with 3 and
		 * 5 extras on one day and 4 on another give 12.
		 */
		public int totalPayedDays = 0;
		/**
		 * Per group name, the highest single-day total, where a day's total adds the group's count
		 * over that day's shown units.
		 */
		public SortedMap<String, Integer> maxGroupCount = new TreeMap<>();
		/**
		 * Per film object, the highest single-day count, summed over the day's shown units.
		 */
		public Map<FilmObject, Integer> maxFilmObjectCount = new HashMap<>();
	}

	@Override
	public MagicDocument fillDocument(MagicDocument doc, FuzDocument fuzDocument, ExtrasTablePrintPrefs prefs, PrintDestination dest) throws DocumentException
	{
		Color headerColor = new Color(220, 220, 220);
		Color colorForEveryOtherDay = LayoutUtils.gray(230);

		// Distinct day breaks in strip order; each is a key of unitsForDay, mapping to the unit
		// board indices that get a column on that day.
		List<VirtualDayBreak> dayBreaks = new ArrayList<>();
		Map<VirtualDayBreak, List<Integer>> unitsForDay = new HashMap<>();
		NormalBoard board = BoardDayQueries.getBoard(fuzDocument);
		if (board == null)
			return doc;
		for (int idx = 0; idx < board.stripCount(); idx++)
		{
			// Only strips selected by the print prefs contribute days.
			if (prefs.shouldPrintStrip(board, board.getStrip(idx)))
			{
				long dateMidnightUTC = BoardDayQueries.getStripDate((Board) board, idx);
				VirtualDayBreak dayBreak = BoardDayQueries.getDayBreak(board, dateMidnightUTC);
				// Several strips can fall on one day break; the day is taken once, at its first
				// such strip.
				if (!dayBreaks.contains(dayBreak))
				{
					// only add the day if there are film objects on this day
					if (!BoardDayQueries.getDayFilmObjects(board, dateMidnightUTC, false).isEmpty())
					{
						dayBreaks.add(dayBreak);
						unitsForDay.put(dayBreak, new ArrayList<>());
						List<Integer> unitnrs = unitsForDay.get(dayBreak);
						for (int unitNr = 0; unitNr < board.unitBoards.size(); unitNr++)
						{
							// A null or empty optUnitBoardNrs allows every unit; otherwise units
							// outside it get no column.
							if (prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty() && !prefs.optUnitBoardNrs.contains(unitNr))
								continue;
							// In series mode every allowed unit gets a column, even on a day it
							// has nothing scheduled.
							if (fuzDocument.content.prefs.unitPrefs.seriesMode)
							{
								unitnrs.add(unitNr);
							}
							else
							{
								// Otherwise a unit needs its connected day break to show in the
								// normal board, or its own board to have film objects on that
								// date.
								if (dayBreak.connectedDayBreaks[unitNr].showInNormalBoard || !BoardDayQueries.getDayFilmObjects(board.unitBoards.get(unitNr), dateMidnightUTC, true).isEmpty())
									unitnrs.add(unitNr);
							}
						}
					}
				}
			}
		}

		// The usable width defaults to A4 width minus the print insets; a PDF Document replaces it
		// with its own page width minus its margins.
		int maxWidth = (int)PageSize.A4.getWidth() - prefs.insets.left - prefs.insets.right;
		if (dest.pdfFormat)
		{
			if (doc instanceof Document)
			{
				Document pdfDoc = (Document) doc;
				float pageWidth = pdfDoc.getPageSize().getWidth();
				float leftMargin = pdfDoc.leftMargin();
				float rightMargin = pdfDoc.rightMargin();
				maxWidth = (int)(pageWidth - leftMargin - rightMargin);
			}
		}
		// Excel has no page width, so the limit is lifted and the split check below is skipped,
		// leaving all days on one page.
		if (dest.excelFile)
		{
			maxWidth = Integer.MAX_VALUE;
		}
		List<Page> pages = new ArrayList<>();
		// The first page also holds the prefix, name and sum columns, so its room for unit columns
		// is reduced by their widths.
		int widthLeftForUnitsOrDays = maxWidth - prefs.extrasNameColumnWidth - prefs.extrasPrefixColumnWidth - prefs.sumColumnWidth;
		final Page[] currentPage = {new Page()};
		currentPage[0].firstDayOnThisPage = 0;
		currentPage[0].lastDayOnThisPage = -1;
		for (int dayIdx = 0; dayIdx < dayBreaks.size(); dayIdx++)
		{
			VirtualDayBreak dayBreak = dayBreaks.get(dayIdx);
			int numberOfUnits = unitsForDay.get(dayBreak).size();
			// Greedy packing. Example: maxWidth 523, fixed columns 200, unitColumnWidth 30 leaves
			// 323; a 4-unit day leaves 203; a following 8-unit day needs 240 and opens page two. A
			// day wider than a whole page is still placed whole on the fresh page.
			if (!dest.excelFile && numberOfUnits * prefs.unitColumnWidth > widthLeftForUnitsOrDays)
			{
				// this day does not fit on the page: start a new page
				pages.add(currentPage[0]);
				currentPage[0] = new Page();
				currentPage[0].firstDayOnThisPage = dayIdx;
				// Later pages carry no fixed columns, so they get the full width.
				widthLeftForUnitsOrDays = maxWidth;
			}
			currentPage[0].lastDayOnThisPage = dayIdx;
			currentPage[0].days.add(dayBreak);
			widthLeftForUnitsOrDays -= (numberOfUnits * prefs.unitColumnWidth);
		}
		// The last page is added after the loop; with no days this leaves a single page whose
		// lastDayOnThisPage is -1.
		pages.add(currentPage[0]);
		
		int unitcolwidth;
		if (dest.excelFile)
		{
			unitcolwidth = prefs.unitColumnWidth;
		}
		else
		{
			// Unit width as a whole percentage of the usable width, floored: 30 of 523 is 5.736,
			// so 5.
			unitcolwidth = (int)Math.floor((float)prefs.unitColumnWidth / (float) maxWidth * 100.0f);
		}
		
		CategoryColumn extrascol = fuzDocument.content.prefs.columnPrefs.extrasCol;
		
		// Collect all possible labels
		List<Object> labels = new ArrayList<>();
		
		// Group names in alphabetical order via the TreeSet; null and empty groups are left out.
		Set<String> allGroups = new TreeSet<>();
		for (FilmObject fo : extrascol.cat.getFilmObjectsOnly_fromCache())
		{
			if (!Strings.isNullOrEmpty(fo.group))
				allGroups.add(fo.group);
		}
		
		// Sentinel compared by identity, marking the row between grouped and ungrouped objects;
		// its row holds only empty cells.
		final Object NONE_MARKER = new Object();
		// Label order fixes the row order: each group header followed by its members, then the
		// separator, then the objects whose group is null or empty.
		for (String group : allGroups)
		{
			labels.add(group);
			for (FilmObject fo : extrascol.cat.getFilmObjectsOnly_fromCache())
			{
				if (fo.isGroup(group))
				{
					labels.add(fo);
				}
			}
		}
		labels.add(NONE_MARKER);
		for (FilmObject fo : extrascol.cat.getFilmObjectsOnly_fromCache())
		{
			if (Strings.isNullOrEmpty(fo.group))
			{
				labels.add(fo);
			}
		}
		
		TotalCount totalCount = new TotalCount();
		
		// calculate total and max values
		for (VirtualDayBreak dayBreak : dayBreaks)
		{
			// For each day and label, the label's counts over the day's units are added, and the
			// highest day is kept. For example, a group counted 2 and 3 in two units on one day
			// and 4 on the next ends at max(5, 4) = 5. NONE_MARKER matches neither branch.
			for (Object label : labels)
			{
				int dayCounter = 0;
				for (Integer unitNr : unitsForDay.get(dayBreak))
				{
					NormalBoard unitBoard = board.unitBoards.get(unitNr);
					final ArrayList<FilmObject> ownFilmObjects = BoardDayQueries.getDayFilmObjects(unitBoard, dayBreak.getCachedDateMidnightUTC(), false);
					if (label instanceof String)
					{
						final String group = (String) label;
						dayCounter += CategoryFilmObjectFinder.countInGroup(ownFilmObjects, group);
					}
					else if (label instanceof FilmObject)
					{
						final FilmObject filmobject = (FilmObject) label;
						dayCounter += CategoryFilmObjectFinder.countFilmObject(ownFilmObjects, filmobject);
					}
				}
				
				if (label instanceof String) {
					final String group = (String) label;
					final int old = totalCount.maxGroupCount.getOrDefault(group, 0);
					final int max = Integer.max(dayCounter, old);
					totalCount.maxGroupCount.put(group, max);
				} else if (label instanceof FilmObject) {
					final FilmObject filmobject = (FilmObject) label;
					final int old = totalCount.maxFilmObjectCount.getOrDefault(filmobject, 0);
					final int max = Integer.max(old, dayCounter);
					totalCount.maxFilmObjectCount.put(filmobject, max);
				}
			}
				
			// The paid total uses each unit-day's cached extras-column count, not the label counts
			// above.
			for (Integer unitNr : unitsForDay.get(dayBreak))
			{
				int filmObjectsForThisUnitDay = dayBreak.connectedDayBreaks[unitNr].cachedFilmObjectCount.get(extrascol);
				totalCount.totalPayedDays += filmObjectsForThisUnitDay;
			}
		}
		
		for (Page page : pages)
		{
			int numberOfColumns = 0;
			// Only the first page gets the three leading columns; pages are compared by identity.
			if (page == pages.get(0))
				numberOfColumns += 3;
			for (VirtualDayBreak db : page.days)
				numberOfColumns += unitsForDay.get(db).size();
			
			// Every column starts at the unit width, and the leading ones are overwritten below.
			float[] widths = new float[numberOfColumns];
			Arrays.fill(widths, unitcolwidth);
			int usedWidth = 0;
			boolean leftOverColumn = false;
			
			// Excel takes the raw widths; other outputs use floored percentages, which are summed
			// to see how much of 100 is left.
			if (dest.excelFile)
			{
				if (page == pages.get(0))
				{
					widths[0] = prefs.extrasPrefixColumnWidth;
					widths[1] = prefs.extrasNameColumnWidth;
					widths[2] = prefs.sumColumnWidth;
				}
			}
			else
			{
				if (page == pages.get(0))
				{
					widths[0] = (int)Math.floor((float)prefs.extrasPrefixColumnWidth / (float) maxWidth * 100.0f);
					widths[1] = (int)Math.floor((float)prefs.extrasNameColumnWidth / (float) maxWidth * 100.0f);
					widths[2] = (int)Math.floor((float)prefs.sumColumnWidth / (float) maxWidth * 100.0f);
				}
				for (float width : widths)
				{
					usedWidth += width;
				}
				// Flooring can leave the sum below 100, and a filler column takes the rest.
				// Example: leading 7 + 22 + 7 plus ten units of 5 give 86, so the filler is 14.
				if (usedWidth < 100)
				{
					leftOverColumn = true;
					numberOfColumns++;
					widths = Arrays.copyOfRange(widths, 0, widths.length + 1);
					widths[widths.length - 1] = 100 - usedWidth;
				}
			}
			
			MagicTable table = new MagicTable(widths, prefs.getNormalFont());
			table.setNameForODS(prefs.getName());
			table.setAvoidPageBreakInsideRows(true);
			if (!dest.excelFile)
			{
				// Non-Excel tables span the full usable width, matching the percentage column
				// widths.
				table.setWidth(100);
			}

			// Cells are gathered per column and turned into rows only at the end.
			List<List<MagicCell>> allCols = new ArrayList<>(numberOfColumns);
			
			if (page == pages.get(0))
			{
				// Leading columns are film object prefix, film object name, and sum or maximum.
				// Their rows match the day columns: three header rows, a units row when there are
				// several unit boards, a blank row, the day-total row, a per-unit row when there
				// are several unit boards, then the label rows.
				List<MagicCell> nameColumn = new ArrayList<>();
				List<MagicCell> entryColumn = new ArrayList<>();
				List<MagicCell> sumColumn = new ArrayList<>();
				

				// First of three header rows, opposite the day header text of the day columns.
				MagicCell sketch = new MagicCell();
				sketch.colSpan = 1;
				nameColumn.add(sketch);
				sketch = new MagicCell();
				entryColumn.add(sketch);
				sketch = new MagicCell();
				sketch.setBorder(new Insets(0, 0, 0, 1));
				sumColumn.add(sketch);
				
				// The second header row carries the prefs name; its sum cell stays empty and, in
				// Excel, rotated.
				sketch = new MagicCell();
				sketch.colSpan = 1;
				sketch.addParagraph(new MagicParagraph(prefs.getName(), prefs.getBoldFont()));
				sketch.hAlign = TextAlignment.CENTER;
				sketch.vAlign = TextAlignment.MIDDLE;
				nameColumn.add(sketch);
				sketch = new MagicCell();
				entryColumn.add(sketch);
				sketch = new MagicCell(new MagicParagraph("", prefs.getBoldFont()));
				sketch.setHAlign(TextAlignment.CENTER);
				if (dest.excelFile)
					sketch.setRotation(270);
				sketch.setBorder(new Insets(0, 0, 0, 1));
				sumColumn.add(sketch);
				
				// Third header row, opposite the second date line of the day columns.
				sketch = new MagicCell();
				sketch.colSpan = 1;
				nameColumn.add(sketch);
				sketch = new MagicCell();
				entryColumn.add(sketch);
				sketch = new MagicCell();
				sketch.setBorder(new Insets(0, 0, 0, 1));
				sumColumn.add(sketch);
						
				// Blank row opposite the unit-number row, which the day columns add only when
				// there are several unit boards.
				if (board.unitBoards.size() > 1)
				{
					sketch = new MagicCell();
					sketch.colSpan = 1;
					nameColumn.add(sketch);
					entryColumn.add(new MagicCell());
					sketch = new MagicCell();
					sketch.setBorder(new Insets(0, 0, 0, 1));
					sumColumn.add(sketch);
				}
				
				// Blank row opposite the day columns' empty bordered row.
				sketch = new MagicCell();
				sketch.colSpan = 1;
				nameColumn.add(sketch);
				entryColumn.add(new MagicCell());
				sketch = new MagicCell();
				sketch.setBorder(new Insets(0, 0, 0, 1));
				sumColumn.add(sketch);
				
				// Row opposite each day's extras total. The sum column shows totalPayedDays, also
				// as a number for Excel.
				sketch = new MagicCell(new MagicParagraph(Localizer.localize("KomparsenProTag"), prefs.getNormalFont()));
				sketch.background = headerColor;
				sketch.hAlign = TextAlignment.RIGHT;
				sketch.border = new Insets(1,1,1,1);
				sketch.colSpan = 1;
				nameColumn.add(sketch);
				entryColumn.add(new MagicCell());
				sketch = new MagicCell()
					.addParagraph(new MagicParagraph("" + totalCount.totalPayedDays, prefs.getBoldFont(),MagicParagraph.Alignment.RIGHT))
					.setExcelContent(Integer.valueOf(totalCount.totalPayedDays))
					.setHAlign(TextAlignment.RIGHT)
					.setVAlign(TextAlignment.MIDDLE)
					.setBorder(new Insets(1, 1, 1, 1))
					.setBackground(headerColor);
				sumColumn.add(sketch);
					
				// Row opposite the per-unit totals; its sum cell stays empty.
				if (board.unitBoards.size() > 1)
				{
					MagicCell cell = new MagicCell(new MagicParagraph(Localizer.localize("proUnit"), prefs.getNormalFont()));
					cell.background = headerColor;
					cell.hAlign = TextAlignment.RIGHT;
					cell.border = new Insets(1,1,1,1);
					cell.colSpan = 1;
					nameColumn.add(cell);
					entryColumn.add(new MagicCell());
					sketch = new MagicCell()
					.setBackground(headerColor)
					.lrBorder();
					sumColumn.add(sketch);
				}
				
				// One row per label, except groups, which take two: a blank spacer, then the group
				// title with its maximum. The day columns follow the same row counts.
				for (Object label : labels)
				{
					if (label instanceof String)
					{
						final String group = (String) label;
						sketch = new MagicCell();
						sketch.colSpan = 1;
						nameColumn.add(sketch);
						entryColumn.add(new MagicCell());
						sketch = new MagicCell()
							.setBackground(headerColor)
							.setBorder(new Insets(1, 1, 1, 1));
						sumColumn.add(sketch);

						final MagicParagraph paragraph = new MagicParagraph(Localizer.localize("Gruppe") + ": " + group, prefs.getBoldFont());
						sketch = new MagicCell(paragraph);
						sketch.colSpan = 1;
						sketch.border = new Insets(1,1,1,1);
						nameColumn.add(sketch);
						entryColumn.add(new MagicCell());
						// The maximum text appears only when it is nonzero, while the Excel cell
						// always gets the number, 0 included.
						String max = "";
						if (totalCount.maxGroupCount.getOrDefault(group, 0) != 0)
							max = Localizer.localizeFormatted("_MaxXElemente", new Object[]{totalCount.maxGroupCount.getOrDefault(group, 0)});
						sketch = new MagicCell()
							.addParagraph(new MagicParagraph(max, prefs.getNormalFont(), MagicParagraph.Alignment.RIGHT))
							.setExcelContent(totalCount.maxGroupCount.getOrDefault(group, 0))
							.setHAlign(TextAlignment.RIGHT)
							.setVAlign(TextAlignment.MIDDLE)
							.setBorder(new Insets(1, 1, 1, 1))
							.setBackground(headerColor);
						sumColumn.add(sketch);
					}
					else if (label == NONE_MARKER)
					{
						sketch = new MagicCell();
						sketch.colSpan = 1;
						nameColumn.add(sketch);
						entryColumn.add(new MagicCell());
						sketch = new MagicCell()
							.setBackground(headerColor)
							.setBorder(new Insets(1, 1, 1, 1));
						sumColumn.add(sketch);
					}
					else
					{
						// Film object row: the prefix cell has no right border and the name cell
						// no left border, so the two read as one box; the sum column shows the
						// object's per-day maximum.
						FilmObject fo = (FilmObject) label;
						MagicParagraph prefixParag = new MagicParagraph(((FilmObject)label).prefix, prefs.getNormalFont());
						sketch = new MagicCell(prefixParag);
						sketch.hAlign = TextAlignment.RIGHT;
						sketch.border = new Insets(1,1,1,0);
						nameColumn.add(sketch);
						
						MagicParagraph nameParag = new MagicParagraph(((FilmObject)label).name, prefs.getNormalFont());
						sketch = new MagicCell(nameParag);
						sketch.border = new Insets(1,0,1,1);
						entryColumn.add(sketch);
						String max = "";
						if (totalCount.maxFilmObjectCount.getOrDefault(fo, 0) != 0)
							max = Localizer.localizeFormatted("_MaxXElemente", new Object[]{totalCount.maxFilmObjectCount.getOrDefault(fo, 0)});
						sketch = new MagicCell()
							.addParagraph(new MagicParagraph(max, prefs.getNormalFont(), MagicParagraph.Alignment.RIGHT))
							.setExcelContent(totalCount.maxFilmObjectCount.getOrDefault(fo, 0))
							.setHAlign(TextAlignment.RIGHT)
							.setVAlign(TextAlignment.MIDDLE)
							.setBorder(new Insets(1, 1, 1, 1))
							.setBackground(headerColor);
						sumColumn.add(sketch);
					}
				}
				allCols.add(nameColumn);
				allCols.add(entryColumn);
				allCols.add(sumColumn);
			}
			

			UnitPrefs p = fuzDocument.content.prefs.unitPrefs;
			TimeZone unitBoardTimeZone = fuzDocument.content.prefs.timeZone;
			// Two localized patterns give the two date rows. Both format in UTC because the stored
			// dates are UTC midnights, which keeps the calendar day.
			final SimpleDateFormat sdf1 = new SimpleDateFormat(Localizer.localize("_KomparsenListeDatumZeile1"));
			final SimpleDateFormat sdf2 = new SimpleDateFormat(Localizer.localize("_KomparsenListeDatumZeile2"));
			sdf1.setTimeZone(TimeZoneUtil.UTC);
			sdf2.setTimeZone(TimeZoneUtil.UTC);
			
			
			// With no days no day columns are built, and the page has only the leading columns and
			// any filler.
			if (!dayBreaks.isEmpty())
			{
				for (int dayIdx = page.firstDayOnThisPage; dayIdx <= page.lastDayOnThisPage; dayIdx++)
				{
					VirtualDayBreak dayBreak = dayBreaks.get(dayIdx);
					List<Integer> units = unitsForDay.get(dayBreak);
					// A day with no selected unit gets no columns; the page's column count already
					// counted zero for it.
					if (units.isEmpty())
						continue;
					// One cell list per shown unit. The first list gets the cells spanning the
					// whole day, with colspan units.size() - 1, and the others get bordered blanks
					// in the same rows.
					List<List<MagicCell>> cols = new ArrayList<>();
					for (int i = 0; i < units.size(); i++)
					{
						cols.add(new ArrayList<>());
					}
					List<MagicCell> col = cols.get(0);
					
					// header rows
					
					MagicCell sketch = new MagicCell()
						.setColspan(units.size() - 1)
						.addParagraph(new MagicParagraph(DayHeaders.headerText(dayBreak, unitBoardTimeZone, p).toText().orEmpty().trimmed(), prefs.getBoldFont(), MagicParagraph.Alignment.CENTER))
						.setHAlign(TextAlignment.CENTER)
						.setBorder(new Insets(1, 1, 0, 1))
						.setVAlign(TextAlignment.MIDDLE);
					col.add(sketch);
					
					// Excel gets a real calendar value: the UTC midnight is moved into the board's
					// time zone before being turned into a GregorianCalendar, while the printed
					// text comes from the UTC formatters.
					GregorianCalendar gcal = TimeZoneUtil.toGregorian(TimeZoneUtil.convertZone(dayBreak.getCachedDateMidnightUTC(), TimeZoneUtil.UTC, unitBoardTimeZone), unitBoardTimeZone);
					sketch = new MagicCell()
						.setColspan(units.size() - 1)
						.addParagraph(new MagicParagraph(sdf1.format(dayBreak.getCachedDateMidnightUTC()), prefs.getBoldFont(), MagicParagraph.Alignment.CENTER))
						.setHAlign(TextAlignment.CENTER)
						.setBorder(new Insets(0, 1, 0, 1))
						.setVAlign(TextAlignment.MIDDLE)
						.setExcelContent(gcal)
						.setExcelFormatString(Localizer.localize("ExcelDatumFormatString1"));
					col.add(sketch);
					sketch = new MagicCell()
						.setColspan(units.size() - 1)
						.addParagraph(new MagicParagraph(sdf2.format(dayBreak.getCachedDateMidnightUTC()), prefs.getBoldFont(), MagicParagraph.Alignment.CENTER))
						.setHAlign(TextAlignment.CENTER)
						.setBorder(new Insets(0, 1, 1, 1))
						.setVAlign(TextAlignment.MIDDLE)
						.setExcelContent(gcal)
						.setExcelFormatString(Localizer.localize("ExcelDatumFormatString2"));
					col.add(sketch);
					
					// Placeholders keep the other unit columns the same length as the first across
					// the three header rows.
					for (int i = 1; i < cols.size(); i++)
					{
						cols.get(i).add(new MagicCell().lrBorder());
						cols.get(i).add(new MagicCell().lrBorder());
						cols.get(i).add(new MagicCell().lrBorder());
					}

					// Units
					
					if (board.unitBoards.size() > 1)
					{
						// Unit numbers print one-based: unit index 0 shows as 1 through the _UX
						// pattern.
						for (int i = 0; i < cols.size(); i++)
						{
							sketch = new MagicCell()
								.addParagraph(new MagicParagraph(MessageFormat.format(Localizer.localize("_UX"), 1 + units.get(i)), prefs.getNormalFont(), MagicParagraph.Alignment.CENTER))
								.setHAlign(TextAlignment.CENTER)
								.setVAlign(TextAlignment.MIDDLE)
								.setBorder(new Insets(1,1,1,1));
							cols.get(i).add(sketch);
						}
					}
					
					// extras-number row sum box
					
					for (int i = 0; i < cols.size(); i++)
					{
						// Blank row in every unit column, opposite the leading columns' blank row.
						cols.get(i).add(new MagicCell().setBorder(new Insets(0,1,0,1)));
					}
					
					// Day total: each shown unit's cached extras-column count, summed; e.g. 3 and
					// 5 give 8, the same amount this day adds to totalPayedDays.
					int dayCount = 0;
					for (Integer unitNr : units)
					{
						int filmObjectsForThisUnitDay = dayBreak.connectedDayBreaks[unitNr].cachedFilmObjectCount.get(extrascol);
						dayCount += filmObjectsForThisUnitDay;
					}
					sketch = new MagicCell()
						.setHAlign(TextAlignment.CENTER)
						.setVAlign(TextAlignment.MIDDLE)
						.setColspan(units.size() - 1)
						.setBackground(headerColor)
						.setBorder(new Insets(1, 1, 1, 1));
					sketch.addParagraph(new MagicParagraph("" + dayCount, prefs.getBoldFont(), MagicParagraph.Alignment.RIGHT));
					sketch.setExcelContent(dayCount);
					cols.get(0).add(sketch);
					
					// Placeholders beside the day-wide total keep the column lengths equal.
					for (int i = 1; i < cols.size(); i++)
					{
						cols.get(i).add(new MagicCell().lrBorder());
					}
					
					// per unit sum box
					

					if (board.unitBoards.size() > 1)
					{
						// Each unit's own cached extras count, one cell per unit column.
						for (int i = 0; i < cols.size(); i++)
						{
							int unitDayCount = dayBreak.connectedDayBreaks[units.get(i)].cachedFilmObjectCount.get(extrascol);
							sketch = new MagicCell()
								.setHAlign(TextAlignment.CENTER)
								.setVAlign(TextAlignment.MIDDLE)
								.setBackground(headerColor)
								.setBorder(new Insets(1, 1, 1, 1));
							sketch.addParagraph(new MagicParagraph("" + unitDayCount, prefs.getBoldFont(), MagicParagraph.Alignment.RIGHT));
							sketch.setExcelContent(unitDayCount);
							cols.get(i).add(sketch);
						}
					}
					
					// Labels and numbers
					
					for (int i = 0; i < cols.size(); i++)
					{
						col = cols.get(i);
						Integer unitNr = units.get(i);
						NormalBoard unitBoard = board.unitBoards.get(unitNr);
						// Film objects of this unit board on this date; every label count for this
						// unit-day comes from this list.
						final ArrayList<FilmObject> ownFilmObjects = BoardDayQueries.getDayFilmObjects(unitBoard, dayBreak.getCachedDateMidnightUTC(), false);
						
						for (Object label : labels)
						{
							if (label instanceof String)
							{
								final String group = (String) label;
								// A group takes two rows here too: an empty spanning cell opposite
								// the group spacer, then the count opposite the group title.
								sketch = new MagicCell()
									.setBorder(new Insets(1, 1, 1, 1))
									.setColspan((i == 0) ? cols.size() - 1 : 0);
								// Odd indices in dayBreaks are shaded so adjacent days alternate;
								// the index is the global one, not one relative to the page.
								if (dayIdx % 2 != 0) sketch.setBackground(colorForEveryOtherDay);
								col.add(sketch);
								int dayCounter = CategoryFilmObjectFinder.countInGroup(ownFilmObjects, group);
								
								sketch = new MagicCell()
									.setHAlign(TextAlignment.RIGHT)
									.setVAlign(TextAlignment.MIDDLE)
									.setBorder(new Insets(1, 1, 1, 1));
								if (dayIdx % 2 != 0) sketch.setBackground(colorForEveryOtherDay);
								// A zero count leaves the cell empty and without Excel content.
								if (dayCounter > 0)
								{
									sketch.addParagraph(new MagicParagraph("" + dayCounter, prefs.getBoldFont(), MagicParagraph.Alignment.RIGHT));
									sketch.setExcelContent(dayCounter);
									int oldCount = 0;
									if (totalCount.maxGroupCount.containsKey(group))
										oldCount = totalCount.maxGroupCount.get(group);
									totalCount.maxGroupCount.put(group, oldCount + dayCounter);
									totalCount.totalPayedDays += dayCounter;
								}
								col.add(sketch);
								continue;
							}
							else if (label == NONE_MARKER)
							{
								sketch = new MagicCell()
									.setBorder(new Insets(1, 1, 1, 1))
									.setColspan((i == 0) ? cols.size() - 1 : 0);
								if (dayIdx % 2 != 0) sketch.setBackground(colorForEveryOtherDay);
								col.add(sketch);
								continue;
							}
							else
							{
								final FilmObject filmobject = (FilmObject) label;
								int count = CategoryFilmObjectFinder.countFilmObject(ownFilmObjects, filmobject);
								
								sketch = new MagicCell()
									.setHAlign(TextAlignment.RIGHT)
									.setVAlign(TextAlignment.MIDDLE)
									.fullBorder();
								if (dayIdx % 2 != 0) sketch.setBackground(colorForEveryOtherDay);
								if (count > 0)
								{
									// Counts of grouped objects use the small font, and counts of
									// ungrouped objects print bold.
									sketch.addParagraph(new MagicParagraph("" + count, Strings.isNullOrEmpty(filmobject.group) ? prefs.getBoldFont() : prefs.getSmallFont(), MagicParagraph.Alignment.RIGHT));
									sketch.setExcelContent(count);
									int oldCount = 0;
									if (totalCount.maxFilmObjectCount.containsKey(filmobject))
										oldCount = totalCount.maxFilmObjectCount.get(filmobject);
									totalCount.maxFilmObjectCount.put(filmobject, oldCount + count);
									totalCount.totalPayedDays += count;
								}
								col.add(sketch);
								continue;
							}
						}
					}
					// The day's unit columns follow the earlier days' columns, in day order.
					allCols.addAll(cols);
				}
			}
			
			// The filler column gets as many empty cells as the first column has rows.
			if (leftOverColumn)
			{
				List<MagicCell> leftOverCells = new ArrayList<>();
				for (int i = 0; i < allCols.get(0).size(); i++)
					leftOverCells.add(new MagicCell());
				allCols.add(leftOverCells);
			}
			
			// all columns must have the same number of cells; the table is then filled row by row
			int cellCount = allCols.get(0).size();
			for (int i = 0; i < allCols.size(); i++)
			{
				List<MagicCell> col = allCols.get(i);
				if (col.size() != cellCount)
					throw new IllegalStateException("All Columns must have the same cell count! This column(" + i + "): " + col.size() + " (1st column:" + cellCount + ")");
			}
			// Cells go in row-major order: row 0 of every column from left to right, then row 1,
			// so the order of allCols is the table's column order.
			for (int rowIdx = 0; rowIdx < cellCount; rowIdx++)
			{
				for (List<MagicCell> column : allCols)
				{
					MagicCell cell = column.get(rowIdx);
					cell.height = 20;
					table.add(cell);
					table.setFixedHeight(true);
				}
			}

			// Excel auto-sizes the first three columns, which on the first page are the leading
			// ones.
			table.addExcelAutoSizeColumn(0);
			table.addExcelAutoSizeColumn(1);
			table.addExcelAutoSizeColumn(2);
			
			// Each page's table is followed by a page break, so each group of days starts on a
			// fresh document page.
			doc.add(table);
			doc.newPage();
		}

		return doc;
	}
}
