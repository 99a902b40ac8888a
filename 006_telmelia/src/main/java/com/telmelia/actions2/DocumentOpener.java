/*
 * Opens, creates, converts, closes, exports and uploads the application's documents through static
 * entry points, reporting failures through dialogs, logging or callbacks. Local files go through
 * openFile, which first parses the file as JSON into a FuzManagedFileDoc and, if that yields
 * nothing, converts a legacy CProject, then shows the result through DialogOption. checkVersion
 * routes a loaded document by its fileVersion: older ones go to checkOldVersion for conversion,
 * newer ones to checkUpdate, which always rejects. Online work is asynchronous: openNewDocument
 * collects project details in a dialog and hands off to openOnlineProject for upload, while
 * openPersistedDocument dispatches to openFile, DocPersistence.find or openOnlineDocument and
 * reports through the caller's callback. exportDocument and downloadDocument build a standalone
 * file document from a JSON deep copy made by copyDocument.
 */
package com.telmelia.actions2;

import com.telmelia.Telmelia;
import com.telmelia.actions.BoardUtils;
import com.telmelia.control.DocumentFactory;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.UserLookup;
import com.telmelia.control.update.Updater;
import com.telmelia.data_old.CProject;
import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.gui.docaccess.OnlineProjectDialog;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.license.Edition;
import com.telmelia.licensing.EditionType;
import com.telmelia.manager.FuzManagedFileDoc;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.manager.WindowOpener;
import com.telmelia.online.OnlineFileChooser;
import com.telmelia.resources.Resources;
import com.telmelia.rights.ProtectableItem;
import com.telmelia.settings.FilePrefs;
import com.google.common.collect.Iterables;
import com.selrenix.rest.Location;
import com.selrenix.rest.Locations;
import com.selrenix.rest.SClient.Adapter.SDocCollection;
import com.selrenix.rest.SClient.callbacks.Callback;
import com.selrenix.rest.SClient.callbacks.DocCallback;
import com.selrenix.rest.SClient.callbacks.ResultCallback;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.doccontroller.ConversionException;
import com.selrenix.rest.doccontroller.DocumentLoadException;
import com.selrenix.rest.doccontroller.DocumentOpenException;
import com.selrenix.rest.doccontroller.DocumentParseException;
import com.selrenix.rest.doccontroller.DocumentRejectedException;
import com.selrenix.rest.files.FileChooser;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.gui.DocumentFrame;
import com.selrenix.rest.gui.progress.ProgressListener;
import com.selrenix.rest.manager.DocManager;
import com.selrenix.rest.manager.DocPersistence;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.PersistData;
import com.selrenix.rest.manager.Session;
import com.selrenix.rest.text.Messages;
import com.selrenix.serialization.InvalidFormatException;
import com.selrenix.serialization.PrefsCloner;
import com.selrenix.serialization.SerializationException;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.errors.DocTimeoutException;
import com.selrenix.tools.errors.ErrorReporter;
import com.selrenix.ui.swing.dialogs.Dialogs;

import java.awt.FileDialog;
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

/**
 * Holds only static methods; the private constructor below keeps it from being instantiated.
 */
public class DocumentOpener {

    /**
     * Public, static and not final, so it can be reassigned; openOnlineProject compares it with
     * the code carried by a failed upload's DocumentLoadException details.
     */
    public static int VERSION = 11601;

    private DocumentOpener() {
    }

    /**
     * Wraps a fresh document from DocumentFactory in a file document with no save path and opens
     * it in a maximized window; a DocumentLoadException is logged and shown as an error dialog,
     * and no window is opened.
     */
    public static void createNewFile() {
        try {
            FuzManagedFileDoc newFile = new FuzManagedFileDoc(DocumentFactory.newDocument());
            DocumentWindow window = new DocumentWindow(newFile);
            // OR-ing MAXIMIZED_BOTH into the current state maximizes the window while keeping any
            // other state bits already set.
            window.setExtendedState(window.getExtendedState() | JFrame.MAXIMIZED_BOTH);
            window.setVisible(true);
            window.showWindow();
        } catch (DocumentLoadException ex) {
            Logger.getLogger(DocumentOpener.class.getName()).log(Level.SEVERE, "createNewFileAndOpen", ex);
            Dialogs.showError(DialogOption.defaultOption(), Messages.get("UngueltigeDatei"), "", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Loads the bundled sample project, whose resource path comes from a message key, adapts it to
     * the edition and the default location, and shows it as an editable document with no save
     * path; load, JSON and IO errors are only logged, never shown.
     */
    public static void openSampleFile() {
        try {
            String sampleFile;
            // The try-with-resources closes the resource stream as soon as its text has been read.
            try (InputStream sampleStream = Resources.class.getResourceAsStream(Messages.get("BeispielprojektDateiname"))) {
                sampleFile = IOUtils.toString(sampleStream);
            }
            // The cast assumes the JSON describes a ManagedFileDoc; the deserialized document is
            // then reached both through docToSet and through doc.getDoc().
            ManagedFileDoc doc = (ManagedFileDoc) PrefsCloner.fromJson(new JSONObject(sampleFile));
            FuzDocument docToSet = (FuzDocument) doc.getDoc();
            // Runs only when isDemo() on the object from Edition.isUnitEdition() is false.
            if (!Edition.isUnitEdition().isDemo()) {
                // Collects every NormalBoard holding more than one unit board; boards of other
                // types are skipped.
                Set<NamedBoard> unitBoards = docToSet.content.boards.stream().filter((b) -> {
                    return b instanceof NormalBoard && ((NormalBoard) b).unitBoards.size() > 1;
                }).collect(Collectors.toSet());
                // invokeLater queues showBoards on the Swing event thread instead of calling it
                // inline, so it runs after the code that is already running there.
                SwingUtilities.invokeLater(() -> BoardUtils.showBoards(DialogOption.newOption(), doc, unitBoards, true));
                // without units the scenes get plain consecutive numbers and lose their episode
                int sceneNumber = 1;
                for (Scene scene : ((FuzDocument) doc.getDoc()).content.scenesList.scenes) {

                    // The post-increment numbers scenes from 1 in list order, so three scenes get
                    // ids "1", "2" and "3" in the id column.
                    scene.textCols.put(((FuzDocument) doc.getDoc()).content.prefs.columnPrefs.idColumn, "" + sceneNumber++);
                    scene.textCols.remove(((FuzDocument) doc.getDoc()).content.prefs.columnPrefs.episodeColumn);
                    
                }
               
            }

            // The first location whose country and city both equal these default names, ignoring
            // case, supplies the coordinates; if none matches, the sample keeps its stored
            // latitude and longitude.
            String startOrt = Messages.get("StandardOrtSonne");
            String startLand = Messages.get("StandardLandSonne");
            // The double cast through the raw ArrayList type relies on Locations.all being an
            // ArrayList at runtime.
            ArrayList<Location> localities = (ArrayList<Location>) (ArrayList) Locations.all;
            for (Location location : localities) {
                if (location.getCountry().toLowerCase().equals(startLand.toLowerCase()) && location.getCity().toLowerCase().equals(startOrt.toLowerCase())) {
                    docToSet.content.prefs.projectPrefs.latitude = location.getLatitude();
                    docToSet.content.prefs.projectPrefs.longitude = location.getLongitude();
                    break;
                }
            }
            // The sample always takes the time zone of the running machine, not the one stored in
            // the resource.
            docToSet.content.prefs.timeZone = TimeZone.getDefault();
            // A new id from Data.createId() each time, so two opened samples do not share a
            // document id.
            docToSet.setId(Data.createId());
            // Clearing the path leaves the sample with no file behind it, as for a new document.
            doc.file = null;
            // A blocked file version shows its message and throws a flagged DocumentLoadException,
            // which the catch below only logs, so the sample is not shown.
            if (Telmelia.settings.isBlocked(doc.getFileVersion())) {
                Telmelia.settings.showInvalid(doc.getFileVersion()).showMessage();
                throw new DocumentLoadException().withFlag(true);
            }
            // Opened as editable but locked, in the same state openFile gives a parsed JSON file.
            doc.setReadOnly(false);
            doc.setLocked(true);
            DialogOption.getInstance().showDocument(doc);
        } catch (DocumentLoadException | JSONException | IOException ex) {
            Logger.getLogger(DocumentOpener.class.getName()).log(Level.SEVERE, "Error while opening sample file!", ex);
        }
    }

    /**
     * Returns null when the load dialog is cancelled or opening fails; a chosen file's folder is
     * stored as the last directory before opening, and the document is opened shown and writable,
     * with isDoc passed through.
     */
    public static FuzManagedFileDoc chooseAndOpenFile(boolean isDoc) {
        File file = FileChooser.chooseFile(DialogOption.newOption(), FileDialog.LOAD, Messages.get("Oeffnen"), "fuz", FilePrefs.getFileFilter());
        try {
            if (file == null) {
                return null;
            }
            FilePrefs.setLastDirectory(file.getParent());
            return DocumentOpener.openFile(file, true, false, isDoc);
        } catch (DocumentLoadException ex) {
            // Load errors are shown to the user here instead of being thrown, so callers only see
            // the null return.
            ErrorReporter.showError(DialogOption.newOption(), ex, Messages.get("UngueltigeDatei"), Messages.get("Fehler"));
        }
        return null;
    }

    // Documents older than file version 402 are converted after asking the user.
    public static ManagedDoc checkOldVersion(ManagedDoc<FuzDocument> toCheck, boolean showMsg) throws DocumentLoadException {
        // convert decides whether conversion happens at all, and readonly whether a converted file
        // document is detached from its source path; both start pessimistic and are relaxed only
        // by the branches below.
        boolean convert = false;
        boolean readonly = true;
        // A read-only document never prompts; it follows the silent branches below.
        if (toCheck.isReadOnly()) {
            showMsg = false;
        }
        // Online documents: a non-admin is refused (thrown when silent, shown as an error
        // otherwise, leaving convert false), while an admin is asked when showMsg is true and
        // refused with an exception when silent.
        if (toCheck instanceof ManagedOnlineDoc) {
            ManagedOnlineDoc onlineFile = (ManagedOnlineDoc) toCheck;
            if (!DocumentRights.isAdmin(toCheck)) {
                if (!showMsg) {
                    throw new DocumentRejectedException(Messages.get("NurAdminsKoennenDokumentVersionAendern")).getMessage(true);
                } else {
                    Dialogs.showError(DialogOption.newOption(), Messages.get("NurAdminsKoennenDokumentVersionAendern"), "", JOptionPane.WARNING_MESSAGE);
                }
            } else {
                if (showMsg) {
                    // The dialog result is the index of the chosen option, so 1 means the convert
                    // option and anything else leaves convert false.
                    Object[] options = {Messages.get("Abbrechen"), Messages.get("Konvertieren")};
                    Object selected = options[1];
                    int result = Dialogs.showOption(DialogOption.newOption(), Messages.get("OnlineDateiKonvertierenFrageOhneKopie"), "", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, selected);
                    if (result == 1) {
                        convert = true;
                    }
                } else if (!showMsg) {
                    throw new DocumentRejectedException(Messages.get("KannNichtAusZuAltemOnlineDokumentImportieren")).getMessage(true);
                } else {
                    Dialogs.showError(DialogOption.newOption(), Messages.get("KannNichtAusZuAltemOnlineDokumentImportieren"), "", JOptionPane.WARNING_MESSAGE);
                }
                // Admins never get a detached online copy, whatever they answered.
                readonly = false;
            }
        } else {
            // File documents: 0 cancels, 1 converts in place (readonly false), 2 converts as a
            // copy (readonly stays true); without prompting the file is always converted and keeps
            // its own read-only state.
            if (showMsg) {
                Object[] options = {Messages.get("Abbrechen"), Messages.get("Konvertieren"), Messages.get("AlsKopieErstellen")};
                Object selected = options[1];
                int result = Dialogs.showOption(DialogOption.newOption(), Messages.get("DateiKonvertierenFrage"), "", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, selected);
                if (result == 1 || result == 2) {
                    convert = true;
                }
                if (result == 1) {
                    readonly = false;
                }
            } else {
                convert = true;
                readonly = toCheck.isReadOnly();
            }
        }

        if (convert) {
            // Only a null fileVersion or one below 402 is converted; with convert true and a
            // version of 402 or more, control falls to the rejection thrown at the end.
            if (toCheck != null && toCheck.getDoc() instanceof FuzDocument && (((FuzDocument) toCheck.getDoc()).fileVersion == null || ((FuzDocument) toCheck.getDoc()).fileVersion < 402)) {
                BlockAction action = ConversionActions.createConversionAction(toCheck);

                try {

                    toCheck.convertToNew(action);

                } catch (ConversionException ex) {
                    // A failed conversion closes the document before rethrowing, so the caller
                    // gets no half-converted open document.
                    Logger.getLogger(ManagedFileDoc.class.getName()).log(Level.WARNING, "handleToOldDocVersion failed .. CLOSE DOC", ex);
                    toCheck.closeDoc(true);
                    throw new DocumentLoadException(ex);

                }
                if (toCheck instanceof ManagedFileDoc) {

                    // For a copy, a document already open with the same unique id is refused;
                    // otherwise the path is cleared so the converted copy is no longer bound to
                    // the file it came from.
                    if (readonly) {
                        if (DocManager.getInstance().isOpen(((ManagedFileDoc) toCheck).getUniqueId())) {

                            Logger.getLogger(DocumentOpener.class.getName()).log(Level.SEVERE, "Cannot open twice same document (same document id!) as copy !");
                            throw new DocumentLoadException();

                        }

                        ((ManagedFileDoc) toCheck).file = null;
                    }
                    // Silently converted file documents get a save check: when save is called with
                    // showOption true the user must pick the overwrite option (index 1), and any
                    // other choice makes confirmSave return false; with showOption false saving is
                    // allowed.
                    if (!showMsg) {
                        ((FuzManagedFileDoc) toCheck).checkBeforeSave = new FuzManagedFileDoc.SaveCheck() {
                            @Override
                            public boolean confirmSave(FuzManagedFileDoc fileDoc, boolean showOption) {
                                boolean valid1 = true;
                                if (showOption) {
                                    Object[] options1 = {Messages.get("Abbrechen"), Messages.get("Ueberschreiben")};
                                    Object selected1 = options1[1];
                                    int result1 = Dialogs.showOption(fileDoc.getWindow(), Messages.get("DateiKonvertierenFrage"), "", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options1, selected1);
                                    if (!(result1 == 1)) {
                                        valid1 = false;
                                    }
                                }
                                return valid1;
                            }
                        };

                    }

                }
                return toCheck;

            }
        }

        // No conversion chosen gives a DocumentOpenException carrying showMsg as its flag; a
        // conversion that was chosen but not applicable gives a DocumentRejectedException instead.
        if (!convert) {
            throw new DocumentOpenException(Messages.get("DocToOldMessage")).withFlag(showMsg);
        }
        throw new DocumentRejectedException(Messages.get("DocToOldMessage")).withFlag(showMsg).getMessage(true);

    }

    /**
     * Never returns normally: when showMsg is true it offers to open the update page (option 0)
     * and then always throws the rejection, with showMsg as the flag.
     */
    public static ManagedDoc checkUpdate(ManagedDoc toCheck, boolean showMsg) throws DocumentLoadException {
        if (showMsg) {
            String[] options = {Messages.get("FindeUpdates"), Messages.get("Abbrechen")};
            Object selected = options[0];
            int result = Dialogs.showOption(DialogOption.newOption(), Messages.get("DateiWurdeVonNeuererProgVersionErstellt"), "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options, selected);
            if (result == 0) {
                Updater.openUpdatePage(true);
            }
        }

        throw new DocumentRejectedException(Messages.get("DateiWurdeVonNeuererProgVersionErstellt")).withFlag(showMsg);
    }

    public static ManagedDoc checkVersion(ManagedDoc<FuzDocument> toCheck, boolean showMsg) throws DocumentLoadException {
        // Example routing: fileVersion null or 401 goes to conversion, 403 is rejected as coming
        // from a newer program, and exactly 402 passes to the episode check below.
        if (toCheck != null && toCheck.getDocument() != null && toCheck.getDocument() instanceof FuzDocument) {
            if (((FuzDocument) toCheck.getDoc()).fileVersion == null) {

                return DocumentOpener.checkOldVersion(toCheck, showMsg);

            } else if (((FuzDocument) toCheck.getDoc()).fileVersion < 402) {
                return DocumentOpener.checkOldVersion(toCheck, showMsg);
            } else if (((FuzDocument) toCheck.getDoc()).fileVersion > 402) {
                return DocumentOpener.checkUpdate(toCheck, showMsg);

            }
        }
        // Checked only for file documents and only when isDemo() on Edition.isUnitEdition() is
        // false; online documents skip it.
        if (toCheck instanceof FuzManagedFileDoc && !Edition.isUnitEdition().isDemo()) {

            // A single scene with a non-empty episode rejects the whole document, with flag false.
            if (((FuzDocument) toCheck.getDoc()).content.scenesList.scenes.stream().anyMatch((scene) -> !scene.getEpisode().isEmpty())) {
                throw new DocumentRejectedException(Messages.get("DokumentMitEpisodenNummernKannNurInUnitEditionGeoeffnetWerden")).withFlag(false).getMessage(true);
            }
        }
        return toCheck;

    }

    /**
     * Returns null for a null or missing file; otherwise tries the JSON format first and the
     * legacy format second, and returns the opened document, throws, or returns null when neither
     * format produced one.
     */
    public static FuzManagedFileDoc openFile(File file, boolean showDoc, boolean readOnly, boolean isDoc) throws DocumentLoadException {
        FuzManagedFileDoc doc = null;
        if (file == null || !file.exists()) {
            return null;
        }
        try {

            // jsonEx keeps a JSON parse failure so it can be thrown later if the legacy path also
            // produces nothing.
            JSONException jsonEx = null;
            boolean isJson = false;
            try {
                String sampleFile = FileUtils.readFileToString(file);
                doc = (FuzManagedFileDoc) PrefsCloner.fromJson(new JSONObject(sampleFile));

                // The absolute path binds the parsed document to the file it was read from.
                doc.file = file.getAbsolutePath();
                // A blocked version throws here before isJson is set, so the catch below rethrows
                // without closing the document.
                if (Telmelia.settings.isBlocked(doc.getFileVersion())) {
                    Telmelia.settings.showInvalid(doc.getFileVersion()).showMessage();
                    throw new DocumentLoadException().withFlag(true);
                }

                doc.setReadOnly(readOnly);
                ((FuzDocument) doc.getDoc()).dontOpenProjectPrefsWindowAfterOpeningDoc = true;
                // isJson becomes true only after the version check and the read-only setting, so
                // the catches below close the document only for failures after that point.
                isJson = true;
                doc.setLocked(true);

            } catch (JSONException ex) {
                // not a fuz4 file, it is tried as fuz3 file below
                jsonEx = ex;
            } catch (DocumentLoadException ex) {
                if (isJson && doc != null) {
                    doc.closeDoc(true);
                }
                throw ex;
            } catch (InvalidFormatException ex) {
                if (isJson && doc != null) {
                    doc.closeDoc(true);
                }
                throw new DocumentParseException(Messages.get("KannDocNichtDeserialisierenEx"), ex);
            } catch (Exception ex) {
                if (isJson && doc != null) {
                    doc.closeDoc(true);
                }
                Logger.getLogger(DocumentOpener.class.getName()).log(Level.SEVERE, "Exception while opening fuz4-file.", ex);
                throw new DocumentLoadException();
            }
            // doc is still null here when the JSON attempt produced no document, in which case the
            // legacy reader gets the file.
            if (doc == null) {
                // A null result from the legacy reader skips conversion, and the saved JSON error
                // decides the outcome below.
                CProject test = CProject.vonDateiEinlesen(file);
                if (test != null) {
                    try {
                        boolean openInCurrentWindow = true;

                        // Only writable, non-isDoc opens ask; otherwise conversion runs silently
                        // and the result has no save path.
                        if (!readOnly && !isDoc) {
                            Object[] options = {Messages.get("Abbrechen"), Messages.get("Konvertieren"), Messages.get("AlsKopieErstellen")};
                            Object selected = options[2];
                            // The copy option is preselected; 1 keeps the original path via the
                            // three-argument constructor, 2 builds a pathless copy, and any other
                            // result returns null without converting.
                            int result = Dialogs.showOption(DialogOption.newOption(), Messages.get("DateiKonvertierenFrage"), "", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, selected);
                            if (result != 1 && result != 2) {
                                return null;
                            }
                            if (result == 1) {
                                openInCurrentWindow = false;
                            }
                        }
                        FuzDocument project = test.convertToFuz4Project(DialogOption.defaultOption());
                        if (project != null && project instanceof FuzDocument) {
                            if (openInCurrentWindow) {
                                doc = new FuzManagedFileDoc(project);
                            } else {
                                doc = new FuzManagedFileDoc(project, file.getAbsolutePath(), readOnly);
                            }

                        }
                    } catch (DocumentLoadException ex) {
                        // doc is still null at this point unless the failure came after the
                        // wrapper was built; the exception is logged and rethrown either way.
                        if (doc != null) {
                            doc.closeDoc(true);
                        }
                        Logger.getLogger(DocumentOpener.class.getName()).log(Level.WARNING, "Exception while opening fuz3-file.", ex);
                        throw ex;
                    }
                }
            }

            if (doc != null && doc instanceof FuzManagedFileDoc) {
                if (showDoc) {
                    // Any Throwable while showing closes the document and becomes a
                    // DocumentLoadException, so a failed display leaves nothing open.
                    try {
                        DialogOption.getInstance().showDocument(doc);
                    } catch (Throwable t) {
                        doc.closeDoc(true);
                        Logger.getLogger(DocumentOpener.class.getName()).log(Level.SEVERE, "Exception while opening fuz4-file.", t);
                        throw new DocumentLoadException();
                    }
                }
                return doc;
            }
            // When neither format produced a document, the earlier JSON error is thrown wrapped;
            // without one, the method returns null.
            if (jsonEx != null) {
                throw new DocumentLoadException(jsonEx);
            }
        } catch (ClassCastException e) {
            // Cast failures outside the inner try are logged and end in the null return below.
            Logger.getLogger(ManagedFileDoc.class.getName()).log(Level.SEVERE, null, e);
        }
        return null;
    }

    /**
     * Marks the document as not persistent; closeDoc then treats it as such.
     */
    public static void releaseDoc(ManagedFileDoc<FuzDocument> fileDoc) {
        fileDoc.setPersistent(false);
    }

    /**
     * Delegates to the document's own unlock.
     */
    public static void unlockDoc(ManagedFileDoc<FuzDocument> fileDoc) {
        fileDoc.unlock();
    }

    public static void closeDoc(ManagedDoc<FuzDocument> doc) {
        try {
            // A file document not open for writing returns at once, without closing or persisting.
            if ((doc instanceof ManagedFileDoc && !((ManagedFileDoc) doc).isOpenForWriting())) {
                return;
            }

            // A document the manager does not hold as persistent only has its windows closed and
            // returns early, so doc.closeDoc is not reached for it.
            if (!DocManager.getInstance().isPersistent(doc)) {

                ArrayList<DocumentFrame> windows = DialogOption.findWindows(doc);
                Logger.getLogger(DocumentOpener.class.getName()).log(Level.SEVERE, "Closing non exitend Doc " + windows.size());

                if (!windows.isEmpty()) {

                    for (DocumentFrame w : windows) {
                        w.close();
                    }
                }
                return;

            } else {
                // Persistent documents are saved first; any Throwable from persisting is logged
                // and closing still goes ahead.
                DocPersistence.persist(doc);
            }

        } catch (Throwable e) {
            Logger.getLogger(DocumentOpener.class.getName()).log(Level.SEVERE, "Persist in FileCOntroler CloseDoc", e);
        }
        doc.closeDoc(false);

        // The manager is reset only once the last open document has been closed.
        if (DocManager.getInstance().getOpenDocs().isEmpty()) {

            DocManager.getInstance().reset();
        }

    }

    /**
     * Registers the current session user with full rights, shows the project dialog, and on OK
     * uploads through openOnlineProject; cancel and setup errors are reported to historyCB and
     * listener instead.
     */
    public static void openNewDocument(Window parent, FuzDocument doc, String ExtraFolder, Callback historyCB, ProgressListener listener) {
        try {
            User u = new User();
            u.userId = Session.get().getCurrentUserId();
            u.username = Session.get().getCurrentUserName();
            // The same User object goes both into the document and into the prefs user list, so
            // the rights set after adding still apply to both.
            doc.add(u);
            doc.content.prefs.users.add(u);
            u.adminRight = true;
            u.generalEditRight = true;
            u.sensitiveContactsRight = true;
            u.fullDisplay = true;
            // The offline prefs move onto this user and the offline field is cleared, so the prefs
            // now live only on the user.
            u.userPrefs = doc.content.prefs.offlineFileUserPrefs;
            doc.content.prefs.offlineFileUserPrefs = null;
            ProgressListener FDC;
            // FDC is the listener returned by startWaiting, or null; it is the one handed to the
            // upload, while the cancel and error paths still use the original listener.
            if (listener != null) {

                FDC = listener.startWaiting(20000L);
            } else {
                FDC = null;
            }
            EditionType type = null;
            // type stays null unless some scene carries a non-empty episode, in which case the
            // dialog is created for UNITS.
            if (doc.getDoc().content.scenesList.scenes.stream().anyMatch((Scene scene1) -> !scene1.getEpisode().isEmpty())) {
                type = EditionType.UNITS;
            }
            OnlineProjectDialog dlg = OnlineProjectDialog.create(parent, type, ExtraFolder);

            dlg.addOkListener((actionEvent) -> {
                if (listener != null) {
                    listener.getDisplay().showMessage(Messages.format("_DateiErstellen", new Object[]{dlg.getInput()}));
                }
                // A demo request uploads a FuzDemoDocument wrapping the document; only the
                // non-demo path copies the online key from the dialog onto the document.
                if (dlg.isDemoRequested()) {
                    openOnlineProject(parent, new FuzDemoDocument(doc, Edition.isUnitEdition()), dlg.getInput(), historyCB, FDC);
                } else {
                    doc.OnlineProjektKey = dlg.getOnlineKey();
                    openOnlineProject(parent, doc, dlg.getInput(), historyCB, FDC);
                }

            });
            dlg.setCancelListener((actionEvent) -> {
                // Cancelling reports a flagged DocumentLoadException with no result to historyCB
                // and clears the listener message.
                historyCB.call(null, (new DocumentLoadException()).withFlag(true));
                listener.message("");
            });
            dlg.setLocationRelativeTo(null);

            dlg.setVisible(true);

        } catch (Throwable e) {
            // Any Throwable during setup reaches historyCB wrapped in an IOException, and its
            // message goes to the listener.
            Logger.getLogger(DocumentOpener.class.getName()).log(Level.SEVERE, null, e);
            historyCB.call(null, new IOException(e));
            listener.message(e.getMessage());
        }
    }

    /**
     * Uploads the document through the session; the outcome goes to historyCB if present,
     * otherwise to the listener, otherwise to an info dialog.
     */
    private static void openOnlineProject(Window gui, FuzDocument doc, String ExtraFolder, Callback historyCB, ProgressListener listener) {
        try {
            final FuzDocument documentRef = doc;
            Session.get().upload(new ResultCallback() {
                // t is the Boolean upload result forwarded from call below; etp may be replaced
                // with a clearer key error before being reported.
                public void handleResult(Boolean t, Exception etp) {

                    // the error with this code means that the online project key was wrong
                    if (etp != null && etp instanceof DocumentLoadException && ((DocumentLoadException) etp).details != null && ((DocumentLoadException) etp).details.code == VERSION) {
                        etp = new DocumentLoadException(Messages.get("OnlineProjektKeyFalsch"));
                    }
                    // On success historyCB receives the document id together with whatever error
                    // is present, which may be null.
                    if (t) {

                        if (historyCB != null) {
                            historyCB.call(documentRef.getId(), etp);
                        } else if (listener != null) {
                            listener.finish(Messages.get("DasProjektWurdeOnlineGesichert"));
                        } else {
                            Dialogs.showInfo(null, Messages.get("DasProjektWurdeOnlineGesichert"));
                        }

                    } else if (historyCB != null) {
                        historyCB.call(null, etp);
                    } else if (listener != null) {
                        // The error text is appended to the message looked up for the failure.
                        listener.message(Messages.get("FehlerBeimSichernOnlineProjekt: \n") + etp.getMessage());
                    } else {
                        Dialogs.showInfo(null, Messages.get("FehlerBeimSichernOnlineProjekt: \n") + etp.getMessage());
                    }
                }

                @Override
                public void call(Object result, Exception error) {
                    // The raw result is cast to Boolean before handling.
                    handleResult((Boolean) result, error);
                }
            }, DialogOption.newOption(), documentRef, ExtraFolder, listener);
        } catch (Throwable e) {
            // A Throwable while starting the upload is logged, reported to historyCB as an
            // IOException, and its message sent to the listener.
            Logger.getLogger(DocumentOpener.class.getName()).log(Level.SEVERE, null, e);
            historyCB.call(null, new IOException(e));
            listener.message(e.getMessage());
        }
    }

    /**
     * Reports progress at 0.9, then does all the work on the Swing event thread; the document
     * arrives only through finalCallback, and some early returns below do not call it.
     */
    public static void openOnlineDocument(Window parent, PersistData pd, String baseFolder, String Uid, DocCallback<ManagedOnlineDoc<FuzDocument>, Exception> finalCallback, ProgressListener listener) {
        if (listener != null) {
            listener.progress(0.9f, Messages.get("ProjektOeffnenProzess"));
        }

        SwingUtilities.invokeLater(() -> {
            try {
                // With persist data, an existing document is looked up first; a null lookup error
                // means the lookup succeeded and nothing new is loaded.
                if (pd != null) {
                    Throwable lookupError;
                    lookupError = DocPersistence.find(pd, false, new DocCallback<ManagedDoc, Exception>() {
                        @Override
                        public void call(ManagedDoc doc, Exception error) {

                            // The lookup callback forwards only online documents holding a
                            // FuzDocument; any other result is dropped without a call to
                            // finalCallback.
                            if (doc != null && doc instanceof ManagedOnlineDoc && doc.getDoc() instanceof FuzDocument) {

                                finalCallback.call((ManagedOnlineDoc<FuzDocument>) doc, error);
                            }
                        }
                    });
                    if (lookupError == null) {
                        if (listener != null) {
                            listener.finish(Messages.get("Fertig"));
                        }
                        return;
                    } else if ((Object) lookupError instanceof DocTimeoutException) {
                        if (listener != null) {
                            listener.setTitle(OnlineFileChooser.class);
                            listener.message("");
                        }
                        Logger.getLogger(OnlineFileChooser.class.getName()).log(Level.SEVERE, null, lookupError);
                        finalCallback.call(null, new DocumentOpenException());
                        return;

                    }

                    // After any other lookup error, a document already open under the stored
                    // unique id ends the method with a finish message and no new load.
                    if (DocManager.getInstance().findOpen(pd.uniqueIdFromManagedDoc) != null) {
                        if (listener != null) {
                            listener.finish(Messages.get("Fertig"));
                        }
                        return;
                    }

                }

                // Building the online document starts the load; its outcome comes back through the
                // anonymous callback, which receives Uid both as document id and as the last
                // argument.
                new FuzManagedOnlineDoc(baseFolder, Uid, Session.get(), SDocCollection.class.getName(), new DocCallback<ManagedOnlineDoc<FuzDocument>, Exception>() {
                    @Override
                    public void call(ManagedOnlineDoc<FuzDocument> doc, Exception loadError) {

                        // Success requires both a document and no error; otherwise finalCallback
                        // gets null and the load error, which can itself be null when only the
                        // document is missing.
                        if (doc != null && loadError == null) {
                            finalCallback.call(doc, loadError);
                        } else {
                            if (listener != null) {
                                listener.setTitle(OnlineFileChooser.class);
                                if (loadError != null) {
                                    listener.message("Error: " + loadError.getMessage());
                                } else {
                                    listener.message("Error in FuzOnlineFileChooser 5 ");
                                }
                            }
                            finalCallback.call(null, loadError);
                        }
                    }

                }, listener, Uid);
            } catch (Exception ex) {
                if (listener != null) {
                    listener.setTitle(OnlineFileChooser.class);
                    listener.message("Error: " + ex.getMessage());
                }
                Logger.getLogger(OnlineFileChooser.class.getName()).log(Level.SEVERE, null, ex);
                finalCallback.call(null, ex);

            }
        });

    }

    public static void openPersistedDocument(Window parent, PersistData pd, DocCallback<ManagedDoc, Exception> finalCallback) {
        // Offline documents with a save path go through openFile, offline ones without a path
        // through DocPersistence.find, and online ones through openOnlineDocument.
        if (!pd.isOnlinedoc) {
            // findFileDoc ends up holding the opened document, the load exception, or null, and
            // the finally block decides from it what to report.
            Object findFileDoc = null;
            try {
                if (pd.savePath == null) {
                    // without a save path the document is looked up through the persistence layer
                    DocPersistence.find(pd, false, new DocCallback<ManagedDoc, Exception>() {
                        @Override
                        public void call(ManagedDoc t, Exception ex) {
                            if ((ex == null || !(ex instanceof Exception)) && t != null && ex == null) {
                                try {
                                    // A window is opened only if the document has none yet; an
                                    // opening error is shown, but the callback is still called
                                    // with the document.
                                    if (t.getWindow() == null) {
                                        WindowOpener.getInstance().open(t);
                                    }

                                } catch (Throwable openError) {
                                    ErrorReporter.showError(parent, openError, Messages.get("ErrorBeimDocOeffnen"), "");
                                }
                            }

                            finalCallback.call(t, ex);
                        }

                    });
                } else {
                    // openFile returns null for a missing file or a declined conversion, which the
                    // finally block turns into a callback with no document and no error.
                    findFileDoc = openFile(new File(pd.savePath), true, false, false);
                }
            } catch (DocumentLoadException ex) {
                findFileDoc = ex;
            } finally {
                // A caught load exception is shown to the user with the document's name.
                if (findFileDoc instanceof Exception) {
                    ErrorReporter.showError(parent, findFileDoc instanceof Exception ? (Exception) findFileDoc : null, Messages.format("_DateiXKonnteNichtGefundenWerden", new Object[]{pd.getName()}), "");
                }
                // A document goes to the callback with no error; with a save path or an exception
                // the callback gets null and the exception, if any; with neither, the find
                // callback above is left to report.
                if (findFileDoc instanceof ManagedDoc) {
                    finalCallback.call((ManagedDoc) findFileDoc, null);
                } else if (pd.savePath != null || findFileDoc != null) {
                    finalCallback.call(null, findFileDoc instanceof Exception ? (Exception) findFileDoc : null);
                }
            }
        } else {
            String baseFolder;
            String[] parts = pd.OnlineUserFilesUID.split("_");
            // With fewer than three underscore-separated parts, the current account's folder is
            // used. Otherwise the third part names the folder, for example "a_b_c" gives
            // "userData/c/userData".
            if (parts.length < 3) {
                baseFolder = "userData/" + Session.get().getAccount().getUserFolder() + "/userData";
            } else {
                baseFolder = "userData/" + parts[2] + "/userData";
            }

            // The KeyID serves as the document id and no progress listener is passed.
            openOnlineDocument(parent, pd, baseFolder, pd.KeyID, new DocCallback<ManagedOnlineDoc<FuzDocument>, Exception>() {
                @Override
                public void call(ManagedOnlineDoc<FuzDocument> tmp, Exception ex) {
                    if ((ex == null || !(ex instanceof Exception)) && tmp != null && ex == null) {
                        try {
                            // As in the offline branch, a window opens only if missing, and open
                            // errors are shown but do not stop the callback.
                            if (tmp.getWindow() == null) {
                                WindowOpener.getInstance().open(tmp);
                            }

                        } catch (Throwable e) {
                            ErrorReporter.showError(parent, e, Messages.get("ErrorBeimDocOeffnen"), "");
                        }
                    }

                    finalCallback.call(tmp, ex);
                }

            }, null);

        }
    }

    /**
     * Returns a detached copy for export: every ProtectableItem gets global access, the user list
     * is emptied, and the user prefs found in the copy become its offline prefs.
     */
    public static FuzDocument exportDocument(FuzDocument doc) throws SerializationException, DocumentLoadException {
        // The copy is made before the admin check below, which looks at the original document.
        FuzDocument export = DocumentOpener.copyDocument(doc);

        if (!DocumentRights.hasAdminRight(doc)) {
            throw new DocumentLoadException(Messages.get("ErrorBenutzerBrauchtAdminRechtUmDocZuExportieren"));
        }
        // Iterables.filter keeps only the ProtectableItem instances among all objects in the copy.
        Iterable<ProtectableItem> all = Iterables.filter(export.getAllObjects().values(), ProtectableItem.class);
        for (ProtectableItem pitem : all) {
            pitem.setAccessGlobal();
        }
        // Without user prefs the export is refused with a SerializationException.
        UserPrefs userprefs = DocumentPrefsHelper.findUserPrefs(export);
        if (userprefs == null) {
            throw new SerializationException("Cant find userprefs");
        }

        export.content.prefs.offlineFileUserPrefs = userprefs;
        export.content.prefs.users.clear();

        // The copy's objects are replaced by the contents of a clone of the export itself.
        export.clearAndAddAll(PrefsCloner.clone(export));

        // Caches are refreshed after the object set has been rebuilt.
        export.refreshCaches();
        return export;
    }

    /**
     * Makes a deep copy by writing the document to JSON and deserializing it, then gives the copy
     * a new id so it does not share the original's.
     */
    public static FuzDocument copyDocument(FuzDocument doc) throws SerializationException {
        FuzDocument document = (FuzDocument) PrefsCloner.deserialize((JSONObject) PrefsCloner.toJson(doc, true));
        document.checkDocIntegrity();
        // userWhenOnlineDoc is looked up again by userId inside the copy, so it refers to the
        // copy's own User object and not to one from the original.
        if (doc.userWhenOnlineDoc != null) {
            document.userWhenOnlineDoc = UserLookup.findUser(document, doc.userWhenOnlineDoc.userId);

        }
        document.refreshCaches();
        document.setId(Data.createId());
        return document;
    }

    /**
     * Saves an online document as a standalone local file chosen by the user; when cl is true the
     * online document is closed once the export attempt ends.
     */
    public static void downloadDocument(FuzManagedOnlineDoc onlineFile, Window div, boolean cl) {
        // Demo documents and non-admin users return here, before the try, so their online document
        // stays open even when cl is true.
        if (onlineFile.getDoc() instanceof FuzDemoDocument) {
            JOptionPane.showMessageDialog(div, Messages.get("DemoVersionKannKeineDocsSpeichernMeldung"), "", JOptionPane.WARNING_MESSAGE, Resources.appIcon);
            return;
        }
        if (!DocumentRights.isAdmin(onlineFile)) {
            JOptionPane.showMessageDialog(div, Messages.get("NurAdminsKoennenDateiHerunterladen"), "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (onlineFile != null) {
            try {
                // The export is wrapped in a new file document with no path, and its online key is
                // cleared so the local file is not tied to the online project.
                FuzManagedFileDoc exportfile = new FuzManagedFileDoc(DocumentOpener.exportDocument((FuzDocument) onlineFile.getDoc()), null, false, true);
                ((FuzDocument) exportfile.getDoc()).OnlineProjektKey = null;
                // The save dialog proposes the export document's default name; cancelling leaves
                // its path unset.
                File file = FileChooser.chooseFile(div, FileDialog.SAVE, Messages.get("SichernAls"), exportfile.getDefaultName(), FilePrefs.getFileFilter());
                if (file != null) {
                    FilePrefs.setLastDirectory(file.getParent());
                    exportfile.file = file.getAbsolutePath();
                    // The save is started through isPersistent(false), once the chosen path has
                    // been set.
                    if (exportfile.isPersistent(false)) {
                    }
                }

                try {

                    // The temporary export document is always closed afterwards, and any exception
                    // from closing it is ignored.
                    exportfile.closeDoc(true);

                } catch (Exception w) {

                }

            } catch (DocumentLoadException ex) {
                Logger.getLogger(OnlineFileChooser.class.getName()).log(Level.SEVERE, null, ex);

                ErrorReporter.showError(div, ex, Messages.get("ErrorBeimExport"), "");
            } catch (SerializationException ex) {
                Logger.getLogger(OnlineFileChooser.class.getName()).log(Level.SEVERE, null, ex);

                ErrorReporter.showError(div, ex, Messages.get("ErrorBeimExport"), "");

            } finally {
                // Runs after success or failure of the export, so with cl true the online document
                // is closed either way.
                if (onlineFile != null && cl) {
                    onlineFile.closeDoc(true);
                }

            }
        } else {

            ErrorReporter.showError(div, null, Messages.get("ErrorBeimExport"), "");
        }
    }

}
