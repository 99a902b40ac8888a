/*
 * Table that always sets up a MoodTableModel with a default cell renderer and keeps the document
 * it was built for. getModel casts the inherited model back to MoodTableModel, and the list and
 * table model accessors both return that same instance. The row height is only stored here, with
 * 25 as its starting value.
 */
package com.telmelia.gui.colors;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.model.AbstractXTableModel;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.render.CellRenderer;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

public class ColorTable extends XTable {

	private int rowHeight=25;
	ManagedDoc<FuzDocument> doc;

	public ColorTable(ManagedDoc<FuzDocument> doc_) {
		super();
		this.doc=doc_;
		setup((AbstractXTableModel) new MoodTableModel(this),(CellRenderer) new DefaultCellRenderer());
	}
	public void setRowHeight(int height){
		this.rowHeight=height;
	}

	public int getRowHeight(){
		return rowHeight;
	}

	public ManagedDoc<FuzDocument> getDoc() {
		return doc;
	}

	public MoodTableModel getModel(){
		return (MoodTableModel)model;
	}

	@Override
	public AbstractXTableModel getListModel() {
		return getModel();
	}
	@Override
	public XTableModel getXTableModel() {
		return getModel();
	}
}
