// Stand-in for the maker's library (com.selrenix.rest.gui.text): written from this project's callers.
package com.selrenix.rest.gui.text;

public class InputField {
}
