package com.telmelia.gui.iconpicker;

/**
 * Gets the name of the chosen icon. The popup is already hidden when this is called.
 */
public interface IconPickListener {
    /**
     * Wird aufgerufen, wenn ein Icon gewählt wurde.
     */
    void onIconPicked(String iconResName);
}
