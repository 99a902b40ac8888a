// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * Listener registered on a managed document for its changes (addDocListener / addListener): an
 * implementor writes docChanged, or onEvent, which gets the document as the event's source.
 */
public interface DocListener extends DocChangeListener {

    @Override
    default void docChanged(DocChangeEvent event) {
        onEvent(new DocEvent(event.source == null ? null : event.source.getDocument(), event));
    }

    default void onEvent(DocEvent event) {
    }
}
