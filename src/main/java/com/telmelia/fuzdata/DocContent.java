/*
 * Root of a document's stored data: address book, scenes, boards, prefs, comment templates, link
 * manager and protocol comments, each created empty. As a managed item it cleans up references
 * when data is deleted. It changes copies obtained from the ObjectCopier rather than the live
 * objects.
 */
package com.telmelia.fuzdata;

import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.linkmanager.LinkManager;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.projectprefs.CommentTemplates;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.google.common.collect.Iterables;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedItem;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.mfdata.protocol.ProtocolComments;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Contains everything which is stored in a document
 *
 */
public class DocContent extends AutoSeriFuzData implements ManagedItem {
	
	public AddressBook addressBook = new AddressBook();
	public ScenesList scenesList = new ScenesList();
	public List<ExportableBoard> boards = new ArrayList<>();
	public Prefs prefs = new Prefs();
	
	// Comment templates
	public CommentTemplates commentTemplates = new CommentTemplates();

	public LinkManager linkManager = new LinkManager();
	
	public ProtocolComments protocol = new ProtocolComments();
	
	@Override
	public void removeReferences(ManagedDoc mdoc, ObjectCopier copier,	Collection<? extends Data> datasToDel) throws ManagerException {
		// Remove items referencing the data to delete
		for (AutoBoard board : Iterables.filter(boards, AutoBoard.class)) {
			// Only AutoBoard instances among boards have a profile to clean; other
			// ExportableBoards are skipped.
			board.profile.removeReferences(mdoc, copier, datasToDel);
		}

		
		// Remove the deleted contacts from the attendees of the events
		Collection<Contact> contactsToDel = new FilteredArrayList<>(datasToDel, Contact.class);
		// Scans every object in the document for events only when contacts are among the deleted
		// data. Each event with a deleted attendee is copied, and the attendees are removed from
		// the copy.
		if (!contactsToDel.isEmpty()) {
			for (MfEvent event : (Iterable<MfEvent>) (Iterable) Iterables.filter(mdoc.getDocument().getAllObjects().values(), MfEvent.class))
				if (CollectionUtils2.containsAny(event.attendees, contactsToDel)) {
					MfEvent eventCopy = copier.copy(event);
					CollectionUtils2.removeAll(eventCopy.attendees, contactsToDel);
				}
		}
		// Unset production and production office in the prefs if the contacts have been deleted
		if (prefs.projectPrefs.production != null && datasToDel.contains(prefs.projectPrefs.production) ||
				prefs.projectPrefs.productionOffice != null && datasToDel.contains(prefs.projectPrefs.productionOffice)) {
			// One copy serves both fields: when only productionOffice is deleted, the copy keeps
			// production and sets productionOffice to null.
			ProjectPrefs projPrefsCopy = copier.copy(prefs.projectPrefs);
			if (datasToDel.contains(prefs.projectPrefs.production))
				projPrefsCopy.production = null;
			if (datasToDel.contains(prefs.projectPrefs.productionOffice))
				projPrefsCopy.productionOffice = null;
		}
		
	}
	
}
