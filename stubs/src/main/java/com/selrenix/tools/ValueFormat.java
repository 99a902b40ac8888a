// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

/** How a table shows a cell value; a table model that has none for a cell returns null. */
public interface ValueFormat {
}
