package com.telmelia.gui.cell;

/**
 * A single shared marker instance with no fields.
 */
public class NoValue {
    public static final NoValue instance = new NoValue();
}
