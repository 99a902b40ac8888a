// Stand-in for the maker's library (com.selrenix.rest.commands.undo): written from this project's callers.
package com.selrenix.rest.commands.undo;

import com.selrenix.rest.manager.ManagedDoc;

/** Undo outside the menus. */
public class UndoCommands {

    /** Undoes the document's last step, if there is one. */
    public static void forceUndoLastAction(ManagedDoc<?> doc) {
        if (doc.canUndo()) doc.undo();
    }
}
