package com.telmelia.gui.filmobjects;

import com.telmelia.common.CategoryLabels;
import com.telmelia.common.CategorySettings;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel;
import com.selrenix.rest.doccontroller.DocControllerListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.text.Messages;
import com.selrenix.tools.widgets.InputField;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class FilmObjectDialog extends JDialog implements DocControllerListener {

	ManagedDoc<FuzDocument> managedDoc;

	private Category category;
	FilmObjectTreePanel treePanel;
	private JToggleButton selectButton;
	private JToggleButton filterButton;
	private SuggestionOwner suggestionOwner;
	private JPanel panel;
	private InputField searchField;
	private InputField nameField;
	JPanel buttonPanel;
	private JLabel label = new JLabel();
	private Folder folder = null;

	/** Prepares the dialog for entering a new element, optionally inside the given folder. */
	private void prepareNew(Folder folder) {
		this.folder = folder;
		searchField.setText(CategoryLabels.format(CategorySettings.of(managedDoc, category), null, null));
		nameField.setText("");
		selectButton.setVisible(false);
		filterButton.setVisible(false);
		panel.setVisible(true);
		// With no folder, the label keeps whatever text it last had.
		if (folder != null) {
			label.setText(Messages.format("_NeuInOrdnerX", new Object[]{folder.name}));
			
		}
		buttonPanel.setVisible(folder != null);

		nameField.requestFocus();
		nameField.selectAll();
		revalidate();
		
	}
	
	/**
	 * Leaves entry mode by clearing the target folder and hiding the entry panel.
	 */
	private void reset() {
		folder = null;
		panel.setVisible(false);
		// The cast picks the String overload of setValue for the null argument.
		suggestionOwner.setValue((String) null);
		buttonPanel.setVisible(false);
		selectButton.setVisible(shouldShow());
		filterButton.setVisible(true);
		// Deferred so the selection and focus request run after the current event, once the
		// visibility changes above have been processed.
		SwingUtilities.invokeLater(() -> {
			selectButton.setSelected(true); 
			selectButton.requestFocusInWindow();
		});
		
	}
	
	/**Moves the selected element of the list by a delta.
	 * 
	 * @param delta the number of positions to move the element by */
	private void moveSelection(int delta) {
		// Reordering applies only when the category is counted and something is selected; only the
		// lead selection moves.
		if (CategorySettings.of(managedDoc, category).count
				&& treePanel.getSelection().getSelectedCount() > 0) {
			CategoryItem ci = treePanel.getItem(treePanel.getSelection().getLeadSelection());
			// Folders and other category items are never moved, only film objects.
			if (ci instanceof FilmObject) {
				FilmObject fo = (FilmObject)ci;
				int i = treePanel.getOrdering().indexOf(fo) + delta;
				// Index 0 with delta -1 gives -1, so moving the first element up leaves the order
				// unchanged.
				if (i < 0 || i >= Integer.MAX_VALUE) 
					return;
				treePanel.getOrdering().select(fo, i);
			}
		}
	}
	
	/**
	 * If the selectButton is selected and the filterButton is visible, the filterButton
	 * gets selected and focused. If only one of the buttons applies, the tree panel is
	 * cleared. With neither button selected, the tree panel gets the focus when it has
	 * a selection.
	 */
	private void updateFocus() {
		if (selectButton.isSelected()) {
			if (filterButton.isVisible()) {
				filterButton.setSelected(true);
				filterButton.requestFocusInWindow();
			}
			else {
				treePanel.clear(0, 0);
			}
		}
		else if (filterButton.isSelected()) {
			treePanel.clear(0, 0);
		}
		else {
			if (treePanel.getSelection().getSelectedCount() > 0)
				treePanel.requestFocusInWindow();
			
		}
		
	}
	
	
}
