/*
 * Builds a one-table report of the scenes on the document's named board, with a countable value
 * per scene and a total, for page output or an Excel sheet. fillDocument first filters the board's
 * strips into scenesToPrint while summing their values, may sort them, then derives the column set
 * from prefs.printedColumns, which fixes the widths, the header cells and the cells each row adds.
 * The same column checks must agree in widths, header and rows, because cells fill the table left
 * to right. When neither the set nor the synopsis column is printed and the output is not Excel,
 * the table is wrapped in a multi-column layout.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.print.PrestopListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.actions.AppContext;
import com.telmelia.actions.FilmObjectCategoryCounter;
import com.telmelia.actions.SceneActions;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.actions.CountableFormat;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicMultiColumn;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.google.common.base.Strings;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.text.Localizer;
import com.selrenix.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class PrestopListPrinter extends Printer {

    @Override
    public MagicDocument fillDocument(MagicDocument future, FuzDocument fuzDocument, PrintPrefs pp, PrintDestination destination) throws DocumentException {
        PrestopListPrintPrefs prefs = (PrestopListPrintPrefs) pp;
        // Without a named board nothing is added and the document is returned as passed in.
        NamedBoard board = BoardDayQueries.getNamedBoard(fuzDocument);
        if (board == null)
            return future;

        // This one countable column drives the per-scene values, the last header cell and the
        // total.
        CountableColumn countableColumn = fuzDocument.content.prefs.columnPrefs.prestopCtbl;
        int totalValue = 0;

        List<Scene> scenesToPrint = new ArrayList<>();
        // Strips pass the filters in order: only scenes accepted by prefs.shouldPrintStrip and not
        // cancelled; the range and unit-board filters apply only on a NormalBoard.
        for (int i=0;i<board.stripCount();i++) {
            Strip strip = board.getStrip(i);
            if (!(strip instanceof Scene)) {
                continue;
            }
            if (!prefs.shouldPrintStrip(board, strip)) {
                continue;
            }
            Scene scene = (Scene) strip;
            if (scene.isCancelled()) {
                continue;
            }

            if (board instanceof NormalBoard) {
                NormalBoard normalBoard = (NormalBoard) board;
                // The shooting range bounds are inclusive: with cached indices 3 and 7, strips 3
                // to 7 stay, while 2 and 8 are skipped.
                if (prefs.printingRange == PrintRange.SHOOTING_AREA && (i < normalBoard.cachedFirstShootingIndex || i > normalBoard.cachedLastShootingIndex)) {
                    continue;
                }
                // A null or empty set of unit numbers turns this filter off; otherwise the scene
                // must be in the strips of at least one unit board whose unit is in the set.
                if (prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty()) {
                    boolean isOnPrintedUnitBoard = false;
                    for (UnitBoard unitBoard : normalBoard.unitBoards) {
                        if (prefs.optUnitBoardNrs.contains(unitBoard.unit) && unitBoard.strips.contains(scene)) {
                            isOnPrintedUnitBoard = true;
                            break;
                        }
                    }
                    if (!isOnPrintedUnitBoard) {
                        continue;
                    }
                }
            }

            scenesToPrint.add(scene);
            // The total is summed here, before any sort, so sorting does not change it.
            totalValue += scene.getCountableValue(countableColumn);
        }
        if (prefs.orderChronologically) {
            Collections.sort(scenesToPrint, SceneActions::compareByTime);
        }

        ColumnPrefs colPrefs = fuzDocument.content.prefs.columnPrefs;

        // Widths are relative: first column 10, optional mood 10, set 30 (100 for Excel), synopsis
        // 35 (100 for Excel) and the countable column 15. Example: mood and set on page output
        // give 10, 10, 30, 15, summing to 65 before scaling.
        List<Float> cellWidths = new ArrayList<>();
        cellWidths.add(10F);
        if (prefs.printedColumns.contains(colPrefs.moodColumn)) {
            cellWidths.add(10F);
        }
        // Printing the set or the synopsis column turns off the multi-column layout chosen at the
        // end.
        boolean useMultiColumn = true;
        if (prefs.printedColumns.contains(colPrefs.setCol)) {
            if (destination.excelFile)
                cellWidths.add(100F);
            else
                cellWidths.add(30F);
            useMultiColumn = false;
        }
        if (prefs.printedColumns.contains(colPrefs.synopsisColumn)) {
            if (destination.excelFile)
                cellWidths.add(100F);
            else
                cellWidths.add(35F);
            useMultiColumn = false;
        }
        cellWidths.add(15F);
        float[] columnWidths = ArrayUtils.toPrimitive(cellWidths.toArray(new Float[cellWidths.size()]));
        // Excel keeps the raw widths; other outputs pass them to scaleWidths with a target of 100
        // and give the table the full width.
        if (! destination.excelFile)
            columnWidths = CollectionUtils.scaleWidths(columnWidths, 100F);

        MagicTable table = new MagicTable(columnWidths, prefs.getNormalFont());
        // Row 1 holds the header, which is why the Excel total's sum starts at row 2.
        table.setHeaderRows(1);
        if (!destination.excelFile) {
            table.setWidth(100);
        }
        table.setCellPadding(4);
        table.setAvoidPageBreakInsideRows(true);

        MagicCell headerCell = new MagicCell(new MagicParagraph(AppContext.getProjectTitle(fuzDocument).getName(), prefs.getBoldFont()));
        headerCell.hAlign = TextAlignment.LEFT;
        headerCell.vAlign = TextAlignment.MIDDLE;
        table.add(headerCell);
        // Each header cell is added under the same condition as its width, so the header row has
        // cellWidths.size() cells.
        if (prefs.printedColumns.contains(colPrefs.moodColumn)) {
            headerCell = new MagicCell(new MagicParagraph(AppContext.getProjectLabel(fuzDocument).getName(), prefs.getBoldFont()));
            headerCell.hAlign = TextAlignment.LEFT;
            headerCell.vAlign = TextAlignment.MIDDLE;
            table.add(headerCell);
        }
        if (prefs.printedColumns.contains(colPrefs.setCol)) {
            headerCell = new MagicCell(new MagicParagraph(Localizer.translate("Motiv"), prefs.getBoldFont()));
            headerCell.hAlign = TextAlignment.LEFT;
            headerCell.vAlign = TextAlignment.MIDDLE;
            table.add(headerCell);
        }
        if (prefs.printedColumns.contains(colPrefs.synopsisColumn)) {
            headerCell = new MagicCell(new MagicParagraph(AppContext.getProjectHeader(fuzDocument).getName(),prefs.getBoldFont()));
            headerCell.hAlign = TextAlignment.LEFT;
            headerCell.vAlign = TextAlignment.MIDDLE;
            table.add(headerCell);
        }
        MagicParagraph par = new MagicParagraph(countableColumn.getName(), prefs.getBoldFont());
        par.setAlignment(MagicParagraph.Alignment.RIGHT);
        headerCell = new MagicCell(par);
        headerCell.hAlign = TextAlignment.RIGHT;
        headerCell.vAlign = TextAlignment.MIDDLE;
        table.add(headerCell);

        for (int i=0;i<scenesToPrint.size();i++) {
            Scene scene = scenesToPrint.get(i);

            MagicCell cell = new MagicCell(new MagicParagraph(scene.getEpisodeAndScene(fuzDocument, false), prefs.getNormalFont()));
            // Rows with an even index (the first, third, ...) get the zebra background on every
            // one of their cells.
            if (i%2 == 0)
                cell.background = ZEBRA_BACKGROUND;
            table.add(cell);

            // Mood text stays empty when the mood column is not visible to the current user, but
            // the cell is still added so the row keeps its column count.
            String moodText = "";
            if (prefs.printedColumns.contains(colPrefs.moodColumn)) {
                if (fuzDocument.content.prefs.columnPrefs.moodColumn.itemVisibleForCurrentUser(fuzDocument)) {
                    moodText = scene.getMoodValue(fuzDocument);
                }
                cell = new MagicCell(new MagicParagraph(moodText, prefs.getNormalFont()));
                if (i%2 == 0)
                    cell.background = ZEBRA_BACKGROUND;
                table.add(cell);
            }

            if (prefs.printedColumns.contains(colPrefs.setCol)) {
                String setText = "\u00a0";    // NON-BREAKING SPACE
                List<FilmObject> foList = FilmObjectCategoryCounter.getFilmObjects(scene, colPrefs.setCol.cat);
                // The set name shows only when the scene has exactly one film object in the set
                // category and that category is visible; zero or several objects leave the
                // non-breaking space.
                if (foList.size() == 1 && AppContext.getColumnCategory(fuzDocument, colPrefs.setCol.cat).itemVisibleForCurrentUser(fuzDocument)) {
                    setText = foList.get(0).name;
                }
                cell = new MagicCell(new MagicParagraph(setText, prefs.getNormalFont()));
                if (i%2 == 0)
                    cell.background = ZEBRA_BACKGROUND;
                table.add(cell);
            }
            if (prefs.printedColumns.contains(colPrefs.synopsisColumn)) {
                // A scene with no synopsis text gets an empty string instead of null.
                String synopsisText = Strings.nullToEmpty(scene.textCols.get(fuzDocument.content.prefs.columnPrefs.synopsisColumn));
                cell = new MagicCell(new MagicParagraph(synopsisText, prefs.getNormalFont()));
                if (i%2 == 0)
                    cell.background = ZEBRA_BACKGROUND;
                table.add(cell);
            }
            int countableValue = scene.getCountableValue(countableColumn);
            String countableText = CountableFormat.format(countableValue, countableColumn.prefs.columnType);
            // Page output shows the formatted text; for Excel the number comes from excelContent
            // below, shown with the mm:ss format.
            if (!destination.excelFile) {
                par = new MagicParagraph(countableText, prefs.getNormalFont());
                par.setAlignment(MagicParagraph.Alignment.RIGHT);
            }
            cell = new MagicCell(par);
            // Example: a value of 90 gives 90 * 1.1574074074074073e-05, about 0.00104 of a day,
            // which mm:ss shows as 01:30.
            cell.formatForExcelDateOrNumber = "mm:ss";
            // seconds as a fraction of a day
            cell.excelContent = countableValue * 1.1574074074074073e-05;
            cell.hAlign = TextAlignment.RIGHT;
            if (i%2 == 0)
                cell.background = ZEBRA_BACKGROUND;
            table.add(cell);
        }

        par = new MagicParagraph(Localizer.translate("Gesamt") + ":", prefs.getBoldFont());
        par.setAlignment(MagicParagraph.Alignment.RIGHT);
        MagicCell cell = new MagicCell(par);
        cell.hAlign = TextAlignment.RIGHT;
        // With four columns the label cell spans two of them.
        cell.colSpan = cellWidths.size()-2;
        table.add(cell);
        for(int i=0;i<cellWidths.size()-2;i++) {
            table.add(new MagicCell());
        }
        par = new MagicParagraph(CountableFormat.format(totalValue, countableColumn.prefs.columnType), prefs.getUnderlinedFont());
        par.setAlignment(MagicParagraph.Alignment.RIGHT);
        MagicCell totalCell;
        // Page output prints the formatted total; Excel gets a SUM formula over the countable
        // column from row 2 to the last scene row. Example: four columns and five scenes give
        // column letter 'A'+3 = D and Sum(D2:D6).
        if (!destination.excelFile) {
            totalCell = new MagicCell(par);
        } else {
            totalCell = new MagicCell();
            totalCell.setExcelFormatString("mm:ss");
            String formula = "Sum(" + (char) ('A'+cellWidths.size()-1) + "2:" + (char) ('A'+cellWidths.size()-1) + (scenesToPrint.size()+1) + ")";
            totalCell.setExcelFormula(formula);
        }
        totalCell.hAlign = TextAlignment.RIGHT;
        table.add(totalCell);


        // The frame runs from the left inset to the page width minus the right inset; in landscape
        // the paper rectangle's height serves as the width.
        if (useMultiColumn && !destination.excelFile) {
            float lowerLeftX = prefs.insets.left;
            float rectangleWidth = prefs.portraitMode ? prefs.paperSize.getLowagieRectangle().getWidth() : prefs.paperSize.getLowagieRectangle().getHeight();
            float upperRightX = rectangleWidth - prefs.insets.right;
            float gutterWidth = 10;
            float usablePageHeight = 240;
            boolean balanceColumns = false;
            MagicMultiColumn multiColumn = new MagicMultiColumn(lowerLeftX, upperRightX, gutterWidth, usablePageHeight, balanceColumns);
            multiColumn.addElement(table);
            future.add(multiColumn);
        } else {
            future.add(table);
        }
        return future;
    }
}
