// Stand-in for the maker's library (com.selrenix.rest.gui.UserGui): written from this project's callers.
package com.selrenix.rest.gui.UserGui;

/** A part of an operation's progress: its texts and failure go to the whole; finishing the part does not finish the whole. */
public class SubProgress extends ProgressHandle {

    private final ProgressDialog parent;

    public SubProgress(ProgressDialog parent) {
        super(null, parent);
        this.parent = parent;
    }

    @Override public void setProgress(double fraction, String text) { parent.setProgress(fraction, text); }

    @Override public void finish(String text) { }

    @Override public void fail(String text) { parent.fail(text); }
}
