/*
 * Prints, for each chosen category column, a block per element with the element's label, the
 * scenes it appears in, and any selected notes. decorate walks the visible category columns, asks
 * buildCategoryTables for that column's tables, and adds them to the writer. buildCategoryTables
 * collects the column's items through PrintItemCollector, turns each film object into its own
 * two-column table, and puts column header and folder rows in front of the following element.
 * prefs.pageBreak decides whether every table gets its own page; with it set, header and folder
 * rows are left out.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.print.magic.MagicParagraph;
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
import java.util.List;

public class CategoryPrinter extends BasePrinter {

	@Override
	public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, PrintPrefs argPrefs, PrintDestination argDest) throws DocumentException {
		ScenesPerElementPrintPrefs prefs = (ScenesPerElementPrintPrefs) argPrefs;
		ExportableBoard nb = BoardCtrl.getNormalBoard(fuzDoc);
		if (nb == null) return doc;

		boolean anythingAddedYet = false;
		for (CategoryColumn col : ColumnActions.getVisibleCategoryColumns((SerializableData) fuzDoc)) {
			// When the prefs carry selection items, a column is printed only if some item's cached
			// column is this same instance; otherwise the printedColumns set decides.
			boolean printThisColumn = prefs.hasSelectionItems() ? prefs.getSelectionItems().stream().anyMatch(it -> it.cachedCategoryColumn == col) : prefs.printedColumns.contains(col);
			if (printThisColumn) {
				List<MagicTable> tables = buildCategoryTables(fuzDoc, col, prefs);
				// Columns are separated by a new page only once something has been printed. With
				// pageBreak set, each table already ends its own page, so no extra break is added.
				if (anythingAddedYet && !tables.isEmpty() && !prefs.pageBreak) doc.newPage();

				for (MagicTable t : tables) {
					doc.addTable(t);
					anythingAddedYet = true;
					if (prefs.pageBreak) doc.newPage();
				}
			}
		}

		return doc;
	}
	
	/**
	 * Returns one table per film object. The list is empty when the column has no elements to print.
	 */
	protected List<MagicTable> buildCategoryTables(FuzDocument fuzDoc, CategoryColumn catColumn, ScenesPerElementPrintPrefs prefs) throws BadElementException, DocumentException {
		List<MagicTable> tables = new ArrayList<>();
		
		// Relative widths: the label column gets 40 percent and the scenes column 60.
		float[] columns = {40, 60};
		MagicTable t = new MagicTable(columns, prefs.getNormalFont());			
		t.setTableWidth(100);
		t.setCellPadding(6);
		t.setAvoidPageBreakInsideRows(true);
		t.setAvoidPageBreakInsideTable(true);
		
		List<CategoryItem> catItems = PrintItemCollector.collectPrintItems(catColumn.cat, prefs.printFolders.contains(catColumn),
				prefs.hasSelectionItems() ? prefs.getSelectionItems() : null,
				prefs, BoardCtrl.getBoard(fuzDoc));
		
		NormalBoard normalBoard = BoardCtrl.getNormalBoard(fuzDoc);
		
		// Fill table
		if (!prefs.printFolders.contains(catColumn) && CollectionUtils2.containsInstanceOf(catItems, Folder.class)) {
			// Folder entries are dropped when folder printing is off for this column; the
			// elements themselves stay.
			catItems = new ArrayList<>(catItems);
			catItems.removeIf(Folder.class::isInstance);
		}
		
		if (!catItems.isEmpty()) {
			if (!prefs.pageBreak) {
				// The header row is only built without page breaks. It sits in the same table as
				// the first element, so it stays on that element's page. Its colspan is raised by
				// one and a blank cell follows it.
				TableCell cx = new TableCell(new MagicParagraph(catColumn.getName().toUpperCase(), prefs.getBiggerFont()));
				cx.colspan++;
				t.addCell(cx);
	
				cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
				t.addCell(cx);
			}

			for (CategoryItem catItem : catItems) {
				if (catItem instanceof Folder) {
					if (!prefs.pageBreak) {
						Folder folder = (Folder) catItem;
						// A folder row is shown only while folder printing is on for this column
						// and the containsAllOf check of folder.fos against catItems passes.
						if (!prefs.printFolders.contains(catColumn) || !CollectionUtils2.containsAllOf(folder.fos, catItems)) continue;
						
						TableCell cx = new TableCell(new MagicParagraph(folder.name.toUpperCase(), prefs.getBoldFont()));
						// Insets are top, left, bottom, right, so the folder row gets a one-unit
						// top border over a light grey fill.
						cx.border = new Insets(1, 0, 0, 0);
						cx.colspan++;
						cx.backgroundColor = new Color(240, 240, 240);
						t.addCell(cx);
						
						cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
						t.addCell(cx);
					}
				}
				else {
					FilmObject fo = (FilmObject) catItem;
					// The label may carry the element's prefix and, if contact printing is on for
					// this column, the first contact's name in parentheses.
					String fostring = FilmObjectActions.formatFilmObject(fo, prefs.printPrefixes.contains(catColumn));
					if (prefs.printedC1.contains(catColumn) && fo.contact1 != null) {
						fostring += " (" + ContactEditor.formatName(fo.contact1) + ")";
					}
					
					TableCell cx = new TableCell(new MagicParagraph(fostring, prefs.getNormalFont()));
					t.addCell(cx);
					
					List<Scene> scenes = FilmObjectActions.findScenes(fuzDoc, Arrays.asList(normalBoard), Arrays.asList(fo), prefs.orderScenes, false);
					
					StringBuilder sb = new StringBuilder();
					// For three scenes A, B, C this builds the translated label, then " (3):", a
					// line break, and "A, B, C". The comparison against the first scene decides
					// when a comma separator goes in.
					if (!scenes.isEmpty()) {
						sb.append(Translator.translate("Bilder"));
						sb.append(" (");
						sb.append(scenes.size());
						sb.append("):\n");
						for (Scene s : scenes) {
							if (scenes.get(0) != s) sb.append(", ");
							sb.append(s.getTitleFor(fuzDoc, false));
						}
					}
					else {
						sb.append("");
					}
					
					cx = new TableCell(new MagicParagraph(sb.toString(), prefs.getNormalFont()));
					t.addCell(cx);	
					
					// Only notes columns the current user may read are considered. A notes row is
					// added for each one that is selected for printing and non-empty on this
					// element.
					for (CategoryTextColumn nc : RightsCtrl.filterReadableItems(catColumn.notesColumns, fuzDoc)) {
						if (prefs.printedNotesColumns.contains(nc)) {
							if (fo.notes.containsKey(nc)) {
								String notes = fo.notes.get(nc);
								if (notes != null && !notes.isEmpty()) {
									cx = new TableCell(new MagicParagraph("\n" + nc.getName2() + ":\n" + notes, prefs.getNormalFont()));
									cx.colspan++;
									t.addCell(cx);
									cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
									t.addCell(cx);
								}
							}
						}
					}
					
					// The bottom row has two cells (label and scenes, or notes and blank), so
					// colCount ends at 2.
					int colCount = 1;
					colCount++;	
					
					// Gives the last two cells of the table a bottom border, which closes the
					// element's block.
					if (!t.cells.isEmpty()) for (int i = 0; i < colCount; i++) 
						t.cells.get(t.cells.size()-i-1).border = new Insets(0,0,1,0);
					
					tables.add(t);
					
					// A fresh table with the same settings takes the next element, or any header
					// or folder rows that come before it.
					t = new MagicTable(columns, prefs.getNormalFont());			
					t.setTableWidth(100);
					t.setCellPadding(6);
					t.setAvoidPageBreakInsideRows(true);
					t.setAvoidPageBreakInsideTable(true);
				}
			}
		}
		
		// After the last element this is a fresh table with no cells, so it is skipped.
		if (!t.cells.isEmpty()) tables.add(t);
		return tables;
	}
	
}
