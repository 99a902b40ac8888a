/*
 * Lists candidate contacts in a modeless dialog, one formatted line per contact in a single-column
 * XTable, and hands the selected one to a ContactSelectionListener. The constructor builds the
 * table, buttons and layout, then adds the button listeners, binds Enter and sets the texts. Enter
 * in the table clicks the default Import button. Import passes the selected contact to the
 * listener only if the index lies within the list, and hides the dialog either way.
 */
package com.telmelia.gui.filmobjects.managedlg.contactpicker;

import com.telmelia.controller.ContactActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.windows.WindowUtils;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A dialog for importing contacts
 */
public class ContactImportDialog extends JDialog {

	private ManagedDoc<FuzDocument> managedDoc;
	private com.telmelia.gui.filmobjects.managedlg.contactpicker.ContactSelectionListener changeListener;

	private com.selrenix.xtable.xtable.XTable table;
	private com.selrenix.xtable.model.AbstractXTableModel tableModel;
	private JButton cancelButton;
	private JButton importButton;
	/**
	 * Row i of the table shows contacts.get(i), and the row count is read from this list each time
	 * it is asked for.
	 */
	private List<FuzContact> contacts;

	public ContactImportDialog(ManagedDoc<FuzDocument> mdoc, Component owner, com.telmelia.gui.filmobjects.managedlg.contactpicker.ContactSelectionListener changeListener, List<FuzContact> contactsToDisplay) {
		// The owner is the window that contains the given component; MODELESS leaves other windows
		// usable while the dialog is open.
		super(SwingUtilities.getWindowAncestor(owner), Dialog.ModalityType.MODELESS);
		this.managedDoc = mdoc;
		this.contacts = contactsToDisplay;
		this.changeListener = changeListener;
		initTable();
		addListeners();
		bindEnterKey();
		updateTexts();

	}

	private void bindEnterKey() {
		WindowUtils.install(this, true);
		// Enter while the table has focus runs "select", which clicks the root pane's default
		// button; this relies on initTable having already set importButton as the default.
		table.getInputMap(0).put(KeyStroke.getKeyStroke("ENTER"), "select");
		table.getActionMap().put("select", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				getRootPane().getDefaultButton().doClick();
			}
		});
	}

	private void initTable() {
		table = new com.selrenix.xtable.xtable.XTable();
		tableModel = new com.selrenix.xtable.model.AbstractXTableModel(table) {
			@Override
			public int getRowHeight(int rowIndex) {
				return 20;
			}

			@Override
			public int getRowCount() {
				return contacts.size();
			}

			@Override
			public int getColumnCount() {
				return 1;
			}

			@Override
			public int getColumnWidth(int columnIndex) {
				// The single column is as wide as the table, so each contact line uses the full
				// width.
				return table.getWidth();
			}

			@Override
			public Object getValueAt(int modelRow, int modelColumn) {
				// Casts the FuzContact to Contact; the flags and the "; " argument choose how
				// ContactActions formats the line.
				return ContactActions.formatContactFull(managedDoc, (Contact) contacts.get(modelRow), false, false, true, false,
						true, "; ", false, true, false, false, false);
			}

			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			}

			@Override
			public boolean isCellSelectable(int modelRow, int modelCol) {
				return true;
			}

			@Override
			public boolean isRowEnabled(int index) {
				return true;
			}

			@Override
			public boolean isCellEditable(int viewRow, int viewCol) {
				return false;
			}

			@Override
			public List<Integer> getColumnOrder() {
				return Lists.newArrayList(0);
			}
		};
		table.setTableModel((com.selrenix.xtable.xtable.model.XTableModel) tableModel,
				(com.selrenix.xtable.xtable.render.CellRenderer) new com.selrenix.xtable.xtable.render.DefaultCellRenderer());
		// Single-row selection means Import can yield at most one contact.
		table.selection.setSelectionMode(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.SINGLE_SELECTION);

		cancelButton = new JButton();
		importButton = new JButton();

		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		// The table fills columns 0–1 of row 0 with its scrollbar in column 2; Cancel sits at the
		// bottom left and Import spans columns 1–2, anchored to the right.
		GridBagHelper.addComponent(this, gbl, table, 0, 0, 2, 1, 1d, 1d, GridBagConstraints.BOTH,
				new Insets(15, 15, 15, 0), GridBagConstraints.CENTER);
		GridBagHelper.addComponent(this, gbl, table.getScrollBar(), 2, 0, 1, 1, 0d, 1d, GridBagConstraints.VERTICAL,
				new Insets(15, 0, 15, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, cancelButton, 0, 1, 1, 1, 0, 0, GridBagConstraints.NONE,
				new Insets(15, 15, 15, 5), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, importButton, 1, 1, 2, 1, 1d, 0, GridBagConstraints.NONE,
				new Insets(15, 5, 15, 15), GridBagConstraints.NORTHEAST);

		table.getScrollBar().setAutoHide(true);
		table.updateLayout();

		// Preselects the first row so that Enter can import without clicking first.
		table.selectCell(0, 0);

		importButton.setDefaultCapable(true);
		getRootPane().setDefaultButton(importButton);

		// Fixed initial size of 500×600 pixels; the dialog is not packed.
		setSize(500, 600);
	}

	private void addListeners() {
		cancelButton.addActionListener(event -> setVisible(false));
		importButton.addActionListener((event) -> {
			// With three contacts, only indices 0–2 reach the listener; a negative or larger index
			// skips it, but the dialog still closes.
			int selIndex = table.getSelectionState().getSelectedIndex();
			if (selIndex >= 0 && selIndex < contacts.size()) {
				changeListener.onContactSelected(contacts.get(selIndex), false);
			}
			setVisible(false);
		});
	}

	private void updateTexts() {
		// Texts are set once at construction; there is no later refresh.
		setTitle(Translator.translate("NeuerKontaktAusSystemAB"));
		cancelButton.setText(Translator.translate("Abbrechen"));
		importButton.setText(Translator.translate("Importieren"));
	}

}
