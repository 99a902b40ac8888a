// Stand-in for the maker's library (com.selrenix.rest.gui.picker.listeners): written from this project's callers.
package com.selrenix.rest.gui.picker.listeners;

public class ItemSelectionListener<T> {
}
