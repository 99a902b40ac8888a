// Stand-in for the maker's library (com.selrenix.rest.gui.toolbar): written from this project's callers.
package com.selrenix.rest.gui.toolbar;

public class ToolbarPanel {
}
