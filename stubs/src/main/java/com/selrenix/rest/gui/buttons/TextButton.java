// Stand-in for the maker's library (com.selrenix.rest.gui.buttons): written from this project's callers.
package com.selrenix.rest.gui.buttons;

public class TextButton {
}
