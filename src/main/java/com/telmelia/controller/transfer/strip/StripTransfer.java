package com.telmelia.controller.transfer.strip;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.transfer.filmobjects.FilmObjectTransfer;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.google.common.collect.Multimap;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.data.Data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Assert;

/**
 * Base logic for transferring strip-to-strip (i.e. filmobject-to-filmobject or scene-to-scene).
 * Be aware that neither the strip nor any other datum added to both the dest-document and the
 * source-document yet are duplicated (fresh IDs created) yet.<br>
 * Extending classes may work directly on {@link #fromStrip} and {@link #toStrip}, but need to take
 * {@link #getDestStrip()} for adding/modifying the data, since that method makes sure that the
 * ToStrip gets added once we want to modify it. If you need a method of the strip, ask
 * {@link #getDestStrip()} first!
 */
public class StripTransfer
{
    ObjectCopier                             serializer;
    FilmObjectStrip                          fromStrip;
    FilmObjectStrip                          toStrip;
    ManagedDoc<FuzDocument>                  destDoc;
    Multimap<CategoryColumn, String>         categoriesToFilmObjectIds;
    Map<String, String>                      filmObjectIdMap;
    /**
     * Whether toStrip already belongs to the destination document is fixed here, once, so later
     * edits to the document do not change which path getDestStrip() takes.
     */
    private final boolean                    toStripInDestDoc;

    public StripTransfer( ObjectCopier serializer, FilmObjectStrip fromStrip, FilmObjectStrip toStrip, ManagedDoc<FuzDocument> destDoc, Multimap<CategoryColumn, String> categoriesAndTheirFilmObjectIDsInDestDoc, Map<String, String> filmObjectIDMap )
    {
        this.serializer = serializer;
        this.fromStrip = fromStrip;
        this.toStrip = toStrip;
        this.destDoc = destDoc;
        this.categoriesToFilmObjectIds = categoriesAndTheirFilmObjectIDsInDestDoc;
        this.filmObjectIdMap = filmObjectIDMap;
        toStripInDestDoc = destDoc.getDocument().containsId( toStrip.getId() );
    }
    protected FilmObjectStrip getDestStrip()
    {
        // A strip that is already part of the destination document is edited through the
        // serializer's duplicate; a strip not yet in it is edited directly. Writes must go through
        // this call rather than through toStrip.
        if( toStripInDestDoc )
            return serializer.copy( toStrip );
        else
            return toStrip;
    }

    /** Copy the contents of the "from" column into the "to" column. */
    public void transferColumn( MainTableColumn srcColumn, MainTableColumn destColumn )
    {
        // Both columns must have the same concrete class, so the casts of destColumn below always
        // match srcColumn's branch.
        Assert.assertTrue( srcColumn.getClass() == destColumn.getClass() );

        // Columns that are neither countable nor category columns fall through and are left
        // unchanged.
        if( srcColumn instanceof CountableColumn ) {
            transferCountableColumn( (CountableColumn)srcColumn, (CountableColumn)destColumn );
            return;
        }

        if( srcColumn instanceof CategoryColumn ) {
            transferCategoryColumn( (CategoryColumn)srcColumn, (CategoryColumn)destColumn );
            return;
        }
    }

    /** Transfer a countable. The countable value in the target strip gets changed, but NOT
     * <em>instances</em> of our filmobjects! Also no count for the FilmObjectStripCategory gets
     * managed. */
    private void transferCountableColumn( CountableColumn srcColumn, CountableColumn destColumn )
    {
        // can be null or 0
        int origValue = fromStrip.countables.getOrDefault( srcColumn, 0 );
        // A missing destination value counts as 0, the same default as the source, so "absent" and
        // "0" compare equal.
        Object destValueObj = CollectionUtils2.getValue( toStrip.countables, destColumn );
        int destValue = destValueObj == null ? 0 : (int)destValueObj;

        // Equal values cause no write, so getDestStrip() is never called and the destination strip
        // is not touched. A source of 0 is stored by removing the key. For example, source 0 and
        // destination 3 removes the key; source 5 and destination absent puts 5.
        if( origValue != destValue ) {
            if( origValue == 0 )
                CollectionUtils2.removeKey( getDestStrip().countables, destColumn );
            else
                CollectionUtils2.putValue( getDestStrip().countables, destColumn, origValue );
        }
    }

    /**
     * Transfer a category, i.e. all {@link FilmObject}s (in the original strip) of that Category
     * get added to the specific category's list in the destination strip.
     */
    private void transferCategoryColumn( CategoryColumn srcColumn, CategoryColumn destColumn )
    {
        // get all filmobjectsIDs that shall later be in the destination
        // Simulate what filmobjects would be in the destination: the IDs of all corresponding
        // FOs that are in the destination and belong to our category.
        Set<String> idsInSourceDoc = FilmObjectActions.getFilmObjectsOfCategory( fromStrip, srcColumn.cat ).stream()
                .map( Data::getId ).collect( Collectors.toSet() );
        // Only destination filmobjects that belong to destColumn's category are considered;
        // filmobjects of other categories in the strip are kept as they are.
        Set<String> idsInDestDoc = toStrip.filmobjects.stream().map( Data::getId ).filter(
                id -> categoriesToFilmObjectIds.get( destColumn ).contains( id ) )
                .collect( Collectors.toSet() );

        // get filmobjectcounts in the source strip and those in the dest strip (after unifying the
        // dest's list to the same elements as the source's list)
        // Only counts of filmobjects that are actually in the respective list are taken over.
        Map<String, Integer> filmObjectCountsInSrc = new HashMap<>();
        // Only filmobjects that have a count entry get one in this map. A filmobject without an
        // entry therefore differs from one with an entry, which makes the comparison below see a
        // change.
        FilmObjectActions.getFilmObjectsOfCategory( fromStrip, srcColumn.cat ).stream()
                .filter( fo -> fromStrip.filmObjectCount.containsKey( fo ) ).forEach( fo -> {
                    Integer integer = filmObjectCountsInSrc.put( fo.getId(),
                            fromStrip.filmObjectCount.get( fo ) );
                } );
        Map<String, Integer> filmObjectCountsInDest = new HashMap<>();
        idsInDestDoc.stream()
                .filter( id -> CollectionUtils2.containsId( toStrip.filmObjectCount.keySet(), id ) )
                .forEach( id -> {
                    Integer integer = filmObjectCountsInDest.put( id,
                            CollectionUtils2.getValueById( toStrip.filmObjectCount, id ) );
        } );

        // modify filmobject-List
        if( !idsInSourceDoc.equals( idsInDestDoc )
                || !filmObjectCountsInSrc.equals( filmObjectCountsInDest ) ) {
            // All of this category's filmobjects and their counts are removed first and then
            // re-added from the source, so the list ends up with exactly the source's mapped
            // filmobjects.
            CollectionUtils2.removeByIds( getDestStrip().filmobjects, idsInDestDoc );
            CollectionUtils2.removeKeys( getDestStrip().filmObjectCount, idsInDestDoc );
            // Every source ID must be in filmObjectIdMap. If one is not, the exception is thrown
            // after the removal above and after any earlier IDs were re-added.
            for( String sourceId : idsInSourceDoc ) {
                if( filmObjectIdMap.containsKey( sourceId ) ) {
                    FilmObject filmObjectInDestDoc = FilmObjectTransfer.findMappedFilmObject(
                            sourceId, filmObjectIdMap, serializer, destDoc );

                    if( filmObjectInDestDoc == null ) { // may never happen
                        throw new IllegalStateException(
                                "No filmobject with mapped ID could be found in either the "
                                        + "destination document or the added elements in the "
                                        + "DuplicateManager" );
                    }

                    CollectionUtils2.addItem( getDestStrip().filmobjects, filmObjectInDestDoc );

                    // A count is written only if the source had an entry; a null count is stored
                    // as 0.
                    if( filmObjectCountsInSrc.containsKey( sourceId ) ) {
                        Integer foCount = filmObjectCountsInSrc.get( sourceId );
                        int count = foCount == null ? 0 : foCount;
                        CollectionUtils2.putValue( getDestStrip().filmObjectCount, filmObjectInDestDoc, count );
                    }
                    continue;
                }
                else { // filmObjectIdMap does NOT contain the ID, i.e. never got imported!
                    throw new IllegalStateException(
                            "ID of filmobject to transfer to other Strip not found in "
                            + "destination document! You cannot skip any objects! Check the "
                            + "filmobject's import before, to make sure all used filmobjects are "
                            + "either already in the target document or got imported!" );
                }
            }
        }
    }
}
