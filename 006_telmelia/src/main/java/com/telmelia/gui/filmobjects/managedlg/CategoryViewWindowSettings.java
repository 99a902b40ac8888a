/*
 * Holds view settings for a dialog that shows one category: whether the inspector is visible, its
 * width, and column widths stored per category id. applyWindow copies these from a ManagedDialog,
 * and getColumnWidth reads them back, falling back to defaults for unknown categories.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.fuzdata.Category;
import com.selrenix.rest.gui.ViewWindowSettings;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

public class CategoryViewWindowSettings extends ViewWindowSettings {

	public String categoryId;
	public boolean inspectorVisible = true;
	public int inspectorWidth_px = 600;
	/**
	 * Keyed by category id; each array holds widths indexed by table column.
	 */
	public Map<String, int[]> columnWidths = new HashMap<>();

	public CategoryViewWindowSettings() { }

	public CategoryViewWindowSettings(final Window window) { applyWindow(window); }

	/**
	 * Falls back to fixed defaults when no widths are stored for this category's id. Indexes from
	 * widths.length upward return 120, so with the seven defaults indexes 0 to 6 read the array
	 * and 7 or more give 120.
	 */
	public int getColumnWidth(final Category category, final int index) {
		int[] widths;
		if (columnWidths.containsKey(category.getId())) {
			widths = columnWidths.get(category.getId());
		} else {
			widths = new int[] { 40, 50, 200, 120, 120, 120, 120 };
		}

		if (index < widths.length) {
			return widths[index];
		} else {
			return 120;
		}
	}

	public void setColumnWidths(final Category category, final int[] widths) {
		// Replaces any array already stored for the same id with the given reference.
		columnWidths.put(category.getId(), widths);
	}

	@Override
	public void applyWindow(final Window window) {
		super.applyWindow(window);

		// super.applyWindow has already run by this point, yet any window that is not a
		// ManagedDialog, including null, still throws.
		if (window == null || !(window instanceof ManagedDialog)) {
			throw new IllegalArgumentException("window must be instanceof " +
				ManagedDialog.class + " but was " + window);
		} else {
			ManagedDialog dialog = (ManagedDialog)window;
			if (dialog.categoryPanel != null) {
				inspectorVisible = dialog.categoryPanel.inspector.isVisible();
				// The width is read only while the inspector is visible, so hiding it keeps the
				// last width that was stored.
				if (inspectorVisible) {
					inspectorWidth_px = dialog.categoryPanel.inspector.getWidth();
				}
				// The array is sized to the model's current column count, so it may hold more or
				// fewer entries than the seven defaults.
				int[] widths = new int[dialog.categoryPanel.table.getModel().getColumnCount()];
				for (int i=0; i<widths.length; i++) {
					widths[i] = dialog.categoryPanel.table.getModel().getColumnWidth(i);
				}
				setColumnWidths(dialog.categoryPanel.getCategory(), widths);
			}
		}
	}
}
