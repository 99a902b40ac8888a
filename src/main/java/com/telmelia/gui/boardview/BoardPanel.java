package com.telmelia.gui.boardview;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.gui.fuzwindow.BoardsPanel;
import com.telmelia.gui.fuzwindow.BoneyardView;
import com.telmelia.gui.fuzwindow.Divider;
import com.telmelia.gui.fuzwindow.FuzViewWindowSettings;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.divider.DividerPanel;
import com.selrenix.tools.gui.divider.DividerBar;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * This panel is responsible for showing a single {@link ExportableBoard}.
 */
public class BoardPanel extends JPanel
{
	/** The sidebar showing the boneyard. */
	public BoneyardView sidebar;
	/** The line separating the sidebar with the {@link #boardList}. */
	public DividerBar spacer;
	/** The container containing the sidebar and the board list and layouting them. */
	public DividerPanel container;
	/** The panel showing the tables of the board. */
	public BoardsPanel boardList;
	
	/**
	 * The board currently shown; null until setBoard is given one, and refresh copes with null.
	 */
	private ExportableBoard board;
	private ManagedDoc<FuzDocument> doc;
	
	/** Indicates whether the board view is frozen. */
	private boolean frozen = false;
	/** Indicates whether only the last table's scrollbar should be visible. If true, all other tables won't have a scrollbar and only the last one has a visible scrollbar. */
	private boolean lastScrollBarOnly = false; 
	/** Indicates whether no scrollbars should be visible at all. 
	 * Therefore, the {@link #lastScrollBarOnly} has no effect. */
	private boolean noScrollBars = false; 
	
	
	/** The main window this panel belongs to. Will be used to access the {@link FuzViewWindowSettings} like the visibility of the boneyard. */
	public FuzWindow window;
	
	/**
	 * Constructs a new BoardPanel.
	 * @param window the main window this panel belongs to.
	 */
	public BoardPanel(FuzWindow window)
	{
		// The doc is read before the listener is added in addDocListener, which needs it.
		doc = window.getManagedDoc();
		this.window = window;
		
		// The subviews must exist before the doc listener is added, because a doc change calls
		// refresh, which uses sidebar, spacer and boardList.
		initComponents();
		addDocListener();
	}
	
	/**
	 * Creates the layout and initializes the components of the panel and the subviews.
	 */
	private void initComponents()
	{
		// set layout and create the subviews
		this.setLayout(new BorderLayout(0, 0));
		sidebar = new BoneyardView(this);
		spacer = new Divider(3);
		container = new DividerPanel();
		boardList = new BoardsPanel(this);
		
		
		// make board list non-opaque
		boardList.setOpaque(false);
		
		// add the elements to the container
		container.add(sidebar);
		container.add(spacer);
		container.add(boardList);
		
		
		// add the container to this panel
		this.add(container, BorderLayout.CENTER);
	}
	
	
	/**
	 * Add a {@link DocChangeListener} to the doc to monitor changes.
	 * {@link #refresh()} will be called whenever the doc changes while this panel is showing.
	 */
	private void addDocListener()
	{
		doc.addDocChangeListener(new DocChangeListener()
		{
			@Override
			public void docChanged(DocChangeEvent event)
			{
				// Changes arriving while the panel is hidden are skipped, so a panel shown again
				// keeps its old state until something else calls refresh.
				if (BoardPanel.this.isShowing())
				{
					refresh();
				}
			}
		});
	}
	
	/**
	 * Show a specific board.
	 * @param newBoard the board to show.
	 */
	public void setBoard(ExportableBoard newBoard)
	{
		// Identity check: passing the current board again does nothing and does not refresh.
		if (board != newBoard)
		{
			board = newBoard;
			boardList.setBoard(newBoard);
			
			// Only a NormalBoard gets a boneyard; any other board, and null, clears the sidebar's
			// board.
			if(newBoard instanceof NormalBoard)
			{
				sidebar.setBoard((NormalBoard) newBoard);
			}
			else
			{
				sidebar.setBoard(null);
			}
			
			refresh();
		}
	}
	
	
	/**
	 * Returns the board that's been set by {@link #setBoard(ExportableBoard)}.
	 * @return the current board.
	 */
	public ExportableBoard getBoard()
	{
		return board;
	}
	
	/**
	 * Sets the background color and refreshes the boneyard view and the {@link BoardsPanel}.
	 * 
	 * The boneyard visibility will be decided by: <br>
	 * * Panel is frozen or the board is based on an {@link AutoBoard}: Always hide <br>
	 * * Otherwise to what the {@link FuzViewWindowSettings} say 
	 */
	public void refresh() 
	{
		if(board != null)
		{
			// With no board the background keeps its previous colour.
			setBackground(board.getColor());
		}
		
		FuzViewWindowSettings fvws = window.viewWindowSettings;
		
		// Frozen panels and boards based on an AutoBoard never show the boneyard, whatever the
		// window settings say.
		if (frozen || (board != null && board.getBoardView() instanceof AutoBoard))
		{
			sidebar.setVisible(false);		
		}
		else
		{
			// A null board hides the sidebar without asking the settings.
			sidebar.setVisible(board != null && fvws.isBoneyardVisible(board));
			sidebar.updateVisibility();
		}
		
		// Sizes are set only while the sidebar is visible. Example: panel 800 wide, boneyard 200,
		// divider 3 leaves 597 for the board list.
		if(sidebar.isVisible())
		{
			int boardsMSPWidth = getWidth() - fvws.getBoneyardWidth(board) - spacer.getWidth();
			
			sidebar.setSize(fvws.getBoneyardWidth(board), getHeight());
			boardList.setSize(boardsMSPWidth, getHeight());
		}
		boardList.refresh();
		
		// noScrollBars wins over lastScrollBarOnly. With three tables and lastScrollBarOnly,
		// tables 0 and 1 never show a scrollbar and only table 2 can. This runs after
		// boardList.refresh(), so it acts on the table panels as they are after that call.
		for(int i=0; i < boardList.tablePanels.size(); i++)
		{
			boolean showNever = false;
			
			if (noScrollBars)
			{
				showNever = true;
			}
			else if (lastScrollBarOnly)
			{
				showNever = (i < boardList.tablePanels.size() - 1);
			}
			
			if(showNever)
			{
				boardList.tablePanels.get(i).boardView.getScrollBarPolicy().setScrollBarEnabled(false);
				boardList.tablePanels.get(i).boardView.getScrollBarPolicy().setShowNever(showNever);
			}
			else
			{
				boardList.tablePanels.get(i).boardView.getScrollBarPolicy().setScrollBarEnabled(true);
				boardList.tablePanels.get(i).boardView.getScrollBarPolicy().setShowNever(showNever);
			}
		}
		
		// Revalidate so the new sizes and visibility are laid out.
		container.revalidate();
	}
	
	
	/**
	 * Returns the managed doc containing the current {@link #board}.
	 * @return the doc containing the current {@link #board}.
	 */
	public ManagedDoc<FuzDocument> getDoc()
	{
		return doc;
	}
	
	
	/**
	 * Mark the view as frozen. <br>
	 * No boneyard view will be shown when frozen. <br>
	 * Note that this doesn't have any effect until {@link #setBoard(ExportableBoard)} is called
	 *  or the layout changes somehow.
	 * @return this panel.
	 */
	public BoardPanel freeze()
	{
		// Nothing here sets frozen back to false, so a panel stays frozen once this is called.
		frozen = true;	
		boardList.markDirty();	
		
		return this;
	}	
	
	
	/**
	 * Indicates whether this boardpanel is in frozen mode.
	 * @return <code>true</code> if the board is frozen.
	 */
	public boolean isFrozen()
	{
		return frozen;
	}
	
	/**
	 * Set whether only the last table's scrollbar should be visible.
	 * Will refresh the panel if changed.
	 * @param showOnlyLastTableScrollBar
	 */
	public void setLastScrollBarOnly(boolean showOnlyLastTableScrollBar)
	{
		// An unchanged value skips the refresh.
		if (lastScrollBarOnly != showOnlyLastTableScrollBar)
		{
			lastScrollBarOnly = showOnlyLastTableScrollBar;
			refresh();
		}
	}
	
	
	/**
	 * Indicates whether only the last table's scrollbar should be visible.
	 * @return if only the last table's scrollbar is visible.
	 */
	public boolean isLastScrollBarOnly()
	{
		return lastScrollBarOnly;
	}
	
	
	/**
	 * Set whether no table scrollbar should be visible at all.
	 * Therefore, the {@link #lastScrollBarOnly} has no effect.
	 * Will refresh the panel if changed.
	 * @param showNoTableScrollBarAtAll
	 */
	public void setNoScrollBars(boolean showNoTableScrollBarAtAll)
	{
		// An unchanged value skips the refresh.
		if (noScrollBars != showNoTableScrollBarAtAll)
		{
			noScrollBars = showNoTableScrollBarAtAll;
			refresh();
		}
	}	
	
	
	/**
	 * Indicates whether no scrollbar should be visible.
	 * @return <code>true</code> if no scrollbar should be visible at all.
	 */
	public boolean isNoScrollBars()
	{
		return noScrollBars;
	}
}
