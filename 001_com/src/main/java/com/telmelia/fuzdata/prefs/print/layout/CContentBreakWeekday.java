/*
 * Prints the weekday of a day break, taking the date from the call sheet preferences or from the
 * break in a BreakPrintInfo, where a virtual unit break uses its connected day break's date. The
 * weekday pattern is a localized string and is formatted in the document's time zone.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class CContentBreakWeekday extends FormattedStringContent {
	public CContentBreakWeekday() {}

	@Override
	public CContentBreakWeekday copy() {
		return (CContentBreakWeekday)super.copy();
	}

	@Override
	public String getDisplayName() {
		return Localizer.getLocalizedString("Wochentag");
	}
	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs printPrefs, Object items, TemplateLayout l) {
		long dayMUTC = 0;
		
		if(printPrefs instanceof CallSheetPrintPrefs) {
			dayMUTC = ((CallSheetPrintPrefs)printPrefs).dayMUTC;
		}
		else {
			BreakPrintInfo info = (BreakPrintInfo)items;
			if(info.item instanceof VirtualUnitBreak)
				dayMUTC = ((VirtualUnitBreak)info.item).connectedDayBreak.cachedDateMidnightUTC;
			else if(info.item instanceof DayBreak)
				dayMUTC = ((DayBreak)info.item).cachedDateMidnightUTC;
			else if(info.item instanceof VirtualDayBreak) {
				dayMUTC = info.item.getCachedDateMidnightUTC();
			}
		}
		
		// Zero, meaning no day was found, prints nothing.
		if(dayMUTC == 0)
			return null;
		// A fresh SimpleDateFormat on each call keeps the non-thread-safe formatter from being
		// shared across calls.
		DateFormat f = new SimpleDateFormat(Localizer.getLocalizedString("KalenderLegendeFormatWochentag"));
		f.setTimeZone(doc.getDoc().content.prefs.timeZone);
		return f.format(dayMUTC);
	}
	
	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}
	
	@Override
	public String getTableHeaderRowString(PrintPrefs printPrefs) {
		// The header for this column is an empty string rather than null.
		return "";
	}
	
	@Override
	public String getDescription() {
		return Localizer.getLocalizedString("ContentBeschreibungFuerWochentagBreak");
	}
}
