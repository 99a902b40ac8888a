// Stand-in for the maker's library (com.selrenix.xtable.xtable.editor): written from this project's callers.
package com.selrenix.xtable.xtable.editor;

import com.selrenix.xtable.xtable.XTable;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

/**
 * Text editor for a cell of an XTable: the table shows {@link #getEditorComponent} over the cell and writes
 * {@link #getCellEditorValue()} back to the model when editing stops (Enter, focus lost); Escape cancels.
 * Subclasses may put another text component into {@link #textComponent} and call setUpComponent/finishComponentSetup.
 */
public class XCellEditor extends AbstractCellEditor {

    protected JTextComponent textComponent;

    public XCellEditor() {
        textComponent = new JTextField();
        setUpComponent();
        finishComponentSetup();
    }

    /** Enter (in a one-line field) stops editing, Escape cancels it. */
    protected void setUpComponent() {
        textComponent.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel_edit");
        textComponent.getActionMap().put("cancel_edit", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelCellEditing();
            }
        });
        if (textComponent instanceof JTextField) {
            textComponent.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "stop_edit");
            textComponent.getActionMap().put("stop_edit", new StopEditAction(this));
        }
    }

    /** Losing the focus stops editing (the value is kept). */
    protected void finishComponentSetup() {
        textComponent.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (textComponent.getParent() != null && !e.isTemporary()) stopCellEditing();
            }
        });
    }

    public Component getEditorComponent(XTable table, Object value, boolean isSelected, int row, int column) {
        if (table.getFont() != null) textComponent.setFont(table.getFont());
        textComponent.setText(value == null ? "" : value.toString());
        textComponent.selectAll();
        return textComponent;
    }

    @Override
    public Object getCellEditorValue() {
        return textComponent.getText();
    }

    /** Action that ends editing and keeps the value. */
    public static class StopEditAction extends AbstractAction {
        private final XCellEditor editor;

        public StopEditAction(XCellEditor editor) {
            this.editor = editor;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            editor.stopCellEditing();
        }
    }
}
