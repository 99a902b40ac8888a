/*
 * Exercises contact changes through the controller actions on fresh default documents and checks
 * the address book, the elements' contact slots and the contacts' categories, then undoes the last
 * action and checks again. Element and contact objects are read back from the document after each
 * action and compared by identity where undo must restore the same instance.
 */
package com.telmelia.contacts;

import com.telmelia.TestProgram;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.ContactActions;
import com.telmelia.controller.ContactActions2;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.EventActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.mfdata.contact.ContactFieldType;
import com.selrenix.rest.mfdata.contact.ContactItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * What linking and deleting contacts does to the elements that use them: a contact made for an
 * element joins the address book under the element's category, linking an existing one adds the
 * category, a category in use stays on the contact, deleting a contact takes it off every element,
 * and merging contacts points their elements at the one that stays (undo puts everything back).
 */
public class ContactRulesTest {

    @BeforeClass
    public static void setUpProgram() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void linkingRegistersCategoriesAndDeletingUnlinks() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        CategoryColumn roles = ColumnActions.getRolesColumn(mdoc.getDocument());
        CategoryColumn sets = ColumnActions.getSetColumn(mdoc.getDocument());
        // Lena becomes the first role and Villa the first set, both read back at index 0.
        FilmObjectActions.addNewFilmObject(mdoc, roles.cat, "1", "Lena", new ArrayList<>(), null, 1, null);
        FilmObjectActions.addNewFilmObject(mdoc, sets.cat, "1000", "Villa", new ArrayList<>(), null, 1, null);
        FilmObject lena = roles.cat.getAllFilmObjects().get(0);
        FilmObject villa = sets.cat.getAllFilmObjects().get(0);

        // a contact without any name is not made
        FilmObjectActions.setContact(mdoc, lena, 1, new FuzContact(" ", false), true, null);
        // A name of one blank counts as no name: slot 1 stays null and the address book stays
        // empty.
        assertNull(lena.contact1);
        assertTrue(mdoc.getDocument().content.addressBook.items.isEmpty());

        FilmObjectActions.setContact(mdoc, lena, 1, new FuzContact("Anna Berg", false), true, null);
        // From here on the test works with the contact stored in Lena's slot.
        FuzContact anna = lena.contact1;
        assertTrue(mdoc.getDocument().content.addressBook.items.contains(anna));
        // The new contact carries exactly the roles column, the category of the element it was
        // made for.
        assertEquals(Collections.singleton(roles), anna.categoriesOrAdminItem);
        FilmObjectActions.setContact(mdoc, lena, 2, anna, false, null);
        // Linking the existing contact into Villa's slot 2 adds the set column to its categories.
        FilmObjectActions.setContact(mdoc, villa, 2, anna, false, null);
        assertTrue(anna.categoriesOrAdminItem.contains(sets));
        // a category its elements use can't be taken from the contact, another one can
        CategoryColumn team = ColumnActions.getTeamColumn(mdoc.getDocument());
        ContactActions.changeContactCategories(mdoc, Arrays.asList(anna), Arrays.asList(team), true, null);
        // Removing roles has no effect while Lena still uses Anna.
        ContactActions.changeContactCategories(mdoc, Arrays.asList(anna), Arrays.asList(roles), false, null);
        assertTrue(anna.categoriesOrAdminItem.contains(roles));
        // The team column, used by no element, can be removed, which leaves exactly roles and
        // sets.
        ContactActions.changeContactCategories(mdoc, Arrays.asList(anna), Arrays.asList(team), false, null);
        assertEquals(new HashSet<>(Arrays.asList(roles, sets)), anna.categoriesOrAdminItem);
        // an element using the contact twice is listed once, in the order of the categories
        assertEquals(Arrays.asList(villa, lena), ContactActions2.findFilmObjectsUsingContacts(mdoc.getDocument(), Arrays.asList(anna)));

        // Deleting Anna clears every slot that held her, three in all across both elements.
        ContactActions2.deleteContacts(mdoc, Arrays.asList(anna), false, false, null);
        assertNull(lena.contact1);
        assertNull(lena.contact2);
        assertNull(villa.contact2);
        assertFalse(mdoc.getDocument().content.addressBook.items.contains(anna));
        // One undo restores the address book entry and the same contact object in the slots.
        mdoc.undo();
        assertSame(anna, lena.contact1);
        assertSame(anna, villa.contact2);
    }

    @Test(timeout = 60000)
    public void mergingRepointsElementsAndKeepsTheData() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        CategoryColumn roles = ColumnActions.getRolesColumn(mdoc.getDocument());
        FilmObjectActions.addNewFilmObject(mdoc, roles.cat, "1", "Lena", new ArrayList<>(), null, 1, null);
        FilmObjectActions.addNewFilmObject(mdoc, roles.cat, "2", "Mia", new ArrayList<>(), null, 1, null);
        FilmObject lena = roles.cat.getAllFilmObjects().get(0);
        FilmObject mia = roles.cat.getAllFilmObjects().get(1);
        FilmObjectActions.setContact(mdoc, lena, 1, new FuzContact("Anna Berg", false), true, null);
        // The name is empty but the company name is set, and the contact is still made, as the two
        // contacts counted after undo show.
        FuzContact agency = new FuzContact("", false);
        agency.companyName = "Agentur X";
        FilmObjectActions.setContact(mdoc, mia, 1, agency, true, null);
        // The phone item goes to the contact stored in Mia's slot.
        ContactActions.addContactItem(mdoc, mia.contact1, new ContactItem(ContactFieldType.PHONE, "WORK", "030 1234"), null);
        FuzContact anna = lena.contact1;
        // agency now refers to the stored contact, so the identity check after undo compares
        // against the object that was in the slot.
        agency = mia.contact1;

        // the first contact survives and takes over the other's elements, names and items
        ContactActions.mergeContacts(mdoc, Arrays.asList(anna, agency), new JPanel());
        // Only Anna, the first contact in the list passed, remains after the merge.
        assertEquals(Collections.singleton(anna), mdoc.getDocument().content.addressBook.items);
        assertSame(anna, mia.contact1);
        assertEquals("Agentur X", anna.companyName);
        // The phone item taken over from the agency is expected at index 0 of Anna's items.
        assertEquals("030 1234", anna.items.get(0).value);
        mdoc.undo();
        assertSame(agency, mia.contact1);
        // Undo brings the agency back as a second contact in the address book.
        assertEquals(2, mdoc.getDocument().content.addressBook.items.size());
    }

    @Test(timeout = 60000)
    public void mergingCollectsBlockingTimesAndUndoGivesThemBack() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        CategoryColumn roles = ColumnActions.getRolesColumn(mdoc.getDocument());
        FilmObjectActions.addNewFilmObject(mdoc, roles.cat, "1", "Lena", new ArrayList<>(), null, 1, null);
        FilmObjectActions.addNewFilmObject(mdoc, roles.cat, "2", "Mia", new ArrayList<>(), null, 1, null);
        FilmObjectActions.setContact(mdoc, roles.cat.getAllFilmObjects().get(0), 1, new FuzContact("Anna Berg", false), true, null);
        FilmObjectActions.setContact(mdoc, roles.cat.getAllFilmObjects().get(1), 1, new FuzContact("Anna B.", false), true, null);
        FuzContact anna = roles.cat.getAllFilmObjects().get(0).contact1;
        FuzContact other = roles.cat.getAllFilmObjects().get(1).contact1;
        // Noon UTC on 3 March 2025 in milliseconds; the two blocks below lie on different days
        // from it.
        long day = 1741003200000L;
        EventActions.createEvent(mdoc, "Urlaub", day, day + 86400000L, true, true, new HashSet<>(), anna.blockingTimes, null, false);
        // Each contact gets one entire-day blocking event, so a merged count of 2 can only come
        // from collecting both.
        EventActions.createEvent(mdoc, "Dreh woanders", day + 2 * 86400000L, day + 3 * 86400000L, true, true, new HashSet<>(), other.blockingTimes, null, false);

        // Zusammenfassen with the preselected entry: the blocking times of both are collected
        TestProgram.answerPanes(() -> ContactActions.mergeContacts(mdoc, Arrays.asList(anna, other), new JPanel()));
        assertEquals(Collections.singleton(anna), mdoc.getDocument().content.addressBook.items);
        // Anna's blocking calendar now holds both events.
        assertEquals(2, anna.blockingTimes.events.size());
        // undo gives the other contact back its own blocking times
        mdoc.undo();
        // Undo splits the address book back into two contacts.
        assertEquals(2, mdoc.getDocument().content.addressBook.items.size());
        // Each blocking-times calendar again points at its own contact, so undo restores the owner
        // as well as the events.
        assertSame(other, other.blockingTimes.contact);
        assertSame(anna, anna.blockingTimes.contact);
    }
}
