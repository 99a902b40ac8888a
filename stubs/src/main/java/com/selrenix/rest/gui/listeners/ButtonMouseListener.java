// Stand-in for the maker's library (com.selrenix.rest.gui.listeners): written from this project's callers.
package com.selrenix.rest.gui.listeners;

public class ButtonMouseListener {
}
