/*
 * Gathers address-book contacts on a SwingWorker background thread and returns them without
 * duplicates, sorted. doInBackground reads the native address book only on Mac; on other platforms
 * the list stays empty. Subclasses must supply done, which runs on the event thread and can read
 * the list with get.
 */
package com.telmelia.contactimport;

import com.telmelia.fuzdata.contacts.FuzContact;
import com.selrenix.rest.h.ContactHelper;
import com.selrenix.tools.Platform;

import corny.addressbook.NativeAddressBook;
import corny.addressbook.data.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.SwingWorker;

public abstract class ContactLoader extends SwingWorker<List<FuzContact>, Object> {

    @Override
    protected List<FuzContact> doInBackground() throws Exception {
        List<FuzContact> contacts = new ArrayList<>();
        if (Platform.isMac()) {
            addMacContacts(contacts);
        }
        return contacts;
    }

    /**
     * Converts each Mac contact and skips a null result or one that ContactHelper.isSameContact
     * matches to a contact already kept, so the first duplicate wins; each check scans the whole
     * list.
     */
    private void addMacContacts(List<FuzContact> contacts) {
        NativeAddressBook nab = NativeAddressBook.instance();
        nab.init();
        List<Contact> macContacts = nab.getEveryone();
        for (Contact macContact : macContacts) {

            FuzContact contact = FuzContact.buildFromMacContact(macContact);
            boolean alreadyAdded = contacts.stream().anyMatch((existing) -> (ContactHelper.isSameContact(existing, contact)));
            if (!alreadyAdded && contact != null) {
                contacts.add(contact);
            }
        }

        // Sorts in place by ContactHelper.sortKey, so the key must not be null for compareTo.
        if (!contacts.isEmpty()) {
            Collections.sort(contacts, new Comparator<FuzContact>() {
                @Override
                public int compare(FuzContact c1, FuzContact c2) {
                    return (ContactHelper.sortKey(c1).compareTo(ContactHelper.sortKey(c2)));
                }
            });
        }
    }

    /**
     * Redeclared abstract so every subclass must decide what happens when loading ends.
     */
    @Override
    protected abstract void done();

}
