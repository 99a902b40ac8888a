/*
 * Orders category items by how often they appear on a board. Folders come first and are ordered
 * among themselves by name; after them, film objects listed in more strips come before those
 * listed in fewer. Counts are not cached, so each comparison walks every strip of the board again.
 */
package com.telmelia.sort;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;

import org.junit.Assert;

@SuppressWarnings("serial")
public class FrequencyComparator extends CategoryComparator {

    private Board board;
    private NameComparator nameOrder;
    
    public FrequencyComparator(FuzDocument fuzDoc, Board board) {
        super(fuzDoc);
        Assert.assertNotNull(board);
        Assert.assertNotNull(fuzDoc);
        this.board = board;
        this.nameOrder = new NameComparator(fuzDoc);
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
        
        int numOfTimes1 = 0;
        int numOfTimes2 = 0;
        // contains is checked once per strip, so each FilmObjectStrip adds at most one to a count;
        // strips of other types are ignored.
        for (int i = 0; i < board.stripCount(); i++) {
            Strip s = board.getStrip(i);
            if(s instanceof FilmObjectStrip){
                if(((FilmObjectStrip)s).filmobjects.contains(fo1)) ++numOfTimes1;
                if(((FilmObjectStrip)s).filmobjects.contains(fo2)) ++numOfTimes2;
            }
        }
        
        // The operands are swapped to give descending order. With a count of 3 for fo1 and 1 for
        // fo2, the code compares 1 to 3, which is negative, so fo1 sorts first. Equal counts
        // return 0.
        return new Integer(numOfTimes2).compareTo(new Integer(numOfTimes1));
    }

    @Override
    public String getSortName() {
        return "SortierenNachHaeufigkeit";
    }
    
    @Override
    public int compare(CategoryItem o, CategoryItem o1) {
        return compareItems(o, o1);
    }
    
}
