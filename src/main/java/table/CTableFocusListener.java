/*
 * Repaints just the rectangle of the selection model's focus cell whenever the table gains or
 * loses keyboard focus, so that cell's look can reflect the focus state. Nothing is repainted when
 * there is no focus cell.
 */
package table;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * The focus listener on a CTable.
 */
class CTableFocusListener
implements FocusListener {

    private CTable table = null;

    public CTableFocusListener (final CTable table) {
        this.table = table;
    }

    public void focusGained (final FocusEvent e) {
        final CCoordinate focus = table.getSelectionModel().getFocus();
        if (focus == null)
            return;
        this.table.repaint(this.table.getCellRect(focus.row, focus.column));
    }

    public void focusLost (final FocusEvent e) {
        final CCoordinate focus = table.getSelectionModel().getFocus();
        if (focus == null)
            return;
        this.table.repaint(this.table.getCellRect(focus.row, focus.column));
    }
}
