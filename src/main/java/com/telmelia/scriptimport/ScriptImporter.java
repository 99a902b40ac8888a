/*
 * Imports a screenplay PDF into the managed document as scenes, sets and roles. importScript
 * checks write rights and asks for a file if none is set. It then extracts the PDF text and splits
 * the lines into scene headers and body lines, merging stray headers whose numbers break the
 * sequence. It scores the mood label sets from the resource bundle against the headers, or asks
 * the user to pick one. Each header becomes a Scene linked to set and role film objects, reused by
 * name where possible, and all edits are staged through one ObjectCopier and applied by a single
 * mdoc.execute call. An online document stays locked from just before text extraction until the
 * finally block unlocks it.
 */
package com.telmelia.scriptimport;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.CategoryActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.SceneListUtils;
import com.telmelia.controller.SceneListUtils.SceneNumber;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.DocContent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ScenesList;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.colors.ColorChooserPanel;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.settings.ProgramSettings;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.LockException;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.gui.SelectionWish;
import com.selrenix.rest.gui.hint.HintCallback;
import com.selrenix.rest.gui.hint.HintDialog;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.Copyable;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.tools.gui.icons.GrayIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.BreakIterator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Holds the state of one importer: the owning window, the managed document and the chosen file.
 * Once a file has been picked it stays in the field, so calling importScript again on the same
 * instance skips the file dialog.
 */
public class ScriptImporter implements Copyable {

    /**
     * Every value in this bundle is turned into one MoodSet by the constructor; the keys are only
     * used to fetch the values.
     */
    public ResourceBundle rb = ResourceBundle.getBundle("com.telmelia.scriptimport.scriptimport", Locale.getDefault());

    /**
     * Candidate mood label sets, filled by the constructor in the bundle's key order.
     * countMoodLabelHits scores them against the scene headers, and the choice dialog lists them
     * after the document's own set.
     */
    public List<MoodSet> moodLabelSets = new ArrayList<>();


    /**
     * Maximum length of a synopsis that is built by joining all body lines; a synopsis taken from
     * a single long first or second body line is not shortened.
     */
    public final int SYNOPSIS_LAENGE = 30;

    /**
     * File that was manually selected (for import). Useful if you want to use this
     * Importer in your own program and you want to specify the File. If not set,
     * user will be prompted to choose a file name.
     */
    public File file = null;

    /**
     * Owner of the message, option and input dialogs. The file dialog uses the active window
     * instead, and the first-run hint uses the document's window.
     */
    public Window parent;


    /**
     * Source of the FuzDocument and target of the final execute call; when it is a
     * ManagedOnlineDoc, it is locked while the import builds its changes.
     */
    ManagedDoc<FuzDocument> mdoc;

    /**
     * Only stores the two arguments and builds the mood sets; the file, the PDF and the document
     * are not touched until importScript runs.
     */
    public ScriptImporter(ManagedDoc<FuzDocument> mdoc, Window parent) {
        this.parent = parent;
        this.mdoc = mdoc;

        // laden der Übersetzungen der Stimmungsbezeichnungen
        Enumeration<String> keys = rb.getKeys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            String value = rb.getString(key);

            String utf8value;
            try {
                // Re-reads each bundle value by taking its ISO-8859-1 bytes and decoding them as
                // UTF-8, so text whose UTF-8 bytes were read one byte per character gets its
                // intended characters back.
                utf8value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
                MoodSet moodLabelSet = new MoodSet(utf8value);
                moodLabelSets.add(moodLabelSet);
            } catch (UnsupportedEncodingException ex) {
                // Both charset names are standard in every Java runtime, so this branch only logs;
                // a failure would skip just this one value, and the log goes to Translator's
                // logger.
                Logger.getLogger(Translator.class.getName()).log(Level.SEVERE,
                        "loading strings", ex);
            }
        }
    }

    /**
     * Returns false when a column is read-only, a dialog is cancelled, the PDF is encrypted, the
     * lock fails or reading fails. Returns true once the block action has run and the summary
     * dialog is closed, even when no scene was kept. Throws IllegalStateException when the file
     * does not exist.
     */
    public boolean importScript() {
        FuzDocument doc = mdoc.getDocument();
        // The seven columns the import writes are all resolved from the column preferences up
        // front, so the rights check and the later writes use the same objects.
        CountableColumn pagesCtbl = doc.content.prefs.columnPrefs.pagesCtbl;
        MainTableTextColumn synopsisCol = doc.content.prefs.columnPrefs.synopsisColumn;
        MainTableTextColumn sceneNrCol = doc.content.prefs.columnPrefs.idColumn;
        MainTableTextColumn episodeCol = doc.content.prefs.columnPrefs.episodeColumn;
        EnumColumn moodCol = doc.content.prefs.columnPrefs.moodColumn;
        CategoryColumn setCol = doc.content.prefs.columnPrefs.setCol;
        CategoryColumn rolesCol = doc.content.prefs.columnPrefs.rolesCol;
        Category setCat = setCol.cat;
        Category rolesCat = rolesCol.cat;

        // Rechte prüfen
        if (!RightsCtrl.allItemsWritable(mdoc, Lists.newArrayList(new MainTableColumn[]{pagesCtbl, synopsisCol, sceneNrCol, moodCol, setCol, rolesCol, episodeCol}))) {
            return false;
        }

        // Aufruf des Filechooser Dialoges, falls keine Datei ausgesucht wurde
        if (file == null) {
            if (PlatformUtils.isMac()) {
                System.setProperty("com.apple.macos.use-file-dialog-packages",
                        "true");
            }

            // FileDialog takes a Frame or a Dialog as its owner, not any Window.
            Window active = RightsWindowLinker.getActiveWindow();
            // A window that is neither a Dialog nor a Frame, or no active window at all, gives a
            // FileDialog with a null Frame owner.
            FileDialog fd = active instanceof java.awt.Dialog
                    ? new FileDialog((java.awt.Dialog) active, Translator.translate("DrehbuchOeffnen"), FileDialog.LOAD)
                    : new FileDialog(active instanceof java.awt.Frame ? (java.awt.Frame) active : null, Translator.translate("DrehbuchOeffnen"), FileDialog.LOAD);
            fd.setLocationRelativeTo(null);

            // The hint appears on every import until the user confirms it, because the shown-flag
            // is set only from the onOk callback.
            if (!ProgramSettings.isScriptImportMessageShown()) {
                HintDialog dialog = new HintDialog(
                        FuzWindowController.getWindow(doc), Translator.translate("DrehbuchImportieren"),
                        Translator.translate("DrehbuchImportierenMeldung"),
                        new HintCallback() {
                            public void onOk() {
                                ProgramSettings.setScriptImportMessageShown(true);
                            }
                        });
                // Keeps the dialog's own width and fixes its height at 300 pixels.
                dialog.setSize(new Dimension(dialog.getWidth(), 300));
                dialog.setVisible(true);
            }

            // An AWT FileDialog is modal, so this call returns only after the user has picked a
            // file or cancelled.
            fd.setVisible(true);

            if (fd.getDirectory() == null || fd.getFile() == null) {
                // Benutzer hat abgebrochen.
                return false;
            } else {
                // The chosen path is stored in the field, so it survives this call and is used by
                // later imports on this instance.
                file = new File(fd.getDirectory() + fd.getFile());
            }
        }

        if (file != null && file.exists()) {
            PDDocument pdfdoc = null;

            // Lock token for an online document; the finally block passes the same instance to
            // unlock.
            Object blockerObject = new Object();

            // These collections are filled while scenes are built and read again after the try
            // block for the report. The new lists are later cut down to objects used by kept
            // scenes; the reused sets are not.
            List<FilmObject> newRoles = new ArrayList<>();
            Set<FilmObject> reusedOldRoles = new HashSet<>();
            List<FilmObject> newSets = new ArrayList<>();
            Set<FilmObject> reusedOldSets = new HashSet<>();
            List<Scene> newScenes = new ArrayList<>();

            try {
                pdfdoc = PDDocument.load(file);

                // An encrypted file returns false before any lock is taken; the finally block
                // still closes pdfdoc.
                if (pdfdoc.isEncrypted()) {
                    Dialogs.showMessage(
                            parent,
                            Translator.translate("FuzzelcheckKannKeineVerschluesseltenDrehbuecherImportieren"),
                            Translator.translate("DrehbuchImportieren"),
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                // If the lock fails, the error is logged and the method returns false; the finally
                // block then calls unlock with the same token.
                if (mdoc instanceof ManagedOnlineDoc) {
                    ManagedOnlineDoc onlineMDoc = (ManagedOnlineDoc) mdoc;
                    try {
                        onlineMDoc.lock(blockerObject);
                    } catch (LockException ex) {
                        Logger.getLogger(ScriptImporter.class.getName()).log(
                                Level.SEVERE, null, ex);
                        return false;
                    }
                }


                PDFTextStripper stripper = new PDFTextStripper();
                // Turns off PDFBox's default removal of duplicated overlapping text, so glyphs
                // printed on top of each other are all kept in the extracted lines.
                stripper.setSuppressDuplicateOverlappingText(false);
                String content = stripper.getText(pdfdoc);

                // schreiben der Zeilen-Elemente in eine ArrayList
                ArrayList<String> lines = new ArrayList<String>();
                Scanner scanner = new Scanner(content);
                while (scanner.hasNextLine()) {
                    String text = scanner.nextLine();
                    // Every line is kept, including empty ones, so blank lines count towards
                    // linesPerPage and towards each scene's page length below.
                    lines.add(text.replace("*", "").trim());
                }

                // anzahl der Zeilenelemente pro Seite ermitteln
                int linesPerPage = lines.size() / pdfdoc.getNumberOfPages();

                // das PDF Dokument schließen
                pdfdoc.close();

                // Muster für Szenenüberschriften
                Pattern sceneHeaderPattern = Pattern
                        .compile("([0-9]{1,4}).*(\\p{IsAlphabetic}{2,}).*|.*(\\p{IsAlphabetic}{2,}).*([0-9]{1,4})");
                // A role line is an entire line with no lowercase letter and no ! . or ?, holding
                // an uppercase run with at least one character before and after it. For example
                // "JOHN" matches, split as J, OH, N, while the two-letter "AL" is too short to
                // match.
                Pattern rolePattern = Pattern
                        .compile("[^\\p{javaLowerCase}!.?]+\\p{javaUpperCase}+[^\\p{javaLowerCase}!.?]+");
                // A scene number is 1 to 4 digits plus an optional single letter, either at the
                // start of the header (group 1) or at its end (group 2), for example "12" or
                // "12A".
                Pattern sceneNumberPattern = Pattern
                        .compile("^([0-9]{1,4}\\p{IsAlphabetic}?)|([0-9]{1,4}\\p{IsAlphabetic}?)$");

                // Text before the first header goes into the initial SceneMetadata, which is never
                // added to scenesInScript, so that text is dropped.
                List<SceneMetadata> scenesInScript = new ArrayList<>();
                SceneMetadata currentScriptScene = new SceneMetadata();
                for (int i = 0; i < lines.size(); i++) {
                    // Parenthesised markers are blanked before the bare forms. Otherwise
                    // "(CONT'D)" would first lose its inner text and leave "( )" behind; every
                    // match is replaced by a space, so the words around it stay apart.
                    String currentLine = lines.get(i);

                    // ab hier müssen die Fehlinformationen mit Leerstellen
                    // überschrieben werden
                    // um trotzdem schöne Matches zu bekommen!
                    currentLine = currentLine.replace("(CONTINUED)", " ");
                    currentLine = currentLine.replace("(CONT’D)", " ");
                    currentLine = currentLine.replace("(CONT'D)", " ");
                    currentLine = currentLine.replace("(MORE)", " ");
                    currentLine = currentLine.replace("(OFF)", " ");
                    currentLine = currentLine.replace("(V.O.)", " ");
                    currentLine = currentLine.replace("(VO.)", " ");
                    currentLine = currentLine.replace("(VOICE OVER)", " ");
                    currentLine = currentLine.replace("(VO)", " ");
                    currentLine = currentLine.replace("CONTINUED", " ");
                    currentLine = currentLine.replace("CONT’D", " ");
                    currentLine = currentLine.replace("CONT'D", " ");
                    currentLine = currentLine.replace("V.O.", " ");
                    currentLine = currentLine.replace("VOICE OVER", " ");

                    // A header must match as a whole, with 1 to 4 digits at its start or end and a
                    // run of at least two letters, and it must contain no lowercase letter. So "12
                    // INT. KITCHEN - DAY" is a header, while "12 Int. kitchen" and "KITCHEN" are
                    // not.
                    Matcher matcher = sceneHeaderPattern.matcher(currentLine);
                    if (matcher.matches()
                            && !currentLine.matches(".*[\\p{javaLowerCase}]+.*")) {
                        // Neue Szene.
                        currentScriptScene = new SceneMetadata();
                        scenesInScript.add(currentScriptScene);

                        currentScriptScene.title = currentLine;
                        // The matcher keeps scanning the original header while the title is
                        // rewritten. For "12 INT. HOUSE 12", group 1 finds "12", sets the
                        // description and blanks every "12" in the title, and the later group-2
                        // match finds nothing left to replace. The last match decides the
                        // description.
                        Matcher numberMatcher = sceneNumberPattern
                                .matcher(currentScriptScene.title);
                        while (numberMatcher.find()) {
                            if (numberMatcher.start(1) > -1) {
                                currentScriptScene.description = numberMatcher
                                        .group(1);
                                currentScriptScene.title = currentScriptScene.title
                                        .replace(numberMatcher.group(1), " ");
                            }
                            if (numberMatcher.start(2) > -1) {
                                currentScriptScene.description = numberMatcher
                                        .group(2);
                                currentScriptScene.title = currentScriptScene.title
                                        .replace(numberMatcher.group(2), " ");
                            }
                        }

                    } else if (currentScriptScene != null) {
                        // Every non-header line, even an empty one, becomes a tag of the current
                        // scene; the tags feed the synopsis, the role detection and the page
                        // count.
                        currentScriptScene.tags.add(currentLine);
                    }
                }

                int prevSceneNr = -1;
                int currentSceneNr = -1;
                int nextSceneNr = -1;
                int prevSceneIndex = -1;
                // Only inner headers are checked, so the first and last headers are never merged
                // away. The bound is read again on each pass because removals shrink the list.
                for (int sceneIndex = 1; sceneIndex < (scenesInScript.size() - 1); sceneIndex++) {
                    // Hier müssen wir davon ausgehen, dass es sich wirklich
                    // nur um Überbleibsel handelt, wenn die Nummerierung Sinn
                    // ergibt..

                    // suche nach Überbleibseln die als neue Szenen interpretiert wurden.
                    try {
                        // A description that is null or has a letter suffix such as "12A" fails
                        // parseInt and becomes -1, and a -1 on any of the three numbers prevents a
                        // merge.
                        prevSceneNr = Integer.parseInt(scenesInScript.get(sceneIndex - 1).description);
                        prevSceneIndex = (sceneIndex - 1);
                    } catch (NumberFormatException ex) {
                        prevSceneNr = -1;
                    }
                    try {
                        currentSceneNr = Integer.parseInt(scenesInScript.get(sceneIndex).description);
                    } catch (NumberFormatException ex) {
                        currentSceneNr = -1;
                    }
                    try {
                        nextSceneNr = Integer.parseInt(scenesInScript.get(sceneIndex + 1).description);
                    } catch (NumberFormatException ex) {
                        nextSceneNr = -1;
                    }

                    // wenn die szenennummerierung sich aufeinanderfolgend ableitet
                    // aber an dieser Stelle die Zahl sich nicht entsprechend einsortieren lässt
                    // dann entferne die Szene und füge ihre Zeilen der vorherigen hinzu.
                    if (prevSceneNr != -1 && nextSceneNr != -1 && currentSceneNr != -1 &&
                            prevSceneNr + 1 == nextSceneNr && currentSceneNr != prevSceneNr + 1 && currentSceneNr != nextSceneNr - 1) {
                        scenesInScript.get(prevSceneIndex).tags.addAll(scenesInScript.get(sceneIndex).tags);
                        scenesInScript.remove(sceneIndex);
                        sceneIndex--; // change pointer.
                    }
                }

                // Scores use the titles with their scene numbers already removed; each score is
                // the fraction of headers in which that set finds a mood.
                Map<MoodSet, Float> moodLabelSetProbability = countMoodLabelHits(moodLabelSets, scenesInScript.stream().map(s -> s.title).collect(Collectors.toList()));
                MoodSet mostProbableSet = pickMostProbableSet(moodLabelSetProbability);
                // The user is asked when no set exists, when the best set hits fewer than 60% of
                // headers (5 of 10 gives 0.5), or when fewer than four headers were found. With no
                // headers at all, every score is NaN and only the size check sends the import to
                // the dialog.
                if (mostProbableSet == null || moodLabelSetProbability.get(mostProbableSet) < 0.6 || scenesInScript.size() < 4) {
                    // no mood label set detected -> Ask user.
                    List<MoodSet> offeredSets = new ArrayList<>(moodLabelSets);
                    // The set built from the document's own mood column is offered first and
                    // preselected through index 0.
                    offeredSets.add(0, new MoodSet(doc.getSelf().content.prefs.columnPrefs.moodColumn));
                    JList setsList = new JList();
                    setsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    DefaultListModel model = new DefaultListModel<>();
                    setsList.setModel(model);

                    offeredSets.forEach(model::addElement);

                    setsList.setVisibleRowCount(5);
                    // Shows a full circle icon on the selected row and a gray one on the other
                    // rows, with 5 px padding above and below; the row text comes from the default
                    // renderer.
                    setsList.setCellRenderer(new DefaultListCellRenderer() {
                        @Override
                        public Component getListCellRendererComponent(
                                JList<?> list, Object value,
                                int index, boolean isSelected, boolean cellHasFocus) {
                            Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                            if (component instanceof JLabel) {
                                JLabel jLabel = (JLabel) component;
                                jLabel.setIcon(isSelected ? ResourceIcons.circle : new GrayIcon(ResourceIcons.circle));
                                jLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
                            }
                            return component;
                        }
                    });
                    setsList.setSelectedIndex(0);

                    JPanel p = new JPanel(new BorderLayout(20, 20));
                    p.add(new JLabel(Translator.translate("WelchesStimmungssetVerwendenFrage")), BorderLayout.NORTH);
                    p.add(new JScrollPane(setsList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);

                    String[] answers = {Translator.translate("OK"), Translator.translate("Abbrechen"), Translator.translate("EigeneStimmungsBezeichnungen") + "..."};
                    // The result is used as an index into answers: 0 means OK with the selected
                    // set, and 2 opens the preferences for own mood labels. Any other value
                    // cancels the import.
                    int answer = Dialogs.showOption(parent, p,
                            Translator.translate("DrehbuchImportieren"),
                            JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, answers, answers[0]);

                    if (answer == 0 && setsList.getSelectedValue() != null) {
                        mostProbableSet = (MoodSet) setsList.getSelectedValue();
                    } else {
                        // user canceled
                        if (answer == 2) {
                            // Queued with invokeLater, so the preferences window opens after this
                            // call has returned false and the finally block has run.
                            SwingUtilities.invokeLater(() -> PrefsCtrl.showHighlightedOptions(FuzWindowController.getWindow((SerializableData) mdoc), ColorChooserPanel.class, Lists.newArrayList()));
                        }
                        return false;
                    }


                }

                // Each remaining header becomes one Scene, with its parsed number written to the
                // id column.
                for (SceneMetadata sceneMetadata : scenesInScript) {
                    Scene scene = new Scene();
                    scene.textCols.put(sceneNrCol, sceneMetadata.description);
                    // The page length is counted in eighths of a page: (tags + 1) / linesPerPage /
                    // 0.125, rounded. For example, 27 tags on a 56-line page give 28/56 = 0.5,
                    // which is 4 eighths.
                    int pages = Math
                            .round(((float) (sceneMetadata.tags.size() + 1))
                                    / ((float) linesPerPage) / 0.125f);
                    scene.countables.put(pagesCtbl, (Integer) pages);


                    String synopsis = null;

                    // The synopsis is the first of the first two tags that is longer than 3
                    // characters. Otherwise all tags are trimmed, joined with spaces and cut to
                    // SYNOPSIS_LAENGE; for example, tags "", "A", "Bob runs" give " A Bob runs". A
                    // scene with no tags gets no synopsis entry.
                    if (!sceneMetadata.tags.isEmpty()) {
                        if (sceneMetadata.tags.get(0).length() > 3) {
                            synopsis = sceneMetadata.tags.get(0);
                        } else if (sceneMetadata.tags.size() > 1 &&
                                sceneMetadata.tags.get(1).length() > 3) {
                            synopsis = sceneMetadata.tags.get(1);
                        } else {
                            synopsis = sceneMetadata.tags.stream().map(String::trim)
                                    .collect(Collectors.joining(" "));
                            if (synopsis.length() > SYNOPSIS_LAENGE) {
                                synopsis = synopsis.substring(0, SYNOPSIS_LAENGE);
                            }
                        }
                    }

                    if (synopsis != null) {
                        scene.textCols.put(synopsisCol, synopsis);
                    }

                    // When the chosen set finds a mood in the title, its index goes into the mood
                    // column, and that mood's labels are removed from the title so that the set
                    // name is built from the rest.
                    Optional<Integer> mood = mostProbableSet.findMoodIndex(sceneMetadata.title);
                    if (mood.isPresent()) {
                        scene.enumColumns.put(moodCol, mood.get());
                        String headerWithoutMoodLabels = mostProbableSet.moodLabels.get(mood.get()).removeWords(sceneMetadata.title);
                        sceneMetadata.title = headerWithoutMoodLabels;
                    }

                    // For example, " INT. KITCHEN - " is trimmed to "INT. KITCHEN" and capitalised
                    // to "Int. Kitchen", which is the name used for set matching.
                    String setName = sceneMetadata.title;
                    setName = trimPunctuation(setName);
                    setName = capitalizeWords(setName);


                    // Sets are matched ignoring case, first against the document's set category
                    // and then against sets created earlier in this import. So headers that differ
                    // only in case share one object, and only document matches count as reused.
                    boolean setFound = false;
                    for (FilmObject existingSet : setCat
                            .getAllFilmObjects()) {
                        if (existingSet.name.equalsIgnoreCase(setName)) {
                            scene.filmobjects.add(existingSet);
                            setFound = true;
                            reusedOldSets.add(existingSet);
                            break;
                        }
                    }
                    // Set bereits in diesem Import neu angelegt?
                    if (!setFound) {
                        for (FilmObject set : newSets) {
                            if (set.name.equalsIgnoreCase(setName)) {
                                scene.filmobjects.add(set);
                                setFound = true;
                                break;
                            }
                        }
                    }
                    // Set existiert weder im Dokument, noch unter den neuen
                    // Sets? Besorge einen neuen Eintrag!
                    if (!setFound) {
                        FilmObject createdSet = FilmObjectActions.createFilmObject();
                        createdSet.name = setName;
                        newSets.add(createdSet);
                        scene.filmobjects.add(createdSet);
                    }
                    // Szene ist erzeugt. Geh jetzt alle Rollen durch
                    for (String currentLine : sceneMetadata.tags) {
                        currentLine = trimPunctuation(currentLine);
                        Matcher roleMatcher = rolePattern.matcher(currentLine);
                        if (roleMatcher.matches()) {
                            //Matching-Rollenname wird per Großschreibung hervorgehoben
                            currentLine = capitalizeWords(currentLine);

                            // Szene und Rolle aus der alten Filmobjektkategorie?
                            boolean roleFound = false;
                            for (FilmObject role : rolesCat
                                    .getAllFilmObjects()) {
                                // Both lookups ignore case, against the document's roles with
                                // their names trimmed and then against roles created in this
                                // import. Only a document match is recorded as a reused role.
                                if (role.name.trim().equalsIgnoreCase(currentLine.toLowerCase())) {
                                    roleFound = true;
                                    scene.filmobjects.add(role);
                                    reusedOldRoles.add(role);
                                    break;
                                }
                            }
                            // Rolle bereits in diesem Import neu angelegt?
                            if (!roleFound) {
                                for (FilmObject role : newRoles) {
                                    if (role.getName().trim().toLowerCase()
                                            .equals(currentLine.toLowerCase())) {
                                        roleFound = true;
                                        scene.filmobjects.add(role);
                                        break;
                                    }
                                }
                            }

                            // Rolle existiert weder im Dokument, noch unter den
                            // neuen Rollen? Besorge einen neuen Eintrag!
                            if (!roleFound) {
                                FilmObject createdRole = FilmObjectActions.createFilmObject();
                                createdRole.name = currentLine;
                                newRoles.add(createdRole);
                                scene.filmobjects.add(createdRole);
                            }
                        }
                    }

                    // A scene is kept only if it refers to a set created in this import or to one
                    // in the document's set category.
                    if (isSceneImportable(scene, doc, newSets)) {
                        newScenes.add(scene);
                    }
                }

                // das aufräumen..
                Set<FilmObject> allUsedFilmObjects = newScenes.stream().map(s -> s.filmobjects).flatMap(l -> l.stream()).collect(Collectors.toSet());
                newSets.retainAll(allUsedFilmObjects);
                newRoles.retainAll(allUsedFilmObjects);

                // Herzstück des Imports: Speichern
                ObjectCopier objectCopier = new ObjectCopier();
                // 1. Szenen-Liste
                if (!newScenes.isEmpty()) {
                    // Edits go to copies returned by objectCopier.copy instead of to doc.content;
                    // the copier is wrapped in the BlockAction and applied by execute at the end.
                    ScenesList scenesListCopy = (ScenesList) objectCopier
                            .copy(doc.content.scenesList);
                    scenesListCopy.scenes.addAll(newScenes);
                    objectCopier.copyAll(newScenes);
                }

                // Episodenfeld?
                String episodeToSet = null;
                // The episode prompt appears only when no new scene has an episode yet and the
                // episode column is among the cached main-table columns. Cancelling leaves
                // episodeToSet null, while an empty answer sets the episode to "".
                boolean keepEpisodes = newScenes.stream().anyMatch(s -> !s.getEpisode().isEmpty());
                if (!keepEpisodes && MainTablePrefs.getMainColumnPrefs(mdoc).cachedColumns.contains(episodeCol)) {
                    String answer = Dialogs.showInput(parent,
                            Translator.translate("EpisodeFuerImportierteSzenenSetzenFrage"), "",
                            JOptionPane.QUESTION_MESSAGE);
                    if (answer != null) {
                        episodeToSet = answer.trim();
                    }
                }


                Set<Scene> scenesWithConflictingNr = new HashSet<>();
                Set<SceneNumber> alreadyUsedNumbers = new HashSet<>();
                for (Scene s : newScenes) {
                    SceneNumber sceneNumber = s.getEpisodeAndSceneNr();
                    if (episodeToSet != null) {
                        sceneNumber.episode = episodeToSet;
                    }
                    // "_i" is appended until the episode and number pair is free in the document
                    // and among the scenes already numbered in this loop; if "12" and "12_i" both
                    // exist, the scene becomes "12_i_i".
                    while (SceneListUtils.findSceneInDocument(doc, sceneNumber.episode, sceneNumber.sceneId) != null || alreadyUsedNumbers.contains(sceneNumber)) {
                        sceneNumber.sceneId = sceneNumber.sceneId + "_i";
                        scenesWithConflictingNr.add(s);
                    }
                    // The final episode and number are written back to the scene's columns, so the
                    // duplicate check sees the suffixed values.
                    s.textCols.put(episodeCol, sceneNumber.episode);
                    s.textCols.put(sceneNrCol, sceneNumber.sceneId);
                    alreadyUsedNumbers.add(sceneNumber);
                }


                // sortiere zum Schluß nach Name:
                if (!newSets.isEmpty()) {
                    // New sets are sorted by name, ignoring case, so the prefixes handed out below
                    // follow alphabetical order.
                    Collections.sort(newSets, new Comparator() {
                        public int compareByName(FilmObject o1, FilmObject o2) {
                            if (o1 == null && o2 == null) {
                                return 0;
                            } else if (o1 == null) {
                                return 1;
                            } else {
                                return o1.name.compareToIgnoreCase(o2.name);
                            }
                        }

                        @Override
                        public int compare(Object arg0, Object arg1) {
                            return compareByName((FilmObject) arg0, (FilmObject) arg1);
                        }
                    });
                }
                Set<String> usedSetIDs = new HashSet<>();
                newSets.forEach(newSet -> {
                    // Each new set gets the next free prefix in its category; the IDs already
                    // given to earlier new sets are passed in, so two new sets do not get the same
                    // prefix.
                    newSet.prefix = FilmObjectActions.nextFreeProposition(setCat, null, null, usedSetIDs);
                    usedSetIDs.add(newSet.prefix);
                });

                // sortiere die Rollen nach Gewichtung
                if (!newRoles.isEmpty()) {
                    // Roles are sorted by the number of new scenes that use them, most used first,
                    // so a role in 7 scenes gets its prefix before one in 2. Each comparison
                    // counts through all new scenes.
                    Collections.sort(newRoles, new Comparator() {
                        public int compareByUsage(FilmObject o1, FilmObject o2) {
                            int o1Count = 0;
                            int o2Count = 0;
                            for (Scene scene : newScenes) {
                                if (scene.filmobjects.contains(o1)) {
                                    o1Count++;
                                }
                                if (scene.filmobjects.contains(o2)) {
                                    o2Count++;
                                }
                            }
                            return new Integer(o2Count).compareTo(o1Count);
                        }

                        @Override
                        public int compare(Object arg0, Object arg1) {
                            return compareByUsage((FilmObject) arg0, (FilmObject) arg1);
                        }
                    });
                }
                Set<String> usedRoleIDs = new HashSet<>();
                newRoles.forEach(newRole -> {
                    // Prefixes are given out in the usage order above, with earlier new role IDs
                    // excluded as for the sets.
                    newRole.prefix = FilmObjectActions.nextFreeProposition(rolesCat, null, null, usedRoleIDs);
                    usedRoleIDs.add(newRole.prefix);
                });

                // Nun werden an dieser Stelle die neuen Objecte Collections
                // registriert, welche wir im objectCopier brauchen.
                objectCopier.copyAll(newSets);
                objectCopier.copyAll(newRoles);

                // The translated import title, filled with the current date in the default time
                // zone, names the new board and the folders for new sets and roles.
                String titleForNewFolders = MessageFormat
                        .format(Translator.translate("_ImportVomX"),
                                DateUtils.formatDate(
                                        System.currentTimeMillis(),
                                        TimeZone.getDefault()));
                // Boards anpassen
                NormalBoard boardToInsert = BoardCtrl.getNormalBoard(mdoc);

                // Otherwise the scenes are appended at the end of the first unit board of the
                // focused board, using a copy taken through the copier.
                boolean importIntoSeparateBoard = false;
                if (boardToInsert == null ||
                        CollectionUtils2.allInstancesOf(boardToInsert.cachedStrips, new Class[]{Scene.class})) {
                    // focus ist nicht auf einem NormalBoard, oder das board enthält nurnoch Szenen.
                    importIntoSeparateBoard = true;
                }

                if (!importIntoSeparateBoard) {
                    // focus ist auf einem normalen board:
                    UnitBoard ubToInsert = boardToInsert.unitBoards.get(0);
                    // The insert position is the strip count of the original unit board, which
                    // places the scenes after all of its current strips.
                    int posToInsert = ubToInsert.stripCount();

                    UnitBoard unitBoardCopy = (UnitBoard) objectCopier.copy(ubToInsert);
                    unitBoardCopy.strips.addAll(posToInsert, newScenes);
                } else {
                    // neues Board mit Drehtagstrenner erzeugen und Szenen
                    // hinzufügen
                    NormalBoard newBoard = new NormalBoard();
                    // The new board gets its own boneyard, starts at today's midnight UTC, and has
                    // one unit board whose first strip is a day break marked as both shooting
                    // start and shooting end.
                    newBoard.setName(titleForNewFolders);
                    newBoard.boneyard = new Boneyard(newBoard);
                    newBoard.unitBoards.clear();
                    long startDate = DateUtils.toMidnightUtc(
                            System.currentTimeMillis(), DateUtils.utcZone);
                    newBoard.beginDateMidnightUTC = startDate;
                    UnitBoard ub = new UnitBoard(newBoard, 0);
                    DayBreak db = TableActions.createDayBreak(mdoc.getDocument());
                    db.isShootingStart = true;
                    db.isShootingEnd = true;
                    ub.strips.add(db);
                    objectCopier.register(db);
                    newBoard.unitBoards.add(ub);
                    objectCopier.register(newBoard.boneyard);
                    objectCopier.copyAll(newBoard.unitBoards);
                    objectCopier.register(newBoard);

                    DocContent docContentCopy = (DocContent) objectCopier
                            .copy(doc.content);

                    // The board is added to a copy of the document content, and the window
                    // preference copies make it the middle board, so it is shown after the action
                    // runs.
                    docContentCopy.boards.add(newBoard);

                    FuzWindowPrefs fuzWindowPrefsCopy = (FuzWindowPrefs) objectCopier
                            .copy(MainTablePrefs
                                    .getFuzWindowPrefs(doc));
                    fuzWindowPrefsCopy.middleBoard = newBoard
                            .getLabel();
                    fuzWindowPrefsCopy.middleBoards.add(newBoard
                            .getLabel());

                    // The scenes follow the day break, so the new unit board reads as the day
                    // break and then every kept scene in script order.
                    ub.strips.addAll(newScenes);
                }

                // Aktualisiere Szenenteile
                if (!newSets.isEmpty()) {
                    // If the category had no film objects yet, the new sets become top-level
                    // items; otherwise they go into a new folder named with the import title.
                    // Roles are handled the same way below.
                    Category setsCopy = (Category) objectCopier.copy(setCat);
                    if (setCat.getAllFilmObjects().isEmpty()) {
                        // gibt es noch nicht?
                        setsCopy.items.addAll(newSets);
                    } else {
                        // sonst in einem neuen Ordner ablegen
                        Folder newSetsFolder = new Folder();
                        newSetsFolder.name = titleForNewFolders;
                        objectCopier.register(newSetsFolder);
                        setsCopy.items.add(newSetsFolder);
                        newSetsFolder.fos.addAll(newSets);
                    }
                }
                // und Rollenteile
                if (!newRoles.isEmpty()) {
                    // vorher enthielt die Liste noch nichts?
                    Category rolesCopy = (Category) objectCopier.copy(rolesCat);
                    if (rolesCat.getAllFilmObjects().isEmpty()) {
                        rolesCopy.items.addAll(newRoles);
                    } else {
                        Folder newRolesFolder = new Folder();
                        newRolesFolder.name = titleForNewFolders;
                        objectCopier.register(newRolesFolder);
                        rolesCopy.items.add(newRolesFolder);
                        newRolesFolder.fos.addAll(newRoles);
                    }
                }

                // When a category's sort is locked, it is sorted again through the same copier, so
                // the new objects land in their sorted places within the same action.
                if (CategoryActions.isSortLocked(setCat)) {
                    CategoryActions.applySort(objectCopier, setCat, true, false, Lists.newArrayList(),
                            CategoryActions.createComparator(setCat, doc, objectCopier), doc);

                }
                if (CategoryActions.isSortLocked(rolesCat)) {
                    CategoryActions.applySort(objectCopier, rolesCat, true, false, Lists.newArrayList(),
                            CategoryActions.createComparator(rolesCat, doc, objectCopier), doc);
                }

                // All staged copies, registrations and new objects reach the document through this
                // one BlockAction.
                BlockAction ba = new BlockAction(new ActionDescr("DrehbuchImportieren"),
                        objectCopier);

                // select first of the scenes
                SelectionWish wish = new SelectionWish();
                // The first new scene's id is put in a selection wish, so that scene is selected
                // after execute; with no scenes, no wish is attached.
                if (!newScenes.isEmpty()) {
                    wish.selectionKeys.add(newScenes.get(0).getId());
                    ba.selectionWish = wish;
                }

                mdoc.execute(ba);

            } catch (IOException ex) {
                // Loading, text extraction or closing failures end here with an error message and
                // a false result; scenes built so far are not applied.
                ex.printStackTrace();

                Dialogs.showMessage(
                        parent,
                        Translator.translate("FehlerBeimDrehbuchEinlesen"),
                        Translator.translate("DrehbuchImportieren"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            } finally {
                // Because finally also runs on the early returns inside try, an online document is
                // unlocked on every exit path after the try starts.
                if (mdoc instanceof ManagedOnlineDoc) {
                    ManagedOnlineDoc onlineMDoc = (ManagedOnlineDoc) mdoc;
                    onlineMDoc.unlock(blockerObject);
                }

                if (pdfdoc != null) {
                    try {
                        pdfdoc.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }


            // The summary has two buttons; index 1 opens the detailed report.
            String[] answers = {Translator.translate("Fertig"), Translator.translate("ImportDetailsAnzeigen") + "..."};
            int answer = Dialogs.showOption(parent, Translator.translate("DrehbuchImportFertigMeldung"),
                    Translator.translate("DrehbuchImportieren"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, answers, answers[0]);
            if (answer == 1) {
                // Each list is joined with line-break tags for the label, except the scenes, which
                // are joined with commas; the counts come from the pruned new lists and the
                // unpruned reused sets.
                String newScenesText = newScenes.stream().map(s -> s.getTitleFor(mdoc, true)).collect(Collectors.joining(", "));
                String newRolesText = newRoles.stream().map(fo -> FilmObjectActions.getDisplayName(fo)).collect(Collectors.joining("<br/>"));
                String newSetsText = newSets.stream().map(fo -> FilmObjectActions.getDisplayName(fo)).collect(Collectors.joining("<br/>"));

                String reusedRolesText = reusedOldRoles.stream().map(fo -> FilmObjectActions.getDisplayName(fo)).collect(Collectors.joining("<br/>"));
                String reusedSetsText = reusedOldSets.stream().map(fo -> FilmObjectActions.getDisplayName(fo)).collect(Collectors.joining("<br/>"));


                JLabel lbl = new JLabel(Translator.format("DrehbuchImportBerichtXNeueSzenenX_XNeueSetsX_XRecycelteSetsX_XNeueRollenX_XRecycelteRollenX",
                        new Object[]{newScenes.size(), newScenesText, newSets.size(), newSetsText, reusedOldSets.size(), reusedSetsText,
                                newRoles.size(), newRolesText, reusedOldRoles.size(), reusedRolesText}));
                JScrollPane sp = new JScrollPane(lbl);
                // The report sits in a scroll pane fixed at 800 by 600 pixels, so long lists
                // scroll instead of making the dialog larger.
                sp.setMaximumSize(new Dimension(800, 600));
                sp.setPreferredSize(new Dimension(800, 600));
                Dialogs.showMessage(parent, sp, Translator.translate("DrehbuchImportieren"), JOptionPane.PLAIN_MESSAGE);
            }

            return true;

        } else {
            // This is reached when the chosen or given file does not exist.
            throw new IllegalStateException("File was null or does not exists! File: " + file);
        }
    }

    /**
     * Returns true as soon as the scene's film objects include a set created in this import or any
     * object of the document's set category.
     */
    private boolean isSceneImportable(Scene scene, FuzDocument doc, Collection<FilmObject> setsCreated) {
        if (CollectionUtils2.containsAny(scene.filmobjects, setsCreated)) {
            return true;
        }
        return CollectionUtils2.containsAny(scene.filmobjects, doc.content.prefs.columnPrefs.setCol.cat.getAllFilmObjects());
    }

    /**
     * Splits the text at default-locale word boundaries. Each segment longer than one character
     * gets an uppercase first letter and a lowercase rest, and single-character segments such as
     * spaces, dots or one-letter words are kept as they are. For example, "MRS. SMITH" becomes
     * "Mrs. Smith".
     */
    private static String capitalizeWords(String argtext) {
        final BreakIterator wordIterator = BreakIterator
                .getWordInstance(Locale.getDefault());
        wordIterator.setText(argtext);
        StringBuffer buf = new StringBuffer();
        int start = wordIterator.first();
        // Walks consecutive boundary pairs; each start is the previous end, so the segments cover
        // the whole text in order.
        for (int end = wordIterator.next(); end != BreakIterator.DONE; start = end, end = wordIterator
                .next()) {
            if (end - start > 1) {
                buf.append(argtext.substring(start, start + 1).toUpperCase()
                        + argtext.substring(start + 1, end).toLowerCase());
            } else {
                buf.append(argtext.substring(start, end));
            }
        }
        return buf.toString();
    }

    /**
     * Strips ASCII punctuation and whitespace from both ends but never shortens the text below one
     * character. "--" becomes "-", an empty string stays empty, and non-ASCII marks such as a
     * curly quote are not removed.
     */
    private String trimPunctuation(String argString) {
        StringBuffer buffer = new StringBuffer(argString);

        // Satzzeichen und Leerstellen vorn und hinten abstreifen
        while (buffer.length() > 1
                && buffer.substring(0, 1).matches("[\\p{Punct}\\s]")) {
            buffer.delete(0, 1);
        }
        while (buffer.length() > 1
                && buffer.substring(buffer.length() - 1, buffer.length())
                .matches("[\\p{Punct}\\s]")) {
            buffer.delete(buffer.length() - 1, buffer.length());
        }

        return buffer.toString();
    }

    /**
     * Counts, for each set, the headers in which findMoodIndex finds a mood, and divides by the
     * number of headers. So 8 hits in 10 headers gives 0.8, and an empty header list gives NaN for
     * every set.
     */
    private Map<MoodSet, Float> countMoodLabelHits(Collection<MoodSet> availableMoodLabelSets, List<String> sceneHeadersToScan) {
        Map<MoodSet, Integer> hitsForSet = new HashMap<>();
        Map<MoodSet, Float> percentageForSet = new HashMap<>();
        for (MoodSet set : availableMoodLabelSets) {
            hitsForSet.put(set, 0);
            for (String sceneHeader : sceneHeadersToScan) {
                Optional<Integer> moodFound = set.findMoodIndex(sceneHeader);
                if (moodFound.isPresent()) {
                    hitsForSet.put(set, hitsForSet.get(set) + 1);
                }
            }
        }
        for (MoodSet s : hitsForSet.keySet()) {
            percentageForSet.put(s, (float) hitsForSet.get(s) / sceneHeadersToScan.size());
        }
        return percentageForSet;
    }

    /**
     * The strict greater-than keeps the first of equal scores in HashMap iteration order; null is
     * returned only for an empty map, that is, when no mood sets were loaded.
     */
    private MoodSet pickMostProbableSet(Map<MoodSet, Float> percentageForSet) {
        Map.Entry<MoodSet, Float> maxEntry = null;
        for (Map.Entry<MoodSet, Float> entry : percentageForSet.entrySet()) {
            if (maxEntry == null || entry.getValue() > maxEntry.getValue()) {
                maxEntry = entry;
            }
        }
        return maxEntry == null ? null : maxEntry.getKey();
    }

}
