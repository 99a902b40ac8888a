/*
 * Tracks where a drag would land in a folder container and schedules a delayed action when the
 * pointer settles on a different folder. On each drag-over event it locates the drop target,
 * stores it on the container, restarts the container's hover timer when the hovered folder
 * changes, counts the event and repaints.
 */
package com.telmelia.gui.filmobjects.drop;

import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.actions.FilmObjectCategoryCounter;
import com.selrenix.swing.dnd.drop.DropEvent;
import com.selrenix.swing.dnd.drop.DropListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class FolderDropPanel implements DropListener {

    private FolderContainer container;
    /**
     * Folder seen on the previous drag-over, compared by reference so the timer restarts only on a
     * change; null means no folder.
     */
    private Folder targetFolder = null;

    public FolderDropPanel(FolderContainer container) {
        this.container = container;
    }

    public void dragEnter(DropEvent dropEvent) {
        
    }

    public void dragOver(DropEvent dropEvent) {
        container.dropTarget = ((DropLocator) container.getLocator()).locate(container, dropEvent.payload);
        Folder tf = container.dropTarget.folder;
        if (targetFolder != tf) {
            // Moving from a folder to empty space stops the old timer without starting another.
            if (container.hoverTimer != null) {
                container.hoverTimer.stop();
            }
            // hovering over a new folder for a while opens it
            if (tf != null
                    && container.getHoverPolicy().isFolder(container, container.dropTarget.position, dropEvent.payload)) {
                // Replacing the container's timer keeps only one pending hover action per
                // container.
                container.hoverTimer = new FolderTimer(tf);
                container.hoverTimer.start();
            }
        }
        this.targetFolder = tf;

        // Runs on every drag-over event, not just when the folder changes.
        container.getCategoryCounter().count(1);

        container.repaint();
    }

    class FolderTimer extends Timer {
        private Folder folder;

        public FolderTimer(final Folder folder) {
            // Fires once after 700 ms, passing the folder captured when the timer was created.
            super(700, new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    FilmObjectCategoryCounter.count(container.getCategory(), folder);
                }
            });
            this.setRepeats(false);
            this.folder = folder;
        }

        public Folder getFolder() {
            return folder;
        }
    }
}
