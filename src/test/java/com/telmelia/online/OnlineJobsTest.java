/*
 * Runs the online project features with the session signed in once for the whole class and a new,
 * empty file-based project collection for each test. Helpers store a demo project through the
 * session manager, open a project through DocumentActions.openOnlineDocument and wait for the
 * project chooser to show; callbacks are bridged into CompletableFutures read with timeouts, so
 * the test thread blocks until a save or an open has finished. The tests then check the chooser's
 * contents, the stored project file and collection version, the users window and refusals of
 * changes without the needed right. After each test the chooser is closed and the settings are
 * reset on the event thread.
 */
package com.telmelia.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telmelia.Telmelia;
import com.telmelia.TestProgram;
import com.telmelia.controller.RightsMenuItems;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.controller.online.MyOnlineProjectsAction;
import com.telmelia.controller.online.NewOnlineScheduleAction;
import com.telmelia.controller.online.SaveOnlineAction;
import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.rights.Access;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.manageusers.newuser.AddUserDialog;
import com.telmelia.gui.onlineGui.UserOnlineController;
import com.telmelia.gui.rights.RightsTable;
import com.telmelia.gui.userrights.UserRightPanel;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.DocWindowFactory;
import com.telmelia.manager.FuzManagedFileDoc;
import com.telmelia.manager.OnlineDocManager;
import com.telmelia.onlinedoc.OnlineProjectChooser;
import com.selrenix.rest.SClient.Adapter.RestUserAdapterListener;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.UserFiles.UserFileIndexEntry;
import com.selrenix.rest.UserFiles.UserFilesCollection;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.UserGui.OnlineFileChooser;
import com.selrenix.rest.gui.UserGui.ProgressHandle;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.manager.PersistDataStore;
import com.selrenix.serialization.Cloner;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The online jobs as the start window and the Online menu call them, against the stand-in server
 * (a temporary folder set by telmelia.online.dir), signed in, in the demo edition. The ticket
 * dialog of a new project is modal, so a project is stored as its demo choice stores it.
 */
public class OnlineJobsTest {

    /**
     * The session is signed in once for all tests; storeDemoProject reads its user id and name.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        TestProgram.setUp();
        OnlineSessionManager.getInstance().showLoginDialog(null, null, null);
    }

    /** Each test starts with an empty stand-in server. */
    @Before
    public void emptyServer() throws Exception {
        // Points the collection's directory property at a new temporary folder before each test,
        // so getEntries().get(0) in the tests below is the project that test stored.
        System.setProperty(UserFilesCollection.DIR_PROPERTY, Files.createTempDirectory("online").toString());
    }

    @After
    public void closeAll() throws Exception {
        // Closing the chooser and resetting the settings run on the event thread, where the Swing
        // components they touch live.
        SwingUtilities.invokeAndWait(() -> {
            OnlineProjectChooser.close();
            Telmelia.settingsManager.reset(true);
        });
    }

    /**
     * Stores a new demo project as createOnlineProject and its ticket dialog's demo choice do
     * (the session user added as admin); returns its id.
     */
    static String storeDemoProject(String name) throws Exception {
        // The one-argument form stores the project with the session user as admin.
        return storeDemoProject(name, true);
    }

    /** As storeDemoProject; the session user is an admin, or else a user without the general edit right. */
    static String storeDemoProject(String name, boolean admin) throws Exception {
        FuzDocument doc = DocumentFactory.createDefaultDocument();
        User me = new User();
        me.userId = OnlineSessionManager.getInstance().getUserId();
        me.username = OnlineSessionManager.getInstance().getUsername();
        // One flag sets the admin, general edit and sensitive contacts rights together, so a
        // non-admin user also lacks the general edit right.
        me.adminRight = me.generalEditRight = me.sensitiveContactsRight = admin;
        me.fullDisplay = true;
        // The offline user prefs are moved onto the session user and the document's own field is
        // cleared, so the prefs belong to that user only.
        me.userPrefs = doc.content.prefs.offlineFileUserPrefs;
        doc.content.prefs.offlineFileUserPrefs = null;
        doc.content.prefs.users.add(me);
        // The document is wrapped as a demo document of the license's edition before it is saved.
        doc = new FuzDemoDocument(doc, LicenseState.getEdition());
        CompletableFuture<Exception> saved = new CompletableFuture<>();
        OnlineSessionManager.getInstance().saveOnlineDoc(new ResultCallback<Boolean, Exception>() {
            @Override
            public void onResult(Boolean ok, Exception ex) {
                // Completes with null on success and with the callback's exception otherwise, so
                // the waiting test thread can tell the two apart.
                saved.complete(ok ? null : ex);
            }
        }, null, doc, name, null);
        // Waits at most five seconds, or throws TimeoutException; a save failure is rethrown here
        // on the test thread.
        Exception ex = saved.get(5, TimeUnit.SECONDS);
        if (ex != null) throw ex;
        // The returned id is the one open takes as its suid.
        return doc.getDocId();
    }

    /** Opens a project as the project chooser does (with its kept local record, if any). */
    static ManagedOnlineDoc<FuzDocument> open(String suid) throws Exception {
        // The local record is looked up under the collection's id and the project's id joined by a
        // slash, for example f and p give f/p.
        String folder = UserFilesCollection.getInstance().getSuid();
        CompletableFuture<ManagedOnlineDoc<FuzDocument>> opened = new CompletableFuture<>();
        DocumentActions.openOnlineDocument(null, PersistDataStore.find(folder + "/" + suid), folder, suid,
                new ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception>() {
                    @Override
                    public void onResult(ManagedOnlineDoc<FuzDocument> d, Exception ex) {
                        // Success completes the future with the opened document; a failure makes
                        // the get below throw ExecutionException.
                        if (ex != null) opened.completeExceptionally(ex); else opened.complete(d);
                    }
                }, null);
        // Opening may take up to twenty seconds before the test fails with a timeout.
        return opened.get(20, TimeUnit.SECONDS);
    }

    static OnlineProjectChooser shownChooser() throws Exception {
        // Polls up to 50 times at 100 ms, about five seconds, until a chooser exists and is
        // visible; the assertion then fails the test if it never appeared.
        for (int i = 0; i < 50 && (OnlineProjectChooser.getInstance() == null || !OnlineProjectChooser.getInstance().isVisible()); i++) {
            Thread.sleep(100);
        }
        assertTrue(OnlineProjectChooser.getInstance().isVisible());
        return OnlineProjectChooser.getInstance();
    }

    /** The first component of the type in the container. */
    static <T> T find(Container c, Class<T> type) {
        // Throws IndexOutOfBoundsException when the container holds no component of the type.
        return TestProgram.find(c, type).get(0);
    }

    @Test(timeout = 60000)
    public void newOnlineScheduleOffersTheChooserToName() throws Exception {
        // The action runs with no owner window and a null event, as the assertion needs only the
        // chooser it shows.
        SwingUtilities.invokeAndWait(() -> new NewOnlineScheduleAction(null).actionPerformed(null));
        assertTrue(find(shownChooser().getContentPane(), JTextField.class).isVisible());
    }

    @Test(timeout = 60000)
    public void myProjectsListsTheStoredProjects() throws Exception {
        storeDemoProject("Listed Film");
        SwingUtilities.invokeAndWait(() -> new MyOnlineProjectsAction(null).actionPerformed(null));
        JList<?> l = find(shownChooser().getContentPane(), JList.class);
        assertTrue(l.getModel().getSize() > 0);
        // The server was empty before this test, so the only stored project is the first in the
        // list.
        assertEquals("Listed Film", l.getModel().getElementAt(0).toString());
    }

    @Test(timeout = 60000)
    public void uploadOffersTheChooserToSaveTheLocalSchedule() throws Exception {
        FuzManagedFileDoc fileDoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        SwingUtilities.invokeAndWait(() -> new SaveOnlineAction(fileDoc).actionPerformed(null));
        // The chooser's name field is filled in with the local document's default name.
        assertEquals(fileDoc.getDefaultName(), find(shownChooser().getContentPane(), JTextField.class).getText());
    }

    @Test(timeout = 60000)
    public void openEditCloseAndReopenKeepsTheChange() throws Exception {
        String suid = storeDemoProject("Kept Film");
        ManagedOnlineDoc<FuzDocument> mdoc = open(suid);
        assertEquals("Kept Film", mdoc.getName());
        // The title is changed and the document closed before reopening, so the reopened title
        // shows the change was stored on close.
        SwingUtilities.invokeAndWait(() -> PrefsCtrl.setProjectTitle(mdoc, "New Title"));
        SwingUtilities.invokeAndWait(() -> DocumentActions.closeDocument(mdoc));
        assertEquals("New Title", open(suid).getDocument().content.prefs.projectPrefs.title);
    }

    @Test(timeout = 60000)
    public void openShowsTheProjectAndOpeningItAgainKeepsOneCopy() throws Exception {
        storeDemoProject("Opened Film");
        // The chooser is opened directly in OPEN mode on the collection, and its first entry is
        // the only project stored.
        OnlineProjectChooser chooser = OnlineProjectChooser.open(UserFilesCollection.getInstance(), OnlineFileChooser.DialogType.OPEN);
        UserFileIndexEntry entry = UserFilesCollection.getInstance().getEntries().get(0);
        for (int i = 0; i < 2; i++) {
            // The same entry is opened twice in a row to check that the second open does not make
            // a second copy.
            SwingUtilities.invokeAndWait(() -> chooser.openEntry(entry, new ProgressHandle("", chooser)));
            // Waits up to ten seconds for the open to register a document.
            for (int j = 0; j < 100 && OnlineDocManager.getDocuments().isEmpty(); j++) {
                Thread.sleep(100);
            }
            for (int j = 0; j < 5; j++) {
                SwingUtilities.invokeAndWait(() -> { }); // the opening's later steps
            }
        }
        // Two opens leave one registered document and one displayable FuzWindow.
        assertEquals(1, OnlineDocManager.getDocuments().size());
        assertEquals("Opened Film", OnlineDocManager.getDocuments().get(0).getName());
        assertEquals(1, Arrays.stream(Window.getWindows()).filter(w -> w instanceof FuzWindow && w.isDisplayable()).count());
    }

    /** A closed project's online controller no longer hears the session. */
    @Test(timeout = 60000)
    public void aClosedProjectNoLongerFollowsTheSession() throws Exception {
        ManagedOnlineDoc<FuzDocument> mdoc = open(storeDemoProject("Closed Film"));
        // A one-element array lets the listener lambda count calls.
        int[] told = {0};
        SwingUtilities.invokeAndWait(() -> new UserOnlineController(mdoc).addListener(e -> told[0]++));
        SwingUtilities.invokeAndWait(() -> DocumentActions.closeDocument(mdoc));
        // The count is cleared after closing, so only calls caused by the status change below are
        // counted.
        told[0] = 0;
        // A status change on the session's user adapter must no longer reach the closed project's
        // controller.
        OnlineSessionManager.getInstance().getUserAdapter().setStatus(RestUserAdapterListener.LogStatus.LoggedIn);
        assertEquals(0, told[0]);
    }

    /** A change the user has no right to is taken back and not stored. */
    @Test(timeout = 60000)
    public void aChangeWithoutTheRightIsRefusedAndNotStored() throws Exception {
        ManagedOnlineDoc<FuzDocument> mdoc = open(storeDemoProject("Protected Film", false));
        PrintPrefs prefs = mdoc.getDocument().content.prefs.printPrefs.get(0);
        // The change is made on a deep copy, so the original prefs keep their access unless the
        // change is applied.
        PrintPrefs changed = Cloner.deepCopy(prefs);
        changed.setAccess(Access.PRIVATE);
        // The collection version is noted before the change to show afterwards that nothing was
        // stored.
        int stored = UserFilesCollection.getInstance().getEntries().get(0).collVersion;
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        SwingUtilities.invokeAndWait(() -> mdoc.performActionWithCallback(BlockAction.forChange(changed, new ActionDescr("_X", "")),
                new ResultCallback<Boolean, Exception>() {
                    @Override
                    public void onResult(Boolean ok, Exception ex) {
                        done.complete(ok);
                    }
                }));
        // The callback reports false within five seconds, the original prefs are still PUBLIC and
        // the version is unchanged.
        assertFalse(done.get(5, TimeUnit.SECONDS));
        assertEquals(Access.PUBLIC, prefs.getAccess());
        assertEquals(stored, (int) UserFilesCollection.getInstance().getEntries().get(0).collVersion);
    }

    @Test(timeout = 60000)
    public void usersOfAProjectShowInItsUsersWindow() throws Exception {
        ManagedOnlineDoc<FuzDocument> mdoc = open(storeDemoProject("Users Film"));
        // The project's window is opened first, since the users action needs the FuzWindow that
        // getWindow returns.
        SwingUtilities.invokeAndWait(() -> DocWindowFactory.getInstance().openDocWindow(mdoc));
        FuzWindow w = (FuzWindow) mdoc.getWindow();
        SwingUtilities.invokeAndWait(() -> new RightsMenuItems.ManageUsersAction(w).actionPerformed(null));
        assertTrue(w.userRightsDialog.isVisible());
        // The users window is tied to this online project.
        assertSame(mdoc, w.userRightsDialog.onlineDoc);
    }

    /**
     * NeuerBenutzer in the users window: the user of the address given is listed and kept in the
     * project, an empty address finds no account; Loeschen takes the user out of both.
     */
    @Test(timeout = 60000)
    public void aUserAddedInTheUsersWindowIsListedAndStored() throws Exception {
        ManagedOnlineDoc<FuzDocument> mdoc = open(storeDemoProject("Crew Film"));
        SwingUtilities.invokeAndWait(() -> DocWindowFactory.getInstance().openDocWindow(mdoc));
        FuzWindow w = (FuzWindow) mdoc.getWindow();
        SwingUtilities.invokeAndWait(() -> new RightsMenuItems.ManageUsersAction(w).actionPerformed(null));
        // Each address is added in turn through the NeuerBenutzer button and a new add dialog.
        for (String email : new String[] {"anna@example.org", "ben@example.org"}) {
            SwingUtilities.invokeAndWait(() -> TestProgram.click(w.userRightsDialog, "NeuerBenutzer"));
            // Waits until the add dialog has appeared before filling it in.
            AddUserDialog add = TestProgram.waitForWindow(AddUserDialog.class);
            SwingUtilities.invokeAndWait(() -> {
                add.emailField.setText(email);
                add.addButton.doClick();
            });
            SwingUtilities.invokeAndWait(() -> { }); // the adding's later step
        }
        // an empty address can't be added: the add button stays off, nothing is asked, and nobody is added
        SwingUtilities.invokeAndWait(() -> TestProgram.click(w.userRightsDialog, "NeuerBenutzer"));
        AddUserDialog empty = TestProgram.waitForWindow(AddUserDialog.class);
        // The add button stays disabled, and clicking it anyway shows no pane, so answerPanes
        // returns an empty list.
        assertFalse(empty.addButton.isEnabled());
        assertEquals("[]", TestProgram.answerPanes(empty.addButton::doClick).toString());
        // The empty dialog is cancelled so it does not stay open.
        SwingUtilities.invokeAndWait(empty.cancelButton::doClick);
        RightsTable list = find(w.userRightsDialog, RightsTable.class);
        // Three rows: the session user and the two added users, with the second address in row 2,
        // column 1.
        assertEquals(3, list.getRowCount());
        assertEquals("ben@example.org", list.getTableModel().getValueAt(2, 1));
        assertTrue(list.getWidth() > 300);
        // The stored project file holds the added address as a quoted JSON string.
        assertTrue(new String(Files.readAllBytes(mdoc.getProjectFile().toPath())).contains("\"ben@example.org\""));
        assertFalse(new String(Files.readAllBytes(mdoc.getProjectFile().toPath())).contains("\"userId\":\"\""));
        // Loeschen, answered BenutzerLoeschen: the user leaves the list and the project, and no failure is shown
        SwingUtilities.invokeAndWait(() -> list.selectionModel.select(2));
        TestProgram.answerPanes(() -> TestProgram.click(w.userRightsDialog, "Loeschen"));
        // Two rows remain and the address is gone from the stored file.
        assertEquals(2, list.getRowCount());
        assertFalse(new String(Files.readAllBytes(mdoc.getProjectFile().toPath())).contains("\"ben@example.org\""));
        assertFalse(TestProgram.find(w.userRightsDialog, JLabel.class).stream()
                .anyMatch(l -> l.isVisible() && "BenutzerKonnteNichtGeloeschtWerden".equals(l.getText())));
    }

    /** A user added while a second board is shown on the right starts with that board on the right too. */
    @Test(timeout = 60000)
    public void aUserAddedKeepsTheBoardShownOnTheRight() throws Exception {
        ManagedOnlineDoc<FuzDocument> mdoc = open(storeDemoProject("Boards Film"));
        SwingUtilities.invokeAndWait(() -> DocWindowFactory.getInstance().openDocWindow(mdoc));
        FuzWindow w = (FuzWindow) mdoc.getWindow();
        NormalBoard nb = BoardCtrl.getNormalBoard(mdoc);
        // An auto board is made and the normal board set on the right before the users window
        // opens, all in one event-thread task.
        SwingUtilities.invokeAndWait(() -> {
            BoardCtrl.createAutoBoard(mdoc, MainTablePrefs.getFuzWindowPrefs(mdoc), "Anna", false);
            FuzWindowController.setRightBoard(mdoc, nb);
            new RightsMenuItems.ManageUsersAction(w).actionPerformed(null);
            TestProgram.click(w.userRightsDialog, "NeuerBenutzer");
        });
        AddUserDialog add = TestProgram.waitForWindow(AddUserDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            add.emailField.setText("anna@example.org");
            add.addButton.doClick();
        });
        // Runs the adding's later step queued on the event thread before the users are read.
        SwingUtilities.invokeAndWait(() -> { });
        User anna = mdoc.getDocument().content.prefs.users.stream().filter(u -> "anna@example.org".equals(u.username)).findFirst().get();
        // The new user's right board is the label of the board shown on the right when they were
        // added.
        assertEquals(nb.getLabel(), anna.userPrefs.volatileUserPrefs.fuzWindowPrefs.rightBoard);
    }

    /** Custom access with nobody allowed to write is refused with its warning; the item keeps its access. */
    @Test(timeout = 60000)
    public void customAccessWithoutAWriterIsRefusedWithItsWarning() throws Exception {
        ManagedOnlineDoc<FuzDocument> mdoc = open(storeDemoProject("Custom Film"));
        PrintPrefs prefs = mdoc.getDocument().content.prefs.printPrefs.get(0);
        // Starts true, so the assertion below proves setItemAccess returned false.
        boolean[] set = {true};
        // answerPanes answers each pane shown during the call and returns their messages.
        List<String> asked = TestProgram.answerPanes(() -> set[0] = RightsCtrl.setItemAccess(mdoc, prefs, Access.CUSTOM,
                new HashSet<>(Arrays.asList(UserManager.getCurrentUserFor(mdoc))), new HashSet<>(), null));
        // One pane is shown, its message starts with that key, the call returns false and the item
        // stays PUBLIC.
        assertEquals(1, asked.size());
        assertTrue(asked.get(0).startsWith("_Mind1UserMitSchreibrechtFuerXNoetig"));
        assertFalse(set[0]);
        assertEquals(Access.PUBLIC, prefs.getAccess());
    }

    /** A rights row filled for a user without the general edit right, then for an editor, offers the editor Editierbar. */
    @Test(timeout = 60000)
    public void aReusedRightsRowShowsTheNextUsersWriteAccess() throws Exception {
        // A user has no general edit right unless it is set, so the first user is the one without
        // it.
        User reader = new User(), editor = new User();
        editor.generalEditRight = true;
        boolean[] writes = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            // The same row is filled for the reader and then for the editor; hasWriteAccess must
            // follow the later user, and the result is copied out through the array.
            UserRightPanel row = new UserRightPanel();
            row.setRights(reader, true, true);
            row.setRights(editor, true, true);
            writes[0] = row.hasWriteAccess();
        });
        assertTrue(writes[0]);
    }
}
