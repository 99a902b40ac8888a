/*
 * A heading row for one group in the rights grid: it holds its translated title and the set of
 * items that RightsTableModel.update lists beneath it. The set is a HashSet, so it keeps no order.
 */
package com.telmelia.gui.rightstable;

import com.telmelia.rights.AccessControlledItem;

import java.util.Collection;
import java.util.HashSet;

public class TitleRow implements TableRow
{
    public String title;
    public Collection<AccessControlledItem> items = new HashSet<AccessControlledItem>();
    public TitleRow(String inTitle)
    {
        title = inTitle;
    }
    
    @Override
    public String getTitle()
    {
        return title;
    }
}
