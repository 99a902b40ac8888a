/*
 * Paints each cell of an FOTable. paintCell sends row 0 of a table with a header row to
 * paintHeaderRow. It maps every other row to a category list item by subtracting the header
 * offset. It then paints background and content, and draws the cut tint, the folder-member tint
 * and the folder insert hint over them. paintContent adds the drop-target highlight, the selection
 * check icons, underlining for the edited item, right alignment for the count column and the
 * folder expansion icons. paintDropLine draws the vertical-drop marker, and cellFont is swapped
 * only for the length of one paintContent call.
 */
package com.telmelia.gui.filmobjects.table;

import com.telmelia.clipboard.CategoryItemsTransferable;
import com.telmelia.clipboard.ClipboardManager;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.cellpaint.HighlightPainter;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.icons.CheckMarkIcon;
import com.selrenix.tools.gui.icons.PartialCheckIcon;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.CellRenderer;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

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
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Paints FOTable cells: the header row through a shared DefaultCellRenderer, and item rows with a
 * drop-target highlight, a cut overlay, folder icons and a folder insert hint.
 */
public class FOTableCellRenderer extends CellRenderer
{
    /**
     * Only the top inset is read: it is the y of the drop-target rounded rectangle.
     */
    private final Insets cellInsets = new Insets(2, 2, 2, 2);
    /**
     * Static, so every FOTableCellRenderer paints its header rows through this one instance.
     */
    private static DefaultCellRenderer baseRenderer = new DefaultCellRenderer();

    private FOTable          foTable;

    /**
     * When false, paintCell passes hasFocus as false to both background and content painting.
     */
    private boolean          paintFocus = true;

    private int              stripCountMode, unreadMarksMode;

    /**
     * Sets zero cell gaps and alternates white and light gray row backgrounds.
     */
    public FOTableCellRenderer(FOTable foTable)
    {
        this.foTable = foTable;

        setHorizontalGap(0);
        setVerticalGap(0);
        setRowColor(new Color(255,255,255));
        setAlternateRowColor(new Color(245,245,245));
        setAlternateRows(true);
    }

    @Override
    protected void paintContent(XTable table, Graphics2D g, Object value, int r, int c, int w, int h, boolean selected, boolean hasFocus)
    {
        // Boolean values, such as a folder's expanded state, skip the text branch and take the
        // icon branches below.
        boolean forceIcon = false;

        if (value instanceof Boolean)
        {
            forceIcon = true;
        }

        FOTable foTable = (FOTable)table;
        // The header row shifts item indices by one: with a header, table row 3 reads list item 2.
        CategoryItem item = foTable.getCategory().getListItem(r - (foTable.hasHeaderRow() ? 1 : 0));
        boolean cellDrawnAsTarget = false;


        // The highlight is only drawn while a vertical drop is hovering over the table.
        if (foTable.isDragOver() && foTable.getDropOrientation() == SwingConstants.VERTICAL) {
            // The first data column is column 1, or column 2 when a leading selection column
            // exists because itemsSelectable is true.
            boolean dataIndent = c - (foTable.itemsSelectable ? 1 : 0) == 1;
            if (dataIndent && r >= (foTable.hasHeaderRow() ? 1 : 0) && foTable.selectionHelper != null) {


                // Highlights only the row whose item is the folder the drop helper points at, and
                // only if the drop handler accepts the drop at the last mouse point.
                if (foTable.selectionHelper.folder == item) {
                    if (foTable.getDropHandler().canDrop(table, foTable.selectionHelper.index,  foTable.getLastMousePoint())) {

                        cellDrawnAsTarget = true;


                        g.setColor(getSelectedColor());
                        g.fillRect(0, 0, w, h);


                        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        g.setColor(UIManager.getColor("Table.selectionBackground"));
                        // Draws a half-transparent rounded rectangle behind the text, 6 px wider
                        // than the text.
                        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

                        // The value is read as a String here to measure the text width.
                        int sizeOfText = g.getFontMetrics().stringWidth((String) value);

                        g.fillRoundRect(0, cellInsets.top, sizeOfText + 6, h - padding.top - padding.bottom, 8, 8);

                        // Restores full opacity so later painting in this cell is not translucent.
                        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
                    }
                }
            }
        }

        // ALL shows a check mark and SOME a partial check; any other state paints nothing. Either
        // way the method returns without painting text.
        if (value instanceof FOTableModel.ItemSelection)
        {
            FOTableModel.ItemSelection is = (FOTableModel.ItemSelection) value;
            Icon icon = null;

            switch (is)
            {
                case ALL:
                    icon = new CheckMarkIcon();
                    break;
                case SOME:
                    icon = new PartialCheckIcon();
                    break;
                default:
                    break;
            }

            if (icon != null)
            {
                g.setColor(selected ? getSelectedTextColor() : getTextColor());
                // Centers the icon: with a 20 px cell and a 12 px icon, x is 4.
                int x = (w - icon.getIconWidth()) / 2;
                int y = (h - icon.getIconHeight()) / 2;
                icon.paintIcon(table, g, x, y);
            }

            return;
        }

        // Column 0 drops focus painting for folders and for film objects that are not in the
        // category's own items list.
        if ((item instanceof Folder) && c == 0) hasFocus = false;
        if ((item instanceof FilmObject) && c == 0 && (!foTable.getCategory().items.contains(item))) hasFocus = false;

        // Underline the text in the editor cell of the edited item:
        boolean underline = false;
        // The edited text column is column 2, or column 3 when a selection column exists.
        if (item == foTable.getItemAtRow(foTable.getEditingRow()) && c == 2 + (foTable.isItemsSelectable() ? 1 : 0))
            underline = true;

        Map attributes = cellFont.getAttributes();
        if (underline)
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        else attributes.put(TextAttribute.UNDERLINE, -1);

        // The original font is kept so it can be restored at the end, which limits the underline
        // swap to this call.
        Font oldFont = cellFont;
        Font fntSelEditorCell = cellFont.deriveFont(attributes);

            cellFont = fntSelEditorCell;

        if (!forceIcon)
        {

            // Null, non-String and whitespace-only values paint no text.
            if (value != null && value instanceof String && !((String)value).trim().isEmpty())
            {

                int align = SwingConstants.LEFT;
                CategoryColumn catcol = ColumnActions.findCategoryColumn(foTable.getManagedDoc(), foTable.getCategory());
                // When the category column shows counts and items are selectable, the last model
                // column is right-aligned, and a "0 x" count is drawn at 25% opacity.
                if (catcol.count && foTable.itemsSelectable)
                    if (c == foTable.getFOTableModel().getColumnCount() - 1)
                    {
                        align = SwingConstants.RIGHT;

                        if (value.toString().equals("0 x"))
                            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
                    }

                // A drop-target cell paints its text in the selected style even when the row is
                // not selected.
                super.paintContent(table, g, value, r, c, w, h, selected || cellDrawnAsTarget, hasFocus);

                // Resets the composite that the "0 x" case may have lowered.
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
            }
        }

        else if (item instanceof Folder)
        {
            // For a folder, the text color is white when selected, since the focus color is set
            // and then overwritten, and gray otherwise.
            if (selected)
            {
                if (hasFocus)
                    g.setColor(getFocusColor());

                g.setColor(getSelectedTextColor());
            }
            else
                g.setColor(new Color(134, 134, 134));


            g.setStroke(new BasicStroke(1));

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            int iconBack = 10;
            int arrowLength = 8;
            // false draws the collapsed arrow and closed folder; true draws the expanded arrow and
            // open folder. The folder icon starts right after the arrow's width.
            if (!(Boolean) value) {
                // Draw expansion icon at left side:
                Icon icon = UIManager.getDefaults().getIcon("Tree.collapsedIcon");
                icon.paintIcon(table, g, 0, (h - icon.getIconHeight()) / 2);

                // Draw folder icon:
                Icon iconFolder = UIManager.getDefaults().getIcon("Tree.closedIcon");
                iconFolder.paintIcon(table, g, icon.getIconWidth(), (h - iconFolder.getIconHeight()) / 2);
            }
            else
            {
                Icon icon = UIManager.getDefaults().getIcon("Tree.expandedIcon");
                icon.paintIcon(table, g, 0, (h - icon.getIconHeight()) / 2);

                Icon iconFolder = UIManager.getDefaults().getIcon("Tree.openIcon");
                iconFolder.paintIcon(table, g, icon.getIconWidth(), (h - iconFolder.getIconHeight()) / 2);
            }

        }
        else if (item instanceof Icon)
        {
            Icon icon = UIManager.getDefaults().getIcon("Tree.expandedIcon");
            icon.paintIcon(table, g, 0, (h - icon.getIconHeight()) / 2);
        }

        // Restores the font swapped in above.
        cellFont = oldFont;
    }

    public boolean isPaintFocus() {
        return paintFocus;
    }

    public void setPaintFocus(boolean paintFocus) {
        this.paintFocus = paintFocus;
    }

    public void setStripCountMode(int stripCountMode) {
        this.stripCountMode = stripCountMode;
    }

    public void setUnreadMarksMode(int unreadMarksMode) {
        this.unreadMarksMode = unreadMarksMode;
    }

    @Override
    public Color getAccentColor()
    {
        return super.getAccentColor();
    }

    @Override
    public Color getSecondaryColor()
    {
        return super.getSecondaryColor();
    }

    /**
     * White also serves as the pill fill of the folder insert hint in unselected rows.
     */
    public Color getSelectedTextColor()
    {
        return Color.white;
    }

    @Override
    public Color getFocusColor()
    {
        return Color.white;
    }

    /**
     * The order matters: background, then content, then the overlays, so the overlays tint
     * everything painted before them.
     */
    @Override
    public void paintCell(XTable table, Graphics g, Object value, int r, int c, int w, int h, boolean selected, boolean hasFocus)
    {
        FOTable foTable = (FOTable)table;

        Graphics2D g2 = (Graphics2D)g;
        if (r == 0 && foTable.hasHeaderRow())
        {
            paintHeaderRow(table, (Graphics2D)g, value, r, c, w, h);
        }
        else
        {

            FOTable xtab = (FOTable)table;
            CategoryItem item = foTable.getCategory().getListItem(r - (foTable.hasHeaderRow() ? 1 : 0));
            boolean cut = false;
            ClipboardManager fcb = ClipboardManager.getInstance();

            // The cut tint needs three conditions: the clipboard is in cut mode, it contains this
            // item, and it holds category items.
            if (fcb.isCut())
            {
                if (fcb.contains(item) && fcb.getTransferable() instanceof CategoryItemsTransferable)
                    cut = true;
            }

            paintBackground(table, g2, value, r, c, w, h, selected, hasFocus && paintFocus);
            paintContent(table, g2,value, r, c, w, h, selected, hasFocus && paintFocus);


            if (cut)
            {
                g.setColor(HighlightPainter.overlayColor);
                g.fillRect(0, 0, w, h);
            }

            // A film object inside a folder gets an almost transparent black fill (alpha 2) over
            // the cell.
            if (item instanceof FilmObject)
            {
                FilmObject fo = (FilmObject)item;
                Folder folder = FilmObjectActions.findFolderContaining(foTable.getCategory(), fo);

                if (folder != null)
                {

                    boolean first = folder.fos.get(0) == fo;

                    g2.setColor(new Color(0,0,0, 2));
                    g2.fillRect(0, 0, w, h);

                    boolean last = folder.fos.get(folder.fos.size() - 1) == fo;
                }
            }

            // The hint appears during a drag on folder rows, in data column 1, when
            // showFolderInsertHint is set.
            if (foTable.isDragInProgress() && foTable.showFolderInsertHint)
            {
                if ((item instanceof Folder) && c == 1 + (foTable.itemsSelectable ? 1 : 0))

                {
                    String txt = Translator.translate("InOrdnerEinfuegen");
                    Font oldFont = g2.getFont();
                    g2.setFont(cellFont.deriveFont(Font.PLAIN, 10));
                    // Metrics come from the table for the derived 10 pt plain font, so the width
                    // matches what drawString paints.
                    FontMetrics fm = foTable.getFontMetrics(g2.getFont());
                    int strwidth = fm.stringWidth(txt);

                    // Pill and text colors swap in selected rows: a white pill with accent text
                    // instead of an accent pill with white text.
                    g2.setColor(selected ? getSelectedTextColor() : getAccentColor());


                    int dist = 2;
                    int textdist = 10;
                    // The pill is right-aligned 10 px from the cell edge with 2 px padding: for w
                    // 200 and text width 60, x is 128, width 64, and the text starts at 130.
                    g2.fillRoundRect(w - strwidth - dist - textdist, GridBagHelper.centerOffset(h, fm.getHeight()) - dist, strwidth + 2 * dist, fm.getHeight() + 2 * dist, 10, 10);
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g2.setColor(selected ? getAccentColor() : getSelectedTextColor());

                    g2.drawString(txt, w - strwidth - textdist, GridBagHelper.centerOffset(h, fm.getHeight()) + fm.getAscent());

                    // Restores the graphics font changed for the hint.
                    g2.setFont(oldFont);
                }
            }
        }
    }

    @Override
    public void paintDropLine(XTable table, Graphics2D g, int dropIndex)
    {
        // Horizontal drops use the inherited drop line.
        if (table.getDropOrientation() == SwingConstants.HORIZONTAL)
            super.paintDropLine(table, g, dropIndex);
        else
        {

            FOTable foTable = (FOTable)table;
            // Nothing is drawn without a drop helper or with a negative drop index.
            if (foTable.selectionHelper == null || foTable.selectionHelper.index < 0) return;


            // A drop onto an item indents the line to the start of data column 1.
            int indentLeft = foTable.selectionHelper.folder != null ? table.getColumnX(1 + (foTable.itemsSelectable ? 1 : 0)) : 0;


            // Sorted categories draw the line in gray, while unsorted ones use the drop line
            // color.
            if (foTable.getCategory().sortByPrefix || foTable.getCategory().sortByName)
                g.setColor(ColorUtils.gray(180));
            else
                g.setColor(getDropLineColor());

            g.setStroke(new BasicStroke(2));
            int dotDiameter = 6;

            // The line sits at the top of the drop row, which is shifted one row down when the
            // header is visible and adjusted by the vertical scroll offset.
            int dropY = table.getCellBounds(foTable.selectionHelper.index + (foTable.headerVisible ? 1 : 0), 0).y - getVerticalOffset();


            // The line starts past the 6 px dot and ends as far from the right edge as the indent.
            g.drawLine(indentLeft + dotDiameter, dropY, table.getWidth() -indentLeft, dropY);

            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The dot is centered on the line: its top is dropY minus 3.
            g.fillOval(indentLeft, dropY - dotDiameter / 2, dotDiameter, dotDiameter);
        }
    }

    /**
     * Sets a white cell background, then lets the shared DefaultCellRenderer paint both background and
     * content.
     */
    public void paintHeaderRow(XTable table, Graphics2D g, Object value, int row, int column, int width, int height)
    {

        // The white background is set on this renderer, while the shared base renderer paints both
        // header background and content.
        Color bgColor = Color.white;
        setCellBackground(bgColor);
        baseRenderer.paintHeaderBackground(table, g, value, row, column, width, height);
        baseRenderer.paintHeaderContent(table, g, value, row, column, width, height);

    }

}
