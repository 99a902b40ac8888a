/*
 * Extends the base Contact with access rules, search ranking and two factory methods. Read and
 * write rights come from the linked categories or admin items. With none linked, the contact is
 * open to everyone; otherwise one granting item is enough. Writing is further barred for sensitive
 * contacts when the user lacks the sensitive-contacts right. fromAddressBook and fromParagraph
 * build a new contact from an address book entry or a text block, returning null when no name is
 * found. search ranks matches on person name, then company name, then the formatted details, the
 * last only where the document permits.
 */
package com.telmelia.fuzdata.contacts;

import com.telmelia.controller.ContactActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.rights.AccessControlledItem;
import com.telmelia.rights.DocumentRights;
import com.google.common.base.Strings;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.contact.ContactFieldType;
import com.selrenix.rest.mfdata.contact.ContactItem;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.rest.settings.Translator;

import corny.addressbook.data.Address;
import corny.addressbook.data.MultiValue;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import net.sourceforge.cardme.vcard.VCard;

/**
 * Adds access control and proper naming to {@link Contact}.
 */
public class FuzContact extends Contact implements AccessibleItem, DocumentRights, com.selrenix.rest.search.Searchable {

    /**
     * Empty means public: canRead and canWrite then grant any user.
     */
    public Set<AccessControlledItem> categoriesOrAdminItem = new HashSet<>();

    public FuzContact() {
        super();
    }

    /**
     * Creates contact from VCard.
     * @param vCard from card me
     */
    public FuzContact(VCard vCard) {
        super(vCard);
    }

    
    public FuzContact(String name, boolean asCompany) {
        super(name, asCompany);
    }

    public static FuzContact fromAddressBook(corny.addressbook.data.Contact mc) {
        // Entries with no displayed name yield null instead of a contact.
        if (Strings.nullToEmpty(mc.getDisplayedName()).isEmpty()) {
            return null;
        }
        FuzContact fc = new FuzContact();
        // Initialized before the name fields and items are filled in.
        fc.initialize();
        fc.personName = Strings.nullToEmpty(mc.getFullName());
        fc.companyName = Strings.nullToEmpty(mc.getOrganization());
        // --
        fc.company = !mc.isPerson();
        // When the entry has neither a full name nor an organization, the displayed name fills the
        // field matching its kind. For example, a non-person entry with only a display name gets
        // it as companyName.
        if (fc.personName.isEmpty() && fc.companyName.isEmpty()) {
            if (fc.company) {
                fc.companyName = mc.getDisplayedName();
            } else {
                fc.personName = mc.getDisplayedName();
            }
        }
        // --
        try {
            for (MultiValue.KeyValuePair<Address> addressKVP : mc.getAddress()) {
                Address address = addressKVP.getValue();
                fc.items.add(new ContactItem(ContactFieldType.ADDRESS, typeLabel(addressKVP), address.toStringWithLineBreak()));
            }
        } catch (NumberFormatException ex) {
            // the remaining addresses are left out
        }
        for (MultiValue.KeyValuePair<String> addressKVP : mc.getEmail()) {
            String email = addressKVP.getValue();
            fc.items.add(new ContactItem(ContactFieldType.EMAIL, typeLabel(addressKVP), email));
        }
        for (MultiValue.KeyValuePair<String> addressKVP : mc.getPhone()) {
            String phone = addressKVP.getValue();
            fc.items.add(new ContactItem(ContactFieldType.PHONE, typeLabel(addressKVP), phone));
        }
        // --
        return fc;
    }

    /**
     * Maps from address book API to the stuff we have in the app.
     * @param key the address book item
     * @return the mapped label
     */
    private static String typeLabel(MultiValue.KeyValuePair key) {
        // Compares the entry's label with the address book's human-readable names. iPhone and
        // mobile both become CELL, home and work fax both become FAX, and any other label becomes
        // OTHER.
        if (key.getKey().equals(MultiValue.MultiValueLabel.HOME.getHumanReadableName())) {
            return "HOME";
        } else if (key.getKey().equals(MultiValue.MultiValueLabel.WORK.getHumanReadableName())) {
            return "WORK";
        } else if (key.getKey().equals(MultiValue.MultiValueLabel.IPHONE.getHumanReadableName())) {
            return "CELL";
        } else if (key.getKey().equals(MultiValue.MultiValueLabel.MOBILE.getHumanReadableName())) {
            return "CELL";
        } else if (key.getKey().equals(MultiValue.MultiValueLabel.HOME_FAX.getHumanReadableName())) {
            return "FAX";
        } else if (key.getKey().equals(MultiValue.MultiValueLabel.WORK_FAX.getHumanReadableName())) {
            return "FAX";
        } else {
            return "OTHER";
        }
    }

    /**
     * Creates a contact from a simple string block. The first line is the
     * name, the remaining lines become an address of the type work.
     * @param prod
     * @param asCompany true if the given information is a company
     * @return the contact or <code>null</code> if empty
     */
    public static FuzContact fromParagraph(String prod, boolean asCompany) {
        try {
            if (prod == null) {
                return null;
            }
            if (prod.isEmpty()) {
                return null;
            }
            // Limit 2 splits at the first newline only. A three-line block gives the first line as
            // the name and lines two and three together as one WORK address, trimmed at both ends.
            String[] lines = prod.split("\n", 2);
            if (lines.length <= 0) {
                return null;
            }
            String name = lines[0].trim();
            // A first line of only whitespace also returns null.
            if (Strings.isNullOrEmpty(name)) {
                return null;
            }
            FuzContact contact = new FuzContact(name, asCompany);
            if (lines.length > 1) {
                String addr = lines[1];
                // An empty remainder, as from a trailing newline, adds no address.
                if (!addr.isEmpty()) {
                    contact.items.add(new ContactItem(ContactFieldType.ADDRESS, "WORK", addr.trim()));
                }
            }
            return contact;
        } catch (Exception ex) {
            // Any exception while building is logged with the input and turns into a null result.
            Logger.getLogger(FuzContact.class.getName()).log(Level.WARNING, "Problem on intializing contact from paragraph '" + prod + "'.", ex);
            return null;
        }
    }

    /**
     * A null user is granted access, as is everyone when no item is linked. Otherwise read access
     * is granted as soon as one linked item grants it.
     */
    @Override
    public boolean canRead(User user) {
        // user-specific
        if (user == null) {
            return true;
        }
        // parent-specific
        if (categoriesOrAdminItem.isEmpty()) {
            return true;
        }
        // content-specific (level 2)
        for (AccessControlledItem cc : this.categoriesOrAdminItem) {
            if (cc.canRead(user)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canWrite(User user) {
        // security
        if (user == null) {
            return true;
        }
        // sensitive contacts
        if (!user.sensitiveContactsRight && this.sensitive) {
            return false;
        }
        if (categoriesOrAdminItem.isEmpty()) {
            return true;
        }
        for (AccessControlledItem cc : this.categoriesOrAdminItem) {
            if (cc.canWrite(user)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getTitle() {
        return Translator.format("_DerKontaktX", ContactEditor.getDisplayName(this));
    }

    /** A contact linked to no category or admin item is readable and writable by everyone (canRead/canWrite). */
    public void makePublic() {
        // Drops every restriction that came from linked items, so the contact becomes readable by
        // all.
        categoriesOrAdminItem.clear();
    }

    public boolean isAccessibleIn(ManagedDoc<FuzDocument> mdoc) {
        // Throws ClassCastException if the managed document does not hold a FuzDocument.
        return this.isAccessibleIn((FuzDocument) mdoc.getDocument());
    }

    
    public boolean isAccessibleIn(FuzDocument doc) {
        // Non-sensitive contacts are always accessible. Sensitive ones are accessible only when
        // the sensitive-contacts rights item in the document's prefs returns true from canReadDoc
        // for this document.
        return !this.sensitive || doc.content.prefs.rightPrefs.sensitiveContactsProtectableItem.canReadDoc(doc);
    }

    public SearchResult search(String searchString, Document doc) {
        if (searchString == null) {
            return SearchResult.NO_MATCH;
        }
        // Matching is case-insensitive because both sides are lowered. The first field with any
        // match decides, so searching "ann" on person name "Joanna" and company "Ann" returns
        // CONTAINS, not EQUALS.
        searchString = searchString.toLowerCase();
        // name
        if (personName != null && !personName.isEmpty()) {
            String fn = personName.toLowerCase();
            if (fn.equals(searchString)) {
                return SearchResult.EQUALS;
            } else if (fn.startsWith(searchString)) {
                return SearchResult.STARTS_WITH;
            } else if (fn.contains(searchString)) {
                return SearchResult.CONTAINS;
            }
        }
        // company
        if (companyName != null && !companyName.isEmpty()) {
            String fn = companyName.toLowerCase();
            if (fn.equals(searchString)) {
                return SearchResult.EQUALS;
            } else if (fn.startsWith(searchString)) {
                return SearchResult.STARTS_WITH;
            } else if (fn.contains(searchString)) {
                return SearchResult.CONTAINS;
            }
        }
        // The formatted details are searched for documents that are not FuzDocuments, and for
        // FuzDocuments only when isAccessibleIn allows. This keeps sensitive details out of
        // search.
        if (!(doc instanceof FuzDocument) || this.isAccessibleIn((FuzDocument) doc)) {
            // search for rest
            String rest = ContactActions.formatContact((SerializableData) doc, this, false, false, false, false, false, ",", false, true).toLowerCase();
            if (rest.equals(searchString)) {
                return SearchResult.LINKED_ITEM_EQUALS;
            } else if (rest.startsWith(searchString)) {
                return SearchResult.LINKED_ITEM_STARTS_WITH;
            } else if (rest.contains(searchString)) {
                return SearchResult.LINKED_ITEM_CONTAINS;
            }
        }
        return SearchResult.NO_MATCH;
    }

    @Override
    public String getDisplayName(Document doc) {
        return ContactEditor.getDisplayName(this);
    }

	@Override
    public Icon getIcon() {
        return null;
    }

    /** A contact is a single item, like a film object (the pickers sort by this count). */
    @Override
    public int getChildCount() {
        return 1;
    }
}
