// Stand-in for the maker's library (com.selrenix.rest.actions.undo): written from this project's callers.
package com.selrenix.rest.actions.undo;

public class UndoAction {
}
