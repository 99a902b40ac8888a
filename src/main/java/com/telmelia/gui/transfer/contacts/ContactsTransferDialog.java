/*
 * Dialog for copying selected contacts between two managed documents, with ContactListModel
 * filling each side's list. Two extra check boxes, both ticked at start, become the two boolean
 * flags passed to ContactTransfer.copyContacts alongside the source, the target and the selected
 * entries. An action description picked by the dialog's direction is passed with them.
 */
package com.telmelia.gui.transfer.contacts;

import com.telmelia.controller.transfer.ContactTransfer;
import com.telmelia.controller.transfer.TransferType;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.transfer.AbstractTransferDialog;
import com.telmelia.gui.transfer.TransferListModel;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.CheckBox;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.JCheckBox;

public class ContactsTransferDialog extends AbstractTransferDialog<FuzContact> {
	
	private JCheckBox contactsBox = new CheckBox();
	private JCheckBox calendarBox = new CheckBox();
	
	public ContactsTransferDialog(FuzWindow mw, TransferDirection dir, ManagedDoc<FuzDocument> from, ManagedDoc<FuzDocument> to, Collection<String> optIdsToSelectAfterOpening) {
		super(mw, dir, from, to, optIdsToSelectAfterOpening);
		initDialog();
		// The boxes go into rows 13 and 14 of bottomWrapper's grid, one column wide, stretched
		// horizontally, with 15-pixel left and right insets.
		GridBagHelper.addComponent(bottomWrapper, contactsBox, 0, 13, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(bottomWrapper, calendarBox, 0, 14, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 15), GridBagConstraints.NORTHWEST);
		calendarBox.setSelected(true); contactsBox.setSelected(true);
	}
	
	@Override protected TransferListModel createListPanel(ManagedDoc<FuzDocument> doc) { return new ContactListModel(doc); }
	
	/**
	 * The inherited texts are refreshed first, then both box labels are fetched again from
	 * Translator, so the labels follow the current translation each time updateTexts runs.
	 */
	@Override public void updateTexts() {
		super.updateTexts();
		contactsBox.setText(Translator.translate("Kontaktdaten"));
		calendarBox.setText(Translator.translate("SperrzeitenKalenderUebertragen"));
	}
	
	/**
	 * The export or import key is chosen from getDirection(), and the translated contacts label is
	 * its argument, so the recorded action names what kind of data was moved and which way.
	 */
	@Override protected void doTransfer() {
		ContactTransfer.copyContacts(
				this, fromDoc, toDoc, getSelectedDatas(), contactsBox.isSelected(), calendarBox.isSelected(),
				new ActionDescr((getDirection() == TransferDirection.EXPORT) ? "_XExportieren" : "_XImportieren", new Object[] {Translator.translate("_KontakteTransferieren")}));
	}

	@Override public TransferType getTransferType() { return TransferType.CONTACTS; }

}
