/*
 * Column variant that carries an int contact slot. Only the one-argument constructor checks the
 * value, which must be 1 or 2. Deleting a private user leaves the document unchanged.
 */
package com.telmelia.fuzdata.prefs.manageDlgColumns;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ChangeSet;

public class ContactColumn extends Column {


    /**
     * This field is public and unchecked, so it holds 0 after the no-argument constructor and can
     * be set to any value directly.
     */
    public int contact;

    public ContactColumn() {
    }

    public ContactColumn(ContactColumn other) {
        super(other);
        this.contact = other.contact;
    }

    public ContactColumn(int contact) {
        if (contact != 1 && contact != 2) {
            throw new IllegalArgumentException("contact must be 1 or 2");
        }
        this.contact = contact;
    }


    @Override
    public void removeFromDocWhenPrivateUserDeleted(ChangeSet changeSet, ManagedOnlineDoc<FuzDocument> doc) {

    }
}
