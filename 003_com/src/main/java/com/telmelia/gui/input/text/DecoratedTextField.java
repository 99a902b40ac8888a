package com.telmelia.gui.input.text;

import com.telmelia.gui.input.TableRow;
import com.telmelia.gui.input.cell.Cell;
import com.selrenix.ui.components.ThemedTable;
import com.selrenix.ui.components.editor.EditorTextField;
import com.selrenix.ui.components.theme.Theme;

import java.awt.Component;

public class DecoratedTextField extends EditorTextField {

    // Configures this field with the table's font and theme colours and the given value, then returns it as the editor.
    public Component getEditorComponent(ThemedTable gui, Object value, boolean isSelected, int row, int column) {

        super.setFont(gui.getFont());

        Theme theme = (Theme) gui.getTheme();
        super.setBackground(theme.getBackground());
        super.setForeground(theme.getForeground());
        super.setCaretColor(theme.getForeground());

        // Unwrapped first so that a row holding a String or Cell reaches the checks below.
        if (value instanceof TableRow) {
            value = ((TableRow) value).value;
        }

        // A null value clears the text; any other value leaves the text from the previous edit in place.
        if (value instanceof String) {
            super.setText((String) value);
        } else if (value instanceof Cell) {
            Cell cell = ((Cell) value);
            super.setText(cell.text);
        } else if (value == null) {
            super.setText("");
        }

        super.setBorder(null);
        // Whole text is selected so typed input replaces it.
        super.selectAll();
        return this;
    }

}
