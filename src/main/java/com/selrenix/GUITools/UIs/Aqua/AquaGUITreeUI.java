/*
 * Swing tree delegate on top of BasicTreeUI that paints rows with selection, striped or
 * source-list backgrounds, arrow expand controls, optional angled connector lines and a
 * drop-insertion line. Three style fields (lineStyle, stripedStyle, sourceListStyle) are set from
 * the "JTree.lineStyle" and "List.style" client properties by StyleChangeListener, which installUI
 * attaches; painting reads them for every row. paint walks the visible paths from the top of the
 * clip, drawing each row's background, legs, expand control and renderer in that order, then fills
 * leftover space with empty row backgrounds. In source-list mode the delegate hands itself to any
 * enclosing AquaGUIScrollBarUI scroll bars, retrying on each paint until a scroll pane ancestor
 * exists. Keyboard actions expand or collapse the selected rows, optionally recursively, by
 * scanning the rows that follow each one.
 */
package com.selrenix.GUITools.UIs.Aqua;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.selrenix.GUITools.UIs.Aqua.a.SidebarIcons;

/**
 * 
 * Aqua Look and Feel Tree Implementation
 *
 */
@SuppressWarnings("serial")
public class AquaGUITreeUI extends BasicTreeUI implements RegionPainter {
	
	/**
	 * Each call builds a new delegate, so the style flags, cached image and listeners belong to
	 * one tree only.
	 */
	public static ComponentUI createUI(final JComponent c) {
        return new AquaGUITreeUI();
    }
	

	
	/**
	 * Client property read once at install and again whenever it changes; setLineStyle maps its
	 * value onto lineStyle.
	 */
	private static final String LINE_STYLE_KEY = "JTree.lineStyle";
	private static final String ANGLED_VALUE = "Angled";
	private static final String HORIZONTAL_VALUE = "Horizontal";
	private static final String NONE_VALUE = "None";

	/**
	 * Only this code makes the leg-painting overrides call through to BasicTreeUI; the other two
	 * draw no connector lines.
	 */
	private static final int ANGLED_LINE_STYLE = 2;
	private static final int HORIZONTAL_LINE_STYLE = 1;
	private static final int NO_LINE_STYLE = 0;
	
	/**
	 * Overwritten in installUI: a tree without the client property passes null to setLineStyle and
	 * ends up with NO_LINE_STYLE.
	 */
	private int lineStyle = HORIZONTAL_LINE_STYLE;

	/**
	 * One instance is kept so that uninstallUI removes the same listener object that installUI
	 * added.
	 */
	private final PropertyChangeListener propertyListener = new StyleChangeListener();
	private FocusListener repaintFocusListener;
	protected TreePath anchorPath;
	protected boolean paintPending = false;
	protected boolean inLayout = false;
	protected int cachedRow = -1;

	/**
	 * stripedStyle and sourceListStyle are set together by StyleChangeListener, and its branches
	 * never leave both true.
	 */
	boolean stripedStyle = false;

	boolean sourceListStyle = false;

	private Font labelFont = new Font("Helvetica Neue", Font.BOLD, 11);
	private Font sourceListFont = new Font("Helvetica Neue", Font.PLAIN, 13);
	/**
	 * Static, so every tree using this delegate shares one icon; paintExpandControl sets its
	 * direction and state immediately before each draw rather than relying on the previous value.
	 */
	protected static final ArrowIcon arrowIcon = new ArrowIcon(
			ArrowIcon.Direction.Up, ArrowIcon.State.Active);

	/**
	 * Passed back into ScreenBlur.captureBehind on every tint and replaced by whatever it returns.
	 */
	private BufferedImage cachedImage;

	@Override
	public void installUI(final JComponent c) {
		// super.installUI runs first because it assigns the tree field that the focus listener
		// below uses.
		super.installUI(c);

		final Object lineStyleFlag = c.getClientProperty(LINE_STYLE_KEY);
		setLineStyle(lineStyleFlag);
		c.addPropertyChangeListener(propertyListener);

		// Repaint the tree whenever it gains or loses the focus
		repaintFocusListener = new FocusAdapter() {

			// Repaint the whole tree because selection colours, selected text colour and arrow
			// state all depend on whether the tree has focus.
			@Override
			public void focusGained(final FocusEvent fe) {
				if (tree != null)
					tree.repaint();
			}

			@Override
			public void focusLost(final FocusEvent fe) {
				if (tree != null)
					tree.repaint();
			}
		};
		tree.addFocusListener(repaintFocusListener);
	};

	@Override
	public void uninstallUI(final JComponent c) {

		// Both listeners added in installUI are removed before the base uninstall runs, using the
		// stored instances.
		c.removePropertyChangeListener(propertyListener);
		c.removeFocusListener(repaintFocusListener);
		super.uninstallUI(c);

	}

	/**
	 * BasicTreeUI installs this handler itself; the subclass adds a tree refresh after the base
	 * focus handling.
	 */
	protected FocusListener createFocusListener() {
		return new TreeFocusHandler();
	}

	/**
	 * Null or "None" disables lines, "Angled" and "Horizontal" select their style, and any other
	 * value leaves the current style unchanged.
	 */
	protected void setLineStyle(final Object lineStyleFlag) {
		if (lineStyleFlag == null || NONE_VALUE.equals(lineStyleFlag)) {
			lineStyle = NO_LINE_STYLE;
		} else if (ANGLED_VALUE.equals(lineStyleFlag)) {
			lineStyle = ANGLED_LINE_STYLE;
		} else if (HORIZONTAL_VALUE.equals(lineStyleFlag)) {
			lineStyle = HORIZONTAL_LINE_STYLE;
		}
	}

	/**
	 * Converts component coordinates to layout-cache coordinates by removing the insets; with left
	 * 2 and top 3, the point (10, 20) is looked up as (8, 17). Returns null before the layout
	 * cache exists.
	 */
	public TreePath getClosestPathForLocation(final JTree tree, final int x,
			final int y) {
		if (tree == null || treeState == null)
			return null;
		Insets i = tree.getInsets();
		if (i == null) {
			i = new Insets(0, 0, 0, 0);
		}
		return treeState.getPathClosestTo(x - i.left, y - i.top);

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void paint(final Graphics g, final JComponent c) {

		// Should never happen
		if (tree != c) {
			throw new InternalError("incorrect component");
		}

		// configureScrollBars returns true while no scroll pane ancestor exists, so the hookup is
		// retried on every paint until the tree is inside one.
		if (scrollSetupPending) {
			scrollSetupPending = configureScrollBars();
		}

		if (treeState == null) {
			return;
		}

		// Painting starts at the row nearest the clip top; row is that path's index and advances
		// once per enumerated path, keeping row numbers aligned with paths.
		final Rectangle paintBounds = g.getClipBounds();
		final Insets insets = tree.getInsets();
		final TreePath initialPath = getClosestPathForLocation(tree, 0,
				paintBounds.y);
		final Enumeration paintingEnumerator = treeState
				.getVisiblePathsFrom(initialPath);
		int row = treeState.getRowForPath(initialPath);
		final int endY = paintBounds.y + paintBounds.height;

		// drawingCache records parents whose vertical leg has been drawn in this pass, so each leg
		// is drawn at most once.
		drawingCache.clear();

		// The tint goes down first so that row backgrounds and renderers paint over it.
		if (sourceListStyle) {
			paintBackgroundTint(g, c, false);
		}

		if (initialPath != null && paintingEnumerator != null) {

			// First, we paint the vertical parts of all the legs.
			boolean done = false;
			TreePath parentPath = initialPath;

			// Draw the vertical lines for all the initial path
			parentPath = parentPath.getParentPath();
			while (!done && parentPath != null) {

				paintVerticalPartOfLeg(g, paintBounds, insets, parentPath);
				drawingCache.put(parentPath, Boolean.TRUE);
				parentPath = parentPath.getParentPath();
			}

			done = false;

			Rectangle boundsBuffer = new Rectangle();
			Rectangle bounds = null;
			final boolean rootVisible = isRootVisible();
			while (!done && paintingEnumerator.hasMoreElements()) {

				final TreePath path = (TreePath) paintingEnumerator.nextElement();
				if (path != null) {
					final boolean isLeaf = treeModel.isLeaf(path.getLastPathComponent());
					boolean hasBeenExpanded, isExpanded;

					if (isLeaf) {
						isExpanded = hasBeenExpanded = false;
					} else {
						isExpanded = treeState.getExpandedState(path);
						hasBeenExpanded = tree.hasBeenExpanded(path);
					}
					bounds = getOffsetBounds(path, insets, boundsBuffer);
					// Leaves the paint early, skipping the drop line and renderer-pane cleanup for
					// this pass.
					if (bounds == null)
						return; // something changed underneath us

					parentPath = path.getParentPath();
					// The background is painted before the legs, the control and the renderer,
					// because each later step draws over it.
					paintRowBackground(g, paintBounds, insets, bounds, path,
							row, isExpanded, hasBeenExpanded, isLeaf);

					if (parentPath != null) {
						if (drawingCache.get(parentPath) == null) {

							// Paint the vertical line segment that spans the known
							// top end of this leg to the parent if necessary.

							paintVerticalPartOfLeg(g, paintBounds, insets, parentPath);
							drawingCache.put(parentPath, Boolean.TRUE);
						}

						// Paint the tee that hooks up with the vertical line
						// we just laid down.
						paintHorizontalPartOfLeg(g, paintBounds, insets, bounds, path, row,
								isExpanded, hasBeenExpanded, isLeaf);

					} else if (rootVisible && row == 0) {
						paintHorizontalPartOfLeg(g, paintBounds, insets, bounds, path, row,
								isExpanded, hasBeenExpanded, isLeaf);
					}

					if (shouldPaintExpandControl(path, row, isExpanded, hasBeenExpanded,
							isLeaf)) {
						paintExpandControl(g, paintBounds, insets, bounds, path, row,
								isExpanded, hasBeenExpanded, isLeaf);
					}

					paintRow(g, paintBounds, insets, bounds, path, row, isExpanded,
							hasBeenExpanded, isLeaf);

					// Stops as soon as a row reaches the bottom of the clip; rows further down are
					// not visible.
					if ((bounds.y + bounds.height) >= endY) {
						done = true;
					}
				} else {
					done = true;
				}
				row++;
			}

			// Extends the rows past the last path using the last row's height and a null path, so
			// stripes continue down the viewport; with y=40, height=20 and endY=100, backgrounds
			// go at y=60 and 80 and the loop stops at 100.
			if (bounds != null && (bounds.y + bounds.height < endY)) {
				// fill empty space below last row 
				while (bounds.y + bounds.height < endY) {
					bounds.y += bounds.height;
					paintRowBackground(g, paintBounds, insets, bounds, null, row,
							true, true, true);
					row++;
				}
			}

		}

		paintDropLine(g);

		// Empty out the renderer pane, allowing renderers to be gc'ed.
		rendererPane.removeAll();

		drawingCache.clear();
	}

	/**
	 * Draws the captured image stretched over the component and a translucent overlay when a
	 * capture exists and AquaTreeUtils.canShowBlur allows it; otherwise fills with the background
	 * colour first. dark selects a black overlay at alpha 40, otherwise a light grey at alpha 170.
	 */
	public void paintBackgroundTint(final Graphics g, final JComponent c,
			final boolean dark) {
		// paint background tint
		cachedImage = ScreenBlur.captureBehind(g, c,
				cachedImage);
		if (cachedImage != null && (AquaTreeUtils.canShowBlur(c))) {

			g.drawImage(cachedImage, 0, 0, c.getWidth(),
					c.getHeight(), c);
			if (dark)
				g.setColor(new Color(0, 0, 0, 40));
			else
				g.setColor(new Color(241, 241, 241, 170));
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		} else {
			g.setColor(c.getBackground());
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
			if (dark)
				g.setColor(new Color(0, 0, 0, 40));
			else
				g.setColor(new Color(241, 241, 241, 170));
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
	}

	protected void paintRowBackground(final Graphics g, final Rectangle rPanel,
			final Insets insets, final Rectangle rRow, final TreePath tp,
			final int row, final boolean isExpanded,
			final boolean hasBeenExpanded, final boolean isLeaf) {

		// Selected source-list rows get the dark tint clipped to a full-width band at the row's
		// height, intersected with the existing clip, which is restored afterwards; other selected
		// rows get a flat selection fill.
		if (tree.isRowSelected(row)) {
			if (sourceListStyle) {
				final Shape oldcip = g.getClip();
				g.setClip(SwingUtilities.computeIntersection(rPanel.x, rRow.y,
						rPanel.width, rRow.height, oldcip.getBounds()));
				paintBackgroundTint(g, tree, true);
				g.setClip(oldcip);
			} else {
				g.setColor(getSelectionBackground());
				g.fillRect(rPanel.x, rRow.y, rPanel.width, rRow.height);
			}
		} else {
			// Unselected rows are filled only in striped mode, alternating by row parity (row 3
			// uses stripe colour 2); otherwise nothing is painted and the component background
			// shows through.
			if (stripedStyle) {
				g.setColor(getStripeColor(row % 2));
				g.fillRect(rPanel.x, rRow.y, rPanel.width, rRow.height);
			}
		}
	}

	protected void paintRow(final Graphics g, final Rectangle clipBounds,
			final Insets insets, final Rectangle bounds, final TreePath path,
			final int row, final boolean isExpanded, final boolean hasBeenExpanded,
			final boolean isLeaf) {

		// The row being edited is skipped so only the editor component shows there.
		if ((editingComponent != null) && (editingRow == row))
			return;

		int leadIndex;

		// The lead row is reported to the renderer only while the tree has focus, so an unfocused
		// tree shows no lead.
		if (tree.hasFocus()) {
			leadIndex = tree.getLeadSelectionRow();
		} else {
			leadIndex = -1;
		}

		Component component = currentCellRenderer
				.getTreeCellRendererComponent(tree, path.getLastPathComponent(),
						tree.isRowSelected(row), isExpanded, isLeaf, row,
						(leadIndex == row));

		// In source-list mode a top-level row (path length 1 with a visible root, 2 without) is
		// replaced by a plain bold JLabel with translucent black text as a group header; the cast
		// needs the renderer to return a JLabel.
		if (sourceListStyle && tree != null
				&& tree.getPathForRow(row) != null
				&& tree.getPathForRow(row).getPathCount() == (isRootVisible() ? 1
						: 2)) {
			component = new JLabel(((JLabel) component).getText());
			component.setFont(labelFont);
			component.setForeground(new Color(0, 0, 0, 160));
		}

		rendererPane.paintComponent(g, component, tree, bounds.x, bounds.y,
				bounds.width, bounds.height, true);
	}

	protected Color getSelectionBackground() {
		// Uses the active selection colour while the tree owns focus or is editing, and the
		// inactive one otherwise.
		if (tree.isFocusOwner() || isEditing(tree)) {
			return UIManager.getColor("List.selectionBackground");
		}
		return UIManager.getColor("List.selectionInactiveBackground");
	}

	protected int getRowX(final int row, final int depth) {
		if (sourceListStyle) {
			// Source-list rows are indented at 85 percent; with totalChildIndent 20 and depth 2
			// plus offset 0, x is 34 instead of 40.
			return (int) (totalChildIndent * 0.85f * (depth + depthOffset));
		} else {
			return totalChildIndent * (depth + depthOffset);
		}
	}

	@Override
	protected boolean isDropLine(JTree.DropLocation loc) {
		// Only drops between children (a real child index) show a line; a drop onto a node reports
		// index -1 and shows none.
		return (loc != null && loc.getPath() != null
				&& loc.getChildIndex() != -1);
	}

	@Override
	protected void paintDropLine(Graphics g) {
		JTree.DropLocation loc = tree.getDropLocation();

		if (!(isDropLine(loc))) {
			return;
		}

		Color c = UIManager.getColor("Tree.dropLineColor");

		// If the look and feel defines no "Tree.dropLineColor", no line is drawn.
		if (c != null) {
			g.setColor(c);
			Rectangle rect = getDropLineRect(loc);
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
		}
	}

	@Override
	protected Rectangle getDropLineRect(JTree.DropLocation loc) {
		Rectangle rect = null;

		TreePath path = loc.getPath();
		int index = loc.getChildIndex();
		boolean ltr = tree.getComponentOrientation().isLeftToRight();
		Insets insets = tree.getInsets();

		if (tree.getRowCount() == 0) {
			// With no rows, the line sits at the top inset across the inner width.
			rect = new Rectangle(insets.left, insets.top,
					tree.getWidth() - insets.left - insets.right, 0);

		} else {
			TreeModel model = getModel();
			Object root = model.getRoot();

			if ((path.getLastPathComponent() == root)
					&& index >= model.getChildCount(root)) {
				// dropping on root with no child specified

				// rect represents the bounds of the last row
				rect = tree.getRowBounds((tree.getRowCount() - 1));

				// Then move it below the last row
				rect.y += rect.height;

				Rectangle xRect;

				// The horizontal placement comes from row 0 when the root is hidden, from row 0
				// shifted one indent in when a visible root has no children, and from the root's
				// last child otherwise.
				if (!tree.isRootVisible()) {
					xRect = tree.getRowBounds(0);
				} else {
					if (model.getChildCount(root) == 0) {
						// Handle is on root with no children
						xRect = tree.getRowBounds(0);
						xRect.x += totalChildIndent;
						xRect.width -= (totalChildIndent + totalChildIndent);
					} else {
						// Handle is on root with children
						TreePath lastChildPath = path
								.pathByAddingChild(model.getChild(root, model
										.getChildCount(root) - 1));
						xRect = tree.getPathBounds(lastChildPath);
					}
				}

				rect.x = xRect.x;
				rect.width = xRect.width;

			} else {
				// dropping in a normal place
				rect = tree.getPathBounds(path.pathByAddingChild(model.getChild(
						path.getLastPathComponent(), index)));
			}
		}

		// Moving up one pixel centres the 2-pixel line on the row boundary, except at the very top
		// where it would leave the component.
		if (rect.y != 0) {
			rect.y--;
		}

		// Right-to-left trees align the line with the right edge; for x=40 and width=200, x
		// becomes 140.
		if (!ltr) { // right to left components
			rect.x = rect.x + rect.width - 100;
		}

		rect.width = 100;
		rect.height = 2;

		return rect;
	}

	/**
	 * Returns component coordinates including insets and orientation, or null before the layout
	 * cache exists.
	 */
	public Rectangle getPathBounds(final JTree tree, final TreePath path) {
		if (tree != null && treeState != null) {
			return getOffsetBounds(path, tree.getInsets(), new Rectangle());
		} else {
			return null;
		}
	}

	/**
	 * Fills and returns the given buffer from the layout cache, adds the insets and mirrors x for
	 * right-to-left trees; with width 300, bounds x=20 and width 80, and right inset 2, x becomes
	 * 198. A null from the cache passes straight through.
	 */
	private Rectangle getOffsetBounds(final TreePath path, final Insets insets,
			Rectangle bounds) {
		bounds = treeState.getBounds(path, bounds);
		if (bounds != null) {
			if (tree.getComponentOrientation().isLeftToRight()) {
				bounds.x += insets.left;
			} else {
				bounds.x = tree.getWidth() - (bounds.x + bounds.width)
						- insets.right;
			}
			bounds.y += insets.top;
		}
		return bounds;
	}

	protected TreeCellRenderer createDefaultCellRenderer() {
		// The renderer paints no background or border, so row backgrounds from paintRowBackground
		// show through; selected text uses the selection colour only in a focused or editing tree
		// outside source-list mode, and source-list mode swaps in the SidebarIcons folder and file
		// icons.
		final DefaultTreeCellRenderer cr = new DefaultTreeCellRenderer() {

			@Override
			public Color getBorderSelectionColor() {
				return null;
			}

			@Override
			public Color getTextSelectionColor() {
				if ((tree.hasFocus() || tree.isEditing())
						&& !sourceListStyle) {
					return super.getTextSelectionColor();
				}
				return getTextNonSelectionColor();
			}

			@Override
			public Icon getClosedIcon() {
				if (sourceListStyle)
					return SidebarIcons.folderIcon;
				else
					return super.getClosedIcon();

			}

			@Override
			public Icon getOpenIcon() {
				if (sourceListStyle)
					return SidebarIcons.folderIcon;
				else
					return super.getOpenIcon();

			}

			@Override
			public Icon getLeafIcon() {
				if (sourceListStyle)
					return SidebarIcons.fileIcon;
				else
					return super.getLeafIcon();

			}

			@Override
			public Color getBackgroundSelectionColor() {
				return null;
			}

			@Override
			public Color getBackgroundNonSelectionColor() {
				return null;
			}

			@Override
			public Color getBackground() {
				return null;
			}

		};
		cr.setBorder(null);
		return cr;
	}

	protected void paintRowLines(final Graphics g, final JComponent c) {

		g.setColor(UIManager.getColor("Tree.line"));
		final Rectangle clipBounds = g.getClipBounds();

		int beginRow = getRowForPath(tree, getClosestPathForLocation(tree,
				0, clipBounds.y));
		int endRow = getRowForPath(tree, getClosestPathForLocation(
				tree, 0, clipBounds.y + clipBounds.height - 1));

		if (beginRow > -1 && endRow > -1) {

			for (int i = beginRow; i <= endRow; i++) {
				TreePath path = getPathForRow(tree, i);
				if (path != null && path.getPathCount() == 2) {
					Rectangle rowBounds = getPathBounds(tree, getPathForRow(
							tree, i));
					if (rowBounds != null) {
						g.drawLine(clipBounds.x, rowBounds.y, clipBounds.x
								+ clipBounds.width, rowBounds.y);
					}
				}
			}
		}
	}

	protected void paintVerticalPartOfLeg(final Graphics g,
			final Rectangle clipBounds, final Insets insets, final TreePath path) {

		// Horizontal and none styles both draw no vertical legs here.
		if (lineStyle == ANGLED_LINE_STYLE) {
			super.paintVerticalPartOfLeg(g, clipBounds, insets, path);
		}
	}

	protected void paintHorizontalPartOfLeg(final Graphics g,
			final Rectangle clipBounds, final Insets insets,
			final Rectangle bounds, final TreePath path, final int row,
			final boolean isExpanded, final boolean hasBeenExpanded,
			final boolean isLeaf) {

		// As with vertical legs, only the angled style draws the horizontal tee.
		if (lineStyle == ANGLED_LINE_STYLE) {
			super.paintHorizontalPartOfLeg(g, clipBounds, insets, bounds, path,
					row, isExpanded, hasBeenExpanded, isLeaf);
		}
	}

	private Color getStripeColor(final int modulo) {
		// Parity 0 uses the first stripe key; any other value uses the second.
		if (modulo == 0) {
			return UIManager.getColor("List.stripedBackground1");
		} else {
			return UIManager.getColor("List.stripedBackground2");
		}
	}

	/**
	 * Called through RegionPainter by whatever configureScrollBars registered this delegate with;
	 * it paints the light tint in source-list mode and nothing otherwise.
	 */
	@Override
	public void paintRegion(final Graphics g, final Rectangle r) {
		if (sourceListStyle) {
			paintBackgroundTint(g, tree, false);
		}
	}

	/**
	 * True means the scroll-bar hookup still has to be retried in the next paint.
	 */
	boolean scrollSetupPending = false;

	/**
	 * Checks the container itself first, then each ancestor; returns null when there is no scroll
	 * pane above it.
	 */
	public static JScrollPane findScrollPane(final Container c) {
		if (c == null)
			return null;
		if (c instanceof JScrollPane)
			return (JScrollPane) c;
		return findScrollPane(c.getParent());
	}

	/**
	 * Returns true only when there is no scroll pane yet; once one is found it returns false even
	 * if neither scroll bar uses AquaGUIScrollBarUI, so no retry follows.
	 */
	private boolean configureScrollBars() {
		final JScrollPane sc = findScrollPane(tree);

		if (sc != null) {
			if (sc.getVerticalScrollBar() != null
					&& sc.getVerticalScrollBar().getUI() instanceof AquaGUIScrollBarUI) {
				((AquaGUIScrollBarUI) sc.getVerticalScrollBar().getUI())
						.setTrackPainter(this);
			}
			if (sc.getHorizontalScrollBar() != null
					&& sc.getHorizontalScrollBar().getUI() instanceof AquaGUIScrollBarUI) {
				((AquaGUIScrollBarUI) sc.getHorizontalScrollBar().getUI())
						.setTrackPainter(this);
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Handles the two style client properties independently; the tree's own property changes go to
	 * TreePropertyChangeHandler.
	 */
	class StyleChangeListener implements PropertyChangeListener {
		/**
		 * Invoked when a bound property is changed. Updates <code>lineStyle</code> and the list style
		 * of the tree.
		 */
		public void propertyChange(final PropertyChangeEvent e) {
			final String name = e.getPropertyName();

			if (name.equals(LINE_STYLE_KEY)) {
				setLineStyle(e.getNewValue());
			}
			if (name.equals("List.style")) {

				// "sourceList" also sets a 13-point font, 26-pixel rows and hides the root and
				// root handles on the tree; switching to another style afterwards does not undo
				// those settings.
				if ("striped".equals(e.getNewValue())) {
					sourceListStyle = false;
					stripedStyle = true;
				} else if ("sourceList".equals(e.getNewValue())) {
					sourceListStyle = true;
					stripedStyle = false;
					
					findScrollPane(tree);
					scrollSetupPending = configureScrollBars();

					tree.setFont(sourceListFont);
					tree.setRowHeight(26);
					tree.setShowsRootHandles(false);
					tree.setRootVisible(false);
				} else {
					sourceListStyle = false;
					stripedStyle = false;
				}
			}

		}
	}

	/**
	 * Source-list mode passes the base icon through AquaTreeUtils.toSourceListIcon.
	 */
	public Icon getExpandedIcon() {
		if (sourceListStyle) {
			return AquaTreeUtils.toSourceListIcon(super.getExpandedIcon());
		} else
			return super.getExpandedIcon();
	}

	/**
	 * Right-to-left trees swap the default collapsed icon for "Tree.rightToLeftCollapsedIcon", but
	 * an icon set by the application (not a UIResource) is returned unchanged.
	 */
	public Icon getCollapsedIcon() {
		if (sourceListStyle) {
			return AquaTreeUtils.toSourceListIcon(super.getCollapsedIcon());
		} else { 
		Icon icon = super.getCollapsedIcon();
		
		if (tree != null && tree.getComponentOrientation().isLeftToRight()) {
			return icon;
		} else  if (!(icon instanceof UIResource)) {
			// icons that are not UIResources are kept as they are
			return icon;
		} else {
			return UIManager.getIcon("Tree.rightToLeftCollapsedIcon");
		}
		
		}
	}

	protected void paintExpandControl(final Graphics g,
			final Rectangle clipBounds, final Insets insets,
			final Rectangle bounds, final TreePath path, final int row,
			final boolean isExpanded, final boolean hasBeenExpanded,
			final boolean isLeaf) {
		final Object value = path.getLastPathComponent();

		// Non-leaves get an arrow unless they have been expanded and shown to have no children, so
		// lazily loaded nodes keep their arrow until first expanded.
		if (!isLeaf
				&& (!hasBeenExpanded || treeModel.getChildCount(value) > 0)) {
			int middleXOfKnob;
			// The arrow sits one right-child-indent outside the row bounds on the leading side,
			// points down when expanded, and points toward the content when collapsed.
			if (tree.getComponentOrientation().isLeftToRight()) {
				middleXOfKnob = bounds.x - getRightChildIndent() + 1;
				if (isExpanded)
					arrowIcon.setDirection(ArrowIcon.Direction.Down);
				else
					arrowIcon.setDirection(ArrowIcon.Direction.Right);
			} else {
				middleXOfKnob = bounds.x + bounds.width + getRightChildIndent()
						- 1;
				if (isExpanded)
					arrowIcon.setDirection(ArrowIcon.Direction.Down);
				else
					arrowIcon.setDirection(ArrowIcon.Direction.Left);
			}

			final int middleYOfKnob = bounds.y + (bounds.height / 2);
			// The inverted arrow is used only on selected rows of a focused or editing tree
			// outside source-list mode, matching the selected text colour.
			if (tree.isRowSelected(row)
					&& (tree.hasFocus() || tree.isEditing())
					&& !sourceListStyle) {
				arrowIcon.setState(ArrowIcon.State.ActiveInverted);
			} else {
				arrowIcon.setState(ArrowIcon.State.Active);
			}
			if (isExpanded) {

				drawCentered(tree, g, arrowIcon, middleXOfKnob, middleYOfKnob);
			} else {
				drawCentered(tree, g, arrowIcon, middleXOfKnob, middleYOfKnob);
			}

		}

	}

	protected boolean isToggleSelectionEvent(final MouseEvent event) {
		// A left click with Meta held toggles a row's selection.
		return (SwingUtilities.isLeftMouseButton(event) && event.isMetaDown());
	}

	class TreeFocusHandler extends BasicTreeUI.FocusHandler {

		public void focusGained(final FocusEvent event) {
			super.focusGained(event);
			AquaTreeUtils.refreshTree(tree);
		}

		public void focusLost(final FocusEvent event) {
			super.focusLost(event);
			AquaTreeUtils.refreshTree(tree);
		}
	}

	protected PropertyChangeListener createPropertyChangeListener() {
		return new TreePropertyChangeHandler();
	}

	public class TreePropertyChangeHandler extends
			BasicTreeUI.PropertyChangeHandler {
		/**
		 * "Frame.active" only triggers a refresh and is not passed to the base handler; every
		 * other property goes through it.
		 */
		public void propertyChange(final PropertyChangeEvent event) {
			final String prop = event.getPropertyName();
			if (prop.equals("Frame.active")) {
				AquaTreeUtils.refreshTree(tree);
			} else {
				super.propertyChange(event);
			}
		}
	}

	/**
	 * Width comes from the expanded icon, or 8 pixels without one. With path count 3, depthOffset
	 * 0, totalChildIndent 20, leftChildIndent 7 and width 9, x is 20 + 7 - 4 = 23 past the left
	 * inset.
	 */
	protected Rectangle getHandleBounds(final TreePath path) {
		final Rectangle bounds = getPathBounds(tree, path);
		final Insets i = tree.getInsets();

		if (getExpandedIcon() != null) {
			bounds.width = getExpandedIcon().getIconWidth();
		} else {
			bounds.width = 8; // default to 8 for add/minus
		}

		int boxLeftX = (i != null) ? i.left : 0;
		if (tree != null && tree.getComponentOrientation().isLeftToRight()) {
			boxLeftX += (((path.getPathCount() + depthOffset - 2) * totalChildIndent)
					+ getLeftChildIndent() - (bounds.width / 2));
		} else {
			boxLeftX += (tree.getWidth() - 1 - ((path.getPathCount() - 2 + depthOffset) * totalChildIndent)
					- getLeftChildIndent() - (bounds.width / 2));
		}
		bounds.x = boxLeftX;

		return bounds;
	}

	protected void installKeyboardActions() {
		super.installKeyboardActions();
		// Registers four actions by name, covering each combination of expand or collapse with
		// single or recursive.
		tree.getActionMap().put("aquaExpandNode",
				new ExpandCollapseAction(true, false));
		tree.getActionMap().put("aquaCollapseNode",
				new ExpandCollapseAction(false, false));
		tree.getActionMap().put("aquaFullyExpandNode",
				new ExpandCollapseAction(true, true));
		tree.getActionMap().put("aquaFullyCollapseNode",
				new ExpandCollapseAction(false, true));

	}

	class ExpandCollapseAction extends AbstractAction {
		/**
		 * expand chooses expanding over collapsing; recursive extends the change to all
		 * descendants.
		 */
		final boolean expand;
		final boolean recursive;

		public ExpandCollapseAction(final boolean expand,
				final boolean recursive) {
			this.expand = expand;
			this.recursive = recursive;
		}

		public void actionPerformed(final ActionEvent e) {
			if (tree != null && 0 <= getRowCount(tree)) {
				TreePath[] selectionPaths = tree.getSelectionPaths();
				if (selectionPaths == null)
					return;
				TreePath path;
				// try to expand or collapse selections in reverse order
				for (int i = selectionPaths.length - 1; i >= 0; i--) {
					path = selectionPaths[i];
					if (expand) {
						expandRow(tree.getRowForPath(path), recursive);
					} else if (selectionPaths.length == 1
							&& tree.isCollapsed(path)) {
						// Collapsing an already collapsed row selects its parent
						TreePath parentPath = path.getParentPath();
						if (parentPath != null
								&& (parentPath.getParentPath() != null || tree
										.isRootVisible())) {
							tree.scrollPathToVisible(parentPath);
							tree.setSelectionPath(parentPath);
						}
					} else {
						collapseRow(tree.getRowForPath(path), recursive);
					}
				}
			}
		}

		public boolean isEnabled() {
			return tree != null && tree.isEnabled();
		}
	}


	/**
	 * A recursive expand expands the row and then walks the following rows, expanding each
	 * descendant.
	 */
	void expandRow(int row, boolean recursive) {
		TreePath path = getPathForRow(tree, row);
		if (path == null)
			return;
		tree.expandPath(path);
		if (recursive == false)
			return;
		expandDescendants(path, row + 1);
	}

	void expandDescendants(TreePath parent, int initialRow) {
		TreePath path;
		int i = initialRow;
		while (true) {
			path = getPathForRow(tree, i);
			// Rows just revealed by an expansion appear right after their parent, so the walk
			// reaches them too; it ends at the first non-descendant or past the last row, where
			// the path is null and isDescendant is false.
			if (parent.isDescendant(path)) {
				tree.expandPath(path);
				i++;
			} else
				break;
		}
	}

	/**
	 * Descendants are collapsed before the row itself, because collapsing the row first would hide
	 * their rows and leave them unreachable by row index.
	 */
	void collapseRow(int row, boolean recursive) {
		TreePath path = getPathForRow(tree, row);
		if (path == null)
			return;
		if (recursive)
			collapseDescendants(path, row + 1);
		tree.collapsePath(path);
	}

	/**
	 * Finds the last consecutive descendant row, then collapses from there upward; collapsing a
	 * row only removes rows below it, so the indices still to visit stay valid. With the parent at
	 * row 2 and descendants at rows 3 to 6, lastRow is 6 and rows 6, 5, 4, 3 are collapsed.
	 */
	void collapseDescendants(TreePath parent, int initialRow) {
		TreePath path;
		int i = initialRow, lastRow = -1;
		while (lastRow == -1) {
			path = getPathForRow(tree, i);
			if (!parent.isDescendant(path))
				lastRow = i - 1;
			i++;
		}
		// collapse from the deepest row upwards
		for (i = lastRow; i >= initialRow; i--) {
			path = getPathForRow(tree, i);
			tree.collapsePath(path);
		}
	}

}
