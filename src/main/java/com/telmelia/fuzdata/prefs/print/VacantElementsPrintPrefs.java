/*
 * Print preferences for a list of vacant elements, adding flags for scene ordering, printing of
 * scenes and shooting days, and alignment of shooting dates. It also holds two column sets:
 * category columns whose prefixes are printed and note columns that are printed. The sets start
 * empty, are restored to empty after setData if absent, and are copied by copyForDocument.
 * adaptToDocument remaps them to another document, and applyDefaults clears them and prints only
 * the roles column. isAvailable, isLockedFor and hasSelectionFilter always return true.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class VacantElementsPrintPrefs extends PrintPrefs {
    
    public boolean orderScenes;
    public boolean printShootingDays;
    public boolean printScenes;
    public boolean alignShootingDates;
    public Set<CategoryColumn> printPrefixes = new HashSet<CategoryColumn>();
    public Set<CategoryTextColumn> printedNotesColumns = new HashSet<CategoryTextColumn>();
    
    @Override
    public void setData(HashMap<String, Object> data, int version) {		
        super.setData(data, version);
        // Data read without printPrefixes can leave it null, so it is reset to an empty set.
        // printedNotesColumns gets the same guard.
        if(printPrefixes == null) this.printPrefixes = new HashSet<CategoryColumn>();
        if(printedNotesColumns == null) this.printedNotesColumns = new HashSet<CategoryTextColumn>();
    }
    
    @Override
    public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
        
        VacantElementsPrintPrefs prefs = (VacantElementsPrintPrefs) super.copyForDocument(fuzdoc);
        // Members are added to the copy's own sets; the four flags are plain value copies.
        prefs.printPrefixes.addAll(printPrefixes);
        prefs.printedNotesColumns.addAll(printedNotesColumns);
        prefs.alignShootingDates = alignShootingDates;
        prefs.printScenes = printScenes;
        prefs.orderScenes = orderScenes;
        prefs.printShootingDays = printShootingDays;
        
        return prefs;
        
    }

    @Override
    public void applyDefaults(FuzDocument doc) {
        super.applyDefaults(doc);
        name = null;
        i18nName = "UnbesetzteElemente";
        printType = PrintType.LISTS;
        
        printedColumns.clear();
        printedColumns.add(ColumnActions.getRolesColumn(doc));
        
        printPrefixes.clear();
        printedNotesColumns.clear();
        alignShootingDates = true;
        printScenes = false;
        orderScenes = true;
        printShootingDays = true;
        
    }

    @Override
    public void adaptToDocument(FuzDocument fromDoc, FuzDocument toDoc, ObjectCopier dm, Set<FuzData> columnsNotFound) {
        super.adaptToDocument(fromDoc, toDoc, dm, columnsNotFound);
        //remapNotesColumns
        printedNotesColumns = this.mapNoteColumnsToDocument(fromDoc, toDoc, printedNotesColumns, columnsNotFound);
        printPrefixes = this.mapColumnsToDocument (toDoc, printPrefixes, columnsNotFound);
        
    }

    @Override
    public Set<FuzData> getFuzDataSet() {	
        // Nothing is added to the superclass set; the two column sets are not reported here.
        Set<FuzData> ds = super.getFuzDataSet();
        return ds;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier dm, Collection<? extends Data> datasToDel) throws ManagerException {
        super.removeDeletedItems(mdoc, dm, datasToDel);
        if(com.selrenix.tools.CollectionUtils2.containsAny(printPrefixes, datasToDel)) {
            // Removal happens on dm.copy(this), not on this. It runs only when a deleted item is
            // actually present in the set.
            VacantElementsPrintPrefs sppp_dup = (VacantElementsPrintPrefs) dm.copy(this);
            CollectionUtils2.removeData(sppp_dup.printPrefixes, datasToDel);
        }
        // Each set is checked on its own, so when both contain deleted items dm.copy(this) is
        // called twice.
        if(com.selrenix.tools.CollectionUtils2.containsAny(printedNotesColumns, datasToDel)) {
            VacantElementsPrintPrefs sppp_dup = (VacantElementsPrintPrefs) dm.copy(this);
            CollectionUtils2.removeData(sppp_dup.printedNotesColumns, datasToDel);
        }
    }

    @Override
    public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
        // Always locked, whatever mdoc holds.
        return true;
    }

    @Override
    public boolean hasSelectionFilter() {
        return true;
    }


    @Override
    public String getDescription() {
        return Translator.translate("InfoStringUnbesetzteElemente");
    }


	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		// Delegates to copyForDocument, so the returned item is a VacantElementsPrintPrefs.
		return copyForDocument(document);
	}




}
