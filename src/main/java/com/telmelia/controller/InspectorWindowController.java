/*
 * Controls the inspector through two flags in the document's InspectorViewWindowSettings,
 * isVisible and detached. Each method sets them and then calls refreshView on the document's
 * FuzWindow so the window reflects them. Hiding and showing also pass keyboard focus between the
 * main table and the inspector by mapping the focused table column to its inspector control and
 * back.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.inspector.ColumnComponent;
import com.telmelia.gui.inspector.InspectorPanel;
import com.telmelia.gui.inspector.InspectorViewWindowSettings;
import com.telmelia.gui.maintable.MainTable;
import com.google.common.collect.Iterables;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.SelectionFocus;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.util.Optional;

import javax.swing.JComponent;

/** Methods controlling the visibility and position of the Inspector */
public class InspectorWindowController {
    
    public static void showInspectorDetached(ManagedDoc<FuzDocument> mdoc) {
        InspectorViewWindowSettings iprefs = ViewWindowSettingsUtil.getInspectorPrefs(mdoc);

        iprefs.isVisible = true;
        iprefs.detached = true;

        // The managed document is cast to SerializableData to look up its window, so it must be
        // one at runtime.
        FuzWindowController.getWindow((SerializableData) mdoc).refreshView();
    }

    public static void showInspectorDocked(ManagedDoc<FuzDocument> mdoc) {
        InspectorViewWindowSettings iprefs = ViewWindowSettingsUtil.getInspectorPrefs(mdoc);

        iprefs.isVisible = true;
        iprefs.detached = false;

        FuzWindowController.getWindow((SerializableData) mdoc).refreshView();
    }

    public static void hideInspector(ManagedDoc<FuzDocument> mdoc) {
        // The focused column is found before isVisible changes and the view refreshes, while the
        // inspector is still shown.
        MainTableColumn columnFocussed = null;

        final FuzWindow fw = FuzWindowController.getWindow((SerializableData) mdoc);

        Component focussedComp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        
        // Walks all components of the inspector panel and keeps the column of the ColumnComponent
        // whose control holds keyboard focus; if focus is elsewhere, columnFocussed stays null.
        for(ColumnComponent ic : Iterables.filter(GridBagHelper.allComponents((Container) fw.inspectorPanel),ColumnComponent.class)) {
            if(ic.getComponent() == focussedComp) columnFocussed = ic.getColumn().orElse(null);
        }

        InspectorViewWindowSettings iprefs = ViewWindowSettingsUtil.getInspectorPrefs(mdoc);

        iprefs.isVisible = false;
        fw.refreshView();

        final MainTable mt = FuzWindowController.getFocusedMainTable(mdoc);
        // Without a focused main table the inspector is just hidden and focus is not moved.
        if(mt == null) return;
        mt.requestFocusInWindow();
        
        if(columnFocussed != null) {
            // The column is mapped back to its current table index; a column not in the table
            // (index below 0) leaves the focus cell unchanged.
            int col = mt.indexOfColumn(columnFocussed);
            if(col >= 0) {
                SelectionFocus focus = mt.getFocus();
                if(focus != null) focus.column = col;
                mt.setFocusCell(focus);
            }
        }
    }

    /**
     * Shows the inspector without changing the docked or detached flag, then moves focus into it.
     */
    public static void showInspectorAndFocusColumn(ManagedDoc<FuzDocument> mdoc) {
        InspectorViewWindowSettings iprefs = ViewWindowSettingsUtil.getInspectorPrefs(mdoc);
        iprefs.isVisible = true;
        final FuzWindow fw = FuzWindowController.getWindow((SerializableData) mdoc);
        fw.refreshView();

        final InspectorPanel ip = fw.inspectorPanel;

        MainTableColumn focussedMTC = null;
        final MainTable mt = FuzWindowController.getFocusedMainTable(mdoc);
        if(mt != null) {
            SelectionFocus focus = mt.getFocus();
            // Focus moves only when a table cell is focused: to the inspector control for that
            // column if one exists, otherwise to the panel itself.
            if(focus != null) {
                focussedMTC = mt.getColumn(focus.column);

                Optional<JComponent> controlForColumn = ip.findComponent(focussedMTC);
                if(controlForColumn.isPresent()) {
                    controlForColumn.get().requestFocusInWindow();
                } else {
                    fw.inspectorPanel.requestFocusInWindow();
                }
            }
        }
    }

}
