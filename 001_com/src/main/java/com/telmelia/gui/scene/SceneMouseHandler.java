/*
 * Tracks which scene the pointer is over and selects it on a press. Enter, move and exit events
 * all go through updateHover, which stores the hovered scene in the canvas's shared selectedScene
 * field. mousePressed reads that field to decide whether to select.
 */
package com.telmelia.gui.scene;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.actions.DocumentActions2;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.IndexedCursor;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SceneMouseHandler extends MouseAdapter {
	SceneCanvas canvas;
	SceneList sceneList;
	ManagedDoc<FuzDocument> doc;
	
	/**
	 * The canvas's host must be a SceneList or the cast throws; the document is read once, here.
	 */
	public SceneMouseHandler(SceneCanvas canvas) {
		this.canvas = canvas;
		this.sceneList = (SceneList) canvas.getHost();
		this.doc = sceneList.getDoc();
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		// only select when the pointer is over a scene
		if (canvas.selectedScene != null) {
			// The scene is looked up again from the press point rather than taken from
			// selectedScene, then sent as a one-id list.
			Scene s = sceneList.getScene(canvas.indexAt(e.getPoint()));
			DocumentActions2.selectScenes(doc, Lists.newArrayList(s.getId()));
		}
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
		updateHover(e.getPoint());
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
		updateHover(null);
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		updateHover(e.getPoint());
	}
	
	private void updateHover(Point p) {
		IndexedCursor cursor = p == null ? null : canvas.getCursor(p);
		Scene hoverScene = null;
		// Only row 0 counts; an index at or past the item count, such as index 5 with 5 items,
		// leaves hoverScene null.
		if (cursor != null && cursor.row == 0 && cursor.index < sceneList.getItemCount()) {
			Scene scene = sceneList.getScene(cursor.index);
			hoverScene = scene;
		}
		// Reference comparison skips the repaint while the pointer stays on the same scene.
		if (hoverScene != canvas.selectedScene) {
			canvas.selectedScene = hoverScene;
			canvas.repaint();
		}
	}
}
