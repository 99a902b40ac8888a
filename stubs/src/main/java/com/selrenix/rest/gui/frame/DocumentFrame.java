// Stand-in for the maker's library (com.selrenix.rest.gui.frame): written from this project's callers.
package com.selrenix.rest.gui.frame;

public class DocumentFrame<T> {
}
