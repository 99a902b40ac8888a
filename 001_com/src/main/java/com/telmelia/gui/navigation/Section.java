/*
 * Defines the fixed set of navigation sections, each carrying a lookup key, a German display
 * label, an icon and a primary flag.
 */
package com.telmelia.gui.navigation;

import com.telmelia.resources.Resources;
import com.selrenix.tools.gui.icon.Icon2;

public enum Section {
    CALENDAR(
            "calendar",
            "Kalender",
            Resources.SCHEDULE_ICON),

    CONTACTS(
            "contacts",
            "Kontakte",
            Resources.PHONEBOOK_ICON),

    /**
     * TEAM uses the four-argument constructor, making it the only constant whose primary flag is
     * true.
     */
    TEAM(
            "filmobjects",
            "Team",
            true,
            Resources.PEOPLE_ICON),

    PRINT(
            "print",
            "Drucken",
            Resources.PEOPLE_ICON);

    private final String key;
    private final String label;
    private final Icon2 icon;
    private final boolean primary;

    /**
     * Constants built with this three-argument form always get primary set to false.
     */
    Section(String key, String label, Icon2 icon) {
        this.key = key;
        this.label = label;
        this.icon = icon;
        this.primary = false;
    }

    Section(String key, String label, boolean primary, Icon2 icon) {
        this.key = key;
        this.label = label;
        this.icon = icon;
        this.primary = primary;
    }

    /**
     * The key is separate from the constant name; TEAM's key is "filmobjects".
     */
    public String getKey() { return key; }
    public String getLabel() { return label; }
    public Icon2 getIcon() { return icon; }
    public boolean isPrimary() { return primary; }
}
