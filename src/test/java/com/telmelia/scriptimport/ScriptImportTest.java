/*
 * Builds small one-page PDF screenplays with PDFBox, imports each into a default document through
 * ScriptImporter.importScript, and checks the scenes that result: numbers, mood indices, sets and
 * roles, page eighths, synopsis and the board they land on. The importScript helper answers every
 * option pane with TestProgram.answerPanes and returns the pane messages, which some tests
 * compare. describe, names and prefixedNames turn a document into sorted strings, so a whole
 * result is compared in one assertion. Other tests cover a repeated import, the board chosen when
 * none is shown, mood label matching, and the refusal of an encrypted PDF.
 */
package com.telmelia.scriptimport;

import com.telmelia.TestProgram;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.EnumColumnController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.manager.FuzManagedFileDoc;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The screenplay import (Tools menu: ScriptImportMenu.ScriptImportAction → ScriptImporter) on a
 * new document, with the file given as the importer's file field says; the PDF is written here.
 * Its option panes are answered with their first button. Needs a display.
 */
public class ScriptImportTest {

    /**
     * Four scenes whose headers carry the number on both sides and end in a time of day; the first
     * line after each header becomes its synopsis and the upper-case lines become roles, as the
     * first test's assertions read them.
     */
    private static final String[] SCRIPT = {
        "1 INT. KITCHEN - DAY 1", "Anna makes coffee.", "ANNA", "Good morning.", "BEN", "Morning.",
        "2 EXT. GARDEN - NIGHT 2", "Ben waits in the dark.", "BEN", "Where is she?",
        "3 INT. KITCHEN - NIGHT 3", "The kettle sings.", "ANNA", "Tea?",
        "4 INT./EXT. CAR - MORNING 4", "They drive off."};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() {
        TestProgram.setUp();
    }

    @Test(timeout = 60000)
    public void importsScenesSetsRolesAndMoodsOfAPdfScreenplay() throws Exception {
        // A default document already holds a first board whose only strip is a day break, so the
        // imported scenes follow it at strips 1 to 4.
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        List<String> asked = importScript(mdoc, pdf(SCRIPT));

        FuzDocument doc = mdoc.getDocument();
        ColumnPrefs cp = doc.content.prefs.columnPrefs;
        // number, mood index (0 inside day, 1 inside night, 6 outside night, 12 in/out morning),
        // film objects, eighths of a page (16 lines on the page), synopsis
        assertEquals("1 0 [Anna, Ben, Kitchen] 3 Anna makes coffee. | 2 6 [Ben, Garden] 2 Ben waits in the dark. | "
                + "3 1 [Anna, Kitchen] 2 The kettle sings. | 4 12 [Car] 1 They drive off.", describe(doc));
        // new sets are numbered in name order, new roles by the number of their scenes
        assertEquals("[1:Car, 2:Garden, 3:Kitchen]", prefixedNames(cp.setCol.cat.getAllFilmObjects()));
        // Sets Car, Garden, Kitchen get 1 to 3 by name; the two roles are numbered 1 and 2.
        assertEquals("[1:Anna, 2:Ben]", prefixedNames(cp.rolesCol.cat.getAllFilmObjects()));
        // the focused board holds a day break, so the scenes are added to it
        assertEquals(doc.content.scenesList.scenes, ((NormalBoard) doc.content.boards.get(0)).unitBoards.get(0).strips.subList(1, 5));
        // A single pane, the importer's closing message; the two-scene test below meets a question
        // before it.
        assertEquals("[DrehbuchImportFertigMeldung]", asked.toString());
    }

    @Test(timeout = 60000)
    public void sceneHeadersAndCharacters() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // "37 BANG!" looks like a header but its number doesn't fit between 5 and 6: its lines
        // join scene 5. (CONT'D) and (V.O.) are dropped before characters are detected; a
        // lowercase line is neither a header nor a character.
        importScript(mdoc, pdf("5 INT. KITCHEN - DAY 5", "Anna sits.", "ANNA (CONT'D)", "Coffee?", "37 BANG!", "TOM",
                "6 EXT. GARDEN - NIGHT", "Hello 7 times", "BEN (V.O.)",
                "7 INT. HALL - EVENING", "ANNA", "8 EXT. STREET - DUSK", "no one here"));
        // Scene 6 has three lines and gets 2 eighths, so a part of an eighth counts as a whole
        // one; scene 7's only line after its header, ANNA, is both its synopsis and its role;
        // headers without a trailing number are still recognised.
        assertEquals("5 0 [Anna, Kitchen, Tom] 3 Anna sits. | 6 6 [Ben, Garden] 2 Hello 7 times | "
                + "7 4 [Anna, Hall] 1 ANNA | 8 8 [Street] 1 no one here", describe(mdoc.getDocument()));
    }

    @Test(timeout = 60000)
    public void secondImportReusesSetsAndRolesAndRenumbersScenes() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        File pdf = pdf(SCRIPT);
        importScript(mdoc, pdf);
        // The same PDF is imported twice into one document.
        importScript(mdoc, pdf);
        FuzDocument doc = mdoc.getDocument();
        ColumnPrefs cp = doc.content.prefs.columnPrefs;
        // Sets and roles are matched by name on the second import, so none is added.
        assertEquals("[Car, Garden, Kitchen]", names(cp.setCol.cat.getAllFilmObjects()));
        assertEquals("[Anna, Ben]", names(cp.rolesCol.cat.getAllFilmObjects()));
        // numbers already in the document get "_i"
        assertEquals("[1, 1_i, 2, 2_i, 3, 3_i, 4, 4_i]", doc.content.scenesList.scenes.stream()
                .map(s -> s.textCols.get(cp.idColumn)).sorted().collect(Collectors.toList()).toString());
    }

    @Test(timeout = 60000)
    public void importsIntoANewBoardWhenNoNormalBoardIsShown() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        FuzDocument doc = mdoc.getDocument();
        // The window prefs record which boards are shown: board 1 in the middle and nothing on the
        // right, so no NormalBoard is shown and the import must create its own board.
        FuzWindowPrefs shown = MainTablePrefs.getFuzWindowPrefs(doc);
        shown.cachedMiddleBoard = doc.content.boards.get(1);
        shown.cachedRightBoard = null;
        importScript(mdoc, pdf(SCRIPT));
        // The new board is appended as board 2, scenes after its day break, while board 0 keeps
        // its single strip.
        NormalBoard board = (NormalBoard) doc.content.boards.get(2);
        assertEquals(doc.content.scenesList.scenes, board.unitBoards.get(0).strips.subList(1, 5));
        assertEquals(1, ((NormalBoard) doc.content.boards.get(0)).unitBoards.get(0).strips.size());
    }

    @Test(timeout = 60000)
    public void moodLabelsOfTheShippedSets() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // A fresh importer exposes the shipped mood label sets; no file is set and no import runs.
        List<MoodSet> sets = new ScriptImporter(mdoc, null).moodLabelSets;
        // get() fails the test if no set of that language is shipped.
        MoodSet english = sets.stream().filter(s -> "en".equals(s.locale.getLanguage())).findAny().get();
        MoodSet german = sets.stream().filter(s -> "de".equals(s.locale.getLanguage())).findAny().get();
        // the label with the most words wins: INT+EXT+NIGHT over INT+NIGHT
        assertEquals(Optional.of(11), english.findMoodIndex("INT./EXT. CAR - NIGHT"));
        assertEquals(Optional.of(10), german.findMoodIndex("INNEN/AUSSEN. AUTO - TAG"));
        // A header with no time-of-day word matches no label and gives an empty Optional rather
        // than a default index.
        assertEquals(Optional.empty(), english.findMoodIndex("INT. HALL"));
        // removeWords takes out only the label's words, so the dot after INT, the leading spaces
        // and the dash remain.
        assertEquals("  . KITCHEN - ", english.moodLabels.get(0).removeWords("  INT. KITCHEN - DAY"));
    }

    @Test(timeout = 60000)
    public void refusesAnEncryptedPdf() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        File pdf = pdf(SCRIPT);
        try (PDDocument d = PDDocument.load(pdf)) {
            // An owner password with an empty user password: the file opens without a password but
            // is still encrypted.
            StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "", new AccessPermission());
            d.protect(policy);
            // Saved over the same file, so importer.file points at the encrypted version.
            d.save(pdf);
        }
        ScriptImporter importer = new ScriptImporter(mdoc, null);
        importer.file = pdf;
        boolean[] done = new boolean[1];
        // The one-element array lets the lambda hand importScript's result out; answerPanes
        // collects each pane's message while the call runs.
        List<String> asked = TestProgram.answerPanes(() -> done[0] = importer.importScript());
        // The import reports failure, shows only the refusal pane and adds no scene.
        assertFalse(done[0]);
        assertEquals("[FuzzelcheckKannKeineVerschluesseltenDrehbuecherImportieren]", asked.toString());
        assertTrue(mdoc.getDocument().content.scenesList.scenes.isEmpty());
    }

    /**
     * Runs one import with no parent (null) on the given file and asserts success, so a refused or
     * failed import fails the calling test; returns the messages of the panes answered on the way.
     */
    private static List<String> importScript(FuzManagedFileDoc mdoc, File pdf) throws Exception {
        ScriptImporter importer = new ScriptImporter(mdoc, null);
        importer.file = pdf;
        boolean[] done = new boolean[1];
        List<String> asked = TestProgram.answerPanes(() -> done[0] = importer.importScript());
        assertTrue(done[0]);
        return asked;
    }

    /**
     * One segment per scene in list order: number, mood index, sorted film-object names, page
     * eighths and synopsis, segments joined by " | ".
     */
    private static String describe(FuzDocument doc) {
        ColumnPrefs cp = doc.content.prefs.columnPrefs;
        return doc.content.scenesList.scenes.stream().map((Scene s) -> s.textCols.get(cp.idColumn) + " "
                + s.enumColumns.get(cp.moodColumn) + " " + names(s.filmobjects) + " " + s.countables.get(cp.pagesCtbl) + " "
                + s.textCols.get(cp.synopsisColumn)).collect(Collectors.joining(" | "));
    }

    private static String prefixedNames(java.util.Collection<FilmObject> fos) {
        // Sorted, so the string does not depend on the category's order.
        return fos.stream().map(fo -> fo.prefix + ":" + fo.name).sorted().collect(Collectors.toList()).toString();
    }

    private static String names(java.util.Collection<FilmObject> fos) {
        return fos.stream().map(fo -> fo.name).sorted().collect(Collectors.toList()).toString();
    }

    /**
     * Writes the lines onto one default Letter page in 12-point Courier, 14 points apart, starting
     * one inch from the left edge at 720 points up; each string becomes one text line of the PDF.
     */
    private File pdf(String... lines) throws Exception {
        File f = tmp.newFile();
        try (PDDocument d = new PDDocument()) {
            PDPage page = new PDPage();
            d.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(d, page)) {
                cs.beginText();
                cs.setFont(PDType1Font.COURIER, 12);
                cs.setLeading(14);
                cs.newLineAtOffset(72, 720);
                for (String l : lines) {
                    // showText can't take line breaks, so each line is followed by newLine, which
                    // moves down by the leading.
                    cs.showText(l);
                    cs.newLine();
                }
                cs.endText();
            }
            // Saved into a new temporary file, so each call yields its own PDF.
            d.save(f);
        }
        return f;
    }

    /** A short screenplay imported with the mood names of the document's own mood column, the set the import offers first. */
    @Test(timeout = 60000)
    public void importsMoodsByTheDocumentsOwnMoodNames() throws Exception {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        EnumColumn moodColumn = mdoc.getDocument().content.prefs.columnPrefs.moodColumn;
        // Mood values 0 and 6 get German names, so the headers below can only be matched through
        // the document's own mood names.
        EnumColumnController.renameEnumValue(mdoc, moodColumn, 0, "Drinnen/Tag", null);
        EnumColumnController.renameEnumValue(mdoc, moodColumn, 6, "Draussen/Nacht", null);
        List<String> asked = importScript(mdoc, pdf("1 DRINNEN. KUECHE - TAG 1", "Anna kocht.", "2 DRAUSSEN. GARTEN - NACHT 2", "Ben wartet."));
        // two scenes are too few to detect a set: the question which set, answered with OK on the first one
        assertEquals(2, asked.size());
        assertEquals("DrehbuchImportFertigMeldung", asked.get(1));
        // The two scenes get the renamed values 0 and 6, in scene order.
        assertEquals("[0, 6]", mdoc.getDocument().content.scenesList.scenes.stream()
                .map(s -> s.enumColumns.get(moodColumn)).collect(Collectors.toList()).toString());
    }
}
