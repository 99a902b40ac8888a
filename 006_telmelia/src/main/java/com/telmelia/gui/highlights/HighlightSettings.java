/*
 * Table settings for the highlight rule table, with a fixed row height and widths for its two
 * columns.
 */
package com.telmelia.gui.highlights;

import com.selrenix.swing.settings.TableSettings;

public class HighlightSettings extends TableSettings {

	public static final int ROW_HEIGHT = 25;
	public static final int[] COLUMN_WIDTHS = new int[] { 200, 130 };

	private HighlightRuleDialog dialog;

	public HighlightSettings(HighlightRuleDialog dialog) {
		this.dialog = dialog;
	}

}
