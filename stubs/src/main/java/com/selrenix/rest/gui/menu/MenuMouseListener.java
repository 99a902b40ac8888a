// Stand-in for the maker's library (com.selrenix.rest.gui.menu): written from this project's callers.
package com.selrenix.rest.gui.menu;

public class MenuMouseListener {
}
