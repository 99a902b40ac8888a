package com.telmelia.gui.cell;

import com.telmelia.gui.maintable.StripCell;

public class StripValueProvider {

    public static StripValueProvider instance = new StripValueProvider();

    /**
     * Get the value of a strip cell. Row 0 gets the column's icon value.
     */
    public Object getValue(StripCell context) {
        // Strip rows therefore start at row 1; CountableTimeValueProvider uses row - 1 as the
        // strip index.
        if(context.row == 0) {
            return IconValueProvider.instance.getValue(context);
        }
        else {
            return ValueDispatcher.instance.getValue(context);
        }
    }
}
