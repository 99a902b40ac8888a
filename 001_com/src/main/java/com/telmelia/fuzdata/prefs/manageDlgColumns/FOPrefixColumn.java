/*
 * Column type with no fields of its own. The copy constructor copies only base state, and deleting
 * a private user changes nothing in the document.
 */
package com.telmelia.fuzdata.prefs.manageDlgColumns;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ChangeSet;

public class FOPrefixColumn extends Column {


    public FOPrefixColumn() {
    }

    public FOPrefixColumn(FOPrefixColumn other) {
        super(other);
    }


    @Override
    public void removeFromDocWhenPrivateUserDeleted(ChangeSet changeSet, ManagedOnlineDoc<FuzDocument> doc) {

    }
}
