// Stand-in for the maker's library (com.selrenix.rest.gui.render.text.highlight): written from this project's callers.
package com.selrenix.rest.gui.render.text.highlight;

public class TextHighlighter {
}
