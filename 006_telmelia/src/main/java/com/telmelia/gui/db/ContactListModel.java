/*
 * Supplies a one-column list control with the document's address-book contacts, sorted by a locale
 * collator on each contact's sort key. When more than ten contacts are shown, uppercase letter
 * header strings are placed between groups. The rows are built lazily by the first getRowCount or
 * getValueAt call, and rebuilt on each document change. For a restricted user, only contacts
 * visible to that user are included. Rows mix Contact objects and String headers, so the accessors
 * check the type before casting.
 */
package com.telmelia.gui.db;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.UserLookup;
import com.google.common.collect.Lists;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.format.ContactFormatter;
import com.selrenix.rest.gui.contact.ContactRowModel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.data.Data;
import com.selrenix.ui.control.ListControl;
import com.selrenix.ui.model.BaseListModel;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Provides Contact list data to a list control.
 *
 */
class ContactListModel extends BaseListModel implements DocChangeListener, ContactRowModel {



    // ==========================================================================
    // VARIABLES
    // ==========================================================================

    private ArrayList<ListDataListener> listeners = new ArrayList<>();

    /** The document providing Contact data. */
    private ManagedDoc<FuzDocument> doc;

    /** The items we display: contacts and letter headers */
    private List items;

    /** sort keys of the contacts */
    private Map<Contact, String> sortKeys = new HashMap<>();


    // ==========================================================================
    // ACCESSORS
    // ==========================================================================

    /** Builds the items on first access. */
    @Override
    public int getRowCount() {
        // The first access builds the rows, so the control never sees a null list.
        if (items == null) {
            rebuild();
        }
        return items.size();
    }

    @Override
    public int getRowHeight(int row) {
        return 26;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    public List<Integer> getDefaultSelection() {
        // Row 0 is a header string rather than a contact whenever headers were inserted.
        return Lists.newArrayList(0);
    }

    public int getColumnWidth(int col) {
        return 300;
    }

    /** Builds the items on first access. */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (items == null) {
            rebuild();
        }
        return items.get(rowIndex);
    }

    public FuzContact getFuzContactAt(int row) {
        // Out-of-range rows, header rows and contacts that are not FuzContact all give null, which
        // docChanged relies on to drop them.
        if ((row >= 0) && (row < items.size()) && (items.get(row) instanceof FuzContact)) {
            return (FuzContact) items.get(row);
        } else {
            return null;
        }
    }

    public int indexOfContact(Contact contact) {
        // Matching uses equals, so a contact missing after a rebuild gives -1.
        return items.indexOf(contact);
    }

    public Data getContactAt(int row) {
        if ((row >= 0) && (row < items.size()) && (items.get(row) instanceof Contact)) {
            return (Contact) items.get(row);
        } else {
            return null;
        }
    }

    public int indexOf(Data data)
    {
        return items.indexOf(data);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    public boolean isContact(int rowIndex, int columnIndex) {
        return isContactAt(rowIndex);
    }

    @Override
    public boolean isContactAt(int index) {
        // Indices outside 0..size-1 count as not a contact rather than throwing.
        if (index < 0 || index > items.size() - 1) {
            return false;
        }
        return items.get(index) instanceof Contact;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public void notifyListeners(ListDataEvent e) {
        for (ListDataListener listenerLst : listeners) {
            listenerLst.contentsChanged(e);
        }
    }

    public void rebuild() {
        if (items == null) {
            items = new ArrayList<>();
        }

        // Both collections are cleared so that removed contacts and their stale keys do not
        // survive into the new rows.
        items.clear();
        sortKeys.clear();

        // A restricted user sees only the contacts whose itemVisibleFor check passes for that
        // user.
        if (UserLookup.isRestricted(doc)) {
            User u = UserLookup.getUser(doc);
            doc.getDoc().content.addressBook.items
                .stream()
                .filter(c -> c.itemVisibleFor(u))
                .forEach(c -> sortKeys.put(c, ContactFormatter.getSortKey(c)));
        } else {
            doc.getDoc().content.addressBook.items
                .forEach(c -> sortKeys.put(c, ContactFormatter.getSortKey(c)));

        }

        // The rows are taken from the HashMap keys, so equal contacts collapse into one row and
        // the order is arbitrary until the sort below.
        items.addAll(sortKeys.keySet());

        final Collator collator = Collator.getInstance(Locale.getDefault());
        // we need case-insensitive sorting for correct split ranges of sorted contact names
        collator.setStrength(Collator.SECONDARY);

        Collections.sort(items, new Comparator<Contact>() {
                @Override
                public int compare(Contact lhs, Contact rhs) {
                    return collator.compare(sortKeys.get(lhs), sortKeys.get(rhs));
                }
            });

        if (items.size() > 10) {
            // insert a letter header before each group of contacts
            collator.setStrength(Collator.PRIMARY);
            String prev = null;
            // The walk goes from the end so that an insert at i + 1 never shifts the rows still to
            // be visited below i.
            int i = items.size() - 1;

            while (i >= 0) {
                Contact c = (Contact) items.get(i);
                String key = sortKeys.get(c);
                if (key != null && key.length() > 0) {
                    // Taking the first letter, uppercasing it, decomposing it with NFD and
                    // removing the marks turns "é" into "E". Contacts with a null or empty key are
                    // skipped and join the neighbouring group.
                    String letter = key.substring(0, 1).toLowerCase();
                    if (!Character.isLetter(letter.charAt(0))) {
                        letter = "a"; // e.g. numbers and special characters belong to "a"
                    }
                    letter = Normalizer.normalize(letter.toUpperCase(), java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "");
                    // The current letter differs from the group after it, so that group's header
                    // goes just after this contact. For example, for Adams, Baker, Bell the walk
                    // sets prev to B, then on reaching Adams inserts "B" at index 1, and the last
                    // step adds "A" at index 0.
                    if (prev != null && collator.compare(letter, prev) != 0) {
                        items.add(i + 1, prev.toUpperCase());
                    }
                    prev = letter;
                }

                i--;
            }

            // header for the first group
            if (prev != null) {
                items.add(0, prev.toUpperCase());
            }
        }

        // The control is asked to lay out and repaint again because the row count may have
        // changed.
        list.refreshLayout();
        list.repaint();
    }

    @Override
    public void docChanged(DocChangeEvent changeEvent) {
        // When the list is hidden, the rows are left unchanged.
        if (list.isShowing()) {
            // The selection is saved as contacts rather than indices, because the rebuild moves
            // rows; header rows map to null and are then removed.
            List<Contact> selection = list.getSelection().getIndexList().stream()
                .map(this::getFuzContactAt)
                .collect(Collectors.toList());
            selection.removeIf(c -> !(c instanceof FuzContact));

            rebuild();

            // restore selection
            List<Integer> indices = selection.stream()
                .map(this::indexOfContact)
                .filter(index -> index >= 0)
                .collect(Collectors.toList());

            list.setSelectedIndexList(indices);
        }
    }



    // ==========================================================================
    // CONSTRUCTORS
    // ==========================================================================

    /**
     * Creates a new ContactListModel.
     *
     * @param doc   The document providing Contact data.
     * @param list  The UI control.
     */
    public ContactListModel(ManagedDoc<FuzDocument> doc, ListControl list) {
        super(list);
        this.doc = doc;
        // Registering here makes every document change call docChanged.
        this.doc.addChangeListener(this);
    }

}
