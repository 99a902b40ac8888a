/*
 * Remembers which folders are closed in a management dialog as folder ids. refreshCache drops ids
 * missing from the document and resolves the rest into Folder objects.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.util.HashSet;
import java.util.Set;

public class FoManageDlgPrefs extends AutoSeriFuzData {

	public HashSet<String> closedFolders = new HashSet<>();

	public transient Set<Folder> cachedClosedFolders = new HashSet<>();

	/**
	 * Copies only the ids; the folder cache starts empty until refreshCache runs.
	 */
	public FoManageDlgPrefs copy() {
		FoManageDlgPrefs toReturn = new FoManageDlgPrefs();
		toReturn.closedFolders.addAll(closedFolders);
		return toReturn;
	}

	/**
	 * Clears the cache first, so folders removed from the document do not stay in it. Each
	 * remaining id is cast to Folder when it is cached.
	 */
	public void refreshCache(FuzDocument document) {
		cachedClosedFolders.clear();
		closedFolders.removeIf((String folderId) -> !document.containsId(folderId));
		for (String folderId : closedFolders) {
			if (document.containsId(folderId)) {
				cachedClosedFolders.add((Folder) document.findById(folderId));
			}
		}
	}

}
