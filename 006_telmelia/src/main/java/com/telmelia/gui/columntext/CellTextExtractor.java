package com.telmelia.gui.columntext;

import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.gui.board3.StripConflicts;

/**
 * switchboard class to get cell values in strips based on the various
 * kinds of columns
 */
public class CellTextExtractor {
	/**
	 * singleton instance
	 */
	public static CellTextExtractor INSTANCE = new CellTextExtractor();
	
	
	/**
	 * returns a string to put in the cell (or cause the cell to do something),
	 * depending on the column type
	 * 
	 * @param cell	The cell.
	 * @return	The string.
	 */
	public Object getValue(StripConflicts cell) {
		// Each column kind returns a different type: mood value, text string, or Boolean tag flag.
		if (cell.column instanceof EnumColumn) {
			return cell.strip.getMoodValue(cell.document);
		} else if (cell.column instanceof MainTableTextColumn) {
			if (cell.strip.textCols.containsKey((MainTableTextColumn) cell.column)) {
				return cell.strip.textCols.get((MainTableTextColumn) cell.column);
			} 
			// A strip with no text for this column shows an empty string rather than null.
			return "";
		} else if (cell.column instanceof TagColumn) {
			return cell.strip.tags.contains(cell.tag);
		}
		// Any other column kind yields null.
		return null;
	}
}
