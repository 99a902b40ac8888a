/*
 * Supplies the component that edits one cell of a CTable.
 */
package table;

import java.awt.Component;

import javax.swing.CellEditor;

public interface CCellEditor
extends CellEditor {

    public Component getTableCellEditorComponent (final CTable table, final Object value, boolean isSelected, final int row, final int column);
}
