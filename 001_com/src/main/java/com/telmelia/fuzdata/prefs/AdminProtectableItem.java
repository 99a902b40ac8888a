/*
 * Protectable item for the admin right. A user can see it and edit it only when that user's
 * adminRight flag is set. Its name and its display text are both the localized text for one key.
 * When a private user is deleted, the method for that case leaves the document unchanged.
 */
package com.telmelia.fuzdata.prefs;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.fuzdata.prefs.users.User;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ChangeSet;

public class AdminProtectableItem extends ProtectableItemAutoSeriFuzData {

	@Override
	public boolean itemVisibleFor(User user) {
		return user.adminRight;
	}
	
	@Override
	public boolean itemEditableFor(User user) {
		return user.adminRight;
	}
	

	@Override
	public String getName() {
		return getDisplayTypeAndName();
	}
	

	@Override
	public String getDisplayTypeAndName() {
		return Localizer.localize("DasAdminRecht");
	}

	@Override
	public boolean isFakeSingleRight() {
		return true;
	}
	
	@Override
	public void removeFromDocWhenPrivateUserDeleted(ChangeSet changeSet,
			ManagedOnlineDoc<FuzDocument> doc) {
		
		//do nothing
	}


}
