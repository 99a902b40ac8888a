// Stand-in for the maker's library (com.selrenix.rest.gui.support): written from this project's callers.
package com.selrenix.rest.gui.support;

public class ValueProvider<T> {
}
