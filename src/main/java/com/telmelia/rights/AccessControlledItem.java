package com.telmelia.rights;

import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ObjectCopier;

import java.util.Set;

// This interface describes an item which supports being access controlled.
// The item can either be public (anyone can read/write), private (only one user
// can read/write) or custom (a list of users can read, a list of users can write)
public interface AccessControlledItem extends DocumentRights {
	public Set<User> getReadUsers();
	public Set<User> getWriteUsers();
	public Access getAccess();
	public void setAccess(Access access);

	/**
	 * The user sets are cleared so that no stale users remain if the item later turns custom.
	 */
	public default void makePublic() {
		setAccess(Access.PUBLIC);
		getReadUsers().clear();
		getWriteUsers().clear();
	}

	/**
	 * If the sets passed in are this item's own sets, clear() empties them before addAll, and both
	 * end up empty.
	 */
	public default void setCustomUsers(Set<User> readUsers, Set<User> writeUsers) {
		setAccess(Access.CUSTOM);
		getReadUsers().clear();
		getReadUsers().addAll(readUsers);
		getWriteUsers().clear();
		getWriteUsers().addAll(writeUsers);
	}

	/**
	 * The read and write sets each end up holding exactly this user.
	 */
	public default void makePrivate(User user) {
		setAccess(Access.PRIVATE);
		getReadUsers().clear();
		getReadUsers().add(user);
		getWriteUsers().clear();
		getWriteUsers().add(user);
	}

	@Override
	public String getName2();

	public default void copyAccessTo(AccessControlledItem item) {
		switch (getAccess()) {
		case PUBLIC:
			item.makePublic();
			break;
		case PRIVATE:
			// Takes the first read user, since makePrivate stores just one. An empty read set
			// makes next() throw NoSuchElementException.
			item.makePrivate(getReadUsers().iterator().next());
			break;
		default:
			item.setCustomUsers(getReadUsers(), getWriteUsers());
			break;
		}
	}

	public default void makePrivateForDoc(ManagedDoc<FuzDocument> mdoc) {
		makePrivate(UserManager.getCurrentUserFor(mdoc));
	}

	public default void makePrivateTo(User user) {
		makePrivate(user);
	}
	
	/**
	 * With no current user for the document, editing is always allowed.
	 */
	public default boolean canEditDoc(FuzDocument doc) {
		User user = UserManager.getCurrentUser(doc);
		if (user == null)
			return true;
		else
			return canWriteDoc(doc, user);
	}

	@Override
	public default boolean canRead(User user) {
		// A null user always passes. PUBLIC ignores the read set.
		if (user == null)
			return true;
		if (getAccess() == Access.PUBLIC)
			return true;
		return getReadUsers().contains(user);
	}

	@Override
	public default boolean canWrite(User user) {
		if (user == null)
			return true;
		// Write requires the general edit right and read access. PUBLIC then ignores the write
		// set.
		if (!user.generalEditRight)
			return false;
		if (!canRead(user))
			return false;
		else {
			if (getAccess() == Access.PUBLIC)
				return true;
			return getWriteUsers().contains(user);
		}

	}

	public default boolean canEditManagedDoc(ManagedDoc<FuzDocument> mdoc) {
		return canEditDoc(mdoc.getDocument());
	}

	public default boolean canWriteManagedDoc(ManagedDoc<FuzDocument> mdoc, User user) {
		return canWriteDoc(mdoc.getDocument(), user);
	}

	// Returns true if that user can write to this protectable item for that document
	public default boolean canWriteDoc(FuzDocument doc, User user) {
		if (user == null)
			return true;
		if (!canWrite(user))
			return false;
		if (!user.hasGeneralEditRight(doc))
			return false;
		// Admins may write; other users are blocked if any admin has write access to this item
		if (doc.content.prefs.rightPrefs.adminProtectableItem.canWrite(user))
			return true;
		// A non-admin can write only when no admin among the document's users can write this item.
		// For example, with a custom write set {admin, bob}, bob is refused.
		boolean adminWithWriteRightsFound = false;
		for (User u:UserManager.getUsers(doc))
			if (canWrite(u) && doc.content.prefs.rightPrefs.adminProtectableItem.canWrite(u)) {
				adminWithWriteRightsFound = true;
				break;
			}
		return(!adminWithWriteRightsFound);
	}

	public void saveOnline(ObjectCopier copier, ManagedOnlineDoc<FuzDocument> targetDoc);

}
