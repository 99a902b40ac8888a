package com.telmelia.gui.filmobjects;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.filmobjects.categoryrows.CategoryRowModel;
import com.telmelia.gui.filmobjects.categoryrows.FilmObjectTreePanel;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import java.util.ArrayList;
import javax.swing.JDialog;
import javax.swing.JToggleButton;

public class FilmObjectDialog extends JDialog implements DocChangeListener
{
	ManagedDoc<FuzDocument> doc;
	private Category category;
	FilmObjectTreePanel tree;
	private JToggleButton selectAllToggle;
	private JToggleButton selectItemToggle;
	
	private void updateToggles()
	{
		// Toggles change only while select-all is off.
		if(!selectAllToggle.isSelected())
		{
			if(selectItemToggle.isSelected())
			{
				if(selectAllToggle.isVisible())
					selectAllToggle.setSelected(true);
			}
			else if(tree.getSelectedItems().size() > 0 && tree.itemCursor.getPosition() == 0)
			{
				// Selected items with the cursor at 0 reset the cursor, then check and focus the
				// item toggle.
				tree.itemCursor.reset();
				if(selectItemToggle.isVisible())
				{
					selectItemToggle.setSelected(true);
					selectItemToggle.requestFocusInWindow();
				}
			}
		}
	}
	
	/**
	 * Visible, selected toggles take precedence and doClick runs their own handling; the tree
	 * selection is applied only when neither is active.
	 */
	private void applySelection(boolean doHide)
	{
		if(selectAllToggle.isSelected() && selectAllToggle.isVisible())
			selectAllToggle.doClick();
		else if(selectItemToggle.isSelected() && selectItemToggle.isVisible())
			selectItemToggle.doClick();
		else if(tree.getSelectedItems().size() > 0 && canSelectAll())
		{
			CategoryItem item = tree.getItem(tree.getSelectedItems().first());
			CategoryRowModel.SelectionState state = tree.getRowModel().stateOf(item);
			ArrayList<FilmObject> list = new ArrayList<FilmObject>();
			// A folder contributes all of its film objects; any item that is not a FilmObject is
			// cast to Folder.
			if(item instanceof FilmObject)
				list.add((FilmObject)item);
			else
				list.addAll(((Folder)item).fos);
			// When doHide is set and the item is already fully selected, the single-argument
			// select is used instead.
			if(doHide && (state == CategoryRowModel.SelectionState.ALL))
				tree.getRowModel().select(list);
			else
				tree.getRowModel().select(list,doHide);
		}
	}
	
	private void hideIfSingleSelect()
	{
		// A single-select column or an active toggle applies the selection without hiding. Only a
		// plain tree selection hides the dialog, and with nothing selected nothing happens.
		CategoryColumn column = ColumnOperations.findColumn(doc,category);
		if((column != null) && column.singleSelect)
			applySelection(false);
		else if(selectAllToggle.isSelected() && selectAllToggle.isVisible())
			applySelection(false);
		else if(selectItemToggle.isSelected() && selectItemToggle.isVisible())
			applySelection(false);
		else if(tree.getSelectedItems().size() > 0)
			setVisible(false);
	}
	
	public Category getCategory() {return category;}
}
