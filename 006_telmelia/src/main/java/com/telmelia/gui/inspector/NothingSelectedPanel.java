/*
 * Transparent panel that shows one localized message in a single label, inset 15 pixels on every
 * side and anchored to the top-left. The constructor creates the label in initLayout before
 * showNothingSelected sets its text, so that order must stay.
 */
package com.telmelia.gui.inspector;

import com.selrenix.rest.DataView;
import com.selrenix.rest.text.Messages;
import com.selrenix.tools.GridBagUtil;
import com.selrenix.tools.components.StyledLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class NothingSelectedPanel extends JPanel implements DataView
{
    private StyledLabel label;
    private GridBagLayout layout;

    public NothingSelectedPanel()
    {
        initLayout();
        placeholder();
        showNothingSelected();
    }

    private void initLayout()
    {
        // Not opaque, so the parent's background shows around the message.
        setOpaque(false);

        layout = new GridBagLayout();
        setLayout(layout);

        label = new StyledLabel();

        GridBagUtil.addComponent(this,layout,label,0,5,2,1,1.0,1.0,GridBagConstraints.HORIZONTAL,
                     new Insets(15,15,15,15),GridBagConstraints.NORTHWEST);



    }

    private void placeholder()
    {

    }

    public void showNothingSelected()
    {
        // The text comes from the localization table under this key; calling this again resets any
        // text set elsewhere on the label.
        label.setText(Messages.localize("NichtsAusgewaehlt"));
    }
}
