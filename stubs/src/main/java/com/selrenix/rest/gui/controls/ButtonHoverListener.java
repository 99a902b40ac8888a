// Stand-in for the maker's library (com.selrenix.rest.gui.controls): written from this project's callers.
package com.selrenix.rest.gui.controls;

public class ButtonHoverListener {
}
