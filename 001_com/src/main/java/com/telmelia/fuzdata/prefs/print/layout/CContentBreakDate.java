/*
 * Prints the date for a day break. Call sheets take the date straight from their preferences'
 * dayMUTC. Other layouts read it from the break in a BreakPrintInfo, where a virtual unit break
 * borrows the date of its connected day break, and format it with the shared display date format.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.gui.DisplayFormats;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.tools.TimeZoneUtil;

public class CContentBreakDate extends FormattedStringContent {
	public CContentBreakDate() {}
	
	public boolean smallDisplay = false;
	@Override
    public CContentBreakDate copy() {
		CContentBreakDate b = (CContentBreakDate)super.copy();
		b.smallDisplay = this.smallDisplay;
		return b;
	}

	@Override
	public String getDisplayName() {
		return Localizer.getLocalizedString("TagteilerDatum");
	}
	@Override
	public String getDescription() {
		return Localizer.getLocalizedString("ContentBeschreibungFuerDatumBreak");
	}
	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs printPrefs, Object items, TemplateLayout l) {
		// Call sheets never look at items, so the date comes out even when items is not a
		// BreakPrintInfo.
		if(printPrefs instanceof CallSheetPrintPrefs) {
			return TimeZoneUtil.formatDate(((CallSheetPrintPrefs)printPrefs).dayMUTC, 0);
		}
		BreakPrintInfo info = (BreakPrintInfo)items;
		long dayMUTC = 0;
		if(info.item instanceof VirtualUnitBreak) {
			VirtualUnitBreak vub = (VirtualUnitBreak)info.item;
			dayMUTC = vub.connectedDayBreak.cachedDateMidnightUTC;
		}
		else if(info.item instanceof DayBreak)
			dayMUTC = ((DayBreak)info.item).cachedDateMidnightUTC;
		else if(info.item instanceof VirtualDayBreak) {
			dayMUTC = ((VirtualDayBreak)info.item).getCachedDateMidnightUTC();
		}
		// A zero day, from an unmatched break type or an unset cache, prints nothing.
		if(dayMUTC == 0)
			return null;
		// Printing a break sets smallDisplay on this instance, and copy passes the flag on.
		smallDisplay = true;
		return DisplayFormats.dateFormat.format(dayMUTC);
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs pPrefs) {
		return Localizer.getLocalizedString("Datum");
	}
	
	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}

}
