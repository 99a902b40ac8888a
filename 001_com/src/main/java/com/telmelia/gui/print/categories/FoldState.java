/*
 * Two states for a list entry: shown expanded or collapsed.
 */
package com.telmelia.gui.print.categories;

public enum FoldState {
	UNFOLDED,
	FOLDED
}
