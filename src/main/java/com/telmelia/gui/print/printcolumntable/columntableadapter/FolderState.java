package com.telmelia.gui.print.printcolumntable.columntableadapter;

/**
 * Whether a column is shown unfolded or folded.
 */
public enum FolderState
{
	UNFOLDED,
	FOLDED
}
