// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

/** The bookmark-bar look for buttons joined in a segmented group. */
public class SafariSegmentedBookmarkButtonUI extends SafariBookmarkButtonUI {
}
