// Stand-in for the maker's library (com.selrenix.rest.comparators): written from this project's callers.
package com.selrenix.rest.comparators;

import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.mfdata.contact.Contact;

import java.text.Collator;
import java.util.Comparator;

/** Orders contacts by their display names, as the locale sorts text. */
public class ContactComparator implements Comparator<Contact> {

    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(Contact a, Contact b) {
        return collator.compare(ContactEditor.getSortKey(a), ContactEditor.getSortKey(b));
    }
}
