/*
 * Models a film object: a named item with a prefix, two optional contacts, an optional group,
 * notes per column, a shooting rule and highlight colours. It can copy itself, serves as its own
 * data set, and uses its notes as its label map. search scores the name, prefix, contacts and
 * readable notes in turn and keeps the best match.
 */
package com.telmelia.fuzdata.filmobjects;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Localizable;
import com.telmelia.fuzdata.ShootingRule;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.prefs.ProtectableItemType;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.google.common.base.Strings;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.labels.Labeled;
import com.selrenix.rest.search.SearchResult;
import com.selrenix.serialization.data.Document;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class FilmObject extends CategoryItem implements Localizable, Labeled {

    public String prefix = "";

    public String name = "";

    public FuzContact contact1;

    public FuzContact contact2;

    public String group = null;

    /**
     * Keyed by text column; search looks only at columns that the document's rights let the user
     * read.
     */
    public HashMap<CategoryTextColumn, String> notes = new HashMap<CategoryTextColumn, String>();

    public ShootingRule shootingRule = null;

    public Color highlightBg = null;

    public Color highlightFg = null;

    /**
     * Transient, so the serializer skips it.
     */
    public transient boolean cachedIsInFolder = false;

    /**
     * Makes a shallow copy: contacts, shooting rule and colours are shared references, while notes
     * are copied into the copy's own map. Editing a note on the copy therefore leaves the
     * original's map alone. The cached column and folder flag are not carried over.
     */
    public FilmObject duplicateFilmObject() {
        final FilmObject fo = new FilmObject();
        fo.prefix = prefix;
        fo.name = name;
        fo.contact1 = contact1;
        fo.contact2 = contact2;
        fo.group = group;
        fo.notes.putAll(notes);
        fo.shootingRule = shootingRule;
        fo.highlightBg = highlightBg;
        fo.highlightFg = highlightFg;
        return fo;
    }

    public FilmObject() {
    }

    /**
     * Returns a set that holds only this object.
     */
    @Override
    public Set<FuzData> getFuzDataSet() {
        final HashSet<FuzData> datas = new HashSet<FuzData>();
        datas.add(this);
        return datas;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return FilmObjectActions.getDisplayName(this);
    }

    @Override
    public HashMap<? extends ProtectableItemType, String> getLabelMap() {
        return notes;
    }

    /**
     * Null and the empty string count as equal, so belongsToGroup(null) is true for an object
     * whose group is "".
     */
    public boolean belongsToGroup(String group) {
        return Strings.nullToEmpty(group).equals(Strings.nullToEmpty(this.group));
    }

    // Search

    @Override
    public SearchResult search(String searchString, Document doc) {
        // Only the name is lower-cased before matching; the prefix and notes are passed through
        // unchanged.
        final String namelc = name.toLowerCase();
        // Starts from NO_MATCH and replaces the best result only when isBetterThan accepts the new
        // one. The sources are tried in this order: name, prefix, contact1, contact2, notes.
        SearchResult bestResult = SearchResult.NO_MATCH;
        SearchResult newResult = SearchResult.match(namelc, searchString);
        if (newResult.isBetterThan(bestResult)) {
            bestResult = newResult;
        }
        newResult = SearchResult.match(prefix, searchString);
        if (newResult.isBetterThan(bestResult)) {
            bestResult = newResult;
        }
        // Contact matches are marked with asIndirect, which sets them apart from hits on the
        // object's own name or prefix.
        if (contact1 != null) {
            newResult = contact1.search(searchString, doc).asIndirect();
            if (newResult.isBetterThan(bestResult)) {
                bestResult = newResult;
            }
        }
        if (contact2 != null) {
            newResult = contact2.search(searchString, doc).asIndirect();
            if (newResult.isBetterThan(bestResult)) {
                bestResult = newResult;
            }
        }
        // doc is cast to FuzDocument here, so searching notes requires a FuzDocument.
        for(final CategoryTextColumn col : RightsCtrl.filterReadableItems(notes.keySet(), (FuzDocument)doc)) {
            final String s = notes.get(col);
            newResult = SearchResult.match(s, searchString).asIndirect();
            if (newResult.isBetterThan(bestResult)) {
                bestResult = newResult;
            }
        }
        return bestResult;
    }

    @Override
    public String getDisplayName(Document doc) {
        // For example, prefix "12" and name "Car" give "12 - Car"; doc is not used.
        return prefix+ " - " + name;
    }

    @Override
    public int getChildCount() {
        return 1;
    }


    /**
     * Trims both parts and joins them with @, so prefix " A " and name "Car " give "A@Car"; a null
     * name returns null.
     */
    public String getReferenceKey() {
        if(name !=null) {
            return prefix.trim() + "@" + name.trim();
        }
        return name;
    }

    @Override
    public CategoryItem copy() {
        return duplicateFilmObject();
    }
}
