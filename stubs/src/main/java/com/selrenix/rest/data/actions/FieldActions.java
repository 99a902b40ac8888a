// Stand-in for the maker's library (com.selrenix.rest.data.actions): written from this project's callers.
package com.selrenix.rest.data.actions;

import com.selrenix.rest.data.media.DataImage;
import com.selrenix.rest.data.media.MediaException;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

/**
 * Sets one field of a data object of a document as an undoable action (on a copy, then
 * updated). An image given for a DataImage field is stored as one (null clears the field).
 */
public class FieldActions {

    private FieldActions() {
    }

    public static void setField(ManagedDoc<?> mdoc, Data target, String fieldName, Object value, ActionDescr description) {
        Data copy = Cloner.deepCopy(target);
        try {
            Field f = field(copy.getClass(), fieldName);
            if (value instanceof BufferedImage && DataImage.class.isAssignableFrom(f.getType())) {
                value = new DataImage((BufferedImage) value);
            }
            f.set(copy, value);
        } catch (ReflectiveOperationException | MediaException ex) {
            throw new IllegalArgumentException("Cannot set " + fieldName + " of " + target, ex);
        }
        mdoc.execute(BlockAction.create(copy, description));
    }

    static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
