// Stand-in for the maker's library (com.selrenix.rest.gui.windows): written from this project's callers.
package com.selrenix.rest.gui.windows;

public class ViewWindow<T> {
}
