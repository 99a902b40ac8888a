/*
 * Stacks a board bar above a board panel and keeps both showing the same board. setBoard hands a
 * new board to the board panel and to the bar's toolbar, then refresh asks both to update. The
 * window must be stored before the children are built, because both are created from it.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.gui.boardbar.BoardBarPanel;
import com.telmelia.gui.boardview.BoardPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * Container of a board bar and the board panel below it.
 */
public class BoardContainer extends JPanel {
	
	/* Properties */
	
	public BoardBarPanel boardBar;
	private BoardPanel boardPanel;

	private FuzWindow window; //FuzWindow this view is a part of
	
	private ExportableBoard board;
	
	
	
	/**
	 * The window is assigned before buildComponents, which reads the managed document from it to
	 * create the board bar.
	 */
	public BoardContainer(FuzWindow _window) {
		super();
		this.window = _window;
		
		this.buildComponents();
		this.addListeners();
	}
	
	/* Methods */

	private void buildComponents() {
		this.setOpaque(false); //transparent background
		

		
		// Zero gaps, so the bar in the north slot sits directly on top of the board panel in the
		// center slot.
		this.setLayout(new BorderLayout(0, 0));
		
		//create board bar
		this.boardBar = new BoardBarPanel(this.window.getManagedDoc(), this.window);
		
		//create board panel
		this.boardPanel = new com.telmelia.gui.boardview.BoardPanel(this.window);
		
		this.add(this.boardBar, BorderLayout.NORTH);
		this.add(this.boardPanel, BorderLayout.CENTER);
		
	}
	
	/**
	 * Registers the component listeners of this container.
	 */
	private void addListeners() {
		this.addComponentListener(new ComponentAdapter() {
			@Override public void componentResized(ComponentEvent e) {  };
		});
	
	}
	
	public void setBoard(ExportableBoard _board) {
		// The check compares identity, so passing the current board does nothing and does not
		// refresh. Passing null while a board is set still clears both children.
		if (this.board == _board) return;
		this.board = _board;
		
		// The board panel is updated first, then the bar's toolbar. The refresh runs only after
		// both hold the new board.
		this.boardPanel.setBoard(_board);
		this.boardBar.toolbar.setBoard(_board);
		
		this.refresh();
	}
	
	
	/**
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	@Override
	public Dimension getMinimumSize() {
		return super.getMinimumSize();
	}
	
	public void refresh() {
		this.boardPanel.refresh();
		this.boardBar.refreshState();
	}
	
	
	
	/* Getters */
	
	public BoardBarPanel getBoardBar() {
		return this.boardBar;
	}
	
	public FuzWindow getWindow() {
		return this.window;
	}
	
	public BoardPanel getBoardPanel() {
		return this.boardPanel;
	}
	
}
