// Stand-in for the maker's library (com.selrenix.rest.gui.widgets.header.bar): written from this project's callers.
package com.selrenix.rest.gui.widgets.header.bar;

public class HeaderBar {
}
