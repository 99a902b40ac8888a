// Stand-in for the maker's library (com.selrenix.rest.gui.view): written from this project's callers.
package com.selrenix.rest.gui.view;

/** A checked/unchecked state shown in a view. */
public class CheckView {

    private Boolean checked;

    public CheckView(Boolean checked) {
        this.checked = checked;
    }

    public Boolean isChecked() {
        return checked;
    }
}
