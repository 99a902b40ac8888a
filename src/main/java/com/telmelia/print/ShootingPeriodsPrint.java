/*
 * Prints, per visible category column chosen in the print preferences, tables that list each film
 * object of that category with its shooting days on the normal board. decorate picks the columns,
 * buildTables turns one column into tables, and createColumnTable gives every table the same
 * column layout. When the preferences hold a board to compare, each film object also gets its
 * shooting days on that board and the change in their count. Optional parts of each entry are
 * scenes, blocking times, contact names, folder headings and note texts. Each film object's rows
 * form one table, so page breaks can be placed between entries.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.ShootingDayUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ShootingPeriodsPrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class ShootingPeriodsPrint extends BasePrinter {

	@Override
	public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, PrintPrefs argPrefs, PrintDestination argDest) throws DocumentException {
		// The cast requires callers to pass a ShootingPeriodsPrintPrefs; any other PrintPrefs
		// subtype throws a ClassCastException here.
		ShootingPeriodsPrintPrefs prefs = (ShootingPeriodsPrintPrefs) argPrefs;
		var nb = BoardCtrl.getNormalBoard(fuzDoc);
		// With no normal board there are no shooting days to list, so the writer is returned
		// untouched.
		if(nb == null)
			return doc;
		// Set once any table has been written, so that the first column printed is not preceded by
		// an empty page.
		boolean anythingAddedYet = false;
		for(CategoryColumn col : ColumnActions.getVisibleCategoryColumns((SerializableData) fuzDoc)) {
			// When the preferences hold selection items, a column is printed only if one of those
			// items' cached column is this very column instance; otherwise the printedColumns set
			// decides.
			boolean doCat = (prefs.hasSelectionItems()) ?
					prefs.getSelectionItems().stream().anyMatch(it -> it.cachedCategoryColumn == col) :
					prefs.printedColumns.contains(col);
			if (!doCat)
				continue;
			List<MagicTable> tables = buildTables(fuzDoc, col, prefs);
			
			// Without pageBreak, a new page separates each later column that has tables from the
			// earlier ones; with pageBreak this is skipped because every table is already followed
			// by a new page.
			if(anythingAddedYet && !tables.isEmpty() && !prefs.pageBreak)
				doc.newPage();
			for(MagicTable t : tables) {
				doc.addTable(t);
				anythingAddedYet = true;
				// With pageBreak every table, the last one included, ends its page, so each film
				// object entry stands on its own page.
				if(prefs.pageBreak)
					doc.newPage();
			}
		}
		return doc;
	}
	/**
	 * The column count follows the optional cells of an entry row: current days, then previous
	 * days when comparing, then scenes. For example, scenes on and no compare board gives {50,
	 * 50}, with current days and scenes side by side; neither option gives one full-width column.
	 */
	private MagicTable createColumnTable(FuzDocument fuzDoc, CategoryColumn catColumn, ShootingPeriodsPrintPrefs prefs) {
		boolean doComparePrint = prefs.hasBoardChanges(fuzDoc);
		float[] columns;
		if(prefs.printScenes) {
			if(doComparePrint)
				columns = new float[] {35, 35, 30};
			else
				columns = new float[] {50, 50};
		}
		else {
			if(doComparePrint)
				columns = new float[] {50, 50};
			else
				columns = new float[] {100};
		}
		MagicTable t = new MagicTable(columns, prefs.getNormalFont());
		t.setTableWidth(100);
		t.setCellPadding(6);
		// Both flags ask the writer to keep a row, and the whole table, from being split across
		// pages.
		t.setAvoidPageBreakInsideRows(true);
		t.setAvoidPageBreakInsideTable(true);
		return t;
	}
	/**
	 * Builds the tables listing the shooting days of the category items of the given column
	 * @param fuzDoc
	 * @param catColumn
	 * @param prefs
	 * @throws BadElementException
	 * @throws DocumentException
	 */
	protected List<MagicTable> buildTables(FuzDocument fuzDoc, CategoryColumn catColumn, final ShootingPeriodsPrintPrefs prefs)
			throws BadElementException, DocumentException {
		// Compare mode is on when the preferences report board changes; it adds the previous-days
		// cells and the count difference.
		boolean doComparePrint = prefs.hasBoardChanges(fuzDoc);
		List<CategoryItem> catItems = PrintItemCollector.collectPrintItems(
				catColumn.cat,
				prefs.printFolders.contains(catColumn),
				prefs.hasSelectionItems() ? prefs.getSelectionItems() : null,
				prefs,
				BoardCtrl.getBoard(fuzDoc));

		// Filled only for FilmObject items; folders in the list get no entry. The old map stays
		// empty unless compare mode is on.
		Map<FilmObject, SortedSet<Long>> oldDaysForFilmObjects = new HashMap<>();
		Map<FilmObject, SortedSet<Long>> newDaysForFilmObjects = new HashMap<>();
		NormalBoard normalBoard = BoardCtrl.getNormalBoard(fuzDoc);

		for(CategoryItem it : catItems) {
			if(it instanceof FilmObject) {
				FilmObject fo = (FilmObject) it;
				// Both boards are queried with the same time zone and flags, so the two day sets
				// can be compared with equals below.
				SortedSet<Long> daysNew = ShootingDayUtils.collectShootingDays(Arrays.asList(fo), normalBoard, fuzDoc.content.prefs.timeZone, true, true);
				newDaysForFilmObjects.put(fo, daysNew);
				if(doComparePrint) {
					SortedSet<Long> daysOld = ShootingDayUtils.collectShootingDays(Arrays.asList(fo), prefs.boardToCompare, fuzDoc.content.prefs.timeZone, true, true);
					oldDaysForFilmObjects.put(fo, daysOld);
				}
			}
		}

		// An item whose day set is the same on both boards is dropped; for example, days {3, 4} on
		// both boards removes it, while {3, 4} now and {3} before keeps it.
		if(doComparePrint && prefs.printOnlyChangedItems)
			for(FilmObject fo : newDaysForFilmObjects.keySet()) {
				SortedSet<Long> daysNew = newDaysForFilmObjects.get(fo);
				SortedSet<Long> daysOld = oldDaysForFilmObjects.get(fo);
				if(daysNew.equals(daysOld))
					catItems.remove(fo);
			}
		// If only folders are left, nothing is listed and the empty-list branch prints the
		// placeholder instead.
		if(!CollectionUtils2.containsInstancesOf(catItems, FilmObject.class))
			catItems.clear();

		List<MagicTable> tablesList = new ArrayList<MagicTable>();
		// Even with no items, one table is returned holding a translated "no elements" cell, so
		// the column still shows up in the output.
		if(catItems.isEmpty()) {
			MagicTable t = createColumnTable(fuzDoc, catColumn, prefs);
			var cx = new TableCell(new MagicParagraph(Translator.translate("KeineElemente"), prefs.getNormalFont()));
			// The cell's colspan grows by one for each optional column, and one blank filler cell
			// is added per optional column below.
			if(doComparePrint)
				cx.colspan++;
			if(prefs.printScenes)
				cx.colspan++;
			t.addCell(cx);
			if(doComparePrint)
				t.addCell(new TableCell(new MagicParagraph(" ", prefs.getNormalFont())));
			if(prefs.printScenes)
				t.addCell(new TableCell(new MagicParagraph(" ", prefs.getNormalFont())));
			tablesList.add(t);
		}
		else {
			MagicTable currentTable = createColumnTable(fuzDoc, catColumn, prefs);
			// The upper-cased column title row is added only without pageBreak, and goes into the
			// first table.
			if(!prefs.pageBreak) {
				var cx = new TableCell(new MagicParagraph(catColumn.getName().toUpperCase(), prefs.getBiggerFont()));
				if(doComparePrint)
					cx.colspan++;
				if(prefs.printScenes)
					cx.colspan++;
				currentTable.addCell(cx);
				if(doComparePrint)
					currentTable.addCell(new TableCell(new MagicParagraph(" ", prefs.getNormalFont())));
				if(prefs.printScenes)
					currentTable.addCell(new TableCell(new MagicParagraph(" ", prefs.getNormalFont())));
			}
			
			// Each film object closes the current table and adds it to the list. Folder rows and
			// the title row stay in the open table and are emitted together with the next film
			// object's rows.
			for(CategoryItem catItem : catItems) {
				// Set to null after each film object, so a fresh table is made for the next item.
				if(currentTable == null)
					currentTable = createColumnTable(fuzDoc, catColumn, prefs);

				if(catItem instanceof Folder) {
					if(!prefs.pageBreak) {
						var folder = (Folder) catItem;
						// A folder heading is printed only when folders are enabled for this
						// column and CollectionUtils2.containsAll(folder.fos, catItems) holds.
						if(prefs.printFolders.contains(catColumn) && CollectionUtils2.containsAll(folder.fos, catItems)) {
							var cx = new TableCell(new MagicParagraph(folder.name.toUpperCase(), prefs.getBoldFont()));
							cx.border = new Insets(1, 0, 0, 0);
							cx.colspan = currentTable.columnWidths.length - 1;
							cx.backgroundColor = new Color(240, 240, 240);
							currentTable.addCell(cx);
							for(int i = 1; i < currentTable.columnWidths.length; i++) {
								cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
								currentTable.addCell(cx);
							}
						}
					}
				}
				else {
					var fo = (FilmObject)catItem;
					SortedSet<Long> oldDays = null;
					SortedSet<Long> currentDays = newDaysForFilmObjects.get(fo);
					
					// The label is the formatted film object, optionally with its prefix, followed
					// by its first contact's name when that is enabled for the column and set.
					String s = FilmObjectActions.formatFilmObject(fo, prefs.printPrefixes.contains(catColumn));
					if(prefs.printedC1.contains(catColumn) && fo.contact1 != null)
						s += " (" + ContactEditor.formatContactName(fo.contact1) + ")";
					// The suffix shows the change in day count: 5 previous and 3 current days
					// gives " ( -2)", equal counts add nothing.
					if(doComparePrint) {
						oldDays = oldDaysForFilmObjects.get(fo);
						if(oldDays.size() > currentDays.size())
							s += " ( -" + (oldDays.size() - currentDays.size()) + ")";
						else if(oldDays.size() < currentDays.size())
							s += " ( +" + (currentDays.size() - oldDays.size()) + ")";
					}
					
					var cx = new TableCell(new MagicParagraph(s, prefs.getBoldFont()));
					cx.border = new Insets(1, 0, 0, 0);
					cx.colspan = currentTable.columnWidths.length - 1;
					currentTable.addCell(cx);
					for(int i = 1; i < currentTable.columnWidths.length; i++) {
						cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
						currentTable.addCell(cx);
					}
					
					// Drehtage (+ Anzahl)
					MagicParagraph par = new MagicParagraph();

					// The current-days cell is always added; in compare mode it starts with the
					// "current" heading so it can be told apart from the previous-days cell.
					if(doComparePrint) {
						par.addElement(new MagicPhrase(Translator.translate("Aktuell") + ":\n", prefs.getNormalFont()));
					}
					par.addElement(new MagicPhrase(Translator.format("_XDrehtage", currentDays.size()) + ":\n", prefs.getNormalFont()));
					var shootingDatesString = ShootingDayUtils.formatShootingDates(currentDays, fuzDoc.content.prefs.timeZone, prefs.groupDates, prefs.alignShootingDates, true);
					par.addElement(MagicPhrase.parseFormatted(shootingDatesString, prefs.getNormalMonoFont(), prefs));
					cx = new TableCell(par);
					currentTable.addCell(cx);

					// Previous days from the compare board, set in the italic mono font.
					if(doComparePrint) {
						par = new MagicParagraph();
						par.addElement(new MagicPhrase(Translator.translate("Bisher") + ":\n", prefs.getNormalFont()));
						par.addElement(new MagicPhrase(Translator.format("_XDrehtage", oldDays.size()) + ":\n", prefs.getNormalFont()));
						shootingDatesString = ShootingDayUtils.formatShootingDates(oldDays, fuzDoc.content.prefs.timeZone, prefs.groupDates, prefs.alignShootingDates, true);
						par.addElement(MagicPhrase.parseFormatted(shootingDatesString, prefs.getItalicMonoFont(), prefs));
						cx = new TableCell(par);
						currentTable.addCell(cx);
					}

					// The scenes cell is added even when no scenes are found, leaving it blank, so
					// the row still has one cell per column.
					if(prefs.printScenes) {
						var scenes = FilmObjectActions.findScenes(fuzDoc, Arrays.asList(normalBoard), Arrays.asList(fo), prefs.orderScenes, false);
						var sb = new StringBuilder();
						if(!scenes.isEmpty()) {
							sb.append(Translator.translate("Bilder")).append(" (").append(scenes.size()).append("):\n");
							for(Scene scene : scenes) {
								if(scenes.get(0) != scene)
									sb.append(", ");
								sb.append(scene.getTitleFor(fuzDoc, false));
							}
						}
						cx = new TableCell(new MagicParagraph(sb.toString(), prefs.getNormalFont()));
						currentTable.addCell(cx);
					}

					// Blocking times get their own row of one wide cell and blank fillers, like
					// the label row.
					if(prefs.blockingTimes) {
						MagicPhrase phrase = FilmObjectActions.blockingTimesPhrase(prefs,
								FilmObjectActions.getBlockingTimes(fo),
								fuzDoc.content.prefs.timeZone,
								prefs.alignBlockingTimes,
								prefs.blockingTimesTitles,
								prefs.blockingTimesDescr,
								prefs.alignBlockingTimes);
						
						cx = new TableCell(phrase);
						cx.colspan = currentTable.columnWidths.length - 1;
						currentTable.addCell(cx);
						for(int i = 1; i < currentTable.columnWidths.length; i++) {
							cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
							currentTable.addCell(cx);
						}
					}
					
					// Only note columns the user may read, that are chosen for printing and that
					// hold non-empty text for this film object get a row, labelled with the
					// column's second name.
					for(CategoryTextColumn nc : RightsCtrl.filterReadableItems(catColumn.notesColumns, fuzDoc)) {
						if(prefs.printedNotesColumns.contains(nc) && fo.notes.containsKey(nc)) {
							String notes = fo.notes.get(nc);
							if(notes == null || notes.isEmpty())
								continue;
							cx = new TableCell(new MagicParagraph(nc.getName2() + ": " + notes, prefs.getNormalFont()));
							cx.colspan = currentTable.columnWidths.length - 1;
							currentTable.addCell(cx);
							for(int i = 1; i < currentTable.columnWidths.length; i++) {
								cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
								currentTable.addCell(cx);
							}
						}
					}
					
					// Add border below last row
					for (int i = 0; i < currentTable.columnWidths.length; i++)
						currentTable.cells.get(currentTable.cells.size() - i - 1).border = new Insets(0, 0, 1, 0);
					
					// The finished entry becomes its own table in the list, which decorate writes
					// in order.
					tablesList.add(currentTable);
					currentTable = null;
				}
			}
		}
		
		return tablesList;
	}
}
