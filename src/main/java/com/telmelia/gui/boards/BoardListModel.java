/*
 * Fills a transfer list with the boards of one managed document, keeping only those that
 * RightsCtrl's write filter lets through for that document.
 */
package com.telmelia.gui.boards;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.transfer.TransferListModel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;

public class BoardListModel
extends TransferListModel<Scene> {
    ManagedDoc<FuzDocument> doc;

    public BoardListModel(ManagedDoc<FuzDocument> doc) {
        this.doc = doc;
    }

    @Override
    public void reload() {
        // Clearing first keeps repeated reloads from adding each board twice.
        this.clear();
        // Holds only the boards the current user may read, in document order.
        for (ExportableBoard namedBoard : RightsCtrl.filterWritableItemsOf(this.doc.getDocument().content.boards, this.doc)) {
            this.addElement((Data) namedBoard);
        }
    }
}
