// Stand-in for the maker's library (com.selrenix.serialization.data): written from this project's callers.
package com.selrenix.serialization.data;

import com.selrenix.serialization.IntegrityException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Root of a document: its id, modification time and the registry of every data object it holds
 * (by id), rebuilt by walking the document's fields.
 */
@SuppressWarnings("rawtypes")
public class Document extends Data implements SerializableData {

    protected transient Map<String, Data> allObjects = new LinkedHashMap<>();

    protected long modificationTime = currentTime();

    protected String appVersion = "";

    protected transient String file;

    protected transient Data snapshot;

    private transient int modCount;
    private transient int refreshedMod = -1;
    private transient long refreshedAt;

    public Document() {
    }

    @Override
    public HashMap<String, Object> getData(int version) {
        HashMap<String, Object> map = super.getData(version);
        map.put("modificationTime", modificationTime);
        map.put("appVersion", appVersion);
        return map;
    }

    @Override
    public void setData(HashMap<String, Object> data, int version) {
        super.setData(data, version);
        if (data.get("modificationTime") instanceof Number) {
            modificationTime = ((Number) data.get("modificationTime")).longValue();
        }
        if (data.get("appVersion") instanceof String) {
            appVersion = (String) data.get("appVersion");
        }
    }

    /** This document. */
    @Override
    public Document getDocument() {
        return this;
    }

    @Override
    public Document getDoc() {
        return this;
    }

    @Override
    public Document getData() {
        return this;
    }

    public boolean isDemo() {
        return false;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(long time) {
        modificationTime = time;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Data getSnapshot() {
        return snapshot;
    }

    /** The state last loaded or saved, kept to compare against. */
    public void setSnapshot(Data snapshot) {
        this.snapshot = snapshot;
    }

    public void setReferenceCopy(Data snapshot) {
        setSnapshot(snapshot);
    }

    public String getDocId() {
        return getId();
    }

    /** Prepares a document that was made as a copy of another: no file, no snapshot, fresh registry. */
    public void initCopy() {
        file = null;
        snapshot = null;
        refreshCaches();
    }

    /** Prepares a deep copy for use (see initCopy); the context is the one the copy is made in. */
    public void prepare(com.selrenix.serialization.ObjectCopier context) {
        initCopy();
    }

    public Map<String, Data> getAllObjects() {
        return allObjects;
    }

    public Map<String, Data> getObjectMap() {
        return allObjects;
    }

    public Map<String, Data> getDataMap() {
        return allObjects;
    }

    /** The document's objects by id as it holds them now, strips among them (callers pick the strips by their class). */
    public Map<String, Data> getStrips() {
        refreshCaches();
        return allObjects;
    }

    public Data getElementById(String id) {
        if (id == null) {
            return null;
        }
        Data d = allObjects.get(id);
        if (d == null && (modCount != refreshedMod || System.currentTimeMillis() - refreshedAt > 1000)) {
            // the document may hold objects not registered yet (changed since the last walk)
            refreshCaches();
            d = allObjects.get(id);
        }
        return d;
    }

    public Data findById(String id) {
        return getElementById(id);
    }

    public Data getItem(String id) {
        return getElementById(id);
    }

    public Data getData(String id) {
        return getElementById(id);
    }

    /** True if the document holds a data object with the id of the given one (e.g. a contact). */
    public boolean isFuzContact(Object o) {
        return o instanceof Data && containsElementWithId(((Data) o).getId());
    }

    public boolean containsContact(Object o) {
        return isFuzContact(o);
    }

    public Data getObject(String id) {
        return getElementById(id);
    }

    /** True if the document holds the object (the very one, not only one with its id). */
    public boolean containsElement(Object o) {
        return contains(o);
    }

    public boolean containsElementWithId(String id) {
        return getElementById(id) != null;
    }

    public boolean containsId(String id) {
        return containsElementWithId(id);
    }

    public boolean containsData(String id) {
        return containsElementWithId(id);
    }

    public boolean hasItem(String id) {
        return containsElementWithId(id);
    }

    /** True if this very object (not only one with its id) is held by the document. */
    public boolean contains(Object o) {
        if (o instanceof String) {
            return containsElementWithId((String) o);
        }
        if (!(o instanceof Data)) {
            return false;
        }
        return getElementById(((Data) o).getId()) == o;
    }

    /** Adds a data object to the registry. */
    public void register(Data d) {
        touch();
        if (d != null && d.getId() != null) {
            allObjects.put(d.getId(), d);
        }
    }

    /** Counts changes of the document, so the registry is walked again only when needed. */
    public void touch() {
        modCount++;
    }

    /** Rebuilds the registry (see refreshCaches). */
    public void refresh() {
        refreshCaches();
    }

    /** Rebuilds the registry from the objects the document holds now. */
    public void refreshCaches() {
        refreshedMod = modCount;
        refreshedAt = System.currentTimeMillis();
        Map<String, Data> found = new LinkedHashMap<>();
        for (Data d : collect(this)) {
            if (d.getId() != null && !found.containsKey(d.getId())) {
                found.put(d.getId(), d);
            }
        }
        allObjects = found;
    }

    /** Fails if two different objects of the document share one id. */
    public void checkIntegrity() throws IntegrityException {
        checkReferences();
    }

    /** No two data objects of the document share an id. */
    public void checkReferences() throws IntegrityException {
        Map<String, Data> seen = new HashMap<>();
        for (Data d : collect(this)) {
            if (d.getId() == null) {
                continue;
            }
            Data other = seen.put(d.getId(), d);
            if (other != null && other != d) {
                throw new IntegrityException("Two objects share the id " + d.getId() + ": " + other + ", " + d);
            }
        }
    }

    /** Every data object reachable from root through fields, collections, maps and arrays. */
    static List<Data> collect(Object root) {
        Map<Object, Boolean> visited = new IdentityHashMap<>();
        Map<Data, Boolean> datas = new IdentityHashMap<>();
        List<Data> ordered = new ArrayList<>(); // each object once (data objects equal by id may be two)
        Deque<Object> todo = new java.util.LinkedList<>();
        todo.push(root);
        while (!todo.isEmpty()) {
            Object o = todo.pop();
            if (o == null || visited.put(o, Boolean.TRUE) != null) {
                continue;
            }
            Class<?> c = o.getClass();
            if (o instanceof Data && datas.put((Data) o, Boolean.TRUE) == null) {
                ordered.add((Data) o);
            }
            if (o instanceof Collection) {
                for (Object e : ((Collection<?>) o).toArray()) {
                    todo.push(e);
                }
            } else if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    todo.push(e.getKey());
                    todo.push(e.getValue());
                }
            } else if (c.isArray()) {
                if (!c.getComponentType().isPrimitive()) {
                    for (int i = 0; i < Array.getLength(o); i++) {
                        todo.push(Array.get(o, i));
                    }
                }
            } else if (!isLeaf(c)) {
                for (Field f : fieldsOf(c)) {
                    try {
                        todo.push(f.get(o));
                    } catch (IllegalAccessException ex) {
                        // not readable: not part of the document
                    }
                }
            }
        }
        return ordered;
    }

    private static boolean isLeaf(Class<?> c) {
        String n = c.getName();
        return c.isPrimitive() || c.isEnum() || n.startsWith("java.") || n.startsWith("javax.")
                || n.startsWith("sun.") || n.startsWith("jdk.") || n.startsWith("org.json.");
    }

    private static final Map<Class<?>, Field[]> FIELDS = Collections.synchronizedMap(new HashMap<>());

    private static Field[] fieldsOf(Class<?> c) {
        return FIELDS.computeIfAbsent(c, k -> {
            java.util.List<Field> list = new java.util.ArrayList<>();
            for (Class<?> x = k; x != null && !isLeaf(x); x = x.getSuperclass()) {
                for (Field f : x.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.getType().isPrimitive()) {
                        try {
                            f.setAccessible(true);
                            list.add(f);
                        } catch (RuntimeException ex) {
                            // inaccessible field: skipped
                        }
                    }
                }
            }
            return list.toArray(new Field[0]);
        });
    }
}
