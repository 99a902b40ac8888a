package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.google.common.collect.Lists;
import com.selrenix.rest.ManagedDocException;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.CollectionUtils2;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static methods to let the user edit a category table.
 */
public class CategoryActions2 {

	public static void toggleFolder(ManagedDoc<FuzDocument> doc, final Folder folder) {
		FolderStateStore fState = FolderStateStore.stateOf(doc);
		// Reads the cached Folder set, while open and close edit the id set; each change is saved
		// at once.
		if (fState.cachedClosedFolders.contains(folder)) {
			openFolder(doc, folder);
		} else {
			closeFolder(doc, folder);
		}
	}

	/**
	 * Closes the given folder and saves the folder state.
	 */
	public static void closeFolder(ManagedDoc<FuzDocument> doc, final Folder folder) {
		FolderStateStore.stateOf(doc).closedFolders.add(folder.getId());
		doc.saveFolderState(FolderStateStore.stateOf(doc));
	}

	/**
	 * Opens the given folder and saves the folder state.
	 */
	public static void openFolder(ManagedDoc<FuzDocument> doc, final Folder folder) {
		FolderStateStore.stateOf(doc).closedFolders.remove(folder.getId());
		doc.saveFolderState(FolderStateStore.stateOf(doc));
	}

	/**
	 * Captures a leading run of digits, e.g. "12b" gives "12".
	 */
	static Pattern LEADING_DIGITS = Pattern.compile("^([0-9]+).*?$");

	private static void removeFromCategory(
			BlockAction action,
			SerializationContext sc,
			final ManagedDoc<FuzDocument> doc,
			final Category category,
			final List<CategoryItem> toDelete,
			boolean deleteFromAll) {

		Category c_s = sc.resolve(category);
		FilmObject foItem = null;
		Folder foldItem = null;
		final Set<FilmObject> fObjs = new HashSet<>();
		final Set<Folder> folds = new HashSet<>();

		for (CategoryItem cItem : toDelete) {
			if (cItem instanceof FilmObject) {
				foItem = (FilmObject) cItem;
				fObjs.add(foItem);
			} else {
				foldItem = (Folder) cItem;
				folds.add(foldItem);
				// Deleting a folder deletes its film objects as well, so they are removed from
				// scenes, comments and other folders too.
				fObjs.addAll(foldItem.fos);
			}
		}
		Set<CategoryItem> allDeletedItems = new HashSet<>();
		allDeletedItems.addAll(fObjs);
		allDeletedItems.addAll(folds);

		CategoryColumn catColumn = CategoryColumnFactory.columnFor(doc.getDoc(), category);
		String catName = catColumn.getName();
		// toDelete must not be empty: with both sets empty this branch calls next() on an empty
		// set.
		if (fObjs.isEmpty()) {
			action.description = new ActionDescr("_XOrdnerXAusKategorieXLoeschen",
					new Object[] { folds.size(), folds.iterator().next().name, catName });
		} else if (folds.isEmpty()) {
			FilmObject fo = fObjs.iterator().next();
			action.description = new ActionDescr("_XElementeXAusKategorieXLoeschen",
					new Object[] { fObjs.size(), filmObjectLabel(fo), catName });
		} else {
			action.description = new ActionDescr("_XElementeUndXOrdnerAusKategorieXLoeschen",
					new Object[] { fObjs.size(), folds.size(), catName });
		}

		ColumnUpdater.updateColumn(action.description, doc, catColumn);

		if (ListUtils.containsAny(c_s.items, toDelete)) {
			ListUtils.removeAll(c_s.items, toDelete);
		}

		// Reads the unresolved category and resolves only folders that actually change. Folders
		// being deleted are skipped because they leave the category anyway.
		for (CategoryItem iter : category.items) {
			if (iter instanceof Folder) {
				Folder folder = (Folder) iter;
				if (!toDelete.contains(folder) && CollectionUtils2.containsAny(folder.fos, fObjs)) {
					Folder folder_s = (Folder) sc.resolve(folder);
					ListUtils.removeAll(folder_s.fos, fObjs);
				}
			}
		}

		/*
		 * if the user also wants to delete the filmobjects from every scene we must do that now, too
		 */
		if (deleteFromAll) {

			for (final Scene s : doc.getDoc().content.scenesList.scenes) {
				if (CollectionUtils2.containsAny(s.filmobjects, fObjs)) {
					Scene scene_s = (Scene) sc.resolve(s);
					ListUtils.removeAll(scene_s.filmobjects, fObjs);
					// filmobjects and filmObjectCount are cleared together so the two lists stay
					// in step.
					ListUtils.removeAll(scene_s.filmObjectCount, fObjs);
				}
			}

			// Only comment strips on normal boards hold film objects here; other strips and board
			// types are left alone.
			for (NamedBoard namedBoard : doc.getDoc().content.boards) {
				if (namedBoard instanceof NormalBoard) {
					for (UnitBoard ub : ((NormalBoard) namedBoard).unitBoards) {
						for (Strip st : ub.strips) {
							if (st instanceof Comment) {
								Comment comment = (Comment) st;
								if (CollectionUtils2.containsAny(comment.filmobjects, fObjs)) {
									Comment comment_s = (Comment) sc.resolve(comment);
									ListUtils.removeAll(comment_s.filmobjects, fObjs);
									ListUtils.removeAll(comment_s.filmObjectCount, fObjs);
								}
							}
						}
					}
				}
			}
			// Items are released only when they were also removed from every scene and comment.
			for (CategoryItem si : allDeletedItems) {
				sc.releaseItem(si);
			}
		}
	}

	private static void insertIntoCategory(
			BlockAction action,
			SerializationContext sc,
			final ManagedDoc<FuzDocument> doc,
			final Category category,
			final Folder rowItem,
			final CategoryItem colItem,
			final List<CategoryItem> items) throws ManagedDocException {

		// Folders cannot nest, so a folder may only be inserted at the top level of the category.
		for (CategoryItem cItem : items) {
			if (cItem instanceof Folder && rowItem != null) {
				throw new ManagedDocException(Messages.get("AktionNichtMoeglich"));
			}
		}

		if (rowItem == null) {

			Category c_s = sc.resolve(category);

			int index = 0;
			if (colItem != null) {
				index = ListUtils.indexOfId(c_s.items, colItem.getId());
				if (index == -1) {
					throw new IllegalStateException("Item to insert below not found.");
				}
				// New items go directly below colItem; with no colItem they go to the very top.
				index++;
			}
			// insert at the top level of the category
			c_s.items.addAll(index, items);

		} else {

			Folder folder_s = sc.resolve(rowItem);

			int index = 0;
			if (colItem != null) {
				index = ListUtils.indexOfId(folder_s.fos, colItem.getId());
				if (index == -1) {
					throw new IllegalStateException("Item to insert below not found.");
				}
				index++;
			}
			// always insert into the top level of that folder
			folder_s.fos.addAll(index, new FilteredArrayList<>(items, FilmObject.class));

		}
	}

	public static String nextFreePrefix(CategoryColumn column, final CategoryItem colItem,
			final Collection<FilmObject> alreadyAdded) {
		FilmObject last = null;
		if (colItem != null) {
			if (colItem instanceof Folder) {
				Folder folder = (Folder) colItem;
				if (!folder.fos.isEmpty()) {
					last = folder.fos.get(folder.fos.size() - 1);
				}
			} else {
				last = (FilmObject) colItem;
			}
		} else {
			// check if there are already items in the category
			if (!column.cat.getCachedFOList().isEmpty()) {
				last = (FilmObject) column.cat.getCachedFOList().get(column.cat.sizeOfCachedFOList() - 1);
			}
		}

		// start with the standard prefix
		String startPrefix = column.defaultStartPrefix;

		if (last != null) {
			// there is already a filmobject in the category, start there
			startPrefix = last.prefix;
		}

		// Splits off trailing digits: "A12" gives "A" and 12, so the loop tries "A12" and then
		// "A13". "A007" gives "A" and 7, dropping the zeros. With no trailing digits, or more than
		// an int holds, parsing fails and the whole prefix gets "1" appended: "Scene" becomes
		// "Scene1".
		final Pattern p = Pattern.compile("(.*?)(\\p{Digit}*)");
		final Matcher m = p.matcher(startPrefix);

		String prefixString = startPrefix;
		int prefixNumber = 1;

		if (m.matches()) {
			prefixString = m.group(1);
			try {
				prefixNumber = Integer.parseInt(m.group(2));
			} catch (NumberFormatException ex) {
				prefixString = startPrefix;
			}
		}
		boolean prefixTaken;
		String nextPrefix;
		// Counts upwards until a candidate is free in both the category and alreadyAdded, so the
		// items of one batch never share a prefix.
		do {
			// ensure a prefix that is not in use but guarantee uniqueness by counting upwards
			nextPrefix = prefixString + prefixNumber;
			prefixNumber++;

			// test if prefix is not already in use within the category
			prefixTaken = isPrefixTaken(column.cat, nextPrefix, Lists.newArrayList());
			// and also in the filmobjects already added
			if (!prefixTaken && alreadyAdded != null) {
				for (FilmObject other : alreadyAdded) {
					if (other.prefix.equals(nextPrefix)) {
						prefixTaken = true;
						break;
					}
				}
			}
		} while (prefixTaken);
		return nextPrefix;
	}

	public static boolean isPrefixTaken(Category category, String nextPrefix, Collection<FilmObject> ignoreList,
			Collection<String>... other) {
		// Only the candidate is trimmed; stored prefixes and the extra collections are compared as
		// they are. Objects in ignoreList never count as holders.
		final String trimmed = nextPrefix.trim();
		// also check the given extra prefix collections
		for (Collection<String> oth : other) {
			if (oth.stream() //
					.anyMatch(str -> trimmed.equals(str))) {
				return true;
			}
		}

		return category.getFilmObjectsOnly().stream() //
				.filter(fo -> !ignoreList.contains(fo)) //
				.anyMatch(fo -> fo.prefix.equals(trimmed));
	}
}
