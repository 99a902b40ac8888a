/*
 * Draws one board's name as a tab, painting its own background, drop highlight and text instead of
 * relying on the button UI. setBoard stores the board, and refresh copies its name into the text
 * and marks the tab selected when the window prefs show that board as the middle or right board. A
 * BoardTabNameEditor edits the name inline and saves it through BoardCtrl. A tab built without a
 * tab bar is standalone: it carries a close button that clears the right board, and a hover
 * listener swaps that button's icon. Every tab also installs a TabMouseListener for mouse and
 * motion events and a BoardTabDropListener, which drives setHighlighted.
 */
package com.telmelia.gui.boardbar;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.gui.GuiFonts;
import com.selrenix.rest.gui.SafariSegmentedBookmarkButtonUI;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.icons.WrappedIcon;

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

public class BoardTab extends JButton {

	/**
	 * Fixed height returned by both getPreferredSize and getMaximumSize.
	 */
	public static final int TAB_HEIGHT = 24;
	/**
	 * Floor for the measured text width in getPreferredSize; half of it, 10, is the minimum width.
	 */
	public static final int MIN_TEXT_WIDTH = 20;

	/**
	 * True while the drop listener sees an acceptable drag over the tab; paintComponent then fills
	 * the text area with the highlight colour.
	 */
	private boolean highlighted = false;

	/** The document this tab belongs to. */
	final ManagedDoc<FuzDocument> doc;
	private ExportableBoard board;
	private BoardTabNameEditor nameEditor;
	public TabMouseListener dragHandler;
	/**
	 * Follows the name editor through its edit listener: true between onEditStarted and
	 * onEditStopped.
	 */
	public boolean editing = false;
	/**
	 * Resting close icon; hoverListener puts it back when the pointer leaves the tab.
	 */
	private final Icon icon = new WrappedIcon(ResourceIcons.closeNormal);
	private JButton closeButton = new JButton();
	/**
	 * True when the constructor got an empty Optional; it decides whether a close button exists
	 * and changes layout, preferred width and text position.
	 */
	private final boolean standalone;

	/**
	 * Both arguments must be non-null; an empty Optional is allowed and makes the tab standalone.
	 */
	public BoardTab(ManagedDoc<FuzDocument> mdoc, Optional<BoardTabBar> boardBar) {
		Assert.assertNotNull(mdoc);
		Assert.assertNotNull(boardBar);

		this.doc = mdoc;
		this.standalone = !boardBar.isPresent();

		initialize();
		installListeners(boardBar);
		installDropTarget();
	}

	private void initialize() {
		setFocusable(false);
		setOpaque(false);
		setLayout(null);
		setIconTextGap(0);
		setMargin(new Insets(0, 0, 0, 0));
		setFont(GuiFonts.getTabFont());
		setRolloverEnabled(true);

		// The close button is a child of the tab, and with the null layout set above it is placed
		// only by doLayout.
		if(standalone) {
			if (PlatformUtils.isModernStyle()) {
				closeButton.setUI(new BasicButtonUI());
			}
			closeButton.setBorderPainted(false);
			closeButton.setBackground(null);
			closeButton.setOpaque(false);
			closeButton.setMargin(new Insets(0, 0, 0, 0));
			closeButton.setIcon(icon);
			closeButton.setRolloverIcon(PlatformUtils.isModernStyle() ? ResourceIcons.closeNormalI : ResourceIcons.closeNormal);
			closeButton.setPressedIcon(PlatformUtils.isModernStyle() ? ResourceIcons.closePressedI : ResourceIcons.closePressed);
			closeButton.setSelectedIcon(PlatformUtils.isModernStyle() ? ResourceIcons.closeNormalI : ResourceIcons.closeNormal);
			closeButton.setRolloverEnabled(true);
			add(closeButton);
		}

		// Both callbacks go through getBoard(), so they need setBoard to have been called before
		// an edit starts.
		nameEditor = new BoardTabNameEditor(this, true, true, 500, new BoardTabNameEditor.TextProvider() {
			@Override
			public String getText() {
				return getBoard().getName2();
			}

			@Override
			public void saveText(String text) {
				BoardCtrl.renameBoard(doc, getBoard(), text);
			}
		});
		// Gives the editing field the tab's font so the text does not change size when editing
		// begins.
		nameEditor.getTextField().setFont(getFont());
		nameEditor.addEditListener(new BoardTabNameEditor.EditListener() {
			
			@Override
			public void onEditStarted() {
				editing = true;
			}
			
			@Override
			public void onEditStopped() {
				editing = false;
			}
		});
	}

	public BoardTabNameEditor getNameEditor() {
		return nameEditor;
	}

	@Override
	public void doLayout() {
		// Places the close button at its preferred size, on the left edge on Mac and the right
		// edge elsewhere, centred vertically; with height 24 and a 16-pixel button, y is (24 - 16)
		// / 2 = 4.
		if(standalone) {
			closeButton.setSize(closeButton.getPreferredSize());
			closeButton.setLocation(PlatformUtils.isMac() ? 0 : getWidth() - closeButton.getWidth(),
					(getHeight() - closeButton.getHeight()) / 2);
		}
	}

	private void installListeners(Optional<BoardTabBar> boardBar) {
		// The drag handler is made once and added to the tab for both mouse and motion events
		// below.
		if(dragHandler == null) {
			dragHandler = new TabMouseListener(boardBar);
		}

		if(standalone) {
			closeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					FuzWindowController.clearRightBoard(doc);
				}
			});

			// The listener is added to both the tab and its close button because moving onto the
			// button fires an exit on the tab; the listener checks the pointer against the tab's
			// own bounds to tell the cases apart.
			addMouseListener(hoverListener);
			closeButton.addMouseListener(hoverListener);
		}

		addMouseListener(dragHandler);
		addMouseMotionListener(dragHandler);
	}

	private void installDropTarget() {
		BoardTabDropListener dtlistener = new BoardTabDropListener(doc, this);
		new DropTarget(this, dtlistener);
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * Repaints only when the value changes, since drag-over events call this many times with the
	 * same value.
	 */
	public void setHighlighted(boolean highlightForDrop) {
		if(highlighted != highlightForDrop) {
			highlighted = highlightForDrop;
			repaint();
		}
	}

	public ExportableBoard getBoard() {
		return board;
	}

	/**
	 * Width is text width (at least MIN_TEXT_WIDTH) plus the close button if standalone plus 18
	 * padding: text 50 and button 16 give 84, text 8 is raised to 20; a null text adds nothing.
	 */
	@Override
	public Dimension getPreferredSize() {
		int widthSum = 0;
		if (getText() != null) {
			int width = GridBagHelper.getFontMetrics(getFont()).stringWidth(getText());
			width = Integer.max(width, MIN_TEXT_WIDTH);
			widthSum += width;
		}

		if(standalone) {
			widthSum += closeButton.getPreferredSize().width;
		}

		widthSum += 18;
		return new Dimension(widthSum, TAB_HEIGHT);
	}

	@Override
	public Dimension getMinimumSize() {
		// Lets a layout squeeze the tab to 10 pixels wide while keeping its full height.
		return new Dimension(MIN_TEXT_WIDTH/2, getPreferredSize().height);
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, TAB_HEIGHT);
	}

	/**
	 * Compares by identity, so passing the same board again does not refresh; call refresh
	 * directly to pick up a renamed board.
	 */
	public void setBoard(ExportableBoard tabable) {
		if (board != tabable) {
			board = tabable;
			refresh();
		}
	}

	/**
	 * The point is in this tab's coordinates; a new menu for the current board is built on every
	 * call.
	 */
	public void showPopup(Point loc) {
		BoardTabPopupMenu pm = new BoardTabPopupMenu(doc, board);
		pm.show(this, loc.x, loc.y);
	}

	/**
	 * Does nothing without a board. The tab counts as selected when the prefs' middle or right
	 * board is this same object, and an edit in progress is ended once the tab is no longer
	 * selected.
	 */
	public void refresh() {
		if (board != null) {
			setText(getBoard().getName2());
			setSelected(MainTablePrefs.getFuzWindowPrefs(doc).cachedMiddleBoard == board
						|| MainTablePrefs.getFuzWindowPrefs(doc).cachedRightBoard == board);
			nameEditor.setEditingEnabled(true);

			if(nameEditor.isEditing() && !isSelected()) {
				nameEditor.stopEditing(false);
			}
		}
	}

	@Override
	public void paintComponent(Graphics g1) {
		Graphics2D g2 = (Graphics2D) g1;

		float lineStroke  = 1;
		// Selected tabs fill all but the last pixel column and draw a dark one-pixel line there as
		// a divider; hovered tabs get a lighter fill.
		if (isSelected()) {
			g2.setColor(PlatformUtils.isModernStyle() ? ColorPalette.get(1700).getColor() : ColorUtils.grayWithAlpha(255, 120));
			g2.fillRect(0, 0, getWidth() - (int)lineStroke, getHeight());

			g2.setColor(ColorUtils.grayWithAlpha(0, 50));
			g2.fill(new Rectangle2D.Float(getWidth()-lineStroke, 0, lineStroke, getHeight()));
		} else if (getModel().isRollover()) {
			g2.setColor(ColorUtils.grayWithAlpha(255, 55));
			g2.fillRect(0, 0, getWidth() - (int)lineStroke, getHeight());
		} else {
			new Rectangle2D.Float(0, 0, lineStroke, getHeight());
		}

		// The highlight fills the text bounds grown by 2 pixels on each side, so a 40 by 14 text
		// area becomes 44 by 18.
		if (highlighted) {
			Rectangle textBounds = getTextBounds();
			textBounds.grow(2, 2);
			g2.setColor(SafariSegmentedBookmarkButtonUI.HIGHLIGHT_COLOR);
			g2.fill(textBounds);
			g2.setColor(Color.white);
		} else {
			// paint text
			g2.setColor(PlatformUtils.isModernStyle() ? isSelected() ? Color.white : Color.black : Color.black);
		}

		// Reset on each paint because paintText may switch the graphics to an italic font.
		g2.setFont(getFont());
		paintText(g2);
	}

	/**
	 * Text bounds grown by 5 pixels on each side: a 40 by 14 text area becomes 50 by 24.
	 */
	public Rectangle getDropBounds() {
		Rectangle r = getTextBounds();
		r.grow(5, 5);
		return r;
	}

	/**
	 * Centres the text in the tab: width 84 and text width 50 give x = 17. A standalone tab shifts
	 * it 2 pixels left in modern style and 2 right otherwise, away from the close button.
	 */
	public Rectangle getTextBounds() {
		FontMetrics fm = getFontMetrics(getFont());
		int strWidth = fm.stringWidth(getText());
		Rectangle r = new Rectangle(
					(getWidth() - strWidth) / 2,
					(getHeight() - fm.getHeight()) / 2,
					strWidth,
					fm.getHeight());
		if(standalone) {
			if (PlatformUtils.isModernStyle()) {
				r.x -= 2;
			} else {
				r.x += 2;
			}
		}

		return r;
	}

	public void paintText(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Uses the same bounds as the highlight fill so text and highlight line up; the baseline
		// is the top plus the font ascent.
		Point loc = getTextBounds().getLocation();

		// Boards of type AutoBoard have their names drawn in italics.
		if (getBoard() instanceof AutoBoard) {
			g.setFont(g.getFont().deriveFont(Font.ITALIC));
		}

		g.drawString(getText(), loc.x, loc.y + g.getFontMetrics().getAscent());
	}

	// Swaps the close button icon while the pointer is over the tab.
	private MouseListener hoverListener = new MouseAdapter() {
		@Override
		public void mouseEntered(MouseEvent e) {
			// Events come from both the tab and the close button, each in its own coordinates, so
			// the point is converted to the tab's space and compared with the tab's bounds moved
			// to the origin.
			Point pointInTabCoordSystem = SwingUtilities.convertPoint(
					e.getComponent(), e.getPoint(), BoardTab.this);
			Rectangle boundsOfTab = BoardTab.this.getBounds();
			boundsOfTab.setLocation(0, 0);
			if (boundsOfTab.contains(pointInTabCoordSystem)) {
				closeButton
						.setIcon(PlatformUtils.isModernStyle() ? ResourceIcons.closeHoverI : ResourceIcons.closeHover);
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			Point pointInTabCoordSystem = SwingUtilities.convertPoint(
					e.getComponent(), e.getPoint(), BoardTab.this);
			Rectangle boundsOfTab = BoardTab.this.getBounds();
			boundsOfTab.setLocation(0, 0);
			// Leaving the tab onto its own close button keeps the hover icon, because that point
			// is still inside the tab.
			if (!boundsOfTab.contains(pointInTabCoordSystem)) {
				closeButton.setIcon(icon);
			}
		}
	};
	
}
