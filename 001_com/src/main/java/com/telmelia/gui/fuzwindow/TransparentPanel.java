package com.telmelia.gui.fuzwindow;

import com.selrenix.tools.display.panels.BasePanel;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Non-opaque BasePanel. The background field keeps the default JPanel colour, read once when the
 * class loads.
 */
public class TransparentPanel extends BasePanel {

    //=======================================
    //        C L A S S   V A R I A B L E S
    //=======================================

    public static final Color background = new JPanel().getBackground();

    //=======================================
    //        C O N S T R U C T O R
    //=======================================


    public TransparentPanel(int maxUsecDelay) {
        super(maxUsecDelay);
        // Lets whatever lies behind the panel show through.
        setOpaque(false);
    }
}
