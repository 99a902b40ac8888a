/*
 * Copies chosen parts of one FilmObject onto another across two documents: the name, the two
 * contact slots, selected notes columns, the group and the highlight colours. Each source contact
 * is matched in the target address book by a case-insensitive comparison name, or copied there as
 * a new contact when none matches. The caller's contacts map records each source contact's target
 * counterpart, so later merges reuse it without searching again. When a matched contact differs,
 * the user picks keep, replace or cancel, and ticking apply-to-all stores that choice in
 * conflictAction for every later conflict.
 */
package com.telmelia.category.copy;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.contactsync.ContactImporter;
import com.telmelia.contactsync.ActionException;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.CalendarUtils;
import com.telmelia.gui.documents.ConflictDialog;
import com.selrenix.rest.contacts.ContactFormatter;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.ui.swing.dialogs.Dialogs;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.junit.Assert;

public class ContactMerger {

	/**
	 * ASK opens a dialog for each conflict, while REPLACE and KEEP settle it without asking.
	 */
	public enum ConflictAction {ASK, REPLACE, KEEP};
	private final Component parent;
	private final SerializationContext serializationContext;
	private final ManagedDoc<FuzDocument> sourceDoc;
	private final ManagedDoc<FuzDocument> targetDoc;
	/**
	 * Changed only when the user ticks the apply-to-all box, and then kept for every later merge
	 * on this instance.
	 */
	private ConflictAction conflictAction = ConflictAction.ASK;
	private final CategoryColumn column;
	private final CategoryColumn category;
	private final boolean mergeName;
	private final boolean mergeContact1;
	private final boolean mergeContact2;
	private final boolean mergeGroup;
	private final boolean mergeHighlight;
	private final Collection<CategoryTextColumn> notesColumns;
	/**
	 * Holds columns created by getOrCreateNotesColumn, keyed by the untrimmed name, so a second
	 * merge with the same name reuses the column instead of adding another.
	 */
	private final Map<String, CategoryTextColumn> columnsByName = new HashMap<>();

	public ContactMerger(Component parent, SerializationContext serializationContext, ManagedDoc<FuzDocument> sourceDoc, ManagedDoc<FuzDocument> targetDoc,
			CategoryColumn column, CategoryColumn category,
			boolean mergeName, boolean mergeContact1, boolean mergeContact2, boolean mergeGroup, boolean mergeHighlight,
			Collection<CategoryTextColumn> notesColumns) {
		this.parent = parent;
		this.serializationContext = serializationContext;
		this.sourceDoc = sourceDoc;
		this.targetDoc = targetDoc;
		this.column = column;
		this.category = category;
		this.mergeName = mergeName;
		this.mergeContact1 = mergeContact1;
		this.mergeContact2 = mergeContact2;
		this.mergeGroup = mergeGroup;
		this.mergeHighlight = mergeHighlight;
		this.notesColumns = notesColumns;
	}

	/**
	 * The contacts map is both read and filled here. Every flag-gated step overwrites the target
	 * field even when the source value is null.
	 */
	public void merge(FilmObject source, FilmObject target, Map<FuzContact, FuzContact> contacts) throws ActionException {
		if (mergeName) {
			target.name = source.name;
		}
		if (mergeContact1) {
			mergeContact(source, target, 1, contacts);
		}
		if (mergeContact2) {
			mergeContact(source, target, 2, contacts);
		}
		// If the source has text for a requested column, it goes into the matching or newly
		// created target column. Otherwise putNoteById is called on each visible target column
		// whose trimmed name matches, ignoring case.
		for (CategoryTextColumn sourceNotesColumn : notesColumns) {
			if (source.notes.containsKey(sourceNotesColumn)) {
				CategoryTextColumn targetNotesColumn = getOrCreateNotesColumn(sourceNotesColumn.getName());
				ListUtils.putNote(target.notes, targetNotesColumn, source.notes.get(sourceNotesColumn));
			} else {
				for (CategoryTextColumn tc : DocumentRights.visibleItems(category.notesColumns, targetDoc)) {
					if (tc.getName().trim().equalsIgnoreCase(sourceNotesColumn.getName().trim())) {
						ListUtils.putNoteById(target.notes, tc.getId());
					}
				}
			}
		}
		if (mergeGroup) {
			target.group = source.group;
		}
		if (mergeHighlight) {
			target.highlightBg = source.highlightBg;
			target.highlightFg = source.highlightFg;
		}
	}

	/**
	 * A new column is created only when no visible target column matches the name.
	 */
	private CategoryTextColumn getOrCreateNotesColumn(String name) {
		for (CategoryTextColumn tc : DocumentRights.visibleItems(category.notesColumns, targetDoc)) {
			// Both the target name and the incoming name are trimmed before comparing.
			if (tc.getName().trim().equalsIgnoreCase(name.trim())) {
				return tc;
			}
		}
		if (!columnsByName.containsKey(name)) {
			CategoryTextColumn column = new CategoryTextColumn();
			column.name = name;
			column.i18nName = null;
			// The column is registered first and then added to the resolved category's list.
			serializationContext.register(column);
			serializationContext.resolve(category).notesColumns.add(column);
			columnsByName.put(name, column);
		}
		return columnsByName.get(name);
	}

	private void mergeContact(FilmObject source, FilmObject target, int contactNumber, Map<FuzContact, FuzContact> contacts) throws ActionException {
		// contactNumber picks the c1 or c2 slot on both objects.
		Assert.assertTrue("Contact must be 1 or 2", contactNumber == 1 || contactNumber == 2);
		FuzContact c = contactNumber == 1 ? source.c1 : source.c2;
		// With no source contact, the target slot is cleared.
		if (c == null) {
			if (contactNumber == 1) {
				target.c1 = null;
			} else {
				target.c2 = null;
			}
		} else {
			// A source contact already in the map skips the lookup, which keeps one target contact
			// per source contact across calls.
			if (!contacts.containsKey(c)) {
				// If needed, copy new contact to target doc.
				String name = c.getNameForTransferComparisonOrNull();
				FuzContact matchedContact = null;
				// The first visible contact with an equal name wins. If name is null,
				// equalsIgnoreCase(null) is false, so nothing matches and a new contact is
				// created.
				for (FuzContact identifiedContact : DocumentRights.visibleItems(targetDoc.getDoc().content.addressBook.items, targetDoc)) {
					String identifiedName = identifiedContact.getNameForTransferComparisonOrNull();
					if (identifiedName != null && identifiedName.equalsIgnoreCase(name)) {
						matchedContact = identifiedContact;
						break;
					}
				}
				if (matchedContact != null) {
					contacts.put(c, matchedContact);
					// The category is added to a matched contact even when no difference is found.
					if (!matchedContact.categoriesOrAdminItem.contains(category)) {
						serializationContext.resolve(matchedContact).categoriesOrAdminItem.add(category);
					}
					// Need to find differences in contact data
					boolean differencesFound = false;
					if (!ContactFormatter.isSameContact(matchedContact, c)) {
						differencesFound = true;
					}
					if (!CalendarUtils.sameBlockingTimes(c.blockingTimes, matchedContact.blockingTimes)) {
						differencesFound = true;
					}
					if (differencesFound) {
						ConflictAction action = conflictAction;
						if (action == ConflictAction.ASK) {
							String docName1 = ContactImporter.describeContact(c, true, true, sourceDoc);
							String docName2 = ContactImporter.describeContact(matchedContact, true, true, targetDoc);
							ConflictDialog dlg = new ConflictDialog(sourceDoc, targetDoc,
									Messages.getMessage("_DerXKontaktXFuerElementXIstBereitsVorhanden", Messages.getString(contactNumber == 1 ? column.i18nStringContact1
											: column.i18nStringContact2), ContactFormatter.formatContactName(c), CategoryActions2.describe(source)),
									docName1, docName2, true, Messages.getString("FuerAlle"));
							String[] options = new String[] { Messages.getString("NichtUeberschreiben"), Messages.getString("Ueberschreiben"), Messages.getString("Abbrechen") };
							// Button 0 keeps and button 1 replaces. Button 2, or closing the
							// dialog (-1), falls to default, and replace is preselected.
							int n = Dialogs.showOptionDialog(parent, dlg, "", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
							switch (n) {
							case 0:
								action = ConflictAction.KEEP;
								break;
							case 1:
								action = ConflictAction.REPLACE;
								break;
							default: {
								String[] options2 = new String[] { Messages.getString("ImportAbbrechen"), Messages.getString("Weiter") };
								int n2 = Dialogs.showOptionDialog(parent, Messages.getMessage("ImportAbbrechenFrage"), "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
										options2, options2[1]);
								// Only "abort import" (0) throws. On "continue", action stays ASK,
								// so the replace branch below is skipped and the matched contact
								// is left unchanged.
								if (n2 == 0) {
									throw new ActionException();
								}
							}
							}
							// If the box is ticked after "continue", ASK is stored, so later
							// conflicts still ask.
							if (dlg.applyToAllCheckBox.isSelected()) {
								conflictAction = action;
							}
						}
						// REPLACE overwrites the resolved target contact's data and blocking times
						// with the source's.
						if (action == ConflictAction.REPLACE) {
							ContactFormatter.copyContact(c, serializationContext.resolve(matchedContact));
							ContactImporter.importBlockingTimes(serializationContext, matchedContact, c.blockingTimes);
							if (!matchedContact.categoriesOrAdminItem.contains(category)) {
								serializationContext.resolve(matchedContact).categoriesOrAdminItem.add(category);
							}
						}
					}
				} else {
					// Contact does not exist in file. Create a new one.
					FuzContact newContact = new FuzContact();
					// The blocking-times copy is created with the new contact as owner. It is
					// registered with its events before the contact joins the target address book.
					newContact.linkBlockingTimesCalendar();
					ContactFormatter.copyContact(c, newContact);
					newContact.blockingTimes = c.blockingTimes.copy(newContact);
					serializationContext.register(newContact);
					serializationContext.register(newContact.blockingTimes);
					serializationContext.registerEvents(newContact.blockingTimes.events);
					serializationContext.resolve(targetDoc.getDoc().content.addressBook).items.add(newContact);
					newContact.categoriesOrAdminItem.add(category);
					contacts.put(c, newContact);
				}
			}
			// By this point the map holds c, either from an earlier call or from one of the
			// branches above.
			Assert.assertTrue(contacts.containsKey(c));
			// c now refers to the target-document contact, not the source one.
			c = contacts.get(c);
			if (contactNumber == 1) {
				target.c1 = c;
			} else {
				target.c2 = c;
			}
			// The category is applied through the resolved contact, so every path, including
			// reused mappings, links the contact to this category.
			ListUtils.addToList(serializationContext.resolveContact(c).categoriesOrAdminItem, category);
		}
	}

}
