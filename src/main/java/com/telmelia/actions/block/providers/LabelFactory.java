/*
 * Builds text-search hits from the contacts in the open document's address book. For each contact
 * it scans every blocking-time event and, where the search text occurs in the event's title or
 * description, creates an entry tied to that event; it then offers one entry for the company name
 * and one for the person name. Each hit is an anonymous ContactEntry that supplies its display
 * texts, the data it stands for, how to open it and the BlockAction it yields for a given reason.
 * Only entries accepted by context.matches end up in the returned list.
 */
package com.telmelia.actions.block.providers;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.contact.ContactEntry;
import com.telmelia.export.EntryProvider;
import com.telmelia.search.SearchEntry;
import com.telmelia.search.TextSearch;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.FuzActions;
import com.telmelia.controller.EventActions;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.blocking.BlockFactory;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.serialization.data.Document;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class LabelFactory implements EntryProvider {

	@Override
	public List<SearchEntry> getEntries(Component parent, TextSearch context) {
		List<SearchEntry> list = new ArrayList<>();
		
		// The cast assumes the searched document holds a FuzDocument; any other document type
		// throws ClassCastException here.
		for (FuzContact info: ((FuzDocument) context.document.getDocument()).content.addressBook.items) {
			
			
			for (MfEvent event: info.blockingTimes.events) {
				
				// containsText acts as a pre-filter, so an event entry is only built when the
				// title actually contains the search text; matches then makes the final decision.
				if (context.containsText(event.title)) {						
					ContactEntry command = new ContactEntry(context, info) {

						@Override
						public String getSubtitle() {
							return  Translator.translate("Titel");
						}
						
						@Override
						public String getTitle(Document doc) {
							return info.getName2();

						}

						@Override
						public String getLabel() {
							return Translator.translate("Sperrzeiten");
						}

						@Override
						public String getText() {
							return event.title;
						}

						@Override
						public Icon getIcon() {
							return ResourceIcons.envelope3;
						}

						@Override
						public FuzData getData() {
							return event;
						}

						@Override
						public void open(ManagedDoc context) {
							// Opening an event hit highlights the owning contact, not the event
							// itself.
							FuzActions.highlightIds(context,  List.of(info.getId()));
						}
						
						@Override
						public BlockAction createAction(TextSearch context, String reason) {
							// A title hit turns the reason into a rename of the event.
							return EventActions.renameEventAction(context.document, event, reason);
						}
					};

					if (context.matches(command)) {
						list.add(command);
					}
				}
				// Title and description are checked independently, so one event can yield two
				// entries, one per field.
				if (context.containsText(event.descr)) {						
					ContactEntry command = new ContactEntry(context, info) {

						@Override
						public String getSubtitle() {
							return  Translator.translate("Beschreibung");
						}
						
						@Override
						public String getTitle(Document doc) {
							return info.getName2();

						}

						@Override
						public String getLabel() {
							return Translator.translate("Sperrzeiten");
						}

						@Override
						public String getText() {
							return event.descr;
						}

						@Override
						public Icon getIcon() {
							return ResourceIcons.envelope3;
						}

						@Override
						public FuzData getData() {
							return event;
						}

						@Override
						public void open(ManagedDoc context) {
							FuzActions.highlightIds(context,  List.of(info.getId()));
						}
						
						@Override
						public BlockAction createAction(TextSearch context, String reason) {
							// A description hit turns the reason into a new event description.
							return EventActions.setDescriptionAction(context.document, event, reason);
						}
					};

					if (context.matches(command)) {
						list.add(command);
					}
				}
			}
			
			// Company and person entries skip the containsText pre-check, so context.matches alone
			// filters them; icon, title and opening behaviour come from ContactEntry.
			ContactEntry command = new ContactEntry(context, info) {

				@Override
				public String getSubtitle() {
					return  Translator.translate("Firma");
				}
				

				@Override
				public String getText() {
					return info.companyName;
				}

				@Override
				public BlockAction createAction(TextSearch context, String reason) {
					// no block action without rights on the contact
					if (!RightsCtrl.isItemWritableIn(context.document, info)) {
						// Null signals that no block action is available for a contact that cannot
						// be written in this document.
						return null;
					}
					return BlockFactory.blockCompany(context.document, info, reason);
				}


			};

			if (context.matches(command)) {
				list.add(command);
			}
			ContactEntry person =  new ContactEntry(context, info) {

				@Override
				public String getSubtitle() {
					return  Translator.translate("Name");
				}
				

				@Override
				public String getText() {
					return info.personName;
				}

				@Override
				public BlockAction createAction(TextSearch context, String reason) {
					// no block action without rights on the contact
					if (!RightsCtrl.isItemWritableIn(context.document, info)) {
						return null;
					}
					return BlockFactory.blockPerson(context.document, info, reason);
				}


			};

			if (context.matches(person)) {
				list.add(person);
			}
		}
		
		// Per contact, event hits come first in event order, then company, then person; an empty
		// address book gives an empty list.
		return list;
	}

}
