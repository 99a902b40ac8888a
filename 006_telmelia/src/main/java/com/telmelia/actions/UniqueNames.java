/*
 * Finds an unused name by raising a trailing number, and checks whether a name already exists in
 * one of the document's lists. The checks trim the candidate and then compare it exactly and
 * case-sensitively, so they can serve as the nameUsed predicate of nextName. Both next methods
 * keep calling their predicate until it answers false, so they only return once some number is
 * free.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.google.common.base.Predicate;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UniqueNames {
	// appends " 1" if needed, then increments the trailing number until the key is no longer used
	public static SceneKeys.EpisodeSceneKey nextEpisodeSceneKey(FuzDocument doc, SceneKeys.EpisodeSceneKey key, Predicate<SceneKeys.EpisodeSceneKey> nameUsed) {
		// An unused key comes back as the same object; otherwise that object's sceneNr is
		// rewritten in place and then returned.
		if (!nameUsed.apply(key)) {
			return key;
		}
		// With matches(), the name must end in a digit, and the trailing number is incremented:
		// "Take 9" becomes "Take 10" and "Take 19" becomes "Take 20".
		Pattern pattern = Pattern.compile("(.*?)(\\d+)");
		// The reluctant first group leaves every trailing digit to the second group. A number such
		// as "12A" does not match, so it becomes "12A 1", and the loop's first candidate is "12A
		// 2".
		if (!pattern.matcher(key.sceneNr).matches()) {
			key.sceneNr = new StringBuilder(key.sceneNr).append(" 1").toString(); //$NON-NLS-1$
		}
		do {
			Matcher m = pattern.matcher(key.sceneNr);
			m.matches();
			// BigInteger keeps long digit runs from overflowing; leading zeros are dropped, so
			// "07" becomes "8".
			key.sceneNr = new StringBuilder(m.group(1)).append(new BigInteger(m.group(2)).add(BigInteger.ONE)).toString();
		} while (nameUsed.apply(key));
		return key;
	}


	public static String nextName(FuzDocument doc, String oldName, Predicate<String> nameUsed) {
		// The name is trimmed before the first check, so even an unused name comes back without
		// surrounding spaces.
		String name = oldName.trim();
		if (!nameUsed.apply(name)) {
			return name;
		}
		Pattern pattern = Pattern.compile("(.*?)(\\d+)"); //$NON-NLS-1$
		if (!pattern.matcher(name).matches()) {
			name = new StringBuilder(name).append(" 1").toString(); //$NON-NLS-1$
		}
		do {
			Matcher m = pattern.matcher(name);
			m.matches();
			name = new StringBuilder(m.group(1)).append(new BigInteger(m.group(2)).add(BigInteger.ONE)).toString();
		} while (nameUsed.apply(name));
		return name;
	}

	public static boolean hasColumnNamed(FuzDocument doc, String name) {
		name = name.trim();
		List<MainTableColumn> columns = doc.content.prefs.columnPrefs.columns;
		for (MainTableColumn column : columns) {
			if (column.getName().trim().equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean hasScene(FuzDocument doc, String episode, String sceneNr) {
		episode = episode.trim();
		sceneNr = sceneNr.trim();
		List<Scene> scenes = doc.content.scenesList.scenes;
		for (Scene scene : scenes) {
			// Only the arguments are trimmed; the scene's episode and number are compared as
			// stored.
			if (scene.getEpisode().equals(episode)) {
				if (sceneNr.equals(scene.getSceneNr())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasFilmObjectPrefix(Category category, String name) {
		name = name.trim();
		// Each film object is matched by its prefix, not by a display name.
		Collection<FilmObject> objects = category.getFilmObjectsOnly();
		for (FilmObject object : objects) {
			if (object.prefix.trim().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasBoardNamed(FuzDocument doc, String name) {
		name = name.trim();
		ArrayList<NamedBoard> boards = doc.content.boards;
		for (NamedBoard board : boards) {
			if (board.getName().trim().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasPrintPrefsNamed(FuzDocument doc, String name) {
		name = name.trim();
		List<PrintPrefs> printPrefs = doc.content.prefs.printPrefs;
		for (PrintPrefs prefs : printPrefs) {
			if (prefs.getName().trim().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the notes columns of the given category column are searched.
	 */
	public static boolean hasNoteColumnNamed(FuzDocument doc, CategoryColumn categoryColumn, String newName) {
		newName = newName.trim();
		List<CategoryTextColumn> notesColumns = categoryColumn.notesColumns;
		for (CategoryTextColumn noteColumn : notesColumns) {
			if (noteColumn.getName().trim().equals(newName)) {
				return true;
			}
		}
		return false;
	}
}
