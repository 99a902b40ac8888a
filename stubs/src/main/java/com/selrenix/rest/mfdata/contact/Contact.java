// Stand-in for the maker's library (com.selrenix.rest.mfdata.contact): written from this project's callers.
package com.selrenix.rest.mfdata.contact;

import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.search.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.sourceforge.cardme.vcard.VCard;

/**
 * An address-book contact: a person's name and/or a company name, typed items and the calendar of
 * the times the contact is blocked. company tells which of the two names comes first.
 */
public class Contact extends AutoSeriFuzData {

    public String personName = "";
    public String companyName = "";
    /** True when the contact is a company rather than a person. */
    public boolean company;
    /** Sensitive contacts hide their details from users without the right to see them. */
    public boolean sensitive;
    public List<ContactItem> items = new ArrayList<>();
    public BlockingTimesCalendar blockingTimes = new BlockingTimesCalendar();

    public Contact() {
        linkBlockingTimesCalendar();
    }

    /** A person (or, with asCompany, a company) of the given name. */
    public Contact(String name, boolean asCompany) {
        this();
        company = asCompany;
        if (asCompany) companyName = name;
        else personName = name;
    }

    /** A contact holding the names and items of a vCard. */
    public Contact(VCard card) {
        this();
        ContactEditor.copyFromVCard(card, this);
    }

    /** Makes the blocking-times calendar point back to this contact. */
    public void linkBlockingTimesCalendar() {
        if (blockingTimes == null) blockingTimes = new BlockingTimesCalendar();
        blockingTimes.contact = this;
    }

    /** Reads the fields, then points the blocking-times calendar read with them back to this contact. */
    @Override
    public void setData(java.util.HashMap<String, Object> data, int version) {
        super.setData(data, version);
        linkBlockingTimesCalendar();
    }

    public void init() {
        linkBlockingTimesCalendar();
    }

    public void initialize() {
        linkBlockingTimesCalendar();
    }

    public String getPersonName() { return personName; }

    public String getCompanyName() { return companyName; }

    /** The name a contact is found by in another document (see getNameForTransferComparisonOrNull). */
    public String getFullName() { return getPrimaryName(); }

    /** The company name for a company, else the person's name; the other one if that is empty. */
    public String getPrimaryName() {
        String p = emptyIfNull(company ? companyName : personName);
        return p.isEmpty() ? emptyIfNull(company ? personName : companyName) : p;
    }

    /** The name that is not the primary one, or "" where only one is set. */
    public String getSecondaryName() {
        String p = emptyIfNull(company ? companyName : personName);
        return p.isEmpty() ? "" : emptyIfNull(company ? personName : companyName);
    }

    public String getSubtitle() {
        return getSecondaryName();
    }

    public String getDisplayName() {
        return getPrimaryName();
    }

    public String getName2() {
        return getDisplayName();
    }

    /** Primary name used to find the same contact in another document (as getFullName, trimmed); null without a name. */
    public String getNameForTransferComparisonOrNull() {
        String n = getPrimaryName().trim();
        return n.isEmpty() ? null : n;
    }

    public String getNameForComparison() {
        return getNameForTransferComparisonOrNull();
    }

    public String getCompareName() {
        return getPrimaryName().trim();
    }

    /** The items of a type; with onlyFilled, those with an empty value are left out. */
    public List<ContactItem> getItems(ContactFieldType type, boolean onlyFilled) {
        return items.stream().filter(i -> i.type == type)
                .filter(i -> !onlyFilled || (i.value != null && !i.value.trim().isEmpty()))
                .collect(Collectors.toList());
    }

    public List<ContactItem> getItemsWithType(ContactFieldType type, boolean onlyFilled) {
        return getItems(type, onlyFilled);
    }

    /** How well the names or item values match a search text. */
    public SearchResult match(String search, Object doc) {
        SearchResult best = SearchResult.match(search, personName);
        SearchResult r = SearchResult.match(search, companyName);
        if (r.isBetterThan(best)) best = r;
        for (ContactItem i : items) {
            r = SearchResult.match(search, i.value).asLinkedItem();
            if (r.isBetterThan(best)) best = r;
        }
        return best;
    }

    // Access: the stand-in knows no users; the program's subclass applies its own rights.
    public boolean isEditable(ManagedDoc<?> mdoc) { return true; }

    public boolean isEditableIn(Object doc) { return true; }

    public boolean isAccessible(ManagedDoc<?> mdoc) { return true; }

    public boolean canAccessIn(ManagedDoc<?> mdoc) { return true; }

    public boolean isVisibleIn(Object doc) { return true; }

    public boolean detailsVisibleForCurrentUser(Object doc) { return true; }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        Set<FuzData> s = super.returnAllContainedFuzDatas();
        s.addAll(items);
        if (blockingTimes != null) {
            s.add(blockingTimes);
            s.addAll(blockingTimes.returnAllContainedFuzDatas());
        }
        return s;
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
