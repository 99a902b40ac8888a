/*
 * Prints the board's scenes as a grid, with `prefs.colsPerPage` scene tables per row. `decorate`
 * gets the filtered scene list from `collectScenes` and passes it to `layoutScenes`.
 * `layoutScenes` splits the list into rows, sizes each row from the page height and `rowsPerPage`,
 * and fills each cell through `buildSceneTable`. `buildSceneTable` hands the layout of a single
 * scene to `prefs.layout`. Subclasses reuse the collection and layout steps and pass a film
 * object, so that each scene table gets a heading cell.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.print.BreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.IndividualBreakdownPrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.print.boardentries.BoardEntry;
import com.telmelia.print.magic.DocxWriter;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.selrenix.rest.settings.Translator;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Breakdown-Druck, Bsp. Bildauszüge
 */
public class BreakdownPrinter extends BasePrinter<BreakdownPrintPrefs> {
    @Override
    public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, BreakdownPrintPrefs prefs, PrintDestination argDest) throws DocumentException {

        List<Scene> scenes = collectScenes(fuzDoc, prefs);

        // With no scenes, nothing is added and the writer is returned unchanged.
        if (!scenes.isEmpty()) {
            // A null film object means no heading cell is inserted into the scene tables.
            layoutScenes(doc, prefs, scenes,fuzDoc, null);
        }

        return doc;
    }

    // teilt in Zeilen und Spalten ein
    protected void layoutScenes(MagicWriter doc, BreakdownPrintPrefs prefs, List<Scene> scenes, FuzDocument fuzDoc, FilmObject optFilmObject) throws DocumentException {
        //ScenenListNach Zeilen und Spalten aufgeteilt
        int counter=0;
        // Rows are rounded up so that every scene gets a slot. For example, 7 scenes with 3
        // columns give ceil(2.33) = 3 rows, and the last two slots stay null.
        int rowCount = (int)Math.ceil(scenes.size()/(double)prefs.colsPerPage);
        Scene[][] cells = new Scene[rowCount][prefs.colsPerPage]; //enthält Sceneobjekte
        for(int r=0;r<rowCount;r++) {
            for (int c=0;c<prefs.colsPerPage;c++) {
                // The counter keeps running past the scene count, so the trailing slots of the
                // last row remain null.
                if (counter < scenes.size()) {
                    cells[r][c] = scenes.get(counter);
                }
                counter++;
            }
                    }

        //minimal rowdistance
        int rowDistance = 5;
        int rowHeight=0;
        if(doc instanceof MagicDocument) {
            MagicDocument document = (MagicDocument)doc;
            // The row height is the usable page height (page minus top and bottom margins) divided
            // by `rowsPerPage`, floored. For example, 770 usable points at 3 rows per page give
            // 256.
            double heightToUse = document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin();
            rowHeight= (int)Math.floor( heightToUse/prefs.rowsPerPage);
        }
        else if(doc instanceof DocxWriter) {
            DocxWriter document = (DocxWriter)doc;
            double heightToUse =  document.pageHeight - document.getMarginsCopy().top - document.getMarginsCopy().bottom;
            rowHeight= (int)Math.floor( heightToUse/prefs.rowsPerPage);
        }
        else {
            // Writers that are neither PDF nor DOCX get the full A4 page height as the cell
            // height.
            rowHeight=(int)PageSize.A4.getHeight();
        }
        //Auf 100% einstellen. Wenn es nicht teilbar ist, wird
        //ein Puffer verteilt um 100 % zu packen
        float[] widths = new float[prefs.colsPerPage];
        float sum = 0f;
        for(int spalte=0;spalte<prefs.colsPerPage;spalte++) {
            // Each column gets the floored share of 100 percent. The last column takes the
            // remainder so the widths add up to 100. For example, 3 columns give 33, 33, 34; 4
            // columns give 25 each with nothing left over.
            widths[spalte] =(float)(Math.floor(100f/(float)prefs.colsPerPage));
            sum+=widths[spalte];
            if( spalte == prefs.colsPerPage-1 && sum < 100f) {
                widths[spalte]+= ((float)100 - sum ); //Rest geht an die letzte Spalte
            }
        }
        for(int r=0;r<cells.length;r++) {

            // Each grid row becomes its own full-width table. Page breaks inside it are avoided so
            // that a row of scenes stays together.
            MagicTable rowTable = new MagicTable(widths,prefs.getNormalFont());
            rowTable.setTableWidth(100);
            rowTable.setAvoidPageBreakInsideRows(false);
            rowTable.setAvoidPageBreakInsideTable(true);

            for(int c=0;c<prefs.colsPerPage;c++) {
                MagicTable table = buildSceneTable(prefs, fuzDoc,cells[r][c], optFilmObject);
                TableCell cell;
                // A null table comes from a null padding slot, because `buildSceneTable` returns
                // null for a null scene. That slot becomes an empty cell with no fixed height.
                if(table!=null) {
                    table.setAvoidPageBreakInsideRows(false);
                    table.setAvoidPageBreakInsideTable(true);
                    table.setExtendLastRowIfPossible(true);
                    cell = new TableCell(table);
                    cell.height = rowHeight;
                }
                else {
                    cell = new TableCell();
                }
                // Cells have no border; only the nested scene tables draw their own layout.
                cell.setBorder(new Insets(0,0,0,0));
                rowTable.addCell(cell);
            }

            doc.addTable(rowTable);
        }
    }
    protected List<Scene> collectScenes(FuzDocument fuzDoc, BreakdownPrintPrefs prefs) {
        ArrayList<Scene> scenes = new ArrayList<>();

        // A missing board yields an empty list, which `decorate` then skips.
        ExportableBoard board = BoardCtrl.getBoard(fuzDoc);
        if(board!=null) {
            for (int stripIndex = 0; stripIndex < board.stripCount(); stripIndex++) {
                Strip strip = board.getStrip(stripIndex);

                // Only Scene strips that the prefs mark as printable are considered.
                if (strip instanceof Scene && prefs.isStripPrintable(board,strip)) {

                    if(board instanceof NormalBoard) {
                        NormalBoard nb = (NormalBoard) board;
                        // The unit filter applies only to a NormalBoard with a non-empty unit
                        // list. A scene that has no unit board at its strip index is kept.
                        if(prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty()) {
                            UnitBoard ub = BoardCtrl.getUnitBoardAt(nb, stripIndex);
                            if(ub==null || prefs.optUnitBoardNrs.contains(ub.unit)) {
                                // everything ok
                            }
                            else {
                                continue; // skip this one: scene not in specified unit
                            }
                        }
                    }

                    if(!prefs.isExcludedByCondition(strip)) {
                        scenes.add((Scene) strip);

                        if (prefs.orderChronologically) {
                            // Sorting runs after every addition, so the returned list is in the
                            // order given by `SceneListUtils.compareScenes`. Without this option,
                            // board strip order is kept.
                            Collections.sort(scenes, SceneListUtils::compareScenes);
                        }
                    }
                }
            }
        }

        return scenes;
    }
    public MagicTable buildSceneTable(BreakdownPrintPrefs prefs, FuzDocument fuzDoc, Scene scene, FilmObject optFilmObject) throws DocumentException {
        if(scene!=null) {
            Color bgColor = null;
            Color fgColor = null;

            Board board = BoardCtrl.getBoard(fuzDoc);
            BoardEntry ipi;
            // Only a CalendarBoard passes the scene's strip index and the board into the entry.
            // Other boards get -1 and null.
            if(board instanceof CalendarBoard) {
                CalendarBoard timedBoard = (CalendarBoard)board;
                ipi = new BoardEntry(scene, timedBoard.indexOfStrip(scene), timedBoard, null);
            }
            else {
                ipi = new BoardEntry(scene, -1,null, null);
            }
            // The background and foreground colors are passed as null, and the table is built by
            // the layout stored in the prefs, using the inherited `pdfWriter`.
            MagicTable table = prefs.layout.buildTable(pdfWriter, fuzDoc, prefs, ipi, bgColor, fgColor, false);

            // For individual breakdowns, a 20-high borderless heading cell naming the film object
            // is put first, spanning all columns but one. Then `colspan` blank cells are inserted
            // right behind it.
            if (prefs instanceof IndividualBreakdownPrintPrefs && optFilmObject!=null) {
                MagicPhrase phr = new MagicPhrase(Translator.translate("BildauszuegeFuer") + " " + FilmObjectActions.getDisplayName(optFilmObject), prefs.getNormalFont());
                TableCell newcell = new TableCell(new MagicParagraph(phr));
                newcell.height = 20;
                newcell.border = new Insets(0, 0, 0, 0);
                newcell.colspan=table.columnWidths.length-1;
                table.cells.add(0, newcell);
                for (int i = 0; i < newcell.colspan; i++) {
                    table.cells.add(1, new TableCell());
                }
            }

            return table;
        }

        // A null scene, i.e. a padding slot of the grid, gives no table.
        return null;
    }
}
