/*
 * Copies selected print settings from one document into another's prefs and adapts their
 * references to items of the destination. The copy stops early if any setting is not in the source
 * or cannot be read. Each setting is copied, adapted (unresolved references are collected into one
 * shared set) and given a name that is unique among the destination's settings and the current
 * batch. It is then staged on the copier's duplicate of the destination prefs. Missing items are
 * listed in one warning before a single BlockAction runs. findExistingItems resolves items by name
 * in a given document.
 */
package com.telmelia.controller.transfer;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.NotesColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.ProtectableItemType;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.transfer.AbstractTransferDialog;
import com.telmelia.gui.transfer.TransferDialogBase;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.serialization.ObjectCopier;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PrintPrefsTransfer {
	
	public static void copyPrintPrefs(final Window parentWindow, final ManagedDoc<FuzDocument> fromDoc, final ManagedDoc<FuzDocument> toDoc, final Collection<PrintPrefs> printPrefsToCopy, final ActionDescr actionDecription) {

		if ( printPrefsToCopy.isEmpty() ) {
			return;
		}
		
		// Settings that do not belong to fromDoc are rejected with an IllegalArgumentException
		// instead of being copied.
		if ( !fromDoc.getDocument().content.prefs.printPrefs.containsAll(printPrefsToCopy)) {
			throw new IllegalArgumentException("FromDoc does not contain all printprefs!");
		}
		// check if user can export this print prefs:
		for (PrintPrefs pp : printPrefsToCopy) {
			// A single unreadable setting stops the whole copy before anything is staged.
			if ( ! pp.canReadDoc(fromDoc) ) {
				RightsCtrl.focusEditModeOrWarn(parentWindow);
				return;
			}
		}

		final TransferDialogBase wish = new TransferDialogBase();

		// create a clone and replace items with target doc items:
		final ObjectCopier copier = new ObjectCopier();
		// New settings are added to this copier duplicate of the destination prefs, not to the
		// live prefs.
		final Prefs prefsDup = copier.copy(toDoc.getDocument().content.prefs);
		final Set<FuzData> columnsNotFound = new HashSet<>();
		final Set<String> newNames = new HashSet<>();
		for ( PrintPrefs pp : printPrefsToCopy ) {
			final PrintPrefs newPrefs = pp.copyForDocument(fromDoc.getDocument());
			newPrefs.updateI18nName();

			// adaptToDocument receives the copier and columnsNotFound, so unresolved references
			// from all copied settings collect in one set for the single warning below.
			newPrefs.adaptToDocument(fromDoc.getDocument(), toDoc.getDocument(), copier, columnsNotFound);
			// The name is checked against both the existing destination settings and the names
			// already given in this batch, which are tracked in newNames.
			newPrefs.name = uniquePrefsName(toDoc.getDocument().content.prefs.printPrefs, newPrefs, newNames);
			
			// When the chosen name equals the translated i18nName, name is cleared to null, and
			// that null is then what goes into newNames.
			if ( !Strings.isNullOrEmpty(newPrefs.i18nName) && Translator.translate(newPrefs.i18nName).equals(newPrefs.name) ) {
				// newPrefs has same name as its standard i18nName, so set to
				// null to show i18nName
				newPrefs.name = null;
			}
			newNames.add(newPrefs.name);
			
			prefsDup.printPrefs.add(newPrefs);
			copier.registerNew(newPrefs); // to prepare for changes
			copier.copy(newPrefs.getFuzDataSet());// to prepare for changes
			wish.uids.add(newPrefs.getUid());
		}


		// Builds one "- title" line per unresolved item, joined with <br/>. Category items are
		// named using fromDoc, since they were not found in the destination.
		if ( ! columnsNotFound.isEmpty() ) {
			// show warning to user
			final String notFoundString = columnsNotFound.stream().map(item -> {
				if (item instanceof MainTableColumn) {
					return ((MainTableColumn) item).getTitle();
				} else if (item instanceof CategoryItem) {
					final CategoryItem catItem = (CategoryItem) item;
					return catItem.getDisplayName(fromDoc.getDocument());
				} else if (item instanceof ProtectableItemType) {
					final ProtectableItemType notesColumn = (ProtectableItemType) item;
					return notesColumn.getTitle();
				} else if (item instanceof FuzCalendar) {
					return ((FuzCalendar) item).getTitle();
				} else if (item instanceof HolidayCalendar) {
					return ((HolidayCalendar) item).getName();
				} else {
					return item.toString();
				}
			}).map(s -> "- " + s).collect(Collectors.joining("<br/>"));
			Dialogs.showMessage(parentWindow,
					Translator.format("BeimDruckeinstellungenImportFolgendeElementeNichtGefundenX", notFoundString),
					Translator.format("_XImportieren", Translator.translate("_AusdruckeTransferieren")), 2);
		}

		// perform action
		toDoc.execute(new BlockAction(actionDecription, copier, wish));

		// The reported count is the number of settings requested, because every one is added;
		// unresolved references do not lower it.
		if ( parentWindow instanceof AbstractTransferDialog ) {
			((AbstractTransferDialog)parentWindow).finishWithReport(
					Translator.format("_XAusdruckeWurdenHinzugefuegt", printPrefsToCopy.size()));
		}
	}

	/**
	 * Tries getName2() first, then appends " 2", " 3" and so on until the name is free; suffix 1
	 * is never used. Example: with "List" and "List 2" taken, the counter goes to 2 ("List 2",
	 * taken), then to 3, and returns "List 3".
	 */
	private static String uniquePrefsName(Collection<PrintPrefs> existingPrefsInDoc, PrintPrefs newPrefsToAdd, final Collection<String> namesToAvoid) {
		final Set<String> avoidNames = Sets.newHashSet(namesToAvoid);
		existingPrefsInDoc.forEach(pp -> avoidNames.add(pp.getName2()));
		
		String currentNewName = newPrefsToAdd.getName2();
		int counter = 1;
		while ( avoidNames.contains(currentNewName) ) {
			counter++;
			currentNewName = newPrefsToAdd.getName2() + " " + counter;
		}
		
		return currentNewName;
	}

	// looks up the items in doc by name; items that cannot be found are added to itemsNotFound
	public static List<AccessibleItem> findExistingItems(final List<AccessibleItem> oldItems, final FuzDocument doc, final Set<FuzData> itemsNotFound) {

		// Returns matches in input order. Items that are not a CategoryColumn, FilmObject or
		// Folder are neither returned nor recorded as missing.
		List<AccessibleItem> foundItems = new ArrayList<>();
		for ( AccessibleItem item : oldItems ) {
			if ( item instanceof CategoryColumn ) {
				final CategoryColumn catcol = (CategoryColumn)item;
				// search by name
				final CategoryColumn foundCatCol = NotesColumnActions.findCategoryByName(doc, catcol.getName());
				if ( foundCatCol != null ) {
					foundItems.add(foundCatCol);
				}
				else {
					// item not found
					itemsNotFound.add(catcol);
				}
			}
			else if ( item instanceof FilmObject) {
				final FilmObject filmObject = (FilmObject)item;
				// Film objects, and folders below, are matched by the name of the category column
				// that getCategoryColumn returns for them in doc, together with their own name
				// (and prefix for film objects).
				final FilmObject foundFilmObj = FilmObjectActions.findFilmObjectByNames(doc, FilmObjectActions.getCategoryColumn((CategoryItem)filmObject, doc).getName(), filmObject.name, filmObject.prefix);
				if ( foundFilmObj != null ) {
					foundItems.add(foundFilmObj);
				}
				else {
					// item not found
					itemsNotFound.add(filmObject);
				}

			}
			else if ( item instanceof Folder ) {
				final Folder folder = (Folder)item;
				final Folder foundFolder = FilmObjectActions.findFolderByName(doc, FilmObjectActions.getCategoryColumn((CategoryItem)folder, doc).getName(), folder.name);
				if ( foundFolder != null) {
					foundItems.add(foundFolder);
				}
				else {
					// item not found
					itemsNotFound.add(folder);
				}
			}
		}

		return foundItems;
	}
}
