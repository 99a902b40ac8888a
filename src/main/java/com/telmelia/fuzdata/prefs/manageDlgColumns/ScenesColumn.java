/*
 * Column type with no fields of its own. The copy constructor copies only base state, and the
 * saveOnline override writes nothing to the ObjectCopier.
 */
package com.telmelia.fuzdata.prefs.manageDlgColumns;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ObjectCopier;

public class ScenesColumn extends Column {


    public ScenesColumn() {
    }

    public ScenesColumn(ScenesColumn other) {
        super(other);
    }

    @Override
    public void saveOnline(ObjectCopier changeSet, ManagedOnlineDoc<FuzDocument> doc) {

    }
}
