// Stand-in for the maker's library (com.selrenix.rest.gui.lazy): written from this project's callers.
package com.selrenix.rest.gui.lazy;

/** A value made on the first getValue (by createDefault) and kept. */
public abstract class LazyValue<T> {

    private T value;

    protected abstract T createDefault();

    public synchronized T getValue() {
        if (value == null) value = createDefault();
        return value;
    }
}
