// Stand-in for the maker's library (com.selrenix.rest.gui.editor): written from this project's callers.
package com.selrenix.rest.gui.editor;

public class ItemEditorPanel {
}
