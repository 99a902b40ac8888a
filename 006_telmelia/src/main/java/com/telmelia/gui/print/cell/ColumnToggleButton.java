/*
 * A pill-shaped toggle button that shows one column of a ColumnSelectionModel and writes clicks
 * back to it through setColumnSelected. When the column has child items, a strip at the right
 * edge, arrowWidth() wide, acts as a separate drop-down zone. Presses in that strip open a popup
 * with one checkbox per child item instead of toggling the button. Mouse listeners keep hoverPoint
 * current so paintComponent can highlight only the part under the cursor. updateLabel reloads the
 * text and selected state from the model; the constructor calls it once, and it stays public for
 * later refreshes.
 */
package com.telmelia.gui.print.cell;

import com.telmelia.gui.print.category2.ColumnSelectionModel;
import com.selrenix.tools.ColorUtils;
import com.selrenix.tools.ui.ColorPalette;
import com.selrenix.tools.ui.icons.ArrowIcons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

/**
 * Rounded toggle button for a column, with a drop-down menu for its sub-items.
 */
public class ColumnToggleButton extends JToggleButton {

    private final int columnIndex;

    private final ColumnSelectionModel columnModel;
    /**
     * Set on mouse enter and move, cleared on exit, and updated only while the button is enabled;
     * it stays null until the cursor first enters.
     */
    private Point hoverPoint = null;

    public ColumnToggleButton(int columnIndex, ColumnSelectionModel columnModel) {
        this.columnIndex = columnIndex;
        this.columnModel = columnModel;

        putClientProperty("JComponent.sizeVariant", "small");

        this.setMargin(new Insets(1, 8, 1, 8));

        this.setRolloverEnabled(true);
        // Action listeners run after the toggle has flipped, so isSelected() is already the new
        // state that gets pushed to the model.
        this.addActionListener(e -> columnModel
                .setColumnSelected(columnIndex, this.isSelected()));

        this.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                if (ColumnToggleButton.this.isEnabled()) {
                    hoverPoint = e.getPoint();
                    repaint();
                }
            }
        });
        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (ColumnToggleButton.this.isEnabled()) {
                    hoverPoint = e.getPoint();
                    repaint();
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (ColumnToggleButton.this.isEnabled()) {
                    hoverPoint = null;
                    repaint();
                }
            }
        });

        this.updateLabel();
    }

    // width of the drop-down arrow area at the right edge
    private int arrowWidth() {
        // The icon width plus one gap on each side; for example, an 8 px icon with a 4 px gap
        // gives a 16 px zone.
        return ArrowIcons.measureIcon.getIconWidth() + 2 * this.getIconTextGap();
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (this.isEnabled() && columnModel.getChildCount(columnIndex) > 0) {
            // With a width of 100 and an arrowWidth of 16, any x above 84 counts as the drop-down
            // zone.
            boolean inMenu = e.getPoint().x > getWidth() - arrowWidth();
            if (inMenu) {
                // A press opens the menu, and a click or release is swallowed before it reaches
                // super, so the button never toggles from the arrow zone; enter, exit and other
                // events fall through so rollover keeps working.
                switch (e.getID()) {
                    default:
                        break;
                    case MouseEvent.MOUSE_CLICKED:
                    case MouseEvent.MOUSE_RELEASED:
                        e.consume();
                        return;
                    case MouseEvent.MOUSE_PRESSED:
                        this.showColumnMenu();
                        e.consume();
                        return;
                }
            }
        }

        super.processMouseEvent(e);
    }

    private void showColumnMenu() {
        if (!this.isEnabled()) {
            return;
        }

        JPopupMenu menu = new JPopupMenu();

        for (int i = 0; i < columnModel.getChildCount(columnIndex); ++i) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(columnModel
                    .getItemLabel(columnIndex, i));
            item.putClientProperty("JComponent.sizeVariant", "small");
            item.setSelected(columnModel.isItemSelected(columnIndex, i));

            // A final copy of the loop counter, because the lambda cannot capture i, which changes
            // on each pass.
            final int itemIndex = i;
            item.addActionListener(e -> columnModel
                    .setItemSelected(columnIndex, itemIndex, item
                            .isSelected()));
            menu.add(item);
        }

        // Anchors the popup at the button's bottom-left corner so it drops straight down.
        menu.show(this, 0, getHeight());
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics fontMetrics = this.getFontMetrics(this.getFont());
        // Text width plus the left and right margins, by text height plus the top and bottom
        // margins; 60 px of text with margins of 8 and 8 gives a width of 76 before the arrow is
        // added.
        Dimension preferredSize = new Dimension(fontMetrics.stringWidth(this
                .getText()) + this.getMargin().left + this.getMargin().right,
                fontMetrics.getHeight() + this.getMargin().top + this
                        .getMargin().bottom);
        if (columnModel.getChildCount(columnIndex) > 0) {
            preferredSize.width += this.getIconTextGap() + ArrowIcons.measureIcon.getIconWidth();
        }
        return preferredSize;
    }

    @Override
    public Dimension getMinimumSize() {
        FontMetrics fontMetrics = this.getFontMetrics(this.getFont());
        // Built the same way as the preferred size, so layouts never squeeze the button below its
        // full label.
        Dimension minimumSize = new Dimension(fontMetrics.stringWidth(this
                .getText()) + this.getMargin().left + this.getMargin().right,
                fontMetrics.getHeight() + this.getMargin().top + this
                        .getMargin().bottom);
        if (columnModel.getChildCount(columnIndex) > 0) {
            minimumSize.width += this.getIconTextGap() + ArrowIcons.measureIcon.getIconWidth();
        }
        return minimumSize;
    }

    @Override
    public Dimension getMaximumSize() {
        FontMetrics fontMetrics = this.getFontMetrics(this.getFont());
        // The width is unbounded but the height is fixed, so box-style layouts can stretch the
        // button only horizontally.
        return new Dimension(Integer.MAX_VALUE, fontMetrics.getHeight() + this
                .getMargin().top + this.getMargin().bottom);
    }

    public void updateLabel() {
        String name = columnModel.getName(columnIndex);
        // A name longer than 17 characters keeps its first 15 and gets a "." appended, so a
        // 20-character name becomes 16 characters.
        if (name.length() > 17) {
            name = name.substring(0, 15) + ".";
        }
        this.setText(name);
        // While the model is active, the button counts as selected when any item's
        // cachedCategoryColumn is the very same object (compared with ==) as this column's
        // category column; otherwise the model's checked flag decides.
        if (columnModel.isActive()) {
            this.setSelected(columnModel.getItems().stream()
                    .anyMatch(i -> i.cachedCategoryColumn == columnModel
                            .getCategoryColumn(columnIndex)));
        } else {
            this.setSelected(columnModel.isChecked(columnIndex));
        }
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g2d = (Graphics2D) graphics;

        // Antialiasing smooths the rounded ends of the fill and border.
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // An arc equal to the height makes both ends full semicircles.
        int cornerRadius = this.getHeight();
        Color mainColor = this.isSelected() ?
                ColorUtils.shade(UIManager.getColor("List.selectionBackground"), -0.1f)
                : ColorPalette.get(180);
        int textColorValue = this.isSelected() ? 250 : 50;

        // The rollover colour starts as a copy of the unmodified main colour and is shaded +0.05
        // when selected and -0.05 otherwise, so the disabled adjustment below does not affect it.
        Color rolloverColor = new Color(mainColor.getRGB());

        if (this.getModel().isRollover()) {
            rolloverColor = this.isSelected() ?
                    ColorUtils.shade(rolloverColor, 0.05f) :
                    ColorUtils.shade(rolloverColor, -0.05f);
        }
        // A disabled selected button is fully desaturated, then shaded by -0.4.
        if ((!this.isEnabled()) && isSelected()) {
            mainColor = ColorUtils.shade(ColorUtils.saturate(mainColor, -1.0f), -0.4f);
        }

        g2d.setColor(mainColor);
        g2d.fillRoundRect(0, 0, this.getWidth() - 1,
                this.getHeight() - 1, cornerRadius, cornerRadius);

        if (this.getModel().isRollover()) {
            g2d.setColor(rolloverColor);

            Area rollOverArea = new Area(new RoundRectangle2D.Float(
                    0, 0, this.getWidth() - 1, this.getHeight() - 1,
                    cornerRadius, cornerRadius));
            // With child items, the part not under the cursor is cut out: hovering the label
            // removes the arrow strip, and hovering the arrow removes the label area, so only the
            // hovered part is highlighted.
            if (columnModel.getChildCount(columnIndex) > 0) {
                boolean inMenu = hoverPoint.x > getWidth() - arrowWidth();
                Rectangle2D.Float arrowRectangle = !inMenu ?
                        new Rectangle2D.Float(getWidth() - arrowWidth(), 0, arrowWidth(), getHeight())
                        : new Rectangle2D.Float(0, 0, getWidth() - arrowWidth(), getHeight());
                rollOverArea.subtract(new Area(arrowRectangle));
            }
            g2d.fill(rollOverArea);
        }

        // The outline is drawn over the fill in the main colour, and a vertical divider marks
        // where the arrow zone begins.
        g2d.setColor(mainColor);
        g2d.drawRoundRect(0, 0, this.getWidth() - 1,
                this.getHeight() - 1, cornerRadius, cornerRadius);
        if (columnModel.getChildCount(columnIndex) > 0) {
            g2d.drawLine(this.getWidth() - arrowWidth(), 0,
                    this.getWidth() - arrowWidth(), this.getHeight());
        }

        g2d.setColor(ColorPalette.get(textColorValue));
        g2d.setFont(this.getFont());

        // Despite its name, this is the width available for the text: with a width of 100, margins
        // of 8 and 8 and a 16 px arrow zone it is 68, so 40 px of text starts at (68-40)/2+8 = 22.
        int margin = this.getWidth() - this.getMargin().left - this.getMargin().right;
        if (columnModel.getChildCount(columnIndex) > 0) {
            margin -= arrowWidth();
        }
        FontMetrics fontMetrics = graphics.getFontMetrics();
        // Adding the ascent to half the spare height turns the top of the centred text box into a
        // baseline.
        g2d.drawString(this.getText(), (margin - fontMetrics
                .stringWidth(this.getText())) / 2 + this.getMargin().left, (this
                .getHeight() - fontMetrics.getHeight()) / 2 + fontMetrics
                .getAscent());

        if (columnModel.getChildCount(columnIndex) > 0) {
            // The icon sits one gap inside the arrow zone and is centred vertically.
            ArrowIcons.icon.paintIcon(this, graphics, this.getWidth() -
                    arrowWidth() + this.getIconTextGap(),
                    (this.getHeight() - ArrowIcons.icon
                            .getIconHeight()) / 2);
        }
    }
}
