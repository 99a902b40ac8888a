/*
 * Wraps a FuzDocument in the managed-file base class and gates saving on the document kind and on
 * license validity. Each save first clears the document's online project key. When check-in is
 * requested, it then runs save preparation and the document's integrity check before handing off
 * to the base save. An optional SaveCheck callback is consulted by the file-level canSave, and the
 * other canSave variants and confirmSave reset it to null once the base class agrees to save.
 * Setup registers the document as a change listener and in the managed document registry.
 */
package com.telmelia.manager;

import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.ManagedDocRegistry;
import com.telmelia.actions.save.SavePreparation;
import com.telmelia.licensing.Licenses;
import com.telmelia.online.OnlineKeyStore;
import com.google.common.base.Strings;
import com.selrenix.gui.dialog.message.MessageDialogs;
import com.selrenix.rest.doccontroller.DocController;
import com.selrenix.rest.doccontroller.DocumentLoadException;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.i18n.Texts;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.serialization.data.DocumentData;

import java.io.File;

public class FuzManagedFileDoc extends ManagedFileDoc<FuzDocument> {

    /**
     * Optional hook that, when non-null, must return true before the base file check runs; it is
     * cleared after any successful base canSave or confirmSave.
     */
    public SaveCheck checkBeforeSave;

    public FuzManagedFileDoc() {

    }

    public FuzManagedFileDoc(FuzDocument doc) throws DocumentLoadException {
        super(doc);
    }

    public FuzManagedFileDoc(FuzDocument doc, String filename, boolean checkVersion) throws DocumentLoadException {
        super(doc, filename, checkVersion);
    }

    public FuzManagedFileDoc(FuzDocument doc, String filename, boolean checkVersion, boolean tmp) throws DocumentLoadException {
        super(doc, filename, checkVersion, tmp);
    }

    @Override
    public void save(boolean saveAs) throws DocumentLoadException {
        save(saveAs, true);
    }

    /**
     * With doCheckin false, preparation and the integrity check are skipped and only the key
     * clearing runs before the base save.
     */
    protected void save(boolean saveAs, boolean doCheckin) throws DocumentLoadException {
        // The online project key is dropped on every save, checked or not, so it is not written
        // out with the file.
        if (getDoc() != null && ( ((FuzDocument)getDoc()).OnlineProjektKey) != null) {
            ((FuzDocument)getDoc()).OnlineProjektKey = null;
        }


        if (doCheckin) {
            SavePreparation.prepareSave(this, saveAs);

            // Any failure from the integrity check, including Errors, becomes a
            // DocumentLoadException, so the base save is never reached for a document that fails
            // the check.
            try {
                ((FuzDocument) getDoc()).checkDocIntegrity();
            } catch (Throwable t) {
                throw new DocumentLoadException(t);
            }
        }

        super.save(saveAs);
    }

    public String getOnlineKey() {
        // The key comes from OnlineKeyStore rather than from this document, so every instance
        // reads the same stored value.
        return OnlineKeyStore.loadOnlineKey();
    }

    public void setOnlineKey(String onlineKey) {
        // Null or empty keys are ignored, leaving the stored key unchanged.
        if (!Strings.isNullOrEmpty(onlineKey)) {
            OnlineKeyStore.storeOnlineKey(onlineKey);
        }
    }

    @Override
    protected boolean canSave(File saveFile, boolean saveAs) {
        if (checkBeforeSave != null) {
            // For example, a check returning false yields false without ever calling
            // super.canSave.
            boolean check = checkBeforeSave.check(this, saveAs);
            if (check == true) {
                return super.canSave(saveFile, saveAs);
            } else {
                return false;
            }
        }

        return super.canSave(saveFile, saveAs);
    }

    @Override
    public boolean isOnlineAllowed() {
        // Online access needs both a valid license and a non-demo document; failing either returns
        // false whatever the base class would say.
        if (Licenses.getLicense((DocumentData) this).isValid() && !(getDoc() instanceof FuzDemoDocument)) {
            return super.isOnlineAllowed();
        }

        return false;

    }

    @Override
    public boolean canSave() {
        // A demo document and an invalid license each show the same warning and refuse the save.
        if (getDoc() instanceof FuzDemoDocument) {
            MessageDialogs.showWarning(getShell(), Texts.getString("DemoVersionKannKeineDocsSpeichernMeldung"), "", 0);
            return false;
        } else if (!Licenses.getLicense((DocumentData) this).isValid()) {
            MessageDialogs.showWarning(getShell(), Texts.getString("DemoVersionKannKeineDocsSpeichernMeldung"), "", 0);
            return false;
        }

        if (super.canSave()) {
            checkBeforeSave = null;
            return true;
        }

        return false;
    }

    public boolean confirmSave(boolean saveAs) {
        // A demo document gets the warning here, but true is returned.
        if (getDoc() instanceof FuzDemoDocument) {
            MessageDialogs.showWarning(getShell(), Texts.getString("DemoVersionKannKeineDocsSpeichernMeldung"), "", 0);
            return true;
        }
        if (super.canSave(saveAs)) {
            checkBeforeSave = null;
            return true;
        }

        return false;
    }

    @Override
    public boolean canSave(boolean ask) {
        // When a file is already set, the license or demo case returns true with no warning.
        // Otherwise a warning appears and true is still returned, and super.canSave(ask) is
        // skipped in both cases.
        if (!Licenses.getLicense((DocumentData) this).isValid() || getDoc() instanceof FuzDemoDocument) {
            if (file != null) {
                return true;
            } else if (getDoc() instanceof FuzDemoDocument) {
                MessageDialogs.showWarning(getShell(), Texts.getString("DemoVersionKannKeineDocsSpeichernMeldung"), "", 0);
                return true;
            } else if (!Licenses.getLicense((DocumentData) this).isValid()) {
                MessageDialogs.showWarning(getShell(), Texts.getString("DemoVersionKannKeineDocsSpeichernMeldung"), "", 0);
                return true;
            }
        }

        if (super.canSave(ask)) {
            checkBeforeSave = null;
            return true;
        }

        return false;
    }

    @Override
    public boolean supportsOnlineProjects() {
        return true;
    }

    public boolean placeholder() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void setupDocument() throws DocumentLoadException {
        super.setupDocument();

        // The cast requires the document to implement DocChangeListener, or a ClassCastException
        // is thrown here.
        addListener((DocChangeListener) getDoc());

        // Runs after super.setupDocument(), so it registers whatever document the base setup
        // leaves in place.
        ManagedDocRegistry.register(getDoc(), this);
    }

    public String getFileType() {
        return "fuz";
    }

    protected DocController<FuzDocument> createDocController() {
        return new DocController<FuzDocument>();
    }

    /**
     * Callback given this wrapper and the saveAs flag; returning false blocks canSave(File,
     * boolean).
     */
    public interface SaveCheck {

        boolean check(FuzManagedFileDoc doc, boolean saveAs);
    }

    /**
     * With file null, canSave(boolean) no longer takes the silent early return for license or demo
     * cases and shows the warning instead.
     */
    public void clearFile() {
        file = null;
    }
}
