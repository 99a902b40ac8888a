/*
 * Shows a fixed-height strip of BoardButton children, one per cached middle board except the
 * cached right board, and reopens a board when its button is selected. Layout is done by hand in
 * doLayout: buttons sit left to right, and while draggedButton is set it follows the pointer and
 * the others open a gap where it would drop. reorder writes a new order into the prefs'
 * middleBoards ids and saves them. Each document change rebuilds or refreshes the buttons, but
 * only while the panel is showing.
 */
package com.telmelia.gui.board5;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.BoardActions2;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.graphics.ColorPalette;
import com.selrenix.tools.CollectionUtils2;
import com.telmelia.gui.fuzwindow.DocumentWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JPanel;

// Row of buttons for the cached middle boards
public class ScheduleView extends JPanel implements DocChangeListener {
    final ManagedDoc<FuzDocument> managedDoc;
    final FuzDocument document;
    final DocumentWindow window;
    GridBagLayout layout = new GridBagLayout();
    /**
     * Non-null only during a drag; doLayout then also needs dragPoint to be non-null.
     */
    BoardButton draggedButton = null;
    final Point pressPoint = new Point(0,0);
    Point dragPoint = null;

    /**
     * The listener is added before the first rebuildButtons, so the initial buttons come from the
     * prefs as they stand now.
     */
    public ScheduleView(DocumentWindow window) {
        this.window = window;
        this.managedDoc = window.getManagedDoc();
        this.document = (FuzDocument) managedDoc.getDoc();
        initPanel();
        registerListener();
        rebuildButtons();
    }

    private void initPanel() {
        setLayout(null);
        setDoubleBuffered(true);
        setOpaque(false);
    }

    private void registerListener() {
        managedDoc.addDocChangeListener(this);
    }

    public void selectBoard(BoardButton button, boolean ctrl) {
        NamedBoard board = button.getBoard();
        FuzWindowPrefs prefs = DocumentPrefsHelper.getPrefs(managedDoc);
        // Boards are compared by identity, so opening happens only when the board is neither
        // cached slot's object.
        if (prefs.cachedRightBoard != board && prefs.cachedMiddleBoard != board) {
            BoardActions2.openBoard(managedDoc, button.getBoard());
        }
    }

    public void reorder(BoardButton button, int idx) {
        FuzWindowPrefs prefs = DocumentPrefsHelper.getPrefs(managedDoc);
        int fromIndex = prefs.middleBoards.indexOf(button.getBoard().getId());
        int toIndex = idx;
        // Moving right shifts the target by one: a board at index 1 dropped at idx 3 calls move
        // with 1 and 4, while a drop at or left of its index keeps idx.
        if (prefs.middleBoards.indexOf(button.getBoard().getId()) < idx) {
            toIndex++;
        }
        CollectionUtils2.move(prefs.middleBoards, fromIndex, toIndex);
        // Child order is z-order, so this also makes the button child idx for later layouts.
        setComponentZOrder(button, idx);
        managedDoc.savePrefs(prefs);
    }

    @Override
    public Dimension getPreferredSize() {
        int width = 0;
        for (int i=0; i<getComponentCount(); ++i) {
            BoardButton button = (BoardButton)getComponent(i);
            // Widths sum only visible children; the height is always 24, and the minimum and
            // maximum return the same size so containers keep the strip at this size.
            if (button.isVisible()) {
                Dimension size = button.getPreferredSize();
                width += size.width;
            }
        }
        return new Dimension(width, 24);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public void rebuildButtons() {
        FuzWindowPrefs prefs = DocumentPrefsHelper.getPrefs(managedDoc);
        // The copy keeps the prefs list unchanged when the right board is removed from it.
        List<NamedBoard> boards = new ArrayList(prefs.cachedMiddleBoards);
        boards.remove(prefs.cachedRightBoard);
        boolean rebuild = false;
        // Existing buttons are reused unless the count, the board identity at a position, or a
        // button's text versus its board's name differs; for example, boards A, C shown as A, C
        // are kept, but renaming C forces a full rebuild.
        if (boards.size() != getComponentCount()) {
            rebuild = true;
        }
        else {
            for (int i=0; i<getComponentCount(); i++) {
                Component c = getComponent(i);
                if (!(c instanceof BoardButton)) {
                    rebuild = true;
                    break;
                }
                BoardButton b = (BoardButton)c;
                if (b.getBoard() != boards.get(i) || !b.getBoard().getName().equals(b.getText())) {
                    rebuild = true;
                    break;
                }
            }
        }
        if (rebuild) {
            // rebuild
            removeAll();
            for (int i=0; i<boards.size(); i++) {
                NamedBoard board = boards.get(i);
                BoardButton button = new BoardButton(managedDoc, Optional.of(this));
                button.setBoard(board);
                add(button);
            }
        }
        // Refresh every button
        for (int i=0; i<getComponentCount(); i++) {
            // Runs after both paths, so reused buttons also pick up changed state.
            BoardButton button = (BoardButton)getComponent(i);
            button.refresh();
        }
        revalidate();
    }

    public BoardButton findButton(NamedBoard board) {
        for (int i=0; i<getComponentCount(); i++) {
            BoardButton b = (BoardButton)getComponent(i);
            // Identity match; null when no button holds the board.
            if (b.getBoard() == board) {
                return b;
            }
        }
        return null;
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(ColorPalette.getColor(0,50));
        Graphics2D g2 = (Graphics2D)g;
        // A one-pixel strip at x 0 spans the full height; since the panel is not opaque, the super
        // call does not paint over it.
        Shape rect = new Rectangle2D.Float(0,0,1,getHeight());
        g2.fill(rect);
        super.paintComponent(g);
    }

    public void relayout() {
        // Lays out at once without waiting for revalidation, so a drag moves buttons immediately.
        this.doLayout();
    }

    @Override
    public void doLayout() {
        for (int i=0; i<getComponentCount(); i++) {
            ((BoardButton)getComponent(i)).setSize(new Dimension(getComponent(i).getPreferredSize().width, 24));
            ((BoardButton)getComponent(i)).setVisible(true);
        }
        if (draggedButton != null) {
            // The offset is clamped to the panel: width 300 with an 80-wide button caps a drag of
            // 250 at 220.
            int drag = (dragPoint.x - pressPoint.x);
            if (drag < 0) { drag = 0; }
            
            int dragLimit = getWidth() - draggedButton.getWidth();
            if (drag > dragLimit) { drag = dragLimit; }
            
            draggedButton.setLocation(drag, 0);
        }
        boolean dragDidJump = false;
        int x = 0;

        for (int i=0; i<getComponentCount(); i++) {
            Component comp = getComponent(i);
            if (comp.isVisible() && comp != draggedButton) {
                comp.setLocation(x, 0);
                // The first non-dragged button whose centre lies right of the dragged button's x
                // is pushed right by the dragged width, once only, leaving the gap.
                if (draggedButton != null && (draggedButton.getX() < comp.getBounds().getCenterX()) && !dragDidJump) {
                    comp.setLocation(comp.getLocation().x + draggedButton.getWidth(), comp.getLocation().y);
                    x += draggedButton.getWidth();
                    dragDidJump = true;
                }
                x += comp.getWidth();
            }
        }
        // Moving the dragged button to z-order 0 paints it above the buttons it overlaps.
        if (draggedButton != null) { setComponentZOrder(draggedButton, 0); }
    }

    @Override
    public void docChanged(DocChangeEvent e) {
        // Changes while hidden are not shown until a later change or rebuildButtons call.
        if (isShowing()) {
            rebuildButtons();
        }
    }
}
