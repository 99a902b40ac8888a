package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.window.DocumentController;
import com.telmelia.gui.board2.BoardPanel;
import com.telmelia.gui.boardview.BoardView;
import com.telmelia.gui.category.DocumentToolbar;
import com.telmelia.gui.menu.DocumentMenuBar;
import com.telmelia.gui.useredit.UserDialog;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocControllerClient;
import com.selrenix.rest.gui.ModelHolder;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocListener;
import com.selrenix.tools.gui.offset.OffsetContainer;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A frame that shows one managed document with its boards, toolbar and menu bar.
 */
public class DocumentWindow extends JFrame implements DataView, ModelHolder<ManagedDoc<FuzDocument>>, DocChangeListener,
        DocControllerClient, ManagedDocListener {

    /** The ManagedDoc associated with this window. */
    public final ManagedDoc<FuzDocument> doc;

    /** Component handling the boards. */
    public BoardPanel2 boardPanel;

    /** Component for offset container. */
    public OffsetContainer       offsetContainer;
    /** Component displaying the doc toolbar. */
    public DocumentToolbar       toolbar;

    /** The menu bar. */
    public DocumentMenuBar menuBar;

    public UserDialog       userDialog;

    private final ArrayList<BoardListener> boardListeners = new ArrayList<>();
    /**
     * Stays null until setBoardModel is called.
     */
    private BoardModel boardModel = null;

    private void initComponents() {
        // Any change to the managed document refreshes the window contents.
        doc.addListener(new ManagedDocListener() {
            @Override
            public void documentChanged(ManagedDoc doc, long xepoch, boolean documentIsFlagged) {
                DocumentWindow.this.refreshContents();
            }
        });

        // Focus the first board when shown, and adjust the layout if the window is resized:
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // The panel may hold no boards yet; focus goes only to the first board when one
                // exists.
                BoardPanel b1 = DocumentWindow.this.boardPanel.getBoardPanel();
                if (b1 != null && !b1.boardGroup.boards.isEmpty()) {
                    BoardView panel = b1.boardGroup.boards.get(0).panel;
                    panel.requestFocusInWindow();
                    // Only adjusts a selection that already exists; an empty selection is left
                    // alone.
                    if (panel.getSelection().size() > 0) {
                        b1.boardGroup.boards.get(0).panel.setSelection(1, 0);
                    }
                }
            }

            @Override
            public void componentResized(ComponentEvent e) {
                // Resizing, offset changes and scroll changes all rerun the same window layout.
                DocumentWindow.this.windowLayout.layoutWindow(DocumentWindow.this);
            }
        });

        // Changing the offset position needs to update the layout
        offsetContainer.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                DocumentWindow.this.windowLayout.layoutWindow(DocumentWindow.this);
            }
        });

        // Resizing the boards needs to update the layout
        boardPanel.getBoardPanel().scrollBar.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                DocumentWindow.this.windowLayout.layoutWindow(DocumentWindow.this);
            }
        });

        // Also handle the window being opened and closed:
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                // The close request goes to the controller for this window's document.
                DocumentController.close(DocumentWindow.this.getWindowController());
            }

            @Override
            public void windowOpened(WindowEvent evt) {
                DocumentWindow.this.handleOpened();
            }
        });

        installComponent(toolbar);
        installComponent(menuBar);
    }

    /**
     * Duplicates are not filtered; a listener added twice is notified twice.
     */
    public void addBoardListener(BoardListener boardListener) {
        boardListeners.add(boardListener);
    }

    /**
     * Repaint so the new model is shown at once.
     */
    public void setBoardModel(BoardModel boardModel) {
        this.boardModel = boardModel;
        repaint();
    }

    public BoardModel getBoardModel() {
        return boardModel;
    }

    /**
     * Delivery is deferred to the Swing event thread. The copy is taken when the task runs, so
     * listeners added before then are notified too. Each event's source is this window.
     */
    public void notifyBoardListeners() {
        SwingUtilities.invokeLater(() -> {
            ChangeEvent evt = new ChangeEvent(this);
            // iterate over a copy so listeners may unregister while being notified
            ArrayList<BoardListener> listenerCopy = new ArrayList<>(boardListeners);
            for (BoardListener listener : listenerCopy) {
                listener.boardChanged(evt);
            }
        });
    }

    /**
     * The prefs are looked up from the document on every call.
     */
    public FuzWindowPrefs getPrefs() {
        return DocumentPrefsHelper.getPrefs(doc);
    }

    /**
     * Collects the cached middle board, then the cached right board, in that order. Returns a new
     * empty list when neither is cached.
     */
    public List<Board> getCachedBoards () {

        FuzWindowPrefs windowPrefs = DocumentPrefsHelper.getPrefs(doc);
        List<Board> cachedBoards = new ArrayList<>();

        // Only NormalBoard instances contribute; a cached board of any other type is skipped.
        if (windowPrefs.cachedMiddleBoard != null) {
            if (windowPrefs.cachedMiddleBoard instanceof NormalBoard) {
                // expanded normal boards contribute their unit boards instead of themselves
                if (windowPrefs.cachedExpandedNBs.contains((NormalBoard) windowPrefs.cachedMiddleBoard)) {
                    cachedBoards.addAll(((NormalBoard) windowPrefs.cachedMiddleBoard).unitBoards);
                } else {
                    cachedBoards.add(windowPrefs.cachedMiddleBoard);
                }
            }
        }

        // Same rule as the middle board, so the right board's entries always follow the middle
        // board's.
        if (windowPrefs.cachedRightBoard != null) {
            if (windowPrefs.cachedRightBoard instanceof NormalBoard) {
                if (windowPrefs.cachedExpandedNBs.contains((NormalBoard) windowPrefs.cachedRightBoard)) {
                    cachedBoards.addAll(((NormalBoard) windowPrefs.cachedRightBoard).unitBoards);
                } else {
                    cachedBoards.add(windowPrefs.cachedRightBoard);
                }
            }
        }
        return cachedBoards;
    }

}
