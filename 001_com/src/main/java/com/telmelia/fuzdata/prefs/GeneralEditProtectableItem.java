/*
 * Stateless protectable item for the general edit right. A user can see it and edit it exactly
 * when that user's generalEditRight flag is set. Its name and its display text are the same
 * localized string.
 */
package com.telmelia.fuzdata.prefs;

import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.rights.Protectable;
import com.selrenix.rest.i18n.Localizer;

public class GeneralEditProtectableItem implements Protectable {

	@Override
	public String getDisplayTypeAndName() {
		return Localizer.localize("GenerellerSchreibschutz");
	}

	@Override
	public boolean itemVisibleFor(User user) {
		return user.generalEditRight;
	}

	@Override
	public boolean itemEditableFor(User user) {
		return user.generalEditRight;
	}

	@Override
	public String getName() {
		return Localizer.localize("GenerellerSchreibschutz");
	}

	@Override
	public boolean isFakeSingleRight() {
		return true;
	}

}
