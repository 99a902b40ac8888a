/*
 * Holds a document's highlight presets and highlight rules, and as a managed item it prunes rules
 * when data they point at is deleted. removeReferencesTo first gathers the matching rules into a
 * separate list. It then applies the removal, plus the deletion of each rule's filter and the rule
 * itself, through the object copier.
 */
package com.telmelia.fuzdata.prefs.highlights;

import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedItem;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.CollectionUtils2;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HighlightPrefs extends AutoSeriFuzData implements ManagedItem {

    public List<Highlight> highlights = new ArrayList();
    public List<HighlightRule> rules = new ArrayList();

    // Drops all rules whose filter refers to one of the deleted datas
    @Override
    public void removeReferencesTo(ManagedDoc mdoc, ObjectCopier objectCopier, Collection<? extends Data> datasToDel) throws ManagerException {
        // Matches are gathered first so the rules list is not changed while the loop walks it;
        // each rule needs a non-null filter, since its column is read.
        List<HighlightRule> rulesToDel = new ArrayList();
        for (HighlightRule r : rules) {
            if (datasToDel.contains(r.filter.column)) {
                rulesToDel.add(r);
            }
        }
        if (!rulesToDel.isEmpty()) {
            HighlightPrefs hp_dup = (HighlightPrefs) objectCopier.duplicate(this);
            CollectionUtils2.removeElements(hp_dup.rules, rulesToDel);
            rulesToDel.forEach(rule -> objectCopier.delete(rule.filter));
            objectCopier.deleteAll(rulesToDel);
        }
    }

}
