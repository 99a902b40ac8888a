/*
 * Fills a scene list either from one board or from the whole document, then sorts by
 * SceneUtils.sceneOrder before adding. setBoard only stores the board, so a reload is needed to
 * show the change.
 */
package com.telmelia.gui.scene;

import com.telmelia.actions.SceneUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.documents.DocListModel;
import com.google.common.collect.Iterables;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list model for scenes, kept sorted in scene order.
 */
public class SceneListModel extends DocListModel<Scene> {

	public SceneListModel(ManagedDoc<FuzDocument> doc) {
		this.doc = doc;
	}

	/**
	 * When this is null, reload lists every scene in the document.
	 */
	private NormalBoard board;

	ManagedDoc<FuzDocument> doc;
	@Override
	public void reload() {
		clear();

		List<Scene> scenes;
		if(board != null) {
			//collect the scenes of all unit boards of the board
			scenes = new ArrayList<>();

			for(UnitBoard unitBoard : board.unitBoards) {
				Iterable<?> strips = unitBoard.strips;
				// Strips that are not Scene instances are skipped.
				Iterable<Scene> onlyScenes = Iterables.filter(strips, Scene.class);
				for(Scene x : onlyScenes)
					scenes.add(x);
			}
		} else
			scenes = new ArrayList<>(doc.getDoc().content.scenesList.scenes);

		Collections.sort(scenes, SceneUtils::sceneOrder);

		for(Scene scene : scenes)
			addElement(scene);
	}

	public void setBoard(NormalBoard board) {
		this.board = board;
	}
}
