package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.gui.board.BoardView;
import com.telmelia.gui.tabs.TabStrip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * Stacks the tab strip above the board view with no gaps, and keeps both in step with the current
 * board.
 */
public class BoardPanel extends JPanel {

    //------------------------------------------------------------------
    //   I N S T A N C E   V A R I A B L E S
    //------------------------------------------------------------------

    private FuzWindow            fuzWindow;

    public TabStrip                      tabStrip;
    private BoardView               boardView;
    private NamedBoard                    board;



    //------------------------------------------------------------------
    //   C O N S T R U C T O R
    //------------------------------------------------------------------

    public BoardPanel(FuzWindow fuzWindow) {
        super();
        // Must be stored before initComponents, which reads it to build the tab strip and the
        // board view.
        this.fuzWindow = fuzWindow;
        initComponents();
        addListeners();
    }



    //------------------------------------------------------------------
    //   I N I T I A L I Z A T I O N   &   L I S T E N E R S
    //------------------------------------------------------------------

    private void initComponents() {
        // Non-opaque, so the parent's background shows through around the children.
        setOpaque(false);

        //                       H_gap     V_gap
        setLayout(new BorderLayout( 0,        0  ));

        tabStrip = new TabStrip(fuzWindow.getTabModel(), fuzWindow);
        boardView = new BoardView(fuzWindow);

        add(tabStrip, BorderLayout.NORTH);
        add(boardView, BorderLayout.CENTER);
    }


    private void addListeners() {
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
            }
        });
    }



    //------------------------------------------------------------------
    //   M U T A T O R   M E T H O D S
    //------------------------------------------------------------------

    public void setBoard(NamedBoard board) {
        // The check is by identity, so passing the same instance does nothing and refreshes
        // nothing. A board changed in place needs an explicit refresh(). Passing null before any
        // board is set also returns here, because the field starts null.
        if (this.board == board) return;
        this.board = board;
        // Both children get the new board before refresh() runs, so neither redraws stale data.
        boardView.setBoard(board);
        tabStrip.boardTitle.setBoard(board);
        refresh();
    }



    //------------------------------------------------------------------
    //   A C C E S S O R   M E T H O D S
    //------------------------------------------------------------------

    @Override
    public Dimension getMinimumSize() {

        return super.getMinimumSize();
    }


    //------------------------------------------------------------------
    //   U T I L I T Y   M E T H O D S
    //------------------------------------------------------------------

    public void refresh() {
        boardView.refresh();
        tabStrip.refresh();
    }


    public TabStrip getTabStrip() {
        return tabStrip;
    }

    public FuzWindow getFuzWindow() {
        return fuzWindow;
    }

    public BoardView getBoardView() {
        return boardView;
    }
}
