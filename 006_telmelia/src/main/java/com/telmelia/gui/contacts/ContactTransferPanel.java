/*
 * Import/export dialog for contacts between a source and a destination document. It supplies a
 * `ContactListModel` for the selectable entries and adds two option checkboxes, contact data and
 * calendar, both preselected. On transfer it passes those two flags, the target folder and an
 * action description to `ContactImporter.importContacts`.
 */
package com.telmelia.gui.contacts;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.contactsync.ContactImporter;
import com.telmelia.contactsync.ContentKind;
import com.telmelia.gui.documents.DocListModel;
import com.telmelia.gui.documents.ImportExportDialog;
import com.telmelia.gui.documents.ImportExportDialog.TransferMode;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.widgets.CheckBoxPlus;
import com.selrenix.tools.LayoutUtil;

import java.awt.Insets;
import java.util.Collection;

import javax.swing.JCheckBox;

public class ContactTransferPanel extends ImportExportDialog<FuzContact> {
	private JCheckBox contactDataBox = new CheckBoxPlus(), calendarBox = new CheckBoxPlus();
	
	
	public ContactTransferPanel(DocumentWindow documentWindow, TransferMode mode, ManagedDoc<FuzDocument> srcDoc, ManagedDoc<FuzDocument> dstDoc, Collection<String> paths) {
		super(documentWindow, mode, srcDoc, dstDoc, paths);
		// `initLayout` runs before the boxes are added, since they are placed into `contentPanel`
		// as rows 13 and 14 spanning two columns.
		initLayout();
		// option boxes go below the dialog's own rows
		LayoutUtil.addToGrid(contentPanel, contactDataBox, 0, 13, 1, 1, 1, 0, 2, new Insets(0, 15, 0, 15), 18);
		LayoutUtil.addToGrid(contentPanel, calendarBox, 0, 14, 1, 1, 1, 0, 2, new Insets(0, 15, 0, 15), 18);
		calendarBox.setSelected(true);
		contactDataBox.setSelected(true);
	}


	@Override
	protected DocListModel createListModel(ManagedDoc<FuzDocument> srcDoc) {
		return new ContactListModel(srcDoc);
	}


	@Override
	public void setLabels() {
		// The dialog's own labels are set first, then the texts of the two option boxes.
		super.setLabels();
		
		contactDataBox.setText(Messages.translate("Kontaktdaten"));
		calendarBox.setText(Messages.translate("SperrzeitenKalenderUebertragen"));
	}


	@Override
	protected void performTransfer() {
		
		// The action description key depends on the mode: `EXPORT` uses the export key, and any
		// other mode uses the import key, with the translated transfer text as argument.
		ContactImporter.importContacts(
				this,
				srcDoc,
				dstDoc,
				getTargetFolder(),
				contactDataBox.isSelected(),
				calendarBox.isSelected(),
				new ActionDescr((getMode() == TransferMode.EXPORT ? "_XExportieren" : "_XImportieren"), new Object[]{Messages.translate("_KontakteTransferieren")}));

	}
	
	@Override
	public ContentKind getContentKind() {
		return ContentKind.CONTACTS;
	}


}
