/*
 * Prints the shooting end time for a day row. The related item must be a BreakEntry. Its day strip
 * is checked for the entire-day flag, which suppresses the time. Otherwise the end of the strip's
 * first day break is formatted in the document's time zone.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.StripFormatter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.licensing.LicenseState;
import com.telmelia.print.boardentries.BreakEntry;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

public class CContentDayShootingEnd extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Translator.translate("DrehzeitEnde");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
		// Standard-edition documents print no shooting times at all.
		if(LicenseState.getEditionOf(doc).isStandard())
			return null;
		// Unchecked cast: the related item must be a BreakEntry.
		DayStrip strip = ((BreakEntry)relatedItem).strip;
		// days marked as entire days show no shooting time
		if(strip instanceof DayBreak) {
			if(((DayBreak)strip).cachedEntireDay)
				return null;
		}
		else if(strip instanceof VirtualDayStrip) {
			// In series mode a virtual day strip skips the entire-day check and goes on to format
			// an end time.
			if(! doc.content.prefs.unitPrefs.seriesMode)
				if(((VirtualDayStrip)strip).getFirstDayBreak().cachedEntireDay)
					return null;
		}
		else if(strip instanceof DayBreakStrip) {
			if(((DayBreakStrip)strip).dayBreak.cachedEntireDay)
				return null;
		}
		return StripFormatter.formatEndTime(strip.getFirstDayBreak(), doc.content.prefs.timeZone);
	}

	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return null;
    }
}
