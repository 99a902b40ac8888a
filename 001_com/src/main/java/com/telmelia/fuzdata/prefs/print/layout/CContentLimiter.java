/*
 * Base for separator contents. It fixes the content type to FORMAT_CONTENT, gives no table header
 * text, and builds its localized description from the subclass's display name.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.selrenix.rest.localization.Localizer;

/** Base class for separator contents. */
public abstract class CContentLimiter extends FormattedStringContent {

    @Override
    public boolean isTheSameAs(Content other) {
        // Returning false means no two separators, not even two of the same class, are treated as
        // the same content.
        return false;
    }

    @Override
    public final CContentType getContentType() {
        return CContentType.FORMAT_CONTENT;
    }

    @Override
    public String getDescription() {
        return Localizer.get("_ContentBeschreibungFuerTrennzeichenX", new Object[]{getDisplayName()});
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs prefs) { return null; }
}
