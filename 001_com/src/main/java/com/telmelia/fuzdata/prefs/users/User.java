/*
 * Represents one user of a document: identity, display name, preferences, right flags and an
 * exclusive-access marker. The right checks read the per-user flags and ignore their document
 * argument; a static flag can grant admin rights to every user at once. getColor and
 * getSecurityLevel derive a display colour and a security level from these fields.
 */
package com.telmelia.fuzdata.prefs.users;

import com.telmelia.actions.ColumnFilter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.google.common.base.Strings;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.ui.colors.UserColors;
import com.selrenix.tools.ui.look.Palettes;

import java.awt.Color;

public class User extends AutoSeriFuzData {

	public static enum UserSecurityLevel {
		HIGH,VERY_HIGH,VERY_HIGH_2FA;
	}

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
	public boolean shareUserAccess = false;
	public boolean twoFactorAuth = false;


	/**
	 * Static, so setting it affects all User instances rather than one user.
	 */
	public static transient boolean cheatUserHasAdminRight = false;

	public String getUserEmail() {
		return username;	}

	public String getTemporaryAccessMessageForDisplay() {
		// Returns the text before the first "_##_" separator, or the whole string when no
		// separator occurs.
		if (hasTemporaryExclusiveWriteAccess != null)
			return hasTemporaryExclusiveWriteAccess.split("_##_")[0];
		else
			return "";
	}

	@Override
	public String toString() {
		return getDisplayedName();
	}

	public String getDisplayedName() {
		// Falls back to username when displayedName is null or empty.
		if (Strings.isNullOrEmpty(displayedName)) {
			return username;
		} else {
			return displayedName;
		}
	}

	public Color getColor(ManagedDoc mk) {
		// && binds tighter than ||. An inactive user gets the fixed palette colour, and so does a
		// user other than the current one whenever isVisibleTo holds.
		if (isInactive || ColumnFilter.isVisibleTo(mk)
				&& ColumnFilter.getCurrentUser(mk) != this) {
			return Palettes.createPalette(500).getColor();
		} else {
			// derive a stable palette index from the user name
			int ix = (int) Math.round(Math.abs(username.hashCode()/(double) Integer.MAX_VALUE) * UserColors.colors.size());
			if (ix < 0)
				ix = -ix;
			if (ix >= UserColors.colors.size())
				ix = UserColors.colors.size() - 1;
			return UserColors.colors.get(ix);
		}
	}

	public boolean hasAdminRights(ManagedDoc<FuzDocument> content) {
		if (User.cheatUserHasAdminRight) {
			return true;
		}
		return adminRight;
	}

    /**
     * Returns the same result as the ManagedDoc overload; the argument is not read.
     */
    public boolean hasAdminRights(FuzDocument content) {
        if (User.cheatUserHasAdminRight) {
            return true;
        }
        return adminRight;
    }

	public boolean hasGeneralEditRight(ManagedDoc<FuzDocument> content) {
		return generalEditRight;
	}

	public boolean hasGeneralEditRight(FuzDocument content) {
		return generalEditRight;
	}

	public boolean hasSensibleContactsRight(ManagedDoc<FuzDocument> content) {
		return sensitiveContactsRight;
	}

    public boolean hasSensibleContactsRight(FuzDocument content) {
        return sensitiveContactsRight;
    }

    public boolean hasFullDisplayRight(ManagedDoc<FuzDocument> content) {
        return fullDisplay;
    }

    public boolean hasSharedUserAccess() {
        return shareUserAccess;
    }

    public boolean usesTwoFactorAuth(){
	    return twoFactorAuth;
    }

    public boolean hasFullDisplayRight(FuzDocument content) {
        return fullDisplay;
    }

	public UserSecurityLevel getSecurityLevel() {
		// Shared access is checked first, so a shared account is HIGH even when twoFactorAuth is
		// set.
		if(this.shareUserAccess) {
			return UserSecurityLevel.HIGH;
		}else {
			if(this.usesTwoFactorAuth()) {
				return UserSecurityLevel.VERY_HIGH_2FA;
			}else{
				return UserSecurityLevel.VERY_HIGH;
			}
		}
	}

}
