/*
 * Produces the scheduled end clock time of a board entry as printable text for layout templates,
 * grouped as break content. getStringForPhrase runs a series of guards in order. A restricted
 * document, a scheduled-times option switched off in horizontal-schedule or scenes-overview print
 * prefs, an item that is not an ItemPrintInfo, a board that is not a TimedBoard, or an entry
 * marked as the entire day each return null, so nothing is printed.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.ClockTimeFormatter;
import com.telmelia.edition.DocumentGuard;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesOverviewPrintPrefs;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.i18n.Localizer;

public class CContentShootingEndTime extends FormattedStringContent {

	@Override
	public String getDisplayName() {

		return Localizer.localize("DisponierteEndzeitKurz");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument fuzDocument, PrintPrefs prefs, Object itemObj,
			TemplateLayout tTemplate) {

		// The restriction check runs first, so a restricted document never gets time text,
		// whatever the print options say.
		if (DocumentGuard.forDocument(fuzDocument).isRestricted()) {
			return null;
		}
		
		if (prefs instanceof HorizSchedulePrintPrefs) {
			HorizSchedulePrintPrefs hsPrefs = (HorizSchedulePrintPrefs) prefs;
			if (!hsPrefs.scheduledTimes) {
				return null;
			}
		}

		if (prefs instanceof ScenesOverviewPrintPrefs) {
			ScenesOverviewPrintPrefs soPrefs = (ScenesOverviewPrintPrefs) prefs;
			if (!soPrefs.scheduledTimes) {
				return null;
			}
		}

		if (itemObj instanceof ItemPrintInfo) {
			ItemPrintInfo pInfo = (ItemPrintInfo) itemObj;

			if (pInfo.board instanceof TimedBoard) {
				TimedBoard board = (TimedBoard) pInfo.board;
				// Entire-day entries fall through to the final null. Only timed entries print an
				// end time, formatted in the document's time zone.
				if (!board.isEntireDay(pInfo.posInBoard)) {
					long endTime = board.getEndTimePTZ(pInfo.posInBoard);
					return ClockTimeFormatter.format(endTime, fuzDocument.content.prefs.timeZone);
				}
			}
		}

		return null;
	}

	@Override
	public CContentType getContentType() {

		return CContentType.BREAK_CONTENT;
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs prefs) {

		// Uses the same header key as CContentShootingTime, so both columns carry one header
		// label.
		return Localizer.localize("Uhrzeit");
	}

}
