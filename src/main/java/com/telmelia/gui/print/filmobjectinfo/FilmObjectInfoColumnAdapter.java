/*
 * Exposes a per-column list of printable properties for the film object info print panel, and
 * reads and writes whether each one is printed. getPropertyCount, getPropertyTitle,
 * isPropertyPrinted and setPropertyPrinted share one index scheme. Indexes 0 to 3 are fixed, and
 * each higher index minus 4 selects an entry of the readable notes columns list, which is built
 * fresh from the panel's document on each call. Reads come from the panel's current prefs, while
 * writes build a changed deep copy and hand it back to the panel through applyPrefsChange.
 */
package com.telmelia.gui.print.filmobjectinfo;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.gui.print.printcolumntable.columntableadapter.BaseColumnTableAdapter;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;

/**
 * Property rows per category column: 0 folder, 1 prefix, 2 contact 1, 3 contact 2, then one row
 * per readable notes column.
 */
public class FilmObjectInfoColumnAdapter extends BaseColumnTableAdapter {

	public FilmObjectInfoColumnAdapter(FilmObjectInfoPnl printPrefPnl) {
		super(printPrefPnl);
	}
	
	@Override 
	public int getPropertyCount(int colIndex) {
		// Example: a column with 3 notes columns, of which 2 are readable for the document, gives
		// 4 + 2 = 6 properties.
		int propscount = 4;
		CategoryColumn col = getCategoryColumn(colIndex);
		propscount += RightsCtrl.readableItemsList(col.notesColumns, printPrefPnl.getDoc()).size();
		return propscount;
	}	
	@Override 
	public String getPropertyTitle(int colIndex, int propertyIndex) {
		// Folder and prefix titles are fixed translation keys, so no column lookup is needed for
		// them.
		if(propertyIndex == 0)		{ return Translator.translate("Ordner"); }
		else if(propertyIndex == 1) { return Translator.translate("Kuerzel"); }
		else {
			CategoryColumn col = getCategoryColumn(colIndex);
			if(propertyIndex == 2) { 		return Translator.translate(col.i18nStringContact1); }
			else if(propertyIndex == 3) { 	return Translator.translate(col.i18nStringContact2); }
			else {
				// Row 4 maps to the first readable notes column. The filter must list items in the
				// same order and number that getPropertyCount counts, or get() throws
				// IndexOutOfBoundsException.
				propertyIndex -= 4;
				return RightsCtrl.readableItemsList(col.notesColumns, printPrefPnl.getDoc()).get(propertyIndex).getTitle();
			}
		}
	}
	
	@Override 
	public boolean isPropertyPrinted(int colIndex, int propertyIndex) {
		CategoryColumn col = getCategoryColumn(colIndex);
		// The cast holds when the panel's getPrintPrefs2 returns FilmObjectInfoPrintPrefs, as
		// FilmObjectInfoPnl does.
		FilmObjectInfoPrintPrefs prefs = (FilmObjectInfoPrintPrefs) printPrefPnl.getPrintPrefs2();
		// A fixed row is printed when the column is contained in the matching prefs list.
		if(propertyIndex == 0) {	 		return prefs.printFolders.contains(col); }
		else if(propertyIndex == 1) { 		return prefs.printPrefixes.contains(col); }
		else if(propertyIndex == 2) { 		return prefs.printContact1.contains(col); }
		else if(propertyIndex == 3) { 		return prefs.printContact2.contains(col); } 
		else {
			propertyIndex -= 4;
			CategoryTextColumn colx = RightsCtrl.readableItemsList(col.notesColumns, printPrefPnl.getDoc()).get(propertyIndex);
			return prefs.printedNotesColumns.contains(colx);
	}	}
	
	@Override 
	public void setPropertyPrinted(int colIndex, int propertyIndex, boolean selected) {
		CategoryColumn col = getCategoryColumn(colIndex);
		FilmObjectInfoPrintPrefs prefs = (FilmObjectInfoPrintPrefs) printPrefPnl.getPrintPrefs2();
		// Changes are made on a deep copy, so the live prefs stay as they were until
		// applyPrefsChange receives the complete new object.
		FilmObjectInfoPrintPrefs prefs_dup = (FilmObjectInfoPrintPrefs) Cloner.deepCopy(prefs);
		if(propertyIndex == 0) { 			
			// Selecting adds the column to the list, and deselecting removes it by identifier
			// through removeById, while the notes columns below are removed by element.
			if(selected) 	{ prefs_dup.printFolders.add(col); }
			else 			{ CollectionUtils2.removeById(prefs_dup.printFolders, col.getIdentifier()); }		
		} else if(propertyIndex == 1) { 
			if(selected) 	{ prefs_dup.printPrefixes.add(col); }
			else 			{ CollectionUtils2.removeById(prefs_dup.printPrefixes, col.getIdentifier()); }
		} else if(propertyIndex == 2) {	 
			if(selected) 	{ prefs_dup.printContact1.add(col); }
			else 			{ CollectionUtils2.removeById(prefs_dup.printContact1, col.getIdentifier()); }
		} else if(propertyIndex == 3) {	 
			if(selected) 	{ prefs_dup.printContact2.add(col); }
			else 			{ CollectionUtils2.removeById(prefs_dup.printContact2, col.getIdentifier()); }
		} else {
			propertyIndex -= 4;
			CategoryTextColumn textcol = RightsCtrl.readableItemsList(col.notesColumns, printPrefPnl.getDoc()).get(propertyIndex);
			if(selected) 	{ prefs_dup.printedNotesColumns.add(textcol); }
			else 			{ CollectionUtils2.removeElement(prefs_dup.printedNotesColumns, textcol); }
		}
		// The edited copy is passed along with the panel's document to applyPrefsChange.
		printPrefPnl.applyPrefsChange(printPrefPnl.getDoc(), prefs_dup);
	}
}
