package com.telmelia.gui.board4;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.transfer.TransferListModel;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.Collection;

public class BoardListModel extends TransferListModel<Scene> {

	public BoardListModel(ManagedDoc<FuzDocument> doc) {
		this.doc = doc;
	}

	ManagedDoc<FuzDocument> doc;
	@Override
	public void reload() {
		// Clearing first keeps repeated reloads from adding duplicates.
		clear();

		// Only boards visible under the document's rights are listed.
		Collection<ExportableBoard> boards = RightsCtrl.readableItemsList(doc.getDoc().content.boards, doc);
		for(ExportableBoard board : boards) {
			//the model is typed for scenes, but holds the boards
			((TransferListModel) this).addElement((com.selrenix.serialization.data.Data) board);
		}
	}
}
