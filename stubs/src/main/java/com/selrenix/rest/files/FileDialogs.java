// Stand-in for the maker's library (com.selrenix.rest.files): written from this project's callers.
package com.selrenix.rest.files;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

/** The system's file dialogs. mode 0 opens a file, 1 saves one; extension filters the names. */
public class FileDialogs {

    public static final int OPEN = 0;
    public static final int SAVE = 1;

    /** The chosen file, or null when cancelled; a saved file gets the extension when it lacks it. */
    public static File chooseFile(Window owner, int mode, String title, String extension, String nameOrDirectory) {
        FileDialog fd = owner instanceof Dialog ? new FileDialog((Dialog) owner, title, mode == SAVE ? FileDialog.SAVE : FileDialog.LOAD)
                : new FileDialog(owner instanceof Frame ? (Frame) owner : null, title, mode == SAVE ? FileDialog.SAVE : FileDialog.LOAD);
        if (nameOrDirectory != null) {
            File f = new File(nameOrDirectory);
            if (f.isDirectory()) fd.setDirectory(f.getAbsolutePath());
            else fd.setFile(nameOrDirectory);
        }
        if (extension != null && !extension.isEmpty()) fd.setFilenameFilter((dir, name) -> name.toLowerCase().endsWith("." + extension.toLowerCase()));
        fd.setVisible(true);
        if (fd.getFile() == null) return null;
        File chosen = new File(fd.getDirectory(), fd.getFile());
        if (mode == SAVE && extension != null && !extension.isEmpty() && !chosen.getName().toLowerCase().endsWith("." + extension.toLowerCase()))
            chosen = new File(chosen.getParentFile(), chosen.getName() + "." + extension);
        return chosen;
    }

    public static File showSaveDialog(Window owner, int mode, String title, String extension, String name) {
        return chooseFile(owner, mode, title, extension, name);
    }
}
