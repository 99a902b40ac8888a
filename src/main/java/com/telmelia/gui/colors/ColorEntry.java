/*
 * Describes one editable row of the color table: a name that may or may not be editable by the
 * user, text and background colors, and a row index.
 */
package com.telmelia.gui.colors;

import java.awt.Color;

public interface ColorEntry {
    public String getName();
    public void setName(String name);
    public boolean hasNameField();
    public Color getTextColor();
    public Color getBackgroundColor();
    public void setTextColor(Color newColor);
    public void setBackgroundColor(Color newColor);
    public int getIndex();
}
