// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the program's windows: the main window, the window of each document, and child
 * windows linked to an owner (they close with it). The program installs one instance (by creating
 * it) that opens document windows; the static methods find the window to put a dialog on.
 */
public class RightsWindowLinker<M extends ManagedDoc> {

    @SuppressWarnings("rawtypes")
    private static RightsWindowLinker instance;
    private static Window mainWindow;

    public RightsWindowLinker() {
        instance = this;
    }

    @SuppressWarnings("rawtypes")
    public static RightsWindowLinker getInstance() {
        if (instance == null) instance = new RightsWindowLinker();
        return instance;
    }

    // ---- opening document windows (overridden by the program)

    /** Opens the window of a document, as openDocWindow does (the program's linker gives it its stored settings). */
    public void openWindow(M mdoc) {
        openDocWindow(mdoc);
    }

    public void openDocWindow(M mdoc) {
        openDocument(mdoc);
    }

    /** Opens the document's window: the one createWindow builds, shown if it is not yet. */
    public void openDocument(M mdoc) {
        DocWindow w = createWindow(mdoc, null);
        if (w instanceof Window && !((Window) w).isVisible()) showWindow((Window) w);
    }

    /** Builds and shows the window for a document; the program's linker overrides this. */
    public DocWindow createWindow(M mdoc, ViewWindowSettings settings) {
        return null;
    }

    // ---- finding windows

    /** The window that has the focus, else the main window. */
    public static Window getActiveWindow() {
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return w != null ? w : getMainWindow();
    }

    /** The focused window, else the last shown window that is still visible. */
    public static Window getFrontWindow() {
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        if (w != null) return w;
        Window[] all = Window.getWindows();
        for (int i = all.length - 1; i >= 0; i--)
            if (all[i].isVisible()) return all[i];
        return getMainWindow();
    }

    /** The window shown through showWindow, else the first visible frame. */
    public static Window getMainWindow() {
        if (mainWindow != null && mainWindow.isDisplayable()) return mainWindow;
        for (Frame f : Frame.getFrames())
            if (f.isVisible()) return f;
        return null;
    }

    public static Frame getMainFrame() {
        return frameOf(getMainWindow());
    }

    public static Frame getFrame() {
        return getMainFrame();
    }

    public static Window getDefault() {
        return getFrontWindow();
    }

    /** The window showing a document (a ManagedDoc, or a view holding one). */
    public static Window getWindow(SerializableData<?> doc) {
        if (doc instanceof ManagedDoc) {
            Window w = ((ManagedDoc<?>) doc).getWindow();
            if (w != null) return w;
        }
        if (doc instanceof Component) {
            Window w = javax.swing.SwingUtilities.getWindowAncestor((Component) doc);
            if (w != null) return w;
        }
        // A document itself: the window whose managed document holds it.
        for (Window w : Window.getWindows()) {
            ManagedDoc<?> m = w instanceof com.selrenix.rest.DataView ? ((com.selrenix.rest.DataView) w).getManagedDoc() : null;
            if (m != null && m.getDocument() == doc) return w;
        }
        return getFrontWindow();
    }

    public static Window getParentWindow(SerializableData<?> doc) { return getWindow(doc); }

    public static Component getWindowComponent(SerializableData<?> doc) { return getWindow(doc); }

    public static Frame getFrame(SerializableData<?> doc) { return frameOf(getWindow(doc)); }

    public static Frame findFrame(SerializableData<?> doc) { return getFrame(doc); }

    public static Frame findOwnerFrame(SerializableData<?> doc) { return getFrame(doc); }

    /** The views open on a document. */
    @SuppressWarnings("unchecked")
    public static <V> ArrayList<V> getViews(ManagedDoc<?> mdoc) {
        ArrayList<V> l = new ArrayList<>();
        if (mdoc != null) for (Object v : mdoc.getViews()) l.add((V) v);
        return l;
    }

    private static Frame frameOf(Window w) {
        while (w != null && !(w instanceof Frame)) w = w.getOwner();
        return (Frame) w;
    }

    // ---- the names older callers use for the same windows

    /** The window for a dialog without a document. */
    public static Window defaultOption() { return getFrontWindow(); }

    public static Window create() { return getFrontWindow(); }

    public static Window newOption() { return getFrontWindow(); }

    public static Frame documentClass() { return getMainFrame(); }

    public static Frame owner(SerializableData<?> doc) { return getFrame(doc); }

    public static Frame frameFor(SerializableData<?> doc) { return getFrame(doc); }

    /** The windows showing a document. */
    public static <W extends Window> ArrayList<W> findWindows(ManagedDoc<?> doc) {
        ArrayList<W> l = new ArrayList<>();
        Window w = doc == null ? null : doc.getWindow();
        if (w != null) {
            @SuppressWarnings("unchecked") W ww = (W) w;
            l.add(ww);
        }
        return l;
    }

    /** Shows a window over its owner, linked to it. */
    public static void show(Window owner, Window child) { showChildWindow(owner, child); }

    public static void open(Window owner, Window child) { showChildWindow(owner, child); }

    /** Links a window to its owner and places it over it, without showing it. */
    public static void setup(Window owner, Window child) {
        link(owner, child);
        child.setLocationRelativeTo(owner);
    }

    // ---- showing and linking

    /** Shows a top-level window and makes it the main window. */
    public static void showWindow(Window w) {
        mainWindow = w;
        w.setVisible(true);
        w.toFront();
    }

    /** Shows a child window over its parent, linked so that it closes with the parent. */
    public static void showChildWindow(Window parent, Window child) {
        link(parent, child);
        child.setLocationRelativeTo(parent);
        child.setVisible(true);
    }

    /** Links child to owner: the child is disposed when the owner window closes. */
    public static void link(Window owner, Window child) {
        if (owner == null || child == null || owner == child) return;
        List<Window> linked = LINKS.computeIfAbsent(owner, o -> {
            o.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    List<Window> l = LINKS.remove(o);
                    if (l != null) for (Window c : l) c.dispose();
                }
            });
            return new ArrayList<>();
        });
        if (!linked.contains(child)) linked.add(child);
    }

    private static final java.util.Map<Window, List<Window>> LINKS = new java.util.WeakHashMap<>();
}
