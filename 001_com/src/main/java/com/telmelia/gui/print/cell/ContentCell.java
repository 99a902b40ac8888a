/*
 * Models one cell of a print layout: it pairs a Content with a bounding rectangle and a rotation,
 * measures the content's label in a font taken from its formatting, and paints it through a
 * CellPainter that every cell shares. The location, size and bounds accessors copy rectangles and
 * points in and out, so callers never hold the stored rectangle. The rotation picks which side of
 * the bounds each edge accessor reports. paint sets the shared painter's colors, font and
 * attributes on every call before drawing the label.
 */
package com.telmelia.gui.print.cell;

import com.telmelia.fuzdata.prefs.print.layout.CContentGrid;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.selrenix.tools.draw.cell.CellPainter;
import com.selrenix.tools.ColorUtil;
import com.selrenix.tools.ColorHex;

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

public class ContentCell {

    /**
     * Static, so every cell uses the same painter; paint sets its colors, font and text attributes
     * before each draw.
     */
    public final static CellPainter helper = new CellPainter();


    public final static Font SERIF_FONT = new Font("Serif", Font.PLAIN, 10);
    public final static Font SANS_FONT = new Font("SansSerif", Font.PLAIN, 10);

    protected final static Stroke THIN_STROKE = new BasicStroke(1);

    /**
     * Padding around the measured text: 2 at the top and bottom, 3 on the left and right.
     */
    public final static Insets CELL_INSETS = new Insets(2, 3, 2, 3);

    public Content content;

    /**
     * Null until a setter runs; getLocation and getBounds then return null, while getSize and the
     * int accessors throw NullPointerException.
     */
    private Rectangle bounds;

    /**
     * Rotation of the cell in degrees (0, 90, 180 or 270).
     */
    public int rotation;


    /**
     * Width given by getFixedSize whatever the label's length.
     */
    public static final int DEFAULT_WIDTH = 30;


    public Point getLocation() {
        if (bounds == null) {
            return null;
        }
        return new Point(bounds.getLocation());
    }

    /**
     * Creates the rectangle on demand, so a location can be set before any size; the point is
     * copied.
     */
    public void setLocation(Point location) {
        if (bounds == null) {
            bounds = new Rectangle();
        }
        bounds.setLocation(new Point(location));
    }

    public Dimension getSize() {
        // Requires bounds to be set, or it throws NullPointerException.
        return new Dimension(bounds.getSize());
    }

    public void setSize(Dimension size) {
        if (bounds == null) {
            bounds = new Rectangle();
        }
        bounds.setSize(size);
    }

    public Rectangle getBounds() {
        if (bounds == null) {
            return null;
        }
        return new Rectangle(bounds);
    }

    public void setBounds(Rectangle bounds) {
        // Stores a copy; a null argument throws NullPointerException.
        this.bounds = new Rectangle(bounds);
    }

    /**
     * Leading edge of the cell, taking the rotation into account.
     */
    public int getEdgeX() {
        // With bounds (10,20,30,40) this gives 40 at 90 degrees, 60 at 180, 10 at 270 and 20
        // otherwise.
        if (rotation == 90) {
            return (int) getBounds().getMaxX();
        } else if (rotation == 180) {
            return (int) getBounds().getMaxY();
        } else if (rotation == 270) {
            return (int) getBounds().getX();
        }
        // Rotation 0, or any value not listed above, gives the top y.
        return getY();
    }

    /**
     * Side edge of the cell, taking the rotation into account.
     */
    public int getEdgeY() {
        if (rotation == 90) {
            return (int) getBounds().getY();
        } else if (rotation == 180) {
            return (int) getBounds().getMaxX();
        } else if (rotation == 270) {
            return (int) getBounds().getMaxY();
        }
        return getX();
    }

    /**
     * Trailing edge of the cell, taking the rotation into account.
     */
    public int getEdgeEnd() {
        // With bounds (10,20,30,40) this gives 10 at 90 degrees, 20 at 180, 40 at 270 and 60
        // otherwise.
        if (rotation == 90) {
            return (int) getBounds().getX();
        } else if (rotation == 180) {
            return (int) getBounds().getY();
        } else if (rotation == 270) {
            return (int) getBounds().getMaxX();
        }
        return (int) getBounds().getMaxY();
    }

    /**
     * Center of the cell along the axis that depends on the rotation.
     */
    public int getCenterOffset() {
        // The int cast truncates: bounds (10,20,30,40) give centerY 40 at 90 or 270 degrees and
        // centerX 25 otherwise.
        if (rotation == 90 || rotation == 270) {
            return (int) getBounds().getCenterY();
        }
        return (int) getBounds().getCenterX();
    }

    public int getX() {
        return bounds.x;
    }

    public int getY() {
        return bounds.y;
    }

    public void setY(int y) {
        bounds.y = y;
    }

    public void setX(int x) {
        bounds.x = x;
    }

    public int getWidth() {
        return bounds.width;
    }

    public int getHeight() {
        return bounds.height;
    }

    public void setHeight(int h) {
        bounds.height = h;
    }

    public void setWidth(int w) {
        bounds.width = w;
    }

    public Font createFont(Content content) {
        Font font = SANS_FONT;
        // A CContentGrid is a CFormattedContent too, but it is excluded here, so grids get the
        // plain 10pt sans font.
        if (content instanceof CFormattedContent && !(content instanceof CContentGrid)) {
            final CFormattedContent formatted = (CFormattedContent) content;
            if (formatted.serifFont) {
                font = SERIF_FONT;
            }
            // The point size is the stored fontSize plus one, so fontSize 9 gives a 10pt font.
            font = font.deriveFont(formatted.fontSize + 1f);
            if (formatted.bold && formatted.italic) {
                font = font.deriveFont(Font.BOLD | Font.ITALIC);
            } else if (formatted.bold) {
                font = font.deriveFont(Font.BOLD);
            } else if (formatted.italic) {
                font = font.deriveFont(Font.ITALIC);
            }
        } else {
            // Unformatted content gets a same-size copy of the 10pt plain sans font.
            font = font.deriveFont((float) font.getSize());
        }
        return font;
    }

    public Dimension getTextSize() {
        String label = content.getDisplayName();
        // Uppercasing before measuring keeps the measured width the same as the label that paint
        // draws.
        if (content instanceof CFormattedContent && ((CFormattedContent) content).upperCase) {
            label = label.toUpperCase();
        }
        final FontMetrics metrics = ColorHex.getMetrics(createFont(content));
        // With a string width of 50 and a line height of 13 this gives 3+50+3 by 2+13+2, that is
        // 56 by 17.
        return new Dimension(CELL_INSETS.left + metrics.stringWidth(label) + CELL_INSETS.right,
                CELL_INSETS.top + metrics.getHeight() + CELL_INSETS.bottom);
    }

    public Dimension getFixedSize() {
        String label = content.getDisplayName();
        if (content instanceof CFormattedContent && ((CFormattedContent) content).upperCase) {
            label = label.toUpperCase();
        }
        final FontMetrics metrics = ColorHex.getMetrics(createFont(content));
        // Only the height depends on the font; the width is always DEFAULT_WIDTH.
        return new Dimension(DEFAULT_WIDTH, CELL_INSETS.top + metrics.getHeight() + CELL_INSETS.bottom);
    }

    public void paint(Graphics2D g, boolean armed, boolean selected, boolean dragging, boolean verticalPage, boolean orientationOkForPage) {
        // The painter's color is set here and again below, after reset.
        helper.setColor(selected ? UIManager.getColor("List.focusCellBackground") : content.getContentType().getColor());
        helper.setFont(createFont(content));
        helper.reset();

        if (selected) {
            // Selected cells get a border shaded by -0.3 and the selection foreground color;
            // unselected cells get a -0.05 shade and white text.
            helper.setBorderColor(ColorUtil.shade(UIManager.getColor("List.focusCellBackground"), -0.3f));
            helper.setColor(UIManager.getColor("List.focusCellBackground"));
            helper.setTextColor(UIManager.getColor("Table.selectionForeground"));
        } else {
            helper.setBorderColor(ColorUtil.shade(content.getContentType().getColor(), -0.05f));
            helper.setColor(content.getContentType().getColor());
            helper.setTextColor(Color.white);
        }

        if (content instanceof CFormattedContent && ((CFormattedContent) content).underlined) {
            // The underline attribute is only set here when the flag is true.
            helper.setFontAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }

        String label = content.getDisplayName();
        if (content instanceof CFormattedContent && ((CFormattedContent) content).upperCase) {
            label = label.toUpperCase();
        }

        // The stored rectangle itself goes to drawText, not a copy.
        final Rectangle r = bounds;
        helper.drawText(g, r, label, rotation);
    }
}
