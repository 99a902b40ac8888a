/*
 * Orders category items by the earliest start time at which each film object appears in a
 * non-cancelled strip on a board's unit boards, with folders first and ordered among themselves by
 * name. Times are computed on first need and cached in a map held for the comparator's lifetime,
 * so a recorded time is kept, not recomputed, for later comparisons.
 */
package com.telmelia.sorting;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;

public class FirstAppearanceComparator extends BaseSortComparator {

    private NormalBoard board;
    private NameComparator nameComparator;

    /**
     * Maps each film object to its smallest start time; an object found in no counted strip gets
     * no entry.
     */
    private Map<FilmObject, Long> firstAppearances = new HashMap<>();

    public FirstAppearanceComparator(FuzDocument document, NormalBoard board) {
        super(document);
        Assert.assertNotNull(board);
        Assert.assertNotNull(document);
        this.board = board;
        this.nameComparator = new NameComparator(document);
    }

    @Override
    public String getSortName() {
        return "SortierenNachErstemEinsatz";
    }

    @Override
    public int compare(CategoryItem co1, CategoryItem co2) {
        CategoryItem co1Resolved = resolve(co1);
        CategoryItem co2Resolved = resolve(co2);
        if (co1Resolved instanceof Folder && co2Resolved instanceof Folder) {
            return nameComparator.compare(co1, co2);
        }
        if (co1Resolved instanceof Folder) return -1;
        if (co2Resolved instanceof Folder) return 1;
        FilmObject item1 = (FilmObject) co1Resolved;
        FilmObject item2 = (FilmObject) co2Resolved;
        if (!firstAppearances.containsKey(item1)) recordFirstAppearance(item1);
        if (!firstAppearances.containsKey(item2)) recordFirstAppearance(item2);
        // Missing entries default to Long.MAX_VALUE, so unplaced objects sort after placed ones
        // and compare equal to each other; times 300 and 120 give a positive result, putting the
        // second item first.
        return firstAppearances.getOrDefault(item1, Long.MAX_VALUE).compareTo(firstAppearances.getOrDefault(item2, Long.MAX_VALUE));
    }

    // Stores the earliest start time of a non-cancelled strip that contains the object.
    private void recordFirstAppearance(FilmObject filmObject) {
        for (UnitBoard board : this.board.unitBoards) {
            for (int i = 0; i < board.stripCount(); i++) {
                SerializableStrip serializableStrip = board.getStrip(i);
                if (serializableStrip instanceof FilmObjectStrip
                        && ((FilmObjectStrip) serializableStrip).filmobjects.contains(filmObject)) {
                    if(serializableStrip instanceof Scene ){
                        Scene s = (Scene)serializableStrip;
                        // Only cancelled scenes are skipped; other strip types holding the object
                        // always count.
                        if(s.isCancelled()) continue;
                    }
                    long firstAppearance = firstAppearances.getOrDefault(filmObject, Long.MAX_VALUE);
                    // min keeps the smallest time across every unit board scanned.
                    firstAppearance = Long.min(firstAppearance, board.getStartTimePTZ(i));
                    firstAppearances.put(filmObject, firstAppearance);
                }
            }
        }
    }

}
