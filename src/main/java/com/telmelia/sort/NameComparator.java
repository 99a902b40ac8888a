/*
 * Orders category items by name, ignoring case, after resolving each item through resolveItem;
 * folders always come before film objects. The other comparators here delegate to compareItems for
 * their folder-against-folder case.
 */
package com.telmelia.sort;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.serialization.ObjectCopier;

@SuppressWarnings("serial")
public class NameComparator extends CategoryComparator {

    public NameComparator(FuzDocument doc) {
        super(doc);
        
    }
    
    public NameComparator(FuzDocument doc, ObjectCopier optionalDM) {
        super(doc, optionalDM);
    }

    public int compareItems(CategoryItem it1_dup, CategoryItem it2_dup) {
        
        CategoryItem it1 = resolveItem(it1_dup);
        CategoryItem it2 = resolveItem(it2_dup);
        
        // Any item that is not a Folder is cast to FilmObject, so any other CategoryItem type
        // would throw ClassCastException here.
        String name1 = (it1 instanceof Folder) ? ((Folder)it1).name : ((FilmObject)it1).name;
        String name2 = (it2 instanceof Folder) ? ((Folder)it2).name : ((FilmObject)it2).name;
        
        
        if(it1 instanceof Folder && it2 instanceof Folder){
            return name1.compareToIgnoreCase(name2);
        }else if(it1 instanceof Folder){
            return -1;
        }else if(it2 instanceof Folder){
            return 1;
        }
        
        // compareToIgnoreCase treats "Lamp" and "lamp" as equal and returns 0, with no further
        // tie-break.
        return name1.compareToIgnoreCase(name2);
    }

    public String getSortName() {
        return "SortierenNachName";
    }
    
    @Override
    public int compare(CategoryItem o, CategoryItem o1) {
        return compareItems(o, o1);
    }
    
}
