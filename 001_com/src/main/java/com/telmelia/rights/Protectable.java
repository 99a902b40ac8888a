/*
 * Contract for items whose visibility and editability depend on a user. The default helpers first
 * resolve the document's current user and allow access when none is found. isFakeSingleRight
 * answers false unless overridden.
 */
package com.telmelia.rights;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.UserActions;
import com.telmelia.actions.ColumnFilter;
import com.selrenix.serialization.data.DocumentLike;

public interface Protectable {

    String getName();

    String getDisplayTypeAndName();
    
    boolean itemVisibleFor(User user);

    boolean itemEditableFor(User user);

    
    default boolean itemVisibleForCurrentUser(DocumentLike<FuzDocument> doc) {
        User current = UserActions.currentUser(doc.getDoc());
        if (current == null) {
            return true;
        }
        return itemVisibleFor(current);
    }

    /**
     * Returns false before the user is even looked at whenever ColumnFilter.isFiltered is false
     * for the document.
     */
    default boolean itemEditableForCurrentUser(DocumentLike<FuzDocument> doc) {
        if (!ColumnFilter.isFiltered(doc.getDoc())) {
            return false;
        }

        User current = UserActions.currentUser(doc.getDoc());
        if (current == null) {
            return true;
        }
        return itemEditableFor(current);
    }
    
    default boolean isFakeSingleRight() {
        return false;
    }
}
