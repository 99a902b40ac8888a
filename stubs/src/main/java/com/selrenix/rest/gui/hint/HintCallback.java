// Stand-in for the maker's library (com.selrenix.rest.gui.hint): written from this project's callers.
package com.selrenix.rest.gui.hint;

/** Told when the user closes a hint with OK ("don't show again"). */
public interface HintCallback {

    void onOk();
}
