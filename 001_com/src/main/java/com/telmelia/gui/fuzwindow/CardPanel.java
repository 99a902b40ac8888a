package com.telmelia.gui.fuzwindow;

import com.telmelia.gui.navigation.Section;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * Shows exactly one Section at a time through a CardLayout.
 */
public class CardPanel extends JPanel {
    //========================================================
    //        I N S T A N C E   V A R I A B L E S
    //========================================================

    public CardLayout cardLayout = new CardLayout();

    //========================================================
    //        C O N S T R U C T O R
    //========================================================

    public CardPanel() {
        super();

        setLayout(cardLayout);
    }

    //========================================================
    //        S T A C K   M E T H O D S
    //========================================================

    public void show(Section card) {
        // The card must have been added with its getName() as the constraint. CardLayout.show does
        // nothing for an unknown name.
        cardLayout.show(this, card.getName());
    }
}
