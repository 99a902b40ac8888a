// Stand-in for the maker's library (com.selrenix.rest.history.undo): written from this project's callers.
package com.selrenix.rest.history.undo;

public class UndoActions {
}
