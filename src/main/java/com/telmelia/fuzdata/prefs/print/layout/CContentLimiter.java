/*
 * Base for separator contents. Subclasses give a display name and text; this class marks them as
 * format content, builds the description from the display name, and refuses to accept other
 * content.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.selrenix.rest.settings.Translator;

public abstract class CContentLimiter extends FormattedStringContent {

	@Override
	public final CContentType getContentType() {
		return CContentType.FORMAT_CONTENT;
	}

	@Override
	public String getDescription() {
		// The display name is inserted into the translated description, so each separator's
		// description shows its own symbol.
		return Translator.format("_ContentBeschreibungFuerTrennzeichenX", new Object[]{getDisplayName()});
	}

    @Override
    public boolean accepts(Content content) {
        return false;
    }

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return null;
    }
}
