/*
 * Static controller actions for the address book of a managed document: creating, deleting,
 * importing and exporting contacts, and opening the contacts window. Each editing action first
 * checks rights through RightsCtrl and returns quietly if the check fails. It then gathers its
 * changes into one BlockAction, which the ManagedDoc executes in a single call. The live address
 * book is not edited directly: a copy gets the changed item list and is submitted within the
 * block. Deletion runs through deleteContacts, which may ask the user, then applyContactDeletion;
 * import reads vCards in importContactsFromFile and hands them to addImportedContacts.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.AddressBook;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.gui.contacts.ContactFocusWish;
import com.telmelia.gui.contacts.ContactsWindow;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.settings.ProgramSettings;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.files.FileDialogs;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sourceforge.cardme.vcard.VCard;
import net.sourceforge.cardme.vcard.exceptions.VCardBuildException;
import net.sourceforge.cardme.vcard.exceptions.VCardParseException;

public class ContactActions2 {

	/**
	 * Adds a contact, or a blank one when null is passed, together with its blockingTimes
	 * timeline. The contact is appended to a copy of the address book, and all three steps run as
	 * one block that highlights and selects the new contact.
	 */
	public static void createContact(ManagedDoc<FuzDocument> mdoc,
									 FuzContact newContact,
									 Component owner) {
		// Checks the document-wide edit-protection item; without that right nothing is created.
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc,
                mdoc.getDocument().content.prefs.rightPrefs.generalEditProtectableItem, owner))
		    return;
		BlockAction ba = new BlockAction();
		// Create new contact in document
		if (newContact == null)
			newContact = new FuzContact("", false);
		ba.add(new AddAction(newContact));
		// Create a timeline for it
		ba.add(new AddAction(newContact.blockingTimes));
		// add to addressbook
		AddressBook ab_dup = (AddressBook) Cloner.deepCopy(
		    mdoc.getDocument().content.addressBook);
		// Only the deep copy receives the contact; the live book stays as it is until the
		// UpdateAction in the block is executed.
		ab_dup.items.add(newContact);
		ba.add(new UpdateAction(ab_dup));
		ba.elementsToHighlight.add(newContact.getId());
		ba.description = new ActionDescr("KontaktErstellen");
		// The focus wish carries the new id, so the contacts view can select it after execution.
		ba.selectionWish = new ContactFocusWish(true);
		ba.selectionWish.idsToSelect.add(newContact.getId());
		mdoc.execute(ba);
	}

	/**
	 * Deletes contacts after two rights checks, one for the document and one for the contacts
	 * themselves. At most one dialog appears: when askIfUsed is set and a film object references a
	 * contact, the usage warning replaces the plain confirmation; otherwise the plain confirmation
	 * appears only if promptBeforeDelete is set.
	 */
	public static void deleteContacts(ManagedDoc<FuzDocument> mdoc,
									  Collection<FuzContact> contacts, boolean promptBeforeDelete,
									  boolean askIfUsed,
            Component parentForWindow) {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content
            .prefs.rightPrefs.generalEditProtectableItem, parentForWindow))
            return;
        if (!RightsCtrl.checkItemsWritableWithOwner(mdoc, contacts,
            parentForWindow))
            return;
        boolean alreadyAsked = false;
        // Index 0 is the confirming choice; any other answer returned by the dialog cancels the
        // deletion.
        String[] answers = {Translator.translate("TrotzdemLoeschen"),
                Translator.translate("Abbrechen")};
        if (askIfUsed) {
            List<FilmObject> usedInFOs =
                findFilmObjectsUsingContacts(mdoc.getDocument(), contacts);
            // For example, deleting 3 contacts that appear in 2 film objects shows the warning
            // formatted with 3 and 2.
            if (!usedInFOs.isEmpty()) {
                int answer = Dialogs.showOption(parentForWindow,
                    Translator.format("_XKontakteInXFOVerwendetTrotzdemLoeschen",
                        contacts.size(), usedInFOs.size()),
                    Translator.translate("Loeschen"), 0,
                    3, null,
                    answers, answers[0]);
                if (answer != 0)
                    return;
                // Records that the user has already confirmed, so the generic prompt below is
                // skipped.
                alreadyAsked = true;
            }
        }
		if (promptBeforeDelete && !alreadyAsked) {
			  int answer = Dialogs.showOption(
					  parentForWindow,
			          Translator.format("_XKontakteWirklichLoeschen",
									  contacts.size()),
                      Translator.translate("Loeschen"),
                      0,
							  3,
			          null, answers, answers[0]);
			  if (answer != 0)
				  return;
		}

		applyContactDeletion(mdoc, contacts);
	}

    /**
     * Scans every film object in every category from ColumnActions and returns those whose
     * contact1 or contact2 is among the given contacts. Because the test is a single or-condition,
     * a film object matching both slots is added once. Matching uses the collection's contains.
     * The result is an empty list when nothing matches.
     */
    public static List<FilmObject> findFilmObjectsUsingContacts(
                      FuzDocument doc, Collection<FuzContact> contacts) {
        ArrayList<FilmObject> fos = new ArrayList<FilmObject>();
        for (Category cat : ColumnActions.getCategories(doc)) {
            for (int fo_index = 0; fo_index <
                                       cat.getFilmObjectCount(); fo_index++) {
                FilmObject fo = cat.getFilmObjectAt(fo_index);
                if (((fo.contact1 != null) &&
                     contacts.contains(fo.contact1)) ||
                    ((fo.contact2 != null) &&
				     contacts.contains(fo.contact2)))
                    fos.add(fo);
		    }
	    }
        return fos;
    }

	/**
	 * One ObjectCopier collects all changes and is handed to the BlockAction, so the copies and
	 * deletions made through it belong to that single action.
	 */
	private static void applyContactDeletion(
			ManagedDoc<FuzDocument> mdoc, Collection<FuzContact> contacts) {

		ObjectCopier copier = new ObjectCopier();

		for (Category cat : ColumnActions.getCategories(mdoc.getDocument())) {
			for (int fo_index = 0; fo_index <
			     cat.getFilmObjectCount(); fo_index++) {
				FilmObject fo = cat.getFilmObjectAt(fo_index);
				// A film object referring to a deleted contact in this slot gets a copy with the
				// slot cleared; contact2 is checked independently below.
				if ((fo.contact1 != null) && contacts.contains(fo.contact1)) {
					FilmObject fo_dup = copier.copy(fo);
					fo_dup.contact1 = null;
				}
				if ((fo.contact2 != null) && contacts.contains(fo.contact2)) {
					FilmObject fo_dup = copier.copy(fo);
					fo_dup.contact2 = null;
				}
			}
		}

		// The address-book copy comes from the same copier, unlike the Cloner.deepCopy used in
		// createContact, and the deleted contacts are removed from it.
		AddressBook ab_dup = (AddressBook) copier.copy(
			mdoc.getDocument().content.addressBook);
		CollectionUtils2.removeAll(ab_dup.items, contacts);

		// Besides the contacts themselves, each contact's blockingTimes timeline and all of its
		// events are deleted, mirroring the timeline that is added with every new contact.
		copier.deleteAll(contacts);
		for (FuzContact c: contacts) {
			copier.delete(c.blockingTimes);
			copier.deleteAll(c.blockingTimes.events);
		}
		ActionDescr ad;
		// With one contact, the description names it by its display name; with 4 contacts,
		// "_XKontakteLoeschen" receives the string "4".
		if (contacts.size() == 1)
			ad = new ActionDescr("_KontaktXLoeschen",
			                     new Object[]{ContactEditor.getDisplayName((Contact) contacts.iterator().next())});
		else
			ad = new ActionDescr("_XKontakteLoeschen",
			                     new Object[]{contacts.size() + ""});
		BlockAction ba = new BlockAction(ad, copier);

		ba.addAffectedItems(contacts);
		// The visibility of the action's description is restricted according to the rights on the
		// deleted contacts.
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, contacts);

		mdoc.execute(ba);
	}

	/**
	 * Asks for a file, remembers its folder, reads all its vCards and passes them to
	 * addImportedContacts. A cancelled or nonexistent choice returns without changes, and any read
	 * or parse error shows a message and imports nothing.
	 */
	public static void importContactsFromFile(
			ManagedDoc<FuzDocument> mdoc, Component parentForWindow) {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content
            .prefs.rightPrefs.generalEditProtectableItem, parentForWindow))
            return;
		File f = FileDialogs.chooseFile(
				mdoc.getWindow(),
				0,
                Translator.format("_XExportieren",
						new Object[]{Translator.translate("Kontakte")}), null,
				ProgramSettings.getLastProjectDirectory());
		if ((f == null) || (!f.exists()))
			return;
		// Stored before reading, so the folder is remembered even if the import fails.
		ProgramSettings.setLastProjectDirectory(f.getParent());
		boolean success = true;
		List<VCard> vCards = null;
		// Each catch shows the same message and returns, so addImportedContacts is never called
		// with a null list.
		try {
			vCards = ContactEditor.readVCards(f);
		} catch (FileNotFoundException ex) {
			Dialogs.showMessage(
					mdoc.getWindow(),
					Translator.format(
                        "_FehlerBeimImportierenX",
								ex.getMessage()),
                    Translator.translate("Fehler"), 0);
			return;
		} catch (IOException ex) {
			Dialogs.showMessage(mdoc.getWindow(),
					Translator.format(
							"_FehlerBeimImportierenX",
							ex.getMessage()),
                    Translator.translate("Fehler"), 0);
			return;
		} catch (VCardParseException ex) {
			Dialogs.showMessage(mdoc.getWindow(),
					Translator.format(
							"_FehlerBeimImportierenX",
							ex.getMessage()),
                    Translator.translate("Fehler"), 0);
			return;
		}
		addImportedContacts(mdoc, parentForWindow, vCards);
	}

	/**
	 * Turns each vCard into a FuzContact and skips any that ContactEditor.isSameContact matches
	 * against a writable existing contact. The rest are added with their timelines and an updated
	 * address-book copy in one block. A vCard that throws is logged and skipped without stopping
	 * the others; the outer Throwable catch ends the loop, but whatever was collected is still
	 * executed.
	 */
	public static void addImportedContacts(
			ManagedDoc<FuzDocument> mdoc,
			Component parentForWindow, List<VCard> vCards) {
		BlockAction ba = new BlockAction();
		List<FuzContact> newContacts = new LinkedList<FuzContact>();
		try {
			for (VCard vcard : vCards) {
				try {
					// Will skip contacts, if they already exist!
					FuzContact importContact = new FuzContact(vcard);
					boolean found = false;
					// Only writable contacts are compared, so a matching contact that is not
					// writable does not prevent the import.
					for (FuzContact existingContact : RightsCtrl.filterWritableItemsOf(
					    mdoc.getDocument().content.addressBook.items, mdoc)) {
						if (ContactEditor.isSameContact(importContact, existingContact))
							found = true;
					}
					if (!found)
						newContacts.add(new FuzContact(vcard));
				} catch (Exception ex) {
					Logger.getLogger(ContactActions2.class.getName()).log(
							Level.WARNING, "Error importing single VCard "
									       + "contact. " + "Skipping!", ex);
				}
			}
		} catch (Throwable ex) {
			Logger.getLogger(ContactActions2.class.getName()).log(
					Level.WARNING,
					"Error importing all " + "VCard contacts. " +
							   "Skipping!", ex);
		}
		// If no vCard is new, the block still runs, with only the address-book update and a count
		// of 0.
		for (FuzContact c : newContacts) {
			ba.add(new AddAction(c));
			// Create a timeline for it
			ba.add(new AddAction(c.blockingTimes));
		}
		// add to addressbook
		AddressBook ab_dup = (AddressBook) Cloner.deepCopy(
				mdoc.getDocument().content.addressBook);
		ab_dup.items.addAll(newContacts);
		ba.add(new UpdateAction(ab_dup));

		ba.description = new ActionDescr("_XKontakteImportieren",
				                            new Object[]{newContacts.size()});
		ba.addAffectedItems(newContacts);
		mdoc.execute(ba);
	}

	/**
	 * Exports only when every contact is both readable and writable; otherwise edit mode is
	 * focused or a warning is shown, and nothing is written. An empty list passes the allMatch
	 * check.
	 */
	public static void exportContacts(ManagedDoc<FuzDocument> mdoc,
	                                  List<FuzContact> contacts,
	                                  Component parentForWindow) {
        if (!contacts.stream()
            .allMatch((c) -> c.canReadDoc(mdoc) && c.canWriteDoc(mdoc))) {
            RightsCtrl.focusEditModeOrWarn(parentForWindow);
            return;
        }
		File f = FileDialogs.chooseFile(mdoc.getWindow(),
		                            1,
		                            Translator.format("_XExportieren",
		                                         new Object[]{Translator.translate("Kontakte")}),
		                            "vcf",
		                            ProgramSettings.getLastProjectDirectory());
		if (f == null)
			return;
		try {
			// The folder is saved before writing. I/O errors and vCard build errors both show the
			// same export-failed message.
			ProgramSettings.setLastProjectDirectory(f.getParent());
			ContactEditor.writeVCards(contacts, f, true);
		} catch (IOException ex) {
			Dialogs.showMessage(mdoc.getWindow(),
					Translator.format(
							"_FehlerBeimExportierenX",
							ex.getMessage()),
					Translator.translate("Fehler"), 0);
		} catch (VCardBuildException ex) {
			Dialogs.showMessage(mdoc.getWindow(),
					Translator.format(
							"_FehlerBeimExportierenX",
							ex.getMessage()),
					Translator.translate("Fehler"), 0);
		}
	}

	/**
	 * Creates the contacts window on first use and restores its view settings from the window's
	 * address-book prefs; later calls only show the existing window. In either case, a selection
	 * is applied only for a non-null, non-empty list.
	 */
	public static void showAddressBookWindow(FuzWindow fuzWindow,
	                                         List<FuzContact> contactsToSelect)
	{
		if(fuzWindow.contactsWindow == null)
		{
			fuzWindow.contactsWindow = new ContactsWindow(
					fuzWindow);
			fuzWindow.contactsWindow.restoreViewSettings(
					fuzWindow.viewWindowSettings.addressBookPrefs, true);
		}
		else
			fuzWindow.contactsWindow.showWindow();

		if((contactsToSelect != null) &&
		   !contactsToSelect.isEmpty())
		{
			fuzWindow.contactsWindow.contactPanel.selectContacts(contactsToSelect);
		}
	}
}
