/*
 * Lets a print panel drive a SelectionPrintPnl. Only getPrintPrefPnl is abstract, and the defaults
 * derive the mode, the items and the clearing from that panel and its print dialog.
 */
package com.telmelia.gui.print.selection;

import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.gui.print.PrintPrefPnl;

import java.util.List;

public interface SelectionPrintSource {
	PrintPrefPnl getPrintPrefPnl();

	default boolean isSelectionPrintMode() {
		return getPrintPrefPnl().canPrint();
	}

	default List<CategoryItem> getSelectionPrintItems() {
		return getPrintPrefPnl().getCategoryItems();
	}

	default void clearSelectionPrintMode() {
		getPrintPrefPnl().getPrintDlg().clearSelectionPrintItems();
	}
}
