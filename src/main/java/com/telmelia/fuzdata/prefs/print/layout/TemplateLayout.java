/*
 * Describes a printable grid of rows and cells with column widths in percent, and turns it into
 * MagicTable objects for printing. buildTable is the main path: it finds template columns that
 * would print nothing, drops them and rescales the widths, and fills each remaining cell with
 * paragraphs that have limiters between elements. It then optionally widens cells into empty
 * neighbours and drops empty rows. buildHeaderTable produces a matching title row from content
 * summaries, while buildGridTable and buildEmptyTable produce single-column tables with one cell
 * per template row. Rows are indexed by column alongside widths, so each row's cell count and
 * widths need to match.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.HasFuzData;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesOverviewPrintPrefs;
import com.telmelia.print.PrintUtils;
import com.telmelia.print.boardentries.BoardEntry;
import com.telmelia.print.magic.MagicElement;
import com.telmelia.print.magic.MagicFont;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.TableCell;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class TemplateLayout extends AutoSeriFuzData implements HasFuzData {

    /**
     * Translation key; getName passes it through the Translator for display.
     */
    public String i18nName;
    public List<TemplateRow> rows = new ArrayList<TemplateRow>();
    public float[] widths; //contains the widths of each column in percents.
    public boolean supportsRotation = false;
    public boolean autoRemoveEmptyColumns = true; //Removes all colums, in which all cells are empty in the current print.
    public boolean autoRemoveEmptyRows = false; //Removes all rows, in which all cells are empty in the current print.
    public boolean autoSpanIntoEmptyCells = true; //Lets non-empty cells span into the empty cells to their right.
    public boolean addingRemovingCellsForbidden = false;

    /**
     * Creates a new instance of the runtime class through its no-argument constructor and copies
     * every field, deep-copying rows and cloning widths. Subclasses therefore need an accessible
     * no-argument constructor, and widths must be set.
     */
    public TemplateLayout copy() {
        TemplateLayout l = null;
        try {
            l = this.getClass().newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, null, ex);
        }
        l.i18nName = i18nName;
        l.widths = widths.clone();
        l.supportsRotation = supportsRotation;
        for (TemplateRow row : rows) {
            l.rows.add(row.copy());
        }
        l.autoRemoveEmptyColumns = autoRemoveEmptyColumns;
        l.autoRemoveEmptyRows = autoRemoveEmptyRows;
        l.autoSpanIntoEmptyCells = autoSpanIntoEmptyCells;
        l.addingRemovingCellsForbidden = addingRemovingCellsForbidden;
        return l;
    }

    final public String getName() {
        return Translator.translate(i18nName);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Collects every row, cell and content reachable from this layout; the set removes duplicates.
     */
    @Override
    public Set<FuzData> getFuzDataSet() {
        HashSet<FuzData> datas = new HashSet<FuzData>();
        for (TemplateRow row : rows) {
            datas.addAll(row.getFuzDataSet());
            datas.add(row);
        }
        return datas;
    }

    /**
     * The column count comes from widths, not from the cells of any row.
     */
    public int getColumnCount() {
        return widths.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public TemplateRow getRow(int i) {
        return rows.get(i);
    }

    /**
     * Row first, then column; an index out of range makes the list lookup throw.
     */
    public TemplateCell getCell(int r, int c) {
        return rows.get(r).cells.get(c);
    }

    public float getColumnWidth(int c) {
        return widths[c];
    }

    /**
     * @param content the Content to check
     * @return true, if the Content can be used in this template
     */
    public boolean isSpecialContent(Content content) {
        // Subclasses such as TitleRowLayoutTemplate extend this list with further content types.
        return content instanceof CContentCurrentDate
                || content instanceof CContentCurrentTime
                || content instanceof CContentCustomText
                || content instanceof CContentLogo
                || content instanceof CContentLimiter
                || content instanceof CContentBoardName
                || content instanceof CContentProjectTitle
                || content instanceof CContentProjectVersion
                || content instanceof CContentProductionNr
                || content instanceof CContentPrintPrefsName
                || content instanceof ContentProductionContact
                || content instanceof ContentProductionOfficeContact;
    }

    /**
     * Returns true as soon as any content in any cell accepts the given one; acceptance is decided
     * by the stored content's accepts, not by equality.
     */
    public boolean containsContent(Content content) {
        for (TemplateRow r : rows) {
            for (TemplateCell cell : r.cells) {
                for (Content cont : cell.contents) {
                    if (cont.accepts(content)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param col the column to search
     * @return if the column is used in the layout
     */
    public boolean usesColumn(MainTableColumn col) {
        // A column counts as used when a column content holds that exact instance (reference
        // comparison) or when any all-remaining-columns content exists. It also counts when a
        // remaining-category content exists and the column is a CategoryColumn, or when a
        // remaining-notes content exists and the column is an untoggled text column.
        for (TemplateRow r : rows) {
            for (TemplateCell cell : r.cells) {
                for (Content cont : cell.contents) {
                    if (cont instanceof CContentOfColumn) {
                        CContentOfColumn contentOfColumn = (CContentOfColumn) cont;
                        if (contentOfColumn.column == col) {
                            return true;
                        }
                    } else if (cont instanceof CContentOfAllRemainingColumns) {
                        return true;
                    } else if (cont instanceof CContentOfRemainingCategoryColumns) {
                        if (col instanceof CategoryColumn) {
                            return true;
                        }
                    } else if (cont instanceof CContentOfRemainingNotesColumns) {
                        if (col instanceof MainTableTextColumn) {
                            MainTableTextColumn mttc = (MainTableTextColumn) col;
                            if (!mttc.isToggled()) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // With no match in the cells, the answer depends on isSpecialContent for a plain column
        // content: a layout that rejects it reports the column as used, while
        // TitleRowLayoutTemplate accepts it and so reports false.
        CContentOfColumn coc = new CContentOfColumn(col, true, true, true);
        if (!isSpecialContent(coc)) {
            return true;
        }
        return false;
    }

    /**
     * Only horizontal values map to a paragraph alignment; vertical values such as TOP leave the
     * paragraph's default alignment.
     */
    private MagicParagraph createParagraph(TemplateCell aktCell) {
        MagicParagraph paragraph = new MagicParagraph();
        switch (aktCell.hAlign) {
            case LEFT:
                paragraph.setAlignment(MagicParagraph.Alignment.LEFT);
                break;
            case CENTER:
                paragraph.setAlignment(MagicParagraph.Alignment.CENTER);
                break;
            case RIGHT:
                paragraph.setAlignment(MagicParagraph.Alignment.RIGHT);
                break;
        }

        return paragraph;
    }

    /**
     * Builds the printable table for one related item. Colors are first adjusted to the print
     * settings; then empty columns are removed and each kept cell is filled and added row by row.
     * Finally the span and empty-row passes rework the flat cell list, which holds cells row by
     * row with columnWidths.length entries per row.
     */
    public MagicTable buildTable(PdfWriter writer, FuzDocument fuzDoc, PrintPrefs prefs, Object relatedItem, Color optBgColor, Color optFgColor, boolean fixedHeights) {
        if (optBgColor != null) {
            optBgColor = PrintUtils.applyPrintColor(optBgColor, prefs);
        }
        if (optFgColor != null) {
            optFgColor = PrintUtils.applyBlackAndWhite(optFgColor, prefs);
        }
        MagicTable table = new MagicTable(widths, prefs.getNormalFont());
        // Template column indices, in ascending order, whose cells are dropped; skipped cells are
        // still visited below so their borders can be carried to neighbours.
        List<Integer> emptyColumnsToSkip = new ArrayList<>();

        if (autoRemoveEmptyColumns && rows.size() > 0) {

            // A column is skipped only if its cell is empty for print in every row.
            for (int c = 0; c < rows.get(0).cells.size(); c++) {
                boolean emptyColumnFound = true;
                for (int r = 0; r < rows.size(); r++) {
                    TemplateRow row = rows.get(r);
                    TemplateCell cell = row.cells.get(c);
                    if (!cell.isEmptyForPrint(prefs, MainTablePrefs.getMainTableColumns(fuzDoc))) {
                        emptyColumnFound = false;
                        break;
                    }
                }
                if (emptyColumnFound) {
                    // At least one column always survives. With three columns all empty, columns 0
                    // and 1 are recorded, and column 2 is kept because 2 + 1 is not less than 3.
                    if (emptyColumnsToSkip.size() + 1 < rows.get(0).cells.size()) {
                        emptyColumnsToSkip.add(c);
                    }
                }
            }

            // Copies the widths of kept columns in order and rescales them against the original
            // total of all widths.
            float[] newWidths = new float[widths.length - emptyColumnsToSkip.size()];
            int new_i = 0;
            for (int i = 0; i < widths.length; i++) {
                if (!emptyColumnsToSkip.contains(i)) {
                    newWidths[new_i] = widths[i];
                    new_i++;
                }
            }
            float oldSum = CollectionUtils2.sum(widths);

            CollectionUtils2.rescale(newWidths, oldSum);

            table.columnWidths = newWidths;
        }

        table.fixedHeight = fixedHeights;

        for (TemplateRow aktRow : rows) {
            boolean setLeftBorderFromSkippedCell = false; //Auftretenkönnende Linie von einer übersprungenen Zelle zur rechts von ihr liegenden

            // colIndex is the template column, so it matches the indices in emptyColumnsToSkip
            // even after columns were dropped.
            for (int colIndex = 0; colIndex < aktRow.cells.size(); colIndex++) {

                TemplateCell aktCell = aktRow.cells.get(colIndex);

                // A skipped cell's borders move to its neighbours. A left border becomes the right
                // border of the last cell already added, or, in the first column or with nothing
                // added yet, the left border of the next kept cell; a right border becomes the
                // left border of the next kept cell.
                if (emptyColumnsToSkip.contains(colIndex)) {
                    if (aktCell.border.left > 0) {
                        if (colIndex > 0 && !table.cells.isEmpty()) {
                            table.cells.get(table.cells.size() - 1).border.right = 1;

                        } else {
                            setLeftBorderFromSkippedCell = true;
                        }
                    }
                    if (aktCell.border.right > 0) {
                        setLeftBorderFromSkippedCell = true;
                    }
                } else {

                    TableCell newCell = new TableCell();

                    MagicParagraph paragraph = null;
                    MagicElement lastLimiterFound = null;

                    for (Content content : aktCell.contents) {
                        // A content is left out when any right it reports cannot read the
                        // document.
                        if (content.getRights(fuzDoc).stream().anyMatch(prot -> !prot.canReadDoc(fuzDoc))) {
                            continue;
                        }

                        // Before a grid is built, the cell holding it is stored on the board
                        // entry's grid page, if the entry has one.
                        if (content instanceof CContentGrid) {
                            if (relatedItem instanceof BoardEntry) {
                                BoardEntry ipi = (BoardEntry) relatedItem;
                                if (ipi.optPageForGridPrint != null) {
                                    ipi.optPageForGridPrint.templateCell = aktCell;
                                }
                            }
                        }

                        // The element is built for limiters too; limiters are only remembered here
                        // and inserted later between non-empty elements.
                        MagicElement magicElement = content.buildElement(writer, fuzDoc, prefs, relatedItem, optFgColor, this);

                        if (content instanceof CContentLimiter) {
                            // Ersten möglichen Trenner merken, ein DashLimiter ersetzt einen schon gemerkten
                            if ((lastLimiterFound == null) || (content instanceof CContentDashLimiter)) {
                                lastLimiterFound = magicElement;
                            }
                            // Ein LineBreakLimiter ersetzt ebenfalls einen schon gemerkten Trenner
                            if ((lastLimiterFound == null) || (content instanceof CContentLineBreakLimiter)) {
                                lastLimiterFound = magicElement;
                            }

                        } else if (magicElement != null && !magicElement.isEmpty()) {

                            // Gemerkten Trenner nur einfügen, wenn der Absatz schon Text enthält
                            if (lastLimiterFound != null) {
                                if (paragraph != null && !paragraph.isBlank()) {
                                    paragraph.addElement(lastLimiterFound);
                                }
                                // The remembered limiter is cleared either way, so a limiter
                                // before the first text, or right after a nested table, is
                                // dropped.
                                lastLimiterFound = null;
                            }

                            // A nested table gets its own paragraph: the open text paragraph is
                            // closed first, so text before and after the table ends up in separate
                            // paragraphs.
                            if (magicElement instanceof MagicTable) {
                                if (paragraph != null) {
                                    newCell.addParagraph(paragraph);
                                    paragraph = null;
                                }

                                MagicParagraph elementParagraph = new MagicParagraph();
                                elementParagraph.addElement(magicElement);
                                newCell.addParagraph(elementParagraph);

                            } else {

                                // Other elements share one paragraph, created only when the first
                                // one arrives and aligned by the cell's horizontal alignment.
                                if (paragraph == null) {
                                    paragraph = createParagraph(aktCell);
                                }
                                paragraph.addElement(magicElement);
                            }
                        }
                    }//foreachContent

                    if (paragraph != null) { //Zeile darf in mehreren Absaetzen sein
                        newCell.addParagraph(paragraph);
                    }

                    if (optBgColor != null) {
                        newCell.backgroundColor = optBgColor;
                    }
                    newCell.height = aktRow.RowHeight;
                    newCell.horizontalAlignment = aktCell.hAlign;
                    newCell.verticalAlignment = aktCell.vAlign;
                    // Cloned so later border changes on the table cell, from skipped neighbours or
                    // the span pass, do not alter the template cell.
                    newCell.border = (Insets) aktCell.border.clone();

                    // The span shrinks by one for each skipped column in the inclusive range
                    // colIndex to colIndex + colspan. For example, colspan 2 at column 1 with
                    // column 2 skipped gives 1.
                    int newColSpan = aktCell.colspan;
                    if (newColSpan > 0) {
                        int firstCol = colIndex;
                        int lastCol = colIndex + aktCell.colspan;
                        for (Integer colToSkip : emptyColumnsToSkip) {
                            if ((firstCol <= colToSkip) && (colToSkip <= lastCol)) {
                                newColSpan--;
                            }
                        }
                    }
                    newCell.colspan = newColSpan;
                    if (aktCell.contents.size() == 1 && aktCell.contents.get(0) instanceof CContentGrid) {
                        newCell.rotation = 0; //A cell holding only a grid is never rotated.
                    } else {
                        newCell.rotation = aktCell.rotation;
                    }

                    // The carried left border applies only to the next kept cell, so the flag is
                    // cleared here.
                    if (setLeftBorderFromSkippedCell) {
                        newCell.border.left = 1;
                        setLeftBorderFromSkippedCell = false;
                    }

                    table.addCell(newCell);

                }
            }//forColumns
        }

        // Row count of the flat cell list, taking each row to contribute one cell per kept column.
        int rowCount = table.cells.size() / table.columnWidths.length;

        // Each row is scanned from right to left. An empty cell is remembered when it has no left
        // border and the cell before it has no right border. When a non-empty cell is reached
        // while one is remembered, its colspan is set to their index distance, and a right border
        // on the remembered cell moves onto it. Any cell that does not start such a remembered run
        // clears it.
        if (autoSpanIntoEmptyCells) {
            for (int r = 0; r < rowCount; r++) {
                boolean paintRightBorderOfMostRightEmptyCell = false;
                int firstCell = r * table.columnWidths.length;
                int lastCell = r * table.columnWidths.length + table.columnWidths.length - 1;

                int mostRightEmptyCell = -1;

                for (int c = lastCell; c >= firstCell; c--) {
                    TableCell tableCell = table.cells.get(c);

                    //Colspan over the empty cells found to the right of this not empty cell
                    if (!tableCell.isEmpty() && mostRightEmptyCell != -1) {
                        tableCell.colspan = mostRightEmptyCell - c;

                        if (paintRightBorderOfMostRightEmptyCell) {
                            tableCell.border.right = 1;
                        }

                        mostRightEmptyCell = -1;
                        paintRightBorderOfMostRightEmptyCell = false;
                    }

                    if (tableCell.isEmpty() && mostRightEmptyCell == -1) {
                        //Do not span into an empty cell with a left border, or if the cell before it has a right border
                        if (tableCell.border.left == 0 && c > 0 && table.cells.get(c - 1).border.right == 0) {
                            mostRightEmptyCell = c;
                            paintRightBorderOfMostRightEmptyCell = tableCell.border.right != 0;
                        }

                    } else {
                        mostRightEmptyCell = -1;
                        paintRightBorderOfMostRightEmptyCell = false;
                    }
                }

            }
        }

        if (autoRemoveEmptyRows) {
            // Rows are checked bottom-up so removing one row's cells does not shift the indices of
            // rows still to be checked; the first getHeaderRows() rows are never removed.
            for (int r = rowCount - 1; r >= table.getHeaderRows(); r--) { // => Keep the header rows
                int firstCell = r * table.columnWidths.length;
                int lastCell = r * table.columnWidths.length + table.columnWidths.length - 1;

                boolean allCellsInThisRowAreEmpty = true;

                for (int c = lastCell; c >= firstCell; c--) {
                    if (!table.cells.get(c).isEmpty()) {
                        allCellsInThisRowAreEmpty = false;
                        break;
                    }
                }

                if (allCellsInThisRowAreEmpty) {
                    // Removing from the highest index down keeps the remaining indices of this row
                    // valid.
                    for (int c = lastCell; c >= firstCell; c--) {
                        table.cells.remove(c);
                    }
                }
            }
        }

        return table;
    }

    /**
     * Builds one header row with a title per kept column. A column is skipped only when
     * autoRemoveEmptyColumns is on and its cell is empty for print in every row. Titles come from
     * each content's summary, leaving out unprinted columns and shooting dates or times the prefs
     * do not schedule; blank and duplicate titles are dropped and the rest joined by newlines.
     */
    public MagicTable buildHeaderTable(PdfWriter writer, FuzDocument fuzDoc, PrintPrefs prefs, Color optBgColor, Color optFgColor, boolean alignCenter) {

        MagicTable table = new MagicTable(widths, prefs.getNormalFont());
        table.fixedHeight = false;

        List<Float> newWidths = new ArrayList<>();

        for (int col = 0; col < widths.length; col++) {
            String entireTitle = "";
            boolean skipColumn = true;
            for (TemplateRow aktRow : rows) {
                TemplateCell cell = aktRow.cells.get(col);

                if (autoRemoveEmptyColumns && cell.isEmptyForPrint(prefs, MainTablePrefs.getMainTableColumns(fuzDoc))) {
                    continue;
                } else {
                    skipColumn = false;
                }

                List<String> titlesForThisCell = new ArrayList<>();
                for (Content cont : cell.contents) {

                    if (cont instanceof CContentOfColumn) {
                        CContentOfColumn colContent = (CContentOfColumn) cont;
                        if (!prefs.printedColumns.contains(colContent.column)) {
                            continue;
                        }
                    }

                    if ((cont instanceof CContentShootingTime || cont instanceof CContentShootingEndTime) && prefs instanceof HorizSchedulePrintPrefs && !((HorizSchedulePrintPrefs) prefs).scheduledTimes) {
                        continue;
                    }

                    if ((cont instanceof CContentShootingTime || cont instanceof CContentShootingEndTime) && prefs instanceof ScenesOverviewPrintPrefs && !((ScenesOverviewPrintPrefs) prefs).scheduledTimes) {
                        continue;
                    }

                    if ((cont instanceof CContentShootingDate) && prefs instanceof ScenesOverviewPrintPrefs && !((ScenesOverviewPrintPrefs) prefs).scheduledDates) {
                        continue;
                    }

                    String title = cont.getSummary(prefs);

                    if (!Strings.isNullOrEmpty(title) && !titlesForThisCell.contains(title)) {
                        titlesForThisCell.add(title);
                    }
                }

                entireTitle = Joiner.on("\n").join(titlesForThisCell);

            }

            // Header cells use the small font in bold, middle vertical alignment and borders on
            // all sides, centred or left-aligned as requested.
            if (!skipColumn) {
                MagicFont bFont = new MagicFont(prefs.getSmallFont());
                bFont.bold = true;

                TableCell headerCell = new TableCell();
                headerCell.addParagraph(new MagicParagraph(entireTitle, bFont, alignCenter ? MagicParagraph.Alignment.CENTER : MagicParagraph.Alignment.LEFT))
                        .setHorizontalAlignment(alignCenter ? TextAlignment.CENTER : TextAlignment.LEFT)
                        .setVerticalAlignment(TextAlignment.MIDDLE)
                        .borderAll();

                table.addCell(headerCell);
                newWidths.add(widths[col]);  //Only add a width-value for each column, that was not skipped
            }
        }

        // Kept widths are rescaled against the original total; without autoRemoveEmptyColumns the
        // table keeps the widths it was created with.
        if (autoRemoveEmptyColumns) {
            float[] new_widths_array = new float[newWidths.size()];
            for (int i = 0; i < new_widths_array.length; i++) {
                new_widths_array[i] = newWidths.get(i);
            }
            CollectionUtils2.rescale(new_widths_array, CollectionUtils2.sum(widths));
            table.columnWidths = new_widths_array;
        }

        return table;
    }

    /**
     * Builds a one-column table with one cell per template row, holding that row's grid or
     * nothing. It requires autoRemoveEmptyColumns to be off and throws IllegalStateException
     * otherwise.
     */
    public MagicTable buildGridTable(PdfWriter writer, FuzDocument fuzDoc, PrintPrefs prefs, Object relatedItem, Color optBgColor, Color optFgColor, boolean fixedHeights) {

        if (autoRemoveEmptyColumns) {
            throw new IllegalStateException("AutoRemoveEmptyColumns is not implemented for Grid-Tables yet!");
        }

        MagicTable table = new MagicTable(new float[]{100}, prefs.getNormalFont()); //Only one big Cell.
        table.fixedHeight = fixedHeights;
        CContentGrid contentGrid = null; //Es wird nur der zuletzt gefundene GridContent gespeichert.
        // The grid is reset per row, so a row without its own grid gets an empty cell.
        for (TemplateRow row : rows) {

            TemplateCell cellFound = null;
            contentGrid = null;
            // Only a grid that is a cell's first content is found; when several cells in the row
            // qualify, the rightmost one is used.
            for (int c = 0; c < row.cells.size(); c++) {
                TemplateCell cell = row.cells.get(c);
                if (cell.contents.size() > 0 && cell.contents.get(0) instanceof CContentGrid) {
                    contentGrid = (CContentGrid) cell.contents.get(0);
                    cellFound = cell;
                }
            }

            TableCell newCell;
            if (contentGrid == null) {
                newCell = new TableCell();
            } else {
                if (relatedItem instanceof BoardEntry) {
                    BoardEntry ipi = (BoardEntry) relatedItem;
                    if (ipi.optPageForGridPrint != null) {
                        ipi.optPageForGridPrint.templateCell = cellFound;
                    }
                }
                MagicElement contentOfNewCell = contentGrid.buildElement(writer, fuzDoc, prefs, relatedItem, optFgColor, this);
                newCell = new TableCell(contentOfNewCell);
            }

            newCell.height = row.RowHeight;
            // Alignment and border come only from a grid cell; a row without one keeps the
            // defaults of a new TableCell.
            if (cellFound != null) {
                newCell.horizontalAlignment = cellFound.hAlign;
                newCell.verticalAlignment = cellFound.vAlign;
                newCell.border = (Insets) cellFound.border.clone();
                newCell.rotation = 0; //The grid cell is never rotated.
            }

            table.addCell(newCell);

        }

        return table;

    }

    /**
     * Builds a placeholder with the template's row heights: one empty cell per row in a single
     * column, with the print-adjusted background color if one is given.
     */
    public MagicTable buildEmptyTable(PdfWriter writer, PrintPrefs prefs, Color optBgColor, boolean fixedHeights) {
        MagicTable table = new MagicTable(new float[]{100}, prefs.getNormalFont()); //Only one big Cell.
        table.fixedHeight = fixedHeights;

        if (optBgColor != null) {
            optBgColor = PrintUtils.applyPrintColor(optBgColor, prefs);
        }

        for (TemplateRow row : rows) {

            TableCell newCell = new TableCell();

            if (optBgColor != null) {
                newCell.backgroundColor = optBgColor;
            }
            newCell.height = row.RowHeight;

            table.addCell(newCell);

        }

        return table;
    }

    /**
     * Returns this so the setting can be chained, for example on a fresh copy.
     */
    public TemplateLayout withAutoRemoveEmptyColumns(boolean autoRemoveEmptyColumns) {
        this.autoRemoveEmptyColumns = autoRemoveEmptyColumns;
        return this;
    }

    public boolean isAutoRemoveEmptyColumns() {
        return autoRemoveEmptyColumns;
    }

    public void setAutoRemoveEmptyRows(boolean autoRemoveEmptyRows) {
        this.autoRemoveEmptyRows = autoRemoveEmptyRows;
    }

    public boolean isAutoRemoveEmptyRows() {
        return autoRemoveEmptyRows;
    }

    public boolean isAddingRemovingCellsForbidden() {
        return addingRemovingCellsForbidden;
    }

}
