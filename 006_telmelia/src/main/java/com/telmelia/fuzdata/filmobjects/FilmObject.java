/*
 * Holds one categorized film item: a prefix and name, up to two contacts, a group label, notes per
 * column, a shooting rule and highlight colours. Search scores the item by keeping the best
 * SearchMatch over its name, prefix, contacts and visible notes, with contact and note hits
 * demoted below direct hits. Copying and the contained-data set treat the item as a leaf that
 * holds only itself.
 */
package com.telmelia.fuzdata.filmobjects;

import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ObjectWithNotes;
import com.telmelia.fuzdata.ShootingRule;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.NotesColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.google.common.base.Strings;
import com.selrenix.rest.search.Searchable;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.matching.SearchMatch;
import com.selrenix.serialization.data.Document;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class FilmObject extends CategoryItem implements ObjectWithNotes, Searchable {
    public String prefix = "";
    public String name = "";
    public FuzContact c1,c2;//null möglich.
    public String group = null;//null möglich.
    public HashMap<CategoryTextColumn, String> notes = new HashMap<>();
    public ShootingRule shootingRule = null; //null möglich.

    public Color highlightBg = null,highlightFg = null;

    @Override
    public FilmObject copy() {
        FilmObject fo = new FilmObject();
        fo.prefix = prefix;
        fo.name = name;
        fo.c1 = c1;
        fo.c2 = c2;
        fo.group = group;
        fo.notes.putAll(notes);
        fo.shootingRule = shootingRule;
        fo.highlightBg = highlightBg;
        fo.highlightFg = highlightFg;
        return fo;
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        HashSet<FuzData> ret = new HashSet<>();
        ret.add(this);
        return ret;
    }

    @Override
    public String toString() {
        return CategoryActions2.toDisplayString(this);
    }
    @Override
    public HashMap<? extends NotesColumn, String> getNotes() {
        return notes;
    }

    /**
     * Null and empty count as the same group, so isGroup(null) is true when group is null or "".
     */
    public boolean isGroup(String checkthis) {
        return Strings.nullToEmpty(checkthis).equals(Strings.nullToEmpty(group));
    }

    @Override
    public String getName() {
        return name;
    }


    @Override
    public SearchMatch search(String searchíd, Document mDocIN) {
        SearchMatch r = SearchMatch.NONE;
        // Only the name is lowercased before matching; the prefix is matched as stored.
        SearchMatch r2 = SearchMatch.match(name.toLowerCase(), searchíd);
        if (r2.isBetterThan(r))
            r = r2;
        r2 = SearchMatch.match(prefix, searchíd);
        if (r2.isBetterThan(r))
            r = r2;
        if (c1 != null) {
            r2 = c1.search(searchíd, mDocIN).demoted();
            if (r2.isBetterThan(r))
                r = r2;
        }
        if (c2 != null) {
            r2 = c2.search(searchíd, mDocIN).demoted();
            if (r2.isBetterThan(r))
                r = r2;
        }
        // The passed document must be a FuzDocument, since any other Document makes this cast
        // throw ClassCastException.
        FuzDocument mDoc = (FuzDocument) mDocIN;
        // Only columns that DocumentRights.visibleColumns keeps for this document are searched, so
        // notes in hidden columns cannot raise the score.
        for (CategoryTextColumn cColumn : DocumentRights.visibleColumns(notes.keySet(), mDoc)) {
            r2 = SearchMatch.match(notes.get(cColumn), searchíd).demoted();
            if (r2.isBetterThan(r))
                r = r2;
        }
        return r;
    }

    @Override
    public String getDisplayedNameForSearch2(Document pickFrom) {
        return prefix+" - "+name;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public String getNameForTransferComparisonOrNull() {
        // Trims both parts around "@", so prefix " A1" and name "Car " give "A1@Car"; a null name
        // returns null.
        if (name != null)
            return prefix.trim() + "@" + name.trim();
        else
            return name;
    }
    /**
     * Being transient it is not serialized, so it starts false on each new object.
     */
    public transient boolean cachedIsInFolder = false;
}
