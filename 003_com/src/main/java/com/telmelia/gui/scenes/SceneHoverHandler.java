/*
 * Tracks which scene the pointer is over and selects a scene on mouse press. Enter, move and exit
 * events all go through updateHover, which keeps the hovered scene on the shared locator, so
 * pressing selects the scene at the pointer only while a hover is set.
 */
package com.telmelia.gui.scenes;

import com.telmelia.actions.SelectionActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.PointLocation;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SceneHoverHandler extends MouseAdapter {

	PointLocator locator;
	SceneController controller;
	ManagedDoc<FuzDocument> document;
	
	public SceneHoverHandler(PointLocator locator) {
		this.locator = locator;
		// The locator's controller must be a SceneController, or the cast throws
		// ClassCastException.
		controller = (SceneController) locator.getController();
		document = controller.getDocument();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Scene scene = controller.getScene(locator.indexAt(e.getPoint()));


		if (locator.hoveredScene != null)
		{
			SelectionActions.select(document, Lists.newArrayList(new String[]{scene.getId()}));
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
		// A null point, as sent on exit, clears the hover.
		PointLocation location = p == null ? null : locator.locate(p);

		Scene scene = null;
		// Only kind 0 locations inside the scene count map to a scene; with 5 scenes, index 5
		// leaves it null.
		if (
				location != null
						&&	location.kind ==
						0
						&&	location.index < controller.getSceneCount()
				) {
			scene = controller.getScene(location.index);
		}

		// Repaints only when the hovered scene object changes.
		if (scene != locator.hoveredScene) {
			locator.hoveredScene = scene;
			locator.repaint();
		}
	}
}
