/*
 * Shows a small dialog with a prompt, an e-mail field, and cancel and add buttons, centred on the
 * edit panel's window. The constructor builds the components first and only then attaches
 * listeners. On showing, the listeners focus the field, and they enable the add button only while
 * the trimmed text has the shape of an address. The buttons and field are public so that calling
 * code can react to them.
 */
package com.telmelia.gui.userrender.dialog;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.gui.useredit.UserEditPanel;
import com.selrenix.rest.gui.WindowUtil;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagUtil;
import com.selrenix.tools.gui.buttons.CloseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AddUserDialog extends JDialog {
	private UserEditPanel panel;
	private ManagedDoc<FuzDocument> doc;
	private GridBagLayout layout = new GridBagLayout();

	JLabel infoLabel;
	public JButton addButton, cancelButton;
	public JTextField emailField;

	/**
	 * Create dialog asking for the e-mail address of a new user
	 */
	public AddUserDialog(UserEditPanel editPanel) {
		super(SwingUtilities.getWindowAncestor(editPanel));
		panel = editPanel;
		doc = editPanel.getDoc();

		// Must run before addListeners, which reads emailField and addButton; in the reverse order
		// those fields would still be null.
		buildLayout();
		addListeners();
	}

	private void buildLayout() {
		setLayout(layout);

		infoLabel = new JLabel(Messages.getString("EmailVonNeuemNutzerEingebenMeldung"));
		addButton = new JButton(Messages.getString("BenutzerHinzufuegen"));
		addButton.setDefaultCapable(true);
		cancelButton = new CloseButton(Messages.getString("Abbrechen"), this);
		emailField = new JTextField(20);

		ColumnPrefs projPrefs = doc.getDoc().content.prefs.columnPrefs;

		GridBagUtil.addComponent(this, layout, infoLabel, 0, 0, 2, 1,
				1.0, 1.0, GridBagConstraints.HORIZONTAL,
				new Insets(15, 15, 15, 15),
				GridBagConstraints.NORTHWEST);

		GridBagUtil.addComponent(this, layout, emailField, 0, 1, 2, 1,
				1.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(0, 15, 15, 15),
				GridBagConstraints.NORTHWEST);

		// Both buttons share grid row 6, with cancel anchored left and add anchored right; no
		// components are placed in rows 2 to 5.
		GridBagUtil.addComponent(this, layout, cancelButton, 0, 6, 1, 1,
				1.0, 0.0, GridBagConstraints.NONE,
				new Insets(15, 15, 15, 15),
				GridBagConstraints.NORTHWEST);

		GridBagUtil.addComponent(this, layout, addButton, 1, 6, 1, 1,
				1.0, 0.0, GridBagConstraints.NONE,
				new Insets(15, 15, 15, 15),
				GridBagConstraints.NORTHEAST);

		// Pressing Enter in the dialog activates the add button.
		getRootPane().setDefaultButton(addButton);

		// Packing first gives the dialog its final size before it is centred on the panel's
		// window.
		pack();
		setResizable(false);

		WindowUtil.center(SwingUtilities.getWindowAncestor(panel), this);

	}

	private void addListeners() {
		// Focus the field and select its text whenever the dialog is shown, so an address can be
		// typed at once.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				emailField.requestFocus();
				emailField.selectAll();
			}
		});

		emailField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				updateAddButton();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				updateAddButton();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				updateAddButton();
			}

			// only enable adding for text shaped like an e-mail address
			private void updateAddButton() {
				String mail = emailField.getText().trim();
				addButton.setEnabled(mail
						.matches("^(.+)@(.+)\\.(.+)$"));
			}
		});
	}
}
