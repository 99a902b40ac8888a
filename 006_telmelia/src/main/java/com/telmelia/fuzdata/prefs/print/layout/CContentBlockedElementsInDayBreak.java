/*
 * Break content that prints, for the date of a day or unit break, the prefixes of the film objects
 * in one category column that apply to that date. getStringForPhrase finds the break's midnight
 * UTC date, wraps it in an event, tests each object of the column's category against it, and joins
 * the matches. The column is the only state. It is copied by reference, compared by identity,
 * reported as the connected protectable, and looked up again by name when the content moves to
 * another document.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.NotesColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.telmelia.rights.Protectable;
import com.google.common.collect.Sets;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.CalendarUtils;

import java.text.MessageFormat;
import java.util.Collection;

public class CContentBlockedElementsInDayBreak extends FormattedStringContent implements ContentToTransferToNewDocument {

	public CategoryColumn categoryColumn;

	/**
	 * Leaves categoryColumn null, so it must be assigned before the name, description, output or
	 * transfer methods are called.
	 */
	public CContentBlockedElementsInDayBreak() {
	}

	public CContentBlockedElementsInDayBreak(CategoryColumn column) {
		categoryColumn = column;
	}

	@Override
	public String getDisplayName() {
		return MessageFormat.format(Messages.getString("_BlockierteElementeDerSpalteX"), categoryColumn.getName());
	}

	@Override
	public CContentBlockedElementsInDayBreak copy() {
		CContentBlockedElementsInDayBreak f = (CContentBlockedElementsInDayBreak) super.copy();

		f.categoryColumn = categoryColumn;

		return f;
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object printInfo, TemplateLayout layout) {
		BreakPrintInfo info = (BreakPrintInfo) printInfo;

		// In a horizontal schedule with day breaks placed before days, the end-string rendering of
		// a break prints nothing.
		if (prefs instanceof HorizSchedulePrintPrefs && ((HorizSchedulePrintPrefs) prefs).dayBreakBeforeDays && info.printWithEndString)
			return null;

		// Zero doubles as "no date". Items other than the three break types, and breaks whose
		// cached date is zero, produce no text.
		long dateMidnightUTC = 0;
		if (info.item instanceof DayBreak) {
			dateMidnightUTC = ((DayBreak) info.item).cachedDateMidnightUTC;
		}
		else if (info.item instanceof VirtualDayBreak) {
			dateMidnightUTC = ((VirtualDayBreak) info.item).getCachedDateMidnightUTC();
		}
		else if (info.item instanceof VirtualUnitBreak) {
			// A unit break takes the date of the day break it is connected to.
			dateMidnightUTC = ((VirtualUnitBreak) info.item).connectedDayBreak.cachedDateMidnightUTC;
		}

		if (dateMidnightUTC == 0)
			return null;

		// The date is wrapped in an event so that CategoryActions2.appliesToEvent can test each
		// film object against it in the document's time zone.
		MfEvent event = new MfEvent("", dateMidnightUTC, CalendarUtils.createCalendar(dateMidnightUTC), true, null);

		StringBuilder prefixes = new StringBuilder();
		for (FilmObject filmObject : categoryColumn.cat.getFilmObjectsOnly_fromCache()) {
			if (CategoryActions2.appliesToEvent(filmObject, event, document.content.prefs.timeZone)) {
				// Matches are comma-separated and then bracketed. For example, objects with
				// prefixes A and B give "A,B" and then "<A,B>"; with no match the result is null.
				if (prefixes.length() > 0)
					prefixes.append(",");
				prefixes.append(filmObject.prefix);
			}
		}

		if (prefixes.length() > 0) {
			return prefixes.insert(0, "<").append(">").toString();
		}

		return null;
	}

	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs prefs) {
		return null;
	}

	@Override
	public Collection<Protectable> getConnectedProtectables(FuzDocument document) {
		return Sets.<Protectable> newHashSet(categoryColumn);
	}

	@Override
	public String getDescription() {
		return Messages.getString("_ContentBeschreibungFuerGeblockteAusKategorieX", new Object[] { categoryColumn.getName() });
	}

	@Override
	public boolean isTheSameAs(Content c) {
		// The cast runs only when the superclass check passes. Columns are compared by reference,
		// not by name.
		return super.isTheSameAs(c) && ((CContentBlockedElementsInDayBreak) c).categoryColumn == categoryColumn;
	}

	@Override
	public boolean transferToNewDocumentOrRemove(FuzDocument oldDocument, FuzDocument newDocument, SerializationContext serializationContext) {
		// The column is found or created by name in the new document. A null result makes this
		// return false.
		categoryColumn = NotesColumnActions.ensureColumnInDocument(newDocument, categoryColumn.getName());
		return categoryColumn != null;
	}
}
