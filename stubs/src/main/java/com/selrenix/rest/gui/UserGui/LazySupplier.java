// Stand-in for the maker's library (com.selrenix.rest.gui.UserGui): written from this project's callers.
package com.selrenix.rest.gui.UserGui;

/** Makes its value on the first get() and keeps it. Subclasses override create (or createObject). */
public abstract class LazySupplier<T> {

    private T value;

    /** The value; callers wait for it (an interrupted wait throws). */
    public synchronized T get() throws InterruptedException {
        if (Thread.interrupted()) throw new InterruptedException();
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
