/*
 * Builds the call sheet's working-times table. Rows are first collected as TimesRow objects, each
 * holding a label and one time string per unit board. The rows are: a header row, one row per
 * configured times entry offset from the unit's shooting start, and, in the vertical layout only,
 * shooting-ready, a spacer, comment-derived times and shooting end. The rows are then laid out
 * either vertically, with one row per entry and one column per unit, or horizontally, with one
 * column per entry and one row per unit. Shooting and comment times are read only when the
 * document's edition is not standard. Otherwise every time cell shows the translated "nn"
 * placeholder and no comment rows appear.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.ContentTag;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.licensing.LicenseState;
import com.telmelia.print.magic.MagicElement;
import com.telmelia.print.magic.MagicFont;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.TableCell;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateUtils;
import com.selrenix.rest.settings.Translator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentWorkingTimesTable extends Content implements ContentTag {
    
    @Override
    public String getDisplayName() {
        return Translator.translate("Arbeitsbeginne");
    }
    
    @Override
    public CContentType getContentType() {
        return CContentType.OTHER_CONTENT;
    }
    
    public MagicTable buildTable(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, Color fgColor, TemplateLayout askingLayout) {
        // This cast throws ClassCastException for non-call-sheet preferences.
        CallSheetPrintPrefs pp = (CallSheetPrintPrefs) prefs;
        
        // Returns null, meaning no element, when working times are switched off.
        if (!pp.workingTimes) return null;
        
        List<UnitBoard> unitsToPrint = pp.getUnitsToPrint(doc);
        
        List<TimesRow> listEntries = new ArrayList<>();
        
        // The header row's unit labels are filled only when more than one unit is printed, so with
        // a single unit its value cells print as empty strings. The labels use ub.unit + 1, so
        // unit 0 shows as unit 1.
        TimesRow le = new TimesRow();
        le.label = Translator.translate("ArbeitsbeginnTitelAufDispo") + ":";
        le.labelStyle = prefs.getUnderlinedFont();
        if (unitsToPrint.size() > 1) {
            for (UnitBoard ub : unitsToPrint) {
                le.timesByUnit.put(ub, Translator.format("_UnitX", ub.unit + 1));
            }
        }
        listEntries.add(le);
        
        //Drehfertig
        Map<UnitBoard, Long> shootingStartTimes = new HashMap<>();
        Map<UnitBoard, Long> shootingEndTimes = new HashMap<>();
        // Only units whose day break for this day has a set start time get entries in the two
        // maps. Every other unit prints "nn" for shooting start, shooting end and all offset rows.
        if (!LicenseState.getEditionOf(doc).isStandard()) {
            for (UnitBoard ub : unitsToPrint) {
                DayBreak db = BoardCtrl.findDayBreakOfDate(ub, pp.dayMUTC);
                if (db != null && db.startTimeSet) {
                    shootingStartTimes.put(ub, db.cachedStartTime);
                    shootingEndTimes.put(ub, db.cachedEndTime);
                }
            }
        }
        
        for (TimesEntry entry : pp.workingTimesList.entries) {
            TimesRow listEntry = new TimesRow();
            listEntry.label = entry.getDisplayName();
            for (UnitBoard ub : unitsToPrint) {
                String timeString = Translator.translate("nn");
                if (shootingStartTimes.containsKey(ub)) {
                    // The entry's minutes are added to the shooting start in the document's time
                    // zone. For example, a start of 08:00 with entry.time 30 gives 08:30.
                    Calendar c = DateUtils.toCalendar(shootingStartTimes.get(ub), doc.content.prefs.timeZone);
                    c.add(Calendar.MINUTE, entry.time);
                    timeString = DateUtils.formatTime(c.getTimeInMillis(), doc.content.prefs.timeZone);
                }
                listEntry.timesByUnit.put(ub, timeString);
            }
            listEntries.add(listEntry);
        }
        
        // The shooting-ready row, with bold label and values, exists only in the vertical layout.
        if (!pp.workingTimesHorizontally) {
            TimesRow listEntry = new TimesRow();
            listEntry.label = Translator.translate("Drehfertig");
            listEntry.labelStyle = prefs.getBoldFont();
            for (UnitBoard ub : unitsToPrint) {
                String timeString = Translator.translate("nn");
                if (shootingStartTimes.containsKey(ub)) {
                    timeString = DateUtils.formatTime(shootingStartTimes.get(ub), doc.content.prefs.timeZone);
                }
                listEntry.timesByUnit.put(ub, timeString);
                listEntry.valueStyle = prefs.getBoldFont();
            }
            listEntries.add(listEntry);
        }
        
        if (!pp.workingTimesHorizontally) {
            // This spacer row has an empty label and no unit times, so every cell prints an empty
            // string.
            listEntries.add(new TimesRow());
        }
        
        // Comment rows are keyed by comment title, so comments with the same title on different
        // units merge into one row. A repeated title on one unit keeps only the last start time
        // found. HashMap iteration gives comment rows no guaranteed order.
        Map<String, Map<UnitBoard, Long>> commentsWithTimes = new HashMap<>();
        if (!LicenseState.getEditionOf(doc).isStandard()) {
            for (UnitBoard ub : unitsToPrint) {
                List<FilmObjectStrip> fos = BoardCtrl.getFilmStripsOfUnitDay(ub, pp.dayMUTC, false);
                for (FilmObjectStrip strip : fos) {
                    // Only comments flagged for the call-sheet time table count.
                    if (strip instanceof Comment && ((Comment)strip).addToCallSheetTimeTable) {
                        Comment comment = (Comment) strip;
                        int indexOfCommentInBoard = ub.indexOfStrip(comment);
                        // A comment is skipped when its index is not found in the board, or when
                        // cachedEntireDay is set at that index.
                        if (indexOfCommentInBoard != -1 && !ub.cachedEntireDay[indexOfCommentInBoard]) {
                            if (!commentsWithTimes.containsKey(comment.title)) {
                                commentsWithTimes.put(comment.title, new HashMap<>());
                            }
                            Map<UnitBoard, Long> innerMap = commentsWithTimes.get(comment.title);
                            innerMap.put(ub, ub.getStartTimeInZone(indexOfCommentInBoard, doc.content.prefs.timeZone));
                        }
                        
                    }
                }
            }
            
            for (String commentTitle : commentsWithTimes.keySet()) {
                Map<UnitBoard, Long> innerMap = commentsWithTimes.get(commentTitle);
                TimesRow listEntry = new TimesRow();
                listEntry.label = commentTitle;
                for (UnitBoard ub : unitsToPrint) {
                    String timeString = com.selrenix.rest.settings.Translator.translate("nn");
                    if (innerMap.containsKey(ub)) {
                        timeString = DateUtils.formatTime(innerMap.get(ub), doc.content.prefs.timeZone);
                    }
                    listEntry.timesByUnit.put(ub, timeString);
                }
                listEntries.add(listEntry);
            }
        }
        
        // Shooting end, like shooting-ready, appears only in the vertical layout.
        if (!pp.workingTimesHorizontally) {
            TimesRow listEntry = new TimesRow();
            listEntry.label = Translator.translate("Drehschluss");
            for (UnitBoard ub : unitsToPrint) {
                String timeString = Translator.translate("nn");
                if (shootingEndTimes.containsKey(ub)) {
                    timeString = DateUtils.formatTime(shootingEndTimes.get(ub), doc.content.prefs.timeZone);
                }
                listEntry.timesByUnit.put(ub, timeString);
            }
            listEntries.add(listEntry);
        }
        
        MagicTable table;
        if (pp.workingTimesHorizontally) {
            // Horizontal layout gives one equal column per row entry before scaling to 100. For
            // example, 3 entries start at floor(100 / 3) = 33 each.
            float[] colWidths = new float[listEntries.size()];
            Arrays.fill(colWidths, 0, colWidths.length, (int) Math.floor(100.0 / listEntries.size()));
            CollectionUtils2.scaleToSum(colWidths, 100);
            table = new MagicTable(colWidths, prefs.getNormalFont());
            
            // The first table row holds every entry's label as a gray, bold, centred header.
            for (TimesRow listentry : listEntries) {
                TableCell cx = new TableCell(listentry.label, pp.getBoldFont(), MagicParagraph.Alignment.CENTER, TextAlignment.MIDDLE);
                cx.setGrayBackground();
                cx.verticalAlignment = TextAlignment.MIDDLE;
                cx.border.bottom = 1;
                cx.border.right = 1;
                table.addCell(cx);
            }
            
            // Each unit then gets a row. Its first cell comes from the header TimesRow, so with
            // several units the row starts with that unit's name.
            for (UnitBoard ub : unitsToPrint) {
                for (TimesRow listentry : listEntries) {
                    TableCell cx = new TableCell(listentry.timesByUnit.getOrDefault(ub, ""), 
                            prefs.getNormalFont(), MagicParagraph.Alignment.CENTER, TextAlignment.MIDDLE);
                    cx.verticalAlignment = TextAlignment.MIDDLE;
                    cx.border.bottom = 1;
                    cx.border.right = 1;
                    table.addCell(cx);
                }
            }
            
            for (int c = 0; c < table.cells.size(); c++) {
                // The first columnWidths.length cells form the header row and get three times the
                // font size; the value rows get twice. A 10-point font gives heights of 30 and 20.
                table.cells.get(c).height = Math.round(prefs.getNormalFont().getSize() * (c < table.columnWidths.length ? 3f : 2f));
            }
            table.setAvoidPageBreakInsideTable(true);
            table.setAvoidPageBreakInsideRows(true);
            table.setForceOuterBorders(true);
            table.setCellPadding(1);
        } else {
            // Vertical layout gives the label column 50 and splits the other 50 equally among
            // units. For example, two units start at floor(50 / 2) = 25 each.
            float[] colWidths = new float[unitsToPrint.size() + 1];
            colWidths[0] = 50;
            Arrays.fill(colWidths, 1, colWidths.length, (int) Math.floor(50.0 / unitsToPrint.size()));
            CollectionUtils2.scaleToSum(colWidths, 100);
            table = new MagicTable(colWidths, prefs.getNormalFont());
            
            for (TimesRow listentry : listEntries) {
                // A null labelStyle or valueStyle falls back to the normal font.
                table.addCell(new TableCell(listentry.label, listentry.labelStyle == null ? prefs.getNormalFont() : listentry.labelStyle, MagicParagraph.Alignment.LEFT, TextAlignment.MIDDLE));
                for (UnitBoard ub : unitsToPrint) {
                    table.addCell(new TableCell(listentry.timesByUnit.getOrDefault(ub, ""), listentry.valueStyle == null ? prefs.getNormalFont() : listentry.valueStyle, MagicParagraph.Alignment.LEFT, TextAlignment.MIDDLE));
                }
            }
            // Every vertical-layout cell is 1.3 times the font size high, rounded, for example 13
            // at 10 points.
            table.cells.forEach(cx -> cx.height = Math.round(prefs.getNormalFont().getSize() * 1.3f));
            table.setFixedHeight(true);
            table.setAvoidPageBreakInsideTable(true);
            table.setAvoidPageBreakInsideRows(true);
            table.setAvoidOuterBorders(true);
            table.setCellPadding(1);
        }
        
        return table;
    }

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return null;
    }
    
            @Override
    public MagicElement createElement(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object relatedItem, Color fgColor, TemplateLayout askingLayout) {
        return buildTable(writer, document, prefs, relatedItem, fgColor, askingLayout);
    }

    /**
     * One table row before layout. Units missing from timesByUnit print as an empty string, and
     * null styles mean the normal font.
     */
    class TimesRow {
        String label = "";
        Map<UnitBoard, String> timesByUnit = new HashMap<>();
        MagicFont labelStyle;
        MagicFont valueStyle;
    }

}
