package com.telmelia.gui.boards;

import com.telmelia.actions.ColumnFilter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.importdiff.SelectableListModel;
import com.selrenix.rest.manager.ManagedDoc;

public class BoardListModel
extends SelectableListModel<Scene> {
    ManagedDoc<FuzDocument> doc;

    public BoardListModel(ManagedDoc<FuzDocument> doc) {
        this.doc = doc;
    }

    @Override
    public void refresh() {
        // Clearing first means repeated refreshes replace the contents instead of appending
        // duplicates.
        this.clear();
        // Holds only the boards ColumnFilter returns, in that order.
        for (NamedBoard namedBoard : ColumnFilter.boardsOf(this.doc.getDoc().content.boards, this.doc)) {
            this.addElement(namedBoard);
        }
    }
}
