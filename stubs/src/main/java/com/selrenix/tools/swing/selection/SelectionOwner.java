// Stand-in for the maker's library (com.selrenix.tools.swing.selection): written from this project's callers.
package com.selrenix.tools.swing.selection;

/** What holds a selection that others are told about. */
public interface SelectionOwner {
}
