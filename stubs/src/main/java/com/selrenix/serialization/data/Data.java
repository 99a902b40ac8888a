// Stand-in for the maker's library (com.selrenix.serialization.data): written from this project's callers.
package com.selrenix.serialization.data;

import java.util.HashMap;
import java.util.UUID;

/**
 * Root of the serialisable data objects: a unique id, and the field map that the JSON serializer
 * (com.selrenix.serialization.Cloner) writes and reads. serialize/getData and deserialize/setData
 * are one pair under two names; subclasses override either.
 */
public class Data {

    protected String id = createId();

    public Data() {
    }

    /** A new unique id. */
    public static String createId() {
        return UUID.randomUUID().toString();
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Data && o.getClass() == getClass() && id != null && id.equals(((Data) o).id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Whether this object only stands for another one by its id (to be looked up in the document).
     * The stand-in serializer resolves each reference while reading, so none of its objects is one.
     */
    public boolean isReference() {
        return false;
    }

    public String getUid() {
        return id;
    }

    public String getKey() {
        return id;
    }

    /** A new copy context for an operation on data. */
    public static com.selrenix.serialization.ObjectCopier newContext() {
        return new com.selrenix.serialization.ObjectCopier();
    }

    public String getIdentifier() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The values to store for this object, by name. */
    public HashMap<String, Object> serialize(int version) {
        return getData(version);
    }

    public HashMap<String, Object> getData(int version) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        return map;
    }

    /** Reads back the values that serialize gave. */
    public void deserialize(HashMap<String, Object> data, int version) {
        setData(data, version);
    }

    public void setData(HashMap<String, Object> data, int version) {
        if (data.containsKey("id")) {
            id = (String) data.get("id");
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + "]";
    }
}
