/*
 * Paints the cells of a timeline view: row 0 is handed to a separate HeaderCellRenderer, and every
 * other row is drawn as text chosen by the runtime type of the value. Protectable values get a
 * regular or bold font, and category columns get a tree-branch prefix. PaintableCell values show a
 * heading at level zero or a translated, pre-sized label at deeper levels. Fonts set here stay on
 * the renderer, so later calls reuse whatever font was set last.
 */
package com.telmelia.gui.rendering;

import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.gui.inspector.StripBoardPanel;
import com.telmelia.rights.Protectable;
import com.telmelia.rights.ProtectableItem;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.tools.swing.widgets.ArrowIcons;
import com.selrenix.view.timeline.TimelineView;
import com.selrenix.view.timeline.cells.HeaderCellRenderer;
import com.selrenix.view.timeline.cells.TextCellRenderer;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class ProtectableCellRenderer extends TextCellRenderer
{
    /**
     * Handles every row-0 call in both paintContent and paintValue.
     */
    HeaderCellRenderer defaultRenderer = new HeaderCellRenderer();
    /**
     * Reused for every nested PaintableCell paint; its text and size are fixed once in the
     * constructor.
     */
    ArrowIcons label = new ArrowIcons();

    public ProtectableCellRenderer()
    {
        super();
        setGap(0);
        setIndent(0);
        setOpaque(true);

        label.putClientProperty("JComponent.sizeVariant", "small");
        label.setText(Messages.translate("FuerAlle"));
        label.setVisible(true);
        // The label is painted directly rather than through a layout, so its size must be set
        // here; paintValue centres it using getWidth and getHeight.
        label.setSize(label.getPreferredSize());
    }

    @Override
    public void paintCell(TimelineView view, Graphics graphics, Object value, int row, int level, int width, int height, boolean selected, boolean focused)
    {
        super.paintCell(view, graphics, value, row, level, width, height, selected, focused);
    }

    @Override
    public void paintContent(TimelineView view, Graphics2D g, Object value, int row, int level, int width, int height, boolean selected, boolean focused )
    {
        if (row == 0)
            defaultRenderer.paintDefault(view, g, value, row, level, width, height);
        else
        {
            super.paintContent(view, g, value, row, level, width, height, selected, focused);
            // Nested rows get a one-pixel vertical line at the right edge, at x = width - 1 so it
            // stays inside the cell.
            if (level >= 1 )
            {
                g.setColor(getIndentColor());
                g.drawLine(width - 1, 0, width - 1, height);
            }
        }
    }

    @Override
    protected void paintValue(TimelineView view, Graphics2D g, Object value, int row, int level, int width, int height, boolean selected, boolean focused, int leftPad, int rightPad)
    {
        if (row == 0)
            defaultRenderer.paintPlain(view, g, value, row, level, width, height);
        else
            if (value instanceof ProtectableItem && ((ProtectableItem) value).isFakeSingleRight() )
            {
                // Draws only the item's name, using whatever font the previous paint left set.
                super.paintValue(view, g, ((ProtectableItem) value).getName(), row, level, width, height, selected, focused, leftPad, rightPad);
            }
            else
                if (value instanceof Protectable )
                {
                    Protectable protectable = (Protectable) value;
                    String name = protectable.getName();
                    // The font is reset on each Protectable paint because it is renderer state
                    // shared with all other rows.
                    if (!protectable.isFakeSingleRight())
                        setFont(StripBoardPanel.regularFont);
                    else setFont(StripBoardPanel.regularFont.deriveFont(Font.BOLD));

                    // category columns are drawn as indented children
                    if (protectable instanceof CategoryTextColumn)
                        name = " \u2514 " + name;
                    super.paintValue(view, g, name, row, level, width, height, selected, focused, leftPad, rightPad);
                }
                else
                    if (value instanceof PaintableCell)
                    {
                        // Level 0 draws the cell's own label as a heading; deeper levels draw the
                        // fixed translated label instead.
                        if (level == 0)
                        {
                            setFont(StripBoardPanel.headingFont);
                            super.paintValue(view, g, ((PaintableCell) value).getLabel(), row, level, width, height, selected, focused, leftPad, rightPad);
                        }
                        else
                        {
                            // centre horizontally and align to the bottom of the cell
                            g.translate((width - label.getWidth()) / 2, height - label.getHeight());
                            // With width 100, height 20 and a 40x16 label, the origin moves by
                            // (30, 4): centred across and flush with the bottom.
                            label.paint(g);
                            // Undoes the translation so that later painting on g uses the original
                            // origin.
                            g.translate(-((width - label.getWidth()) / 2), -(height - label.getHeight()));
                        }
                    }
        else if (value instanceof String )
            super.paintValue(view, g, (String) value, row, level, width, height, selected, focused, 0, 0);
    }
}
