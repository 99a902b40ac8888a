/*
 * Table settings for a CategoryNotesDialog, with a fixed row height and a two-entry default size
 * array.
 */
package com.telmelia.gui.categorynotes;

import com.selrenix.swing.settings.TableSettings;

public class LayoutConfig extends TableSettings {
	
	public static final int ROW_HEIGHT = 25;
	public static final int[] DEFAULT_SIZE = new int[] { 250, 20 };

	private CategoryNotesDialog dialog;

	public LayoutConfig(CategoryNotesDialog dialog) {
		this.dialog = dialog;
	}

}
