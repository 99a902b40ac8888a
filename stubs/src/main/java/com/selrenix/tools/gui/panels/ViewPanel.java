// Stand-in for the maker's library (com.selrenix.tools.gui.panels): written from this project's callers.
package com.selrenix.tools.gui.panels;

/** Marks a panel that shows one view of a document. */
public interface ViewPanel {
}
