/*
 * Builds and drives one board strip in a window: an optional centered label, an auto-board
 * settings panel, a board view with its scroll bar, and a timeline, stacked in a GridBagLayout.
 * setBoard stores the board shown, wrapping unit and normal boards in a ScrollLockBoard, then
 * updates the settings panel and the view and calls refresh. refresh recomputes the strip font,
 * the label text and visibility, and the stored horizontal scroll offset. Listeners forward
 * timeline changes and selection changes to the window controller. paint adds a top divider, a
 * rule above a visible label and an optional right-edge shadow.
 */
package com.telmelia.gui.board3;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.ScrollLockBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.BoardUtils;
import com.telmelia.gui.GuiFonts;
import com.telmelia.gui.fuzwindow.FuzWindowController;
import com.telmelia.gui.sorting.AutoBoardConfigPanel;
import com.telmelia.gui.theme.colors.ThemeColors;
import com.selrenix.view.event.timeline.TimelineEvent;
import com.selrenix.view.event.timeline.TimelineListener;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.BundleUtils;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableDoc;
import com.selrenix.tools.swing.ColorUtils;
import com.selrenix.tools.swing.ShadowUI;
import com.selrenix.tools.swing.selection.SelectionOwner;
import com.selrenix.tools.swing.StyledLabel;
import com.selrenix.tools.swing.WrapperPanel;
import com.selrenix.tools.LayoutUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.junit.Assert;

/**
 * A board-based timeline.
 */
public class BoardStripPanel extends JPanel {
    /**
     * Created in the constructor and placed by initLayout; refresh sets its text and whether it is
     * shown.
     */
    public final JLabel label;
    public final BoardPanel boardPanel;
    public final AutoBoardConfigPanel autoBoardConfigPanel;

    private ManagedDoc<FuzDocument> doc;
    private FuzWindowController documentWindow;
    private GridBagLayout layout = new GridBagLayout();
    /**
     * A 5 by 20 premultiplied ABGR image; the static block fills it with a horizontal gradient,
     * and paint stretches it to the strip height along the right edge.
     */
    public final static Image shadowImage = new BufferedImage(5, 20, BufferedImage.TYPE_4BYTE_ABGR_PRE);
    /**
     * Read only by paint: 0 draws no edge shadow, 2 draws it from the top, and any other value
     * draws it from just below the board panel's top.
     */
    private int dockSide = 0;
    /**
     * The board last passed to setBoard, which for unit and normal boards is the ScrollLockBoard
     * wrapper, not the argument; null until setBoard is called.
     */
    private Board board;
    /**
     * Tracks the last value given to setHighlighted so repeated calls with the same value do
     * nothing.
     */
    private boolean highlighted = false;

    static {
        Graphics gg = shadowImage.getGraphics();
        // The gradient runs from fully transparent at x 0 to black with alpha 70 at x 5, so the
        // shadow darkens toward the image's right side.
        GradientPaint gradient = new GradientPaint(0, 0, new Color(0, 0, 0, 0), 5, 0, new Color(0, 0, 0, 70));
        ((Graphics2D) gg).setPaint(gradient);
        gg.fillRect(0, 0, 5, shadowImage.getHeight(null));
        gg.dispose();
    }

    public BoardStripPanel(ManagedDoc<FuzDocument> doc, FuzWindowController documentWindow, boolean showHistory) {
        // JUnit asserts throw AssertionError on a null argument, before any component is built.
        Assert.assertNotNull(doc);
        Assert.assertNotNull(documentWindow);
        setOpaque(true);

        // The child components must exist before initLayout adds them, and the fields must be set
        // before initListeners, whose listeners read documentWindow.
        label = new StyledLabel();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        boardPanel = new BoardPanel(documentWindow, this, doc, showHistory);
        autoBoardConfigPanel = new AutoBoardConfigPanel(doc);

        this.doc = doc;
        this.documentWindow = documentWindow;
        initLayout();
        initListeners();
    }

    private void initLayout() {
        this.setLayout(layout);

        label.setOpaque(false);

        // Components are stacked in order: label, auto-board settings, the wrapped board with its
        // scroll bar, then the timeline. The board row is the only one given vertical weight.
        LayoutUtils.addToLayout(this, layout, label, 0, 1, 2, 1, 1, 0,
                GridBagConstraints.NONE, new Insets(3, 0, 1, 0), GridBagConstraints.CENTER);
        LayoutUtils.addToLayout(this, layout, autoBoardConfigPanel, 0, 2, 2, 1, 1, 0,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        WrapperPanel buttonPanel = new WrapperPanel(boardPanel);
        // A transparent board gets a 6-pixel left inset.
        LayoutUtils.addToLayout(this, layout, buttonPanel, 0, 3, 1, 2, 1, 1, GridBagConstraints.BOTH,
                new Insets(0, boardPanel.isTransparent() ? 6 : 0, 0, 0), GridBagConstraints.NORTHWEST);
        // Puts the board's scroll bar to the right of the board inside the wrapper.
        buttonPanel.getContentPane().add(boardPanel.getScrollBar(), BorderLayout.EAST);

        LayoutUtils.addToLayout(this, layout, boardPanel.getTimeline(), 0, 5, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        if (!boardPanel.isTransparent()) {

        }
        boardPanel.getScrollBar().setSelectable(true);
        boardPanel.getTimeline().setSelectable(true);

        // Both branches install ShadowUI with shadow 9 in shadowColor. Transparent boards use
        // ShadowUI(26, 0) with grey 190; opaque boards use ShadowUI(20, 0) with grey 200.
        // setHighlighted later casts these UIs back to ShadowUI.
        if (boardPanel.isTransparent()) {

            boardPanel.getScrollBar()
                    .setUI(new ShadowUI(26, 0).configure(true, 9, shadowColor));
            ((ShadowUI) boardPanel.getScrollBar().getUI()).setColor(new Color(190, 190, 190, 200));
            ((ShadowUI) boardPanel.getScrollBar().getUI()).setSecondaryColor(new Color(190, 190, 190, 150));
            boardPanel.getTimeline().setUI(new ShadowUI().configure(true, 9, shadowColor));
            ((ShadowUI) boardPanel.getTimeline().getUI()).setColor(new Color(190, 190, 190, 200));
            ((ShadowUI) boardPanel.getTimeline().getUI()).setSecondaryColor(new Color(190, 190, 190, 150));
        }
        else {
            boardPanel.getScrollBar()
                    .setUI(new ShadowUI(20, 0).configure(true, 9, shadowColor));
            ((ShadowUI) boardPanel.getScrollBar().getUI()).setColor(new Color(200, 200, 200, 200));
            ((ShadowUI) boardPanel.getScrollBar().getUI()).setSecondaryColor(new Color(200, 200, 200, 150));
            boardPanel.getTimeline().setUI(new ShadowUI().configure(true, 9, shadowColor));
            ((ShadowUI) boardPanel.getTimeline().getUI()).setColor(new Color(200, 200, 200, 200));
            ((ShadowUI) boardPanel.getTimeline().getUI()).setSecondaryColor(new Color(200, 200, 200, 150));
        }

        // Opaque boards take the strip background from the board's color scheme.
        if (!boardPanel.isTransparent()) {
            this.setOpaque(true);
            this.setBackground(boardPanel.getColorScheme().getBackgroundColor());
        }
    }

    public void onSelection(SelectionOwner owner, JComponent component) {
    }

    private void initListeners() {
        boardPanel.addTimelineListener(new TimelineListener() {
            public void onChange(TimelineEvent e) {
                // Scroll syncing applies only when the window's scroll lock is on, the board is a
                // ScrollLockBoard, and this strip is the active one. The position is copied into a
                // new Point and sent with boardPanel as the source.
                if (documentWindow.getWindowPrefs().scrollLock
                        && boardPanel.getBoardView().getBoard() instanceof ScrollLockBoard
                        && boardPanel.isActiveStrip()) {
                    Point p = new Point(boardPanel.getScrollPosition());
                    p.y = boardPanel.getScrollPosition().y;
                    documentWindow.setScrollPosition(p, boardPanel);
                }
                // When the underlying board is document data and the event reports a change, the
                // window's saved view state is reapplied.
                if (boardPanel.getBoardView().getBoard() != null
                        && boardPanel.getBoardView().getBoard().getSynthBoardIfViewBoard() instanceof FuzData
                        && e.changed) {
                    documentWindow.viewState.restore(documentWindow);
                }
            }
        });

        // Any change to the board's selection makes the window recompute its selection.
        boardPanel.selection.addSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                documentWindow.updateSelection();
            }
        });
    }

    public void setBoard(Board board) {
        // Compared by identity with the stored board. For a unit or normal board the stored value
        // is its wrapper, so passing the same unwrapped board again builds a new wrapper.
        if (this.board == board) {
            return;
        }

        // A null board fails both instanceof tests and is stored unwrapped. The wrapper's
        // scroll-lock flag is true only if the document preference is on and the window has more
        // than one board.
        if (board instanceof UnitBoard || board instanceof NormalBoard) {
            List bs = documentWindow.getBoards();
            Collection selected = BoardActions2.getCollection((Collection) bs);
            Collection all = BoardActions2.getListCollection(bs);
            SortedMap boardDates = BoardActions2.getSortedMap(
                    BoardActions2.getBoardData((SerializableDoc) this.doc), bs, selected, all);
            board = new ScrollLockBoard(doc.getDoc(), board, boardDates, selected, all,
                    DocumentPrefsHelper.getPrefs(doc).scrollLock && bs.size() > 1);
        }
        this.board = board;

        // The settings panel gets the AutoBoard behind the board, or null to clear it when there
        // is none.
        if (board != null && board.getSynthBoardIfViewBoard() instanceof AutoBoard) {
            this.autoBoardConfigPanel.setAutoBoard((AutoBoard) board.getSynthBoardIfViewBoard());
        }
        else {
            this.autoBoardConfigPanel.setAutoBoard(null);
        }
        boardPanel.getBoardView().setBoard(board);
        refresh();
    }

    /**
     * Highlighting turns off the shadow on the scroll bar and timeline; unhighlighting restores
     * shadow 9 in shadowColor, as set by initLayout.
     */
    public void setHighlighted(boolean highlight) {
        if (this.highlighted != highlight) {
            this.highlighted = highlight;
            if (highlighted) {

                ((ShadowUI) boardPanel.getScrollBar().getUI()).configure(false, 0, null);
                ((ShadowUI) boardPanel.getTimeline().getUI()).configure(false, 0, null);
            }
            else {
                ((ShadowUI) boardPanel.getScrollBar().getUI()).configure(true, 9, shadowColor);
                ((ShadowUI) boardPanel.getTimeline().getUI()).configure(true, 9, shadowColor);
            }
        }
    }

    public void refresh() {
        // The board font is the GUI font's size multiplied by the view state's stripSize.
        boardPanel.setFont(
                GuiFonts.getFont().deriveFont(GuiFonts.getFont().getSize() * documentWindow.viewState.stripSize));
        // Transparent boards make the strip non-opaque here, undoing the setOpaque(true) from the
        // constructor.
        if (boardPanel.isTransparent()) {
            this.setOpaque(false);
        }

        if (board != null) {
            Board vb = this.board.getSynthBoardIfViewBoard();
            if (vb instanceof UnitBoard) {
                // The unit label appears only when its normal board has more than one unit board.
                // The zero-based unit gets 1 added, so unit 0 is shown as 1.
                if (((UnitBoard) vb).normalBoard.unitBoards.size() > 1) {
                    label.setText(MessageFormat.format(BundleUtils.getString("_UnitX"),
                            ((UnitBoard) vb).unit + 1));
                    label.setVisible(true);
                }
                else {
                    label.setVisible(false);
                }
            }
            else {
                label.setVisible(false);
            }
            // With no unit label, a one-space label is shown when scroll lock is on and the cached
            // middle or right board is expanded. The strip then still reserves the label row and
            // its rule.
            if (!label.isVisible()) {
                FuzWindowPrefs prefs = DocumentPrefsHelper.getPrefs(doc);
                if (prefs.scrollLock && prefs.cachedMiddleBoard != null
                        && prefs.cachedRightBoard != null) {
                    if (prefs.cachedExpandedNBs.contains(prefs.cachedMiddleBoard)
                            || prefs.cachedExpandedNBs.contains(prefs.cachedRightBoard)) {
                        label.setText(" ");
                        label.setVisible(true);
                    }
                }
            }
        }

        Point p = boardPanel.getScrollPosition();
        // For document data boards, the saved horizontal offset is looked up by the board's id and
        // written into the x of the scroll position point; with no saved offset, x is left as is.
        if (board != null && board.getSynthBoardIfViewBoard() instanceof FuzData) {
            Integer hscroll = documentWindow.viewState.boardHScrolls
                    .get(((FuzData) board.getSynthBoardIfViewBoard()).getId());
            if (hscroll != null) {
                p.x = hscroll.intValue();
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        //paint divider line
        Graphics2D g2d = (Graphics2D) g;
        // The divider is drawn before the children and the rule above the label after them.
        g2d.setColor(ThemeColors.DIVIDER_COLOR);
        g2d.drawLine(0, 0, this.getWidth(), 0);

        super.paint(g);
        if (label.isVisible()) {
            g2d.setColor(ColorUtils.getColor(153));
            g2d.drawLine(0, label.getY() - 3, this.getWidth(), label.getY() - 3);
        }

        if (dockSide != 0) {
            // Moving the origin 5 pixels in from the right edge places the 5-pixel-wide shadow
            // flush with the edge; the opposite translate afterwards restores the origin for later
            // painting.
            g.translate(getWidth() - 5, 0);
            if (dockSide == 2) {
                g.drawImage(shadowImage, 0, 0, shadowImage.getWidth(null), getHeight(), null);
            }
            else {
                g.drawImage(shadowImage, 0, boardPanel.getY() + 2, shadowImage.getWidth(null), getHeight(), null);
            }
            g.translate(-(getWidth() - 5), 0);
        }
    }

    /**
     * Returns null with no board. An AutoBoard is returned as is; any other board is resolved to a
     * named board through the document.
     */
    public NamedBoard getNamedBoard() {
        if (board == null) {
            return null;
        }
        Board synthBoardIfViewBoard = board.getSynthBoardIfViewBoard();
        if (synthBoardIfViewBoard instanceof AutoBoard) {
            return (AutoBoard) synthBoardIfViewBoard;
        }
        return BoardUtils.getNamedBoard(doc.getDoc(), synthBoardIfViewBoard);
    }

    /**
     * Black at alpha 30, used for the scroll bar and timeline shadows. It is used only from
     * instance code, so it is initialized before use even though it is declared after the static
     * block.
     */
    private static final Color shadowColor = new Color(0, 0, 0, 30);
}
