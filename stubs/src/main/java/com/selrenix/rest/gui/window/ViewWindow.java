// Stand-in for the maker's library (com.selrenix.rest.gui.window): written from this project's callers.
package com.selrenix.rest.gui.window;

public class ViewWindow<T> {
}
