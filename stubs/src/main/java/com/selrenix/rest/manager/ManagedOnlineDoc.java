// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.UserFiles.UserFileIndexEntry;
import com.selrenix.rest.UserFiles.UserFilesCollection;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.BlockActionException;
import com.selrenix.rest.doccontroller.DocControllerException;
import com.selrenix.rest.doccontroller.DocException;
import com.selrenix.rest.doccontroller.DocumentException;
import com.selrenix.rest.doccontroller.LockException;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Document;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * A managed document stored on the server. The server is a stand-in: a project is the file
 * "project.fuz" (the document as Cloner writes it) in the collection's folder (parentUrl), whose
 * index names it and counts its stored versions.
 * Every action is checked (beforeSave), done and then written there, unless saving is delayed.
 */
public class ManagedOnlineDoc<D extends Document> extends ManagedDoc<D> {

    protected String parentUrl;
    protected String suid;
    /** The id of the user-files collection the project is listed in. */
    public String UserFilesUID;
    /** The user of this session (from OnlineSessionManager when not set). */
    protected String userId;
    protected String exclusiveUserId;
    protected String exclusiveAccessKey;
    protected boolean connected;
    /** The project's name in the user's collection, and the count of versions stored. */
    protected String name;
    protected int serverVersion;

    /** Actions done but not written yet. */
    protected final List<BlockAction> pending = new ArrayList<>();

    public ManagedOnlineDoc() {
    }

    /**
     * Opens the project suid of the collection parentUrl. Like a server call, the loading runs
     * afterwards (on the event thread, once the object is made); the result (this, or the
     * failure) goes to the callback.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ManagedOnlineDoc(String parentUrl, String suid, Object session, String classname,
            Object result, Object progress, String userFilesUid) throws DocControllerException {
        this.parentUrl = parentUrl;
        this.suid = suid;
        this.UserFilesUID = userFilesUid;
        if (parentUrl == null || suid == null) {
            throw new DocControllerException("No online project given");
        }
        ResultCallback callback = result instanceof ResultCallback ? (ResultCallback) result : null;
        javax.swing.SwingUtilities.invokeLater(() -> {
            try {
                load();
                init(true);
                if (callback != null) {
                    callback.onResult(this, null);
                }
            } catch (RuntimeException ex) {
                java.util.logging.Logger.getLogger(ManagedOnlineDoc.class.getName()).log(java.util.logging.Level.WARNING, "Cannot open " + suid, ex);
                if (callback != null) {
                    callback.onResult(null, ex);
                }
            }
        });
    }

    /** The project's file in the stand-in server's folder. */
    public File getProjectFile() {
        return new File(parentUrl, suid + ".fuz");
    }

    /** Reads the project from the server's folder. */
    protected void load() throws DocControllerException {
        File f = getProjectFile();
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            for (UserFileIndexEntry e : UserFilesCollection.getInstance().getEntries()) {
                if (e.getSuid().equals(suid)) {
                    name = e.getName();
                    serverVersion = e.collVersion;
                    if (e.expiredDate != null) {
                        // the server hands the project's expiry with the document, in seconds
                        json.getJSONObject("f").put("OnlineProjectExpired", Cloner.toJson(e.expiredDate / 1000, false));
                    }
                }
            }
            setDocument(Cloner.fromJson(json));
            connected = true;
        } catch (Exception ex) {
            connected = false;
            throw new DocControllerException("Cannot open the online project " + suid + ": " + ex.getMessage(), ex);
        }
    }

    /** Writes the project to the server's folder. */
    protected void upload() throws ManagerException {
        try {
            File f = getProjectFile();
            JSONObject json = Cloner.serialize(getDocument(), true);
            if (f.getAbsoluteFile().equals(UserFilesCollection.fileOf(suid).getAbsoluteFile())) {
                serverVersion = UserFilesCollection.getInstance().store(suid, null, null, json, null);
            } else {
                f.getAbsoluteFile().getParentFile().mkdirs();
                Files.write(f.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            }
            connected = true;
        } catch (Exception ex) {
            connected = false;
            throw new ManagerException("Cannot write the online project " + suid + ": " + ex.getMessage(), ex);
        }
    }

    /** Checks the action before it is done (as checkAction), then does and writes it; a refused action is not done. */
    @Override
    public void applyAction(BlockAction ba) throws BlockActionException {
        try {
            beforeSave(ba);
        } catch (ManagerException ex) {
            throw new BlockActionException(ex.getMessage(), ex);
        }
        super.applyAction(ba);
        pending.add(ba);
        if (!delaySaving()) {
            sync();
        }
    }

    /** Writes the pending actions (the whole project) to the server. */
    public boolean sync() {
        if (pending.isEmpty()) {
            return true;
        }
        try {
            upload();
            pending.clear();
            markSaved();
            return true;
        } catch (ManagerException ex) {
            fireStateChanged();
            return false;
        }
    }

    /** True while actions are kept back instead of written at once (during an edit). */
    protected boolean delaySaving() {
        return editing > 0;
    }

    /** Checks an action before it is written to the server; throws to refuse it. */
    public void beforeSave(BlockAction ba) throws ManagerException {
    }

    /** Checks an action as it would be before it is written (see beforeSave); throws to refuse it. */
    public void checkAction(BlockAction ba) throws ManagerException {
        beforeSave(ba);
    }

    /** The project's id on the server. */
    public Suid getSuid() {
        return new Suid(parentUrl, suid);
    }

    public String getProjectId() {
        return suid;
    }

    public String getDocId() {
        return getDocumentId();
    }

    /** The id of a project on the server: its own id and the collection (folder) holding it. */
    public static class Suid {

        private final String parent;
        private final String id;

        public Suid(String parent, String id) {
            this.parent = parent;
            this.id = id;
        }

        /** The id with its collection, "collection/project". */
        public String toFullString() {
            return parent + "/" + id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    @Override
    public boolean close(boolean force) {
        sync();
        return super.close(force);
    }

    @Override
    public String getUniqueId() {
        return com.selrenix.rest.SClient.util.HashUtil.hash(parentUrl + "/" + suid);
    }

    @Override
    public String getDocumentId() {
        return suid;
    }

    @Override
    public String getName() {
        return name != null ? name : suid;
    }

    /** The project's history on the server: its depth is the count of versions stored. */
    @Override
    public ViewStack getViewStack() {
        return new ViewStack() {
            @Override
            public int getDepth() {
                return serverVersion;
            }
        };
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    public boolean isOpen() {
        return !closed && getDocument() != null;
    }

    public D getLoadedDocument() {
        return getDocument();
    }

    /**
     * The user who made the project: this session's user when the project names it or none (the
     * local folder's projects are this machine's user's, see UserFileIndexEntry.isOwned), else
     * the first user id the project names.
     */
    public String getOwnerId() {
        Set<String> named = namedUserIds();
        return named.isEmpty() || named.contains(getUserId()) ? getUserId() : named.iterator().next();
    }

    /** While open for a transfer dialog, actions are kept back. */
    public void setOpenForTransfer(boolean open) {
        if (open) {
            editing++;
        } else {
            endEdit(this);
        }
    }

    public void lock(Object editor) throws LockException {
        try {
            beginEdit(editor);
        } catch (LockException ex) {
            throw ex;
        } catch (DocumentException ex) {
            throw new LockException(ex.getMessage(), ex);
        }
    }

    public void unlock(Object editor) {
        endEdit(editor);
    }

    public boolean hasLock() {
        return editing > 0;
    }

    public String getProjectName() {
        return getName();
    }

    public String getUserId() {
        if (userId == null) {
            userId = OnlineSessionManager.getInstance().getUserId();
        }
        return userId;
    }

    /**
     * The ids of the users of the project on the server. The stand-in server knows the users the
     * project names (the userId of its data objects) and the user of this session.
     */
    public Collection<String> getUserIdsOnServer() {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(getUserId());
        ids.addAll(namedUserIds());
        return ids;
    }

    /** The user ids the project names (the userId of its data objects), in its order. */
    private Set<String> namedUserIds() {
        Set<String> ids = new LinkedHashSet<>();
        if (getDocument() != null) {
            for (com.selrenix.serialization.data.Data d : getDocument().getAllObjects().values()) {
                try {
                    java.lang.reflect.Field f = d.getClass().getField("userId");
                    Object v = f.get(d);
                    if (v instanceof String) {
                        ids.add((String) v);
                    }
                } catch (ReflectiveOperationException | RuntimeException ex) {
                    // no user
                }
            }
        }
        return ids;
    }

    /** Set while this computer holds exclusive access to the project (see hasExclusiveAccess). */
    public boolean getFlag() {
        return hasExclusiveAccess();
    }

    public boolean hasExclusiveAccess() {
        return exclusiveUserId != null && exclusiveUserId.equals(getUserId());
    }

    public void updateExclusiveUserId(String id) {
        exclusiveUserId = id;
    }

    public String getExclusiveAccessKey() {
        return exclusiveAccessKey;
    }

    /** Stores the key of this computer's offline lock (null: none) and tells the state listeners. */
    public void setExclusiveAccessKey(String key) {
        exclusiveAccessKey = key;
        fireStateChanged();
    }

    public void setExclusiveAccessMessage(String key) {
        setExclusiveAccessKey(key);
    }

    /** The checksum naming this computer (for exclusive access). */
    public String getRemoteChecksum() {
        return Integer.toHexString(OnlineDocStore.computerName().hashCode());
    }

    public void addStateListener(DocListener l) {
        addDocListener(l);
    }

    /**
     * Loads the actions of versions from..to (older than those done since the document was
     * opened) into the action log. The stand-in server keeps the project, not its history, so
     * nothing is loaded: the callback gets false.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadActions(long from, long to, Object callback) {
        if (callback instanceof ResultCallback) {
            ((ResultCallback) callback).onResult(Boolean.FALSE, null);
        }
    }

    public SyncQueue getSyncQueue() {
        return new SyncQueue();
    }

    /** The actions not written to the server yet. */
    public class SyncQueue {

        public int getPendingCount() {
            return pending.size();
        }
    }

    public Connection getConnection() {
        return new Connection();
    }

    /** Where the project is kept. */
    public class Connection {

        public String getServerUrl() {
            return parentUrl;
        }
    }

    /**
     * Starts an edit (e.g. in a dialog): actions are kept back until the edit ends. Only one
     * editor at a time; another one is refused.
     */
    public void beginEdit(Object editor) throws DocumentException {
        if (editor != null && editorObject != null && editorObject != editor) {
            throw new LockException("The document is being edited elsewhere");
        }
        editorObject = editor;
        editing++;
    }

    public void endEdit(Object editor) {
        if (editing > 0 && --editing == 0) {
            editorObject = null;
            sync();
        }
    }

    private int editing;
    private Object editorObject;
}
