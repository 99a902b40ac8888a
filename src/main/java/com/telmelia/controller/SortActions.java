/*
 * Menu actions that sort the strips of the focused main table in a FuzWindow's document: by shot
 * number, by set, or through the advanced sort dialog. The two direct sorts build a list of
 * StripComparators from the document's column preferences and pass it, together with the table, to
 * BoardCtrl.sortStrips. The advanced sort only opens the sort dialog.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.sorting.StripComparator;
import com.google.common.collect.Lists;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class SortActions {


    public static class SortByShotNumberAction extends LabelAction<FuzWindow> {

        public SortByShotNumberAction(FuzWindow view) {
            // Uses the platform menu modifier, as the advanced sort does with Shift on the same
            // J key.
            super(view, KeyStroke.getKeyStroke(KeyEvent.VK_J, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }


        @Override
        protected String getLabel() {
            return Translator.translate("NachBildnummerSortieren");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            MainTable mt = FuzWindowController.getFocusedMainTable(target.getManagedDoc());
            // Two comparators are passed, the episode column first and the id column second, both
            // created with the flag true.
            BoardCtrl.sortStrips(target.getManagedDoc(), mt, Lists.newArrayList(
                    new StripComparator(target.getManagedDoc().getDocument().content.prefs.columnPrefs.episodeColumn, true),
                    new StripComparator(target.getManagedDoc().getDocument().content.prefs.columnPrefs.idColumn, true)));
        }
    }

    /**
     * This action gets no keyboard shortcut, unlike the other two sorts.
     */
    public static class SortBySetAction extends LabelAction<FuzWindow> {

        public SortBySetAction(FuzWindow view) {
            super(view);
        }


        @Override
        protected String getLabel() {
            return Translator.translate("NachMotivenSortieren");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            CategoryColumn setCol = target.getManagedDoc().getDocument().content.prefs.columnPrefs.setCol;
            // Sorting by set runs only when the set column is readable for this document;
            // otherwise the action does nothing.
            if (setCol.canReadDoc(target.getManagedDoc())) {
                MainTable mt = FuzWindowController.getFocusedMainTable(target.getManagedDoc());
                BoardCtrl.sortStrips(target.getManagedDoc(), mt, Lists.newArrayList(new StripComparator(setCol, true)));
            }
        }
    }

    public static class AdvancedSortAction extends LabelAction<FuzWindow> {

        public AdvancedSortAction(FuzWindow view) {
            super(view,
                    KeyStroke.getKeyStroke(KeyEvent.VK_J, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_MASK)
            );
        }

        @Override
        protected String getLabel() {
            return Translator.translate("ErweitertesSortieren") + "...";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Opens or reuses the window's sort dialog instead of sorting directly.
            SortDialogs.showSortDialog(target);
        }
    }

}
