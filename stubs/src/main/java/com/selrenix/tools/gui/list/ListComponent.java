// Stand-in for the maker's library (com.selrenix.tools.gui.list): written from this project's callers.
package com.selrenix.tools.gui.list;

/** Marks a component that shows a list of document items. */
public interface ListComponent {
}
