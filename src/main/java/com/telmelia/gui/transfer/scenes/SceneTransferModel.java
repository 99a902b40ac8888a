/*
 * Supplies the scenes for a transfer list, sorted with SceneListUtils.compareScenes. Without a
 * board it lists every scene of the document; with a board it lists only the Scene strips on that
 * board's unit boards. setBoard takes effect only at the next reload.
 */
package com.telmelia.gui.transfer.scenes;

import com.telmelia.controller.SceneListUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.transfer.TransferListModel;
import com.google.common.collect.Iterables;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SceneTransferModel extends TransferListModel<Scene> {
	ManagedDoc<FuzDocument> managedDoc;
	private NormalBoard selectedBoard;

	public SceneTransferModel(ManagedDoc<FuzDocument> mdoc) {
		this.managedDoc = mdoc;
	}

	@Override
	public void reload() {
		// Cleared first so that each reload replaces the list instead of appending to it.
		clear();

		List<Scene> scenes;
		if (selectedBoard != null) {
			scenes = new ArrayList<>();
			// A scene placed on several unit boards is added once for each placement, since
			// nothing removes duplicates.
			for (UnitBoard ub : selectedBoard.unitBoards)
				for (Scene s : Iterables.filter(ub.strips, Scene.class))
					scenes.add(s);
		} else
			scenes = new ArrayList<>(managedDoc.getDocument().content.scenesList.scenes);

		Collections.sort(scenes, SceneListUtils::compareScenes);
		for (Scene c : scenes)
			addElement(c);
	}

	public void setBoard(NormalBoard optBoard) {
		this.selectedBoard = optBoard;
	}

}
