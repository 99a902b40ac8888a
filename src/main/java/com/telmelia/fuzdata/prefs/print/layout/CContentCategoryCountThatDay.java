/*
 * Break content that prints how many times a category's film objects appear in the strips after a
 * break. getText collects the strips after the entry's position, choosing the collector by strip
 * type, board type and series mode. It keeps only film object strips and has StripCounter sum them
 * for the category. A zero count is printed only on shooting days when printNameIfEmpty is set.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.StripCounter;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.print.boardentries.BreakEntry;
import com.telmelia.rights.DocumentRights;
import com.google.common.collect.Sets;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Provides the sum of film object appearances that day.
 */
public class CContentCategoryCountThatDay extends CContentOfColumn {
	

	public CContentCategoryCountThatDay() {
		super();
	}
	
	public CContentCategoryCountThatDay(final CategoryColumn column, final boolean printColumnName) {
		super(column, printColumnName, false, false);
	}

	@Override
	public String getDisplayName() {
		return Translator.format("_AnzahlVonSpalteX", column.getName());
	}

	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}
	
	@Override
	public String getText(final PdfWriter writer, final FuzDocument doc, final PrintPrefs prefs, final Object relatedItem,
						final TemplateLayout askingLayout) {

		// relatedItem must be a BreakEntry.
		BreakEntry pinfo = (BreakEntry) relatedItem;
		if (prefs instanceof HorizSchedulePrintPrefs) {
			HorizSchedulePrintPrefs hspp = (HorizSchedulePrintPrefs) prefs;
			// Same rule as the other break contents: with day breaks before days, entries flagged
			// printWithEndString print nothing.
			if (hspp.dayBreakBeforeDays && pinfo.printWithEndString) 
				return null;
		}
		
		Category cat = ((CategoryColumn) column).cat;
		cat.getFilmObjectsReadOnly();
		
		final List<Strip> strips = new ArrayList<Strip>();
		// Stays true for strip types not handled below.
		boolean isShootingDay = true;
		if (pinfo.strip instanceof DayBreakStrip) {
			// Collects from the position right after the break. The cast assumes entries with a
			// DayBreakStrip belong to a NormalBoard.
			strips.addAll(BoardCtrl.getFilmStripsFrom((NormalBoard) pinfo.board, pinfo.posInBoard + 1));
			isShootingDay = ((DayBreakStrip) pinfo.strip).dayBreak.cachedIsShootingDay;
		}
		else {
			if (pinfo.board instanceof NormalBoard) {
				// In series mode, strips are taken until the next break; boards that are neither
				// normal nor unit boards contribute none, giving a count of 0.
				if (doc.content.prefs.unitPrefs.seriesMode)
					strips.addAll(BoardCtrl.getStripsUntilBreak((NormalBoard) pinfo.board, pinfo.posInBoard + 1));
				else
					strips.addAll(BoardCtrl.getFilmStripsFrom((NormalBoard) pinfo.board, pinfo.posInBoard + 1));
			}
			else if (pinfo.board instanceof UnitBoard)
				strips.addAll(BoardCtrl.getFilmStripsFromUnit((UnitBoard) pinfo.board, pinfo.posInBoard + 1));
			if (pinfo.strip instanceof VirtualDayStrip) {
				VirtualDayStrip vdb = (VirtualDayStrip) pinfo.strip;
				// A virtual break takes its shooting-day flag from its first day break.
				isShootingDay = vdb.getFirstDayBreak().cachedIsShootingDay;
			}
			else if (pinfo.strip instanceof DayBreak) {
				DayBreak db = (DayBreak) pinfo.strip;
				isShootingDay = db.cachedIsShootingDay;
			}
		}

		// Only FilmObjectStrip instances take part in the count.
		Collection<FilmObjectStrip> filmObjectStrips = new ArrayList<FilmObjectStrip>();
		for (final Strip s : strips) {
			if (s instanceof FilmObjectStrip) {
				final FilmObjectStrip fos = (FilmObjectStrip) s;
				filmObjectStrips.add(fos);
			}
		}
		final int count = StripCounter.sumMaxGroupCountsInCategory(filmObjectStrips, cat);
		// A zero count is dropped unless printNameIfEmpty is set and the day is a shooting day.
		// For example, 0 on a day off gives null even with printNameIfEmpty.
		if (count == 0 && (!printNameIfEmpty || !isShootingDay))
			return null;
		// For a column named X with count 3, this gives "X: 3" with printColumnName, else "3".
		return 	printColumnName ? column.getName() + ": " + count : "" + count;

	}
	
	@Override
	public Collection<DocumentRights> getRights(FuzDocument doc) {
		// The column is the only right required to show this content.
		return Sets.newHashSet((DocumentRights) column);
	}

	@Override
	public String getDescription() {
		return Translator.format("_ContentBeschreibungFuerAnzahlKategorieX", new Object[]{column.getName()});
	}

}
