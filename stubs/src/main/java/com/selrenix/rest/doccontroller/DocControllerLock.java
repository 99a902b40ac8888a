// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

import com.selrenix.rest.data.actions.BlockAction;

/**
 * A lock set on a managed document (ManagedDoc.setLock): while isLocked, only actions that
 * canPass are carried out; the others are refused with the lock's message.
 */
public interface DocControllerLock {

    boolean isLocked();

    void showLockedMessage();

    boolean canPass(BlockAction action);

    String getMessage();
}
