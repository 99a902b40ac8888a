// Stand-in for the maker's library (com.selrenix.rest.gui.view): written from this project's callers.
package com.selrenix.rest.gui.view;

/** How a dialog is shown: modal or not. */
public class DialogOption {

    private final boolean modal;

    public DialogOption(boolean modal) {
        this.modal = modal;
    }

    public boolean isModal() {
        return modal;
    }
}
