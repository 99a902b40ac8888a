// Stand-in for the maker's library (com.selrenix.rest.gui.progress): written from this project's callers.
package com.selrenix.rest.gui.progress;

public class ProgressListener {
}
