// Stand-in for the maker's library (com.selrenix.rest.data.actions): written from this project's callers.
package com.selrenix.rest.data.actions;

import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Sets one property (field) of several data objects of a document as one undoable action.
 */
public class PropertyActions {

    private PropertyActions() {
    }

    public static void setProperty(ManagedDoc<?> mdoc, Collection<?> targets, String property, Object value, ActionDescr description) {
        BlockAction ba = new BlockAction(description);
        for (Object t : targets) {
            if (!(t instanceof Data)) {
                continue;
            }
            Data copy = Cloner.deepCopy((Data) t);
            try {
                Field f = FieldActions.field(copy.getClass(), property);
                f.set(copy, value);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException("Cannot set " + property + " of " + t, ex);
            }
            ba.add(new UpdateAction(copy));
            ba.addData(copy);
        }
        mdoc.execute(ba);
    }
}
