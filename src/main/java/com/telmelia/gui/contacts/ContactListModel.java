/*
 * Supplies a one-column table model that lists a managed document's contacts sorted by display
 * name. When there are more than ten contacts, single-letter header rows are inserted between
 * them. The rows are built lazily by reload on the first row-count or value request, and rebuilt
 * on document changes while the table is showing. The names map holds each listed contact's
 * display name and drives both the sort and the headers. Rows hold either Contact objects or
 * header strings, so selection, editing and the lookup methods accept only contact rows.
 * docChanged remembers the selected contacts before reloading and selects those that are still
 * present afterwards.
 */
package com.telmelia.gui.contacts;

import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.users.User;
import com.google.common.collect.Lists;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.gui.datalist.DataListModel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.data.Data;
import com.selrenix.xtable.model.AbstractXTableModel;
import com.selrenix.xtable.xtable.XTable;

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

class ContactListModel extends AbstractXTableModel implements DocChangeListener, DataListModel
{
    /**
     * Listeners notified by fireContentsChanged.
     */
    private ArrayList<ListDataListener> listeners = new ArrayList<>();

    private ManagedDoc<FuzDocument> doc;
    /**
     * Raw list mixing Contact rows and String header rows; it stays null until the first reload.
     */
    private List rows;

    /**
     * Display name per listed contact, rebuilt on each reload; its key set becomes the contact
     * rows.
     */
    private Map<Contact, String> names = new HashMap<>();

    public ContactListModel(ManagedDoc<FuzDocument> mdoc, XTable table)
    {
        super(table);
        this.doc = mdoc;
        // Registering here makes docChanged run on every document change, which keeps the rows
        // current.
        mdoc.addDocChangeListener(this);
    }

    @Override
    public int getRowCount()
    {
        // Lazy first build, so the document is not read before the table asks for rows.
        if (this.rows == null) reload();
        return rows.size();
    }

    @Override
    public int getRowHeight(int rowIndex)
    {
        return 26;
    }

    @Override
    public int getColumnCount()
    {
        return 1;
    }
    
    public List<Integer> getDefaultSelection() {
        return Lists.newArrayList(0);
    }

    public int getColumnWidth(int columnIndex)
    {
        return 300;
    }

    public Object getValueAt(int modelRow, int modelColumn)
    {
        if (this.rows == null) reload();
        return this.rows.get(modelRow);
    }
    
    /**
     * Returns null for out-of-range indexes, header strings, and contacts that are not FuzContact
     * instances.
     */
    public FuzContact contactAt(int row) {
        if (row>=0 && row<rows.size() && rows.get(row) instanceof FuzContact)
            return (FuzContact)rows.get(row);
        return null;
    }

    /**
     * Returns -1 when the contact is not among the rows, following List.indexOf.
     */
    public int indexOfContact(Contact c) {
        return rows.indexOf(c);
    }
    public Data dataAt(int row) {
        if (row>=0 && row<rows.size() && rows.get(row) instanceof Contact)
            return (Contact)rows.get(row);
        return null;
    }
    
    public int indexOfData(Data data) {
        return rows.indexOf(data);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {

    }

    public boolean isRowEditable(int modelRow, int modelCol) {
        return isRowSelectable(modelRow);
    }

    @Override
    public boolean isRowSelectable(int index) {
        // Out-of-range indexes and header strings are not selectable, and isRowEditable inherits
        // this rule.
        if (index<0 || index>rows.size()-1) return false;
        else {
            return rows.get(index) instanceof Contact;
        }
    }

    @Override
    public boolean isCellEditable(int viewRow, int viewCol)
    {
        return false;
    }

    public void fireContentsChanged(ListDataEvent lde) {
        for (ListDataListener l : listeners) l.contentsChanged(lde);
    }

    public void reload()
    {
        // The existing list is reused and cleared, so both maps and rows start empty on each
        // reload.
        if (this.rows == null) this.rows = new ArrayList();
        this.rows.clear();
        names.clear();

        // get names for all contacts
        if (UserManager.isSharedOnlineDoc(doc)) {
            User user = UserManager.getCurrentUserFor(doc);
            // In shared online documents only contacts the current user can read are listed; other
            // documents list every address-book contact.
            doc.getDocument().content.addressBook.items.stream().filter(contact -> contact.canRead(user)).forEach((Contact contact) -> {
                String s = names.put(contact, ContactEditor.getDisplayName(contact));
            });
        }
        else doc.getDocument().content.addressBook.items.forEach((Contact contact) -> {
            names.put(contact, ContactEditor.getDisplayName(contact));
        });

        // HashMap key order is arbitrary, so the sort below is what fixes the order; a contact
        // listed twice becomes one map key and so one row.
        this.rows.addAll(names.keySet());

        final Collator collator = Collator.getInstance(Locale.getDefault());
        // SECONDARY strength ignores case but keeps accents, so "anna" and "Anna" sort as equal,
        // while "Ana" and "Ána" do not.
        collator.setStrength(Collator.SECONDARY);

        java.util.Collections.sort(this.rows, new Comparator() {
            public int compareContacts(Contact o1, Contact o2) {

                return collator.compare(names.get(o1), names.get(o2));
            }

            @Override
            public int compare(Object t, Object t1) {
                return compareContacts((Contact)t, (Contact)t1);
            }
        });

        // now, insert start letter headers if we have more than 10 items
        if (this.rows.size() > 10)
        {
            // PRIMARY strength also ignores accents, so header letters are compared only by their
            // base letter.
            collator.setStrength(Collator.PRIMARY);
            String lastStartLetter = null;

            // insert by going from end to start, as we insert new elements into
            // a growing list to avoid getting indexes wrong.
            for (int i = this.rows.size() - 1; i >= 0; i--)
            {
                // Every element is still a Contact here, because headers are only inserted at
                // positions after i. An insertion at i+1 never shifts index i or any index below
                // it.
                Contact c = (Contact) this.rows.get(i);
                String displayName = names.get(c);

                // Contacts with a null or empty display name do not change lastStartLetter and
                // stay in the group next to them.
                if (displayName != null && displayName.length() > 0)
                {
                    // Digits and symbols are grouped under "a". The letter is then uppercased,
                    // decomposed and stripped of combining marks, so "é" becomes "E".
                    String newStartLetter = displayName.substring(0, 1).toLowerCase();

                    if (!Character.isLetter(newStartLetter.charAt(0))) newStartLetter = "a";

                    newStartLetter = Normalizer.normalize(newStartLetter.toUpperCase(), Normalizer.Form.NFD);
                    newStartLetter = newStartLetter.replaceAll("\\p{M}", "");

                    // Worked example: for Anna, Ben, Bob scanned from the end, Bob and Ben set B.
                    // At Anna, A differs from B, so "B" is inserted right after Anna, before Ben.
                    if ((lastStartLetter != null) && (collator.compare(newStartLetter, lastStartLetter) != 0))
                    {
                        this.rows.add(i + 1, lastStartLetter.toUpperCase());
                    }

                    lastStartLetter = newStartLetter;
                }
            }

            // After the loop, lastStartLetter belongs to the first named contact, so that first
            // group's header goes to the top.
            if (lastStartLetter != null) this.rows.add(0, lastStartLetter.toUpperCase());
        }

        // Row count and contents changed, so the table's cached row layout is rebuilt before
        // repainting.
        xTable.refreshRowCache();
        xTable.repaint();
    }

    @Override
    public void docChanged(DocChangeEvent event) {

        // While hidden, no reload happens, and the rows stay as they were until a change arrives
        // while the table is showing.
        if (xTable.isShowing()) {

            // Wir merken uns jetzt mal die selektierten Contacts (wenn vorhanden)
            List<Contact> oldSelectedContacts = xTable.getSelectionModel().getSelectedRows().stream().map(this::contactAt).collect(Collectors.toList());
            // This also drops the nulls that contactAt returns for header rows, so only contacts
            // are reselected.
            oldSelectedContacts.removeIf((t) -> !(t instanceof FuzContact));

            reload();

            // select all the contacts again (or as much as survived the reload())
            List<Integer> indicesToSelect = oldSelectedContacts.stream().map(this::indexOfContact).filter((Integer index) -> index>=0).collect(Collectors.toList());
            xTable.selectRows(indicesToSelect);
         }
    }
}
