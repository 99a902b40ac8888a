// Stand-in for the maker's library (com.selrenix.rest.mfdata): written from this project's callers.
package com.selrenix.rest.mfdata;

public interface ColoredItem {
}
