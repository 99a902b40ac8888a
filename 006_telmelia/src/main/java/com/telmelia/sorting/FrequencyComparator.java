/*
 * Orders category items by how many strips of a board contain each film object, putting folders
 * first and ordering them among themselves by name. Counts are recomputed on every comparison by
 * scanning all strips, with nothing cached.
 */
package com.telmelia.sorting;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;

import org.junit.Assert;

public class FrequencyComparator extends BaseSortComparator {

    private Board board;
    private NameComparator nameComparator;

    public FrequencyComparator(FuzDocument document, Board board){
        super(document);
        Assert.assertNotNull(board);
        Assert.assertNotNull(document);
        this.board = board;
        this.nameComparator = new NameComparator(document);
    }

    @Override
    public int compare(CategoryItem o1, CategoryItem o2) {
        CategoryItem co1Resolved = resolve(o1);
        CategoryItem co2Resolved = resolve(o2);
        if (co1Resolved instanceof Folder && co2Resolved instanceof Folder){
            return nameComparator.compare(o1,o2);
        }
        if (co1Resolved instanceof Folder) return -1;
        if (co2Resolved instanceof Folder) return 1;
        FilmObject fo1 = (FilmObject) co1Resolved;
        FilmObject fo2 = (FilmObject) co2Resolved;
        int count1 = 0;
        int count2 = 0;
        // One pass counts both objects; each FilmObjectStrip counts with no check for
        // cancellation, and other strip types are ignored.
        for (int i = 0; i < board.stripCount(); i++) {
            Strip strip = board.getStrip(i);
            if (strip instanceof FilmObjectStrip){
                if (((FilmObjectStrip) strip).filmobjects.contains(fo1)){
                    count1++;
                }
                if (((FilmObjectStrip) strip).filmobjects.contains(fo2)){
                    count2++;
                }
            }
        }
        // Most frequent first
        return new Integer(count2).compareTo(count1);
    }

    @Override
    public String getSortName() {
        return "SortierenNachHaeufigkeit";
    }
}
