/*
 * Groups film objects under a named folder that owns and nests them. Copying clones each film
 * object, and the contained-data set gathers the folder plus whatever each item reports. Search
 * keeps the best of the folder name match and each item's match, with item matches marked as
 * nested, and the item count is the number of film objects.
 */
package com.telmelia.fuzdata.filmobjects;

import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.doccontroller.annotations.Container;
import com.selrenix.rest.doccontroller.annotations.NestedItems;
import com.selrenix.rest.doccontroller.annotations.ContainedItems;
import com.selrenix.rest.doccontroller.annotations.OwnedItems;
import com.selrenix.rest.i18n.Texts;
import com.selrenix.rest.matching.SearchMatch;
import com.selrenix.serialization.data.Document;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@Container
public class Folder extends CategoryItem {
    public String name;
    @ContainedItems
    @OwnedItems
    @NestedItems
    public ArrayList<FilmObject> fos = new ArrayList<>();

    @Override
    public String toString() {
        return "Folder{name="+name+"}";
    }

    @Override
    public Folder copy() {
        Folder ret = new Folder();
        ret.name=name;
        // Each child goes through FilmObject.copy, so the new folder holds fresh objects rather
        // than the originals.
        for (FilmObject fo:fos)
            ret.fos.add(fo.copy());
        return ret;
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        HashSet<FuzData> ret = new HashSet<>();
        ret.add(this);
        for (FilmObject fo:fos)
            ret.addAll(fo.returnAllContainedFuzDatas());
        return ret;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public SearchMatch search(String searchíd, Document mDoc) {
        SearchMatch r = SearchMatch.NONE;
        // The name must be set here, since a null name makes toLowerCase throw
        // NullPointerException.
        SearchMatch r2 = SearchMatch.match(name.toLowerCase(), searchíd);
        if (r2.isBetterThan(r))
            r = r2;
        for (FilmObject fo : fos) {
            r2 = fo.search(searchíd, mDoc).asNested();
            if (r2.isBetterThan(r))
                r = r2;
        }
        return r;
    }

    @Override
    public String getDisplayedNameForSearch2(Document pickFrom) {
        // The folder name is the single argument of the localized text under key _DerOrdnerX.
        return Texts.format("_DerOrdnerX", new Object[]{name});
    }

    @Override
    public int getItemCount() {
        return fos.size();
    }
}
