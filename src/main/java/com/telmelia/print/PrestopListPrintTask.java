/*
 * Lists the scenes of the current board with their prestop values and a total row, for PDF or
 * Excel output. decorate first collects the qualifying scenes: the strip must be printable, must
 * not be cancelled, and on a NormalBoard must also lie within the shooting range and the selected
 * unit boards; prestop is summed during this pass. It then optionally sorts the scenes, derives
 * column widths from which optional columns (mood, set, synopsis) are printed, and writes a header
 * row, one shaded-or-plain row per scene and a sum row. argDest.excelFile switches the widths, the
 * prestop cells and the sum between formatted text and spreadsheet values. Two page columns are
 * used only when neither set nor synopsis is printed and the output is not Excel.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.CountableFormat;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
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
import com.telmelia.print.magic.ColumnLayout;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.google.common.base.Strings;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * A print task listing the scenes with their prestop values and the total.
 */

public class PrestopListPrintTask extends BasePrinter
{

    @Override
    public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, PrintPrefs argPrefs, PrintDestination argDest) throws DocumentException
    {
        // The cast requires PrestopListPrintPrefs; other prefs types throw ClassCastException.
        PrestopListPrintPrefs prefs = (PrestopListPrintPrefs) argPrefs;
        final ExportableBoard currentBoard = BoardCtrl.getBoard(fuzDoc);
        // Without a current board the document is returned unchanged, with no table added.
        if (currentBoard == null)
            return doc;

        final CountableColumn prestopCountableCol = fuzDoc.content.prefs.columnPrefs.prestopCtbl;

        int prestopSum = 0;
        List<Scene> scenes = new ArrayList<>();

        // Strips are visited by index because the index is needed for the shooting-range
        // comparison below.
        for (int stripIndex = 0; stripIndex < currentBoard.stripCount(); stripIndex++)
        {
            Strip strip = currentBoard.getStrip(stripIndex);

            if (!(strip instanceof Scene))
            {
                continue;
            }

            if (!prefs.isStripPrintable(currentBoard, strip))
                continue;

            final Scene scene = (Scene) strip;

            // Cancelled scenes are excluded from both the rows and the sum.
            if (scene.isCancelled())
                continue;

            // The shooting-range and unit filters apply only to a NormalBoard; other board types
            // skip them.
            if (currentBoard instanceof NormalBoard)
            {
                final NormalBoard nb = (NormalBoard) currentBoard;

                if (prefs.printingRange == PrintRange.SHOOTING_AREA)
                {
                    // The bounds are inclusive: with cached indices 3 and 10, strips 3 through 10
                    // pass, while 2 and 11 are dropped.
                    if (stripIndex < nb.cachedFirstShootingIndex || stripIndex > nb.cachedLastShootingIndex)
                        continue;
                }


                // A null or empty unit list means no unit filter is applied.
                if (prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty())
                {
                    boolean stripFoundInUnitsToPrint = false;


                    // The scene is kept if at least one unit board with a listed unit contains it;
                    // the search stops at the first such board.
                    for (UnitBoard ub : nb.unitBoards)
                    {
                        if (prefs.optUnitBoardNrs.contains(ub.unit))
                        {
                            if (ub.strips.contains(scene))
                            {
                                stripFoundInUnitsToPrint = true;
                                break;
                            }
                        }
                    }


                    if (!stripFoundInUnitsToPrint)
                        continue;

                }


            } // end if ==NormalBoard

            scenes.add(scene);

            // The sum is built in this same pass, so it covers exactly the listed scenes and is
            // unaffected by the later sort.
            final int prestop = scene.getCountable(prestopCountableCol);
            prestopSum += prestop;

        }


        // Sorting happens after the sum and only reorders the rows.
        if (prefs.orderChronologically)
            Collections.sort(scenes, SceneListUtils::compareScenes);


        final ColumnPrefs cp = fuzDoc.content.prefs.columnPrefs;
        List<Float> cols = new ArrayList<>();

        // The first width is for the ID column, which is always printed.
        cols.add(10f);

        // Every width added here must match a header cell and a row cell added later, in the same
        // order: ID, mood, set, synopsis, prestop.
        if (prefs.printedColumns.contains(cp.moodColumn))
            cols.add(10f);

        boolean useTwoColumns = true; // print the table using two columns on the page? This is set to false for every widely used column.

        if (prefs.printedColumns.contains(cp.setCol))
        {
            // Excel output gets wide text columns of 100, while PDF gets 30 for set and 35 for
            // synopsis before scaling.
            if (argDest.excelFile)
            {
                cols.add(100f);
            }
            else
            {
                cols.add(30f);
            }
            useTwoColumns = false;

        }
        if (prefs.printedColumns.contains(cp.synopsisColumn))
        {

            if (argDest.excelFile)
            {
                cols.add(100f);
            }
            else // not excel (=pdf, etc)
            {
                cols.add(35f);
            }
            useTwoColumns = false;
        }


        // The last width, 15, is always the prestop column, which the Excel sum formula relies on.
        cols.add(15f);


        // Converts the boxed Float list to the primitive array that MagicTable and scaleToSum
        // take.
        float[] colsArray = ArrayUtils.toPrimitive(cols.toArray(new Float[cols.size()]));

        /*
            If we're not printing to excel, the column widths get scaled to a total of 100.
         */
        if (!argDest.excelFile)
            colsArray = CollectionUtils2.scaleToSum(colsArray, 100f);


        // For example, ID, set and prestop on PDF have widths 10, 30 and 15, summing to 55; scaled
        // to 100 they become about 18.2, 54.5 and 27.3.
        MagicTable table = new MagicTable(colsArray, prefs.getNormalFont());

        // Marks the first row, built below, as the table's header row.
        table.setHeaderRows(1);

        if (!argDest.excelFile)
            table.setTableWidth(100);

        table.setCellPadding(4);
        table.setAvoidPageBreakInsideRows(true);

        TableCell cell;

        // ---- HEADER ------- //

        // ID
        cell = new TableCell(new MagicParagraph(ColumnActions.getIdColumn(fuzDoc).getTitle(), prefs.getBoldFont()));
        cell.horizontalAlignment = TextAlignment.LEFT;
        cell.verticalAlignment = TextAlignment.MIDDLE;
        table.addCell(cell);

        // Mood
        if (prefs.printedColumns.contains(cp.moodColumn))
        {
            cell = new TableCell(new MagicParagraph(ColumnActions.getMoodColumn(fuzDoc).getTitle(), prefs.getBoldFont()));
            cell.horizontalAlignment = TextAlignment.LEFT;
            cell.verticalAlignment = TextAlignment.MIDDLE;
            table.addCell(cell);
        }

        // set
        if (prefs.printedColumns.contains(cp.setCol))
        {
            cell = new TableCell(new MagicParagraph(Translator.translate("Motiv"), prefs.getBoldFont()));
            cell.horizontalAlignment = TextAlignment.LEFT;
            cell.verticalAlignment = TextAlignment.MIDDLE;
            table.addCell(cell);
        }

        // synopsis
        if (prefs.printedColumns.contains(cp.synopsisColumn))
        {
            cell = new TableCell(new MagicParagraph(ColumnActions.getSynopsisColumn(fuzDoc).getTitle(), prefs.getBoldFont()));
            cell.horizontalAlignment = TextAlignment.LEFT;
            cell.verticalAlignment = TextAlignment.MIDDLE;
            table.addCell(cell);
        }


        // Prestop
        MagicParagraph paragraph = new MagicParagraph(prestopCountableCol.getTitle(), prefs.getBoldFont());
        paragraph.setAlignment(MagicParagraph.Alignment.RIGHT);
        cell = new TableCell(paragraph);
        cell.horizontalAlignment = TextAlignment.RIGHT;
        cell.verticalAlignment = TextAlignment.MIDDLE;
        table.addCell(cell);

        // ---- SCENES ------- //

        for (int i = 0; i < scenes.size(); i++)
        {
            Scene scene = scenes.get(i);

            // ID
            cell = new TableCell(new MagicParagraph(scene.getTitleFor(fuzDoc, false), prefs.getNormalFont()));
            // Even row indices get greyColor, so the first scene row is shaded and the colour
            // alternates after it.
            if (i % 2 == 0)
                cell.backgroundColor = greyColor;
            table.addCell(cell);

            // Mood
            String content = "";
            // content is reset to empty for each scene, so an unreadable mood column yields an
            // empty cell rather than a previous value.
            if (prefs.printedColumns.contains(cp.moodColumn))
            {
                if (fuzDoc.content.prefs.columnPrefs.moodColumn.canReadDoc(fuzDoc))
                    content = scene.getMoodName(fuzDoc);

                cell = new TableCell(new MagicParagraph(content, prefs.getNormalFont()));

                if (i % 2 == 0)
                    cell.backgroundColor = greyColor;
                table.addCell(cell);
            }

            // Sets
            if (prefs.printedColumns.contains(cp.setCol))
            {
                List<FilmObject> filmObjectsFound = FilmObjectActions.filmObjectsInStripOrder(scene, cp.setCol.cat);

                // A set name is shown only when the scene has exactly one set film object and the
                // set column is readable; zero or several sets give a non-breaking space.
                if (filmObjectsFound.size() == 1 && ColumnActions.findCategoryColumn(fuzDoc, cp.setCol.cat).canReadDoc(fuzDoc))
                {
                    content = filmObjectsFound.get(0).name;
                }
                else
                {
                    content = "\u00A0"; // non-breaking space
                }

                cell = new TableCell(new MagicParagraph(content, prefs.getNormalFont()));
                if (i % 2 == 0)
                    cell.backgroundColor = greyColor;
                table.addCell(cell);
            }

            // Synopsis
            if (prefs.printedColumns.contains(cp.synopsisColumn))
            {
                String syn = scene.textCols.get(fuzDoc.content.prefs.columnPrefs.synopsisColumn);
                // A scene without a synopsis entry prints an empty cell instead of null.
                syn = Strings.nullToEmpty(syn);

                cell = new TableCell(new MagicParagraph(syn, prefs.getNormalFont()));
                if (i % 2 == 0)
                    cell.backgroundColor = greyColor;
                table.addCell(cell);
            }

            // Prestop
            int prestop = scene.getCountable(prestopCountableCol);
            String prestopstr = CountableFormat.formatCountable(prestop, prestopCountableCol.prefs.columnType);
            // Only non-Excel output gets freshly formatted prestop text; for Excel the cell's
            // numeric content and mm:ss format carry the value.
            if (!argDest.excelFile)
            {
                paragraph = new MagicParagraph(prestopstr, prefs.getNormalFont());
                paragraph.setAlignment(MagicParagraph.Alignment.RIGHT);
            }

            cell = new TableCell(paragraph);
            cell.format = "mm:ss";
            // Spreadsheet time values count in days, so one second is 1/86400 and prestop is
            // treated as seconds; 90 becomes about 0.00104 and is shown as 01:30.
            double second = 1.0 / (24.0 * 60.0 * 60.0);
            cell.content = new Double(prestop * second);
            cell.horizontalAlignment = TextAlignment.RIGHT;


            if (i % 2 == 0)
                cell.backgroundColor = greyColor;
            table.addCell(cell);
        }

        // Sums

        // total
        paragraph = new MagicParagraph(Translator.translate("Gesamt") + ":", prefs.getBoldFont());
        paragraph.setAlignment(MagicParagraph.Alignment.RIGHT);
        cell = new TableCell(paragraph);
        cell.horizontalAlignment = TextAlignment.RIGHT;
        // The label spans all but the last two columns; with four columns it spans two.
        cell.colspan = cols.size() - 2;
        table.addCell(cell);


        // This adds cols.size() minus 2 empty cells before the sum cell.
        for (int i = 0; i < cols.size() - 2; i++)
        {
            cell = new TableCell();
            table.addCell(cell);
        }

        // sum
        paragraph = new MagicParagraph(CountableFormat.formatCountable(prestopSum, prestopCountableCol.prefs.columnType), prefs.getUnderlinedFont());
        paragraph.setAlignment(MagicParagraph.Alignment.RIGHT);


        if (!argDest.excelFile)
            cell = new TableCell(paragraph);
        else
        {
            // excel: sum formula over the prestop column
            cell = new TableCell();
            cell.setFormat("mm:ss");

            // The letter of the last column is computed from 'A'; rows start at 2 because row 1 is
            // the header. With three columns and five scenes the range is C2:C6.
            String ref = (char) ('A' + cols.size() - 1) + "2:" + (char) ('A' + cols.size() - 1) + (scenes.size() + 1);
            cell.setFormula("Sum(" + ref + ")");
        }

        cell.horizontalAlignment = TextAlignment.RIGHT;
        table.addCell(cell);


        // Add table to page, using two columns if necessary.
        if (useTwoColumns && !argDest.excelFile)
        {
            float width = prefs.portraitMode ? prefs.paperSize.getLowagieRectangle().getWidth() : prefs.paperSize.getLowagieRectangle().getHeight();
            ColumnLayout columnLayout = new ColumnLayout(prefs.insets.left, width - prefs.insets.right, 10f, 240f, false);
            columnLayout.addElement(table);
            doc.add2(columnLayout);
        }
        else
        {
            // Otherwise the table is added as a single full-width table.
            doc.addTable(table);
        }

        return doc;
    }
}
