/*
 * Shows one reusable dialog that lists the files of an online collection, and opens, saves or
 * creates online projects from it. Static fields hold the single window, the collection it was
 * built for, the source of the document to upload, and a callback that fires once. forCollection
 * and showFor reuse the window when they get the same collection object, and otherwise dispose it
 * and build a new one. Every open goes through the private open method, which reads the entry's
 * class name and either loads a project directly or first resolves a link; when the target is
 * already registered, it reports an OpenDocumentException. saveOnline and createNewProject upload
 * the factory's document, then load it back under the returned id as a managed online document and
 * show it.
 */
package com.telmelia.onlinewindow;

import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.docaccess.DocumentAccessController;
import com.telmelia.gui.docaccess.StatusButton;
import com.telmelia.gui.docaccess.icons.DocumentIcons;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.license.KeyTypeDetector;
import com.telmelia.actions.DocumentActions;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.manager.Managers;
import com.telmelia.online.NewDocumentCreator;
import com.telmelia.online.ProjectRenewal;
import com.telmelia.online.projects.OnlineProjects;
import com.selrenix.base.swing.messages.MessageBox;
import com.selrenix.rest.SClient.Adapter.SCollection;
import com.selrenix.rest.SClient.Adapter.SDocCollection;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.SClient.callback.SimpleCallback;
import com.selrenix.rest.SClient.keys.DocKeys;
import com.selrenix.rest.UserFiles.UserFileIndexEntry;
import com.selrenix.rest.UserFiles.UserFilesCollection;
import com.selrenix.rest.UserFiles.UserLinkedFile;
import com.selrenix.rest.doccontroller.DocumentLoadException;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.rest.gui.browser.Progress;
import com.selrenix.rest.gui.browser.ScheduleView;
import com.selrenix.rest.gui.browser.StatusReporter;
import com.selrenix.rest.gui.browser.SuggestionOwner;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.manager.DocumentRegistry;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.PersistData;
import com.selrenix.rest.manager.DocumentStore;
import com.selrenix.rest.manager.PrintDialog;
import com.selrenix.rest.texts.Texts;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.collections.CArrayList;
import com.selrenix.tools.dialogs.ErrorDialogs;

import java.awt.Dimension;
import java.awt.Window;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class OnlineDocumentWindow
extends SuggestionOwner {
    /**
     * The one shared window. forCollection and showFor replace it, disposeInstance clears it, and
     * getInstance returns null before the first build or after disposal.
     */
    private static OnlineDocumentWindow instance;
    /**
     * The collection the current window was built for. It is compared by reference, so a different
     * but equal collection object still rebuilds the window. The save callbacks also take the new
     * document's path from it.
     */
    private static UserFilesCollection currentCollection;
    /**
     * Supplies the document that saveOnline and createNewProject upload. showFor sets it,
     * createNewProject builds it when missing and sets it back to null after each attempt, and
     * while it is null saveOnline only reports an error.
     */
    private static ScheduleView<FuzDocument> documentFactory;
    /**
     * Receives the next opened or saved document, once. openDocument and saveOnline call it, then
     * reset it to null, so a later open falls back to showing the document the normal way.
     */
    private static ResultCallback<ManagedOnlineDoc, Exception> openCallback = null;
    /**
     * Keys of the demo entries that openDemoEntry has already handled, so each expired entry is
     * handled once per window instance.
     */
    private CopyOnWriteArrayList<String> openedPaths = new CopyOnWriteArrayList<>();
    /**
     * One status button shared by every instance. The constructor calls setOwner on it, so it
     * stays bound to the window built most recently; the field holds the value that
     * setAutoHide(true) returns.
     */
    private static StatusButton statusButton = new StatusButton(new DocumentAccessController(null), null){

        @Override
        public Dimension getPreferredSize() {
            // Fixes the preferred width at 150 pixels and keeps the height the superclass
            // computes.
            return new Dimension(150, super.getPreferredSize().height);
        }

        @Override
        protected boolean isShowingOnline() {
            return false;
        }
    }.setAutoHide(true);

    /**
     * The constructor is private, so windows come only from forCollection or showFor. It passes a
     * null first argument, the default settings' actions, and the shared status button.
     */
    private OnlineDocumentWindow(UserFilesCollection coll, SuggestionOwner.Listener listener) {
        super(null, coll, PrintDialog.getDefaultSettings().getActions(), listener, statusButton);
        statusButton.setOwner(this);
    }

    public static OnlineDocumentWindow getInstance() {
        return instance;
    }

    /**
     * Example: two calls with the same collection object return the same window, which then holds
     * the second listener. A call with another collection disposes the old window and returns a
     * new one. It shares a lock with showFor and disposeInstance.
     */
    public static synchronized OnlineDocumentWindow forCollection(UserFilesCollection coll, SuggestionOwner.Listener listener) {
        if (currentCollection != null && instance != null && currentCollection == coll) {
            OnlineDocumentWindow.instance.setListener(listener);
            return instance;
        }
        // The old window is disposed before it is replaced, so at most one window exists at a
        // time.
        if (instance != null) {
            OnlineDocumentWindow.instance.dispose();
        }
        currentCollection = coll;
        instance = new OnlineDocumentWindow(currentCollection, listener);
        return instance;
    }

    /**
     * Hides without disposing, so the next forCollection or showFor with the same collection
     * reuses this window and its state.
     */
    public static void hideInstance() {
        if (instance != null) {
            OnlineDocumentWindow.instance.setVisible(false);
        }
    }

    /**
     * The callback and factory are stored before either branch, so both reuse and rebuild pick
     * them up; they overwrite whatever an earlier call left behind.
     */
    public static synchronized OnlineDocumentWindow showFor(Window parent, UserFilesCollection coll, SuggestionOwner.Listener listener, ScheduleView<FuzDocument> factory, String title, ResultCallback<ManagedOnlineDoc, Exception> callback) {
        openCallback = callback;
        documentFactory = factory;
        if (currentCollection != null && instance != null && currentCollection == coll) {
            OnlineDocumentWindow.instance.setTitle(title);
            OnlineDocumentWindow.instance.setListener(listener);
            // Sets the inherited ownerWindow, so the reused window is tied to the new parent.
            OnlineDocumentWindow.instance.ownerWindow = parent;
            DialogOption.show(parent, instance);
            // The refresh is queued on the Swing event thread instead of being run inline, so the
            // list reloads after the show call has been made.
            SwingUtilities.invokeLater(new Runnable(){

                @Override
                public void run() {
                    instance.refresh();
                }
            });
            return instance;
        }
        if (instance != null) {
            OnlineDocumentWindow.instance.dispose();
        }
        currentCollection = coll;
        instance = new OnlineDocumentWindow(currentCollection, listener);
        DialogOption.show(parent, instance);
        SwingUtilities.invokeLater(new Runnable(){

            @Override
            public void run() {
                instance.refresh();
            }
        });
        return instance;
    }

    /**
     * Unlike hideInstance, this also forgets the collection, so the next request always builds a
     * fresh window.
     */
    public static synchronized void disposeInstance() {
        if (instance != null) {
            OnlineDocumentWindow.instance.dispose();
            instance = null;
            currentCollection = null;
        }
    }

    /**
     * Routes the open result in this order: the one-shot callback if one is set; otherwise show
     * the new document; otherwise bring an already open document to the front; otherwise report
     * the error.
     */
    public void openDocument(final UserFileIndexEntry entry, final StatusReporter callback) {
        this.open(new ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception>(){

            @Override
            public void onResult(ManagedOnlineDoc<FuzDocument> managedDoc, Exception caught) {
                // The callback from showFor gets the result even when the open failed. The window
                // then hides and the callback is cleared, so it fires only once.
                if (openCallback != null) {
                    openCallback.onResult(managedDoc, caught);
                    OnlineDocumentWindow.this.setVisible(false);
                    openCallback = null;
                    return;
                }
                if (managedDoc != null && caught == null) {
                    try {
                        // A window is created only for a document that has none yet. When the
                        // document already has a window, this just hides the dialog.
                        if (managedDoc.getWindow() == null) {
                            DocumentActions.getInstance().showDocument(managedDoc);
                        }
                        OnlineDocumentWindow.this.setVisible(false);
                    }
                    catch (Throwable e) {
                        // Errors from showing the document are reported in a dialog, and this
                        // dialog stays visible.
                        ErrorDialogs.showError(OnlineDocumentWindow.this, e, Texts.getText("ErrorBeimDocOeffnen"), "");
                    }
                    return;
                }
                // The document is already open, so its existing window comes to the front instead
                // of opening a second copy.
                if (caught instanceof OpenDocumentException) {
                    ((OpenDocumentException)caught).getDocument().getWindow().toFront();
                    OnlineDocumentWindow.this.setVisible(false);
                } else {
                    // A document can arrive together with an error; here it is flagged as modified
                    // before the error is shown.
                    if (managedDoc != null) {
                        managedDoc.setModified(true);
                    }
                    ErrorDialogs.showError(OnlineDocumentWindow.this, caught, Texts.getText("ErrorBeimDocOeffnen"), "");
                    callback.setError(caught.getMessage());
                }
            }
        }, entry, callback);
    }

    public void openEntry(final UserFileIndexEntry entry, final StatusReporter callback) {
        this.open(new ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception>(){

            @Override
            public void onResult(ManagedOnlineDoc<FuzDocument> managedDoc, Exception caught) {
                // Both a freshly loaded document and one that is already open go to showProject,
                // and the last argument is true only for a fresh load. On any other error doc
                // stays null, and null is passed on.
                boolean alreadyOpen = false;
                ManagedOnlineDoc doc = null;
                if (managedDoc != null) {
                    doc = managedDoc;
                } else if (caught instanceof OpenDocumentException) {
                    alreadyOpen = true;
                    doc = (ManagedOnlineDoc)((OpenDocumentException)caught).getDocument();
                }
                OnlineProjects.showProject((FuzManagedOnlineDoc)doc, OnlineDocumentWindow.this, !alreadyOpen);
            }
        }, entry, callback);
    }

    /**
     * Uploads the factory's document under the given title, reloads it by the returned id and
     * opens it. If a window already shows the source document, that window's view settings are
     * reused.
     */
    public void saveOnline(String title, final StatusReporter callback) {
        if (documentFactory != null) {
            // p1 tracks the upload and progress tracks the reload of the saved document.
            final Progress p1 = callback.startProgress(20000L);
            final Progress progress = callback.startProgress(20000L);
            try {
                OnlineProjects.save(this, (FuzDocument)documentFactory.getDocument(), title, new SimpleCallback(){

                    public void onSaved(final String suid, Exception caught) {
                        // A null id means the upload failed; the error is then shown in a dialog
                        // and on the status reporter.
                        if (suid != null) {
                            try {
                                new FuzManagedOnlineDoc(OnlineDocumentWindow.currentCollection.getPath(), suid, PrintDialog.getDefaultSettings(), SDocCollection.class.getName(), new ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception>(){

                                    @Override
                                    public void onResult(ManagedOnlineDoc<FuzDocument> result, Exception caught) {
                                        ViewWindowSettings settings = null;
                                        try {
                                            // Finds the window that shows the original local
                                            // document, so its view settings carry over to the
                                            // online copy, and marks that document as modified.
                                            ManagedDoc managedDoc = ((DocumentRegistry)Managers.getManager()).findDocument((Document)documentFactory.getDocument());
                                            if (managedDoc != null) {
                                                settings = ((DocumentWindow)managedDoc.getWindow()).getSettings();
                                                managedDoc.setModified(true);
                                            }
                                        }
                                        catch (InterruptedException ex) {
                                            Logger.getLogger(OnlineDocumentWindow.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                        // On success the steps run in this order: show the
                                        // document, hide the dialog, then call the one-shot
                                        // callback and clear it.
                                        if (result != null && caught == null) {
                                            callback.setMessage("");
                                            if (settings != null) {
                                                DocumentActions.getInstance().openWithSettings(result, settings);
                                            } else {
                                                DocumentActions.getInstance().showDocument(result);
                                            }
                                            OnlineDocumentWindow.this.setVisible(false);
                                            if (openCallback != null) {
                                                openCallback.onResult(result, caught);
                                                openCallback = null;
                                            }
                                        } else {
                                            callback.setError("Error: " + caught.getMessage());
                                        }
                                    }
                                }, progress, suid);
                            }
                            catch (DocumentLoadException ex) {
                                Logger.getLogger(OnlineDocumentWindow.class.getName()).log(Level.SEVERE, null, ex);
                                callback.setError(ex.getMessage());
                            }
                        } else {
                            ErrorDialogs.showError(OnlineDocumentWindow.this, caught, Texts.getText("FehlerBeimSichernOnlineProjekt"), "");
                            callback.setError(Texts.getText("FehlerBeimSichernOnlineProjekt"));
                        }
                    }

                    @Override
                    public void onResult(Object o, Exception caught) {
                        this.onSaved((String)o, caught);
                    }

                }, p1);
            }
            catch (InterruptedException ex) {
                // Fetching the document from the factory was interrupted, so nothing is uploaded.
                callback.setError(ex.getLocalizedMessage());
            }
        } else {
            // The text key is passed as it is, without Texts.getText.
            callback.setError("DocumentKonnteNichtGespeichertWerden");
        }
    }

    /**
     * Handles an expired demo entry. Its key comes from the collection path and the suid, the same
     * form open uses. If a window has the document open, the user gets a message and the document
     * is flagged as modified; then the entry is removed from the list.
     */
    protected void openDemoEntry(UserFileIndexEntry entry) {
        String key = DocKeys.getKey(entry.parentCollection.getPath() + "/" + entry.getSuid());
        if (this.openedPaths.contains(key)) {
            return;
        }
        // add on this list returns true, so this block runs whenever the key was not present
        // before.
        if (this.openedPaths.add(key)) {
            ManagedDoc doc = DocumentRegistry.getInstance().getDocument(key);
            if (doc != null) {
                MessageBox.showMessage(doc.getWindow(), Texts.getText("DemoOnlineProjektAbgelaufenMeldung"), "", 0);
                doc.setModified(true);
            }
            this.removeEntries(new CArrayList(entry), true);
        }
    }

    @Override
    public Icon getIcon(String type) {
        // The match is exact and case-sensitive and includes the dot; every other type goes to the
        // superclass.
        if (type.equals(".fuz")) {
            return DocumentIcons.fuzIcon;
        }
        return super.getIcon(type);
    }

    /**
     * Builds the provider for the project-renewal action; choosing it hands the chosen path, type,
     * name and quota to ProjectRenewal.
     */
    public SuggestionOwner.Provider createProvider() {
        return new SuggestionOwner.Provider(){

            @Override
            public void onSelect(String path, String name, String ext, Long requiredQuota) {
                ProjectRenewal.select(path, ext, name, requiredQuota, OnlineDocumentWindow.this);
            }

            public String getLabel() {
                return Texts.getText("OnlineprojektVerlaengern") + "...";
            }

            public boolean isEnabled(UserFileIndexEntry entry) {
                // Example: a demo entry whose expiredDate is null is disabled. A non-demo entry
                // that hasExpired accepts and that has a date is enabled.
                return (entry.isDemo() || OnlineDocumentWindow.this.hasExpired(entry)) && entry.expiredDate != null;
            }

            public String format(String time) {
                return KeyTypeDetector.format(time).toString();
            }
        };
    }

    /**
     * Works like saveOnline, but it does not carry over view settings or call the one-shot
     * callback, and it creates a fresh project when no factory is set.
     */
    public void createNewProject(String value, final StatusReporter callback) {
        if (documentFactory == null) {
            documentFactory = new ScheduleView<FuzDocument>(){

                @Override
                protected FuzDocument createObject() {
                    FuzDocument doc = NewDocumentCreator.create();
                    // A demo document gets the demo date from the default settings.
                    if (doc instanceof FuzDemoDocument) {
                        ((FuzDemoDocument)doc).demoCreationDate = PrintDialog.getDefaultSettings().getDemoDate();
                    }
                    return doc;
                }
            };
        }
        // This is always true here, because a missing factory was just created above.
        if (documentFactory != null) {
            final Progress p1 = callback.startProgress(20000L);
            final Progress progress = callback.startProgress(20000L);
            try {
                OnlineProjects.save(this, (FuzDocument)documentFactory.getDocument(), value, new SimpleCallback(){

                    public void onCreated(final String key, Exception caught) {
                        if (key != null) {
                            try {
                                new FuzManagedOnlineDoc(OnlineDocumentWindow.currentCollection.getPath(), key, PrintDialog.getDefaultSettings(), SDocCollection.class.getName(), new ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception>(){

                                    @Override
                                    public void onResult(ManagedOnlineDoc<FuzDocument> result, Exception caught) {
                                        if (result != null && caught == null) {
                                            callback.setMessage("");
                                            DocumentActions.getInstance().showDocument(result);
                                            OnlineDocumentWindow.this.setVisible(false);
                                        } else {
                                            callback.setError("Error: " + caught.getMessage());
                                        }
                                    }
                                }, progress, key);
                            }
                            catch (DocumentLoadException ex) {
                                Logger.getLogger(OnlineDocumentWindow.class.getName()).log(Level.SEVERE, null, ex);
                                callback.setError(ex.getMessage());
                            }
                        } else {
                            // Unlike saveOnline, a failed upload here shows only the dialog and
                            // leaves the status reporter without an error.
                            ErrorDialogs.showError(OnlineDocumentWindow.this, caught, Texts.getText("FehlerBeimSichernOnlineProjekt"), "");
                        }
                    }

                    @Override
                    public void onResult(Object o, Exception caught) {
                        this.onCreated((String)o, caught);
                    }

                }, p1);
            }
            catch (InterruptedException ex) {
                callback.setError(ex.getLocalizedMessage());
            }
            finally {
                // The factory is cleared once the save call returns or is interrupted, before the
                // asynchronous callbacks run. Until showFor sets a new one, saveOnline only
                // reports an error.
                documentFactory = null;
            }
        } else {
            callback.setError("DocumentKonnteNichtGespeichertWerden");
        }
    }

    /**
     * Turns the entry's class name into an object through its no-argument constructor and branches
     * on its type. The result always goes to callback and may arrive asynchronously through the
     * loaders.
     */
    private void open(final ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception> callback, UserFileIndexEntry entry, final StatusReporter progressCallback) {
        String key;
        if (entry.className != null) {
            try {
                Object obj = Class.forName(entry.className).newInstance();
                if (obj instanceof FuzDocument) {
                    // The document key and the local data use the default settings' collection,
                    // not the collection of this window.
                    UserFilesCollection coll = PrintDialog.getDefaultSettings().getCollection();
                    // key is assigned inside the condition so that the else branch can fetch the
                    // registered document with it.
                    if (!DocumentRegistry.getInstance().isOpen(key = DocKeys.getKey(coll.getPath() + "/" + entry.getSuid()))) {
                        PersistData doc = DocumentStore.getData(coll.getPath() + "/" + entry.getSuid());
                        Integer value = entry.collVersion;
                        // ignore the local copy when the online version is more than 200 versions ahead of it
                        if (doc != null && value != null && value > doc.savedOnlineVersion + 200L && doc.savedOnlineVersion >= doc.savedVersion) {
                            doc = null;
                        }
                        // The first argument is null; the local data is passed only when it
                        // survived the check above.
                        OnlineProjects.open(null, doc, coll.getPath(), entry.getSuid(), callback, progressCallback);
                    } else {
                        callback.onResult(null, new OpenDocumentException(DocumentRegistry.getInstance().getDocument(key)));
                        progressCallback.setMessage(Texts.getText("Fertig"));
                    }
                    return;
                }
                // When the class is neither type, nothing is reported to either callback.
                if (obj instanceof UserLinkedFile) {
                    // Loads the link record from this window's files collection by suid and asks
                    // for the UserLinkedFile type.
                    this.filesCollection.open(new SCollection._e(){

                        public void onDataLoaded(Data result, Exception caught) {
                            // The link entry is loaded and resolved to its target,
                            // linkParent/linkSuid. If no UserLinkedFile comes back and there is
                            // no error, nothing is reported to either callback.
                            if (result != null && (Object)result instanceof UserLinkedFile) {
                                UserLinkedFile linked = (UserLinkedFile)(Object)result;
                                // The target key uses the same parent-path/suid form as the
                                // direct-open branch, so both branches spot a document that is
                                // already open.
                                String linkKey = DocKeys.getKey(linked.linkParent + "/" + linked.linkSuid);
                                if (DocumentRegistry.getInstance().isOpen(linkKey)) {
                                    progressCallback.setMessage("");
                                    callback.onResult(null, new OpenDocumentException(DocumentRegistry.getInstance().getDocument(linkKey)));
                                } else {
                                    // The target is loaded from its own parent collection, using
                                    // any local data stored under that path.
                                    OnlineProjects.open(null, DocumentStore.getData(linked.linkParent + "/" + linked.linkSuid), linked.linkParent, linked.linkSuid, callback, progressCallback);
                                }
                            } else if (caught != null) {
                                progressCallback.setErrorSource(OnlineDocumentWindow.class);
                                progressCallback.setError("Error: " + caught.getMessage());
                                callback.onResult(null, caught);
                            }
                        }

                        public void onResult(Object o, Exception caught) {
                            this.onDataLoaded((Data)o, caught);
                        }

                    }, entry.getSuid(), UserLinkedFile.class.getName());
                }
            }
            catch (InstantiationException ex) {
                progressCallback.setErrorSource(OnlineDocumentWindow.class);
                progressCallback.setError("Error: " + ex.getMessage());
                callback.onResult(null, ex);
            }
            catch (IllegalAccessException ex) {
                progressCallback.setErrorSource(OnlineDocumentWindow.class);
                progressCallback.setError("Error: " + ex.getMessage());
                callback.onResult(null, ex);
            }
            catch (ClassNotFoundException ex) {
                progressCallback.setErrorSource(OnlineDocumentWindow.class);
                progressCallback.setError("Error: " + ex.getMessage());
                callback.onResult(null, ex);
            }
            catch (Throwable e) {
                progressCallback.setErrorSource(OnlineDocumentWindow.class);
                progressCallback.setError("Error: " + e.getMessage());
                Logger.getLogger(OnlineDocumentWindow.class.getName()).log(Level.SEVERE, null, e);
                callback.onResult(null, new Exception(e));
            }
        } else {
            // With no class name, the callback gets a null document and an exception.
            progressCallback.setError("Error Classname is null");
            // Callers check for an OpenDocumentException first, so this plain exception goes down
            // their error path.
            callback.onResult(null, new Exception("Error Classname is null"));
        }
    }

    /**
     * Signals that the requested document is already open.
     */
    public class OpenDocumentException
    extends Exception {
        /**
         * The already registered document; callers reach its window through getWindow, and each
         * exception instance also keeps a reference to the window that created it.
         */
        private ManagedDoc document;

        public OpenDocumentException(ManagedDoc doc) {
            this.document = doc;
        }

        public ManagedDoc getDocument() {
            return this.document;
        }
    }

}
