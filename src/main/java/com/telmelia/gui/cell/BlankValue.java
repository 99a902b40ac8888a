/*
 * Holds one shared instance that the blank-cell providers return as a cell value.
 */
package com.telmelia.gui.cell;

public class BlankValue {
    public static final BlankValue instance = new BlankValue();
}
