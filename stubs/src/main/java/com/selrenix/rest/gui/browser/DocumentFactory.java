// Stand-in for the maker's library (com.selrenix.rest.gui.browser): written from this project's callers.
package com.selrenix.rest.gui.browser;

import com.selrenix.rest.gui.UserGui.LazySupplier;

/** Makes the document the browser stores (once, on first use); subclasses make it in createDocument. */
public class DocumentFactory<T> extends LazySupplier<T> {

    protected T createDocument() {
        return null;
    }

    @Override
    protected T create() {
        return createDocument();
    }
}
