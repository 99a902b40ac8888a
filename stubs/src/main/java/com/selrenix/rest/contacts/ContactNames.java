// Stand-in for the maker's library (com.selrenix.rest.contacts): written from this project's callers.
package com.selrenix.rest.contacts;

/** The contact helpers under the name used where the program's own ContactEditor is in scope. */
public class ContactNames extends ContactEditor {
}
