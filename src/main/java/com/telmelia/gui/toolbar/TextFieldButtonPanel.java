/*
 * Stacks a text field above a small button whose only action moves focus to the field. setup
 * builds both children and the layout. With the no-argument constructor, a subclass must call
 * setup before setEnabled, setFocusable, setText or getTextBounds, because each of these uses the
 * field or the button. Enabled and focusable state are passed on to both children, and setText
 * changes the button's caption rather than the field's text. getTextBounds reports where the
 * field's text area lies in the parent's coordinates.
 */
package com.telmelia.gui.toolbar;

import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class TextFieldButtonPanel extends JPanel {

    private GridBagLayout gridBagLayout = new GridBagLayout();

    protected JTextField textField;
    protected JButton button;
    private Action action;

    public TextFieldButtonPanel() {

    }

    public TextFieldButtonPanel(JTextField t, boolean textured, String text) {
        setup(t, textured, false, text);
    }

    public Action getAction() {
        return action;
    }

    protected void setup(JTextField t, boolean textured, boolean segmented, String text) {
        setBorder(null);
        setOpaque(false);

        // The panel's font is reduced to 10 points and handed to the button; the field keeps its
        // own font.
        setFont(getFont().deriveFont(10f));

        textField = t;
        // Zero margins mean getTextBounds returns the field's bounds unchanged unless the margin
        // is altered later.
        textField.setHorizontalAlignment(SwingConstants.CENTER);
        textField.setMargin(new Insets(0, 0, 0, 0));

        button = new JButton(new AbstractAction(text) {
            @Override
            public void actionPerformed(ActionEvent ae) {
                textField.requestFocus();
            }
        });
        button.setIcon(null);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        button.setBorderPainted(false);
        button.setOpaque(false);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setFont(getFont());

        setLayout(gridBagLayout);

        // The field is in row 0 and the button in row 1 below it. Both stretch across the width,
        // with the button inset 5 pixels on each side.
        GridBagHelper.addComponent(this, gridBagLayout, textField, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER);
        GridBagHelper.addComponent(this, gridBagLayout, button, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), GridBagConstraints.NORTH);
    }

    public void setSelected(boolean selected) {
        button.setSelected(selected);
    }

    @Override
    public void setFocusable(boolean enabled) {
        super.setFocusable(enabled);
        button.setFocusable(enabled);
        textField.setFocusable(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
        textField.setEnabled(enabled);
    }

    public void setText(String text) {
        button.setText(text);
    }


    /**
     * The field's bounds, minus its margins, are converted from this panel's coordinates to the
     * parent's. Example: a field at (0,0,100,20) with zero margins, in a panel placed at (10,5)
     * within its parent, gives (10,5,100,20).
     */
    public Rectangle getTextBounds() {
        Rectangle bounds = textField.getBounds();
        bounds.x += textField.getMargin().left;
        bounds.y += textField.getMargin().top;
        bounds.width -= textField.getMargin().left + textField.getMargin().right;
        bounds.height -= textField.getMargin().top + textField.getMargin().bottom;


        bounds = SwingUtilities.convertRectangle(this, bounds, getParent());

        return bounds;
    }


}
