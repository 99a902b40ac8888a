// Stand-in for the maker's library (com.selrenix.xtable.xtable.render): written from this project's callers.
package com.selrenix.xtable.xtable.render;

import com.selrenix.tools.gui.icons.Icon2;
import com.selrenix.xtable.xtable.XTable;

import javax.swing.SwingConstants;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

/**
 * Paints the cells of an XTable. The table calls {@link #paintCell(XTable, Graphics, Object, int, int, int, int, boolean, boolean)}
 * with a graphics translated to the cell's corner; the steps below call each other in this order, so a subclass
 * overrides the step it needs (the project's renderers override different ones):
 * paintCell(Graphics) > render > paint > paintCellAndFocus > paintCell(Graphics2D) (background and focus: paintRow >
 * paintModelCell > paintBackground) + paintContent > paintValue > paintIcon | paintText > paintCell(.., hAlign, vAlign) >
 * paintValue(..) > paintContent(..) > paintText(..) > drawText(..).
 */
public class CellRenderer {

    /** The font of the cells' text (renderers read it directly): the look and feel's table font to begin with. */
    protected Font cellFont = javax.swing.UIManager.getFont("Table.font") != null
            ? javax.swing.UIManager.getFont("Table.font") : new Font(Font.DIALOG, Font.PLAIN, 12);
    protected Font font;
    protected Color background;
    protected Color cellBackground;
    protected Color bgColor;
    protected Color alternateBackground;
    protected Color textColor;
    protected Color selectedTextColor = Color.white;
    protected Color selectedColor = new Color(56, 117, 215);
    protected Color lineColor = new Color(217, 217, 217);
    protected Color dropLineColor = new Color(40, 90, 200);
    protected Color paintOnlyBackgrounds;
    protected Insets cellInsets = new Insets(1, 3, 1, 3);
    protected Insets padding = cellInsets;
    protected int horizontalAlignment = SwingConstants.LEFT;
    protected int verticalAlignment = SwingConstants.CENTER;
    protected int horizontalGap = 0;
    protected int verticalGap = 0;
    protected int borderWidth = 0;
    protected int shadowStyle = 0;
    protected boolean alternateRows = false;
    protected boolean fillBackground = true;
    protected boolean hoverPainted = false;
    protected boolean antialiasing = true;
    protected boolean paintFocus = true;
    protected boolean showDetails = true;
    protected boolean multiline = false;
    protected Font itemFont;

    public CellRenderer() {
    }

    // ---- entry points (the table calls the first) ----

    public void paintCell(XTable table, Graphics g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        render(table, g, value, row, column, width, height, isSelected, hasFocus);
    }

    public void render(XTable table, Graphics g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        paint(table, g, value, row, column, width, height, isSelected, hasFocus);
    }

    public void paint(XTable table, Graphics g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        Graphics2D g2 = (Graphics2D) g;
        if (antialiasing) {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        paintCellAndFocus(table, g2, value, row, column, width, height, isSelected, hasFocus);
    }

    public void paintCellAndFocus(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        paintCell(table, g, value, row, column, width, height, isSelected, hasFocus);
        if (paintOnlyBackgrounds == null) {
            paintContent(table, g, value, row, column, width, height, isSelected, hasFocus);
        }
    }

    /** The cell's background and focus; its content is the next step (or the caller's own painters). */
    public void paintCell(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        paintRow(table, g, value, row, column, width, height, isSelected, hasFocus);
        if (hasFocus && paintFocus) {
            g.setColor(getFocusColor());
            g.drawRect(0, 0, width - 1, height - 1);
        }
    }

    public void paintRow(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        paintModelCell(table, g, value, row, column, width, height, isSelected, hasFocus);
    }

    public void paintModelCell(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        paintBackground(table, g, value, row, column, width, height, isSelected, hasFocus);
    }

    public void paintBackground(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        Color bg = getBackgroundColor(table, g, value, row, column, width, height, isSelected, hasFocus);
        if (bg != null && (fillBackground || isSelected)) {
            g.setColor(bg);
            g.fillRect(0, 0, width, height);
        }
        if (paintOnlyBackgrounds != null) {
            g.setColor(paintOnlyBackgrounds);
            g.fillRect(0, 0, width, height);
        }
        if (borderWidth > 0) {
            g.setColor(getLineColor());
            for (int i = 0; i < borderWidth; i++) g.drawRect(i, i, width - 1 - 2 * i, height - 1 - 2 * i);
        }
    }

    protected void paintContent(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        paintValue(table, g, value, row, column, width, height, isSelected, hasFocus);
    }

    protected void paintValue(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        if (value instanceof Icon2) {
            paintIcon(table, g, (Icon2) value, row, column, width, height, isSelected, hasFocus);
        } else if (value != null) {
            paintText(table, g, value, row, column, width, height, isSelected, hasFocus);
        }
    }

    protected void paintIcon(XTable table, Graphics2D g, Icon2 icon, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        int x = align(horizontalAlignment, width, icon.getIconWidth(), cellInsets.left, cellInsets.right);
        int y = align(verticalAlignment, height, icon.getIconHeight(), cellInsets.top, cellInsets.bottom);
        icon.paintIcon(table, g, x, y);
    }

    protected void paintText(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        paintCell(table, g, value, row, column, width, height, isSelected, hasFocus, horizontalAlignment, verticalAlignment);
    }

    protected void paintCell(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus, int hAlign, int vAlign) {
        paintValue(table, g, value, row, column, width, height, isSelected, hasFocus, hAlign, vAlign);
    }

    protected void paintValue(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus, int hAlign, int vAlign) {
        paintContent(table, g, value, row, column, width, height, isSelected, hasFocus, hAlign, vAlign);
    }

    protected void paintContent(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus, int hAlign, int vAlign) {
        paintText(table, g, value, row, column, width, height, isSelected, hasFocus, hAlign, vAlign);
    }

    protected void paintText(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus, int hAlign, int vAlign) {
        drawText(table, g, value, row, column, width, height, isSelected, hasFocus, hAlign, vAlign);
    }

    /** Draws the value's text in one line, clipped with "..." to the cell less its insets. */
    protected void drawText(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus, int hAlign, int vAlign) {
        if (value == null) return;
        String text = value.toString();
        Font f = getTextFont(table);
        if (f != null) g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        int avail = width - cellInsets.left - cellInsets.right;
        if (multiline) {
            drawLines(table, g, value, text, fm, row, column, width, height, isSelected, hasFocus, hAlign, vAlign);
            return;
        }
        text = clip(text, fm, avail);
        Color c = isSelected ? selectedTextColor : getTextColor(table, g, value, row, column, width, height, isSelected, hasFocus);
        g.setColor(c != null ? c : Color.black);
        int x = align(hAlign, width, fm.stringWidth(text), cellInsets.left, cellInsets.right);
        int y = align(vAlign, height, fm.getHeight(), cellInsets.top, cellInsets.bottom) + fm.getAscent();
        g.drawString(text, x, y);
    }

    private void drawLines(XTable table, Graphics2D g, Object value, String text, FontMetrics fm, int row, int column, int width, int height,
                           boolean isSelected, boolean hasFocus, int hAlign, int vAlign) {
        int avail = width - cellInsets.left - cellInsets.right;
        java.util.List<String> lines = new java.util.ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && fm.stringWidth(next) > avail) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(next);
                }
            }
            lines.add(line.toString());
        }
        Color c = isSelected ? selectedTextColor : getTextColor(table, g, value, row, column, width, height, isSelected, hasFocus);
        g.setColor(c != null ? c : Color.black);
        int total = lines.size() * fm.getHeight();
        int y = align(vAlign, height, total, cellInsets.top, cellInsets.bottom) + fm.getAscent();
        for (String l : lines) {
            String s = clip(l, fm, avail);
            g.drawString(s, align(hAlign, width, fm.stringWidth(s), cellInsets.left, cellInsets.right), y);
            y += fm.getHeight();
        }
    }

    /** Paints a header cell: a light grey background with a line at its bottom, then its text. */
    public void paintCell(XTable table, Graphics2D g, Object value, int row, int column, int width, int height) {
        paintHeaderBackground(table, g, value, row, column, width, height);
        paintHeaderContent(table, g, value, row, column, width, height);
    }

    public void paintHeaderBackground(XTable table, Graphics2D g, Object value, int row, int column, int width, int height) {
        g.setColor(new Color(240, 240, 240));
        g.fillRect(0, 0, width, height);
        g.setColor(getLineColor());
        g.drawLine(0, height - 1, width, height - 1);
    }

    public void paintHeaderContent(XTable table, Graphics2D g, Object value, int row, int column, int width, int height) {
        paintContent(table, g, value, row, column, width, height);
    }

    public void paintContent(XTable table, Graphics2D g, Object value, int row, int column, int width, int height) {
        drawText(table, g, value, row, column, width, height, false, false, horizontalAlignment, verticalAlignment);
    }

    /** Marks a whole row as selected (a translucent band across the table). */
    public void paintSelectedRow(XTable table, Graphics2D g, int row) {
        if (row < 0 || row >= table.getRowCount()) return;
        java.awt.Rectangle r = table.getRowBounds(row);
        Color c = getSelectedColor();
        g.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 80));
        g.fillRect(r.x, r.y, r.width, r.height);
    }

    /** Line that shows where dragged rows (or columns, by the table's drag orientation) will be dropped. */
    public void paintDropIndicator(XTable table, Graphics2D g, int dropTargetIndex) {
        paintDropLine(table, g, dropTargetIndex);
    }

    public void paintDropLine(XTable table, Graphics2D g, int dropIndex) {
        if (dropIndex < 0) return;
        g.setColor(getDropLineColor());
        if (table.getDropOrientation() == XTable.HORIZONTAL) {
            int x = dropIndex >= table.getColumnCount() ? table.getTotalColumnWidth() : table.getColumnX(dropIndex);
            g.fillRect(x - 1 - getHorizontalGap(), 0, 2, table.getHeight());
        } else {
            int y = dropIndex >= table.getRowCount() ? table.getTotalHeight() : table.getRowY(dropIndex);
            g.fillRect(0, y - 1 - getVerticalOffset(), table.getWidth(), 2);
        }
    }

    // ---- colours ----

    protected Color getBackgroundColor(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        if (isSelected) return getSelectedColor();
        if (alternateRows && alternateBackground != null && row % 2 == 1) return alternateBackground;
        Color c = cellBackground != null ? cellBackground : bgColor != null ? bgColor : background;
        return c != null ? c : (table.isOpaque() ? table.getBackground() : null);
    }

    protected Color getForegroundColor(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        return textColor != null ? textColor : table.getForeground();
    }

    protected Color getTextColor(XTable table, Graphics2D g, Object value, int row, int column, int width, int height, boolean isSelected, boolean hasFocus) {
        return getForegroundColor(table, g, value, row, column, width, height, isSelected, hasFocus);
    }

    public Color getSelectedColor() { return selectedColor; }
    public Color getSelectedTextColor() { return selectedTextColor; }
    public Color getBackgroundColor() { return cellBackground != null ? cellBackground : background; }
    public Color getForegroundColor() { return textColor != null ? textColor : Color.black; }
    public Color getTextColor() { return getForegroundColor(); }
    public Color getCellBackground() { return getBackgroundColor(); }
    public Color getCellForeground() { return getForegroundColor(); }
    public Color getGridColor() { return lineColor; }
    public Color getLineColor() { return lineColor; }
    public Color getDropIndicatorColor() { return dropLineColor; }
    public Color getDropLineColor() { return getDropIndicatorColor(); }
    public Color getAccentColor() { return selectedColor; }
    public Color getSecondaryColor() { return alternateBackground != null ? alternateBackground : new Color(245, 245, 245); }
    public Color getFocusColor() { return selectedColor.darker(); }

    public void setTextColor(Color c) { textColor = c; }
    public void setForeground(Color c) { textColor = c; }
    public void setSelectedColor(Color c) { selectedColor = c; }
    public void setBackgroundColor(Color c) { cellBackground = c; }
    public void setCellBackground(Color c) { cellBackground = c; }
    public void setRowBackground(Color c) { cellBackground = c; }
    public void setRowColor(Color c) { cellBackground = c; }
    public void setAlternateRowColor(Color c) { alternateBackground = c; }
    public void setAlternateBackground(Color c) { alternateBackground = c; alternateRows = c != null; }
    public void setAlternateRows(boolean b) { alternateRows = b; }
    public void setLineColor(Color c) { lineColor = c; }
    /** While set, only backgrounds are painted, covered with this colour. */
    public void setPaintOnlyBackgrounds(Color c) { paintOnlyBackgrounds = c; }

    // ---- fonts ----

    protected Font getTextFont(XTable table) {
        if (cellFont != null) return cellFont;
        if (font != null) return font;
        if (itemFont != null) return itemFont;
        return table.getFont();
    }

    public Font getTextFont() { return cellFont != null ? cellFont : font; }
    /** The font cells are drawn in: the one set here, else the look and feel's table font. */
    public Font getCellFont() {
        Font f = getTextFont();
        if (f == null) f = javax.swing.UIManager.getFont("Table.font");
        if (f == null) f = javax.swing.UIManager.getFont("Label.font");
        return f != null ? f : new Font(Font.DIALOG, Font.PLAIN, 12);
    }
    public void setTextFont(Font f) { cellFont = f; }
    public void setItemFont(Font f) { itemFont = f; }

    // ---- geometry and switches ----

    public void setVerticalAlignment(int a) { verticalAlignment = a; }
    public void setVAlign(int a) { verticalAlignment = a; }
    public int getDefaultTextAlignment() { return horizontalAlignment; }
    public void setTextAlignment(int a) { horizontalAlignment = a; }

    public void setPadding(int p) { setInsets(p, p); }
    public void setHorizontalPadding(int p) { setInsets(p, cellInsets.top); }
    public void setVerticalPadding(int p) { setInsets(cellInsets.left, p); }
    public void setHorizontalInset(int p) { setHorizontalPadding(p); }
    public void setVerticalInset(int p) { setVerticalPadding(p); }
    public void setTextIndent(int p) { setHorizontalPadding(p); }

    private void setInsets(int h, int v) {
        cellInsets = new Insets(v, h, v, h);
        padding = cellInsets;
    }

    public void setHorizontalSpacing(int s) { horizontalGap = s; }
    public void setVerticalSpacing(int s) { verticalGap = s; }
    public void setHorizontalGap(int s) { horizontalGap = s; }
    public void setVerticalGap(int s) { verticalGap = s; }
    public int getHorizontalGap() { return horizontalGap; }
    public int getVerticalGap() { return verticalGap; }
    public int getVerticalOffset() { return verticalGap; }
    public void setBorderWidth(int w) { borderWidth = w; }
    public void setShadowStyle(int s) { shadowStyle = s; }
    public void setFillBackground(boolean b) { fillBackground = b; }
    public void setHoverPainted(boolean b) { hoverPainted = b; }
    public boolean isHoverPainted() { return hoverPainted; }
    public void setAntialiasing(boolean b) { antialiasing = b; }
    public void setPaintFocus(boolean b) { paintFocus = b; }
    public void setShowDetails(boolean b) { showDetails = b; }
    /** true: texts are wrapped at word boundaries onto several lines. */
    public void setMultiline(boolean b) { multiline = b; }
    /** Draws a line around each cell. */
    public void setPaintGrid(boolean b) { borderWidth = b ? 1 : 0; }
    public void setDrawBorders(boolean b) { setPaintGrid(b); }

    // ---- helpers ----

    protected static int align(int alignment, int space, int size, int before, int after) {
        switch (alignment) {
            case SwingConstants.LEFT:
            case SwingConstants.TOP:
            case SwingConstants.LEADING:
                return before;
            case SwingConstants.RIGHT:
            case SwingConstants.BOTTOM:
            case SwingConstants.TRAILING:
                return space - after - size;
            default:
                return before + (space - before - after - size) / 2;
        }
    }

    protected static String clip(String text, FontMetrics fm, int width) {
        if (fm.stringWidth(text) <= width) return text;
        String dots = "...";
        int n = text.length();
        while (n > 0 && fm.stringWidth(text.substring(0, n) + dots) > width) n--;
        return n <= 0 ? "" : text.substring(0, n) + dots;
    }
}
