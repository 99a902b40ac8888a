/*
 * Opens, converts, saves, closes and shares project documents, both local files and online
 * projects, and reports results through dialogs, progress dialogs or result callbacks. Local files
 * are read as JSON into a managed document, with a legacy loader tried when the JSON cannot be
 * parsed. Every loaded document then passes version checks, which either upgrade it, refuse it, or
 * ask the user. Online projects are created from a local document through a ticket dialog and
 * saved asynchronously. Online documents are opened through persisted data or loaded fresh from
 * the server, and both paths finish by calling the caller's callback.
 */
package com.telmelia.controller.document;

import com.telmelia.Telmelia;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.controller.online.UpdateAction2;
import com.telmelia.data_old.LegacyProject;
import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.onlineGui.CreateOrRenewOnlineProjectDlg;
import com.telmelia.licensing.Edition;
import com.telmelia.licensing.LicenseState;
import com.telmelia.manager.DocWindowFactory;
import com.telmelia.manager.FuzManagedFileDoc;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.onlinedoc.OnlineProjectChooser;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.rights.AccessControlledItem;
import com.telmelia.settings.ProgramSettings;
import com.google.common.collect.Iterables;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.GeoLocation;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.SClient.Adapter.SDocCollection;
import com.selrenix.rest.SClient.callback.FutureResult;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.files.FileChooser;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.BlockActionException;
import com.selrenix.rest.doccontroller.DocCanceledException;
import com.selrenix.rest.doccontroller.DocDeserializeException;
import com.selrenix.rest.doccontroller.DocException;
import com.selrenix.rest.doccontroller.DocOpenDeniedException;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.gui.UserGui.ProgressDialog;
import com.selrenix.rest.manager.DemoSettings;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.manager.PersistData;
import com.selrenix.rest.manager.PersistManager;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.DeserializationException;
import com.selrenix.serialization.SerializationException;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.errors.OfflineException;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentActions {

    /**
     * Server error code that saveOnlineProject compares against a DocException's serverError code,
     * to swap the server's error for a translated message.
     */
    public static int invalidKeyCode = 11601;

    private DocumentActions() {
    }

    /**
     * Creates a default document, wraps it as an unsaved file document and shows it in a maximized
     * window. If creating it fails, the error is logged and an error dialog is shown instead of a
     * window.
     */
    public static void createNewFile() {
        try {
            FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
            FuzWindow newWindow = new FuzWindow(mdoc);
            // OR-ing MAXIMIZED_BOTH into the current extended state keeps any other state bits
            // already set on the window.
            newWindow.setExtendedState(newWindow.getExtendedState() | JFrame.MAXIMIZED_BOTH);
            newWindow.setVisible(true);
            newWindow.refreshView();
        } catch (DocException ex) {
            Logger.getLogger(DocumentActions.class.getName()).log(Level.SEVERE, "createNewFileAndOpen", ex);
            Dialogs.showMessage(RightsWindowLinker.getMainFrame(), Translator.translate("UngueltigeDatei"), "", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Opens the bundled sample project as a new, unsaved document. The resource name is itself
     * looked up through the translator, so each language can ship its own sample. Parse, IO and
     * document errors are only logged; the user sees no dialog.
     */
    public static void openSampleFile(){
        try {
            String fileString;
            // try-with-resources closes the resource stream even if reading it fails.
            try (InputStream inputStream = ResourceIcons.class.getResourceAsStream(Translator.translate("BeispielprojektDateiname"))) {// NON-NLS
                fileString = IOUtils.toString(inputStream);
            }
            JSONObject fileJSON = new JSONObject(fileString);
            ManagedFileDoc<FuzDocument> mdoc = (ManagedFileDoc<FuzDocument>) Cloner.readManagedDoc(fileJSON);
            FuzDocument fuzDoc = (FuzDocument) mdoc.getDocument();

            //Units -> Free -> Delete boards with more then one unit
            if (!LicenseState.getEdition().isUnits()) {
                // Only NormalBoard instances that hold more than one unit board are picked for
                // deletion.
                Set<NormalBoard> boardWithMoreUnits = fuzDoc.content.boards.stream()
                        .filter(board -> board instanceof NormalBoard)
                        .map(board -> (NormalBoard) board).filter(board -> board.unitBoards.size() > 1)
                        .collect(Collectors.toSet());
                // Deletion is queued on the event thread, so it runs after this method's remaining
                // steps when this method is itself called on that thread, and so after the window
                // is opened.
                SwingUtilities.invokeLater(() -> {
                    BoardCtrl.deleteBoards(RightsWindowLinker.getActiveWindow(), mdoc, boardWithMoreUnits, true);
                });

                // Scenes are renumbered in list order starting at 1. Three scenes, for example,
                // get "1", "2" and "3" in the id column, whatever they held before.
                int i1 = 1;
                for (Scene s : ((FuzDocument) mdoc.getDocument()).content.scenesList.scenes) {
                    s.textCols.put(((FuzDocument) mdoc.getDocument()).content.prefs.columnPrefs.idColumn, "" + i1);

                    //Episode rausnehmen
                    s.textCols.remove(((FuzDocument) mdoc.getDocument()).content.prefs.columnPrefs.episodeColumn);
                    i1++;
                }
            }
            // Set project location to the default location for the sun calculation
            String standardOrt = Translator.translate("StandardOrtSonne");
            String standardLand = Translator.translate("StandardLandSonne");
            // The first registry entry whose country and city both match the translated defaults,
            // ignoring case, sets the coordinates. If none matches, the coordinates stay as they
            // were in the sample file.
            for (GeoLocation ort : LocationRegistry.locations) {
                if (ort.getCountry().toLowerCase().equals(standardLand.toLowerCase()) && ort.getCity().toLowerCase().equals(standardOrt.toLowerCase())) {
                    fuzDoc.content.prefs.projectPrefs.latitude = ort.getLatitude();
                    fuzDoc.content.prefs.projectPrefs.longitude = ort.getLongitude();
                    break;
                }
            }
            fuzDoc.content.prefs.timeZone = TimeZone.getDefault();
            fuzDoc.setModificationTime(Data.currentTime());
            // Clearing the file path makes the sample an unsaved document, so saving it asks for a
            // location instead of overwriting the resource.
            mdoc.file = null;
            // If a document with the same unique id is already open, its window is raised. The
            // DocException is flagged as already shown, so nothing further is reported; the catch
            // below only logs it.
            if (Telmelia.settingsManager.isOpen(mdoc.getUniqueId())) {
                Telmelia.settingsManager.getWindow(mdoc.getUniqueId()).bringToFront();
                throw new DocException().setMessageShown(true);
            }
            // The document is made writable and initialized before its window is opened.
            mdoc.setReadOnly(false);
            mdoc.init(true);
            RightsWindowLinker.getInstance().openWindow(mdoc);
        } catch (DocException | JSONException | IOException e) {
            Logger.getLogger(DocumentActions.class.getName())
                    .log(Level.SEVERE, "Error while opening sample file!", e);// NON-NLS
        }
    }

    /**
     * Asks the user for a project file and opens it in a window. Returns null when the user
     * cancels, when the file cannot be read as a document, or when opening fails; failures show an
     * error dialog here. dontAsk is passed on to openFile and skips the legacy conversion
     * question.
     */
    public static FuzManagedFileDoc chooseAndOpenFile(boolean dontAsk) {

        File f = FileChooser.choose(RightsWindowLinker.getActiveWindow(), 0, Translator.translate("Oeffnen"), "fuz", ProgramSettings.getLastProjectDirectory());

        try {
            if (f == null) {
                return null;
            }
            // The chosen file's parent folder becomes the start directory of the next chooser.
            ProgramSettings.setLastProjectDirectory(f.getParent());
            return openFile(f, true, false, dontAsk);

        } catch (DocException ex) {
            Dialogs.showError(RightsWindowLinker.getActiveWindow(), ex, Translator.translate("UngueltigeDatei"), Translator.translate("Fehler"));
        }

        return null;
    }

    /**
     * Upgrades a document whose file version is missing or below 402, after asking the user where
     * allowed. Returns the same managed document, now upgraded. Throws DocCanceledException when
     * no conversion was agreed, and a fatal DocOpenDeniedException when conversion was agreed but
     * the version is not old.
     */
    public static ManagedDoc convertOldVersion(final ManagedDoc<FuzDocument> mdoc, boolean showMessages) throws DocException {
        boolean doit = false;
        boolean createAsCopy = true;
        // A silent document never shows dialogs, whatever the caller asked for.
        if (mdoc.isSilent()) { showMessages = false; }
        // Online documents are converted in place only, and only by users with admin edit rights.
        if (mdoc instanceof ManagedOnlineDoc) {
            ManagedOnlineDoc<FuzDocument> managedOnlineDoc = (ManagedOnlineDoc) mdoc;
            // A non-admin is refused outright when messages are off. With messages on, a warning
            // is shown and doit stays false, so the method ends with DocCanceledException.
            if (!RightsCtrl.isAdminEditAllowed(mdoc)) {
                if (!showMessages) {
                    throw new DocOpenDeniedException(Translator.translate("NurAdminsKoennenDokumentVersionAendern"))
                            .setFatal(true);
                } else {
                    Dialogs.showMessage(RightsWindowLinker.getActiveWindow(), Translator.translate("NurAdminsKoennenDokumentVersionAendern"), "", JOptionPane.WARNING_MESSAGE);
                }
            } else {
                // An admin with messages on chooses between index 0 (cancel) and index 1
                // (convert). Only 1 sets doit.
                if (showMessages) {
                    int selValue = 0;
                    String[] possibleValues = new String[]{Translator.translate("Abbrechen"), Translator.translate("Konvertieren")};
                    selValue = Dialogs.showOption(RightsWindowLinker.getActiveWindow(), Translator.translate("OnlineDateiKonvertierenFrageOhneKopie"), "", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, (Object[]) possibleValues, possibleValues[1]);
                    if (selValue == 1) {
                        doit = true;
                    }
                } else {
                    if (!showMessages) {
                        throw new DocOpenDeniedException(Translator.translate("KannNichtAusZuAltemOnlineDokumentImportieren"))
                                .setFatal(true);
                    } else {
                        Dialogs.showMessage(RightsWindowLinker.getActiveWindow(), Translator.translate("KannNichtAusZuAltemOnlineDokumentImportieren"), "", JOptionPane.WARNING_MESSAGE);
                    }
                }
                // Online conversions always overwrite in place, never as a copy.
                createAsCopy = false;
            }
        } else {
            // File documents offer three choices: 0 cancels, 1 converts in place, 2 converts as a
            // copy.
            if (showMessages) {
                int selValue = 0;
                String[] possibleValues = new String[]{Translator.translate("Abbrechen"), Translator.translate("Konvertieren"), Translator.translate("AlsKopieErstellen")};
                selValue = Dialogs.showOption(RightsWindowLinker.getActiveWindow(), Translator.translate("DateiKonvertierenFrage"), "", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, (Object[]) possibleValues, possibleValues[1]);
                if (selValue == 1 || selValue == 2) {
                    doit = true;
                }
                if (selValue == 1) {
                    createAsCopy = false;
                }
            } else {
                // Without messages, conversion always proceeds. It makes a copy only for silent
                // documents; otherwise the file is converted in place.
                doit = true;
                createAsCopy = mdoc.isSilent();
            }
        }
        // The version test is repeated here because callers of this method may not have checked
        // it; a doc at 402 or above ends in the else branch.
        if (doit && mdoc != null && mdoc.getDocument() instanceof FuzDocument
                && (((FuzDocument) mdoc.getDocument()).fileVersion == null || ((FuzDocument) mdoc.getDocument()).fileVersion < 402)) {
            // The upgrade is built as a single block action and applied through the managed
            // document. If it fails, the document is closed and the failure is rethrown as
            // DocException.
            BlockAction ba = FileVersionUpgrade.upgrade(mdoc);

            try {
                mdoc.applyAction(ba);
            } catch (BlockActionException exd) {
                Logger.getLogger(ManagedFileDoc.class.getName()).log(Level.WARNING, "handleToOldDocVersion failed .. CLOSE DOC", exd);// NON-NLS
                mdoc.close(true);
                throw new DocException(exd);
            }
            if (mdoc instanceof ManagedFileDoc) {
                if (createAsCopy) {
                    // A copy keeps the same document id, so it is refused when a document with
                    // that id is already registered as open.
                    boolean demoreadyfordoc = DemoSettings.getInstance().isOpen(((ManagedFileDoc) mdoc).getDocumentId());
                    if (demoreadyfordoc) {
                        Logger.getLogger(DocumentActions.class.getName()).log(Level.SEVERE, "Cannot open twice same document (same document id!) as copy !");
                        throw new DocException();
                    }
                    ((ManagedFileDoc) mdoc).file = null;
                }
                // When nothing was asked now, the overwrite question is deferred to the first
                // save. The hook asks cancel/overwrite only if that save shows messages, and
                // returns false unless overwrite (index 1) is chosen.
                if (!showMessages) {
                    ((FuzManagedFileDoc) mdoc).checkBeforeSave = new FuzManagedFileDoc.CheckBeforeSave() {
                        @Override
                        public boolean confirm(FuzManagedFileDoc doc, boolean showMessages) {
                            boolean doit = true;
                            if (showMessages) {
                                int selValue = 0;
                                String[] possibleValues = new String[]{Translator.translate("Abbrechen"), Translator.translate("Ueberschreiben")};
                                selValue = Dialogs.showOption(doc.getWindow(), Translator.translate("DateiKonvertierenFrage"), "", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, (Object[]) possibleValues, possibleValues[1]);
                                if (selValue != 1) {
                                    doit = false;
                                }
                            }
                            return doit;
                        }
                    };
                }
            }
            return mdoc;
        } else {
            // doit false means the user (or a non-admin rule) declined, which yields a cancel.
            // doit true here means the version check failed, which yields a fatal denial.
            if (!doit) {
                throw new DocCanceledException(Translator.translate("DocToOldMessage")).setMessageShown(showMessages);
            } else {
                throw new DocOpenDeniedException(Translator.translate("DocToOldMessage")).setMessageShown(showMessages).setFatal(true);
            }
        }
    }

    /**
     * Always throws DocOpenDeniedException, because a file from a newer program version cannot be
     * opened. With messages on, it first offers a choice, and index 0 starts an update check
     * before the throw.
     */
    public static ManagedDoc handleNewerVersion(ManagedDoc doc, boolean showMessages) throws DocException {
        if (showMessages) {
            String[] answers = {Translator.translate("FindeUpdates"), Translator.translate("Abbrechen")};
            int answer = Dialogs.showOption(RightsWindowLinker.getActiveWindow(), Translator.translate("DateiWurdeVonNeuererProgVersionErstellt"), "", 2, JOptionPane.WARNING_MESSAGE, null, (Object[]) answers, answers[0]);
            if (answer == 0) {
                UpdateAction2.checkForUpdates(true);
            }
        }
        throw new DocOpenDeniedException(Translator.translate("DateiWurdeVonNeuererProgVersionErstellt"))
                .setMessageShown(showMessages);
    }

    /**
     * Routes a loaded document by file version. A missing version or one below 402 goes to
     * convertOldVersion, above 402 goes to handleNewerVersion, and exactly 402 passes. The episode
     * rule below is then applied to whatever passed; it is reached only for 402 documents or ones
     * that skipped the version test.
     */
    public static ManagedDoc checkDocVersion(ManagedDoc<FuzDocument> mdoc, boolean showMessages) throws DocException {
        // The raw document is tested so that the version test is skipped for managed documents
        // that hold no FuzDocument.
        if (mdoc != null && mdoc.getRawDocument() != null && (mdoc.getRawDocument() instanceof FuzDocument)) {
            if (((FuzDocument) mdoc.getDocument()).fileVersion == null) {
                return DocumentActions.convertOldVersion(mdoc, showMessages);
            } else if (((FuzDocument) mdoc.getDocument()).fileVersion < 402) {
                return DocumentActions.convertOldVersion(mdoc, showMessages);
            } else if (((FuzDocument) mdoc.getDocument()).fileVersion > 402) {
                return DocumentActions.handleNewerVersion(mdoc, showMessages);
            }
        }
        // File documents with any scene carrying a non-empty episode can be opened only in a units
        // edition. Otherwise they are refused fatally, and messageShown is false, so the caller
        // reports it.
        if (mdoc instanceof FuzManagedFileDoc && !LicenseState.getEdition().isUnits() && ((FuzDocument) mdoc.getDocument()).content.scenesList.scenes.stream().anyMatch(s-> !s.getEpisode().isEmpty())) {
            throw new DocOpenDeniedException(Translator.translate("DokumentMitEpisodenNummernKannNurInUnitEditionGeoeffnetWerden")).setMessageShown(false)
                .setFatal(true);
        }
        return mdoc;
    }

    /**
     * Reads a project file and returns its managed document, opening a window when openWindow is
     * set. Returns null for a null or missing file, when the user declines a legacy conversion,
     * when nothing could be loaded, or on a ClassCastException. Other failures throw DocException
     * after closing any half-initialized document.
     */
    public static FuzManagedFileDoc openFile(File f1, boolean openWindow, boolean asReadOnly, boolean dontAsk) throws DocException {

        if (f1 == null || !f1.exists()) {
            return null;
        }

        try {

            FuzManagedFileDoc mdoc2 = null;

            // A JSON parse error is kept rather than thrown, so the legacy format can be tried. It
            // is thrown only if that attempt also yields no document.
            JSONException uncaughtException = null;
            // Set just before init, so the catch blocks close only a document whose initialization
            // was started. A document rejected as already open is never closed here.
            boolean initiatingDoc = false;

            try {

                // The whole file is read into memory and parsed as one JSON object.
                String fileString = FileUtils.readFileToString(f1);
                JSONObject fileJSON = new JSONObject(fileString);

                FuzManagedFileDoc newMDoc = (FuzManagedFileDoc) Cloner.readManagedDoc(fileJSON);
                newMDoc.file = f1.getAbsolutePath();
                // A document that is already open is not loaded twice. Its window is raised, and
                // the thrown DocException is flagged as already shown.
                if (Telmelia.settingsManager.isOpen(newMDoc.getUniqueId())) {
                    Telmelia.settingsManager.getWindow(newMDoc.getUniqueId()).bringToFront();
                    throw new DocException().setMessageShown(true);
                }
                mdoc2 = newMDoc;
                mdoc2.setReadOnly(asReadOnly);
                ((FuzDocument) mdoc2.getDocument()).dontOpenProjectPrefsWindowAfterOpeningDoc = true;
                initiatingDoc = true;
                mdoc2.init(true);

            } catch (JSONException ex) {
                uncaughtException = ex;
            } catch (DocException exd) {
                if (initiatingDoc && mdoc2 != null) {
                    mdoc2.close(true);
                }

                throw exd;
            } catch (DeserializationException exd) {
                if (initiatingDoc && mdoc2 != null) {
                    mdoc2.close(true);
                }

                throw new DocDeserializeException(Translator.translate("KannDocNichtDeserialisierenEx"), exd);
            } catch (Exception ex) {
                if (initiatingDoc && mdoc2 != null) {
                    mdoc2.close(true);
                }
                Logger.getLogger(DocumentActions.class.getName()).log(Level.SEVERE, "Exception while opening fuz4-file.", ex);// NON-NLS
                throw new DocException();
            }

            // mdoc2 is still null only after a JSON parse error, so the older format is tried
            // next.
            if (mdoc2 == null) {
                //Alte Version versuchen zu oeffnen
                LegacyProject fuz3Project = LegacyProject.load(f1);

                // LegacyProject.load returns null when the file is not in that format either. That
                // leaves mdoc2 null, and the stored JSON error is then rethrown below.
                if (fuz3Project != null) {
                    try {
                        boolean createAsCopy = true;
                        // Read-only opens and dontAsk skip the question and always convert as an
                        // unsaved copy. Otherwise choice 1 converts in place and keeps the file
                        // path, choice 2 makes a copy, and anything else returns null.
                        if (!asReadOnly && !dontAsk) {
                            int selValue = 0;
                            String[] possibleValues = new String[]{Translator.translate("Abbrechen"), Translator.translate("Konvertieren"), Translator.translate("AlsKopieErstellen")};
                            selValue = Dialogs.showOption(RightsWindowLinker.getActiveWindow(), Translator.translate("DateiKonvertierenFrage"), "", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, (Object[]) possibleValues, possibleValues[2]);

                            if (selValue != 1 && selValue != 2) {
                                return null;
                            }
                            if (selValue == 1) {
                                createAsCopy = false;
                            }
                        }
                        // The main frame is passed to the legacy conversion.
                        FuzDocument newDoc = fuz3Project.toDocument(RightsWindowLinker.getMainFrame());
                        if (newDoc != null && newDoc instanceof FuzDocument) {
                            if (createAsCopy) {
                                mdoc2 = new FuzManagedFileDoc(newDoc);
                            } else {
                                // In-place conversion keeps the original path, so a later save
                                // overwrites the old file with the new format.
                                mdoc2 = new FuzManagedFileDoc(newDoc, f1.getAbsolutePath(), asReadOnly);
                            }
                        }
                    } catch (DocException ex) {
                        if (mdoc2 != null) {
                            mdoc2.close(true);
                        }
                        mdoc2 = null;
                        Logger.getLogger(DocumentActions.class.getName()).log(Level.WARNING, "Exception while opening fuz3-file.", ex);// NON-NLS
                        throw ex;
                    }
                }

            }

            if (mdoc2 != null && mdoc2 instanceof FuzManagedFileDoc) {
                if (openWindow) {
                    try {
                        RightsWindowLinker.getInstance().openWindow(mdoc2);
                        return mdoc2;
                    } catch (Throwable ex) {
                        mdoc2.close(true);
                        Logger.getLogger(DocumentActions.class.getName()).log(Level.SEVERE, "Exception while opening fuz4-file.", ex);// NON-NLS
                        throw new DocException();
                    }
                } else {
                    return mdoc2;

                }

            } else if (uncaughtException != null) {
                throw new DocException(uncaughtException);
            } else {
                return null;
            }

        } catch (ClassCastException ex) {
            Logger.getLogger(ManagedFileDoc.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }

    }

    /**
     * Clears the document's modified flag; it does not set it.
     */
    public static void setModifiedFlag(final ManagedFileDoc<FuzDocument> mdoc) {
        mdoc.setModified(false);
    }

    public static void saveFile(final ManagedFileDoc<FuzDocument> mdoc) {
        mdoc.save();
    }

    /**
     * Persists a document and closes it, then shuts down the document registry when no open
     * document remains. File documents that are not auto-persisted are left untouched here.
     */
    public static void closeDocument(final ManagedDoc<FuzDocument> mdoc) {
        try {
            if (mdoc instanceof ManagedFileDoc && !((ManagedFileDoc) mdoc).isAutoPersisted()) {
                return;
            } else if (!DemoSettings.getInstance().isRegistered(mdoc)) {
                ArrayList<DataView> views = RightsWindowLinker.getViews(mdoc);
                Logger.getLogger(DocumentActions.class.getName()).log(Level.SEVERE, "Closing non exitend Doc " + views.size());
                if (!views.isEmpty()) {
                    for (DataView v : views) {
                        v.closeView();
                    }
                }
                return;
            }
            // A failure while persisting is logged and the document is still closed below.
            PersistManager.persist(mdoc);
        } catch (Throwable ex) {
            Logger.getLogger(DocumentActions.class.getName()).log(Level.SEVERE, "Persist in FileCOntroler CloseDoc", ex);
        }
        mdoc.close(false);
        if (DemoSettings.getInstance().getDocs().isEmpty()) {
            DemoSettings.getInstance().shutdown();
        }
    }

    /**
     * Starts creating an online project from a local document. The document's current session user
     * is added with all rights, and takes over the offline preferences. Then a ticket dialog
     * decides the outcome. futureRes receives the new document id on success. On cancel, or on any
     * error here, it receives null with an exception. These changes to mdoc are made before the
     * dialog and are not undone on cancel.
     */
    public static void createOnlineProject(final Window parent, FuzDocument mdoc, final String argDocName, final FutureResult futureRes, final ProgressDialog pro) {
        try {
            User new_user = new User();
            new_user.userId = OnlineSessionManager.getInstance().getUserId();
            new_user.username = OnlineSessionManager.getInstance().getUsername();
            mdoc.userWhenOnlineDoc = new_user;
            mdoc.content.prefs.users.add(new_user);
            new_user.adminRight = true;
            new_user.generalEditRight = true;
            new_user.sensitiveContactsRight = true;
            new_user.fullDisplay = true;
            // The offline preferences move to the new user and the offline slot is cleared, so the
            // same preferences object is not kept in two places.
            new_user.userPrefs = mdoc.content.prefs.offlineFileUserPrefs;
            mdoc.content.prefs.offlineFileUserPrefs = null;

            final ProgressDialog savedocpro;

            // Saving reports to a child progress created with a fixed argument of 20000. Without a
            // parent progress, saving runs with none.
            if (pro != null) {
                savedocpro = pro.createChild(20000L);
            } else {
                savedocpro = null;
            }

            Edition editionToCreateNewWithEpisodes = null;
            // Projects with any episode number are created with the units edition preselected.
            // Otherwise the edition argument stays null.
            if (mdoc.getSelf().content.scenesList.scenes.stream().anyMatch(s-> !s.getEpisode().isEmpty())) {
                editionToCreateNewWithEpisodes = Edition.UNITS;
            }

            final CreateOrRenewOnlineProjectDlg ticketDlg = CreateOrRenewOnlineProjectDlg.createNewWithTitle(parent,
                    editionToCreateNewWithEpisodes,
                    argDocName);

            ticketDlg.setCreateListener(e -> {

                if (pro != null) {
                    pro.getStatus().setText(Translator.format("_DateiErstellen", new Object[]{ticketDlg.getProjectTitle()}));
                }
                // A demo choice saves a demo wrapper of the document under the current edition.
                // Otherwise the ticket text is stored as the project key on the original document
                // before saving.
                if (ticketDlg.isDemoSelected()) {
                    FuzDocument demod = new FuzDemoDocument(mdoc, LicenseState.getEdition());
                    saveOnlineProject(parent, demod, ticketDlg.getProjectTitle(), futureRes, savedocpro);
                } else {
                    mdoc.OnlineProjektKey = ticketDlg.getTicketText();
                    saveOnlineProject(parent, mdoc, ticketDlg.getProjectTitle(), futureRes, savedocpro);
                }

            });

            // Cancelling reports a DocException flagged as already shown, so callers need not show
            // another message.
            ticketDlg.setCancelListener(e -> {
                futureRes.onResult(null, new DocException().setMessageShown(true));
                if (pro != null) {
                    pro.fail("");
                }
            });

            ticketDlg.setLocationRelativeTo(null);
            ticketDlg.setVisible(true);

        } catch (Throwable ex) {
            Logger.getLogger(DocumentActions.class.getName()).log(Level.SEVERE, null, ex);
            futureRes.onResult(null, new IOException(ex));
            if (pro != null) {
                pro.fail(ex.getMessage());
            }

        }
    }

    /**
     * Saves the document online asynchronously. The callback reports to futureRes when one is
     * given, otherwise to the progress dialog, or else to a plain message dialog. Exceptions
     * thrown while starting the save are reported the same way, and then also mark the progress as
     * failed.
     */
    private static void saveOnlineProject(final Window parent, final FuzDocument mdoc, final String argDocName, final FutureResult futureRes, final ProgressDialog savedocpro) {
        try {
            final FuzDocument docToSave = mdoc;

            OnlineSessionManager.getInstance().saveOnlineDoc(new ResultCallback<Boolean, Exception>() {
                @Override
                public void onResult(Boolean result, Exception ex) {
                    // A server error whose code equals invalidKeyCode is replaced with a
                    // translated DocException before it is reported.
                    if (ex != null && (ex instanceof DocException) && ((DocException) ex).serverError != null && ((DocException) ex).serverError.code == invalidKeyCode) {
                        ex = new DocException(Translator.translate("OnlineProjektKeyFalsch"));
                    }
                    // On success, futureRes receives the saved document's id together with any
                    // exception passed in.
                    if (result) {
                        if (futureRes != null) {
                            futureRes.onResult(docToSave.getDocId(), ex);
                        } else {
                            if (savedocpro != null) {
                                savedocpro.finish(Translator.translate("DasProjektWurdeOnlineGesichert"));
                            } else {
                                Dialogs.showMessage(null, Translator.translate("DasProjektWurdeOnlineGesichert"));
                            }
                        }
                    } else {
                        if (futureRes != null) {
                            futureRes.onResult(null, ex);
                        } else {
                            if (savedocpro != null) {
                                savedocpro.fail(Translator.translate("FehlerBeimSichernOnlineProjekt: \n") + ex.getMessage());
                            } else {
                                Dialogs.showMessage(null, Translator.translate("FehlerBeimSichernOnlineProjekt: \n") + ex.getMessage());
                            }
                        }
                    }
                }
            }, RightsWindowLinker.getActiveWindow(), docToSave, argDocName, savedocpro);
        } catch (Throwable ex) {
            Logger.getLogger(DocumentActions.class.getName()).log(Level.SEVERE, null, ex);
            if (futureRes != null) {
                futureRes.onResult(null, new IOException(ex));
            }
            if (savedocpro != null) {
                savedocpro.fail(ex.getMessage());
            }

        }
    }

    /**
     * Builds a local, unprotected copy of an online document for export. The copy is made first,
     * and then the original is checked for admin edit rights, so only admins get a result. The
     * copy has every access-controlled item made public. The current user's preferences become the
     * offline preferences, and the user list is emptied.
     */
    public static FuzDocument createOfflineCopy(FuzDocument onlineDoc) throws SerializationException, DocException {
        FuzDocument copy = copyDocument(onlineDoc);
        if (!RightsCtrl.isAdminEditAllowedIn(onlineDoc)) {
            throw new DocException(Translator.translate("ErrorBenutzerBrauchtAdminRechtUmDocZuExportieren"));
        }

        //change all "AccessControlledItem"-objects to public
        for (AccessControlledItem protItem : Iterables.filter(copy.getObjectMap().values(), AccessControlledItem.class)) {
            protItem.makePublic();
        }
        // The preferences must be looked up before users are cleared below, since they belong to
        // one of those users. Missing preferences abort the copy.
        UserPrefs prefs = MainTablePrefs.getUserPrefs(copy);
        if (prefs == null) {
            throw new SerializationException("Cant find userprefs");
        }
        copy.content.prefs.offlineFileUserPrefs = prefs;

        //Remove all users
        copy.content.prefs.users.clear();
        // A fresh snapshot of the stripped copy becomes its baseline, and the preferences are then
        // applied to the copy.
        copy.setSnapshot(Cloner.snapshot((Data) copy));
        copy.applyPrefsAfterLoad();
        return copy;
    }

    /**
     * Deep-copies a document through a JSON round trip, then lets the copy re-initialize itself.
     * The modification time is set to now.
     */
    public static FuzDocument copyDocument(FuzDocument doc) throws SerializationException {
        JSONObject serializedObject = (JSONObject) Cloner.toJson(doc, true);
        FuzDocument newDoc = (FuzDocument) Cloner.fromJson(serializedObject);

        newDoc.initCopy();

        //findUser
        if (doc.userWhenOnlineDoc != null) {
            newDoc.userWhenOnlineDoc = UserManager.findUserById(newDoc, doc.userWhenOnlineDoc.userId);
        }
        newDoc.applyPrefsAfterLoad();
        newDoc.setModificationTime(Data.currentTime());
        return newDoc;
    }

    /**
     * Exports an online document as a local file chosen by the user. Demo documents and non-admins
     * are refused with a message and nothing is closed. Otherwise the exported document is closed
     * afterwards when closeDoc is set, whether the export succeeded, failed or was cancelled.
     */
    public static void downloadOnlineDocument(final FuzManagedOnlineDoc exportdoc, final Window parent, final boolean closeDoc) {
        if (exportdoc.getDocument() instanceof FuzDemoDocument) {
            JOptionPane.showMessageDialog(parent, Translator.translate("DemoVersionKannKeineDocsSpeichernMeldung"), "", JOptionPane.WARNING_MESSAGE, ResourceIcons.demomode);
            return;
        }

        if (!RightsCtrl.isAdminEditAllowed(exportdoc)) {
            JOptionPane.showMessageDialog(parent, Translator.translate("NurAdminsKoennenDateiHerunterladen"), "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (exportdoc != null) {
            try {
                // The offline copy gets a file document with no path, and its project key is
                // cleared so the local file does not carry the online key.
                FuzManagedFileDoc filedoc = new FuzManagedFileDoc(DocumentActions.createOfflineCopy((FuzDocument) exportdoc.getDocument()), null, false, true);
                ((FuzDocument) filedoc.getDocument()).OnlineProjektKey = null;
                File f = FileChooser.choose(parent, 1, Translator.translate("SichernAls"), filedoc.getFileExtension(), ProgramSettings.getLastProjectDirectory());
                if (f != null) {
                    ProgramSettings.setLastProjectDirectory(f.getParent());
                    filedoc.file = f.getAbsolutePath();
                    // Nothing is saved when the chooser is cancelled. The temporary file document
                    // is closed either way, and errors from that close are ignored.
                    filedoc.saveUnlessDemo(false);
                }
                try {
                    filedoc.close(true);
                } catch (Exception ex) {
                }
            } catch (DocException ex) {
                Logger.getLogger(OnlineProjectChooser.class.getName()).log(Level.SEVERE, null, ex);
                Dialogs.showError(parent, ex, Translator.translate("ErrorBeimExport"), "");
            } catch (SerializationException ex) {
                Logger.getLogger(OnlineProjectChooser.class.getName()).log(Level.SEVERE, null, ex);
                Dialogs.showError(parent, ex, Translator.translate("ErrorBeimExport"), "");
            } finally {
                if (exportdoc != null && closeDoc) {
                    exportdoc.close(true);
                }
            }
        } else {
            Dialogs.showError(parent, null, Translator.translate("ErrorBeimExport"), "");
        }
    }

    /**
     * Opens an online document and reports it through futureRes; all work runs on the event
     * thread. With persisted data, a restore is tried first. Its outcome decides whether loading
     * from the server is still needed. prog may be null throughout.
     */
    public static void openOnlineDocument(final Window parent, final PersistData pd, final String parentSuid, final String projectSuid, final ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception> futureRes, final ProgressDialog prog) {
        if (prog != null) {
            // The progress is set to a fixed fraction before the work is queued.
            prog.setProgress(0.8999999761581421, Translator.translate("ProjektOeffnenProzess"));
        }
        SwingUtilities.invokeLater(() -> {
            try {

                if (pd != null) {
                    // The restore callback forwards only online documents holding a FuzDocument.
                    // For any other result, futureRes is not called from here.
                    Throwable result = PersistManager.restore(pd, false, new ResultCallback<ManagedDoc, Exception>() {
                        @Override
                        public void onResult(ManagedDoc result, Exception ex) {
                            if (result != null && (result instanceof ManagedOnlineDoc) && (result.getDocument() instanceof FuzDocument)) {
                                futureRes.onResult((ManagedOnlineDoc<FuzDocument>) result, ex);
                            }
                        }
                    });

                    // A null return means the restore succeeded, so the progress is finished and
                    // no server load follows.
                    if (result == null) {
                        if (prog != null) {
                            prog.finish(Translator.translate("Fertig"));
                        }
                        return;
                    } else if (result instanceof OfflineException) {
                        if (prog != null) {
                            prog.setSource(OnlineProjectChooser.class);
                            prog.fail("");
                        }
                        Logger.getLogger(OnlineProjectChooser.class.getName()).log(Level.SEVERE, null, result);
                        futureRes.onResult(null, new DocCanceledException());
                        return;
                    } else {
                        // already open: nothing more to load
                        if (DemoSettings.getInstance().getDoc(pd.uniqueIdFromManagedDoc) != null) {
                            if (prog != null) {
                                prog.finish(Translator.translate("Fertig"));
                            }
                            return;
                        }
                    }
                }

                // Constructing the online document starts the load. Its callback reports a null
                // result or any exception as a failure, and otherwise passes the document on.
                new FuzManagedOnlineDoc(parentSuid, projectSuid, OnlineSessionManager.getInstance(), SDocCollection.class.getName(), new ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception>() {
                    @Override
                    public void onResult(ManagedOnlineDoc<FuzDocument> result, Exception ex) {

                        if (result == null || ex != null) {
                            if (prog != null) {
                                prog.setSource(OnlineProjectChooser.class);
                                if (ex != null) {
                                    prog.fail("Error: " + ex.getMessage());
                                } else {
                                    prog.fail("Error in FuzOnlineFileChooser 5 ");
                                }
                            }
                            futureRes.onResult(null, ex);
                            return;
                        }
                        futureRes.onResult(result, ex);
                    }

                }, prog, projectSuid);

                return;

            } catch (Exception ex) {
                if (prog != null) {
                    prog.setSource(OnlineProjectChooser.class);
                    prog.fail("Error: " + ex.getMessage());
                }
                Logger.getLogger(OnlineProjectChooser.class.getName()).log(Level.SEVERE, null, ex);
                futureRes.onResult(null, ex);
            }
        }

        );

    }

    /**
     * Reopens a document from persisted data and reports the result through futureRes. Local data
     * either restores its unsaved state or opens its saved file. Online data is opened through
     * openOnlineDocument, and a window is opened for any result not yet shown.
     */
    public static void openPersistedDocument(final Window parent, final PersistData d1, final ResultCallback<ManagedDoc, Exception> futureRes) {
        if (!d1.isOnlinedoc) {
            Object check = null;
            try {
                // Without a save path the document was never saved, so its state is restored from
                // persisted data and a window is opened for it if it has none.
                if (d1.savePath == null) {
                    PersistManager.restore(d1, false, new ResultCallback<ManagedDoc, Exception>() {
                        @Override
                        public void onResult(ManagedDoc result, Exception ex) {
                            if (result != null && ex == null) {
                                try {
                                    if (result.getWindow() == null) { // not shown in a window yet
                                        DocWindowFactory.getInstance().openWindow(result);
                                    }
                                } catch (Throwable ex1) {
                                    Dialogs.showError(parent, ex1, Translator.translate("ErrorBeimDocOeffnen"), "");
                                }
                            }

                            futureRes.onResult(result, ex);
                        }
                    });
                    return;

                } else {
                    // openFile opens the window itself. A null return, such as a missing file, is
                    // reported to futureRes as a NullPointerException.
                    check = openFile(new File(d1.savePath), true, false, false);
                }
            } catch (DocException ex) {
                // A DocException from openFile is shown to the user with the file's name and
                // passed to futureRes.
                check = ex;
                if (check instanceof Exception) {
                    Dialogs.showError(parent, check instanceof Exception ? (Exception) check : null, Translator.format("_DateiXKonnteNichtGefundenWerden", new Object[]{d1.getName()}), "");
                }
                if (check instanceof ManagedDoc) {
                    ((ResultCallback) futureRes).onResult(ManagedDoc.cast(check), null);
                } else {
                    futureRes.onResult(null, check instanceof Exception ? (Exception) check : new NullPointerException());
                }
                return;
            } catch (Throwable e) {
                if (check instanceof Exception) {
                    Dialogs.showError(parent, check instanceof Exception ? (Exception) check : null, Translator.format("_DateiXKonnteNichtGefundenWerden", new Object[]{d1.getName()}), "");
                }
                if (check instanceof ManagedDoc) {
                    ((ResultCallback) futureRes).onResult(ManagedDoc.cast(check), null);
                } else {
                    futureRes.onResult(null, check instanceof Exception ? (Exception) check : new NullPointerException());
                }
                throw e;
            }
            if (check instanceof Exception) {
                Dialogs.showError(parent, check instanceof Exception ? (Exception) check : null, Translator.format("_DateiXKonnteNichtGefundenWerden", new Object[]{d1.getName()}), "");
            }
            if (check instanceof ManagedDoc) {
                ((ResultCallback) futureRes).onResult(ManagedDoc.cast(check), null);
            } else {
                futureRes.onResult(null, check instanceof Exception ? (Exception) check : new NullPointerException());
            }
            return;
        }
        //onlinedoc
        String parentlink;
        // The parent link comes from the third underscore-separated part of OnlineUserFilesUID
        // when there is one. For example, "a_b_c" gives "userData/c/userData". With fewer parts,
        // the current session user's uid is used.
        String[] links = d1.OnlineUserFilesUID.split("_");
        if (links.length < 3) {
            parentlink = "userData/" + OnlineSessionManager.getInstance().getUser().getUid() + "/userData";
        } else {
            parentlink = "userData/" + links[2] + "/userData";
        }
        // No progress dialog is passed, so progress updates are skipped on this path.
        DocumentActions.openOnlineDocument(parent, d1, parentlink, d1.KeyID, new ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception>() {

            @Override
            public void onResult(ManagedOnlineDoc<FuzDocument> result, Exception ex) {
                if (result != null && ex == null) {
                    try {
                        if (result.getWindow() == null) { // not shown in a window yet
                            DocWindowFactory.getInstance().openWindow(result);
                        }
                    } catch (Throwable ex1) {
                        Dialogs.showError(parent, ex1, Translator.translate("ErrorBeimDocOeffnen"), "");
                    }
                }

                futureRes.onResult(result, ex);
            }

        }, null);
    }

}
