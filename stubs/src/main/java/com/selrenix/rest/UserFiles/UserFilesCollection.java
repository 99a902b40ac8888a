// Stand-in for the maker's library (com.selrenix.rest.UserFiles): written from this project's callers.
package com.selrenix.rest.UserFiles;

import com.selrenix.rest.gui.OnlineDialogOwner;
import com.selrenix.rest.manager.DemoSettings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The user's online projects. The stand-in keeps them in a local folder instead of on a server:
 * the folder named by the system property {@code telmelia.online.dir}, else {@code ~/.telmelia/online}.
 * A project is the file {@code <suid>.fuz} (the document's JSON); {@code index.json} holds each
 * project's name, document class, version and, for a demo project, when it was made (its online
 * period ends getDemoDuration later). getSuid and getPath give the folder's path.
 */
public class UserFilesCollection {

    public static final String DIR_PROPERTY = "telmelia.online.dir";
    private static final String INDEX = "index.json";
    private static UserFilesCollection instance;

    private final List<OnlineDialogOwner> listeners = new CopyOnWriteArrayList<>();

    public static synchronized UserFilesCollection getInstance() {
        if (instance == null) instance = new UserFilesCollection();
        return instance;
    }

    /** The folder of the projects, created when missing. */
    public static File folder() {
        String p = System.getProperty(DIR_PROPERTY);
        File f = p != null && !p.isEmpty() ? new File(p) : new File(System.getProperty("user.home"), ".telmelia/online");
        if (!f.isDirectory() && !f.mkdirs()) throw new IllegalStateException("cannot create " + f);
        return f;
    }

    /** The file of a project. */
    public static File fileOf(String suid) {
        return new File(folder(), suid + ".fuz");
    }

    public String getSuid() {
        return folder().getAbsolutePath();
    }

    public String getPath() {
        return getSuid();
    }

    /** The projects of the folder, from its index. */
    public List<UserFileIndexEntry> getEntries() {
        List<UserFileIndexEntry> l = new ArrayList<>();
        JSONObject index = readIndex();
        for (String suid : index.keySet()) {
            if (!fileOf(suid).isFile()) continue;
            JSONObject e = index.getJSONObject(suid);
            UserFileIndexEntry entry = new UserFileIndexEntry(this, suid, e.optString("name", suid), e.optString("className", null));
            entry.collVersion = e.optInt("version", 0);
            entry.demoCreated = e.optLong("demo", 0);
            if (entry.isDemo()) entry.expiredDate = entry.demoCreated + DemoSettings.getCurrent().getDemoDuration();
            l.add(entry);
        }
        l.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return l;
    }

    /** Writes a project's document JSON and records it in the index (demoCreated: null, or when the demo project was made); returns its version. */
    public synchronized int store(String suid, String name, String className, JSONObject document, Long demoCreated) throws IOException {
        Files.write(fileOf(suid).toPath(), document.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject index = readIndex();
        JSONObject e = index.optJSONObject(suid);
        if (e == null) e = new JSONObject();
        if (name != null) e.put("name", name);
        if (className != null) e.put("className", className);
        if (demoCreated != null) e.put("demo", demoCreated);
        int version = e.optInt("version", 0) + 1;
        e.put("version", version);
        index.put(suid, e);
        Files.write(new File(folder(), INDEX).toPath(), index.toString(2).getBytes(StandardCharsets.UTF_8));
        return version;
    }

    /** A project's document JSON. */
    public JSONObject read(String suid) throws IOException {
        return new JSONObject(new String(Files.readAllBytes(fileOf(suid).toPath()), StandardCharsets.UTF_8));
    }

    private JSONObject readIndex() {
        File f = new File(folder(), INDEX);
        if (!f.isFile()) return new JSONObject();
        try {
            return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException ex) {
            return new JSONObject();
        }
    }

    public void addListener(OnlineDialogOwner l) {
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void removeListener(OnlineDialogOwner l) {
        listeners.remove(l);
    }
}
