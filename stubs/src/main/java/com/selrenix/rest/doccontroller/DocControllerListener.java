// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

import com.selrenix.rest.DataView;

/**
 * Told of a managed document's changes and of its controller: closing, texts to refresh
 * (language), changes of the controller. Every method has a default; implementors write those
 * they need (it shares the view defaults of DataView).
 */
public interface DocControllerListener extends DataView {

    /** The document was closed. */
    default void docClosed(DocController<?> controller) {
    }

    default void refreshTexts() {
    }

    default void onControllerChange(DocControllerEvent event) {
    }

    default void onControllerChange(DocController<?> controller) {
    }
}
