// Stand-in for the maker's library (com.selrenix.serialization): written from this project's callers.
package com.selrenix.serialization;

import com.selrenix.rest.manager.DemoSettings;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The copies one document action works on. copy (and its other names) gives an editable copy of
 * a document object, the same copy each time it is asked for the same object; the copies, the
 * new objects and the objects to delete that it records become the steps of the BlockAction it is
 * handed to.
 */
public class ObjectCopier {

    private final Map<Object, Object> copies = new IdentityHashMap<>();
    private final Map<Object, Object> originals = new IdentityHashMap<>();
    private final List<Object> copyOrder = new ArrayList<>();
    private final List<Object> createdList = new ArrayList<>();
    private final List<Object> deletedList = new ArrayList<>();

    public ObjectCopier() {
    }

    /** The editable copy of the object (made on the first call); a copy is its own copy. */
    @SuppressWarnings("unchecked")
    public <T> T copy(T o) {
        if (o == null) {
            return null;
        }
        if (originals.containsKey(o) || containsIdentity(createdList, o)) {
            return o;
        }
        Object c = copies.get(o);
        if (c == null) {
            // data objects inside o that were copied before keep their copies; those copied now
            // are recorded too, so each object has one copy in this action
            Map<Object, Object> all = new IdentityHashMap<>(copies);
            c = Cloner.copyGraph(o, all);
            all.put(o, c);
            for (Map.Entry<Object, Object> e : all.entrySet()) {
                if (!copies.containsKey(e.getKey())) {
                    copies.put(e.getKey(), e.getValue());
                    originals.put(e.getValue(), e.getKey());
                    copyOrder.add(e.getValue());
                }
            }
        }
        return (T) c;
    }

    /** The copy made of the object in this action, or the object itself when none was made. */
    @SuppressWarnings("unchecked")
    public <T> T resolve(T o) {
        Object c = copies.get(o);
        return c != null ? (T) c : o;
    }

    public <T> T getCurrent(T o) {
        return resolve(o);
    }

    /**
     * The document object a copy was made of (the object itself if it is no copy). The copier a
     * BlockAction tells its deletion hooks through gives a document object's copy (see there).
     */
    @SuppressWarnings("unchecked")
    public <T> T getOriginal(T copy) {
        Object o = originals.get(copy);
        return o != null ? (T) o : copy;
    }

    /** Records a new object that the action adds to the document. */
    public void add(Object o) {
        if (o != null && !containsIdentity(createdList, o)) {
            createdList.add(o);
        }
    }

    /**
     * Makes the object take part in the action and gives the version to work with: an object of
     * a document gives its copy; any other object (a new one) is recorded as created and given
     * back. Of a collection, its objects of a document are deleted (taken out of their container's
     * copy), the others recorded as created.
     */
    public <T> T register(T o) {
        if (o instanceof Collection) {
            for (Object e : (Collection<?>) o) {
                if (copies.containsKey(e) || isInOpenDocument(e)) {
                    delete(e);
                } else {
                    add(e);
                }
            }
            return o;
        }
        if (o != null && !copies.containsKey(o) && !originals.containsKey(o)) {
            if (isInOpenDocument(o)) {
                return copy(o);
            }
            add(o);
        }
        return resolve(o);
    }

    /** True if an open document holds the object itself. */
    private static boolean isInOpenDocument(Object o) {
        DemoSettings<?> m = DemoSettings.getCurrent();
        if (m != null && o instanceof Data) {
            for (ManagedDoc<?> d : m.getOpenDocuments()) {
                if (d.getDocument() != null && d.getDocument().getAllObjects().get(((Data) o).getId()) == o) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addAll(Collection<?> c) {
        for (Object o : c) {
            add(o);
        }
    }

    /** Records an object that the action deletes from the document. */
    public void delete(Object o) {
        if (o == null) {
            return;
        }
        Object original = originals.getOrDefault(o, o);
        if (!containsIdentity(deletedList, original)) {
            deletedList.add(original);
        }
    }

    public void deleteAll(Collection<?> c) {
        for (Object o : new ArrayList<>(c)) {
            delete(o);
        }
    }

    /** Records the object as one the action adds (its callers hand in new objects; it is not copied). */
    public void track(Object o) {
        add(o);
    }

    public void trackRefs(Collection<?> c) {
        for (Object o : c) {
            copy(o);
        }
    }

    /** Drops the copy of the object: it isn't changed by the action after all. */
    public void drop(Object o) {
        Object original = originals.containsKey(o) ? originals.get(o) : o;
        Object c = copies.remove(original);
        if (c != null) {
            originals.remove(c);
            copyOrder.remove(c);
        }
    }

    /** Drops the copy of one object; for a collection, deletes its objects. */
    public void discard(Object o) {
        if (o instanceof Collection) {
            deleteAll((Collection<?>) o);
        } else {
            drop(o);
        }
    }

    public void copyAll(Collection<?> c) {
        for (Object o : c) {
            copy(o);
        }
    }

    /** This copier, whose records make up an action (see BlockAction.create). */
    public ObjectCopier getChanges() {
        return this;
    }

    public ObjectCopier getActions() {
        return this;
    }

    public ObjectCopier getResult() {
        return this;
    }

    /** The copies that differ from the objects they were made of (in their own values). */
    public List<Data> getUpdatedItems() {
        List<Data> changed = new ArrayList<>();
        for (Data c : datas(copyOrder)) {
            Object o = originals.get(c);
            if (!(o instanceof Data) || !Cloner.shallowJson((Data) o).equals(Cloner.shallowJson(c))) {
                changed.add(c);
            }
        }
        return changed;
    }

    public List<Data> getDeletedStrips() {
        return getDeletedItems();
    }

    public List<Data> getAddedItems() {
        return datas(createdList);
    }

    public List<Data> getDeletedItems() {
        return datas(deletedList);
    }

    public List<Data> getDeleteData() {
        return getDeletedItems();
    }

    /** The copies and the new objects. */
    public List<Data> getAll() {
        List<Data> l = getUpdatedItems();
        l.addAll(getAddedItems());
        return l;
    }

    /** The copy (changed or not) or new object with the id, or null. */
    public Data getById(String id) {
        List<Data> all = datas(copyOrder);
        all.addAll(getAddedItems());
        for (Data d : all) {
            if (id != null && id.equals(d.getId())) {
                return d;
            }
        }
        return null;
    }

    public Data get(String id) {
        return getById(id);
    }

    public Data getCurrentById(String id) {
        return getById(id);
    }

    /** The new object with the id, or null. */
    public Data getAdded(String id) {
        for (Data d : getAddedItems()) {
            if (id != null && id.equals(d.getId())) {
                return d;
            }
        }
        return null;
    }

    public boolean containsId(String id) {
        return getById(id) != null;
    }

    /** True if the copier holds a copy or new object with the id. */
    public boolean contains(String id) {
        return containsId(id);
    }

    /** A deep copy of the object (not recorded by any copier). */
    public static <T> T deepCopy(T o) {
        return Cloner.deepCopy(o);
    }

    // Helpers on the collections of copies.

    public <K, V> void put(Map<K, V> map, K key, V value) {
        map.put(key, value);
    }

    public <K, V> V remove(Map<K, V> map, Object key) {
        return map.remove(key);
    }

    public <E> boolean remove(Collection<E> c, Object element) {
        return c.remove(element);
    }

    /** Removes the data objects with the id from the list. */
    public <E> void removeById(Collection<E> c, String id) {
        c.removeIf(e -> e instanceof Data && id != null && id.equals(((Data) e).getId()));
    }

    /** Removes the entries whose key is a data object with the id. */
    public <K, V> void removeKeyById(Map<K, V> map, String id) {
        map.keySet().removeIf(k -> k instanceof Data && id != null && id.equals(((Data) k).getId()));
    }

    public <K, V> void removeKeys(Map<K, V> map, Collection<?> keys) {
        map.keySet().removeAll(keys);
    }

    public <E> void removeElements(Collection<E> c, Collection<?> elements) {
        c.removeAll(elements);
    }

    private static List<Data> datas(List<Object> l) {
        List<Data> r = new ArrayList<>();
        for (Object o : l) {
            if (o instanceof Data) {
                r.add((Data) o);
            }
        }
        return r;
    }

    public <T> T record(T o) {
        return copy(o);
    }

    public void addObject(Object o) {
        add(o);
    }

    public void addRoot(Object o) {
        add(o);
    }

    public void registerNew(Object o) {
        add(o);
    }

    public void deleteFilter(Object o) {
        delete(o);
    }

    public void remove(Object o) {
        delete(o);
    }

    public void deleteRules(Collection<?> c) {
        deleteAll(c);
    }

    public void registerRemoved(Collection<?> c) {
        deleteAll(c);
    }

    public void markUnchanged(Object o) {
        drop(o);
    }

    public void removeCopy(Object o) {
        drop(o);
    }

    public boolean isAdded(Object o) {
        return containsIdentity(createdList, o);
    }

    public boolean isNew(Object o) {
        return containsIdentity(createdList, o);
    }

    public boolean isCopied(Object o) {
        return copies.containsKey(o) || originals.containsKey(o);
    }

    /** True for a copy this copier made (or a new object it holds): edited in place, not copied again. */
    public boolean isManagedCopy(Object o) {
        return originals.containsKey(o) || containsIdentity(createdList, o);
    }

    public boolean isRegistered(Object o) {
        return copies.containsKey(o) || originals.containsKey(o);
    }

    public boolean isTracked(Object o) {
        return isManagedCopy(o);
    }

    public boolean isDuplicated(Object o) {
        return copies.containsKey(o) || originals.containsKey(o);
    }

    public boolean isDeleted(Object o) {
        return containsIdentity(deletedList, originals.getOrDefault(o, o));
    }

    public boolean isRemoved(Object o) {
        return containsIdentity(deletedList, originals.getOrDefault(o, o));
    }

    public boolean isDiscarded(Object o) {
        return containsIdentity(deletedList, originals.getOrDefault(o, o));
    }

    public void recordAll(Collection<?> c) {
        copyAll(c);
    }

    public void releaseItem(Object o) {
        drop(o);
    }

    public void clear(Collection<?> c) {
        for (Object o : c) {
            drop(o);
        }
    }

    public List<Data> getData() {
        return getAll();
    }

    public List<Data> getItems() {
        return getAll();
    }

    /**
     * Objects of another document, brought in for this operation (e.g. to compare): foreign until
     * imported; importItem keeps a copy under the object's id.
     */
    public boolean isForeign(Object o) {
        return o instanceof Data && !imported.containsKey(((Data) o).getId()) && !originals.containsKey(o) && !copies.containsKey(o);
    }

    public <T> T importItem(T o) {
        T c = Cloner.deepCopy(o);
        if (o instanceof Data) {
            imported.put(((Data) o).getId(), (Data) c);
        }
        return c;
    }

    /** True if a copy of an object with this object's id was imported. */
    public boolean isImportedTwin(Object o) {
        return o instanceof Data && imported.containsKey(((Data) o).getId()) && imported.get(((Data) o).getId()) != o;
    }

    public Data findImported(String id) {
        return imported.get(id);
    }

    public boolean canResolve(Object o) {
        return isForeign(o);
    }

    public <T> T resolveIn(T o) {
        return importItem(o);
    }

    public boolean canResolveById(Object o) {
        return isImportedTwin(o);
    }

    public Data getElementById(String id) {
        return findImported(id);
    }

    public boolean isMapped(Object o) {
        return copies.containsKey(o) || originals.containsKey(o);
    }

    public boolean isMappedId(String id) {
        return containsId(id);
    }

    public Data getMappedId(String id) {
        return getById(id);
    }

    private final Map<String, Data> imported = new java.util.HashMap<>();

    /** The objects of the class that this action deletes. */
    public <T> List<T> getDeleted(Class<T> c) {
        List<T> l = new ArrayList<>();
        for (Object o : deletedList) {
            if (c.isInstance(o)) {
                l.add(c.cast(o));
            }
        }
        return l;
    }

    /** The value of the map for the key (a map of a copy being merged). */
    public static <K, V> V lookup(Map<K, V> map, Object key) {
        return map.get(key);
    }

    /** Adds the element to the collection (of a copy being merged). */
    public static <E> boolean register(Collection<E> c, E element) {
        return c.add(element);
    }

    public static <E> boolean add(Collection<E> c, E element) {
        return c.add(element);
    }

    /** The copies made (changed objects), in the order they were made. */
    public List<Object> getCopies() {
        return new ArrayList<>(copyOrder);
    }

    public List<Object> getCreated() {
        return new ArrayList<>(createdList);
    }

    public List<Object> getDeleted() {
        return new ArrayList<>(deletedList);
    }

    /** True if nothing was copied, added or deleted. */
    public boolean isEmpty() {
        return copies.isEmpty() && createdList.isEmpty() && deletedList.isEmpty();
    }

    private static boolean containsIdentity(List<Object> list, Object o) {
        for (Object x : list) {
            if (x == o) {
                return true;
            }
        }
        return false;
    }

    /** True if the object is a data item recorded by this copier in any way. */
    public boolean contains(Data d) {
        return copies.containsKey(d) || originals.containsKey(d) || containsIdentity(createdList, d) || containsIdentity(deletedList, d);
    }
}
