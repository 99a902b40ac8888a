/*
 * Builds schedules in the old XML project format as strings, writes them to temporary .fuz files
 * and opens them through DocumentActions.openFile. It then checks the converted document: scene
 * columns, film objects and their counts, the address book, the board's strips and a converted
 * print layout. TestProgram.setUp runs once before the class, so every test starts on a prepared
 * program. The last test checks only that PrintSettings survive toElement followed by fromElement,
 * without any file.
 */
package com.telmelia.scriptimport;

import com.telmelia.TestProgram;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.data_old.PrintSettings;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentCustomText;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.manager.FuzManagedFileDoc;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A schedule in the old XML format opened as the transfer dialogs' file chooser opens one
 * (DocumentActions.openFile, converted as a copy without asking).
 */
public class LegacyFileTest {

    /**
     * A fresh temporary folder for each test, removed after it, so the files written here never
     * meet files from another test or run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() {
        // Prepares the program once for all tests of the class, before any document is opened or
        // converted.
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void opensAnOldXmlScheduleAsANewDocument() throws Exception {
        StringBuilder columns = new StringBuilder();
        // Builds the 27 column entries Column0 to Column26, each with width 60, which are embedded
        // in the EditorSettings block of the XML below.
        for (int i = 0; i < 27; i++) {
            columns.append("<Column").append(i).append("><Width>60</Width></Column").append(i).append('>');
        }
        // sets are found by name, the other film objects (Category0 roles, Category1 extras) by
        // their Id, contacts by their number; a scenario lists its strips and names its scenes by Id
        String xml = "<Project Version=\"5\"><Contacts><Contact><Id>4</Id><Name>Anna Berg</Name><Phone>555</Phone></Contact></Contacts>"
                + "<FilmObjects><Sets><Set><Id>Kitchen</Id></Set></Sets>"
                + "<Category0><FilmObject><Id>1</Id><Name>Anna</Name><Contact1>4</Contact1></FilmObject></Category0>"
                + "<Category1><FilmObject><Id>E1</Id><Name>3 Guests</Name></FilmObject></Category1></FilmObjects>"
                + "<Scenes><Scene><Id>7</Id><Synopsis>Breakfast</Synopsis><ScriptDay>2</ScriptDay><Pages>1.5</Pages>"
                + "<Mood>1</Mood><Set>Kitchen</Set><FilmObject0>1</FilmObject0><FilmObject1>E1</FilmObject1></Scene></Scenes>"
                + "<SelectedScenario>Main</SelectedScenario>"
                + "<Scenarios><Scenario><Id>Main</Id><ShootingStartDate>2026-01-05 00:00:00</ShootingStartDate>"
                + "<StartShooting/><DayBreak><AutoText>true</AutoText></DayBreak><Scene>7</Scene><EndShooting/></Scenario></Scenarios>"
                + "<ProjectInfos><CustomizedStrings/><MoodStyles/></ProjectInfos>"
                + "<EditorSettings><Columns>" + columns + "</Columns><ColumnModel><Column>1</Column></ColumnModel></EditorSettings>"
                + "<Security><LockedColumns/></Security></Project>";
        // The XML goes into a temporary file as UTF-8 bytes, so openFile reads it from disk like
        // any file the chooser hands in.
        File f = tmp.newFile("old.fuz");
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));

        // The flags are passed as the transfer dialogs' file chooser passes them, so the old file
        // is converted as a copy with no question asked and no pane needs answering.
        FuzManagedFileDoc mdoc = DocumentActions.openFile(f, false, true, false);
        FuzDocument doc = mdoc.getDocument();
        ColumnPrefs cp = doc.content.prefs.columnPrefs;
        // The XML holds a single scene, so index 0 is the converted scene with Id 7.
        Scene scene = doc.content.scenesList.scenes.get(0);
        // 1.5 pages are 12 eighths; sets are numbered from 1000
        assertEquals("7 Breakfast 2 1 12 [1000:Kitchen, 1:Anna, E1:Guests]", scene.textCols.get(cp.idColumn) + " "
                + scene.textCols.get(cp.synopsisColumn) + " " + scene.textCols.get(cp.scriptDayColumn) + " "
                + scene.enumColumns.get(cp.moodColumn) + " " + scene.countables.get(cp.pagesCtbl) + " "
                + scene.filmobjects.stream().map(fo -> fo.prefix + ":" + fo.name).sorted().collect(Collectors.toList()));
        // "3 Guests" becomes the extras "Guests", three of them in the scene
        FilmObject guests = cp.extrasCol.cat.getAllFilmObjects().get(0);
        // filmObjectCount maps a film object to its number in this scene; the extras category
        // holds only the converted "3 Guests", so get(0) is that object.
        assertEquals(Integer.valueOf(3), scene.filmObjectCount.get(guests));
        // the role's contact is the converted contact of the address book
        FuzContact anna = cp.rolesCol.cat.getAllFilmObjects().get(0).contact1;
        // The address book equals a one-element set holding the role's own contact object, so the
        // conversion yields exactly one contact, shared by the book and the role.
        assertEquals(Collections.singleton(anna), doc.content.addressBook.items);
        assertEquals("Anna Berg", anna.getFullName());
        // The single scenario becomes the first board and keeps its Id as its name.
        NormalBoard board = (NormalBoard) doc.content.boards.get(0);
        assertEquals("Main", board.getName());
        List<?> strips = board.unitBoards.get(0).strips;
        // Strip order follows the scenario: the DayBreak element precedes Scene 7, so strip 0 is a
        // day break and strip 1 is the very scene object from the scene list.
        assertTrue(strips.get(0) instanceof DayBreak);
        assertEquals(scene, strips.get(1));
    }

    @Test(timeout = 60000)
    public void opensAnOldScheduleEndingBeforeItsDayBreaksWithNoBreakdown() throws Exception {
        // a board whose shooting-end marker stands before its first day break, and print settings
        // as the old program writes them: no breakdown (none selected: index -1), a call sheet
        // with its rules, and a team list with its own header
        PrintSettings old = new PrintSettings();
        // A custom team-list header is set before serialising, so the written settings carry a
        // value the converted layout is checked for at the end.
        old.getTeamList().setShowCustomHeader(true);
        old.getTeamList().setCustomHeader("Crew of the week");
        // toElement yields the settings as the old program writes them; XMLOutputter below inlines
        // the element into the project XML between EditorSettings and Security.
        Element printSettings = old.toElement();
        StringBuilder columns = new StringBuilder();
        for (int i = 0; i < 27; i++) {
            columns.append("<Column").append(i).append("><Width>60</Width></Column").append(i).append('>');
        }
        // Unlike the first test, EndShooting stands before the DayBreak, and there are no
        // contacts, film objects or pages.
        String xml = "<Project Version=\"5\"><Contacts/><FilmObjects><Sets/></FilmObjects>"
                + "<Scenes><Scene><Id>7</Id><Synopsis>Breakfast</Synopsis><ScriptDay>2</ScriptDay><Mood>1</Mood></Scene></Scenes>"
                + "<SelectedScenario>Main</SelectedScenario>"
                + "<Scenarios><Scenario><Id>Main</Id><ShootingStartDate>2026-01-05 00:00:00</ShootingStartDate>"
                + "<StartShooting/><EndShooting/><DayBreak><AutoText>true</AutoText></DayBreak><Scene>7</Scene></Scenario></Scenarios>"
                + "<ProjectInfos><CustomizedStrings/><MoodStyles/></ProjectInfos>"
                + "<EditorSettings><Columns>" + columns + "</Columns><ColumnModel><Column>1</Column></ColumnModel></EditorSettings>"
                + new XMLOutputter().outputString(printSettings) + "<Security><LockedColumns/></Security></Project>";
        File f = tmp.newFile("old2.fuz");
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));

        FuzManagedFileDoc mdoc = DocumentActions.openFile(f, false, true, false);
        // openFile must still return a document although the end marker precedes every day break.
        assertNotNull(mdoc);
        FuzDocument doc = mdoc.getDocument();
        NormalBoard board = (NormalBoard) doc.content.boards.get(0);
        assertEquals("Main", board.getName());
        List<?> strips = board.unitBoards.get(0).strips;
        // the shooting period is the first day
        assertTrue(((DayBreak) strips.get(0)).isShootingStart && ((DayBreak) strips.get(0)).isShootingEnd);
        assertEquals(doc.content.scenesList.scenes.get(0), strips.get(1));
        // the converted team list's header holds the custom text in its left cell
        PrintPrefs teamList = doc.content.prefs.printPrefs.stream()
                .filter(p -> p.convertedFromFuz3 && p instanceof FilmObjectInfoPrintPrefs).findFirst().get();
        // Row 0, cell 0, content 0 of the header is the first content of the left cell in the
        // first header row.
        CContentCustomText text = (CContentCustomText) teamList.header.rows.get(0).cells.get(0).contents.get(0);
        assertEquals("Crew of the week", text.text);
    }

    @Test(timeout = 60000)
    public void keepsTheCallSheetRulesOfSavedPrintSettings() {
        PrintSettings saved = new PrintSettings();
        // One timetable flag is set, so the round trip has a non-default value to carry.
        saved.getCallsheet().setTimetableFlag(12, true);
        // fromElement takes the element and a version number, here 5 as in the Project Version of
        // the XML tests.
        PrintSettings loaded = PrintSettings.fromElement(saved.toElement(), 5);
        assertTrue(loaded.getCallsheet().getTimetableFlag(12));
        // Besides the set flag, the defaults of the saved settings come back: 5 rules for category
        // 0 and 10 working times.
        assertEquals(5, loaded.getCallsheet().getCategoryRules(0).size());
        assertEquals(10, loaded.getCallsheet().getWorkingTimes().size());
    }

}
