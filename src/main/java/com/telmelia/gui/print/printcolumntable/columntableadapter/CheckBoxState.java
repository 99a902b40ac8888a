/*
 * Names the two check states: selected or unselected.
 */
package com.telmelia.gui.print.printcolumntable.columntableadapter;

public enum CheckBoxState
{
	SELECTED,
	UNSELECTED
}
