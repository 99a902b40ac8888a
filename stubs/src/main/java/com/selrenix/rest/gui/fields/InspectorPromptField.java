// Stand-in for the maker's library (com.selrenix.rest.gui.fields): written from this project's callers.
package com.selrenix.rest.gui.fields;

public class InspectorPromptField {
}
