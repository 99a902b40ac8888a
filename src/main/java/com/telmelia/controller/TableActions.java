/*
 * Static helpers behind the main table's editing commands: the can* methods decide from window
 * focus, board kind, rights and row selection whether a command is enabled, and the other methods
 * carry it out. Edits never change live objects directly; they change copies made with
 * Cloner.deepCopy or an ObjectCopier, bundle them in a BlockAction with a description and
 * selection wish, and pass that to ManagedDoc.execute. Insert methods first turn a position in the
 * shown view into one on the NormalBoard, and then into one on the UnitBoard that owns the
 * neighbouring strip. Copier-based edits call BoardCtrl.commitChanges before execute and stop on a
 * RestException.
 */
package com.telmelia.controller;

import com.telmelia.clipboard.StripTransferable;
import com.telmelia.controller.SceneListUtils.SceneNumber;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ScenesList;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.BoardStripList;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.MainColumnPrefs;
import com.telmelia.fuzdata.strips.CachedDayInfo;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.gui.fuzwindow.ColumnStripPair;
import com.telmelia.gui.maintable.BoardSelection;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.licensing.LicenseState;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.RestException;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.gui.SelectionWish;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.collections.FilteredArrayList;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import junit.framework.Assert;

/**
 * Holds only static methods and one small nested holder, so every call works only from the table,
 * document and board passed in.
 */
public class TableActions {

    /**
     * Enables in-place editing only for a single selected FilmObjectStrip in a focused window with
     * a board loaded; the final decision for the focused column is delegated to
     * canSetColumnOnStrip.
     */
    public static boolean canEditFocusedCell(MainTable mainTable) {
        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        List<Strip> selectedStrips = mainTable.getSelectedStrips();

        // Zero or several selected strips give false, because the edit targets exactly one cell.
        if (selectedStrips.size() != 1) {
            return false;
        }

        if (!(selectedStrips.get(0) instanceof FilmObjectStrip)) {
            return false;
        }

        // Without a focused cell there is no column to test; the focus column index is resolved
        // through getColumn before delegating.
        SelectionFocus focus = mainTable.getFocus();
        if (focus != null) {
            Column col = mainTable.getColumn(focus.columnIndex);
            return canSetColumnOnStrip(mainTable, col, (FilmObjectStrip) selectedStrips.get(0));
        } else {
            return false;
        }
    }

    /**
     * Decides whether a value in column may be written into toStrip. Column write rights are
     * checked first for every strip type; after that, scenes and comments follow separate rules,
     * and any other strip type is refused.
     */
    public static boolean canSetColumnOnStrip(MainTable table, Column column, FilmObjectStrip toStrip) {
        if (! column.canWriteDoc(table.getManagedDoc())) {
            return false;
        }

        // A comment lives on a board, so when an editable board exists its own write rights must
        // also allow the change.
        if (toStrip instanceof Comment) {
            if (table.getModel().getEditableBoard() != null && !table.getModel().getEditableBoard().canWriteDoc(table.getManagedDoc())) {
                return false;
            }
        }

        if (toStrip instanceof Scene) {

            // Scenes accept every writable column except a text column flagged isSceneNr; for
            // example a notes text column passes, while the scene-number column is refused here.
            return !(column instanceof MainTableTextColumn) || !((MainTableTextColumn) column).isSceneNr;

        } else if (toStrip instanceof Comment) {
            // Comments also require an editable board, and are refused when isBoardAllowed reports
            // true, the same result that makes the board-level can* checks below refuse.
            ExportableBoard nb = table.getModel().getEditableBoard();
            if (nb == null || FuzWindowController.isBoardAllowed(table.getManagedDoc(), nb)) {
                return false;
            }

            if (column instanceof CategoryColumn) {
                return true;
            }

            if (column instanceof MainTableTextColumn) {
                return true;
            }

            // Countable columns apply to comments only when their prefs switch useInComments on;
            // otherwise the method falls through to false.
            if (column instanceof CountableColumn) {
                CountableColumn countcol = (CountableColumn) column;
                if (countcol.prefs.useInComments) {
                    return true;
                }
            }

            return false;
        }

        // Strip types other than Scene and Comment never accept a cell value.
        return false;
    }




    /**
     * Pastes the cell value held by the window's copy buffer (a column plus its source strip) into
     * destStrip. The branch is chosen by the copied column's type, and each branch calls the
     * helper that builds and executes the matching action, so undo and rights handling stay in
     * those helpers.
     */
    public static void pasteCellValue(MainTable table, FilmObjectStrip destStrip) {
        ManagedDoc<FuzDocument> mdoc = table.getManagedDoc();
        ColumnStripPair cvoc = table.getFuzWindow().getCurrentCopyValue();

        // Nothing has been copied yet, so there is nothing to paste.
        if (cvoc == null) {
            return;
        }

        // The rights check is on the copied column, because that column is the one written on the
        // destination.
        if (! cvoc.getColumn().canWriteDoc(table.getManagedDoc())) {
            return;
        }

        // Enum values only move between scenes; any other source or destination combination is
        // silently ignored.
        if (cvoc.getColumn() instanceof EnumColumn) {
            if (destStrip instanceof Scene) {
                Scene destScene = (Scene) destStrip;
                if (cvoc.getStrip() instanceof Scene) {
                    Scene srcScene = (Scene) cvoc.getStrip();

                    if (cvoc.getColumn() instanceof EnumColumn) {
                        SceneListUtils.setEnumColumnValue(mdoc, Arrays.asList(destScene), (EnumColumn) cvoc.getColumn(),
                                srcScene.enumColumns.get((EnumColumn) cvoc.getColumn()));
                    }
                }
            }

        } else if (cvoc.getColumn() instanceof CategoryColumn) {

            // For a category column the film objects of that category on the destination are
            // replaced as a whole by those on the source, instead of being merged.
            CategoryColumn catCol = (CategoryColumn) cvoc.getColumn();

            // Sammle alle Projektobjekte aus dem Clipboard-Projektobjekt, die in der Kategorie sind
            Collection<FilmObject> fosToSet = new ArrayList<FilmObject>();
            // Keeps only the source's film objects that belong to the category. Example: the
            // category holds A, B and C, the source holds A (count 2), B (count 0) and D, so A and
            // B remain.
            fosToSet.addAll(cvoc.getStrip().filmobjects);
            fosToSet.retainAll(catCol.cat.getAllFilmObjects());

            Map<FilmObject, Integer> countsToSet = new HashMap<FilmObject, Integer>();

            for (FilmObject fo : fosToSet) {
                // Sammle von diesen Projektobjekten die Counts zusammen (nur wenn Count>0)
                int count = cvoc.getStrip().filmObjectCount.getOrDefault(fo, 0);
                if (count > 0) {
                    countsToSet.put(fo, count);
                }
            }
            
            // Dupliziere Ziel:
            FilmObjectStrip fos_dup = Cloner.deepCopy(destStrip);
            // Entferne alle Kategorien-Objekte aus Ziel
            CollectionUtils2.removeAll(fos_dup.filmobjects, catCol.cat.getAllFilmObjects());
            // The destination copy loses all category objects and their counts. Continuing the
            // example, a destination holding C (count 1) and E becomes E only, then gains A and B,
            // with a count stored only for A (2), since zero counts were skipped.
            CollectionUtils2.removeKeys(fos_dup.filmObjectCount, catCol.cat.getAllFilmObjects());
            // Füge aus der Clipboard gesammelte Objekte hinzu
            fos_dup.filmobjects.addAll(fosToSet);
            fos_dup.filmObjectCount.putAll(countsToSet);

            // The description names the category column and the source strips so the undo history
            // can show what was pasted.
            ActionDescr ad = new ActionDescr("_FilmobjekteVonKategorieXInXVeraendern",
                    catCol.getName(),
                    describeStripSelection(mdoc, Lists.newArrayList(cvoc.getStrip())));
            // Limits who sees this action in the shared history to those allowed to see the
            // category column.
            RightsCtrl.restrictActionVisibility(ad, mdoc, catCol);

            // The BlockAction is built from the modified destination copy; the source strip is
            // attached as extra data for the action.
            BlockAction ba = BlockAction.create(fos_dup, ad);
            ba.addData(cvoc.getStrip());

            // Executing through the managed document makes the change undoable and shared; nothing
            // is changed before this call.
            mdoc.execute(ba);

        } else if (cvoc.getColumn() instanceof MainTableTextColumn) {
            // Text values copy scene to scene through ColumnTextEditor, or comment to comment by
            // renaming the comment to the source title; mixed pairs do nothing.
            if (destStrip instanceof Scene) {
                Scene destScene = (Scene) destStrip;
                if (cvoc.getStrip() instanceof Scene) {
                    Scene srcScene = (Scene) cvoc.getStrip();

                    MainTableTextColumn notescol = (MainTableTextColumn) cvoc.getColumn();
                    ColumnTextEditor.setColumnText(mdoc, Arrays.asList(destScene), notescol,
                            srcScene.textCols.get(notescol), destScene, table);
                }
            } else if (destStrip instanceof Comment) {
                Comment destComment = (Comment) destStrip;
                if (cvoc.getStrip() instanceof Comment) {
                    Comment srcComment = (Comment) cvoc.getStrip();

                    CommentActions.renameComments(mdoc, Lists.newArrayList(destComment), srcComment.title,
                            destComment);
                }
            }
        } else if (cvoc.getColumn() instanceof CountableColumn) {
            // Countable columns without useInComments never paste into a comment, matching the
            // rule in canSetColumnOnStrip.
            CountableColumn countcol = (CountableColumn) cvoc.getColumn();
            if (!countcol.prefs.useInComments) {
                if (destStrip instanceof Comment) {
                    return;
                }
            }

            // A source strip with no entry for this countable pastes 0 rather than being skipped.
            int value = 0;
            if (cvoc.getStrip().countables.containsKey(countcol)) {
                value = cvoc.getStrip().countables.get(countcol);
            }

            // The same value is applied to a one-element list, so the multi-strip setter is reused
            // for a single cell.
            StripCounter.setCountableValue(mdoc, Arrays.asList(destStrip), countcol, value, table);
        }

    }






    /**
     * Estimates a row height in pixels: it starts from the cached height for the strip and raises
     * it to the tallest category column, where each film object needs one text line. Only
     * FilmObjectStrips on a UnitBoard or ExportableBoard can grow; otherwise the cached height is
     * returned unchanged.
     */
    public static int getMaxStripHeight(ManagedDoc<FuzDocument> mdoc, MainTable mainTable, Board board, Strip strip) {
        int currMaxHeight = mainTable.getFuzWindow().stripSizeCache.getStripSizes().heightFor(strip);

        ExportableBoard namedBoard = null;

        // A UnitBoard is measured with the column prefs of its owning NormalBoard; if the board is
        // also an ExportableBoard, the second assignment below wins.
        if (board instanceof UnitBoard) {
            namedBoard = ((UnitBoard) board).normalBoard;
        }

        if (board instanceof ExportableBoard) {
            namedBoard = (ExportableBoard) board;
        }

        if (namedBoard != null) {
            if (strip instanceof FilmObjectStrip) {
                FilmObjectStrip fos = (FilmObjectStrip) strip;

                // Dies entspricht nur ungefähr den Textzeilen in der Tabelle,
                // weil die Zeile
                // auch noch mit Inhalt
                // innerhalb des Renderer gestaltet werden.
                MainColumnPrefs bcp = mainTable.isShowingBoneyard()
                        ? MainTablePrefs.getBoneyardColumnPrefs(mdoc)
                        : MainTablePrefs.getMainColumnPrefs(mdoc);
                // One line of the table font is the unit for all height arithmetic below.
                int textHeight = GridBagHelper.getFontMetrics(mainTable.getFont()).getHeight();

                // Boneyard and main view keep separate column prefs, so the displayed set of
                // columns decides which category columns count.
                for (Column column : bcp.cachedColumns) {
                    if (column instanceof CategoryColumn) {
                        int maxHeightForCat = 0;
                        CategoryColumn catcol = (CategoryColumn) column;

                        // A column that shows counts gets one extra line on top of its objects.
                        if (catcol.count) {
                            maxHeightForCat += textHeight;
                        }

                        List<FilmObject> filmObjects = FilmObjectActions.filmObjectsInStripOrder(fos, catcol.cat);

                        // Half a line of padding is added, and the float sum is cut back to int by
                        // the compound assignment. Example: line height 14, counts shown, three
                        // objects give 14 + 3.5 × 14 = 63 pixels.
                        maxHeightForCat += (filmObjects.size() + 0.5f) * textHeight;

                        if (maxHeightForCat > currMaxHeight) {
                            currMaxHeight = maxHeightForCat;
                        }
                    }
                }

            }

        }

        // The result never drops below the cached height, since it only replaces it when a column
        // is taller.
        return currMaxHeight;
    }

    /**
     * Unlike most other checks this one does not require window focus or a selected row; it looks
     * at edit rights, the board view and, on a UnitBoard, the selection.
     */
    public static boolean canAddStrip(MainTable mainTable) {
        if (mainTable == null) {
            return false;
        }

        if (!RightsCtrl.canEditDocument(mainTable.getManagedDoc())) {
            return false;
        }

        List<Strip> selectedStrips = mainTable.getSelectedStrips();

        Board realBoard = mainTable.getModel().getBoard().getBoardView();
        // When isBoardAllowed reports true for the board view, adding is refused.
        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), realBoard)) {
            return false;
        }

        // On a unit board a selected DayBreak disables adding; with no DayBreak selected, and on
        // any other board kind, the method answers true.
        if (realBoard instanceof UnitBoard) {

            // Only when no daybreak is selected
            if (CollectionUtils2.containsAnyOf(selectedStrips, DayBreak.class)) {
                return false;
            }

        } else if (realBoard instanceof NormalBoard) {
            return true;
        }

        return true;
    }



    /**
     * Cutting needs a focused window, a board view that passes isBoardAllowed, a non-AutoBoard,
     * document edit rights, write rights in the editable board and at least one real selected row.
     */
    public static boolean canCutStrips(MainTable mainTable) {
        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), board)) {
            return false;
        }

        // Auto boards refuse cutting, while canPasteStrips lets them paste.
        if (board instanceof AutoBoard) {
            return false;
        }

        ManagedDoc<FuzDocument> mdoc = mainTable.getManagedDoc();
        if (!RightsCtrl.canEditDocument(mdoc)) {
            return false;
        }

        // Write rights are checked against the editable board for the object the table shows, not
        // against the board view itself.
        ExportableBoard namedBoard = mainTable.getModel().getEditableBoard();
        if (!RightsCtrl.isItemWritableIn(mainTable.getShownObject(), namedBoard)) {
            return false;
        }

        List<Strip> selectedStrips = mainTable.getSelectedStrips();

        // Day breaks on a unit board cannot be cut; the check mirrors the one in canAddStrip.
        if (board instanceof UnitBoard) {
            if (CollectionUtils2.containsAnyOf(selectedStrips, DayBreak.class)) {
                return false;
            }
        }

        // Entries of -1 are dropped before the emptiness test, so a selection made only of such
        // entries counts as empty.
        List<Integer> viewRows = mainTable.rowSelection.getSelectedRows();
        CollectionUtils2.removeValue(viewRows, -1);

        if (viewRows.isEmpty()) {
            return false;
        }

        return true;
    }


    /**
     * Copying only needs focus, document edit rights, a loaded board and a real selected row;
     * board kind and board-level rights are not checked here.
     */
    public static boolean canCopyStrips(MainTable mainTable) {
        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        ManagedDoc<FuzDocument> mdoc = mainTable.getManagedDoc();
        if (!RightsCtrl.canEditDocument(mdoc)) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        // Same -1 filtering as in canCutStrips before deciding whether anything is selected.
        List<Integer> viewRows = mainTable.rowSelection.getSelectedRows();
        CollectionUtils2.removeValue(viewRows, -1);

        if (viewRows.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Grants board editing for a focused window when the document is editable, isBoardAllowed
     * reports false for the board view, and the shown object may write into the editable board;
     * the selection is not looked at.
     */
    public static boolean canEditBoard(MainTable mainTable) {
        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        ManagedDoc<FuzDocument> mdoc = mainTable.getManagedDoc();
        if (!RightsCtrl.canEditDocument(mdoc)) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), board)) {
            return false;
        }

        ExportableBoard namedBoard = mainTable.getModel().getEditableBoard();
        if (!RightsCtrl.isItemWritableIn(mainTable.getShownObject(), namedBoard)) {
            return false;
        }

        return true;

    }

    /**
     * Pasting needs a focused window and a board view that passes isBoardAllowed; every other
     * condition is skipped for auto boards.
     */
    public static boolean canPasteStrips(MainTable mainTable) {
        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), board)) {
            return false;
        }

        // Auto boards return true here, before the document rights, board write rights and
        // selection checks that every other board must pass.
        if (board instanceof AutoBoard) {
            return true;
        }

        ManagedDoc<FuzDocument> mdoc = mainTable.getManagedDoc();
        if (!RightsCtrl.canEditDocument(mdoc)) {
            return false;
        }

        ExportableBoard namedBoard = mainTable.getModel().getEditableBoard();
        if (!RightsCtrl.isItemWritableIn(mainTable.getShownObject(), namedBoard)) {
            return false;
        }

        // On other boards a real selected row is required as the paste anchor.
        List<Integer> viewRows = mainTable.rowSelection.getSelectedRows();
        CollectionUtils2.removeValue(viewRows, -1);

        if (viewRows.isEmpty()) {
            return false;
        }

        return true;

    }



    /**
     * Duplicating is stricter than copying: it needs admin edit rights instead of plain edit
     * rights, and it is refused on auto boards and the boneyard.
     */
    public static boolean canDuplicateStrips(MainTable mainTable) {

        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), board)) {
            return false;
        }

        ManagedDoc<FuzDocument> mdoc = mainTable.getManagedDoc();
        // isAdminEditAllowed replaces the canEditDocument check used by the sibling methods.
        if (!RightsCtrl.isAdminEditAllowed(mdoc)) {
            return false;
        }

        if (board instanceof AutoBoard) {
            return false;
        }

        if (board instanceof Boneyard) {
            return false;
        }

        ExportableBoard namedBoard = mainTable.getModel().getEditableBoard();
        if (!RightsCtrl.isItemWritableIn(mainTable.getShownObject(), namedBoard)) {
            return false;
        }

        List<Integer> viewRows = mainTable.rowSelection.getSelectedRows();
        CollectionUtils2.removeValue(viewRows, -1);

        if (viewRows.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Assigning film objects needs the usual focus, board and rights checks, plus a selection made
     * only of FilmObjectStrips.
     */
    public static boolean canAssignFilmObjects(MainTable mainTable) {

        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), board)) {
            return false;
        }

        ManagedDoc<FuzDocument> mdoc = mainTable.getManagedDoc();
        if (!RightsCtrl.canEditDocument(mdoc)) {
            return false;
        }

        ExportableBoard namedBoard = mainTable.getModel().getEditableBoard();
        if (!RightsCtrl.isItemWritableIn(mainTable.getShownObject(), namedBoard)) {
            return false;
        }

        List<Strip> selectedStrips = mainTable.getSelectedStrips();
        // A single non-film-object strip in the selection, such as a day break, disables the
        // command for the whole selection.
        if (CollectionUtils2.allInstancesOf(selectedStrips, FilmObjectStrip.class)) {
            return true;
        }

        return false;

    }

    /**
     * Removal follows the same conditions as canCutStrips except that auto boards and unit-board
     * day breaks are not excluded here.
     */
    public static boolean canRemoveStrips(MainTable mainTable) {

        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), board)) {
            return false;
        }

        ManagedDoc<FuzDocument> mdoc = mainTable.getManagedDoc();
        if (!RightsCtrl.canEditDocument(mdoc)) {
            return false;
        }

        ExportableBoard namedBoard = mainTable.getModel().getEditableBoard();
        if (!RightsCtrl.isItemWritableIn(mainTable.getShownObject(), namedBoard)) {
            return false;
        }

        List<Integer> viewRows = mainTable.rowSelection.getSelectedRows();
        CollectionUtils2.removeValue(viewRows, -1);

        if (viewRows.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Toggling needs the usual focus, board and rights checks and is refused when the editable
     * board itself is an AutoBoard.
     */
    public static boolean canToggleNamedBoard(MainTable mainTable) {
        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), board)) {
            return false;
        }

        ManagedDoc<FuzDocument> mdoc = mainTable.getManagedDoc();
        if (!RightsCtrl.canEditDocument(mdoc)) {
            return false;
        }

        ExportableBoard namedBoard = mainTable.getModel().getEditableBoard();
        if (!RightsCtrl.isItemWritableIn(mainTable.getShownObject(), namedBoard)) {
            return false;
        }

        // The type test is made on the editable board, not on the board view checked above.
        if (namedBoard instanceof AutoBoard) {
            return false;
        }

        return true;
    }
    /**
     * Applying scene countables requires exactly one selected scene and write rights on every
     * column the operation may touch: episode, scene id, and each countable column for which the
     * scene holds a value.
     */
    public static boolean canApplySceneCountables(MainTable mainTable) {
        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), board)) {
            return false;
        }

        ExportableBoard namedBoard = mainTable.getModel().getEditableBoard();
        if (!RightsCtrl.isItemWritableIn(mainTable.getShownObject(), namedBoard)) {
            return false;
        }

        ManagedDoc<FuzDocument> mdoc = mainTable.getManagedDoc();
        if (!RightsCtrl.canEditDocument(mdoc)) {
            return false;
        }

        // Zero or several selected scenes give false; strips other than scenes are not part of
        // this list.
        List<Scene> scenes = mainTable.getSelectedScenes();
        if (scenes.size() != 1) {
            return false;
        }
        
        Scene scene = scenes.get(0);
        
        // The document's project column prefs are the source for the episode, id and countable
        // columns tested below.
        ColumnPrefs cp = ((FuzDocument)mdoc.getDocument()).content.prefs.columnPrefs;
        
        if (cp.episodeColumn.canWriteDoc(mdoc)==false || cp.idColumn.canWriteDoc(mdoc)==false) {
            return false;
        }
        
        // Only countable columns that the scene actually has a value for must be writable; unused
        // countable columns do not block the action.
        for (CountableColumn cc  : Iterables.filter(cp.columns, CountableColumn.class)) {
            if (scene.countables.containsKey(cc) && cc.canWriteDoc(mdoc)==false) {
                return false;
            }
        }

        return true;
    }


    /**
     * Access needs focus, a loaded board, a board view that passes isBoardAllowed and write rights
     * of the shown object in the editable board; unlike canEditBoard it does not check document
     * edit rights.
     */
    public static boolean canAccessBoard(MainTable mainTable) {
        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), board)) {
            return false;
        }

        ExportableBoard namedBoard = mainTable.getModel().getEditableBoard();
        if (!RightsCtrl.isItemWritableIn(mainTable.getShownObject(), namedBoard)) {
            return false;
        }

        return true;
    }

    /**
     * Modifying is refused on auto boards and the boneyard; every other board kind needs only
     * write rights of the shown object in the editable board.
     */
    public static boolean canModifyBoard(MainTable mainTable) {
        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), board)) {
            return false;
        }

        // The kind test runs on the board view, so a list view of an auto board is refused as
        // well.
        if (board instanceof AutoBoard) {
            return false;
        } else if (board instanceof Boneyard) {
            return false;
        } else {
            ExportableBoard namedBoard = mainTable.getModel().getEditableBoard();
            if (!RightsCtrl.isItemWritableIn(mainTable.getShownObject(), namedBoard)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Uses the same conditions as canModifyBoard: auto boards and the boneyard are refused, other
     * boards need write rights in the editable board.
     */
    public static boolean canEditBoardStrips(MainTable mainTable) {
        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), board)) {
            return false;
        }

        if (board instanceof AutoBoard) {
            return false;
        } else if (board instanceof Boneyard) {
            return false;
        } else {
            ExportableBoard namedBoard = mainTable.getModel().getEditableBoard();
            if (!RightsCtrl.isItemWritableIn(mainTable.getShownObject(), namedBoard)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Removal from a board is refused for auto boards, the boneyard and unit boards, and otherwise
     * needs write rights and at least one selected strip.
     */
    public static boolean canRemoveFromBoard(MainTable mainTable) {

        if (mainTable == null) {
            return false;
        }

        if (!SwingUtilities.getWindowAncestor(mainTable).isFocused()) {
            return false;
        }

        Board board = mainTable.getModel().getBoard();
        if (board == null) {
            return false;
        }

        board = board.getBoardView();

        if (FuzWindowController.isBoardAllowed(mainTable.getManagedDoc(), board)) {
            return false;
        }

        if (board instanceof AutoBoard) {
            return false;
        } else if (board instanceof Boneyard) {
            return false;
        } else if (board instanceof UnitBoard) {
            return false;
        } else {
            ExportableBoard namedBoard = mainTable.getModel().getEditableBoard();
            if (!RightsCtrl.isItemWritableIn(mainTable.getShownObject(), namedBoard)) {
                return false;
            }

            // Unlike the row-based checks, this one tests the selected strips, so no -1 filtering
            // is needed.
            if (mainTable.getSelectedStrips().isEmpty()) {
                return false;
            }

            return true;
        }
    }


    /**
     * A new scene starts with only the document's duration countable set, at 60; every other field
     * keeps the Scene defaults until insertScene fills episode and scene id.
     */
    public static Scene createScene(FuzDocument fuzDoc) {
        Scene s = new Scene();
        s.countables.put(fuzDoc.content.prefs.columnPrefs.durationCtbl, 60);

        return s;
    }

    /**
     * New comments get a translated default title so they never appear blank in the table.
     */
    public static Comment createComment() {

        Comment s = new Comment();
        s.title = Translator.translate("NeuerKommentarStandardText");
        return s;
    }

    /**
     * Builds a day break with explicit defaults: no fixed date, shooting-day number 1 not set
     * explicitly, and counted as a shooting day.
     */
    public static DayBreak createDayBreak(FuzDocument fuzDoc) {
        DayBreak dayBreak = new DayBreak();

        dayBreak.prefs.neverCountAsShootingDay = false;
        dayBreak.prefs.customLabel = "";
        dayBreak.hasFixedDate = false;
        // The fixed date is preset to today at midnight UTC even though hasFixedDate is false, so
        // turning the flag on later starts from a sensible date.
        dayBreak.fixedDate = DateUtils.toMidnightUTC(System.currentTimeMillis(), DateUtils.UTC);
        dayBreak.prefs.setShootingDayNrExplicitely = false;
        dayBreak.prefs.setShootingDayNr = 1;
        // A default start time is copied from project prefs only when the project asks for one and
        // the licence edition is not the standard one.
        dayBreak.startTimeSet = fuzDoc.content.prefs.projectPrefs.setDefaultStartTime
                && LicenseState.getEditionOf(fuzDoc).isStandard() == false;

        if (dayBreak.startTimeSet) {
            dayBreak.startTimeMinutes = fuzDoc.content.prefs.projectPrefs.defaultStartTimeMinutes;
            dayBreak.startTimeHours = fuzDoc.content.prefs.projectPrefs.defaultStartTimeHours;
        }

        return dayBreak;
    }


    // Dieses Verfahren versucht die bestmögliche Anlage des Comments, abhängig vom Szenenboard.
    // (Also in einer Unit oder auf einem echten Board)
    public static void insertComment(ManagedDoc<FuzDocument> mdoc, Board destBoard, int insPos, Comment optCommentToDuplicateAndInsert) {
        // Callers must only pass boards for which isBoardAllowed is false; this assertion stops
        // the insert otherwise.
        Assert.assertFalse("Board must not be locked", FuzWindowController.isBoardAllowed(mdoc, destBoard));
        
        // Auto boards and the boneyard cannot hold comments, so inserting there is a caller error.
        if (destBoard instanceof AutoBoard || destBoard instanceof Boneyard) {
            throw new IllegalArgumentException("Cannot add comment to " + destBoard.getClass().getName());
        }

        // A position in a strip list is translated to the board view by finding the strip just
        // before it. Example: insPos 3 in the list uses the list's strip 2; if that strip sits at
        // index 7 in the view, insPos becomes 8.
        if (destBoard instanceof BoardStripList) {
            if (insPos > 0) {
                Strip s = destBoard.getStrip(insPos - 1);
                destBoard = destBoard.getBoardView();
                insPos = destBoard.indexOfStrip(s) + 1;
            } else {
                destBoard = destBoard.getBoardView();
            }
        }

        // Without write rights on the board's rights holder the call returns silently.
        if (!RightsCtrl.isItemWritableIn(mdoc, destBoard.getRightsHolder())) {
            return;
        }

        // The board the user sees is kept for the selection wish, because destBoard is replaced
        // below by the board that really stores the comment.
        Board origDestBoard = destBoard;

        // Out-of-range positions are clamped instead of rejected, unlike insertScene; for example
        // -2 becomes 0, and 50 on a 40-strip board becomes 40.
        if (insPos < 0) {
            insPos = 0;
        }
        
        if (insPos > destBoard.stripCount()) {
            insPos = destBoard.stripCount();
        }

        Comment newComment;

        // The date is read before the position is moved to a unit board, so the description shows
        // the day the user inserted at.
        long dateAtInsertPos = BoardCtrl.getDateAtClamped(destBoard, insPos);

        // A given comment is copied rather than inserted, so the original stays where it is.
        if (optCommentToDuplicateAndInsert != null) {
            newComment = optCommentToDuplicateAndInsert.copy();
        } else {
            newComment = TableActions.createComment();
        }

        BlockAction ba = new BlockAction();

        ba.add(new AddAction(newComment));

        // Position 0 moves to 1 on these boards, so the new strip lands after the first strip
        // instead of in front of it.
        if ((destBoard instanceof BoardStripList || destBoard instanceof UnitBoard || destBoard instanceof NormalBoard) && insPos == 0) {
            insPos++;
        }

        // If the board view is still a strip list, the position is mapped once more onto the
        // underlying board through the strip before it.
        if (destBoard instanceof BoardStripList) {
            Board realBoard = ((BoardStripList) destBoard).getBoard();
            insPos = realBoard.indexOfStrip(destBoard.getStrip(insPos - 1)) + 1;
            destBoard = realBoard;
        }

        // A comment inserted right after a start marker moves one strip further.
        if (destBoard instanceof NormalBoard) {
            NormalBoard nb = (NormalBoard) destBoard;

            // Hinter shootingstartmarker immer einfügen
            if (nb.getStrip(insPos - 1) instanceof StartMarkerStrip) {
                insPos++;
            }
        }

        if (destBoard instanceof NormalBoard || destBoard instanceof UnitBoard) {

            // On a normal board the strip before the position decides which unit board receives
            // the comment, and the position is recomputed as that strip's index plus 1 inside the
            // unit.
            if (destBoard instanceof NormalBoard) {
                NormalBoard nb = (NormalBoard) destBoard;
                Strip s = nb.getStrip(insPos - 1);

                // A film-object strip is searched in every unit board; the first unit containing
                // it wins.
                if (s instanceof FilmObjectStrip) {
                    for (UnitBoard ub : nb.unitBoards) {
                        if (ub.strips.contains((FilmObjectStrip) s)) {
                            destBoard = ub;
                            insPos = ub.indexOfStrip(s);
                            insPos++;
                            break;
                        }
                    }

                } else if (s instanceof DayBreakStrip) {
                    // A day-break strip names its unit through dayNr, and the comment goes right
                    // after that unit's own day break.
                    destBoard = nb.unitBoards.get(((DayBreakStrip) s).dayNr);
                    insPos = destBoard.indexOfStrip(((DayBreakStrip) s).dayBreak);
                    insPos++;
                } else if (s instanceof VirtualDayStrip) {
                    // A virtual day strip stands for a whole day, so the unit holding its first
                    // day break is used.
                    DayBreak db = ((VirtualDayStrip) s).getFirstDayBreak();

                    for (UnitBoard ub : nb.unitBoards) {
                        if (ub.strips.contains(db)) {
                            destBoard = ub;
                            insPos = ub.indexOfStrip(db);
                            insPos++;
                            break;
                        }
                    }

                }
            }

            // The cast requires destBoard to be a UnitBoard by now; the comment is added to a deep
            // copy of it, and the UpdateAction replaces the stored board when executed.
            UnitBoard destboard_dup = Cloner.deepCopy((UnitBoard) destBoard);
            destboard_dup.strips.add(insPos, newComment);
            ba.add(new UpdateAction(destboard_dup));
        }

        // After execution the new comment is selected on the board the user was viewing, with the
        // synopsis column as the focused cell.
        ba.selectionWish = new BoardSelection(origDestBoard.getBoardView());
        ba.selectionWish.ids.add(newComment.getIdentifier());
        ((BoardSelection)ba.selectionWish).selectedId = ((FuzDocument)mdoc.getDocument()).content.prefs.columnPrefs.synopsisColumn.getIdentifier();

        // Attaching the new comment and the target board as data keeps them available to the
        // action alongside its add and update steps.
        ba.addData(newComment);

        if (destBoard instanceof Data) {
            final Data b = (Data) destBoard;
            ba.addData(b);
        }

        // The description carries the day and board name and is visible only to users who may see
        // the board's rights holder.
        ba.description = new ActionDescr("_KommentarEinfuegenAnTagXInBoardX", DateUtils.formatDate(dateAtInsertPos),
                destBoard.getName2());
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, destBoard.getRightsHolder());

        mdoc.execute(ba);

    }

    /**
     * Creates one new scene, registers it in the document's scenes list and, on normal and unit
     * boards, places it in the unit board that owns the strip before insPos. Invalid positions
     * throw instead of being clamped, and missing write rights on the board, id column or episode
     * column make it return silently.
     */
    public static void insertScene(ManagedDoc<FuzDocument> mdoc, Board destBoard, int insPos, List<Strip> selectedStrips) {
        Assert.assertFalse("Board must not be locked", FuzWindowController.isBoardAllowed(mdoc, destBoard));
        
        MainTableTextColumn idColumn = ((FuzDocument)mdoc.getDocument()).content.prefs.columnPrefs.idColumn;
        MainTableTextColumn episodeColumn = ((FuzDocument)mdoc.getDocument()).content.prefs.columnPrefs.episodeColumn;
                
        // Only positions from 1 to stripCount are translated via the strip before them; a calendar
        // strip list with any other position is refused outright.
        if (destBoard instanceof BoardStripList) {
            if (insPos > 0 && insPos <= destBoard.stripCount()) {
                Strip s = destBoard.getStrip(insPos - 1);
                destBoard = destBoard.getBoardView();
                insPos = destBoard.indexOfStrip(s) + 1;
            } else if (destBoard instanceof CalendarBoard) {
                throw new IllegalArgumentException("Position is not allowed: " + insPos);
            }
        }

        if (!RightsCtrl.isItemWritableIn(mdoc, destBoard.getRightsHolder())) {
            return;
        }

        // A new scene always receives episode and scene id, so both columns must be writable
        // before anything is created.
        if (!RightsCtrl.isItemWritableIn(mdoc, idColumn)) {
            return;
        }

        if (!RightsCtrl.isItemWritableIn(mdoc, episodeColumn)) {
            return;
        }

        Board origDestBoard = destBoard;

        if (insPos < 0) {
            throw new IllegalArgumentException("Position is not allowed: " + insPos);
        }
        
        // Normal and unit boards begin with a day break, so a scene at position 0 would precede
        // the first day.
        if ( (destBoard instanceof NormalBoard || destBoard instanceof UnitBoard) ) {
            if (insPos == 0) {
                throw new IllegalArgumentException("Position is not allowed, first Strip must be daybreak: " + insPos);
            }
        }
        
        if (insPos > destBoard.stripCount()) {
            throw new IllegalArgumentException("Position is not allowed, was too high: " + insPos + ", maximum is: " + destBoard.stripCount());
        }

        Scene newScene;

        newScene = TableActions.createScene((FuzDocument) mdoc.getDocument());

        // The first selected scene, if any, seeds the proposed number; other selected strip types
        // are ignored.
        SceneNumber proposedId = null;
        for (Strip s : selectedStrips) {
            if (s instanceof Scene) {
                proposedId = ((Scene) s).getEpisodeAndSceneNr();
                break;
            }
        }

        // Auto boards use proposeSceneId, which may answer with a dotted suffix such as 12.2;
        // other boards use proposeUniqueSceneId, which steps letters and numbers instead.
        if (destBoard instanceof AutoBoard) {
            SceneNumber newEAS = proposeSceneId(mdoc, proposedId);

            newScene.textCols.put(episodeColumn, newEAS.episode);
            newScene.textCols.put(idColumn, newEAS.sceneId);

        } else {
            SceneNumber newEAS = proposeUniqueSceneId(mdoc, proposedId, null);

            newScene.textCols.put(episodeColumn, newEAS.episode);
            newScene.textCols.put(idColumn, newEAS.sceneId);
        }

        BlockAction ba = new BlockAction();

        ba.add(new AddAction(newScene));

        // Every scene is added to a copy of the global scenes list, regardless of board type, so
        // it also exists where no unit board receives it.
        ScenesList sceneslist_dup = Cloner.deepCopy(((FuzDocument)mdoc.getDocument()).content.scenesList);
        sceneslist_dup.scenes.add(newScene);
        ba.add(new UpdateAction(sceneslist_dup));

        // Position 0 on these boards becomes 1, so the scene goes after the first strip.
        if ((destBoard instanceof BoardStripList
                || destBoard instanceof AutoBoard
                || destBoard instanceof UnitBoard)
                && insPos == 0) {
            insPos++;
        }

        if (destBoard instanceof BoardStripList) {
            Board realBoard = ((BoardStripList) destBoard).getBoard();
            insPos = realBoard.indexOfStrip(destBoard.getStrip(insPos - 1)) + 1;
            destBoard = realBoard;
        }

        if (destBoard instanceof NormalBoard) {
            NormalBoard nb = (NormalBoard) destBoard;

            // Hinter shootingstartmarker immer einfügen
            if (nb.getStrip(insPos - 1) instanceof StartMarkerStrip) {
                insPos++;
            }
        }

        // The date stays 0 for boards without days; it is only shown in the description for
        // calendar boards.
        long dateAtInsertPos = 0;

        // Normal boards are resolved to the owning unit board exactly as in insertComment; unit
        // boards keep the position they already have.
        if (destBoard instanceof NormalBoard || destBoard instanceof UnitBoard) {

            dateAtInsertPos = BoardCtrl.getDateAtClamped(destBoard, insPos);

            if (destBoard instanceof NormalBoard) {
                NormalBoard nb = (NormalBoard) destBoard;
                Strip s = nb.getStrip(insPos - 1);

                if (s instanceof FilmObjectStrip) {
                    for (UnitBoard ub : nb.unitBoards) {
                        if (ub.strips.contains((FilmObjectStrip) s)) {
                            destBoard = ub;
                            insPos = ub.indexOfStrip(s);
                            insPos++;
                            break;
                        }
                    }

                } else if (s instanceof DayBreakStrip) {
                    destBoard = nb.unitBoards.get(((DayBreakStrip) s).dayNr);
                    insPos = destBoard.indexOfStrip(((DayBreakStrip) s).dayBreak);
                    insPos++;
                } else if (s instanceof VirtualDayStrip) {
                    DayBreak db = ((VirtualDayStrip) s).getFirstDayBreak();

                    for (UnitBoard ub : nb.unitBoards) {
                        if (ub.strips.contains(db)) {
                            destBoard = ub;
                            insPos = ub.indexOfStrip(db);
                            insPos++;
                            break;
                        }
                    }

                }
            }

            // Reaching this cast requires destBoard to be a UnitBoard; the scene is inserted into
            // a deep copy that replaces the stored unit board on execution.
            UnitBoard destboard_dup = Cloner.deepCopy((UnitBoard) destBoard);
            destboard_dup.strips.add(insPos, newScene);
            ba.add(new UpdateAction(destboard_dup));
        }

        ba.selectionWish = new BoardSelection(origDestBoard.getBoardView());
        ba.selectionWish.ids.add(newScene.getIdentifier());
        ((BoardSelection)ba.selectionWish).selectedId = ((FuzDocument)mdoc.getDocument()).content.prefs.columnPrefs.idColumn.getIdentifier();

        ba.addData(newScene);

        if (destBoard instanceof Data) {
            final Data b = (Data) destBoard;
            ba.addData(b);
        }

        // Only calendar boards get the day-and-board description with restricted visibility; for
        // all other boards the scene's title alone describes the action.
        if (destBoard instanceof CalendarBoard) {

            ba.description = new ActionDescr("_SzeneXErstellenAnTagXInBoardX", newScene.getTitleFor(mdoc, true), 
                    DateUtils.formatDate(dateAtInsertPos),
                    destBoard.getName2());

            RightsCtrl.restrictActionVisibility(ba.description, mdoc, destBoard.getRightsHolder());

        } else {

            ba.description = new ActionDescr("_SzeneXErstellen", newScene.getTitleFor(mdoc, true));
        }

        mdoc.execute(ba);
    }

    /**
     * Splits a day into units at the position: the strips behind it go either to a newly created
     * unit or to the next unit up, when that unit has no break later in this day. The user is
     * asked before a new unit is created, and a beep signals that no split is possible.
     */
    public static void insertUnitBreak(ManagedDoc<FuzDocument> mdoc, Board destBoard, int insPos) {

        if (destBoard instanceof BoardStripList) {
            if (insPos > 0) {
                Strip s = destBoard.getStrip(insPos - 1);

                // Walking back over cached day-info strips ensures the anchor strip is real board
                // content; insPos stops at 1 so at least one strip is left before it.
                while (s instanceof CachedDayInfo && insPos > 1) {
                    insPos--;
                    s = destBoard.getStrip(insPos - 1);
                }

                destBoard = destBoard.getBoardView();
                insPos = destBoard.indexOfStrip(s) + 1;
            } else {
                destBoard = destBoard.getBoardView();
            }
        }

        // Unit breaks exist only on normal boards, so any other resolved board is a caller error.
        if (!(destBoard instanceof NormalBoard)) {
            throw new IllegalArgumentException("destBoard must be instanceof NormalBoard");
        }

        NormalBoard destNB = (NormalBoard) destBoard;

        if (!RightsCtrl.isItemWritableIn(mdoc, destBoard.getRightsHolder())) {
            return;
        }

        // Unlike the other insert methods, the strip at insPos itself is examined here, not the
        // one before it.
        Strip s = destNB.getStrip(insPos);

        // An end marker on the last strip has nothing after it to split. Any other marker is
        // stepped over, and the next strip becomes the anchor.
        if (s instanceof StartMarkerStrip) {
            // After shooting end = no work
            if (((StartMarkerStrip) s).startMarker == false && insPos == destNB.stripCount() - 1) {
                return;
            }

            insPos++;
            s = destNB.getStrip(insPos);
        }

        // Scans forward until the next day boundary; a day-break strip found first gives the unit
        // of the next break in this day, otherwise the value stays -1.
        int nextUnitInThisDay = -1;
        for (int i = insPos + 1; i < destNB.stripCount(); i++) {
            Strip istrip = destNB.getStrip(i);
            if (istrip instanceof DayBreakStrip) {
                DayBreakStrip vub = (DayBreakStrip) istrip;
                nextUnitInThisDay = vub.dayNr;
                break;
            } else if (istrip instanceof VirtualDayStrip) {
                break;
            }
        }

        // Finds the unit of the anchor strip: the unit board containing a film-object strip, a
        // day-break strip's dayNr, or for a virtual day strip -1 in series mode and 0 otherwise.
        if (s instanceof FilmObjectStrip || s instanceof DayBreakStrip || s instanceof VirtualDayStrip) {

            int unitOfStrip;

            if (s instanceof FilmObjectStrip) {
                UnitBoard ub_ofstrip = BoardCtrl.findUnitBoardContaining(destNB, (FilmObjectStrip) s);
                unitOfStrip = ub_ofstrip.unit;
            } else if (s instanceof DayBreakStrip) {
                unitOfStrip = ((DayBreakStrip) s).dayNr;
            } else if (s instanceof VirtualDayStrip) {
                if (((FuzDocument) mdoc.getDocument()).content.prefs.unitPrefs.seriesMode) {
                    unitOfStrip = -1;
                } else {
                    unitOfStrip = 0;
                }
            } else {
                throw new IllegalStateException("Should not reach this point. Cannot handle this kind of strip :" + s.getClass().getName());
            }

            // When the anchor is already in the last unit, the split needs a new unit, so the user
            // must confirm creating unit number size + 1.
            if (unitOfStrip == destNB.unitBoards.size() - 1) {
                String newUnitAnlegen = Translator.format("_UnitXAnlegen",
                        destNB.unitBoards.size() + 1);
                int answer = -1;
                final String[] answers = {Translator.translate("Abbrechen"), newUnitAnlegen};
                // The answers array puts cancel at index 0 and create at index 1; the second
                // answer is the default choice.
                answer = Dialogs.showOption(RightsWindowLinker.getParentWindow(mdoc),
                        Translator.format("_BisherNurXUnitsVorhandenXstUnitAnlegenFrage",
                        destNB.unitBoards.size(), destNB.unitBoards.size() + 1),
                        newUnitAnlegen,
                        2, 3, null, answers, answers[1]);

                // Anything but the create answer, including closing the dialog, cancels without
                // changes.
                if (answer != 1) {
                    return;
                }

                // The strips from insPos + 1 returned by getFilmStripsFrom move into the new unit,
                // which is appended at index unitBoards.size().
                List<? extends FilmObjectStrip> remainingStrips = BoardCtrl.getFilmStripsFrom(destNB, insPos + 1);
                long dayOfStrip = BoardCtrl.getDateAt(destNB, insPos);
                insertUnitWithStrips(mdoc, destNB, BoardCtrl.getDateForPosition(destBoard, insPos), destNB.unitBoards.size(),
                        remainingStrips, dayOfStrip);

            } else if (unitOfStrip < destNB.unitBoards.size() - 1
                    && (nextUnitInThisDay == -1 || nextUnitInThisDay - unitOfStrip > 1)) {

                // This branch runs when a higher unit exists and the next unit with a break in
                // this day is more than one higher, or there is none. Example: anchor in unit 0
                // and the next break of this day in unit 2 gives 2 - 0 = 2, so the strips move
                // into unit 1.
                List<? extends FilmObjectStrip> remainingStrips = BoardCtrl.getFilmStripsFrom(destNB, insPos + 1);
                long dayOfStrip = BoardCtrl.getDateAt(destNB, insPos);

                // The selection wish points two strips past insPos on the normal board.
                BoardSelection wish = new BoardSelection(destNB);
                wish.selectedIndexes.add(insPos + 2);
                moveStripsToUnit(mdoc, destNB, unitOfStrip + 1, dayOfStrip, remainingStrips, wish);
            } else {
                // The next unit already has a break in this day (for example anchor in unit 0 and
                // a break for unit 1 ahead), so nothing can be split and the user only hears a
                // beep.
                Toolkit.getDefaultToolkit().beep();
            }
        }

    }

    /**
     * Creates a new unit at the given unit index of the normal board and optionally moves the given strips into it.
     */
    public static void insertUnitWithStrips(ManagedDoc<FuzDocument> mdoc, NormalBoard nb, long optDateOfUnitBreakToDisplay,
            int insertPos, List<? extends FilmObjectStrip> stripsToInsertInNewUnit, long dateToInsertAt) {

        // The copier collects every edited copy and every new object, so one commitChanges call
        // and one BlockAction cover all of them.
        ObjectCopier dm = new ObjectCopier();
        SelectionWish selectionWish = null;
        
        // Unit 0 cannot be displaced, so valid indexes run from 1 to size, where size appends
        // after the last unit.
        if (insertPos < 1 || insertPos > nb.unitBoards.size()) {
            throw new IllegalArgumentException("InsertPos not valid, was:" + insertPos);
        }
        
        if (!RightsCtrl.isItemWritableIn(mdoc, nb.getRightsHolder())) {
            return;
        }

        // Later units are copied and renumbered one higher. Example: units 0, 1 and 2 with
        // insertPos 1 become 0, 2 and 3, and the new unit takes number 1.
        for (int u = insertPos; u < nb.unitBoards.size(); u++) {
            UnitBoard ub = nb.unitBoards.get(u);
            UnitBoard ub_dup = dm.copy(ub);
            ub_dup.unit = ub_dup.unit + 1;
        }

        // The new unit points back to its normal board and is registered with the copier as a new
        // object.
        UnitBoard newUB = new UnitBoard();
        newUB.normalBoard = nb;
        dm.register(newUB);
        newUB.unit = insertPos;

        Collection<FuzData> elementsToHighlight = new ArrayList<FuzData>();

        // Alle Tagteiler lege ich da drein

        for (DayBreak db : Iterables.filter(nb.unitBoards.get(0).strips, DayBreak.class)) {
            // For each day break of unit 0 the new unit gets a fresh day break, so it has the same
            // days as the first unit.
            DayBreak newDB = TableActions.createDayBreak((FuzDocument)mdoc.getDocument());

            // Only the fixed-date settings are carried over from unit 0; everything else comes
            // from createDayBreak.
            newDB.hasFixedDate = db.hasFixedDate;
            newDB.fixedDate = db.fixedDate;

            // Outside series mode, the break on the day given as optDateOfUnitBreakToDisplay is
            // shown on the normal board; a value of 0 or less disables this.
            if (optDateOfUnitBreakToDisplay > 0 && ((FuzDocument)mdoc.getDocument()).content.prefs.unitPrefs.seriesMode==false
                    && db.cachedDateMidnightUTC == optDateOfUnitBreakToDisplay) {
                newDB.showInNormalBoard = true;
            }

            dm.register(newDB);

            newUB.strips.add(newDB);

            // A dateToInsertAt of 0 means no strips are placed and no selection is made.
            if (dateToInsertAt != 0) {
                if (db.cachedDateMidnightUTC == dateToInsertAt) {
                    // Moved strips are added right after the matching day break, so they follow
                    // that day's break inside the new unit. With no strips, the break is shown on
                    // the normal board instead, except in series mode.
                    if (stripsToInsertInNewUnit != null && !stripsToInsertInNewUnit.isEmpty()) {
                        newUB.strips.addAll(stripsToInsertInNewUnit);
                    } else {
                        if (!((FuzDocument)mdoc.getDocument()).content.prefs.unitPrefs.seriesMode) {
                            newDB.showInNormalBoard = true;
                        }
                    }

                    // The new break on the target day becomes the selection and is highlighted
                    // after execution.
                    selectionWish = new SelectionWish(newDB.getIdentifier());
                    elementsToHighlight.add(newDB);
                }
            }
        }

        // The new unit is inserted into a copy of the normal board at the requested index.
        NormalBoard nb_dup = dm.copy(nb);
        nb_dup.unitBoards.add(insertPos, newUB);

        if (stripsToInsertInNewUnit != null && !stripsToInsertInNewUnit.isEmpty()) {
            // Trage alle verschobenen Strips aus der alten Unit aus
            UnitBoard ubOfStrips = BoardCtrl.findUnitBoardContaining(nb, stripsToInsertInNewUnit.get(0));
            // All moved strips must come from the unit board holding the first of them; otherwise
            // the method throws before anything is committed.
            if (!ubOfStrips.strips.containsAll(stripsToInsertInNewUnit)) {
                throw new IllegalStateException("Strips to move are not all in the same unitboard");
            }

            UnitBoard ubOfStrips_dup = dm.copy(ubOfStrips);
            CollectionUtils2.removeAll(ubOfStrips_dup.strips, stripsToInsertInNewUnit);
        }

        // Commit failures show their message later on the event thread and end the method, so no
        // action is executed for a half-applied change.
        try {
            BoardCtrl.commitChanges(mdoc, dm);
        } catch (RestException ex) {
            if (ex.getMessage() != null) {
                SwingUtilities.invokeLater(() -> {
                    Dialogs.showMessage(mdoc.getWindow(), ex.getMessage(), Translator.translate("Einfuegen"),
                            2);
                });
            }
            return;
        }

        // The unit number in the description is 1-based, so insertPos 2 appears as unit 3.
        BlockAction ba = new BlockAction(new ActionDescr("_UnitXInBoardXAnlegen",
                Translator.translate("_UnitX", newUB.unit + 1),
                nb.getName2()), dm);
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, nb);
        ba.selectionWish = selectionWish;
        ba.highlight(elementsToHighlight);

        mdoc.execute(ba);

    }

    /**
     * Moves strips into an existing unit right after that unit's day break for dateMUTC and
     * removes them from their current unit. With no strips, that day break is only made visible on
     * the normal board.
     */
    public static void moveStripsToUnit(ManagedDoc<FuzDocument> mdoc, NormalBoard nb, int unit, long dateMUTC,
            List<? extends FilmObjectStrip> strips, SelectionWish selectionWish) {

        // Only existing units 0 to size - 1 are valid; creating a new unit is the job of
        // insertUnitWithStrips.
        if (unit < 0) {
            throw new IllegalArgumentException("Unit cannot be < 0");
        }

        if (unit >= nb.unitBoards.size()) {
            throw new IllegalArgumentException("Cannot create completely new unitboard in this method.");
        }

        UnitBoard ub = nb.unitBoards.get(unit);

        if (!RightsCtrl.isItemWritableIn(mdoc, nb)) {
            return;
        }

        ObjectCopier dm = new ObjectCopier();

        BlockAction ba = new BlockAction();
        ba.selectionWish = selectionWish;

        // Suche dayBreak, hinter dem eingefügt wird!
        DayBreak dbForDate = BoardCtrl.findDayBreakOfDate(ub, dateMUTC);
        // Strips go directly after the day break of the given date in the target unit.
        int insertPositionForStrips = ub.indexOfStrip(dbForDate) + 1;

        // Wenn keine Strips, dann muss der Tagteiler sichtbar gemacht werden
        if (strips.isEmpty()) {
            // An empty move still marks the day break as shown on the normal board, so the unit
            // break appears for that day.
            DayBreak db_dup = dm.copy(dbForDate);
            db_dup.showInNormalBoard = true;
        }

        UnitBoard ub_dup = dm.copy(ub);

        // The strips are inserted into the copy of the target unit before being removed from the
        // copy of their source unit.
        if (!strips.isEmpty()) {
            ub_dup.strips.addAll(insertPositionForStrips, strips);

            // Trage alle verschobenen Strips aus der alten Unit aus
            UnitBoard ubOfStrips = BoardCtrl.findUnitBoardContaining(nb, strips.get(0));
            // All strips must share the unit board of the first one; mixed sources throw before
            // commit.
            if (!ubOfStrips.strips.containsAll(strips)) {
                throw new IllegalStateException("Strips to move are not all in the same unitboard");
            }

            UnitBoard ubOfStrips_dup = dm.copy(ubOfStrips);
            CollectionUtils2.removeAll(ubOfStrips_dup.strips, strips);
        }

        // Same commit-then-execute handling as insertUnitWithStrips: a RestException shows its
        // message later and skips execution.
        try {
            BoardCtrl.commitChanges(mdoc, dm);
        } catch (RestException ex) {
            if (ex.getMessage() != null) {
                SwingUtilities.invokeLater(() -> {
                    Dialogs.showMessage(mdoc.getWindow(), ex.getMessage(), Translator.translate("Einfuegen"),
                            2);
                });
            }
            return;
        }

        ba.description = new ActionDescr("_UnitteilerFuerUnitXInBoardXAmTagXEinf\u00fcgen", Translator.translate("_UnitX", unit + 1),
                nb.getName2(), DateUtils.formatDate(dateMUTC));
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, nb);
        // A caller-supplied selection wish wins; otherwise the day break of the target date is
        // selected on the normal board.
        ba.selectionWish = selectionWish != null ? selectionWish : new BoardSelection(nb, dbForDate.getIdentifier());
        
        ba.addData(dbForDate);
        ba.setCopier(dm);

        mdoc.execute(ba);
    }

    /**
     * Proposes a scene number that is not taken by any scene in the document or in the extra
     * checkLists. Numbers listed in doNotCheckList never count as taken, so a scene's own number
     * can be offered again. An id ending in digit plus letter first tries later letters; otherwise
     * the trailing number is incremented until free.
     */
    public static SceneNumber proposeUniqueSceneId(ManagedDoc<FuzDocument> mdoc, SceneNumber argProposition, Collection<SceneNumber> doNotCheckList, Collection<SceneNumber>... checkLists) {
        SceneNumber vorgabe = argProposition;

        if (vorgabe == null) {
            vorgabe = new SceneNumber();
        }

        // vorgabe is the passed object, so trimming here changes the caller's SceneNumber as well.
        vorgabe.episode = vorgabe.episode.trim();
        vorgabe.sceneId = vorgabe.sceneId.trim();

        // The set of taken numbers is gathered once and then queried for each candidate.
        HashSet<SceneNumber> usedIds = new HashSet<SceneNumber>();

        // Before finding next unique id, we may only change the numerical part:
        Pattern pat = Pattern.compile("(.*?)([0-9]*)");

        // A null doNotCheckList is treated as empty.
        if (doNotCheckList == null) {
            doNotCheckList = new ArrayList<SceneNumber>();
        }

        for (Scene s : ((FuzDocument) mdoc.getDocument()).content.scenesList.scenes) {
            SceneNumber eas = s.getEpisodeAndSceneNr();

            if (doNotCheckList.contains(eas)) {
                continue;
            }

            usedIds.add(eas);
        }

        // Extra lists let callers reserve numbers that are not yet in the document, such as
        // several scenes being created together.
        for (Collection<SceneNumber> checkList : checkLists) {
            for (SceneNumber s : checkList) {

                if (doNotCheckList.contains(s)) {
                    continue;
                }

                usedIds.add(s);
            }
        }

        // Match: Something ending on 2a
        Pattern endsWithNumberAndLetterP = Pattern.compile("(.*?)([0-9]+)([A-Za-z]{1,1})");

        Matcher endsWithNumberAndLetterM = endsWithNumberAndLetterP.matcher(vorgabe.sceneId);

        // If the id ends with a number and a letter, try the following letters first
        if (endsWithNumberAndLetterM.matches()) {
            // The trailing letter is read as its char code so it can be stepped. Example: 12a with
            // 12b taken tries 12b, then returns 12c.
            int charIndex = endsWithNumberAndLetterM.group(3).charAt(0);

            // Lowercase letters step up to z; if all are taken the loop ends on z and the
            // uppercase block is skipped, so the numeric fallback below takes over.
            if (charIndex >= (int) 'a' && charIndex < (int) 'z') {
                do {
                    charIndex++;

                    SceneNumber proposition = new SceneNumber(vorgabe.episode,
                            vorgabe.sceneId.substring(0, vorgabe.sceneId.length() - 1) + (char)charIndex);

                    if (usedIds.contains(proposition) == false) {
                        return proposition;
                    }
                } while (charIndex < (int) 'z');
            }

            // An uppercase start letter such as B steps through C to Z in the same way.
            if (charIndex >= (int) 'A' && charIndex < (int) 'Z') {
                do {
                    charIndex++;

                    SceneNumber proposition = new SceneNumber(vorgabe.episode,
                            vorgabe.sceneId.substring(0, vorgabe.sceneId.length() - 1) + new Character((char)charIndex));

                    if (usedIds.contains(proposition) == false) {
                        return proposition;
                    }
                } while (charIndex < (int) 'Z');
            }

        }

        // The lazy first group takes the shortest prefix so the second group holds the whole
        // trailing digit run. Example: 12 splits into an empty prefix and 12, and A7 into A and 7.
        Matcher m = pat.matcher(vorgabe.sceneId);
        m.matches();

        String text = m.group(1);
        int newId = 0;

        // With no trailing digits the empty group makes parseInt throw, so counting starts from 0.
        // Example: 12z with every later letter taken gives 12z1.
        try {
            newId = Integer.parseInt(m.group(2));
        } catch (NumberFormatException e) {
            // ignore
        }

        newId++;

        // Increments until free: 12 with 13 and 14 taken yields 15.
        while (usedIds.contains(new SceneNumber(vorgabe.episode, text + newId))) {
            newId++;
        }

        return new SceneNumber(vorgabe.episode, text + newId);
    }

    /**
     * Proposes the next scene number for an auto board: a trailing number is incremented once, and
     * if that is taken the original id gets a dot suffix counted up from 2. Ids that do not end in
     * a number or word character fall back to proposeUniqueSceneId.
     */
    public static SceneNumber proposeSceneId(ManagedDoc<FuzDocument> mdoc, SceneNumber argProposition) {
        SceneNumber vorgabe = argProposition;

        if (vorgabe == null) {
            vorgabe = new SceneNumber();
        }

        // Unlike proposeUniqueSceneId, only the document's scenes count as taken and the id is not
        // trimmed.
        Set<SceneNumber> usedIds = ((FuzDocument) mdoc.getDocument()).content.scenesList.scenes
                .stream()
                .map(s -> s.getEpisodeAndSceneNr())
                .collect(Collectors.toSet());

        Pattern endsWithNumber = Pattern.compile("(.*?)(\\d+)");
        Pattern endsWithLetter = Pattern.compile("(.*?)(\\w+)");

        String sceneId = vorgabe.sceneId;

        Matcher numberMatcher = endsWithNumber.matcher(sceneId);
        Matcher letterMatcher = endsWithLetter.matcher(sceneId);

        // Example: 12 proposes 13; with 13 taken the next candidates are 12.2, 12.3 and so on,
        // built from the original id rather than the incremented one.
        if (numberMatcher.matches()) {
            int number = Integer.parseInt(numberMatcher.group(2));
            number++;

            SceneNumber newEAS = new SceneNumber(vorgabe.episode, numberMatcher.group(1) + number);

            int addingStartNumber = 2;

            while (usedIds.contains(newEAS)) {
                newEAS = new SceneNumber(vorgabe.episode, vorgabe.sceneId + "." + addingStartNumber);
                addingStartNumber++;
            }

            return newEAS;

        } else if (letterMatcher.matches()) {

            // Ids ending in a letter, such as 12a, keep the id itself first and then try 12a.2,
            // 12a.3 and onward.
            SceneNumber newEAS = new SceneNumber(vorgabe.episode, vorgabe.sceneId);

            int addingStartNumber = 2;

            while (usedIds.contains(newEAS)) {
                newEAS = new SceneNumber(vorgabe.episode, vorgabe.sceneId + "." + addingStartNumber);
                addingStartNumber++;
            }

            return newEAS;

        } else {

            // This also covers an empty id, which matches neither pattern.
            return proposeUniqueSceneId(mdoc, argProposition, null);

        }
    }

    /**
     * Inserts a new day in every unit of the normal board at once, so all units keep the same
     * days. The target unit gets the break at the exact position, while other units place it by
     * date. Shooting start, shooting end and fixed-date flags that belong to the new day are moved
     * onto the new break.
     */
    public static void insertDayBreak(ManagedDoc<FuzDocument> mdoc, Board destBoard, int insPos) {
        Assert.assertFalse("Board must not be locked", FuzWindowController.isBoardAllowed(mdoc, destBoard));
        Assert.assertFalse("inserPosition cannot be 0", insPos == 0);
        
        // Only normal boards, unit boards and strip lists of them can take day breaks.
        if (!(destBoard instanceof NormalBoard)
                && !(destBoard instanceof UnitBoard)
                && !(destBoard instanceof BoardStripList)) {
            throw new IllegalArgumentException("board type " + destBoard.getClass().getName() + " not supported for new daybreaks!");
        }

        if (!RightsCtrl.isItemWritableIn(mdoc, destBoard.getRightsHolder())) {
            return;
        }

        // All edited copies and new day breaks are registered in one copier so they are committed
        // together.
        ObjectCopier dm = new ObjectCopier();
        BlockAction ba = new BlockAction();

        long dateAtInsertionPoint = 0;

        // A strip-list position is translated to the board view via the strip before it, as in the
        // other insert methods.
        if (destBoard instanceof BoardStripList) {
            if (insPos > 0) {
                Strip s = destBoard.getStrip(insPos - 1);
                destBoard = destBoard.getBoardView();
                insPos = destBoard.indexOfStrip(s) + 1;
            } else {
                destBoard = destBoard.getBoardView();
            }
        }

        if (destBoard instanceof UnitBoard) {
            UnitBoard ub = (UnitBoard) destBoard;
            NormalBoard nb = ub.normalBoard;

            // The date of the strip before the position decides which day the new break splits.
            dateAtInsertionPoint = BoardCtrl.getDateAtStripIndex(ub.strips, insPos - 1);
            
            boolean newDayBreakWillBecomeShootingEnd = false;
            
            // Wenn Insertpos hinter oder auf Shooting End geht, müssen wir das 
            // Shooting End auf den neuen Daybreak übertragen in allen Unitboards
            if (insPos < ub.stripCount()) { // if it IS the last, there cannot be a shooting end equal to insertpos
                // When the strip behind the insert point is a film object and the first unit's
                // break for this date is the shooting end, that flag moves to the new break,
                // because the new break now ends that day's block.
                if (ub.getStrip2(insPos) instanceof FilmObjectStrip) {
                    // Strip unmittelbar hinter Insertpos ist FilmobjektStrip:
                    // Wir ermitteln den Daybreak das zum Insertpos gehört, und zwar in der
                    // ersten Unit
                    
                    UnitBoard firstUnitBoard = ub.normalBoard.unitBoards.get(0);
                    DayBreak breakAtInsertPos = BoardCtrl.findDayBreakOfDate(firstUnitBoard, dateAtInsertionPoint);
                    
                    if (breakAtInsertPos.isShootingEnd) {
                        if (breakAtInsertPos.cachedDateMidnightUTC == dateAtInsertionPoint) {
                            newDayBreakWillBecomeShootingEnd = true;
                            
                            DayBreak oldShootingEnd_dup = dm.copy(breakAtInsertPos);
                            oldShootingEnd_dup.isShootingEnd = false;
                        }
                    }
                }
            }
            
            // Every unit gets its own new break; only unit 0's break can take over the
            // shooting-end flag.
            for (UnitBoard currUB : nb.unitBoards) {
                
                DayBreak new_db = TableActions.createDayBreak((FuzDocument) mdoc.getDocument());
                dm.register(new_db);

                if (currUB.unit == 0 && newDayBreakWillBecomeShootingEnd) {
                    new_db.isShootingEnd = true;
                }

                UnitBoard currUB_dup = dm.copy(currUB);

                // In the unit the user targeted, the break goes exactly at insPos and becomes the
                // selection.
                if (currUB == ub) {
                    // Füge ihn im Ziel-Unitboard direkt bei insPos ein
                    currUB_dup.strips.add(insPos, new_db);
                    BoardSelection sw = new BoardSelection(ub, new_db.getIdentifier());
                    ba.selectionWish = sw;
                    ba.addData(new_db);

                } else {
                    // Füge ihn bei allen anderen Units immer hinter dem
                    // letzten daybreak des Tages ein
                    int lastPosWithDate = BoardCtrl.findLastPositionOfDate(currUB, dateAtInsertionPoint);
                    // In other units the break lands right after the last strip of the day, so
                    // that unit's strips of this day stay before it.
                    currUB_dup.strips.add(lastPosWithDate + 1, new_db);
                }
            }
        } else if (destBoard instanceof NormalBoard) {

            NormalBoard nb = (NormalBoard) destBoard;

            int optDestUnit = -1;
            int optDestPos = -1;

            // On a normal board the strip before the position drives both the target unit and the
            // date.
            Strip s = nb.getStrip(insPos - 1);
            dateAtInsertionPoint = BoardCtrl.getDateAtClamped((Board) nb, insPos);

            boolean avoidMoveOfShootingEndBecauseSelectionOnLastStrip = false;
            boolean enableShootingEndOnNewDayBreak = false;
            boolean enableShootingStartOnNewDayBreak = false;
            boolean enableSetDateFlagOnNewDayBreak = false;
            boolean originalSelectionWasShootingStartMarker = false;

            // A start marker moves the position one forward so the new day starts after it; an end
            // marker moves it one back and keeps the shooting end where it is.
            if (s instanceof StartMarkerStrip) {
                StartMarkerStrip marker = (StartMarkerStrip) s;

                if (marker.startMarker) {
                    // When on shooting-start, anlege auf dem nächsten Strip
                    originalSelectionWasShootingStartMarker = true;
                    insPos++;
                } else {
                    avoidMoveOfShootingEndBecauseSelectionOnLastStrip = true;
                    insPos--;
                }
                s = nb.getStrip(insPos - 1);
            }

            // Finde heraus, auf welcher Unit eingefügt wird
            if (s instanceof Scene || s instanceof Comment) {
                // A scene or comment places the break right after that strip in its own unit.
                UnitBoard ub_ofstrip = BoardCtrl.findUnitBoardContaining(nb, (SerializableStrip) s);
                optDestUnit = ub_ofstrip.unit;
                optDestPos = ub_ofstrip.indexOfStrip(s);
                optDestPos++;
            } else if (s instanceof DayBreakStrip) {
                // A day-break strip targets its own unit, directly after that unit's day break.
                optDestUnit = nb.unitBoards.get(((DayBreakStrip) s).dayNr).unit;
                optDestPos = nb.unitBoards.get(optDestUnit).indexOfStrip(((DayBreakStrip) s).dayBreak);
                optDestPos++;
            } else if (s instanceof VirtualDayStrip) {
                // In series mode a virtual day strip targets no single unit, so every unit places
                // the break by date; otherwise unit 0 gets it at its first day break, plus one
                // unless the original anchor was the start marker.
                if (((FuzDocument) mdoc.getDocument()).content.prefs.unitPrefs.seriesMode) {
                    optDestUnit = -1;
                } else {
                    optDestUnit = 0;
                    optDestPos = nb.unitBoards.get(0).indexOfStrip(((VirtualDayStrip) s).getFirstDayBreak());

                    if (originalSelectionWasShootingStartMarker == false) {
                        optDestPos++;
                    }
                }
            }

            // The date is read at insPos - 1 after the marker adjustment above.
            long insertDate = BoardCtrl.getDateForPosition(destBoard, insPos - 1);

            if (s instanceof VirtualDayStrip) {
                VirtualDayStrip vdb = (VirtualDayStrip) s;

                // Wenn zwischenpunkt (bei virtual:) shooting start, machen wir shooting start auf den neuen Tagteiler
                boolean seriesMode = ((FuzDocument) mdoc.getDocument()).content.prefs.unitPrefs.seriesMode;

                // Shooting start moves to the new break when the day's first break carries it and
                // the insert came from series mode or from the start marker.
                if (vdb.getFirstDayBreak().isShootingStart
                        && (seriesMode || originalSelectionWasShootingStartMarker)) {
                    DayBreak db_dup = dm.copy(vdb.getFirstDayBreak());
                    db_dup.isShootingStart = false;
                    enableShootingStartOnNewDayBreak = true;
                }
            }

            // If the day of the insert carries the shooting end on its first break, that flag
            // moves to the new break, unless the anchor was the end marker.
            if (avoidMoveOfShootingEndBecauseSelectionOnLastStrip == false) {
                // Shooting end verschieben auf den neuen Strip
                VirtualDayStrip vdb = BoardCtrl.findVirtualDayBreakOfDate(nb, insertDate);
                if (vdb.getFirstDayBreak().isShootingEnd) {
                    DayBreak db_dup = dm.copy(vdb.getFirstDayBreak());
                    db_dup.isShootingEnd = false;

                    enableShootingEndOnNewDayBreak = true;
                }
            }

            // In allen Units einfügen (Ausser das Optdestpos):
            BoardSelection sw = new BoardSelection(destBoard.getBoardView());

            // Units before the target place the break after their last strip of the date, the
            // target uses its exact position, and later units use findPositionOfDate for that
            // date.
            for (int u = 0; u < nb.unitBoards.size(); u++) {
                UnitBoard ub = nb.unitBoards.get(u);
                int insertPos = 0;

                if (u < optDestUnit) {
                    insertPos = BoardCtrl.findLastPositionOfDate(ub, insertDate);
                    insertPos++;
                } else if (u == optDestUnit) {
                    insertPos = optDestPos;
                } else if (u > optDestUnit) {
                    insertPos = BoardCtrl.findPositionOfDate(ub, insertDate);

                    DayBreak insertDB = BoardCtrl.findDayBreakOfDate(ub, insertDate);

                    // A fixed date on an existing break in a later unit moves to the new break;
                    // once set, the flag stays on for all remaining units in this loop.
                    if (insertDB.hasFixedDate) {
                        DayBreak insertDB_dup = dm.copy(insertDB);
                        insertDB_dup.hasFixedDate = false;
                        enableSetDateFlagOnNewDayBreak = true;
                    }
                }

                // A negative position skips that unit, so no break is added there.
                if (insertPos >= 0) {

                    DayBreak newDay = TableActions.createDayBreak((FuzDocument) mdoc.getDocument());

                    if (enableSetDateFlagOnNewDayBreak) {
                        newDay.hasFixedDate = true;
                        newDay.fixedDate = insertDate;
                    }
                        
                    // Start and end flags go only to the break in unit 0.
                    if (enableShootingStartOnNewDayBreak && u == 0) {
                        newDay.isShootingStart = true;
                    }

                    if (enableShootingEndOnNewDayBreak && u == 0) {
                        newDay.isShootingEnd = true;
                    }
                    
                    dm.register(newDay);

                    UnitBoard ub_dup = dm.copy(ub);
                    ub_dup.strips.add(insertPos, newDay);

                    // Only unit 0's new break is selected and attached as data.
                    if (u == 0) {
                        sw.selectedIds.add(newDay.getIdentifier());
                        ba.addData(newDay);
                    }
                }
            }

            ba.selectionWish = sw;
        }

        // Changes are committed before the action runs. On a RestException the message is shown
        // later on the event thread and mdoc.execute is skipped.
        try {        
            BoardCtrl.commitChanges(mdoc, dm);
        } catch (RestException ex) {
            if (ex.getMessage() != null) {
                SwingUtilities.invokeLater(() -> {
                    Dialogs.showMessage(mdoc.getWindow(), ex.getMessage(), Translator.translate("AktionNichtMoeglich"),
                            2);
                });
            }
            return;
        }

        // The description names the day the break was inserted behind and the board, with
        // visibility limited to its rights holder.
        ba.description = new ActionDescr("_TagteilerHinterTagXInBoardXEinfuegen", DateUtils.formatDate(dateAtInsertionPoint),
                destBoard.getName2());
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, destBoard.getRightsHolder());
        ba.setCopier(dm);

        mdoc.execute(ba);
    }

    /**
     * Small holder pairing a strip index with a date, with public mutable fields.
     */
    static class IndexDate {

        public int index;
        public long date;
    }

    /**
     * Joins the strips' toString texts with ", " until the next text would push the length past
     * maxLength. The trailing separator is removed, so the result never exceeds maxLength.
     */
    public static String describeStrips(Collection<? extends Strip> strips, int maxLength) {
        StringBuffer sb = new StringBuffer();

        for (Strip s : strips) {
            String str = s.toString();

            // Example with maxLength 10 and texts Sc1, Sc22, Sc333: Sc1 fits (0 + 3), Sc22 fits (5
            // + 4 = 9), Sc333 fails (11 + 5), giving Sc1, Sc22. A first text longer than maxLength
            // gives an empty string.
            if (sb.length() + str.length() > maxLength) {
                break;
            }

            sb.append(str);
            sb.append(", ");
        }

        GridBagHelper.removeTrailing(sb, ", ");

        return sb.toString();
    }

    /**
     * Puts the given view rows on the clipboard as a StripTransferable, as a copy or as a cut. A
     * cut additionally requires read rights on the rights holder of the board view.
     */
    public static void exportViewStrips(ManagedDoc<FuzDocument> mdoc, Board viewBoard, List<Integer> indicesInViewBoard, boolean createCopy) throws RestException {
        if (!RightsCtrl.canEditDocument(mdoc)) {
            return;
        }

        Board synthBoard = viewBoard.getBoardView();

        if (!createCopy) {
            if (!RightsCtrl.isItemReadableIn(mdoc, synthBoard.getRightsHolder())) {
                return;
            }
        }

        StripTransferable data = new StripTransferable(mdoc.getDocument(), viewBoard, indicesInViewBoard);
        // The final flag is true for a cut and false for a copy.
        com.telmelia.clipboard.ClipboardManager.getInstance().setContents2(mdoc.getWindow(), data, !createCopy);
    }

    /**
     * Builds a translated label for a strip selection, chosen by the one type that all strips
     * share: scenes, comments, day breaks or virtual days, or day-break strips; mixed selections
     * only report a count.
     */
    public static String describeStripSelection(SerializableData<FuzDocument> mdoc, Collection<? extends Strip> strips) {

        if (CollectionUtils2.allInstancesOf(strips, Scene.class)) {

            return Translator.translate("_XSzenenXNominativ", strips.size(),
                    SceneListUtils.sceneNumbersLabel(mdoc, new FilteredArrayList<Scene>((Collection<Scene>) strips, Scene.class), true));

        } else if (CollectionUtils2.allInstancesOf(strips, Comment.class)) {

            // For comments only the first comment's title appears, next to the total count.
            return Translator.translate("_XKommentarzeilenXNominativ", strips.size(), ((Comment) strips.iterator().next()).title);

        } else if (CollectionUtils2.allInstancesOf(strips, DayBreak.class)
                || CollectionUtils2.allInstancesOf(strips, VirtualDayStrip.class)) {

            long date = 0;
            boolean sameDates = true;

            for (DayStrip vub : (Collection<DayStrip>) strips) {
                if (date == 0) {
                    date = vub.getDateMidnightUTC();
                    continue;
                }

                if (date != vub.getDateMidnightUTC()) {
                    sameDates = false;
                }
            }

            // Day breaks and virtual day strips are described by their count alone, whatever their
            // dates are.
            return Translator.translate("_XTagteilerNominativ", strips.size());

        } else if (CollectionUtils2.allInstancesOf(strips, DayBreakStrip.class)) {

            long date = 0;
            boolean sameDates = true;

            for (DayBreakStrip vub : (Collection<DayBreakStrip>) strips) {
                if (date == 0) {
                    date = vub.getDateMidnightUTC();
                    continue;
                }

                if (date != vub.getDateMidnightUTC()) {
                    sameDates = false;
                }
            }

            // When all day-break strips share one date, that date is shown; a single strip also
            // names its unit, 1-based, so dayNr 0 appears as unit 1.
            if (sameDates) {
                if (strips.size() == 1) {
                    return Translator.translate("_UnitteilerFuerXVomXNominativ",
                            Translator.format("_UnitX", ((DayBreakStrip) strips.iterator().next()).dayNr + 1),
                            ShootingDayFormatBuilder.shortWithWeekdayFormat.format(date));
                }

                return Translator.translate("_XUnitteilerVomXNominativ", strips.size(),
                        ShootingDayFormatBuilder.shortWithWeekdayFormat.format(date));
            } else {
                if (strips.size() == 1) {
                    return Translator.translate("_UnitteilerFuerXNominativ",
                            Translator.format("_UnitX", ((DayBreakStrip) strips.iterator().next()).dayNr + 1));
                }

                return Translator.translate("_XUnitteilerNominativ", strips.size());
            }

        } else {
            return Translator.translate("_XStripsNominativ", strips.size());
        }

    }


}
