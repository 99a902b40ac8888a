package com.telmelia.actions;

import com.telmelia.gui.db.ContactListPanel;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.actions.LabelAction;

import java.awt.event.ActionEvent;

/**
 * Menu actions that move contacts from the contact list panel to and from vCard.
 */
public class VCardActions {
	
	public static class ImportVCardAction extends LabelAction<ContactListPanel> {
		
		public ImportVCardAction(ContactListPanel target) {
			super(target);
		}

		@Override
		protected String getText() {
			return Translator.get("ImportierenAusVCard") + "..."; //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The selected contacts and the panel are passed to the import, with the panel also
			// acting as the dialog parent.
			VCardIO.importContacts(target.getSelectedContacts(), target);
		}
	}
	
	public static class ExportVCardAction extends LabelAction<ContactListPanel> {
		
		public ExportVCardAction(ContactListPanel target) {
			super(target);
		}

		@Override
		protected String getText() {
			return Translator.get("ExportierenAlsVCard") + "..."; //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Export receives both the selected contacts and their ids.
			VCardIO.exportContacts(target.getSelectedContacts(), target.getSelectedIds(), target);
		}
	}
}
