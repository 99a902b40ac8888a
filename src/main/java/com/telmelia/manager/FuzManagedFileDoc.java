/*
 * Applies license and demo rules to saving a managed FuzDocument file and runs checks before
 * writing. save and canSave refuse demo documents and documents without a valid license. The
 * save(boolean) override instead treats those cases as successful without writing. writeDocument
 * always runs the version and integrity checks before the base write. The public checkBeforeSave
 * hook can veto a file write, and it is cleared after every successful save. initDocument wires
 * the document in as its own change listener and converts its counted strips.
 */
package com.telmelia.manager;

import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.document.DocumentActions;
import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.licensing.LicenseState;
import com.telmelia.settings.ProgramSettings;
import com.google.common.base.Strings;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocController;
import com.selrenix.rest.doccontroller.DocException;
import com.selrenix.rest.manager.ManagedFileDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;

import java.io.File;

/**
 *
 * Fuz.pro-spezifischer Aufsatz für beliebige managed docs.
 */
public class FuzManagedFileDoc extends ManagedFileDoc<FuzDocument> {

    public FuzManagedFileDoc() {
    }

    public FuzManagedFileDoc(FuzDocument doc) throws DocException {
        super(doc);
    }

    public FuzManagedFileDoc(FuzDocument doc, String file, boolean argIsReadOnly) throws DocException {
        super(doc, file, argIsReadOnly);
    }

    public FuzManagedFileDoc(FuzDocument doc, String file, boolean argIsReadOnly, boolean dontInit) throws DocException {
        super(doc, file, argIsReadOnly, dontInit);
    }

    @Override
    public void writeDocument(boolean showMessages) throws DocException {

        saveChecked(showMessages, true);

    }

    protected void saveChecked(boolean showMessages, boolean checkDoc) throws DocException {

        // Wird beim Speichern immer auf null gesetzt.
        if ((getDocument() != null) && (getDocument().OnlineProjektKey != null)) {
            getDocument().OnlineProjektKey = null;
        }

        // Any failure in the integrity check, even an Error, is wrapped in a DocException, so the
        // base write below never runs after a failed check.
        if (checkDoc) {
            DocumentActions.checkDocVersion(this, showMessages);
            try {
                getDocument().checkIntegrity();
            } catch (Throwable ex) {
                throw new DocException(ex);
            }
        }

        super.writeDocument(showMessages);
    }

    @Override
    protected boolean writeToFile(File path, boolean showMessages) {
        // A null hook means no confirmation is needed. A hook that returns false stops the write,
        // and false is returned.
        if (checkBeforeSave != null) {
            if (checkBeforeSave.confirm(this, showMessages)) {
                return super.writeToFile(path, showMessages);
            } else {
                return false;
            }
        } else {
            return super.writeToFile(path, showMessages);
        }

    }

    @Override
    public boolean canSave() {
        // Demo documents or documents without a valid license report that they cannot be saved,
        // whatever the base class says.
        if (!LicenseState.getEditionOf((SerializableData) this).isValidLicense() || getDocument() instanceof FuzDemoDocument) {
            return false;
        }
        return super.canSave();
    }

    public String getDefaultDirectory() {
        return ProgramSettings.getLastProjectDirectory();
    }

    public void setDirectory(String dir) {
        if (!Strings.isNullOrEmpty(dir)) {
            ProgramSettings.setLastProjectDirectory(dir);
        }
    }

    @Override
    public boolean save() {
        // Demos dürfen gar nicht gespeichert werden
        if (getDocument() instanceof FuzDemoDocument) {
            Dialogs.showMessage(getParentWindow(),
                    Translator.translate("DemoVersionKannKeineDocsSpeichernMeldung"), "",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Unlizensierte Docs dürfen nicht gespeichert werden
        if (!LicenseState.getEditionOf((SerializableData) this).isValidLicense()) {
            Dialogs.showMessage(getParentWindow(),
                    Translator.translate("DemoVersionKannKeineDocsSpeichernMeldung"), "",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // The hook is removed only after a successful save, so it guards only the next write.
        if (super.save()) {
            checkBeforeSave = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unerlaubtes Speichern auf jeden Fall bei Demos unterbinden,
     * sonst Standard-Verhalten von ManagedFileDoc
     */
    public boolean saveUnlessDemo(boolean dontWait) {
        // Only demo documents are stopped here. Demo reports success after the message, and there
        // is no license check because the base save is called directly.
        if (getDocument() instanceof FuzDemoDocument) {
            Dialogs.showMessage(getParentWindow(),
                    Translator.translate("DemoVersionKannKeineDocsSpeichernMeldung"), "",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
            return true;
        }

        if (super.save(dontWait)) {
            checkBeforeSave = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ohne gueltige Lizenz oder bei Demos wird nicht gespeichert;
     * der Aufruf gilt dann trotzdem als erfolgreich.
     */
    @Override
    public boolean save(boolean dontWait) {
        if(!LicenseState.getEditionOf((SerializableData) this).isValidLicense() || getDocument() instanceof FuzDemoDocument) {
            // With no file yet, a message explains the refusal. With a file, the refusal is
            // silent. In both cases true is returned and nothing is written.
            if(file == null) {
                if (getDocument() instanceof FuzDemoDocument) {
                    Dialogs.showMessage(getParentWindow(),
                            Translator.translate("DemoVersionKannKeineDocsSpeichernMeldung"), "",
                            javax.swing.JOptionPane.ERROR_MESSAGE);
                    return true;
                } else if (!LicenseState.getEditionOf((SerializableData) this).isValidLicense()) {
                    Dialogs.showMessage(getParentWindow(),
                            Translator.translate("DemoVersionKannKeineDocsSpeichernMeldung"), "",
                            javax.swing.JOptionPane.ERROR_MESSAGE);
                    return true;
                }
            } else {
                return true;
            }
        }

        if(super.save(dontWait)) {
            checkBeforeSave = null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isClosable() {
        return true;
    }

    public boolean unsupportedOperation() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected void initDocument() throws DocException {
        // The document must implement DocChangeListener, or the cast below throws
        // ClassCastException.
        super.initDocument();
        // konnektion anpassen
        setChangeListener((DocChangeListener) getDocument());

        DocumentFactory.convertCountedStrips(getDocument(), this);
    }

    public String getFileExtension() {
        // Returned without a leading dot.
        return "fuz";
    }

    protected DocController<FuzDocument> createController() {
        return new DocController<FuzDocument>();
    }

    public void clearFile() {
        // With the file cleared, an unlicensed or demo save through save(boolean) shows its
        // message again and does not stay silent.
        file = null;
    }
    /**
     * Optional public hook checked before each file write. It is null by default and after any
     * successful save.
     */
    public CheckBeforeSave checkBeforeSave;



    public interface CheckBeforeSave {

        public boolean confirm(FuzManagedFileDoc doc, boolean showMessages);
    }
}
