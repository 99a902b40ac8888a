/*
 * Prints, for each selected visible category column, the film objects that have no contact1 set,
 * each with optional shooting-day and scene cells plus readable notes. decorate walks the visible
 * category columns and skips those not chosen. It then asks buildColumnTables for one table per
 * film object and adds the tables to the writer. With pageBreak set, every table is followed by a
 * new page. Otherwise a new page only separates consecutive columns that produced tables, and the
 * first table of each column carries a title row. The number of table columns follows printScenes
 * and printShootingDays.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.ShootingDayUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.VacantElementsPrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.google.common.collect.Lists;
import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;

public class VacantElementsPrinter extends BasePrinter {

	
	public VacantElementsPrinter() {
		super();
	}
	
	@Override
	public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, PrintPrefs argPrefs, PrintDestination argDest) throws DocumentException {		
		// The cast assumes the caller passes VacantElementsPrintPrefs; any other prefs type throws
		// ClassCastException here.
		VacantElementsPrintPrefs prefs = (VacantElementsPrintPrefs)argPrefs;

		
		ExportableBoard nb = BoardCtrl.getNormalBoard(fuzDoc);
		// Without a normal board nothing is printed and the writer is returned unchanged.
		if(nb == null) return doc;
		
		boolean anythingAddedYet = false;
		
		for (CategoryColumn col : ColumnActions.getVisibleCategoryColumns((SerializableData) fuzDoc)) {
			// When selection items exist, a column is kept only if some item's
			// cachedCategoryColumn is this very instance (identity, not equals); otherwise
			// membership in printedColumns decides.
			if(prefs.hasSelectionItems() ? prefs.getSelectionItems().stream().noneMatch(it -> it.cachedCategoryColumn == col) : !prefs.printedColumns.contains(col)) continue;
			List<MagicTable> tables = buildColumnTables(fuzDoc, col, prefs);

			// The break comes before a column's tables only once something has been added and this
			// column has tables; with pageBreak on, the per-table break below already separates
			// columns.
			if(anythingAddedYet && !tables.isEmpty() && !prefs.pageBreak) doc.newPage();			
			for (MagicTable table : tables) {
				doc.addTable(table);
				anythingAddedYet = true;
				// Every table, the last one included, is followed by a new page when pageBreak is
				// set.
				if(prefs.pageBreak) doc.newPage();
			}
		}
		return doc;
	}


	

	/**
	 * Builds one table per film object, so avoidPageBreakInsideTable keeps an object's row and its
	 * notes rows on one page. The list is empty when the column has no film objects to print.
	 */
	protected List<MagicTable> buildColumnTables(FuzDocument fuzDoc, CategoryColumn catColumn, VacantElementsPrintPrefs prefs) throws BadElementException, DocumentException {

		List<MagicTable> tables = new ArrayList<>();
		// Widths are relative: three columns when scenes and shooting days are both printed, one
		// when neither is, two otherwise. The widths' length is also used below to find the last
		// row's cells.
		float[] columns;
		if(prefs.printScenes && prefs.printShootingDays) {
			  columns = new float[]{30, 30, 30};
		}
		else if(!prefs.printScenes && !prefs.printShootingDays){
			columns = new float[]{100};
		}
		else{
			columns = new float[]{50, 50};
		}
		MagicTable table = new MagicTable(columns, prefs.getNormalFont());
		table.setTableWidth(100);
		table.setCellPadding(6);
		table.setAvoidPageBreakInsideRows(true);
		table.setAvoidPageBreakInsideTable(true);
		
		// The raw cast assumes the collector returns film objects for this category; selection
		// items are passed only when present, otherwise null.
		List<FilmObject> filmObjects = (List<FilmObject>) (List) PrintItemCollector.collectPrintItems(catColumn.cat, false, prefs.hasSelectionItems() ? prefs.getSelectionItems() : null, prefs, BoardCtrl.getBoard(fuzDoc));
		// Objects with contact1 set are dropped, so only those without it are printed.
		filmObjects.removeIf(fo -> fo.contact1 != null);
		NormalBoard normalBoard = BoardCtrl.getNormalBoard(fuzDoc);

    	if(!filmObjects.isEmpty()) {
    		if(!prefs.pageBreak) {
        		// The title row exists only when pageBreak is off and goes into the first table;
        		// for each optional column a spacer cell is added and the title's colspan grows by
        		// one.
        		TableCell cell = new TableCell(new MagicParagraph(catColumn.getTitle().toUpperCase(), prefs.getBiggerFont()));
        		table.addCell(cell);
        		if(prefs.printShootingDays) {
        			table.addCell(new TableCell(new MagicParagraph(" ", prefs.getNormalFont())));
        			cell.colspan++;
            	}
    			if(prefs.printScenes) {
    				table.addCell(new TableCell(new MagicParagraph(" ", prefs.getNormalFont())));
    				cell.colspan++;
    			}
    		}
    		for (FilmObject fo : filmObjects) {
    			// The second argument tells formatFilmObject whether this column is listed in
    			// printPrefixes.
    			TableCell cell = new TableCell(new MagicParagraph(FilmObjectActions.formatFilmObject(fo, prefs.printPrefixes.contains(catColumn)), prefs.getNormalFont()));
        		table.addCell(cell);
           	
            	if(prefs.printShootingDays) {
                	cell = new TableCell();
                	// Days are gathered for this one object from the normal board in the
                	// document's time zone; the sorted set's size is the day count shown below.
                	SortedSet<Long> shootingDays = ShootingDayUtils.collectShootingDays(Lists.newArrayList(fo), normalBoard, fuzDoc.content.prefs.timeZone, true, true);
					// The count line ends in a colon only when dates follow, e.g. zero days gives
					// no colon and no second paragraph.
					cell.addParagraph(new MagicParagraph(Translator.format("_XDrehtage", shootingDays.size()) + (shootingDays.isEmpty() ? "" : ":"), prefs.getNormalFont()));
					if(!shootingDays.isEmpty()) {
			    		// The formatted dates are parsed into phrases in the mono font, with
			    		// alignShootingDates passed on to the formatter.
			    		String shootingTimesString = ShootingDayUtils.formatShootingDates(shootingDays, fuzDoc.getSelf().content.prefs.timeZone, false, prefs.alignShootingDates, true);
						cell.addParagraph(new MagicParagraph(MagicPhrase.parseFormatted(shootingTimesString, prefs.getNormalMonoFont(), prefs)));
					}
					table.addCell(cell);
            	}

            	if(prefs.printScenes) {
            		// Scenes come from the normal board only, ordered as prefs.orderScenes asks.
            		List<Scene> scenes = FilmObjectActions.findScenes(fuzDoc, Arrays.asList(normalBoard), Arrays.asList(fo), prefs.orderScenes, false);
            		StringBuilder sb = new StringBuilder();
            		if(!scenes.isEmpty()) {
            			sb.append(Translator.translate("Bilder")).append(" (").append(scenes.size()).append("):\n");
	            		for(Scene s : scenes) {
	            			// A comma goes before every scene except the first, found by identity
	            			// with scenes.get(0); three scenes give the header with count 3, then
	            			// "A, B, C".
	            			if(scenes.get(0) != s) sb.append(", ");
	            			sb.append(s.getTitleFor(fuzDoc, false));
	            		}
            		}
            		else {
            			sb.append(Translator.translate("")); //TODO translation
            		}
            		cell = new TableCell(new MagicParagraph(sb.toString(), prefs.getNormalFont()));
            		table.addCell(cell);
            	}
            	
            	
            	// A notes row is added only for columns that pass the rights filter, are listed in
            	// printedNotesColumns and hold non-empty text; each such row is laid out like the
            	// title row.
            	for(CategoryTextColumn nc : RightsCtrl.filterReadableItems(catColumn.notesColumns, fuzDoc)) {
            		if(prefs.printedNotesColumns.contains(nc) && fo.notes.containsKey(nc)) {
            			String notes = fo.notes.get(nc);
                    	if(notes != null && !notes.isEmpty()) {	
	            			cell = new TableCell(new MagicParagraph("\n" + nc.getTitle() + ":\n" + notes, prefs.getNormalFont()));
	            			table.addCell(cell);
	        				if(prefs.printShootingDays) {
	        					table.addCell(new TableCell(new MagicParagraph(" ", prefs.getNormalFont())));
	        					cell.colspan++;
	            			}
	            			if(prefs.printScenes) {
	            				table.addCell(new TableCell(new MagicParagraph(" ", prefs.getNormalFont())));
	            				cell.colspan++;
	            			}
                    	}
            		}
            	}
            	// Gives the object's last row a bottom rule: the last columnWidths.length cells
            	// each get a one-unit bottom border, e.g. the last three cells when three columns
            	// are printed.
            	if(!table.cells.isEmpty()) {
            		for(int i = 0; i < table.columnWidths.length; i++) {
            	    	table.cells.get(table.cells.size()-i-1).border = new Insets(0, 0, 1, 0);
            		}
            	}
            	
            	tables.add(table);
            	// A fresh table with the same settings is started for the next object, so each
            	// object's rows form their own table.
            	table = new MagicTable(columns, prefs.getNormalFont());
        		table.setTableWidth(100);
        		table.setCellPadding(6);
        		table.setAvoidPageBreakInsideRows(true);
            	table.setAvoidPageBreakInsideTable(true);
			}
    	}
    	// When the list had film objects, this is a fresh table with no cells, so it is skipped.
    	if(!table.cells.isEmpty()) tables.add(table);
		// Empty when the column has no film objects left after filtering.
		return tables;
	}
	


}
