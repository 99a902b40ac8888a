/*
 * Shows one named board beside an optional boneyard strip, adding the boneyard, a 3-pixel spacer
 * and the boards panel to an offset container in that order. The window's document is read once at
 * construction, and a change listener calls refresh when that document changes while this panel is
 * on screen. setBoard, setExceptLast and setSelectAll call refresh only when their value changes.
 * refresh recolors the background, decides whether the boneyard shows, splits the width and resets
 * the selection toggles of every sub-panel.
 */
package com.telmelia.gui.board2;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.gui.fuzwindow.FuzViewWindowSettings;
import com.telmelia.gui.fuzwindow.BoneyardPanel;
import com.telmelia.gui.fuzwindow.BoardsPanel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.fuzwindow.FixedSpacer;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.swing.layout.OffsetContainer;
import com.selrenix.tools.swing.layout.Spacer;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class BoardPanel extends JPanel {

    public OffsetContainer container;
    public BoneyardPanel boneyardPanel;
    public Spacer spacer;

    public BoardsPanel boardsPanel;
    private NamedBoard board;

    private ManagedDoc<FuzDocument> doc;
    /**
     * Once init() sets this, refresh hides the boneyard whatever the settings say.
     */
    private boolean initialized = false;
    private boolean exceptLast = false;
    /**
     * In refresh, selectAll takes precedence over exceptLast.
     */
    private boolean selectAll = false;
    public DocumentWindow window;

    public BoardPanel(DocumentWindow window) {

        super();

        doc = window.getDocument();
        this.window = window;

        initComponents();

        // Registered last, because the listener reads doc and calls refresh on the components
        // built above.
        addDocChangeListener();
    }

    private void initComponents() {

        setLayout(new BorderLayout(0, 0));

        boneyardPanel = new BoneyardPanel(this);
        spacer = new FixedSpacer(3);
        container = new OffsetContainer();
        boardsPanel = new BoardsPanel(this);
        boardsPanel.setOpaque(false);
        container.add(boneyardPanel);
        container.add(spacer);
        container.add(boardsPanel);

        add(container, BorderLayout.CENTER);
    }

    private void addDocChangeListener() {

        doc.addChangeListener(new DocChangeListener() {
            @Override
            public void docChanged(DocChangeEvent e) {
                // only panels currently on screen are refreshed
                if (BoardPanel.this.isShowing()) {
                    // A panel that is not showing skips the event and keeps its old state until
                    // refresh is called again.
                    BoardPanel.this.refresh();
                }
            }
        });
    }

    public void setBoard(NamedBoard board) {

        // Compared by identity, so passing the current board again does nothing and triggers no
        // refresh.
        if(this.board != board) {

            this.board = board;
            boardsPanel.setBoard(board);

            // The boneyard takes only a NormalBoard; any other board type, or null, clears it.
            if (board instanceof NormalBoard) {
                boneyardPanel.setBoard((NormalBoard) board);
            } else {
                boneyardPanel.setBoard(null);
            }

            refresh();
        }

    }

    public NamedBoard getBoard() {

        return board;
    }

    public void refresh() {
        if (board != null) {
            setBackground(board.getBoardColor());
        }

        FuzViewWindowSettings settings = window.settings;

        // The boneyard is hidden after init() and for boards whose synth board is an AutoBoard;
        // otherwise it needs a non-null board and the settings' consent.
        if(!initialized && (board == null || !(board.getSynthBoardIfViewBoard() instanceof AutoBoard))) {
            boneyardPanel.setVisible(board != null && settings.shouldShowBoneyard(board));
            boneyardPanel.refresh();
        } else {
            boneyardPanel.setVisible(false);
        }


        if(boneyardPanel.isVisible()) {
            // For example, an 800-pixel panel with a 200-pixel boneyard and a 3-pixel spacer gives
            // the boards panel 597 pixels.
            int i = getWidth() - (settings.getBoneyardWidth(board))
                    - spacer.getWidth();

            boneyardPanel.setSize(settings.getBoneyardWidth(board), getHeight());
            boardsPanel.setSize(i, getHeight());
        }

        boardsPanel.updateLayout();

        for(int i=0; i<boardsPanel.panels.size(); i++) {
            boolean selected = false;
            if(selectAll) {
                selected = true;
            } else if(exceptLast) {
                // With three panels and exceptLast set, panels 0 and 1 count as selected and panel
                // 2 does not.
                selected = i < boardsPanel.panels.size() - 1;
            }

            if(selected) {

                // A selected panel has its toggle deselected and highlighted; an unselected one
                // has it selected and not highlighted.
                boardsPanel.panels.get(i).view.getToggle().setSelected(false);
                boardsPanel.panels.get(i).view.getToggle().setHighlighted(selected);
            } else {
                boardsPanel.panels.get(i).view.getToggle().setSelected(true);
                boardsPanel.panels.get(i).view.getToggle().setHighlighted(selected);
            }
        }

        container.revalidate();
    }

    public ManagedDoc<FuzDocument> getDoc() {

        return doc;
    }

    /**
     * Refreshes only the boards panel, not this panel, and returns this so calls can be chained.
     */
    public BoardPanel init() {

        initialized = true;
        boardsPanel.refresh();
        return this;
    }

    public boolean isInitialized() {

        return initialized;
    }

    public void setExceptLast(boolean b) {
        if(exceptLast != b) {
            exceptLast = b;
            refresh();
        }
    }

    public boolean isExceptLast() {

        return exceptLast;
    }

    public void setSelectAll(boolean b) {

        if(selectAll != b) {
            selectAll = b;
            refresh();
        }
    }

    public boolean isSelectAll() {

        return selectAll;
    }
}
