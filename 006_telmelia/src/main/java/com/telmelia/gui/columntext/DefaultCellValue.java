package com.telmelia.gui.columntext;

import com.telmelia.gui.board3.StripConflicts;

/**
 * a singleton class to get the default value of a cell
 */
public class DefaultCellValue {
	/**
	 * singleton instance
	 */
	public static DefaultCellValue INSTANCE = new DefaultCellValue();
	

	/**
	 * returns default value of a cell
	 * 
	 * @param cell	The cell.
	 * @return	The default.
	 */
	public Object getValue(StripConflicts cell) {
		// The cell is ignored; every cell gets the same shared blank value.
		return BlankCell.INSTANCE;
	}
	
}
