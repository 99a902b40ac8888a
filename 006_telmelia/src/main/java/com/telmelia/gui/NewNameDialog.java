/*
 * A modal dialog that asks for the name of a new category column, notes column, board arrangement,
 * or new or duplicated print template, and enables its OK button only while the trimmed name is
 * non-empty and accepted by the supplied validator. The constructor builds the grid layout, wires
 * the listeners, then sets the texts for the mode. The mode decides whether the icon button and
 * the template list appear. OK and Cancel both only hide the dialog; because it is
 * application-modal, a caller's setVisible(true) blocks until one of them is pressed, after which
 * the caller reads the fields and getIconName().
 */
package com.telmelia.gui;

import com.telmelia.IconRegistry;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.ib.IconChooserListener;
import com.telmelia.gui.ib.SuggestionPopup;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.tools.document.DocumentAdapter;
import com.selrenix.tools.LayoutUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

public class NewNameDialog extends JDialog {



	/**
	 * Fixed at construction and read by both buildLayout and updateTexts to choose the extra
	 * widgets and the texts.
	 */
	private DialogMode mode;
	
	public enum DialogMode {
		CATEGORY_COL,
		NOTES_COL,
		DUPLICATE_PRINT_PREFS,
		NEW_PRINT_PREFS,
		BOARD;
	}
	
	/**
	 * Called with the trimmed text on every edit of the name field, and with a template's name
	 * when one is selected in the list.
	 */
	public static interface NameValidator {
		public boolean isValid(String newName);
	}
	
	private GridBagLayout layout = new GridBagLayout();
	
	public JTextField nameField = new JTextField(20);
	public JButton iconButton = new JButton();
	public JCheckBox secretCheckBox = new JCheckBox();
	public JCheckBox countCheckBox = new JCheckBox();

	public JLabel infoLabel = new JLabel();
	public JList list = new JList(new DefaultListModel());
	public JScrollPane scrollPane ;

	
	public JLabel nameLabel = new JLabel();
	public JButton okButton = new JButton();
	public JButton cancelButton = new JButton();
	
	/**
	 * Key into IconRegistry.icons; it stays at this default unless the user picks an icon, which
	 * is only possible in CATEGORY_COL mode.
	 */
	private String iconName = "rank-army-star-2";
	private NameValidator validator;
	
	public NewNameDialog(Window parent, NameValidator validator, DialogMode mode) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		this.validator = validator;
		// The mode must be assigned before buildLayout and updateTexts run, since both branch on
		// it.
		this.mode = mode;
		buildLayout();
		addListeners();
		updateTexts();
	}

	private void buildLayout() {
		setLayout(layout);

		okButton.setDefaultCapable(true);
		// OK starts disabled because the field starts empty; as the default button it answers
		// Enter only once the document listener has enabled it.
		okButton.setEnabled(false);
		this.getRootPane().setDefaultButton(okButton);

		scrollPane = new JScrollPane(list,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Rows run top to bottom: 0 info, 1 list, 2 label, 3 field plus optional icon button, 4
		// and 5 checkboxes, 10 buttons; unused rows 6 to 9 have no components and take no height.
		LayoutUtil.addToLayout(this, layout, infoLabel, 0, 0, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(15,25,0,25), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToLayout(this, layout, scrollPane, 0, 1, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5,25,5,25), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToLayout(this, layout, nameLabel, 0, 2, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(25,25,0,25), GridBagConstraints.SOUTHWEST);
		LayoutUtil.addToLayout(this, layout, nameField, 0, 3, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5,25,5,25), GridBagConstraints.WEST);
		
		// only category columns get an icon chooser
		if(mode == DialogMode.CATEGORY_COL) {
			LayoutUtil.addToLayout(this, layout, iconButton, 1, 3, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(5,25,5,25), GridBagConstraints.WEST);
		}
		LayoutUtil.addToLayout(this, layout, secretCheckBox, 0, 4, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5,25,5,25), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToLayout(this, layout, countCheckBox, 0, 5, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(5,25,5,25), GridBagConstraints.NORTHWEST);
		
		JPanel panel = new JPanel();
		panel.add(cancelButton);
		panel.add(okButton);
		
		// The count checkbox stays hidden and unselected in every mode.
		countCheckBox.setVisible(false);
		countCheckBox.setSelected(false);
		
		// The info label and template list are shown only when creating a new print template.
		infoLabel.setVisible(mode == DialogMode.NEW_PRINT_PREFS);
		scrollPane.setVisible(mode == DialogMode.NEW_PRINT_PREFS);

		list.setVisibleRowCount(10);
		// With a fixed cell height of 50 and 10 visible rows, the list asks for a viewport of 500
		// pixels.
		list.setFixedCellHeight(50);
		
	    list.setCellRenderer(new DefaultListCellRenderer() {
			@Override
            public Component getListCellRendererComponent(JList< ? > list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // PrintPrefs entries are shown as a bold name over their description, in light
                // grey when selected so it stays readable on the selection colour and dark grey
                // otherwise; any other value keeps the default rendering.
                if (value instanceof PrintPrefs && result instanceof JLabel) {
                    PrintPrefs prefs = (PrintPrefs)value;
                    
                    ((JLabel)result).setText("<html><div width=600px><b>" + prefs.getName() + "</b><br/>"
                    		+ "<font color=#" + (isSelected ? "DDDDDD" : "666666") + ">" + prefs.getDescription() + "</font></div></html>");
                    
                    ((JLabel)result).setIcon(prefs.getIcon());
                    ((JLabel)result).setHorizontalTextPosition(SwingConstants.RIGHT);
                    ((JLabel)result).setIconTextGap(10);
                    ((JLabel)result).setVerticalTextPosition(SwingConstants.TOP);
                }
                return result;
            }
        });
		
		LayoutUtil.addToLayout(this, layout, panel, 0, 10, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(15,25,25,5), GridBagConstraints.NORTHEAST);
	
		this.setResizable(false);
		
	}
	
	private void addListeners() {
		
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				// Focusing and selecting all on show lets typing replace a prefilled name at once.
				nameField.requestFocusInWindow();
				nameField.selectAll();
			}
		});
		
		nameField.getDocument().addDocumentListener(new DocumentAdapter() {
			@Override
			public void documentChanged(DocumentEvent e) {
				// Trimming makes a blank name count as empty, and the validator never sees the
				// surrounding spaces.
				String newName = nameField.getText().trim(); 
				
				okButton.setEnabled(!newName.isEmpty() && validator.isValid(newName));
			}
		});
		iconButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The popup is created on a later pass of the event thread, after this click has
				// been fully handled.
				SwingUtilities.invokeLater(() -> {
					SuggestionPopup selectionPopup = new SuggestionPopup(iconButton, new IconChooserListener() {
						@Override
						public void iconSelected(String name) {
							// The chosen name is kept for getIconName and its icon shown on the
							// button.
							iconName = name;
							iconButton.setIcon((Icon) IconRegistry.icons.get(iconName));
						}
					});
					
					selectionPopup.setSelectedName(iconName);
		            selectionPopup.showAt(iconButton.getBounds(), iconButton.getParent(), SwingConstants.SOUTH, null);
		            
		            selectionPopup.setVisible(true);
				});
			}
		});
		
		// prefill the name from the selected template, marking it as a copy if taken
		list.getSelectionModel().addListSelectionListener(e -> {
			// For example, selecting a template named "Standard" that the validator rejects fills
			// the field with "Standard" plus a space and the localized copy suffix; setText then
			// fires the document listener, which checks OK again against that new name.
			if (list.getSelectedValue() instanceof PrintPrefs) {
				String name = ((PrintPrefs)list.getSelectedValue()).getName();
				
				if (validator != null && !validator.isValid(name)) {
					name += " " + Messages.get("Kopie");
				}
				
				nameField.setText(name);
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				NewNameDialog.this.setVisible(false);
			}
		});
		
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				NewNameDialog.this.setVisible(false);
			}
		});
	}

	/**
	 * Returns the default icon key when the user picked none.
	 */
	public String getIconName() {
		return iconName;
	}
	
	private void updateTexts() {
		
		cancelButton.setText(Messages.get("Abbrechen"));
		countCheckBox.setText(Messages.get("SpalteVerwaltetElementzaehlungWieBeiKomparsen"));
		
		// Every DialogMode has a case; only NEW_PRINT_PREFS sets the info label, the only mode in
		// which it is visible.
		switch (mode) {
		case BOARD:
			nameLabel.setText(Messages.get("BitteNamenFuerArrangementEingeben"));
			secretCheckBox.setText(Messages.get("AlsGeheimesArrangementAnlegen"));
			okButton.setText(Messages.get("NeuesArrangenemt"));
			break;
		case CATEGORY_COL:
			secretCheckBox.setText(Messages.get("AlsGeheimeKategorieAnlegen"));
			nameLabel.setText(Messages.get("BitteNamenFuerKategorieEingeben"));
			okButton.setText(Messages.get("NeueKategorie"));
			break;
		case DUPLICATE_PRINT_PREFS:
			secretCheckBox.setText(Messages.get("AlsGeheimenAusdruckAnlegen"));
			nameLabel.setText(Messages.get("NeuenNamenFuerDruckvorlageEingeben") + ":");
			okButton.setText(Messages.get("Duplizieren"));
			break;
		case NEW_PRINT_PREFS:
			secretCheckBox.setText(Messages.get("AlsGeheimenAusdruckAnlegen"));
			nameLabel.setText(Messages.get("NeuenNamenFuerDruckvorlageEingeben") + ":");
			infoLabel.setText(Messages.get("NeuenAusdruckAnlegenAls") + ":");
			okButton.setText(Messages.get("Erstellen"));
			break;
		case NOTES_COL:
			secretCheckBox.setText(Messages.get("AlsGeheimesNotizfeldAnlegen"));
			nameLabel.setText(Messages.get("BitteNamenFuerNotizfeldEingeben"));
			okButton.setText(Messages.get("NotizfeldAnlegen"));
			break;
		}
	}
}
