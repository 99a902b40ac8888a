/*
 * Deletes main-table columns from a document and clears the references to them held elsewhere in
 * it. removeColumns is the entry point: it checks access, drops the columns from the column prefs,
 * then hands each column by its runtime type to a helper. Each helper strips that column's entries
 * from scenes, and for countables also from comment strips on boards and from comment templates.
 * Writes always go through context.resolve on the owning object, after a read-only intersects test
 * on the unresolved object, so objects that hold none of the items are not resolved. The category
 * confirmation dialog runs after the column prefs have been edited.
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
import com.selrenix.rest.ManagedDocException;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.ui.swing.dialogs.Dialogs;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CategoryRemover
{
	/**
	 * removes the passed FilmObjects from scenes, board comments and comment templates
	 *
	 * @throws NoSufficientRightsException
	 */
	private static void removeFilmObjects(SerializationContext context, final FuzDocument document, Collection<? extends FilmObject> filmObjects) throws NoSufficientRightsException
	{
		// Checks rights on the whole collection before any edit, so a NoSufficientRightsException
		// leaves the document as it was.
		context.checkAccess(filmObjects);

		for (Scene scene : document.content.scenesList.scenes)
		{
			// The intersects test reads the unresolved scene, so context.resolve is only called
			// for scenes that actually hold one of the objects.
			if (CollectionUtils2.intersects(scene.filmobjects, filmObjects))
			{
				ListUtils.removeItems(context.resolve(scene).filmobjects, filmObjects);
			}
		}
		for (NamedBoard board : document.content.boards)
		{
			// Only NormalBoard instances are walked for unit boards; other NamedBoard kinds are
			// skipped.
			if (board instanceof NormalBoard)
			{
				for (UnitBoard unitBoard : ((NormalBoard) board).unitBoards)
				{
					for (Strip strip : unitBoard.strips)
					{
						// Only Comment strips carry film object lists; all other strip types are
						// left alone.
						if (strip instanceof Comment)
						{
							Comment comment = (Comment) strip;

							if (CollectionUtils2.intersects(comment.filmobjects, filmObjects))
							{
								ListUtils.removeItems(context.resolve(comment).filmobjects, filmObjects);
							}
						}

					}
				}
			}
		}
		//remove from commentTemplates
		for (Comment comment : document.content.commentTemplates.templates.values())
		{
			// Comment templates are not on any board, so they need their own pass.
			if (CollectionUtils2.intersects(comment.filmobjects, filmObjects))
			{
				ListUtils.removeItems(context.resolve(comment).filmobjects, filmObjects);
			}
		}
	}

	public static void removeColumns(final SerializationContext context, final FuzDocument document, final Collection<? extends MainTableColumn> columns, Component c, boolean forced) throws NoSufficientRightsException, ManagedDocException
	{
		context.checkAccess(columns);
		// The columns leave the prefs first, for every type, before the type-specific cleanup
		// below.
		ListUtils.removeItems(context.resolve(document.content.prefs.columnPrefs).columns, columns);

		// The type checks are separate ifs, not else-ifs, so a column matching several types gets
		// every matching cleanup.
		for (MainTableColumn column : columns)
		{
			if (column instanceof CategoryColumn)
			{
				CategoryColumn cat = (CategoryColumn) column;

				// Each category is removed on its own, so the confirmation dialog can appear once
				// per category column.
				removeCategories(context, document, Arrays.asList(cat), c, forced);
			}

			if (column instanceof EnumColumn)
			{
				EnumColumn enumColumn = (EnumColumn) column;

				removeEnumColumns(context, document, Arrays.asList(enumColumn));
			}

			if (column instanceof CountableColumn)
			{
				CountableColumn countableColumn = (CountableColumn) column;

				removeCountables(context, document, Arrays.asList(countableColumn));
			}

			if (column instanceof MainTableTextColumn)
			{
				MainTableTextColumn textColumn = (MainTableTextColumn) column;

				removeTextColumns(context, document, Arrays.asList(textColumn));
			}
		}
	}

	private static void removeCountables(SerializationContext context, final FuzDocument document, Collection<? extends CountableColumn> countableColumns) throws NoSufficientRightsException
	{
		context.checkAccess(countableColumns);
		// Each countable column's prefs object is detached from the context before its values are
		// removed.
		for (CountableColumn c : countableColumns)
			context.detach(c.prefs);

		for (Scene scene : document.content.scenesList.scenes)
		{
			// Countables are keyed by column, so the test uses the key set of the scene's
			// countables.
			if (CollectionUtils2.intersects(scene.countables.keySet(), countableColumns))
			{
				ListUtils.removeItems(context.resolve(scene).countables, countableColumns);
			}
		}
		for (NamedBoard board : document.content.boards)
		{
			if (board instanceof NormalBoard)
			{
				for (UnitBoard unitBoard : ((NormalBoard) board).unitBoards)
				{
					for (Strip strip : unitBoard.strips)
					{
						if (strip instanceof Comment)
						{
							Comment comment = (Comment) strip;

							if (CollectionUtils2.intersects(comment.countables.keySet(), countableColumns))
							{
								ListUtils.removeItems(context.resolve(comment).countables, countableColumns);
							}
						}

					}
				}
			}
		}
		//remove from commentTemplates
		for (Comment comment : document.content.commentTemplates.templates.values())
		{
			if (CollectionUtils2.intersects(comment.countables.keySet(), countableColumns))
			{
				ListUtils.removeItems(context.resolve(comment).countables, countableColumns);
			}
		}
	}

	private static void removeEnumColumns(SerializationContext context, final FuzDocument document, Collection<? extends EnumColumn> enumColumns) throws NoSufficientRightsException
	{
		context.checkAccess(enumColumns);
		// Unlike removeCountables, only scenes are walked for enum column values.
		for (Scene scene : document.content.scenesList.scenes)
		{
			if (CollectionUtils2.intersects(scene.enumColumns.keySet(), enumColumns))
			{
				ListUtils.removeItems(context.resolve(scene).enumColumns, enumColumns);
			}
		}
	}

	private static void removeTextColumns(SerializationContext context, final FuzDocument document, Collection<? extends MainTableTextColumn> textColumns) throws NoSufficientRightsException
	{
		context.checkAccess(textColumns);
		for (Scene scene : document.content.scenesList.scenes)
		{
			if (CollectionUtils2.intersects(scene.textCols.keySet(), textColumns))
			{
				ListUtils.removeItems(context.resolve(scene).textCols, textColumns);
			}
		}

	}

	/**
	 * removes the passed categories completely; unless forced, asks before removing
	 * categories with notes columns that the current user cannot see
	 *
	 * @throws NoSufficientRightsException
	 * @throws ManagedDocException if the user cancels
	 */
	private static void removeCategories(SerializationContext context, FuzDocument document, Collection<? extends CategoryColumn> columns, Component c, boolean forced) throws NoSufficientRightsException, ManagedDocException
	{
		context.checkAccess(columns);
		// When forced is true, the visibility prompt is skipped entirely.
		if (!forced)
			for (CategoryColumn column : columns)
			{
				for (CategoryTextColumn ntc : column.notesColumns)
				{
					// A single notes column hidden from the current user is enough to trigger the
					// prompt.
					if (!ntc.itemVisibleForCurrentUser(document))
					{
						//Ask whether to delete anyway although there are invisible notes columns:
						final String ok = Messages.get("TrotzdemLoeschen");
						final String cancel = Messages.get("Abbrechen");
						// The buttons are ok at index 0 and cancel, with cancel as the default.
						final int choice = Dialogs.showOptions(c, Messages.get("_DieKategorieXEnthaeltNichtSichtbareNotizspaltenTrotzdemLoeschen"), Messages.get("Loeschen"), 0, 3, null, new String[]
							{ ok, cancel }, cancel);
						// Any result other than 0, the ok button, aborts the whole removal with
						// ManagedDocException.
						if (choice != 0)
							throw new ManagedDocException();
						// break leaves only the notes column loop, so each category is asked about
						// at most once and the next category is still checked.
						break;
					}
				}
			}

		//collect the notes columns of the categories and detach the categories
		Set<CategoryTextColumn> ntcs = new HashSet<CategoryTextColumn>();

		for (CategoryColumn column : columns)
		{
			// This check runs per column inside the loop, so categories earlier in the collection
			// may already be detached when it throws.
			if (column.isBuiltIn())
				throw new IllegalStateException("Cannot remove built in column: " + column.getName());

			context.checkAccess(column.notesColumns);
			// The notes columns of all removed categories are gathered into one set for the
			// cleanup pass below.
			ntcs.addAll(column.notesColumns);
			// Film objects of the category are removed from scenes and comments before the
			// category itself is detached.
			removeFilmObjects(context, document, column.cat.getFilmObjectsOnly());
			// Folders are not removed one by one; only access to them is checked before the whole
			// category is detached.
			context.checkAccess(column.cat.getFoldersOnly());
			context.detach(column.cat);
			//Time entries (all removed alltogether):
			context.detach(column.timeEntries);
		}

		//now remove notes && ntcs
		for (CategoryColumn column : ColumnLookup.categoryColumns(document))
		{
			// Removed categories are skipped, since their film objects were already handled above.
			if (columns.contains(column))
				continue;//skip the ones that we already detached alltogether

			// Film objects in the remaining categories may still hold notes keyed by a removed
			// notes column.
			for (FilmObject fo : column.cat.getFilmObjectsOnly())
			{

				//the FilmObjects that are left need to lose the removed notes columns too.
				if (ListUtils.intersects(fo.notes.keySet(), ntcs))
				{
					ListUtils.removeItems(context.resolve(fo).notes, ntcs);
				}
			}
		}

		//remove from addressbook
		for (FuzContact contact : document.content.addressBook.items)
		{
			// Contacts keep category references in categoriesOrAdminItem, which must drop the
			// removed categories as well.
			if (CollectionUtils2.intersects(contact.categoriesOrAdminItem, columns))
			{
				ListUtils.removeItems(context.resolve(contact).categoriesOrAdminItem, columns);
			}
		}
	}

}
