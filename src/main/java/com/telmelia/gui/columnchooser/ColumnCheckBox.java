/*
 * A check box whose label is the given column's name and which keeps that column, so a ticked box
 * can be traced back to its column.
 */
package com.telmelia.gui.columnchooser;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;

import javax.swing.JCheckBox;

public class ColumnCheckBox extends JCheckBox
{
        private MainTableColumn column;
        
        public ColumnCheckBox(MainTableColumn inColumn)
        {
                super(inColumn.getName());
                column = inColumn;
        }
        public MainTableColumn getColumn()
        {
        	return column;
        }
}
