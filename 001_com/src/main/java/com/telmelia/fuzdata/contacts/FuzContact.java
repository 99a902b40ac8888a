/*
 * Contact with access rules, built either from a Mac address book entry or from a text paragraph.
 * Viewing and editing depend on categoriesOrAdminItem, where one granting item is enough. The
 * sensitive flag also limits editing to users with the sensitive-contacts right, and limits who
 * sees details through the document's rights prefs. Search ranks a term against the person name,
 * then the company name, then the formatted details, and checks the details only when they may be
 * shown.
 */
package com.telmelia.fuzdata.contacts;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.ContactFormatter;
import com.telmelia.rights.Protectable;
import com.telmelia.rights.ProtectableItem;
import com.google.common.base.Strings;
import com.selrenix.rest.search.SearchDisplayable;
import com.selrenix.rest.search.SearchMatch;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.helpers.ContactHelper;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.contact.ContactFieldType;
import com.selrenix.rest.mfdata.contact.ContactItem;
import com.selrenix.serialization.data.Document;
import com.selrenix.serialization.data.DocumentLike;

import corny.addressbook.data.Address;
import corny.addressbook.data.MultiValue.KeyValuePair;
import corny.addressbook.data.MultiValue.MultiValueLabel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import net.sourceforge.cardme.vcard.VCard;

public class FuzContact extends Contact implements Protectable, SearchDisplayable, CatColumnOrFolderOrItemOrContact {
	
	public FuzContact() {
		super();
	}
	
	public FuzContact(VCard card) {
		super(card);
	}

	public FuzContact(String name, boolean company) {
		super(name, company);
	}
	
	// Bildet das Label aus dem Mac-Adressbuch auf ein vCard-Label ab
	private static String getFromMacABKey(KeyValuePair keyValuePair) {
		// Labels are matched by their human-readable names: iPhone and mobile both become CELL,
		// home and work fax both become FAX, and any other label, custom ones included, becomes
		// OTHER.
		if(keyValuePair.getKey().equals(MultiValueLabel.HOME.getHumanReadableName())){
			return "HOME";
		}else if(keyValuePair.getKey().equals(MultiValueLabel.WORK.getHumanReadableName())){
			return "WORK";
		}else if(keyValuePair.getKey().equals(MultiValueLabel.IPHONE.getHumanReadableName())){
			return "CELL";
		}else if(keyValuePair.getKey().equals(MultiValueLabel.MOBILE.getHumanReadableName())){
			return "CELL";
		}else if(keyValuePair.getKey().equals(MultiValueLabel.HOME_FAX.getHumanReadableName())){
			return "FAX";
		}else if(keyValuePair.getKey().equals(MultiValueLabel.WORK_FAX.getHumanReadableName())){
			return "FAX";
		}
		return "OTHER";
	}

	public static FuzContact buildFromMacContact(corny.addressbook.data.Contact mcon) {
		// Entries with no displayed name give null. The name lines below turn null into an empty
		// string, so the emptiness check after them can run without null tests.
		if(Strings.nullToEmpty(mcon.getDisplayedName()).isEmpty()) return null;
		FuzContact con = new FuzContact();
		con.linkBlockingTimesCalendar();
		con.personName = Strings.nullToEmpty(mcon.getFullName());
		con.companyName = Strings.nullToEmpty(mcon.getOrganization());
		con.company = !mcon.isPerson();
		
		// When both names are empty, the displayed name fills the field that matches the kind of
		// entry; for example, an organization displayed as Acme gets companyName Acme and keeps
		// personName empty.
		if(con.personName.isEmpty() && con.companyName.isEmpty()) {
			if(con.company) con.companyName = mcon.getDisplayedName();
			else con.personName = mcon.getDisplayedName();
		}
		
		// A NumberFormatException while reading addresses ends the address loop; addresses already
		// added stay, and emails and phones are still copied.
		try {
			List<KeyValuePair<Address>> cA = mcon.getAddress();
			for(KeyValuePair<Address> addr : cA){
				Address e = addr.getValue();
				con.items.add(new ContactItem(ContactFieldType.ADDRESS, getFromMacABKey(addr), e.toStringWithLineBreak() ));
			}
		}
		catch(NumberFormatException e){}
		
		List<KeyValuePair<String>> cE = mcon.getEmail();
		for(KeyValuePair<String> ema : cE){
			String e  = ema.getValue();
			con.items.add(new ContactItem(ContactFieldType.EMAIL, getFromMacABKey(ema), e ));
		}
		
		List<KeyValuePair<String>> cP = mcon.getPhone();
		for(KeyValuePair<String> telf : cP){
			String e  = telf.getValue();
			con.items.add(new ContactItem(ContactFieldType.PHONE, getFromMacABKey(telf), e ));
		}
		
		return con;
	}
	

	
	/**
	 * The first line, trimmed, is the name, and everything after the first line break becomes one
	 * trimmed WORK address; for example, "Acme\nMain St 1\nTown" gives the name Acme and the
	 * address "Main St 1\nTown". A null or empty paragraph or a blank first line gives null, and
	 * so does any exception, which is logged as a warning.
	 */
	public static FuzContact buildFromParagraph(String paragraph, boolean dontSetLastModified) {
		
		try {
			if(paragraph == null || paragraph.isEmpty()) return null;
			
			String[] parts = paragraph.split("\n", 2);
			
			if(parts.length <= 0) return null;
			String name = parts[0].trim();
			
			if(Strings.isNullOrEmpty(name)) return null;
			
			FuzContact contact = new FuzContact(name, dontSetLastModified);
			
			if(parts.length > 1) {
				String address = parts[1];
				if(address != null && !address.isEmpty()) contact.items.add(new ContactItem(ContactFieldType.ADDRESS, "WORK", address.trim()));
			}
			
			return contact;
			
		} catch(Exception e) {
			Logger.getLogger(FuzContact.class.getName()).log(Level.WARNING, "Problem on intializing contact from paragraph '"+paragraph+"'.", e);
			return null;
		}
	}
	
	// Steuert Sichtbarkeit und Bearbeitbarkeit des Kontakts
	public Set<ProtectableItem> categoriesOrAdminItem  = new HashSet<ProtectableItem>();
	
	
	// Wenn es keine categoriesOrAdminItem gibt, sieht jeder den Kontakt
	@Override
	public boolean itemVisibleFor(User user) {
		// A null user sees every contact; otherwise the first category or admin item that shows
		// the contact to the user decides.
		if(user == null) return true;
		if(categoriesOrAdminItem.isEmpty()) return true;
		for(ProtectableItem item : categoriesOrAdminItem) {
			boolean visible = item.itemVisibleFor(user);
			if(visible) return true;
		}
		return false;
	}
	
	// Wenn es keine categoriesOrAdminItem gibt, kann jeder den Kontakt verändern, sofern er nicht sensibel ist
	@Override
	public boolean itemEditableFor(User user) {
		if(user == null) return true;
			
		// The sensitive check comes before the categories, so a user without
		// sensitiveContactsRight cannot edit a sensitive contact even when a category would allow
		// it; a null user skips this check.
		if(!user.sensitiveContactsRight && sensitive) return false;
		
		if(categoriesOrAdminItem.isEmpty()) return true;
		for(ProtectableItem item : categoriesOrAdminItem) {
			boolean editable = item.itemEditableFor(user);
			if(editable) return true;
		}
		return false;
	}
	
	@Override
	public String getDisplayTypeAndName() {
		return Localizer.localize("_DerKontaktX", ContactHelper.getDisplayName(this));
	}
	
	public boolean detailsVisibleForCurrentUser(ManagedDoc<FuzDocument> doc) {
		return detailsVisibleForCurrentUser(doc.getDoc());
	}
	
	public boolean detailsVisibleForCurrentUser(FuzDocument doc) {
		// Non-sensitive contacts always show their details; for sensitive ones,
		// sensitiveContactsProtectableItem in the rights prefs decides for the current user.
		if(sensitive == false) return true;
		boolean sensitiveContactsProtectableItemAllowed = doc.content.prefs.rightPrefs.sensitiveContactsProtectableItem.itemVisibleForCurrentUser(doc);
        if(sensitiveContactsProtectableItemAllowed) {
            return true;
        }else{
            return false;
        }
	}
	
	public SearchMatch search(String term, Document doc) {
		if (term == null) return SearchMatch.NONE;
		// Matching ignores case and stops at the first hit: person name, then company name, then
		// formatted details, each tested as exact, prefix, then contains. For example, the term
		// "ann" on the person name "Anna Berg" returns PREFIX before the company name is checked.
		term = term.toLowerCase();
        if(personName != null && personName.isEmpty() == false) {
        	String lowPersonName = personName.toLowerCase();
        	if(lowPersonName.equals(term)) {
        		return SearchMatch.EXACT;
        	} else if(lowPersonName.startsWith(term)) {
        		return SearchMatch.PREFIX;
        	} else if(lowPersonName.contains(term)) {
        		return SearchMatch.CONTAINS;
        	}
        }
        if(companyName != null && companyName.isEmpty() == false) {
        	String lowCompanyName = companyName.toLowerCase();
        	if(lowCompanyName.equals(term)) {
        		return SearchMatch.EXACT;
        	} else if(lowCompanyName.startsWith(term)) {
        		return SearchMatch.PREFIX;
        	} else if(lowCompanyName.contains(term)) {
        		return SearchMatch.CONTAINS;
        	}
        }
        // Details are searched only when the document is not a FuzDocument or they are visible to
        // the current user, so the hidden details of a sensitive contact give no match; hits here
        // return the DOC_ kinds, which tells them apart from name hits.
        if(doc instanceof FuzDocument == false || detailsVisibleForCurrentUser((FuzDocument) doc)) {
	        String c = ContactFormatter.format((DocumentLike) doc, this, false, false, false, false, false, ",", false, true).toLowerCase();
	        if(c.equals(term)) {
	        	return SearchMatch.DOC_EXACT;
	        }else if (c.startsWith(term)) {
	        	return SearchMatch.DOC_PREFIX;
	        }else if (c.contains(term)) {
	        	return SearchMatch.DOC_CONTAINS;
	        }
        }
        return SearchMatch.NONE;
	}

	@Override
	public String getDisplayedNameForSearch2(Document doc) {
		return ContactHelper.getDisplayName(this);
	}

	@Override
	public Icon getIcon() {
		return null;
	}
}
