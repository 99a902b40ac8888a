// Stand-in for the maker's library (com.selrenix.rest.gui.editing): written from this project's callers.
package com.selrenix.rest.gui.editing;

import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.contact.ContactItem;

import java.util.Collection;

/** Carries out the edits of a contact editor panel (the program routes them to its document). */
public interface ContactEditHandler {

    void setItemValue(Contact contact, ContactItem item, String newValue);

    void setItemLabel(Contact contact, ContactItem item, String newLabel);

    void setPersonName(Contact contact, String newPersonName);

    void setCompanyName(Contact contact, String newCompanyName);

    void setSensitive(Collection<Contact> contacts, boolean sensitive);

    void setCompany(Collection<Contact> contacts, boolean company);

    void removeItem(Contact contact, ContactItem item);

    void addItem(Contact contact, ContactItem item);
}
