/*
 * Lists the document's boards in a list model typed for scenes: each reload clears the model, then
 * adds every board that DocumentRights.visibleBoards lets through for this managed document.
 */
package com.telmelia.gui.board4;

import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.documents.DocListModel;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.Collection;

public class BoardListModel extends DocListModel<Scene> {

	public BoardListModel(ManagedDoc<FuzDocument> doc) {
		this.doc = doc;
	}

	ManagedDoc<FuzDocument> doc;
	@Override
	public void reload() {
		clear();

		// The full board collection is filtered against the same managed document, so boards it
		// does not return never reach the list.
		Collection<NamedBoard> boards = DocumentRights.visibleBoards(doc.getDoc().content.boards, doc);
		for(NamedBoard board : boards) {
			//the model is typed for scenes, but holds the boards
			((DocListModel) this).addElement(board);
		}
	}
}
