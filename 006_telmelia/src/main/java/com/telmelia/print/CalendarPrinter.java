/*
 * Renders a board's shooting calendar into an iText PDF as a grid with one column per calendar
 * day, split into one sub-column per unit when units are shown separately, and one row per
 * category column header, item or blank separator. fillDocument first builds the list of dates and
 * the list of rows. It then splits both into page-sized blocks held in PageInfo index ranges and
 * draws each page: shaded rows, date headers via paintLegendForDate, grid lines, the row legend,
 * dots and connecting lines per item, and optional per-day counts. The two height helpers must
 * agree with paintLegendForDate, because the header band they measure is where that method places
 * its lines.
 */
package com.telmelia.print;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.InfoFormatter;
import com.telmelia.actions.StripHelpers;
import com.telmelia.actions.StripUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.license.EditionState;
import com.telmelia.print.magic.MagicDocument;
import com.google.common.collect.Lists;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.colors.ColorPalette;
import com.selrenix.tools.LayoutHelper;
import com.selrenix.tools.LayoutUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pages form a two-dimensional block grid: page rows split the item list vertically and page
 * columns split the date list horizontally. The first page row and first page column lose room to
 * the date header and row legend unless those repeat on every page.
 */
public class CalendarPrinter extends Printer {
    public static final int DIST_SHOOTING_DAY_COUNT = 5;

    /**
     * Height of the header band above the grid, in multiples of the normal font's line height h.
     * It is six lines for the date, three more when shooting days are counted across units, two
     * more for unit labels, and three more when days are also counted per unit. With h = 10 and
     * every branch taken, the band is 60 + 30 + 20 + 30 = 140.
     */
    private int getHeightOfDateRow(FuzDocument doc, CalendarPrintPrefs prefs, Font smallFont, Font normalFont, List<UnitBoard> units,
            FontMetrics fm, FontMetrics mediumFontMetrics) {
        int h = fm.getHeight(); // calculate offset for legend
        mediumFontMetrics.getHeight();
        int height = h * 6;
        if (doc.content.prefs.unitPrefs.shouldCountShootingDaysTogether()) {
            height += h + h + h;
        }
        if (EditionState.forDocument(doc).isMultiUnit()) {
            // Unit lines are only reserved under the same conditions that make fillDocument split
            // date columns by unit, so the header band and the column layout agree.
            if (prefs.showUnitsSeparately && units.size() > 1 && BoardUtils.getNormalBoard(doc) != null) {
                height += h + h;
                if (doc.content.prefs.unitPrefs.shoudlCountShootingDaysUnitWise(doc)) {
                    height += h + h + h;
                }
            }
        }
        return height;
    }

    /**
     * Fills the PDF and returns the same document object it was given; nothing is drawn when the
     * board has no normal board or the target is not an iText Document. Drawing goes through one
     * Graphics2D per page, created from the direct content of pdfw.
     */
    @Override
    public MagicDocument fillDocument(MagicDocument document, FuzDocument fuzDoc, PrintPrefs printPrefs, PrintDestination printDest)
            throws DocumentException {
        final CalendarPrintPrefs prefs = (CalendarPrintPrefs) printPrefs;

        // The dashed stroke (1 on, 3 off) marks stretches where an item is scheduled but not
        // filled; the thick stroke marks the borders of the first and last shooting day.
        BasicStroke dashedStroke = new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f, new float[] { 1f, 3f }, 0.0f);
        BasicStroke thinStroke = new BasicStroke(1f);
        BasicStroke thickStroke = new BasicStroke(3f);
        Color gray110 = ColorPalette.gray(110);

        NormalBoard normalBoard = BoardUtils.getNormalBoard(fuzDoc);
        if (normalBoard == null) {
            return document;
        }
        if (!(document instanceof Document)) {
            return document;
        }
        Document doc = (Document) document;

        // These bounds are only used as the date range when printing the SHOOTING_AREA range.
        long cachedFirstShootingDate = BoardUtils.getFirstShootingDate(normalBoard);
        long cachedLastShootingDate = BoardUtils.getLastShootingDate(normalBoard);

        Font smallFont = PrintTools.toAWTFont(prefs.getSmallFont());
        Font normalFont = PrintTools.toAWTFont(prefs.getNormalFont());
        Font mediumFont = PrintTools.toAWTFont(prefs.getBiggerFont());
        Font bigFont = PrintTools.toAWTFont(prefs.getBigFont());
        FontMetrics fmBig = LayoutUtil.metrics(bigFont);
        FontMetrics fmMedium = LayoutUtil.metrics(mediumFont);
        FontMetrics fmNormal = LayoutUtil.metrics(normalFont);
        FontMetrics fmSmall = LayoutUtil.metrics(smallFont);

        PdfContentByte cb = pdfw.getDirectContent();
        // Printable area inside the margins, truncated to whole units; every column and row count
        // below is derived from it.
        int pageWidth = (int) (doc.getPageSize().getWidth() - doc.leftMargin() - doc.rightMargin());
        int pageHeight = (int) (doc.getPageSize().getHeight() - doc.topMargin() - doc.bottomMargin());

        // units
        List<UnitBoard> separateUnits = new ArrayList<>();
        // otherUnits stays null unless specific unit numbers are selected; it then holds the unit
        // boards not chosen and is passed to StripUtils when each item's first and last days are
        // looked up.
        List<UnitBoard> otherUnits = null;
        if (EditionState.forDocument(fuzDoc).isMultiUnit()) {
            if (prefs.showUnitsSeparately && normalBoard.unitBoards.size() > 1) {
                if (prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty()) {
                    for (UnitBoard unitBoard : normalBoard.unitBoards) {
                        if (prefs.optUnitBoardNrs.contains(unitBoard.unit)) {
                            separateUnits.add(unitBoard);
                        }
                    }
                    otherUnits = new ArrayList<>(normalBoard.unitBoards);
                    otherUnits.removeAll(separateUnits);
                } else {
                    // With no explicit unit selection every unit board becomes its own sub-column.
                    separateUnits.addAll(normalBoard.unitBoards);
                }
            }
        }

        int colWidth = prefs.columnWidth;

        // When several units share a date column, the column is as wide as all unit sub-columns
        // together: three units at a column width of 20 give 60.
        if (EditionState.forDocument(fuzDoc).isMultiUnit())
            if (prefs.showUnitsSeparately && separateUnits.size() > 1) {
                colWidth = separateUnits.size() * prefs.columnWidth;
            }
        // Columns that fit beside the legend: with a printable width of 770, a legend of 150 and a
        // column width of 40, (770 - 150) / 40 = 15.5 rounds down to 15. Without a repeated
        // legend, later pages use the full width, 770 / 40 giving 19 columns.
        int colsFirstPage = (int) Math.floor((double) (pageWidth - prefs.legendWidth) / (double) colWidth);
        int colsTotalPage;
        if (prefs.repeatLegendOnEachPage) {
            colsTotalPage = colsFirstPage;
        } else {
            colsTotalPage = (int) Math.floor((double) pageWidth / (double) colWidth);
        }
        int colCountRepeat = prefs.repeatLegendOnEachPage ? colsTotalPage : colsFirstPage;

        // The header band is measured with the normal font, which is also the font
        // paintLegendForDate receives as its small font, so band height and label positions use
        // the same metrics.
        int heightDateRow = getHeightOfDateRow(fuzDoc, prefs, normalFont, mediumFont, separateUnits, fmNormal, fmMedium);
        // Rows that fit under the header band: a printable height of 520, a band of 90 and a row
        // height of 14 give floor(430 / 14) = 30 rows; later pages without a repeated header take
        // floor(520 / 14) = 37.
        int rowsFirstPage = (int) Math.floor((double) (pageHeight - heightDateRow) / (double) prefs.rowHeight);
        int rowsTotalPage;
        if (prefs.repeatLegendOnEachPage) {
            rowsTotalPage = rowsFirstPage;
        } else {
            rowsTotalPage = (int) Math.floor((double) pageHeight / (double) prefs.rowHeight);
        }

        // In SELECTION mode only days that carry at least one selected strip become columns;
        // selected strips with no positive date add nothing.
        Set<Long> selectionDateIndices = new HashSet<>();
        if (prefs.printingRange == PrintRange.SELECTION) {
            for (int i = 0; i < normalBoard.stripCount(); i++) {
                if (prefs.shouldPrintStrip(normalBoard, normalBoard.getStrip(i))) {
                    long d = BoardUtils.getStripDate(normalBoard, i);
                    if (d > 0) {
                        selectionDateIndices.add(d);
                    }
                }
            }
        }

        final List<Long> dates = new ArrayList<>();
        {
            // Walks every calendar day from the first to the last date of the chosen range,
            // inclusive; the upper bound is recomputed on each pass. Days without a virtual day
            // break produce no column.
            long day = prefs.printingRange == PrintRange.SHOOTING_AREA ? cachedFirstShootingDate : BoardUtils
                    .getFirstDate(normalBoard);
            while (day <= (prefs.printingRange == PrintRange.SHOOTING_AREA ? cachedLastShootingDate : BoardUtils
                    .getLastDate(normalBoard))) {
                VirtualDayBreak vdb = BoardUtils.getVirtualDayBreak(normalBoard, day);
                if (vdb != null) {
                    long utcDate = vdb.getCachedDateMidnightUTC();
                    // In SELECTION mode the day's UTC midnight must match one of the selected
                    // strip dates collected above.
                    if (prefs.printingRange != PrintRange.SELECTION || selectionDateIndices.contains(utcDate)) {
                        // A -1 entry goes before each day whose first unit day break has a fixed
                        // date. It becomes a column showing "..." that scene and count drawing
                        // skip, though it still takes a column's width.
                        if (vdb.getFirstUnitDayBreak().hasFixedDate) {
                            dates.add(-1l);
                        }
                        dates.add(utcDate);
                    }
                }
                day = CalendarUtils.nextDay(day);
            }
        }

        // rows
        List<Object> items = new ArrayList<>();
        // Marker added between two non-empty column groups; as it is neither a CategoryColumn,
        // FilmObject nor Folder, it yields an empty row that may still be shaded.
        Object separator = new Object();
        for (CategoryColumn column : DocumentPrefsHelper.getCategoryColumns(fuzDoc)) {
            boolean printColumn;
            // In selection print mode a column is also printed when any selected item belongs to
            // it, even if the column is not in printedColumns.
            if (prefs.isSelectionPrintMode()) {
                printColumn = prefs.getSelectionPrintItems().stream().anyMatch(ft -> ft.cachedCategoryColumn == column)
                        || prefs.printedColumns.contains(column);
            } else {
                printColumn = prefs.printedColumns.contains(column);
            }
            if (printColumn) {
                // Each printed column contributes a header row followed by its items. In selection
                // mode the items are narrowed to the selected ones, and a column left empty
                // contributes no rows at all, not even a separator.
                List<CategoryItem> items2 = StripUtils.stripsOf(column.cat);
                if (prefs.isSelectionPrintMode()) {
                    items2.retainAll(prefs.getSelectionPrintItems());
                }
                if (!items2.isEmpty()) {
                    if (!items.isEmpty()) {
                        items.add(separator);
                    }
                    items.add(column);
                    items.addAll(items2);
                }
            }
        }

        // One page for the first block plus enough later pages for the rest. For 80 rows with 30
        // on the first page and 37 on later ones, 1 + ceil(50 / 37) = 3 page rows. Date columns
        // split into page columns the same way.
        int pageRows = 1;
        if (items.size() > rowsFirstPage) {
            pageRows += (int) Math.ceil((double) (items.size() - rowsFirstPage) / (double) rowsTotalPage);
        }
        int pageCols = 1;
        if (dates.size() > colsFirstPage) {
            pageCols += (int) Math.ceil((double) (dates.size() - colsFirstPage) / (double) colsTotalPage);
        }
        // Height of the unit label lines at the foot of the header band; unit separator lines
        // start this far above the grid so they pass between those labels.
        int height = getHeightForUnitDayLabelShit(fuzDoc, prefs, separateUnits, normalFont);

        // The dot diameter comes from LayoutHelper given 8 and the single unit column width, so
        // dots keep one size whether or not units are split.
        int dotSize = LayoutHelper.dotSize(8, prefs.columnWidth);

        // calc layout first
        PageInfo[][] pageInfos = new PageInfo[pageRows][pageCols];

        int nextRow0 = 0;
        int nextCol0 = 0;
        int startItem = 0;
        int endItem = rowsFirstPage - 1;
        // Builds the index ranges for every page before drawing. Each page row restarts the dates
        // at index 0, so every item block is printed across all date pages. With 40 dates, 15 on
        // the first page column and 19 on later ones, the ranges are 0-14, 15-33 and 34-39, the
        // last end reduced from 52 to the last index.
        for (int j = 0; j < pageRows; j++) {
            int startDate = 0;
            int endDate = colsFirstPage - 1;
            for (int i = 0; i < pageCols; i++) {
                PageInfo page = new PageInfo();
                page.startDateIndex = startDate;
                page.endDateIndex = endDate;
                if (page.endDateIndex > dates.size() - 1) {
                    page.endDateIndex = dates.size() - 1;
                }

                page.startItemIndex = startItem;
                page.endItemIndex = endItem;
                if (page.endItemIndex > items.size() - 1) {
                    page.endItemIndex = items.size() - 1;
                }

                // compute next indexs
                startDate = endDate + 1;
                endDate = startDate + colsTotalPage - 1;
                if (endDate > dates.size()) {
                    endDate = dates.size() - 1;
                }

                pageInfos[j][i] = page;
            }
            // The next item block starts after this one and spans a full later page of rows.
            startItem = endItem + 1;
            endItem = startItem + rowsTotalPage - 1;
        }

        boolean first = true;
        // Pages are emitted row by row: all date pages for the first item block, then all date
        // pages for the next. Every page except the very first begins with newPage.
        for (int j = 0; j < pageRows; j++) {
            for (int i = 0; i < pageCols; i++) {
                if (first) {
                    first = false;
                } else {
                    doc.newPage();
                }

                // The Graphics2D spans the whole page, so the margins are added explicitly to
                // every coordinate below.
                Graphics2D g2D = cb.createGraphicsShapes(doc.getPageSize().getWidth(), doc.getPageSize().getHeight());
                g2D.setColor(Color.black);
                g2D.setStroke(thinStroke);
                PageInfo page = pageInfos[j][i];
                // unitCenters holds the horizontal center of each unit sub-column relative to the
                // date column's left edge: with a column width of 20 and three units the centers
                // are 10, 30 and 50.
                int colWidthHalf = (int) Math.round((double) prefs.columnWidth / 2);
                int[] unitCenters = new int[separateUnits.size()];
                for (int u = 0; u < separateUnits.size(); u++) {
                    unitCenters[u] = colWidthHalf + u * prefs.columnWidth;
                }

                // Vertical middle of a row, where connecting lines and dots are drawn.
                int offY = (int) Math.round((double) prefs.rowHeight / 2);

                // The grid starts after the legend only on pages that show the legend at the left:
                // the first page column, or every page when the legend repeats.
                int x = (int) doc.leftMargin();

                if (i == 0 || prefs.repeatLegendOnEachPage) {
                    x += prefs.legendWidth;
                }

                // Set once the date labels go below the grid on a last page row. It then stretches
                // grid lines by the header height and moves the bottom of unit separators, and it
                // stays set for the rest of this page.
                boolean skipTopLabel = false;

                int y = (int) doc.topMargin();
                if (prefs.repeatLegendOnEachPage || j == 0) {
                    y += heightDateRow;
                }

                // draw background
                for (int rowIndex = page.startItemIndex; rowIndex <= page.endItemIndex; rowIndex++) {
                    // Even item indices are shaded across the full printable width. They are
                    // counted from the start of the item list, so the stripes continue across page
                    // breaks.
                    if (rowIndex % 2 == 0) {
                        g2D.setColor(ColorPalette.gray(235));
                        Object o = items.get(rowIndex);
                        if (o != null) {
                            int width = (int) (doc.getPageSize().getWidth() - doc.leftMargin() - doc.rightMargin());
                            g2D.fillRect((int) doc.leftMargin(), y, width, prefs.rowHeight);
                        }
                    }
                    y += prefs.rowHeight;
                }

                g2D.setColor(Color.black);

                // date content
                for (int colIndex = page.startDateIndex; colIndex <= page.endDateIndex; colIndex++) {
                    long date = dates.get(colIndex);
                    // Positive dates get a header; a -1 column gets only "..." in the header band.
                    if (date > 0) {
                        // paintLegendForDate draws in column-local x, so the origin is shifted to
                        // this column and shifted back afterwards.
                        g2D.translate(x, 0);
                        // The header sits above the grid on the first page row, or on every page
                        // when repeated. Otherwise, on the last page row, it is drawn below the
                        // grid only if the rows plus the header fit in the printable height.
                        if (j == 0 || prefs.repeatLegendOnEachPage) {
                            paintLegendForDate(g2D, doc, fuzDoc, page, normalBoard, date, prefs, unitCenters, separateUnits, colWidth,
                                    false, normalFont, mediumFont);
                        } else if (j == pageRows - 1) {
                            int height2 = (page.endItemIndex - page.startItemIndex + 1) * prefs.rowHeight;
                            height2 += heightDateRow;
                            if (height2 < pageHeight) {
                                skipTopLabel = true;
                                paintLegendForDate(g2D, doc, fuzDoc, page, normalBoard, date, prefs, unitCenters, separateUnits, colWidth,
                                        true, normalFont, mediumFont);
                            }
                        }
                        g2D.translate(-x, 0);
                    } else {
                        g2D.setFont(normalFont);
                        g2D.setColor(Color.black);
                        String str = "...";
                        int stringWidth = fmNormal.stringWidth(str);
                        int dx = (colWidth - stringWidth) / 2;
                        int dh = g2D.getFontMetrics().getHeight();
                        dh = (heightDateRow - dh) / 2;
                        // The baseline of "..." sits at the top margin plus half the space the
                        // font leaves in the header band.
                        float y2 = doc.topMargin();
                        y2 += dh;
                        g2D.drawString(str, x + dx, y2);
                    }
                    g2D.setColor(ColorPalette.gray(190));
                    // Vertical lines run from the top margin to the bottom of this page's rows,
                    // plus the header height when a header is present above or below.
                    int h2 = (int) doc.topMargin();
                    h2 += (page.endItemIndex - page.startItemIndex + 1) * prefs.rowHeight;
                    if (prefs.repeatLegendOnEachPage || j == 0 || skipTopLabel) {
                        h2 += heightDateRow;
                    }
                    // The left border of the first shooting day's column is drawn thick.
                    if (date == BoardUtils.getDateOfIndex(normalBoard, normalBoard.cachedFirstShootingIndex)) {
                        g2D.setStroke(thickStroke);
                    } else {
                        g2D.setStroke(thinStroke);
                    }
                    g2D.drawLine(x, (int) doc.topMargin(), x, h2);

                    // A right border is drawn after the last column on the page, and thick after
                    // the last shooting day.
                    boolean lastShootingIndex = date == BoardUtils.getDateOfIndex(normalBoard, normalBoard.cachedLastShootingIndex);
                    if (colIndex == page.endDateIndex || lastShootingIndex) {
                        if (lastShootingIndex) {
                            g2D.setStroke(thickStroke);
                        } else {
                            g2D.setStroke(thinStroke);
                        }
                        g2D.drawLine(x + colWidth, (int) doc.topMargin(), x + colWidth, h2);
                    }
                    if (prefs.showUnitsSeparately && EditionState.forDocument(fuzDoc).isMultiUnit()) {
                        if (separateUnits.size() > 1) {
                            // draw separation of units
                            g2D.setColor(ColorPalette.gray(220));
                            g2D.setStroke(new BasicStroke(1f));
                            // Unit separators are light gray lines between unit sub-columns. With
                            // a header above they start where the unit labels begin inside the
                            // band; with labels below the grid they end that same label height
                            // below the grid.
                            int h2b = (int) doc.topMargin();
                            if (j == 0 || prefs.repeatLegendOnEachPage) {
                                h2b += heightDateRow - height;
                            }
                            int h2Bottom = h2;
                            if (skipTopLabel) {
                                h2Bottom -= heightDateRow - height;
                            }
                            for (int u = 1; u < separateUnits.size(); u++) {
                                // unitCenters[u] minus colWidthHalf equals u times the unit column
                                // width, which is the left edge of unit u.
                                g2D.drawLine(x + unitCenters[u] - colWidthHalf, h2b, x + unitCenters[u] - colWidthHalf, h2Bottom);
                            }
                        }
                    }
                    g2D.setStroke(new BasicStroke(1f));
                    x += colWidth;
                    g2D.setStroke(new BasicStroke(1f));

                    g2D.setColor(Color.black);
                }

                // legend
                if (i == 0 || prefs.repeatLegendOnEachPage
                        || (i == pageCols - 1 && (page.endDateIndex - page.startDateIndex + 1) * colWidth + prefs.legendWidth < pageWidth)) {
                    // The legend is drawn at the left on the first page column, or on every page
                    // when repeated. Otherwise the last page column gets it at the right edge if
                    // its dates and the legend fit in the printable width.
                    int x00 = (int) doc.leftMargin();
                    if (!prefs.repeatLegendOnEachPage && i > 0) {
                        x00 = pageWidth - prefs.legendWidth + (int) doc.leftMargin();
                    }
                    int y00 = (int) doc.topMargin();
                    if (prefs.repeatLegendOnEachPage || j == 0) {
                        y00 += heightDateRow;
                    }
                    // Legend text is vertically centered per row, with baseline (rowHeight -
                    // fontHeight) / 2 + ascent below the row top; with 14, 10 and 8 that is 2 + 8
                    // = 10.
                    for (int rowIndex = page.startItemIndex; rowIndex <= page.endItemIndex; rowIndex++) {
                        Object o = items.get(rowIndex);
                        if (o instanceof CategoryColumn) {
                            CategoryColumn column = (CategoryColumn) o;
                            g2D.setFont(bigFont);
                            String str2 = column.getName();
                            int y2 = fmBig.getHeight();
                            y2 = (prefs.rowHeight - y2) / 2;
                            y2 += fmBig.getAscent();
                            LayoutHelper.drawText(g2D, str2, x00, y00 + y2, prefs.legendWidth);
                        } else if (o instanceof FilmObject) {
                            String str = "";
                            int y2 = fmNormal.getHeight();
                            y2 = (prefs.rowHeight - y2) / 2;
                            y2 += fmNormal.getAscent();
                            // The optional number is the size of the strip list InfoFormatter
                            // returns for this single item; the label is narrowed by that number's
                            // width plus 10 to leave it room.
                            if (prefs.printShootingDayNrs) {
                                str += InfoFormatter
                                        .stripsFor(Lists.newArrayList((FilmObject) o), normalBoard, fuzDoc.content.prefs.timeZone, true, true)
                                        .size();
                            }
                            g2D.setFont(normalFont);
                            // The label includes the prefix only when the item's category column
                            // is in printPrefixes.
                            String str2 = StripUtils.labelFor((FilmObject) o, prefs.printPrefixes.contains(((FilmObject) o).cachedCategoryColumn));
                            LayoutHelper.drawText(g2D, str2, x00, y00 + y2, prefs.legendWidth - fmNormal.stringWidth(str) - 10);
                            // The number is drawn only on the first page column, 5 units in from
                            // the legend's right edge.
                            if (prefs.printShootingDayNrs && i == 0) {
                                int shootingDayNrXOffs = prefs.legendWidth - fmNormal.stringWidth(str) - 5;
                                int shootingDayNrWidth = fmNormal.stringWidth(str);
                                LayoutHelper.drawText(g2D, str, x00 + shootingDayNrXOffs, y00 + y2, shootingDayNrWidth);
                            }
                        } else if (o instanceof Folder) {
                            Folder folder = (Folder) o;
                            g2D.setFont(normalFont);
                            String str2 = folder.name.toUpperCase();
                            int y2 = fmNormal.getHeight();
                            y2 = (prefs.rowHeight - y2) / 2;
                            y2 += fmNormal.getAscent();
                            LayoutHelper.drawText(g2D, str2, x00, y00 + y2, prefs.legendWidth);
                        }
                        // y00 advances for every row, separators included, so legend rows stay
                        // aligned with the grid rows.
                        y00 += prefs.rowHeight;
                    }
                }

                // y is reset because the background pass left it at the bottom of this page's
                // rows.
                y = (int) doc.topMargin();
                if (prefs.repeatLegendOnEachPage || j == 0) {
                    y += heightDateRow;
                }

                // draw actual scenes
                for (int rowIndex = page.startItemIndex; rowIndex <= page.endItemIndex; rowIndex++) {
                    // Only FilmObject rows get marks; header, folder and separator rows just take
                    // up their height.
                    if (items.get(rowIndex) == null || !(items.get(rowIndex) instanceof FilmObject)) {
                        y += prefs.rowHeight;
                        continue;
                    }
                    FilmObject object = (FilmObject) items.get(rowIndex);
                    x = (int) doc.leftMargin();
                    if (i == 0 || prefs.repeatLegendOnEachPage) {
                        x += prefs.legendWidth;
                    }
                    // First and last days the item is scheduled on ("In") and filled ("Filled"),
                    // looked up with otherUnits. These bounds pick which half-column lines are
                    // drawn, and a value of 0 is skipped in the unit searches below.
                    long firstDayFilled = StripUtils.firstDayOf(object, normalBoard, otherUnits);
                    long firstDayIn = StripUtils.firstShootingOf(object, normalBoard, otherUnits);
                    long lastDayFilled = StripUtils.lastDayOf(object, normalBoard, otherUnits);
                    long lastDayIn = StripUtils.lastShootingOf(object, normalBoard, otherUnits);
                    int firstInUnit = -1;
                    int firstFilledUnit = -1;
                    int lastInUnit = -1;
                    int lastFilledUnit = -1;
                    // The forward scan finds the first unit holding the item on its first day; the
                    // backward scan finds the last unit holding it on its last day. They decide
                    // where lines start and end inside a split date column.
                    for (int u = 0; u < separateUnits.size(); u++) {
                        if (firstInUnit == -1 && firstDayIn != 0) {
                            if (StripUtils.isInDay(object, separateUnits.get(u), firstDayIn)) {
                                firstInUnit = u;
                            }
                        }
                        if (firstFilledUnit == -1 && firstDayFilled != 0) {
                            if (StripUtils.isFilledDay(object, separateUnits.get(u), firstDayFilled)) {
                                firstFilledUnit = u;
                            }
                        }
                    }
                    for (int u = separateUnits.size() - 1; u >= 0; u--) {
                        if (lastInUnit == -1 && lastDayIn != 0) {
                            if (StripUtils.isInDay(object, separateUnits.get(u), lastDayIn)) {
                                lastInUnit = u;
                            }
                        }
                        if (lastFilledUnit == -1 && lastDayFilled != 0) {
                            if (StripUtils.isFilledDay(object, separateUnits.get(u), lastDayFilled)) {
                                lastFilledUnit = u;
                            }
                        }
                    }

                    for (int colIndex = page.startDateIndex; colIndex <= page.endDateIndex; colIndex++) {
                        long date = dates.get(colIndex);
                        // "..." columns get no marks but still advance x below, keeping later
                        // columns aligned.
                        if (date != -1) {
                            g2D.setColor(Color.black);
                            // Single-column mode: used when the edition is not multi-unit, units
                            // are not shown separately, or at most one unit was chosen.
                            if (!EditionState.forDocument(fuzDoc).isMultiUnit() || !prefs.showUnitsSeparately || separateUnits.size() <= 1) {
                                // A blocking day is marked with a gray cross from corner to corner
                                // of the cell.
                                if (prefs.printBlockingTimes && StripUtils.isBlockingOn(object, fuzDoc.content.prefs.timeZone, date)) {
                                    g2D.setColor(gray110);
                                    g2D.drawLine(x + 1, y + 1, x + colWidth - 2, y + prefs.rowHeight - 1);
                                    g2D.drawLine(x + 1, y + prefs.rowHeight - 1, x + colWidth - 2, y + 1);
                                }
                                g2D.setColor(Color.black);
                                // The left half connects to the previous day when the day is after
                                // the first and at or before the last scheduled day. The right
                                // half connects to the next day when it is at or after the first
                                // and before the last. For Monday to Wednesday, Monday gets the
                                // right half, Tuesday both, Wednesday the left. Each half is
                                // dashed unless the filled days pass the same test.
                                if (firstDayIn < date && lastDayIn >= date) {
                                    g2D.setStroke(dashedStroke);
                                    if (firstDayFilled < date && lastDayFilled >= date) {
                                        g2D.setStroke(thinStroke);
                                    }
                                    int h = colWidth / 2;
                                    g2D.drawLine(x, y + offY, x + h, y + offY);
                                }
                                if (lastDayIn > date && firstDayIn <= date) {
                                    g2D.setStroke(dashedStroke);
                                    if (lastDayFilled > date && firstDayFilled <= date) {
                                        g2D.setStroke(thinStroke);
                                    }
                                    int h = colWidth / 2;
                                    g2D.drawLine(x + h, y + offY, x + colWidth - 1, y + offY);
                                }
                                g2D.setStroke(thinStroke);
                                // Scheduled days get a dot: solid black when filled, otherwise
                                // white with a black outline, hiding the line beneath it.
                                if (StripUtils.isInDay(object, normalBoard, date)) {
                                    int dotSize2 = dotSize;
                                    int dotSize2Half = (int) Math.round((double) dotSize2 / 2);
                                    if (StripUtils.isFilledDay(object, normalBoard, date)) {
                                        g2D.fillOval(x + colWidth / 2 - dotSize2Half, y + offY - dotSize2Half, dotSize2, dotSize2);
                                    } else {
                                        g2D.setColor(Color.white);
                                        g2D.fillOval(x + colWidth / 2 - dotSize2Half, y + offY - dotSize2Half, dotSize2, dotSize2);
                                        g2D.setColor(Color.black);
                                        g2D.drawOval(x + colWidth / 2 - dotSize2Half, y + offY - dotSize2Half, dotSize2, dotSize2);
                                    }
                                    g2D.setColor(Color.black);
                                    // The prefix is fitted to the column width and set at the
                                    // bottom of the row, its descent kept inside the row.
                                    if (prefs.repeatPrefixes) {
                                        String s = object.prefix;
                                        s = LayoutUtil.fitText(s, fmSmall, colWidth);
                                        g2D.setFont(smallFont);
                                        int w = fmSmall.stringWidth(s);
                                        int yPos = prefs.rowHeight;
                                        yPos -= fmSmall.getDescent();
                                        g2D.drawString(s, x + (colWidth - w) / 2, y + yPos);
                                    }
                                }
                            } else {
                                // draw actual scenes of the units
                                boolean[] inUnit = new boolean[separateUnits.size()];
                                // Split mode: per-unit scheduled and filled flags for this date,
                                // used for the dots below.
                                boolean[] filled = new boolean[separateUnits.size()];
                                for (int u = 0; u < separateUnits.size(); u++) {
                                    UnitBoard unitBoard = separateUnits.get(u);
                                    inUnit[u] = StripUtils.isInDay(object, unitBoard, date);
                                    filled[u] = StripUtils.isFilledDay(object, unitBoard, date);
                                }
                                for (int u = 0; u < separateUnits.size(); u++) {
                                    if (prefs.printBlockingTimes && StripUtils.isBlockingOn(object, fuzDoc.content.prefs.timeZone, date)) {
                                        g2D.setColor(gray110);
                                        g2D.drawLine(x + unitCenters[u] - colWidthHalf + 1, y + 1, x + unitCenters[u] + colWidthHalf - 2, y
                                                + prefs.rowHeight - 1);
                                        g2D.drawLine(x + unitCenters[u] - colWidthHalf + 1, y + prefs.rowHeight - 1, x + unitCenters[u]
                                                + colWidthHalf - 2, y + 1);
                                        g2D.setColor(Color.black);
                                    }
                                }
                                // A dashed and a solid line are each built from a start and end x.
                                // A line starts at the column's left edge when the item continues
                                // from an earlier day, or at the center of the first unit holding
                                // it on its first day. It ends at the right edge when it
                                // continues, or at the last unit's center on its last day: with
                                // 20-wide units and unit 1 last, x 30.
                                int dashedStartX = -1, dashedEndX = -1, solidStartX = -1, solidEndX = -1;
                                if (firstInUnit != -1) {
                                    if (firstDayIn < date && lastDayIn >= date) {
                                        dashedStartX = 0;
                                    } else if (firstDayIn == date) {
                                        dashedStartX = unitCenters[firstInUnit];
                                    }
                                }
                                if (lastInUnit != -1) {
                                    if (lastDayIn > date && firstDayIn <= date) {
                                        dashedEndX = colWidth;
                                    } else if (lastDayIn == date) {
                                        dashedEndX = unitCenters[lastInUnit];
                                    }
                                }
                                if (firstFilledUnit != -1) {
                                    if (firstDayFilled < date && lastDayFilled >= date) {
                                        solidStartX = 0;
                                    } else if (firstDayFilled == date) {
                                        solidStartX = unitCenters[firstFilledUnit];
                                    }
                                }
                                if (lastFilledUnit != -1) {
                                    if (lastDayFilled > date && firstDayFilled <= date) {
                                        solidEndX = colWidth;
                                    } else if (lastDayFilled == date) {
                                        solidEndX = unitCenters[lastFilledUnit];
                                    }
                                }
                                // Half the row height, the same vertical middle as offY.
                                int h3 = (int) Math.round((double) prefs.rowHeight / 2);
                                if (dashedStartX != -1) {
                                    g2D.setStroke(dashedStroke);
                                    g2D.drawLine(x + dashedStartX, y + h3, x + dashedEndX, y + h3);
                                }
                                if (solidStartX != -1) {
                                    g2D.setStroke(thinStroke);
                                    g2D.drawLine(x + solidStartX, y + h3, x + solidEndX, y + h3);
                                }
                                g2D.setStroke(thinStroke);
                                int dotSize2 = dotSize;
                                int dotSize2Half = (int) Math.round((double) dotSize2 / 2);
                                // Dots are drawn per unit at each unit's center after the lines,
                                // so they cover the line ends.
                                for (int u = 0; u < separateUnits.size(); u++) {
                                    if (filled[u]) {
                                        g2D.fillOval(x + unitCenters[u] - dotSize2Half, y + offY - dotSize2Half, dotSize2, dotSize2);
                                    } else if (inUnit[u]) {
                                        g2D.setColor(Color.white);
                                        g2D.fillOval(x + unitCenters[u] - dotSize2Half, y + offY - dotSize2Half, dotSize2, dotSize2);
                                        g2D.setColor(Color.black);
                                        g2D.drawOval(x + unitCenters[u] - dotSize2Half, y + offY - dotSize2Half, dotSize2, dotSize2);
                                    }
                                    // Each unit holding the item repeats the prefix, centered on
                                    // that unit.
                                    if (inUnit[u]) {
                                        if (prefs.repeatPrefixes) {
                                            String s = object.prefix;
                                            s = LayoutUtil.fitText(s, fmSmall, colWidth);
                                            g2D.setFont(smallFont);
                                            int w = fmSmall.stringWidth(s);
                                            int w0 = Math.round(w / 2.0f);
                                            int yPos = prefs.rowHeight;
                                            yPos -= fmSmall.getDescent();
                                            g2D.drawString(s, x + unitCenters[u] - w0, y + yPos);
                                        }
                                    }
                                }
                            }

                        }
                        x += colWidth;
                    }
                    y += prefs.rowHeight;
                }

                // element counts from dayBreak cache
                if (prefs.printElementCount) {
                    // draw counts in calendar
                    for (int rowIndex = page.startItemIndex; rowIndex <= page.endItemIndex; rowIndex++) {
                        // Counts are shown only in category column header rows, one per positive
                        // date column.
                        Object item = items.get(rowIndex);
                        if (item == null || !(item instanceof CategoryColumn)) {
                            continue;
                        }
                        CategoryColumn col = (CategoryColumn) item;
                        for (int colIndex = page.startDateIndex; colIndex <= page.endDateIndex; colIndex++) {
                            long date = dates.get(colIndex);
                            if (date == -1) {
                                continue;
                            }
                            // The cell position is recomputed from the page origin plus column and
                            // row offsets, since x and y were left at the end of earlier passes.
                            x = (int) doc.leftMargin();
                            if (i == 0 || prefs.repeatLegendOnEachPage) {
                                x += prefs.legendWidth;
                            }
                            x += (colIndex - page.startDateIndex) * colWidth;
                            y = (int) doc.topMargin();
                            if (prefs.repeatLegendOnEachPage || j == 0) {
                                y += heightDateRow;
                            }
                            y += (rowIndex - page.startItemIndex) * prefs.rowHeight;
                            if (!EditionState.forDocument(fuzDoc).isMultiUnit() || !prefs.showUnitsSeparately || separateUnits.size() <= 1) {
                                int count = -1;
                                // Columns flagged count read the cached count from the day break,
                                // -1 when the column has no entry; other columns count the
                                // category among that day's scenes only. Negative counts are not
                                // drawn.
                                if (col.count) {
                                    VirtualDayBreak vdb = BoardUtils.getVirtualDayBreak(normalBoard, date);
                                    if (vdb != null) {
                                        count = vdb.cachedFilmObjectCount.getOrDefault(col, -1);
                                    }
                                } else {
                                    ArrayList<FilmObjectStrip> strips = BoardUtils.getStrips(normalBoard, date, false);
                                    strips.removeIf((FilmObjectStrip fos) -> !(fos instanceof Scene));
                                    count = StripHelpers.countFor(strips, col.cat);
                                }
                                if (count >= 0) {
                                    String countStr = count + "";
                                    g2D.setFont(normalFont);
                                    int h = fmNormal.getHeight();
                                    h = (prefs.rowHeight - h) / 2;
                                    h += fmNormal.getAscent();
                                    int w = fmNormal.stringWidth(countStr);
                                    int w0 = (colWidth - w) / 2;
                                    LayoutHelper.drawText(g2D, countStr, x + w0, y + h, colWidth);
                                }
                            } else {
                                // Split mode: counts come from each unit's own day break or strips
                                // and are centered in that unit's sub-column, whose left edge is u
                                // times the unit column width.
                                for (int u = 0; u < separateUnits.size(); u++) {
                                    int count = -1;
                                    if (col.count) {
                                        DayBreak dayBreak = BoardUtils.getDayBreak(separateUnits.get(u), date);
                                        if (dayBreak != null) {
                                            count = dayBreak.cachedFilmObjectCount.getOrDefault(col, -1);
                                        }
                                    } else {
                                        ArrayList<FilmObjectStrip> strips = BoardUtils.getStrips(separateUnits.get(u), date, false);
                                        strips.removeIf((FilmObjectStrip fos) -> !(fos instanceof Scene));
                                        count = StripHelpers.countFor(strips, col.cat);
                                    }
                                    if (count >= 0) {
                                        String countStr = count + "";
                                        g2D.setFont(normalFont);
                                        int w = fmNormal.stringWidth(countStr);
                                        int w0 = (prefs.columnWidth - w) / 2;
                                        int h = fmNormal.getHeight();
                                        h = (prefs.rowHeight - h) / 2;
                                        h += fmNormal.getAscent();
                                        LayoutHelper.drawText(g2D, countStr, x + u * prefs.columnWidth + w0, y + h, colWidth);
                                    }
                                }
                            }
                        }
                    }
                }

                // Releases this page's Graphics2D before the next page is started.
                g2D.dispose();

            }
        }

        return document;
    }

    /**
     * Draws one column's date header in column-local x: the date lines, an optional shooting day
     * label and number, and the unit labels with optional per-unit day numbers. When top is true
     * the header is drawn below the grid instead of above it. Its line positions must stay within
     * the band height from getHeightOfDateRow.
     */
    private void paintLegendForDate(Graphics2D g, Document doc, FuzDocument fuzDoc, PageInfo page, NormalBoard normalBoard, long date,
            CalendarPrintPrefs prefs, int[] unitCenters, List<UnitBoard> separateUnits, int colWidth, boolean top, Font smallFont,
            Font normalFont) {
        FontMetrics fm = LayoutUtil.metrics(smallFont);

        // Dates are UTC midnights, so each format below is set to UTC to keep the same calendar
        // day.
        Date utcDate = new Date(date);

        // Below the grid the text starts one line under the last row, then moves down by the band
        // height less seven lines and one descent.
        int y = 0;
        if (top) {
            y += (int) doc.topMargin();
            y += (page.endItemIndex - page.startItemIndex + 1) * prefs.rowHeight;
            y += fm.getAscent() + fm.getHeight();
        } else {
            y += (int) doc.topMargin();
            y += fm.getAscent();
        }
        if (top) {
            y += getHeightOfDateRow(fuzDoc, prefs, smallFont, normalFont, separateUnits, fm, fm) - fm.getHeight() * 7 - fm.getDescent();
        }

        g.setFont(smallFont);
        SimpleDateFormat sdf;
        String str;
        int w;
        // The first line uses a date pattern from the message key. The second uses
        // CalendarUtils.formatDate(date, 3) when it is narrower than the column less one line
        // height, and otherwise three separate patterns on three lines.
        sdf = new SimpleDateFormat(Messages.get("_KalenderDatumErsteZeileXXX"));
        sdf.setTimeZone(CalendarUtils.UTC_TIME_ZONE);
        str = sdf.format(utcDate);
        // Text is centered by half the leftover width, e.g. (40 - 24) / 2 = 8.
        w = (colWidth - fm.stringWidth(str)) / 2;
        LayoutHelper.drawText(g, str, w, y, colWidth);
        y += fm.getHeight();
        str = CalendarUtils.formatDate(date, 3);
        if (fm.stringWidth(str) < colWidth - fm.getHeight()) {
            w = (colWidth - fm.stringWidth(str)) / 2;
            LayoutHelper.drawText(g, str, w, y, colWidth);
        } else {
            sdf = new SimpleDateFormat(Messages.get("_KalenderDatumZweiteZeileXXX"));
            sdf.setTimeZone(CalendarUtils.UTC_TIME_ZONE);
            String str2 = sdf.format(utcDate);
            sdf = new SimpleDateFormat(Messages.get("_KalenderDatumDritteZeileXXX"));
            sdf.setTimeZone(CalendarUtils.UTC_TIME_ZONE);
            String str3 = sdf.format(utcDate);
            sdf = new SimpleDateFormat(Messages.get("_KalenderDatumVierteZeileXXX"));
            sdf.setTimeZone(CalendarUtils.UTC_TIME_ZONE);
            String str4 = sdf.format(utcDate);

            w = (colWidth - fm.stringWidth(str2)) / 2;
            LayoutHelper.drawText(g, str2, w, y, colWidth);
            y += fm.getHeight();
            w = (colWidth - fm.stringWidth(str3)) / 2;
            LayoutHelper.drawText(g, str3, w, y, colWidth);
            y += fm.getHeight();
            w = (colWidth - fm.stringWidth(str4)) / 2;
            LayoutHelper.drawText(g, str4, w, y, colWidth);
        }
        y += fm.getHeight();

        // shooting date
        if (fuzDoc.content.prefs.unitPrefs.shouldCountShootingDaysTogether()) {
            // When days are counted across units, one blank line precedes either the label and
            // number lines of a shooting day or a single blank line; two more lines close the
            // block.
            y += fm.getHeight();
            VirtualDayBreak dayBreak = BoardUtils.getVirtualDayBreak(normalBoard, date);
            if (dayBreak != null && dayBreak.cachedIsShootingDay) {
                String str5 = Messages.get("DT");
                int w5 = fm.stringWidth(str5);
                int w50 = (colWidth - w5) / 2;
                LayoutHelper.drawText(g, str5, w50, y, colWidth);
                y += fm.getHeight();
                String str0 = "" + dayBreak.cachedShootingDayNr;
                w5 = fm.stringWidth(str0);
                w50 = (colWidth - w5) / 2;
                LayoutHelper.drawText(g, str0, w50, y, colWidth);
                y += fm.getHeight();
            } else {
                y += fm.getHeight();
            }
            y += fm.getHeight();
            y += fm.getHeight();
        }
        g.setFont(smallFont);

        // units
        if (top) {
            // Unit labels below the grid start one line under the last row. Above the grid they
            // start one line above the band's bottom, or three lines above when per-unit day
            // numbers follow.
            y = (int) doc.topMargin();
            y += (page.endItemIndex - page.startItemIndex + 1) * prefs.rowHeight;
            y += fm.getHeight();
            y += fm.getAscent();
        } else {
            y = (int) doc.topMargin();
            y += getHeightOfDateRow(fuzDoc, prefs, smallFont, normalFont, separateUnits, fm, fm);
            y -= fm.getHeight();
            y += fm.getAscent();
            if (fuzDoc.content.prefs.unitPrefs.shoudlCountShootingDaysUnitWise(fuzDoc)) {
                y -= fm.getHeight();
                y -= fm.getHeight();
            }
        }
        if (EditionState.forDocument(fuzDoc).isMultiUnit()) {
            if (prefs.showUnitsSeparately && separateUnits.size() > 1) {
                for (int u = 0; u < separateUnits.size(); u++) {
                    // Each unit label shows the unit number plus one, centered on that unit's
                    // center.
                    str = MessageFormat.format(Messages.get("_UX"), separateUnits.get(u).unit + 1);
                    int w5 = fm.stringWidth(str);
                    int w50 = Math.round((float) w5 / 2);
                    LayoutHelper.drawText(g, str, unitCenters[u] - w50, y - fm.getAscent(), prefs.columnWidth);
                    // Each unit moves y down one line for its day label and the number below it,
                    // then back up, so y returns to where it started and every unit's labels share
                    // the same lines.
                    y += fm.getHeight();

                    // shooting date
                    if (fuzDoc.content.prefs.unitPrefs.shoudlCountShootingDaysUnitWise(fuzDoc)) {
                        DayBreak dayBreak2 = BoardUtils.getDayBreak(separateUnits.get(u), date);
                        if (dayBreak2 != null && dayBreak2.cachedIsShootingDay) {
                            String str5 = Messages.get("DT");
                            int w5b = fm.stringWidth(str5);
                            int w50b = Math.round((float) w5b / 2);
                            LayoutHelper.drawText(g, str5, unitCenters[u] - w50b, y, prefs.columnWidth);
                            y += fm.getHeight();
                            String str0 = "" + dayBreak2.cachedShootingDayNr;
                            w5b = fm.stringWidth(str0);
                            w50b = Math.round((float) w5b / 2);
                            LayoutHelper.drawText(g, str0, unitCenters[u] - w50b, y, prefs.columnWidth);
                            y -= fm.getHeight();
                        }
                    }
                    y -= fm.getHeight();
                }
            }
        }

    }

    /**
     * Height of the unit label block at the foot of the header band. It is one line for unit
     * labels when more than one unit is shown separately in a multi-unit edition, two for per-unit
     * shooting day lines, and one spacing line if either applies. With a line height of 10 and
     * both, 10 + 20 + 10 = 40; with neither it is 0.
     */
    private int getHeightForUnitDayLabelShit(FuzDocument fuzDoc, CalendarPrintPrefs prefs, List<UnitBoard> units, Font smallFont) {
        FontMetrics fm = LayoutUtil.metrics(smallFont);
        int height = 0;
        // units
        boolean first = false;
        if (EditionState.forDocument(fuzDoc).isMultiUnit()) {
            if (prefs.showUnitsSeparately && units.size() > 1) {
                height += fm.getHeight();
                first = true;
            }
        }
        // shooting date
        if (fuzDoc.content.prefs.unitPrefs.shoudlCountShootingDaysUnitWise(fuzDoc)) {
            height += fm.getHeight();
            height += fm.getHeight();
            first = true;
        }
        if (first) {
            height += fm.getHeight();
        }
        return height;
    }

    /**
     * Inclusive index ranges into fillDocument's date list and item list for one page.
     */
    class PageInfo {
        int startDateIndex = 0;
        int endDateIndex = 0;
        int startItemIndex = 0;
        int endItemIndex = 0;
    }

}
