// Stand-in for the maker's library (com.selrenix.rest.gui.editing): written from this project's callers.
package com.selrenix.rest.gui.editing;

public interface ContactEditHandler {
}
