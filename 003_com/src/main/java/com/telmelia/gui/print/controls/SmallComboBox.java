/*
 * Typed combo box that asks the look and feel for its small size variant through a client
 * property.
 */
package com.telmelia.gui.print.controls;

import com.selrenix.tools.swing.TypedComboBox;

public class SmallComboBox<T>
extends TypedComboBox<T>
{
    public SmallComboBox(T item)
    {
        super(item);
        init();
    }
    
    private void init()
    {
        putClientProperty(
            "JComponent.sizeVariant", 
            "small");
    }
}
