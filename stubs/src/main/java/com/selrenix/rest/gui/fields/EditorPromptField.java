// Stand-in for the maker's library (com.selrenix.rest.gui.fields): written from this project's callers.
package com.selrenix.rest.gui.fields;

import com.selrenix.tools.gui.HintTextField;

/** The editor panels' text field with a grey prompt while it is empty. */
public class EditorPromptField extends HintTextField {

    public EditorPromptField(int columns) {
        super(columns);
    }
}
