// Stand-in for the maker's library (com.selrenix.rest.data.actions): written from this project's callers.
package com.selrenix.rest.data.actions;

import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;

/**
 * Step giving a data object of the document (a whole collection, or the document itself) the
 * values of newValue, a changed copy of it; undone like an UpdateAction.
 */
public class CollectionUpdateAction extends Action {

    public Object newValue;

    private UpdateAction step;

    public CollectionUpdateAction() {
    }

    private UpdateAction step() {
        if (step == null) {
            step = new UpdateAction((Data) newValue);
        }
        return step;
    }

    @Override
    public void apply(Document doc) {
        step().apply(doc);
    }

    @Override
    public void revert(Document doc) {
        step().revert(doc);
    }

    @Override
    public Data getElement() {
        return newValue instanceof Data ? (Data) newValue : null;
    }
}
