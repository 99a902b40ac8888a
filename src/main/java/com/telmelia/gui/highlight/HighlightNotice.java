/*
 * Text item that adds no behavior; both constructors pass straight to TextItem.
 */
package com.telmelia.gui.highlight;

import com.selrenix.rest.gui.TextItem;

public class HighlightNotice extends TextItem {
	public HighlightNotice() {
		super();
	}

	public HighlightNotice(String text) {
		super(text);
	}
}
