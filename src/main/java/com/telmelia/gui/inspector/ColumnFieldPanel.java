package com.telmelia.gui.inspector;

import com.telmelia.controller.ColumnTextEditor;
import com.telmelia.controller.NotesColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Localizable;
import com.telmelia.fuzdata.prefs.ProtectableItemType;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.gui.notes.NotesModel;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * ColumnFieldPanel is just a container for TextAreaFields,
 * everything else is done in the TextAreaField itself.
 * 
 */
public class ColumnFieldPanel extends JPanel {
	private ManagedDoc<FuzDocument> doc;
	private FuzDocument document;
	private NotesModel model;
	
	/**
	 * Row i always shows column i of the model, in the same order as the components were added.
	 */
	ArrayList<TextAreaField> rows;
	private GridBagLayout layout;


	/**
	 * Constructor
	 * @param model
	 */
	public ColumnFieldPanel(ManagedDoc<FuzDocument> doc, NotesModel model) {
		this.doc = doc;
		this.document = doc.getDocument();
		this.model = model;
		
		initLayout();
	}
	
	
	/**
	 * Sets up the layout of this panel.
	 */
	private void initLayout() {
		layout = new GridBagLayout();
		this.setLayout(this.layout);
		this.setOpaque(false);
		
		rows = new ArrayList<TextAreaField>();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
	   for (Component c : this.getComponents())
	   {
	      c.setEnabled(enabled);
	   }
	}

	
	/**
	 * Save the given information in the correct note column for the current rec.
	 * @param notesColumn
	 * @param text
	 */
	public void saveColumnValue(ProtectableItemType notesColumn, String text) {
		// Saves for the currently selected object, which is passed both as a one-element list and
		// on its own.
		ColumnTextEditor.setColumnText(doc, Lists.newArrayList(model.getSelectedObject()), notesColumn, text, model.getSelectedObject(), this);
	}
	

	/**
	 * Rebuilds the fields for the columns of the currently selected object.
	 */
	public void refresh() {
		Localizable object = model.getSelectedObject();
		List<? extends ProtectableItemType> columns = model.getColumns();
		
		// determine, Text Column is maximal needed here
		int neededTFcount = 0;
		// This only counts the columns, so neededTFcount equals columns.size().
		for (ProtectableItemType nc : columns) {
			neededTFcount++;
		}
		
		// Remove additional existing fields
		while (this.rows.size() > neededTFcount) {
			// Rows are removed from the end, so the remaining indices stay aligned with the
			// columns.
			TextAreaField lastPnl = this.rows.get(this.rows.size()-1);
			this.remove(lastPnl);
			this.rows.remove(lastPnl);
		}
		
		// fill up with new panels
		while (this.rows.size() < neededTFcount) {
			// New rows go below the existing ones (gridy is the component count), which holds only
			// while this panel contains nothing but rows. Reused rows keep the focus listener they
			// got when created.
			final TextAreaField newPnl = new TextAreaField(doc);
			this.rows.add(newPnl);
			newPnl.textArea.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// The column is read when focus is lost, so it is the one assigned by the most
					// recent refresh.
					saveColumnValue(newPnl.textArea.column, newPnl.textArea.getText());
				}
			});
			
			// Append this panel at the end
			GridBagHelper.addComponent(this, layout, newPnl, 0,this.getComponentCount(), 1,1,1.0,0.0,
					GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		}
		
		// Start filling the TextFields and labels
		int currentTFIndex = 0;
		for (ProtectableItemType col : columns) {
			
			// Set the headers title and text
			rows.get(currentTFIndex).setLabelText(col.getName2());
			rows.get(currentTFIndex).textArea.column = col;
			rows.get(currentTFIndex).sideComponent.setRights(col);

			// Set the notes value
			if (object != null && object.getLabelMap().containsKey(col)) {
				rows.get(currentTFIndex).setText(object.getLabelMap().get(col));
			} else {
				rows.get(currentTFIndex).setText("");
			}
			
			boolean editable = RightsCtrl.isItemWritable(document, col);
			if (col instanceof CategoryTextColumn) {
				CategoryTextColumn cattextcol = (CategoryTextColumn) col;
				CategoryColumn catcol = NotesColumnActions.findCategoryOfNotesColumn(doc, cattextcol);
				// A category text column is editable only if the rights allow it and its category
				// is editable in this document. If no category is found, the rights alone decide.
				if (catcol != null && !catcol.canWriteDoc((SerializableData) document)) {
					editable = false;
				}
			}
			rows.get(currentTFIndex).setEditable(editable);
			// Rows are disabled when nothing is selected or this panel is disabled.
			rows.get(currentTFIndex).setEnabled(object != null && this.isEnabled());
			rows.get(currentTFIndex).setPaintedLines(new Insets(0,0,1,0));
			
			currentTFIndex++;
		}
		
		// The panel is only visible if it contains any fields.
		this.setVisible(!rows.isEmpty());

		// Needed after rows are added or removed, so the layout is recalculated.
		this.revalidate();
	}
}
