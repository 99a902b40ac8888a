// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

/** Holds the view a field belongs to. */
public class ViewWrapper {

    private final Object view;

    public ViewWrapper(Object view) {
        this.view = view;
    }

    public Object getView() {
        return view;
    }
}
