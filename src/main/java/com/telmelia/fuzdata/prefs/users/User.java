/*
 * A user record of ids, names, right flags, an inactive flag and the user's prefs, with helpers
 * that derive a display name, a colour and the rights. Each rights check comes in a ManagedDoc and
 * a FuzDocument form and returns the stored flag; both admin checks also honour a static flag.
 */
package com.telmelia.fuzdata.prefs.users;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.google.common.base.Strings;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.Color;

public class User extends AutoSeriFuzData {
    public String userId;
    public String username;
    public String displayedName;

    public UserPrefs userPrefs;

    public boolean adminRight = false;
    public boolean sensitiveContactsRight = false;
    public boolean fullDisplay = false;
    public boolean generalEditRight = false;
    public boolean isInactive = false;
    public String hasTemporaryExclusiveWriteAccess = null;

    /**
     * Being static, this flag belongs to the class: when true, every User reports admin right from
     * both hasAdminRight overloads.
     */
    public static transient boolean cheatUserHasAdminRight = false;

    @Override
    public String getUsername() {
        return username;
    }

    /**
     * Returns the text before the first "_##_" in the stored value, the whole value if it has
     * none, or an empty string when the field is null.
     */
    public String getExclusiveWriteUserId() {
        if (hasTemporaryExclusiveWriteAccess != null) {
            return hasTemporaryExclusiveWriteAccess.split("_##_")[0];
        }
        return "";
    }

    public String getDisplayName() {
        // A null or empty displayedName falls back to the username.
        if (Strings.isNullOrEmpty(displayedName)) {
            return username;
        }
        return displayedName;
    }

    public Color getColor(ManagedDoc doc) {
        // Active users get a palette colour picked from the username hash, but only when there is
        // no exclusive-write user or this user is that user; everyone else gets shade 500.
        if (!isInactive && (!RightsCtrl.hasExclusiveWriteUser(doc) || RightsCtrl.getExclusiveWriteUser(doc) == this)) {
            // ch is the hash scaled to about 0..1, and Integer.MIN_VALUE gives slightly above 1;
            // with 10 colours, a hash near Integer.MAX_VALUE / 2 gives ch 0.5 and index 5, while
            // ch 0.96 rounds to 10 and is clamped to 9 below.
            double ch = Math.abs((double) username.hashCode() / Integer.MAX_VALUE);
            int colorIndex = (int) Math.round(ch * ColorPalette.colors.size());
            if (colorIndex < 0) {
                colorIndex = -colorIndex;
            }
            if (colorIndex >= ColorPalette.colors.size()) {
                colorIndex = ColorPalette.colors.size() - 1;
            }
            return ColorPalette.colors.get(colorIndex);
        } else {
            return ColorPalette.forShade(500).toAwtColor();
        }
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    public boolean hasAdminRight(ManagedDoc<FuzDocument> mdoc) {
        if (cheatUserHasAdminRight) {
            return true;
        }
        return adminRight;
    }

    public boolean hasAdminRight(FuzDocument doc) {
        if (cheatUserHasAdminRight) {
            return true;
        }
        return adminRight;
    }

    public boolean hasGeneralEditRight(ManagedDoc<FuzDocument> mdoc) {
        return generalEditRight;
    }

    public boolean hasGeneralEditRight(FuzDocument fuzDoc) {
        return generalEditRight;
    }

    public boolean hasSensitiveContactsRight(ManagedDoc<FuzDocument> mdoc) {
        return sensitiveContactsRight;
    }

    public boolean hasSensitiveContactsRight(FuzDocument doc) {
        return sensitiveContactsRight;
    }

    public boolean hasFullDisplay(ManagedDoc<FuzDocument> mdoc) {
        return fullDisplay;
    }

    public boolean hasFullDisplay(FuzDocument fuzDoc) {
        return fullDisplay;
    }
}
