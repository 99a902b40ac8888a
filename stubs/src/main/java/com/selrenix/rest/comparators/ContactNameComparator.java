// Stand-in for the maker's library (com.selrenix.rest.comparators): written from this project's callers.
package com.selrenix.rest.comparators;

public class ContactNameComparator {
}
