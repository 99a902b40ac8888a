/*
 * Reads every contact from the native address book on macOS, converts each one to a FuzContact,
 * drops duplicates and sorts the rest by sort key. The read runs on a SwingWorker background
 * thread, and subclasses supply done() to collect the list.
 */
package com.telmelia.contactloader;

import com.telmelia.fuzdata.contacts.FuzContact;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.tools.PlatformUtils;

import corny.addressbook.NativeAddressBook;
import corny.addressbook.data.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingWorker;

public abstract class ContactLoadTask extends SwingWorker {

    /**
     * On any platform other than macOS, nothing is read and the result is an empty list.
     */
    protected List<FuzContact> loadContacts() throws Exception {
        List<FuzContact> newContacts = new ArrayList<>();

        if (PlatformUtils.isMac()) {
            NativeAddressBook nab = NativeAddressBook.instance();
            nab.init();
            List<Contact> contacts = nab.getEveryone();
            for (Contact c : contacts) {

                FuzContact fc = FuzContact.fromAddressBook(c);
                // Each converted contact is compared against every contact already kept, so the
                // cost grows with the square of the contact count, and the first contact of a
                // duplicate group is the one kept.
                if (newContacts.stream().anyMatch(existing -> ContactEditor.isSameContact(existing, fc))) {
                    continue;
                }
                if (fc == null) {
                    continue;
                }
                newContacts.add(fc);
            }

            if (!newContacts.isEmpty()) {
                // Orders contacts by comparing their ContactEditor.getSortKey values with
                // compareTo. The raw Comparator casts its arguments and forwards them to the typed
                // helper.
                Collections.sort(newContacts, new Comparator() {
                    public int compareContacts(FuzContact o1, FuzContact o2) {
                        return ContactEditor.getSortKey(o1).compareTo(ContactEditor.getSortKey(o2));
                    }

                    @Override
                    public int compare(Object o, Object o1) {
                        return compareContacts((FuzContact) o, (FuzContact) o1);
                    }
                });
            }
        }
        return newContacts;
    }

    @Override
    protected abstract void done();

    /**
     * Runs off the event thread, and the returned list is what get() yields once done() has been
     * called.
     */
    @Override
    protected Object doInBackground() throws Exception {
        return loadContacts();
    }
}
