package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.collections.NoDuplicatesList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Contains actions having to do with a Category. */
public class CategoryActions2
{
    // Matches text that starts with a number.
    static Pattern leadingNumberPattern = Pattern.compile("^([0-9]+).*?$");

    /**
     * Returns a prefix used neither by a film object of cat nor in otherLists, apart from those
     * listed in ignore. A null prefix counts as empty, and surrounding whitespace is dropped
     * before the next value is worked out.
     */
    public static String nextUniquePrefix(
        Category cat, String prefix, Collection<String> ignore, Collection<String>... otherLists)
    {
        // Takes current prefix of fo, and creates the 'next' unique prefix. 
        // Examples:
        // Next unique prefixes for 
        //    1      2
        //    2A     2B
        //    2B     2C
        //    2C     2D
        //    3      4
        
        if (prefix != null)
            prefix = prefix.trim();
        else
            prefix = "";
    
        // First a hash with all prefixes that are in use:
        HashSet<String> used = new HashSet<String>();
        
        Pattern pattern = Pattern.compile("(.*?)([0-9]*)"); 
        
        if (ignore == null)
            ignore = new ArrayList<String>();
        
        // Ignore entries are compared with the lowercased prefix of each film object, but with the
        // entries of otherLists as they are. The used set keeps the original case, so candidates
        // are checked case-sensitively.
        for (FilmObject fo : cat.getFilmObjectsOnly())
        {
            if (! ignore.contains(fo.prefix.toLowerCase()))
                used.add(fo.prefix);
        }
        
        for (Collection<String> l : otherLists)
        {
            for (String p : l)
            {
                if (! ignore.contains(p))
                    used.add(p);
            }
        }
        
        // Only a prefix ending in digits followed by exactly one letter takes the letter path. The
        // letter is stepped within its own case and the rest is kept, so "2A" gives "2B", or "2C"
        // if "2B" is used.
        Matcher prefixMatcher = Pattern.compile("(.*?)([0-9]+)([A-Za-z]{1,1})").matcher(prefix);
        
        if (prefixMatcher.matches())
        {
            int num0 = prefixMatcher.group(3).charAt(0);
    
            // 'z' itself is excluded, so "2z", and likewise "2Z", goes straight to the numeric
            // step.
            if (num0 >= 'a' && num0 < 'z')
            {
                do
                {
                    num0++;
                    String next = prefix.substring(0, prefix.length() - 1) + new Character((char) num0);
                    
                    if (! used.contains(next))
                        return next;
                }
                while (num0 < 'z');
            }
            
            // After the lowercase loop has run up to 'z' this test fails, so a lowercase suffix
            // never moves into the uppercase range; when every later letter is used, the prefix
            // falls through to the numeric step.
            if (num0 >= 'A' && num0 < 'Z')
            {
                do
                {
                    num0++;
                    String next = prefix.substring(0, prefix.length() - 1) + new Character((char) num0);
                    
                    if (! used.contains(next))
                        return next;
                }
                while (num0 < 'Z');
            }
        }
        
        
        Matcher matcher = pattern.matcher(prefix);
        
        // matches() is called only so the groups can be read; "(.*?)([0-9]*)" matches any string,
        // so the result is never false.
        matcher.matches();
        
        // When the prefix does not end in a digit, group 2 is empty and alphaPart is the whole
        // prefix, so "2Z" gives "2Z1" and "" gives "1".
        String alphaPart = matcher.group(1);
        
        int numericPart = 0;
        
        // parseInt also fails on digit runs beyond the int range; those count as 0 too, so
        // "99999999999" gives "1" when that is unused.
        try
        {
            numericPart = Integer.parseInt(matcher.group(2));
        }
        catch (NumberFormatException ex) { /* There is no numeric part. Keep default which is 0. */ }
        
        // Leading zeros are lost: "007" parses to 7 and yields "8". At Integer.MAX_VALUE the
        // increment wraps to a negative number.
        int num    = numericPart + 1;
        
        while (used.contains(alphaPart + num))
            num++;
        
        return alphaPart + num;
    }

    /**
     * The order follows the selection, and a film object reachable several ways appears once, at
     * its first position. Elements that are neither film objects, folders nor category columns add
     * nothing.
     */
    public static List<FilmObject> filmObjectsOf(List<? extends CatColumnOrFolderOrItemOrContact> selectedList)
    {
        // returns a list of FilmObject which are either present in the list, or
        // are located on one of the elements in the list (being a folder or a cat-column)
        List<FilmObject> fos = new ArrayList<FilmObject>(selectedList.size());
        
        for (CatColumnOrFolderOrItemOrContact catColumnOrFolderOrItemOrContact : selectedList)
        {
            if (catColumnOrFolderOrItemOrContact instanceof FilmObject)
            {
                FilmObject fo = (FilmObject) catColumnOrFolderOrItemOrContact;
                if (! fos.contains(fo))
                    fos.add(fo);
            }
            else if (catColumnOrFolderOrItemOrContact instanceof Folder)
            {
                Folder folder = (Folder) catColumnOrFolderOrItemOrContact;
                for (FilmObject fo : folder.fos)
                {
                    if (! fos.contains(fo))
                        fos.add(fo);
                }
            }
            else if (catColumnOrFolderOrItemOrContact instanceof CategoryColumn)
            {
                CategoryColumn cc = (CategoryColumn) catColumnOrFolderOrItemOrContact;
                
                // A column contributes only its film objects, not its folders.
                for (FilmObject fo : cc.cat.getFilmObjectsOnly_fromCache())
                {
                    if (! fos.contains(fo))
                        fos.add(fo);
                }
            }
        }
        
        return fos;
    }

    /**
     * Each non-empty folder is followed directly by its film objects; entries that are neither
     * film objects nor folders are left out.
     */
    public static List<CategoryItem> categoryItemsWithNonEmptyFolders(Category cat)
    {
        // Adds all CategoryItems to a list, but also all FilmObjects which are 
        // inside folders, but only if the Folder is not empty.
        // So, if there is a Folder with 0 FilmObjects inside, that Folder is not added. 
        List<CategoryItem> items = new ArrayList<CategoryItem>(cat.items.size());
        
        for (CategoryItem item : cat.items)
        {
            if (item instanceof FilmObject)
            {
                items.add((FilmObject) item);
            }
            else if (item instanceof Folder)
            {
                Folder folder = (Folder) item;
                if (! folder.fos.isEmpty())
                {
                    items.add(folder);
                    items.addAll(folder.fos);
                }
            }
        }
        
        return items;
    }

    /**
     * Unlike categoryItemsWithNonEmptyFolders, folders of a selected column are added even when
     * empty. Elements of other types, such as contacts, add nothing.
     */
    public static List<CatColumnOrFolderOrItemOrContact> expandSelection(
            List<? extends CatColumnOrFolderOrItemOrContact> critList)
    {
        // Suppose the user has selected the column <Day>. This method will return
        // a list containing the column <Day>, all folders in that column, and all
        // FilmObjects in that column including those inside folders. 
        // 
        // Suppose a Category Column and three FilmObjects are selected. The 
        // returned list will contain the Column, all items in the column (FilmObjects 
        // plus FilmObjects in Folders), and the three selected FilmObjects.
        
        List<CatColumnOrFolderOrItemOrContact> result = new NoDuplicatesList<CatColumnOrFolderOrItemOrContact>();
        
        for (CatColumnOrFolderOrItemOrContact i1 : critList)
        {
            if (i1 instanceof FilmObject)
            {
                result.add((FilmObject) i1);
            }
            else if (i1 instanceof Folder)
            {
                Folder folder = (Folder) i1;
                result.add(folder);
                result.addAll(folder.fos);
            }
            else if (i1 instanceof CategoryColumn)
            {
                CategoryColumn cc = (CategoryColumn) i1;
                
                result.add(cc);
                
                for (CategoryItem item : cc.cat.items)
                {
                    if (item instanceof Folder)
                    {
                        Folder folder = (Folder) item;
                        result.add(folder);
                        result.addAll(folder.fos);
                    }
                    else if (item instanceof FilmObject)
                    {
                        result.add((FilmObject) item);
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * Same layout as categoryItemsWithNonEmptyFolders, but empty folders are kept.
     */
    public static List<CategoryItem> categoryItemsWithFolders(Category cat)
    {
        List<CategoryItem> items = new ArrayList<CategoryItem>(cat.items.size());
        
        for (CategoryItem item : cat.items)
        {
            if (item instanceof FilmObject)
                items.add((FilmObject) item);
            else if (item instanceof Folder)
            {
                Folder folder = (Folder) item;
                items.add(folder);
                items.addAll(folder.fos);
            }
        }
        
        return items;
    }
    

    
    /**
     * A scene found on several boards is listed once. Without sortedInStripOrder the order is
     * board order, then strip order within each board.
     */
    public static List<Scene> scenesMatching(FuzDocument doc, Collection<? extends Board> boards, 
                                             Collection<? extends FilmObject> filmObjects,
                                             boolean sortedInStripOrder, boolean includeCancelledScenes)
    {
        ArrayList<Scene> scenes = new ArrayList<Scene>();
        
        // of all selected boards
        for (Board board : boards)
        {
            // of all strips in that board
            for (int i = 0; i < board.stripCount(); i++)
            {
                Strip strip = board.getStrip(i);
                // Cancelled scenes are left out unless includeCancelledScenes is set.
                if (strip instanceof Scene && (includeCancelledScenes ? true : ! ((Scene) strip).isCancelled()))
                {
                    // of all filmObjects of interest
                    if (CollectionUtils2.intersects(((Scene) strip).filmobjects, filmObjects))
                    {
                        if (! scenes.contains((Scene) strip))
                            scenes.add((Scene) strip);
                    }
                }
            }
        }
        
        if (sortedInStripOrder)
            Collections.sort(scenes, SceneUtils::compareScenes);
        

        return scenes;
    }

    /**
     * Unlike scenesMatching, cancelled scenes are not filtered out, and any FilmObjectStrip
     * counts, not only scenes.
     */
    public static Collection<FilmObjectStrip> stripsMatching(FuzDocument doc, 
        Board board, Collection<FilmObject> filmObjects)
    {
        ArrayList<FilmObjectStrip> strips = new ArrayList<FilmObjectStrip>();
        
        // of all strips in that board
        for (int i = 0; i < board.stripCount(); i++)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof FilmObjectStrip)
            {
                // of all filmObjects of interest
                if (CollectionUtils2.intersects(((FilmObjectStrip) strip).filmobjects, filmObjects))
                {
                    if (! strips.contains((FilmObjectStrip) strip))
                        strips.add((FilmObjectStrip) strip);
                }
            }
        }

        return strips;
    }

    public static Set<FilmObject> filmObjectsForContact(FuzDocument doc, Contact contact, int contactNr)
    {
        // This method return FilmObjects with the given contact as c1 and/or as c2. 
        
        // contactNr determines what combination of c1/c2 must be returned.
        // 1  = only FilmObjects which have the contact as c1
        // 2  = only FilmObjects which have the contact as c2
        // -1 = only FilmObjects which have the contact as c1, or c2 (or both). 
        
        if (contactNr != -1 && contactNr != 1 && contactNr != 2)
            throw new IllegalArgumentException("ContactNr must be 1 or 2");
        
        Set<FilmObject> filmObjects = new HashSet<FilmObject>();
        
        // Only film objects in the document's category columns are searched.
        for (CategoryColumn cc : DocumentColumns.categoryColumns((DocumentData) doc))
        {
            for (FilmObject fo : cc.cat.getFilmObjectsOnly_fromCache())
            {
                // Contacts are compared by identity, not equals(). The result is a set, so with -1
                // a film object holding the contact as both c1 and c2 is returned once.
                if ((contactNr == 1 || contactNr == -1) && (fo.c1 == contact))
                    filmObjects.add(fo);
                
                if ((contactNr == 2 || contactNr == -1) && (fo.c2 == contact))
                    filmObjects.add(fo);
            }
        }
        
        return filmObjects;
    }

    /**
     * Within a group scenes keep their input order; the order of the groups follows HashMap and is
     * not defined.
     */
    public static Map<Integer, List<Scene>> groupScenesByEnum(List<Scene> scenes, EnumColumn ec)
    {
        // This method puts all scenes with same enum in groups in a hashmap with the enum value as the key. 
        
        // key= enum value, value= List<Scene>
        Map<Integer, List<Scene>> sceneGroups = new HashMap<>();
        
        for (Scene scene : scenes)
        {
            if (! sceneGroups.containsKey(scene.enumColumns.get(ec)))
            {
                ArrayList<Scene> sceneList = new ArrayList<>();
                
                sceneGroups.put(scene.enumColumns.get(ec), sceneList);
            }
            
            sceneGroups.get(scene.enumColumns.get(ec)).add(scene);
        }
        
        return sceneGroups;
    }

    /**
     * Returns the encoded position of the first strip on board that carries fo. Cancelled scenes
     * are skipped but other film object strips are not. Strips that are also on any board in
     * selBoards are passed over; a null selBoards skips nothing. 0L means no strip qualified.
     */
    public static long firstFilmObjectStripPosition(FilmObject fo, NormalBoard board, List<UnitBoard> selBoards)
    {
        stripLoop:
        for (int i = 0 ; i < board.stripCount(); i++)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof FilmObjectStrip)
            {
                FilmObjectStrip fos = (FilmObjectStrip) strip;
                if (fos instanceof Scene && ((Scene) fos).isCancelled())
                    continue;
                
                if (fos.filmobjects.contains(fo))
                {
                    if (selBoards != null)
                    {
                        // strips on one of the given unit boards are skipped
                        for (UnitBoard brd : selBoards)
                        {
                            // continue stripLoop moves on to the next strip, so a match on a unit
                            // board does not end the search.
                            if (brd.strips.contains((Strip) fos))
                                continue stripLoop;
                        }
                        return StripPositions.encode(board.cachedStrips, i);
                    }
                    else
                        return StripPositions.encode(board.cachedStrips, i);
                }
            }
        }

        return 0L;
    }
    
    /**
     * Like firstScenePosition, but only the range from cachedFirstShootingIndex to
     * cachedLastShootingIndex, both inclusive, is searched, with the bounds taken as cached. If
     * first exceeds last nothing is searched and 0L is returned.
     */
    public static long firstShootingScenePosition(FilmObject fo, NormalBoard board, List<UnitBoard> selBoards)
    {
        stripLoop:
        for (int i = board.cachedFirstShootingIndex ; i <= board.cachedLastShootingIndex ; i++)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof Scene)
            {
                Scene scene = (Scene) strip;
                if (! scene.isCancelled())
                {
                    if (scene.filmobjects.contains(fo))
                    {
                        if (selBoards != null)
                        {
                            // scenes on one of the given unit boards are skipped
                            for (UnitBoard brd : selBoards)
                            {
                                if (brd.strips.contains((Strip) scene))
                                    continue stripLoop;
                            }
                            return StripPositions.encode(board.cachedStrips, i);
                        }
                        else
                            return StripPositions.encode(board.cachedStrips, i);
                    }
                }
            }
        }

        return 0L;
    }

    /**
     * Scans the whole board; only non-cancelled scenes count, and other strip types never do.
     */
    public static long firstScenePosition(FilmObject fo, NormalBoard board, List<UnitBoard> selBoards)
    {
        stripLoop:
        for (int i = 0 ; i < board.stripCount(); i++)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof Scene)
            {
                Scene scene = (Scene) strip;
                if (! scene.isCancelled())
                {
                    if (scene.filmobjects.contains(fo))
                    {
                        if (selBoards != null)
                        {
                            // scenes on one of the given unit boards are skipped
                            for (UnitBoard brd : selBoards)
                            {
                                if (brd.strips.contains((Strip) scene))
                                    continue stripLoop;
                            }
                            return StripPositions.encode(board.cachedStrips, i);
                        }
                        else
                            return StripPositions.encode(board.cachedStrips, i);
                    }
                }
            }
        }

        return 0L;
    }

    /**
     * Mirror of firstFilmObjectStripPosition, scanning from the last strip backwards.
     */
    public static long lastFilmObjectStripPosition(FilmObject fo, NormalBoard board, List<UnitBoard> selBoards)
    {
        stripLoop:
        for (int i = board.stripCount() - 1; i >= 0; i--)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof FilmObjectStrip)
            {
                FilmObjectStrip fos = (FilmObjectStrip) strip;
                if (fos instanceof Scene && ((Scene) fos).isCancelled())
                    continue;
                
                if (fos.filmobjects.contains(fo))
                {
                    if (selBoards != null)
                    {
                        // strips on one of the given unit boards are skipped
                        for (UnitBoard brd : selBoards)
                        {
                            if (brd.strips.contains((Strip) fos))
                                continue stripLoop;
                        }
                        return StripPositions.encode(board.cachedStrips, i);
                    }
                    else
                        return StripPositions.encode(board.cachedStrips, i);
                }
            }
        }

        return 0L;
    }

    /**
     * Mirror of firstShootingScenePosition, scanning from the last shooting index down to the
     * first.
     */
    public static long lastShootingScenePosition(FilmObject fo, NormalBoard board, List<UnitBoard> selBoards)
    {
        stripLoop:
        for (int i = board.cachedLastShootingIndex ; i >= board.cachedFirstShootingIndex; i--)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof Scene)
            {
                Scene scene = (Scene) strip;
                if (! scene.isCancelled())
                {
                    if (scene.filmobjects.contains(fo))
                    {
                        if (selBoards != null)
                        {
                            // scenes on one of the given unit boards are skipped
                            for (UnitBoard brd : selBoards)
                            {
                                if (brd.strips.contains((Strip) scene))
                                    continue stripLoop;
                            }
                            return StripPositions.encode(board.cachedStrips, i);
                        }
                        else
                            return StripPositions.encode(board.cachedStrips, i);
                    }
                }
            }
        }

        return 0L;
    }

    /**
     * Mirror of firstScenePosition, scanning backwards over the whole board.
     */
    public static long lastScenePosition(FilmObject fo, NormalBoard board, List<UnitBoard> selBoards)
    {
        stripLoop:
        for (int i = board.stripCount() - 1; i >= 0; i--)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof Scene)
            {
                Scene scene = (Scene) strip;
                if (! scene.isCancelled())
                {
                    if (scene.filmobjects.contains(fo))
                    {
                        if (selBoards != null)
                        {
                            // scenes on one of the given unit boards are skipped
                            for (UnitBoard brd : selBoards)
                            {
                                if (brd.strips.contains((Strip) scene))
                                    continue stripLoop;
                            }
                            return StripPositions.encode(board.cachedStrips, i);
                        }
                        else
                            return StripPositions.encode(board.cachedStrips, i);
                    }
                }
            }
        }

        return 0L;
    }
}
