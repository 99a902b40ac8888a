// Stand-in for the maker's library (com.selrenix.tools.files): written from this project's callers.
package com.selrenix.tools.files;

import java.io.File;
import java.util.List;

/** Receives the files the system (or a later start of the program) asks to open. */
public interface OpenFilesHandler {
	void openFiles(List<File> files);
}
