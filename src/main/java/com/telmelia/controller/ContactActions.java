/*
 * Renders contacts as plain or HTML text and carries out contact edits: setting sensitivity,
 * changing items, names and the company flag, changing categories, and merging several contacts
 * into one. Each editing entry point first checks write rights through RightsCtrl with the owner
 * component and returns without a message when that check fails. Simple edits then hand off to
 * ContactEditor. Merging and category changes instead record every change on one ObjectCopier, as
 * copies to modify and objects to delete, and submit the copier as a single BlockAction through
 * ManagedDoc.execute. The shown code mutates only the copies that the copier hands back, never the
 * live objects.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.AddressBook;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.contacts.ContactFocusWish;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.contact.ContactFieldType;
import com.selrenix.rest.mfdata.contact.ContactItem;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.GridBagHelper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.sourceforge.cardme.vcard.VCard;
import net.sourceforge.cardme.vcard.types.AbstractVCardType;

import org.junit.Assert;

public class ContactActions {
    
	interface VCardTypeAccessor<T extends AbstractVCardType> {
		public Iterator<T> getVCardTypes(VCard vc);
		public void addVCardType(VCard vc, T pic);
	}
	
	/**
	 * Passes the three trailing flags as false, so addresses are not restricted to phone numbers
	 * and no sensitivity note is added. The hideContactDetails argument becomes
	 * hideContactDetailsIfSensitive, so it has an effect only on sensitive contacts.
	 */
	public static String formatContact(SerializableData<FuzDocument> docker, Contact contact, boolean asHTML, boolean nameInBold, boolean lineBreakAfterName, boolean underlined, boolean withName, String separatorStringBetweenItems, boolean hideContactDetails, boolean showNonAddressData) {
		return formatContactFull(docker, contact, asHTML, nameInBold, lineBreakAfterName, underlined, withName, separatorStringBetweenItems, hideContactDetails, showNonAddressData, false, false, false);
	}

	/**
	 * Builds the text in a fixed order: display name, subtitle, addresses, phone numbers with a
	 * translated prefix, e-mails, URLs, notes and an optional sensitivity note, each followed by
	 * the separator. A cleanup pass at the end removes gaps that empty pieces leave behind. A null
	 * contact yields the empty string, even in HTML mode.
	 */
	public static String formatContactFull(SerializableData<FuzDocument> docker, Contact contact, boolean asHTML, boolean nameInBold, boolean lineBreakAfterName, boolean underlined, boolean withName, String separatorStringBetweenItems, boolean hideContactDetailsIfSensitive, boolean showNonAddressData, boolean showOnlyTelephoneNrsAndNames, boolean markAsSensitiveIfVisible, boolean markAsSensitiveIfHidden) {
		if (contact == null) return "";
		StringBuilder sb = new StringBuilder();
		if (asHTML) {
			sb.append("<html>");
			if (underlined) sb.append("<u>");
		}
	
		if (withName) {
			String s = contact.getDisplayName();
			// When the name is null or empty, neither the name nor the separator or line break
			// after it is written.
			if (s != null && !s.isEmpty() && !s.isEmpty()) {
				if (nameInBold) sb.append("<b>");
				sb.append(s);
				if (nameInBold) sb.append("</b>");
				if (asHTML) {
					// In HTML mode a <br/> always follows the name. With lineBreakAfterName a
					// second <br/> follows; otherwise the separator does.
					sb.append("<br/>");
					if (lineBreakAfterName) sb.append("<br/>");
					else sb.append(separatorStringBetweenItems);
				} else {
					// The newline written here is turned into the separator before the method
					// returns.
					if (lineBreakAfterName) sb.append("\n");
					else sb.append(separatorStringBetweenItems);
				}
			}
		}
		if (!Strings.isNullOrEmpty(contact.getSubtitle())) {
			sb.append(contact.getSubtitle());
			sb.append(separatorStringBetweenItems);
		}
		
		// Details are hidden for a sensitive contact when the caller asks for it, or when the
		// document's current user lacks sensitiveContactsRight. If there is no current user, the
		// details stay visible.
		boolean hideContactDetails = false;
		if (contact.sensitive) {
			if (hideContactDetailsIfSensitive) {
				hideContactDetails = true;
			} else {
				User currentUser = UserManager.getCurrentUser(docker.getData());
				if (currentUser != null) {
					if (!currentUser.sensitiveContactsRight) {
						hideContactDetails = true;
					}
				}
			}
		}
		if (!hideContactDetails) {
			// Phone-only mode leaves out addresses.
			if (!showOnlyTelephoneNrsAndNames) {
				contact.getItems(ContactFieldType.ADDRESS, true).stream().forEach(item -> {
					sb.append(item.value);
					sb.append(separatorStringBetweenItems);
				});
			}
			// Phone numbers appear in either of the two modes, but e-mails, URLs and notes need
			// showNonAddressData with phone-only mode off.
			if (showNonAddressData || showOnlyTelephoneNrsAndNames) {
				contact.getItems(ContactFieldType.PHONE, true).stream().forEach(item -> {
					
					// CELL and FAX each get their own translated prefix, and any other label falls
					// to the Tel prefix. For example, label HOME with value 123 gives the
					// translation of Tel, then ": 123".
					switch(item.label) {
					case "CELL":
						sb.append(Translator.translate("Mobil"));
						sb.append(": ");
						break;
						
					case "FAX":
						sb.append(Translator.translate("Fax"));
						sb.append(": ");
						break;
						
					default:
						sb.append(Translator.translate("Tel"));
						sb.append(": ");
						break;
					}
					
					sb.append(item.value);
					sb.append(separatorStringBetweenItems);
				});

				if (!showOnlyTelephoneNrsAndNames) {
					contact.getItems(ContactFieldType.EMAIL, true).stream().forEach(item -> {
						sb.append(item.value);
						sb.append(separatorStringBetweenItems);
					});
					contact.getItems(ContactFieldType.URL, true).stream().forEach(item -> {
						sb.append(item.value);
						sb.append(separatorStringBetweenItems);
					});
					contact.getItems(ContactFieldType.NOTE, true).stream().forEach(item -> {
						sb.append(item.value);
						sb.append(separatorStringBetweenItems);
					});
				}
			}
		}
		
		// The note is added only for sensitive contacts, and only when the flag matching the
		// outcome is set: markAsSensitiveIfHidden when details were hidden,
		// markAsSensitiveIfVisible when they were shown.
		if (contact.sensitive) {
			if ((hideContactDetails && markAsSensitiveIfHidden) || (!hideContactDetails && markAsSensitiveIfVisible)) {
				sb.append(separatorStringBetweenItems);
				sb.append("(").append(Translator.translate("KontaktdatenSindGeschuetzt")).append(")");
			}
		}

		// Example with separator ", ", a plain-text name A with lineBreakAfterName, an empty
		// address and a URL X: the builder holds "A\n, X, ". Replacing the newline gives "A, , X,
		// ". The separator-based trim and the collapse loop then remove the empty slot.
		String str = sb.toString().replace("\n", separatorStringBetweenItems);
		str = GridBagHelper.trim(str, separatorStringBetweenItems);
		String doubleSeparatorString = separatorStringBetweenItems + separatorStringBetweenItems;
		// The loop repeats because one replace pass turns three separators in a row into two, not
		// one.
		while (str.contains(doubleSeparatorString)) {
			str = str.replace(doubleSeparatorString, separatorStringBetweenItems);
		}
		if (asHTML) {
			// Closing tags are appended after the cleanup so that separator handling never touches
			// them.
			if (underlined) str = str + "</u>";
			str += "</html>";
		}
		return str;
	}

	/**
	 * Folds all given contacts into one survivor within a single BlockAction. The survivor is the
	 * first contact in iteration order unless the user picks a contact whose blocking times are
	 * kept. Items, categories, missing names and the sensitive flag of the other contacts move
	 * onto a copy of the survivor. Film objects, grid print prefs and project prefs are pointed at
	 * the survivor, and the other contacts leave the address book and are deleted. Fewer than two
	 * contacts do nothing, and null arguments fail the assertions.
	 */
	public static void mergeContacts(ManagedDoc<FuzDocument> mdoc, java.util.Collection<FuzContact> contacts, Component owner) {
		Assert.assertNotNull(mdoc);
		Assert.assertNotNull(contacts);
		Assert.assertNotNull(owner);
		
		if (contacts.size() < 2) return;
		// Only contacts with at least one blocking event are offered in the dialog.
		List<FuzContact> contactsWithBlockingTimes = contacts.stream().filter(c -> c.blockingTimes.events.size() > 0).collect(Collectors.toList());

		// Kopierer für alle Änderungen, die am Ende als eine Aktion ausgeführt werden.
        ObjectCopier dm = new ObjectCopier();

		// Variable fr den berlebenden Kontakt.
	   	FuzContact survivingContact = contacts.iterator().next();
        
	   	// Without any blocking events no dialog appears and the first contact survives.
	   	if (!contactsWithBlockingTimes.isEmpty()) {
            // Fragen, welche Sperrzeiten-Objekte bernommen werden sollen.
			JList<Object> cb = new JList<Object>(new DefaultListModel<Object>());
            // Sentinel list entry whose toString gives the translated label. Selecting it means
            // "collect every contact's blocking times" rather than keeping one contact's calendar.
            Object keepAllEvents = new Object() {
            	@Override
            	public String toString() {
            		return Translator.translate("AlleSperrzeitenSammeln");
            	}
            };
			((DefaultListModel<Object>) cb.getModel()).addElement(keepAllEvents);
			contactsWithBlockingTimes.forEach(cont -> ((DefaultListModel<Object>)cb.getModel()).addElement(cont));
			cb.setCellRenderer(new DefaultListCellRenderer() {
				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					// Contacts are shown as their bold name followed by a blocking-times
					// description in the document's time zone, wrapped by GridBagHelper.wrap at
					// 150. The sentinel is shown by its label.
					Component l = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if (l instanceof JLabel) {
						JLabel jLabel = (JLabel) l;
						jLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
						if (value instanceof FuzContact) {
							FuzContact fc = (FuzContact) value;
							jLabel.setText("<html><b>" + fc.toString() + "</b>:<br/>" + GridBagHelper.wrap(FilmObjectActions.blockingTimesDescription(fc.blockingTimes, mdoc.getDocument().content.prefs.timeZone, true, true, true, true), 150) + "</html>");
						} else {
							jLabel.setText(value.toString());
						}
					}
					return l;
				}
			});
			// The collect-all entry is preselected, so confirming without choosing merges all
			// blocking times.
			cb.setSelectedIndex(0);

			JPanel p = new JPanel(new GridBagLayout());
            GridBagHelper.addComponent(p, new JLabel(Translator.translate("WelcheSperrzeitenSollenUebernommenWerden")), 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST);
            GridBagHelper.addComponent(p, new JScrollPane(cb), 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST);

            String answers[] = new String[]{Translator.translate("Zusammenfassen"), Translator.translate("Abbrechen")};
            int answer = Dialogs.showOption(owner, p, Translator.translate("Zusammenfassen"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, answers, answers[0]);
        	// Any answer other than YES_OPTION returns before the copier has recorded anything, so
        	// nothing changes.
        	if (answer != JOptionPane.YES_OPTION) return;

        	// The picked contact survives and keeps only its own calendar; the events of every
        	// other contact with blocking times are deleted.
        	if (cb.getSelectedValue() instanceof FuzContact) {
        		survivingContact = (FuzContact) cb.getSelectedValue();

        		// Nun die Sperrzeiten der anderen Kontakte entfernen.
				for (FuzContact otherContact : contactsWithBlockingTimes) {
					if (otherContact != survivingContact) {
						dm.deleteAll(otherContact.blockingTimes.events);
					}
				}
        	} else {
        		// Alle Events in einer Zusammenfassung vereinigen.

        		// Der Kalender, der bernommen werden soll.
				final BlockingTimesCalendar cal_dup = dm.copy(survivingContact.blockingTimes);
				// Zu diesen Events die jeweiligen Events der anderen Kontakte hinzufgen
				for (FuzContact otherContact : contactsWithBlockingTimes) {
					if (otherContact != survivingContact) {
						// The other contact's events join the copy of the survivor's calendar. The
						// copy of each event is then pointed at that calendar copy, so events and
						// calendar refer to each other.
						cal_dup.events.addAll(otherContact.blockingTimes.events);
						// Fr jedes hinzugefgte Event im Duplikat den Kalender des berlebenden Kontakts eintragen:
						for (MfEvent ev : otherContact.blockingTimes.events) {
							MfEvent ev_dup = dm.copy(ev);
							ev_dup.calendar = cal_dup;
						}
						// The other calendar's copy is linked to the survivor before the loop
						// below deletes that calendar.
						dm.copy(otherContact.blockingTimes).contact = survivingContact;
					}
				}
        	}
        }
        
		Iterator<FuzContact> it = contacts.iterator();

		// Duplikat des berlebenden Kontakts erzeugen:
		FuzContact surviving_dup = dm.copy(survivingContact);
        
		// Die anderen Kontakte auf den berlebenden Kontakt migrieren.
		while (it.hasNext()) {
			// The survivor passes through this loop too. Its items already exist on the copy, so
			// the equality check skips them.
			FuzContact currentContact = it.next();
			// Sperrzeiten der anderen Kontakte lschen:
			if (currentContact != survivingContact) dm.delete(currentContact.blockingTimes);

			// Pseudo-Categories hinzufgen.
			CollectionUtils2.addAll(surviving_dup.categoriesOrAdminItem, currentContact.categoriesOrAdminItem);
			// Wenn einer der Kontakte sensitiv war, ist der berlebende nun auch vertraulich:
			if (currentContact.sensitive) surviving_dup.sensitive = true;

			// Alle Items des aktuellen Kontakts nur hinzufgen, wenn noch nicht beim berlebenden Kontakt vorhanden:
			for (ContactItem newItem: currentContact.items) {
				// Items are compared with equals, so an item held by several contacts is added
				// only once. The survivor's items come first, then new ones in contact iteration
				// order.
				if (surviving_dup.items.stream().noneMatch(item -> item.equals(newItem))) {
					surviving_dup.items.add(newItem);
				}
			}

			// Fehlende Namen bernehmen
			if (Strings.isNullOrEmpty(surviving_dup.personName)) surviving_dup.personName = Strings.nullToEmpty(currentContact.personName).trim();
			// A name is taken only while the survivor's is still empty, and it is trimmed. With
			// person names null, " Ann " and "Bob", the null gives "", which is still empty, so
			// the result is "Ann".
			if (Strings.isNullOrEmpty(surviving_dup.companyName)) surviving_dup.companyName = Strings.nullToEmpty(currentContact.companyName).trim();
		}
		
		// II. Jetzt alle Objekte mit den Kontakten aus contacts auf den berlebenden Kontakt umbiegen.
        // 1. Adressbuch
        AddressBook ab_dup = dm.copy(mdoc.getDocument().content.addressBook);
        // Every contact except the survivor is to be deleted. This list drives all the redirects
        // below.
        Collection<FuzContact> contactsToDelete = new ArrayList<>(contacts);
        contactsToDelete.remove(survivingContact); // Den berlebenden Kontakt wollen wir nicht lschen.
        // Removes the merged contacts from the copy of the address book.
        CollectionUtils2.removeAll(ab_dup.items, contactsToDelete);

        // 2. Filmobjekte
        for (FilmObject fo: Iterables.filter(mdoc.getDocument().getAllObjects().values(), FilmObject.class)) {
            // Pracktisch dasselbe fr contact1 und contact2: Wenn der Kontakt in diesem Feld gelscht werden soll: verbiege ihn.
            if (fo.contact1 != null && contactsToDelete.contains(fo.contact1)) {
                // Deep Copy des Filmobjects erzeugen, dieses aber als Referenz zurckbekommen
                FilmObject fo_dup = dm.copy(fo);
                // The check reads the live field and the write goes to the copy, so film objects
                // that reference no merged contact are never copied.
                fo_dup.contact1 = survivingContact;
            }
            // Same procedure for contact2
            if (fo.contact2 != null && contactsToDelete.contains(fo.contact2)) {
                FilmObject fo_dup = dm.copy(fo);
                fo_dup.contact2 = survivingContact;
            }
        }

        // 3. Druckeinstellungen der Rasterplne
        for (GridSchedulePrintPrefs gspp: Iterables.filter(mdoc.getDocument().getAllObjects().values(), GridSchedulePrintPrefs.class)) {
            // Nur Einstellungen anfassen, die zu lschende Kontakte enthalten.
            if (!com.selrenix.tools.CollectionUtils2.containsAny(gspp.itemsToShowInGrid, contactsToDelete)) continue;
            // Only grid prefs that show a merged contact are copied. The merged contacts are
            // removed and the survivor is appended unless it is already listed, so a grid that
            // showed two merged contacts ends with one entry.
            GridSchedulePrintPrefs gspp_dup = dm.copy(gspp);
            CollectionUtils2.removeAll(gspp_dup.itemsToShowInGrid, contactsToDelete);
            // Kann passieren, dass berlebender Kontakt schon drin enthalten ist.
            if (!CollectionUtils2.contains(gspp_dup.itemsToShowInGrid, surviving_dup)) gspp_dup.itemsToShowInGrid.add(surviving_dup);
        }

        // 4. Produktion & Produktionsbro.
        ProjectPrefs projpref = mdoc.getDocument().content.prefs.projectPrefs;
        if (projpref.production != null && contactsToDelete.contains(projpref.production)) {
            ProjectPrefs projpref_dup = dm.copy(projpref);
            // Production and productionOffice are checked separately, each against the live prefs.
            projpref_dup.production = survivingContact;
        }
        if (projpref.productionOffice != null && contactsToDelete.contains(projpref.productionOffice)) {
            ProjectPrefs projpref_dup = dm.copy(projpref);
            projpref_dup.productionOffice = survivingContact;
        }

        // Die nun ohne Verbindung mit irgendwas bleibenden Kontakte nun lschen:
		dm.deleteAll(contactsToDelete);

        // Und die Management-Aktion ausfhren:
        BlockAction ba = new BlockAction(new ActionDescr("_XKontakteZusammenfuehren", contacts.size()), dm);
        // Highlights every contact involved, the survivor included, and focuses the survivor
        // afterwards.
        ba.elementsToHighlight.addAll(contacts.stream().map(c -> c.getId()).collect(Collectors.toSet()));
        ba.selectionWish = new ContactFocusWish(true, survivingContact.getId());
        mdoc.execute(ba);
	}

	/**
	 * Making contacts sensitive also needs an editable document; clearing the flag needs only
	 * writable items. When blocked, a change is fired for the contacts before and after the
	 * edit-mode prompt, and the method returns without editing.
	 */
	public static void setContactsSensitive(ManagedDoc<FuzDocument> mdoc, Collection<FuzContact> contacts, boolean sensible, Component owner) {
        // Schreibschutz checken.
        if (!RightsCtrl.checkItemsWritableWithOwner(mdoc, contacts, owner)) return;

        // Wenn sensibel gesetzt werden soll, muss das Dokument editierbar sein (wegen der Sensible-Rights, die berprft werden):
        if (sensible && !RightsCtrl.canEditDocument(mdoc)) {
        	mdoc.fireChanged(contacts);
            RightsCtrl.focusEditModeOrWarn(owner);
        	mdoc.fireChanged(contacts);
            return;
        }

        ContactEditor.setSensitive(mdoc, contacts, sensible);
    }

    /**
     * Like the other single-contact edits below, this checks write rights on the contact and then
     * delegates unchanged to ContactEditor.
     */
    public static void editContactItemValue(ManagedDoc<FuzDocument> mdoc, FuzContact contact, ContactItem item, String newValue, Component owner) {
		// Schreibschutz checken.
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, contact, owner)) return;

		ContactEditor.setItemValue(mdoc, contact, item, newValue);
	}

	public static void editContactItemLabel(ManagedDoc<FuzDocument> mdoc, FuzContact contact, ContactItem item, String newLabel, Component owner) {
		// Schreibschutz checken.
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, contact, owner)) return;

		ContactEditor.setItemLabel(mdoc, contact, item, newLabel);
	}

	public static void addContactItem(ManagedDoc<FuzDocument> mdoc, FuzContact contact, ContactItem item, Component owner) {
		// Schreibschutz checken.
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, contact, owner)) return;

		ContactEditor.addItem(mdoc, contact, item);
	}

	public static void removeContactItem(ManagedDoc<FuzDocument> mdoc, FuzContact contact, ContactItem item, Component owner) {
		// Schreibschutz checken.
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, contact, owner)) return;

		ContactEditor.removeItem(mdoc, contact, item);
	}

	public static void unlinkContactItem(ManagedDoc<FuzDocument> mdoc, FuzContact contact, ContactItem item, Component owner) {
		// Schreibschutz checken.
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, contact, owner)) return;

		ContactEditor.unlinkItem(mdoc, contact, item);
	}

	public static void setPersonName(ManagedDoc<FuzDocument> mdoc, FuzContact contact, String newPersonName, Component owner) {
		// Schreibschutz checken.
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, contact, owner)) return;

		ContactEditor.setPersonName(mdoc, contact, newPersonName);
	}

	public static void setCompanyName(ManagedDoc<FuzDocument> mdoc, FuzContact contact, String newCompanyName, Component owner) {
		// Schreibschutz checken.
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, contact, owner)) return;

		ContactEditor.setCompanyName(mdoc, contact, newCompanyName);
	}

	/**
	 * Rights are checked on the whole collection before the flag is set on all contacts in one
	 * call.
	 */
	public static void setContactsCompany(ManagedDoc<FuzDocument> mdoc, Collection<? extends FuzContact> contacts, boolean company, Component owner) {
		// Schreibschutz checken.
		if (!RightsCtrl.checkItemsWritableWithOwner(mdoc, contacts, owner)) return;

		ContactEditor.setCompany(mdoc, contacts, company);
	}

	/**
     * Kategorien von den Kontakten hinzufgen / entfernen.
     * @param add where true: add, where false: remove
     */
    public static void changeContactCategories(ManagedDoc<FuzDocument> mdoc, Collection<FuzContact> contacts, Collection<CategoryColumn> catColsToToggle, boolean add, Component owner) {
        // Empty category or contact collections fail these assertions before any rights check.
        Assert.assertFalse("CatCols must not be empty!", catColsToToggle.isEmpty());
        Assert.assertFalse("Contacts must not be empty!", contacts.isEmpty());

        // Schreibschutz checken
        if (!RightsCtrl.checkItemsWritableWithOwner(mdoc, contacts, owner)) return;

        // Removal is dropped entirely, with no message, if any film object of a category to remove
        // has contact1 or contact2 among the contacts.
        if (!add) {
            // Checken, ob irgendwas hiervon in Benutzung ist, und deshalb fehl schlgt das Entfernen.
            for (CategoryColumn catcol: catColsToToggle) {
                for (FilmObject fo: catcol.cat.getFilmObjects()) {
                    if (fo.contact1 != null && contacts.contains(fo.contact1) || (fo.contact2 != null && contacts.contains(fo.contact2))) return;
                }
            }
        }

        // Jetzt Dupliaktor darber erzeugen, damit ich mich nicht selber darum kmmere.
        ObjectCopier dm = new ObjectCopier();

        if (add) {
            // Wenn die Hinzufgen-Aktion ohne die Bildung eines Duplikats beendet werden kann, dies jetzt tun.
            if (contacts.stream().allMatch(c -> c.categoriesOrAdminItem.containsAll(catColsToToggle))) return;

            // Fr jeden Kontakt, dem Kategorien fehlen, ein Duplikat ziehen und sie hinzufgen.
            contacts.forEach(c -> {
            	// Only contacts missing at least one of the categories are copied and changed.
            	if (!c.categoriesOrAdminItem.containsAll(catColsToToggle)) {
					FuzContact c_dup = dm.copy(c);
					CollectionUtils2.addAll(c_dup.categoriesOrAdminItem, catColsToToggle);
				}
            });
        } else {
            // Wenn die Entfernen-Aktion ohne die Bildung eines Duplikats beendet werden kann, dies jetzt tun.
            if (contacts.stream().noneMatch(c -> com.selrenix.tools.CollectionUtils2.containsAny(c.categoriesOrAdminItem, catColsToToggle))) return;

            // Kategorien aus den Kontakten entfernen
            contacts.forEach(c -> {
            	// Only contacts holding at least one of the categories are copied and have them
            	// removed.
            	if (com.selrenix.tools.CollectionUtils2.containsAny(c.categoriesOrAdminItem, catColsToToggle)) {
					FuzContact c_dup = dm.copy(c);
					CollectionUtils2.removeAll(c_dup.categoriesOrAdminItem, catColsToToggle);
				}
            });
        }

        // Description der Aktion zusammenstellen
        String contactsString = ContactEditor.describe(contacts.iterator().next());
        // Only the first contact and the first category are named, next to the counts. For three
        // categories on two contacts, the counts are 3 and 2.
        String categoriesString = catColsToToggle.iterator().next().getName2();
        BlockAction ba = new BlockAction(new ActionDescr(add ? "_XKategorienXZuXKontaktenHinzufuegen" : "_XKategorienXAusXKontaktenEntfernen", catColsToToggle.size(), categoriesString, contacts.size(), contactsString), dm);
        // The action's visibility is limited according to the toggled categories before it runs.
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, catColsToToggle);
        mdoc.execute(ba);
    }

}
