/*
 * Defines the sort entries of a FuzWindow's menu, each a WindowAction whose label comes from
 * Localizer. Two of them sort directly: they build SortCriterion lists from the document's column
 * preferences and pass them, with the document window and the one returned by
 * DocumentWindowFinder.find, to SortExecutor.sort. The third opens AdvancedSortDialog instead. The
 * number sort and the advanced sort share the J key, told apart by Shift.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.board.DocumentWindow;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.sorting.SortCriterion;
import com.google.common.collect.Lists;
import com.selrenix.rest.actions.WindowAction;
import com.selrenix.rest.i18n.Localizer;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class SortMenuActions {
    // ---------------------------------------------------------------
    // Action classes
    // ---------------------------------------------------------------

    public static class SortByNumberAction extends WindowAction<FuzWindow> {
        public SortByNumberAction(FuzWindow owner) {
            // Uses the same menu shortcut mask as AdvancedSortAction, so the two J shortcuts
            // differ only by Shift.
            super(owner, KeyStroke.getKeyStroke(KeyEvent.VK_J, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }

        protected String getName() {
            return (Localizer.localize("NachBildnummerSortieren"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            DocumentWindow documentWindow = DocumentWindowFinder.find(window.getDocumentWindow());
            // The episode criterion is listed ahead of the id criterion, and both are built with
            // the flag set to true.
            SortExecutor.sort(window.getDocumentWindow(), documentWindow,
                    Lists.newArrayList(
                            new SortCriterion(window.getDocumentWindow().getDoc().content.prefs.columnPrefs.episodeColumn, true), 
                            new SortCriterion(window.getDocumentWindow().getDoc().content.prefs.columnPrefs.idColumn, true)
                            ));
        }
    }


    public static class SortByMotiveAction extends WindowAction<FuzWindow> {
        public SortByMotiveAction(FuzWindow owner) {
            // Unlike the other two actions, this one registers no keyboard shortcut.
            super(owner);
        }

        protected String getName() {
            return (Localizer.localize("NachMotivenSortieren"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            CategoryColumn column = window.getDocumentWindow().getDoc().content.prefs.columnPrefs.setCol;
            // When the motive column is not visible to the current user, the action does nothing
            // at all.
            if (column.itemVisibleForCurrentUser(window.getDocumentWindow())) {
                DocumentWindow documentWindow = DocumentWindowFinder.find(window.getDocumentWindow());
                SortExecutor.sort(window.getDocumentWindow(), documentWindow, Lists.newArrayList(new SortCriterion(column, true)));
            }
        }
    }


    public static class AdvancedSortAction extends WindowAction<FuzWindow> {
        public AdvancedSortAction(FuzWindow owner) {
            // The menu shortcut mask is combined with Shift, giving the Shift variant of the J
            // shortcut.
            super(owner, KeyStroke.getKeyStroke(KeyEvent.VK_J, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | KeyEvent.SHIFT_MASK));
        }

        protected String getName() {
            // The trailing "..." follows the menu convention for an item that opens a dialog.
            return (Localizer.localize("ErweitertesSortieren") + "...");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AdvancedSortDialog.show(window);
        }
    }
}
