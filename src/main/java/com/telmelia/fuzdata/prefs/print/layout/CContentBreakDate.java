/*
 * Break content that prints the date of a day. On a call sheet the date comes from the print
 * prefs' day and is formatted by DateUtils. Otherwise it comes from the break entry's strip and
 * uses the short weekday format. Printing a board break also switches smallDisplay on as a side
 * effect.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.print.boardentries.BreakEntry;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;

/**
 * A content that displays the date of the break in a short format.
 */
public class CContentBreakDate extends FormattedStringContent {
	

	/**
	 * Set to true by getText whenever a board break date is printed, and carried into copies.
	 */
	public boolean smallDisplay = false;
	

	public CContentBreakDate() {
		super();
	}

	/**
	 * Do not call directly.
	 */
	public CContentBreakDate copyBreakDate() {
		CContentBreakDate c = (CContentBreakDate) super.copyFormatted();
		c.smallDisplay = this.smallDisplay;
		return c;
	}
	
	@Override
	public String getDisplayName() {
		return Translator.translate("TagteilerDatum");
	}

	@Override
	public String getText(final PdfWriter writer, final FuzDocument doc, final PrintPrefs prefs, final Object relatedItem,
			final TemplateLayout askingLayout) {
		if (prefs instanceof CallSheetPrintPrefs) {
			CallSheetPrintPrefs cspp = (CallSheetPrintPrefs) prefs;
			// Call sheet mode ignores relatedItem entirely.
			return DateUtils.formatDate(cspp.dayMUTC, 0);
		}
		
		BreakEntry pinfo = (BreakEntry) relatedItem;
		
		long date = 0;
		// DayBreakStrip is checked before DayBreak and VirtualDayStrip. Any other strip leaves
		// date at 0 and gives null.
		if (pinfo.strip instanceof DayBreakStrip)
			date = ((DayBreakStrip) pinfo.strip).dayBreak.cachedDateMidnightUTC;
		else if (pinfo.strip instanceof DayBreak)
			date = ((DayBreak) pinfo.strip).cachedDateMidnightUTC;
		else if (pinfo.strip instanceof VirtualDayStrip)
			date = ((VirtualDayStrip) pinfo.strip).getDateMidnightUTC();
		if (date == 0)
			return null;
		
		// This changes the content's own state during printing, so copies made afterwards keep the
		// flag.
		smallDisplay = true;
		return ShootingDayFormatBuilder.shortWithWeekdayFormat.format(date);
	}
	
	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}
	
	@Override
	public String getDescription() {
		return Translator.translate("ContentBeschreibungFuerDatumBreak");
	}

	@Override
	public String getSummary(final PrintPrefs printPrefs) {
		// A translated fixed word is the summary, whatever the prefs.
		return Translator.translate("Datum");
	}

	@Override
	public CFormattedContent copyFormatted() {
		return copyBreakDate();
	}

	@Override
	public Content copy() {
		return copyBreakDate();
	}


}
