// Stand-in for the maker's library (com.selrenix.rest.gui.task): written from this project's callers.
package com.selrenix.rest.gui.task;

public class Loader<T> {
}
