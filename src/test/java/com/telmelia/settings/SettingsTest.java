/*
 * Drives the program settings dialog and the project settings window of a new document through the
 * same SettingsActions a user triggers, then checks what ProgramSettings and the document's prefs
 * hold afterwards. Each GUI test opens a FuzWindow with TestProgram.openWindow, opens a settings
 * window through an action, changes Swing components it locates by type and position with
 * TestProgram.find, and disposes the window at the end. Program settings live in a preferences
 * store under the user's home that survives between runs, so tests that change language or paper
 * size put them back with setLanguage(null) or by removing the PaperSize key. Actions that pop up
 * option panes run inside TestProgram.answerPanes, whose result lists the panes' message keys.
 */
package com.telmelia.settings;

import com.telmelia.TestProgram;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.SettingsActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.AdminProtectableItem;
import com.telmelia.fuzdata.prefs.print.PaperSize;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.TemperatureUnit;
import com.telmelia.gui.columnprefs.LocationPanel;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.settings.SettingsDialog;
import com.telmelia.gui.specialfunction.FunctionTableModel;
import com.telmelia.integrity.IntegrityChecker;
import com.telmelia.manager.FuzManagedFileDoc;
import com.selrenix.rest.GeoLocation;
import com.selrenix.rest.settings.Translator;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static com.telmelia.TestProgram.click;
import static com.telmelia.TestProgram.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Program settings (File menu: SettingsActions.ProgramSettingsAction, SettingsDialog, ProgramSettings) and project
 * settings (SettingsActions.ProjectSettingsAction, ProjectSettingsWindow) on a new document, as the menu opens them.
 * Needs a display.
 */
public class SettingsTest {

    /**
     * A locale with both language and country, so it reads back unchanged, unlike a bare language
     * that picks up the system's country.
     */
    private static final Locale LUXEMBOURG = new Locale("de", "LU");

    /**
     * Runs once for the whole class, before any test opens a window or touches ProgramSettings.
     */
    @BeforeClass
    public static void setUp() {
        TestProgram.setUp();
    }

    /**
     * The timeout turns a dialog that never appears, or a pane nobody answers, into a failure
     * instead of a hang.
     */
    @Test(timeout = 60000)
    public void programSettingsAreStoredInTheHomeAndShownAgain() throws Exception {
        // as a first start leaves them (the home is kept between runs)
        ProgramSettings.setAutoSaveInterval(10);
        // Clearing the language first makes the later Luxembourg pick a real change, which is what
        // brings up the restart pane.
        ProgramSettings.setLanguage(null);
        // The window on a freshly built default document is the owner the settings action needs.
        FuzWindow w = TestProgram.openWindow(new FuzManagedFileDoc(DocumentFactory.createDefaultDocument()));
        SettingsDialog d = openProgramSettings(w);
        // a new language needs a restart
        assertEquals("[BitteNachSprachwechselNeuStarten]", TestProgram.answerPanes(() -> {
            // Index 0 is the language combo and index 1 the paper size combo; these positions
            // follow the dialog's component order and break if that order changes.
            combos(d).get(0).setSelectedItem(LUXEMBOURG);
            combos(d).get(1).setSelectedItem(PaperSize.LETTER);
            // The first spinner is the auto-save interval in the dialog.
            find(d, JSpinner.class).get(0).setValue(5);
            click(d, "OK");
        }).toString());
        // These getters read the store, so they show what OK wrote, not what the dialog still
        // holds.
        assertEquals(PaperSize.LETTER, ProgramSettings.getPaperSize());
        assertEquals(5, ProgramSettings.getAutoSaveInterval());
        assertEquals(LUXEMBOURG, ProgramSettings.getLanguage());
        // Stored through java.util.prefs, whose user root on Unix-like systems is the
        // .java/.userPrefs folder in the home, with one node named after the application.
        assertTrue(new File(System.getProperty("user.home"), ".java/.userPrefs/" + ProgramSettings.getAppName()).isDirectory());

        // A second dialog must load its fields from the store, so these checks show the values
        // were persisted and read back.
        SettingsDialog again = openProgramSettings(w);
        assertEquals(PaperSize.LETTER, combos(again).get(1).getSelectedItem());
        assertEquals(5, find(again, JSpinner.class).get(0).getValue());
        // auto-save off is stored as 0; back to the system language
        assertEquals("[BitteNachSprachwechselNeuStarten]", TestProgram.answerPanes(() -> {
            // The system language entry stands for no stored language; after Luxembourg it is
            // again a change, so the restart pane shows once more.
            combos(again).get(0).setSelectedItem(SettingsDialog.systemLanguageItem);
            // The control is found by its label key; with the interval at 5 before, this click
            // turns auto-save off.
            click(again, "AutoSpeichern");
            click(again, "OK");
        }).toString());
        assertEquals(0, ProgramSettings.getAutoSaveInterval());
        assertNull(ProgramSettings.getLanguage());
        // Disposal runs on the event thread like every other Swing call here.
        SwingUtilities.invokeAndWait(w::dispose);
    }

    /** The program runs in German; English is picked, then German again before the restart: German stays. */
    @Test(timeout = 60000)
    public void languageInEffectPickedAgainTakesBackTheEarlierPick() throws Exception {
        // The default locale is saved and set to Germany so the system language is German during
        // the test.
        Locale start = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // With nothing stored, the program runs in the system language, here German.
            ProgramSettings.setLanguage(null);
            FuzWindow w = TestProgram.openWindow(new FuzManagedFileDoc(DocumentFactory.createDefaultDocument()));
            SettingsDialog d = openProgramSettings(w);
            TestProgram.answerPanes(() -> {
                // Picking English stores it, pending a restart.
                combos(d).get(0).setSelectedItem(Locale.UK);
                click(d, "OK");
            });
            SettingsDialog again = openProgramSettings(w);
            TestProgram.answerPanes(() -> {
                // Germany is the language in effect, so this pick must replace the stored English.
                combos(again).get(0).setSelectedItem(Locale.GERMANY);
                click(again, "OK");
            });
            // The store holds Germany itself and not null, so picking the running language stores
            // it rather than clearing the choice.
            assertEquals(Locale.GERMANY, ProgramSettings.getLanguage());
            SwingUtilities.invokeAndWait(w::dispose);
        } finally {
            // Both the default locale and the stored language are restored even after a failure,
            // since later tests and runs share them.
            Locale.setDefault(start);
            ProgramSettings.setLanguage(null);
        }
    }

    @Test(timeout = 60000)
    public void languageWithoutCountryAndPaperSizeNotStored() throws Exception {
        // no country stored: the system's country
        ProgramSettings.setLanguage(new Locale("it"));
        // Worked example: with a default locale of de_DE, storing bare "it" reads back as it_DE.
        assertEquals(new Locale("it", Locale.getDefault().getCountry()), ProgramSettings.getLanguage());
        ProgramSettings.setLanguage(null);
        // nothing stored: the paper size named by the strings
        ProgramSettings.getStore().getPreferences().remove("PaperSize");
        assertEquals(PaperSize.A4, ProgramSettings.getPaperSize());
    }

    /** The paper size of the program settings is that of a new schedule's print settings. */
    @Test(timeout = 60000)
    public void newPrintSettingsTakeTheProgramsPaperSize() throws Exception {
        ProgramSettings.setPaperSize(PaperSize.LETTER);
        try {
            // createDefaultDocument takes the program's paper size into each new print preference.
            List<PrintPrefs> printPrefs = DocumentFactory.createDefaultDocument().content.prefs.printPrefs;
            // Without this, an empty list would let the loop pass without checking anything.
            assertFalse(printPrefs.isEmpty());
            for (PrintPrefs p : printPrefs) {
                assertEquals(PaperSize.LETTER, p.paperSize);
            }
        } finally {
            // The finally block removes the key even after a failed assertion, because the store
            // outlives the test.
            ProgramSettings.getStore().getPreferences().remove("PaperSize");
        }
    }

    @Test(timeout = 60000)
    public void projectSettingsChangeTitlePlaceAndTimeZone() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        // invokeAndWait fits here because the action returns with the window already visible, as
        // the next assert checks.
        SwingUtilities.invokeAndWait(() -> new SettingsActions.ProjectSettingsAction(w).actionPerformed(new ActionEvent(w, 0, "")));
        Container window = w.projectSettingsWindow;
        assertTrue(w.projectSettingsWindow.isVisible());
        TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
        SwingUtilities.invokeAndWait(() -> {
            // The first text field on the first tab is the title.
            JTextField title = find(w.projectSettingsWindow.tabs.getComponentAt(0), JTextField.class).get(0);
            // The surrounding spaces check that the title is trimmed before it is stored.
            title.setText("  Summer  ");
            // postActionEvent fires the field's action listeners as Enter would, which commits the
            // text.
            title.postActionEvent();
            // The last tab holds the place and time zone combos.
            w.projectSettingsWindow.tabs.setSelectedIndex(w.projectSettingsWindow.tabs.getTabCount() - 1);
        });
        SwingUtilities.invokeAndWait(() -> {
            // Every combo in the window is scanned, so place and zone are set in one pass whatever
            // their order; the condition reads as (a GeoLocation in Wien) or (equal to the Tokyo
            // zone), since && binds tighter than ||.
            for (JComboBox<?> c : combos(window)) {
                for (int i = 0; i < c.getItemCount(); i++) {
                    Object item = c.getItemAt(i);
                    if (item instanceof GeoLocation && ((GeoLocation) item).getCity().equals("Wien")
                            || tokyo.equals(item)) {
                        c.setSelectedIndex(i);
                    }
                }
            }
        });
        FuzDocument doc = mdoc.getDocument();
        ProjectPrefs pp = doc.content.prefs.projectPrefs;
        assertEquals("Summer", pp.title);
        // the same title again changes nothing
        int actions = mdoc.getActionLog().getActions().size();
        SwingUtilities.invokeAndWait(() -> PrefsCtrl.setProjectTitle(mdoc, "Summer "));
        assertEquals(actions, mdoc.getActionLog().getActions().size());
        // Wien lies near 48.2 N, 16.4 E, so these coordinates, within 0.1 degree, come from the
        // chosen GeoLocation.
        assertEquals(48.2, pp.latitude, 0.1);
        assertEquals(16.4, pp.longitude, 0.1);
        // Time zones are compared by ID, which does not depend on which TimeZone instance the
        // document holds.
        assertEquals(tokyo.getID(), doc.content.prefs.timeZone.getID());
        // View menu: the column settings open the same window on its columns tab; mood colours on the mood tab
        SwingUtilities.invokeAndWait(() -> new SettingsActions.ColumnSettingsAction(w).actionPerformed(new ActionEvent(w, 0, "")));
        assertEquals(w.projectSettingsWindow.columnsTab, w.projectSettingsWindow.tabs.getSelectedComponent());
        // Passing the mood prefs as the highlighted item is what selects the mood tab.
        SwingUtilities.invokeAndWait(() -> PrefsCtrl.showHighlightedOptions(w, null, Collections.singletonList(doc.content.prefs.moodPrefs)));
        assertEquals(w.projectSettingsWindow.moodTab, w.projectSettingsWindow.tabs.getSelectedComponent());
        SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test(timeout = 60000)
    public void productionContactJoinsTheAddressBookWithTheAdminRight() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = mdoc.getDocument();
        // The admin right is a single item in the right prefs; it is handed to whichever contact
        // is the production contact.
        AdminProtectableItem admin = doc.content.prefs.rightPrefs.adminProtectableItem;
        // as the project tab's contact field hands on a new contact
        FuzContact anna = new FuzContact("Anna Berg", false);
        PrefsCtrl.setProductionContact(mdoc, anna, false);
        FuzContact production = doc.content.prefs.projectPrefs.production;
        assertEquals("Anna Berg", production.getFullName());
        // Setting a production contact also adds it to the address book and gives it the admin
        // item.
        assertTrue(doc.content.addressBook.items.contains(production));
        assertTrue(production.categoriesOrAdminItem.contains(admin));
        // Caches are refreshed first so that checkContacts sees the contact just added.
        doc.refreshCaches();
        IntegrityChecker.checkContacts(doc);
        // the next production contact takes the admin right over
        PrefsCtrl.setProductionContact(mdoc, new FuzContact("Ben Kurz", false), false);
        assertEquals("Ben Kurz", doc.content.prefs.projectPrefs.production.getFullName());
        // The earlier contact loses the admin item but stays in the address book, so two contacts
        // remain from an empty start.
        assertFalse(production.categoriesOrAdminItem.contains(admin));
        assertEquals(2, doc.content.addressBook.items.size());
    }

    private static SettingsDialog openProgramSettings(FuzWindow w) throws Exception {
        // invokeLater lets this thread go on to wait for the dialog instead of waiting for the
        // action to return; waitForWindow then returns the SettingsDialog once it appears.
        SwingUtilities.invokeLater(() -> new SettingsActions.ProgramSettingsAction(w).actionPerformed(new ActionEvent(w, 0, "")));
        return TestProgram.waitForWindow(SettingsDialog.class);
    }

    @SuppressWarnings("rawtypes")
    private static List<JComboBox> combos(Container c) {
        return find(c, JComboBox.class);
    }

    @Test(timeout = 60000)
    public void locationTabShowsTheTemperatureUnitAndKeepsAnOutOfRangeLatitudeOut() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzWindow w = TestProgram.openWindow(mdoc);
        ProjectPrefs pp = mdoc.getDocument().content.prefs.projectPrefs;
        // The latitude is saved so the rejected input can be checked against it afterwards.
        float latitude = pp.latitude;
        try {
            SwingUtilities.invokeAndWait(() -> new SettingsActions.ProjectSettingsAction(w).actionPerformed(new ActionEvent(w, 0, "")));
            // Selecting the last tab makes the location panel showing, which the isShowing check
            // below depends on.
            SwingUtilities.invokeAndWait(() -> w.projectSettingsWindow.tabs.setSelectedIndex(w.projectSettingsWindow.tabs.getTabCount() - 1));
            SwingUtilities.invokeAndWait(() -> {
                LocationPanel location = find(w.projectSettingsWindow, LocationPanel.class).get(0);
                // At least one showing combo must list TemperatureUnit values first; a combo on a
                // hidden tab would fail isShowing.
                assertTrue(combos(location).stream().anyMatch(c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof TemperatureUnit && c.isShowing()));
                // latitude 95 typed and taken with Enter
                JTextField latitudeField = find(location, JTextField.class).get(0);
                // 95 lies outside the valid range of -90 to 90 degrees.
                latitudeField.setText("95");
                latitudeField.postActionEvent();
            });
            // The stored latitude must be unchanged after the out-of-range entry.
            assertEquals(latitude, pp.latitude, 0.0001);
        } finally {
            // Disposing in finally keeps a failed assertion from leaving the window open for the
            // next test.
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    /**
     * No window is opened, so this test needs no timeout.
     */
    @Test
    public void specialFunctionsListSaysNoneIsOn() {
        // With no special function switched on, the model shows one row holding the translated
        // notice rather than an empty table.
        FunctionTableModel model = new FunctionTableModel();
        assertEquals(1, model.getRowCount());
        assertEquals(Translator.translate("KeineSonderfunktionenAktiviert"), model.getValueAt(0, 0));
    }
}
