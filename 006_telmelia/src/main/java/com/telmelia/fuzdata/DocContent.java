/*
 * Root of a document's data, creating an empty address book, scene list, board list, prefs,
 * comment templates, link manager and protocol comments. Before a batch of data is deleted, the
 * hook cleans references held elsewhere. It passes the batch to each auto board's profile and
 * removes deleted contacts from the attendees of every calendar event in the document. It also
 * clears the project's production and production office links when either is in the batch.
 */
package com.telmelia.fuzdata;

import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.linkmanager.LinkManager;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.projectprefs.CommentTemplates;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.google.common.collect.Iterables;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.DeletableDataItem;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.protocol.ProtocolComments;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DocContent extends AutoSeriFuzData implements DeletableDataItem {
    
    public AddressBook addressBook;
    public ScenesList scenesList;
    public List<NamedBoard> boards;
    public Prefs prefs;
    public CommentTemplates commentTemplates;
    public LinkManager linkManager;
    public ProtocolComments protocol;
    
    public DocContent() {
        this.addressBook = new AddressBook();
        this.scenesList = new ScenesList();
        this.boards = new ArrayList<>();
        this.prefs = new Prefs();
        this.commentTemplates = new CommentTemplates();
        this.linkManager = new LinkManager();
        this.protocol = new ProtocolComments();
    }

    @Override
    public void datasWillBeDeleted(ManagedDoc doc, SerializationContext context, Collection<? extends Data> datas) throws ManagedDocException {
        // Only AutoBoard entries carry a profile to notify; other boards in the list are skipped.
        for (AutoBoard board : Iterables.filter(boards, AutoBoard.class)) {
            board.profile.datasWillBeDeleted(doc, context, datas);
        }
        FilteredArrayList<Contact> contacts = new FilteredArrayList<>(datas, Contact.class);
        // The scan over all document objects is skipped when the batch holds no contact.
        if (!contacts.isEmpty()) {
            for (MfEvent event : Iterables.filter(doc.getDoc().getAllObjects().values(), MfEvent.class)) {
                if (CollectionUtils2.containsAny(event.attendees, contacts)) {
                    // Only events that list a deleted contact are fetched for writing, and the
                    // removal is applied to that writable event.
                    ListUtils.removeAll(((MfEvent) context.getForWrite(event)).attendees, contacts);
                }
            }
        }
        // The null checks stop an unset production or office from matching the batch; the writable
        // prefs are requested only when at least one of them is being deleted.
        if ((prefs.projectPrefs.production != null && datas.contains(prefs.projectPrefs.production))
                || (prefs.projectPrefs.productionOffice != null && datas.contains(prefs.projectPrefs.productionOffice))) {
            ProjectPrefs pp = (ProjectPrefs) context.getForWrite(prefs.projectPrefs);
            // Each link is tested separately, so deleting only the office leaves production set.
            if (datas.contains(prefs.projectPrefs.production)) pp.production = null;
            if (datas.contains(prefs.projectPrefs.productionOffice)) pp.productionOffice = null;
        }
    }
}
