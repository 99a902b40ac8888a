// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Values the application keeps between runs, by key, as JSON files in the "persist" folder of
 * the document store; load(filter) gives the records of the documents used lately. The key
 * object naming how a value is protected is kept with the call; the stand-in stores plain JSON.
 */
public class PersistStorage {

    /** The key of the application's own entry. */
    public static final String DEFAULT = "default";

    private PersistStorage() {
    }

    /** The folder the values are kept in. */
    public static File getStore() {
        File d = new File(PersistDataStore.dir(), "persist");
        d.mkdirs();
        return d;
    }

    private static File fileOf(String key) {
        return new File(getStore(), key.replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
    }

    public static JSONObject load(String key, Object protection) {
        File f = fileOf(key);
        if (!f.isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException ex) {
            Logger.getLogger(PersistStorage.class.getName()).log(Level.WARNING, "Cannot read " + f, ex);
            return null;
        }
    }

    public static void save(String key, JSONObject value, Object protection) {
        try {
            Files.write(fileOf(key).toPath(), value.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            Logger.getLogger(PersistStorage.class.getName()).log(Level.WARNING, "Cannot keep " + key, ex);
        }
    }

    /** Removes the value; false if there was none. */
    public static boolean remove(String key) {
        return fileOf(key).delete();
    }

    /** The records of the documents used lately (local and online). */
    public static List<PersistData> load(Object filter) {
        List<PersistData> l = PersistDataStore.getOfflineDocs(false);
        l.addAll(PersistDataStore.getOnlineDocs(null));
        return l;
    }
}
