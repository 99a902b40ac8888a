/*
 * Imports a screenplay PDF into the managed document as scenes, sets and roles. After a permission
 * check and an optional file dialog, PDFBox extracts the text. Heading lines split the text into
 * SceneBlocks, and blocks whose numbers break an otherwise consecutive run are merged back into
 * the block before them. The bundle-defined mood label sets are scored against the headings, and a
 * dialog is shown when no set is clearly best. Each block then becomes a Scene with a page
 * estimate, synopsis, mood, set and roles. All scenes, film objects, board and category changes
 * are gathered in one SerializationContext and applied through a single BlockAction, followed by
 * an optional report dialog.
 */
package com.telmelia.scriptimport;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CategoryActions;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.CommentRules;
import com.telmelia.actions.DocumentActions;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.DocumentWrappers;
import com.telmelia.actions.SceneUtils;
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
import com.telmelia.gui.appearance.DocStylePanel;
import com.telmelia.resources.Resources;
import com.telmelia.settings.AppSettings;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.DocumentLoadException;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.gui.SelectionWish;
import com.selrenix.rest.gui.dialogs.ImportDialog;
import com.selrenix.rest.gui.dialogs.ImportDialogListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.text.Messages;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.swing.dialogs.options.Dialogs;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DontObfuscate;
import com.selrenix.tools.Layouts;
import com.selrenix.tools.graphics.icons.TintedIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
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
 * Holds the mood label sets read from the bundle, the file to import and the dialog parent;
 * importScript does the whole import and uses the private helpers below for scoring, trimming and
 * capitalizing.
 */
public class ScriptImporter implements DontObfuscate {

    /**
     * Every key of this bundle, looked up for the default locale, becomes one mood label set in
     * the constructor.
     */
    public ResourceBundle
            rb = ResourceBundle.getBundle("com.telmelia.scriptimport.scriptimport", Locale.getDefault());
    /**
     * Filled once in the constructor, in the order the bundle enumerates its keys; scoreLabels
     * ranks these sets and the mood dialog offers them after the document's own set.
     */
    public List<LabelFactory> moodLabelSets = new ArrayList<>();
    /**
     * Upper bound on the characters kept when the synopsis falls back to joining all lines of a
     * block.
     */
    public final int SYNOPSIS_LAENGE = 30;
    /**
     * When this is set before importScript runs, the file dialog is skipped; otherwise the dialog
     * fills it.
     */
    public File file;
    public Window parent;


    /**
     * Target document; it is read for columns and categories, locked when online, and receives the
     * final BlockAction.
     */
    ManagedDoc<FuzDocument> mdoc;
    
    /**
     * Starts with no file, so importScript asks the user for one unless a caller assigns file
     * first.
     */
    public ScriptImporter(ManagedDoc<FuzDocument> wrap, Window parent) {
        file = null;
        this.parent = parent;
        mdoc = wrap;
        
        // Builds one LabelFactory from the string of each bundle key.
        for(Enumeration<String> keys = rb.getKeys(); keys.hasMoreElements();) {
            String s = keys.nextElement();
            String string = rb.getString(s);
            LabelFactory lf = new LabelFactory(string);
            moodLabelSets.add(lf);
        }
    }
    
   
    
    /**
     * Runs the import on the calling thread and shows its dialogs there. It returns false when
     * permission is missing, the dialog is cancelled, the PDF is encrypted, the online lock fails,
     * the mood dialog is cancelled or sent to custom labels, or reading fails. It returns true
     * once the action is performed and the report dialog is closed.
     */
    public boolean importScript() {
        FuzDocument doc = mdoc.getDoc();
        CountableColumn pagesCol = doc.content.prefs.columnPrefs.pagesCtbl;
        MainTableTextColumn synCol = doc.content.prefs.columnPrefs.synopsisColumn;
        MainTableTextColumn sceneNumberCol = doc.content.prefs.columnPrefs.idColumn;
        MainTableTextColumn episodeNumberCol = doc.content.prefs.columnPrefs.episodeColumn;
        EnumColumn moodCol = doc.content.prefs.columnPrefs.moodColumn;
        CategoryColumn setsCol = doc.content.prefs.columnPrefs.setCol;
        CategoryColumn rolesCol = doc.content.prefs.columnPrefs.rolesCol;
        Category setsCategory = setsCol.cat;
        Category rolesCategory = rolesCol.cat;
        
        
        // Permission checken
        if(!DocumentRights.canImport(mdoc, Lists.<MainTableColumn>newArrayList(pagesCol, synCol, sceneNumberCol, moodCol, setsCol, rolesCol, episodeNumberCol))) {
            // canImport gets the seven columns the import writes to; when it refuses, the method
            // stops before any dialog or file access.
            return false;
        }
        
        // Eingabe
        if(file == null) {
            // Festlegen der vom System verwendeten file dialog package-option
            if(Layouts.isMacOs()) System.setProperty("com.apple.macos.use-file-dialog-packages", "true");
            // On macOS the system property set above changes how the AWT file dialog treats
            // packages, and it must be set before the dialog is created.
            FileDialog importFileDialog = new FileDialog(DialogOption.getMainFrame(), Messages.get("DrehbuchOeffnen"), FileDialog.LOAD);
            importFileDialog.setLocationRelativeTo(null);

            // While the application reports itself busy, an info dialog is shown first; confirming
            // it clears the busy flag.
            if(AppSettings.isBusy()) {
                ImportDialog infoDialog = new ImportDialog(DocumentWrappers.wrap(doc),
                        Messages.get("DrehbuchImportieren"),
                        Messages.get("DrehbuchImportierenMeldung"),
                        new ImportDialogListener() {
                            @Override
                            public void onConfirm() {
                                AppSettings.setBusy(false);
                            }
                        });
                // Keeps the dialog's computed width but fixes its height at 300 pixels.
                infoDialog.setSize(new Dimension(infoDialog.getWidth(), 300));
                infoDialog.setVisible(true);
            }

            // A LOAD FileDialog is modal, so this call returns only after the user picks a file or
            // cancels.
            importFileDialog.setVisible(true);

            // A null directory or file name means the dialog was cancelled, and file keeps its
            // previous value.
            if(importFileDialog.getDirectory() == null || importFileDialog.getFile() == null) {
                // Dialog wurde abgebrochen...
            } else {
                String dir = importFileDialog.getDirectory();
                String name = importFileDialog.getFile();
                // The path is built by plain concatenation, so it depends on the directory string
                // ending with a separator.
                String filePath = dir + name;
                file = new File(filePath);
            }
        }
        
        // A cancelled file dialog leaves file null and ends the import here.
        if(file == null) {
            // Reached when neither the caller nor the dialog supplied a file.
            return false;
        }
        // A preset file that does not exist is reported by throwing IllegalStateException instead
        // of returning false.
        if(file == null || !file.exists()) {
            throw new IllegalStateException("File was null or does not exists! File: " + file);
        }
        
        // Einlesen
        PDFTextStripper stripper;
        // Stays null until loading succeeds, so the finally block closes only a document that was
        // actually opened.
        PDDocument document = null;
        // Identity token passed to lock here and to unlock in the finally block, so both calls
        // refer to the same lock holder.
        Object lock = new Object();
        // These collections are declared outside the try block because the report dialog after it
        // reads them.
        List<FilmObject> newRolesList = new ArrayList<>();
        Set<FilmObject> usedExistingRolesSet = new HashSet<>();
        List<FilmObject> newSetsList = new ArrayList<>();
        Set<FilmObject> usedExistingSetsSet = new HashSet<>();
        List<Scene> scenesList = new ArrayList<>();
        
        try {
            document = PDDocument.load(file);
            // Encrypted PDFs are refused with a message; the finally block still closes the loaded
            // document.
            if(document.isEncrypted()) {
                Dialogs.showMessage(parent, Messages.get("FuzzelcheckKannKeineVerschluesseltenDrehbuecherImportieren"), Messages.get("DrehbuchImportieren"), JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Online documents are locked before anything is built; if locking fails, the error is
            // logged and the import returns false.
            if(mdoc instanceof ManagedOnlineDoc) {
                ManagedOnlineDoc odoc = (ManagedOnlineDoc) mdoc;
                try {
                    odoc.lock(lock);
                } catch(DocumentLoadException ex) {
                    Logger.getLogger(ScriptImporter.class.getName()).log(Level.SEVERE, null, ex);
                    return false;
                }
            }
            
            // Extrahiere alle Zeichen
            stripper = new PDFTextStripper();
            // Turning off duplicate suppression keeps text that is drawn twice at the same spot
            // instead of letting PDFBox drop the overlap.
            stripper.setSuppressDuplicateOverlappingText(false);
            

            String result = stripper.getText(document);

            // Zeilen einlesen
            List<String> lines = new ArrayList<>();
            // Each extracted line has its asterisks removed and is trimmed; empty lines are kept
            // because they count toward lines per page.
            Scanner scanner = new Scanner(result);

            while(scanner.hasNextLine()) {
                String line = scanner.nextLine();

                // Remove stars
                line = line.replace("*", "").trim();

                lines.add(line);
            }
            // Integer average of text lines per PDF page, used later for the page estimate, e.g.
            // 1100 lines over 20 pages gives 55.
            int linesPerPage = lines.size()/document.getNumberOfPages();
            // The PDF is no longer needed once its text is in memory; the finally block handles
            // early exits.
            document.close();
    
            // A candidate heading has 1 to 4 digits followed later by two letters, or two letters
            // followed later by 1 to 4 digits, e.g. "12 INT. KITCHEN - DAY 12".
            Pattern sceneNumberPattern = Pattern.compile("([0-9]{1,4}).*(\\p{IsAlphabetic}{2,}).*|.*(\\p{IsAlphabetic}{2,}).*([0-9]{1,4})");
            // Rollennamen bestehen nur aus Großbuchstaben:
            Pattern roleNamePattern = Pattern.compile("[^\\p{javaLowerCase}!.?]+\\p{javaUpperCase}+[^\\p{javaLowerCase}!.?]+");
            // Regex, um Szenennummern von den Enden der Szenenzeile zu strippen
            Pattern sceneNumberTemplate = Pattern.compile("^([0-9]{1,4}\\p{IsAlphabetic}?)|([0-9]{1,4}\\p{IsAlphabetic}?)$");
            // roleNamePattern accepts whole strings of at least three characters that contain an
            // uppercase run and no lowercase letters, '!', '.' or '?', e.g. "ANNA" but not "Anna"
            // or "JO". sceneNumberTemplate finds a 1 to 4 digit number, optionally followed by one
            // letter such as "12A", at either end of a heading.
            List<SceneBlock> sceneBlocks = new ArrayList<>();

            // Ersten Block initialisieren, weil der nächste nur befüllt wird,
            // wenn bereits ein altes Objekt vorliegt
            SceneBlock sceneBlock = new SceneBlock();

            for(int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                // Continuation and voice-over markers are blanked so that they are not read as
                // role names or headings. The parenthesized forms are replaced first so that no
                // empty "()" is left behind, e.g. "ANNA (CONT'D)" becomes "ANNA", which is then
                // trimmed.
                line = line
                            .replace("(CONTINUED)", " ")
                            .replace("(CONT’D)", " ")
                            .replace("(CONT'D)", " ")
                            .replace("(MORE)", " ")
                            .replace("(OFF)", " ")
                            .replace("(V.O.)", " ")
                            .replace("(VO.)", " ")
                            .replace("(VOICE OVER)", " ")
                            .replace("(VO)", " ")
                            .replace("CONTINUED", " ")
                            .replace("CONT’D", " ")
                            .replace("CONT'D", " ")
                            .replace("V.O.", " ")
                            .replace("VOICE OVER", " ");

                // A line is a heading only if it fits the number pattern and has no lowercase
                // letter, so "14 EXT. STREET - NIGHT" starts a block but "14 Anna runs off" does
                // not.
                if(sceneNumberPattern.matcher(line).matches() && !line.matches(".*[\\p{javaLowerCase}]+.*")) {
                    sceneBlock = new SceneBlock();
                    sceneBlocks.add(sceneBlock);
                    sceneBlock.text = line;
                    // Szenennummer finden und stripppen
                    Matcher m = sceneNumberTemplate.matcher(sceneBlock.text);

                    // The matcher scans the original heading string. A leading number is found
                    // first and a trailing one second, so when both exist the trailing number
                    // wins. Each hit is blanked in the text, e.g. "12 INT. ROOM 12" gives number
                    // "12" and text "  INT. ROOM  ".
                    while(m.find()) {
                        if(m.start(1) > -1) {
                            sceneBlock.number = m.group(1);
                            sceneBlock.text = sceneBlock.text.replace(m.group(1), " ");
                        }

                        if(m.start(2) > -1) {
                            sceneBlock.number = m.group(2);
                            sceneBlock.text = sceneBlock.text.replace(m.group(2), " ");
                        }
                    }

                } else {
                    // Every non-heading line belongs to the most recent block.
                    if(sceneBlock != null) sceneBlock.lines.add(line);
                }
            }

            // Blöcke, deren Nummer nicht zwischen zwei aufeinanderfolgende Nachbarnummern passt,
            // dem vorherigen Block zuschlagen
            int sceneNumber, lastSceneNumber, mask;
            // Only inner blocks are tested, and only when the previous, current and next numbers
            // all parse as integers; "12A" does not parse, so such a block is skipped. If the
            // previous and next numbers are consecutive and the current one differs from the
            // previous plus one, its lines are appended to the previous block and it is removed.
            // For example, 7, 42, 8 folds block 42 into block 7 and discards its heading text.
            // Then i-- makes the block that moved into position i be tested next.
            mask = lastSceneNumber = sceneNumber = -1;
            for(int i = 1; i < sceneBlocks.size()-1; i++) {
                try {
                    lastSceneNumber = Integer.parseInt(sceneBlocks.get(i - 1).number);
                    mask = i - 1;
                } catch(NumberFormatException e) {
                    lastSceneNumber = -1;
                }

                try {
                    sceneNumber = Integer.parseInt(sceneBlocks.get(i).number);
                } catch(NumberFormatException e) {
                    sceneNumber = -1;
                }

                int nextSceneNumber;
                try {
                    nextSceneNumber = Integer.parseInt(sceneBlocks.get(i + 1).number);
                } catch(NumberFormatException e) {
                    nextSceneNumber = -1;
                }


                if(lastSceneNumber == -1) continue;
                if(nextSceneNumber == -1) continue;
                if(sceneNumber == -1) continue;

                if((lastSceneNumber+1) != nextSceneNumber) continue;

                if(sceneNumber == lastSceneNumber+1) continue;
                if(sceneNumber == nextSceneNumber-1) continue;

                sceneBlocks.get(mask).lines.addAll(sceneBlocks.get(i).lines);
                sceneBlocks.remove(i);
                i--;
            }


            // ------------ Stimmung machen ------------- //

            Map<LabelFactory,Float> scores = scoreLabels(moodLabelSets, sceneBlocks.stream().map(b -> b.text).collect(Collectors.toList()));
            // Each mood set is scored by the share of heading texts it matches, e.g. 7 of 10
            // headings gives 0.7, and bestLabel takes the highest.
            LabelFactory best = bestLabel(scores);

            // Wenn score >= 0.6, dann Labels automatisch übernehmen
            if(best == null
                    || scores.get(best) < 0.6
                    || sceneBlocks.size() < 4) {
                // Also: Scores zu niedrig
                // Dialog zur Auswahl anbieten
                List<LabelFactory> allLabels = new ArrayList<>(moodLabelSets);
                // The set is accepted without asking only when its score is at least 0.6 and there
                // are at least four blocks; otherwise a dialog is shown. Its first, preselected
                // entry is a label set built from the document's own mood column, followed by the
                // bundle sets.
                allLabels.add(0, new LabelFactory(doc.getDoc().content.prefs.columnPrefs.moodColumn));

                JList<LabelFactory> allLabelsList = new JList<>();
                allLabelsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                DefaultListModel<LabelFactory> allLabelsListModel = new DefaultListModel<>();
                allLabelsList.setModel(allLabelsListModel);
                allLabels.forEach(allLabelsListModel::addElement);
                allLabelsList.setVisibleRowCount(5);
                // The selected row shows the checked icon and other rows show a tinted copy of it,
                // with vertical padding.
                allLabelsList.setCellRenderer(new DefaultListCellRenderer() {
                    @Override
                    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                        Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        if(c instanceof JLabel) {
                            JLabel lbl = (JLabel) c;
                            lbl.setIcon(isSelected ?
                                    Resources.checkedIcon :
                                    new TintedIcon(Resources.checkedIcon)
                            );
                            lbl.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

                        }
                        return c;
                    }
                });
                allLabelsList.setSelectedIndex(0);

                JPanel p = new JPanel(new BorderLayout(20,20));
                p.add(new JLabel(Messages.get("WelchesStimmungssetVerwendenFrage")), BorderLayout.NORTH);
                p.add(new JScrollPane(allLabelsList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);

                // The option order matters: index 0 accepts the selection, 1 cancels, and 2 opens
                // the custom mood labels panel.
                String[] opts = new String[] {Messages.get("OK"), Messages.get("Abbrechen"), Messages.get("EigeneStimmungsBezeichnungen") + "..."};
                int choice = Dialogs.showOptionDialog(parent,
                        p,
                        Messages.get("DrehbuchImportieren"),
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null, opts, opts[0]);

                // OK_OPTION is 0, the first button; with single selection and a preselected first
                // row, a value is normally present.
                if(choice == JOptionPane.OK_OPTION && allLabelsList.getSelectedValue() != null) {
                    best = allLabelsList.getSelectedValue();
                } else if(choice == 2) {
                    // The style panel is opened later on the event thread, and the import ends
                    // without changes, so the user has to start it again.
                    SwingUtilities.invokeLater(()-> {
                        DocumentActions.showPanel(DocumentWrappers.wrap((DocumentData) mdoc), DocStylePanel.class, Lists.newArrayList());
                    });
                    return false;
                } else {
                    // Cancel or closing the dialog ends the import without changes.
                    return false;
                }
            }

            // Szenen anlegen
            for(SceneBlock s : sceneBlocks) {
                // One Scene per remaining block; its number column gets the number stripped from
                // the heading, which is null when none was found.
                Scene scene = new Scene();
                scene.textCols.put(sceneNumberCol, s.number);

                // Seitenanzahl schätzen
                // Größe eines Blocks relativ zur Gesamtgröße
                int pages = Math.round((s.lines.size() + 1f) / linesPerPage / .125f);
                // The stored count is the block's share of a page times eight, i.e. eighths. For
                // example, 13 lines plus the heading over 56 lines per page gives 14/56/0.125 = 2.
                scene.countables.put(pagesCol, pages);

                // Synopsis
                // Wenn der erste String > 3 ist, dann nimm den
                // sonst nimm den zweiten
                String synopsis = null;
                // The synopsis is the first line if it is longer than three characters, else the
                // second if so, else all lines trimmed and joined with spaces and cut to
                // SYNOPSIS_LAENGE. A block without lines gets no synopsis.
                if(!s.lines.isEmpty()) {
                    if(s.lines.get(0).length() > 3) synopsis = s.lines.get(0);
                    else if(s.lines.size() > 1 && s.lines.get(1).length() > 3) synopsis = s.lines.get(1);
                    else {
                        // else verschmelze alle Zeilen zu einer String und nimm maximal SYNOPSIS_LAENGE Zeichen
                        synopsis = s.lines.stream().map(String::trim).collect(Collectors.joining(" "));
                        if(synopsis.length() > SYNOPSIS_LAENGE) {
                            synopsis = synopsis.substring(0, SYNOPSIS_LAENGE);
                        }
                    }
                }

                if(synopsis != null) scene.textCols.put(synCol, synopsis);


                // Falls exisitert, Stimmung für Szene setzen
                Optional<Integer> bestMoodLabelIndex = best.match(s.text);
                // best is non-null here, because a null best leads to the dialog, which either
                // assigns it or returns. The mood column stores the index of the matching label
                // within the chosen set.
                if(bestMoodLabelIndex.isPresent()) {
                    scene.enumColumns.put(moodCol, bestMoodLabelIndex.get());

                    // Stimmung aus der Szenenbeschreibung entfernen
                    String moodRemoved = best.labelNames.get(bestMoodLabelIndex.get()).format(s.text);
                    s.text = moodRemoved;
                }


                // For example, a heading text of " INT. KITCHEN " becomes "INT. KITCHEN" after
                // trimming and "Int. Kitchen" after capitalizing.
                String location = capitalize(trimPunctuation(s.text));

                // Falls das Objekt in einem existierenden Objekt vorkommt, nimm dieses
                // ansonsten erstelle ein neues!

                boolean foundSetObject = false;
                // Zuerst schauen, ob die Location bereits in der Set-Kategorie existiert,
                // dann Referenz nehmen
                vorhandeneSets: for(FilmObject s1 : setsCategory.getFilmObjectsOnly()) {
                    // Existing sets are compared case-insensitively, the first match is reused,
                    // and it is recorded for the report as a recycled set.
                    if(s1.name.equalsIgnoreCase(location)) {
                        scene.filmobjects.add(s1);
                        foundSetObject = true;
                        usedExistingSetsSet.add(s1);
                        break vorhandeneSets;
                    }
                }

                // Wenn Set nicht vorhanden, kann es vllt. in den neu
                // erstellten enthalten sein...
                if(!foundSetObject) {
                    // A set created for an earlier block of this import is reused, so scenes with
                    // the same location share one new object.
                    neuErstellteSets: for(FilmObject s1 : newSetsList) {
                        if(s1.name.equalsIgnoreCase(location)) {
                            scene.filmobjects.add(s1);
                            foundSetObject = true;
                            break neuErstellteSets;
                        }
                    }
                }


                // Wenn Set nirgends gefunden > Neu erstellen und in die Liste der zu erstellenden Objekte aufnehmen
                if(!foundSetObject) {
                    // Only a location found nowhere becomes a new film object, which is added to
                    // newSetsList for prefixes and category placement.
                    FilmObject set = CategoryActions2.createFilmObject();
                    set.name = location;
                    newSetsList.add(set);
                    scene.filmobjects.add(set);
                }

                // Check Rollen...
                for(String rolle : s.lines) {
                    // Every block line is a role candidate once leading and trailing punctuation
                    // is removed, so "ANNA:" is tested as "ANNA" and stored as "Anna".
                    rolle = trimPunctuation(rolle);
                    if(roleNamePattern.matcher(rolle).matches()) {
                        rolle = capitalize(rolle);

                        // Prüfen, ob die Rolle bereits existiert oder schon neu angelegt wurde
                        boolean found = false;
                        vorhandeneRollen: for(FilmObject object : rolesCategory.getFilmObjectsOnly()) {
                            // Lowercasing rolle before equalsIgnoreCase does not change the
                            // result; this is a case-insensitive match against the trimmed
                            // existing name.
                            if(object.name.trim().equalsIgnoreCase(rolle.toLowerCase())) {
                                found = true;
                                scene.filmobjects.add(object);
                                usedExistingRolesSet.add(object);
                                break vorhandeneRollen;
                            }
                        }

                        // The labeled break leaves the whole if block once a new role matches.
                        neu_erstellte_Rollen: if(!found) {
                            for(FilmObject o : newRolesList) {
                                if(o.getName().trim().toLowerCase().equals(rolle.toLowerCase())) {
                                    found = true;
                                    scene.filmobjects.add(o);
                                    break neu_erstellte_Rollen;
                                }
                            }
                        }

                        if(!found) {
                            // An unknown role becomes a new film object that is shared by later
                            // scenes through newRolesList.
                            FilmObject f = CategoryActions2.createFilmObject();
                            f.name = rolle;
                            newRolesList.add(f);
                            scene.filmobjects.add(f);
                        }
                    }
                }

                // A scene is kept only if one of its film objects is among the sets created so far
                // in this import or among the existing set category objects.
                if(matchesScene(scene, doc, newSetsList)) scenesList.add(scene);
            }
            
            // Entferne die neu erstellten Objekte, falls sie nicht referenziert werden
            Set<FilmObject> references = scenesList.stream().map(s -> s.filmobjects).flatMap(Set::stream).collect(Collectors.toSet());
            // New sets and roles used only by discarded scenes are removed, so only referenced
            // objects are added and reported.
            newSetsList.retainAll(references);
            newRolesList.retainAll(references);
            
            // Collects every change for the final BlockAction: objects taken through root.get are
            // modified, and new objects are registered with add and setItems.
            SerializationContext root = new SerializationContext();
            if(!scenesList.isEmpty()) {
                ((ScenesList) root.get(doc.content.scenesList)).scenes.addAll(scenesList);
                root.setItems(scenesList);
            }

            // Prüfen, in welcher Episode die Szenen importiert werden sollen
            // und evtl. nachfragen...
            String targetEpisode = null;
            // Wenn keine Szene eine Episode hat und das Feld Episode im Dok vorhanden ist
            // ==> nachfragen
            if(!scenesList.stream().anyMatch(scene -> !scene.getEpisode().isEmpty())) {
                // The question is asked only when no kept scene has an episode and the episode
                // column is among the document's cached columns. A blank answer sets an empty
                // episode, and cancel keeps each scene's own.
                if(DocumentPrefsHelper.getDocData(mdoc).cachedColumns.contains(episodeNumberCol)) {
                    String response = Dialogs.showInput(parent, Messages.get("EpisodeFuerImportierteSzenenSetzenFrage"), "", JOptionPane.QUESTION_MESSAGE);
                    if(response != null) targetEpisode = response.trim();
                }
            }


            // Check mögliche Duplikate der importierten Szenennummern
            HashSet<Scene> s = new HashSet<>();
            // Episode and number pairs already assigned in this import, so two imported scenes
            // cannot end up with the same pair.
            Set<SceneUtils.EpisodeSceneKey> existingEpisodeSceneKeys = new HashSet<>();
            for(Scene scene : scenesList) {
                SceneUtils.EpisodeSceneKey esk = scene.getEpisodeAndSceneObject();

                if(targetEpisode != null) esk.episode = targetEpisode;

                // While the pair clashes with a document scene or an earlier imported one, "_i" is
                // appended, e.g. "12" becomes "12_i" and then "12_i_i".
                while(SceneUtils.findScene(doc, esk.episode, esk.number) != null
                        || existingEpisodeSceneKeys.contains(esk)) {
                    esk.number = esk.number +"_i";
                    s.add(scene);
                }

                // The resolved episode and number are written back into the scene's columns before
                // the key is recorded.
                scene.textCols.put(episodeNumberCol, esk.episode);
                scene.textCols.put(sceneNumberCol, esk.number);
                existingEpisodeSceneKeys.add(esk);
            }


            if(! newSetsList.isEmpty()) {
                // New sets are sorted by name, ignoring case, so the prefixes below are handed out
                // in alphabetical order.
                Collections.sort(newSetsList, new Comparator<FilmObject>() {
                    @Override
                    public int compare(FilmObject p1, FilmObject p2) {
                        if(p1 == null && p2 == null) return 0;
                        if(p1 == null) return 1;
                        return p1.name.compareToIgnoreCase(p2.name);
                    }
                    
                });
            }
            
            HashSet<String> vergebenePrefixes = new HashSet<>();
            newSetsList.forEach(f -> {
                // Each createPrefix call receives the prefixes already assigned in this import, so
                // new sets in this batch get distinct prefixes.
                String prefix = CategoryActions2.createPrefix(setsCategory, null, null, vergebenePrefixes);
                f.prefix = prefix;
                vergebenePrefixes.add(prefix);
            });
            
            // Rollen nach Anzahl ihrer Szenen absteigend sortieren
            if(! newRolesList.isEmpty()) {
                // Roles with more kept scenes come first. Each comparison counts over all scenes,
                // so the sort cost grows with both scene and role counts.
                Collections.sort(newRolesList, new Comparator<FilmObject>() {
                    @Override
                    public int compare(FilmObject p1, FilmObject p2) {
                        Integer c1 = 0;
                        Integer c2 = 0;
                        for(Scene scene : scenesList) {
                            if(scene.filmobjects.contains(p1)) c1++;
                            if(scene.filmobjects.contains(p2)) c2++;
                        }
                        
                        return new Integer(c2).compareTo(c1);
                    }
                    
                });
            }
                
            HashSet<String> prefixes = new HashSet<>();
            newRolesList.forEach(r -> {
                // Role prefixes follow the order just sorted, with the same tracking of assigned
                // prefixes as for sets.
                String prefix = CategoryActions2.createPrefix(rolesCategory, null, null, prefixes);
                r.prefix = prefix;
                prefixes.add(prefix);
            });
            
            // Alles hinzufügen:
            root.setItems(newSetsList);
            // Registers the surviving new sets and roles with the context before they are placed
            // into categories.
            root.setItems(newRolesList);

            
          
            // Wenn keine Boards vorhanden sind, dann neues Board erstellen
            NormalBoard middleBoard;
            // A new board is created when the document has none or when containsTypes reports
            // Scene strips on the current board. Otherwise the scenes are appended to the end of
            // that board's first unit board.
            boolean neuesBoardAnlegen = false;

            // The name includes today's date in the default time zone, and it also names the
            // folders that hold new sets and roles.
            String boardName = MessageFormat.format(Messages.get("_ImportVomX"), CalendarUtils.formatDate(System.currentTimeMillis(), TimeZone.getDefault()));
            middleBoard = BoardUtils.getBoard(mdoc);

            // Bedingungen, um ein neues Board anzulegen:
            // 1. Es gibt keine Boards
            // 2. Wenn containsTypes für die Strips des Boards und Scene zutrifft
            if(middleBoard == null) neuesBoardAnlegen = true;
            else if(CollectionUtils2.containsTypes(middleBoard.cachedStrips, new Class[] {Scene.class})) neuesBoardAnlegen = true;

            if(neuesBoardAnlegen) {
                // Richte Board ein
                NormalBoard newBoard = new NormalBoard();
                newBoard.setName(boardName);
                // The new board starts with its own boneyard, no unit boards, and a start date at
                // today's midnight UTC.
                newBoard.boneyard = new Boneyard(newBoard);
                newBoard.unitBoards.clear();
                newBoard.beginDateMidnightUTC = CalendarUtils.toMidnightUtc(System.currentTimeMillis(), CalendarUtils.UTC);

                UnitBoard defaultUnitBoard = new UnitBoard(newBoard, 0);

                // füge einen (ersten) DayBreak hinzu
                DayBreak day = CommentRules.createDayBreak(mdoc.getDoc());
                // The single day break is marked as both shooting start and end and stays first,
                // with the scenes appended after it.
                day.isShootingStart = true;
                day.isShootingEnd = true;
                defaultUnitBoard.strips.add(day);
                root.add(day);
                // Füge die Unitboard diesem Board hinzu
                newBoard.unitBoards.add(defaultUnitBoard);

                // Boneyard hinzufügen
                root.add(newBoard.boneyard);
                // The day break, boneyard, unit board and board are all registered with the
                // context so that the final action adds them together.
                root.setItems(newBoard.unitBoards);
                root.add(newBoard);


                // Füge das Board dem Dokumenten-Inhalt hinzu
                DocContent docContent = (DocContent) root.get(doc.content);
                // The board is attached to the document content obtained through the context.
                docContent.boards.add(newBoard);


                // Stellt das neue Board als das zu sehende Board ein
                FuzWindowPrefs guiPrefs = (FuzWindowPrefs) root.get(DocumentPrefsHelper.getPrefs(doc));
                // The window prefs show the new board in the middle view and list it among the
                // middle boards.
                guiPrefs.middleBoard = newBoard.getId();
                guiPrefs.middleBoards.add(newBoard.getId());

                // Jetzt noch die Szenen hinzufügen
                defaultUnitBoard.strips.addAll(scenesList);
            } else {
                // Wenn es Boards und Szenen in diesem Board gibt:
                UnitBoard initialUb = middleBoard.unitBoards.get(0);

                // Szenen am Ende des ersten UnitBoards einfügen
                ((UnitBoard) root
                        .get(initialUb))
                        .strips
                        .addAll(initialUb.stripCount(), scenesList);
            }
            
            
  
            // New sets go straight into an empty set category; otherwise they are gathered in a
            // folder named after the import board.
            if(!newSetsList.isEmpty()) {
                Category category = (Category) root.get(setsCategory);
                if(setsCategory.getFilmObjectsOnly().isEmpty()) {
                    category.items.addAll(newSetsList);
                } else {
                    Folder f = new Folder();
                    f.name = boardName;
                    root.add(f);
                    category.items.add(f);
                    f.fos.addAll(newSetsList);
                }
            }
            
            // Roles are placed the same way as sets: directly into an empty category, otherwise
            // into a folder named after the board.
            if(!newRolesList.isEmpty()) {
                Category category = (Category) root.get(rolesCategory);
                
                if(rolesCategory.getFilmObjectsOnly().isEmpty()) {
                    category.items.addAll(newRolesList);
                } else {
                    Folder f = new Folder();
                    f.name = boardName;
                    root.add(f);
                    category.items.add(f);
                    f.fos.addAll(newRolesList);
                }
            }

            // Categories are refreshed through the same context only when needsRefresh asks for
            // it, so the refresh is part of the one final action.
            if(CategoryActions.needsRefresh(setsCategory)) {
                CategoryActions.refresh(root, setsCategory, true, false, Lists.newArrayList(), CategoryActions.collectFolders(setsCategory, doc, root), doc);
            }

            if(CategoryActions.needsRefresh(rolesCategory)) {
                CategoryActions.refresh(root, rolesCategory, true, false, Lists.newArrayList(), CategoryActions.collectFolders(rolesCategory, doc, root), doc);
            }
            
   

            // Mit finalem Kommando in einem Zug durchführen ...
            BlockAction finalAction = new BlockAction(new ActionDescr("DrehbuchImportieren"), root);

            // When scenes were imported, the selection wish selects the first one after the action
            // is performed.
            SelectionWish swish = new SelectionWish();
            // Selektion einstellen
            if(!scenesList.isEmpty()) {
                swish.ids.add(scenesList.get(0).getId());
                finalAction.selectionWish = swish;
            }

            // All collected changes are applied to the document in this single perform call.
            mdoc.perform(finalAction);
        } catch(IOException ex) {
            // A read failure is printed and shown to the user, and nothing is performed on the
            // document.
            ex.printStackTrace();
            Dialogs.showMessage(parent, Messages.get("FehlerBeimDrehbuchEinlesen"), Messages.get("DrehbuchImportieren"), JOptionPane.ERROR_MESSAGE);
            return false;
        } finally {
            // Runs on every exit from the try block, including early returns: it releases the
            // online lock token and closes the PDF if it was loaded.
            if(mdoc instanceof ManagedOnlineDoc) {
                ((ManagedOnlineDoc)mdoc).unlock(lock);
            }
            if(document != null) {
                try {
                    document.close();
                } catch(IOException ex) {
                    ex.printStackTrace();
                }

            }
        }

        // Bericht über neue Szenen, Episodenwechsel, Locations, neue Rollen, bestehende Rollen,...
        String[] options = new String[] {	Messages.get("Fertig"), 
							Messages.get("ImportDetailsAnzeigen") + "..."
                                                };
            // Reached only after a successful perform; choosing the second button (index 1) shows
            // the detailed report.
            if(Dialogs.showOptionDialog(
            parent,
            Messages.get("DrehbuchImportFertigMeldung"),
            Messages.get("DrehbuchImportieren"),
            JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
            null, options, options[0]) == 1) {
                // Lists each imported scene by its episode-and-scene label, separated by commas.
                String szenenInEpisoden = scenesList.stream()
                        .map(s -> s.getEpisodeAndScene(mdoc, true))
                        .collect(Collectors.joining(", "));
                String newRoles = newRolesList.stream().map(CategoryActions2::displayName).collect(Collectors.joining("<br/>"));
                String newSets = newSetsList.stream().map(CategoryActions2::displayName).collect(Collectors.joining("<br/>"));
                String usedRoles = usedExistingRolesSet.stream().map(CategoryActions2::displayName).collect(Collectors.joining("<br/>"));
                String usedSets = usedExistingSetsSet.stream().map(CategoryActions2::displayName).collect(Collectors.joining("<br/>"));

                // The report message takes ten arguments: a count and a "<br/>"-joined list each
                // for scenes, new sets, recycled sets, new roles and recycled roles.
                JLabel l = new JLabel(Messages.get("DrehbuchImportBerichtXNeueSzenenX_XNeueSetsX_XRecycelteSetsX_XNeueRollenX_XRecycelteRollenX",
                        new Object[] {
                        scenesList.size(),
                        szenenInEpisoden,

                        newSetsList.size(),
                        newSets,

                        usedExistingSetsSet.size(),
                        usedSets,

                        newRolesList.size(),
                        newRoles,

                        usedExistingRolesSet.size(),
                        usedRoles}));
                // The report is shown in a scroll pane fixed at 800 by 600 pixels, because the
                // lists can be long.
                JScrollPane sp = new JScrollPane(l);
                sp.setMaximumSize(new Dimension(800, 600));
                sp.setPreferredSize(new Dimension(800, 600));

                Dialogs.showMessage(parent,
                    sp,
                    Messages.get("DrehbuchImportieren"),
                    -1);
            }
        
        
        // The import is considered successful whether or not the details were viewed.
        return true;
    }
    
        // Prüft, ob die Szene ein neu angelegtes oder ein bereits vorhandenes Set enthält
        private boolean matchesScene(Scene scene, FuzDocument doc, Collection<FilmObject> uniqueEnsemblesAndObjects) {
            // T: Hat die Szene ein Objekt, was gleich ist, was vorher schon auftrat?
            if(CollectionUtils2.intersects(scene.filmobjects, uniqueEnsemblesAndObjects)) return true;

            // Vergleiche mit den existierenden Objekten
            Category orte = (Category) doc.content.prefs.columnPrefs.setCol.cat;
            // With no overlap with the sets created in this import, the scene qualifies only
            // through an object of the document's existing set category.
            return CollectionUtils2.intersects(scene.filmobjects, orte.getFilmObjectsOnly());
        }
        
        /**
         * Splits the string at word boundaries for the default locale. Tokens longer than one
         * character get an uppercase first character and lowercase rest, and one-character tokens
         * such as "." or " " are copied unchanged, so "INT. KITCHEN" becomes "Int. Kitchen". An
         * empty string yields "".
         */
        private static String capitalize(String str) {
            // Groß machen
            BreakIterator bi = BreakIterator.getWordInstance(Locale.getDefault());
            bi.setText(str);
            int lastIndex = bi.first();
            StringBuffer result = new StringBuffer();

            while (lastIndex != BreakIterator.DONE) {
                int firstLetterIndex = lastIndex;
                lastIndex = bi.next();

                if (lastIndex != BreakIterator.DONE) {
                    // Wenn das Token ein Wort (> 1 Buchstabe) ist, wird es groß geschrieben
                    if(lastIndex - firstLetterIndex > 1) {
                      result.append(str.substring(firstLetterIndex, firstLetterIndex+1).toUpperCase()
                        + str.substring(firstLetterIndex+1, lastIndex).toLowerCase());
                    } else result.append(str.substring(firstLetterIndex, lastIndex));
                }
            }
            return(result.toString());
        }
        
        /**
         * Each loop stops at one remaining character, so "!!" becomes "!" rather than empty. An
         * empty string is returned unchanged, and "ANNA:" becomes "ANNA".
         */
        private String trimPunctuation(String s) {
            // Entfernt Satzzeichen und Leerzeichen nacheinander von Anfang und Ende
            // der Zeichenkette
            StringBuffer sb = new StringBuffer(s);
            while(sb.length() > 1 && sb.substring(0, 1).matches("[\\p{Punct}\\s]")) {
                sb.delete(0, 1);
            }
            while(sb.length() > 1 && sb.substring(sb.length()-1, sb.length()).matches("[\\p{Punct}\\s]")) {
                sb.delete(sb.length()-1, sb.length());
            }
            s = sb.toString();
            return s;
        }
        
        /**
         * Counts for each label set how many lines it matches and divides by the line count, e.g.
         * 3 hits in 12 lines gives 0.25. An empty list yields NaN scores, but importScript then
         * still shows the dialog because it has fewer than four blocks.
         */
        private Map<LabelFactory,Float> scoreLabels(Collection<LabelFactory> labels, List<String> lines) {
            Map<LabelFactory,Integer> labelToHits = new HashMap<>();
            Map<LabelFactory,Float> labelToScore = new HashMap<>();

            for(LabelFactory label : labels) {
                labelToHits.put(label, 0 );
                for(String line : lines) {
                    if(label.match(line).isPresent()) {
                        // Den aktuellen Wert des Labels für das Element der Map um 1 zählen
                        labelToHits.put(label, labelToHits.get(label)+1);
                    }
                }
            }

            for(LabelFactory label : labelToHits.keySet()) {
                labelToScore.put(label, (labelToHits.get(label)/ (float)lines.size()) );
            }
            return labelToScore;
        }

        /**
         * Returns the key with the strictly highest score, or null for an empty map. A tie keeps
         * whichever entry the HashMap iterates first, and that order is not defined.
         */
        private LabelFactory bestLabel(Map<LabelFactory,Float> scores) {
            Map.Entry<LabelFactory, Float> best = null;
            for(Map.Entry<LabelFactory, Float> entry : scores.entrySet()) {
                if(best == null) best = entry;
                else {
                    if(entry.getValue() > best.getValue()) best = entry;
                }
            }

            return best == null ? null : best.getKey();
        }
    
}
