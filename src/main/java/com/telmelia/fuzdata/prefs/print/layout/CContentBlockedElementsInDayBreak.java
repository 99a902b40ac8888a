/*
 * Break content that lists the prefixes of a category's film objects that are blocked on the
 * break's day. getText reads the break's midnight-UTC date from the strip and builds an all-day
 * event for it. It then asks FilmObjectActions, for each object of the category, whether that
 * object is blocked during the event. The category column is the shared state:
 * accepts(FuzDocument, ...) rebinds it to the target document's column of the same name, and
 * getRights, accepts(Content) and the texts all read it. Both copy entry points go through
 * copyBlockedElements.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.NotesColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.print.boardentries.BreakEntry;
import com.telmelia.rights.DocumentRights;
import com.google.common.collect.Sets;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.DateUtils;

import java.util.Collection;

public class CContentBlockedElementsInDayBreak extends FormattedStringContent implements DocumentPredicate {
	
	/**
	 * The column whose category's film objects are checked. It is also the only right reported by
	 * getRights and is compared by identity in accepts(Content).
	 */
	public CategoryColumn categoryColumn;


	public CContentBlockedElementsInDayBreak() {
		super();
	}
	
	public CContentBlockedElementsInDayBreak(final CategoryColumn categoryColumn) {
		this.categoryColumn = categoryColumn;
	}

	/**
	 * Do not call directly.
	 */
	public CContentBlockedElementsInDayBreak copyBlockedElements() {
		// The cast relies on the parent copy having this object's runtime class. The copy shares
		// the same CategoryColumn instance rather than a copy of it.
		CContentBlockedElementsInDayBreak c = (CContentBlockedElementsInDayBreak) super.copyFormatted();
		c.categoryColumn = this.categoryColumn;
		return c;
	}
	
	@Override
	public boolean accepts(FuzDocument fromDoc, FuzDocument doc, ObjectCopier dm) {
		// Replaces the field with the column found by name in the target document. When no column
		// matches, this returns false and leaves the field null, so the display name, description
		// and rights would then fail on it.
		categoryColumn = NotesColumnActions.findCategoryByName(doc, categoryColumn.getName());
		return categoryColumn != null;
	}

	@Override
	public String getDisplayName() {
		return Translator.format("_BlockierteElementeDerSpalteX", categoryColumn.getName());
	}

	@Override
	public String getText(final PdfWriter writer, final FuzDocument doc, final PrintPrefs prefs, final Object relatedItem,
			final TemplateLayout askingLayout) {
		// relatedItem must be a BreakEntry; any other type makes this cast throw.
		BreakEntry pinfo = (BreakEntry) relatedItem;
		if (prefs instanceof HorizSchedulePrintPrefs) {
			HorizSchedulePrintPrefs hspp = (HorizSchedulePrintPrefs) prefs;
			// When day breaks print before days, entries flagged printWithEndString produce no
			// text, so the list appears only on the other break entry.
			if (hspp.dayBreakBeforeDays && pinfo.printWithEndString)
				return null;
		}

		// Stays 0 for strip types not listed below; 0 then yields null, so no list is printed.
		long date = 0;
		if (pinfo.strip instanceof DayBreak)
			date = ((DayBreak) pinfo.strip).cachedDateMidnightUTC;
		else if (pinfo.strip instanceof VirtualDayStrip)
			date = ((VirtualDayStrip) pinfo.strip).getDateMidnightUTC();
		else if (pinfo.strip instanceof DayBreakStrip)
			date = ((DayBreakStrip) pinfo.strip).dayBreak.cachedDateMidnightUTC;
		if (date == 0)
			return null;
		
		// The event spans the break's midnight to DateUtils.getEndOfDay of that date, so the
		// blocked test covers the whole day.
		CalendarEvent dayEvent = new MfEvent("", date, DateUtils.getEndOfDay(date), true, null);
		final StringBuilder sb = new StringBuilder();
		// Prefixes are joined by a bare comma in the category's order. For example, blocked
		// objects with prefixes A1 and B2 give "<A1,B2>", and no blocked object gives null.
		for (final FilmObject fo : categoryColumn.cat.getFilmObjectsReadOnly())
			if (FilmObjectActions.isBlockedDuringEvent(fo, dayEvent, doc.content.prefs.timeZone)) {
				if (sb.length() > 0)
					sb.append(",");
				sb.append(fo.prefix);
			}
		if (sb.length() > 0)
			return sb.insert(0, "<").append(">").toString();
		
		return null;
	}

	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}

	@Override
	public Collection<DocumentRights> getRights(FuzDocument doc) {
		return Sets.newHashSet((DocumentRights) categoryColumn);
	}

	@Override
	public String getDescription() {
		return Translator.format("_ContentBeschreibungFuerGeblockteAusKategorieX", new Object[]{categoryColumn.getName()});
	}
	
	@Override
	public boolean accepts(final Content content) {
		return super.accepts(content) && ((CContentBlockedElementsInDayBreak) content).categoryColumn == categoryColumn;
	}
		
	@Override
	public String getSummary(final PrintPrefs printPrefs) {
		return null;
	}

	@Override
	public CFormattedContent copyFormatted() {
		return copyBlockedElements();
	}

	@Override
	public Content copy() {
		return copyBlockedElements();
	}

}
