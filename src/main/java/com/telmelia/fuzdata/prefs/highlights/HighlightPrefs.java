/*
 * Stores the defined highlights and the rules that apply them. Before data is deleted, it removes
 * every rule whose filter column is among the data being deleted. The rule is removed from the
 * original rule list held by the change set, and both the rule and its filter are recorded as
 * deleted.
 */
package com.telmelia.fuzdata.prefs.highlights;

import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.DataDeletionListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HighlightPrefs extends AutoSeriFuzData implements DataDeletionListener {
	
	public List<Highlight> highlights = new ArrayList<Highlight>();
	
	public List<HighlightRule> rules = new ArrayList<HighlightRule>();

	
	@Override
	public void datasWillBeDeleted(ManagedDoc doc, ObjectCopier changeSet,
			Collection<? extends Data> keepModifiable) throws ManagerException {
		
		// Matching rules are collected first, so the loop never changes a list while it iterates
		// over it.
		List<HighlightRule> toDelete = new ArrayList<>();

		for(HighlightRule r: rules) {

			// Example: with rules A on column X and B on column Y, deleting {X} puts only A in
			// toDelete.
			if(keepModifiable.contains(r.filter.column)) toDelete.add(r);

		}
		
		// If no rule matches, the change set is left untouched.
		if(!toDelete.isEmpty()) {

			
			// This removes the rules from the list of the object returned by
			// changeSet.getOriginal, not directly from this.rules.
			CollectionUtils2.removeAll(changeSet.getOriginal(HighlightPrefs.this).rules, toDelete);
			
			for(HighlightRule r: toDelete) changeSet.deleteFilter(r.filter);
			
			changeSet.deleteRules(toDelete);
		}
	}
	
}
