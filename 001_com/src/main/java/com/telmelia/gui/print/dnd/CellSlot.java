/*
 * Holds a template cell together with an integer index; both fields are public and can be changed.
 */
package com.telmelia.gui.print.dnd;

import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;

public class CellSlot {

    public TemplateCell cell;
    public int          index;
    
    public CellSlot(
            TemplateCell cell,
            int index
            ) {
        this.cell = cell;
        this.index = index;
    }

}
