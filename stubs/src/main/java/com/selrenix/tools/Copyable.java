// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

/** Marks a class whose objects the program duplicates by deep copy. */
public interface Copyable {
}
