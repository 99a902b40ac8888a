// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

/** Marks a class whose names must stay as they are (they are read by reflection or stored). */
public interface DontObfuscate {
}
