/*
 * Paints the cells of a category grid, in which each non-header column stands for one
 * CategoryItem. paintRow is the entry point for every cell. The header column goes to paintFrame
 * and its shared static painter. Every other column gets its background, then paintCell, then
 * overlays: a board tint, a faint tint for folder members, and an insert hint in folder rows.
 * paintCell handles three kinds of cell: selection-state icons, text cells that may be underlined
 * or faded, and boolean cells that draw folder expand and folder icons. For the length of each
 * paintCell call, the inherited baseFont is swapped for an underline variant. paintDropLine draws
 * the insertion marker while a drop is in progress.
 */
package com.telmelia.gui.filmobjects.categoryrows;

import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.board.BoardModel;
import com.telmelia.board.BoardOwner;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.gui.paint.BoardBackground;
import com.selrenix.rest.text.Messages;
import com.selrenix.tools.LayoutUtils;
import com.selrenix.tools.graphics.ColorPalette;
import com.selrenix.tools.graphics.icons.AllSelectedIcon;
import com.selrenix.tools.graphics.icons.SomeSelectedIcon;
import com.selrenix.view.grid.TimelineView;
import com.selrenix.view.grid.render.GridCellPainter;
import com.selrenix.view.grid.render.GridCellRenderer;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.UIManager;

public class CategoryCellRenderer extends GridCellRenderer {
    /**
     * Only the top value is read, as the y of the drop-target pill in paintCell.
     */
    private final Insets padding = new Insets(2,2,2,2);
    private FilmObjectTreePanel panel;

    /**
     * Sets zero indent and base inset, a white background, a near-white highlight and cell
     * borders.
     */
    public CategoryCellRenderer(FilmObjectTreePanel panel) {
        this.panel = panel;
        setIndent(0);
        setBaseInset(0);
        setBackground(new Color(255,255,255));
        setHighlight(new Color(245,245,245));
        setDrawBorder(true);
    }

    /**
     * The column is mapped to a cached category item after skipping the header column; with the
     * header visible, column 3 reads cached index 2.
     */
    @Override
    protected void paintCell(TimelineView view, Graphics2D g, Object value, int column, int row, int width, int height,
                             boolean selected, boolean hasFocus) {
        // Boolean values mark folder expand-state cells, which the else branch near the end paints
        // instead of text.
        boolean boolCell = false;
        if (value instanceof Boolean) {
            boolCell = true;
        }
        FilmObjectTreePanel panel = (FilmObjectTreePanel) view;
        CategoryItem item = panel.getCategoryModel().getFromCachedList(column - (panel.isHeaderVisible() ? 1 : 0));
        boolean dropTarget = false;
        // A drop in state 1 highlights only the second row after the optional first-row offset
        // (row 2 when firstRowOffset is set), in a non-header column whose item is the drop item
        // and where the drop rules accept the drop.
        if (panel.isDropActive() && panel.getDropState() == 1) {
            // correct line?
            if (row - (panel.firstRowOffset ? 1 : 0) == 1 && column >= (panel.isHeaderVisible() ? 1 : 0)) {
                // in a category?
                if (panel.dropTarget != null && panel.dropTarget.dropItem == item) {
                    // possible to drop?
                    if (panel.getDropRules().canDrop(view, panel.dropTarget.dropIndex, panel.getDropDepth())) {
                        dropTarget = true;
                        g.setColor(getHighlightColor());
                        g.fillRect(0, 0, width, height);
                        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        g.setColor(UIManager.getColor("Table.selectionBackground"));
                        // The pill is drawn half transparent over the highlight, is as wide as the
                        // text plus 6 px, and is set back to opaque straight after.
                        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f));
                        int w = g.getFontMetrics().stringWidth((String)value)+6;
                        g.fillRoundRect(0,padding.top,w,height-cellInsets.top-cellInsets.bottom,8,8);
                        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1f));
                    }
                }
            }
        }
        // Selection-state cells show only a centred icon, or nothing for states other than ALL and
        // SOME. They return before the font is touched.
        if (value instanceof CategoryRowModel.SelectionState) {
            Icon icon = null;
            switch ((CategoryRowModel.SelectionState) value) {
                case ALL:
                    icon = new AllSelectedIcon();
                    break;
                case SOME:
                    icon = new SomeSelectedIcon();
                    break;
                default:
                    break;
            }
            if (icon != null) {
                g.setColor(selected ? getSelectionColor() : getDimColor());
                // The icon is centred; for example, a cell 20 wide with a 12 wide icon puts it at
                // x 4.
                icon.paintIcon(view, g, (width - icon.getIconWidth()) / 2, (height - icon.getIconHeight()) / 2);
            }
            return;
        }

        // Focus is suppressed on the top row for folders and for film objects that are not in the
        // model's items list.
        if (item instanceof Folder && row == 0)
            hasFocus = false;
        if (item instanceof FilmObject && row == 0 && !panel.getCategoryModel().items.contains(item))
            hasFocus = false;
        boolean underline = false;
        // The selected item is underlined on row 2, or on row 3 when the panel has a selected row.
        if (item == panel.selectedItem && row == ((panel.hasSelectedRow()) ? 1 : 0) + 2) {
            underline = true;
        }
        // baseFont is replaced by this underlined or non-underlined variant before super.paintCell
        // runs, and is set back from the plain copy at the end of the method.
        Map attributes = baseFont.getAttributes();
        if (underline)
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        else
            attributes.put(TextAttribute.UNDERLINE,-1);
        Font font = baseFont.deriveFont(Font.PLAIN);
        baseFont = baseFont.deriveFont(attributes);
        if (!boolCell) {
            // Null, blank or whitespace-only strings paint nothing at all, not even the inherited
            // cell.
            if (value != null && value instanceof String && !((String) value).trim().isEmpty()) {
                int indent = 2;

                // a "0 x" count in the prefix row is drawn faded
                if (ColumnOperations.countChildren(panel.getColumnSet(), panel.getCategoryModel()).count && panel.firstRowOffset && row == panel.getTreeModel().getLastRowIndex() - 1) {
                    indent = 4;
                    if (value.toString().equals("0 x"))
                        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.25f));
                }
                // A cell that is the drop target is painted with the selected look.
                super.paintCell(view, g, value, column, row, width, height, selected||dropTarget, hasFocus);
                // Resets the composite so the 0.25 fade does not carry over to later painting on
                // this Graphics.
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1f));
            }

        }
        else {
            // For a folder, false paints a collapsed expander and a closed folder, and true paints
            // an expanded expander and an open folder. The folder icon starts right after the
            // expander's width.
            if (item instanceof Folder) {
                if (selected) {
                    if (hasFocus)
                        g.setColor(getFolderColor());
                    g.setColor(getSelectionColor());
                } else {
                    g.setColor(new Color(134, 134, 134));
                }
                g.setStroke(new BasicStroke(1));
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                int o = 10;
                int b = 8;
                if (!(Boolean) value) {
                    Icon icon = UIManager.getDefaults().getIcon("Tree.collapsedIcon");
                    icon.paintIcon(view, g, 0, (height - icon.getIconHeight()) / 2);
                    Icon folderIcon = UIManager.getDefaults().getIcon("Tree.closedIcon");
                    folderIcon.paintIcon(view, g, (icon.getIconWidth()), (height - folderIcon.getIconHeight()) / 2);

                } else {
                    Icon icon = UIManager.getDefaults().getIcon("Tree.expandedIcon");
                    icon.paintIcon(view, g, 0, (height - icon.getIconHeight()) / 2);
                    Icon folderIcon = UIManager.getDefaults().getIcon("Tree.openIcon");
                    folderIcon.paintIcon(view, g, (icon.getIconWidth()), (height - folderIcon.getIconHeight()) / 2);
                }
            } else if (item instanceof Icon) {
                Icon icon = UIManager.getDefaults().getIcon("Tree.expandedIcon");
                icon.paintIcon(view, g, 0, (height - icon.getIconHeight()) / 2);
            }
        }
        // Puts back the plain font, so the underline variant lasts only for this call.
        baseFont = font;
    }


    /**
     * ANDed into hasFocus in paintRow, so while it is false no cell receives focus painting.
     */
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Color getTextColor() {
        return super.getTextColor();
    }

    @Override
    public Color getSelectedTextColor() {
        return super.getSelectedTextColor();
    }

    /**
     * White is also used for the insert hint: as the pill fill when the row is selected, and as
     * the text colour when it is not.
     */
    public Color getSelectionColor() {
        return Color.white;
    }

    @Override
    public Color getFolderColor() {
        return Color.white;
    }

    /**
     * The order is background, then cell content, then overlays. Each overlay is filled after
     * paintCell, so it lies on top of the cell's content.
     */
    @Override
    public void paintRow(TimelineView view, Graphics g, Object value, int column, int row, int width, int height,
                         boolean selected, boolean hasFocus) {

        FilmObjectTreePanel panel = (FilmObjectTreePanel) view;
        Graphics2D g2d = (Graphics2D) g;
        // if we are in header column
        if (column == 0 && panel.isHeaderVisible()) {
            paintFrame(view, (Graphics2D) g, value,column, row, width, height);
            return;
        }

        // items the active board may modify get the board background
        boolean draggable = false;
        FilmObjectTreePanel p = (FilmObjectTreePanel) view;
        CategoryItem item = p.getCategoryModel().getFromCachedList(column - (p.isHeaderVisible() ? 1 : 0));
        BoardModel b = BoardModel.getInstance();
        // The board tint needs an active board, permission to modify this item, and an owner of
        // type BoardOwner.
        if (b.isActive() && b.canModify(item) && b.getOwner() instanceof BoardOwner) {
            draggable = true;
        }
        paintBackground(view, g2d, value, column, row, width, height, selected, hasFocus && enabled);
        paintCell(view, g2d, value, column, row, width, height, selected, hasFocus && enabled);
        if (draggable) {
            g.setColor(BoardBackground.BACKGROUND_COLOR);
            g.fillRect(0, 0, width, height);
        }
        // highlight preparation
        if (item instanceof FilmObject) {
            FilmObject fo = (FilmObject) item;
            // Film objects inside a folder get an almost transparent black tint (alpha 2).
            Folder folder = CategoryActions2.findFolder(panel.getCategoryModel(), fo);
            if (folder != null) {
                if (folder.fos.get(0) == fo)
                    ;
                g.setColor(new Color(0, 0, 0, 2));
                g.fillRect(0, 0, width, height);
                if (folder.fos.get(folder.fos.size() - 1) == fo)
                    ;
            }
        }

        // paint insert hint in the folder row
        if (panel.isAddHintVisible() && panel.insertEnabled && item instanceof Folder && row == (panel.firstRowOffset ? 1 : 0) + 1) {
            String text = Messages.getString("InOrdnerEinfuegen");
            Font font = g.getFont();
            g.setFont(baseFont.deriveFont(Font.PLAIN, 10));
            FontMetrics fm = panel.getFontMetrics(g.getFont());
            int w = fm.stringWidth(text);
            g.setColor(selected ? getSelectionColor() : getTextColor());
            int p1 = 2, p2 = 10;
            // The pill is right-aligned. For example, with width 200 and text width 60 it starts
            // at x 128 and is 64 wide, and the text starts 2 px in, at 130.
            g.fillRoundRect(width - w - p1 - p2, LayoutUtils.centerOffset(height, fm.getHeight()) - p1, w + 2 * p1, fm.getHeight() + 2 * p1, 10, 10);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(selected ? getTextColor() : getSelectionColor());
            g.drawString(text, width - w - p2, LayoutUtils.centerOffset(height, fm.getHeight()) + fm.getAscent());
            // Restores the caller's font after the 10 pt hint font.
            g.setFont(font);
        }
    }

    @Override
    public void paintDropLine(TimelineView view, Graphics2D g2d, int column) {
        // Drop state 0 uses the inherited drop line. Any other state needs a drop target with a
        // non-negative index.
        if (view.getDropState() == 0) {
            super.paintDropLine(view, g2d, column);
            return;
        }
        FilmObjectTreePanel panel = (FilmObjectTreePanel) view;
        if (panel.dropTarget == null || panel.dropTarget.dropIndex < 0)
            return;
        int x = 0;
        if (panel.dropTarget.dropItem != null) {
            // When the target has a drop item, the line is indented by the view's offset for
            // column 1.
            x = view.getOffset(1);
        }
        int line = 2;
        int dot = 6;
        // A grey shade replaces the line colour while the model sorts by prefix or by name.
        if (panel.getCategoryModel().sortByPrefix || panel.getCategoryModel().sortByName) {
            g2d.setColor(ColorPalette.getShade(180));
        } else {
            g2d.setColor(getLineColor());
        }
        g2d.setStroke(new BasicStroke(line));
        // The y is the top of the target row, or of the next row when dropping after, lifted by
        // the drop-line offset. The line begins after the dot, and the dot is centred on y.
        int y = view.getPointAt(panel.dropTarget.dropIndex + (panel.dropAfter ? 1 : 0), 0).y - getDropLineOffset();
        g2d.drawLine(x + dot, y, view.getWidth() - x, y);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.fillOval(x, y - dot / 2, dot, dot);
    }

    /**
     * Header cells are drawn by the shared basePainter: content first, then the border on top.
     */
    public void paintFrame(TimelineView view, Graphics2D g, Object value, int column, int row, int width, int height) {

        getFillColor(Color.white);
        basePainter.paintContent(view, g, value, column, row, width, height);
        basePainter.paintBorder(view, g, value, column, row, width, height);
    }

    /**
     * Static, so every renderer instance shares this single painter.
     */
    private static GridCellPainter basePainter = new GridCellPainter();
}
