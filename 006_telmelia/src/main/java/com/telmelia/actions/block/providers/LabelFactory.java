package com.telmelia.actions.block.providers;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.actions.block.Column2;
import com.telmelia.actions.block.DocumentContext;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.SelectionActions;
import com.telmelia.actions.EventActions;
import com.telmelia.resources.Resources;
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

/**
 * Offers blocking suggestions for every contact in the document's address book: the title and
 * description of each of its blocking-time events, then its company and its person name.
 */
public class LabelFactory implements EntryProvider {

	@Override
	public List<Column2> getEntries(Component parent, DocumentContext context) {
		// The order is kept per contact: event title and description for each event in turn, then
		// company, then name.
		List<Column2> list = new ArrayList<>();
		
		// The cast assumes the context holds a FuzDocument; any other document type throws
		// ClassCastException.
		for (FuzContact info: ((FuzDocument) context.document.getDoc()).content.addressBook.items) {
			
			
			for (MfEvent event: info.blockingTimes.events) {
				
				// An event field gets a suggestion only if the context shows it, and then only if
				// accept keeps it.
				if (context.isVisible(event.title)) {						
					SuggestionOwner command = new SuggestionOwner(context, info) {

						@Override
						public String getTitle() {
							return  Translator.translate("Titel");
						}
						
						@Override
						public String getText(Document doc) {
							return info.getName();

						}

						@Override
						public String getCategory() {
							return Translator.translate("Sperrzeiten");
						}

						@Override
						public String getValue() {
							return event.title;
						}

						@Override
						public Icon getIcon() {
							return Resources.ICON;
						}

						@Override
						public FuzData getData() {
							return event;
						}

						@Override
						public void onSelect(ManagedDoc context) {
							// Selecting an event suggestion selects the contact that owns it, not
							// the event.
							SelectionActions.select(context,  List.of(info.getId()));
						}
						
						@Override
						public BlockAction createAction(DocumentContext context, String reason) {
							return EventActions.blockEvent(context.document, event, reason);
						}
					};

					if (context.accept(command)) {
						list.add(command);
					}
				}
				if (context.isVisible(event.descr)) {						
					SuggestionOwner command = new SuggestionOwner(context, info) {

						@Override
						public String getTitle() {
							return  Translator.translate("Beschreibung");
						}
						
						@Override
						public String getText(Document doc) {
							return info.getName();

						}

						@Override
						public String getCategory() {
							return Translator.translate("Sperrzeiten");
						}

						@Override
						public String getValue() {
							return event.descr;
						}

						@Override
						public Icon getIcon() {
							return Resources.ICON;
						}

						@Override
						public FuzData getData() {
							return event;
						}

						@Override
						public void onSelect(ManagedDoc context) {
							SelectionActions.select(context,  List.of(info.getId()));
						}
						
						@Override
						public BlockAction createAction(DocumentContext context, String reason) {
							return EventActions.blockDescription(context.document, event, reason);
						}
					};

					if (context.accept(command)) {
						list.add(command);
					}
				}
			}
			
			// Company and name suggestions are not checked with isVisible; only accept decides
			// whether they are listed.
			SuggestionOwner command = new SuggestionOwner(context, info) {

				@Override
				public String getTitle() {
					return  Translator.translate("Firma");
				}
				

				@Override
				public String getValue() {
					return info.companyName;
				}

				@Override
				public BlockAction createAction(DocumentContext context, String reason) {
					// no block action without rights on the contact
					if (!DocumentRights.canBlock(context.document, info)) {
						return null;
					}
					return BlockFactory.blockCompany(context.document, info, reason);
				}


			};

			if (context.accept(command)) {
				list.add(command);
			}
			SuggestionOwner person =  new SuggestionOwner(context, info) {

				@Override
				public String getTitle() {
					return  Translator.translate("Name");
				}
				

				@Override
				public String getValue() {
					return info.personName;
				}

				@Override
				public BlockAction createAction(DocumentContext context, String reason) {
					// no block action without rights on the contact
					if (!DocumentRights.canBlock(context.document, info)) {
						return null;
					}
					return BlockFactory.blockPerson(context.document, info, reason);
				}


			};

			if (context.accept(person)) {
				list.add(person);
			}
		}
		
		return list;
	}

}
