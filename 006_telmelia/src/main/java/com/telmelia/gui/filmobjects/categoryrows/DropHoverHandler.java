/*
 * Expands folders when a drag pauses over them. Each dragOver rebuilds the panel's dropTarget from
 * the pointer. Only when the hovered folder changes does it stop the panel's current expandTimer
 * and, if the expand rules permit, start a timer that expands the new folder after 700 ms.
 */
package com.telmelia.gui.filmobjects.categoryrows;

import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.actions.CategoryActions2;
import com.selrenix.gui.rowview.dnd.DragEvent;
import com.selrenix.gui.rowview.dnd.DragListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class DropHoverHandler implements DragListener {

    private Folder hoverFolder = null;
    private FilmObjectTreePanel panel;

    public DropHoverHandler(FilmObjectTreePanel panel) {
        this.panel = panel;
    }

    // Expands the hovered folder once the pointer rests on it
    class HoverExpandTimer extends Timer {
        private Folder folder;

        public HoverExpandTimer(Folder f) {
            super(700, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    CategoryActions2.expand(panel.getProject(), f);
                }
            });

            // One-shot, because without this the folder would be expanded again every 700 ms.
            setRepeats(false);
            folder = f;
        }

        public Folder getFolder() {
            return folder;
        }
    }

    public void dragExit(DragEvent evt) {
    }

    public void dragOver(DragEvent evt) {
        panel.dropTarget = ((TargetFactory)panel.getDropSupport()).create(panel, evt.location);

        Folder folder = panel.dropTarget.target;

        // Compared by reference: while the pointer stays on one folder the running timer is left
        // alone, so it can reach its delay.
        if (hoverFolder != folder) {
            if (panel.expandTimer != null) {
                panel.expandTimer.stop();
            }

            if (folder != null && panel.getExpandRules().canExpand(panel, panel.dropTarget.targetRow, evt.location)) {
                panel.expandTimer = new HoverExpandTimer(folder);
                panel.expandTimer.start();
            }
        }

        hoverFolder = folder;
        panel.getDropIndicator().setDepth(1);
        panel.repaint();
    }
}
