// Stand-in for the maker's library (com.selrenix.rest.gui.widgets): written from this project's callers.
package com.selrenix.rest.gui.widgets;

import com.selrenix.rest.mfdata.contact.Contact;

import javax.swing.JLabel;

/** Shows a contact's name, with its secondary name below, as a clickable label. */
public class ContactBadge extends JLabel {

    public void showContact(Contact contact) {
        if (contact == null) {
            setText("");
            return;
        }
        String second = contact.getSecondaryName();
        setText(second.isEmpty() ? contact.getDisplayName()
                : "<html>" + escape(contact.getDisplayName()) + "<br><small>" + escape(second) + "</small></html>");
    }

    public void showDetails(Contact contact) {
        showContact(contact);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
