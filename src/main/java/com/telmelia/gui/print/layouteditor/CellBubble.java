/*
 * Draws one layout cell as a small labelled bubble sized to its display name, which can be dragged
 * to copy or move it. Its colors come from the cell's content type, turning grey when marked used
 * and darker while the mouse is held down. All bubbles paint through one shared CellPainter.
 */
package com.telmelia.gui.print.layouteditor;

import com.telmelia.gui.print.layouteditor.palette.BubbleDragListener;
import com.telmelia.gui.print.layouteditor.table.LayoutCell;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.painter.CellPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class CellBubble extends JComponent {

	public static final Font labelFont = new Font("SansSerif", Font.PLAIN, 11);
	/**
	 * Shared by all bubbles, so paint sets every font and color before each use rather than
	 * relying on earlier settings.
	 */
	public static final CellPainter renderer = new CellPainter();
	
	static {
		CellBubble.renderer.setPadding(LayoutCell.cellPadding);
	}
	private LayoutCell cell;
	/**
	 * True between mouse press and release, and while true paint fills with the border color.
	 */
	private boolean pressed = false;
	private boolean used = false;

	public CellBubble(LayoutCell contentBubble) {
		cell = contentBubble;
							
		BubbleDragListener dragListener = new BubbleDragListener(this);
		DragSource dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, dragListener);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				pressed = true;
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				pressed = false;
				repaint();
			}
		});
		
		setToolTipText(contentBubble.content.getHtmlLabel());
	}
	
	public LayoutCell getCell() {
		return cell;
	}

	public void setUsed(boolean showAsUsed) {
		// Repaints only when the value actually changes.
		if (used != showAsUsed) {
			used = showAsUsed;
			repaint();
		}
	}

	public boolean isUsed() {
		return used;
	}
	
	/**
	 * Width is left plus right padding plus the label's pixel width, and height is top plus bottom
	 * padding plus the font's line height. Preferred, minimum and maximum size all return this, so
	 * layouts never stretch the bubble.
	 */
	private Dimension computeSize() {
		String str = cell.content.getDisplayName();
		FontMetrics fm = GridBagHelper.getFontMetrics(labelFont);
		return new Dimension(LayoutCell.cellPadding.left + fm.stringWidth(str) + LayoutCell.cellPadding.right,
							 LayoutCell.cellPadding.top + fm.getHeight() + LayoutCell.cellPadding.bottom);
	}
	
	@Override
	public Dimension getPreferredSize() {
		return computeSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return computeSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return computeSize();
	}

	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		// The border is the content type's color shaded by -0.3, and that color also serves as the
		// pressed fill.
		Color borderColor = ColorUtils.shade(cell.content.getContentType().getColor(), -0.3f);
		Color fillColor = cell.content.getContentType().getColor();
		Color txtColor = Color.white;

		if (used) {
			fillColor = new Color(158, 158, 158);
			txtColor = ColorPalette.gray(60);
		}

		renderer.setFont(labelFont);
		renderer.setBorderColor(borderColor);
		// Pressed wins over used, so a used bubble still fills with the border color while held.
		if (pressed)
			renderer.setFillColor(borderColor);
		else
			renderer.setFillColor(fillColor);
		renderer.setTextColor(txtColor);
		renderer.paint(g2, new Rectangle(0, 0, getWidth(), getHeight()), cell.content.getDisplayName(), cell.rotation);
	}
}
