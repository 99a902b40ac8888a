package com.telmelia.print.boardentries;

import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.strips.DayStrip;

/**
 * Board entry for a break day strip. It never has a grid print page.
 */
public class BreakEntry extends BoardEntry<DayStrip> {

	/**
	 * Set from the constructor argument; read by whoever prints the break.
	 */
	public boolean printWithEndString;

	/** The break strip: the item of this entry, read by the break contents. */
	public DayStrip strip;

	public BreakEntry(DayStrip breakk, int posInBoard, Board board, boolean printWithEndString) {
		super(breakk, posInBoard, board, null);
		this.printWithEndString = printWithEndString;
		this.strip = breakk;
	}

}
