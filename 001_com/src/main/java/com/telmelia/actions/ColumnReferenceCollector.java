/*
 * Builds a ChangeSet that deletes main-table columns along with the references the document holds
 * to them. processColumns is the entry point. It records the removed columns and collects them out
 * of the column preferences. It then sends each column, by its kind, to a helper that walks the
 * scenes and, for some kinds, the comments on normal boards' unit boards and the comment
 * templates. A holder is passed through ad.resolve only after containsAny finds a match, so
 * unaffected objects are not resolved. Category removal can ask the user and abort with
 * CancelledException.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.rights.NoSufficientRightsException;
import com.selrenix.gui.swing.dialogs.OptionDialogs;
import com.selrenix.rest.CancelledException;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.SerializedCollections;
import com.selrenix.tools.CollectionTools;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JOptionPane;

public class ColumnReferenceCollector {

	/**
	 * Film objects are collected out of scenes, comment strips on normal boards and comment
	 * templates; other board types and non-comment strips are skipped.
	 */
	private static void addFilmObjects(ChangeSet ad, FuzDocument doc,
			Collection<? extends FilmObject> removeFO)
			throws NoSufficientRightsException {
		ad.recordRemoval(removeFO);
		for (Scene sc : doc.content.scenesList.scenes) {
			if (CollectionTools.containsAny(sc.filmobjects, removeFO)) {
				SerializedCollections.collect(ad.resolve(sc).filmobjects,
						removeFO);
			}
		}
		for (NamedBoard w : doc.content.boards) {
			if (w instanceof NormalBoard) {
				NormalBoard nw = (NormalBoard) w;
				for (UnitBoard ub : nw.unitBoards) {
					for (Strip<?> st : ub.strips) {
						if (st instanceof Comment) {
							Comment c = (Comment) st;
							if (CollectionTools.containsAny(c.filmobjects,
									removeFO)) {
								SerializedCollections.collect(ad
										.resolve(c).filmobjects,
										removeFO);
							}
						}
					}
				}
			}
		}
		for (Comment cm : doc.content.commentTemplates.templates.values()) {
			if (CollectionTools.containsAny(cm.filmobjects,
					removeFO)) {
				SerializedCollections.collect(ad
						.resolve(cm).filmobjects,
						removeFO);
			}
		}
	}

	/**
	 * The four instanceof checks are independent, so a column of several kinds gets every matching
	 * cleanup. Each helper receives a one-element list, so for categories the visibility prompt
	 * runs per column. Passing true for ignoreShownItemsVisible suppresses that prompt.
	 */
	public static void processColumns(ChangeSet ad, FuzDocument doc,
			Collection<? extends MainTableColumn> removeColumns,
			Component owner, boolean ignoreShownItemsVisible)
			throws NoSufficientRightsException, CancelledException {
		ad.recordRemoval(removeColumns);
		SerializedCollections.collect(ad
				.resolve(doc.content.prefs.columnPrefs).columns,
				removeColumns);
		for (MainTableColumn ma : removeColumns) {
			if (ma instanceof CategoryColumn) {
				CategoryColumn cc = (CategoryColumn) ma;
				addCategories(ad, doc,
						Arrays.asList(cc), owner,
						ignoreShownItemsVisible);
			}
			if (ma instanceof EnumColumn) {
				EnumColumn ec = (EnumColumn) ma;
				addEnumColumns(ad, doc, Arrays.asList(ec));
			}
			if (ma instanceof CountableColumn) {
				CountableColumn cc = (CountableColumn) ma;
				addCountables(ad, doc, Arrays.asList(cc));
			}
			if (ma instanceof MainTableTextColumn) {
				MainTableTextColumn cc = (MainTableTextColumn) ma;
				addTextColumns(ad, doc, Arrays.asList(cc));
			}
		}

	}

	private static void addCountables(ChangeSet ad, FuzDocument doc,
			Collection<? extends CountableColumn> cols)
			throws NoSufficientRightsException {
		// Besides the removal, each column's prefs object goes to recordChange. Countables are
		// keyed by column, so matching uses the key sets of scenes, board comments and templates.
		ad.recordRemoval(cols);
		for (CountableColumn col : cols) {
			ad.recordChange(col.prefs);
		}
		for (Scene sc : doc.content.scenesList.scenes) {
			if (CollectionTools.containsAny(sc.countables.keySet(), cols)) {
				SerializedCollections.collect(ad.resolve(sc).countables,
						cols);
			}
		}
		for (NamedBoard w : doc.content.boards) {
			if (w instanceof NormalBoard) {
				NormalBoard nw = (NormalBoard) w;
				for (UnitBoard ub : nw.unitBoards) {
					for (Strip<?> st : ub.strips) {
						if (st instanceof Comment) {
							Comment c = (Comment) st;
							if (CollectionTools.containsAny(c.countables.keySet(), cols)) {
								SerializedCollections.collect(ad
										.resolve(c).countables,
										cols);
							}
						}
					}
				}
			}
		}
		for (Comment cm : doc.content.commentTemplates.templates.values()) {
			if (CollectionTools.containsAny(cm.countables.keySet(), cols)) {
				SerializedCollections.collect(ad
						.resolve(cm).countables,
						cols);
			}
		}
	}

	private static void addEnumColumns(ChangeSet ad, FuzDocument doc,
			Collection<? extends EnumColumn> cols)
			throws NoSufficientRightsException {
		// Only scenes are scanned here, through their enumColumns key sets; comments and templates
		// are not.
		ad.recordRemoval(cols);
		for (Scene sc : doc.content.scenesList.scenes) {
			if (CollectionTools.containsAny(sc.enumColumns.keySet(), cols)) {
				SerializedCollections.collect(ad.resolve(sc).enumColumns,
						cols);
			}
		}
	}

	private static void addTextColumns(ChangeSet ad, FuzDocument doc,
			Collection<? extends MainTableTextColumn> cols)
			throws NoSufficientRightsException {
		// Same scene-only pattern as addEnumColumns, applied to the textCols map.
		ad.recordRemoval(cols);
		for (Scene sc : doc.content.scenesList.scenes) {
			if (CollectionTools.containsAny(sc.textCols.keySet(), cols)) {
				SerializedCollections.collect(ad.resolve(sc).textCols,
						cols);
			}
		}
	}

	private static void addCategories(ChangeSet ad, FuzDocument doc,
			Collection<? extends CategoryColumn> removeCategories,
			Component owner, boolean ignoreNotesNotVisible) throws NoSufficientRightsException, CancelledException {
		ad.recordRemoval(removeCategories);
		// With the flag false, each notes column not visible to the current user raises a
		// confirmation dialog. Any result other than index 0, the first option, throws
		// CancelledException and stops the whole removal; two hidden notes columns mean two
		// dialogs.
		if (!ignoreNotesNotVisible) {
			for (CategoryColumn categoryColumn : removeCategories) {
				for (CategoryTextColumn col : categoryColumn.notesColumns) {
					if (!col.itemVisibleForCurrentUser(doc)) {
						String []optioNames={Localizer.localize("TrotzdemLoeschen"), Localizer.localize("Abbrechen")}; 
						int n=OptionDialogs.showOptionDialog(owner, Localizer.localize("_DieKategorieXEnthaeltNichtSichtbareNotizspaltenTrotzdemLoeschen"), 
								Localizer.localize("Loeschen"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,optioNames,optioNames[1]);
						if (n!=0)
							throw new CancelledException();
					}
				}
			}
		}
		Set<CategoryTextColumn> notesToRemove = new HashSet<CategoryTextColumn>();
		// A built-in category throws IllegalStateException, but by then any categories earlier in
		// the loop have already been added to ad.
		for (CategoryColumn c : removeCategories) {
			if (c.isBuiltIn())
				throw new IllegalStateException(
						"Cannot remove built in column: " + c.getName());
			ad.recordRemoval(c.notesColumns);
			notesToRemove.addAll(c.notesColumns);
			// The category's film objects go through addFilmObjects so their references are
			// collected too; its folders are only recorded as removed.
			addFilmObjects(ad, doc, c.cat.getFilmObjectsOnly());
			ad.recordRemoval(c.cat.getFoldersOnly());
			ad.recordChange(c.cat);
			ad.recordChange(c.timeEntries);
		}
		// Categories being deleted are skipped because their film objects are removed entirely.
		// Only film objects of the remaining categories have the removed notes columns collected
		// out of their notes maps.
		for (CategoryColumn categoryColumn : CategoryColumns.categoriesFor(doc)) {
			if (removeCategories.contains(categoryColumn))
				continue;
			for (FilmObject fo : categoryColumn.cat.getFilmObjectsOnly()) {
				if (SerializedCollections.containsAny(fo.notes.keySet(),
						notesToRemove)) {
					SerializedCollections.collect(ad
							.resolve(fo).notes,
							notesToRemove);
				}
			}
		}
		// Contacts linked to a removed category have it collected out of categoriesOrAdminItem.
		for (FuzContact co : doc.content.addressBook.items) {
			if (CollectionTools.containsAny(co.categoriesOrAdminItem,
					removeCategories)) {
				SerializedCollections.collect(ad
						.resolve(co).categoriesOrAdminItem,
						removeCategories);
			}
		}
	}

}
