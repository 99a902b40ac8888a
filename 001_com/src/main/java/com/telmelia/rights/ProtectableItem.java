/*
 * Gives a protectable item an access level plus read and write user sets, and derives visibility,
 * editability and the right to change access from them. The setAccess helpers keep the sets
 * matched to the level: PUBLIC empties both sets, PRIVATE holds only the creator, and CUSTOM takes
 * the given sets. Every check treats a null user as unrestricted. Editing requires visibility
 * first, so a user in the write set but not the read set cannot edit a non-public item.
 */
package com.telmelia.rights;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.UserActions;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ChangeSet;

import java.util.Set;

public interface ProtectableItem extends Protectable {

    
    Access getAccess();

    void setAccess(Access access);

    Set<User> getReadUsers();

    Set<User> getWriteUsers();

    /**
     * Clears before adding so the creator ends up as the sole reader and the sole writer;
     * copyDataTo relies on this.
     */
    default void setAccessPrivate(User creator) {
        setAccess(Access.PRIVATE);
        getReadUsers().clear();
        getReadUsers().add(creator);

        getWriteUsers().clear();
        getWriteUsers().add(creator);
    }

    default void setAccessGlobal() {
        setAccess(Access.PUBLIC);
        getReadUsers().clear();
        getWriteUsers().clear();

    }

    /**
     * An empty read set leaves the item CUSTOM but visible only to a null user.
     */
    default void setAccessCustom(Set<User> readUsers, Set<User> writeUsers) {
        setAccess(Access.CUSTOM);
        getReadUsers().clear();
        getReadUsers().addAll(readUsers);
        getWriteUsers().clear();
        getWriteUsers().addAll(writeUsers);

    }

    @Override
    String getName();

    @Override
    default boolean itemVisibleFor(User user) {
        if (user == null) {
            return true;
        }
        Access a = getAccess();
        if (a == Access.PUBLIC) {
            return true;
        }
        return getReadUsers().contains(user);
    }

    @Override
    default boolean itemEditableFor(User user) {
        if (user == null) {
            return true;
        }
        
        if (!user.generalEditRight) {
            return false;
        }
        
        if (!itemVisibleFor(user)) {
            return false;
        }
        
        Access a = getAccess();
        if (a == Access.PUBLIC) {
            return true;
        }
        return getWriteUsers().contains(user);
    }

    default boolean accessEditableForCurrentUser(ManagedDoc<FuzDocument> doc) {
        return accessEditableForCurrentUser(doc.getDoc());
    }
    
    default boolean accessEditableForCurrentUser(FuzDocument doc) {
        User current = UserActions.currentUser(doc);
        if (current == null) {
            return true;
        }
        return accessEditableFor(doc, current);
    }

    default boolean accessEditableFor(ManagedDoc<FuzDocument> doc, User current) {
        return accessEditableFor(doc.getDoc(), current);
    }

    /**
     * The user must edit the item and hold document-wide edit rights. An admin of the rights item
     * may then always change access. A non-admin may do so only if no user who can edit the item
     * is such an admin. Example: if admin A and non-admin B both edit the item, B gets false and A
     * gets true.
     */
    default boolean accessEditableFor(FuzDocument doc, User current) {
        if (current == null) {
            return true;
        }
        if (!itemEditableFor(current)) {
            return false;
        }
        
        if (!current.hasGeneralEditRight(doc)) {
            return false;
        }

        
        if (doc.content.prefs.rightPrefs.adminProtectableItem.itemEditableFor(current)) {
            return true;
        }
        
        
        // The current user is already known not to be an admin here, so it cannot cause the false
        // result itself.
        Set<User> otherUsers = UserActions.usersOf(doc);
        for (User other : otherUsers) {
            if (itemEditableFor(other) && doc.content.prefs.rightPrefs.adminProtectableItem.itemEditableFor(other)) {
                return false;
            }
        }
        
        
        return true;
    }

    void removeFromDocWhenPrivateUserDeleted(ChangeSet change, ManagedOnlineDoc<FuzDocument> doc);

    default void copyDataTo(ProtectableItem clip) {
        
        Access access = getAccess();
        switch (access) {
        case PRIVATE:
            // Takes the first read user as the creator; an empty read set would throw
            // NoSuchElementException.
            clip.setAccessPrivate(this.getReadUsers().iterator().next());
            break;
            
        case PUBLIC:
            clip.setAccessGlobal();
            break;
        default:
            clip.setAccessCustom(this.getReadUsers(), this.getWriteUsers());
        }
        
    }

    default void makePrivate(ManagedDoc<FuzDocument> doc) {
        User creator = UserActions.creatorOf(doc);
        setAccessPrivate(creator);
        
    }

    default void makePrivate(User creator) {
        setAccessPrivate(creator);
        
    }


}
