/*
 * Builds a Swing panel for editing the names and the text and background colors of appearance
 * items that a LabelFactory lists for one managed document. Selecting a list entry stores it in
 * selectedItem and calls updateControls, which loads that item's name and colors into the controls
 * and enables them according to the current user's rights. Edits in the name field and color
 * choosers are written straight back to the selected item. The shared updating flag is raised
 * while updateControls sets controls in code, so the change events this causes are not written
 * back. The panel listens for document changes and reloads its list when the document changes
 * while the panel is visible.
 */
package com.telmelia.gui.settings.appearance;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.actions.DocumentActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.gui.access.DocRightsLabel;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.DataView;
import com.selrenix.rest.lang.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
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

public class PrintDialog extends JPanel 
implements DataView, DocChangeListener
{
	protected ManagedDoc < FuzDocument > doc;
	protected GridBagLayout layout = new GridBagLayout();
	/**
	 * Set only inside updateControls; the listeners return early while it is true, so selection
	 * events and setColor calls made in code don't write back to the item.
	 */
	protected boolean updating = false;
	protected LabelFactory factory;
	protected JLabel nameLabel = new JLabel();
	/**
	 * The minimum size is pinned to the preferred size because GridBagLayout falls back to minimum
	 * sizes when space runs short; without this the field could shrink below its ten-column width.
	 */
	protected JTextField nameField = new com.selrenix.rest.gui.text.PlainTextField(10) {
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}
	};
	protected DocRightsLabel rightsLabel;
	private JLabel textColorLabel;
	private JLabel backgroundColorLabel;
	private com.selrenix.tools.swing.colors.ColorChooser textColorChooser =
		new com.selrenix.tools.swing.colors.ColorChooser();
	private com.selrenix.tools.swing.colors.ColorChooser backgroundColorChooser =
		new com.selrenix.tools.swing.colors.ColorChooser();
	private JButton resetNamesButton = new JButton();
	private JButton resetColorsButton = new JButton();
	/**
	 * The item the controls show and edit; null when the list has no valid selection, and edits
	 * are then ignored.
	 */
	private SelectedItem selectedItem;

	

	public PrintDialog(ManagedDoc < FuzDocument > doc) {
		this.doc = doc;
		// Order matters: initLayout creates the factory and the color labels that initListeners
		// and updateLabels dereference.
		initLayout();
		initListeners();
		updateLabels();
	}
	
	
	private void initLayout() {
		setLayout(layout);
		factory = new LabelFactory(doc);
		factory.setWrapping(true);
		
		
		textColorLabel = new JLabel();
		backgroundColorLabel = new JLabel();
		
		
		/*
		 * Left list panel
		 */
		factory.setLabelWidth(21);
		factory.getBuilder().setBold(true);
		LayoutUtil.add(
			this, layout, factory,
			0, 1, 2, 10,
			0.0, 1.0,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 15),
			GridBagConstraints.WEST);
		
		
		/*
		 * Name label and field
		 */
		LayoutUtil.add(
			this, layout, nameLabel,
			2, 1, 1, 1,
			0.0, 0.0,
			GridBagConstraints.NONE, new Insets(30, 15, 5, 2),
			GridBagConstraints.WEST);
		LayoutUtil.add(
			this, layout, nameField,
			3, 1, 1, 1,
			0.0, 0.0,
			GridBagConstraints.HORIZONTAL, new Insets(30, 2, 5, 15),
			GridBagConstraints.WEST);
		
		
		/*
		 * Colors choosers
		 */
		LayoutUtil.add(
			this, layout, textColorLabel,
			2, 5, 1, 1,
			0, 0,
			GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15),
			GridBagConstraints.WEST);
		LayoutUtil.add(
			this, layout, textColorChooser,
			3, 5, 1, 1,
			0, 0,
			GridBagConstraints.NONE, new Insets(15, 15, 15, 15),
			GridBagConstraints.WEST);
		LayoutUtil.add(
			this, layout, backgroundColorLabel,
			2, 6, 1, 1,
			0, 0,
			GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15),
			GridBagConstraints.WEST);
		LayoutUtil.add(
			this, layout, backgroundColorChooser,
			3, 6, 1, 1,
			0, 0,
			GridBagConstraints.NONE, new Insets(15, 15, 15, 15),
			GridBagConstraints.WEST);
		
		
		/*
		 * Reset buttons
		 */
		JPanel pBtns = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		pBtns.setOpaque(false);
		pBtns.add(resetNamesButton);
		pBtns.add(resetColorsButton);
		LayoutUtil.add(
			this, layout, pBtns,
			2, 8, 4, 1,
			1.0, 1.0,
			GridBagConstraints.NONE, new Insets(15, 5, 15, 15),
			GridBagConstraints.SOUTHWEST);
		

		/*
		 * Rights Label under the left list
		 */
		factory.setSuggestionOwner(new SuggestionOwner(this));
		// The rights label starts on the mood column; updateControls later switches it between
		// that column and the admin-protectable item, depending on the selection.
		rightsLabel = new DocRightsLabel(doc);
		rightsLabel.setColumn(doc.getDoc().content.prefs.columnPrefs.moodColumn);
		LayoutUtil.add(
			this, layout, rightsLabel,
			0, 11, 6, 1,
			1.0, 0.0,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
			GridBagConstraints.NORTHWEST);
	}
	
	
	private void initListeners() {
		doc.addDocChangeListener(this);

		factory.list.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				if (updating) return;
				// The index is read when the queued task runs, after the event has finished, and
				// is checked against the item count. An index of -1 (nothing selected), or one
				// beyond a reloaded item list, yields a null selection.
				SwingUtilities.invokeLater(() -> {
					int index = factory.list.getSelectedIndex();
					if (index >= 0 && index < factory.getItems().size()) {
						selectedItem = factory.getItems().get(index);
					} 
					else {
						selectedItem = null;
					}
					updateControls();
				});
			}
		});
	
		// Names are committed both on focus loss and on Enter, so pressing Enter and then leaving
		// the field sets the same name twice.
		nameField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				commitName();
			}
		});
		
		
		nameField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				commitName();
			}
		});
		
		
		textColorChooser.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				// Skipped while updateControls loads the selected item's color into the chooser,
				// because that load would otherwise be written back to the item.
				if (updating) return;
				if (selectedItem != null) {
					selectedItem.setTextColor(textColorChooser.getColor());
				}
			}
		});
		
		
		backgroundColorChooser.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				if (updating) return;
				if (selectedItem != null) {
					selectedItem.setBackgroundColor(backgroundColorChooser.getColor());
				}
			}
		});

		
		resetNamesButton.addActionListener(e -> {
			DocumentActions.resetNames(doc, this);
		});
		
		
		resetColorsButton.addActionListener(e -> 
			DocumentActions.resetColors(doc, this));
	}


	public ManagedDoc < FuzDocument > getManagedDoc() {
		return doc;
	}
	
	
	/*###########################################################################
	 ##########################   Private stuff   ##############################
	###########################################################################*/
	private void commitName() {
		// A disabled field (no edit right, see updateControls), text that is blank after trimming,
		// or a missing selection leaves the item unchanged, so a name can never be cleared to
		// empty.
		if (!nameField.isEnabled()) return;
		String newName = nameField.getText().trim();
		if (newName.isEmpty()) return;
		if (selectedItem != null) {
			selectedItem.setName(newName);
		}
	}
	
	
	
	/*###########################################################################
	 ######################    Overridden methods   ############################
	###########################################################################*/
	@Override
	public void docChanged(DocChangeEvent e) {
		// Changes that arrive while the panel is not on screen don't trigger a reload here.
		if (isShowing()){
			refresh();
		}
	}
	
	
	@Override
	public void updateLabels() {
		// Each message key is translated and the labels get a trailing colon; the constructor
		// calls this after layout, so all target components exist.
		textColorLabel.setText(Messages.translate("Textfarbe") + ":");
		backgroundColorLabel.setText(Messages.translate("Hintergrundfarbe") + ":");
		resetNamesButton.setText(Messages.translate("NamenZuruecksetzen"));
		resetColorsButton.setText(Messages.translate("FarbenZuruecksetzen"));
	}


	@Override
	public void refresh() {
		
		// Reloads the items from the document before updateControls runs; selectedItem keeps
		// whatever object it held before the reload.
		factory.getItems().load(doc.getDoc());
		factory.repaint();
		updateControls();
		rightsLabel.refresh();
	}

	
	public void updateControls() {
		try {
			// Raised before any setter, so the listeners ignore change events fired by setColor,
			// setText and setEnabled; the finally block lowers it again even if a rights check
			// throws.
			updating = true;
			// Both reset buttons depend on the admin-protectable item's edit right, whatever is
			// selected.
			resetColorsButton.setEnabled(
				doc.getDoc().content.prefs.rightPrefs.adminProtectableItem
					.itemEditableForCurrentUser(doc));
			resetNamesButton.setEnabled(
				doc.getDoc().content.prefs.rightPrefs.adminProtectableItem
					.itemEditableForCurrentUser(doc));
			if (selectedItem != null) {
				textColorChooser.setColor(selectedItem.getTextColor());
				backgroundColorChooser.setColor(selectedItem.getBackgroundColor());
				// Mood items take their edit right from the mood column and show that column in
				// the rights label; every other item uses the document-wide edit right and shows
				// the admin-protectable item.
				if (selectedItem instanceof AppearanceItems.MoodItem) {
					EnumColumn moodColumn =
						doc.getDoc().content.prefs.columnPrefs.moodColumn;
					textColorChooser.setEnabled
						(moodColumn.itemEditableForCurrentUser(doc));
					backgroundColorChooser.setEnabled
						(moodColumn.itemEditableForCurrentUser(doc));
					nameField.setEnabled(moodColumn.itemEditableForCurrentUser(doc));
					rightsLabel.setColumn(moodColumn);
				}
				else {
					boolean editable = DocumentRights.canEdit(doc);
					textColorChooser.setEnabled(editable);
					backgroundColorChooser.setEnabled(editable);
					nameField.setEnabled(editable);
					rightsLabel.setItem
						(doc.getDoc().content.prefs.rightPrefs.adminProtectableItem);
				}
				// For items without an editable name, the field is hidden and the item's name
				// becomes the label text; for example, an item named X gives the label "X:" beside
				// an empty field.
				nameField.setVisible(selectedItem.hasName());
				if (selectedItem.hasName()) {
					nameLabel.setText(Messages.translate("Name") + ":");
					nameField.setText(selectedItem.getName());
				}
				else {
					nameLabel.setText(selectedItem.getName() + ":");
					nameField.setText("");
				}
			}
			else {
				// With no selection, the choosers are disabled and the texts cleared; commitName
				// still does nothing because selectedItem is null.
				textColorChooser.setEnabled(false);
				backgroundColorChooser.setEnabled(false);
				nameLabel.setText("");
				nameField.setText("");
			}
		} finally {
			updating = false;
		}
	}
}
