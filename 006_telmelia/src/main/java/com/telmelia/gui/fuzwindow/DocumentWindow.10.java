package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.BoardActions;
import com.telmelia.actions.UserLookup;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.board3.BoardStripPanel;
import com.selrenix.rest.doccontroller.DocCloseHandler;
import com.selrenix.rest.doccontroller.DocCloseEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.DataView;
import com.selrenix.rest.gui.DocViewWindow;
import com.selrenix.rest.gui.ViewWindow;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.rest.manager.DocSaveListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.swing.EDT;
import java.awt.Point;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JFrame;

public class DocumentWindow extends JFrame implements DataView, DocViewWindow<ManagedDoc<FuzDocument>>, DocChangeListener,
        DocCloseHandler, DocSaveListener {

    public final ManagedDoc<FuzDocument> doc;
    /**
     * One snapshot per document version; a later put for the same version replaces the earlier
     * one.
     */
    private final HashMap<Long/*version*/, BoardEntry> boardEntries = new HashMap<>();
    private boolean disposed = false;

    /**
     * Without a board strip the entry is stored with null fields, so focusBoardEntry later does
     * nothing for that version.
     */
    private void addBoardEntry(long version) {
        BoardEntry entry = new BoardEntry();
        BoardStripPanel p = BoardActions.stripFor(this);
        if (p != null) {
            entry.synthBoard = p.board.getModel().getBoard() == null ? null :
                    p.board.getModel().getBoard().getSynthBoardIfViewBoard();
            entry.panel = p.board.scroller.getPosition();
            entry.view = p.board.getViewState();
        }
        boardEntries.put(version, entry);
    }

    /**
     * Restores only when the strip still shows the very same synth board (reference equality); any
     * other board is left untouched.
     */
    private void focusBoardEntry(long version) {
        BoardEntry e = boardEntries.get(version);
        if (e != null && e.synthBoard != null) {
            BoardStripPanel p = BoardActions.stripFor(this);
            if (p != null && p.board.getModel().getBoard().getSynthBoardIfViewBoard() == e.synthBoard) {
                p.board.requestFocusInWindow();
                p.board.scroller.setPosition(e.panel);
                p.board.setViewState(e.view);
            }
        }
    }

    @Override
    public void docChanged(DocChangeEvent event) {
        if (settings != null) {
            settings.bind(this);
        } else {
            settings = new FuzViewWindowSettings(this);
        }
        // The snapshot is stored under the new version, and this happens before any undo target is
        // looked up.
        addBoardEntry(event.docState.version);
        refreshEntries();
        // -1 means the change was not an undo to an earlier version.
        if (event.docState.isUndoActionToVersion != -1L) {
            focusBoardEntry(event.docState.isUndoActionToVersion);
        }
    }

    public void showWindow() {
        setVisible(true);
    }

    @Override
    public void dispose() {
        // The flag lets closeView and close both call dispose while the frame is disposed only
        // once.
        if (!disposed) {
            disposed = true;
            super.dispose();
        }
    }

    @Override
    public void closeView() {
        setVisible(false);
        // Errors from dispose are logged and not rethrown, so closing the view never throws.
        try {
            dispose(); // goes through the dispose() override above
        } catch (Throwable t) {
            Logger.getLogger(DocumentWindow.class.getName()).log(Level.SEVERE, "Error during FuzWindow.closeView/dispose", t);
        }
    }

    @Override
    public ManagedDoc<FuzDocument> getDoc() {
        return doc;
    }

    public void close(DocCloseEvent event) {
        // refresh or create the window settings before closing
        if (settings != null) {
            settings.bind(this);
        } else {
            settings = new FuzViewWindowSettings(this);
        }
        setVisible(false);
        dispose();
    }

    public ViewWindow attach(ViewWindowSettings settings, boolean restore) {
        settings.attachTo(this);
        setVisible(true);
        return this;
    }

    /**
     * Schedules a refresh of the window settings and returns the current settings object.
     */
    public ViewWindowSettings getSettings() {
        // The bind runs later on the event thread, so the caller gets the object before it is
        // refreshed.
        EDT.invokeLater(() -> {
            settings.bind(this);
        });
        return settings;
    }

    @Override
    public void saved(ManagedDoc doc, long version, boolean createdNewFile) {
        // nothing to do on save
    }

    public boolean isFullDisplay() {
        User user = UserLookup.userFor(this.doc);
        return user != null && !user.fullDisplay;
    }

    /**
     * Linked boards are never placed; the other panels, except linked and AutoBoard ones, move to
     * the point.
     */
    public void placeBoard(Point pointIfEmpty, BoardPanel board) {
        if (board.isLinked()) {
            return;
        }
        List<BoardPanel> panels = boardPanels();
        panels.remove(board);
        panels.removeIf((b2) -> b2.isLinked() || b2.getModel().getBoard() instanceof AutoBoard);
        for (BoardPanel p2 : panels) {
            // Each panel is unfrozen only for the move and is frozen again afterwards.
            p2.setFrozen(false); // unfreeze
            p2.moveTo(pointIfEmpty);
            p2.setFrozen(true);
        }
    }
}
