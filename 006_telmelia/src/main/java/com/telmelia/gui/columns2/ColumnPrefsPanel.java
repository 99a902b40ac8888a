/*
 * A Swing panel for editing the document's main-table column preferences. On the left is a column
 * list with its own button strip, on the right a settings panel, and below them a row of buttons
 * for adding a category, adding a note field and deleting the selected column. The panel registers
 * as a change listener on the managed document and reloads the column list when the document
 * changes while the panel is on screen. Button visibility and enablement are recomputed from
 * access, edit rights and the list selection on every selection change and every refresh.
 */
package com.telmelia.gui.columns2;

import com.telmelia.access.DocAccess;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.columnmouse.CellRenderer;
import com.telmelia.gui.columnmouse.ColumnPanel;
import com.telmelia.gui.columnmouse.ColumnTableModel;
import com.telmelia.gui.columnmouse.MainTableModel;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.localization.FuzLib;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.ui.dialogs.options.OptionDialogs;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ColumnPrefsPanel extends JPanel
								implements
									DataView,
									DocChangeListener,
									Refreshable
{
	private ManagedDoc<FuzDocument> managedDoc;
	private GridBagLayout layout = new GridBagLayout();
	public ColumnPanel columnPanel;
	ColumnSettingsPanel settingsPanel;
	private JButton newCategoryButton;
	private JButton newNoteFieldButton;
	private JButton deleteButton;	
	private boolean refreshing;
	private JPanel buttonPanel;
	
	public ColumnPrefsPanel(ManagedDoc<FuzDocument> managedDoc) {
		this.managedDoc = managedDoc;
		buildLayout();
		addListeners();
		updateLabels();
	}

	private void buildLayout()
	{   
	    setLayout(layout);

	    int y = 0;
	    Insets insets;
	    
	    // Width is pinned to the preferred width for both minimum and maximum, so GridBagLayout
	    // neither shrinks nor stretches the list sideways, while height keeps the superclass
	    // limits.
	    columnPanel = new ColumnPanel(managedDoc) {
	    	@Override
	    	public Dimension getMinimumSize() {
	    		return new Dimension(super.getPreferredSize().width, super.getMinimumSize().height);
	    	}

	    	@Override
	    	public Dimension getMaximumSize() {
	    		return new Dimension(super.getPreferredSize().width, super.getMaximumSize().height);
	    	}
	    };
	    // The model, renderer and settings model all take the column panel itself, so they can
	    // only be attached after it has been constructed.
	    columnPanel.setModel(new MainTableModel(columnPanel), new CellRenderer(columnPanel));
	    columnPanel.setSettings(new ColumnTableModel(columnPanel));
	    settingsPanel = new ColumnSettingsPanel(this);
	    settingsPanel.setOpaque(false);
	    
	    newCategoryButton = new JButton();
	    newNoteFieldButton = new JButton();
	    deleteButton = new JButton();


	    insets = new Insets(0, 0, 15, 0);
	    // Grid cell (0,0) has vertical weight 1 but no horizontal weight, so extra width goes to
	    // the settings panel instead.
	    LayoutUtil.add(this, layout, columnPanel, 0, y, 1, 1, 0, 1, GridBagConstraints.VERTICAL, insets, GridBagConstraints.NORTHWEST);
	    LayoutUtil.add(this, layout, columnPanel.getButtonsPanel(), 1, y, 1, 1, 0, 1, GridBagConstraints.VERTICAL, new Insets(0, 0, 15, 15), GridBagConstraints.NORTHWEST);

	    buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    buttonPanel.setOpaque(false);
	    buttonPanel.add(newCategoryButton);
	    buttonPanel.add(newNoteFieldButton);
	    buttonPanel.add(deleteButton);
	    
	    insets = new Insets(15, 5, 15, 15);
	    
	    // Row 1 spans three grid columns, so the button row sits under the list, the list buttons
	    // and the settings panel.
	    LayoutUtil.add(this, layout, buttonPanel, 0, 1, 3, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, insets, GridBagConstraints.NORTHWEST);
	    LayoutUtil.add(this, layout, settingsPanel, 2, y, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(15, 15, 15, 15), GridBagConstraints.NORTHWEST);
	}
	
	private void addListeners() {
		// The constructor calls this after buildLayout because the listeners attach to buttons and
		// to a list that buildLayout creates.
		managedDoc.addDocChangeListener(this);
		
		newCategoryButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ColumnOperations.newCategory(ColumnPrefsPanel.this, managedDoc);
			}
		});
		
		newNoteFieldButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ColumnOperations.newNoteField(columnPanel, managedDoc);
			}
		});
		
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				List<MainTableColumn> toDelete = new ArrayList<MainTableColumn>();
				// The value -1 marks that no row qualifies. The loop keeps only the first selected
				// row above 0, so with rows {0, 3, 5} selected only row 3 is offered for deletion.
				int selectedVisibleIndex = -1;
				for (int candidateIndex : columnPanel.columnList.getSelectedIndices())
				{
					// Row 0 is never a delete candidate, matching updateButtonStates.
					if (candidateIndex > 0)
					{
						selectedVisibleIndex = candidateIndex;
						break;
					}
				}
			    if (selectedVisibleIndex >= 0 && columnPanel.getColumnModel().getColumnAt(selectedVisibleIndex) != null)
			    {
			    	MainTableColumn selected = columnPanel.getColumnModel().getColumnAt(selectedVisibleIndex);
			    	toDelete.add(selected);

				    String text;
					// At this point toDelete always holds exactly the one selected column.
					if (!toDelete.isEmpty())
					{
						String select[] = { FuzLib.text("Abbrechen"), FuzLib.text("Loeschen") };
						if (selected instanceof CategoryColumn)
							text = MessageFormat.format(FuzLib.text("_KategorieXMitXElementenWirklichLoeschenFrage"), 
								selected.getName(), 
								((CategoryColumn) selected).cat.getFilmObjectsOnly_fromCache().size());
						else
							text = MessageFormat.format(FuzLib.text("_SpalteXWirklichLoeschenFrage"), selected.getName());
						// Option 1 is the second button, "Loeschen". The default is "Abbrechen",
						// and any other return value leaves the columns untouched.
						if (OptionDialogs.showOptionDialog(settingsPanel, text, FuzLib.text("SpalteLoeschen"), 0, 3, null, select, select[0]) == 1)
							ColumnOperations.deleteColumns(managedDoc, columnPanel, toDelete);
					}
			    }
			}
		});
		
		columnPanel.columnList.addListSelectionListener(new ListSelectionListener()
			{
				@Override
				public void valueChanged(ListSelectionEvent e)
				{
					updateButtonStates();
				}
			});

	}
	
	/**
	 * Maps the visible selection to its position in the stored column list plus one, giving the
	 * slot right after it; a column at stored index 4 yields 5. With no selection, a null column
	 * or a column not found in the list, it yields size(), which is the end of the list.
	 */
	private int selectedColumnIndex()
	{
		int index = columnPanel.getColumnList().getSelectedIndex();
		if (index >= 0)
		{
			MainTableColumn column = columnPanel.getColumnModel().getColumnAt(index);
			if (column != null)
			{
				index = managedDoc.getDoc().content.prefs.columnPrefs.columns.indexOf(column);
				if (index >= 0)
					return index + 1;
			}
		}
		return managedDoc.getDoc().content.prefs.columnPrefs.columns.size();
	}
	
	public ManagedDoc<FuzDocument> getManagedDoc() {
		return managedDoc;
	}

	@Override
	public void refresh() {
		try
		{
	    	// The flag is cleared in finally, so an exception from reloadColumns cannot leave it
	    	// set.
	    	refreshing = true;
	    				
			columnPanel.reloadColumns();
			
			// After a reload with nothing selected, the first row is chosen, so the selection is
			// only empty if the list itself is empty.
			if (columnPanel.columnList.isSelectionEmpty())
				columnPanel.columnList.setSelectedIndex(0);
			columnPanel.setSelection(columnPanel.getSelection());
			
			updateButtonStates();
		}
		finally
		{
	    	refreshing = false;
		}
	}

    public void updateButtonStates()
    {
      	// For a read-only document the whole button row is hidden rather than disabled.
      	buttonPanel.setVisible(!DocAccess.forDoc(managedDoc).isReadOnly());
      	
		// Unlike the delete action, this collects every selected row above 0, so enablement
		// reflects the full selection.
		List<MainTableColumn> toDelete = new ArrayList<MainTableColumn>();
		for (int selectedVisibleIndex : columnPanel.columnList.getSelectedIndices())
	    {
		    if (selectedVisibleIndex > 0 && columnPanel.getColumnModel().getColumnAt(selectedVisibleIndex) != null)
		    	toDelete.add(columnPanel.getColumnModel().getColumnAt(selectedVisibleIndex));
	    }

	    boolean canEdit = DocumentRights.canEdit(managedDoc);
		newCategoryButton.setEnabled(canEdit);
		newNoteFieldButton.setEnabled(canEdit);

	    // Delete ends up enabled only if the document is editable, at least one candidate exists,
	    // and no candidate is built in or refused by canDelete. A single built-in column in the
	    // selection disables the button.
	    if (toDelete.isEmpty())
	    	canEdit = false;
		for (MainTableColumn toDeleteColumn : toDelete)
		{
		    if (toDeleteColumn.builtIn)
		    {
		    	canEdit = false;
		    	break;
		    }
		    else if (!DocumentRights.canDelete(managedDoc, toDeleteColumn))
			{
		    	canEdit = false;
		    	break;
			}
		}
		deleteButton.setEnabled(canEdit);
    }

	/**
	 * Texts are looked up through FuzLib on each call, so calling this again re-labels the
	 * buttons.
	 */
	public void updateLabels()
	{
		newCategoryButton.setText(FuzLib.text("NeueKategorie"));
		newNoteFieldButton.setText(FuzLib.text("NeuesNotizfeld"));
		deleteButton.setText(FuzLib.text("Loeschen") + "...");
    }

	@Override
	public void docChanged(DocChangeEvent event)
	{
		// Changes that arrive while the panel is hidden are skipped, so the list can be stale
		// until refresh is called directly.
		if (isShowing())
			refresh();
	}
}
