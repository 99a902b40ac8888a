/*
 * Shows one board as a row of table panels inside a divider panel, with five status panels stacked
 * below it. refresh builds the list of boards to display: an AutoBoard on its own, or a
 * NormalBoard either on its own or, when the window prefs list it as expanded, as its unit boards.
 * It then grows or shrinks tablePanels to that count and pairs panels with boards by index. For a
 * NormalBoard it sizes the panes from stored width ratios. It rebuilds the dividers when the count
 * changes. Finally it decides, for each panel, what it attaches to and whether its scroll bar
 * aligns right, based on the cached middle and right boards and the inspector prefs.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.ViewWindowSettingsUtil;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.status.OnlineTicketPanel;
import com.telmelia.gui.status.DemoStatusPanel;
import com.telmelia.gui.status.OfflineStatusPanel;
import com.telmelia.gui.status.RightsPanel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.divider.DividerBar;
import com.selrenix.tools.gui.divider.DividerPanel;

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

/**
 * Graphical representation of the strips in the FuzWindow in the form of a stripped-down spreadsheet.
 */
public class BoardsPanel extends JPanel {

    public static final int MAX_VISIBLE_BOARDS = 3;

    /* Properties */
    protected ManagedDoc<FuzDocument> document;
    /**
     * A null board makes refresh hide the whole panel. The same identity is used by setBoard to
     * skip redundant work.
     */
    public ExportableBoard board;
    
    protected DividerPanel dividerPanel; //Container for the different mainTablePanels
	/**
	 * Panel i shows boards.get(i) from the last refresh. The last element is the rightmost pane,
	 * and the attachment rules treat it specially.
	 */
	public List<com.telmelia.gui.maintable.BoardPanel> tablePanels = new ArrayList<com.telmelia.gui.maintable.BoardPanel>();
    private RightsPanel summaryPanel;
    private com.telmelia.gui.status.LicenseStatusPanel leftPanel;
    private OfflineStatusPanel rightPanel;
    private OnlineTicketPanel footerPanel;
    private DemoStatusPanel headerPanel;
    
	protected GridBagLayout gridLayout = new GridBagLayout();

	/**
	 * Its getBoard is compared with the prefs' cached middle and right boards to decide how the
	 * rightmost table panel attaches.
	 */
	private com.telmelia.gui.boardview.BoardPanel namedBoardPanel; //parent panel
    
    private boolean dirty = false;

    /* Constructors */
    public BoardsPanel(com.telmelia.gui.boardview.BoardPanel _mainTablePanel) {
    	// The parent panel and its document are stored before buildLayout, because every status
    	// panel is constructed from the document.
    	this.namedBoardPanel = _mainTablePanel;
        this.document = _mainTablePanel.getDoc();
        
        this.buildLayout();
        this.addListeners();
    }
    

    /**
     * Creates all coponents of this panel and aligns their positioning.
     */
    protected void buildLayout() {
        this.setLayout(this.gridLayout);
        this.setOpaque(true);

        // The divider panel
        this.dividerPanel = new DividerPanel() {
        	
        	// After the normal layout, each DividerBar is moved down by the y offset of the first
        	// table panel's board view and shortened by the same amount. For example, with the
        	// view at y=24, a bar at y=0 and height 400 becomes y=24 and height 376. get(0) is
        	// reached only when a DividerBar is present, and refresh adds one only between two or
        	// more table panels.
        	@Override
        	public void doLayout() {
        		super.doLayout();
        		for (Component comp : this.getComponents())
        			if (comp instanceof DividerBar) {
        				DividerBar divider = (DividerBar) comp;
        				Rectangle newbounds = divider.getBounds();
        				
        				int moveY = BoardsPanel.this.tablePanels.get(0).boardView.getY(); //hack
        				newbounds.y += moveY;
        				newbounds.height -= moveY;
        				
        				divider.setBounds(newbounds);
        			}
        	}

        };

        this.headerPanel = new DemoStatusPanel(this.document);

        this.leftPanel = new com.telmelia.gui.status.LicenseStatusPanel(this.document);
        this.footerPanel = new OnlineTicketPanel(this.document);
        this.summaryPanel = new RightsPanel(this.document);
        this.rightPanel = new OfflineStatusPanel(this.document);


		// Align everything
        GridBagHelper.addComponent(this, this.gridLayout, this.dividerPanel,  0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH,       new Insets(0, 0, 0, 0), GridBagConstraints.CENTER);
        GridBagHelper.addComponent(this, this.gridLayout, this.headerPanel,   0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, this.gridLayout, this.leftPanel,     0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, this.gridLayout, this.footerPanel,   0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, this.gridLayout, this.summaryPanel,  0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, this.gridLayout, this.rightPanel,    0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST);

    }

    /**
     * Adds listeners on the divider panel.
     */
    protected void addListeners() {
    	this.dividerPanel.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				// Only a NormalBoard reacts to a divider change. The window is found through the
				// document, and its view window settings are applied back to it.
				if (BoardsPanel.this.board instanceof NormalBoard) {
					FuzWindow w = FuzWindowController.getWindow((SerializableData) BoardsPanel.this.document);
					w.viewWindowSettings.applyTo(w);
				}
			};
		});
    }
    


    /**
     * @return the board
     */
    public ExportableBoard getBoard() {
        return this.board;
    }

    /**
     * @return the dividerPanel
     */
    public DividerPanel getDividerPanel() {
        return this.dividerPanel;
    }

    /**
     * @param _board the board to set
     */
    public void setBoard(ExportableBoard _board) {
        // Identity check: the rights panel gets the new board before refresh rebuilds the tables.
        if (_board != this.board) {
            this.board = _board;
        
            this.summaryPanel.setRights(_board);
            
            this.refresh();
        }
    }
    
    public com.telmelia.gui.boardview.BoardPanel getNamedBoardPanel() {
    	return this.namedBoardPanel;
    }
    
    
    
    public void refresh() {
    	// The settings are read once up front. They supply the width ratios and the inspector
    	// flags used below.
    	FuzViewWindowSettings fvws = ViewWindowSettingsUtil.getFuzViewWindowSettings(this.document);

    	
    	// With no board the panel hides, but the status panels at the end are still updated.
    	if (this.board == null) {
    		this.setVisible(false);
    	} else {
	    	
	    	
    		this.setOpaque(true);
	    	this.setVisible(true);
	    	
	    	// The background color matches the fill that paintComponent draws.
	    	this.setBackground(this.board.getColor());
	        this.dividerPanel.setVisible(true);
	        
	        
	        //Add/remove & pairup boards
	        ArrayList<Board> boards = new ArrayList<>();
	        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(this.document);
	        FuzWindow fuzWindow = FuzWindowController.getWindow((SerializableData) this.document);

	        // A board that is neither an AutoBoard nor a NormalBoard leaves the list empty, so
	        // every table panel is removed below. An expanded NormalBoard with three unit boards
	        // yields three entries.
	        if (this.board instanceof AutoBoard) {
	            boards.add(this.board);
            } else if (this.board instanceof NormalBoard) {
                NormalBoard nb = (NormalBoard) this.board;
	            if (fwp.cachedExpandedNBs.contains(nb)) {
                    boards.addAll(nb.unitBoards);
                } else {
                    boards.add(nb);
                }
	        }
	        
	        // New panels are appended at the end. Surplus panels are removed from the end.
	        while (this.tablePanels.size() < boards.size()) { //need to add a panel
	            this.tablePanels.add(new com.telmelia.gui.maintable.BoardPanel(this.document, fuzWindow, false));
	        }
	        while (this.tablePanels.size() > boards.size()) { //need to remove a panel
	        	com.telmelia.gui.maintable.BoardPanel tablePnlToRemove = this.tablePanels.get(this.tablePanels.size()-1);
	        	// Before a panel is dropped, its board view, the view's model and its auto-board
	        	// config are unregistered from the document, so the removed panel stops getting
	        	// document events.
	        	this.document.removeDocChangeListener(tablePnlToRemove.boardView);
	        	this.document.removeDocChangeListener(tablePnlToRemove.boardView.getModel());
	    		this.document.removeDocChangeListener(tablePnlToRemove.autoBoardConfig);
	        	this.tablePanels.remove(this.tablePanels.size()-1);
	        	
	        }
	        for (int i=0; i<boards.size(); i++) { //pair up boards to panels
	        	this.tablePanels.get(i).setBoard(boards.get(i));
	        }
	        
	        
	        //Resize unitBoard panes (given new unitBoard pair-up and recorded ratio widths for this template)
	    	if (this.board instanceof NormalBoard) {
	    		// The ratios are keyed by the board label and are used only when their length
	    		// equals the board count. For example, ratios {0.5, 0.25, 0.25} with an 800-wide
	    		// divider panel give widths 400, 200 and 200. Otherwise each pane gets
	    		// round(800/3) = 267.
	    		float[] widths = fvws.unitBoardWidths_ratios.get(this.board.getLabel());
	    		for (int i=0; i<boards.size(); i++) {
		    		if (widths != null && widths.length == boards.size()) { //if recorded position info exists for that template name (this.board.getLabel()) and its the same amount of unit boards than open board panels, try to match up width with data
		    			this.tablePanels.get(i).setSize(Math.round(widths[i] * this.dividerPanel.getWidth()), this.dividerPanel.getHeight());
		    		} else { //else, just resize to even widths
		    			this.tablePanels.get(i).setSize((int) Math.round((double) this.dividerPanel.getWidth() / (double) boards.size()), this.dividerPanel.getHeight());
		    		}
	    		}
	    	}

			//add/remove dividers if need be	        
	        if (this.dividerPanel.getComponentCount() != this.tablePanels.size()*2-1) { //need to add/remove dividers in between
	            this.dividerPanel.removeAll();
	            for (int i=0; i<this.tablePanels.size(); i++) {
	            	this.dividerPanel.add(this.tablePanels.get(i));
	            	if (i < this.tablePanels.size()-1) {
	            		DividerBar divider = new DividerBar(3) {};
	            		divider.setOpaque(false);
	            		this.dividerPanel.add(divider);
	            	}
	            }
	        }
	        

	        
	        // Revalidating after the children change lets the layout recompute before the panels
	        // are attached.
	        this.dividerPanel.revalidate();
	        
	        // Every panel except the last attaches to the divider panel. The last attaches to the
	        // window's split pane in two cases. On the middle board, it uses the middle tables
	        // panel when a right board is cached or the inspector is visible and docked. On the
	        // right board, it uses the right tables panel when the inspector is visible and
	        // docked. Otherwise it attaches to null. A board that is neither the middle nor the
	        // right board gets no attach call for its last panel.
	        for (int i=0; i<this.tablePanels.size(); i++) {
	            if (i < this.tablePanels.size()-1) { //not rightmost board table
	                this.tablePanels.get(i).attachTo(this.dividerPanel, this.tablePanels.get(i)); //use the divider panel
	            } else { //rightmost board table
	                if (this.namedBoardPanel.getBoard() == fwp.cachedMiddleBoard) { //we're on the middle board
	                    if (fwp.cachedRightBoard != null) { //there is a right board
	                        this.tablePanels.get(i).attachTo(fuzWindow.splitPane, fuzWindow.middleTablesPanel);
	                    } else if (fvws.inspectorPrefs.isVisible && !fvws.inspectorPrefs.detached) { //We want to show the inspector
	                        this.tablePanels.get(i).attachTo(fuzWindow.splitPane, fuzWindow.middleTablesPanel);
	                    } else { //Else there's no second panel, no need to go too small
	                        this.tablePanels.get(i).attachTo(null, null);
	                    }
	                } else if (fwp.cachedRightBoard != null) {
	                    if (this.namedBoardPanel.getBoard() == fwp.cachedRightBoard) {
	                        if (fvws.inspectorPrefs.isVisible && !fvws.inspectorPrefs.detached)
	                            this.tablePanels.get(i).attachTo(fuzWindow.splitPane, fuzWindow.rightTablesPanel);
	                        else
	                            this.tablePanels.get(i).attachTo(null, null);
	                    }
	                }
	            }
	        }
	        
	        //Right-align scroll bar or not.
	        for (int i=0; i<this.tablePanels.size(); i++) {
	        	// isRight starts true, so panels of any other board stay right-aligned. On the
	        	// middle board only the last panel is true, and even that turns false if a right
	        	// board is cached or a docked inspector is visible. For example, middle board, no
	        	// right board and inspector hidden, with 3 panels, gives false, false, true.
	        	boolean isRight = true;
	        	if (this.namedBoardPanel.getBoard() == fwp.cachedMiddleBoard) {
	        		isRight = i == this.tablePanels.size() - 1;
	        		if (fwp.cachedRightBoard != null) {
	        			isRight = false;
	        		} else if (fvws.inspectorPrefs.isVisible && !fvws.inspectorPrefs.detached) { //We want to show the inspector
	        			isRight = false;
	        		}
	        	} else if (fwp.cachedRightBoard != null) { //none of the middle rows are on the right
	        		if (this.namedBoardPanel.getBoard() == fwp.cachedRightBoard) { //we're on it
	        			isRight = i == this.tablePanels.size() - 1;
	        			if (fvws.inspectorPrefs.isVisible && !fvws.inspectorPrefs.detached)
	        				isRight = false;
	        		}
	        	}
        		this.tablePanels.get(i).setRightAligned(isRight);
			}
	        
        }
    	
        // These run for both a null and a non-null board, so the status panels always follow the
        // current state.
        this.headerPanel.updateVisibility();
        this.leftPanel.refresh();
        this.rightPanel.updateVisibility();
        this.footerPanel.updateVisibility();
        this.summaryPanel.refresh();
    	
    }
    
    @Override
    protected void paintComponent(Graphics g) {
    	// With no board nothing is filled. Otherwise the whole area is painted in the board's
    	// color.
    	if (this.board != null) {
	        g.setColor(this.board.getColor());
	        g.fillRect(0, 0, this.getWidth(), this.getHeight());
	        Graphics2D g2d = (Graphics2D) g;
		}
    }
    
    /**
     * @return the focused main table, or null if no table of the table panels has the focus
     */
    public MainTable getFocusedTablePanel() {
    	// Returns the board view of the first panel whose view owns focus, checked in
    	// left-to-right order.
    	for (com.telmelia.gui.maintable.BoardPanel mtp : this.tablePanels) {
    		if (mtp.boardView.isFocusOwner()) {
    			return mtp.boardView;
    			
    		}
    	}
    	return null;
    }
    

    
    /**
     * Returns this so the call can be chained.
     */
    public BoardsPanel markDirty() {
        this.dirty = true;
        return this;
    }
    
    public boolean isDirty() {
    	return this.dirty;
    }

}
