// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

import com.selrenix.rest.data.actions.BlockAction;

/**
 * A rule set on a managed document (ManagedDoc.applyLockRule): while it matches, only actions it
 * allows are carried out; for the others it is applied (tells the user) and its message refuses
 * them.
 */
public interface LockRule {

    boolean matches();

    void apply();

    boolean allows(BlockAction action);

    String message();
}
