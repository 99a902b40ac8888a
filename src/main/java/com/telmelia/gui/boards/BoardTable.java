/*
 * Shows the document's readable boards in a sortable table where several rows can be selected.
 * While the table is visible, every document change refills the model's board list from the
 * document. The mouse handler and the model both read the document field, so it is set first in
 * the constructor.
 */
package com.telmelia.gui.boards;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.model.AbstractXTableModel;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.awt.Dimension;
import java.util.List;
import java.util.stream.Collectors;

/**
 * XTable with Boards
 */
public class BoardTable extends XTable implements DocChangeListener
{
	public final static int ROW_HEIGHT = 25;
	
	ManagedDoc<FuzDocument> document;
	
	private BoardMouseHandler mouseHandler;
	
	public BoardTable(ManagedDoc<FuzDocument> mdoc)
	{
		document = mdoc;
		
		setSortingEnabled(true);
		selectionModel.setSelectionMode(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION);
		
		initListeners();
	}
	
	public FuzDocument getDocument()
	{
		return document.getDocument();
	}

	private void initListeners()
	{
		// One handler serves as both mouse listener and motion listener, covering hover tracking
		// and clicks.
		mouseHandler = new BoardMouseHandler(this);
		this.addMouseListener(mouseHandler);
		this.addMouseMotionListener(mouseHandler);

		document.addDocChangeListener(this);
	}

	@Override
	public void docChanged(DocChangeEvent event)
	{
		if(isShowing())
		{
			refresh();
			loadBoards();
		}
	}
	
	private void loadBoards()
	{
		// The model's own list is cleared and refilled in place, sorted by getName2 ignoring case,
		// so the model keeps the same list object.
		List<ExportableBoard> boards = getModel().boards;
		
		boards.clear();
		
		document.getDocument().content.boards
			.stream()
			.filter(b -> b.canReadDoc(document))
			.sorted((b1, b2) -> b1.getName2().compareToIgnoreCase(b2.getName2()))
			.forEachOrdered(boards::add);
	}
	
	public void refresh()
	{
		// Clamping example: with row 5 selected and 3 boards left, the loop stops at 2. With no
		// boards left it reaches -1, which is then turned into 0.
		int oldSel = selectionModel.getSelectedIndex();
		loadBoards();
		fireDataChanged();
		
		// Adjust selection if out-of-range
		while(oldSel >= getModel().getRowCount()) oldSel--;
		
		if(oldSel == -1) oldSel = 0;

		selectionModel.setSelectedIndex(oldSel);
	}
	
	public List<ExportableBoard> getSelectedBoards()
	{
		return getSelectionModel().getSelectedRows().stream().map(i -> getModel().getBoard(i)).collect(Collectors.toList());
	}
	
	public BoardTableModel getModel() { return (BoardTableModel) super.getTableModel(); }
	/**
	 * Maximum and minimum width both equal the preferred width, so the grid layout neither
	 * stretches nor shrinks the table sideways; only the height comes from the superclass.
	 */
	@Override
	public Dimension getMaximumSize() { return new Dimension(getPreferredSize().width, super.getMaximumSize().height); }
	@Override
	public Dimension getMinimumSize() { return new Dimension(getPreferredSize().width, super.getMinimumSize().height); }
	@Override
	public AbstractXTableModel getTableModel()
	{
		return getModel();
	}
	@Override
	public XTableModel getXTableModel()
	{
		return getModel();
	}
}
