/*
 * Breakdown print settings that can be limited to one category column or to chosen category items.
 * copy duplicates the item list but shares the column and item objects. transferToNewDocument maps
 * the column and items to their counterparts in the target document by name, and adds whatever has
 * no counterpart to newData. datasWillBeDeleted removes deleted items or the deleted column from
 * this object's copy held in the old-document context.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.NotesColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.messages.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class IndividualBreakdownPrintPrefs extends RectangularBreakdownPrintPrefs {

    // ------------------------------------------------------------------------
    // VARIABLES
    // ------------------------------------------------------------------------
    
    public boolean forEntireCategory = true;
    /**
     * Null is allowed, and every method checks for it before using the column.
     */
    public CategoryColumn optCategoryColumn = null;
    public List<CategoryItem> optItems = new ArrayList<CategoryItem>();

    // ------------------------------------------------------------------------
    // METHODS
    // ------------------------------------------------------------------------
    
    @Override
    public PrintPrefs copy(FuzDocument docTarget){
        IndividualBreakdownPrintPrefs copy = (IndividualBreakdownPrintPrefs) super.copy(docTarget);
        
        copy.forEntireCategory = forEntireCategory;
        // The column reference is shared with the original.
        copy.optCategoryColumn = optCategoryColumn;
        // A new list is created, so editing one object's list leaves the other unchanged, but both
        // lists hold the same item objects.
        copy.optItems = new ArrayList<CategoryItem>(optItems);
        
        return copy;
    }

    @Override
    public void setToDefaults(FuzDocument doc, PrintPrefs printPrefs){
        super.setToDefaults(doc, printPrefs);
        
        this.name = null;
        this.i18nName = "IndividuelleAuszuege";
        
        forEntireCategory = true;
        
        // The default column of the document is selected, and the item list starts empty.
        optCategoryColumn = ColumnOperations.getDefaultCategoryColumn(doc);
        
        optItems = new ArrayList<CategoryItem>();
    }
    
    @Override
    public void transferToNewDocument(FuzDocument docSource, FuzDocument docTarget, SerializationContext newToOldContext,
            Set<FuzData> newData){
        super.transferToNewDocument(docSource, docTarget, newToOldContext, newData);
        
        // The column is matched by name in the target. When nothing matches, the old column goes
        // into newData and the target's default column is used instead.
        if (optCategoryColumn != null) {
            CategoryColumn foundOne = NotesColumnActions.findCategoryColumn(docTarget, optCategoryColumn.getName());
            if (foundOne == null) {
                newData.add(optCategoryColumn);
                optCategoryColumn = ColumnOperations.getDefaultCategoryColumn(docTarget);
            }
            else
                optCategoryColumn = foundOne;
        }
        
        // A snapshot is taken before clearing, because the loop rebuilds optItems from the old
        // entries; iterating the cleared list would find nothing.
        List<CategoryItem> oldItems = new ArrayList<CategoryItem>(optItems);
        this.optItems.clear();
        
        for(CategoryItem oldItem : oldItems){
            
            // A FilmObject is matched by its column name, name and prefix. If the column or the
            // item is missing in the target, the old item goes to newData and is dropped from
            // optItems.
            if (oldItem instanceof FilmObject) {
            	FilmObject fs = (FilmObject) oldItem;
            	
            	CategoryColumn column = CategoryActions2.getColumnOf(fs, docTarget);
            	
            	if (column != null) {
                    FilmObject newItem = CategoryActions2.findFilmObject(docTarget, column.getName(), fs.name, fs.prefix);
                    
                    if (newItem != null)
                        this.optItems.add(newItem);
                    else
                        newData.add(fs);
                }
                else
                    newData.add(fs);
            }
            
            // A Folder is matched by column name and folder name only. An item that is neither a
            // FilmObject nor a Folder is dropped without being added to newData.
            if (oldItem instanceof Folder) {
                Folder fd = (Folder) oldItem;
                
                CategoryColumn column = CategoryActions2.getColumnOf(fd, docTarget);
                
                Folder newItem = column != null ? CategoryActions2.findFolder(docTarget, column.getName(), fd.name) : null;
                
                if (newItem != null)
                    this.optItems.add(newItem);
                else
                    newData.add(fd);
            }
        }
    }
    
    @Override
    public void datasWillBeDeleted(ManagedDoc doc, SerializationContext toOldDocContext, Collection<? extends Data> datasHandled) throws ManagedDocException{
        super.datasWillBeDeleted(doc, toOldDocContext, datasHandled);
        
        // The check uses this object's list, but the removal is applied to the copy of this object
        // found in toOldDocContext; this object itself is not changed.
        if (CollectionUtils2.containsAny(optItems, datasHandled))
            ListUtils.removeAll(((IndividualBreakdownPrintPrefs) toOldDocContext.getCopyOf(this)).optItems,
                    datasHandled);
        
        // Only the context copy loses its column; it becomes null and is not replaced by a
        // default.
        if (optCategoryColumn != null && datasHandled.contains(optCategoryColumn))
            ((IndividualBreakdownPrintPrefs) toOldDocContext.getCopyOf(this)).optCategoryColumn = null;
    }
    
    // ------------------------------------------------------------------------
    // GETTERS
    // ------------------------------------------------------------------------
    
    @Override
    public Set<FuzData> returnAllContainedFuzDatas(){
        // Nothing is added beyond the superclass set.
        Set<FuzData> returnSet = super.returnAllContainedFuzDatas();
        
        return returnSet;
    }
    
    @Override
    public String getDescription() {
        return Messages.getString("InfoStringIndividuelleAuszuege");
    }
    
}
