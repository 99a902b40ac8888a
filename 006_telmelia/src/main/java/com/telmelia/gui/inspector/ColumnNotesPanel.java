/*
 * A Swing panel that shows one labelled text area per notes column the callback supplies, stacked
 * top to bottom in a grid bag layout. refresh() reads the current notes object and its columns
 * from the callback, grows or trims the list of areas to match, then fills each area's text,
 * column and edit rights. When an area loses focus, its text is saved through NotesUtils for the
 * callback's object.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ObjectWithNotes;
import com.telmelia.fuzdata.prefs.NotesColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.gui.columns.MenuCallback;
import com.telmelia.helpers.CategoryColumns;
import com.telmelia.helpers.ColumnPermissions;
import com.telmelia.helpers.NotesUtils;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridHelper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class ColumnNotesPanel extends JPanel {
	private ManagedDoc<FuzDocument> managedDoc;
	private FuzDocument doc;
	private MenuCallback callback;

	/**
	 * Kept in the same order as the panel's rows; index i serves the i-th column in refresh().
	 */
	ArrayList<SearchTextArea> fields;

	private GridBagLayout layout;

	public ColumnNotesPanel(ManagedDoc<FuzDocument> doc, MenuCallback callback) {
		this.managedDoc = doc;
		this.doc = managedDoc.getDoc();
		this.callback= callback;
		init();
	}


	private void init() {
		layout = new GridBagLayout();
		setLayout(layout);
		setOpaque(false);
		
		fields = new ArrayList<SearchTextArea>();		
	}


	/**
	 * refresh() later enables each field only when a notes object exists.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		Component [] comps = getComponents();
		for (Component c: comps) {
			c.setEnabled(enabled);
		}
	}


	public void saveNote(NotesColumn nc, String name){
		// The target object is read from the callback at save time, not when the text was typed.
		NotesUtils.addNotesColumnRow(managedDoc, Lists.newArrayList(callback.getNotesObject()), nc, name, callback.getNotesObject(), this);
	}


	public void refresh() {

		ObjectWithNotes o = callback.getNotesObject();
		List<NotesColumn> clue = callback.getNotesColumns();
		
		int total=0;
		for (NotesColumn nc:clue) {
			total++;
		}
		
		// drop surplus fields and add missing ones so there is one field per column
		
		while (fields.size()>total) {
			// Removing from the end leaves the remaining areas in rows 0 to n-1.
			SearchTextArea field = fields.get(fields.size()-1);
			remove(field);
			fields.remove(field);
		}
		
		while (fields.size()<total) {
			final SearchTextArea area = new SearchTextArea(managedDoc);

			fields.add(area);
			area.textArea.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					// The column is read when focus is lost, so it is the one the latest refresh()
					// assigned.
					saveNote(area.textArea.column, area.textArea.getText());
				};				
			});
			// The row is the current component count, so with two areas the third goes in row 2.
			GridHelper.addToGrid(this, layout, area, 0,getComponentCount(), 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0 , 0, 0),GridBagConstraints.NORTHWEST);	
		}
				
		int i=0;
		for (NotesColumn nc:clue) {
			fields.get(i).setLabel(nc.getName());
			fields.get(i).textArea.column = nc;
			fields.get(i).columnMenu.setColumn(nc);
			boolean noteExists = false;
			if (o!=null) {
				if (o.getNotes().containsKey(nc)) {
					noteExists=true;
					fields.get(i).setText((String) o.getNotes().get(nc));
				}
			}
			// Reused areas are cleared so a previous column's text does not linger.
			if (!noteExists) {
				fields.get(i).setText("");				
			}
			
			boolean editable =  ColumnPermissions.isColumnEditable(doc, nc);
			
			// category text columns follow the edit rights of their category column
			if (nc instanceof CategoryTextColumn) {
				CategoryColumn cc = CategoryColumns.findCategoryColumn(managedDoc, (CategoryTextColumn) nc);
				// With no matching category column, the base permission stands.
				if (cc!=null) {
					if (!cc.itemEditableForCurrentUser(doc)) {
						editable=false;
					}
				}				
			}
			
			fields.get(i).setEditable(editable);
			// Without a notes object, nothing can be typed because there is nowhere to save it.
			fields.get(i).setEnabled(o != null && isEnabled());
			fields.get(i).setMargin(new Insets(0, 0, 1, 0));
			i++;
		}
		

		this.setVisible(!fields.isEmpty());

		revalidate();
	}
}
