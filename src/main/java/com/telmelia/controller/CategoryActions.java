package com.telmelia.controller;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.CategorySortStyle;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.gui.filmobjects.CategoryListEntry;
import com.telmelia.gui.filmobjects.managedlg.CategoryView;
import com.telmelia.gui.filmobjects.managedlg.CategoryViewWindowSettings;
import com.telmelia.sort.FirstUseComparator;
import com.telmelia.sort.NameComparator;
import com.telmelia.sort.AbbreviationComparator;
import com.telmelia.sort.CategoryComparator;
import com.telmelia.sort.FrequencyComparator;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.junit.Assert;

public class CategoryActions {

	/**
	 * Inserts a film object after the current selection.
	 */
	public static void addItemAfterSelection(CategoryView foManageDlg) {
		
		com.selrenix.tools.SelectionFocus focus = foManageDlg.table.getFocus();
		Category cat = foManageDlg.getCategory();
		if (focus != null) {
			
			int pos = focus.row;
			// In case of header view the first item is the header that is not an element of category.items.
			if (foManageDlg.table.isHeaderView()) pos--;
			CategoryItem selItem = cat.getListItem(pos);
			
			// CASE 1: Selected item is a Folder
			if (selItem instanceof Folder) {
				// Lowest position available
				FilmObjectActions.insertFilmObjectIntoFolder(foManageDlg.getManagedDoc(), cat, (Folder) selItem, ((Folder) selItem).fos.size(), selItem, foManageDlg);
			}
			else {
				// Every list item that is not a Folder is treated as a FilmObject.
				FilmObject fo = (FilmObject) selItem;
				Folder folder = cat.getFolderOf(fo);
				// CASE 2: Selected film object is a top-level element
				if (folder == null) {
					int indexInCat = cat.items.indexOf(fo);
					FilmObjectActions.insertFilmObjectAt(foManageDlg.getManagedDoc(), cat, indexInCat + 1, selItem, foManageDlg);
				}
				// CASE 3: Selected film object is a folder element
				else {
					int posOfFOInFolder = folder.fos.indexOf(fo);
					FilmObjectActions.insertFilmObjectIntoFolder(foManageDlg.getManagedDoc(), cat, folder, posOfFOInFolder + 1, selItem, foManageDlg);
				}
			}
		}
		else {
			// No focus: append at the end of the category.
			FilmObjectActions.insertFilmObjectAt(foManageDlg.getManagedDoc(), foManageDlg.getCategory(), foManageDlg.getCategory().items.size(), null, foManageDlg);
		}
		
		// Runs after the events currently queued, so the inspector shows the new item before it
		// takes the focus.
		SwingUtilities.invokeLater((new Runnable() {
			@Override
			public void run() {
				if (foManageDlg.inspector.isVisible()) {
					// Switch focus to the inspector's text field and select its content.
					foManageDlg.inspector.nameField.requestFocusInWindow();
					foManageDlg.inspector.nameField.selectAll();
				}
			}
		}));
	}
	
	/**
	 * Inserts a folder at category level after the current selection.
	 */
	public static void addItemAtCategoryLevelAfterSelection(CategoryView foManageDlg) {
		
		com.selrenix.tools.SelectionFocus focus = foManageDlg.table.getFocus();
		Category cat = foManageDlg.getCategory();
		if (focus != null) {
			int pos = focus.row;
			// In case of header view the first item is the header that is not an element of category.items.
			if (foManageDlg.table.isHeaderView()) pos--;
			CategoryItem selItem = cat.getListItem(pos);
			
			// For an item inside a folder, indexOf gives -1. The position is then replaced below
			// by the slot after its folder.
			int insertPosInCat = cat.items.indexOf(selItem) + 1;
			if (!cat.items.contains(selItem)) {
				// If the selected item is not in the category.items list it is in a folder.
				// Search for that folder and continue after it.
				Folder folderOfSelectedFO = cat.getFolderOf((FilmObject) selItem);
				insertPosInCat = cat.items.indexOf(folderOfSelectedFO) + 1;
			}
			
			FilmObjectActions.insertFolderAt(foManageDlg.getManagedDoc(), cat, insertPosInCat, foManageDlg);
					
			SwingUtilities.invokeLater((new Runnable() {
				@Override
				public void run() {
					if (foManageDlg.inspector.isVisible()) {
						// Switch focus to the inspector's text field and select its content.
						foManageDlg.inspector.nameField.requestFocusInWindow();
						foManageDlg.inspector.nameField.selectAll();
					}
				}
			}));
		}
		else {
			// No focus: append at the end of the category.
			FilmObjectActions.insertFolderAt(foManageDlg.getManagedDoc(), cat, cat.items.size(), foManageDlg);
		}
	}


	
	/**
	 * Adds a folder and adds all selected film objects to that newly created folder.
	 */
	public static void groupSelectionIntoNewFolder(CategoryView manageDlg) {

		ObjectCopier dm = new ObjectCopier();
		Category cat = manageDlg.getCategory();
		ManagedDoc<FuzDocument> mdoc = manageDlg.getManagedDoc();
		// Check rights
		CategoryColumn catcol = ColumnActions.findCategoryColumn(manageDlg.getManagedDoc(), manageDlg.getCategory());
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, catcol, manageDlg)) return;
		
		List<CategoryItem> items = FilmObjectActions.getSelectedItems(manageDlg);
		
		if (items.size() < 1) return; // Nothing to do
		
		// Folders cannot be grouped. Any Folder in the selection aborts with a message.
		if (CollectionUtils2.containsAnyOfType(items, new Class<?>[] {Folder.class})) {
			Dialogs.showMessage(
					manageDlg, Translator.translate("AktionNichtMoeglich"), Translator.translate("Fehler"), 1);
			return;
		}
		
		// Convert to film objects list:
		List<FilmObject> selFOs = new ArrayList<>();
		for (CategoryItem item : items) selFOs.add((FilmObject) item);
		
		Folder newFolder = FilmObjectActions.createFolder();
		// The new folder is registered as new in dm, so its fos list is filled directly rather
		// than through a copy.
		dm.registerNew(newFolder);
		
		// Find the index the folder is to be inserted in.
		// Just get the index of the 1st element.
		int insertBeforePos = 0;
		// Finds the first top-level item that is selected. If all selected objects sit in folders,
		// the new folder goes to position 0.
		for (int i = 0; i < manageDlg.getCategory().items.size(); i++) {
			if (items.contains(manageDlg.getCategory().items.get(i))) {
				insertBeforePos = i;
				break;
			}
		}
		
		Category cat_dup = dm.copy(manageDlg.getCategory());
		
		// Add the folder to the category copy.
		cat_dup.items.add(insertBeforePos, newFolder);

		// Remove the film objects from the category copy's items 
		if (CollectionUtils2.containsAny(cat.items, selFOs)) {
			CollectionUtils2.removeAll(cat_dup.items, selFOs);
		}
		
		// Remove the film objects from the category copy's folders.
		for (Folder folder : cat.getFolders()) {
			if (CollectionUtils2.containsAny(folder.fos, selFOs)) {
				Folder folder_dup = dm.copy(folder);
				CollectionUtils2.removeAll(folder_dup.fos, selFOs);
			}
		}
		
		// Add the film objects to the new folder copy.
		newFolder.fos.addAll(selFOs);
		
		// Check if category needs sorting. If so, sort the new folder and the category.
		if (isSortLocked(catcol.cat)) {
			// createComparator returns null for unsorted categories. It is only reached here
			// because the sort lock was checked first.
			CategoryComparator comparator = createComparator(cat, mdoc.getCurrentDocument(), dm);
			Collections.sort(newFolder.fos, comparator);
			applySort(dm, cat, true, false, Lists.newArrayList(), 
					createComparator(cat, mdoc.getCurrentDocument(), dm), mdoc.getDocument());
		}
		
		// Make an action.
		String colname = catcol.getTitle();
		BlockAction ba = new BlockAction(new ActionDescr("_XFilmobjekteXInOrdnerLegenInKatX", 
				new Object[] {selFOs.size(), FilmObjectActions.joinNames(selFOs, 100), colname}), dm);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, catcol);

		CategoryListEntry wish = new CategoryListEntry(cat);
		wish.selectedIds.add(newFolder.getId());
		ba.selectionWish = wish;
		ba.addElements(selFOs);
		manageDlg.getManagedDoc().execute(ba);
	}
	

	/**
	 * Writes the current column widths in the category view window settings.
	 */
	public static void setColumnWidths(ManagedDoc<FuzDocument> mdoc, Category cat, int[] newSizes) {
		CategoryViewWindowSettings cvws = ViewWindowSettingsUtil.getCategoryViewWindowSettings(mdoc);
		// Widths are stored per category id and replace any earlier entry.
		cvws.columnWidths.put(cat.getId(), newSizes);
	}
	
	/**
	 * Assigns consecutive prefixes to the selected film objects, or to all film objects
	 * of the category if at most one is selected.
	 */
	public static void assignAutoPrefixes(final CategoryView foManageDlg) {
		
		Assert.assertNotNull(foManageDlg);
		
		Category cat = foManageDlg.getCategory();
		
		// Get film objects to assign prefixes: 
		List<FilmObject> selFOs = Lists.newArrayList(Iterables.filter(foManageDlg.table.getSelectedItems(), FilmObject.class));
		// A single selection counts as none, so every film object in the category gets a prefix.
		if (selFOs.size() <= 1) {
			// Assign prefixes to all elements if no or one element is selected. 
			selFOs.clear();
			selFOs.addAll(cat.getAllFilmObjects());
		}
		if (selFOs.isEmpty()) {
			return;
		}
		
		String message = Translator.translate("StartWertEingebenMeldung");
		String stringPrefix = "";
		int startValue;
		do {
			// -1 marks that no value was parsed yet. Because it is reset on every pass, a failed
			// parse keeps the loop running, and only a cancel (null) leaves without any change.
			startValue = -1;
			String startValueStr = Dialogs.showInput(foManageDlg, message, Translator.translate("AutoKuerzelVergabe"), -1);
			if (startValueStr == null) {
				return;
			}
			try {
				// The pattern matches almost any input: the lazy first group takes everything
				// before the trailing digits. "A12" gives prefix "A" and start 12, "A1B23" gives
				// "A1B" and 23, and "-5" gives "-" and 5. Input without trailing digits leaves
				// group 2 empty, so parseInt throws and the dialog repeats with the error message.
				Matcher m = Pattern.compile("(.*?)([0-9]*)").matcher(startValueStr);
				if (m.matches()) {
					stringPrefix = m.group(1);
					startValue = Integer.parseInt(m.group(2));
				} else {
					startValue = Integer.parseInt(startValueStr.trim());
				}
			}
			catch (NumberFormatException e) {
				message = Translator.translate("PositiveZahlMeldung");
			}
		} while (startValue < 0);
		
		boolean skippedIDs = false;
		Set<String> alreadyUsedIDs = cat.getAllFilmObjects()
				  // consider film objects that are not affected by change only
				  .stream().filter(fo -> !selFOs.contains(fo))
				  .map(fo -> fo.prefix)
				  .collect(Collectors.toSet());
		
		ObjectCopier dm = new ObjectCopier();
		for (FilmObject fo : selFOs) {
			// Prefixes held by unselected film objects are skipped and the counter carries on from
			// there. With prefix "A", start 1 and "A2" already used, two selected objects get "A1"
			// and "A3", and skippedIDs then triggers the conflict message.
			while (alreadyUsedIDs.contains(stringPrefix + startValue)) {
				startValue++;
				skippedIDs = true;
			}
			FilmObject fo_dup = (FilmObject) dm.copy(fo);
			fo_dup.prefix = stringPrefix + startValue;
			startValue++;
		}
		
		if (isSortLocked(cat)) {
			applySort(dm, cat, true, false, Lists.newArrayList(), 
					createComparator(cat, foManageDlg.getManagedDoc().getDocument(), dm), foManageDlg.getManagedDoc().getDocument());
		}
		
		BlockAction ba = new BlockAction(new ActionDescr("AutoKuerzelVergabe"), dm);
		ba.selectionWish = new CategoryListEntry(foManageDlg.getCategory());
		selFOs.stream().map(Data::getId).forEach(ba.selectionWish.selectedIds::add);
		foManageDlg.getManagedDoc().execute(ba);
		
		if (skippedIDs) {
			// Deferred so the message appears after the action has been executed.
			SwingUtilities.invokeLater(() -> Dialogs.showMessage(foManageDlg, Translator.translate("KonfliktBeiAutoKuerzelVergabe")));
		}
	}
	
	/**
	 * Moves the given items to the given category column.
	 */
	public static void moveItemsToColumn(CategoryView foManageDlg, List<CategoryItem> items, CategoryColumn toCol) {

		Assert.assertNotNull(foManageDlg);
		Assert.assertNotNull(toCol);
		Assert.assertNotNull(items);
		
		// If there are folders in items, all enclosed FOs has to be removed.
		List<FilmObject> fosToRemove = new ArrayList<>();
		for (Folder fo : Iterables.filter(items, Folder.class)) {
			fosToRemove.addAll(fo.fos);
		}
		// Film objects inside a moved folder travel with the folder, so they are dropped from
		// items. This changes the caller's list.
		items.removeAll(fosToRemove);
		
		if (items.isEmpty()) {
			return;
		}
		
		if (CollectionUtils2.containsAny(toCol.cat.getFilmObjects(), items)
				|| CollectionUtils2.containsAny(toCol.cat.getFolders(), items)) {
			throw new IllegalStateException("Items to move already in category!");
		}
		// The source column is taken from the first item only. All items are expected to come from
		// the same category.
		CategoryColumn fromCol = FilmObjectActions.getCategoryColumn(items.get(0), foManageDlg.getManagedDoc());
		if (fromCol == null) {
			throw new IllegalStateException("Items not found in any category column!");
		}
		
		ManagedDoc<FuzDocument> mdoc = foManageDlg.getManagedDoc();
		if (!RightsCtrl.checkItemsWritableWithOwner(mdoc, Lists.newArrayList(fromCol, toCol), foManageDlg)) {
			return;
		}
		
		// Create the model copies of all affected things:
		// The old category without the moved items:
		ObjectCopier dm = new ObjectCopier();
		Category fromCat = fromCol.cat;
		Category fromCat_dup = dm.copy(fromCat);
		
		// Remove the items from the category:
		List<CategoryItem> itemsInRoot = new ArrayList<>(items);
		// Splits the items into top-level entries and film objects that sit inside folders of the
		// source category, because each group is removed from a different list.
		itemsInRoot.retainAll(fromCat.items);
		List<FilmObject> fosInFolders = Lists.newArrayList(Iterables.filter(items, FilmObject.class));
		fosInFolders.removeAll(fromCat.items);
		
		CollectionUtils2.removeAll(fromCat_dup.items, itemsInRoot);
		for (FilmObject fo : fosInFolders) {
			Folder folder = FilmObjectActions.findFolderContaining(fromCat, fo);
			Folder folder_dup = (Folder) dm.copy(folder);
			CollectionUtils2.removeElement(folder_dup.fos, fo);
		}
		
		// Add all items to the target category:
		Category toCat = toCol.cat;
		Category toCat_dup = dm.copy(toCat);
		for (CategoryItem item : items) {
			// Do not move folders from a folder into the root
			if (item instanceof FilmObject &&
					itemsInRoot.contains(FilmObjectActions.findFolderContaining(fromCat, (FilmObject) item))) {
				continue;
			}
			toCat_dup.items.add(item);
		}
		
		// If moved items are used in comments but the target column can not be used in comments, show a message and stop.
		Set<FilmObject> allFOsMoved = Sets.newHashSet(Iterables.filter(items, FilmObject.class));
		for (Folder fo : Iterables.filter(items, Folder.class)) {
			allFOsMoved.addAll(fo.fos);
		}
		if (!toCol.useInComments) {
			for (Comment comment : Iterables.filter(mdoc.getDocument().getStrips().values(), Comment.class)) {
				if (CollectionUtils2.containsAny(comment.filmobjects, allFOsMoved)) {
					Dialogs.showMessage(foManageDlg, Translator.translate("ElementeWerdenInKommentarzeilenVerwendetAberKategorieNichtVerwendbarDafuer"));
					// Returning here means no BlockAction is built or executed, so the copies
					// already made in dm never become an action.
					return;
				}
			}
		}
		// Add the target column to the contacts of the moved film objects.
		for (FilmObject fo : allFOsMoved) {
			if (fo.contact1 != null && !fo.contact1.categoriesOrAdminItem.contains(toCol)) {
				FuzContact fc_dup = dm.copy(fo.contact1);
				fc_dup.categoriesOrAdminItem.add(toCol);
			}
			if (fo.contact2 != null && !fo.contact2.categoriesOrAdminItem.contains(toCol)) {
				FuzContact fc_dup = dm.copy(fo.contact2);
				fc_dup.categoriesOrAdminItem.add(toCol);
			}
		}
		
		if (toCol.singleSelect) {
			// Remove the moved FOs from strips that already contain FOs of the single select target category.
			for (FilmObjectStrip s : Iterables.filter(mdoc.getDocument().getStrips().values(), FilmObjectStrip.class)) {
				if (CollectionUtils2.containsAny(s.filmobjects, allFOsMoved)) {
					List<FilmObject> filmObjectsOfCategory = FilmObjectActions.filmObjectsInStripOrder(s, toCat);
					if (!filmObjectsOfCategory.isEmpty()) {
						FilmObjectStrip fos_dup = dm.copy(s);
						CollectionUtils2.removeAll(fos_dup.filmobjects, allFOsMoved);
						CollectionUtils2.removeKeys(fos_dup.filmObjectCount, allFOsMoved);
					}
				}
			}
		}
		
		// Add modified prefixes if necessary:
		Set<String> newAddedPrefixes = new HashSet<>();
		for (FilmObject fo : allFOsMoved) {
			if (FilmObjectActions.isPrefixUsed(toCol.cat, fo.prefix, Lists.newArrayList(), newAddedPrefixes)) {
				// newAddedPrefixes holds the prefixes given out during this move. That keeps two
				// moved objects from both landing on the same free prefix in the target.
				String newPrefix = FilmObjectActions.nextFreeProposition(toCat, fo.prefix, Lists.newArrayList(), newAddedPrefixes);
				FilmObject fo_dup = (FilmObject) dm.copy(fo);
				fo_dup.prefix = newPrefix;
				newAddedPrefixes.add(newPrefix);
			} else {
				// Kept prefixes are recorded too, so later moved objects don't take them.
				newAddedPrefixes.add(fo.prefix);
			}
		}
		
		// When moving from a counting to a not counting column, counts greater than one are removed.
		if (fromCol.count && !toCol.count) {
			for (FilmObjectStrip fos : Iterables.filter(mdoc.getDocument().getStrips().values(), FilmObjectStrip.class)) {
				for (FilmObject fo : allFOsMoved) {
					// Reads the strip as already staged in dm, because the single-select step
					// above may have copied it and removed the moved objects from it.
					FilmObjectStrip fos_toLookIn = (FilmObjectStrip) dm.getCurrent(fos);
					Integer value = CollectionUtils2.get(fos_toLookIn.filmObjectCount, fo);
					// A count above one can't exist in a non-counting column, so the count entry
					// is dropped and the object is kept only once in the strip.
					if (value != null && value > 1) {
						FilmObjectStrip fos_dup = dm.copy(fos);
						CollectionUtils2.removeKey(fos_dup.filmObjectCount, fo.getId());
						CollectionUtils2.reduceToSingle(fos_dup.filmobjects, fo);
					}
				}
			}
		}
		
		
		// If the target category is sorted, apply the sort.
		if (isSortLocked(toCat)) {
			CategoryComparator comparator = createComparator(toCat, mdoc.getCurrentDocument(), dm);
			applySort(dm, toCat, true, false, Lists.newArrayList(), comparator, foManageDlg.getManagedDoc().getDocument());
		}
		
		String s = items.stream().map(ci -> "\"" + ci.getName() + "\"").collect(Collectors.joining(", "));
		BlockAction ba = new BlockAction(new ActionDescr("_XElementeXInKategorieXVerschieben",
				new Object[] {items.size(), s, toCol.getTitle()}), dm);
		ba.selectionWish = new CategoryListEntry(toCat);
		items.stream().map(Data::getId).forEach(id -> {
			ba.elementsToHighlight.add(id);
			ba.selectionWish.selectedIds.add(id);
		});
		mdoc.execute(ba);
	}
	
	public static void sortSelectionByPrefix(CategoryView foManageDlg) {
		sortSelection(foManageDlg, new AbbreviationComparator(foManageDlg.getManagedDoc().getDocument()));
	}
	
	public static void sortSelectionByName(CategoryView foManageDlg) {
		sortSelection(foManageDlg, new NameComparator(foManageDlg.getManagedDoc().getDocument()));
	}

	public static void sortSelectionByBoardNumber(CategoryView foManageDlg) {
		NormalBoard nb = BoardCtrl.getNormalBoard(foManageDlg.getManagedDoc());
		if (nb == null) {
			Dialogs.showMessage(foManageDlg, 
					Translator.translate("BitteZuerstNormalBoardAuswaehlen"), "", 1);
			return;
		}
		sortSelection(foManageDlg, new FrequencyComparator(foManageDlg.getManagedDoc().getDocument(), nb));
	}
	
	public static void sortSelectionByBoardTitle(CategoryView foManageDlg) {
		NormalBoard nb = BoardCtrl.getNormalBoard(foManageDlg.getManagedDoc());
		if (nb == null) {
			Dialogs.showMessage(foManageDlg, 
					Translator.translate("BitteZuerstNormalBoardAuswaehlen"), "", 1);
			return;
		}
		sortSelection(foManageDlg, new FirstUseComparator(foManageDlg.getManagedDoc().getDocument(), nb));
	}
	
	private static void sortSelection(CategoryView foManageDlg, CategoryComparator comparator) {
		Category cat = foManageDlg.getCategory();
		
		// A category with a sort lock keeps its own order, so manual sorting is refused.
		if (isSortLocked(cat)) {
			Logger.getLogger(CategoryActions.class.getName()).log(
					Level.WARNING, "Category sorting is locked.");
			return;
		}
		
		SelectionModel selModel = foManageDlg.table.selectionModel;
		List<Integer> selIndices = new ArrayList<>(selModel.getSelectedRows());
		// If we are in Header view we have to get the selection indices in category view.
		if (foManageDlg.table.isHeaderView()) {
			// In header view, table row 0 is the header, so every index moves down by one to match
			// the category list.
			CollectionUtils2.addToAll(selIndices, -1);
		}
		
		// Check rights
		ManagedDoc<FuzDocument> mdoc = foManageDlg.getManagedDoc();
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, ColumnActions.findCategoryColumn(mdoc, cat), foManageDlg)) return;
		
		boolean sortAll, sortFolder = false;
		// With nothing selected, the whole category is sorted. A single selected open folder sorts
		// only its contents, and any other single selection sorts everything.
		if (selModel.getSelectedCount() == 0) {
			sortAll = true;
		}
		else if (selModel.getSelectedCount() == 1) {
			if (cat.getListItem(selIndices.get(0)) instanceof Folder
					&& FilmObjectActions.isFolderOpen(foManageDlg.getManagedDoc(), (Folder) cat.getListItem(selIndices.get(0)))) {
				sortFolder = true;
				sortAll = false;
			} else {
				sortAll = true;
			}
		}
		else {
			// Check which items are selected
			CategoryItem firstItem = cat.getListItem(selIndices.get(0));
			Folder parentFolderOfFirstItem = FilmObjectActions.findFolderOfItem(cat, firstItem);
			boolean allInSameFolder = true;
			for (int i : selIndices) {
				CategoryItem item = cat.getListItem(i);
				Folder parentFolder = FilmObjectActions.findFolderOfItem(cat, item);
				if (parentFolder != parentFolderOfFirstItem) {
					allInSameFolder = false;
				}
			}
			
			boolean allSelected = true;
			// A range sort requires a contiguous selection. One gap between the first and last
			// selected row makes this false.
			for (int i = selModel.getFirstSelected(); i <= selModel.getMaxSelectionIndex(); i++) {
				if (!selModel.isSelectedIndex(i)) {
					allSelected = false;
					break;
				}
			}
			
			if (allSelected && allInSameFolder) {
				sortAll = false;
			}
			else {
				// Ask user if he really wants to sort all elements.
				final String[] answers = {
						Translator.translate("AllesSortieren"), 
						Translator.translate("Abbrechen")};
				int answer = Dialogs.showOption(foManageDlg, 
						Translator.translate("AllesSortierenFrage"),
						Translator.translate("Sortieren"), 
						2, 3, null, 
						answers, answers[0]);
				// Any answer other than the first button, including closing the dialog, cancels
				// the sort.
				if (answer != 0) {
					return;
				}
				sortAll = true;
			}
		}
		
		ObjectCopier dm = new ObjectCopier();
		applySort(dm, cat, sortAll, sortFolder, selIndices, comparator, foManageDlg.getManagedDoc().getDocument());
		
		// Make an action
		BlockAction ba = new BlockAction(new ActionDescr(comparator.getSortName()), dm);
		foManageDlg.getManagedDoc().execute(ba);
	}
	
	/**
	 * Sorts film objects in category, in a folder in a category or a range of items in a category
	 * according to comparator.
	 * <br>SortAll <code>true</code> sorts all in this category: selection does not matter.
	 * <br>SortFolder <code>true</code> sorts the selected folder. {@code selectedIndices} has to have a size of 1.
	 * <br>SortAll and SortFolder <code>false</code> sort from index of first to index of last selected item
	 * independently of the selected objects included or not.
	 */
	public static void applySort(ObjectCopier dm, Category argCat, 
			boolean sortAll, boolean sortFolder, List<Integer> selectedIndices,
			Comparator<CategoryItem> comparator, FuzDocument fuzDoc) {
		
		Assert.assertNotNull(dm);
		
		// Sort folder or range of selected items.
		if (!sortAll) {
			if (sortFolder) {
				// The folder is looked up in the category as currently staged in dm. A folder
				// created in the same dm is taken by id, any other one is copied before its list
				// is sorted.
				Folder folderToSort = (Folder) ((Category) dm.getCurrent(argCat)).getListItem(selectedIndices.get(0));
				if (dm.isNew(folderToSort)) {
					folderToSort = (Folder) dm.getCurrentById(folderToSort.getId());
				} else {
					folderToSort = dm.copy(folderToSort);
				}
				Collections.sort(folderToSort.fos, comparator);
			} else {
				CategoryItem firstItem = ((Category) dm.getCurrent(argCat)).getListItem(selectedIndices.get(0));
				CategoryItem lastItem = ((Category) dm.getCurrent(argCat)).getListItem(selectedIndices.get(selectedIndices.size() - 1));
				Folder parentFolderOfFirstItem = FilmObjectActions.findFolderOfItem(argCat, firstItem);
				if (parentFolderOfFirstItem == null) {
					// Positions are taken from the unstaged category or folder, while the list
					// being sorted is its copy.
					int indexOfFirst = argCat.items.indexOf(firstItem);
					int indexOfLast = argCat.items.indexOf(lastItem);
					// Sorting the subList writes through to the copied list, so only that range is
					// reordered. Selected indices 2 to 5 give subList(2, 6).
					List<? extends CategoryItem> list = (((Category) dm.copy(argCat)).items).subList(indexOfFirst, indexOfLast + 1);
					Collections.sort(list, comparator);
				} else {
					int indexOfFirst = parentFolderOfFirstItem.fos.indexOf(firstItem);
					int indexOfLast = parentFolderOfFirstItem.fos.indexOf(lastItem);
					List<? extends CategoryItem> list = ((Folder) dm.copy(parentFolderOfFirstItem)).fos.subList(indexOfFirst, indexOfLast + 1);
					Collections.sort(list, comparator);
				}
			}
		} 
		// Sort whole category.
		else {
			Category catToUse = (Category) dm.getCurrent(argCat);
			for (Folder folder : catToUse.getFolders()) {
				// Folders not created in this dm are fetched from the document by id, then
				// replaced by any version already staged in dm.
				if (!dm.isNew(folder)) {
					folder = (Folder) fuzDoc.findById(folder.getId());
				}
				folder = (Folder) dm.getCurrent(folder);
				if (folder.fos.isEmpty()) {
					// Skipping empty folders avoids copying folders that have nothing to sort.
					continue; // Do not touch empty folders
				}
				Folder folder_dup;
				if (dm.isNew(folder)) {
					folder_dup = (Folder) dm.getCurrentById(folder.getId());
				} else {
					folder_dup = (Folder) dm.copy(folder);
				}
				Collections.sort(folder_dup.fos, comparator);
			}
			// Top-level items are sorted after the folder contents.
			Collections.sort(((Category) dm.copy(argCat)).items, comparator);
		}
	}
	
	/**
	 * Returns the sort style of the category.
	 */
	public static CategorySortStyle getSortStyle(Category cat) {
		// If both flags are set, sorting by prefix takes precedence.
		if (cat.sortByPrefix) {
			return CategorySortStyle.BY_PREFIX;
		}
		if (cat.sortByName) {
			return CategorySortStyle.BY_NAME;
		}
		return CategorySortStyle.NONE;
	}
	
	/**
	 * Returns if the category is sorted and can not be modified by user.
	 */
	public static boolean isSortLocked(Category cat) {
		// Either sort flag locks the category against manual sorting.
		return cat.sortByName || cat.sortByPrefix;
	}
	
	/**
	 * Create comparator for category sorting.
	 */
	public static CategoryComparator createComparator(Category cat, FuzDocument fuzDocument, ObjectCopier optionalDM) {
		if (cat.sortByPrefix) {
			return new AbbreviationComparator(fuzDocument, optionalDM);
		}
		if (cat.sortByName) {
			return new NameComparator(fuzDocument, optionalDM);
		}
		// Returns null for an unsorted category. Callers check isSortLocked first.
		return null;
	}

	public static void setSortStyle(ManagedDoc<FuzDocument> mdoc, 
			Category cat, CategorySortStyle newSortStyle, Component owner) {

		Assert.assertNotNull(cat);
		Assert.assertNotNull(newSortStyle);
		// Returning early avoids an empty action when the style does not change.
		if (newSortStyle == CategoryActions.getSortStyle(cat)) {
			return;
		}
		
		CategoryColumn categoryColumn = ColumnActions.findCategoryColumn(mdoc, cat);
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, categoryColumn, owner)) return;

		ObjectCopier dm = new ObjectCopier();
		
		// The items are sorted before the flags change. NONE keeps the current order and only
		// clears both flags.
		if (newSortStyle == CategorySortStyle.BY_PREFIX) {
			applySort(dm, cat, true, false, Lists.newArrayList(), new AbbreviationComparator(
							mdoc.getDocument()), mdoc.getDocument());
		}
		else if (newSortStyle == CategorySortStyle.BY_NAME) {
			applySort(dm, cat, true, false, Lists.newArrayList(), new NameComparator(
							mdoc.getDocument()), mdoc.getDocument());
		}
		
		Category cat_dup = dm.copy(cat);
		cat_dup.sortByPrefix = (newSortStyle == CategorySortStyle.BY_PREFIX);
		cat_dup.sortByName = (newSortStyle == CategorySortStyle.BY_NAME);
		
		String t;
		switch (newSortStyle) {
			case BY_PREFIX:
				t = "_KategorieXImmerSortierenNachKuerzel"; break;
			case BY_NAME:
				t = "_KategorieXImmerSortierenNachName"; break;
			default:
				t = "_KategorieXOhneSortierung"; break;
		}
		ActionDescr descr = new ActionDescr(t, new Object[] {categoryColumn.getTitle()});
		RightsCtrl.restrictActionVisibility(descr, mdoc, categoryColumn);
		
		BlockAction ba = new BlockAction(descr, dm);
		mdoc.execute(ba);
	}
}
