/*
 * Modal dialog that collects a name, a color and a secret flag for a new calendar. The caller
 * calls showDialog, which blocks until the done or cancel button hides the dialog, then reads the
 * public nameField, colorChooser and secretCheckBox. A document listener on the name field keeps
 * the done button's enabled state in step with the names passed in. The cancelled flag records
 * which button closed the dialog.
 */
package com.telmelia.gui.calendar;

import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.swing.DocumentAdapter;
import com.selrenix.tools.gui.color.ColorChooser;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

public class NewCalendarDialog extends JDialog {

	private JLabel titleLabel;
	public JTextField nameField;
	private JLabel colorLabel;
	public ColorChooser colorChooser;
	
	public JCheckBox secretCheckBox = new JCheckBox();
	
	JButton doneButton;
	private JButton cancelButton;

	/**
	 * Reset to true by showDialog; only the done button sets it to false.
	 */
	boolean cancelled = false;

	/**
	 * Kept as passed in and scanned on every edit that leaves a non-empty name, so it must be
	 * non-null once a name is typed.
	 */
	Collection<String> existingNames;

	public NewCalendarDialog(Window parent, Collection<String> calnamesAlreadyInUse) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		existingNames = calnamesAlreadyInUse;
		
		initComponents();
		
		addListeners();
	}


	private void initComponents() {

		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		titleLabel = new JLabel();
		nameField = new JTextField(20);

		colorLabel = new JLabel();
		colorChooser = new ColorChooser();
		colorChooser.setColor(ColorPalette.get(500).getColor());
		colorChooser.setEditable(true);

		doneButton = new JButton();
		cancelButton = new JButton();

		doneButton.setDefaultCapable(true);
		getRootPane().setDefaultButton(doneButton);

		// Starts disabled because the name field starts empty; the name listener is what enables
		// it.
		doneButton.setEnabled(false);

		GridBagLayout gbl2 = new GridBagLayout();
		JPanel p = new JPanel(gbl2);

		GridBagHelper.addComponent(this, gbl, titleLabel, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE,		new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, colorLabel, 2, 0, 1, 1, 0, 0, GridBagConstraints.NONE,		new Insets(15, 15, 0, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, nameField, 0, 1, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL,	new Insets(0, 15, 20, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, colorChooser, 2, 1, 1, 1, 0, 0, GridBagConstraints.NONE,		new Insets(0, 15, 20, 15), GridBagConstraints.NORTHWEST);
		
		GridBagHelper.addComponent(this, gbl, secretCheckBox, 0, 2, 2, 1, 0, 0, GridBagConstraints.HORIZONTAL,		new Insets(5, 15, 5, 15), GridBagConstraints.NORTHWEST);
		
		GridBagHelper.addComponent(p, gbl2, cancelButton, 2, 0, 1, 1, 1, 0, GridBagConstraints.NONE,		new Insets(0, 15, 0, 5), GridBagConstraints.NORTHEAST);
		GridBagHelper.addComponent(p, gbl2, doneButton, 3, 0, 1, 1, 0, 0, GridBagConstraints.NONE,			new Insets(0, 0, 0, 0), GridBagConstraints.NORTHEAST);
		// The button panel sits below the other rows and takes all extra space, and its buttons
		// are aligned to the north-east within it.
		GridBagHelper.addComponent(this, gbl, p, 0, 11, 3, 1, 1, 1, GridBagConstraints.BOTH,				new Insets(15, 15, 15, 15), GridBagConstraints.SOUTHWEST);

		// Texts are set before pack so the computed size accounts for the translated labels.
		updateTexts();

		pack();

		setResizable(false);
	}

	private void addListeners() {
		// The done button is only enabled for a non-empty name that is not yet in use
		nameField.getDocument().addDocumentListener(new DocumentAdapter() {
			public void changed(DocumentEvent e) {
				// Emptiness is checked on the trimmed text. Duplicates are checked on the trimmed text
				// and ignore case, so "Set" and " set " both clash with an existing "SET".
				boolean disable = nameField.getText().trim().isEmpty();
				if (!disable)
					for (String name : existingNames) {
						if (name.equalsIgnoreCase(nameField.getText().trim())) {
							disable = true;
							break;
						}
					}
				doneButton.setEnabled(!disable);
			}
		});


		doneButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding the modal dialog returns control to showDialog, which then reads this
				// flag.
				cancelled = false;
				setVisible(false);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				setVisible(false);
			}
		});
	}

	/**
	 * Public so the labels can be re-translated after construction; a colon is appended to the two
	 * field labels.
	 */
	public void updateTexts() {
		titleLabel.setText(Translator.translate("TitelFuerKalender") + ":");
		colorLabel.setText(Translator.translate("KalenderFarbe") + ":");
		cancelButton.setText(Translator.translate("Abbrechen"));
		doneButton.setText(Translator.translate("Erstellen"));
		secretCheckBox.setText(Translator.translate("AlsGeheimenKalenderAnlegen"));
	}
	
	public boolean showDialog() {
		// Packs again so the size fits any texts changed since construction, and centers the
		// dialog on the screen.
		pack();
		setLocationRelativeTo(null);
		// Set before showing, so closing the dialog any way other than the done button, such as
		// through the window's close control, counts as cancelled; this also clears a result left
		// from an earlier showing.
		cancelled = true;
		setVisible(true);
		// Returns true only if the done button closed the dialog.
		return !cancelled;
	}
}
