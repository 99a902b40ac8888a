/*
 * Runs one shared chooser dialog over the user's online file collection, used to open, export and
 * create online projects. The static open and openForSave methods keep the current instance when
 * they get the same collection object. For any other collection they dispose the instance and
 * build a new one, and close discards both. openEntry and exportEntry hand their own result
 * callbacks to loadEntry, which loads an index entry directly or through a linked file's target,
 * and reports a document that is already open as AlreadyOpenException. saveAs and saveNew upload
 * the document from the static saveCallback as a new online project, then load it back by its new
 * id and open a window for it, while a pending caller callback from openForSave receives the
 * result.
 */
package com.telmelia.onlinedoc;

import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.onlineGui.OnlineStatusButton;
import com.telmelia.gui.onlineGui.UserOnlineController;
import com.telmelia.gui.onlineGui.icons.OnlineIcons;
import com.telmelia.licensing.EditionResolver;
import com.telmelia.manager.DocWindowFactory;
import com.telmelia.manager.FuzManagedOnlineDoc;
import com.telmelia.manager.OnlineDocManager;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.SClient.Adapter.SCollection;
import com.selrenix.rest.SClient.Adapter.SDocCollection;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.SClient.callback.FutureResult;
import com.selrenix.rest.SClient.util.HashUtil;
import com.selrenix.rest.UserFiles.UserFileIndexEntry;
import com.selrenix.rest.UserFiles.UserFilesCollection;
import com.selrenix.rest.UserFiles.UserLinkedFile;
import com.selrenix.rest.doccontroller.DocException;
import com.selrenix.rest.doccontroller.DocLoadException;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.gui.UserGui.LazySupplier;
import com.selrenix.rest.gui.UserGui.OnlineFileChooser;
import com.selrenix.rest.gui.UserGui.ProgressHandle;
import com.selrenix.rest.gui.UserGui.SubProgress;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.rest.manager.DemoSettings;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.OnlineSessionManager;
import com.selrenix.rest.manager.PersistData;
import com.selrenix.rest.manager.PersistDataStore;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.collections.CArrayList;

import java.awt.Dimension;
import java.awt.Window;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class OnlineProjectChooser extends OnlineFileChooser {

    /**
     * The single chooser kept across calls. It is null until open or openForSave builds it, and
     * null again after close.
     */
    private static OnlineProjectChooser instance = null;
    /**
     * Supplies the document that saveAs and saveNew upload. openForSave sets it. saveNew puts a
     * default-document supplier here when it is null and resets it to null once the upload call
     * has returned or thrown.
     */
    private static LazySupplier<FuzDocument> saveCallback;
    /**
     * The collection the current instance was built for. open and openForSave compare it by
     * identity (==) to decide whether the instance can be reused.
     */
    private static UserFilesCollection openedCollection;
    /**
     * Hashes of "parentSuid/entrySuid" keys already handled by openOnlineEntry, so that each entry
     * is processed at most once per chooser instance.
     */
    private CopyOnWriteArrayList<String> openedHashes = new CopyOnWriteArrayList<String>();
    /**
     * Caller callback stored by openForSave. openEntry or a successful saveAs hands it the result
     * once and then sets it back to null.
     */
    private static ResultCallback<ManagedOnlineDoc, Exception> pendingResult = null;
    /**
     * Status button shared by every instance and shown with text. It is fixed at 150 pixels wide
     * at its own preferred height, and user actions on it are disabled.
     */
    private static OnlineStatusButton panel = new OnlineStatusButton(new UserOnlineController(null), null) {
        @Override
        public Dimension getPreferredSize() {
            return new Dimension(150, super.getPreferredSize().height);
        }

        @Override
        protected boolean isUserActionAllowed() {
            return false;
        }
    }.setShowText(true);

    /**
     * Passes the current session user and the shared status panel to the base chooser, then makes
     * this window the panel's parent, so the panel always follows the most recently built
     * instance.
     */
    private OnlineProjectChooser(UserFilesCollection u, OnlineFileChooser.DialogType t) {
        super(null, u, OnlineSessionManager.getInstance().getUser(), t, panel);
        panel.setParentWindow(this);
    }

    public static OnlineProjectChooser getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent callers cannot both dispose and rebuild the instance. A
     * different collection object forces a new dialog even if its content matches, because the
     * check uses ==.
     */
    public static synchronized OnlineProjectChooser open(UserFilesCollection u, OnlineFileChooser.DialogType t) {
        if (openedCollection != null && instance != null && u == openedCollection) {
            instance.setDialogType(t);
            return instance;
        } else {
            if (instance != null) {
                instance.dispose();
            }
            openedCollection = u;
            instance = new OnlineProjectChooser(u, t);
            return instance;
        }
    }

    /**
     * Only hides the dialog and does not dispose it, so a later open with the same collection gets
     * the same instance back.
     */
    public static void hideChooser() {
        if (instance != null) {
            instance.setVisible(false);
        }
    }

    /**
     * Stores the result callback and document supplier before choosing the instance, so they apply
     * whether the dialog is reused or rebuilt. In both paths the window is linked to its owner and
     * displayed later on the Swing event thread.
     */
    public static synchronized OnlineProjectChooser openForSave(Window owner, UserFilesCollection u, OnlineFileChooser.DialogType t, final LazySupplier<FuzDocument> newOrSaveFile, String saveName, ResultCallback<ManagedOnlineDoc, Exception> futureRes) {
        pendingResult = futureRes;
        saveCallback = newOrSaveFile;
        if (openedCollection != null && instance != null && u == openedCollection) {
            instance.setSaveName(saveName);
            instance.setDialogType(t);
            instance.ownerWindow = owner;
            RightsWindowLinker.link(owner, instance);
            SwingUtilities.invokeLater(() -> {
                instance.display();
            });
            return instance;
        } else {
            if (instance != null) {
                instance.dispose();
            }
            openedCollection = u;
            instance = new OnlineProjectChooser(u, t);
            instance.setSaveName(saveName);
            RightsWindowLinker.link(owner, instance);
            SwingUtilities.invokeLater(() -> {
                instance.display();
            });
            return instance;
        }
    }

    /**
     * Disposes the dialog and forgets both the instance and its collection, so the next open or
     * openForSave call builds a fresh one.
     */
    public static synchronized void close() {
        if (instance != null) {
            instance.dispose();
            instance = null;
            openedCollection = null;
        }
    }

    /**
     * Handles the result in this order: a waiting pendingResult takes any outcome, success or
     * error, and the dialog hides. Otherwise a loaded document gets a window, an
     * AlreadyOpenException brings the existing window to the front, and any other failure closes a
     * partly loaded document, shows the error and fails the progress.
     */
    public void openEntry(UserFileIndexEntry el, final ProgressHandle prog) {
        loadEntry(new ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception>() {
            @Override
            public void onResult(ManagedOnlineDoc<FuzDocument> t, Exception u) {
                if (pendingResult != null) {
                    pendingResult.onResult(t, u);
                    setVisible(false);
                    pendingResult = null;
                } else if (t != null && u == null) {
                    try {
                        // A loaded document may already have a window attached; a new one is
                        // opened only when it has none.
                        if (t.getWindow() == null) {
                            DocWindowFactory.getInstance().openDocWindow(t);
                        }
                        setVisible(false);
                    } catch (Throwable ex) {
                        // Failure while opening the window is shown to the user but leaves the
                        // dialog visible for another attempt.
                        Dialogs.showError(OnlineProjectChooser.this, ex, Translator.translate("ErrorBeimDocOeffnen"), "");

                    }

                } else if (u instanceof AlreadyOpenException) {
                    ((AlreadyOpenException) u).getDocument().getWindow().toFront();
                    setVisible(false);

                } else {
                    if (t != null) {

                        // A document that arrived together with an error is closed before the
                        // error is reported.
                        t.close(true);
                    }
                    Dialogs.showError(OnlineProjectChooser.this, u, Translator.translate("ErrorBeimDocOeffnen"), "");
                    prog.fail(u.getMessage());
                }
            }
        }, el, prog);
    }

    /**
     * Exports either a freshly loaded document or the one that AlreadyOpenException carries. The
     * last argument to downloadOnlineDocument is true only for a freshly loaded document, and
     * false for one that was already open.
     */
    public void exportEntry(UserFileIndexEntry el, final ProgressHandle prog) {
        loadEntry(new ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception>() {
            @Override
            public void onResult(ManagedOnlineDoc<FuzDocument> t, Exception u) {
                ManagedOnlineDoc<FuzDocument> exportdoc = null;
                boolean wasOpen = false;
                if (t != null) {
                    exportdoc = t;
                } else if (u instanceof AlreadyOpenException) {
                    wasOpen = true;
                    exportdoc = (ManagedOnlineDoc<FuzDocument>) ((AlreadyOpenException) u).getDocument();
                }
                DocumentActions.downloadOnlineDocument((FuzManagedOnlineDoc) exportdoc, OnlineProjectChooser.this, !wasOpen);
            }
        }, el, prog);
    }

    /**
     * Splits the progress into two equal sub-ranges of 20000 each: the first for uploading the
     * supplied document, the second for loading the new project back by its id. After loading, any
     * managed local copy of the supplied document is closed, and its window's view settings are
     * reused for the new window.
     */
    public void saveAs(String name, final ProgressHandle pro) {
        if (saveCallback != null) {
            final SubProgress prosave = pro.createSubProgress(20000L);
            final SubProgress proopen = pro.createSubProgress(20000L);
            try {
                DocumentActions.createOnlineProject(this, saveCallback.get(), name, new FutureResult() {
                    @Override
                    public void onResult(String newId, Exception e) {
                        if (newId != null) {
                            try {
                                new FuzManagedOnlineDoc(openedCollection.getSuid(), newId, OnlineSessionManager.getInstance(), SDocCollection.class.getName(), new ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception>() {
                                    @Override
                                    public void onResult(ManagedOnlineDoc<FuzDocument> openedDocument, Exception openExcpt) {
                                        ViewWindowSettings views = null;
                                        try {
                                            // Looks up the managed document for the supplied
                                            // document so that its window layout carries over to
                                            // the new online window. It is closed here before the
                                            // new window opens.
                                            ManagedDoc md = ((DemoSettings) OnlineDocManager.getInstance()).findDoc((Document) saveCallback.get());
                                            if (md != null) {
                                                views = ((FuzWindow) md.getWindow()).getViewWindowSettings();
                                                md.close(true);
                                            }
                                        } catch (InterruptedException ex) {
                                            Logger.getLogger(OnlineProjectChooser.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                        if (openedDocument != null && openExcpt == null) {
                                            pro.finish("");
                                            if (views != null) {
                                                DocWindowFactory.getInstance().createWindow(openedDocument, views);
                                            } else {
                                                DocWindowFactory.getInstance().openDocWindow(openedDocument);
                                            }
                                            setVisible(false);
                                            // Unlike openEntry, the caller callback is only served
                                            // on success and after the window has already been
                                            // opened.
                                            if (pendingResult != null) {
                                                pendingResult.onResult(openedDocument, openExcpt);
                                                pendingResult = null;
                                            }

                                        } else {
                                            pro.fail("Error: " + openExcpt.getMessage());
                                        }
                                    }
                                }, proopen, newId);
                            } catch (DocLoadException ex) {
                                Logger.getLogger(OnlineProjectChooser.class.getName()).log(Level.SEVERE, null, ex);
                                pro.fail(ex.getMessage());
                            }
                        } else if (!(e instanceof DocException && ((DocException) e).isMessageShown())) {
                            Dialogs.showError(OnlineProjectChooser.this, e, Translator.translate("FehlerBeimSichernOnlineProjekt"), "");
                            pro.fail("Error: " + (e != null ? e.getMessage() : ""));
                        }
                    }
                }, prosave);
            } catch (InterruptedException ex) {
                pro.fail(ex.getLocalizedMessage());
            }
        } else {
            pro.fail("DocumentKonnteNichtGespeichertWerden");
        }
    }

    /**
     * Keys the entry as the hash of "parentCollectionSuid/entrySuid", the same form loadEntry
     * checks with DemoSettings. On first sight it shows a message over any document open under
     * that hash, closes it, and then refreshes just this entry in the list.
     */
    protected void openOnlineEntry(UserFileIndexEntry e) {
        String hash = HashUtil.hash(e.parentCollection.getSuid() + "/" + e.getSuid());
        if (!openedHashes.contains(hash)) {
            if (openedHashes.add(hash)) {
                ManagedDoc d = DemoSettings.getInstance().getOpenDoc(hash);
                if (d != null) {
                    Dialogs.showMessage(d.getWindow(), Translator.translate("DemoOnlineProjektAbgelaufenMeldung"), "", 0);
                    d.close(true);
                }
                updateEntries(new CArrayList<UserFileIndexEntry>(e), true);
            }
        }
    }

    /**
     * Builds the menu action for extending a project. It is enabled only for entries with an
     * expiry date that the user owns or can manage.
     */
    public OnlineFileChooser.MenuCallbacks getMenuCallbacks() {
        return new OnlineFileChooser.MenuCallbacks() {
            @Override
            public void extendProject(String fullSuid, String oldOnlineProjectTicket, String fileName, Long projExpired) {
                PrefsCtrl.showOnlineProjectDialog(fullSuid, fileName, oldOnlineProjectTicket, projExpired, OnlineProjectChooser.this);
            }

            @Override
            public String getActionTitle() {
                return Translator.translate("OnlineprojektVerlaengern") + "...";
            }

            @Override
            public boolean isActionEnabled(UserFileIndexEntry e) {
                return (e.isOwned() || OnlineProjectChooser.this.canManage((Object) e)) && e.expiredDate != null;
            }

            // Converts a key string to an edition name through EditionResolver.
            public String getEditionName(String pkey) {
                return EditionResolver.parseEdition(pkey).toString();
            }
        };
    }

    /**
     * Like saveAs, but falls back to a supplier that creates a default document and stamps demo
     * documents with the session's current date. It opens the new project without consulting
     * pendingResult and without reusing any earlier window settings.
     */
    public void saveNew(String name, final ProgressHandle pro) {
        if (saveCallback == null) {
            saveCallback = new LazySupplier<FuzDocument>() {
                @Override
                protected FuzDocument create() {
                    FuzDocument fde = DocumentFactory.createDefaultDocument();
                    if (fde instanceof FuzDemoDocument) {
                        ((FuzDemoDocument) fde).demoCreationDate = OnlineSessionManager.getInstance().getCurrentDate();
                    }
                    return fde;
                }

                protected Object createObject() {
                    return create();
                }
            };
        }
        if (saveCallback != null) {
            final SubProgress prosave = pro.createSubProgress(20000L);
            final SubProgress proopen = pro.createSubProgress(20000L);
            try {
                DocumentActions.createOnlineProject(this, saveCallback.get(), name, new FutureResult() {
                    @Override
                    public void onResult(String newId, Exception e) {
                        if (newId != null) {
                            try {
                                new FuzManagedOnlineDoc(openedCollection.getSuid(), newId, OnlineSessionManager.getInstance(), SDocCollection.class.getName(), new ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception>() {
                                    @Override
                                    public void onResult(ManagedOnlineDoc<FuzDocument> openedDocument, Exception openExcpt) {
                                        if (openedDocument != null && openExcpt == null) {
                                            pro.finish("");
                                            DocWindowFactory.getInstance().openDocWindow(openedDocument);
                                            setVisible(false);

                                        } else {

                                            pro.fail("Error: " + openExcpt.getMessage());
                                        }
                                    }
                                }, proopen, newId);
                            } catch (DocLoadException ex) {
                                Logger.getLogger(OnlineProjectChooser.class.getName()).log(Level.SEVERE, null, ex);
                                pro.fail(ex.getMessage());
                            }
                        } else {
                            Dialogs.showError(OnlineProjectChooser.this, e, Translator.translate("FehlerBeimSichernOnlineProjekt"), "");
                        }
                    }
                }, prosave);
            } catch (InterruptedException ex) {
                pro.fail(ex.getLocalizedMessage());
            } finally {
                // Runs as soon as createOnlineProject returns or throws, so the next saveNew
                // starts with no supplier and builds a fresh default document.
                saveCallback = null;
            }
        } else {
            pro.fail("DocumentKonnteNichtGespeichertWerden");
        }
    }

    /**
     * Only the exact, case-sensitive extension ".fuz" gets the online file icon; every other
     * extension defers to the base chooser.
     */
    @Override
    public Icon getFileIcon(String ext) {
        if (ext.equals(".fuz")) {
            return OnlineIcons.onlineFileSmall;
        } else {
            return super.getFileIcon(ext);
        }
    }

    /**
     * Chooses the path by instantiating the entry's className by reflection. A FuzDocument type
     * opens the entry itself, and a UserLinkedFile type first loads the link record and then opens
     * its target. Each failure caught here sets the progress source, fails the progress, and
     * passes a null document with an exception to futureRes.
     */
    private void loadEntry(final ResultCallback<ManagedOnlineDoc<FuzDocument>, Exception> futureRes, final UserFileIndexEntry el, final ProgressHandle prog) {
        if (el.className != null) {
            try {
                Object in = Class.forName(el.className).newInstance();
                if (in instanceof FuzDocument) {
                    // The open-check key is built from the session's user file collection, not
                    // from the entry's parent collection.
                    UserFilesCollection fi = OnlineSessionManager.getInstance().getUserFiles();
                    // If the hash is already open in DemoSettings, the open document is returned
                    // inside AlreadyOpenException and the progress is finished rather than failed.
                    if (!DemoSettings.getInstance().isOpen(HashUtil.hash(fi.getSuid() + "/" + el.getSuid()))) {
                        PersistData pdcheck = PersistDataStore.find(fi.getSuid() + "/" + el.getSuid());
                        // Example: with savedOnlineVersion 1000 and savedVersion 1000, a
                        // collVersion of 1201 drops the local data. A collVersion of 1200, or a
                        // savedVersion of 1001, keeps it.
                        Integer vers = el.collVersion;
                        // drop the local copy if it has no unsaved changes and the server is far ahead
                        if (pdcheck != null && vers != null && vers.intValue() > pdcheck.savedOnlineVersion + 200L
                                && pdcheck.savedOnlineVersion >= pdcheck.savedVersion) {
                            pdcheck = null;
                        }
                        // A null pdcheck here means no persisted local data is handed to the open
                        // call.
                        DocumentActions.openOnlineDocument(null, pdcheck, fi.getSuid(), el.getSuid(), futureRes, prog);
                    } else {
                        futureRes.onResult(null, new AlreadyOpenException(DemoSettings.getInstance().getOpenDoc(HashUtil.hash(fi.getSuid() + "/" + el.getSuid()))));
                        prog.finish(Translator.translate("Fertig"));
                    }
                    return;
                } else if (in instanceof UserLinkedFile) {
                    // dataLoader is inherited from the base chooser. When the link record arrives,
                    // the same open-check and persisted-data lookup are repeated against the
                    // link's parent and suid.
                    dataLoader.loadData(new SCollection.DataCallback() {
                        @Override
                        public void onResult(Data data, Exception ex) {
                            if (data != null && (Object) data instanceof UserLinkedFile) {
                                UserLinkedFile ulf = (UserLinkedFile) (Object) data;
                                if (DemoSettings.getInstance().isOpen(HashUtil.hash(ulf.linkParent + "/" + ulf.linkSuid))) {
                                    prog.finish("");
                                    futureRes.onResult(null, new AlreadyOpenException(DemoSettings.getInstance().getOpenDoc(HashUtil.hash(ulf.linkParent + "/" + ulf.linkSuid))));
                                    return;
                                }
                                PersistData pd = PersistDataStore.find(ulf.linkParent + "/" + ulf.linkSuid);
                                DocumentActions.openOnlineDocument(null, pd, ulf.linkParent, ulf.linkSuid, futureRes, prog);
                            } else {
                                prog.setSource(OnlineProjectChooser.class);
                                prog.fail("Error: " + (ex != null ? ex.getMessage() : ""));
                                // Even without an exception from the loader, the callback gets a
                                // non-null exception so callers can tell failure from success.
                                futureRes.onResult(null, ex != null ? ex : new Exception("Error loading linked file"));
                            }
                        }
                    }, el.getSuid(), UserLinkedFile.class.getName());
                }
            } catch (InstantiationException ex) {
                prog.setSource(OnlineProjectChooser.class);
                prog.fail("Error: " + ex.getMessage());
                futureRes.onResult(null, ex);
            } catch (IllegalAccessException ex) {
                prog.setSource(OnlineProjectChooser.class);
                prog.fail("Error: " + ex.getMessage());
                futureRes.onResult(null, ex);
            } catch (ClassNotFoundException ex) {
                prog.setSource(OnlineProjectChooser.class);
                prog.fail("Error: " + ex.getMessage());
                futureRes.onResult(null, ex);
            } catch (Throwable ex) {
                prog.setSource(OnlineProjectChooser.class);
                prog.fail("Error: " + ex.getMessage());
                Logger.getLogger(OnlineProjectChooser.class.getName()).log(Level.SEVERE, null, ex);
                futureRes.onResult(null, new Exception(ex));
            }
        } else {
            // A null class name reaches the callback as a null document with an exception.
            prog.fail("Error Classname is null");
            futureRes.onResult(null, new Exception("Error Classname is null"));
        }
    }

    /**
     * Carries the managed document that is already open, so callers can reach its window or export
     * it instead of loading a second copy.
     */
    public class AlreadyOpenException extends Exception {

        private ManagedDoc document;

        public AlreadyOpenException(ManagedDoc argd) {
            super();
            document = argd;
        }

        public ManagedDoc getDocument() {
            return document;
        }
    }
}
