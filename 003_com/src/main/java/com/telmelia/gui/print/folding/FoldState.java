package com.telmelia.gui.print.folding;

/**
 * Possible fold states of a printed column.
 */
public enum FoldState
{
	/** The column is unfolded. */
	UNFOLDED,
	/** The column is folded. */
	FOLDED
}
