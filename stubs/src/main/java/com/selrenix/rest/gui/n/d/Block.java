// Stand-in for the maker's library (com.selrenix.rest.gui.n.d): written from this project's callers.
package com.selrenix.rest.gui.n.d;

public class Block {
}
