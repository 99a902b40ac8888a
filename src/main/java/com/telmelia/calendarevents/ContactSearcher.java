/*
 * Suggests address-book contacts whose display name contains the typed text, ignoring case. Exact
 * name matches come first, then partial matches, and each group is sorted by ContactComparator.
 * Contacts that are in itemsToSkip or not accessible in the document are left out.
 */
package com.telmelia.calendarevents;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.selrenix.rest.comparators.ContactComparator;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.gui.buttons.buttons.SuggestionProvider;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ContactSearcher implements SuggestionProvider<Contact> {

private ManagedDoc<FuzDocument> doc;

public ContactSearcher(ManagedDoc<FuzDocument> mdoc) {
	this.doc = mdoc;
}

public List<? extends Contact> getSuggestions(
		String searchString, Collection<? extends Contact> itemsToSkip) {

	// The name is lowercased too, so the later contains test ignores case as well.
	searchString = searchString.toLowerCase();

	List<FuzContact> bestContacts = new ArrayList<>();
	List<FuzContact> otherContacts = new ArrayList<>();

	for (FuzContact contact: doc.getDocument().content.addressBook.items) {
		if (itemsToSkip.contains(contact)) continue;
		if (!contact.isAccessibleIn(doc)) continue;

		String contactName = ContactEditor.getDisplayName(contact).toLowerCase();

		// For "ann", a contact named "Ann" goes to bestContacts and "Joanna" to otherContacts. An
		// empty search matches every name through contains.
		if (contactName.equalsIgnoreCase(searchString)) {
			bestContacts.add(contact);
		} else if (contactName.contains(searchString)) {
			otherContacts.add(contact);
		}
	}

	Collections.sort(bestContacts, new ContactComparator());
	Collections.sort(otherContacts, new ContactComparator());

	bestContacts.addAll(otherContacts);

	return bestContacts;
}

}
