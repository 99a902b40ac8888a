// Stand-in for the maker's library (com.selrenix.rest.gui.window): written from this project's callers.
package com.selrenix.rest.gui.window;

import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.gui.ShownView;
import com.selrenix.rest.gui.ViewWindowSettings;

import java.awt.Window;

import javax.swing.JFrame;

/**
 * A window of its own that belongs to a document window (showing a document of type M): closing it hides it, to be
 * shown again as it is; it is disposed with the document window.
 */
public class ViewWindow<M> extends JFrame implements ShownView<M> {

    protected final Window owner;

    public ViewWindow(Window owner) {
        this.owner = owner;
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        RightsWindowLinker.link(owner, this);
    }

    public Window getOwnerWindow() {
        return owner;
    }

    /** The window's place, size and state now, to be stored with the document window's settings. */
    public ViewWindowSettings getViewSettings() {
        ViewWindowSettings vws = new ViewWindowSettings();
        vws.readFromWindow(this);
        return vws;
    }

    /** Gives the window stored settings back (place, size, state; without a stored size its preferred size) and shows it if it was shown or must be. */
    public ShownView restoreViewSettings(ViewWindowSettings vws, boolean ensureItIsVisible) {
        if (vws != null) {
            vws.applyTo(this);
        }
        if (vws == null || vws.width <= 0 || vws.height <= 0) {
            // no size stored: the window's preferred size
            pack();
        }
        if (ensureItIsVisible || (vws != null && vws.isVisible)) {
            showWindow();
        }
        return this;
    }

    /** Shows the window in front of the others; a window shown again first shows the document as it is now (clearBusyState). */
    public void showWindow() {
        if (!isVisible()) {
            clearBusyState();
        }
        setVisible(true);
        toFront();
    }

    /** Called before the window is shown again: a window whose view is not kept up while it is hidden refreshes it here (a data view by default). */
    public void clearBusyState() {
        if (this instanceof DataView) ((DataView) this).refresh();
    }
}
