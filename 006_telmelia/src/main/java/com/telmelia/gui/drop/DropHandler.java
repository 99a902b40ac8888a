/*
 * Supplies the drop callbacks for a timeline view. accept admits a drag only when nothing is
 * selected, and isDropTarget limits targets to column 0 within the model's rows. drop moves items
 * from the sender's current row to the target row.
 */
package com.telmelia.gui.drop;

import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.gui.board3.BoardPanel;
import com.selrenix.swing.timeline.TimelineView;
import com.selrenix.swing.timeline.dnd.TimelineDropHandler;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class DropHandler implements TimelineDropHandler {

    public boolean drop(TimelineView sender, int row, Point pt) {
        // Exactly one selected item refuses the drop; the casts require the sender to be a
        // BoardPanel.
        if (sender.getSelectionCount() == 1) {
            return false;
        }
        DocumentPrefsHelper.moveItems(((BoardPanel) sender).getDocument(), (BoardPanel) sender,
                sender.getRow(), row);
        return true;
    }

    public List<Integer> getRowIndexes(TimelineView sender) {
        List<Integer> rows = new ArrayList<Integer>();
        rows.add(sender.getRow());
        return rows;
    }

    public boolean isDropTarget(TimelineView sender, int col, int row, Point pt) {
        // The row under the point must be below the model size: with 5 entries, index 4 passes and
        // index 5 fails.
        return col == 0 && sender.getIndexAt(pt).row < sender.getModel().size();
    }

    @Override
    public boolean accept(TimelineView sender, int fromRow, Point pt) {
        return sender.getSelectionCount() == 0;
    }
}
