/*
 * Supplies the shared BlankValue for every cell, whatever the cell context holds.
 */
package com.telmelia.gui.cell;

import com.telmelia.gui.maintable.StripCell;

public class BlankValueProvider {

    public static BlankValueProvider instance = new BlankValueProvider();

    public Object getValue(StripCell context) {
        return BlankValue.instance;
    }
}
