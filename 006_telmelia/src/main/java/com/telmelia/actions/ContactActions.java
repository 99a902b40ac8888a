/*
 * Static helpers for contacts in the project document. formatContact turns one contact into plain
 * or HTML text and hides sensitive details by user rights. mergeContacts folds several contacts
 * into one and repoints every reference to the removed ones. The remaining methods run a rights
 * check before handing an edit to DocActions. Edits are staged by tracking objects in a
 * SerializationContext before changing them, then wrapped in a BlockAction that the ManagedDoc
 * runs as one step.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.AddressBook;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.gui.db.SelectionWish;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.contact.ContactFieldType;
import com.selrenix.rest.mfdata.contact.ContactItem;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.LayoutHelper;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.SwingUtils;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.edit.DocActions;
import com.selrenix.ui.swing.dialogs.OptionDialogs;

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

/**
 * Holds no state: every method is static and works only on the document and collections passed in.
 */
public class ContactActions {

    /**
     * Short form that passes false for compact and for both sensitive-notice flags.
     */
    public static String formatContact(DocumentData<FuzDocument> doc, Contact contact, boolean html, boolean boldName, boolean addLineBreaks, boolean underlined, boolean addNameLineIfNotEmpty, String separator, boolean sensitiveByDefault, boolean includePhoneNumbers) {
        return ContactActions.formatContact(doc, contact, html, boldName, addLineBreaks, underlined, addNameLineIfNotEmpty, separator, sensitiveByDefault, includePhoneNumbers, false, false, false);
    }

    /**
     * Builds the text in a fixed order: name line, secondary name, addresses, phones, emails,
     * URLs, notes, then the optional protection notice. The raw text is then normalised: newlines
     * become the separator, LayoutHelper tidies it, and doubled separators are collapsed. A null
     * contact yields an empty string, even in HTML mode.
     */
    public static String formatContact(DocumentData<FuzDocument> doc, Contact contact, boolean html, boolean boldName, boolean addLineBreaks, boolean underlined, boolean addNameLineIfNotEmpty, String separator, boolean sensitiveByDefault, boolean includePhoneNumbers, boolean compact, boolean addSensitiveMsgIfContactSensitiveAndItemsNotHidden, boolean addSensitiveMsgIfContactSensitiveAndItemsIsHidden) {
        if (contact == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        if (html) {
            sb.append("<html>");

            if (underlined) {
                sb.append("<u>");
            }
        }

        // The name line is written only when the primary name is non-null and non-empty, so an
        // unnamed contact starts straight with its secondary name.
        if (addNameLineIfNotEmpty) {
            final String personName = contact.getPrimaryName();
            if (personName != null && !personName.isEmpty()) {
                if (boldName) {
                    sb.append("<b>");
                }
                sb.append(personName);
                if (boldName) {
                    sb.append("</b>");
                }

                if (html) {
                    sb.append("<br/>");

                    if (addLineBreaks) {
                        sb.append("<br/>");
                    } else {
                        sb.append(separator);
                    }
                } else {
                    if (addLineBreaks) {
                        sb.append("\n");
                    } else {
                        sb.append(separator);
                    }
                }
            }
        }

        // The secondary name is written before the sensitivity check, so it shows even when the
        // contact's details are hidden.
        if (!Strings.isNullOrEmpty(contact.getSecondaryName())) {
            sb.append(contact.getSecondaryName());
            sb.append(separator);
        }

        // Only sensitive contacts can be hidden. With sensitiveByDefault they are hidden without
        // looking up a user. Otherwise they are hidden only when a user is found who lacks
        // sensitiveContactsRight. When no user is found, the details are shown.
        boolean hide = false;
        if (contact.sensitive) {
            if (sensitiveByDefault) {
                hide = true;
            } else {
                User user = UserLookup.userOf(doc.getDoc());
                if (user != null && !user.sensitiveContactsRight) {
                    hide = true;
                }
            }
        }

        if (!hide) {
            // compact drops addresses, emails, URLs and notes, but it forces phone numbers on even
            // when includePhoneNumbers is false.
            if (!compact) {
                contact.getItemsWithType(ContactFieldType.ADDRESS, true).stream().forEach((address) -> {
                    sb.append(address.value).append(separator);
                });
            }

            if (includePhoneNumbers || compact) {
                contact.getItemsWithType(ContactFieldType.PHONE, true).stream().forEach((phone) -> {
                    // The label picks the prefix: "CELL" and "FAX" get their own, and any other
                    // label gets the Tel prefix. A null label would throw NullPointerException,
                    // since switching on a null String does.
                    switch (phone.label) {
                        case "CELL":
                            sb.append(Messages.translate("Mobil")).append(": ");
                            break;
                        case "FAX":
                            sb.append(Messages.translate("Fax")).append(": ");
                            break;
                        default:
                            sb.append(Messages.translate("Tel")).append(": ");
                    }
                    sb.append(phone.value).append(separator);
                });

                if (!compact) {
                    contact.getItemsWithType(ContactFieldType.EMAIL, true).stream().forEach((email) -> {
                        sb.append(email.value).append(separator);
                    });
                    contact.getItemsWithType(ContactFieldType.URL, true).stream().forEach((url) -> {
                        sb.append(url.value).append(separator);
                    });
                    contact.getItemsWithType(ContactFieldType.NOTE, true).stream().forEach((note) -> {
                        sb.append(note.value).append(separator);
                    });
                }
            }
        }

        // At most one notice is added. The hidden flag applies when the details were suppressed,
        // and the other flag applies when they were shown.
        if (contact.sensitive) {
            if ((hide && addSensitiveMsgIfContactSensitiveAndItemsIsHidden)
                    || (!hide && addSensitiveMsgIfContactSensitiveAndItemsNotHidden)) {
                sb.append(separator);
                sb.append("(").append(Messages.translate("KontaktdatenSindGeschuetzt")).append(")");
            }
        }

        String string = sb.toString();

        // Makes both line-break styles end up separator-based. With separator ", ", the plain name
        // line "Ann\n" becomes "Ann, ".
        string = string.replace("\n", separator);

        string = LayoutHelper.tidy(string, separator);

        // A loop is needed because String.replace does not rescan its own output. With separator
        // ",", the text "a,,,b" becomes "a,,b" after one pass and "a,b" after the second.
        String doublette = separator + separator;
        while (string.contains(doublette)) {
            string = string.replace(doublette, separator);
        }
        // Closing tags are appended after the clean-up, so the separator collapsing never touches
        // them. They match the tags opened at the start.
        if (html) {
            if (underlined) {
                string += "</u>";
            }

            string += "</html>";
        }
        return string;
    }

    /**
     * All three arguments must be non-null: the JUnit assertions throw AssertionError otherwise.
     * With fewer than two contacts nothing happens. The user is asked only when some contact has
     * blocking-time events. Everything else (categories, flags, items, names, references elsewhere
     * in the document) is merged without asking, and the result runs as one BlockAction.
     */
    public static void mergeContacts(ManagedDoc<FuzDocument> doc, Collection<FuzContact> coll, Component dialogParent) {
        Assert.assertNotNull(doc);
        Assert.assertNotNull(coll);
        Assert.assertNotNull(dialogParent);

        if (coll.size() < 2) {
            return;
        }

        final Collection<FuzContact> contacts = coll;

        // Only contacts with at least one blocking-time event take part in the choice of
        // calendars.
        List<FuzContact> withDocket = coll.stream().filter(contact -> contact.blockingTimes.events.size() > 0).collect(Collectors.toList());

        SerializationContext sc = new SerializationContext();

        // The default target is the first contact in iteration order. It stays the target when no
        // contact has blocking times, or when the collect-all entry is chosen.
        FuzContact targetContact = contacts.iterator().next();
        if (!withDocket.isEmpty()) {
            JList<Object> l = new JList<Object>(new DefaultListModel());

            {
                Object o = new Object() {
                    @Override
                    public String toString() {
                        return Messages.translate("AlleSperrzeitenSammeln");
                    }
                };
                ((DefaultListModel) l.getModel()).addElement(o);
            }

            withDocket.forEach(contact -> {
                ((DefaultListModel) l.getModel()).addElement(contact);
            }
            );

            // Contact entries show the bold contact name above a wrapped description of its
            // blocking times, in the time zone from the document prefs. Other entries show their
            // toString.
            l.setCellRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    Component vcr = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                    if (vcr instanceof JLabel) {
                        JLabel label = (JLabel) vcr;

                        label.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

                        if (value instanceof FuzContact) {
                            FuzContact c = (FuzContact) value;
                            String title = c.toString();

                            String s = "<html>"
                                    + "<b>" + title + "</b>:"
                                    + "<br/>"
                                    + SwingUtils.wrap(BlockingTimesText.describe(c.blockingTimes, doc.getDoc().content.prefs.timeZone, true, true, true, true), 150)
                                    + "</html>";
                            label.setText(s);
                        } else {
                            label.setText(value.toString());
                        }
                    }

                    return vcr;
                }
            });

            // The collect-all entry is preselected, so confirming without a change gathers every
            // calendar into the first contact.
            l.setSelectedIndex(0);

            JPanel panel = new JPanel(new GridBagLayout());
            SwingUtils.addToGrid(
                    panel,
                    new JLabel(Messages.translate("WelcheSperrzeitenSollenUebernommenWerden")),
                    0, 0, 1, 1, 1, 0,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST
            );
            SwingUtils.addToGrid(
                    panel,
                    new JScrollPane(l),
                    0, 1, 1, 1, 1, 1,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), GridBagConstraints.NORTHWEST
            );

            String[] options = {
                Messages.translate("Zusammenfassen"),
                Messages.translate("Abbrechen"),};

            // Only result 0, the merge option, goes on. Any other result returns before anything
            // is tracked or changed.
            int choice = OptionDialogs.showChoice(
                    dialogParent,
                    panel,
                    Messages.translate("Zusammenfassen"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]
            );

            if (choice != 0) {
                return;
            }

            Object selection = l.getSelectedValue();

            if (selection instanceof FuzContact) {
                targetContact = (FuzContact) selection;

                for (FuzContact item : withDocket) {
                    if (item != targetContact) {
                        sc.recordAll(item.blockingTimes.events);
                    }
                }
            } else {
                // Collect-all: the target's calendar is tracked and every event of the other
                // contacts is appended to it. Each tracked event is pointed at that calendar. The
                // target may itself have had no events.
                BlockingTimesCalendar calendar = sc.track(targetContact.blockingTimes);
                for (FuzContact item : withDocket) {
                    if (item == targetContact) {
                        continue;
                    }
                    calendar.events.addAll(item.blockingTimes.events);
                    for (MfEvent e : item.blockingTimes.events) {
                        MfEvent ne = sc.track(e);
                        ne.calendar = calendar;
                    }
                    item.blockingTimes.contact = targetContact;
                }
            }
        }

        // The loop visits the target as well. The first-non-empty rules for names therefore favour
        // the target's own values.
        FuzContact trackedTarget = sc.track(targetContact);
        for (Iterator<FuzContact> it = contacts.iterator(); it.hasNext();) {
            FuzContact contact = it.next();

            // Calendars of contacts other than the target are passed to discard, since their
            // events were either moved or recorded above.
            if (contact != targetContact) {
                sc.discard(contact.blockingTimes);
            }

            ListUtils.mergeLists(trackedTarget.categoriesOrAdminItem, contact.categoriesOrAdminItem);

            // Sensitivity is sticky: if any merged contact is sensitive, the result is sensitive.
            if (contact.sensitive) {
                trackedTarget.sensitive = true;
            }

            // Items are appended only when no equal item exists yet, so a value shared by several
            // contacts ends up once. The target's items keep their place at the front.
            for (ContactItem i : contact.items) {
                if (trackedTarget.items.stream().noneMatch(strangerItem -> strangerItem.equals(i))) {
                    trackedTarget.items.add(i);
                }
            }

            // A contact's name is trimmed, and null counts as empty. With the target's name empty
            // and later names null, "  ", " Ann ", the result is "Ann": the blank name trims to
            // empty and does not stop the search.
            if (Strings.isNullOrEmpty(trackedTarget.personName)) {
                trackedTarget.personName = Strings.nullToEmpty(contact.personName).trim();
            }

            if (Strings.isNullOrEmpty(trackedTarget.companyName)) {
                trackedTarget.companyName = Strings.nullToEmpty(contact.companyName).trim();
            }
        }

        AddressBook addressBook = sc.track(doc.getDoc().content.addressBook);

        // A copy of the input minus the target. remove takes out the first equal occurrence only.
        Collection<FuzContact> otherContacts = new ArrayList<>(coll);
        otherContacts.remove(targetContact);

        ListUtils.removeAll(addressBook.items, otherContacts);

        // Film objects whose c1 or c2 points at a removed contact are tracked and repointed to the
        // target. Each slot is checked separately, so an object matching in both is tracked twice.
        for (FilmObject fo : Iterables.filter(doc.getDoc().getAllObjects().values(), FilmObject.class)) {
            if (fo.c1 != null && otherContacts.contains(fo.c1)) {
                FilmObject nfo = sc.track(fo);
                nfo.c1 = targetContact;
            }
            if (fo.c2 != null && otherContacts.contains(fo.c2)) {
                FilmObject nfo = sc.track(fo);
                nfo.c2 = targetContact;
            }
        }

        // Grid print prefs drop the removed contacts and gain the target once, but only when they
        // showed at least one removed contact.
        for (GridSchedulePrintPrefs pref : Iterables.filter(doc.getDoc().getAllObjects().values(), GridSchedulePrintPrefs.class)) {
            if (CollectionUtils2.intersects(pref.itemsToShowInGrid, otherContacts)) {

                GridSchedulePrintPrefs newPref = sc.track(pref);
                ListUtils.removeAll(newPref.itemsToShowInGrid, otherContacts);
                if (!ListUtils.contains(newPref.itemsToShowInGrid, trackedTarget)) {
                    newPref.itemsToShowInGrid.add(trackedTarget);
                }
            }
        }

        {
            // The production and production-office contacts of the project prefs are repointed in
            // the same way, each tracked only when it matches.
            ProjectPrefs pprefs = doc.getDoc().content.prefs.projectPrefs;

            if (pprefs.production != null && otherContacts.contains(pprefs.production)) {
                ProjectPrefs npprefs = sc.track(pprefs);
                npprefs.production = targetContact;
            }

            if (pprefs.productionOffice != null && otherContacts.contains(pprefs.productionOffice)) {
                ProjectPrefs npprefs = sc.track(pprefs);
                npprefs.productionOffice = targetContact;
            }
        }

        // The removed contacts are recorded last, after every reference to them has been
        // repointed.
        sc.recordAll(otherContacts);

        // The count in the description is the number of contacts passed in, target included.
        BlockAction action = new BlockAction(new ActionDescr("_XKontakteZusammenfuehren", coll.size()), sc);

        // All merged ids are highlighted, and the selection moves to the surviving target.
        action.elementsToHighlight.addAll(coll.stream().map(c -> c.getId()).collect(Collectors.toSet()));
        action.selectionWish = new SelectionWish(true, targetContact.getId());
        doc.execute(action);
    }

    /**
     * The access check runs first. When the contacts would go into the selected category without
     * edit rights, lockContacts is called before and after the denial message, and nothing is
     * added.
     */
    public static void addContacts(ManagedDoc<FuzDocument> doc, Collection<FuzContact> contacts, boolean addToSelectedCat, Component dialogParent) {
        if (!DocumentRights.checkAccess(doc, contacts, dialogParent)) {
            return;
        }

        if (addToSelectedCat && !DocumentRights.canEdit(doc)) {
            doc.lockContacts(contacts);
            DocumentRights.showDenied(dialogParent);
            doc.lockContacts(contacts);

            return;
        }

        DocActions.addContacts(doc, contacts, addToSelectedCat);
    }

    /**
     * Only the access check guards removal. removeFromSelectedCat goes through to DocActions
     * unchanged.
     */
    public static void removeContacts(ManagedDoc<FuzDocument> doc, Collection<FuzContact> contacts, boolean removeFromSelectedCat, Component dialogParent) {
        if (!DocumentRights.checkAccess(doc, contacts, dialogParent)) {
            return;
        }

        DocActions.removeContacts(doc, contacts, removeFromSelectedCat);
    }

    /**
     * Same check-then-delegate pattern; the wildcard type allows subclasses of FuzContact.
     */
    public static void setContacts(ManagedDoc<FuzDocument> doc, Collection<? extends FuzContact> contacts, boolean removeFromSelectedCat, Component dialogParent) {
        if (!DocumentRights.checkAccess(doc, contacts, dialogParent)) {
            return;
        }

        DocActions.setContacts(doc, contacts, removeFromSelectedCat);
    }

    /**
     * Each single-contact wrapper from here on checks access for that one contact. On refusal it
     * returns without a change; otherwise it passes its arguments straight to the DocActions
     * method of the same name.
     */
    public static void setItem(ManagedDoc<FuzDocument> doc, FuzContact contact, ContactItem item, String value, Component dialogParent) {
        if (!DocumentRights.checkAccess(doc, contact, dialogParent)) {
            return;
        }

        DocActions.setItem(doc, contact, item, value);
    }

    public static void changeItem(ManagedDoc<FuzDocument> doc, FuzContact contact, ContactItem item, String value, Component dialogParent) {
        if (!DocumentRights.checkAccess(doc, contact, dialogParent)) {
            return;
        }

        DocActions.changeItem(doc, contact, item, value);
    }

    public static void addItem(ManagedDoc<FuzDocument> doc, FuzContact contact, ContactItem item, Component dialogParent) {
        if (!DocumentRights.checkAccess(doc, contact, dialogParent)) {
            return;
        }

        DocActions.addItem(doc, contact, item);
    }

    public static void removeItem(ManagedDoc<FuzDocument> doc, FuzContact contact, ContactItem item, Component dialogParent) {
        if (!DocumentRights.checkAccess(doc, contact, dialogParent)) {
            return;
        }

        DocActions.removeItem(doc, contact, item);
    }

    public static void changeText(ManagedDoc<FuzDocument> doc, FuzContact contact, String newText, Component dialogParent) {
        if (!DocumentRights.checkAccess(doc, contact, dialogParent)) {
            return;
        }

        DocActions.changeText(doc, contact, newText);
    }

    public static void setText(ManagedDoc<FuzDocument> doc, FuzContact contact, String newText, Component dialogParent) {
        if (!DocumentRights.checkAccess(doc, contact, dialogParent)) {
            return;
        }

        DocActions.setText(doc, contact, newText);
    }

    /**
     * Both collections must be non-empty, or the assertions throw before the access check. Removal
     * stops without a message when a film object in any chosen category's cached list refers to
     * one of the contacts through c1 or c2.
     */
    public static void changeCategories(ManagedDoc<FuzDocument> doc, Collection<FuzContact> contacts, Collection<CategoryColumn> catcols, boolean add, Component dialogParent) {
        Assert.assertFalse("CatCols must not be empty!", catcols.isEmpty());
        Assert.assertFalse("Contacts must not be empty!", contacts.isEmpty());

        if (!DocumentRights.checkAccess(doc, contacts, dialogParent)) {
            return;
        }

        if (!add) {
            for (CategoryColumn catcol : catcols) {
                if (catcol.cat.getCachedFOList().stream().anyMatch(fo -> (fo.c1 != null && contacts.contains(fo.c1)) || (fo.c2 != null && contacts.contains(fo.c2)))) {
                    return;
                }
            }
        }

        SerializationContext sc = new SerializationContext();

        if (add) {
            // When every contact already holds all the categories, no action is created. Only
            // contacts that lack some category are tracked.
            if (contacts.stream().allMatch(contact -> contact.categoriesOrAdminItem.containsAll(catcols))) {
                return;
            }
            contacts.forEach((contact) -> {
                if (!contact.categoriesOrAdminItem.containsAll(catcols)) {
                    FuzContact nc = sc.track(contact);
                    ListUtils.mergeLists(nc.categoriesOrAdminItem, catcols);
                }
            });
        } else {
            // When no contact shares a category with catcols, no action is created. Only contacts
            // holding at least one of the categories are tracked.
            if (contacts.stream().noneMatch(contact -> CollectionUtils2.intersects(contact.categoriesOrAdminItem, catcols))) {
                return;
            }
            contacts.forEach((contact) -> {
                if (CollectionUtils2.intersects(contact.categoriesOrAdminItem, catcols)) {
                    FuzContact nc = sc.track(contact);
                    ListUtils.removeAll(nc.categoriesOrAdminItem, catcols);
                }
            });
        }

        // The titles come from the first contact and the first category in iteration order. The
        // assertions guarantee that both exist.
        String title1 = DocActions.nameOf(contacts.iterator().next()) ;
        String title2 = catcols.iterator().next().getName();
        
        // The description arguments are the category count, the first category name, the contact
        // count and the first contact name.
        BlockAction a = new BlockAction(
		new ActionDescr(
			(add ? "_XKategorienXZuXKontaktenHinzufuegen" : "_XKategorienXAusXKontaktenEntfernen"),
			catcols.size(),
			title2,
			contacts.size(),
			title1
		),
		sc
	);
	// The change is logged with its description before the action is performed.
	DocumentRights.logChange(a.description, doc, catcols);
        
        doc.perform(a);
    }

    /**
     * Pairs reading the values of one vCard type, as an iterator, with adding a value of that type
     * to a VCard.
     */
    interface VCardTypeSource<T extends AbstractVCardType> {

        public Iterator<T> types(VCard vc);

        public void addType(VCard vc, T t);
    }

}
