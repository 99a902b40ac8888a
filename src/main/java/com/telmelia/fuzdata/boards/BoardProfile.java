/*
 * Holds a board's filter rules, the connector that joins them, and its sort keys, and prunes the
 * rules that point at deleted columns. removeDeletedItems reads the current version of each filter
 * and sorter through the ObjectCopier. It drops those whose column is among the deleted data from
 * the copy returned by dm.copy and deletes them, then passes the deletion on to the surviving
 * filters.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FilterConnector;
import com.telmelia.fuzdata.Sorter;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedItem;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class BoardProfile extends AutoSeriFuzData implements ManagedItem {
	public FilterConnector connector;

	public ArrayList<Filter> filter;
	public ArrayList<Sorter> sorter;

	public BoardProfile() {
		// Default: a scene must match every filter.
		connector = FilterConnector.AND;
		filter = new ArrayList<>();
		sorter = new ArrayList<>();
	}

	/**
	 * Deep copy: each filter and sorter is copied, so edits to the copy leave this profile's rules
	 * alone.
	 */
	public BoardProfile copy() {
		BoardProfile p = new BoardProfile();
		p.connector = connector;
		for (Filter f : filter) {
			p.filter.add(f.copy());
		}
		for (Sorter s : sorter) {
			p.sorter.add(s.copy());
		}
		return p;
	}

	public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier dm, Collection<? extends Data> datasToDel) throws ManagerException {
		Set<Filter> filtersToDel = new HashSet<Filter>();
		for (Filter f : filter) {
			// The check uses the current state from dm, not the list entry; a filter without a
			// column is never dropped.
			Filter filterToCheck = dm.getCurrent(f);
			if (filterToCheck.column != null && CollectionUtils2.containsId(datasToDel, filterToCheck.column.getIdentifier()))
				filtersToDel.add(f);

		}
		if (!filtersToDel.isEmpty()) {
			BoardProfile bp_dup = dm.copy(this);
			CollectionUtils2.removeAll(bp_dup.filter, filtersToDel);
			dm.delete(filtersToDel);
		}
		// then recurse to depending data:
		for (Filter f : filter) {
			// Removed filters are skipped, so they are not asked to prune their own data.
			if (filtersToDel.contains(f))
				continue;
			f.removeDeletedItems(mdoc, dm, datasToDel);
		}

		Set<Sorter> sortersToDel = new HashSet<Sorter>();
		for (Sorter s : sorter) {

			// Sorters are only dropped here; unlike filters, they are not recursed into.
			Sorter sorterToCheck = dm.getCurrent(s);
			if (sorterToCheck.column != null &&	CollectionUtils2.containsId(datasToDel, sorterToCheck.column.getIdentifier()))
				sortersToDel.add(s);
		}

		if (!sortersToDel.isEmpty()) {
			BoardProfile bp_dup = dm.copy(this);
			CollectionUtils2.removeAll(bp_dup.sorter, sortersToDel);
			dm.delete(sortersToDel);
		}

	}

}
