/*
 * A modal dialog that lets the user choose between a note column and a category column, then
 * creates the chosen one through ColumnOperations. The constructor builds the grid layout, wires
 * the button listeners and fills in localized texts before packing, so the packed size already
 * fits the text. Pressing create reads the size of the prefs panel's column list as the insertion
 * index, hides the dialog and calls the add operation that matches the selected radio button. The
 * note option starts selected, and setCategoryVisible can hide the category option.
 */
package com.telmelia.gui.columns2;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.resources.Resources;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.DataView;
import com.selrenix.tools.widgets.InfoLabel;
import com.selrenix.tools.LayoutUtil;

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

/**
 * A popup dialog to choose new column type.
 */
public class ColumnTypeDialog extends JDialog implements DataView {

	public JLabel titleLabel = new JLabel();
	public JRadioButton newRadio = new JRadioButton();
	public JLabel noteLabel = new JLabel();
	public JRadioButton categoryRadio = new JRadioButton();
	public JLabel categoryLabel = new JLabel();
	public JLabel noteInfoLabel = new InfoLabel();
	public JLabel categorySpacer = new InfoLabel();
	public JLabel categoryInfoLabel = new InfoLabel();
	public JButton createButton = new JButton();
	public JButton cancelButton = new JButton();
	
	private ColumnPrefsPanel prefsPanel;
	
	private Set<Class<? extends MainTableTextColumn>> columnClasses = new HashSet<Class<? extends MainTableTextColumn>>();

	/**
	 * The owner is the window that contains the prefs panel. Application modality blocks input to
	 * the application's other windows while the dialog is shown. The null argument to
	 * setLocationRelativeTo centers the dialog on the screen.
	 */
	public ColumnTypeDialog(ColumnPrefsPanel prefsPanel) {
		super(SwingUtilities.getWindowAncestor(prefsPanel), Dialog.ModalityType.APPLICATION_MODAL);
		this.prefsPanel = prefsPanel;
		layoutComponents();
		addListeners();
		setTexts();
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}
	
	private void layoutComponents() {
		// Layout RadioButtons
		ButtonGroup group = new ButtonGroup();
		// The ButtonGroup makes the two radios mutually exclusive. Because newRadio is preselected
		// below, exactly one option is always selected.
		group.add(newRadio);
		group.add(categoryRadio);
		noteLabel.setIcon(Resources.noteIcon);
		categoryLabel.setIcon(Resources.categoryIcon);
		noteLabel.setIconTextGap(10);
		categoryLabel.setIconTextGap(10);
		newRadio.setSelected(true);
		
		// Layout this
		GridBagLayout layout = new GridBagLayout();
		this.setLayout(layout);
		LayoutUtil.add(this, layout,titleLabel,0,0,2,1,1,0,GridBagConstraints.HORIZONTAL,new Insets(15,15,15,15),GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout,newRadio,0,1,1,1,0,0,GridBagConstraints.NONE,new Insets(15,15,5,0),GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout,noteLabel,1,1,1,1,1,0,GridBagConstraints.HORIZONTAL,new Insets(15,15,5,15),GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout,noteInfoLabel,0,2,2,1,1,0,GridBagConstraints.HORIZONTAL,new Insets(0,50,15,15),GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout,categorySpacer,0,4,2,1,1,0,GridBagConstraints.HORIZONTAL,new Insets(0,50,15,15),GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout,categoryRadio,0,5,1,1,0,0,GridBagConstraints.NONE,new Insets(15,15,5,0),GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout,categoryLabel,1,5,1,1,1,0,GridBagConstraints.HORIZONTAL,new Insets(15,15,5,15),GridBagConstraints.NORTHWEST);
		LayoutUtil.add(this, layout,categoryInfoLabel,0,6,2,1,1,0,GridBagConstraints.HORIZONTAL,new Insets(0,50,15,15),GridBagConstraints.NORTHWEST);
		// Buttons
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(cancelButton);
		buttonPanel.add(createButton);
		LayoutUtil.add(this, layout,buttonPanel,0,10,2,1,1,0,GridBagConstraints.NONE,new Insets(15,15,15,15),GridBagConstraints.NORTHEAST);		
		// Registering createButton as the root pane's default button lets Enter trigger creation.
		createButton.setDefaultCapable(true);
		this.getRootPane().setDefaultButton(createButton);	
	}

	/**
	 * Adds listeners to elements of the panel.
	 */
	private void addListeners() {
		// The index is the current number of list items, so the new column is appended after the
		// existing ones. For example, with 3 columns listed, placement is 3.
		createButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Place new column at the bottom
				int placement = prefsPanel.columnList.items.size();
				
				// Fall back to the end of the document's column list
				if(placement < 0)
					placement = ((FuzDocument) prefsPanel.getDocumentSource().getDoc()).content.prefs.columnPrefs.columns.size();
				
				// The dialog is hidden before the column operation runs, which releases the modal
				// block first.
				ColumnTypeDialog.this.setVisible(false);
				// Because of the ButtonGroup, an unselected note radio means the category radio is
				// selected, so the else branch adds a category column. Both operations receive the
				// localized "Neu" text and the prefs panel.
				if(newRadio.isSelected()) {
					ColumnOperations.addNoteColumn(prefsPanel.getDocumentSource(), placement, Messages.get("Neu"), false, prefsPanel);
				}
				else {
					ColumnOperations.addCategoryColumn(prefsPanel.getDocumentSource(), placement, Messages.get("Neu"), "rank-army-star-2", false, false, prefsPanel);
				}
				
			}			
		});
		
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel only hides the dialog. Nothing is created, and the dialog keeps its
				// current selection.
				ColumnTypeDialog.this.setVisible(false);
			}			
		});
	}

	/**
	 * Sets the text for all elements of the panel.
	 */
	public void setTexts() {
		// Each text is looked up by message key at the moment of the call, so calling this again
		// picks up the current Messages values. Icons are set separately in layoutComponents and
		// are not touched here.
		titleLabel.setText(Messages.get("SpaltenTypWaehlenInfo"));
		noteLabel.setText(Messages.get("Notizfeld"));
		noteInfoLabel.setText(Messages.get("NotizfeldInfo"));
		categoryLabel.setText(Messages.get("KategorieSpalte"));
		categoryInfoLabel.setText(Messages.get("KategorieSpalteInfo"));
		createButton.setText(Messages.get("SpalteErstellen"));
		cancelButton.setText(Messages.get("Abbrechen"));
	}
	
	/**
	 * Shows or hides the category column option.
	 * @param visible whether the category option is shown
	 */
	public void setCategoryVisible(boolean visible) {
		// This toggles the category label, its info text and its radio button together. It neither
		// changes which radio is selected nor repacks the dialog.
		categoryLabel.setVisible(visible);
		categoryInfoLabel.setVisible(visible);
		categoryRadio.setVisible(visible);
	}
	
}
