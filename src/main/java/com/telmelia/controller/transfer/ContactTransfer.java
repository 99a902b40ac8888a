/*
 * Copies contacts from one managed document into the address book of another, matching each
 * incoming contact by name against the destination's writable contacts. Each contact is added,
 * replaced or skipped: this happens automatically when there is no name match or the compared
 * details are equal, and otherwise through a conflict dialog whose choice can be reused for all
 * later conflicts. Nothing is written directly. Changes are staged on duplicates registered with
 * an ObjectCopier and run as a single BlockAction on the destination, which also carries the uids
 * of added or replaced contacts. Aborting at any confirmation returns before that action runs.
 */
package com.telmelia.controller.transfer;

import com.telmelia.controller.CalendarOperations;
import com.telmelia.controller.ContactActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.AddressBook;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.gui.transfer.AbstractTransferDialog;
import com.telmelia.gui.transfer.ImportConflictPanel;
import com.telmelia.gui.transfer.TransferDialogBase;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ContactTransfer {
	
	/**
	 * The two include flags decide both which details count as a difference and which details are
	 * copied. The only effects are the executed block action and a report, which is shown only
	 * when the parent window is an AbstractTransferDialog.
	 */
	public static void copyContacts(Window parentWindow, ManagedDoc<FuzDocument> fromDoc, ManagedDoc<FuzDocument> toDoc, Collection<FuzContact> contactsToCopy, boolean incluceVCardDetails, boolean includeBlockingTimesCalendars, ActionDescr actionDecription) {
		
		if ( contactsToCopy.isEmpty() ) {
			return;
		}

		// Collects every staged change; the destination is only handed these changes when the
		// copier goes into the BlockAction at the end.
		final ObjectCopier copier = new ObjectCopier();
		final AddressBook ab = toDoc.getDocument().content.addressBook;
		
		// build a map of contacts in the destination doc for fast access
		final Map<String, FuzContact> contactsInDestDoc = new HashMap<>();
		// Only contacts writable in the destination are indexed, so a read-only contact with the
		// same name is not found here and the incoming one is treated as new. Contacts without a
		// comparison name are left out, and when two share a name the one iterated later wins.
		for ( FuzContact existingContact : RightsCtrl.filterWritableItemsOf(ab.items, toDoc) ) {
			final String nameForComparison = existingContact.getNameForComparison();
			if ( nameForComparison != null ) {
				contactsInDestDoc.put(nameForComparison, existingContact);
			}
		}

		// Gathers the uids of added or replaced contacts, which are passed along with the block
		// action.
		final TransferDialogBase wish = new TransferDialogBase();
		int addedCount = 0;
		int replacedCount = 0;
		int skippedCount = 0;

		// Once the for-all box has been ticked, forAllPolicy answers every later conflict without
		// showing a dialog.
		boolean forAll = false;
		TransferPolicy forAllPolicy = TransferPolicy.ASK;
		
		for ( FuzContact oldContact : contactsToCopy ) {
			
			// A contact whose comparison name is null keeps this SKIP and is counted as skipped.
			TransferPolicy policy = TransferPolicy.SKIP; // default choice: ignore

			// test if new contact
			final String nameForComparison;
			FuzContact contactToReplace = null;
			if ( oldContact.getNameForComparison() != null) {
				// a contact with this name exists?
				nameForComparison = oldContact.getFullName().trim();
				if ( !contactsInDestDoc.containsKey(nameForComparison) ) {
					policy = TransferPolicy.ADD_AS_NEW; // add
				}
				else {
					// found item in dest list
					contactToReplace = contactsInDestDoc.get(nameForComparison);
					// Contacts count as equal unless an enabled comparison finds a difference;
					// with both flags off, every name match is skipped.
					boolean contactsAreEqual = true;
					if ( incluceVCardDetails ) {
						// check if there are other differences:
						if ( !ContactEditor.hasSameVCard(contactToReplace, oldContact) ) {
							contactsAreEqual = false;
						}
					}
					if ( includeBlockingTimesCalendars ) {
						// check if there are other differences:
						if ( ! CalendarOperations.hasSameEvents(oldContact.blockingTimes,
								contactToReplace.blockingTimes) ) {
							contactsAreEqual = false;
						}
					}
					if ( contactsAreEqual ) {
						// same items, no need to replace
						policy = TransferPolicy.SKIP;
					}
					else {
						if ( forAll ) {
							// use user choice:
							policy = forAllPolicy;
						}
						else {
							// found an item with same name in dest list: show conflict dialog

							final String leftString = describeContact(oldContact, incluceVCardDetails,
									includeBlockingTimesCalendars, fromDoc);
							final String rightString = describeContact(contactToReplace, incluceVCardDetails,
									includeBlockingTimesCalendars, toDoc);

							// Overwrite is offered only if the existing contact is editable;
							// otherwise the dialog offers only skip, keep both or cancel.
							boolean itemEditable = contactToReplace.isEditableIn(toDoc);
							final ImportConflictPanel compPnl;

							if (itemEditable) {
								compPnl = new ImportConflictPanel(
										fromDoc, toDoc,
										Translator.format("_ElementXXExistiertBereitsWasTunFrage",
												Translator.format("DerKontakt"), nameForComparison),
										leftString, rightString,
										contactsToCopy.size() > 4, Translator.translate("FuerAlle"));

								// Repeats until a real choice is made: cancelling and then
								// choosing to continue leaves the policy at ASK, so the conflict
								// dialog is shown again.
								do {
									policy = TransferPolicy.ASK;

									final String[] answers = { Translator.translate("Ueberschreiben"),
											Translator.translate("Ueberspringen"), Translator.translate("BeideBehalten"),
											Translator.translate("Abbrechen") };
									final int answer = Dialogs.showOption(parentWindow, compPnl, "",
											1, 3, null, answers,
											answers[0]);
									switch (answer) {
									// Escape and cancel both ask whether to abort the whole
									// import; aborting returns at once, so nothing staged so far
									// is executed.
									case -1: // esc is same as 'cancel'
									case (3): // 'cancel'
										final String[] answers2 = { Translator.translate("ImportAbbrechen"),
												Translator.translate("Weiter") };
										final int answer2 = Dialogs.showOption(parentWindow,
												Translator.format("ImportAbbrechenFrage"), "",
												0, 1, null,
												answers2, answers2[1]);
										if (answer2 == 0) {
											// cancel all
											return;
										}
										break;
									case (0): // overwrite
										policy = TransferPolicy.REPLACE;
										break;
									case (1): // skip
										policy = TransferPolicy.SKIP;
										break;
									case (2): // add as new
										policy = TransferPolicy.ADD_AS_NEW;
										break;
									case (4):
										policy = TransferPolicy.REPLACE;
										break;
									default:
										break;
									}

								} while (policy == TransferPolicy.ASK);
							}
							else {
								// conflict, but overwrite is not possible: only two options: add new or skip
								compPnl = new ImportConflictPanel(
										fromDoc, toDoc,
										Translator.format("_ElementXXExistiertAberOhneSchreibRechteBereitsWasTunFrage",
												Translator.format("DerKontakt"), nameForComparison),
										leftString, rightString,
										contactsToCopy.size() > 4, Translator.translate("FuerAlle"));
								// In this dialog index 0 means skip and 1 means keep both. Any
								// other answer, escape included, leads to the abort question, and
								// continuing leaves the default SKIP in place.
								final String[] answers = {
										Translator.translate("Ueberspringen"), Translator.translate("BeideBehalten"),
										Translator.translate("Abbrechen") };
								final int answer = Dialogs.showOption(parentWindow, compPnl, "",
										1, 3, null, answers, answers[0]);
								switch (answer) {
								case (0): // skip
									policy = TransferPolicy.SKIP;
									break;
								case (1): // add as new
									policy = TransferPolicy.ADD_AS_NEW;
									break;
								default: // cancel
									final String[] answers2 = { Translator.translate("ImportAbbrechen"),
											Translator.translate("Weiter") };
									final int answer2 = Dialogs.showOption(parentWindow,
											Translator.format("ImportAbbrechenFrage"), "", 0,
											1, null, answers2, answers2[1]);
									if (answer2 == 0) {
										// cancel all
										return;
									}
									break;
								}

							}

							// A ticked for-all box stores whatever policy was just chosen,
							// including SKIP after a continued cancel in the read-only case.
							if (compPnl.forAllCheckBox.isSelected()) {
								forAllPolicy = policy;
								forAll = true;
							}
						}
					}
				}
			}

			switch ( policy ) {
			case ADD_AS_NEW:
				// add new contact
				final FuzContact newContact = new FuzContact();
				// The new contact gets a copy of the vCard and is made public; blocking times are
				// copied only when that flag is set.
				ContactEditor.copyVCard(oldContact, newContact);
				newContact.makePublic();

				if ( includeBlockingTimesCalendars ) {
					newContact.blockingTimes = oldContact.blockingTimes.copyFor(newContact);
				}


				// Registering the new contact, its calendar and its events with the copier makes
				// them part of the staged changes.
				copier.registerNew(newContact); // to prepare for changes
				copier.registerNew(newContact.blockingTimes); // to prepare for changes
				copier.copy(newContact.blockingTimes.events); // to prepare for changes

				// The new contact goes into the copier's duplicate of the destination address
				// book, not into the live one.
				final AddressBook ab_dup = copier.copy(toDoc.getDocument().content.addressBook);

				ab_dup.items.add(newContact);

				addedCount++;

				// store uid
				wish.uids.add(newContact.getUid());

				break;
			// A contact that is not editable is neither counted nor recorded. With both flags off,
			// an editable contact stages nothing but is still counted as replaced and its uid is
			// recorded.
			case REPLACE:
				// replace contact (if editable)
				if (contactToReplace.isEditableIn(toDoc)) {
					// The vCard is written onto the copier's duplicate of the existing contact, so
					// that contact keeps its identity in the destination.
					if (incluceVCardDetails) { // replace with oldContact (only vcard)
						// clone -> prepare item to make changes later on
						final FuzContact contactToReplace_dup = copier.copy(contactToReplace);
						// copy vCard to dest contact
						ContactEditor.copyVCard(oldContact, contactToReplace_dup);
					}

					if (includeBlockingTimesCalendars) {
						// diff calendar events and prepare to replace changed contents
						mergeBlockingTimes(copier, contactToReplace, oldContact.blockingTimes);
					}

					replacedCount++;
					
					wish.uids.add(contactToReplace.getUid());
				}

				break;
			case SKIP:
				skippedCount++;
				// skip any action
				break;
			default:
				break;
			}

		}
		
		// perform action
		if ( !copier.isEmpty() ) {
			// Runs only when the copier holds staged changes, so a run where every contact was
			// skipped adds no action.
			toDoc.execute(new BlockAction(actionDecription, copier, wish));
		}

		if ( parentWindow instanceof AbstractTransferDialog ) {
			((AbstractTransferDialog)parentWindow).finishWithReport(Translator.format("_XKontakteHinzugefuegtXElementeErsetztXElementeIgnoriertWeilGleich", addedCount, replacedCount, skippedCount));
		}
	}


	/**
	 * Builds the HTML fragment for one side of the conflict panel: the full contact text, then the
	 * blocking-times description, separated by two breaks when both are present. With both flags
	 * off the result is an empty string.
	 */
	public static String describeContact(FuzContact contact, boolean incluceVCardDetails, boolean includeBlockingTimesCalendars, ManagedDoc<FuzDocument> mdoc) {
		
		String str = "";
		if (incluceVCardDetails) {
			str = ContactActions.formatContactFull(mdoc, contact, true, false, true, false, true, "<br/>", false, true, false, true, true);
		}
		
		// Removing the html wrapper leaves a fragment that can be joined with the blocking-times
		// text added below.
		str = str.replace("<html>", "");
		str = str.replace("</html>", "");
		
		if (includeBlockingTimesCalendars) {
			if ( !str.isEmpty() ) {
				str = str + "<br/><br/>";
			}
			str = str + FilmObjectActions.blockingTimesDescription(contact.blockingTimes, mdoc.getDocument().content.prefs.timeZone, true, true, true, true);
		}
		return str;
	}


	// merge two identical calendar blocks with varying events
	// newCalendar is only used for changes with respect to destContact's events, not as a whole!
	public static void mergeBlockingTimes(ObjectCopier copier, FuzContact destContact, MfCalendar newCalendar) {
		// Diffs the destination contact's events against newCalendar, then stages removals,
		// deep-copied additions and in-place updates on copier duplicates.
		final MfCalendar destCal = destContact.blockingTimes;
		final CalendarOperations.CalendarDiffReport report = CalendarOperations.diffCalendarEvents(destContact.blockingTimes, newCalendar);
		
		// check if there are any changes
		if (report.same.size() != destCal.events.size() || !report.added.isEmpty()
				|| !report.removed.isEmpty() || !report.changed.isEmpty()) {
			
			// Any difference at all (fewer events reported as same than exist, or any added,
			// removed or changed event) stages a duplicate of the calendar; otherwise nothing is
			// registered.
			final MfCalendar destCal_dup = copier.copy(destCal); // to prepare for changes

			// remove
			CollectionUtils2.removeAll(destCal_dup.events, report.removed);
			// prepare for conflicts
			copier.registerRemoved(report.removed);

			// add new
			for ( MfEvent newEvent : report.added ) {
				// Added events are deep-copied so the destination does not share event objects
				// with the source calendar, and each copy is assigned to the destination calendar.
				final MfEvent newEvent_dup = Cloner.deepCopy(newEvent);
				newEvent_dup.calendar = destCal;
				destCal_dup.events.add(newEvent_dup);
				copier.registerNew(newEvent_dup); // to prepare for conflicts
			}

			// update changed events
			for ( MfEvent existingEvent : report.changed.keySet() ) {
				MfEvent changedEvent = report.changed.get(existingEvent);

				// Changed events are updated on copier duplicates of the existing events, so they
				// keep their identity while taking their fields from the new version.
				final MfEvent existingEvent_dup = copier.copy(existingEvent);
				existingEvent_dup.updateFrom(changedEvent);
				existingEvent_dup.calendar = destContact.blockingTimes;
			}
		}
	}
}
