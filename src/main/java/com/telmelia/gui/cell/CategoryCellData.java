package com.telmelia.gui.cell;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.StripCounter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.userprefs.MainColumnPrefs;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Snapshot of one category column for one strip: which of the category's film objects the strip
 * contains, plus display flags from the column prefs.
 */
public class CategoryCellData {

    // The category column
    public CategoryColumn category;

    // The actual film objects in this category for the strip
    public List<FilmObject> filmObjects = new ArrayList<>();

    // The counts of the number of times each film object in this category showed up in this strip.
    public HashMap<FilmObject, Integer> filmObjectCounts;

    // The total number of times all film objects in this category show up in this strip.
    public int totalCount = 0;

    // Whether or not to hide prefixes for this category
    public boolean hidePrefixes = true;

    // Whether or not to show names for this category
    public boolean showNames = false;

    // Whether or not to show this category in the grid
    public boolean showInGrid = false;

    public CategoryCellData(FilmObjectStrip fosstrip, CategoryColumn catCol, FuzDocument doc, MainColumnPrefs mcp) {
        this.category = catCol;

        // For an empty strip the list stays empty, filmObjectCounts stays null and totalCount
        // stays 0.
        if(fosstrip.filmobjects.isEmpty()) {
            filmObjects = Lists.newArrayListWithCapacity(0);
        }
        else {
            // retainAll works on this copy. The result keeps the category's order, not the
            // strip's, and keeps only objects also in the strip.
            filmObjects = new ArrayList<FilmObject>(catCol.cat.getFilmObjects());
            filmObjects.retainAll(fosstrip.filmobjects);

            // filmObjectCounts is built only for counting columns; otherwise it stays null, so
            // readers must check for null.
            if(category.count) {
                filmObjectCounts = new HashMap<>();
                for(FilmObject fo : filmObjects) {
                    int count = FilmObjectActions.filmObjectCountInStrip(fosstrip, fo);
                    filmObjectCounts.put(fo, count);
                }

                // totalCount comes from StripCounter, not from summing the per-object counts
                // above.
                totalCount = StripCounter.countFilmObjectsInCategory(fosstrip, category.cat);
            }
        }

        // The flags are always read from the prefs, even for an empty strip, so the field defaults
        // never survive construction.
        hidePrefixes = mcp.hidePrefixesForCatCols.contains(category.getIdentifier());
        // Single-select categories always show names, whatever the prefs say.
        showNames = category.singleSelect || mcp.showNamesForCatCols.contains(category.getIdentifier());
        showInGrid = mcp.showInGridForCatCols.contains(category.getIdentifier());
    }
}
