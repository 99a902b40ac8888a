// Stand-in for the maker's library (com.selrenix.rest.format): written from this project's callers.
package com.selrenix.rest.format;

import com.selrenix.rest.contacts.ContactEditor;

/** The contact helpers under the name used where the program's own ContactEditor is in scope. */
public class ContactFormatter extends ContactEditor {
}
