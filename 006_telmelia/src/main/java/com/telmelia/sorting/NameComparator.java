/*
 * Orders category items by name ignoring case, putting folders before film objects, with each
 * group ordered among itself by name.
 */
package com.telmelia.sorting;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.serialization.SerializationContext;

public class NameComparator extends BaseSortComparator {

    public NameComparator(FuzDocument document){
        super(document);
    }

    public NameComparator(FuzDocument document, SerializationContext context){
        super(document, context);
    }

    @Override
    public int compare(CategoryItem o1, CategoryItem o2) {
        CategoryItem co1Resolved = resolve(o1);
        CategoryItem co2Resolved = resolve(o2);
        // Any resolved item that is not a folder is cast to FilmObject, so another CategoryItem
        // subtype throws ClassCastException.
        String s1 = co1Resolved instanceof Folder ? ((Folder)co1Resolved).name : ((FilmObject)co1Resolved).name;
        String s2 = co2Resolved instanceof Folder ? ((Folder)co2Resolved).name : ((FilmObject)co2Resolved).name;
        if (co1Resolved instanceof Folder && co2Resolved instanceof Folder) return s1.compareToIgnoreCase(s2);
        if (co1Resolved instanceof Folder) return -1;
        if (co2Resolved instanceof Folder) return 1;
        // Case is ignored, so "apple" sorts before "Banana" though plain compareTo would put it
        // after.
        return s1.compareToIgnoreCase(s2);
    }

    @Override
    public String getSortName() {
        return "SortierenNachName";
    }
}
