// Stand-in for the maker's library (com.selrenix.rest.gui.compare): written from this project's callers.
package com.selrenix.rest.gui.compare;

public class ContactComparator {
}
