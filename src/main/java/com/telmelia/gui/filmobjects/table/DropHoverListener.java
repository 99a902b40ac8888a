/*
 * Tracks the folder under the pointer during a drag and opens it once the pointer rests on it.
 * Each onDragOver recomputes the drop target into the table's shared selectionHelper, which
 * FOTableDropValidator also reads. The expand timer is restarted only when the hovered folder
 * changes, so small moves inside one folder keep the running countdown. The timer is kept in
 * table.listener so the mouse handler can stop it when the button is released.
 */
package com.telmelia.gui.filmobjects.table;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.xtable.xtable.dnd.DragEvent;
import com.selrenix.xtable.xtable.dnd.DragListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;
import javax.swing.Timer;

public class DropHoverListener implements DragListener {

    private FOTable table;
    private Folder hoveredFolder = null;

    public DropHoverListener(FOTable table) {
        this.table = table;
    }

    public void onDragEntered(DragEvent event) {

    }

    public void onDragOver(DragEvent event) {
        table.selectionHelper = ((FOTableDropTargetFinder)table.getDropLocator()).computeDropTarget(table, event.point);
        Folder folderUnderMouse = table.selectionHelper.folder;
        // Compared by reference; moving onto another folder or off every folder both cancel the
        // pending expansion.
        if (hoveredFolder != folderUnderMouse) {
            // start timer to expand folder
            if (table.listener != null) {
                table.listener.stop();
            }
            // The countdown starts only when the folder is a valid drop target for the current row
            // and point.
            if (folderUnderMouse != null && table.getDropHandler().canDrop(table, table.selectionHelper.row, event.point)) {
                table.listener = new FolderExpandTimer(folderUnderMouse);
                table.listener.start();
            }
        }
        hoveredFolder = folderUnderMouse;

        table.getDropIndicator().setOrientation(SwingConstants.VERTICAL);
        table.repaint();
    }

    // opens the folder once after 700 ms of hovering
    class FolderExpandTimer extends Timer {

        private Folder folder;

        public FolderExpandTimer(Folder argFolder) {
            super(700, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    FilmObjectActions.openFolder(table.getManagedDoc(), argFolder);
                }
            });
            // Fire once; a repeating timer would call openFolder every 700 ms for as long as it
            // runs.
            setRepeats(false);
            folder = argFolder;
        }

        public Folder getFolder() {
            return folder;
        }
    };
}
