/*
 * Plain holder for one painted label in the main table: its bounds, its text, its table coordinate
 * and a day break, all public and set by the constructor.
 */
package com.telmelia.gui.maintable.cells;

import com.telmelia.fuzdata.strips.DayBreak;
import com.selrenix.tools.SelectionFocus;

import java.awt.Rectangle;

public class CellLabel {
	public Rectangle bounds;
	public DayBreak dayBreak;
	public String text;
	public SelectionFocus coordinate;

	public CellLabel(Rectangle bounds, DayBreak dayBreak, String stringToDisplay, SelectionFocus c) {
		this.bounds = bounds;
		this.dayBreak = dayBreak;
		this.text = stringToDisplay;
		this.coordinate = c;
	}

}
