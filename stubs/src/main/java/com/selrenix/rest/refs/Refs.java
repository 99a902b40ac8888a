// Stand-in for the maker's library (com.selrenix.rest.refs): written from this project's callers.
package com.selrenix.rest.refs;

import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.mfdata.contact.Contact;

/** How items are named in messages. */
public class Refs {

    public static String ref(Contact contact) {
        return "\u201E" + ContactEditor.getDisplayName(contact) + "\u201C";
    }
}
