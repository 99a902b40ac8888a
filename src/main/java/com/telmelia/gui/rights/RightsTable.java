/*
 * Shows a document's users as a single-selection table, built from a UserTableModel and a
 * ColorCellRenderer that both reach back to this table's document. It registers itself for
 * document changes and reloads its model from them.
 */
package com.telmelia.gui.rights;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.selection.SelectionModel;

public class RightsTable extends XTable implements DocChangeListener {

	// Row Height
	public static final int ROW_HEIGHT = 30;
	
	// Table Model
	ManagedDoc<FuzDocument> doc;
	UserTableModel model;
	ColorCellRenderer renderer;

	public RightsTable(ManagedDoc<FuzDocument> mdoc) {

		this.doc = mdoc;
		
		// The model reads the document through getDoc, so doc must be assigned before the model is
		// created.
		this.model = new UserTableModel(this);
		this.renderer = new ColorCellRenderer(mdoc);
		
		setModelAndRenderer(model,renderer);
		
		configureTable();
		registerDoc();
		
	}

	private void configureTable() {
		selectionModel.setSelectionMode(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.SINGLE_SELECTION);
		setFullRowSelection(true);
	}

	private void registerDoc() {
		doc.addDocChangeListener(this);
	}
	
	public ManagedDoc<FuzDocument> getDoc() {
		return doc;
	}

	
	/**
	 * Compares with equals and keeps scanning, so if several rows match, the last one ends up
	 * selected; a null user leaves the selection as it is.
	 */
	public void selectUser(User u) {
		
		if ( u != null ) {
			for ( int i = 0; i < model.users.size(); i++ ) {
				if ( model.users.get(i).equals(u) ) {
					selectionModel.clearSelection();
					selectionModel.select(i);
					
					repaint();
				}
			}
		}
	}

	
	public User getSelectedUser() {
		int sel = selectionModel.getSelectedIndex();
		// Returns null when nothing is selected and also when the selected index is past the end,
		// as after the user list shrinks.
		if ( sel >= 0 && sel < model.users.size() ) {
			return model.users.get(sel);
		}
		else {
			return null;
		}
	}

	@Override
	public void docChanged(DocChangeEvent event) {

		// The user list is reloaded only while the table is on screen, but the view is refreshed
		// on every change.
		if ( isShowing() ) model.reloadUsers();
		refreshView();
	}
	
}
