// Stand-in for the maker's library (com.selrenix.rest.gui.support): written from this project's callers.
package com.selrenix.rest.gui.support;

import com.selrenix.rest.gui.lazy.LazyValue;

/** A lazy value whose subclass makes it in getObject. */
public abstract class ValueProvider<T> extends LazyValue<T> {

    protected abstract T getObject();

    @Override
    protected T createDefault() {
        return getObject();
    }
}
