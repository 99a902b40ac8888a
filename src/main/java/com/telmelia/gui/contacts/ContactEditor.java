/*
 * Routes contact edits from a generic editing interface either through ContactActions or by
 * writing fields directly on the contact. Each single-contact method asks the managed document
 * whether the contact is one of its own contacts. If so, the edit is delegated with the document
 * and the owner component; otherwise the field or item list is changed in place. The two bulk
 * methods delegate only when every contact in the collection passes that check, and otherwise
 * assign the flag to each contact directly.
 */
package com.telmelia.gui.contacts;

import com.telmelia.controller.ContactActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.selrenix.rest.gui.editing.ContactEditHandler;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.contact.ContactItem;

import java.awt.Component;
import java.util.Collection;

public class ContactEditor implements ContactEditHandler {

    /**
     * Document whose isFuzContact check chooses the path for every edit; it is also handed to each
     * ContactActions call.
     */
    private ManagedDoc<FuzDocument> doc;
    /**
     * Component passed unchanged to every ContactActions call.
     */
    private Component owner;

    public ContactEditor(ManagedDoc<FuzDocument> mdoc, Component owner) {
        this.doc = mdoc;
        this.owner = owner;
    }

    public void setItemValue(Contact contact, ContactItem item, String newValue) {
        // The cast to FuzContact is reached only after isFuzContact has accepted the contact.
        if (doc.getDocument().isFuzContact(contact))
            ContactActions.editContactItemValue(doc, (FuzContact) contact, item, newValue, owner);
        else item.value = newValue;
    }

    public void setItemLabel(Contact contact, ContactItem item, String newLabel) {
        if (doc.getDocument().isFuzContact(contact))
            ContactActions.editContactItemLabel(doc, (FuzContact) contact, item, newLabel, owner);
        else item.label = newLabel;
    }

    public void setPersonName(Contact contact, String newPersonName) {
        if (doc.getDocument().isFuzContact(contact))
            ContactActions.setPersonName(doc, (FuzContact) contact, newPersonName, owner);
        else contact.personName = newPersonName;
    }

    public void setCompanyName(Contact contact, String newCompanyName) {
        if (doc.getDocument().isFuzContact(contact))
            ContactActions.setCompanyName(doc, (FuzContact) contact, newCompanyName, owner);
        else contact.companyName = newCompanyName;
    }

    public void setSensitive(Collection<Contact> contacts, boolean sensitive) {
        // allMatch returns true for an empty stream, so an empty collection takes the
        // ContactActions path. A collection mixing document contacts with other contacts is
        // changed field by field instead.
        if (contacts.stream().allMatch(doc.getDocument()::isFuzContact))
            ContactActions.setContactsSensitive(doc, (Collection)contacts, sensitive, owner);
        else contacts.forEach((Contact contact) -> contact.sensitive = sensitive);
    }

    public void setCompany(Collection<Contact> contacts, boolean company) {
        // Same rule as setSensitive: all document contacts, or an empty collection, go through
        // ContactActions, and any other mix gets direct field assignment.
        if (contacts.stream().allMatch(doc.getDocument()::isFuzContact))
            ContactActions.setContactsCompany(doc, (Collection)contacts, company, owner);
        else contacts.forEach((Contact contact) -> contact.company = company);
    }

    public void removeItem(Contact contact, ContactItem item) {
        if (doc.getDocument().isFuzContact(contact))
            ContactActions.unlinkContactItem(doc, (FuzContact) contact, item, owner);
        else contact.items.remove(item);
    }

    public void addItem(Contact contact, ContactItem item) {
        if (doc.getDocument().isFuzContact(contact))
            ContactActions.addContactItem(doc, (FuzContact) contact, item, owner);
        else contact.items.add(item);
    }
}
