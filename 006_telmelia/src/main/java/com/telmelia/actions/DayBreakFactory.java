/*
 * Builds the contact editing actions for a document: creating, deleting, importing and exporting
 * contacts, and opening the contacts window. Each change starts with permission checks and, for
 * deletion, confirmation dialogs. It then gathers the individual steps into one BlockAction and
 * runs them through ManagedDoc.execute. Changes to the address book are made on a copy or on the
 * serialization context's copy, and applied by the action, not by editing the live document.
 * Deletion first uses findFilmObjects to count the film objects that reference the contacts, then
 * clears those references in removeContacts.
 */
package com.telmelia.actions;

import com.telmelia.dialogs.ExportDialogs;
import com.telmelia.fuzdata.AddressBook;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.gui.db.ContactsWindow;
import com.telmelia.gui.db.SelectionWish;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.base.gui.dialogs.MessageDialogs;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.util.ContactHelper;
import com.selrenix.rest.util.FileDialogs;
import com.selrenix.serialization.AddressBookUtils;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;

import java.awt.Component;
import java.awt.FileDialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sourceforge.cardme.vcard.VCard;
import net.sourceforge.cardme.vcard.exceptions.VCardBuildException;
import net.sourceforge.cardme.vcard.exceptions.VCardParseException;

public class DayBreakFactory {
//--------------- contacts

    public static void createContact(ManagedDoc<FuzDocument> doc,
            FuzContact contact,
            Component parent) {
        if (!PermissionChecks.isEditAllowed(doc,
                doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem,
                parent)) {
            return;
        }

        //createContact
        BlockAction action = new BlockAction();
        // The new contact always starts from an empty string and false; its values are not taken
        // from the contact argument.
        FuzContact kontakt2 = new FuzContact("", false);
        AddAction addElementAction2 = new AddAction(kontakt2);
        action.add(addElementAction2);
        // The contact's blockingTimes object is added as its own element, next to the contact, so
        // both exist once the block runs.
        AddAction addElementAction3 = new AddAction(kontakt2.blockingTimes);
        action.add(addElementAction3);
        // The live address book is not changed here: a copy gets the new contact and the
        // UpdateAction carries it. The same action also highlights and selects the new id.
        AddressBook newAddressBook = AddressBookUtils.copy(doc.getDoc().content.addressBook);
        newAddressBook.items.add(kontakt2);
        UpdateAction update = new UpdateAction(newAddressBook);
        action.add(update);
        action.elementsToHighlight.add(kontakt2.getId());
        action.description = new ActionDescr("KontaktErstellen");
        action.selectionWish = new SelectionWish(true);
        action.selectionWish.ids.add(kontakt2.getId());
        doc.execute(action);
    }

    public static void deleteContacts(ManagedDoc<FuzDocument> doc,
            Collection<FuzContact> contacts,
            boolean confirm,
            boolean checkForReferences,
            Component parent) {
        if (!PermissionChecks.isEditAllowed(doc,
                doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem,
                parent)) {
            return;
        }
        // Edit permission is checked before delete permission, and either failure ends the call
        // before any dialog is shown.
        if (!PermissionChecks.isDeleteAllowed(doc,
                contacts,
                parent)) {
            return;
        }

        boolean forceDeletion = false;
        String[] defaultChoices = new String[]{
            Messages.get("TrotzdemLoeschen"),
            Messages.get("Abbrechen")};
        List<FilmObject> affComponents;
        // Example: 2 contacts used by 5 film objects gives a message formatted with 2 and 5. Only
        // the first choice (index 0, "delete anyway") goes on; any other result returns without
        // deleting.
        if (checkForReferences) {
            affComponents = findFilmObjects(doc.getCurrentDoc(), contacts);
            if (!affComponents.isEmpty()) {
                int result = MessageDialogs.showOptionDialog(parent,
                        MessageFormat.format(Messages.get("_XKontakteInXFOVerwendetTrotzdemLoeschen"),
                        contacts.size(),
                        affComponents.size()),
                        Messages.get("Loeschen"),
                        0,
                        3,
                        null,
                        defaultChoices,
                        defaultChoices[0]);
                if (result != 0) {
                    return;
                }
                // After the reference warning is accepted, forceDeletion skips the plain
                // confirmation below so the user is not asked twice.
                forceDeletion = true;
            }
        }

        // With confirm false and no accepted reference warning, deletion goes ahead without a
        // dialog.
        if (confirm && !forceDeletion) {
            int result = MessageDialogs.showOptionDialog(parent,
                    MessageFormat.format(Messages.get("_XKontakteWirklichLoeschen"),
                    contacts.size()),
                    Messages.get("Loeschen"),
                    0,
                    3,
                    null,
                    defaultChoices,
                    defaultChoices[0]);
            if (result != 0) {
                return;
            }
        }

        //delete contacts
        removeContacts(doc,
                contacts);
    }

    public static List<FilmObject> findFilmObjects(FuzDocument doc,
            Collection<FuzContact> checkForReferences) {
        ArrayList<FilmObject> affComponents = new ArrayList<FilmObject>();
        // Walks the cached film object list of every category. Because the two tests are joined
        // with ||, an object that holds a listed contact in both c1 and c2 is added only once. An
        // empty contact collection gives an empty list.
        for (Category cat : CategoryLists.all(doc)) {
            for (int i = 0; i < cat.sizeOfCachedFOList(); i++) {
                FilmObject o = cat.getFromCachedFOList(i);
                if ((o.c1 != null && checkForReferences.contains(o.c1))
                        || (o.c2 != null && checkForReferences.contains(o.c2))) {
                    affComponents.add(o);
                }
            }
        }
        return affComponents;
    }

    private static void removeContacts(ManagedDoc<FuzDocument> m,
            Collection<FuzContact> contacts) {
        // All edits below go to the context's copies found through scontext.find. The BlockAction
        // is later built from this same context.
        SerializationContext scontext = new SerializationContext();
        // clear references to the removed contacts on the context's copies
        for (Category cat : CategoryLists.all(m.getDoc())) {
            for (int i = 0; i < cat.sizeOfCachedFOList(); i++) {
                FilmObject o = cat.getFromCachedFOList(i);
                if (o.c1 != null && contacts.contains(o.c1)) {
                    FilmObject o2 = (FilmObject) scontext.find(o);
                    o2.c1 = null;
                }
                if (o.c2 != null && contacts.contains(o.c2)) {
                    FilmObject o2 = (FilmObject) scontext.find(o);
                    o2.c2 = null;
                }
            }
        }
        // The contacts are taken out of the context's copy of the address book, so the document's
        // own list stays unchanged until the action runs.
        AddressBook newAddressBook = ((AddressBook) scontext.find(m.getDoc().content.addressBook));
        ListUtils.remove(newAddressBook.items,
                contacts);

        // The removed contacts, each one's blockingTimes and the events in those blocking times
        // are all registered in the context the action is built from.
        scontext.addAll(contacts);
        for (FuzContact removeContact : contacts) {
            scontext.add(removeContact.blockingTimes);
            scontext.addAll(removeContact.blockingTimes.events);
        }

        ActionDescr desc;
        // One contact is described by its display name. Otherwise the count is used as text, e.g.
        // 3 contacts give "3".
        if (contacts.size() == 1) {
            desc = new ActionDescr("_KontaktXLoeschen",
                    new Object[]{
                        ContactHelper.displayName((Contact) contacts.iterator().next())});
        } else {
            desc = new ActionDescr("_XKontakteLoeschen",
                    new Object[]{
                        "" + contacts.size()});
        }
        BlockAction action = new BlockAction(desc,
                scontext);
        action.setContacts(contacts);

        // The permission check receives the action's description and is made before execute.
        PermissionChecks.checkDelete(action.description,
                m,
                contacts);

        m.execute(action);
    }

    public static void importContacts(ManagedDoc<FuzDocument> doc,
            Component owner) {
        if (!PermissionChecks.isEditAllowed(doc,
                doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem,
                owner)) {
            return;
        }
        File choosenFile = FileDialogs.showFileDialog(doc.getDirectory(),
                FileDialog.LOAD,
                Messages.getFormatted("_XExportieren",
                        new Object[]{Messages.get("Kontakte")}),
                null,
                ExportDialogs.defaultFormat());
        // A cancelled dialog (null) or a path that does not exist ends the import quietly.
        if (choosenFile == null || !choosenFile.exists()) {
            return;
        }

        ExportDialogs.ensureDirectory(choosenFile.getParent());

        List<VCard> vcards;
        // Each of the three failure kinds shows the same error dialog with the exception's message
        // and stops the import before any contact is added.
        try {
            vcards = ContactHelper.readVCards(choosenFile);
        } catch (FileNotFoundException ex) {
            MessageDialogs.showError(doc.getDirectory(),
                    MessageFormat.format(Messages.get("_FehlerBeimImportierenX"),
                            ex.getMessage()),
                    Messages.get("Fehler"),
                    0);
            return;
        } catch (IOException ex) {
            MessageDialogs.showError(doc.getDirectory(),
                    MessageFormat.format(Messages.get("_FehlerBeimImportierenX"),
                            ex.getMessage()),
                    Messages.get("Fehler"),
                    0);
            return;
        } catch (VCardParseException ex) {
            MessageDialogs.showError(doc.getDirectory(),
                    MessageFormat.format(Messages.get("_FehlerBeimImportierenX"),
                            ex.getMessage()),
                    Messages.get("Fehler"),
                    0);
            return;
        }

        importVCards(doc,
                owner,
                vcards);
    }

    public static void importVCards(ManagedDoc<FuzDocument> doc,
            Component owner,
            List<VCard> vcards) {
        BlockAction action = new BlockAction();
        List<FuzContact> newContacts = new LinkedList<>();
        // The inner catch skips only the card that failed. The outer catch ends the loop on any
        // other Throwable, but contacts already collected are still added below.
        try {
            for (VCard vcard : vcards) {
                try {
                    // This contact exists only for the duplicate test against the contacts visible
                    // to the current user. The scan does not stop at a match. A separate
                    // FuzContact is built from the same card for the document.
                    FuzContact homeMadeContact = new FuzContact(vcard);
                    boolean exists = false;
                    for (FuzContact existingContact : PermissionChecks.visibleContacts(doc.getDoc().content.addressBook.items,
                            doc)) {
                        if (ContactHelper.areSameContact(homeMadeContact,
                                existingContact)) {
                            exists = true;
                        }
                    }
                    // Only existing contacts are compared, so two identical cards in the same file
                    // are both imported.
                    if (!exists) {
                        newContacts.add(new FuzContact(vcard));
                    }
                } catch (Exception ex) {
                    Logger.getLogger(DayBreakFactory.class.getName()).
                            log(Level.WARNING,
                                    "Error importing single VCard contact. Skipping!",
                                    ex);
                }
            }
        } catch (Throwable ex) {
            Logger.getLogger(DayBreakFactory.class.getName()).
                    log(Level.WARNING,
                            "Error importing all VCard contacts. Skipping!",
                            ex);
        }
        // Each new contact and its blockingTimes get their own AddAction, as in createContact.
        for (FuzContact c : newContacts) {
            AddAction addElementAction2 = new AddAction(c);
            action.add(addElementAction2);
            AddAction addElementAction3 = new AddAction(c.blockingTimes);
            action.add(addElementAction3);
        }
        // The new contacts are appended to a copy of the address book. The action runs even when
        // none were new, and its description then reports 0.
        AddressBook newAddressBook = AddressBookUtils.copy(doc.getDoc().content.addressBook);
        newAddressBook.items.addAll(newContacts);
        UpdateAction update = new UpdateAction(newAddressBook);
        action.add(update);
        action.description = new ActionDescr("_XKontakteImportieren",
                new Object[]{
                    newContacts.size()
                });
        action.setContacts(newContacts);
        doc.execute(action);

    }

    public static void exportVCards(ManagedDoc<FuzDocument> doc,
            List<FuzContact> selected,
            Component owner) {
        // Export needs every selected contact to have both its item and its details visible to the
        // current user. An empty selection passes this test and still opens the save dialog.
        if (!selected.stream().allMatch((c) -> c.itemVisibleForCurrentUser(doc)
                && c.detailsVisibleForCurrentUser(doc))) {
            PermissionChecks.showNotAllowed(owner);
            return;
        }

        File choosenFile = FileDialogs.showFileDialog(doc.getDirectory(),
                FileDialog.SAVE,
                Messages.getFormatted("_XExportieren",
                        new Object[]{Messages.get("Kontakte")}),
                "vcf",
                ExportDialogs.defaultFormat());
        if (choosenFile == null) {
            return;
        }

        // Write errors are shown to the user and not rethrown, so the caller gets no sign of
        // failure.
        try {
            ExportDialogs.ensureDirectory(choosenFile.getParent());
            ContactHelper.writeVCards(selected,
                    choosenFile,
                    true);
        } catch (IOException ex) {
            MessageDialogs.showError(doc.getDirectory(),
                    MessageFormat.format(Messages.get("_FehlerBeimExportierenX"),
                            ex.getMessage()),
                    Messages.get("Fehler"),
                    0);
        } catch (VCardBuildException ex) {
            MessageDialogs.showError(doc.getDirectory(),
                    MessageFormat.format(Messages.get("_FehlerBeimExportierenX"),
                            ex.getMessage()),
                    Messages.get("Fehler"),
                    0);
        }
    }

    public static void openContactsWindow(DocumentWindow doc,
            List<FuzContact> selection) {
        // The window is created and opened only on the first call and kept on the DocumentWindow.
        // Later calls show the same instance.
        if (doc.contactsWindow == null) {
            doc.contactsWindow = new ContactsWindow(doc);
            doc.contactsWindow.open(doc.prefs.addressBookPrefs,
                    true);
        } else {
            doc.contactsWindow.show();
        }
        // A null or empty selection leaves the window's current selection unchanged.
        if (selection != null && !selection.isEmpty()) {
            doc.contactsWindow.contactsPanel.setSelectedContacts(selection);
        }
    }
}
