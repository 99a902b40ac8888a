// Stand-in for the maker's library (com.selrenix.rest.gui.browser): written from this project's callers.
package com.selrenix.rest.gui.browser;

public class StatusReporter {
}
