// Stand-in for the maker's library (com.selrenix.rest.blocking): written from this project's callers.
package com.selrenix.rest.blocking;

public class BlockFactory {
}
