// Stand-in for the maker's library (com.selrenix.rest.gui.UserGui): written from this project's callers.
package com.selrenix.rest.gui.UserGui;

/** Receives the progress of an online operation. */
public interface ProgressListener {

    void setProgress(double fraction, String text);

    void finish(String text);

    void fail(String text);
}
