// Stand-in for the maker's library (com.selrenix.rest.gui.window): written from this project's callers.
package com.selrenix.rest.gui.window;

import com.selrenix.rest.gui.RightsWindowLinker;

import java.awt.Window;

import javax.swing.JFrame;

/** A window of its own that belongs to a document window (showing a document of type M): it closes with it. */
public class ViewWindow<M> extends JFrame {

    protected final Window owner;

    public ViewWindow(Window owner) {
        this.owner = owner;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        RightsWindowLinker.link(owner, this);
    }

    public Window getOwnerWindow() {
        return owner;
    }
}
