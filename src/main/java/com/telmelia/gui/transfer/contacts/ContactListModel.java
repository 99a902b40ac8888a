/*
 * Fills a transfer list with the contacts of one managed document's address book that pass both
 * isAccessible and canReadDoc for that document, sorted by display name ignoring case. reload
 * clears the list first, so each call rebuilds it instead of appending.
 */
package com.telmelia.gui.transfer.contacts;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.transfer.TransferListModel;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.Comparator;

public class ContactListModel extends TransferListModel<Contact> {
	
	ManagedDoc<FuzDocument> doc;
	
	public ContactListModel(ManagedDoc<FuzDocument> doc) {
		this.doc = doc;
	}

	@Override public void reload() {
		clear();
		// Contacts with no display name sort after all named ones, and two unnamed contacts
		// compare equal, so the stable sort keeps their address-book order.
		Comparator<Contact> contactComparator = (contact1, contact2) -> {
			String n1 = ContactEditor.getDisplayName(contact1);
			String n2 = ContactEditor.getDisplayName(contact2);
			if (n1 == null && n2 == null) return 0;
			if (n1 == null) return 1;
			if (n2 == null) return -1;
			return n1.compareToIgnoreCase(n2);
		};
		doc.getDocument().content.addressBook.items.stream().
		filter(c -> c.isAccessible(doc)).
		filter(c -> c.canReadDoc(doc)).
		sorted(contactComparator).forEach(c -> addElement(c));
		// Example: with 5 contacts in the address book and 3 passing both filters, getSize() is 3
		// and loaded becomes true.
		loaded = (doc.getDocument().content.addressBook.items.size() != getSize()); // if there were contacts that we couldn't read
	}
	
}
