/*
 * Builds a dialog for entering a new user's email address. The dialog is owned by the window that
 * holds the given RightsPanel and reads that panel's document. The constructor lays out a label, a
 * text field and cancel and add buttons, then attaches listeners: showing the dialog focuses the
 * field and selects its text, and each edit re-checks the text so that the add button, which
 * starts disabled, is enabled only for a plausible address.
 */
package com.telmelia.gui.manageusers.newuser;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.gui.rights.RightsPanel;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.buttons.DialogButton;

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
	private RightsPanel manageDlg;

	private ManagedDoc<FuzDocument> doc;
	private GridBagLayout layout = new GridBagLayout();

	JLabel emailLabel;
	/**
	 * Public, like the cancel button and the email field, so other classes can reach them.
	 */
	public JButton addButton;
	public JButton cancelButton;
	public JTextField emailField;

	public AddUserDialog(RightsPanel manageUsersDlg) {
		super(SwingUtilities.getWindowAncestor(manageUsersDlg));
		manageDlg = manageUsersDlg;
		doc = manageUsersDlg.getDocument();

		// buildUi must run first, because addListeners attaches to emailField and addButton, which
		// are created there.
		buildUi();
		addListeners();
	}

	private void buildUi() {
		setLayout(layout);

		emailLabel = new JLabel(Translator.translate("EmailVonNeuemNutzerEingebenMeldung"));
		addButton = new JButton(Translator.translate("BenutzerHinzufuegen"));
		addButton.setDefaultCapable(true);
		addButton.setEnabled(false);
		cancelButton = new DialogButton(Translator.translate("Abbrechen"), this);
		emailField = new JTextField(20);

		ColumnPrefs cp = doc.getDocument().content.prefs.columnPrefs;

		int rightInset = 15;

		// The label and the field span both grid columns on rows 0 and 1, and the buttons share
		// row 6, with cancel anchored left in column 0 and add anchored right in column 1.
		GridBagHelper.addComponent(this, layout, emailLabel, 0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL,
			new Insets(15, 15, 15, rightInset), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, emailField, 0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,
			new Insets(0, 15, 15, rightInset), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, cancelButton, 0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NONE,
			new Insets(15, 15, 15, 15),
			GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, layout, addButton, 1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NONE,
			new Insets(15, 15, 15, 15),
			GridBagConstraints.NORTHEAST);

		getRootPane().setDefaultButton(addButton);

		// pack sizes the dialog to its laid-out components before resizing is turned off, so the
		// dialog stays at that size.
		pack();
		setResizable(false);

		RightsWindowLinker.link(SwingUtilities.getWindowAncestor(manageDlg), this);
	}

	private void addListeners() {
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				// Runs on every showing, so a reopened dialog starts with any earlier text
				// selected, ready to be typed over.
				emailField.requestFocus();
				emailField.selectAll();
			}
		});
		emailField.getDocument().addDocumentListener(new DocumentListener() {
			@Override public void insertUpdate(DocumentEvent e) { updateEnabled(); }
			@Override public void removeUpdate(DocumentEvent e) { updateEnabled(); }
			@Override public void changedUpdate(DocumentEvent e) { updateEnabled(); }

			private void updateEnabled() {
				String txt = emailField.getText().trim();
				boolean ok = txt.matches("^(.+)@(.+)\\.(.+)$");
				addButton.setEnabled(ok);
			}
		});
	}
}
