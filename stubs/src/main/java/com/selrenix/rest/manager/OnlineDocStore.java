// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.serialization.Cloner;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * The store's side of online documents: their records, their urls ("folder/project"), the
 * window settings kept per document, and opening a recorded online document. The server is a
 * stand-in keeping each project in a local folder (see ManagedOnlineDoc).
 */
public class OnlineDocStore {

    private OnlineDocStore() {
    }

    /** True while an open online document is connected to its server. */
    public static boolean isConnected() {
        DemoSettings<?> manager = DemoSettings.getCurrent();
        if (manager == null) {
            return false;
        }
        for (Object m : manager.getOpenDocuments()) {
            if (m instanceof ManagedOnlineDoc && ((ManagedOnlineDoc<?>) m).isConnected()) {
                return true;
            }
        }
        return false;
    }

    /** The records of online documents. */
    public static List<PersistData> loadPersistData(ResultCallback<?, ?> whenLoaded) {
        return PersistDataStore.getOnlineDocs(whenLoaded);
    }

    /** The url of an online document: "folder/project". */
    public static String getUrl(ManagedDoc<?> mdoc) {
        if (mdoc instanceof ManagedOnlineDoc) {
            ManagedOnlineDoc<?> o = (ManagedOnlineDoc<?>) mdoc;
            return o.parentUrl + "/" + o.suid;
        }
        return null;
    }

    /** Forgets the record of the online document with the url. */
    public static void removeUrl(String url) {
        if (url != null) {
            PersistDataStore.remove(url);
        }
    }

    /** The key the window settings of a document are kept under. */
    public static String getSettingsKey(ManagedDoc<?> mdoc) {
        String url = getUrl(mdoc);
        if (url != null) {
            return url;
        }
        if (mdoc instanceof ManagedFileDoc && ((ManagedFileDoc<?>) mdoc).file != null) {
            return ((ManagedFileDoc<?>) mdoc).file;
        }
        return mdoc == null ? null : mdoc.getUniqueId();
    }

    private static File settingsFile(String key) {
        File dir = new File(PersistDataStore.dir(), "windows");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(key.hashCode()) + ".json");
    }

    /** The window settings kept for the key (for windows of the class), or null. */
    public static ViewWindowSettings getWindowSettings(String key, Class<?> windowClass) {
        if (key == null) {
            return null;
        }
        File f = settingsFile(key);
        if (!f.isFile()) {
            return null;
        }
        try {
            Object o = Cloner.fromJson(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
            return o instanceof ViewWindowSettings ? (ViewWindowSettings) o : null;
        } catch (Exception ex) {
            Logger.getLogger(OnlineDocStore.class.getName()).log(Level.WARNING, "Cannot read " + f, ex);
            return null;
        }
    }

    /** Keeps the window settings for the key. */
    public static void setWindowSettings(String key, ViewWindowSettings settings) {
        if (key == null || settings == null) {
            return;
        }
        try {
            Files.write(settingsFile(key).toPath(), Cloner.toJson(settings, true).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            Logger.getLogger(OnlineDocStore.class.getName()).log(Level.WARNING, "Cannot keep window settings", ex);
        }
    }

    /** The name of this computer (for exclusive access). */
    public static String computerName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {
            return System.getProperty("user.name", "computer");
        }
    }

    /** Opens the recorded online document (an instance of its recorded class). */
    static ManagedOnlineDoc<?> open(PersistData d) throws Exception {
        Class<?> c = Class.forName(d.managedDocClass != null ? d.managedDocClass : ManagedOnlineDoc.class.getName());
        java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
        k.setAccessible(true);
        ManagedOnlineDoc<?> mdoc = (ManagedOnlineDoc<?>) k.newInstance();
        mdoc.parentUrl = d.parentUrl;
        mdoc.suid = d.suid;
        mdoc.UserFilesUID = d.OnlineUserFilesUID;
        mdoc.load();
        mdoc.init(true);
        return mdoc;
    }
}
