// Stand-in for the maker's library (com.selrenix.rest.data.actions): written from this project's callers.
package com.selrenix.rest.data.actions;

import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One undoable step of a BlockAction on one data element of a document.
 */
public abstract class Action {

    /** Carries the step out on the document. */
    public abstract void apply(Document doc);

    /** Takes the step back. */
    public abstract void revert(Document doc);

    /** The data element the step is about (for a step over several, the first). */
    public abstract Data getElement();

    /** True if the step deletes its elements from the document. */
    public boolean isDeletion() {
        return false;
    }

    /** The data elements the step is about. */
    public List<Data> getElements() {
        List<Data> l = new ArrayList<>();
        if (getElement() != null) {
            l.add(getElement());
        }
        return l;
    }

    /** One step made of several, carried out in order and taken back in reverse. */
    static Action all(final List<Action> steps) {
        return new Action() {
            @Override
            public void apply(Document doc) {
                for (Action a : steps) {
                    a.apply(doc);
                }
            }

            @Override
            public void revert(Document doc) {
                for (int i = steps.size() - 1; i >= 0; i--) {
                    steps.get(i).revert(doc);
                }
            }

            @Override
            public Data getElement() {
                return steps.isEmpty() ? null : steps.get(0).getElement();
            }

            @Override
            public boolean isDeletion() {
                for (Action a : steps) {
                    if (!a.isDeletion()) {
                        return false;
                    }
                }
                return !steps.isEmpty();
            }

            @Override
            public List<Data> getElements() {
                List<Data> l = new ArrayList<>();
                for (Action a : steps) {
                    l.addAll(a.getElements());
                }
                return l;
            }
        };
    }

    /**
     * Gives target the values of source (same class, same id). References in those values to
     * objects the document holds by id are pointed at the document's objects.
     */
    static void merge(Data source, Data target, Document doc) {
        if (source == target) {
            return;
        }
        relink(source, doc, new IdentityHashMap<>(), true);
        target.deserialize(source.serialize(Cloner.VERSION), Cloner.VERSION);
    }

    /** Points references inside o at the document's objects with the same ids. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object relink(Object o, Document doc, Map<Object, Boolean> done, boolean root) {
        if (o == null || isLeaf(o.getClass())) {
            return o;
        }
        if (!root && o instanceof Data && ((Data) o).getId() != null) {
            Data inDoc = doc.getAllObjects().get(((Data) o).getId());
            if (inDoc != null) {
                return inDoc;
            }
        }
        if (done.put(o, Boolean.TRUE) != null) {
            return o;
        }
        try {
            if (o instanceof List) {
                List list = (List) o;
                for (int i = 0; i < list.size(); i++) {
                    Object e = list.get(i);
                    Object r = relink(e, doc, done, false);
                    if (r != e) {
                        list.set(i, r);
                    }
                }
            } else if (o instanceof Collection) {
                Collection c = (Collection) o;
                List<Object> items = new ArrayList<>();
                boolean changed = false;
                for (Object e : c) {
                    Object r = relink(e, doc, done, false);
                    changed |= r != e;
                    items.add(r);
                }
                if (changed) {
                    c.clear();
                    c.addAll(items);
                }
            } else if (o instanceof Map) {
                Map m = (Map) o;
                Map<Object, Object> items = new LinkedHashMap<>();
                boolean changed = false;
                for (Object x : m.entrySet()) {
                    Map.Entry e = (Map.Entry) x;
                    Object k = relink(e.getKey(), doc, done, false);
                    Object v = relink(e.getValue(), doc, done, false);
                    changed |= k != e.getKey() || v != e.getValue();
                    items.put(k, v);
                }
                if (changed) {
                    m.clear();
                    m.putAll(items);
                }
            } else if (o.getClass().isArray()) {
                if (!o.getClass().getComponentType().isPrimitive()) {
                    for (int i = 0; i < Array.getLength(o); i++) {
                        Object e = Array.get(o, i);
                        Object r = relink(e, doc, done, false);
                        if (r != e) {
                            Array.set(o, i, r);
                        }
                    }
                }
            } else {
                for (Class<?> k = o.getClass(); k != null && !isLeaf(k); k = k.getSuperclass()) {
                    for (Field f : k.getDeclaredFields()) {
                        int mod = f.getModifiers();
                        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.getType().isPrimitive()) {
                            continue;
                        }
                        f.setAccessible(true);
                        Object e = f.get(o);
                        Object r = relink(e, doc, done, false);
                        if (r != e) {
                            f.set(o, r);
                        }
                    }
                }
            }
        } catch (IllegalAccessException | RuntimeException ex) {
            // an unmodifiable container or field keeps its values
        }
        return o;
    }

    private static boolean isLeaf(Class<?> c) {
        String n = c.getName();
        if (c.isArray()) {
            return false;
        }
        if (Collection.class.isAssignableFrom(c) || Map.class.isAssignableFrom(c)) {
            return false;
        }
        return c.isPrimitive() || c.isEnum() || n.startsWith("java.") || n.startsWith("javax.")
                || n.startsWith("sun.") || n.startsWith("jdk.") || n.startsWith("org.json.");
    }
}
