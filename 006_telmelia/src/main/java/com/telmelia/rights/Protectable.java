/*
 * Decides whether a protected item may be seen or edited by a user. Implementers supply the
 * per-user checks, and the defaults look up the user tied to a document and grant access whenever
 * no such user is found.
 */
package com.telmelia.rights;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.UserLookup;
import com.selrenix.serialization.data.DocumentData;

public interface Protectable {
    default boolean isFakeSingleRight() { return false; };

    boolean itemVisibleFor(User user);
    boolean itemEditableFor(User user);

    default boolean itemVisibleForCurrentUser(DocumentData<FuzDocument> itemToCheck) {
        User associatedUser = UserLookup.userForDocument(itemToCheck.getDoc());
        return associatedUser == null || this.itemVisibleFor(associatedUser);
    }

    default boolean itemEditableForCurrentUser(DocumentData<FuzDocument> itemToCheck) {
        // The document-level check runs first, so an uneditable document is refused even when no
        // associated user exists.
        if (!DocumentRights.isEditableDocument(itemToCheck.getDoc())) {
            return false;
        }

        User associatedUser = UserLookup.userForDocument(itemToCheck.getDoc());
        return associatedUser == null || this.itemEditableFor(associatedUser);
    }

    public String getDisplayTypeAndName();
    public String getName();
}
