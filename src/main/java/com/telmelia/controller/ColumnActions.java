/*
 * Builds, reorders, renames, shows, hides, creates and deletes the columns of a document's main
 * table, and looks them up. Document-level column definitions live in `content.prefs.columnPrefs`;
 * per-view visibility and widths live in separate `MainColumnPrefs` objects. Most edits follow one
 * pattern: check rights, change a copy of the prefs or column, then wrap that copy in a
 * `BlockAction` and hand it to the managed document. `setColumnVisible` instead stores the
 * per-view prefs directly. Many factory methods build the built-in columns, and
 * `createDefaultColumnPrefs` assembles them into a fresh column set.
 */
package com.telmelia.controller;

import com.drew.lang.annotations.NotNull;
import com.telmelia.ResourceConfig;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.CountableType;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.MainColumnPrefs;
import com.telmelia.gui.CreatePrivateItemDialog;
import com.telmelia.gui.maintable2.MainTableHeader;
import com.telmelia.licensing.LicenseState;
import com.telmelia.rights.RightsException;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.RestException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.DataLookup;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import org.junit.Assert;

/**
 * Stateless holder of static helpers; every method works only on the document, prefs or columns
 * passed in.
 */
public class ColumnActions {
	
	
	/**
	 * Regroups `prefs.columns` in place: first the five singled-out columns (episode, id, mood,
	 * script day, synopsis) in their current relative order, then all tag, countable and category
	 * columns, then any remaining text columns. Within each group the existing order is kept.
	 * Callers in this class pass a copy, so the live prefs are not touched until an action is
	 * applied.
	 */
	public static void sortColumnsByKind(ColumnPrefs prefs) {
		List<MainTableColumn> newOrder = new ArrayList<>();
		
		// Membership below is tested through `DataLookup.containsItem` with the column identifier,
		// not through `HashSet.contains`.
		Set<MainTableColumn> upperCols = new HashSet<>();
		upperCols.add(prefs.episodeColumn);
		upperCols.add(prefs.idColumn);
		upperCols.add(prefs.moodColumn);
		upperCols.add(prefs.scriptDayColumn);
		upperCols.add(prefs.synopsisColumn);
		for (MainTableColumn col : prefs.columns) 
			if (DataLookup.containsItem(upperCols, col.getIdentifier())) 
				newOrder.add(col);
		
		// Tag, countable and category columns are not checked against `newOrder`, so each of these
		// appears once only as long as it is not also one of the singled-out columns.
		for (TagColumn tagcol : Iterables.filter(prefs.columns, TagColumn.class))
			newOrder.add(tagcol);
		for (CountableColumn countcol : Iterables.filter(prefs.columns, CountableColumn.class))
			newOrder.add(countcol);
		for (CategoryColumn catcol : Iterables.filter(prefs.columns, CategoryColumn.class))
			newOrder.add(catcol);
		// The `contains` check skips text columns already placed in the first group, such as the
		// episode, id, script day and synopsis columns.
		for (MainTableTextColumn textcol : Iterables.filter(prefs.columns, MainTableTextColumn.class))
			if (!newOrder.contains(textcol))
				newOrder.add(textcol);
		
		// The new order replaces the old one only when it holds exactly the same columns. A column
		// of a kind not covered above, such as an `EnumColumn` other than the mood column, makes
		// the sizes differ. A column listed twice makes the sizes differ too. In either case the
		// prefs keep their old order.
		if (newOrder.size() == prefs.columns.size() && newOrder.containsAll(prefs.columns)) {
			prefs.columns.clear();
			prefs.columns.addAll(newOrder);
		}
	}
	


	/**
	 * Moves `col` to `newPos` inside a deep copy of the column prefs and applies that copy as one
	 * undoable block action. `newPos` may equal the list size.
	 */
	public static void moveColumn(ManagedDoc<FuzDocument> mdoc, MainTableColumn col, int newPos) {
		ColumnPrefs cp = mdoc.getDocument().content.prefs.columnPrefs;

		Assert.assertNotNull(mdoc);
		Assert.assertNotNull(col);
		
		Assert.assertTrue(newPos >= 0 && newPos <= cp.columns.size());
		int oldIndex = cp.columns.indexOf(col);
		Assert.assertTrue(oldIndex >= 0);
		
		// Moving to the current index is a no-op and creates no undo entry.
		if (oldIndex == newPos) 
			return;

		ColumnPrefs prefsCopy = Cloner.deepCopy(cp);
		CollectionUtils2.moveElement(prefsCopy.columns, oldIndex, newPos);
		// Regrouping after the move means a move across kind groups is undone. For example, a tag
		// column dropped among the category columns ends up back in the tag group. Only moves
		// within a group survive.
		sortColumnsByKind(prefsCopy);

		ActionDescr descr = new ActionDescr("_SpalteXVerschieben", col.getName());
		RightsCtrl.restrictActionVisibility(descr, mdoc, col);
		BlockAction action = BlockAction.create(prefsCopy, descr, col);
		// The header selection wish keeps the moved column selected after the action is applied.
		action.selectionWish = new MainTableHeader();
		action.selectionWish.selectedIds.add(col.getIdentifier());
		mdoc.applyAction(action);

	}
	

	
	/**
	 * Renames a column through an undoable action. It silently returns on a null column, a blank
	 * name, an unchanged name, missing write rights, or a name already used by another column.
	 * Name comparisons here are case-sensitive.
	 */
	public static void renameColumn(ManagedDoc<FuzDocument> mdoc, MainTableColumn col, String newName, Component owner) {
		if (col == null) 
			return;
		
		if (newName == null || newName.trim().isEmpty()) 
			return;
		
		if (col.getName().equals(newName))
			return;
		
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, col, owner)) 
			return;
	
		
		for (MainTableColumn c : mdoc.getDocument().content.prefs.columnPrefs.columns) {
			// Identity comparison skips the column being renamed, so it never conflicts with its
			// own name.
			if (c == col)
				continue; 
			if (c.getName().equals(newName)) {
				return;
			}
		}
		
		
		// The deep copy carries the new name; `setData(col)` below ties the action to the original
		// column.
		MainTableColumn colCopy = Cloner.deepCopy(col);
		// When the new name equals the translation of the column's `i18nName` key, `name` is
		// cleared so the column is held only by its key again. Example: a column with key
		// "Synopsis" renamed to exactly that key's translated text gets `name = null`.
		if (!Strings.isNullOrEmpty(col.i18nName) && Translator.translate(col.i18nName).equals(newName))
			colCopy.name = null; 
		else 
			colCopy.name = newName;
		
		BlockAction action = BlockAction.create(colCopy, new ActionDescr("_SpalteInXUmbenennen", newName));
		RightsCtrl.restrictActionVisibility(action.description, mdoc, col);
		action.setData(col);
		mdoc.execute(action);
		
	}



	/**
	 * Changes a category column's icon name through an undoable action, following the same
	 * guard-then-copy pattern as `renameColumn`.
	 */
	public static void setCategoryIcon(ManagedDoc<FuzDocument> mdoc, CategoryColumn col, String iconName, Component owner) {
		if (col == null) 
			return;
		
		if (iconName == null || iconName.trim().isEmpty()) 
			return;
		
		// The comparison ignores case, so a change in capitalisation alone produces no action.
		if (col.icon.equalsIgnoreCase(iconName))
			return;
		
		if (!RightsCtrl.checkItemWritableWithOwner(mdoc, col, owner)) 
			return;
		
		
		CategoryColumn colCopy = Cloner.deepCopy(col);
		colCopy.icon = iconName;
		
		BlockAction action = BlockAction.create(colCopy, new ActionDescr("_SpalteniconFuerSpalteXAendern", col.getName()));
		RightsCtrl.restrictActionVisibility(action.description, mdoc, col);
		action.setData(col);
		mdoc.execute(action);
	}
	

	
	/**
	 * Convenience overload that unwraps the managed document.
	 */
	public static boolean isCategoryShownInGrid(ManagedDoc<FuzDocument> mdoc, CategoryColumn catColumn) {
		return isCategoryShownInGrid(mdoc.getDocument(), catColumn);
	}
	
	
	/**
	 * Checks the category's identifier against the `showInGridForCatCols` list of the main
	 * (non-boneyard) column prefs.
	 */
	public static boolean isCategoryShownInGrid(FuzDocument fuzDoc, CategoryColumn catColumn) {
		return MainTablePrefs.getMainColumnPrefs(fuzDoc).showInGridForCatCols.contains(catColumn.getIdentifier());
	}
	
	
	
	/**
	 * Shows or hides one column in the main view or, with `forBoneyard`, in the boneyard view. It
	 * changes only that view's `MainColumnPrefs` identifier list and widths, never `columnPrefs`
	 * itself.
	 */
	public static void setColumnVisible(ManagedDoc<FuzDocument> mdoc, MainTableColumn col, boolean enable, Component owner, boolean forBoneyard) {
		if (col == null)
			return;
		
		MainColumnPrefs up = 
				forBoneyard ? 
						MainTablePrefs.getBoneyardColumnPrefs(mdoc) : 
						MainTablePrefs.getMainColumnPrefs(mdoc);
		
		// The list holds identifiers, so this checks whether the column is currently shown in that
		// view.
		if (up.columns.contains(col.getIdentifier()) == enable) // no change
			return;

		if (!col.canReadDoc(mdoc))
			return;
		
		ColumnPrefs cp = mdoc.getDocument().content.prefs.columnPrefs;
		// The id column can never be hidden in either view.
		if (col == cp.idColumn && !enable)
			return;
		if (col == cp.synopsisColumn && !enable && !forBoneyard) // the synopsis can only be hidden in the boneyard
			return;
		// The episode column cannot be hidden while any scene has a non-empty episode; the user
		// gets a message instead of a silent refusal.
		if (col == cp.episodeColumn && !enable && mdoc.getDocument().content.scenesList.scenes.stream()
				.anyMatch(s -> !s.getEpisode().isEmpty())) {
			Dialogs.showMessage(owner, Translator.format("_EpisodenSpalteXKannNichtMitInhaltAusgeblendetWerden", col.getName()), "", 2);
			return;
		}

	
		if (enable) {
			// The slot is computed against `up.cachedColumns` but used as an index into
			// `up.columns`. `findInsertPosition` clamps it to the size of the cached list.
			int insertPos = findInsertPosition(col, cp, up.cachedColumns);
			up.columns.add(insertPos, col.getIdentifier());
			// An existing width is kept, so a column that is hidden and shown again returns with
			// its previous width. Only columns never sized get the kind-based default.
			if (!up.columnWidths.containsKey(col.getIdentifier())) 
				up.columnWidths.put(col.getIdentifier(), defaultColumnWidth(col));
		} else {
			up.columns.remove(col.getIdentifier());
		}
		
		// These per-view prefs are stored directly rather than through a `BlockAction`.
		mdoc.storePrefs(up);
	}





	/**
	 * Picks the index where a newly shown column goes. The episode column goes to 0. Tag and enum
	 * columns go to 1, or 2 when the episode column is present. The script day and countable
	 * columns go to 3. Category and text columns go just after the extras, else roles, else
	 * synopsis column. Anything else starts at 8.
	 */
	public static int findInsertPosition(MainTableColumn col, ColumnPrefs cp, List<MainTableColumn> cachedColumns) {
		int insertPos = 8;
		if (col == cp.episodeColumn)
			insertPos = 0; 
		else if (col instanceof TagColumn) {
			insertPos = 1;
			if (cachedColumns.contains(cp.episodeColumn))
				insertPos++;
		} else if (col instanceof EnumColumn) {
			insertPos = 1;
			if (cachedColumns.contains(cp.episodeColumn))
				insertPos++;
		}
		else if (col == cp.scriptDayColumn || col instanceof CountableColumn) 
			insertPos = 3; 
		else if (col instanceof CategoryColumn || col instanceof MainTableTextColumn) {
			// The first match wins. Example: with extras at index 6 and roles at index 5, a
			// category column gets 7.
			if (cachedColumns.contains(cp.extrasCol))
				insertPos = cachedColumns.indexOf(cp.extrasCol) + 1;
			else if (cachedColumns.contains(cp.rolesCol))
				insertPos = cachedColumns.indexOf(cp.rolesCol) + 1;
			else if (cachedColumns.contains(cp.synopsisColumn))
				insertPos = cachedColumns.indexOf(cp.synopsisColumn) + 1;

		}

		// clamp to the number of cached columns
		while(insertPos > cachedColumns.size()) {
			insertPos--;
		}
		return insertPos;
	}

	
	/**
	 * Starting widths for newly shown columns by kind: tag 30, category 120, countable 90, enum
	 * 60, anything else 80. The checks run in this order and the first match wins.
	 */
	public static int defaultColumnWidth(MainTableColumn col) {
		if (col instanceof TagColumn)
			return 30;
		if (col instanceof CategoryColumn)
			return 120;
		if (col instanceof CountableColumn)
			return 90;
		if (col instanceof EnumColumn)
			return 60;
		
		return 80;
	}

	
	/**
	 * Deletes several columns as one undoable action. It returns without change if the collection
	 * is null or empty, any column is not writable, any column is not part of the document's
	 * column list, or any column is toggled.
	 */
	public static void deleteColumns(ManagedDoc<FuzDocument> mdoc, Component owner, Collection<MainTableColumn> cols) {
		if (cols == null || cols.isEmpty())
			return;

		if (!RightsCtrl.checkItemsWritableWithOwner(mdoc, cols, owner))
			return;

		ColumnPrefs cp = mdoc.getDocument().content.prefs.columnPrefs;
		if (!cp.columns.containsAll(cols))
			return;

		if (Iterables.any(cols, col -> col.isToggled()))
			return;

	
		FuzDocument fuzDoc = mdoc.getDocument();
		// `ColumnRemover` records every change into this copier; the copier then becomes the
		// content of the block action.
		ObjectCopier copier = new ObjectCopier();
		try {
			ColumnRemover.removeColumns(copier, fuzDoc, cols, owner, false);
		} catch (RightsException | RestException ex) {
			if (!Strings.isNullOrEmpty(ex.getMessage()))
				Dialogs.showMessage(owner, ex.getMessage(), Translator.translate("AktionNichtErlaubt"), 0);
			return;
		}

		ActionDescr ad;
		// A single column gets a description naming it; several get one with their count.
		if (cols.size() == 1)
			ad = new ActionDescr("_SpalteXLoeschen", Iterables.getFirst(cols, null).getName());
		else
			ad = new ActionDescr("_XSpaltenLoeschen", cols.size());
		BlockAction action = new BlockAction(ad, copier);
		RightsCtrl.restrictActionVisibility(action.description, mdoc, cols);
		mdoc.execute(action);

	}



	/**
	 * Opens the dialog for a new notes (text) column; confirming it appends the column at the end
	 * via `addTextColumn`.
	 */
	public static void showNotesColumnDialog(Component owner, ManagedDoc<FuzDocument> mdoc) {
		if (!RightsCtrl.canEditDocument(mdoc)) 
			return;

		CreatePrivateItemDialog dialog = new CreatePrivateItemDialog(SwingUtilities.getWindowAncestor(owner), new CreatePrivateItemDialog.NameChecker() {
			@Override
			public boolean isValidName(String name) {
				// The name is valid only if no column in the document already has it.
				return !NameUtils.hasColumnNamed(mdoc.getDocument(), name);
			}

		}, CreatePrivateItemDialog.Mode.NOTES_COL);
		// The secret (private column) option is offered only for shared online documents.
		dialog.secretCheckBox.setVisible(UserManager.isSharedOnlineDoc(mdoc));
		dialog.pack();
		dialog.confirmButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The column count is read when the button is pressed, so the new column is
				// appended even if columns changed while the dialog was open.
				addTextColumn(mdoc, mdoc.getDocument().content.prefs.columnPrefs.columns.size(), dialog.nameField.getText().trim(), dialog.secretCheckBox.isSelected(), owner);
			}

		});

		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);

	}
	
	
	/**
	 * Same flow as `showNotesColumnDialog`, but for category columns, with an icon chooser.
	 */
	public static void showCategoryColumnDialog(Component owner, ManagedDoc<FuzDocument> mdoc) {
		if (!RightsCtrl.canEditDocument(mdoc)) 
			return;

		CreatePrivateItemDialog dialog = new CreatePrivateItemDialog(SwingUtilities.getWindowAncestor(owner), new CreatePrivateItemDialog.NameChecker() {
			@Override
			public boolean isValidName(String name) {
				return !NameUtils.hasColumnNamed(mdoc.getDocument(), name);
			}

		}, CreatePrivateItemDialog.Mode.CATEGORY_COL);
		dialog.secretCheckBox.setVisible(UserManager.isSharedOnlineDoc(mdoc));
		// Preselects the same default icon that `createCustomCategoryColumn` uses.
		dialog.iconButton.setIcon((Icon) ResourceConfig.filledResources.get("rank-army-star-2"));
		// The countable option is hidden and forced off, so categories created here are always
		// non-countable.
		dialog.countColumnCheckBox.setVisible(false);
		dialog.countColumnCheckBox.setSelected(false);
		
		dialog.pack();
		dialog.confirmButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addCategoryColumn(mdoc, mdoc.getDocument().content.prefs.columnPrefs.columns.size(), 
						dialog.nameField.getText().trim(), dialog.getIconName(), dialog.secretCheckBox.isSelected(), 
						dialog.countColumnCheckBox.isSelected(), owner);
			}

		});

		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);

	}
	

	
	/**
	 * Creates a user text column as one undoable action. It adds the column to the document's
	 * column list, makes it visible in the main view with width 80, and selects its header
	 * afterwards.
	 */
	public static void addTextColumn(ManagedDoc<FuzDocument> mdoc, int insertPos, String newName, boolean asPrivateCol, Component owner) {
		if (newName.trim().isEmpty())
			return;
		
		if (!RightsCtrl.canEditDocumentWithOwner(mdoc, owner))
			return;

		MainTableTextColumn newCol = new MainTableTextColumn();
		newCol.name = newName;
		newCol.i18nName = null;
		ObjectCopier copier = new ObjectCopier();
		// Registering the new column with the copier before copying makes it part of the copied
		// graph instead of something outside the action.
		copier.register(newCol);
		
		FuzDocument fuzdoc = mdoc.getDocument();
		ColumnPrefs prefsCopy = copier.copy(fuzdoc.content.prefs.columnPrefs);
		
		// An out-of-range position falls back to appending. `addCategoryColumn` returns in this
		// case instead.
		if (insertPos < 0 || insertPos > prefsCopy.columns.size()) insertPos = prefsCopy.columns.size();
		prefsCopy.columns.add(insertPos, newCol);
		sortColumnsByKind(prefsCopy);
		
		MainColumnPrefs 
		mainPrefsCopy = copier.copy(MainTablePrefs.getMainColumnPrefs(fuzdoc));
		// The column is appended to the main view's visible list; it is not added to the boneyard
		// view.
		mainPrefsCopy.columnWidths.put(newCol.getIdentifier(), 80);
		mainPrefsCopy.columns.add(newCol.getIdentifier());

		
		// The column is made private only if requested and the document is a shared online
		// `ManagedOnlineDoc`; otherwise the flag is ignored.
		if (asPrivateCol && UserManager.isSharedOnlineDoc(mdoc) && mdoc instanceof ManagedOnlineDoc) 
			newCol.makePrivateTo(UserManager.getCurrentUserFor(mdoc));
		
		BlockAction action = new BlockAction(new ActionDescr("_NotizSpalteXErstellen", newName), copier);
		action.selectionWish = new MainTableHeader();
		action.selectionWish.selectedIds.add(newCol.getIdentifier());
		RightsCtrl.restrictActionVisibility(action.description, mdoc, newCol);
		mdoc.execute(action);
		
	}


	
	
	/**
	 * Creates a user category column as one undoable action. It gives the column an unused default
	 * start prefix, adds it to the column list, makes it visible in the main view and selects it.
	 */
	public static void addCategoryColumn(ManagedDoc<FuzDocument> mdoc, int insertPos, String newName, String iconName, 
			boolean asPrivateCol, boolean asCountableCategory, Component owner) {
	
		if (!RightsCtrl.canEditDocumentWithOwner(mdoc, owner))
			return;

		// These asserts run only after the rights check passes, so a refused edit with an empty
		// name returns quietly.
		Assert.assertFalse(Strings.isNullOrEmpty(newName));
		Assert.assertFalse(Strings.isNullOrEmpty(iconName));
		
		CategoryColumn newCol = createCustomCategoryColumn();
		newCol.name = newName;
		newCol.i18nName = null;
		newCol.icon = iconName;
		newCol.count = asCountableCategory;
        
        // find a default start prefix not used by any category column yet
        int tryStartValue = 3;
        String tryPrefix = "";
        boolean anyFound = false;
        do {
        	anyFound = false;
        	tryPrefix = tryStartValue * 100 + ""; // 300
        	for (CategoryColumn cc : Iterables.filter(mdoc.getDocument().content.prefs.columnPrefs.columns, CategoryColumn.class)) 
        		if (cc.defaultStartPrefix.equals(tryPrefix)) {
        			anyFound = true;
        			break;
        		}
        	// The counter advances after the prefix is built, so when the loop ends `tryPrefix`
        	// holds the unused value, not the next one.
        	tryStartValue++;
        } while(anyFound);
        newCol.defaultStartPrefix = tryPrefix;
        
        
		if (asPrivateCol && UserManager.isSharedOnlineDoc(mdoc) && mdoc instanceof ManagedOnlineDoc) 
			newCol.makePrivateTo(UserManager.getCurrentUserFor(mdoc));

		ObjectCopier copier = new ObjectCopier();
		copier.register(newCol);
		// Replaces the `Category` set by the factory; the new instance is the one registered with
		// the copier below.
		newCol.cat = new Category();
		copier.copy(newCol.notesColumns); // add textcolumn to cache
		// Registering the category and time entries makes them part of the copied graph as new
		// objects, like `newCol` itself.
		copier.register(newCol.cat);
		copier.register(newCol.timeEntries);
		
		
		FuzDocument fuzdoc = mdoc.getDocument();
		ColumnPrefs prefsCopy = copier.copy(fuzdoc.content.prefs.columnPrefs);
		// Unlike `addTextColumn`, an invalid position cancels the whole creation without any
		// message.
		if (insertPos < 0 || insertPos > prefsCopy.columns.size()) 
			return;
		

		prefsCopy.columns.add(insertPos, newCol);
		sortColumnsByKind(prefsCopy);

		MainColumnPrefs 
		mainPrefsCopy = copier.copy(MainTablePrefs.getMainColumnPrefs(fuzdoc));
		// Width and visibility follow the same pattern as `addTextColumn`.
		mainPrefsCopy.columnWidths.put(newCol.getIdentifier(), 80);
		mainPrefsCopy.columns.add(newCol.getIdentifier());

		BlockAction action = new BlockAction(new ActionDescr("SpalteErstellen"), copier);
		action.selectionWish = new MainTableHeader();
		action.selectionWish.selectedIds.add(newCol.getIdentifier());
		action.setData(newCol);
		mdoc.execute(action);		
		
		
	}
	
	
	

	/**
	 * Built-in text column marked as the scene number column; its label comes only from the
	 * `i18nName` key.
	 */
	public static MainTableTextColumn createSceneNrColumn() {
		MainTableTextColumn newCol = new MainTableTextColumn();
		newCol.name = null;
		newCol.i18nName = "BildnrKurz";
		newCol.builtIn = true;
		newCol.isSceneNr = true;
		return newCol;
	}
	
	/**
	 * Built-in text column flagged as the episode column; `setColumnVisible` refuses to hide it
	 * while scenes carry episodes.
	 */
	public static MainTableTextColumn createEpisodeColumn() {
		MainTableTextColumn newCol = new MainTableTextColumn();
		newCol.name = null;
		newCol.i18nName = "Episode";
		newCol.isEpisode = true;
		newCol.builtIn = true;
		return newCol;
	}

	/**
	 * Built-in text column flagged as the script day column.
	 */
	public static MainTableTextColumn createScriptDayColumn() {
		MainTableTextColumn newCol = new MainTableTextColumn();
		newCol.name = null;
		newCol.i18nName = "Spieltag";
		newCol.isScriptDay = true;
		newCol.builtIn = true;
		return newCol;
	}
	
	/**
	 * Built-in text column flagged as the synopsis column; it can be hidden only in the boneyard
	 * view.
	 */
	public static MainTableTextColumn createSynopsisColumn() {
		MainTableTextColumn newCol = new MainTableTextColumn();
		newCol.name = null;
		newCol.i18nName = "Synopsis";
		newCol.builtIn = true;
		newCol.isSynopsis = true;
		return newCol;
	}
	
	
	/**
	 * Built-in mood enum column. Its default points at the last entry, index 15 of the 16 filled
	 * by `fillMoodValues`.
	 */
	public static EnumColumn createMoodColumn() {
		EnumColumn ec = new EnumColumn();
		ec.builtIn = true;
		ec.name = null;
		ec.i18nName = "I/AT/N";
		fillMoodValues(ec);
		ec.defaultIndex = ec.values.size() - 1;
		ec.isMoodColumn = true;
		return ec;
	}

	
	/**
	 * Resets the mood column to 16 entries: `values` gets 16 nulls, and `i18nValues` gets 16 keys
	 * in the same order. The two lists stay index-aligned, and callers such as `createMoodColumn`
	 * rely on that length for `defaultIndex`.
	 */
	public static void fillMoodValues(EnumColumn moodCol) {
		moodCol.values.clear();
//			i1  i2  i3  i4  i5  a1  a2  a3  a4  a5  ia1 ia2 ia3 ia4 ia5  NSet
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		moodCol.values.add(null);
		
		// `i18nValues` may be null on an existing column, so it is created before clearing.
		if (moodCol.i18nValues == null)
			moodCol.i18nValues = new ArrayList<>();
		moodCol.i18nValues.clear();
		moodCol.i18nValues.add("InnenTag");
		moodCol.i18nValues.add("InnenNacht");
		moodCol.i18nValues.add("InnenMorgen");
		moodCol.i18nValues.add("InnenDaemmerung");
		moodCol.i18nValues.add("InnenAbend");
		moodCol.i18nValues.add("AussenTag");
		moodCol.i18nValues.add("AussenNacht");
		moodCol.i18nValues.add("AussenMorgen");
		moodCol.i18nValues.add("AussenDaemmerung");
		moodCol.i18nValues.add("AussenAbend");
		moodCol.i18nValues.add("InnenAussenTag");
		moodCol.i18nValues.add("InnenAussenNacht");
		moodCol.i18nValues.add("InnenAussenMorgen");
		moodCol.i18nValues.add("InnenAussenDaemmerung");
		moodCol.i18nValues.add("InnenAussenAbend");
		moodCol.i18nValues.add("UnbelegteStimmung");

	}
	

	

	/**
	 * Appends a single "Ankunft" entry with value 30 to the column's time entries.
	 */
	private static void addArrivalTimeEntry(CategoryColumn catcol) {
		catcol.timeEntries.entries.add(TimesEntry.of("Ankunft", 30));
	}
	
	
	/**
	 * Appends four entries in fixed order: "Ankunft" 60, "Kostuem" 60, "Maske" 30, "Drehfertig" 0.
	 * Callers that add their own entries first, like `createRolesColumn`, end up with those in
	 * front.
	 */
	private static void addStandardTimeEntries(CategoryColumn catcol) {
		catcol.timeEntries.entries.add(TimesEntry.of("Ankunft", 60));
		catcol.timeEntries.entries.add(TimesEntry.of("Kostuem", 60));
		catcol.timeEntries.entries.add(TimesEntry.of("Maske", 30));
		catcol.timeEntries.entries.add(TimesEntry.of("Drehfertig", 0));
		
	}
	

	/**
	 * Built-in single-select category column with one notes sub-column, default prefix "1000", and
	 * one arrival time entry.
	 */
	public static CategoryColumn createSetColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.builtIn = true;
		cc.cat = new Category();
		cc.name = null;
		cc.i18nName = "Motiv";
		cc.singleSelect = true;
		cc.useInComments = false;
		cc.icon = "home-5";
		cc.i18nStringContact1 = "Location";
		cc.i18nStringContact2 = "Ansprechpartner";
		cc.defaultStartPrefix = "1000";
				
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
        
	     // timesentries
        addArrivalTimeEntry(cc);
		return cc;
	}
	
	
	/**
	 * Built-in category column with prefix "1". Its time entries are "Abholung" 120 followed by
	 * the four standard entries, five in all.
	 */
	public static CategoryColumn createRolesColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.cat = new Category();
		cc.builtIn = true;
		cc.name = null;
		cc.i18nName = "Rollen";
		cc.icon = "sport-player";
		cc.i18nStringContact1 = "Besetzung";
		cc.i18nStringContact2 = "Agentur";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
        cc.defaultStartPrefix = "1";
        
     	// timesentries
        cc.timeEntries.entries.add(TimesEntry.of("Abholung", 120));
        addStandardTimeEntries(cc);
		return cc;
	}
	
	
	
	/**
	 * Built-in countable category column (`count = true`) that uses film object groups, with
	 * prefix "200". The icon is passed in because `createDefaultColumnPrefs` gives it a different
	 * icon depending on whether a small roles column exists.
	 */
	public static CategoryColumn createExtrasColumn(@NotNull String iconName) {
		CategoryColumn cc = new CategoryColumn();
		cc.builtIn = true;
		cc.cat = new Category();
		cc.name = null;
		cc.i18nName = "Komparsen";
		cc.count = true;
		cc.icon = iconName;
		cc.i18nStringContact1 = "Besetzung";
		cc.i18nStringContact2 = "Agentur";
		cc.useFilmObjectGroups = true;
		cc.defaultStartPrefix = "200";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
	     // timesentries
        addStandardTimeEntries(cc);
		return cc;
	}
	
	
	/**
	 * Built-in non-countable category column, prefix "1200", with standard time entries.
	 * `findSmallRolesColumn` later finds it by the translated "KleineRolle" name.
	 */
	public static CategoryColumn createSmallRolesColumn(@NotNull String iconName) {
		CategoryColumn cc = new CategoryColumn();
		cc.builtIn = true;
		cc.cat = new Category();
		cc.name = null;
		cc.i18nName = "KleineRolle";
		cc.count = false;
		cc.icon = iconName;
		cc.i18nStringContact1 = "Besetzung";
		cc.i18nStringContact2 = "Agentur";
		cc.useFilmObjectGroups = false;
		cc.defaultStartPrefix = "1200";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
	     // timesentries
        addStandardTimeEntries(cc);
		return cc;
	}
	
		
	/**
	 * Built-in category column with prefix "4000" and one arrival time entry.
	 */
	public static CategoryColumn createTeamColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.builtIn = true;
		cc.cat = new Category();
		cc.name = null;
		cc.i18nName = "Team";
		cc.icon = "headphone";
		cc.i18nStringContact1 = "Person";
		cc.i18nStringContact2 = "Agentur";
		cc.defaultStartPrefix = "4000";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
	     // timesentries
        addArrivalTimeEntry(cc);
		return cc;
	}
	
	
	/**
	 * Category column that is not flagged built-in, with prefix "300", which `addCategoryColumn`'s
	 * search skips when it is present; it has one arrival time entry.
	 */
	public static CategoryColumn createSfxColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.name = null;
		cc.i18nName = "SFX";
		cc.cat = new Category();
		cc.icon = "bomb";
		cc.i18nStringContact1 = "Kontakt";
		cc.i18nStringContact2 = "Agentur";
		cc.defaultStartPrefix = "300";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
	     // timesentries
        addArrivalTimeEntry(cc);
		return cc;
	}
	
	
	
	/**
	 * Non-built-in category column with prefix "400" and one arrival time entry.
	 */
	public static CategoryColumn createVfxColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.name = null;
		cc.i18nName = "VFX";
		cc.cat = new Category();
		cc.icon = "television";
		cc.i18nStringContact1 = "Kontakt";
		cc.i18nStringContact2 = "Agentur";
		cc.defaultStartPrefix = "400";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
	     // timesentries
        addArrivalTimeEntry(cc);
		return cc;
	}
	
	
	/**
	 * Non-built-in category column with prefix "600" and no time entries.
	 */
	public static CategoryColumn createAnimalsColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.name = null;
		cc.i18nName = "Tiere";
		cc.cat = new Category();
		cc.icon = "dolphin";
		cc.i18nStringContact1 = "Kontakt";
		cc.i18nStringContact2 = "Agentur";
		cc.defaultStartPrefix = "600";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
		return cc;
	}
	
	
	/**
	 * Non-built-in category column with prefix "500" and one arrival time entry.
	 */
	public static CategoryColumn createVehiclesColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.name = null;
		cc.i18nName = "Fahrzeuge";
		cc.cat = new Category();
		cc.icon = "ambulance";
		cc.i18nStringContact1 = "Kontakt";
		cc.i18nStringContact2 = "Agentur";
		cc.defaultStartPrefix = "500";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
        
     	// timesentries
        addArrivalTimeEntry(cc);
		return cc;
	}
	
	
	/**
	 * Non-built-in category column with prefix "700" and no time entries.
	 */
	public static CategoryColumn createStuntColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.name = null;
		cc.i18nName = "Stunt";
		cc.cat = new Category();
		cc.icon = "helmet-football";
		cc.i18nStringContact1 = "Kontakt";
		cc.i18nStringContact2 = "Agentur";
		cc.defaultStartPrefix = "700";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
		return cc;
	}
	
	
	/**
	 * Non-built-in category column with prefix "800" and no time entries.
	 */
	public static CategoryColumn createSpecialColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.name = null;
		cc.i18nName = "Spezial";
		cc.cat = new Category();
		cc.icon = "helicopter-1";
		cc.i18nStringContact1 = "Kontakt";
		cc.i18nStringContact2 = "Agentur";
		cc.defaultStartPrefix = "800";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
		return cc;
	}
	
	
	/**
	 * Non-built-in category column with prefix "900" and no time entries.
	 */
	public static CategoryColumn createMakeupColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.name = null;
		cc.i18nName = "Maske";
		cc.cat = new Category();
		cc.icon = "comb";
		cc.i18nStringContact1 = "Kontakt";
		cc.i18nStringContact2 = "Agentur";
		cc.defaultStartPrefix = "900";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
		return cc;
	}
	
	
	/**
	 * Non-built-in category column with prefix "5000" and no time entries.
	 */
	public static CategoryColumn createCostumeColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.name = null;
		cc.i18nName = "Kostuem";
		cc.cat = new Category();
		cc.icon = "suit";
		cc.i18nStringContact1 = "Kontakt";
		cc.i18nStringContact2 = "Agentur";
		cc.defaultStartPrefix = "5000";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
		return cc;
	}
	
	
	/**
	 * Non-built-in category column with prefix "3000" and no time entries.
	 */
	public static CategoryColumn createPropsColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.name = null;
		cc.i18nName = "Ausstattung";
		cc.cat = new Category();
		cc.icon = "couch";
		cc.i18nStringContact1 = "Kontakt";
		cc.i18nStringContact2 = "Agentur";
		cc.defaultStartPrefix = "3000";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
		return cc;
	}
	
	
	/**
	 * Non-built-in category column with prefix "2000" and no time entries.
	 */
	public static CategoryColumn createRequisitesColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.name = null;
		cc.i18nName = "Requisite";
		cc.cat = new Category();
		cc.icon = "cocktail-2";
		cc.i18nStringContact1 = "Kontakt";
		cc.i18nStringContact2 = "Agentur";
		cc.defaultStartPrefix = "2000";
		
        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
		return cc;
	}
	
	
	
	
	/**
	 * Template for user-created category columns. The placeholder name, the `Category` and the
	 * start prefix are all replaced or set by `addCategoryColumn`; this factory sets no
	 * `defaultStartPrefix`.
	 */
	public static CategoryColumn createCustomCategoryColumn() {
		CategoryColumn cc = new CategoryColumn();
		cc.name = "CustomColumn";
		cc.i18nName = null;
		cc.cat = new Category();
		cc.icon = "rank-army-star-2";
		cc.i18nStringContact1 = "Kontakt";
		cc.i18nStringContact2 = "Agentur";

        CategoryTextColumn ctc = new CategoryTextColumn();
        ctc.name = null;
        ctc.i18nName = "Notizen";
        cc.notesColumns.add(ctc);
     	// timesentries
        addArrivalTimeEntry(cc);

        return cc;
	}
	
	

	
	/**
	 * Built-in tag column shown with a check mark glyph and the palette's positive colour.
	 */
	public static TagColumn createShotColumn() {
		TagColumn tc = new TagColumn();
		tc.name = null;
		tc.i18nName = "Abgedreht";
		tc.textualIcon = "\u2713"; // check mark
		tc.color = ColorPalette.forShade(500).positiveColor();
		tc.builtIn = true;
		return tc;
	}
	
	
	/**
	 * Built-in tag column flagged as the cancelled column, drawn with an x glyph in the negative
	 * colour.
	 */
	public static TagColumn createCancelledColumn() {
		TagColumn tc = new TagColumn();
		tc.name = null;
		tc.i18nName = "Gestrichen";
		tc.isCancelledColumn = true;
		tc.textualIcon = "\u2715"; // x mark
		tc.color = ColorPalette.forShade(700).negativeColor();
		tc.builtIn = true;
		return tc;
	}
	
	
	

	/**
	 * Tag column with a star glyph; unlike the other two tag factories it is not flagged built-in.
	 */
	public static TagColumn createMarkedColumn() {
		TagColumn tc = new TagColumn();
		tc.name = null;
		tc.i18nName = "Markiert";
		tc.textualIcon = "\u2736"; // star mark
		tc.color = ColorPalette.forShade(900).highlightColor();
		return tc;
	}

	
	
	/**
	 * Built-in countable column of type `MINUTES`, ranging 0 to 600 in steps of 5, grouped every
	 * 60, with a custom entry field.
	 */
	public static CountableColumn createPrestopColumn() {
		CountableColumn coc = new CountableColumn();
		coc.prefs.columnType = CountableType.MINUTES;
		coc.prefs.minValue = 0;
		coc.prefs.maxValue = 600;
		coc.prefs.step = 5;
		coc.prefs.folderEvery = 60;
		coc.prefs.firstFolderAt = 0;
		coc.prefs.showCustomField = true;
		coc.name = null;
		coc.i18nName = "Vorstopp";
		coc.builtIn = true;
		return coc;
	}
	
	
	
	/**
	 * Built-in countable column of type `EIGHTS`, ranging 0 to 120 in steps of 1, grouped every 8,
	 * without a custom field.
	 */
	public static CountableColumn createPagesColumn() {
		CountableColumn coc = new CountableColumn();
		coc.prefs.columnType = CountableType.EIGHTS;
		coc.prefs.minValue = 0;
		coc.prefs.maxValue = 120;
		coc.prefs.step = 1;
		coc.prefs.folderEvery = 8;
		coc.prefs.firstFolderAt = 0;
		coc.prefs.showCustomField = false;
		coc.name = null;
		coc.i18nName = "Seiten";
		coc.builtIn = true;
		return coc;
	}
	
	
	
	

	/**
	 * Built-in countable column of type `HOURS_AND_MINUTES`, ranging 0 to 840 in steps of 5. It is
	 * used in comments and shows start and end times.
	 */
	public static CountableColumn createDurationColumn() {
		CountableColumn coc = new CountableColumn();
		coc.prefs.columnType = CountableType.HOURS_AND_MINUTES;
		coc.prefs.minValue = 0;
		coc.prefs.maxValue = 840;
		coc.prefs.step = 5;
		coc.prefs.folderEvery = 60;
		coc.prefs.firstFolderAt = 0;
		coc.prefs.showCustomField = false;
		coc.prefs.useInComments = true;
		coc.prefs.showStartTimeIfDurationColumn = true;
		coc.prefs.showEndTimeIfDurationColumn = true;
		coc.name = null;
		coc.i18nName = "Dauer";
		coc.builtIn = true;
		return coc;
	}
	
	
	
	/**
	 * Non-built-in countable column of type `SETTINGS`, ranging 0 to 15 in steps of 1, with a
	 * custom field.
	 */
	public static CountableColumn createShotsColumn() {
		CountableColumn coc = new CountableColumn();
		coc.prefs.columnType = CountableType.SETTINGS;
		coc.prefs.minValue = 0;
		coc.prefs.maxValue = 15;
		coc.prefs.step = 1;
		coc.prefs.folderEvery = 10;
		coc.prefs.firstFolderAt = 20;
		coc.prefs.showCustomField = true;
		coc.prefs.useInComments = false;
		coc.name = null;
		coc.i18nName = "Shots";
		return coc;
	}

	

	/**
	 * Assembles a complete default column set in display order: the fixed text and mood columns,
	 * then category, tag and countable columns, then three notes columns. Every singled-out column
	 * is also stored in its dedicated `ColumnPrefs` field so getters and guards can find it by
	 * identity. The three passed category columns are added as given.
	 */
	public static ColumnPrefs createDefaultColumnPrefs(FuzDocument doc, CategoryColumn makeupCol, CategoryColumn wardrobeCol, CategoryColumn propsCol, boolean withSmallRolesColumn) {
		ColumnPrefs cp = new ColumnPrefs();
		
		MainTableTextColumn nc0 = createEpisodeColumn();
		cp.columns.add(nc0);
		cp.episodeColumn = nc0;
		
		MainTableTextColumn nc1 = createSceneNrColumn();
		cp.columns.add(nc1);
		cp.idColumn = nc1;
		
		nc1 = createScriptDayColumn();
		cp.columns.add(nc1);
		cp.scriptDayColumn = nc1;
		
		nc1 = createSynopsisColumn();
		cp.columns.add(nc1);
		cp.synopsisColumn = nc1;


		EnumColumn ec = createMoodColumn();
		cp.columns.add(ec);
		cp.moodColumn = ec;
		

		cp.setCol = createSetColumn();
		cp.columns.add(cp.setCol);
		cp.rolesCol = createRolesColumn();
		cp.columns.add(cp.rolesCol);
		
		// With a small roles column, that column takes the "gentleman" icon and extras gets
		// another. Without it, extras takes "gentleman".
		if (withSmallRolesColumn) {
			cp.columns.add(createSmallRolesColumn("gentleman"));
			cp.extrasCol = createExtrasColumn("account-group-4");
			cp.columns.add(cp.extrasCol);
		} else { // no small roles column
			cp.extrasCol = createExtrasColumn("gentleman");
			cp.columns.add(cp.extrasCol);
		}
		

		cp.columns.add(createSfxColumn());
		cp.columns.add(createVfxColumn());
		cp.columns.add(createVehiclesColumn());
		cp.columns.add(createAnimalsColumn());
		cp.columns.add(createStuntColumn());
		cp.columns.add(createSpecialColumn());
		cp.columns.add(makeupCol);
		cp.columns.add(wardrobeCol);
		cp.columns.add(propsCol);
		cp.columns.add(createPropsColumn());
		

		cp.teamCol = createTeamColumn();
		cp.columns.add(cp.teamCol);


		cp.shotColumn = createShotColumn();
		cp.columns.add(cp.shotColumn);
		
		cp.cancelledColumn = createCancelledColumn();
		cp.columns.add(cp.cancelledColumn);

		TagColumn galleryCol = createMarkedColumn();
		cp.columns.add(galleryCol);
		
		cp.prestopCtbl = createPrestopColumn();
		cp.columns.add(cp.prestopCtbl);
		
		cp.pagesCtbl = createPagesColumn();
		cp.columns.add(cp.pagesCtbl);
		
		cp.durationCtbl = createDurationColumn();
		cp.columns.add(cp.durationCtbl);
		
		cp.columns.add(createShotsColumn());


		// The three notes columns are plain text columns identified only by their `i18nName` keys.
		nc1 = new MainTableTextColumn();
		nc1.name = null;
		nc1.i18nName = "Notizen1";
		cp.columns.add(nc1);

		nc1 = new MainTableTextColumn();
		nc1.name = null;
		nc1.i18nName = "Notizen2";
		cp.columns.add(nc1);

		nc1 = new MainTableTextColumn();
		nc1.name = null;
		nc1.i18nName = "Notizen3";
		cp.columns.add(nc1);
		
		return cp;
	}




	/**
	 * Returns the `Category` of each category column, in column order.
	 */
	public static List<Category> getCategories(FuzDocument doc) {
		List<Category> cats = new ArrayList<>();
		for (CategoryColumn cc : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) 
			cats.add(cc.cat);
		
		return cats;
	}
	
	
	

	/**
	 * Matches by identity of the `Category` object and returns null when no category column owns
	 * `cat`.
	 */
	public static CategoryColumn findCategoryColumn(SerializableData<FuzDocument> docker, Category cat) {
		for (Column c : docker.getDocument().content.prefs.columnPrefs.columns) {
			if (c instanceof CategoryColumn && ((CategoryColumn) c).cat == cat)
				return (CategoryColumn) c;
		}
		return null;
	}

	
	/**
	 * The following getters return the dedicated column fields set up by
	 * `createDefaultColumnPrefs`; each may be null if the prefs were built differently.
	 */
	public static MainTableTextColumn getSynopsisColumn(FuzDocument doc) {
		return doc.content.prefs.columnPrefs.synopsisColumn;
	}


	public static MainTableTextColumn getScriptDayColumn(FuzDocument doc) {
		return doc.content.prefs.columnPrefs.scriptDayColumn;
	}
	

	public static MainTableTextColumn getEpisodeColumn(FuzDocument doc) {
		return doc.content.prefs.columnPrefs.episodeColumn;
	}
	
	
	public static MainTableTextColumn getIdColumn(FuzDocument doc) {
		return doc.content.prefs.columnPrefs.idColumn;
	}

	public static EnumColumn getMoodColumn(FuzDocument doc) {
		return doc.content.prefs.columnPrefs.moodColumn;
	}
	

	public static CategoryColumn getSetColumn(FuzDocument doc) {
		return doc.content.prefs.columnPrefs.setCol;
	}
	
	
	public static CategoryColumn getRolesColumn(FuzDocument doc) {
		return doc.content.prefs.columnPrefs.rolesCol;
	}
	
	
	public static CategoryColumn getExtrasColumn(FuzDocument doc) {
		return doc.content.prefs.columnPrefs.extrasCol;
	}
	
	
	/**
	 * Matches the current display name against the translated "KleineRolle" key. It returns null
	 * if the column was renamed or the translation changes.
	 */
	public static CategoryColumn findSmallRolesColumn(FuzDocument doc) {
		String name = Translator.translate("KleineRolle");
		for (CategoryColumn catcol : getCategoryColumns(doc)) {
			if (catcol.getName().equals(name)) 
				return catcol;
		}
		return null;
	}
	
	
	
	/**
	 * The argument is a translation key; it is translated and compared with each category column's
	 * display name, case-sensitively.
	 */
	public static CategoryColumn findCategoryColumnByName(FuzDocument doc, String i18nNameToFind) {
		for (CategoryColumn cc : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
			if (cc.getName().equals(Translator.translate(i18nNameToFind))) 
				return cc;
		}
		return null;
		
	}
	

	
	public static CategoryColumn getTeamColumn(FuzDocument doc) {
		return doc.content.prefs.columnPrefs.teamCol;
	}
	
	
	public static List<CountableColumn> getCountableColumns(FuzDocument doc) {
		return Lists.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, CountableColumn.class)); 
	}
	
	


	public static List<CategoryColumn> getCategoryColumns(FuzDocument doc) {
		return Lists.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)); 
	}
	
	/**
	 * The filter yields a list typed by the column base class; the double cast relabels it, since
	 * the predicate admits only `CategoryColumn` instances.
	 */
	@SuppressWarnings("unchecked")
	public static List<CategoryColumn> getCountCategoryColumns(FuzDocument doc) {
		return (List<CategoryColumn>) (List<?>) Lists.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, col -> col instanceof CategoryColumn &&
				((CategoryColumn) col).count)); 
	}
	
	
	
	/**
	 * Keeps the columns the document's user may read and that the document's licensed edition
	 * allows, in list order.
	 */
	public static List<MainTableColumn> getVisibleColumns(SerializableData<FuzDocument> docker) {
		return docker.getDocument().content.prefs.columnPrefs.columns.stream()
				.filter(t -> t.canReadDoc(docker))
				.filter(t -> LicenseState.getEditionOf(docker).isAllowedFor(docker.getDocument(), t))
				.collect(Collectors.toList());
	}
	
	

	/**
	 * Same filtering as `getVisibleColumns`, restricted to category columns. The argument is cast
	 * unchecked, so it must actually wrap a `FuzDocument`.
	 */
	public static List<CategoryColumn> getVisibleCategoryColumns(SerializableData<?> anyDocker) {
		@SuppressWarnings("unchecked") SerializableData<FuzDocument> docker = (SerializableData<FuzDocument>) anyDocker;
		return docker.getDocument().content.prefs.columnPrefs.columns.stream()
				.filter(t -> t instanceof CategoryColumn)
				.map(t -> (CategoryColumn) t)
				.filter(t -> t.canReadDoc(docker))
				.filter(t -> LicenseState.getEditionOf(docker).isAllowedFor(docker.getDocument(), t))
				.collect(Collectors.toList());
	}
	
	

	public static List<TagColumn> getTagColumns(FuzDocument doc) {
		return Lists.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, TagColumn.class)); 
	}
	
	
	public static List<MainTableTextColumn> getTextColumns(FuzDocument doc) {
		return Lists.newArrayList(Iterables.filter(doc.content.prefs.columnPrefs.columns, MainTableTextColumn.class)); 
	}
	

	
	
	/**
	 * Returns the first column whose class is `colToFind` or a subclass of it and whose display
	 * name equals `nameToFind` exactly; otherwise null.
	 */
	public static <T extends MainTableColumn> T findColumnByName(FuzDocument docToSearch, Class<T> colToFind, String nameToFind) {
		for (MainTableColumn c : docToSearch.content.prefs.columnPrefs.columns) 
			if (colToFind.isAssignableFrom(c.getClass())) 
				if (c.getName().equals(nameToFind)) 
					return (T) c;
		
		return null;
	}
	

	
	
	/**
	 * Looks for a column of exactly the same class as `colToFind` whose trimmed name matches,
	 * ignoring case. Non-writable columns can optionally be skipped. It returns the first match or
	 * null.
	 */
	public static <T extends MainTableColumn> T findMatchingColumn(FuzDocument docToSearch, T colToFind, boolean skipNotWritable) {
		String colName = colToFind.getName().trim();
		for(MainTableColumn col : docToSearch.content.prefs.columnPrefs.columns) {
			if (skipNotWritable && !RightsCtrl.isItemWritable(docToSearch, col))
				continue;
			if (col.getClass() == colToFind.getClass()) 
				if (col.getName().trim().equalsIgnoreCase(colName)) {
					return (T) col;
				}
		}
		return null;
	}




}
