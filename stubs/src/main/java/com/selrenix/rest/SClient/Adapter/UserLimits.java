// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

/** How many users may share an online project. The stand-in store is one user's folder: one user. */
public class UserLimits {

    public static int getLimit() { return 1; }

    public static int getSmallLimit() { return 1; }
}
