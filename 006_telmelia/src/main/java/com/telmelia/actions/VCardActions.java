/*
 * Two contact-list menu actions, vCard import and vCard export, each bound to a ContactListPanel
 * and labelled with a localized text plus an ellipsis. When triggered, each hands the panel's
 * current selection to VCardIO.
 */
package com.telmelia.actions;

import com.telmelia.gui.db.ContactListPanel;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.ui.ActionBase;

import java.awt.event.ActionEvent;

public class VCardActions {
	
	public static class ImportVCardAction extends ActionBase<ContactListPanel> {
		
		public ImportVCardAction(ContactListPanel target) {
			super(target);
		}

		@Override
		protected String getText() {
			return Messages.get("ImportierenAusVCard") + "..."; //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Import receives the selected contacts and the panel, while export also receives the
			// selected ids.
			VCardIO.importContacts(target.getSelectedContacts(), target);
		}
	}
	
	public static class ExportVCardAction extends ActionBase<ContactListPanel> {
		
		public ExportVCardAction(ContactListPanel target) {
			super(target);
		}

		@Override
		protected String getText() {
			return Messages.get("ExportierenAlsVCard") + "..."; //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			VCardIO.exportContacts(target.getSelectedContacts(), target.getSelectedIds(), target);
		}
	}
}
