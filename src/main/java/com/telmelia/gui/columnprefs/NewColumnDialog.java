/*
 * Modal dialog that lets the user choose between a note (text) column and a category column, then
 * creates it in the owner panel's document. Two radio buttons in one group select the type, with
 * the note type preselected. The create button, which is also the default button for Enter,
 * computes the insert position from the owner table's selection, hides the dialog and calls
 * ColumnActions, while cancel only hides it. setCategoryFieldsVisible can take the category choice
 * out of view.
 */
package com.telmelia.gui.columnprefs;

import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.DataView;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.InfoLabel;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class NewColumnDialog extends JDialog implements DataView {

	/* UI COMPONENTS */
	public JLabel						infoLabel				= new JLabel();
	// first row
	public JRadioButton					standardTypeRadio		= new JRadioButton();
	public JLabel						noteIconLabel			= new JLabel();
	// second row
	public JLabel						noteInfoLabel			= new InfoLabel();
	// third row
	public JLabel						spacerLabel			= new InfoLabel();
	// fourth row
	public JRadioButton					categoryTypeRadio		= new JRadioButton();
	public JLabel						categoryIconLabel		= new JLabel();
	// fifth row
	public JLabel						categoryInfoLabel		= new InfoLabel();
	// last row
	public JButton						createButton			= new JButton();
	public JButton						cancelButton			= new JButton();
	/* END UI COMPONENTS */

	private ColumnsPanel				ownerPanel;
	private Set<Class<? extends MainTableTextColumn>>	columnTypes				= new HashSet<Class<? extends MainTableTextColumn>>();

	public NewColumnDialog(ColumnsPanel owner) {
		// The dialog is application-modal to the window that contains the owner panel, so the
		// application's other windows are blocked while it is shown.
		super(SwingUtilities.getWindowAncestor(owner),
				Dialog.ModalityType.APPLICATION_MODAL);
		// The owner panel supplies the document, the table selection used for the insert position,
		// and the component passed on to ColumnActions.
		ownerPanel = owner;
		layoutComponents();
		addListeners();
		updateTexts();
		// pack runs after updateTexts so the computed size fits the translated texts; the null
		// passed to setLocationRelativeTo centres the dialog on the screen.
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}
	
	private void layoutComponents(){
		// The group makes the two type choices mutually exclusive.
		ButtonGroup bg = new ButtonGroup();
		bg.add(standardTypeRadio);
		bg.add(categoryTypeRadio);
		
		noteIconLabel.setIcon(ResourceIcons.text);
		categoryIconLabel.setIcon(ResourceIcons.category);
		noteIconLabel.setIconTextGap(10);
		categoryIconLabel.setIconTextGap(10);
		

		// With the note type preselected, pressing create without making a choice adds a text
		// column.
		standardTypeRadio.setSelected(true);
		
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);
		
		GridBagHelper.addComponent(this, gbl, infoLabel, 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, standardTypeRadio, 0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(15, 15, 5, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, noteIconLabel, 1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
		// The 50-pixel left inset indents each description under its radio and icon label pair.
		GridBagHelper.addComponent(this, gbl, noteInfoLabel, 0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 15, 15), GridBagConstraints.NORTHWEST);
		// Grid rows 3 and 7 to 9 hold nothing, and GridBagLayout gives empty rows no height, so
		// the vertical gaps come only from the insets and the spacer label.
		GridBagHelper.addComponent(this, gbl, spacerLabel, 0,4, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 15, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, categoryTypeRadio, 0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(15, 15, 5, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, categoryIconLabel, 1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 5, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, categoryInfoLabel, 0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 15, 15), GridBagConstraints.NORTHWEST);
		
		JPanel buttonPnl = new JPanel();
		buttonPnl.add(cancelButton);
		buttonPnl.add(createButton);
		
		GridBagHelper.addComponent(this, gbl, buttonPnl, 0, 10, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHEAST);

		createButton.setDefaultCapable(true);

		// As the root pane's default button, createButton is triggered by Enter.
		getRootPane().setDefaultButton(createButton);

	}

	private void addListeners() {
		createButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//figure out index position where to create the column
				int insertPos = ownerPanel.columnTable.columnSelection.getSelectedIndex() + 1;
				// The selected table row plus one is used as the list position, e.g. row 2 gives
				// 3; with no selection the index is -1, so the sum is 0 and lands in this branch.
				if(insertPos <= 0) { //nothing selected
					//create an a column at end of list
					insertPos = ((FuzDocument)ownerPanel.getDocument().getDocument()).content.prefs.columnPrefs.columns.size();
				}
				// Hiding the modal dialog releases the call that showed it; the column is added
				// only after that.
				setVisible(false);
				if(standardTypeRadio.isSelected()) {
					ColumnActions.addTextColumn(ownerPanel.getDocument(), insertPos, Translator.translate("Neu"), false, ownerPanel);
				} else {
					// A category column is created with the translated default name and a fixed
					// icon name, and both boolean flags are passed as false.
					ColumnActions.addCategoryColumn(ownerPanel.getDocument(), insertPos, Translator.translate("Neu"), "rank-army-star-2", false, false, ownerPanel);
				}
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel only hides the dialog; nothing in the document changes.
				setVisible(false);
			}
		});
	}

	
	public void updateTexts() {
		infoLabel.setText(Translator.translate("SpaltenTypWaehlenInfo"));

		noteIconLabel.setText(Translator.translate("Notizfeld"));
		noteInfoLabel.setText(Translator.translate("NotizfeldInfo"));
		categoryIconLabel.setText(Translator.translate("KategorieSpalte"));
		categoryInfoLabel.setText(Translator.translate("KategorieSpalteInfo"));
		
		createButton.setText(Translator.translate("SpalteErstellen"));
		cancelButton.setText(Translator.translate("Abbrechen"));

	}
	
	/**
	 * Shows or hides the category radio, its icon label and its description together; the radio's
	 * selection state is not changed here.
	 */
	public void setCategoryFieldsVisible(boolean visible) {
		categoryIconLabel.setVisible(visible);
		categoryInfoLabel.setVisible(visible);
		categoryTypeRadio.setVisible(visible);
	}
	
}
