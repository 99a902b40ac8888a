/*
 * Tracks which scene of a timeline panel is under the mouse and selects it in the managed document
 * on press. Entering and moving recompute the hovered scene from the pointer, and exiting clears
 * it. The panel's hoveredScene field is the shared state between hover updates and mousePressed.
 */
package com.telmelia.gui.scenes;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.DocumentActions2;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.IndexedCursor;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class PageMouseListener extends MouseAdapter {
    TimelinePanel panel;
    SceneListModel model;
    ManagedDoc<FuzDocument> document;
    
    public PageMouseListener(TimelinePanel panel) {
        this.panel = panel;
        // The cast requires the panel's list model to be a SceneListModel, or construction throws
        // ClassCastException.
        this.model = (SceneListModel) panel.getListModel();
        this.document = model.getManagedDoc();
    }
    
    @Override
    public void mousePressed(MouseEvent event) {
        // The scene comes from the press point via sceneIndexAt, while the check below relies on
        // the hover field set by updateHover.
        SceneSummary scene = model.sceneAt(panel.sceneIndexAt(event.getPoint()));
        
        // Selection happens only while a scene is hovered; the scene's id and its board's id
        // are selected together.
        if (panel.hoveredScene != null) {
            DocumentActions2.selectScenes(document, Lists.newArrayList(new String[] {
                    scene.scene.getId(), scene.board.getId()
            }));
        }
    }
    
    @Override
    public void mouseEntered(MouseEvent event) {
        updateHover(event.getPoint());
    }

    @Override
    public void mouseExited(MouseEvent event) {
        updateHover(null);
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        updateHover(event.getPoint());
    }



    private void updateHover(Point point) {
        // A null point, sent on exit, gives no cursor, so the hover clears.
        IndexedCursor p = point == null ? null : panel.cursorAt(point);
        SceneSummary hitScene = null;
        // Only cursors with index 0 and an offset below the scene count map to a scene; with three
        // scenes, offset 3 gives no hover.
        if (p != null &&
            p.index == 0 &&
            p.offset < model.getSceneCount()) {
            hitScene = model.sceneAt(p.offset);
        }
        
        // This is a reference comparison, so moves within the same scene cause no repaint.
        if (hitScene != panel.hoveredScene) {
            // repaint hover elements
            panel.hoveredScene = hitScene;
            panel.repaint();
        }
    }
}
