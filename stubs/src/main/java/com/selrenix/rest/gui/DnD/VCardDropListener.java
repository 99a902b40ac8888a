// Stand-in for the maker's library (com.selrenix.rest.gui.DnD): written from this project's callers.
package com.selrenix.rest.gui.DnD;

import com.selrenix.rest.gui.dnd.VCardDropHandler;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.Component;

/** The vCard drop handler under the name the contacts window uses. */
public abstract class VCardDropListener extends VCardDropHandler {

    public VCardDropListener(Component component, ManagedDoc doc) {
        super(component, doc);
    }
}
