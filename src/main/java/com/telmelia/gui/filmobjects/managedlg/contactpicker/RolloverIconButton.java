/*
 * Shows the search icon pair from ResourceIcons. Both borders take 8 pixels on every side: the
 * idle border is 8 pixels empty, the focus border 2 pixels matte plus 6 empty. So gaining focus
 * only adds a coloured frame and never shifts the icon.
 */
package com.telmelia.gui.filmobjects.managedlg.contactpicker;

import com.telmelia.resources.ResourceIcons;

import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Borderless icon button with a rollover icon; shows a highlighted
 * border while it has the keyboard focus.
 */
public class RolloverIconButton extends JButton {

    private final Border idleBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
    /**
     * The frame colour is read from UIManager once, when the button is built.
     */
    private final Border focusBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(2, 2, 2, 2, UIManager.getColor("List.selectionBackground")),
            BorderFactory.createEmptyBorder(6, 6, 6, 6));


    public RolloverIconButton() {
        super();

        setIcon(ResourceIcons.search4);
        setRolloverIcon(ResourceIcons.search4Highlight);

        setBorder(null);
        setOpaque(false);
        setBorder(idleBorder);

        setBackground(null);

        setMargin(new Insets(1, 1, 1, 1));

        // The listener swaps between the two borders each time focus changes, so the frame follows
        // keyboard focus.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                setBorder(focusBorder);
            }

            public void focusLost(FocusEvent e) {
                setBorder(idleBorder);
            }
        });

    }

}
