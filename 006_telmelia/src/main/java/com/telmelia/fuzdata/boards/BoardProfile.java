/*
 * Holds a board's filters, sorters and the connector that joins the filters, copies them, and
 * prunes them when data they point at is about to be deleted. Deletion runs through the
 * serialization context: each filter or sorter is resolved to read its column, and matches are
 * removed from the context's counterpart of this profile and discarded. Filters that survive are
 * passed the same notification.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FilterConnector;
import com.telmelia.fuzdata.Sorter;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.DeletableDataItem;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class BoardProfile extends AutoSeriFuzData implements DeletableDataItem {

    /**
     * Tells how the filters are combined; defaults to AND.
     */
    public FilterConnector connector = FilterConnector.AND;
    public ArrayList<Filter> filter = new ArrayList<Filter>();
    public ArrayList<Sorter> sorter = new ArrayList<Sorter>();

    /**
     * Builds new lists filled with each element's copy(), so adding or removing entries on the
     * result leaves this profile's lists unchanged; the connector value is carried over as is.
     */
    public BoardProfile copy() {
        BoardProfile newBoardProfile = new BoardProfile();
        newBoardProfile.connector = connector;
        for (Filter oldFilter: filter) {
            newBoardProfile.filter.add(oldFilter.copy());
        }
        for (Sorter oldSorter: sorter) {
            newBoardProfile.sorter.add(oldSorter.copy());
        }
        return newBoardProfile;
    }

    @Override
    public void datasWillBeDeleted(ManagedDoc doc, SerializationContext ctx, Collection<? extends Data> datas) throws ManagedDocException {
        
        // Matches are gathered first and removed afterwards, and removal targets the context's
        // counterpart, so this profile's own list is not changed while it is being iterated.
        Set<Filter> deleteFilter = new HashSet<Filter>();
        for (Filter filter: filter) {
            Filter resFilter = ctx.resolve(filter);
            // A filter without a column cannot refer to the deleted data, so it is kept.
            if (resFilter.column == null) {
                continue;
            }
            if (ListUtils.containsId(datas, resFilter.column.getId())) {
                deleteFilter.add(filter);
            }
        }
        if (!deleteFilter.isEmpty()) {
            ListUtils.removeAll(((BoardProfile) ctx.getCounterpart(this)).filter, deleteFilter);
            ctx.discard(deleteFilter);
        }
            
        // Only filters that were kept are notified; the removed ones were already discarded above.
        for (Filter filter: filter) {
            if (deleteFilter.contains(filter)) {
                continue;
            }
            // pass the deletion on to the remaining filters
            filter.datasWillBeDeleted(doc, ctx, datas);
        }

        // Sorters are pruned by the same column test as filters but are not passed the deletion
        // afterwards.
        Set<Sorter> deleteSorter = new HashSet<Sorter>();
        for (Sorter sorter: sorter) {
            Sorter resSorter = ctx.resolve(sorter);
            if (resSorter.column == null) {
                continue;
            }
            if (ListUtils.containsId(datas, resSorter.column.getId())) {
                deleteSorter.add(sorter);
            }
        }
        if (!deleteSorter.isEmpty()) {
            ListUtils.removeAll(((BoardProfile) ctx.getCounterpart(this)).sorter, deleteSorter);
            ctx.discard(deleteSorter);
        }
    }
    
}
