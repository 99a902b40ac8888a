/*
 * XTable subclass that carries the fixed usage row height and the currently hovered entry, which
 * the mouse handler sets and the model reads.
 */
package com.telmelia.gui.usage;

import com.selrenix.xtable.xtable.XTable;

public class UsageTable extends XTable {

    public static final int ROW_HEIGHT = 20;
    
    public UsageEntry hoveredEntry=null;
    
    public UsageTable() {
        super();
    }
}
