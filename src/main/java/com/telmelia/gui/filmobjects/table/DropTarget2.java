package com.telmelia.gui.filmobjects.table;

import com.telmelia.fuzdata.filmobjects.Folder;

/**
 * Drop position computed by FOTableDropTargetFinder and kept in FOTable.selectionHelper.
 */
public class DropTarget2 {
 
    // insert index in the category items or in the target folder
    public int index = -1;
    // target folder, null for the category itself
    public Folder folder;
    // table row of the drop position, -1 for none
    public int row = -1;
}
