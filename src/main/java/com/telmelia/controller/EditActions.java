/*
 * Swing actions for the edit menu of the strip board: cut, copy and paste of strips, adding or
 * removing a tag on selected scenes, splitting a scene, and a combine-shots entry. Each action
 * gets its label from the Translator, and most also get a shortcut built from the platform menu
 * modifier. The actions bound to a ManagedDoc look up that document's focused main table only when
 * they fire, while the tag and combine actions are bound to one MainTable. Cut and copy hand the
 * selected rows to TableActions, paste goes through StripTransferController, and tag changes go
 * through TagActions.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.maintable.MainTable;
import com.selrenix.rest.ActionException;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.KeyStroke;

/**
 * Static util classes
 */
public class EditActions {


    /**
     * Cut on menu modifier plus X exports the selected strips of the focused table's board with
     * createCopy set to false, which is its only difference from CopyAction.
     */
    public static class CutAction extends LabelAction<ManagedDoc<FuzDocument>> {

        public CutAction(ManagedDoc<FuzDocument> mdoc) {
            super(mdoc, KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }

        @Override
        protected String getLabel() {
            return Translator.translate("Ausschneiden");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                MainTable table = FuzWindowController.getFocusedMainTable(target);
                List<Integer> selIndices = table.selection.getSelectedRows();
                // Subtracts one from every selected row index, so rows 1 and 3 become 0 and 2,
                // before the list is passed on as board positions; the call changes the list
                // itself, and that changed list is what gets exported.
                CollectionUtils2.addToAll(selIndices, -1);
                TableActions.exportViewStrips(target, table.getModel().getBoard(), selIndices, false);
            } catch (ActionException ex) {
                // An ActionException is not passed on: the action logs a warning and sounds a
                // system beep.
                Logger.getLogger(EditActions.class.getName()).warning(ex.getMessage());
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    public static class CopyAction extends LabelAction<ManagedDoc<FuzDocument>> {

        public CopyAction(ManagedDoc<FuzDocument> mdoc) {
            super(mdoc, KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }

        @Override
        protected String getLabel() {
            return Translator.translate("Kopieren");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                MainTable table = FuzWindowController.getFocusedMainTable(target);
                List<Integer> selStrips = table.selection.getSelectedRows();
                // Same one-down shift of row indices as in CutAction.
                CollectionUtils2.addToAll(selStrips, -1);
                // createCopy true: the strips are exported as copies; the view board is only read.
                TableActions.exportViewStrips(target, table.getModel().getBoard(), selStrips, true);
            } catch (ActionException ex) {
                Logger.getLogger(EditActions.class.getName()).warning(ex.getMessage());
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    public static class PasteAction extends LabelAction<ManagedDoc<FuzDocument>> {

        public PasteAction(ManagedDoc<FuzDocument> mdoc) {
            super(mdoc, KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }

        @Override
        protected String getLabel() {
            return Translator.translate("Einfuegen");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            MainTable table = FuzWindowController.getFocusedMainTable(target);
            // Pastes after the focused strip, so with strip 4 focused the clipboard strips go in
            // at position 5; unlike cut and copy, no ActionException is caught here.
            int pos = FuzWindowController.getFocusedStripIndex(target) + 1;
            StripTransferController.pasteFromClipboard(target, table.getModel().getBoard(), pos);
        }
    }

    /**
     * Adds or removes one tag on the table's selected scenes, depending on addTag; the label names
     * the tag and states which way the toggle goes.
     */
    public static class TagToggleAction extends LabelAction<MainTable> {

        private TagColumn tagColumn;
        private boolean addTag;

        public TagToggleAction(MainTable table, TagColumn tagColumn, boolean addTag) {
            super(table);
            this.tagColumn = tagColumn;
            this.addTag = addTag;
            // super(table) runs before tagColumn and addTag are assigned, so the label is computed
            // again here once both fields hold their values.
            updateLabel();
        }

        @Override
        protected String getLabel() {
            // The label stays empty while no tag column is known, which also covers any label
            // request made before the constructor assigns the field.
            if (tagColumn == null)
                return "";
            if (addTag)
                return Translator.format("_BildAlsXMarkieren", tagColumn.getName());
            else
                return Translator.format("_BildAlsNichtXMarkieren", tagColumn.getName());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Both branches pass the table's document and its current selection; TagActions checks
            // rights and returns early when no scene would change.
            if (addTag)
                TagActions.addTagToScenes(target.getManagedDoc(), target.getSelectedScenes(), tagColumn);
            else
                TagActions.removeTagFromScenes(target.getManagedDoc(), target.getSelectedScenes(), tagColumn);
        }
    }

    public static class SplitSceneAction extends LabelAction<ManagedDoc<FuzDocument>> {

        public SplitSceneAction(ManagedDoc<FuzDocument> mdoc) {
            super(mdoc,
                    KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | KeyEvent.ALT_DOWN_MASK)
            );
        }

        @Override
        protected String getLabel() {
            return Translator.translate("BildTeilen") + "...";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            MainTable mainTable = FuzWindowController.getFocusedMainTable(target);
            List<Scene> selectedScenes = mainTable.getSelectedScenes();
            // Splits only when exactly one scene is selected; with no scenes or several scenes
            // selected, the action does nothing.
            if (selectedScenes.size() == 1)
                SceneListUtils.splitScene(mainTable, selectedScenes.get(0));
        }
    }

    public static class CombineShotsAction extends LabelAction<MainTable> {

        public CombineShotsAction(MainTable table) {
            super(table);
        }

        @Override
        protected String getLabel() {
            return Translator.translate("BilderZusammenfassen");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            throw new IllegalStateException("Not implemented yet!");
        }
    }

    
}
