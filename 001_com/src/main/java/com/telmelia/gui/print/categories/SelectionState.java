/*
 * Two-valued selected/unselected state.
 */
package com.telmelia.gui.print.categories;

public enum SelectionState {
    SELECTED, UNSELECTED
}
