/*
 * Keeps the document's links and, as a managed item, clears references to deleted film objects
 * from them. A matching anchor is set to null, and matching elements are removed.
 */
package com.telmelia.fuzdata.linkmanager;

import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedItem;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LinkManager extends AutoSeriFuzData implements ManagedItem {

    public List<Link> links = new ArrayList<Link>();

    /**
     * Deletions come from dm.getDeleted; datasToDelete is not read. For each deleted film object,
     * each link is first swapped for its current version, and dm.copy is called before each
     * change, which is then applied to the returned link. Anchors are compared by identifier
     * ignoring case, and elements are matched with containsId.
     */
    public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier dm, Collection<? extends Data> datasToDelete) {
        for (final FilmObject fo : dm.getDeleted(FilmObject.class)) {
            for (Link l : links) {
                l = dm.getCurrent(l);
                if (l.anchor != null && l.anchor.getIdentifier().equalsIgnoreCase(fo.getIdentifier())) {
                    l = dm.copy(l);
                    l.anchor = null;
                }
                if (CollectionUtils2.containsId(l.elements, fo.getIdentifier())) {
                    l = dm.copy(l);
                    CollectionUtils2.removeById(l.elements, fo.getIdentifier());
                }
            }
        }
    }
}
