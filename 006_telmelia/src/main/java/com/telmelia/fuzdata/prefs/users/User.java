/*
 * Holds one user's account data in public fields and derives from it a display name that falls
 * back to the username, a colour for the user in a document, and a security level. The right
 * checks take a document but return only the stored flags. A static switch can grant admin to
 * every User at once.
 */
package com.telmelia.fuzdata.prefs.users;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.actions.DocumentRights;
import com.google.common.base.Strings;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.ui.colors.UserColors;
import com.selrenix.tools.ui.palette.ColorPalette;

import java.awt.Color;

public class User extends AutoSeriFuzData {

    public String userId;
    public String username;
    public String displayedName;

    public static enum UserSecurityLevel {
        HIGH,
        VERY_HIGH,
        VERY_HIGH_2FA
    }

    public boolean adminRight = false;
    public boolean sensitiveContactsRight = false;
    public boolean fullDisplay = false;
    public boolean generalEditRight = false;
    
    public UserPrefs userPrefs;

    public boolean isInactive = false;

    /**
     * A null value gives an empty display message. Otherwise the text before the first _##_ is
     * shown, so "Busy_##_x" shows "Busy", and a value without the separator is shown whole.
     */
    public String hasTemporaryExclusiveWriteAccess = null;

    public boolean shareUserAccess = false;

    public boolean twoFactorAuth = false;

    public String getUserEmail() { return this.username; }

    public String getTemporaryAccessMessageForDisplay() {
        // only the part before the "_##_" separator is shown
        if (hasTemporaryExclusiveWriteAccess != null) {
            return hasTemporaryExclusiveWriteAccess.split("_##_")[0];
        } else {
            return "";
        }
    }

    public String getDisplayedName() {
        if (Strings.isNullOrEmpty(displayedName)) {
            return this.username;
        }
        return displayedName;
    }

    /**
     * Inactive users, and users who are not the owner per DocumentRights of a document they have
     * access to, get one fixed palette colour. Everyone else gets a colour chosen from the
     * username hash, so username must not be null.
     */
    public Color getColor(ManagedDoc doc) {
        if (isInactive
                || (DocumentRights.hasAccess(doc) && DocumentRights.getOwner(doc) != this) ) {
            return ColorPalette.pickColor(500).toAwtColor();
        }
        // The hash is scaled to about 0..1 and then to the list size: with 10 colours, a hash of
        // half of Integer.MAX_VALUE gives round(0.5*10) = 5.
        int index = (int)Math.round(Math.abs(username.hashCode()/((double)Integer.MAX_VALUE))*UserColors.COLORS.size());
        if (index < 0) {
            index = -index;
        }
        // Rounding can reach the list size (with 10 colours, a ratio of 0.96 rounds 9.6 up to 10),
        // so the index is clamped to the last entry.
        if (index >= UserColors.COLORS.size()) {
            index = UserColors.COLORS.size() - 1;
        }
        return UserColors.COLORS.get(index);
    }

    @Override
    public String toString() {
        return getDisplayedName();
    }
    
    public boolean hasAdminRights(ManagedDoc<FuzDocument> doc) { return cheatUserHasAdminRight || adminRight; }
    /**
     * Because it is static, setting it makes both hasAdminRights overloads true for every User,
     * whatever adminRight holds.
     */
    public static transient boolean cheatUserHasAdminRight = false;

    public boolean hasGeneralEditRight(ManagedDoc<FuzDocument> doc) { return generalEditRight; }

    public boolean hasSensibleContactsRight(ManagedDoc<FuzDocument> doc) { return sensitiveContactsRight; }

    public boolean hasFullDisplayRight(ManagedDoc<FuzDocument> doc) { return fullDisplay; }

    public boolean hasSharedUserAccess() {
        return shareUserAccess;
    }

    public boolean usesTwoFactorAuth() {
        return twoFactorAuth;
    }

    public boolean hasAdminRights(FuzDocument doc) { return cheatUserHasAdminRight || adminRight; }
    public boolean hasGeneralEditRight(FuzDocument doc) { return generalEditRight; }
    public boolean hasSensibleContactsRight(FuzDocument doc) { return sensitiveContactsRight; }
    public boolean hasFullDisplayRight(FuzDocument doc) { return fullDisplay; }
    /**
     * Shared access takes precedence, so a shared account reports HIGH even with two-factor
     * enabled.
     */
    public User.UserSecurityLevel getSecurityLevel() {
        if (shareUserAccess) { return UserSecurityLevel.HIGH; }
        if (usesTwoFactorAuth()) { return UserSecurityLevel.VERY_HIGH_2FA; }
        return UserSecurityLevel.VERY_HIGH;
    }
}
