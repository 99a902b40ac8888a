/*
 * A Swing button shows one board's name as a tab-like label and paints its own background,
 * highlight and text. The constructor checks its arguments, decides from the tab bar option
 * whether the button is unscheduled, then runs init, setup and setupDropTarget in that order. An
 * unscheduled button also holds an inner icon button, placed by hand in doLayout, that activates
 * the document on click and swaps icons on hover. setBoard triggers refresh, which copies the
 * board name and sets the selected state from the document prefs. paintComponent and paintText
 * both place text through getTextBounds, so the highlight box and the drawn text line up.
 */
package com.telmelia.gui.board5;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.resources.Resources;
import com.selrenix.rest.gui.GuiColors;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.graphics.ColorPalette;
import com.selrenix.tools.graphics.icons.FilteredIcon;
import com.selrenix.tools.graphics.palette.ColorShade;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.UiEnvironment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonUI;

import org.junit.Assert;

public class BoardButton extends JButton {
    /**
     * Set true and false only by the editor's edit listener registered in init; it mirrors whether
     * an inline rename is in progress.
     */
    public boolean editing = false;

    /**
     * Fixed height returned by both getPreferredSize and getMaximumSize, so the button never grows
     * vertically.
     */
    public static final int BUTTON_HEIGHT = 24;
    /**
     * Lower bound for the text part of the preferred width, so very short names still give a
     * clickable area.
     */
    public static final int MIN_TEXT_WIDTH = 20;

    /**
     * When true, paintComponent fills the text bounds grown by 2 pixels with the highlight colour
     * and draws the text in white.
     */
    private boolean highlighted = false;

    /**
     * Never null, by the constructor's assertion; used for renaming, activation, prefs lookups,
     * the menu and the drop listener.
     */
    final ManagedDoc<FuzDocument> doc;

    /**
     * Null until setBoard is called; refresh returns early while it is null.
     */
    private NamedBoard board;

    private InlineEditor editor;

    /**
     * Created in setup and registered as both a mouse and a mouse-motion listener on this button.
     */
    public BoardSelector node;

    /**
     * Restored by the hover listener when the pointer leaves the button.
     */
    private final Icon normalIcon = new FilteredIcon(Resources.BOARD_ICON);

    /**
     * Configured and added as a child only when unscheduled; otherwise it is never shown.
     */
    private JButton innerButton = new JButton();

    /**
     * True when the tab bar option is empty; fixed for the button's life, it decides the inner
     * icon button, extra preferred width and a 2-pixel text shift.
     */
    private final boolean unscheduled;

    public BoardButton(ManagedDoc<FuzDocument> doc, Optional<BoardTabBar> tabBarOp) {
        // JUnit assertions throw AssertionError here instead of letting a null reach the
        // listeners.
        Assert.assertNotNull(doc);
        Assert.assertNotNull(tabBarOp);

        this.doc = doc;

        // Must be set before init, which reads it to decide whether to build the inner button.
        unscheduled = !tabBarOp.isPresent();

        init();
        setup(tabBarOp);
        setupDropTarget();
    }

    private void init() {
        this.setFocusable(false);
        this.setOpaque(false);
        // With no layout manager, doLayout alone positions the inner button.
        this.setLayout(null);
        this.setIconTextGap(0);
        this.setMargin(new Insets(0, 0, 0, 0));

        this.setFont(GuiFonts.defaultFont());

        this.setRolloverEnabled(true);

        if (unscheduled) {
            if (UiEnvironment.isDarkMode()) {
                this.innerButton.setUI(new BasicButtonUI());
            }
            this.innerButton.setBorderPainted(false);
            this.innerButton.setBackground(null);
            this.innerButton.setOpaque(false);
            this.innerButton.setMargin(new Insets(0, 0, 0, 0));
            // The dark-mode checks run once here, so icons picked now stay until the hover
            // listener swaps the normal icon.
            this.innerButton.setIcon(normalIcon);
            this.innerButton.setRolloverIcon(
                    UiEnvironment.isDarkMode()
                            ? Resources.BOARD_ICON_DARK
                            : Resources.BOARD_ICON
            );
            this.innerButton.setPressedIcon(
                    UiEnvironment.isDarkMode()
                            ? Resources.BOARD_ICON_PRESSED_DARK
                            : Resources.BOARD_ICON_PRESSED
            );
            this.innerButton.setSelectedIcon(
                    UiEnvironment.isDarkMode()
                            ? Resources.BOARD_ICON_DARK
                            : Resources.BOARD_ICON
            );
            this.innerButton.setRolloverEnabled(true);
            this.add(this.innerButton);
        }

        // The edit model calls getBoard() on each use, so it always reads and renames whatever
        // board setBoard last stored.
        this.editor = new InlineEditor(this, true, true, 500,
                new InlineEditor.EditModel() {
                    @Override
                    public String getName() {
                        return getBoard().getName();
                    }

                    @Override
                    public void rename(String name) {
                        BoardUtils.renameBoard(doc, getBoard(), name);
                    }
                });
        // Giving the text field the button's font keeps edited text the same size as the painted
        // label.
        this.editor.getTextField().setFont(this.getFont());
        this.editor.setEditListener(new InlineEditor.EditListener() {
            @Override
            public void onEditStart() {
                editing = true;
            }

            @Override
            public void onEditEnd() {
                editing = false;
            }
        });
    }

    public InlineEditor getEditor() {
        return editor;
    }

    @Override
    public void doLayout() {
        // The inner button gets its preferred size and sits at the leading edge, x 0 left-to-right
        // or flush right otherwise, centred vertically; a 16-pixel icon button in the 24-pixel
        // height lands at y 4.
        if (this.unscheduled) {
            this.innerButton.setSize(this.innerButton.getPreferredSize());
            this.innerButton.setLocation(UiEnvironment.isLeftToRight()
                            ? 0
                            : this.getWidth() - this.innerButton.getWidth(),
                    (this.getHeight() - this.innerButton.getHeight())
                            / 2);
        }
    }

    private void setup(Optional<BoardTabBar> tabBarOp) {
        // On the constructor's single call node is still null, so a selector is always created
        // here.
        if (this.node == null) {
            this.node = new BoardSelector(tabBarOp);
        }

        if (this.unscheduled) {
            innerButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Clicking the icon activates through the document, not through the board this
                    // button shows.
                    BoardActions2.activate(doc);
                }
            });
            // The hover listener exists already because field initialisers run before the
            // constructor body; registering it on both components lets the icon persist while the
            // pointer moves between them.
            this.addMouseListener(this.hoverListener);
            this.innerButton.addMouseListener(this.hoverListener);
        }

        this.addMouseListener(this.node);
        this.addMouseMotionListener(this.node);
    }

    private void setupDropTarget() {
        DocumentDropListener dropListener = new DocumentDropListener(this.doc,
                this);
        // The DropTarget constructor attaches itself to this component, so the new object need not
        // be kept.
        new DropTarget(this, dropListener);
    }

    /**
     * Both handlers convert the event point into this button's coordinates and test it against its
     * own bounds at origin 0,0; an exit from the outer button into the inner one still falls
     * inside, so the hover icon is not reset.
     */
    private MouseListener hoverListener = new MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent e) {
            Point locationInThis = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), BoardButton.this);
            Rectangle bounds = BoardButton.this.getBounds();
            bounds.setLocation(0, 0);
            if (bounds.contains(locationInThis)) {
                innerButton.setIcon(
                        UiEnvironment.isDarkMode()
                                ? Resources.BOARD_ICON_HOVER_DARK
                                : Resources.BOARD_ICON_HOVER
                );
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            Point locationInThis = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), BoardButton.this);
            Rectangle bounds = BoardButton.this.getBounds();
            bounds.setLocation(0, 0);
            if (!bounds.contains(locationInThis)) {
                innerButton.setIcon(normalIcon);
            }
        }
    };

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            this.repaint();
        }
    }

    public NamedBoard getBoard() {
        return this.board;
    }

    @Override
    public Dimension getPreferredSize() {
        int width = 0;

        // Example: text 50 pixels wide with a 16-pixel inner button gives 50 + 16 + 18 = 84; a
        // 12-pixel name is raised to 20, giving 38 without the inner button.
        if (this.getText() != null) {
            width += Integer.max(
                    LayoutUtil.fontMetrics(getFont()).stringWidth(this.getText()),
                    MIN_TEXT_WIDTH);
        }

        if (this.unscheduled) {
            width += this.innerButton.getPreferredSize().width;
        }

        width += 18;

        return new Dimension(width, BUTTON_HEIGHT);
    }

    @Override
    public Dimension getMinimumSize() {
        // A minimum width of 10 lets layouts squeeze the button far below its preferred width.
        return new Dimension(10, this.getPreferredSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, BUTTON_HEIGHT);
    }

    /**
     * Changing the board calls <code>refresh()</code>.
     */
    public void setBoard(NamedBoard board) {
        // Compared by identity, so passing the same board again does not refresh; call refresh
        // directly after a rename.
        if (this.board != board) {
            this.board = board;
            this.refresh();
        }
    }

    public void showMenu(Point p) {
        // A new menu is built for each call and shown at p, given in this button's coordinates.
        BoardMenu boardMenu = new BoardMenu(this.doc, this.board);
        boardMenu.show(this, p.x, p.y);
    }

    public void refresh() {
        if (this.board == null) {
            return;
        }

        this.setText(this.board.getName());

        // Selected when the board is the very object cached as either the middle or the right
        // board in the document prefs.
        this.setSelected(
                DocumentPrefsHelper.prefsOf(doc).cachedMiddleBoard == this.board
                        || DocumentPrefsHelper.prefsOf(doc).cachedRightBoard == this.board);

        // Editable is reset to true on each refresh, then turned off when an edit is running on a
        // button that is no longer selected.
        this.editor.setEditable(true);

        if (this.editor.isEditing() && !isSelected()) {
            this.editor.setEditable(false);
        }
    }

    @Override
    public void paintComponent(Graphics gr) {
        // The fill stops borderWidth pixels short of the right edge.
        float borderWidth = 1;

        Graphics2D g2d = (Graphics2D) gr;
        // Selected takes precedence over rollover; when neither holds, no background is filled.
        if (this.isSelected()) {
            g2d.setColor(UiEnvironment.isDarkMode()
                    ? ColorShade.of(1700).toColor()
                    : ColorPalette.tint(255, 120));
            g2d.fillRect(0, 0, this.getWidth() - (int) borderWidth,
                    this.getHeight());

            new Rectangle2D.Float(this.getWidth() - borderWidth,
                    0, borderWidth, this.getHeight());
            g2d.setColor(ColorPalette.tint(0, 50));
        } else if (getModel().isRollover()) {
            g2d.setColor(ColorPalette.tint(255, 55));
            g2d.fillRect(0, 0, this.getWidth() - (int) borderWidth,
                    this.getHeight());
        } else {
            new Rectangle2D.Float(0, 0, borderWidth,
                    this.getHeight());
        }

        if (highlighted) {
            Rectangle bounds = getTextBounds();
            bounds.grow(2,
                    2);
            g2d.setColor(GuiColors.HIGHLIGHT);
            g2d.fill(bounds);
            g2d.setColor(Color.white);
        } else {
            // Text is white only in dark mode on a selected button; every other unhighlighted case
            // draws black.
            g2d.setColor(UiEnvironment.isDarkMode()
                    ? isSelected()
                    ? Color.white
                    : Color.black
                    : Color.black);
        }

        g2d.setFont(this.getFont());
        this.paintText(g2d);
    }

    public Rectangle getHighlightBounds() {
        // Grown by 5 pixels, wider than the 2-pixel box paintComponent fills.
        Rectangle bounds = getTextBounds();
        bounds.grow(5,
                5);
        return bounds;
    }

    public Rectangle getTextBounds() {
        FontMetrics fm = this.getFontMetrics(this.getFont());
        int stringWidth = fm.stringWidth(this.getText());

        // Centres the text; with width 84, text width 50, height 24 and font height 16 the box
        // starts at x 17, y 4.
        Rectangle textBounds = new Rectangle(
                (this.getWidth() - stringWidth) / 2,
                (this.getHeight() - fm.getHeight()) / 2, stringWidth,
                fm.getHeight());

        // Unscheduled buttons shift text 2 pixels left in dark mode and 2 pixels right otherwise.
        if (unscheduled) {
            if (UiEnvironment.isDarkMode()) {
                textBounds.x -= 2;
            } else {
                textBounds.x += 2;
            }
        }

        return textBounds;
    }

    public void paintText(Graphics2D g2d) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // getTextBounds gives the top of the text box; adding the ascent below converts it to the
        // baseline drawString expects.
        Point p = this.getTextBounds().getLocation();

        // Boards of type AutoBoard are drawn in an italic form of the current font.
        if (this.getBoard() instanceof AutoBoard) {
            g2d.setFont(g2d.getFont().deriveFont(Font.ITALIC));
        }

        g2d.drawString(this.getText(), p.x,
                p.y + g2d.getFontMetrics().getAscent());
    }
}
