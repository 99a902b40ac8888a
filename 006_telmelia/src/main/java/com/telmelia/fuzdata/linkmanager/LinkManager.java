/*
 * Keeps the document's links and clears references to film objects when data is about to be
 * deleted. It checks every film object the serialization context holds against every link, and
 * where a link's anchor or element list names that object's id, it clears the anchor or removes
 * the id through a writable copy of the link.
 */
package com.telmelia.fuzdata.linkmanager;

import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.DeletableDataItem;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.List;

public class LinkManager extends AutoSeriFuzData implements DeletableDataItem {
    public List<Link> links = new ArrayList<Link>();

    public void datasWillBeDeleted(ManagedDoc doc, SerializationContext c, java.util.Collection<? extends Data> d) {//Das eigentliche löschen geschieht ja erst nach der Dclaration
        for (FilmObject fo:c.getAllOfType(FilmObject.class))
            for (Link l:links) {
                // getCurrent gives the link as the context sees it now, so changes from earlier
                // passes are seen, and getWritable is asked for only when a change is actually
                // made.
                Link modifizierbarerLink = c.getCurrent(l);
                // Anchor ids are compared ignoring case, while element ids go through
                // ListUtils.contains and remove.
                if (modifizierbarerLink.anchor != null && modifizierbarerLink.anchor.getId().equalsIgnoreCase(fo.getId())) {
                    modifizierbarerLink = c.getWritable(modifizierbarerLink);
                    modifizierbarerLink.anchor = null;
                }
                if (ListUtils.contains(modifizierbarerLink.elements, fo.getId()))
                    ListUtils.remove(
                            c.getWritable(modifizierbarerLink)
                            .elements, fo.getId());
            }
    }
}
