// Stand-in for the maker's library (com.selrenix.rest.actions): written from this project's callers.
package com.selrenix.rest.actions;

public class ContextAction<T> {
}
