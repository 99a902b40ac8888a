// Stand-in for the maker's library (com.selrenix.rest.gui.selection): written from this project's callers.
package com.selrenix.rest.gui.selection;

public class SelectionSource {
}
