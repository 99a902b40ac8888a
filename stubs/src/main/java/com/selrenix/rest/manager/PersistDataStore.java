// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.SerializationException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * The document store: the records (PersistData) of the documents used lately, kept in the folder
 * named by the system property "telmelia.docstore.dir" (default ~/.telmelia/docstore), file
 * index.json. Documents without a file of their own are kept there too.
 */
public class PersistDataStore {

    private static final Map<String, PersistData> RECORDS = new LinkedHashMap<>();
    private static boolean loaded;

    private PersistDataStore() {
    }

    /** The store's folder (made when missing). */
    public static File dir() {
        File d = new File(System.getProperty("telmelia.docstore.dir",
                new File(new File(System.getProperty("user.home"), ".telmelia"), "docstore").getPath()));
        d.mkdirs();
        return d;
    }

    private static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        File index = new File(dir(), "index.json");
        if (!index.isFile()) {
            return;
        }
        try {
            Object o = Cloner.fromJson(new JSONObject(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8)));
            if (o instanceof List) {
                for (Object r : (List<?>) o) {
                    if (r instanceof PersistData && ((PersistData) r).getKey() != null) {
                        RECORDS.put(((PersistData) r).getKey(), (PersistData) r);
                    }
                }
            }
        } catch (IOException | RuntimeException ex) {
            Logger.getLogger(PersistDataStore.class.getName()).log(Level.WARNING, "Cannot read " + index, ex);
        }
    }

    /** Writes the records to the index. */
    public static synchronized void save() {
        load();
        File index = new File(dir(), "index.json");
        try {
            Object json = Cloner.toJson(new ArrayList<>(RECORDS.values()), true);
            Files.write(index.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException ex) {
            Logger.getLogger(PersistDataStore.class.getName()).log(Level.WARNING, "Cannot write " + index, ex);
        }
    }

    /** The record with the key (file path, "collection/project" of an online document, or unique id). */
    public static synchronized PersistData find(String key) {
        load();
        if (key == null) {
            return null;
        }
        PersistData d = RECORDS.get(key);
        if (d == null) {
            for (PersistData r : RECORDS.values()) {
                if (key.equals(r.uniqueIdFromManagedDoc)) {
                    return r;
                }
            }
        }
        return d;
    }

    public static synchronized void put(PersistData d) {
        load();
        RECORDS.remove(d.getKey());
        RECORDS.put(d.getKey(), d);
        save();
    }

    public static synchronized void remove(String key) {
        load();
        PersistData d = RECORDS.remove(key);
        if (d != null) {
            if (d.storedFile != null) {
                new File(d.storedFile).delete();
            }
            save();
        }
    }

    /**
     * The records of local documents, the last saved first; with checkFiles, records whose file
     * is gone are dropped.
     */
    public static synchronized List<PersistData> getOfflineDocs(boolean checkFiles) {
        load();
        List<PersistData> l = new ArrayList<>();
        for (PersistData d : new ArrayList<>(RECORDS.values())) {
            if (d.isOnlinedoc) {
                continue;
            }
            String f = d.savePath != null ? d.savePath : d.storedFile;
            if (checkFiles && (f == null || !new File(f).isFile())) {
                RECORDS.remove(d.getKey());
                continue;
            }
            l.add(d);
        }
        l.sort(Comparator.comparingLong((PersistData d) -> d.lastSaved).reversed());
        return l;
    }

    /** The records of online documents, the last saved first (the store answers at once). */
    public static synchronized List<PersistData> getOnlineDocs(ResultCallback<?, ?> whenLoaded) {
        load();
        List<PersistData> l = new ArrayList<>();
        for (PersistData d : RECORDS.values()) {
            if (d.isOnlinedoc) {
                l.add(d);
            }
        }
        l.sort(Comparator.comparingLong((PersistData d) -> d.lastSaved).reversed());
        return l;
    }

    /** Writes everything out (at the end of the program or when the last document was closed). */
    public static void shutdown(boolean flush) {
        if (flush) {
            save();
        }
    }
}
