/*
 * Holds one fixed size value and exposes it through a static getter.
 */
package com.telmelia.gui;

public class DialogDefaults
{
    private static final int DEFAULT_SIZE = 180;
    
    public static int getDefaultSize()
    {
        return DEFAULT_SIZE;
    }
}
