package com.telmelia.gui.boardbar;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Optional;

import javax.swing.JPanel;

/**
 * Row of tabs, one per middle board except the one shown as right board. It listens for document
 * changes. Tabs are placed by hand in doLayout so a dragged tab can follow the mouse.
 */
public class BoardTabBar extends JPanel implements DocChangeListener {
    
    final ManagedDoc<FuzDocument> managedDoc;
    final FuzDocument document;
    final FuzWindow window;
    
    GridBagLayout gridLayout = new GridBagLayout();
    
    BoardTab draggedTab = null; // currently dragged tab
    /**
     * Set in tab coordinates by TabMouseListener on press. It is the 10 px drag threshold and the
     * grab offset subtracted in doLayout, so the tab does not jump under the cursor.
     */
    final Point pressPoint = new Point(0,0); // if mouse moves enough, then will interpret as drag
    Point dragPoint = null;  // dragged component follows mouse
    
    public BoardTabBar(FuzWindow fuzWindow) {
        
        window = fuzWindow;
        managedDoc = window.getManagedDoc();
        document = (FuzDocument) managedDoc.getDocument();
        
        initLayout();
        registerDocListener();

        refreshTabs();
        
    }
    
    private void initLayout() {
        
        // No layout manager: doLayout below sets every tab's size and location itself.
        setLayout(null);
        setDoubleBuffered(true);
        setOpaque(false);
        
    }

    private void registerDocListener() {
        managedDoc.addDocChangeListener(this);
    }
    
    /**
     * Handles what happens when a tab is selected. 
     * Dispatches a call to FuzWindowController.setMiddleBoard.
     * 
     * @param selectedElement the tab that was clicked
     */
    public void selectTab(BoardTab selectedElement, boolean shiftPressed) {
        
        // Don't do anything if you click on a board already selected
        ExportableBoard b = selectedElement.getBoard();
        FuzWindowPrefs ubp = MainTablePrefs.getFuzWindowPrefs(managedDoc);
        // Clicking the tab of a board already shown as middle or right board changes nothing.
        if (ubp.cachedRightBoard == b || ubp.cachedMiddleBoard == b) { return; }
        
        // Dispatch a call to the controller's setMiddleBoard method
        FuzWindowController.setMiddleBoard(managedDoc, selectedElement.getBoard());
        
    }
    
    /**
     * Moves the board's label in the prefs' middleBoards list and the tab's index in this bar,
     * then fires a change so listeners see the new order.
     */
    public void moveTab(BoardTab tabItem, int newPos) {
        
        FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(managedDoc);
        
        int oldPos = fwp.middleBoards.indexOf(tabItem.getBoard().getLabel());
        
        // Moving right shifts the target by one: dragging the first tab to index 2 passes 0 and 3
        // to move.
        int newPosInData = newPos;
        // Tabs leave out the right board, so tab indexes at or past it are one lower than list indexes.
        if (fwp.cachedRightBoard != null) {
            int rightPos = fwp.middleBoards.indexOf(fwp.cachedRightBoard.getLabel());
            if (rightPos >= 0 && rightPos <= newPosInData) {
                newPosInData += 1;
            }
        }
        if (oldPos < newPosInData) {
            newPosInData += 1;   // account for pointing past the last and dragging to the end item
        }
        
        com.selrenix.tools.CollectionUtils2.move(fwp.middleBoards, oldPos, newPosInData);
        
        // Setting the z order also sets the component index, so tab order matches the data before
        // the next refresh.
        setComponentZOrder(tabItem, newPos);

        managedDoc.fireChanged(fwp);
        
    }

    /** The width is the sum of the preferred widths of the visible tabs;
     * the height is fixed.
     */
    @Override
    public Dimension getPreferredSize() {
        
        int sum = 0;
        for (int i=0; i<getComponentCount(); i++) {
            BoardTab t = (BoardTab) getComponent(i);
            if (t.isVisible()) {
                sum += t.getPreferredSize().width;
            }
        }
        // 24 is the same tab height doLayout uses; keep the two equal.
        return new Dimension(sum, 24);
        
    }
    
    /**
     * Minimum and maximum equal the preferred size, so the bar's size follows its tabs.
     */
    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    /**
     * Updates the tab panel to synchronize it with the data in the document.
     * Removes and creates new Tabs if necessary.
     */
    public void refreshTabs() {
        
        FuzWindowPrefs ubp = MainTablePrefs.getFuzWindowPrefs(managedDoc);

        // Copied so removing the right board leaves the prefs list untouched. Only the first
        // occurrence is removed, and nothing is removed when there is no right board.
        ArrayList<ExportableBoard> boardsForTabs = new ArrayList(ubp.cachedMiddleBoards);
        boardsForTabs.remove(ubp.cachedRightBoard);
        
        boolean changes = false;
        // Tabs are kept only if the counts match and each tab shows the same board instance at the
        // same index with its current name. Any mismatch, such as a rename, rebuilds all tabs.
        if (boardsForTabs.size() == getComponentCount()) {
            for (int i=0; i<getComponentCount(); i++) {
                Component c = getComponent(i);
                if (!(c instanceof BoardTab) ||
                        ((BoardTab)c).getBoard() != boardsForTabs.get(i) ||
                        !((BoardTab)c).getBoard().getName2().equals(((BoardTab)c).getText()) ) {
                    changes = true;
                    break;
                }
            }
        } else {
            changes = true;
        }
        
        // rebuild the tabs only when they no longer match the boards
        if (changes) {
            
            // remove all tabs and replace with new tabs
            removeAll();
            for (int i=0; i<boardsForTabs.size(); i++) {

                ExportableBoard b = boardsForTabs.get(i);

                BoardTab t = new BoardTab(managedDoc, Optional.of(this));
                t.setBoard(b);
                add(t);

            }
            
        }
        
        // sync each tab's state with the document state
        for (int i=0; i<getComponentCount(); i++) {
            ((BoardTab)getComponent(i)).refresh();
        }
        
        // The preferred width may have changed, so the parent must lay out again.
        revalidate();

    }
    
    /**
     * Matches by identity. Returns null when no tab shows that board.
     */
    public BoardTab findTab(ExportableBoard tabable) {
        
        for (int i=0; i<getComponentCount(); i++) {
            BoardTab t = ((BoardTab)getComponent(i));
            if (t.getBoard() == tabable) { return t; }
        }
        
        return null;
        
    }
    
    /** Sets the separator color; the separator line itself is not drawn. */
    @Override
    protected void paintComponent(Graphics g) {
        
        g.setColor(ColorUtils.gray(0,50));
        
        Graphics2D g2 = (Graphics2D) g;
        float lineStroke = 1;
        g2.fill(new Rectangle2D.Float(0,0,
                lineStroke, getHeight()));

        super.paintComponent(g);

    }
    
    /**
     * Lays out now instead of waiting for a queued revalidate.
     */
    public void relayout() {
        doLayout();
    }
    
    /** Lays out components, and renders tabs during a drag */
    @Override
    public void doLayout() {
        
        int x, y;
        
        // Every tab gets its preferred width and height 24 and is made visible, so
        // getPreferredSize counts all of them.
        for (int i=0; i<getComponentCount(); i++) {
            ((BoardTab)getComponent(i)).setSize(
                    new Dimension(getComponent(i).getPreferredSize().width, 24));
            ((BoardTab)getComponent(i)).setVisible(true);
        }
        
        if (draggedTab != null) {

            // Left edge = mouse x minus grab offset, clamped to the bar. For example, drag at 130
            // and grab at 20 gives 110. With a 300 px bar and an 80 px tab, x never exceeds 220.
            x = dragPoint.x - pressPoint.x;
            if (x < 0) { x=0; }
            int maxDragCompXPos = getWidth() - draggedTab.getWidth();
            if (x > maxDragCompXPos) { x=maxDragCompXPos; }
            draggedTab.setLocation(x, 0);  // we change the coordinates of the component, not the preferred bounds
            
        }
        
        y = 0;
        x = 0;
        
        boolean draggedCompCalculated = false;
        
        // Other tabs are packed left to right in index order. The first one whose center lies
        // right of the dragged tab's left edge is pushed right by the dragged tab's width. This
        // opens the gap where it will drop.
        for (int i=0; i<getComponentCount(); i++) {
            Component comp = getComponent(i);
            
            if (comp.isVisible() && comp != draggedTab) { 
            
                comp.setLocation(x, y);
            
                // move over components to the right of the dragged component
                if (draggedTab != null &&
                        draggedTab.getX() < comp.getBounds().getCenterX() &&
                        !draggedCompCalculated) {
                    
                    comp.setLocation(comp.getLocation().x + draggedTab.getWidth(),
                            comp.getLocation().y);
                    
                    // Advances x too, so every later tab also shifts right.
                    x += draggedTab.getWidth(); // need to calculate the dragged component's space,
                                                // but do not move the component
                    draggedCompCalculated = true;
                    
                }

                x += comp.getWidth();   // for next loop
                
            }
            
        }
        
        // The draggedTab needs to appear in front of the non-dragged tabs
        if (draggedTab != null) {
            // Index 0 is painted last, so this tab is drawn on top. Its index changes too, which
            // is why the drop position is taken from x coordinates.
            setComponentZOrder(draggedTab, 0);
        }
        
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        
        // A bar that is not showing ignores changes, so its tabs can lag the document until
        // refreshTabs runs again.
        if (isShowing()) {
            refreshTabs();
        }
        
    }

}
