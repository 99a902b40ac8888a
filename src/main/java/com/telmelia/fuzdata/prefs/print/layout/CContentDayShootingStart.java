/*
 * Prints the shooting start time of a day. On a call sheet, the day is found by the sheet's date
 * on the document's normal board. In other print types, the strip comes from the related
 * BreakEntry. Strips flagged as entire days print nothing; otherwise the cached start time of the
 * strip's first day break is formatted in the document's time zone.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.StripFormatter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.licensing.LicenseState;
import com.telmelia.print.boardentries.BreakEntry;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

public class CContentDayShootingStart extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Translator.translate("DrehzeitBeginn");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
		if(LicenseState.getEditionOf(doc).isStandard())
			return null;
		DayStrip strip = null;
		// For call sheets the related item is ignored, and the virtual day break matching
		// cspp.dayMUTC is looked up on the normal board instead.
		if(prefs instanceof CallSheetPrintPrefs) {
			CallSheetPrintPrefs cspp = (CallSheetPrintPrefs)prefs;
			NormalBoard normalBoardForPrintingEtc = BoardCtrl.getNormalBoard(doc);
			if(normalBoardForPrintingEtc != null)
				strip = BoardCtrl.findVirtualDayBreakOfDate(normalBoardForPrintingEtc, cspp.dayMUTC);
		}
		else
			strip = ((BreakEntry)relatedItem).strip;
		
		// Reached when the document has no normal board or no day matches the call sheet's date;
		// the field then gets no text.
		if(strip == null)
			return null;
		
		// days marked as entire days show no shooting time
		if(strip instanceof DayBreak) {
			if(((DayBreak)strip).cachedEntireDay)
				return null;
		}
		else if(strip instanceof VirtualDayStrip) {
			// Series mode skips the entire-day check for virtual day strips.
			if(! doc.content.prefs.unitPrefs.seriesMode)
				if(((VirtualDayStrip)strip).getFirstDayBreak().cachedEntireDay)
					return null;
		}
		else if(strip instanceof DayBreakStrip) {
			if(((DayBreakStrip)strip).dayBreak.cachedEntireDay)
				return null;
		}
		return StripFormatter.formatTime(strip.getFirstDayBreak().cachedStartTime, doc.content.prefs.timeZone);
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
