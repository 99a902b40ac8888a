// Stand-in for the maker's library (com.selrenix.rest.gui.lazy): written from this project's callers.
package com.selrenix.rest.gui.lazy;

public class LazyValue<T> {
}
