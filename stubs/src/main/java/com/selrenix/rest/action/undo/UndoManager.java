// Stand-in for the maker's library (com.selrenix.rest.action.undo): written from this project's callers.
package com.selrenix.rest.action.undo;

public class UndoManager {
}
