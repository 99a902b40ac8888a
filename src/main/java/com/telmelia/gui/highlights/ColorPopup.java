/*
 * Shows a popup for picking a text color and a background color from a palette, with a preview
 * label, two swatch grids, a clear button and a done button. A caller opens it with showAt, which
 * stores the palette and both starting colors, rebuilds one grid of text swatches and one of
 * background swatches, sizes and positions the window, then shows it on a later event-loop turn.
 * Each swatch click writes one of the two selected-color fields, refreshes the preview and calls
 * the single change listener, leaving the popup open. Clear sets both fields to null, hides the
 * popup and notifies. The done button and losing window focus only hide it.
 */
package com.telmelia.gui.highlights;

import com.selrenix.rest.DataView;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.buttons.NoBorderButtonUI;
import com.selrenix.tools.gui.icons.ColorIcon;
import com.selrenix.tools.gui.popup.PopupWindow;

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
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorPopup extends PopupWindow  implements DataView {
    // -------------------------------------------
    // Attributes
    // -------------------------------------------

    /** the color palette used */
    private final List<Color> palette = new ArrayList<>();

    /** the currently selected text color */
    private Color selectedForeground = null;

    /** the currently selected background color */
    private Color selectedBackground = null;

    /** a listener which will be informed when the user changes the selected color */
    private ChangeListener changeListener = null;

    // -------------------------------------------
    // Child views
    // -------------------------------------------
    Component owner;
    private JButton unusedButtonA = new JButton();
    private JButton unusedButtonB = new JButton();
    /**
     * Zero columns with 4 rows makes GridLayout derive the column count from the number of
     * swatches, e.g. 72 palette colors give 18 columns, with 5 px gaps between them.
     */
    private JPanel foregroundSwatchPanel = new JPanel(new GridLayout( 4, 0, 5, 5 ));
    private JPanel backgroundSwatchPanel = new JPanel(new GridLayout( 4, 0, 5, 5 ));
    private JButton doneButton = new JButton();
    private JButton clearButton = new JButton();
    private JLabel previewLabel = new JLabel();
    public JLabel textColorLabel = new JLabel();
    public JLabel backgroundColorLabel = new JLabel();
    
    // -------------------------------------------
    // Constructor(s)
    // -------------------------------------------

    public ColorPopup(Component parent, ChangeListener changeListener) {
        super(parent);
        // Kept as the reference component that showAt hands to positionRelativeTo.
        owner = parent;
        // remember the change listener
        this.changeListener = changeListener;

        // setup components and listeners
        layoutComponents();
        addListeners();
        updateTexts();
    }

    // -------------------------------------------
    // Private methods
    // -------------------------------------------

    private void layoutComponents() {
        GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

        // Opaque so that its background color, which is the selected background, actually shows
        // behind the sample text.
        previewLabel.setFont(previewLabel.getFont().deriveFont(20f));
        previewLabel.setOpaque(true);
		GridBagHelper.addComponent(this, gbl, previewLabel,         0,  0, 3, 1, 1.0, 0.0, 0, new Insets(15, 15, 15, 15), 10);
		GridBagHelper.addComponent(this, gbl, textColorLabel,         0,  1, 3, 1, 0.0, 0.0, 0, new Insets(0, 15, 5, 15), 16);
		GridBagHelper.addComponent(this, gbl, foregroundSwatchPanel, 0,  2, 3, 1, 1.0, 1.0, 1, new Insets(0, 15, 5, 15), 10);
		GridBagHelper.addComponent(this, gbl, backgroundColorLabel,         0,  3, 3, 1, 0.0, 0.0, 0, new Insets(10, 15, 5, 15), 16);
		GridBagHelper.addComponent(this, gbl, backgroundSwatchPanel, 0,  4, 3, 1, 1.0, 1.0, 1, new Insets(0, 15, 5, 15), 10);

		GridBagHelper.addComponent(this, gbl, clearButton,         0,  5, 1, 1, 0.0, 0.0, 0, new Insets(10, 15, 15, 15), 17);
		GridBagHelper.addComponent(this, gbl, doneButton,         2,  5, 1, 1, 0.0, 0.0, 0, new Insets(10, 15, 15, 15), 13);

        foregroundSwatchPanel.setOpaque(true);
        backgroundSwatchPanel.setOpaque(true);
    }

    private void addListeners() {
        addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent e) {
            }

            public void windowLostFocus(WindowEvent e) {
                // Clicking outside the popup closes it without notifying; any selections made with
                // swatches were already reported.
                ColorPopup.this.setVisible(false);
            }
        });

        // Done only hides the popup, because every swatch click has already been reported to the
        // listener.
        doneButton.addActionListener(e -> setVisible(false));

        // clears both colors, closes the popup and notifies the listener
        clearButton.addActionListener(e -> {
			// Both colors are cleared before the listener runs, so a listener reading
			// getSelectedForeground and getSelectedBackground sees null for each.
			setSelectedBackground(null);
			setSelectedForeground((Color)null);
			setVisible(false);
			if (changeListener != null)
				changeListener.stateChanged(new ChangeEvent(this));
		});
    }

    // -------------------------------------------
    // Public methods
    // -------------------------------------------

    /**
     * sets the selected text color and updates the preview.
     *
     * @param selectedColorFg color to select
     */
    public void setSelectedForeground(Color selectedColorFg) {
        this.selectedForeground = selectedColorFg;
        // The preview is refreshed on every set, so showAt leaves it matching the starting colors.
        updatePreview();
        repaint();
    }

    /**
     * returns the currently selected text color.
     *
     * @return currently selected text color.
     */
    public Color getSelectedForeground() {
        return selectedForeground;
    }

    /**
     * returns the currently selected background color.
     *
     * @return currently selected background color.
     */
    public Color getSelectedBackground() {
        return selectedBackground;
    }

    /**
     * sets the selected background color and updates the preview.
     *
     * @param selectedColorBg color to select
     */
    public void setSelectedBackground(Color selectedColorBg) {
        this.selectedBackground = selectedColorBg;
        updatePreview();
        repaint();
    }

    /**
     * replaces the colors offered in this palette
     *
     * @param offeredColors the colors to offer
     */
    public void setPalette(List<Color> offeredColors) {
        // Copies the given colors into the popup's own list, so later changes to the caller's list
        // don't alter it; null entries are accepted and get white icons in ColorSwatch.
        this.palette.clear();
        this.palette.addAll(offeredColors);
    }

    public void updatePreview() {
        // A null color passed to setForeground or setBackground makes the label inherit its
        // parent's color, so a cleared selection previews in the popup's own colors.
        previewLabel.setForeground(selectedForeground);
        previewLabel.setBackground(selectedBackground);
    }

    /**
     * returns a copy of the palette offered
     *
     * @return a copy of the palette offered
     */
    public List<Color> getPalette() {
        return new ArrayList<>(palette);
    }

    /**
     * x and y form a 20 by 20 anchor rectangle, which is passed together with the owner to
     * positionRelativeTo.
     */
    public void showAt(int x, int y, Color fgColor, Color bgColor, List<Color> offeredColors) {
        setPalette(offeredColors);
        setSelectedForeground(fgColor);
        setSelectedBackground(bgColor);
        // Swatches are rebuilt after the palette is replaced, and pack runs after that so the
        // window is sized to the new grids before it is positioned.
        rebuildSwatches();
        pack();
        
        positionRelativeTo( new Rectangle(x, y, 20, 20), owner, 0,  null);
        // Showing is deferred to a later event-loop turn, after the event that called showAt has
        // been handled.
        SwingUtilities.invokeLater(() -> ColorPopup.this.setVisible(true));
    }

    private void rebuildSwatches() {
        // removeAll runs first, so calling showAt again replaces the swatches instead of appending
        // another set.
        foregroundSwatchPanel.removeAll();
        // Each palette color appears twice, once in the text grid and once in the background grid,
        // both in palette order.
        palette.stream().forEach(color -> {
            ColorSwatch button = new ColorSwatch(color, true);
            foregroundSwatchPanel.add(button );
        });
        
        backgroundSwatchPanel.removeAll();
        palette.stream().forEach(color -> {
            ColorSwatch button = new ColorSwatch(color, false);
            backgroundSwatchPanel.add(button );
        });
        updatePreview();
    }

    /**
     * Shared by all swatches: the text swatch matching the selected foreground draws its "a" at 34
     * points, and the others draw it at 22.
     */
    Font largeFont = new Font("Serif", Font.BOLD, 34);
    Font smallFont = new Font("Serif", Font.BOLD, 22);
    /**
     * Paints itself without calling the button painting, so its icon is never drawn; the icon's 25
     * px height only sizes the check-mark font.
     */
    private class ColorSwatch extends JButton {
        private final Color color;
		private final boolean forForeground;

		public ColorSwatch(Color color, boolean forForeground) {
            super();
            this.color = color;
            this.forForeground = forForeground;
            // A null color gets a white icon.
            ColorIcon cci = new ColorIcon(color == null ? Color.white : color);
            cci.setIconWidth( 25);
            cci.setIconHeight( 25);
            this.setIcon(cci);
            this.setPressedIcon(cci);
            setRolloverEnabled(false);
            this.setBorder(null);
            setBorderPainted(false);
            setUI(new NoBorderButtonUI());
            setBackground(null);
            setOpaque(false);
            // A click stores the swatch's color as the text or background selection and notifies
            // right away; the popup stays open for further picks.
            addActionListener(new ActionListener() {
            	@Override
            	public void actionPerformed(ActionEvent e) {
            		if(forForeground)
            			setSelectedForeground(color);
            		else
            			setSelectedBackground(color);
					if (ColorPopup.this.changeListener != null)
						ColorPopup.this.changeListener.stateChanged(new ChangeEvent(ColorPopup.this));
            	}
            });
        }
        
        @Override
        protected void paintComponent(Graphics g) {
        	Graphics2D g2 = (Graphics2D) g;
    		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    		g.setColor(color);
        	
			if (forForeground) {
				// Compared with Objects.equals, so an equal Color from another source also counts
				// as selected.
				Font font = (forForeground && Objects.equals(color, selectedForeground))? largeFont : smallFont;
        		g.setFont(font);
        		
        		FontMetrics fm = g.getFontMetrics();

        		String label = "a";
        		// Centered the same way as in ColorButton: the y value is the baseline that
        		// centers the font's height within the swatch.
        		g.drawString(label, (getWidth() - fm.stringWidth(label)) / 2, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
			} else {
        		// Background swatches are filled circles the full size of the button.
        		g.fillOval(0, 0, getWidth(), getHeight());
			}
        	
        	if(!forForeground && Objects.equals(color, selectedBackground)) {
        		// The look-and-feel check box icon is only tested for presence; when it exists, a
        		// white check-mark character is drawn centered over the selected background
        		// swatch, in a font sized to the 25 px icon height.
        		Icon checkIcon = UIManager.getDefaults().getIcon("CheckBox.icon");
        		if(checkIcon != null) {
        			g.setColor(Color.white);
        			g.setFont( GridBagHelper.fontForHeight(getFont(), getIcon().getIconHeight()));
                	ColorUtils.drawCentered(g, "\u2713", this);
        		}
        	}
        }
    }

    /**
     * Fills every visible text through Translator; the constructor calls it once, and later calls
     * refresh the labels.
     */
    @Override
    public void updateTexts() {
        previewLabel.setText(" " + Translator.translate("HighlightBeispielText") + " ");
        textColorLabel.setText(Translator.translate("Textfarbe") + ":");
        backgroundColorLabel.setText(Translator.translate("Hintergrundfarbe") + ":");
        doneButton.setText(Translator.translate("Fertig"));
        clearButton.setText(Translator.translate("Loeschen"));
    }
}
