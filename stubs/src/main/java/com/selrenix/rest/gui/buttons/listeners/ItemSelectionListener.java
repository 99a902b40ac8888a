// Stand-in for the maker's library (com.selrenix.rest.gui.buttons.listeners): written from this project's callers.
package com.selrenix.rest.gui.buttons.listeners;

public class ItemSelectionListener<T> {
}
