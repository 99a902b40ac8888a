/*
 * Drives the contacts features through the same action classes that menus and buttons use, on new
 * default documents wrapped in FuzManagedFileDoc. Steps that touch windows run on the Swing event
 * thread through invokeAndWait. Their results are copied into local lists there, and the
 * assertions then read them on the test thread. The first test builds a contact, links it to a
 * role and carries it through a vCard file into a second document. The second test answers the
 * transfer's option panes in a fixed sequence, and the third creates a contact from a role's
 * contact field through its edit frame.
 */
package com.telmelia.contacts;

import com.telmelia.TestProgram;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.ContactActions;
import com.telmelia.controller.ContactActions2;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.transfer.ContactTransfer;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.contacts.ContactsPanel;
import com.telmelia.gui.filmobjects.managedlg.CategoryView;
import com.telmelia.gui.filmobjects.managedlg.contactpicker.ContactEditFrame;
import com.telmelia.gui.filmobjects.managedlg.contactpicker.ContactPanel;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.gui.editor.ItemEditorPanel;
import com.selrenix.rest.mfdata.contact.ContactFieldType;
import com.selrenix.rest.mfdata.contact.ContactItem;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The address book job as the program runs it (needs a display): Tools ▸ Contacts opens the address
 * book of a new schedule, its + button makes a contact that is then named and given a phone and an
 * e-mail, the contact is linked to a role, the selected contacts are written to a vCard file as
 * Export vCard writes them and read into another new schedule as Import vCard reads them; importing
 * the same file again adds nothing. In the roles window a role's contact field makes a new contact,
 * named in the window it opens.
 */
public class ContactsJobTest {

    /**
     * Gives each test its own scratch directory for the vCard file, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setUpProgram() {
        // Runs once for the class, before the first test opens a document or a window.
        TestProgram.setUp();
    }

    /**
     * The 60-second timeout fails the test rather than letting it hang if a pane or window is
     * never answered.
     */
    @Test(timeout = 60000)
    public void addressBookContactLinkedToRoleAndVCardRoundTrip() throws Exception {
        // The action helpers below take this managed wrapper rather than the bare document.
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        try {
            Action contactsAction = new MenuActions.ContactsAction(w);
            // The menu action is invoked directly with a synthetic ACTION_PERFORMED event;
            // invokeAndWait returns only after it ran, so the contacts window exists when the next
            // line reads its panel.
            SwingUtilities.invokeAndWait(() -> contactsAction.actionPerformed(new ActionEvent(contactsAction, ActionEvent.ACTION_PERFORMED, "")));
            ContactsPanel panel = w.contactsWindow.contactPanel;
            // what the + button does
            SwingUtilities.invokeAndWait(() -> ContactActions2.createContact(mdoc, new FuzContact(), panel));
            List<FuzContact> selected = new ArrayList<>();
            // A lambda cannot assign a local, so the selection is copied into this list on the
            // event thread; a single entry shows that creating the contact also selected it.
            SwingUtilities.invokeAndWait(() -> selected.addAll(panel.getSelectedContacts()));
            assertEquals(1, selected.size());
            FuzContact anna = selected.get(0);
            // The new contact is in the document's address book set, not only shown in the panel.
            assertTrue(mdoc.getDocument().content.addressBook.items.contains(anna));
            ContactActions.setPersonName(mdoc, anna, "Anna Berg", panel);
            // Each item carries a field type, a subtype label and a value; only the values are
            // compared after the import below.
            ContactActions.addContactItem(mdoc, anna, new ContactItem(ContactFieldType.PHONE, "CELL", "+49 170 1234"), panel);
            ContactActions.addContactItem(mdoc, anna, new ContactItem(ContactFieldType.EMAIL, "WORK", "anna@example.org"), panel);

            Category roles = ColumnActions.getRolesColumn(mdoc.getDocument()).cat;
            // The role gets prefix 1, name Lena and an empty scene list, so it sits in no scene.
            FilmObjectActions.addNewFilmObject(mdoc, roles, "1", "Lena", new ArrayList<>(), null, 1, null);
            // get(0) relies on the roles category holding no element before this one.
            FilmObject lena = roles.getAllFilmObjects().get(0);
            // Slot 1 is the field the next assertion reads back as contact1.
            FilmObjectActions.setContact(mdoc, lena, 1, anna, false, null);
            assertSame(anna, lena.contact1);
            // contains rather than equals, so text around the name does not fail the test.
            assertTrue(FilmObjectActions.contactName(mdoc, lena, 1).contains("Anna Berg"));

            // Export vCard writes the selected contacts
            File vcf = tmp.newFile("contacts.vcf");
            List<FuzContact> toExport = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> toExport.addAll(panel.getSelectedContacts()));
            // Export goes through ContactEditor.writeVCards with the current selection, which
            // still holds only Anna.
            ContactEditor.writeVCards(toExport, vcf, true);
            // given and family name in their own parts of the N field
            assertTrue(new String(java.nio.file.Files.readAllBytes(vcf.toPath()), "UTF-8").contains("\nN:Berg;Anna;"));
            FuzManagedFileDoc other = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
            // The second document has no window, so null is passed where a panel could go.
            ContactActions2.addImportedContacts(other, null, ContactEditor.readVCards(vcf));
            Set<FuzContact> imported = other.getDocument().content.addressBook.items;
            assertEquals(1, imported.size());
            FuzContact copy = imported.iterator().next();
            assertEquals("Anna Berg", copy.getDisplayName());
            // Comparing as sets ignores the order in which the items were read.
            assertEquals(Set.of("+49 170 1234", "anna@example.org"), copy.items.stream().map(i -> i.value).collect(Collectors.toSet()));

            ContactActions2.addImportedContacts(other, null, ContactEditor.readVCards(vcf));
            // A second import of the same file leaves the count at 1, so a matching contact is not
            // added twice.
            assertEquals(1, other.getDocument().content.addressBook.items.size());
        } finally {
            // Disposal runs in finally and on the event thread, so a failed assertion still closes
            // the window.
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    @Test(timeout = 60000)
    public void aContactTransferContinuedAfterCancelAsksAgain() throws Exception {
        FuzManagedFileDoc from = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzManagedFileDoc to = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzContact anna = new FuzContact("Anna Berg", false);
        ContactActions2.createContact(from, anna, null);
        ContactActions.addContactItem(from, anna, new ContactItem(ContactFieldType.PHONE, "CELL", "+49 170 1234"), null);
        // Both documents hold a contact with the same display name, but only the source one has a
        // phone, so copying it meets an existing contact of that name in the target.
        ContactActions2.createContact(to, new FuzContact("Anna Berg", false), null);
        // the conflict is cancelled, the import continued (Weiter), then both contacts are kept
        int[] pane = new int[1];
        TestProgram.answerPanes(() -> ContactTransfer.copyContacts(null, from, to, List.of(anna), true, false, new ActionDescr("_XImportieren")),
                (JOptionPane p) -> p.setValue(p.getOptions()[new int[] { 3, 1, 2 }[Math.min(pane[0]++, 2)]]));
        // Exactly three panes were shown during the copy.
        assertEquals(3, pane[0]);
        // The target ends with its own contact and the copied one.
        assertEquals(2, to.getDocument().content.addressBook.items.size());
    }

    @Test(timeout = 60000)
    public void newContactFromARolesContactField() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        try {
            CategoryColumn roles = ColumnActions.getRolesColumn(mdoc.getDocument());
            FilmObjectActions.addNewFilmObject(mdoc, roles.cat, "1", "Anna", new ArrayList<>(), null, 1, null);
            FilmObject anna = roles.cat.getAllFilmObjects().get(0);
            // Lena Vogt fills Anna's first contact field, so the new contact made below has to
            // replace an existing link.
            FilmObjectActions.setContact(mdoc, anna, 1, new FuzContact("Lena Vogt", false), true, null);
            // Manage ▸ Roles, Anna selected, then her first contact field's NeuerKontakt…
            Action rolesAction = new MenuActions.CategoryAction(w, roles);
            SwingUtilities.invokeAndWait(() -> rolesAction.actionPerformed(new ActionEvent(rolesAction, ActionEvent.ACTION_PERFORMED, "")));
            // managedDocWindow.content is read after the roles window was opened on the event
            // thread.
            CategoryView view = w.managedDocWindow.content;
            // Selecting Anna puts her in the inspector, where the ContactPanel is looked up next.
            SwingUtilities.invokeAndWait(() -> view.table.selectItems(List.of(anna)));
            SwingUtilities.invokeAndWait(() -> TestProgram.find(view.inspector, ContactPanel.class).get(0).addNewContact());
            // waitForWindow blocks until a ContactEditFrame appears, which addNewContact opened.
            ContactEditFrame frame = TestProgram.waitForWindow(ContactEditFrame.class);
            // the name typed, then Enter
            ItemEditorPanel editor = TestProgram.find(frame, ItemEditorPanel.class).get(0);
            SwingUtilities.invokeAndWait(() -> {
                editor.nameField.setText("Paula Brandt");
                // postActionEvent fires the field's action listeners, as pressing Enter in it
                // does.
                editor.nameField.postActionEvent();
            });
            // An empty task on the event queue runs only after the work queued by the Enter
            // handling, so the document is read after it.
            SwingUtilities.invokeAndWait(() -> { });
            FuzContact paula = mdoc.getDocument().content.addressBook.items.stream()
                    .filter(c -> c.getDisplayName().equals("Paula Brandt")).findAny().orElseThrow();
            // The same object, not an equal copy, must be linked as Anna's first contact.
            assertSame(paula, anna.contact1);
        } finally {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }
}
