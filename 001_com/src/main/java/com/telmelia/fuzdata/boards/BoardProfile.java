/*
 * Holds the filter list, their connector (AND by default) and the sorter list that
 * AutoBoard.sortAndFilterScenes applies to scenes, and keeps them consistent when data is deleted.
 * copy builds a new profile holding each filter's and sorter's own copy(). datasWillBeDeleted
 * drops each filter and sorter whose column is among the deleted datas, then passes the deletion
 * on to the filters that remain.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FilterConnector;
import com.telmelia.fuzdata.Sorter;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.DataDeletionListener;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.ColumnStore;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class BoardProfile extends AutoSeriFuzData implements DataDeletionListener
{
	public FilterConnector connector = FilterConnector.AND;
	/**
	 * When empty, AutoBoard keeps every scene without calling FilterMatcher.
	 */
	public ArrayList<Filter> filter = new ArrayList<Filter>();
	/**
	 * Applied in list order, each as a full stable Collections.sort, so the last sorter is the
	 * primary key and earlier ones only break ties.
	 */
	public ArrayList<Sorter> sorter = new ArrayList<Sorter>();
    
    public BoardProfile copy()
    {
    	BoardProfile copy = new BoardProfile();
    	copy.connector = this.connector;
    	for ( Filter f : this.filter )
    	{
    		copy.filter.add( f.copy() );
    	}
    	for ( Sorter s : this.sorter )
    	{
    		copy.sorter.add( s.copy() );
    	}
    	return copy;
    }
    
	public void datasWillBeDeleted( ManagedDoc doc, ChangeSet changeSet, Collection<? extends Data> datas ) throws ManagerException
	{
		Set<Filter> filtersToOmit = new HashSet<Filter>();
		for ( Filter filter : this.filter )
		{
			Filter resolvedFilter = (Filter) changeSet.resolve( filter );
			if ( resolvedFilter.column != null && ColumnStore.containsId( datas, resolvedFilter.column.getId() ) )
			{
				filtersToOmit.add( filter );
			}
		}
		if ( !filtersToOmit.isEmpty() )
		{
			// Removal goes to the profile returned by changeSet.lookup(this); this.filter is left
			// as is, so the loop below still sees the omitted filters and skips them.
			ColumnStore.removeAll( ( (BoardProfile) changeSet.lookup( this ) ).filter, filtersToOmit );
			changeSet.addRemoved( filtersToOmit );
		}
		for ( Filter filter : this.filter )
		{
			if ( filtersToOmit.contains( filter ) ) continue;
			// Only retained filters get the deletion callback; sorters are not passed it.
			filter.datasWillBeDeleted( doc, changeSet, datas );
		}
		
		Set<Sorter> sortersToOmit = new HashSet<Sorter>();
		for ( Sorter sorter : this.sorter )
		{
			Sorter resolvedSorter = (Sorter) changeSet.resolve( sorter );
			if ( resolvedSorter.column != null && ColumnStore.containsId( datas, resolvedSorter.column.getId() ) )
			{
				sortersToOmit.add( sorter );
			}
		}
		if ( !sortersToOmit.isEmpty() )
		{
			ColumnStore.removeAll( ( (BoardProfile) changeSet.lookup( this ) ).sorter, sortersToOmit );
			changeSet.addRemoved( sortersToOmit );
		}
	}
}
