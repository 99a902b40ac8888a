/*
 * Builds the label text for a day break in two modes. In call sheet mode it finds the breaks for
 * the prefs' day. It adds the combined virtual break label when units count together, then one
 * line per unit that has a break that day. Otherwise it formats the entry's own DayStrip using
 * smallDisplay and the entry's printWithEndString flag. Both paths take the time zone and unit
 * prefs from the document.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.StripFormatter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.print.boardentries.BreakEntry;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;

import java.util.List;
import java.util.TimeZone;

/**
 * A label for a strip.
 */
public class CContentBreakLabel extends FormattedStringContent {
	

	public boolean smallDisplay = false;
	

	public CContentBreakLabel() {
		super();
	}

	/**
	 * Do not call directly.
	 */
	public CContentBreakLabel copyBreakLabel() {
		CContentBreakLabel c = (CContentBreakLabel) super.copyFormatted();
		c.smallDisplay = this.smallDisplay;
		return c;
	}
	
	@Override
	public String getDisplayName() {
		return Translator.translate("TagteilerBeschriftung");
	}

	@Override
	public String getText(final PdfWriter writer, final FuzDocument doc, final PrintPrefs prefs, final Object relatedItem,
			final TemplateLayout askingLayout) {
		if (prefs instanceof CallSheetPrintPrefs) { // call sheet mode.
			final CallSheetPrintPrefs cspp = (CallSheetPrintPrefs) prefs;
			final NormalBoard nb = cspp.getNormalBoard(doc);
			final UnitPrefs unitPrefs = doc.content.prefs.unitPrefs;
			final TimeZone tz = doc.content.prefs.timeZone;
			final StringBuilder sb = new StringBuilder();
			
			// Only used when units count together; its label comes first.
			final VirtualDayStrip vdb = BoardCtrl.findVirtualDayBreakOfDate(nb, cspp.dayMUTC);
			
			if (unitPrefs.countsTogether())
				sb.append(StripFormatter.formatBreakLabel(vdb, false, false, true, false, false, false, tz, unitPrefs, false, true, false, false));
			
			if (unitPrefs.isDayCountApplicable(doc)) {
				final List<UnitBoard> unitsToPrint = cspp.getUnitsToPrint(doc);
				
				// Separates the combined label from the per-unit lines.
				if (sb.length() > 0)
					sb.append("\n");
				for (final UnitBoard ub : unitsToPrint) {
					// Units that have no day break on that date add nothing.
					final DayBreak db = BoardCtrl.findDayBreakOfDate(ub, cspp.dayMUTC);
					if (db != null) {
						// The unit name is prefixed only when a combined label precedes it or
						// several units print. For example, units U1 and U2 give "U1: label" and
						// "U2: label" on separate lines, while a single unit without combined
						// counting gives the bare label.
						if (unitPrefs.countsTogether() || unitsToPrint.size() > 1) 
							sb.append(ub).append(": ");
						sb.append(StripFormatter.formatBreakLabel(db, false, false, true, 
								false, false, false, 
								tz, unitPrefs, false, true, false, false));
						sb.append("\n");
					}
				}
			}
			// Drops the newline left after the last unit line. If nothing was found the result is
			// an empty string, not null.
			GridBagHelper.removeTrailing(sb, "\n");
			return sb.toString();
		}
		else {
			BreakEntry pinfo = (BreakEntry) relatedItem;

			// Entries whose strip is not a DayStrip print nothing.
			if (pinfo.strip instanceof DayStrip)
				return StripFormatter.formatBreakLabel(pinfo.strip, 
					true, smallDisplay,
					true, true, false, false, 
					doc.content.prefs.timeZone, doc.content.prefs.unitPrefs,
					pinfo.printWithEndString, true, false, false);
			else
				return null;
		}
	}
	
	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}

	@Override
	public String getSummary(final PrintPrefs printPrefs) {
		return null;
	}

	@Override
	public CFormattedContent copyFormatted() {
		return copyBreakLabel();
	}

	@Override
	public Content copy() {
		return copyBreakLabel();
	}


}
