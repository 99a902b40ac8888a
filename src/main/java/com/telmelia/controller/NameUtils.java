/*
 * Finds a free name by appending or raising a trailing number until a caller-supplied occupancy
 * predicate says the name is free, and offers presence checks on trimmed names of columns, scenes,
 * film-object prefixes, boards, print preferences and notes columns. Such checks can be wrapped as
 * the predicates the two ensure methods take.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.google.common.base.Predicate;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameUtils {

	/** returns a new name that is guaranteed to be unoccupied
	 */
	public static SceneListUtils.SceneNumber ensureUniqueSceneNumber(FuzDocument fuzDoc, SceneListUtils.SceneNumber wishName, Predicate<SceneListUtils.SceneNumber> isOccupied) {
		if (isOccupied.apply(wishName)) {
			// matches() needs the whole id to end in a digit; group 2 is the trailing number, and
			// group 1 is everything before it.
			Pattern p = Pattern.compile("(.*?)(\\d+)");		// Compile the regex
			Matcher m = p.matcher(wishName.sceneId);		// Matching
			
			// An id with no trailing digits gets " 1" appended, so the loop below starts its count
			// from there: an occupied "Scene" is turned into "Scene 1" and then "Scene 2" before
			// its first check.
			if (!m.matches()) 
				wishName.sceneId = new StringBuilder(wishName.sceneId).append(" 1").toString();
			
			// The loop raises the number before it checks, so the occupied wish itself is never
			// tested again.
			do {
				m = p.matcher(wishName.sceneId);
				// matches() must run before group() can be read, and it succeeds here because the
				// id now ends in digits, either from the " 1" above or from the last pass.
				m.matches();
				
				// BigInteger avoids overflow on long digit runs, but leading zeros are lost: "A09"
				// becomes "A10". The passed SceneNumber is changed in place and returned.
				wishName.sceneId = m.group(1) + new BigInteger(m.group(2)).add(BigInteger.ONE);
			}
			while (isOccupied.apply(wishName));				
		}
		
		return wishName;
	}
	
	/** returns a new name that is guaranteed to be unoccupied
	 */
	public static String ensureUniqueName(FuzDocument fuzDoc, String wishName, Predicate<String> isOccupied) {
		// The name is trimmed before the first check, so the result comes back trimmed even when
		// the wish was already free.
		wishName = wishName.trim();
		
		if (isOccupied.apply(wishName)) {
			Pattern p = Pattern.compile("(.*?)(\\d+)");		// Compile the regex
			Matcher m = p.matcher(wishName);				// Matching
			
			if (!m.matches()) 
				wishName = new StringBuilder(wishName).append(" 1").toString();
			
			do {
				m = p.matcher(wishName);
				m.matches();
				
				wishName = m.group(1) + new BigInteger(m.group(2)).add(BigInteger.ONE);
			}
			while (isOccupied.apply(wishName));				
		}
		
		return wishName;
	}
	
	
	/**
	 * Matching is exact and case-sensitive after both sides are trimmed; the checks below work the
	 * same way.
	 */
	public static boolean hasColumnNamed(FuzDocument fuzDoc, String wishName) {
		wishName = wishName.trim();
		
		// check all columns
		for (MainTableColumn col : fuzDoc.content.prefs.columnPrefs.columns)
			if (col.getName2().trim().equals(wishName))
				return true;		
		return false;
	}	
	
	/**
	 * Only the wished values are trimmed; the episode and number of each scene are compared as
	 * stored.
	 */
	public static boolean hasSceneNumbered(FuzDocument fuzDoc, String wishEpisode, String wishSceneNr) {
		wishEpisode = wishEpisode.trim();
		wishSceneNr = wishSceneNr.trim();
				
		// check all scenes
		for (Scene scene : fuzDoc.content.scenesList.scenes) 
			if (scene.getEpisode().equals(wishEpisode))
				if (wishSceneNr.equals(scene.getSceneNr()))
					return true;		
		return false;
	}	
	
	public static boolean hasFilmObjectPrefix(Category category, String wishPrefix) {
		wishPrefix = wishPrefix.trim();
				
		// check all film objects
		for (FilmObject fo : category.getAllFilmObjects()) 
			if (fo.prefix.trim().equals(wishPrefix))
				return true;
		return false;
	}
	
	public static boolean hasBoardNamed(FuzDocument fuzDoc, String wishName) {
		wishName = wishName.trim();
		
		// check all boards
		for (ExportableBoard nb : fuzDoc.content.boards)
			if (nb.getName2().trim().equals(wishName))
				return true;		
		return false;		
	}
	
	public static boolean hasPrintPrefNamed(FuzDocument fuzDoc, String wishName) {		
		wishName = wishName.trim();
		
		// check all prefs
		for (PrintPrefs pp : fuzDoc.content.prefs.printPrefs)
			if (pp.getName2().trim().equals(wishName))
				return true;		
		return false;				
	}
	

	public static boolean hasNotesColumnNamed(FuzDocument fuzDoc, CategoryColumn catCol, String wishName) {
		wishName = wishName.trim();
		
		// check all notes columns
		for (CategoryTextColumn col : catCol.notesColumns)
			if (col.getName2().trim().equals(wishName))
				return true;		
		return false;				
	}

}
