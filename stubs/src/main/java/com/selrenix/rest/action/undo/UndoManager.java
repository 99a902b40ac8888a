// Stand-in for the maker's library (com.selrenix.rest.action.undo): written from this project's callers.
package com.selrenix.rest.action.undo;

import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.List;

/** The steps of a document that can be undone or redone, latest first. */
public class UndoManager {

    public static List<BlockAction> getPossibleUndos(ManagedDoc<?> doc) {
        return doc.getPossibleUndos();
    }

    public static List<BlockAction> getPossibleRedos(ManagedDoc<?> doc) {
        return doc.getPossibleRedos();
    }
}
