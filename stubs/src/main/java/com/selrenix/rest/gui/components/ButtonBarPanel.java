// Stand-in for the maker's library (com.selrenix.rest.gui.components): written from this project's callers.
package com.selrenix.rest.gui.components;

public class ButtonBarPanel {
}
