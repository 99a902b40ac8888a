/*
 * A list panel tied to one managed document, whose single CommentTypeTableModel acts as both its
 * list model and its cell model.
 */
package com.telmelia.gui.docsettings;

import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.manager.ManagedDoc;

/**
 * Cell that holds a managed document.
 */
public class DocumentCell extends com.selrenix.ui.list.ListPanel
{
	ManagedDoc<FuzDocument> doc;
	private int height = 25;

	public DocumentCell( ManagedDoc<FuzDocument> doc )
	{
		this.doc = doc;
		// doc is assigned before this call, so it is already set when the model receives this
		// cell.
		install( new CommentTypeTableModel(this), new com.selrenix.ui.cell.render.DefaultCellRenderer());
	}
	
	public void setHeight( int height )
	{
		this.height = height;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public ManagedDoc<FuzDocument> getDoc()
	{
		return doc;
	}
	
	public CommentTypeTableModel getModel()
	{
		// The cast holds while the inherited model is the CommentTypeTableModel installed by the
		// constructor.
		return (CommentTypeTableModel) model;
	}

	@Override
	public com.selrenix.ui.list.ListModel getListModel()
	{
		return getModel();
	}

	@Override
	public com.selrenix.ui.cell.model.CellModel getCellModel()
	{
		return getModel();
	}
}
