// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.serialization.data.Document;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * The document manager of the program: keeps the open managed documents (by unique id), shows
 * the program's start window (showOnlineWindow, given by the program's subclass) while none is
 * open and hides it (hideOnlineWindow) when one opens, and holds the limits of the demo edition. The last one made is the current manager.
 */
public class DemoSettings<M extends ManagedDoc> {

    private static DemoSettings<?> current;

    /** How long an online demo project may be used after it was made, in milliseconds. */
    public static final long DEMO_DURATION = 60L * 60L * 1000L;

    /** How many online demo projects a user may make. */
    public static final int DEMO_ONLINE_LIMIT = 1;

    protected final List<M> documents = new CopyOnWriteArrayList<>();

    public DemoSettings() {
        current = this;
        // Once the program's start is through (documents given on the command line open first),
        // the start window shows while no document is open.
        if (!java.awt.GraphicsEnvironment.isHeadless()) {
            javax.swing.Timer t = new javax.swing.Timer(500, e -> {
                if (documents.isEmpty() && current == this) {
                    showOnlineWindow();
                }
            });
            t.setRepeats(false);
            t.start();
        }
    }

    @SuppressWarnings("unchecked")
    public static <X extends DemoSettings<?>> X getCurrent() {
        return (X) current;
    }

    @SuppressWarnings("unchecked")
    public static <X extends DemoSettings<?>> X getInstance() {
        return (X) current;
    }

    /** Shows the start window; the program's manager says which. */
    public void showOnlineWindow() {
    }

    /** Hides the start window once a document is open; the program's manager says which. */
    public void hideOnlineWindow() {
    }

    @SuppressWarnings("unchecked")
    void add(ManagedDoc<?> mdoc) {
        if (!documents.contains(mdoc)) {
            documents.add((M) mdoc);
            if (!java.awt.GraphicsEnvironment.isHeadless()) {
                SwingUtilities.invokeLater(this::hideOnlineWindow);
            }
        }
    }

    void remove(ManagedDoc<?> mdoc) {
        documents.remove(mdoc);
        if (documents.isEmpty() && !java.awt.GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(() -> {
                if (documents.isEmpty()) {
                    showOnlineWindow();
                }
            });
        }
    }

    public List<M> getOpenDocuments() {
        return new ArrayList<>(documents);
    }

    @SuppressWarnings("unchecked")
    public <X extends ManagedDoc> List<X> getOpenDocs() {
        return (List<X>) getOpenDocuments();
    }

    public List<M> getDocs() {
        return getOpenDocuments();
    }

    /** The open document with the unique id, or null. */
    public M getOpenDoc(String uniqueId) {
        for (M m : documents) {
            if (uniqueId != null && uniqueId.equals(m.getUniqueId())) {
                return m;
            }
        }
        return null;
    }

    public M getDoc(String uniqueId) {
        return getOpenDoc(uniqueId);
    }

    public boolean isOpen(String uniqueId) {
        return getOpenDoc(uniqueId) != null;
    }

    public boolean isRegistered(ManagedDoc<?> mdoc) {
        return documents.contains(mdoc);
    }

    /** The open managed document holding the document, or null. */
    public M getManagedDoc(Document doc) {
        for (M m : documents) {
            if (m.getDocument() == doc) {
                return m;
            }
        }
        return null;
    }

    public M findDoc(Document doc) {
        return getManagedDoc(doc);
    }

    public boolean hasOnlineDocs() {
        for (M m : documents) {
            if (m instanceof ManagedOnlineDoc) {
                return true;
            }
        }
        return false;
    }

    /** True while documents are open. */
    public boolean isActive() {
        return !documents.isEmpty();
    }

    /** Closes every open document; with force, unsaved changes aren't asked about. */
    public void reset(boolean force) {
        for (M m : new ArrayList<>(documents)) {
            m.close(force);
        }
    }

    /** Called when the last document was closed: shows the start window. */
    public void shutdown() {
        if (documents.isEmpty()) {
            showOnlineWindow();
        }
    }

    public long getDemoDuration() {
        return DEMO_DURATION;
    }

    public int getDemoOnlineLimit() {
        return DEMO_ONLINE_LIMIT;
    }

    private final long startTime = OnlineSessionManager.getInstance().getServerTime();

    /** True once the demo time (getDemoDuration) counted from this manager's start is over. */
    public boolean isExpired() {
        return OnlineSessionManager.getInstance().getServerTime() > startTime + getDemoDuration();
    }

    /** Whether the online document with the unique id is open in this manager (so it is handed back when it closes). */
    public boolean isAvailable(String uniqueId) {
        return isOpen(uniqueId);
    }

    /** The window of the open document with the unique id (a handle that can raise it), or null. */
    public WindowHandle getWindow(String uniqueId) {
        M m = getOpenDoc(uniqueId);
        return m == null ? null : new WindowHandle(m.getWindow());
    }

    /** A document's window, to bring to the front. */
    public static class WindowHandle {

        public final Window window;

        public WindowHandle(Window window) {
            this.window = window;
        }

        public void bringToFront() {
            if (window == null) {
                return;
            }
            if (window instanceof Frame && (((Frame) window).getExtendedState() & Frame.ICONIFIED) != 0) {
                ((Frame) window).setExtendedState(((Frame) window).getExtendedState() & ~Frame.ICONIFIED);
            }
            window.setVisible(true);
            window.toFront();
        }
    }
}
