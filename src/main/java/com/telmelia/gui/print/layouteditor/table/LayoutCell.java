/*
 * Models one cell of the print layout editor's table: it holds a content item, a bounds rectangle
 * and a rotation, measures the cell from the content's display name and font, and paints it
 * through one painter shared by all cells. The bounds are created by setLocation, setSize or
 * setBounds, and the size, edge and coordinate accessors other than getLocation and getBounds need
 * them to exist first. getContentFont feeds both the size methods and paint, and all three
 * uppercase the name the same way, so measurement and drawing stay in step.
 */
package com.telmelia.gui.print.layouteditor.table;

import com.telmelia.fuzdata.prefs.print.layout.CContentGrid;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.painter.CellPainter;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.font.TextAttribute;

import javax.swing.UIManager;

public class LayoutCell
{
	public static final int DEFAULT_WIDTH = 30;
	
	/**
	 * One instance shared by every cell, which is why paint sets the font and every color on each
	 * call and resets text attributes.
	 */
	public static final CellPainter cellPainter = new CellPainter();
	public static final Font serifFont = new Font("Serif", Font.PLAIN, 10);
	public static final Font sansSerifFont = new Font("SansSerif", Font.PLAIN, 10);
	
	protected static final Stroke thinStroke = new BasicStroke(1.0f);
	/**
	 * Pixels around the text: 2 above and below, 3 left and right.
	 */
	public static final Insets cellPadding = new Insets(2, 3, 2, 3);
	
	/// m e m b e r   d a t a   o b j e c t s 
	
	public Content content;
	
	/**
	 * Null until a setter creates it; the Point, Dimension and Rectangle getters return copies, so
	 * changing them does not move the cell.
	 */
	private Rectangle bounds;
	// rotation in degrees; 90, 180 and 270 change which bounds edge is reported
	public int rotation;
	
	
	
	/// c o n s t r u c t o r 
	
	public LayoutCell() {}
	
	
	
	/// g e t t e r s   &   s e t t e r s 
	
	public Point getLocation() { if (bounds == null) return null; else return new Point(bounds.getLocation()); }
	/**
	 * Creates the bounds on first use, so a cell can be placed before it is sized; it then starts
	 * at 0 by 0.
	 */
	public void setLocation(Point location) { if (bounds == null) bounds = new Rectangle(); bounds.setLocation(new Point(location)); }
	public Dimension getSize() { return new Dimension(bounds.getSize()); }
	public void setSize(Dimension size) { if (bounds == null) bounds = new Rectangle(); bounds.setSize(size); }
	public Rectangle getBounds() { if (bounds == null) return null; else return new Rectangle(bounds); }
	public void setBounds(Rectangle r) { bounds = new Rectangle(r); }
	
	/**
	 * Edge acting as top after rotation: 90 gives maxX, 180 maxY, 270 x; any other value,
	 * including 0, gives bounds.y.
	 */
	public int getTop()
	{
		if (rotation == 90)
			return (int)(getBounds().getMaxX());
		else if (rotation == 180)
			return (int)(getBounds().getMaxY());
		else if (rotation == 270)
			return (int)(getBounds().getX());
		return getY2();
	}
	
	/**
	 * For bounds (10,20) sized 30x15 at rotation 180 this returns maxX, 40; unrotated it returns
	 * 10.
	 */
	public int getLeft()
	{
		if (rotation == 90)
			return (int)(getBounds().getY());
		else if (rotation == 180)
			return (int)(getBounds().getMaxX());
		else if (rotation == 270)
			return (int)(getBounds().getMaxY());
		return getX2();
	}
	
	/**
	 * Mirrors getTop: unrotated bounds (10,20,30,15) give maxY, 35.
	 */
	public int getBottom()
	{
		if (rotation == 90)
			return (int)(getBounds().getX());
		else if (rotation == 180)
			return (int)(getBounds().getY());
		else if (rotation == 270)
			return (int)(getBounds().getMaxX());
		return (int)(getBounds().getMaxY());
	}
	
	/**
	 * Vertical cells (90 or 270) use the vertical center, all other rotations the horizontal one.
	 */
	public int getCenter()
	{
		if (rotation == 90 || rotation == 270)
			return (int)(getBounds().getCenterY());
		return (int)(getBounds().getCenterX());
	}
	
	/**
	 * These read the field directly and need bounds to be set.
	 */
	public int getX2() { return bounds.x; }
	public int getY2() { return bounds.y; }
	public void setY(int y) { bounds.y = y; }
	public void setX(int x) { bounds.x = x; }
	public int getWidth() { return bounds.width; }
	public int getHeight() { return bounds.height; }
	public void setHeight(int h) { bounds.height = h; }
	public void setWidth(int w) { bounds.width = w; }
	
	
	
	/// h e l p e r   m e t h o d s 
	
	public Font getContentFont(Content content)
	{
		Font font = sansSerifFont;
		
		// Plain content and grids keep the 10-point sans-serif face; deriving at its own size
		// gives an equal font.
		if (content instanceof CFormattedContent == false || content instanceof CContentGrid == true)
			font = font.deriveFont((float)(font.getSize()));
		else
		{
			CFormattedContent formattedContent = (CFormattedContent)content;
			
			if (formattedContent.serifFont)
				font = serifFont;
			// One point above the stored size, so fontSize 9 renders at 10; style is derived
			// afterwards and keeps this size.
			font = font.deriveFont(formattedContent.fontSize + 1.0f);
			
			// Bold and italic go in one mask because each deriveFont(style) call replaces the
			// previous style.
			if (formattedContent.bold && formattedContent.italic)
				font = font.deriveFont(Font.BOLD | Font.ITALIC);
			else
			{
				if (formattedContent.bold)
					font = font.deriveFont(Font.BOLD);
				else if (formattedContent.italic)
					font = font.deriveFont(Font.ITALIC);
			}
		}
		
		return font;
	}
	
	
	
	/// m e t h o d s   &   f u n c t i o n s 
	
	public Dimension getPreferredSize()
	{
		String contentName = content.getDisplayName();
		
		if (content instanceof CFormattedContent)
		{
			CFormattedContent formattedContent = (CFormattedContent)content;
			
			if (formattedContent.upperCase)
				contentName = contentName.toUpperCase();
		}
		
		// Width is the text width plus 3 pixels each side; height is the line height plus 2 above
		// and below.
		FontMetrics metrics = GridBagHelper.getFontMetrics(getContentFont(content));
		return new Dimension
		(
			cellPadding.left + metrics.stringWidth(contentName) + cellPadding.right,
			cellPadding.top + metrics.getHeight() + cellPadding.bottom
		);
	}
	
	public Dimension getMinimumSize()
	{
		String contentName = content.getDisplayName();
		
		if (content instanceof CFormattedContent)
		{
			CFormattedContent formattedContent = (CFormattedContent)content;
			
			if (formattedContent.upperCase)
				contentName = contentName.toUpperCase();
		}
		
		FontMetrics metrics = GridBagHelper.getFontMetrics(getContentFont(content));
		// Width is fixed at DEFAULT_WIDTH, so a cell may shrink below its text width.
		return new Dimension
		(
			DEFAULT_WIDTH,		// minimum cell width
			cellPadding.top + metrics.getHeight() + cellPadding.bottom
		);
	}
	
	public void paint(Graphics2D g, boolean showText, boolean isSelected, boolean isDragging, boolean isPlacing, boolean isRemoving)
	{
		cellPainter.setBackground(isSelected ? UIManager.getColor("List.focusCellBackground") : content.getContentType().getColor());
		cellPainter.setFont(getContentFont(content));
		cellPainter.resetTextAttributes();
		
		// The branches set border, background and text colors; the background is set again here.
		if (isSelected)
		{
			cellPainter.setBorderColor(ColorUtils.shade(UIManager.getColor("List.focusCellBackground"), -0.3f));
			cellPainter.setBackground(UIManager.getColor("List.focusCellBackground"));
			cellPainter.setForeground(UIManager.getColor("Table.selectionForeground"));
		}
		else
		{
			cellPainter.setBorderColor(ColorUtils.shade(content.getContentType().getColor(), -0.05f));
			cellPainter.setBackground(content.getContentType().getColor());
			cellPainter.setForeground(Color.white);
		}
		
		if (content instanceof CFormattedContent)
		{
			CFormattedContent formattedContent = (CFormattedContent)content;
			
			// Set after resetTextAttributes, so the reset does not clear it.
			if (formattedContent.underlined)
				cellPainter.setTextAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		
		String contentName = content.getDisplayName();
		
		if (content instanceof CFormattedContent)
		{
			CFormattedContent formattedContent = (CFormattedContent)content;
			
			if (formattedContent.upperCase)
				contentName = contentName.toUpperCase();
		}
		
		// Draws the same uppercase-adjusted name that the size methods measure.
		cellPainter.paint(g, bounds, contentName, rotation);
	}
}
