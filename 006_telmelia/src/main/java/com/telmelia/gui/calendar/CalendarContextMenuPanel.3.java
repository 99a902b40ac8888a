package com.telmelia.gui.calendar;

import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.components.Margins;
import com.selrenix.tools.CellInfo;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class CalendarContextMenuPanel extends JPanel implements DocChangeListener, DataView {

    private Margins margins;

    private void registerKeyBindings(){

        // Bound with WHEN_IN_FOCUSED_WINDOW, so these keys fire while any component in the window
        // has focus, not only this panel.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delete_action");

        // Delete and Backspace share one action key, so both keys behave the same.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete_action");

        getActionMap().put("delete_action", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Read-only margins ignore the key instead of deleting.
                if (margins.isReadOnly()) {
                    return;
                }
                margins.getSelectionModel().deleteSelected(margins.getSelectedItem());
            }
        });

        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "start_edit_action");

        getActionMap().put("start_edit_action", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {

                CellInfo cellInfo = margins.getSelectedCell();
                // Enter edits only a selected cell in column 0 that the grid reports as editable;
                // with no selection nothing happens.
                if (cellInfo != null && cellInfo.column == 0 &&
                        margins.getGrid().isCellEditable(cellInfo.row, cellInfo.column)) {
                    margins.startEditing(cellInfo.row, cellInfo.column);
                }
            }
        });
    }

}
