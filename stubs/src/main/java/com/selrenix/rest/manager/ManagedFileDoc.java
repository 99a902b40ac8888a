// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.rest.doccontroller.DocException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.SerializationException;
import com.selrenix.serialization.data.Document;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.json.JSONObject;

/**
 * A managed document stored in a local file: {"managedDoc": class of the managed document,
 * "document": the document as the JSON serializer writes it} (see Cloner.readManagedDoc). Saving
 * goes through canSave, which subclasses restrict.
 */
public class ManagedFileDoc<D extends Document> extends ManagedDoc<D> {

    /** Path of the file, or null while the document has none. */
    public String file;

    private String directory;

    private transient boolean online;

    public ManagedFileDoc() {
    }

    public ManagedFileDoc(D doc) throws DocException {
        this(doc, null, false, false);
    }

    public ManagedFileDoc(D doc, String file, boolean readOnly) throws DocException {
        this(doc, file, readOnly, false);
    }

    /** Unless dontInit, the document is made ready and joins the open documents at once. */
    public ManagedFileDoc(D doc, String file, boolean readOnly, boolean dontInit) throws DocException {
        super(doc);
        this.file = file;
        this.readOnly = readOnly;
        if (!dontInit) {
            init(true);
        }
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLocked(boolean locked) {
        setReadOnly(locked);
    }

    public boolean isOpenForWriting() {
        return !readOnly && canSave();
    }

    public String getFilePath() {
        return file;
    }

    /** True while the document is open and not read-only: closing it records it in the document store. */
    public boolean isAutoPersisted() {
        return !isClosed() && !readOnly;
    }

    @Override
    public boolean forceSave() {
        return save(false);
    }

    public String getFileExtension() {
        return "json";
    }

    /** The name offered for the document elsewhere (e.g. as an online project): see getName. */
    public String getDefaultName() {
        return getName();
    }

    /** True while the opened document is in use (it was not closed again). */
    public boolean isSelected() {
        return !isClosed();
    }

    /** Marks that the document was saved as an online project too. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    /** The file's name without its extension, or "untitled" while there is no file. */
    @Override
    public String getName() {
        if (file == null) {
            return Translator.translate("Unbenannt");
        }
        String n = new File(file).getName();
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }

    public String getDefaultDirectory() {
        return directory != null ? directory : System.getProperty("user.home");
    }

    public void setDirectory(String dir) {
        directory = dir;
    }

    /** The folder of the file, or the default folder. */
    @Override
    public String getDirectory() {
        if (file != null && new File(file).getParent() != null) {
            return new File(file).getParent();
        }
        return getDefaultDirectory();
    }

    @Override
    public boolean canSave() {
        return super.canSave() && getDocument() != null;
    }

    /** Saves to the file; without one the user picks it. False if nothing was written. */
    public boolean save() {
        return save(false);
    }

    public boolean save(boolean dontWait) {
        if (!canSave()) {
            return false;
        }
        if (file == null) {
            return saveAs();
        }
        try {
            writeDocument(!silent);
            return true;
        } catch (DocException ex) {
            Logger.getLogger(ManagedFileDoc.class.getName()).log(Level.WARNING, "Saving failed", ex);
            if (!ex.isMessageShown()) {
                showError(ex);
            }
            return false;
        }
    }

    /** Lets the user pick a file, then saves there. */
    public boolean saveAs() {
        if (!canSave() || java.awt.GraphicsEnvironment.isHeadless()) {
            return false;
        }
        JFileChooser chooser = new JFileChooser(getDirectory());
        if (chooser.showSaveDialog(getParentWindow()) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        File f = chooser.getSelectedFile();
        String ext = "." + getFileExtension();
        if (!f.getName().toLowerCase().endsWith(ext)) {
            f = new File(f.getParentFile(), f.getName() + ext);
        }
        String old = file;
        file = f.getAbsolutePath();
        setDirectory(f.getParent());
        if (save(false)) {
            return true;
        }
        file = old;
        return false;
    }

    /** Writes the document to its file; throws if it may not or can't be written. */
    public void writeDocument(boolean showMessages) throws DocException {
        if (!canSave()) {
            throw new DocException("The document can't be saved");
        }
        if (file == null) {
            throw new DocException("The document has no file");
        }
        if (!writeToFile(new File(file), showMessages)) {
            throw new DocException("The document was not written").setMessageShown(true);
        }
    }

    /** Writes the document to the path (through a temporary file). */
    protected boolean writeToFile(File path, boolean showMessages) {
        if (!canSave()) {
            return false;
        }
        try {
            D doc = getDocument();
            doc.setFile(path.getAbsolutePath());
            JSONObject json = new JSONObject();
            json.put("managedDoc", getClass().getName());
            json.put("document", Cloner.toJson(doc, true));
            File dir = path.getAbsoluteFile().getParentFile();
            File tmp = File.createTempFile(".save-" + path.getName(), ".tmp", dir);
            Files.write(tmp.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), path.toPath(), StandardCopyOption.REPLACE_EXISTING);
            doc.setSnapshot(Cloner.snapshot(doc));
            markSaved();
            return true;
        } catch (IOException | RuntimeException ex) {
            Logger.getLogger(ManagedFileDoc.class.getName()).log(Level.SEVERE, "Cannot write " + path, ex);
            if (showMessages && !silent && !java.awt.GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(getParentWindow(), ex.getLocalizedMessage(), "", JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
    }

    /** Asks whether to save unsaved changes: yes saves, no drops them, cancel keeps it open. */
    @Override
    protected boolean beforeClose() {
        if (!isModified() || !canSave() || silent || java.awt.GraphicsEnvironment.isHeadless()) {
            return true;
        }
        int answer = JOptionPane.showConfirmDialog(getParentWindow(),
                Translator.format("_AenderungenInXSpeichern", getName()), "", JOptionPane.YES_NO_CANCEL_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            return save();
        }
        return answer == JOptionPane.NO_OPTION;
    }
}
