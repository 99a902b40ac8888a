// Stand-in for the maker's library (com.selrenix.rest.data): written from this project's callers.
package com.selrenix.rest.data;

import com.selrenix.rest.manager.DeletableDataItem;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedItem;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Data item whose fields are stored automatically: every field that is neither static nor
 * transient, declared in the subclasses, is written and read back by name.
 */
public abstract class AutoSeriFuzData extends FuzData implements DeletableDataItem {

    @Override
    public HashMap<String, Object> getData(int version) {
        HashMap<String, Object> map = super.getData(version);
        try {
            for (Field f : autoFields(getClass())) {
                map.put(f.getName(), f.get(this));
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        return map;
    }

    @Override
    public void setData(HashMap<String, Object> data, int version) {
        super.setData(data, version);
        try {
            for (Field f : autoFields(getClass())) {
                if (data.containsKey(f.getName())) {
                    Object value = coerce(data.get(f.getName()), f.getType());
                    if (value != null || !f.getType().isPrimitive()) {
                        f.set(this, value);
                    }
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** The items this one holds; subclasses add theirs to the set returned here. */
    public Set<FuzData> returnAllContainedFuzDatas() {
        return new LinkedHashSet<>();
    }

    /** Called before items of the document are deleted; a ManagedItem drops its references (removeDeletedItems). */
    @Override
    public void datasWillBeDeleted(ManagedDoc doc, ObjectCopier copier, Collection<? extends Data> datas) throws ManagerException {
        if (this instanceof ManagedItem) {
            ((ManagedItem) this).removeDeletedItems(doc, copier, datas);
        }
    }

    static Set<Field> autoFields(Class<?> c) {
        Set<Field> fields = new LinkedHashSet<>();
        for (Class<?> k = c; k != null && k != AutoSeriFuzData.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static Object coerce(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        return value;
    }
}
