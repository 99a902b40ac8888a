/*
 * Removes main-table columns from a document, together with the values stored for them, by issuing
 * deletions and edits through an ObjectCopier. removeColumns deletes the columns and drops them
 * from a copy of the column preferences. It then sends each column to the helper for every kind it
 * matches, and each helper strips that column's entries from scenes, comment strips and comment
 * templates. Every change is made on the object returned by oc.copy, never on the document's own
 * object, and only items that reference a removed column are copied. Category columns also take
 * their notes columns, film objects, category, time entries and contact references with them,
 * after an optional confirmation dialog.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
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
import com.telmelia.rights.RightsException;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.CancelledException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JOptionPane;

public class ColumnRemover {
	
	/**
	 * Deletes the film objects and removes them from the film-object lists of scenes, of Comment
	 * strips on normal boards, and of comment templates.
	 */
	private static void removeFilmObjects(ObjectCopier oc, FuzDocument doc, Collection<? extends FilmObject> filmobjects) throws RightsException {
		
		oc.deleteAll(filmobjects);

        // A scene is copied only when it holds at least one of the removed film objects, so
        // unaffected scenes produce no copy.
        for (Scene s : doc.content.scenesList.scenes) {
            if (CollectionUtils2.containsAny(s.filmobjects, filmobjects)) {
                Scene s_dup = oc.copy(s);
                CollectionUtils2.removeAll(s_dup.filmobjects, filmobjects);
            }
        }
        
        for (com.telmelia.fuzdata.boards.ExportableBoard nb : 
                doc.content.boards) {
            // Only NormalBoard boards are searched, and within them only Comment strips carry
            // film-object lists; other board and strip kinds are skipped.
            if (nb instanceof NormalBoard) {
                NormalBoard nob = (NormalBoard) nb;
                for (UnitBoard ub : nob.unitBoards) {
                    for (Strip s : ub.strips) {
                        if (s instanceof Comment){
                        	Comment comment = (Comment) s;
                        	if (CollectionUtils2.containsAny(comment.filmobjects, filmobjects)) {
                                Comment comment_dup = oc.copy(comment);
                                CollectionUtils2.removeAll(comment_dup.filmobjects, filmobjects);
                            }
                        }
                    }
                }
            }
        }
        
        // Comment templates are kept apart from the boards, so they need their own pass.
        for (Comment comment : doc.content.commentTemplates.templates.values()) 
        	if (CollectionUtils2.containsAny(comment.filmobjects, filmobjects)) {
                Comment comment_dup = oc.copy(comment);
                CollectionUtils2.removeAll(comment_dup.filmobjects, filmobjects);
            }
		
	}

	//removes the given columns from the MainTable together with the values stored for them
	public static void removeColumns(ObjectCopier oc, FuzDocument doc,
			Collection<? extends MainTableColumn> cols, Component owner, boolean silent) throws RightsException, CancelledException {
        // The column list itself is deleted here; the type helpers below delete their single
        // column again together with its stored values.
        oc.deleteAll(cols);
		ColumnPrefs columnPrefs_dup = (ColumnPrefs) oc.copy(doc.content.prefs.columnPrefs);
        CollectionUtils2.removeAll(columnPrefs_dup.columns, cols);
        // The instanceof checks are independent rather than else-if, so a column matching several
        // kinds goes through each matching helper. A CancelledException from a later category
        // column's dialog leaves the edits already issued for earlier columns with oc.
        for(MainTableColumn col : cols){
        	if(col instanceof CategoryColumn){
        		CategoryColumn catcol = (CategoryColumn) col;
		        removeCategoryColumns(oc, doc, Arrays.asList(catcol), owner, silent);
        	}
        	if(col instanceof EnumColumn){
        		EnumColumn enumCol = (EnumColumn) col;
        		removeEnumColumns(oc, doc, Arrays.asList(enumCol));
        	}
        	if(col instanceof CountableColumn){
        		CountableColumn countCol = (CountableColumn) col;
        		removeCountableColumns(oc, doc, Arrays.asList(countCol));
        	}
        	if(col instanceof MainTableTextColumn){
        		MainTableTextColumn countCol = (MainTableTextColumn) col;
        		removeTextColumns(oc, doc, Arrays.asList(countCol));
        	}
        }
		
	}

	/**
	 * Deletes the columns and each column's prefs, then drops the columns as keys from the
	 * countables maps of scenes, Comment strips on normal boards and comment templates.
	 */
	private static void removeCountableColumns(ObjectCopier oc, FuzDocument doc,
			Collection<? extends CountableColumn> cols) throws RightsException {
		
		oc.deleteAll(cols);
		for (CountableColumn cc : cols) 
			oc.delete(cc.prefs);
		
		for (Scene s : doc.content.scenesList.scenes) {
            // Countable values are keyed by column, so the key set is what is tested and trimmed.
            if (CollectionUtils2.containsAny(s.countables.keySet(), cols)) {
                Scene s_dup = oc.copy(s);
                CollectionUtils2.removeKeys(s_dup.countables, cols);
            }
        }
		
        for (com.telmelia.fuzdata.boards.ExportableBoard nb : doc.content.boards) {
            if (nb instanceof NormalBoard) {
                NormalBoard nob = (NormalBoard) nb;
                for (UnitBoard ub : nob.unitBoards) {
                    for (Strip s : ub.strips) if (s instanceof Comment) {
                        Comment comment = (Comment) s;
                        if (CollectionUtils2.containsAny(comment.countables.keySet(), cols)) {
                            Comment comment_dup = oc.copy(comment);
                            CollectionUtils2.removeKeys(comment_dup.countables, cols);
                        }
                    }
                }
            }
        }
        
        for (Comment comment : doc.content.commentTemplates.templates.values())
        	if (CollectionUtils2.containsAny(comment.countables.keySet(), cols)) {
                Comment comment_dup = oc.copy(comment);
                CollectionUtils2.removeKeys(comment_dup.countables, cols);
            }
		
	}

	/**
	 * Enum values are only stripped from scenes; comments and templates are not searched here.
	 */
	private static void removeEnumColumns(ObjectCopier oc, FuzDocument doc,
			Collection<? extends EnumColumn> cols) throws RightsException {
		
        
        oc.deleteAll(cols);

        for (Scene s : doc.content.scenesList.scenes) {
            if (CollectionUtils2.containsAny(s.enumColumns.keySet(), cols)) {
                Scene s_dup = oc.copy(s);
                CollectionUtils2.removeKeys(s_dup.enumColumns, cols);
            }
        }
	}
	
	/**
	 * Text column values, like enum values, are only stripped from scenes, keyed by column in
	 * textCols.
	 */
	private static void removeTextColumns(ObjectCopier oc, FuzDocument doc,
			Collection<? extends MainTableTextColumn> cols) throws RightsException {
		
        oc.deleteAll(cols);

        for (Scene s : doc.content.scenesList.scenes) {
            if (CollectionUtils2.containsAny(s.textCols.keySet(), cols)) {
                Scene s_dup = oc.copy(s);
                CollectionUtils2.removeKeys(s_dup.textCols, cols);
            }
        }
	}

	/**
	 * Asks for confirmation when needed, then removes each category column's notes columns, film
	 * objects, category and time entries, and finally the column references held by contacts.
	 */
	private static void removeCategoryColumns(ObjectCopier oc, FuzDocument doc, Collection<? extends CategoryColumn> catcols,
			Component owner, boolean silent) throws RightsException, CancelledException {
		
		oc.deleteAll(catcols);

		// With silent set, no confirmation is asked. Otherwise the dialog appears once for each
		// category with a hidden notes column. Any answer other than the first option, including
		// closing the dialog, cancels. Cancel is the default button.
		if (!silent) {
			// A notes column counts as hidden when canReadDoc is false for this document; the
			// break ends the search in that category once the user agrees.
			for (CategoryColumn cc : catcols) 
				for (CategoryTextColumn notecol : cc.notesColumns) if (!notecol.canReadDoc(doc)) {
					String[] answers = new String[]{Translator.translate("TrotzdemLoeschen"),
						Translator.translate("Abbrechen")};
					int answer = Dialogs.showOption(owner,
							Translator.translate("_DieKategorieXEnthaeltNichtSichtbareNotizspaltenTrotzdemLoeschen"),
							Translator.translate("Loeschen"),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
							answers, answers[1]);
					if (answer != 0) throw new CancelledException();
					break;
 			}
		}
	    // This check runs after the deleteAll at the top and after any dialog, and a toggled
	    // column stops the loop with an IllegalStateException.
	    for (CategoryColumn cc : catcols) {
	       if (cc.isToggled())
	       throw new IllegalStateException("Cannot remove built in column: " + cc.getName());
	       oc.deleteAll(cc.notesColumns);
	       // Going through removeFilmObjects also clears these film objects from scenes, comments
	       // and templates before the category itself is deleted.
	       removeFilmObjects(oc, doc, cc.cat.getFilmObjects());
	       oc.delete(cc.cat);
	       oc.delete(cc.timeEntries);
	    }
		
        // Contacts list category columns in categoriesOrAdminItem; only contacts that name a
        // removed column are copied and trimmed.
        for (FuzContact contact : doc.content.addressBook.items) {
            if (CollectionUtils2.containsAny(contact.categoriesOrAdminItem, catcols)) {
                FuzContact c_dup = oc.copy(contact);
                CollectionUtils2.removeAll(c_dup.categoriesOrAdminItem, catcols);
            }
        }	
	}
}
