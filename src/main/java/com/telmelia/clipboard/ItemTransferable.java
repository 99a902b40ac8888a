/*
 * Transferable base whose subclasses answer whether an object is among their items.
 */
package com.telmelia.clipboard;

import java.awt.datatransfer.Transferable;

public abstract class ItemTransferable implements Transferable
{
    public abstract boolean contains(Object conegeto);
    
}
