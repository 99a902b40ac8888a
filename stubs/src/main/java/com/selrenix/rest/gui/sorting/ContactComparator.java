// Stand-in for the maker's library (com.selrenix.rest.gui.sorting): written from this project's callers.
package com.selrenix.rest.gui.sorting;

public class ContactComparator {
}
