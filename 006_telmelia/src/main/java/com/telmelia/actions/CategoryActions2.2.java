package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.filmobjects.CategorySelection;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentData;
import java.awt.Component;
import java.util.regex.Pattern;

// Inserts film objects and folders into categories and folders, and checks whether folders are open.
public class CategoryActions2 {
	
	/**
	 * Group 1 captures the leading digits of a string that starts with at least one digit, so "12
	 * Tisch" gives "12"; a string with no leading digit does not match.
	 */
	static Pattern NUMBER_PREFIX_PATTERN = Pattern.compile("^([0-9]+).*?$");

	public static void insertItem(ManagedDoc<FuzDocument> doc, Category category, int position, CategoryItem after,
			Component parent) {
		// Position may equal the list size, which appends. The range is checked before the edit
		// permission, so a bad position throws even when editing would be refused.
		if (position < 0 || position > category.items.size()) {
			throw new IllegalStateException("Position for Insert not valid. Was:" + position + ", list size was " + category.items.size());
		}
		CategoryColumn column = ColumnLookup.columnFor(doc, category);
		if (!ActionHelper.canEdit(doc, column, parent)) {
			// Editing was refused, so nothing is registered and no action runs.
			return;
		}

		SerializationContext scxt = new SerializationContext();

		FilmObject fo = newFilmObject();
		fo.name = Messages.get("NeuesFilmobjektStandardName");
		fo.prefix = buildPrefix(column, after, null);

		scxt.register(fo);

		// The new item is added to the instance resolved through the context, not to the passed
		// category directly, so the insert becomes part of this action.
		Category changedCategory = (Category) scxt.resolve(category);
		changedCategory.items.add(position, fo);

		// commit to the category
		if (CategoryCommitter.appliesTo(category)) {
			CategoryCommitter.commit(scxt, changedCategory, true, false, Lists.newArrayList(),
					CategoryCommitter.collectChanges(category, (FuzDocument) doc.getBaseDoc(), scxt),
					(FuzDocument) doc.getDoc());
		}

		// notify GUI
		CategorySelection selection = new CategorySelection(category);
		selection.selectedIds.add(fo.getId());
		// This asks the GUI to select the new object once the action has run.
		selection.selectOnCreate = true;
		BlockAction action = new BlockAction(scxt);
		action.selectionWish = selection;

		action.description = new ActionDescr("NeuesFilmobjektErstellenInKategorieX",
				new Object[]{ColumnLookup.columnOf((DocumentData) doc.getDoc(), category).getName()});
		ActionHelper.record(action.description, doc, column);

		action.setData(new Data[]{fo});
		doc.execute(action);
	}

	public static void insertFolder(ManagedDoc<FuzDocument> doc, Category category, int position, Component parent) {
		if (position < 0 || position > category.items.size()) {
			throw new IllegalStateException("Position for Insert not valid. Was:" + position + ", list size was " + category.items.size());
		}
		CategoryColumn column = ColumnLookup.columnFor(doc, category);
		if (!ActionHelper.canEdit(doc, column, parent)) {
			return;
		}

		SerializationContext scxt = new SerializationContext();

		Folder f = newFolder();
		f.name = Messages.get("NeuerOrdnerStandardName");

		scxt.register(f);

		Category changedCategory = (Category) scxt.resolve(category);
		changedCategory.items.add(position, f);

		// commit to the category
		if (CategoryCommitter.appliesTo(category)) {
			// This commit is given the passed category, while insertItem passes the resolved one.
			CategoryCommitter.commit(scxt, category, true, false, Lists.newArrayList(),
					CategoryCommitter.collectChanges(category, (FuzDocument) doc.getBaseDoc(), scxt),
					(FuzDocument) doc.getDoc());
		}

		// notify GUI
		BlockAction action = new BlockAction(scxt);
		CategorySelection selection = new CategorySelection(category);
		selection.selectedIds.add(f.getId());
		selection.selectOnCreate = true;
		action.selectionWish = selection;

		action.description = new ActionDescr("NeuenOrdnerErstellenInKategorieX", new Object[]{column.getName()});
		ActionHelper.record(action.description, doc, column);

		action.setData(new Data[]{f});
		doc.execute(action);
	}

	public static boolean isFolderOpen(ManagedDoc<FuzDocument> doc, Folder f) {
		// A folder counts as open unless the cached closed set holds it, so a folder never closed
		// is open.
		return !FolderStates.stateOf(doc).cachedClosedFolders.contains(f);
	}

	public static boolean isFolderOpenInDocument(FuzDocument doc, Folder f) {
		return !FolderStates.stateOfDocument(doc).cachedClosedFolders.contains(f);
	}

	public static void insertItemInFolder(ManagedDoc<FuzDocument> doc, Category category, Folder folder, int position, CategoryItem after,
			Component parent) {
		// The bound is the folder's own list, not the category's items.
		if (position < 0 || position > folder.fos.size()) {
			throw new IllegalStateException("Position for Insert not valid. Was:" + position + ", folder item's size was " + folder.fos.size());
		}
		CategoryColumn column = ColumnLookup.columnFor(doc, category);
		if (!ActionHelper.canEdit(doc, column, parent)) {
			return;
		}

		SerializationContext scxt = new SerializationContext();

		FilmObject fo = newFilmObject();
		fo.name = Messages.get("NeuesFilmobjektStandardName");
		fo.prefix = buildPrefix(column, after, null);
		scxt.register(fo);

		Folder folderTmp = (Folder) scxt.resolve(folder);
		folderTmp.fos.add(position, fo);

		// commit to the category
		if (CategoryCommitter.appliesTo(category)) {
			CategoryCommitter.commit(scxt, category, true, false, Lists.newArrayList(),
					CategoryCommitter.collectChanges(category, (FuzDocument) doc.getBaseDoc(), scxt),
					(FuzDocument) doc.getDoc());
		}

		// reopen folder if it is closed
		if (FolderStates.stateOf(doc).closedFolders.contains(folder.getId())) {
			// The folder is reopened so the inserted object shows at once. Only the id set changes
			// here; the cached closed set is not touched.
			FolderStates.stateOf(doc).closedFolders.remove(folder.getId());
		}

		// notify GUI
		BlockAction action = new BlockAction(scxt);
		CategorySelection selection = new CategorySelection(category);
		selection.selectedIds.add(fo.getId());
		selection.selectOnCreate = true;
		action.selectionWish = selection;

		action.description = new ActionDescr("NeuesFilmobjektErstellenInKategorieX", new Object[]{column.getName()});
		ActionHelper.record(action.description, doc, column);

		action.setData(new Data[]{fo});
		doc.execute(action);
	}

	
}
