package com.telmelia.rights;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.selrenix.serialization.data.SerializableData;

// Anything that allows to specify who can read or write certain documents.

public interface DocumentRights {

	default boolean isPrivateOnly() {
		return false;
	}

	/** True for the document-wide rights rows; items such as boards and columns are not. */
	default boolean isGeneralItem() {
		return false;
	}
	
	/**
	 * When the document has no current user, reading is always allowed.
	 */
	default boolean canReadDoc(SerializableData<FuzDocument> doc) {
		User user = UserManager.getCurrentUser(doc.getData());
		if (user == null)
			return true;
		else
			return canRead(user);
	}
	default boolean canWriteDoc(SerializableData<FuzDocument> doc) {
		// This check runs before the user lookup, so a document that RightsCtrl closes to editing
		// stays unwritable even without a current user.
		if (!RightsCtrl.isEditAllowed(doc.getData()))
			return false;
		User user = UserManager.getCurrentUser(doc.getData());
		if (user == null)
			return true;
		else
			return canWrite(user);
	}

	public boolean canRead(User user);
	public boolean canWrite(User user);

	// Human readable title for this DocumentRights objects.
	public String getTitle();
	
	// Just the name
	public String getName2();
}
