// Stand-in for the maker's library (com.selrenix.rest.SClient.api): written from this project's callers.
package com.selrenix.rest.SClient.api;

/** Chooses stored records to load (null for all). */
public interface PersistFilter {

    boolean accept(Object record);
}
