/*
 * Holds highlights and highlight rules. When data items are about to be deleted, each rule whose
 * filter points to a deleted column is removed, and that rule's filter is taken out of the
 * serialization context as well.
 */
package com.telmelia.fuzdata.prefs.highlights;

import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.DeletableDataItem;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HighlightPrefs extends AutoSeriFuzData implements DeletableDataItem {

	public List<Highlight> highlights = new ArrayList<>();
	public List<HighlightRule> rules = new ArrayList<>();

	@Override
	public void datasWillBeDeleted(ManagedDoc doc, SerializationContext context, Collection<? extends Data> datas) throws ManagedDocException {
		// rules whose filter column is deleted are removed together with their filters
		List<HighlightRule> remove = new ArrayList<>();
		for (HighlightRule r : rules) {
			if (datas.contains(r.filter.column)) {
				remove.add(r);
			}
		}
		if (!remove.isEmpty()) {
			// The rules are removed from the mapped instance that the context returns for this
			// object, not from this instance's own list; the filters are removed from the context
			// first, then the rules themselves.
			ListUtils.removeAll(((HighlightPrefs) context.getMapped(this)).rules, remove);
			remove.forEach(r -> context.remove(r.filter));
			context.removeAll(remove);
		}
	}
}
