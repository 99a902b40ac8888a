/*
 * Defines the fixed set of navigation entries, each pairing a lookup key, a display title, an icon
 * and a highlight flag, which callers read through the getters.
 */
package com.telmelia.gui.navigation;

import com.telmelia.resources.Resources;
import com.selrenix.tools.graphics.icons.IconResource;

public enum NavigationItem {
    CALENDAR("calendar", "Kalender", Resources.CALENDAR_ICON),
    CONTACTS("contacts", "Kontakte", Resources.CONTACTS_ICON),
    TEAM("filmobjects", "Team", true, Resources.TEAM_ICON),
    PRINT("print", "Drucken", Resources.TEAM_ICON),
    ;

    private final String key;
    private final String title;
    private final IconResource icon;
    private final boolean highlighted;

    /**
     * Three-argument form: the first argument becomes the key, the second the title and the third
     * the icon, and highlighting defaults to off.
     */
    NavigationItem(final String str, final String key, final IconResource title) {
        this.key = str;
        this.title = key;
        this.icon = title;
        this.highlighted = false;
    }

    /**
     * Same mapping as the other constructor, with an explicit highlight flag; only TEAM passes
     * true.
     */
    NavigationItem(final String str, final String key, final boolean highlighted, final IconResource title) {
        this.key = str;
        this.title = key;
        this.icon = title;
        this.highlighted = highlighted;
    }

    public String getKey() {
        return this.key;
    }

    public String getTitle() {
        return this.title;
    }

    public IconResource getIcon() {
        return this.icon;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }
}
