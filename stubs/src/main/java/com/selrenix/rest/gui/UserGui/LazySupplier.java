// Stand-in for the maker's library (com.selrenix.rest.gui.UserGui): written from this project's callers.
package com.selrenix.rest.gui.UserGui;

/** Makes its value on the first get() and keeps it. Subclasses override create (or createObject). */
public abstract class LazySupplier<T> {

    private T value;

    public synchronized T get() {
        if (value == null) value = create();
        return value;
    }

    @SuppressWarnings("unchecked")
    protected T create() {
        return (T) createObject();
    }

    protected Object createObject() {
        return null;
    }
}
