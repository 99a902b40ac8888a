/*
 * Shows the selected board as one or more side-by-side strips inside an OffsetContainer, with five
 * notice panels stacked beneath it in a GridBagLayout. setBoard stores a new board and calls
 * updateBoards. updateBoards picks the boards to show, grows or shrinks a reused pool of
 * BoardStripPanel objects to match, and sizes the strips from saved width ratios. It rebuilds the
 * container with spacers between strips, then wires the last strip to the window's split-pane
 * dividers and sets each strip's edge visibility, based on whether this panel holds the middle or
 * right board and whether the inspector is docked. The notices refresh at the end of every update,
 * including when no board is set.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.WindowStateHelper;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.board2.BoardPanel;
import com.telmelia.gui.board3.BoardStripPanel;
import com.telmelia.gui.board3.BoardView;
import com.telmelia.gui.access.DemoNoticePanel;
import com.telmelia.gui.access.LicenseExpiryNotice;
import com.telmelia.gui.access.OfflineModeNotice;
import com.telmelia.gui.access.TicketExpiryPanel;
import com.telmelia.gui.access.DocRightsLabel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.ui.split.OffsetContainer;
import com.selrenix.tools.ui.split.Spacer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BoardsPanel extends JPanel
{
	protected OffsetContainer container;
	
	private BoardPanel boardPanel;

	protected ManagedDoc<FuzDocument> doc;

	public NamedBoard board;

	private boolean initialized = false;

	public final static int BOARD_LIMIT = 3;

	/**
	 * doc must be read from boardPanel before initComponents, because the notice panels are built
	 * with it. addListeners must run after initComponents, because it uses the container created
	 * there.
	 */
	public BoardsPanel(BoardPanel boardPanel)
	{
		this.boardPanel = boardPanel;

		this.doc = boardPanel.getDoc();

		this.initComponents();
		this.addListeners();
	}

	protected void initComponents()
	{
		// layout is a field initializer, so it is already set here: field initializers run before
		// the constructor body.
		setLayout(layout);

		setOpaque(true);

		container = new OffsetContainer()
		{

			@Override
			public void doLayout()
			{
				super.doLayout();

				// align the spacers vertically with the first strip's board view
				for (Component c : getComponents())
				{
					if (c instanceof Spacer)
					{
						Spacer s = (Spacer) c;
						Rectangle bounds = s.getBounds();
						// A Spacer is only ever added between two strips, so stripPanels.get(0)
						// exists whenever this branch runs. For example, if the first board view
						// sits at y=20 and the spacer spans y=0 with height 300, the spacer
						// becomes y=20 with height 280.
						int y = stripPanels.get(0).boardPanel.getY();
						bounds.y += y; 
						bounds.height -= y;
						s.setBounds(bounds);
					}
				}

			}


		};

		demoNotice = new DemoNoticePanel(doc);
		licenseNotice = new LicenseExpiryNotice(doc);
		ticketPanel = new TicketExpiryPanel(doc);
		rightsLabel = new DocRightsLabel(doc);
		offlineNotice = new OfflineModeNotice(doc);

		// The container takes row 2 with weight 1,1, so it absorbs all spare space. The notices
		// fill rows 3 to 7 horizontally with weighty 0, keeping only their preferred heights.
		LayoutUtil.addToLayout(this, layout, container, 0, 2, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER);

		LayoutUtil.addToLayout(this, layout, demoNotice, 0, 3, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

		LayoutUtil.addToLayout(this, layout, licenseNotice, 0, 4, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

		LayoutUtil.addToLayout(this, layout, ticketPanel, 0, 5, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

		LayoutUtil.addToLayout(this, layout, rightsLabel, 0, 6, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

		LayoutUtil.addToLayout(this, layout, offlineNotice, 0, 7, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

	}

	/**
	 * Entries are reused across updates, and index i always shows boards.get(i) after
	 * updateBoards.
	 */
	public List<BoardStripPanel> stripPanels = new ArrayList<BoardStripPanel>();

	protected void addListeners()
	{
		container.addChangeListener(new ChangeListener()
		{

			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Only NormalBoard layouts have adjustable unit widths, so only they ask the
				// document window's width tracker to refresh when the container changes.
				if (board instanceof NormalBoard)
				{
					final DocumentWindow docWindow = BoardActions2.createWindow((DocumentData) doc);
					docWindow.widthTracker.refresh(docWindow);
				}
			}
		});

	}
	public NamedBoard getBoard()
	{
		return board;
	}


	public OffsetContainer getContainer()
	{
		return container;
	}

	public void setBoard(NamedBoard newBoard)
	{
		// The comparison is by reference, so passing the current board again does nothing. Call
		// updateBoards directly to redraw after prefs change. Passing null hides the panel.
		if (newBoard != board)
		{
			board = newBoard;

			rightsLabel.setBoard(board);

			updateBoards();
		}
	}

	protected GridBagLayout layout = new GridBagLayout();
	private DocRightsLabel rightsLabel;
	private LicenseExpiryNotice licenseNotice;
	private OfflineModeNotice offlineNotice;
	private TicketExpiryPanel ticketPanel;
	private DemoNoticePanel demoNotice;

	public BoardPanel getBoardPanel()
	{
		return boardPanel;
	}

	public void updateBoards()
	{		
		FuzViewWindowSettings vSettings = WindowStateHelper.getSettings(doc);

		if (this.board == null)
		{
			setVisible(false);

		} else
		{
			this.setOpaque(true);
			setVisible(true);
			setBackground(board.getBoardColor());
			container.setVisible(true);

			List<Board> boards = new ArrayList<Board>();

			FuzWindowPrefs docPrefs = DocumentPrefsHelper.getPrefs(doc);

			DocumentWindow docWindow = BoardActions2.createWindow((DocumentData) doc);

			// A board that is neither an AutoBoard nor a NormalBoard leaves the list empty, which
			// removes every strip.
			if (board instanceof AutoBoard)
			{
				boards.add(board);
			} else if (board instanceof NormalBoard)
			{
				NormalBoard nb = (NormalBoard) board;

				// A NormalBoard listed as expanded in the document prefs gets one strip per unit
				// board; otherwise it gets a single strip.
				if (docPrefs.cachedExpandedNBs.contains(nb))
				{
					boards.addAll(nb.unitBoards);
				} else
				{
					boards.add(nb);
				}
			}

			while (stripPanels.size() < boards.size())
			{
				stripPanels.add(new BoardStripPanel(doc, docWindow, false));
			}

			// Strips are dropped from the end, and each dropped strip's board view, overlay and
			// header are also removed from doc.
			while (stripPanels.size() > boards.size())
			{
				BoardStripPanel stripPanel = stripPanels.get(stripPanels.size() - 1);

				doc.remove(stripPanel.boardPanel);
				doc.remove(stripPanel.boardPanel.getOverlay());
				doc.remove(stripPanel.headerPanel);

				stripPanels.remove(stripPanels.size() - 1);
			}

			for (int i = 0; i < boards.size(); i++)
			{
				stripPanels.get(i).setBoard(boards.get(i));
			}

			if (board instanceof NormalBoard)
			{
				float[] unitWidths = vSettings.unitBoardWidths_ratios.get(board.getId());

				for (int i = 0; i < boards.size(); i++)
				{
					// Saved ratios apply only when their count matches the strip count. For
					// example, ratios {0.25, 0.75} with an 800px container give widths 200 and
					// 600. Otherwise the width is split evenly: 800px over 3 boards gives 267
					// each.
					if (unitWidths != null && unitWidths.length == boards.size())
					{
						stripPanels.get(i).setSize(Math.round(unitWidths[i] * container.getWidth()), container.getHeight());
					} else
					{
						stripPanels.get(i).setSize((int) Math.round((double) container.getWidth() / (double) boards.size()), container.getHeight());
					}
				}
			}

			// n strips need n-1 spacers between them, for example 3 strips and 2 spacers give 5
			// children. The container is rebuilt only when this count is off, so an unchanged
			// count keeps the existing children.
			if (container.getComponentCount() != stripPanels.size() * 2 - 1)
			{
				container.removeAll();

				for (int i = 0; i < stripPanels.size(); i++)
				{
					container.add(stripPanels.get(i));

					if (i < stripPanels.size() - 1)
					{
						Spacer spacer = new Spacer(3)
						{
						};
						spacer.setOpaque(false);

						container.add(spacer);
					}
				}
			}

			container.revalidate();

			// Strips before the last get the container. The last strip is linked to the split pane
			// and the divider matching this panel's role, by reference to the cached middle or
			// right board. If the panel holds neither board, the last strip is left as it was.
			for (int i = 0; i < stripPanels.size(); i++)
			{
				if (i < stripPanels.size() - 1)
				{
					stripPanels.get(i).setContainer(container, stripPanels.get(i));
				} else if (boardPanel.getBoard() == docPrefs.cachedMiddleBoard)
				{
					if (docPrefs.cachedRightBoard != null)
					{
						stripPanels.get(i).setBoards(docWindow.splitPane, docWindow.middleDivider);
					} else if (vSettings.inspectorPrefs.isVisible && !vSettings.inspectorPrefs.detached)
					{
						stripPanels.get(i).setBoards(docWindow.splitPane, docWindow.middleDivider);
					} else
					{
						stripPanels.get(i).setBoards(null, null);
					}
				} else if (docPrefs.cachedRightBoard != null && boardPanel.getBoard() == docPrefs.cachedRightBoard)
				{
					if (vSettings.inspectorPrefs.isVisible && !vSettings.inspectorPrefs.detached)
					{
						stripPanels.get(i).setBoards(docWindow.splitPane, docWindow.rightDivider);
					} else
					{
						stripPanels.get(i).setBoards(null, null);
					}
				}
			}

			for (int i = 0; i < stripPanels.size(); i++)
			{
				// Edges stay visible unless this panel holds the middle or right board. For the
				// middle board, every edge is hidden when a right board exists or the inspector is
				// docked; otherwise only the last strip's edge shows. The right board follows the
				// same rule using only the inspector check.
				boolean visible = true;

				if (boardPanel.getBoard() == docPrefs.cachedMiddleBoard)
				{
					boolean isLastBoard = i == stripPanels.size() - 1 ? true : false;

					if (docPrefs.cachedRightBoard != null)
					{
						visible = false;
					} else if (vSettings.inspectorPrefs.isVisible && !vSettings.inspectorPrefs.detached)
					{
						visible = false;
					} else
					{
						visible = isLastBoard;
					}
				} else if (docPrefs.cachedRightBoard != null && boardPanel.getBoard() == docPrefs.cachedRightBoard)
				{
					boolean isLastBoard = i == stripPanels.size() - 1 ? true : false;

					if (vSettings.inspectorPrefs.isVisible && !vSettings.inspectorPrefs.detached)
					{
						visible = false;
					} else
					{
						visible = isLastBoard;
					}
				}

				stripPanels.get(i).setEdgeVisible(visible);
			}
		}

		// These run on both branches, so the notices stay current even while the panel is hidden.
		demoNotice.refresh();
		licenseNotice.refresh();
		offlineNotice.refresh();
		ticketPanel.refresh();	
		rightsLabel.refresh();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// super.paintComponent is not called, so with no board nothing is painted here. With a
		// board, the whole area is filled with the board color.
		if (board != null)
		{
			g.setColor(board.getBoardColor());
			g.fillRect(0, 0, getWidth(), getHeight());

			Graphics2D g2d = (Graphics2D) g;

		}
	}

	public BoardView getFocusedBoardPanel()
	{
		// Returns the first strip whose board view holds keyboard focus, or null when none does or
		// the pool is empty.
		for (BoardStripPanel stripPanel : stripPanels)
		{
			if (stripPanel.boardPanel.isFocusOwner())
			{
				return stripPanel.boardPanel;
			}
		}

		return null;
	}

	public BoardsPanel markInitialized()
	{
		// Returns this so the call can be chained after construction. Nothing else in this class
		// sets the flag.
		initialized = true;

		return this;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

}
