/*
 * Maps a pointer position in the table to a DropTarget2 that says where dropped items go: among
 * the category's top-level items or inside a folder, at which index, and at which row. Rows above
 * the model's header count target the start, and rows past the end target the end. Other rows are
 * split by the pointer's height within the row.
 */
package com.telmelia.gui.filmobjects.table;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.selrenix.xtable.xtable.dnd.DropTargetFinder;

import java.awt.Point;
import java.util.Set;

public class FOTableDropTargetFinder extends DropTargetFinder {

    public DropTarget2 computeDropTarget(FOTable table, Point mousePoint) {
        DropTarget2 dropTarget = new DropTarget2();
        // Folders in this set are closed, so their contents have no rows below them; this decides
        // whether the lower edge of a folder row drops after the folder or into it.
        Set<Folder> closedFolders = MainTablePrefs.getFoManageDlgPrefs(table.getManagedDoc()).cachedClosedFolders;
        int row = table.getRowAt(mousePoint);
        if (row < table.getFOTableModel().getHeaderRowCount()) {
            dropTarget.folder = null;
            dropTarget.index = 0;
            dropTarget.row = 0;
        } else if (row >= table.getFOTableModel().getRowCount()) {
            dropTarget.folder = null;
            dropTarget.index = table.getCategory().items.size();
            dropTarget.row = table.getCategory().getListSize();
        } else {
            int rowInTable = row;
            // From here on, row is the position in the category list, while rowInTable is still
            // used for geometry lookups.
            if (table.isHeaderVisible()) row--; // row in category
            int upperBorder = table.getRowY(rowInTable) - table.getRowInsets().getTop();
            int lowerBorder = upperBorder + table.getFOTableModel().getRowHeight(table.rowMapper.toModelRow(rowInTable)) + table.getRowInsets().getBottom();
            FOTable foTable = table;
            CategoryItem it = foTable.getCategory().getListItem(row);
            if (it instanceof Folder) {
                Folder folder = (Folder)it;
                // the top and bottom 7 pixels of a folder row drop before or after the folder
                if (mousePoint.y < upperBorder+7) {
                    dropTarget.index = table.getCategory().items.indexOf(folder);
                    dropTarget.folder = null;
                    dropTarget.row = row;
                } else if (mousePoint.y > lowerBorder-7) {
                    // A closed, non-empty folder shows no children, so its lower edge means after
                    // the folder; an open or empty folder takes the item as its first child.
                    if (closedFolders.contains(folder) && folder.fos.size() > 0) {
                        dropTarget.index = table.getCategory().items.indexOf(folder) + 1;
                        dropTarget.folder = null;
                        dropTarget.row = row+1;
                    } else {
                        dropTarget.folder = folder;
                        dropTarget.index = 0;
                        dropTarget.row = row+1;
                    }
                } else {
                    dropTarget.folder = folder;
                    dropTarget.index = folder.fos.size();
                    if (!closedFolders.contains(dropTarget.folder)) dropTarget.row = -1;
                }
            } else {
                int rowHeight = table.getFOTableModel().getRowHeight(table.rowMapper.toModelRow(rowInTable));
                int rowStartY = table.getRowY(rowInTable);
                FilmObject fo = (FilmObject)it;
                if (foTable.getCategory().items.contains(fo)) {
                    dropTarget.folder = null;
                    dropTarget.index = table.getCategory().items.indexOf(fo);
                    dropTarget.row = row;
                    // The lower half of the row inserts after the item: with rowStartY 100 and
                    // height 20, a y of 111 gives index+1 and row+1.
                    if (mousePoint.y > rowStartY+rowHeight/2) {
                        dropTarget.index++;
                        dropTarget.row++;
                    }
                } else {
                    // The item is inside a folder, so the index counts within that folder's fos.
                    dropTarget.folder = foTable.getCategory().getFolderOf(fo);
                    dropTarget.index =  dropTarget.folder.fos.indexOf(fo);
                    dropTarget.row = row;
                    if (mousePoint.y > rowStartY+rowHeight/2) {
                        dropTarget.index++;
                        dropTarget.row++;
                    }
                }
            }
        }
        return dropTarget;
    }
}
