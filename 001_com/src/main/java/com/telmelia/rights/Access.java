/*
 * Access levels for a protected item, each mapped to a normal icon and a selected icon from
 * Resources.
 */
package com.telmelia.rights;

import com.telmelia.resources.Resources;

import javax.swing.Icon;

public enum Access {
    PUBLIC,
    CUSTOM,
    PRIVATE;

    public Icon getIcon() {
        switch (this) {

        case PUBLIC:
            return Resources.publicIcon;
        case PRIVATE:
            return Resources.privateIcon;
        // CUSTOM, the only constant left, lands here.
        default:
            return Resources.customIcon;

        }
    }

    public Icon getSelectedIcon() {
        switch (this) {

        case PUBLIC:
            return Resources.publicSelectedIcon;
        case PRIVATE:
            return Resources.privateSelectedIcon;
        default:
            return Resources.customSelectedIcon;

        }
    }

}
