/*
 * Imports contacts into a target document's address book, matching each incoming contact against
 * the target's accessible contacts by a transfer-comparison name. A match that differs is settled
 * by asking the user, or by reusing an earlier "for all" answer; a match that is identical is
 * skipped. importContacts first indexes the target, then picks a choice per contact, then applies
 * it through one shared SerializationContext, which is committed at the end as a single
 * BlockAction on the target. describeContact renders each side of a conflict for the dialog.
 * mergeBlockingTimes applies an event diff to an existing contact's blocking-times calendar inside
 * the same context.
 */
package com.telmelia.contactsync;

import com.telmelia.fuzdata.AddressBook;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.actions.ContactActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.CalendarUtils;
import com.telmelia.gui.documents.ActionTarget;
import com.telmelia.gui.documents.ConflictDialog;
import com.telmelia.gui.documents.ImportExportDialog;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.util.FieldUtils;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.serialization.EventCopier;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.ui.swing.dialogs.Dialogs;

import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

//if already present in the target doc: replace, skip or keep both (add as new copy);
//the chosen option can be applied to all remaining conflicts
public class ContactImporter {
    /**
     * The two compare flags decide both what counts as a difference and what a replace copies
     * over. Cancelling the import from a dialog returns before addAction is reached, so the edits
     * collected so far in the context are never submitted as an action.
     */
    public static void importContacts(final Window owner,
                                      final ManagedDoc<FuzDocument> doc_source,
                                      final ManagedDoc<FuzDocument> doc_target,
                                      Collection<FuzContact> contacts_new,
                                      //to be imported
                                      boolean compare_fields, boolean compare_event_lists
            , ActionDescr actionDescr) {
        if (contacts_new.isEmpty())
            return;

        //add some not present fields, and replace present fields (if indicated)
        //0) check if not present in doc
        final SerializationContext context = new SerializationContext();

        AddressBook addressBook = doc_target.getDoc().content.addressBook;
        // Keys are comparison names, built only from items DocumentRights makes accessible, so
        // contacts the user cannot access are never treated as duplicates. Contacts with a null
        // name are not indexed, and if two contacts share a name, the later one overwrites the
        // earlier.
        final Map<String, FuzContact> contacts_present
                = new HashMap<String, FuzContact>();
        for (FuzContact existing_contact :
                DocumentRights.accessibleItems(addressBook.items, doc_target)) {
            String nameOrNull = existing_contact.getNameForTransferComparisonOrNull();
            if (nameOrNull != null)
                contacts_present.put(nameOrNull, existing_contact);
        }

        // Collects the ids of added or replaced contacts; it becomes the target of the final
        // BlockAction.
        ActionTarget actionTarget = new ActionTarget();

        // Feed the summary. A REPLACE on a contact that is not editable changes none of these
        // counters.
        int imported_new_elements = 0, replace_contacts = 0, skipped = 0;

        // Once set to 1 it is never reset, so every later differing conflict reuses
        // apply_to_all_option without showing a dialog.
        int apply_to_all = 0; //0 = no, 1 = yes
        ImportChoice apply_to_all_option = ImportChoice.ASK;
        for (FuzContact contact_new : contacts_new) {

            // Stays SKIP when the incoming contact has no comparison name, so nameless contacts
            // are never imported and are counted as skipped.
            ImportChoice choice = ImportChoice.SKIP;
            String nameOrNull = contact_new.getNameForTransferComparisonOrNull();
            FuzContact contact_from_doc = null;
            if (nameOrNull != null) {
                // Used only as the display name in the dialog message; the map lookup uses
                // nameOrNull.
                String name = contact_new.getPrimaryName().trim();
                if (!contacts_present.containsKey(nameOrNull)) {
                    choice = ImportChoice.ADD_AS_NEW;
                } else {
                    contact_from_doc = contacts_present.get(nameOrNull);

//1) check if target already has element to be imported
//(gleiches choice ueber alle dialoge hinweg durchsetzen)

                    boolean identical = true;
                    // With both flags false, identical stays true, so any name match is skipped
                    // silently. Example: compare_fields true, compare_event_lists false, same
                    // name, different phone number: sameFields is false, so the user is asked.
                    if (compare_fields) {
                        if (!FieldUtils.sameFields(contact_from_doc, contact_new))
                            identical = false;
                    }
                    if (compare_event_lists) {
                        if (!CalendarUtils.sameBlockingTimes(contact_new.blockingTimes,
                                contact_from_doc.blockingTimes))
                            identical = false;
                    }

                    // Identical matches never open a dialog and never set or consume the
                    // apply-to-all choice.
                    if (identical) {
                        choice = ImportChoice.SKIP;
                    } else {
                        if (apply_to_all != 0)
                            choice = apply_to_all_option;
                        else {

                            // Each side is described with its own document, so blocking times use
                            // that document's time-zone preference.
                            String text_new = describeContact(contact_new,
                                    compare_fields, compare_event_lists, doc_source),
                                    text_present = describeContact(contact_from_doc
                                            , compare_fields, compare_event_lists, doc_target);

                            ConflictDialog dialog;
                            // Only an editable existing contact offers Overwrite; the read-only
                            // branch shows three options, with Overwrite left out.
                            if (contact_from_doc.itemEditableForCurrentUser(doc_target)) {
                                // The last-but-one argument is true only when more than four
                                // contacts are being imported.
                                dialog = new ConflictDialog(
                                        doc_source,
                                        doc_target,
                                        Messages.format(
                                                "_ElementXXExistiertBereitsWasTunFrage"
                                                , Messages.getText(
                                                        "DerKontakt", new Object[0])
                                                , name),
                                        text_new
                                        , text_present
                                        , contacts_new.size() > 4, Messages.getText(
                                        "FuerAlle")
                                );
                                // Repeats the dialog until a choice other than ASK is made.
                                // Closing it (-1) or pressing Abbrechen (3) opens a confirmation;
                                // answering Weiter there leaves choice at ASK, so the conflict
                                // dialog is shown again.
                                while (true) {
                                    choice = ImportChoice.ASK;
                                    String[] options = new String[]{
                                            Messages.getText("Ueberschreiben"),
                                            Messages.getText("Ueberspringen"),
                                            Messages.getText("BeideBehalten"),
                                            Messages.getText("Abbrechen")
                                    };
                                    // The returned index is the position in options: 0 overwrite,
                                    // 1 skip, 2 keep both, 3 cancel.
                                    switch (Dialogs.showOptionDialog(owner, dialog, "",
                                            JOptionPane.YES_NO_CANCEL_OPTION,
                                            JOptionPane.QUESTION_MESSAGE, null, options,
                                            options[0])) {
                                        case -1:
                                        case 3:
                                            options = new String[]{
                                                    Messages.getText("ImportAbbrechen")
                                                    , Messages.getText("Weiter")
                                            };
                                            // Index 0 aborts the whole import; Weiter is the
                                            // preselected option.
                                            if (Dialogs.showOptionDialog(
                                                    owner, Messages.format("ImportAbbrechenFrage"), "",
                                                    JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.INFORMATION_MESSAGE, null, options,
                                                    options[1]) == 0)
                                                return;
                                            break;
                                        case 0:
                                            choice = ImportChoice.REPLACE;
                                            break;
                                        case 1:
                                            choice = ImportChoice.SKIP;
                                            break;
                                        case 2:
                                            choice = ImportChoice.ADD_AS_NEW;
                                            break;
                                        case 4:
                                            choice = ImportChoice.REPLACE;
                                            break;
                                    }

                                    if (choice != ImportChoice.ASK)
                                        break;
                                }
                            } else {
                                dialog = new ConflictDialog(
                                        doc_source,
                                        doc_target,
                                        Messages.format(
                                                "_ElementXXExistiertAberOhneSchreibRechteBereitsWasTunFrage"
                                                , Messages.getText(
                                                        "DerKontakt", new Object[0])
                                                , name),
                                        text_new
                                        , text_present
                                        , contacts_new.size() > 4, Messages.getText(
                                        "FuerAlle")
                                );
                                // There is no retry loop here. If the user cancels and then picks
                                // Weiter, choice keeps the SKIP set at the start of the iteration.
                                String[] options = new String[]{
                                        Messages.getText("Ueberspringen"),
                                        Messages.getText("BeideBehalten"),
                                        Messages.getText("Abbrechen")
                                };//no replace allowed
                                switch (Dialogs.showOptionDialog(owner, dialog, "",
                                        JOptionPane.YES_NO_CANCEL_OPTION,
                                        JOptionPane.QUESTION_MESSAGE, null, options,
                                        options[0])) {

                                    case 0:
                                        choice = ImportChoice.SKIP;
                                        break;
                                    case 1:
                                        choice = ImportChoice.ADD_AS_NEW;
                                        break;
                                    // Covers Abbrechen (index 2) and a closed dialog (-1).
                                    default:
                                        options = new String[]{
                                                Messages.getText("ImportAbbrechen")
                                                , Messages.getText("Weiter")
                                        };
                                        if (Dialogs.showOptionDialog(
                                                owner, Messages.format("ImportAbbrechenFrage"), "",
                                                JOptionPane.YES_NO_OPTION,
                                                JOptionPane.INFORMATION_MESSAGE, null, options,
                                                options[1]) == 0)
                                            return;
                                        break;
                                }
                            }
                            // Read after either dialog. The stored option is exactly this
                            // conflict's result, so in the read-only branch a cancel-then-continue
                            // stores SKIP for all later conflicts.
                            if (dialog.applyToAll.isSelected()) {
                                apply_to_all = 1;
                                apply_to_all_option = choice;
                            }
                        }

                    }
                }
            }

            switch (choice) {
                case SKIP:
                    skipped++;

                    break;
                case ADD_AS_NEW:

                    // A fresh contact receives the incoming fields, so the object from the source
                    // collection is never inserted into the target.
                    FuzContact new_contact = new FuzContact();
                    FieldUtils.copyFields(contact_new, new_contact);

                    // Runs before the optional copy below. When event lists are compared,
                    // blockingTimes is replaced by a copy owned by new_contact.
                    new_contact.linkBlockingTimesCalendar();
                    if (compare_event_lists) {
                        new_contact.blockingTimes =
                                contact_new.blockingTimes.copy(new_contact);
                    }
                    // The contact, its calendar and every event in it are registered, so all of
                    // them are persisted by the final action. This must come after blockingTimes
                    // has been reassigned.
                    context.add(new_contact);
                    context.add(new_contact.blockingTimes);
                    context.addAll(new_contact.blockingTimes.events);

                    // Fetched through the context so the insertion is recorded as part of the
                    // action.
                    addressBook = context.lookup(doc_target.getDoc().content.addressBook);
                    addressBook.items.add(new_contact);

                    actionTarget.ids.add(new_contact.getId());
                    imported_new_elements++;

                    break;
                case REPLACE:
                    // Checked again because a remembered REPLACE can reach a read-only contact;
                    // such a contact is left unchanged and not counted.
                    if (contact_from_doc.itemEditableForCurrentUser(doc_target)) {
                        // When only event lists are compared, the existing contact's fields are
                        // left untouched.
                        if (compare_fields) {
                            FieldUtils.copyFields(contact_new,
                                    context.lookup(contact_from_doc));
                        }
                        if (compare_event_lists)
                            mergeBlockingTimes(context, contact_from_doc,
                                    contact_new.blockingTimes);
                        replace_contacts++;

                        actionTarget.ids.add(contact_from_doc.getId());
                    }
                    break;
            }
        }

        // Skipped when nothing was added or changed, for example when every contact was skipped,
        // so no empty action is recorded.
        if (!context.isEmpty()) {
            doc_target.addAction(new BlockAction(actionDescr, context
                    , actionTarget));
        }

        // The summary is shown only when the owner is an ImportExportDialog. The skipped count
        // includes identical matches, user skips and nameless contacts.
        if (owner instanceof ImportExportDialog) {
            final ImportExportDialog importExportDialog = (ImportExportDialog) owner;
            importExportDialog.showSummary(
                    Messages.getText(
                            "_XKontakteHinzugefuegtXElementeErsetztXElementeIgnoriertWeilGleich",
                            imported_new_elements, replace_contacts, skipped));
        }
    }

    /**
     * Returns an HTML fragment without html wrapper tags, so both parts can be joined here and
     * embedded in the dialog. Returns an empty string when both flags are false.
     */
    public static String describeContact(FuzContact contact,
                                         boolean compare_fields, boolean compare_event_lists
            , ManagedDoc<FuzDocument> managedDoc) {
        String descrNewContact = "";
        if (compare_fields) {
            descrNewContact = ContactActions.buildContactText(managedDoc, contact, true, false,
                    true, false, true, "<br/>", false, true, false, true, true);
        }

        // The wrapper tags are removed even when no field text was built; on an empty string the
        // replace calls change nothing.
        descrNewContact =
                descrNewContact.replace("<html>", "").replace("</html>", "");
        if (compare_event_lists) {
            // Adds the separator only when field text precedes it, so an events-only description
            // does not start with blank lines.
            if (!descrNewContact.isEmpty())
                descrNewContact += "<br/><br/>";

            descrNewContact +=
                    CategoryActions2.describeBlockingTimes(contact.blockingTimes
                            , managedDoc.getDoc().content.prefs.timeZone,
                            true, true, true, true);
        }
        return descrNewContact;
    }

    /**
     * Applies the difference between the contact's current blocking times and blockingTimes_new to
     * the current calendar through the context. The comparison uses the document's objects, while
     * every edit goes through looked-up instances.
     */
    public static void mergeBlockingTimes(SerializationContext context,
                                          FuzContact contact_from_document, MfCalendar blockingTimes_new) {

        MfCalendar blockingTimes_present = contact_from_document.blockingTimes;

        CalendarUtils.EventDiff eventDiff =
                CalendarUtils.diffEvents(contact_from_document.blockingTimes, blockingTimes_new);

        // Returns without touching the context when the diff reports no new, removed or changed
        // events, and its sourceEvents count equals the present calendar's event count.
        if (eventDiff.sourceEvents.size() == blockingTimes_present.events.size()
                && eventDiff.newEvents.isEmpty()
                && eventDiff.removedEvents.isEmpty()
                && eventDiff.changedEvents.isEmpty()
                ) {
            return;
        }

        //merge logic (simple)
        MfCalendar blockingTimes_lookup = context.lookup(blockingTimes_present);
        // Removed events are taken off the looked-up list and deleted in the context, so the
        // action records the removals.
        ListUtils.removeAll(blockingTimes_lookup.events, eventDiff.removedEvents);
        context.deleteAll(eventDiff.removedEvents);

        for (MfEvent newEvent : eventDiff.newEvents) {

            // Incoming events are copied before insertion. The copy's calendar reference is set to
            // the document's calendar object, while the copy is added to the looked-up event list.
            MfEvent clone = EventCopier.copy(newEvent);
            clone.calendar = blockingTimes_present;
            blockingTimes_lookup.events.add(clone);
            context.add(clone);
        }
        for (MfEvent changedEvent_present : eventDiff.changedEvents.keySet()) {
            MfEvent changedEvent_new = eventDiff.changedEvents.get(changedEvent_present);
            // Each changed event is edited through its looked-up instance. Values are copied from
            // the new version excluding attendees, and its calendar reference is then set to the
            // contact's calendar.
            MfEvent eventLookup = context.lookup(changedEvent_present);
            eventLookup.copyAllValuesFrom_withoutAttendees(changedEvent_new);
            eventLookup.calendar = contact_from_document.blockingTimes;
        }

    }
}
