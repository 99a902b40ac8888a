// Stand-in for the maker's library (com.selrenix.rest.files): written from this project's callers.
package com.selrenix.rest.files;

import java.awt.Window;
import java.io.File;

/** Chooses a file with the system's file dialog (see FileDialogs). */
public class FileChooser {

    public static File choose(Window owner, int mode, String title, String extension, String directory) {
        return FileDialogs.chooseFile(owner, mode, title, extension, directory);
    }
}
