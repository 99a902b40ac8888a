// Stand-in for the maker's library (com.selrenix.rest.contacts): written from this project's callers.
package com.selrenix.rest.contacts;

import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.contact.ContactFieldType;
import com.selrenix.rest.mfdata.contact.ContactItem;
import com.selrenix.serialization.ObjectCopier;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.sourceforge.cardme.engine.VCardEngine;
import net.sourceforge.cardme.vcard.exceptions.VCardBuildException;
import net.sourceforge.cardme.vcard.exceptions.VCardParseException;
import net.sourceforge.cardme.io.VCardWriter;
import net.sourceforge.cardme.vcard.VCard;
import net.sourceforge.cardme.vcard.VCardImpl;
import net.sourceforge.cardme.vcard.types.AdrType;
import net.sourceforge.cardme.vcard.types.EmailType;
import net.sourceforge.cardme.vcard.types.FNType;
import net.sourceforge.cardme.vcard.types.NType;
import net.sourceforge.cardme.vcard.types.NoteType;
import net.sourceforge.cardme.vcard.types.OrgType;
import net.sourceforge.cardme.vcard.types.TelType;
import net.sourceforge.cardme.vcard.types.UrlType;

/**
 * Helpers on contacts: names for display and sorting, comparing and copying contacts, vCard files,
 * and the undoable changes of a contact in a document. The callers use several names for the
 * display name; they all give the same text.
 */
public class ContactEditor {

    // ---- names

    public static String getDisplayName(Contact c) {
        return c == null ? "" : c.getDisplayName();
    }

    public static String formatName(Contact c) { return getDisplayName(c); }

    public static String formatContactName(Contact c) { return getDisplayName(c); }

    public static String formatLabel(Contact c) { return getDisplayName(c); }

    public static String shortName(Contact c) { return c == null ? "" : c.getPrimaryName(); }

    /** Display name, followed by the secondary name in brackets where there is one. */
    public static String describe(Contact c) {
        if (c == null) return "";
        String s = c.getSecondaryName();
        return s.isEmpty() ? c.getDisplayName() : c.getDisplayName() + " (" + s + ")";
    }

    public static String formatFull(Contact c) { return describe(c); }

    /** Name, secondary name and the filled items, one per line. */
    public static String formatContact(Contact c) {
        if (c == null) return "";
        StringBuilder sb = new StringBuilder(c.getDisplayName());
        if (!c.getSecondaryName().isEmpty()) sb.append('\n').append(c.getSecondaryName());
        for (ContactFieldType t : ContactFieldType.values())
            for (ContactItem i : c.getItems(t, true)) sb.append('\n').append(i.value);
        return sb.toString();
    }

    /** Key to sort contacts by their display name. */
    public static String getSortKey(Contact c) {
        return getDisplayName(c).trim().toLowerCase();
    }

    public static String sortKey(Contact c) { return getSortKey(c); }

    public static String getSortName(Contact c) { return getSortKey(c); }

    // ---- comparing and copying

    /** The same contact: the same object id, or the same name and kind. */
    public static boolean isSameContact(Contact a, Contact b) {
        if (a == null || b == null) return a == b;
        if (Objects.equals(a.getId(), b.getId())) return true;
        return a.company == b.company && Objects.equals(a.getNameForTransferComparisonOrNull(), b.getNameForTransferComparisonOrNull())
                && a.getNameForTransferComparisonOrNull() != null;
    }

    public static boolean areSameContact(Contact a, Contact b) { return isSameContact(a, b); }

    /** Same names, kind and items. */
    public static boolean hasSameData(Contact a, Contact b) {
        if (a == null || b == null) return a == b;
        if (!Objects.equals(a.personName, b.personName) || !Objects.equals(a.companyName, b.companyName)
                || a.company != b.company || a.items.size() != b.items.size()) return false;
        for (int i = 0; i < a.items.size(); i++)
            if (!a.items.get(i).hasSameData(b.items.get(i))) return false;
        return true;
    }

    public static boolean hasSameVCard(Contact a, Contact b) { return hasSameData(a, b); }

    /** Gives to the names, kind and (copies of the) items of from. */
    public static void copyData(Contact from, Contact to) {
        to.personName = from.personName;
        to.companyName = from.companyName;
        to.company = from.company;
        to.items.clear();
        for (ContactItem i : from.items) to.items.add(new ContactItem(i.type, i.label, i.value));
    }

    public static void copyContact(Contact from, Contact to) { copyData(from, to); }

    public static void copyVCard(Contact from, Contact to) { copyData(from, to); }

    // ---- vCards

    /** All vCards of a file. */
    public static List<VCard> readVCards(File f) throws IOException, VCardParseException {
        return new VCardEngine().parseMultiple(f);
    }

    /** Writes the contacts as vCards into f; with overwrite false an existing file is kept. */
    public static void writeVCards(List<? extends Contact> contacts, File f, boolean overwrite) throws IOException, VCardBuildException {
        if (f.exists() && !overwrite) return;
        try (Writer w = new OutputStreamWriter(Files.newOutputStream(f.toPath()), StandardCharsets.UTF_8)) {
            VCardWriter vw = new VCardWriter();
            for (Contact c : contacts) {
                vw.setVCard(toVCard(c));
                w.write(vw.buildVCardString());
            }
        }
    }

    public static VCard toVCard(Contact c) {
        VCard v = new VCardImpl();
        v.setFN(new FNType(c.getDisplayName()));
        NType n = new NType();
        // the last word of the person's name is the family name, the words before it the given name
        String name = emptyIfNull(c.personName).trim();
        n.setFamilyName(name.substring(name.lastIndexOf(' ') + 1));
        if (name.lastIndexOf(' ') > 0) n.setGivenName(name.substring(0, name.lastIndexOf(' ')).trim());
        v.setN(n);
        if (c.companyName != null && !c.companyName.isEmpty()) {
            OrgType org = new OrgType();
            org.setOrgName(c.companyName);
            v.setOrg(org);
        }
        for (ContactItem i : c.items) {
            if (i.value == null || i.value.isEmpty()) continue;
            switch (i.type) {
                case PHONE: v.addTel(new TelType(i.value)); break;
                case EMAIL: v.addEmail(new EmailType(i.value)); break;
                case URL: v.addUrl(new UrlType(i.value)); break;
                case NOTE: v.addNote(new NoteType(i.value)); break;
                case ADDRESS: {
                    AdrType a = new AdrType();
                    a.setStreetAddress(i.value);
                    v.addAdr(a);
                    break;
                }
            }
        }
        return v;
    }

    /** Sets the names and items of c from a vCard. */
    public static void copyFromVCard(VCard v, Contact c) {
        if (v == null) return;
        if (v.getFN() != null) c.personName = v.getFN().getFormattedName();
        if ((c.personName == null || c.personName.isEmpty()) && v.getN() != null)
            c.personName = (emptyIfNull(v.getN().getGivenName()) + " " + emptyIfNull(v.getN().getFamilyName())).trim();
        if (v.getOrg() != null) c.companyName = emptyIfNull(v.getOrg().getOrgName());
        c.company = (c.personName == null || c.personName.isEmpty()) && !c.companyName.isEmpty();
        for (TelType t : emptyIfNull(v.getTels())) c.items.add(new ContactItem(ContactFieldType.PHONE, "OTHER", t.getTelephone()));
        for (EmailType e : emptyIfNull(v.getEmails())) c.items.add(new ContactItem(ContactFieldType.EMAIL, "OTHER", e.getEmail()));
        for (AdrType a : emptyIfNull(v.getAdrs())) {
            String s = String.join("\n", nonEmpty(a.getStreetAddress(), a.getExtendedAddress(),
                    (emptyIfNull(a.getPostalCode()) + " " + emptyIfNull(a.getLocality())).trim(), a.getRegion(), a.getCountryName()));
            c.items.add(new ContactItem(ContactFieldType.ADDRESS, "OTHER", s));
        }
        for (UrlType u : emptyIfNull(v.getUrls())) c.items.add(new ContactItem(ContactFieldType.URL, "OTHER", u.getRawUrl()));
        for (NoteType n : emptyIfNull(v.getNotes())) c.items.add(new ContactItem(ContactFieldType.NOTE, "OTHER", n.getNote()));
    }

    private static <T> List<T> emptyIfNull(List<T> l) {
        return l == null ? new ArrayList<>() : l;
    }

    private static List<String> nonEmpty(String... parts) {
        List<String> l = new ArrayList<>();
        for (String p : parts) if (p != null && !p.trim().isEmpty()) l.add(p.trim());
        return l;
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    // ---- undoable changes in a document

    private static <C extends Contact> void change(ManagedDoc<?> mdoc, Collection<C> contacts, Consumer<Contact> edit) {
        ObjectCopier dm = new ObjectCopier();
        for (C c : contacts) edit.accept(dm.copy(c));
        mdoc.execute(new BlockAction(new ActionDescr("KontaktBearbeiten"), dm));
    }

    private static void change(ManagedDoc<?> mdoc, Contact c, Consumer<Contact> edit) {
        change(mdoc, java.util.Collections.singleton(c), edit);
    }

    public static void setSensitive(ManagedDoc<?> mdoc, Collection<? extends Contact> contacts, boolean sensitive) {
        change(mdoc, contacts, c -> c.sensitive = sensitive);
    }

    public static void setCompany(ManagedDoc<?> mdoc, Collection<? extends Contact> contacts, boolean company) {
        change(mdoc, contacts, c -> c.company = company);
    }

    public static void setPersonName(ManagedDoc<?> mdoc, Contact contact, String name) {
        change(mdoc, contact, c -> c.personName = name);
    }

    public static void setCompanyName(ManagedDoc<?> mdoc, Contact contact, String name) {
        change(mdoc, contact, c -> c.companyName = name);
    }

    public static void setItemValue(ManagedDoc<?> mdoc, Contact contact, ContactItem item, String value) {
        ObjectCopier dm = new ObjectCopier();
        dm.copy(item).value = value;
        mdoc.execute(new BlockAction(new ActionDescr("KontaktBearbeiten"), dm));
    }

    public static void setItemLabel(ManagedDoc<?> mdoc, Contact contact, ContactItem item, String label) {
        ObjectCopier dm = new ObjectCopier();
        dm.copy(item).label = label;
        mdoc.execute(new BlockAction(new ActionDescr("KontaktBearbeiten"), dm));
    }

    /** Adds the new item to the contact. */
    public static void addItem(ManagedDoc<?> mdoc, Contact contact, ContactItem item) {
        ObjectCopier dm = new ObjectCopier();
        dm.add(item);
        dm.copy(contact).items.add(item);
        mdoc.execute(new BlockAction(new ActionDescr("KontaktBearbeiten"), dm));
    }

    /** Takes the item out of the contact and deletes it. */
    public static void removeItem(ManagedDoc<?> mdoc, Contact contact, ContactItem item) {
        ObjectCopier dm = new ObjectCopier();
        dm.copy(contact).items.removeIf(i -> Objects.equals(i.getId(), item.getId()));
        dm.delete(item);
        mdoc.execute(new BlockAction(new ActionDescr("KontaktBearbeiten"), dm));
    }

    /** Takes the item out of the contact. */
    public static void unlinkItem(ManagedDoc<?> mdoc, Contact contact, ContactItem item) {
        change(mdoc, contact, c -> c.items.removeIf(i -> Objects.equals(i.getId(), item.getId())));
    }
}
