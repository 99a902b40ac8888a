/*
 * Orders category items for a board. Folders come before film objects and are ordered among
 * themselves by name. Film objects are ordered by the earliest day start of any strip that lists
 * them. Those earliest times are found lazily by scanning the board's unit boards and are kept in
 * a map for the comparator's lifetime, so an existing instance does not see later changes to the
 * board.
 */
package com.telmelia.sort;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.SerializableStrip;

import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;

@SuppressWarnings("serial")
public class FirstUseComparator extends CategoryComparator {
    
    /**
     * Holds only objects found in at least one strip; unused objects are never stored, so they are
     * rescanned on every comparison that involves them.
     */
    private Map<FilmObject, Long> firstUseTimes = new HashMap<>();

    private NormalBoard board;
    private NameComparator nameOrder;
    
    public FirstUseComparator(FuzDocument fuzDoc, NormalBoard board) {
        super(fuzDoc);
        Assert.assertNotNull(board);
        Assert.assertNotNull(fuzDoc);
        this.board = board;
        this.nameOrder = new NameComparator(fuzDoc);
    }

      
    
    public String getSortName() {
        return "SortierenNachErstemEinsatz";
    }

    public int compareItems(CategoryItem it1_dup, CategoryItem it2_dup) {
        
        CategoryItem it1 = resolveItem(it1_dup);
        CategoryItem it2 = resolveItem(it2_dup);
       
        // erste priorität: ordner komen vor den "gelben"
        if(it1 instanceof Folder && it2 instanceof Folder){
            return nameOrder.compareItems(it1_dup, it2_dup);
        }else if(it1 instanceof Folder){
            return -1;
        }else if(it2 instanceof Folder){
            return 1;
        }
        
        
        FilmObject fo1 = (FilmObject)it1;
        FilmObject fo2 = (FilmObject)it2;
        
        
        // not all filmobjects have been determined their first use time yet
        if(!firstUseTimes.containsKey(fo1)) this.recordFirstUse(fo1);
        if(!firstUseTimes.containsKey(fo2)) this.recordFirstUse(fo2);

        // filmobjects without any use sort last
        return firstUseTimes.getOrDefault(fo1, Long.MAX_VALUE).compareTo(firstUseTimes.getOrDefault(fo2, Long.MAX_VALUE));
    }
        
    private void recordFirstUse(FilmObject fo) {
        //find strips that contain fo
        for (UnitBoard ub : board.unitBoards) {
            for (int s = 0; s < ub.stripCount(); s++) {
                SerializableStrip strip = ub.getStrip2(s);
                if(strip instanceof FilmObjectStrip){
                    FilmObjectStrip fos = (FilmObjectStrip)strip;
                    if(fos.filmobjects.contains(fo)){
                        // mark first UseTime
                        long mintime = Long.min(firstUseTimes.getOrDefault(fo, Long.MAX_VALUE),ub.getDayStart(s));
                        firstUseTimes.put(fo, mintime);
                    }
                }
            }
        }
    }
    
    @Override
    public int compare(CategoryItem o, CategoryItem o1) {
        return compareItems(o, o1);
    }
    
}
