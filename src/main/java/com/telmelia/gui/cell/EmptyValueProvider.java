package com.telmelia.gui.cell;

import com.telmelia.gui.maintable.StripCell;

public class EmptyValueProvider {

    public static EmptyValueProvider instance = new EmptyValueProvider();

    /**
     * Returns the same BlankValue marker as BlankValueProvider; the context is ignored.
     */
    public Object getValue(StripCell context) {
        return BlankValue.instance;
    }
}
