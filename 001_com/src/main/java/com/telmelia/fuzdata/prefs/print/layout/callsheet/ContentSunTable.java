/*
 * Builds a small two-column table showing sunrise and sunset for the call sheet's day, computed
 * from the project's latitude, longitude and time zone. compute returns null when the sunTimes
 * preference is off, so no table is printed. Otherwise it fills two rows, each with a left-aligned
 * localized label and a right-aligned time, and gives them fixed heights. The class reports itself
 * as other content and supplies no header row.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentTable;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.SunTimes;
import com.selrenix.rest.localization.Localizer;

import java.awt.Color;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public class ContentSunTable extends Content implements CContentTable
{
	@Override
	public String getDisplayName() {
		return Localizer.localize("Sonnenzeiten");
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}



	@Override
	public MagicTable compute(PdfWriter writer, FuzDocument webCall, PrintPrefs passedPrefs, Object record, Color colorOfSide, TemplateLayout layoutContext)
	{
		// The cast assumes the caller passes CallSheetPrintPrefs; any other PrintPrefs subtype
		// throws ClassCastException here.
		CallSheetPrintPrefs prefs = (CallSheetPrintPrefs) passedPrefs;

		if (!prefs.sunTimes)
			return null;

		// These are relative widths: the label gets 70 parts and the time gets 30.
		float[] columnWidths = { 70, 30 };

		// FormatStyle.SHORT with ofLocalizedTime formats in the JVM's default format locale, not
		// the Localizer's language.
		String sun1 = SunTimes.getSunrise(prefs.dayMUTC, webCall.content.prefs.projectPrefs.latitude,
										  webCall.content.prefs.projectPrefs.longitude, webCall.content.prefs.timeZone)
							  .format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT));
		String sun2 = SunTimes.getSunset(prefs.dayMUTC, webCall.content.prefs.projectPrefs.latitude,
										 webCall.content.prefs.projectPrefs.longitude, webCall.content.prefs.timeZone)
							  .format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT));

		MagicTable sunTable = new MagicTable(columnWidths, passedPrefs.getNormalFont());

		// Cells fill the two columns in order, so these four adds produce two rows of label and
		// time.
		sunTable.add(new MagicCell(Localizer.localize("SonnenaufgangLang"), passedPrefs.getNormalFont(), MagicParagraph.Alignment.LEFT, TextAlignment.MIDDLE));
		sunTable.add(new MagicCell(sun1, passedPrefs.getNormalFont(), MagicParagraph.Alignment.RIGHT, TextAlignment.MIDDLE));
		sunTable.add(new MagicCell(Localizer.localize("SonnenuntergangLang"), passedPrefs.getNormalFont(), MagicParagraph.Alignment.LEFT, TextAlignment.MIDDLE));
		sunTable.add(new MagicCell(sun2, passedPrefs.getNormalFont(), MagicParagraph.Alignment.RIGHT, TextAlignment.MIDDLE));
		// Each row height is the font size times 1.3, rounded; a 10pt font gives 13.
		// setFixedHeight then keeps those heights.
		sunTable.itsCells.forEach(cell -> cell.height = Math.round(passedPrefs.getNormalFont().getSize() * 1.3f));
		sunTable.setFixedHeight(true);
		sunTable.setAvoidPageBreakInsideTable(true);
		sunTable.setAvoidPageBreakInsideRows(true);
		sunTable.setAvoidOuterBorders(true);
		sunTable.setCellPadding(1);
		return sunTable;
	}



	@Override
	public String getTableHeaderRowString(PrintPrefs prefs) {
		return null;
	}


}
