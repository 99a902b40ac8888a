// Stand-in for the maker's library (com.selrenix.rest.gui.validation): written from this project's callers.
package com.selrenix.rest.gui.validation;

import javax.swing.JLabel;

/** The label that shows a validation message; hidden while empty when so made. */
public class MessageLabel extends JLabel {

    public MessageLabel(boolean hideWhenEmpty) {
        setVisible(!hideWhenEmpty);
    }
}
