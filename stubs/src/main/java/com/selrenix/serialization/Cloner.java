// Stand-in for the maker's library (com.selrenix.serialization): written from this project's callers.
package com.selrenix.serialization;

import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.json.JsonSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON serializer of documents and data, built on org.json, and the deep copies made through
 * it. An object is written as {"_t": class alias or name, "_id": n, "f": {field: value}}; an object
 * met again in the same run is written as {"_r": n}, so shared objects and cycles come back as they
 * were. Data objects give their values through serialize(version); other objects by their fields
 * (neither static nor transient); classes with a registered JsonSerializer through it; other JDK
 * values by Java serialization.
 */
public class Cloner {

    /** Version handed to Data.serialize/deserialize. */
    public static final int VERSION = 1;

    /** Short names of classes in the written JSON. */
    public static final ClassRegistry classRegistry = new ClassRegistry();

    private static final Map<Class<?>, JsonSerializer<?>> CONVERTERS = new ConcurrentHashMap<>();

    public static class ClassRegistry {

        private final Map<Class<?>, String> names = new ConcurrentHashMap<>();
        private final Map<String, Class<?>> classes = new ConcurrentHashMap<>();

        /** Writes the class under the short name, and reads the short name back as the class. */
        public void register(Class<?> c, String alias) {
            names.put(c, alias);
            classes.put(alias, c);
        }

        /** Reads an older name (e.g. a former class name) as the class. */
        public void registerAlias(String name, Class<?> c) {
            classes.put(name, c);
        }

        String nameOf(Class<?> c) {
            String n = names.get(c);
            return n != null ? n : c.getName();
        }

        Class<?> classOf(String name) throws SerializationException {
            Class<?> c = classes.get(name);
            if (c != null) {
                return c;
            }
            try {
                return Class.forName(name, false, Cloner.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError ex) {
                try {
                    return Class.forName(name, false, Thread.currentThread().getContextClassLoader());
                } catch (ClassNotFoundException | LinkageError ex2) {
                    throw new SerializationException("Unknown class " + name, ex);
                }
            }
        }
    }

    /** Registers the converter that writes and reads objects of exactly this class. */
    public static <T> void register(Class<T> c, JsonSerializer<T> serializer) {
        CONVERTERS.put(c, serializer);
    }

    // ---- deep copies -------------------------------------------------------------------

    /** A deep copy of the object, made by writing it to JSON and reading it back. */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T o) {
        if (o == null) {
            return null;
        }
        try {
            Object json = new Writer().write(o);
            return (T) new Reader().readAll(json);
        } catch (SerializationException | JSONException ex) {
            throw new IllegalStateException("Cannot copy " + o.getClass().getName(), ex);
        }
    }

    /** Puts the value into the map (a map of a copy being edited). */
    public static <K, V> void put(java.util.Map<K, V> map, K key, V value) {
        map.put(key, value);
    }

    /**
     * A deep copy of the object in which the data objects copied before (keys of copies) are the
     * copies already made; every data object copied now is added to copies (original to copy).
     */
    @SuppressWarnings("unchecked")
    static <T> T copyGraph(T o, Map<Object, Object> copies) {
        if (o == null) {
            return null;
        }
        if (copies.containsKey(o)) {
            return (T) copies.get(o);
        }
        try {
            Writer w = new Writer();
            w.external = copies;
            Object json = w.write(o);
            Reader r = new Reader();
            r.externals = w.externals;
            T copy = (T) r.readAll(json);
            for (int i = 0; i < w.written.size(); i++) {
                Object original = w.written.get(i);
                if (original instanceof Data && r.objects.containsKey(i + 1)) {
                    copies.put(original, r.objects.get(i + 1));
                    keepCachedReferences(original, r.objects.get(i + 1));
                }
            }
            return copy;
        } catch (SerializationException | JSONException ex) {
            throw new IllegalStateException("Cannot copy " + o.getClass().getName(), ex);
        }
    }

    /** A copy keeps the document objects its caches (transient fields) point at, as a clone would. */
    private static void keepCachedReferences(Object original, Object copy) {
        for (Class<?> c = original.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isTransient(m) && !Modifier.isStatic(m) && !Modifier.isFinal(m) && Data.class.isAssignableFrom(f.getType())) {
                    try {
                        f.setAccessible(true);
                        if (f.get(copy) == null) {
                            f.set(copy, f.get(original));
                        }
                    } catch (IllegalAccessException | RuntimeException ex) {
                        // a field that can't be reached stays as the copy has it
                    }
                }
            }
        }
    }

    /** The values of the data object itself as JSON (the data objects it refers to by id only). */
    static String shallowJson(Data d) {
        try {
            Writer w = new Writer();
            w.shallowRoot = d;
            return w.write(d).toString();
        } catch (SerializationException | JSONException ex) {
            throw new IllegalStateException("Cannot write " + d, ex);
        }
    }

    /** A copy of the data as it is now, kept to compare later states against. */
    public static Data snapshot(Data d) {
        return deepCopy(d);
    }

    // ---- JSON --------------------------------------------------------------------------

    /** The JSON form of the object (a JSONObject for every object that isn't a plain value). */
    public static Object toJson(Object o, boolean withIds) throws SerializationException {
        try {
            return new Writer().write(o);
        } catch (JSONException ex) {
            throw new SerializationException("Cannot write " + o, ex);
        }
    }

    public static JSONObject serialize(Object o) throws SerializationException {
        return serialize(o, true);
    }

    public static JSONObject serialize(Object o, boolean withIds) throws SerializationException {
        Object json = toJson(o, withIds);
        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }
        return new JSONObject().put("v", json);
    }

    /** The JSON form of the object (see toJson). */
    public static Object write(Object o, boolean withIds) {
        try {
            return toJson(o, withIds);
        } catch (SerializationException ex) {
            throw new IllegalStateException("Cannot write " + o, ex);
        }
    }

    /** Reads back an object of the named class from what write gave; null if it is unreadable or something else. */
    public static Object read(JSONObject json, String className) {
        try {
            Object o = fromJson(json);
            return o != null && classRegistry.classOf(className).isInstance(o) ? o : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    public static Object deserialize(JSONObject json) throws SerializationException {
        return fromJson(json);
    }

    /** Reads an object back from what toJson gave. */
    public static Object fromJson(JSONObject json) throws SerializationException {
        try {
            return new Reader().readAll(json);
        } catch (JSONException | ClassCastException ex) {
            throw new DeserializationException("Cannot read " + ex.getMessage(), ex);
        }
    }

    /**
     * Reads a stored managed document: {"managedDoc": class of the managed document, "document":
     * the document}. The managed document is made with its no-argument constructor and holds the
     * read document; the caller initialises it.
     */
    public static ManagedDoc<?> readManagedDoc(JSONObject json) throws SerializationException {
        Object doc = fromJson(json.getJSONObject("document"));
        try {
            Class<?> c = classRegistry.classOf(json.getString("managedDoc"));
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            ManagedDoc<?> mdoc = (ManagedDoc<?>) k.newInstance();
            mdoc.setDocument(doc);
            return mdoc;
        } catch (ReflectiveOperationException | ClassCastException | JSONException ex) {
            throw new DeserializationException("Cannot make the managed document: " + ex, ex);
        }
    }

    // ---- writer ------------------------------------------------------------------------

    private static final class Writer {

        private final Map<Object, Integer> ids = new IdentityHashMap<>();
        /** Objects in the order of their ids. */
        final List<Object> written = new ArrayList<>();
        /** Data objects copied before (original to copy): written as references to the copies. */
        Map<Object, Object> external;
        final List<Object> externals = new ArrayList<>();
        /** When set, data objects other than this one are written as their ids only. */
        Object shallowRoot;

        Object write(Object o) throws SerializationException {
            if (o == null) {
                return JSONObject.NULL;
            }
            if (o instanceof String || o instanceof Boolean || o instanceof Integer) {
                return o;
            }
            if (o instanceof java.awt.Color && o.getClass() != java.awt.Color.class) {
                // a colour of the palette (a subclass) is kept as its plain colour
                o = new java.awt.Color(((java.awt.Color) o).getRGB(), true);
            }
            Class<?> c = o.getClass();
            if (o instanceof Long || o instanceof Double || o instanceof Float || o instanceof Short
                    || o instanceof Byte || o instanceof Character || o instanceof BigDecimal
                    || o instanceof BigInteger) {
                return new JSONObject().put("_t", c.getSimpleName()).put("v", String.valueOf(o));
            }
            if (o instanceof Enum) {
                Class<?> e = ((Enum<?>) o).getDeclaringClass();
                return new JSONObject().put("_t", "enum").put("c", classRegistry.nameOf(e)).put("v", ((Enum<?>) o).name());
            }
            if (o instanceof Class) {
                return new JSONObject().put("_t", "class").put("v", ((Class<?>) o).getName());
            }
            Integer known = ids.get(o);
            if (known != null) {
                return new JSONObject().put("_r", known);
            }
            if (o instanceof Data && external != null && external.containsKey(o)) {
                externals.add(external.get(o));
                return new JSONObject().put("_x", externals.size() - 1);
            }
            if (o instanceof Data && shallowRoot != null && o != shallowRoot) {
                return new JSONObject().put("_did", String.valueOf(((Data) o).getId()));
            }
            @SuppressWarnings("unchecked")
            JsonSerializer<Object> conv = (JsonSerializer<Object>) CONVERTERS.get(c);
            if (conv != null) {
                return new JSONObject().put("_t", classRegistry.nameOf(c)).put("j", conv.serialize(o));
            }
            int id = ids.size() + 1;
            ids.put(o, id);
            written.add(o);
            JSONObject json = new JSONObject().put("_id", id);
            if (o instanceof byte[]) {
                return json.put("_t", "bytes").put("v", Base64.getEncoder().encodeToString((byte[]) o));
            }
            if (c.isArray()) {
                JSONArray a = new JSONArray();
                for (int i = 0; i < Array.getLength(o); i++) {
                    a.put(write(Array.get(o, i)));
                }
                return json.put("_t", "array").put("c", classRegistry.nameOf(c.getComponentType())).put("v", a);
            }
            if (o instanceof Collection) {
                JSONArray a = new JSONArray();
                for (Object e : inOrder(((Collection<?>) o).toArray(), o)) {
                    a.put(write(e));
                }
                return json.put("_t", collectionName(c, o)).put("v", a);
            }
            if (o instanceof Map) {
                JSONArray a = new JSONArray();
                for (Object x : inOrder(((Map<?, ?>) o).entrySet().toArray(), o)) {
                    Map.Entry<?, ?> e = (Map.Entry<?, ?>) x;
                    a.put(new JSONArray().put(write(e.getKey())).put(write(e.getValue())));
                }
                return json.put("_t", collectionName(c, o)).put("m", a);
            }
            if (o instanceof Data) {
                JSONObject f = new JSONObject();
                for (Map.Entry<String, Object> e : ((Data) o).serialize(VERSION).entrySet()) {
                    f.put(e.getKey(), write(e.getValue()));
                }
                return json.put("_t", classRegistry.nameOf(c)).put("f", f);
            }
            if (isJdk(c)) {
                if (!(o instanceof Serializable)) {
                    throw new SerializationException("Cannot write " + c.getName());
                }
                return json.put("_t", "java").put("v", javaSerialize(o));
            }
            JSONObject f = new JSONObject();
            for (Field field : fieldsOf(c)) {
                try {
                    f.put(field.getName(), write(field.get(o)));
                } catch (IllegalAccessException ex) {
                    throw new SerializationException("Cannot read field " + field, ex);
                }
            }
            return json.put("_t", classRegistry.nameOf(c)).put("f", f);
        }

        /**
         * The items of a collection or map, those of a hash set or map in the order of their text
         * (of their keys) when written to be compared: two equal ones may iterate in other orders.
         */
        private Object[] inOrder(Object[] items, Object of) {
            if (shallowRoot != null && (of.getClass() == HashSet.class || of.getClass() == HashMap.class)) {
                Arrays.sort(items, Comparator.comparing(i -> String.valueOf(i instanceof Map.Entry ? ((Map.Entry<?, ?>) i).getKey() : i)));
            }
            return items;
        }

        /** The collection's own class when it can be made again, else the plain kind. */
        private String collectionName(Class<?> c, Object o) {
            if (!isJdk(c) || c.getName().startsWith("java.util.") && !c.getName().contains("$")) {
                try {
                    c.getConstructor();
                    return classRegistry.nameOf(c);
                } catch (NoSuchMethodException ex) {
                    // falls through to the plain kind
                }
            }
            if (o instanceof Map) {
                return LinkedHashMap.class.getName();
            }
            return o instanceof Set ? LinkedHashSet.class.getName() : ArrayList.class.getName();
        }
    }

    // ---- reader ------------------------------------------------------------------------

    private static final class Reader {

        private final Map<Integer, Object> objects = new HashMap<>();
        private final List<Document> documents = new ArrayList<>();
        List<Object> externals = new ArrayList<>();

        Object readAll(Object json) throws SerializationException {
            Object o = read(json);
            for (Document d : documents) {
                d.refreshCaches();
            }
            return o;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        Object read(Object json) throws SerializationException {
            if (json == null || json == JSONObject.NULL) {
                return null;
            }
            if (!(json instanceof JSONObject)) {
                return json;
            }
            JSONObject j = (JSONObject) json;
            if (j.has("_x")) {
                return externals.get(j.getInt("_x"));
            }
            if (j.has("_r")) {
                int ref = j.getInt("_r");
                if (!objects.containsKey(ref)) {
                    throw new DeserializationException("Unknown reference " + ref);
                }
                return objects.get(ref);
            }
            String t = j.getString("_t");
            String v = j.has("v") && !(j.get("v") instanceof JSONArray) ? String.valueOf(j.get("v")) : null;
            switch (t) {
                case "Long": return Long.valueOf(v);
                case "Double": return Double.valueOf(v);
                case "Float": return Float.valueOf(v);
                case "Short": return Short.valueOf(v);
                case "Byte": return Byte.valueOf(v);
                case "Character": return v.charAt(0);
                case "BigDecimal": return new BigDecimal(v);
                case "BigInteger": return new BigInteger(v);
                case "enum": return Enum.valueOf((Class) classRegistry.classOf(j.getString("c")), v);
                case "class": return classRegistry.classOf(v);
                case "bytes": {
                    byte[] b = Base64.getDecoder().decode(v);
                    objects.put(j.getInt("_id"), b);
                    return b;
                }
                case "java": {
                    Object o = javaDeserialize(v);
                    objects.put(j.getInt("_id"), o);
                    return o;
                }
                case "array": {
                    JSONArray a = j.getJSONArray("v");
                    Class<?> comp = primitive(j.getString("c"));
                    Object arr = Array.newInstance(comp != null ? comp : classRegistry.classOf(j.getString("c")), a.length());
                    objects.put(j.getInt("_id"), arr);
                    for (int i = 0; i < a.length(); i++) {
                        Array.set(arr, i, coerce(read(a.get(i)), arr.getClass().getComponentType()));
                    }
                    return arr;
                }
                default:
                    break;
            }
            Class<?> c = classRegistry.classOf(t);
            if (j.has("j")) {
                JsonSerializer<?> conv = CONVERTERS.get(c);
                if (conv == null) {
                    initialize(c);
                    conv = CONVERTERS.get(c);
                }
                if (conv == null) {
                    throw new DeserializationException("No converter for " + c.getName());
                }
                return conv.deserialize(j.getJSONObject("j"));
            }
            Object o = instantiate(c);
            objects.put(j.getInt("_id"), o);
            if (o instanceof Collection) {
                JSONArray a = j.getJSONArray("v");
                for (int i = 0; i < a.length(); i++) {
                    ((Collection) o).add(read(a.get(i)));
                }
                return o;
            }
            if (o instanceof Map) {
                JSONArray a = j.getJSONArray("m");
                for (int i = 0; i < a.length(); i++) {
                    JSONArray e = a.getJSONArray(i);
                    ((Map) o).put(read(e.get(0)), read(e.get(1)));
                }
                return o;
            }
            JSONObject f = j.getJSONObject("f");
            if (o instanceof Data) {
                HashMap<String, Object> map = new HashMap<>();
                for (Iterator<String> it = f.keys(); it.hasNext();) {
                    String k = it.next();
                    map.put(k, read(f.get(k)));
                }
                ((Data) o).deserialize(map, VERSION);
                if (o instanceof Document) {
                    documents.add((Document) o);
                }
                return o;
            }
            for (Field field : fieldsOf(c)) {
                if (f.has(field.getName())) {
                    Object value = coerce(read(f.get(field.getName())), field.getType());
                    if (value == null && field.getType().isPrimitive()) {
                        continue;
                    }
                    try {
                        field.set(o, value);
                    } catch (IllegalAccessException | IllegalArgumentException ex) {
                        throw new DeserializationException("Cannot set field " + field + ": " + ex.getMessage(), ex);
                    }
                }
            }
            return o;
        }
    }

    // ---- helpers -----------------------------------------------------------------------

    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private static List<Field> fieldsOf(Class<?> c) {
        return FIELDS.computeIfAbsent(c, k -> {
            List<Field> list = new ArrayList<>();
            for (Class<?> x = k; x != null && x != Object.class; x = x.getSuperclass()) {
                for (Field f : x.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            return list;
        });
    }

    private static boolean isJdk(Class<?> c) {
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("sun.") || n.startsWith("jdk.");
    }

    /** Runs the class's static initializer, where classes register their converters. */
    private static void initialize(Class<?> c) {
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException ex) {
            // not loadable: no converter
        }
    }

    private static Object instantiate(Class<?> c) throws SerializationException {
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (NoSuchMethodException ex) {
            try {
                Constructor<?> k = sun.reflect.ReflectionFactory.getReflectionFactory()
                        .newConstructorForSerialization(c, Object.class.getDeclaredConstructor());
                return k.newInstance();
            } catch (ReflectiveOperationException | RuntimeException ex2) {
                throw new SerializationException("Cannot make " + c.getName(), ex2);
            }
        } catch (ReflectiveOperationException | RuntimeException ex) {
            throw new SerializationException("Cannot make " + c.getName(), ex);
        }
    }

    private static Class<?> primitive(String name) {
        switch (name) {
            case "int": return int.class;
            case "long": return long.class;
            case "double": return double.class;
            case "float": return float.class;
            case "boolean": return boolean.class;
            case "char": return char.class;
            case "short": return short.class;
            case "byte": return byte.class;
            default: return null;
        }
    }

    private static Object coerce(Object value, Class<?> type) {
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

    private static String javaSerialize(Object o) throws SerializationException {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
            out.flush();
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException ex) {
            throw new SerializationException("Cannot write " + o.getClass().getName(), ex);
        }
    }

    private static Object javaDeserialize(String s) throws SerializationException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException ex) {
            throw new DeserializationException("Cannot read a stored value", ex);
        }
    }
}
