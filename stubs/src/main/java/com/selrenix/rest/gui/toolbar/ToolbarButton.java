// Stand-in for the maker's library (com.selrenix.rest.gui.toolbar): written from this project's callers.
package com.selrenix.rest.gui.toolbar;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A tool bar entry: a button (made from an action, or a given component) with a caption below.
 * The segment position ("first", "middle", "last", "only") joins neighbouring buttons on macOS.
 */
public class ToolbarButton extends JPanel {

    private final JComponent button;
    private final JLabel caption = new JLabel("", SwingConstants.CENTER);

    public ToolbarButton(JComponent component, String segmentPosition) {
        super(new BorderLayout());
        setOpaque(false);
        this.button = component;
        button.putClientProperty("JButton.segmentPosition", segmentPosition);
        add(button, BorderLayout.CENTER);
        add(caption, BorderLayout.SOUTH);
        caption.setFont(caption.getFont().deriveFont(caption.getFont().getSize2D() - 2f));
    }

    public ToolbarButton(Action action, String segmentPosition) {
        this(iconButton(action), segmentPosition);
        Object name = action.getValue(Action.NAME);
        caption.setText(name == null ? "" : name.toString());
    }

    /** A stand-alone button; with showCaption false the action's name is not shown below it. */
    public ToolbarButton(Action action, boolean showCaption, boolean segmented) {
        this(action, segmented ? "only" : null);
        caption.setVisible(showCaption);
    }

    public ToolbarButton(Action action, boolean showCaption) {
        this(action, showCaption, false);
    }

    private static JButton iconButton(Action action) {
        JButton b = new JButton(action);
        b.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        b.setFocusable(false);
        return b;
    }

    public JComponent getButton() { return button; }

    /** Clicks the button as the user would: its action runs (a given component that is no button is not clicked). */
    public void doClick() {
        if (button instanceof javax.swing.AbstractButton) ((javax.swing.AbstractButton) button).doClick();
    }

    public JComponent getComponent() { return button; }

    public void setLabel(String text) { caption.setText(text); }

    public void setCaption(String text) { caption.setText(text); }

    public void setTitle(String text) { caption.setText(text); }

    public void setButtonText(String text) {
        if (button instanceof JButton) ((JButton) button).setText(text);
        else caption.setText(text);
    }

    public void setButtonWidth(int width) {
        button.setPreferredSize(new Dimension(width, button.getPreferredSize().height));
        revalidate();
    }

    public void setFixedWidth(int width) {
        setButtonWidth(width);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
        caption.setEnabled(enabled);
    }
}
