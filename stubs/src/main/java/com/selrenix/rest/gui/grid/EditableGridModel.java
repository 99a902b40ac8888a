// Stand-in for the maker's library (com.selrenix.rest.gui.grid): written from this project's callers.
package com.selrenix.rest.gui.grid;

public interface EditableGridModel {
}
