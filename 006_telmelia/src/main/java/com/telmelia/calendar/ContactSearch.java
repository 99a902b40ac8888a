/*
 * Finds address-book contacts whose formatted name contains a query, for an autocomplete list.
 * Contacts already in the given collection, and contacts not visible to the current user, are
 * skipped. Exact matches are listed ahead of partial ones.
 */
package com.telmelia.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.selrenix.rest.comparators.ContactComparator;
import com.selrenix.rest.formatters.ContactFormatter;
import com.selrenix.rest.gui.autocomplete.providers.ItemProvider;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ContactSearch implements ItemProvider<Contact> {
	private ManagedDoc<FuzDocument> doc;
	
	public ContactSearch(ManagedDoc<FuzDocument> doc) {
		this.doc = doc;
	}
	
	public List<? extends Contact> search(String query, Collection<? extends Contact> existing) {
		String lowerCase = query.toLowerCase();
		List<Contact> equalMatches = new ArrayList<>();
		List<Contact> notEqualMatches = new ArrayList<>();
		for (FuzContact contact : doc.getDoc().content.addressBook.items) {
			// Skipping contacts in existing keeps a chosen contact from being offered twice. An
			// empty query matches every remaining contact, because contains("") is always true.
			if (!existing.contains(contact) && contact.itemVisibleForCurrentUser(doc)) {
				String title =  ContactFormatter.format(contact).toLowerCase();
				if (title.equalsIgnoreCase(lowerCase)) {
					equalMatches.add(contact);
				}
				else if (title.contains(lowerCase)) {
					notEqualMatches.add(contact);
				}
			}
		}
		Collections.sort(equalMatches, new ContactComparator());
		Collections.sort(notEqualMatches, new ContactComparator());
		// Exact matches come first, and each group is sorted by ContactComparator. For query
		// "ann", a contact formatted as Ann comes before one formatted as Joanne.
		equalMatches.addAll(notEqualMatches);
		return equalMatches;
	}
	
}
