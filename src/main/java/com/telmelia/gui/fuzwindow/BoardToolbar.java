/*
 * Lays out a grid-bag with two rows. The top row holds a board tab, a navigator toolbar and an
 * inspector toggle. The second row holds a frozen board panel that spans all three columns.
 * setBoard forwards a new board to the tab, the navigator and the board panel, then calls refresh.
 * refresh redraws the tab and navigator and decides whether the inspector toggle is shown.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.ViewWindowSettingsUtil;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.gui.boardbar.BoardTab;
import com.telmelia.gui.boardview.BoardPanel;
import com.telmelia.gui.inspector.InspectorToggle;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Optional;

import javax.swing.JPanel;

/**
 * Row with the board tab, the navigator and the inspector toggle, above a board panel.
 */
public class BoardToolbar extends JPanel {

	/* Properties */
	
	public BoardTab boardBar;
	public com.telmelia.gui.boardbar2.BoardToolbar navigator;
	public InspectorToggle inspector;
	
	public BoardPanel namedBoardPanel;

	private ManagedDoc<FuzDocument> document;
	
	private GridBagLayout layout = new GridBagLayout();
	
	private ExportableBoard board;
	
	public FuzWindow window;
	
	/**
	 * Document and window are stored before buildComponents because every child is built from
	 * them. The final refresh sets the toggle's visibility before the panel is first shown.
	 */
	public BoardToolbar(FuzWindow _window, ManagedDoc<FuzDocument> _mdoc) {
		this.document = _mdoc;
		this.window = _window;
		
		this.buildComponents();
		this.setupListeners();
		
		this.refresh();
	}
	
		
		
	
	/* Methods */

	protected void buildComponents() {
		this.setLayout(layout);
		
		this.namedBoardPanel = new BoardPanel(this.window);
		this.namedBoardPanel.freeze();
				
		// The minimum size is pinned to the preferred size, so the grid-bag never squeezes the tab
		// below its natural width.
		this.boardBar = new BoardTab(document, Optional.empty()) {
			@Override public Dimension getMinimumSize() { return this.getPreferredSize(); }
		};
		this.boardBar.setSelected(true);
				
		// The navigator reports a minimum width of only 10 and keeps its preferred height. It is
		// the only top-row cell with x weight 1.0, so it takes up any extra width and is the first
		// to shrink.
		this.navigator = new com.telmelia.gui.boardbar2.BoardToolbar(this.document) {
			@Override public Dimension getMinimumSize() { return new Dimension(10, this.getPreferredSize().height); }
		};
		
		this.inspector = new InspectorToggle(this.document);
		
		GridBagHelper.addComponent(this, layout, this.boardBar,        0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE,       new Insets(0,0,0,0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, layout, this.navigator, 		 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.EAST);
		// The 5 pixel right inset keeps the toggle off the panel's right edge.
		GridBagHelper.addComponent(this, layout, this.inspector,		 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets(0,0,0,5), GridBagConstraints.EAST);
		
		// The board panel spans gridwidth 3 with weights 1.0 on both axes, so it takes all the
		// remaining width and height below the top row.
		GridBagHelper.addComponent(this, layout, this.namedBoardPanel, 		 0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.BOTH, new Insets(0,0,0,0), GridBagConstraints.CENTER);
	}
	
	protected void setupListeners() {
	
	}
	
	

	
	/**
	 * Input new board, update accordingly.
	 * 
	 *@param _board
	 */
	public void setBoard(ExportableBoard _board) {
		// Identity comparison: the same board again skips all three updates and the refresh.
		if (this.board != _board) {
			this.board = _board;
			this.boardBar.setBoard(this.board);
			this.navigator.setBoard(board);
			this.namedBoardPanel.setBoard(this.board);
			
			this.refresh();
		}
	}







	public BoardPanel getNamedBoardPanel() {
		return namedBoardPanel;
	}

	public void refresh() {
		this.boardBar.refresh();
		this.navigator.refreshButtons();
		
		
		// The toggle shows only when the inspector prefs say the inspector is hidden and a right
		// board is cached. For example, inspector hidden with a right board cached shows it, and
		// inspector visible hides it.
		this.inspector.setVisible(!ViewWindowSettingsUtil.getInspectorPrefs(this.document).isVisible
				&& MainTablePrefs.getFuzWindowPrefs(this.document).cachedRightBoard != null);
		this.inspector.syncSelected();
	}
	
	
}
