/*
 * Produces the sunrise time for day-break rows as short, localized time text. getStringForPhrase
 * reads the cached UTC midnight of the break's date; for a virtual unit break it takes it from the
 * connected day break. It passes that date with the project's latitude, longitude and time zone to
 * SearchDisplayable.forDate, then formats the result in the short localized time style.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.SearchDisplayable;
import com.selrenix.rest.i18n.Localizer;

import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public class CContentSunrise extends FormattedStringContent {

	@Override
	public String getDisplayName() {

		return Localizer.localize("SonnenaufgangKurz");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument fuzDocument, PrintPrefs prefs, Object breakItemObj,
			TemplateLayout tTemplate) {

		// The cast is unconditional: callers must pass a BreakPrintInfo, and any other type throws
		// ClassCastException.
		BreakPrintInfo pInfo = (BreakPrintInfo) breakItemObj;
		long dateMidnightUTC = 0;
		if (pInfo.item instanceof VirtualUnitBreak) {
			VirtualUnitBreak vqb = (VirtualUnitBreak) pInfo.item;
			dateMidnightUTC = vqb.connectedDayBreak.cachedDateMidnightUTC;
		} else if (pInfo.item instanceof DayBreak) {
			DayBreak db = (DayBreak) pInfo.item;
			dateMidnightUTC = db.cachedDateMidnightUTC;
		} else if (pInfo.item instanceof VirtualDayBreak) {
			VirtualDayBreak vdb = (VirtualDayBreak) pInfo.item;
			dateMidnightUTC = vdb.getCachedDateMidnightUTC();
		}

		// Zero means no usable date, either because the item is none of the three break types or
		// because its cached value is zero. In that case nothing is printed.
		if (dateMidnightUTC == 0) {
			return null;
		}

		return SearchDisplayable
				.forDate(dateMidnightUTC, fuzDocument.content.prefs.projectPrefs.latitude,
						fuzDocument.content.prefs.projectPrefs.longitude, fuzDocument.content.prefs.timeZone)
				.format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT));

	}

	@Override
	public CContentType getContentType() {

		return CContentType.BREAK_CONTENT;
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs prefs) {

		return null;
	}

}
