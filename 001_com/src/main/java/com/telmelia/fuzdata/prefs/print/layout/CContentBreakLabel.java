/*
 * Prints the label of a day break. For call sheets it labels the day set in the preferences, using
 * the board's virtual day break, the unit boards' day breaks, or both, depending on how the unit
 * preferences count shooting days. For other layouts it labels the Break found in the
 * BreakPrintInfo, passing smallDisplay and the end-string flag through to ClockTimeFormatter.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.Break;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.actions.ClockTimeFormatter;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.tools.TextUtil;

import java.util.List;
import java.util.TimeZone;

public class CContentBreakLabel extends FormattedStringContent {
	
	public boolean smallDisplay = false;
	@Override
    public CContentBreakLabel copy() {
		CContentBreakLabel b = (CContentBreakLabel)super.copy();
		b.smallDisplay = this.smallDisplay;
		return b;
	}
	
	public CContentBreakLabel() {}

	@Override
	public String getDisplayName() {
		return Localizer.getLocalizedString("TagteilerBeschriftung");
	}
	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs printPrefs, Object items, TemplateLayout l) {
		if(printPrefs instanceof CallSheetPrintPrefs) {
			CallSheetPrintPrefs pPrefs = (CallSheetPrintPrefs)printPrefs;
			NormalBoard board = pPrefs.getNormalBoard(doc);
			UnitPrefs unitPrefs = doc.content.prefs.unitPrefs;
			TimeZone timeZone = doc.content.prefs.timeZone;
			StringBuilder b = new StringBuilder();
			VirtualDayBreak vdb = BoardDayQueries.getVirtualDayBreak(board, pPrefs.dayMUTC);
			// When days are counted together, one combined label comes from the virtual day break
			// of the board.
			if(unitPrefs.shouldCountShootingDaysTogether())
				b.append(ClockTimeFormatter.getBreakLabel(vdb, false, false, true, false, false, false, timeZone, unitPrefs,
					false, true, false, false));
			if(unitPrefs.shoudlCountShootingDaysUnitWise(doc)) {
				List<UnitBoard> boards = pPrefs.getUnitBoardsToPrint(doc);
				// A newline separates the combined label from the per-unit lines that follow.
				if(b.length() > 0)
					b.append("\n");
				for(UnitBoard ub : boards) {
					DayBreak db = BoardDayQueries.getDayBreakAtMUTC(ub, pPrefs.dayMUTC);
					// Units with no day break on that day are skipped.
					if(db == null)
						continue;
					// The unit prefix appears only when a combined label is also printed or
					// several units are listed; a single unit alone prints its bare label.
					if(unitPrefs.shouldCountShootingDaysTogether() || boards.size() > 1)
						b.append(ub).append(": ");
					b.append(ClockTimeFormatter.getBreakLabel(db, false, false, true, false, false, false, timeZone, unitPrefs,
							false, true, false, false));
					b.append("\n");
				}
			}
			// Each unit line ends in a newline, so the last one is trimmed here before returning.
			TextUtil.removeTrailing(b, "\n");
			return b.toString();
			
		}
		BreakPrintInfo info = (BreakPrintInfo)items;
		if(info.item instanceof Break)
			return ClockTimeFormatter.getBreakLabel((Break)info.item, true,
				smallDisplay,
				true, true, false, false, doc.content.prefs.timeZone, doc.content.prefs.unitPrefs,
				info.printWithEndString,
				true,
				false, false);
		// Items that are not a Break yield no label.
		return null;
	}
	
	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}
	
	@Override
	public String getTableHeaderRowString(PrintPrefs printPrefs) {
		return null;
	}
}
