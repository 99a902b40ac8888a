/*
 * Shows a popup where the user picks a text color and a background color from one palette and
 * previews both on a sample title label. showAt stores the palette and the current pair, rebuilds
 * two swatch grids (each palette color once in each), packs, positions the dialog and shows it on
 * the event thread. A swatch click sets its color and notifies the change listener with the
 * chooser as source. Clear sets both colors to null, hides and notifies, while Done only hides.
 * Swatches read the shared foreground and background fields when painting to mark the current
 * choice.
 */
package com.telmelia.gui.highlights;

import com.selrenix.rest.DataView;
import com.selrenix.rest.lang.Translator;
import com.selrenix.tools.ColorUtils;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.gui.icons.ColorIcon;
import com.selrenix.tools.gui.popup.PopupDialog;
import com.selrenix.tools.gui.ui.ButtonUi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorChooser extends PopupDialog implements DataView {

    /**
     * Filled by setColors, but the grids change only when rebuildSwatches runs.
     */
    private final List<Color> colors = new ArrayList<Color>();
    private Color foreground = null;
    private Color background = null;
    private ChangeListener changeListener = null;
    /**
     * Reference component that showAt positions the dialog against.
     */
    Component parent;
    private JButton firstButton = new JButton();
    private JButton secondButton = new JButton();

    /**
     * Four fixed rows with columns derived from the swatch count; for example 10 colors give
     * ceil(10/4) = 3 columns, the last partly filled.
     */
    private JPanel foregroundPanel = new JPanel(new GridLayout(4, 0, 5, 5));
    private JPanel backgroundPanel = new JPanel(new GridLayout(4, 0, 5, 5));

    private JButton doneButton = new JButton();
    private JButton clearButton = new JButton();

    private JLabel titleLabel = new JLabel();

    public JLabel foregroundLabel = new JLabel();
    public JLabel backgroundLabel = new JLabel();

    /**
     * largeFont marks the current text-color swatch and smallFont draws the other text-color
     * swatches.
     */
    Font largeFont = new Font("Serif", Font.BOLD, 34);
    Font smallFont = new Font("Serif", Font.BOLD, 22);

    /**
     * changeListener may be null; each notification checks it first.
     */
    public ColorChooser(Component parent, ChangeListener changeListener) {
        super(parent);
        this.parent = parent;
        this.changeListener = changeListener;
        initLayout();
        addListeners();
        setLabelTexts();
    }

    private void initLayout() {
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        titleLabel.setFont(titleLabel.getFont().deriveFont(20f));
        titleLabel.setOpaque(true);
        // Rows run top to bottom: title, text-color label, its grid, background label, its grid,
        // and then Clear in column 0 with Done in column 2.
        LayoutUtil.addToLayout(this, layout, titleLabel, 0, 0, 3, 1, 1.0, 0.0, 0, new Insets(15, 15, 15, 15), 10);

        LayoutUtil.addToLayout(this, layout, foregroundLabel, 0, 1, 3, 1, 0.0, 0.0, 0, new Insets(0, 15, 5, 15), 16);
        LayoutUtil.addToLayout(this, layout, foregroundPanel, 0, 2, 3, 1, 1.0, 1.0, 1, new Insets(0, 15, 5, 15), 10);

        LayoutUtil.addToLayout(this, layout, backgroundLabel, 0, 3, 3, 1, 0.0, 0.0, 0, new Insets(10, 15, 5, 15), 16);
        LayoutUtil.addToLayout(this, layout, backgroundPanel, 0, 4, 3, 1, 1.0, 1.0, 1, new Insets(0, 15, 5, 15), 10);

        LayoutUtil.addToLayout(this, layout, clearButton, 0, 5, 1, 1, 0.0, 0.0, 0, new Insets(10, 15, 15, 15), 17);
        LayoutUtil.addToLayout(this, layout, doneButton, 2, 5, 1, 1, 0.0, 0.0, 0, new Insets(10, 15, 15, 15), 13);
        foregroundPanel.setOpaque(true);
        backgroundPanel.setOpaque(true);

    }

    private void addListeners() {
        // No notification here, because each swatch click has already notified.
        doneButton.addActionListener((ActionEvent e) -> {
            setVisible(false);
        });

        // Both colors are nulled before notifying, so the listener reads null from the getters.
        clearButton.addActionListener((ActionEvent e) -> {
            setBackgroundColor(null);
            setForegroundColor(null);
            setVisible(false);
            if (changeListener != null) {
                changeListener.stateChanged(new ChangeEvent(this));
            }
        });
    }

    /**
     * Updates the preview and repaints, so the enlarged swatch moves, but does not notify the
     * listener.
     */
    public void setForegroundColor(Color color) {
        foreground = color;
        updateLabelColors();
        repaint();
    }

    public Color getForegroundColor() {
        return foreground;
    }

    public Color getBackgroundColor() {
        return background;
    }

    public void setBackgroundColor(Color color) {
        background = color;
        updateLabelColors();
        repaint();
    }

    public void setColors(List<Color> list) {
        colors.clear();
        colors.addAll(list);
    }

    public void updateLabelColors() {
        titleLabel.setForeground(foreground);
        titleLabel.setBackground(background);
    }

    /**
     * Returns a copy, so callers cannot alter the palette.
     */
    public List<Color> getColors() {
        return new ArrayList<>(colors);
    }

    // Fills the swatches with the given colors and shows the chooser at the given point.
    public void showAt(int x, int y, Color foreground, Color background, List<Color> colors) {
        // Colors are set before rebuilding, so new swatches compare against the new choice. pack
        // follows the rebuild so the size fits the new grids.
        setColors(colors);
        setForegroundColor(foreground);
        setBackgroundColor(background);

        rebuildSwatches();

        pack();

        // A 20 by 20 area at the given point serves as the anchor, relative to parent.
        positionAt(new Rectangle(x, y, 20, 20), parent, 0, null);

        // Visibility is deferred to the event queue, after the layout work above.
        SwingUtilities.invokeLater(() -> setVisible(true));
    }

    /**
     * Each grid is emptied before refilling; a color listed twice in the palette gets two
     * swatches.
     */
    private void rebuildSwatches() {
        foregroundPanel.removeAll();
        colors.stream().forEach((color) -> {
            ColorSwatchButton swatch = new ColorSwatchButton(color, true);
            foregroundPanel.add(swatch);
        });
        backgroundPanel.removeAll();
        colors.stream().forEach((color) -> {
            ColorSwatchButton swatch = new ColorSwatchButton(color, false);
            backgroundPanel.add(swatch);
        });
        updateLabelColors();
    }

    private class ColorSwatchButton extends JButton {

        private final Color color;
        // true for text color swatches, false for background color swatches
        private final boolean selected;

        public ColorSwatchButton(Color color, boolean selected) {
            this.color = color;
            this.selected = selected;

            // A null color shows as a white icon.
            ColorIcon icon = new ColorIcon(color == null ? Color.white : color);
            icon.setWidth(25);
            icon.setHeight(25);
            setIcon(icon);
            setPressedIcon(icon);
            // Rollover, border and background are switched off so only the custom painting shows.
            setRolloverEnabled(false);
            setBorder(null);
            setBorderPainted(false);
            setUI(new ButtonUi());
            setBackground(null);
            setOpaque(false);
            // Notifies with the outer chooser as source, the same source Clear uses.
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (selected) {
                        setForegroundColor(color);
                    } else {
                        setBackgroundColor(color);
                    }
                    if (changeListener != null) {
                        changeListener.stateChanged(new ChangeEvent(ColorChooser.this));
                    }
                }
            });
        }

        /**
         * super.paintComponent is not called, so the look comes only from this method.
         */
        @Override
        protected void paintComponent(Graphics g) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            g.setColor(color);
            // Text swatches draw a centered letter in their own color. The baseline is (height -
            // fontHeight) / 2 + ascent; for height 25, font height 30 and ascent 24, integer
            // division gives -2 + 24 = 22.
            if (selected) {
                // The current text color is drawn at 34 points and the others at 22.
                g.setFont(selected && color != null && color.equals(foreground) ? largeFont : smallFont);
                FontMetrics metrics = g.getFontMetrics();

                String s = "a";
                g.drawString(s, (getWidth() - metrics.stringWidth(s)) / 2, (getHeight() - metrics.getHeight()) / 2 + metrics.getAscent());
            } else {
                // Background swatches are filled circles.
                g.fillOval(0, 0, getWidth(), getHeight());
            }
            // The current background swatch gets a white check mark sized to the icon height, but
            // only when the look and feel supplies a CheckBox.icon.
            if (!selected && color != null && color.equals(background)) {
                if (UIManager.getDefaults().getIcon("CheckBox.icon") != null) {
                    g.setColor(Color.white);
                    g.setFont(LayoutUtil.fontForSize(getFont(), getIcon().getIconHeight()));
                    ColorUtils.drawCheckMark(g, "\u2713", this);

                }
            }
        }
    }

    /**
     * The title is padded with spaces so its background color extends past both ends of the text.
     */
    public void setLabelTexts() {
        titleLabel.setText(" " + Translator.translate("HighlightBeispielText") + " ");
        foregroundLabel.setText(Translator.translate("Textfarbe") + ":");
        backgroundLabel.setText(Translator.translate("Hintergrundfarbe") + ":");
        doneButton.setText(Translator.translate("Fertig"));
        clearButton.setText(Translator.translate("Loeschen"));
    }

}
