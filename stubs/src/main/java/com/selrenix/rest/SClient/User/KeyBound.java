// Stand-in for the maker's library (com.selrenix.rest.SClient.User): written from this project's callers.
package com.selrenix.rest.SClient.User;

/** Whether an account is bound to a licence key. */
public class KeyBound {

    public final boolean bound;

    public KeyBound(boolean bound) {
        this.bound = bound;
    }
}
