/*
 * Routes every contact edit from the schedule view through one membership test. Each method asks
 * the managed document's current content whether the contact is in it. If it is, the method hands
 * the document, the contact and the stored component to the matching ContactActions call; if not,
 * it writes the field or item list on the contact itself. The document is fetched again on each
 * call, so the choice follows the document's state at that moment rather than at construction.
 */
package com.telmelia.gui.db;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.actions.ContactActions;
import com.selrenix.rest.gui.contact.ScheduleView;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.contact.ContactItem;

import java.awt.Component;
import java.util.Collection;

/**
 * Applies contact edits through undoable document actions when the contacts
 * belong to the document, and directly to the contacts otherwise.
 */
public class ContactDocumentEditor implements ScheduleView
  {
  /**
   * Both fields are set once by the constructor and passed unchanged to every ContactActions call.
   */
  private ManagedDoc<FuzDocument> doc;
  private Component component;

  public ContactDocumentEditor(ManagedDoc<FuzDocument> doc, Component component)
    {
    this.doc = doc;
    this.component = component;
    }

  public void setItemValue(Contact contact, ContactItem item, String value)
    {
    // The cast below assumes any contact the document contains is a FuzContact; a contained
    // contact of another type would throw ClassCastException.
    if (doc.getDoc().contains(contact))
      ContactActions.changeItemValue(doc, (FuzContact) contact, item, value, component);
    else
      item.value = value;
    }

  public void setItemLabel(Contact contact, ContactItem item, String label)
    {
    if (doc.getDoc().contains(contact))
      ContactActions.changeItemLabel(doc, (FuzContact) contact, item, label, component);
    else
      item.label = label;
    }

  public void setPersonName(Contact contact, String personName)
    {
    if (doc.getDoc().contains(contact))
      ContactActions.changePersonName(doc, (FuzContact) contact, personName, component);
    else
      contact.personName = personName;
    }

  public void setCompanyName(Contact contact, String companyName)
    {
    if (doc.getDoc().contains(contact))
      ContactActions.changeCompanyName(doc, (FuzContact) contact, companyName, component);
    else
      contact.companyName = companyName;
    }

  public void setSensitive(Collection<Contact> collection, boolean sensitive)
    {
    // One contact outside the document sends the whole collection down the direct path, while an
    // empty collection passes allMatch and goes to ContactActions.
    if (collection.stream().allMatch(doc.getDoc()::contains))
      ContactActions.changeSensitive(doc, (Collection) collection, sensitive, component);
    else
      collection.forEach(contact -> contact.sensitive = sensitive);
    }

  public void setHoldDays(Collection<Contact> collection, boolean holdDays)
    {
    if (collection.stream().allMatch(doc.getDoc()::contains))
      ContactActions.changeHoldDays(doc, (Collection) collection, holdDays, component);
    else
      collection.forEach(contact -> contact.holdDays = holdDays);
    }

  public void setCompany(Collection<Contact> collection, boolean company)
    {
    if (collection.stream().allMatch(doc.getDoc()::contains))
      ContactActions.changeCompany(doc, (Collection) collection, company, component);
    else
      collection.forEach(contact -> contact.company = company);
    }

  public void removeItem(Contact contact, ContactItem item)
    {
    if (doc.getDoc().contains(contact))
      ContactActions.removeItem(doc, (FuzContact) contact, item, component);
    else
      contact.items.remove(item);
    }

  public void addItem(Contact contact, ContactItem item)
    {
    // A contact outside the document gets the item added straight to its items, without going
    // through the document.
    if (doc.getDoc().contains(contact))
      ContactActions.addItem(doc, (FuzContact) contact, item, component);
    else
      contact.items.add(item);
    }
  }
