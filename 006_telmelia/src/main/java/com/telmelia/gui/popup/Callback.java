/*
 * Single-method hook through which a value menu hands back the chosen int.
 */
package com.telmelia.gui.popup;

public interface Callback {
    void accept(int value);
}
