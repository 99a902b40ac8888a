/*
 * Edits the name, text color and background color of the row chosen in a single-selection color
 * table, and writes each change straight into the selected ColorEntry. A selection change is
 * handled later on the event queue. updateControls then copies the entry's values into the color
 * choosers and the name field, and enables them according to write rights. While that copy runs,
 * the updating flag makes the listeners ignore the change events that setColor fires, so nothing
 * is written back. Document changes reload the table and the controls only while the panel is
 * showing, and the two reset buttons pass the whole document to PrefsCtrl.
 */
package com.telmelia.gui.colors;

import com.telmelia.controller.PrefsCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.gui.status.RightsPanel;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.fields.EditorTextField;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.color.ColorChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ColorChooserPanel extends JPanel implements DataView, DocChangeListener {
	protected ManagedDoc<FuzDocument> managedDoc;
	protected GridBagLayout layout=new GridBagLayout();
	/**
	 * Set only inside updateControls and cleared in its finally block. While it is true, the
	 * selection listener and the color listeners return at once.
	 */
	protected boolean updating=false;
	protected ColorTable colorTable;
	protected JLabel nameLabel=new JLabel();
	protected JTextField nameField=new EditorTextField(20);
	protected RightsPanel moodSelector;
	private JLabel textColorLabel;
	private JLabel backgroundColorLabel;
	private ColorChooser textColorChooser=new ColorChooser();
	private ColorChooser backgroundColorChooser=new ColorChooser();
	private JButton resetNamesButton = new JButton();
	private JButton resetColorsButton=new JButton();
	/**
	 * Row last chosen in the table, or null when no valid row is selected. Every edit listener
	 * writes to it and does nothing when it is null.
	 */
	private ColorEntry selectedItem;

	/**
	 * Order matters: buildLayout creates colorTable and the labels, addListeners then registers on
	 * colorTable.selection, and updateTexts then sets the label texts.
	 */
	public ColorChooserPanel(ManagedDoc<FuzDocument> managedDoc_){
		this.managedDoc=managedDoc_;
		buildLayout();
		addListeners();
		updateTexts();
	}

	/**
	 * Places the table in column 0 across rows 1 to 10, the name label and field in rows 1 and 2,
	 * the color choosers in rows 5 and 6, the reset buttons in row 7 anchored to the bottom, and
	 * the rights selector across row 11.
	 */
	private void buildLayout(){
		this.setLayout(layout);
		colorTable=new ColorTable(managedDoc);
		colorTable.setSingleSelection(true);
		textColorLabel=new JLabel();
		backgroundColorLabel=new JLabel();
		colorTable.setRowHeight(21);
		GridBagHelper.addComponent(this, layout, textColorLabel, 2, 5, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, textColorChooser, 3, 5, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, backgroundColorLabel, 2, 6, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, layout, backgroundColorChooser, 3, 6, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this,layout,resetNamesButton,2,7,1,1,0,1,GridBagConstraints.NONE,new Insets(15,15,15,15),GridBagConstraints.SOUTHWEST);
		GridBagHelper.addComponent(this,layout,resetColorsButton,3,7,1,1,0,1,GridBagConstraints.NONE,new Insets(15,15,15,15),GridBagConstraints.SOUTHWEST);
		colorTable.setRowRenderer(new MoodCellRenderer(this));
		moodSelector=new RightsPanel(managedDoc);
		// The rights selector starts with the mood column's rights; updateControls switches it per
		// selected row.
		moodSelector.setRights(managedDoc.getDocument().content.prefs.columnPrefs.moodColumn);
		GridBagHelper.addComponent(this,layout,colorTable,0,1,1,10,0,1, GridBagConstraints.BOTH,new Insets(0,0,0,15),GridBagConstraints.WEST);
		GridBagHelper.addComponent(this,layout,nameLabel,2,1,2,1,1,0, GridBagConstraints.NONE,new Insets(30,15,2,15),GridBagConstraints.WEST);
		GridBagHelper.addComponent(this,layout,nameField,2,2,2,1,1,0,GridBagConstraints.NONE,new Insets(2,15,15,15),GridBagConstraints.WEST);
		GridBagHelper.addComponent(this,layout,moodSelector,0,11,4,1,1,1, GridBagConstraints.BOTH,new Insets(0,0,0,0),GridBagConstraints.NORTHWEST);

	}
	private void addListeners(){
		managedDoc.addDocChangeListener(this);
		colorTable.selection.addListSelectionListener( new ListSelectionListener() {
			@Override
			public void valueChanged( ListSelectionEvent e ) {
				if(updating) return;
				// The selection is read later on the event queue. An index outside 0 to
				// rowCount-1, such as -1 for no selection, clears selectedItem before the controls
				// are updated.
				SwingUtilities.invokeLater( () -> {
					int selIndex = colorTable.selection.getSelectedIndex();
					if(selIndex<0 || selIndex>=colorTable.getModel().getRowCount())
						selectedItem=null;
					else
						selectedItem=colorTable.getModel().getRow(selIndex);
					updateControls();
				}
				);
			}
		});

		// Both losing focus and pressing Enter commit the name, so an edit is kept even when the
		// user just clicks elsewhere.
		nameField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				commitName();
			}
		});

		nameField.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				commitName();
			}
		});

		textColorChooser.addColorChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The updating check stops the setColor calls in updateControls from writing the
				// entry's own color back to it.
				if(updating)
					return;
				if(selectedItem!=null)
					selectedItem.setTextColor(textColorChooser.getColor());
			}
		});
		backgroundColorChooser.addColorChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if(updating)
					return;
				if(selectedItem!=null)
					selectedItem.setBackgroundColor(backgroundColorChooser.getColor());
			}
		});
		resetNamesButton.addActionListener(e->{
			PrefsCtrl.resetMoodNames(managedDoc, this);
		});
		resetColorsButton.addActionListener(e->PrefsCtrl.resetMoodColors(managedDoc,this));
	}

	@Override
	public ManagedDoc<FuzDocument> getDocument() {
		return managedDoc;
	}

	/**
	 * Does nothing for a disabled field or a blank text, so clearing the field never stores an
	 * empty name. Otherwise it stores the trimmed text, for example "  Calm " becomes "Calm".
	 */
	private void commitName() {
		if(!nameField.isEnabled())
			return;
		String newname=nameField.getText().trim();
		if(newname.isEmpty())
			return;
		else {
			if(selectedItem!=null)
				selectedItem.setName(newname);
		}

	}

	@Override
	public void docChanged(DocChangeEvent event) {
		// Reloads only while the panel is on screen.
		if(isShowing())
			refresh();
	}

	public void updateTexts() {
		textColorLabel.setText(Translator.translate("Textfarbe") + ":");
		backgroundColorLabel.setText(Translator.translate("Hintergrundfarbe") + ":");
		resetNamesButton.setText(Translator.translate("NamenZuruecksetzen"));
		resetColorsButton.setText(Translator.translate("FarbenZuruecksetzen"));
	}

	/**
	 * Reloads the table rows from the document and then updates the controls. selectedItem is not
	 * looked up again after the reload.
	 */
	public void refresh(){
		colorTable.getModel().reloadRows(managedDoc.getDocument());
		colorTable.repaint();
		updateControls();
		moodSelector.refresh();
	}

	/**
	 * Both reset buttons follow write rights on the admin-protectable item. Mood rows take their
	 * color rights and the rights selector from the mood column. Other rows need admin edit
	 * permission and show the admin item's rights. An entry without a name field hides the field
	 * and shows its name as the label. With no selection, the choosers are disabled and the texts
	 * cleared.
	 */
	public void updateControls(){
		try{
			updating=true;
			resetColorsButton.setEnabled(managedDoc.getDocument().content.prefs.rightPrefs.adminProtectableItem.canWriteDoc((SerializableData) managedDoc));
			resetNamesButton.setEnabled(managedDoc.getDocument().content.prefs.rightPrefs.adminProtectableItem.canWriteDoc((SerializableData) managedDoc));
			if(selectedItem!=null) {
				textColorChooser.setColor(selectedItem.getTextColor());
				backgroundColorChooser.setColor(selectedItem.getBackgroundColor());
				if(selectedItem instanceof MoodTableModel.MoodRow) {
					EnumColumn moodCol=managedDoc.getDocument().content.prefs.columnPrefs.moodColumn;
					textColorChooser.setEnabled(moodCol.canWriteDoc((SerializableData) managedDoc));
					backgroundColorChooser.setEnabled(moodCol.canWriteDoc((SerializableData) managedDoc));
					moodSelector.setRights(moodCol);
				} else {
					boolean admin=RightsCtrl.isAdminEditAllowed(managedDoc);
					textColorChooser.setEnabled(admin);
					backgroundColorChooser.setEnabled(admin);
					moodSelector.setRights(managedDoc.getDocument().content.prefs.rightPrefs.adminProtectableItem);
				}
				nameField.setVisible(selectedItem.hasNameField());
				if (selectedItem.hasNameField()) {
					nameLabel.setText(Translator.translate("Name") + ":");
					nameField.setText(selectedItem.getName());
				} else {
					nameLabel.setText(selectedItem.getName() + ":");
					nameField.setText("");
				}
			} else {
				textColorChooser.setEnabled(false);
				backgroundColorChooser.setEnabled(false);
				nameLabel.setText("");
				nameField.setText("");
			}
		}finally {
			// Cleared in finally so that an exception in a rights check cannot leave every later
			// edit ignored.
			updating = false;
		}

	}

}
