// Stand-in for the maker's library (com.selrenix.rest.gui.messages): written from this project's callers.
package com.selrenix.rest.gui.messages;

/** Told when the user asks not to see a message again. */
public interface DontShowAgainListener {

    void dontShowAgain();
}
