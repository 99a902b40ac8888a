// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

/**
 * A cell position in a table or grid: row and column. The callers read the row also as rowIndex,
 * position, strip, stripIndex, scene, name and topInset, and the column also as col, index,
 * columnIndex, cell, columnId and leftInset; the constructor sets all of them.
 * area, level, kind, page, type and offset are further coordinates some grids use (0 unless set).
 */
public class SelectionFocus {

	public int row;
	public int column;

	public int rowIndex;
	public int position;
	public int col;
	public int index;
	public int columnIndex;
	public int strip;
	public int stripIndex;
	public int scene;
	public int name;
	public int topInset;
	public int cell;
	public int columnId;
	public int leftInset;

	public int area;
	public int level;
	public int kind;
	public int page;
	public int type;
	public int offset;
	public Object node;

	public SelectionFocus(int row, int column) {
		this.row = this.rowIndex = this.position = this.strip = this.stripIndex = this.scene = this.name = this.topInset = row;
		this.column = this.col = this.index = this.columnIndex = this.cell = this.columnId = this.leftInset = column;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SelectionFocus))
			return false;
		SelectionFocus other = (SelectionFocus) obj;
		return row == other.row && column == other.column;
	}

	@Override
	public int hashCode() {
		return 31 * row + column;
	}

	@Override
	public String toString() {
		return "(" + row + ", " + column + ")";
	}
}
