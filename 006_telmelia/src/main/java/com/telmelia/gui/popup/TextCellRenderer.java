/*
 * Builds a table cell's text component by styling the editor's shared text field from the table
 * font and theme, then filling it from the cell value.
 */
package com.telmelia.gui.popup;

import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.gui.columntext.CellValue;
import com.selrenix.swing.table.TableView;
import com.selrenix.swing.table.editor.TextCellEditor;
import com.selrenix.swing.table.style.TableStyle;

import java.awt.Component;

public class TextCellRenderer extends TextCellEditor {
    public Component getComponent(TableView table, Object value, boolean isSelected, int row, int column) {
        textField.setFont(table.getFont());
        TableStyle theme = (TableStyle) table.getTheme();
        textField.setBackground(theme.getBackground());
        textField.setForeground(theme.getForeground());
        textField.setCaretColor(theme.getForeground());
        
        // Conflicts are unwrapped to their conflicts field, which then goes through the String and
        // CellValue checks below.
        if (value instanceof StripConflicts) {
            value = ((StripConflicts) value).conflicts;
        }
        // Any other value type clears the shared field.
        if (value instanceof String) {
            textField.setText((String) value);
        } else if (value instanceof CellValue) {
            CellValue cellValue = (CellValue) value;
            textField.setText(cellValue.text);
        } else {
            textField.setText("");
        }
        // With no border and all text selected, typing replaces the whole cell text.
        textField.setBorder(null);
        textField.selectAll();
        
        return textField;
    }
}
