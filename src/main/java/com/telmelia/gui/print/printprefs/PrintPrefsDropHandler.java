/*
 * Lets PrintPrefs rows be reordered by drag and drop inside their PrintType group of a
 * PrintPrefsTable. canDrag accepts only template rows. canDrop judges the target by the nearest
 * template or title row above it. drop maps the table position onto the document's printPrefs
 * list, reorders a deep copy of the document's Prefs, and runs it as one BlockAction on the
 * managed document, with the moved template named by a PrefsSelection. The table rows are not
 * touched here; they follow the document through the model's change listener.
 */
package com.telmelia.gui.print.printprefs;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintType;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DropHandler;

import java.awt.Point;
import java.util.List;

public class PrintPrefsDropHandler implements DropHandler {
    PrintPrefsTable table;
    PrintPrefsTableModel model;

    public PrintPrefsDropHandler(PrintPrefsTable table, PrintPrefsTableModel tableModel) {
        this.table = table;
        this.model = tableModel;
    }

    @Override
    public boolean canDrop(XTable table, int row, Point mousePointInComponent) {
        // Row 0 is always a title row, so a drop needs row of at least 1. A row equal to the row
        // count means a drop after the last row.
        if (row >= 1 && row <= model.rows.size()) {
            Object itemToDrop = model.rows.get(table.getDragSourceIndex());

            if (!(itemToDrop instanceof PrintPrefs)) {
                return false;
            } else {
                PrintPrefs pp_toDrop = (PrintPrefs) itemToDrop;

                // The scan goes upward to the first template or title row. With rows [A, a1, a2,
                // B, b1] and a1 being dragged, target 3 looks at a2 (type A) and returns true.
                // Target 4 looks at title B and returns false.
                for (int i = row - 1; i >= 0; i--) {
                    Object itemBefore = model.rows.get(i);

                    if (itemBefore instanceof PrintPrefs) {
                        PrintPrefs pp_before = (PrintPrefs) itemBefore;

                        return (pp_before.printType == pp_toDrop.printType);
                    } else if (itemBefore instanceof PrintType) {
                        return ((PrintType) itemBefore == pp_toDrop.printType);
                    }
                }

                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean canDrag(XTable table, int orientation, int sourceIndex, Point mousePointInComponent) {
        // Only template rows can be dragged; title rows cannot.
        return (sourceIndex >= 0 && sourceIndex < model.rows.size() && model.rows.get(sourceIndex) instanceof PrintPrefs);
    }

    @Override
    public boolean drop(XTable table, int insertPos, Point mousePointInComponent) {
        if (insertPos >= 0 || insertPos <= model.rows.size()) {
            PrintPrefs pp_after_insertPos = null;

            // The first template at or after the drop position serves as the anchor. Its index in
            // the document's full printPrefs list becomes the target, because that list can hold
            // templates the table hides. With no anchor, the target is the end of the list.
            for (int i = insertPos; i < model.rows.size(); i++) {
                if (model.rows.get(i) instanceof PrintPrefs) {
                    pp_after_insertPos = (PrintPrefs) model.rows.get(i);
                    break;
                }
            }

            ManagedDoc<FuzDocument> mdoc = ((PrintPrefsTable) table).managedDoc;

            if (pp_after_insertPos == null) {
                insertPos = ((FuzDocument) mdoc.getDocument()).content.prefs.printPrefs.size();
            } else {
                insertPos = ((FuzDocument) mdoc.getDocument()).content.prefs.printPrefs.indexOf(pp_after_insertPos);
            }

            ObjectCopier dm = new ObjectCopier();
            PrintPrefs pp_to_move = (PrintPrefs) model.rows.get(table.getDragSourceIndex());
            int origPos = ((FuzDocument) mdoc.getDocument()).content.prefs.printPrefs.indexOf(pp_to_move);
            // Only the deep copy is reordered; the document itself changes only when mdoc.execute
            // runs the BlockAction. The same copier is handed to that action.
            Prefs p_dup = (Prefs) dm.copy(((FuzDocument) mdoc.getDocument()).content.prefs);
            CollectionUtils2.move(p_dup.printPrefs, origPos, insertPos);
            // The description key gets the template's name as its argument, and the PrefsSelection
            // carries the moved template's id.
            BlockAction ba = new BlockAction(new ActionDescr("_AusdruckXVerschieben", new Object[]{pp_to_move.getName2()}), dm, new PrefsSelection(pp_to_move.getId()));
            RightsCtrl.restrictActionVisibility(ba.description, mdoc, pp_to_move);
            ba.setAffectedData(new Data[]{pp_to_move});
            mdoc.execute(ba);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<Integer> getDraggedRows(XTable table) {
        // Only the drag source row is returned, which matches the table's single-row selection.
        return Lists.newArrayList(table.getDragSourceIndex());
    }
}
