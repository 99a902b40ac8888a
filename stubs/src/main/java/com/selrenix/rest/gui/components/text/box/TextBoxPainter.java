// Stand-in for the maker's library (com.selrenix.rest.gui.components.text.box): written from this project's callers.
package com.selrenix.rest.gui.components.text.box;

public class TextBoxPainter {
}
