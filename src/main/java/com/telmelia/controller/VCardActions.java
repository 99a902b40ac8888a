/*
 * Provides two labelled actions for a contacts panel, one exporting the panel's selected contacts
 * as vCards and one importing contacts from a file, both delegating to ContactActions2 with the
 * panel's managed document and the panel itself.
 */
package com.telmelia.controller;

import com.telmelia.gui.contacts.ContactsPanel;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.event.ActionEvent;

public class VCardActions {
	public static class ExportVCardAction extends LabelAction<ContactsPanel> {
		public ExportVCardAction(ContactsPanel panel) {
			super(panel);
		}
	
		@Override
		protected String getLabel() {
			return Translator.translate("ExportierenAlsVCard") + "...";
		}
	
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only the contacts selected in the panel at the time of the action are passed for
			// export.
			ContactActions2.exportContacts(subject.getManagedDoc(), subject.getSelectedContacts(), subject);
		}
	
	}

	public static class ImportVCardAction extends LabelAction<ContactsPanel> {
		public ImportVCardAction(ContactsPanel panel) {
			super(panel);
		}
	
		@Override
		protected String getLabel() {
			return Translator.translate("ImportierenAusVCard") + "...";
		}
	
		@Override
		public void actionPerformed(ActionEvent e) {
			ContactActions2.importContactsFromFile(subject.getManagedDoc(), subject);
		}
	
	}



}
