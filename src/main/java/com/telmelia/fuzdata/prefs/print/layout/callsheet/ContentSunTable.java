/*
 * Builds a small two-column PDF table with the sunrise and sunset times for the call sheet's day,
 * or no element at all when sun times are switched off in the call sheet preferences.
 * createElement hands straight to buildTable. buildTable casts the preferences to
 * CallSheetPrintPrefs, so this content only works with call-sheet preferences. Both times come
 * from LocationRegistry, using the project's latitude, longitude and time zone for the day in
 * pp.dayMUTC, and are rendered as short localized times.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.ContentTag;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.print.magic.MagicElement;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.TableCell;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.settings.Translator;

import java.awt.Color;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

public class ContentSunTable extends Content implements ContentTag {
    
    @Override
    public String getDisplayName() {
        return Translator.translate("Sonnenzeiten");
    }
    
    @Override
    public CContentType getContentType() {
        return CContentType.OTHER_CONTENT;
    }
    
    public MagicTable buildTable(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, Color fgColor, TemplateLayout askingLayout) {
        // A PrintPrefs that is not a CallSheetPrintPrefs makes this cast throw ClassCastException.
        CallSheetPrintPrefs pp = (CallSheetPrintPrefs) prefs;
        
        // The null return means no element is produced, and createElement passes that null on
        // unchanged.
        if (!pp.sunTimes) return null;
        
        // The label column gets 70 and the time column 30 of the width, so the long translated
        // labels fit on the left.
        float[] colWidths = new float[] { 70, 30 };
        String sunrise = LocationRegistry.getSunrise(pp.dayMUTC, doc.content.prefs.projectPrefs.latitude, doc.content.prefs.projectPrefs.longitude, doc.content.prefs.timeZone).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT));
        String sunset = LocationRegistry.getSunset(pp.dayMUTC, doc.content.prefs.projectPrefs.latitude, doc.content.prefs.projectPrefs.longitude, doc.content.prefs.timeZone).format(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT));
        // Cells fill the two columns left to right, so the four cells below form two rows: sunrise
        // label and time, then sunset label and time.
        MagicTable table = new MagicTable(colWidths, prefs.getNormalFont());
        table.addCell(new TableCell(Translator.translate("SonnenaufgangLang"), prefs.getNormalFont(), MagicParagraph.Alignment.LEFT, TextAlignment.MIDDLE));
        table.addCell(new TableCell(sunrise, prefs.getNormalFont(), MagicParagraph.Alignment.RIGHT, TextAlignment.MIDDLE));
        table.addCell(new TableCell(Translator.translate("SonnenuntergangLang"), prefs.getNormalFont(), MagicParagraph.Alignment.LEFT, TextAlignment.MIDDLE));
        table.addCell(new TableCell(sunset, prefs.getNormalFont(), MagicParagraph.Alignment.RIGHT, TextAlignment.MIDDLE));
        
        for (TableCell cx : table.cells) {
            // Each cell's height is the font size times 1.3, rounded, so a 10-point font gives
            // cells 13 high.
            cx.height = Math.round(prefs.getNormalFont().getSize() * 1.3f);
        }
        table.setFixedHeight(true);
        table.setAvoidPageBreakInsideTable(true);
        table.setAvoidPageBreakInsideRows(true);
        table.setAvoidOuterBorders(true);
        table.setCellPadding(1);
        return table;
    }

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        // This content supplies no summary text.
        return null;
    }
    
            @Override
    public MagicElement createElement(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object relatedItem, Color fgColor, TemplateLayout askingLayout) {
        return buildTable(writer, document, prefs, relatedItem, fgColor, askingLayout);
    }

}
