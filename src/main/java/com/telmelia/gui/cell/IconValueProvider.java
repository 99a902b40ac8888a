package com.telmelia.gui.cell;

import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.gui.maintable.StripCell;

public class IconValueProvider {

    public static IconValueProvider instance = new IconValueProvider();

    public Object getValue(StripCell context) {
        // Tag columns give their textualIcon instead of getIcon().
        if(context.column instanceof TagColumn) {
            return ((TagColumn)context.column).textualIcon;
        }
        return context.column.getIcon();
    }
}
