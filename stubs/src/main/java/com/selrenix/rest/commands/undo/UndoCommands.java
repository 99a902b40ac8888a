// Stand-in for the maker's library (com.selrenix.rest.commands.undo): written from this project's callers.
package com.selrenix.rest.commands.undo;

public class UndoCommands {
}
