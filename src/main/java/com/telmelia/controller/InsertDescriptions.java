/*
 * Builds the short description text for inserting category items by splitting them into film
 * objects and folders, then counting each kind and naming the first item of each.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.Collection;
import java.util.List;

public class InsertDescriptions {

	public static String describeInsertion(Collection<CategoryItem> itemsToInsert) {
		List<FilmObject> onlyFOs = new FilteredArrayList<>(itemsToInsert, FilmObject.class);
		List<Folder> onlyFolders = new FilteredArrayList<>(itemsToInsert, Folder.class);

		// Only folders: the text names the first folder with the folder count.
		if (onlyFOs.isEmpty() && !onlyFolders.isEmpty()) {
			return Translator.format("_XOrdnerX", new Object[] { onlyFolders.size(),
					onlyFolders.get(0).name });
		} else if (!onlyFOs.isEmpty() && onlyFolders.isEmpty()) {
			return Translator.format("_XFilmobjekteX", new Object[] { onlyFOs.size(),
					FilmObjectActions.getDisplayName(onlyFOs.get(0)) });
		} else {
			// Otherwise the text has both counts and the first item of each kind.
			return Translator.format("_XFilmobjekteXUndXOrdnerX", new Object[] { onlyFOs.size(),
					FilmObjectActions.getDisplayName(onlyFOs.get(0)), onlyFolders.size(), onlyFolders.get(0).name });
		}
	}

}
