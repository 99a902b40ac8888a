/*
 * Stateless protectable item for the sensitive-contacts right. A user can see it and edit it
 * exactly when that user's sensitiveContactsRight flag is set. Its name and its display text come
 * from the same localization key.
 */
package com.telmelia.fuzdata.prefs;

import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.rights.Protectable;
import com.selrenix.rest.i18n.Localizer;

public class SensitiveContactsProtectableItem implements Protectable {

	@Override
	public String getDisplayTypeAndName() {
		return Localizer.localize("SensibleKontakteLesenRecht");
	}

	@Override
	public boolean itemVisibleFor(User user) {
		return user.sensitiveContactsRight;
	}

	@Override
	public boolean itemEditableFor(User user) {
		return user.sensitiveContactsRight;
	}

	@Override
	public String getName() {
		return Localizer.localize("SensibleKontakteLesenRecht");
	}

	@Override
	public boolean isFakeSingleRight() {
		return true;
	}

}
