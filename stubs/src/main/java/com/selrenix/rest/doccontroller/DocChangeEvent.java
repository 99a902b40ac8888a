// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;

/**
 * A change of a managed document (an action done, undone or redone, or a change told by
 * fireChanged). The fields change, info, details, action, request, selection, versionInfo, doc,
 * document and changeSet all hold the action of the change.
 */
public class DocChangeEvent {

    public final ManagedDoc<?> source;

    public final BlockAction change;
    public final BlockAction info;
    public final BlockAction details;
    public final BlockAction action;
    public final BlockAction request;
    public final BlockAction selection;
    public final BlockAction versionInfo;
    public final BlockAction doc;
    public final BlockAction document;
    public final BlockAction changeSet;

    /** What changed without an action (e.g. the object given to fireChanged), or null. */
    public final Object changed;

    public DocChangeEvent(ManagedDoc<?> source, BlockAction change) {
        this(source, change, null);
    }

    public DocChangeEvent(ManagedDoc<?> source, BlockAction change, Object changed) {
        this.source = source;
        BlockAction c = change != null ? change : new BlockAction();
        this.change = c;
        this.info = c;
        this.details = c;
        this.action = c;
        this.request = c;
        this.selection = c;
        this.versionInfo = c;
        this.doc = c;
        this.document = c;
        this.changeSet = c;
        this.changed = changed;
    }

    public ManagedDoc<?> getSource() {
        return source;
    }

    public ManagedDoc<?> getManagedDoc() {
        return source;
    }

    /**
     * True if the change is about objects of the class, or about the given object (by id), or if
     * it is a change told without an action about that object.
     */
    public boolean affects(Object what) {
        if (changed != null && (changed == what || what instanceof Class && ((Class<?>) what).isInstance(changed))) {
            return true;
        }
        return change.affects(what);
    }
}
