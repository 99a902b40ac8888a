// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.awt.Dimension;

import javax.swing.JTextField;

/** A text field with a status (from its provider) shown as its tool tip. */
public class StatusTextField extends JTextField {

    private final StatusProvider status;
    private int height = -1;

    public StatusTextField(int columns, StatusProvider status) {
        super(columns);
        this.status = status;
    }

    public void setHeight(int height) {
        this.height = height;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (height > 0) d.height = height;
        return d;
    }

    @Override
    public String getToolTipText() {
        return status == null || status.isLicenseValid() ? super.getToolTipText() : status.getExpiredMessage();
    }
}
