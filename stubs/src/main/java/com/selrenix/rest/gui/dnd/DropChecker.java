// Stand-in for the maker's library (com.selrenix.rest.gui.dnd): written from this project's callers.
package com.selrenix.rest.gui.dnd;

public class DropChecker {
}
