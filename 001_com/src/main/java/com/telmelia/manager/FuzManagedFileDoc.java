package com.telmelia.manager;

import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.license.LicenseManager;
import com.telmelia.menu.DocumentBinder;
import com.telmelia.menu.file.DocumentLoader;
import com.telmelia.registration.Registration;
import com.google.common.base.Strings;
import com.selrenix.rest.doccontroller.DocController;
import com.selrenix.rest.doccontroller.DocException;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.ui.dialogs.common.MessageDialogs;

import java.io.File;

/**
 * Zentrale managed document für alle Abfragen und Behandlung der
 * Persistierung.
 */
public class FuzManagedFileDoc extends ManagedFileDoc<FuzDocument> {

    public BeforeSaveCheck checkBeforeSave;

    public FuzManagedFileDoc() {
    }

    /**
     * Konstruktor
     */
    public FuzManagedFileDoc(FuzDocument doc) throws DocException {
        super(doc);
    }

    /**
     * Konstruktor
     */
    public FuzManagedFileDoc(FuzDocument doc, String def, boolean modus) throws DocException {
        super(doc, def, modus);
    }

    /**
     * Konstruktor
     */
    public FuzManagedFileDoc(FuzDocument doc, String def, boolean showUI,
                             boolean createNew) throws DocException {
        super(doc, def, showUI, createNew);
    }

    /**
     * Bereitet das Dokument für das Speichern vor, inklusive Integritätsprüfung.
     */
    @Override
    public void prepareForSave(boolean saveAs) throws DocException {
        prepareForSave(saveAs, true);
    }

    /**
     * Entfernt den Online-Projektschlüssel und prüft optional die Integrität des Dokuments.
     */
    protected void prepareForSave(boolean saveAs, boolean checkIntegrity)
            throws DocException {
        // The online project key is cleared on the in-memory document before every save, including
        // saves without an integrity check.
        if (getDoc() != null && getDoc().OnlineProjektKey != null) {
            getDoc().OnlineProjektKey = null;
        }
        if (checkIntegrity) {
            // The document is prepared before its integrity is checked. Any Throwable from the
            // check is wrapped, so callers only need to handle DocException.
            DocumentLoader.prepareDocument(this, saveAs);
            try {
                getDoc().checkDocIntegrity();
            } catch (Throwable ex) {
                throw new DocException(ex);
            }
        }
        // The parent always receives true here, whatever saveAs was.
        super.prepareForSave(true);
    }

    @Override
    protected boolean saveFile(File file, boolean saveAs) {
        // The hook can veto the write; in that case false is returned and nothing is written.
        if (checkBeforeSave != null) {
            if (checkBeforeSave.check(this, saveAs)) {
                return super.saveFile(file, saveAs);
            }
            return false;
        }
        return super.saveFile(file, saveAs);
    }

    /**
     * Ermittelt, ob dieses Dokument gespeichert wrden kann
     */
    @Override
    public boolean canSave() {
        if (!LicenseManager.getLicense(this).isActive() || getDoc() instanceof FuzDemoDocument) {
            // Ohne aktive Lizenz oder als Demo-Dokument kann nicht gespeichert werden.
            return false;
        }
        return super.canSave();
    }

    public String getDocTypeName() {
        return Registration.getDocTypeName();
    }

    /**
     * Speichert den Schlüssel, sofern er nicht leer ist.
     */
    public void setKey(String key) {
        // Null or empty keys cause no store call at all.
        if (!Strings.isNullOrEmpty(key)) {
            Registration.storeKey(key);
        }
    }

    /**
     * Speichern.
     * Ruft die Superklasse auf, um das Speichern auszuführen. Zuvor wird über den Lizenzmanager geprüft,
     * ob das Speichern dieses Dokuments zulässig ist.
     *
     * @return true, wenn das Speichern durchgeführt wurde.
     */
    @Override
    public boolean saveDocument() {
        // Unlike saveDocument(boolean), this variant reports false when saving is refused.
        if (getDoc() instanceof FuzDemoDocument) {
            MessageDialogs.showMessage(getParentWindow(),
                    Messages.getMessage("DemoVersionKannKeineDocsSpeichernMeldung"), "",
                    0);
            return false;
        }
        if (!LicenseManager.getLicense(this).isActive()) {
            MessageDialogs.showMessage(getParentWindow(),
                    Messages.getMessage("DemoVersionKannKeineDocsSpeichernMeldung"), "",
                    0);
            return false;
        }
        if (super.saveDocument()) {
            // The hook is dropped only after a successful save, so a failed save keeps it for the
            // next attempt.
            this.checkBeforeSave = null;
            return true;
        }
        return false;
    }

    /**
     * Versucht zu speichern. Das Speichern wird über super durchgeführt
     */
    public boolean trySaveDocument(boolean showMessage) {
        if (getDoc() instanceof FuzDemoDocument) {
            MessageDialogs.showMessage(getParentWindow(),
                    Messages.getMessage("DemoVersionKannKeineDocsSpeichernMeldung"), "",
                    0);
            // A demo document returns true after the message, so callers treat the save as handled
            // even though nothing was written.
            return true;
        }
        // No licence check is made here, unlike the other save methods.
        if (super.saveDocument(showMessage)) {
            this.checkBeforeSave = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean saveDocument(boolean showMessage) {
        // Without an active licence, or for a demo document, nothing is saved, yet true is
        // returned. Documents that already have a file get no message.
        if (!LicenseManager.getLicense(this).isActive() || getDoc() instanceof FuzDemoDocument) {
            if (file != null) {
                return true;
            }
            if (getDoc() instanceof FuzDemoDocument) {
                // Demo-Dokumente können nicht gespeichert werden
                MessageDialogs.showMessage(getParentWindow(),
                        Messages.getMessage("DemoVersionKannKeineDocsSpeichernMeldung"), "",
                        0);
                return true;
            }
            if (!LicenseManager.getLicense(this).isActive()) {
                MessageDialogs.showMessage(getParentWindow(),
                        Messages.getMessage("DemoVersionKannKeineDocsSpeichernMeldung"), "",
                        0);
                return true;
            }
        }
        if (super.saveDocument(showMessage)) {
            this.checkBeforeSave = null;
            return true;
        }
        return false;
    }

    /**
     * Wir erlauben immer das automatische Speichern.
     * @return Dieses Dokument kann automatisch gespeichert werden.
     */
    @Override
    public boolean isAutoSaveAllowed() {
        return true;
    }

    /**
     * Zeigt an, dass die gerufene Methode nicht unterstützt wird.
     */
    public boolean notSupported() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Initiiere das Dokument.
     */
    @Override
    protected void initDocument() throws DocException {
        super.initDocument();
        // The listener is registered before the document is bound to this manager.
        this.registerListener(getDoc());
        DocumentBinder.bindDocument(getDoc(), this);
    }

    /**
     * Es handelt sich um fuz-Dateien
     *
     * @return fuz
     */
    public String getFileExtension() {
        return "fuz";
    }

    /**
     * Ergibt den Controller.
     *
     * @return Controller für das Dokument.
     */
    protected DocController<FuzDocument> createController() {
        DocController<FuzDocument> ret;
        ret = new DocController<>();
        return ret;
    }

    /**
     * Nullsetzt den Dateipfad.
     */
    public void clearFile() {
        this.file = null;
    }

    public interface BeforeSaveCheck {


        /**
         * The second argument receives the saveAs flag passed to saveFile.
         */
        public boolean check(FuzManagedFileDoc doc, boolean inKloss);
    }
}
