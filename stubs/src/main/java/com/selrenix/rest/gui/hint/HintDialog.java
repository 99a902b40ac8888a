// Stand-in for the maker's library (com.selrenix.rest.gui.hint): written from this project's callers.
package com.selrenix.rest.gui.hint;

public class HintDialog {
}
