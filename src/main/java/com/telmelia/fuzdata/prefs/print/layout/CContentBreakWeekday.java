/*
 * Break content that prints the weekday name of a day. The date comes from the call sheet prefs'
 * day or from the break entry's strip, and 0 means no text. It is formatted with a pattern taken
 * from translations, in the document's time zone.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.print.boardentries.BreakEntry;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * A content that displays the weekday of a break.
 */
public class CContentBreakWeekday extends FormattedStringContent {
	
	public CContentBreakWeekday() {
		super();
	}

	/**
	 * Do not call directly.
	 */
	public CContentBreakWeekday copyBreakWeekday() {
		// The class has no fields of its own, so the copy is just the parent copy cast to this
		// type.
		CContentBreakWeekday c = (CContentBreakWeekday) super.copyFormatted();
		return c;
	}
	
	@Override
	public String getDisplayName() {
		return Translator.translate("Wochentag");
	}

	@Override
	public String getText(final PdfWriter writer, final FuzDocument doc, final PrintPrefs prefs, final Object relatedItem,
			final TemplateLayout askingLayout) {
		long date = 0;
		if (prefs instanceof CallSheetPrintPrefs) {
			CallSheetPrintPrefs cspp = (CallSheetPrintPrefs) prefs;
			date = cspp.dayMUTC;
		}
		else {
			BreakEntry pinfo = (BreakEntry) relatedItem;
			// Same strip checks as the break date. Any other strip type leaves date at 0, which
			// yields null.
			if (pinfo.strip instanceof DayBreakStrip)
				date = ((DayBreakStrip) pinfo.strip).dayBreak.cachedDateMidnightUTC;
			else if (pinfo.strip instanceof DayBreak)
				date = ((DayBreak) pinfo.strip).cachedDateMidnightUTC;
			else if (pinfo.strip instanceof VirtualDayStrip)
				date = pinfo.strip.getDateMidnightUTC();
		}
		if (date == 0)
			return null;
		
		// The pattern comes from a translation key, so the weekday style follows the interface
		// language. A new formatter is built on each call.
		DateFormat df = new SimpleDateFormat(Translator.translate("KalenderLegendeFormatWochentag"));
		// The time zone is read from doc.getSelf()'s prefs, not from doc directly.
		df.setTimeZone(doc.getSelf().content.prefs.timeZone);
		return df.format(date);
	}
	
	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}

	@Override
	public String getDescription() {
		return Translator.translate("ContentBeschreibungFuerWochentagBreak");
	}

	@Override
	public String getSummary(final PrintPrefs printPrefs) {
		// Empty string rather than null, unlike the other break contents.
		return "";
	}

	@Override
	public CFormattedContent copyFormatted() {
		return copyBreakWeekday();
	}

	@Override
	public Content copy() {
		return copyBreakWeekday();
	}


}
