// Stand-in for the maker's library (com.selrenix.rest.gui.outline): written from this project's callers.
package com.selrenix.rest.gui.outline;

public interface OutlineModel {
}
