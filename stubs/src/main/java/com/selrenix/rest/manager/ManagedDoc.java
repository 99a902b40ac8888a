// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.BlockActionException;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocController;
import com.selrenix.rest.doccontroller.DocControllerListener;
import com.selrenix.rest.doccontroller.DocControllerLock;
import com.selrenix.rest.doccontroller.LockRule;
import com.selrenix.rest.doccontroller.DocException;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.SerializableData;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.selrenix.rest.SClient.callback.ResultCallback;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * An open document: holds the document, carries out BlockActions on it with undo and redo, tells
 * its listeners of every change, knows its views and window, and is kept by the document manager
 * (DemoSettings) while open. The many names of one call (execute, perform, ...) all do the same.
 */
public class ManagedDoc<D extends Document> implements SerializableData<D> {

    public DocController<D> docc;

    protected final List<DocChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    protected final List<DocListener> stateListeners = new CopyOnWriteArrayList<>();
    protected final List<DocControllerListener> controllerListeners = new CopyOnWriteArrayList<>();
    protected final List<Object> views = new CopyOnWriteArrayList<>();
    protected DocChangeListener changeListener;

    protected final List<BlockAction> undoList = new ArrayList<>();
    protected final List<BlockAction> redoList = new ArrayList<>();
    protected final ActionLog actionLog = new ActionLog();

    protected Window window;
    protected DocControllerLock lock;
    protected LockRule lockRule;
    protected boolean readOnly;
    protected boolean silent;
    protected boolean closed;
    protected boolean initialized;
    protected long unsavedChanges;
    protected int version;
    /** The history from before the document was read: its stored state (1 for a document read, else 0). */
    protected int storedHistory;

    public ManagedDoc() {
        docc = createController();
    }

    public ManagedDoc(D doc) {
        this();
        docc.document = doc;
    }

    protected DocController<D> createController() {
        return new DocController<>();
    }

    // ---- the document ------------------------------------------------------------------

    @Override
    public D getData() {
        return docc.document;
    }

    @Override
    public D getDoc() {
        return docc.document;
    }

    @Override
    public D getDocument() {
        return docc.document;
    }

    public D getRawDocument() {
        return docc.document;
    }

    public D getBaseDocument() {
        return docc.document;
    }

    public D getCurrentDocument() {
        return docc.document;
    }

    public D getWorkingDoc() {
        return docc.document;
    }

    /** Sets the document just read (its stored state begins its history); init makes it ready. */
    @SuppressWarnings("unchecked")
    public void setDocument(Object doc) {
        docc.document = (D) doc;
        storedHistory = 1;
    }

    /** The id of the document: the same document is open once only. */
    public String getUniqueId() {
        return getDocument() == null ? null : getDocument().getId();
    }

    public String getDocumentId() {
        return getUniqueId();
    }

    public String getName() {
        return "";
    }

    public String getTitle() {
        return getName();
    }

    public String getDisplayName() {
        return getName();
    }

    public String getFileName() {
        return getName();
    }

    /** The folder of the document (the user's home folder for documents without a file). */
    public String getDirectory() {
        return System.getProperty("user.home");
    }

    /**
     * Makes the document ready for use and adds it to the open documents of the manager.
     */
    public void init(boolean showMessages) throws DocException {
        initDocument();
        loadDocument(showMessages);
        onDocumentLoaded();
        initialized = true;
        DemoSettings<ManagedDoc<?>> manager = DemoSettings.getCurrent();
        if (manager != null) {
            manager.add(this);
        }
    }

    /** Prepares the held document (its registry of objects). */
    protected void initDocument() throws DocException {
        if (getDocument() == null) {
            throw new DocException("No document");
        }
        getDocument().refreshCaches();
    }

    /** Checks the document after it was read; subclasses add their checks. */
    public void loadDocument(boolean showMessages) throws DocException {
    }

    protected void onDocumentLoaded() throws DocException {
    }

    public boolean isInitialized() {
        return initialized;
    }

    // ---- actions -----------------------------------------------------------------------

    /**
     * Carries the action out, puts it on the undo list and tells the listeners. A failing action
     * leaves the document as it was and throws.
     */
    public void applyAction(BlockAction ba) throws BlockActionException {
        if (ba == null) {
            return;
        }
        if (closed) {
            throw new BlockActionException("The document is closed");
        }
        DocControllerLock l = lock;
        if (l != null && l.isLocked() && !l.canPass(ba)) {
            l.showLockedMessage();
            throw (BlockActionException) new BlockActionException(l.getMessage()).setMessageShown(true);
        }
        LockRule r = lockRule;
        if (r != null && r.matches() && !r.allows(ba)) {
            r.apply();
            throw (BlockActionException) new BlockActionException(r.message()).setMessageShown(true);
        }
        ba.perform(this);
        version++;
        ba.version = version;
        if (ba.isUndoable()) {
            if (unsavedChanges < 0) {
                // undone past the saved state: with the redo list dropped no undo leads back to it
                unsavedChanges = undoList.size() + 1;
            }
            undoList.add(ba);
            redoList.clear();
        }
        actionLog.blocks.add(ba);
        changed(ba, 1);
    }

    /** Carries the action out like applyAction; a failure is logged and shown to the user. */
    public void execute(BlockAction ba) {
        try {
            applyAction(ba);
        } catch (BlockActionException ex) {
            Logger.getLogger(ManagedDoc.class.getName()).log(Level.WARNING, "Action failed: " + ba, ex);
            showError(ex);
        }
    }

    /** Carries the action out like applyAction, then tells the callback (true, null), or (false, the failure). */
    public void performActionWithCallback(BlockAction ba, ResultCallback<Boolean, Exception> callback) {
        try {
            applyAction(ba);
        } catch (BlockActionException ex) {
            callback.onResult(false, ex);
            return;
        }
        callback.onResult(true, null);
    }

    /** Carries the action out and saves it where the document is kept (for online documents their store); the callback is told like performActionWithCallback. */
    public void executeOnline(BlockAction ba, ResultCallback<Boolean, Exception> callback) {
        performActionWithCallback(ba, callback);
    }

    /** Same as executeOnline, the callback first. */
    public void sendAction(ResultCallback<Boolean, Exception> callback, BlockAction ba) {
        executeOnline(ba, callback);
    }

    /** Sets the lock actions must pass (null: none); returns the lock set before. */
    public DocControllerLock setLock(DocControllerLock lock) {
        DocControllerLock old = this.lock;
        this.lock = lock;
        return old;
    }

    public DocControllerLock getLock() {
        return lock;
    }

    /** Sets the rule actions must pass (null: none); returns the rule set before. */
    public LockRule applyLockRule(LockRule rule) {
        LockRule old = lockRule;
        lockRule = rule;
        return old;
    }

    public boolean canUndo() {
        return !undoList.isEmpty();
    }

    public boolean canRedo() {
        return !redoList.isEmpty();
    }

    /** The actions that can be undone, the last one first. */
    public List<BlockAction> getPossibleUndos() {
        List<BlockAction> l = new ArrayList<>(undoList);
        java.util.Collections.reverse(l);
        return l;
    }

    /** The actions that can be redone, the next one first. */
    public List<BlockAction> getPossibleRedos() {
        List<BlockAction> l = new ArrayList<>(redoList);
        java.util.Collections.reverse(l);
        return l;
    }

    /** Takes the last action back. */
    public void undo() {
        if (undoList.isEmpty()) {
            return;
        }
        BlockAction ba = undoList.remove(undoList.size() - 1);
        ba.undo(this);
        redoList.add(ba);
        version++;
        ba.isUndoActionToVersion = ba.version - 1;
        ba.isRedoActionToVersion = -1;
        changed(ba, -1);
    }

    /** Carries the last undone action out again. */
    public void redo() {
        if (redoList.isEmpty()) {
            return;
        }
        BlockAction ba = redoList.remove(redoList.size() - 1);
        try {
            ba.perform(this);
        } catch (BlockActionException ex) {
            Logger.getLogger(ManagedDoc.class.getName()).log(Level.WARNING, "Redo failed: " + ba, ex);
            showError(ex);
            return;
        }
        undoList.add(ba);
        version++;
        ba.isRedoActionToVersion = ba.version;
        ba.isUndoActionToVersion = -1;
        changed(ba, 1);
    }

    public ActionLog getActionLog() {
        return actionLog;
    }

    /** The description of the last action done, or null. */
    public com.selrenix.rest.data.actions.ActionDescr getStatusInfo() {
        BlockAction last = actionLog.getLastBlock();
        return last == null ? null : last.description;
    }

    /** The actions carried out on the document, oldest first. */
    public static class ActionLog {

        public final List<BlockAction> blocks = new ArrayList<>();

        public BlockAction getFirstAction() {
            return blocks.isEmpty() ? null : blocks.get(0);
        }

        public BlockAction getLastBlock() {
            return blocks.isEmpty() ? null : blocks.get(blocks.size() - 1);
        }

        public List<BlockAction> getActions() {
            return new ArrayList<>(blocks);
        }

        public List<BlockAction> getActionQueue() {
            return getActions();
        }

        /** The actions, the last one first. */
        public List<BlockAction> getActionsDescending() {
            List<BlockAction> l = new ArrayList<>(blocks);
            java.util.Collections.reverse(l);
            return l;
        }
    }

    public int getVersion() {
        return version;
    }

    public int getModCount() {
        return version;
    }

    /** Takes the action back if it is the last one done. */
    public void revertAction(BlockAction ba) {
        if (!undoList.isEmpty() && undoList.get(undoList.size() - 1) == ba) {
            undo();
        }
    }

    public int getRevision() {
        return version;
    }

    public DocController<D> getController() {
        return docc;
    }

    /** The document's history: its depth is its stored state, if it was read, and the actions carried out since (0: a new document). */
    public ViewStack getViewStack() {
        return new ViewStack();
    }

    public class ViewStack {

        public int getDepth() {
            return storedHistory + actionLog.blocks.size();
        }
    }

    // ---- listeners ---------------------------------------------------------------------

    /** The listener told first of every change (the document itself). */
    public void setChangeListener(DocChangeListener l) {
        changeListener = l;
    }

    public void addDocChangeListener(DocChangeListener l) {
        if (l != null && !changeListeners.contains(l)) {
            changeListeners.add(l);
        }
    }

    /** Adds a listener of the document's controller (told of changes and of closing). */
    public void addControllerListener(DocControllerListener l) {
        if (l != null && !controllerListeners.contains(l)) {
            controllerListeners.add(l);
            addDocChangeListener(l);
        }
    }

    public void removeControllerListener(DocControllerListener l) {
        controllerListeners.remove(l);
        changeListeners.remove(l);
    }

    public void removeDocChangeListener(DocChangeListener l) {
        changeListeners.remove(l);
    }

    public void addDocListener(DocListener l) {
        if (l != null && !stateListeners.contains(l)) {
            stateListeners.add(l);
        }
    }

    public void removeDocListener(DocListener l) {
        stateListeners.remove(l);
    }

    public void fireChanged() {
        fireChanged(null);
    }

    /** Tells the listeners of a change made without an action (e.g. of the given object). */
    public void fireChanged(Object what) {
        fire(new DocChangeEvent(this, null, what));
    }

    /**
     * Keeps a change made directly on an object of the document (e.g. window prefs, not undone):
     * the document counts as changed and its listeners are told.
     */
    public void storePrefs(Object prefs) {
        unsavedChanges = Math.abs(unsavedChanges) + 1;
        fire(new DocChangeEvent(this, null, prefs));
        fireStateChanged();
    }

    public void updatePrefs(Object prefs) {
        storePrefs(prefs);
    }

    public void applyPrefs(Object prefs) {
        storePrefs(prefs);
    }

    public void refresh() {
        updateViews();
    }

    /** Tells the views to show the document again. */
    public void updateViews() {
        fire(new DocChangeEvent(this, null, null));
    }

    /** After a change of edition: the document's registry is rebuilt and the views shown again. */
    public void reset() {
        if (getDocument() != null) {
            getDocument().refreshCaches();
        }
        updateViews();
        fireStateChanged();
    }

    public void reload() {
        reset();
    }

    /** Carries the action out on this document only (not sent anywhere). */
    public void executeLocally(BlockAction ba) {
        execute(ba);
    }

    public void markChanged() {
        storePrefs(null);
    }

    /** Drops an edit in progress in the views: they show the document as it is again. */
    public void cancelEditing() {
        fire(new DocChangeEvent(this, null, null));
    }

    public void discardChanges() {
        cancelEditing();
    }

    /** Starts an edit (for online documents: takes the document's edit lock). */
    public void beginEdit() {
    }

    public void prepareEdit() {
        beginEdit();
    }

    /** Marks the document as changed (true) or as saved in its current state (false). */
    public void setModified(boolean modified) {
        if (modified) {
            markChanged();
        } else {
            markSaved();
        }
    }

    /** The count goes with the actions done (undone) since the saved state: 0 is that state again. */
    private void changed(BlockAction ba, int unsaved) {
        unsavedChanges += unsaved;
        fire(new DocChangeEvent(this, ba));
        fireStateChanged();
    }

    protected void fire(DocChangeEvent event) {
        if (getDocument() != null) {
            getDocument().touch();
        }
        Runnable r = () -> {
            if (changeListener != null) {
                changeListener.docChanged(event);
            }
            for (DocChangeListener l : changeListeners) {
                if (l != changeListener) {
                    l.docChanged(event);
                }
            }
            for (Object v : views) {
                if (v instanceof DocChangeListener && !changeListeners.contains(v) && v != changeListener) {
                    ((DocChangeListener) v).docChanged(event);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread() || java.awt.GraphicsEnvironment.isHeadless()) {
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            } catch (java.lang.reflect.InvocationTargetException ex) {
                throw new IllegalStateException(ex.getCause());
            }
        }
    }

    /** Tells the state listeners of the count of unsaved changes and the connection. */
    protected void fireStateChanged() {
        for (DocListener l : stateListeners) {
            l.documentStateChanged(this, getUnsavedChanges(), isConnected());
        }
    }

    // ---- state -------------------------------------------------------------------------

    /** Changes since the document was last saved or loaded (0: none). */
    public long getUnsavedChanges() {
        return Math.abs(unsavedChanges);
    }

    public long getUnsyncedChangeCount() {
        return getUnsavedChanges();
    }

    public long getPendingActionCount() {
        return getUnsavedChanges();
    }

    public boolean isModified() {
        return unsavedChanges != 0;
    }

    /** Marks the document as saved in its current state. */
    protected void markSaved() {
        unsavedChanges = 0;
        fireStateChanged();
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** A silent document shows no dialogs. */
    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isClosable() {
        return true;
    }

    public boolean canSave() {
        return !readOnly;
    }

    // ---- views and window --------------------------------------------------------------

    /** Adds a view of the document; a view that is a window becomes the document's window. */
    public void registerView(Object view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
        if (view instanceof Window && window == null) {
            window = (Window) view;
        }
    }

    public void registerListener(Object view) {
        registerView(view);
    }

    public void addView(Object view) {
        registerView(view);
    }

    public void setView(Object view) {
        registerView(view);
    }

    public void bindPart(Object view) {
        registerView(view);
    }

    public void register(Object view) {
        registerView(view);
    }

    public void unregister(Object view) {
        views.remove(view);
        if (view == window) {
            window = null;
        }
    }

    public void remove(Object view) {
        unregister(view);
    }

    public List<Object> getViews() {
        return new ArrayList<>(views);
    }

    public Window getWindow() {
        return window;
    }

    public void setWindow(Window w) {
        window = w;
    }

    /** The window to put dialogs of the document on: its window, else the active one. */
    public Window getParentWindow() {
        if (window != null) {
            return window;
        }
        return javax.swing.FocusManager.getCurrentManager().getActiveWindow();
    }

    public Window getFrame() {
        return getParentWindow();
    }

    protected void showError(Exception ex) {
        if (silent || java.awt.GraphicsEnvironment.isHeadless()) {
            return;
        }
        Component parent = getParentWindow();
        JOptionPane.showMessageDialog(parent, ex.getLocalizedMessage(), "", JOptionPane.ERROR_MESSAGE);
    }

    // ---- closing -----------------------------------------------------------------------

    /**
     * Closes the document: its views are closed, it leaves the manager, and when it was the last
     * open document the manager shows its start window. Without force, a document with unsaved
     * changes asks to be saved first; cancelling keeps it open (returns false).
     */
    public boolean close(boolean force) {
        if (closed) {
            return true;
        }
        if (!force && !beforeClose()) {
            return false;
        }
        closed = true;
        for (Object v : new ArrayList<>(views)) {
            closeView(v);
        }
        if (window != null && !views.contains(window)) {
            closeView(window);
        }
        views.clear();
        for (DocControllerListener l : controllerListeners) {
            l.docClosed(docc);
        }
        DemoSettings<ManagedDoc<?>> manager = DemoSettings.getCurrent();
        if (manager != null) {
            manager.remove(this);
        }
        return true;
    }

    /** Saves now (documents with a place to save to). */
    public boolean forceSave() {
        return false;
    }

    public boolean closeDoc(boolean force) {
        return close(force);
    }

    /** Asked before a close that isn't forced; true lets the document close. */
    protected boolean beforeClose() {
        return true;
    }

    private static void closeView(Object v) {
        if (v instanceof com.selrenix.rest.DataView) {
            try {
                ((com.selrenix.rest.DataView) v).closeView();
            } catch (RuntimeException ex) {
                Logger.getLogger(ManagedDoc.class.getName()).log(Level.WARNING, "closeView failed", ex);
            }
            return;
        }
        try {
            java.lang.reflect.Method m = v.getClass().getMethod("closeView");
            m.invoke(v);
        } catch (NoSuchMethodException ex) {
            if (v instanceof Window) {
                ((Window) v).dispose();
            }
        } catch (ReflectiveOperationException | RuntimeException ex) {
            Logger.getLogger(ManagedDoc.class.getName()).log(Level.WARNING, "closeView failed", ex);
        }
    }

    /** Casts a result handed on as Object to a managed document. */
    @SuppressWarnings("unchecked")
    public static <T extends Document> ManagedDoc<T> cast(Object o) {
        return (ManagedDoc<T>) o;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getName() + "]";
    }
}
