/*
 * Represents the admin right as a serialized protectable item. Read and write access both follow
 * the user's adminRight flag, and the title and second name are the same translated text. It is
 * marked private only, and its online save step has an empty body.
 */
package com.telmelia.fuzdata.prefs;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.fuzdata.prefs.users.User;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;

/**
 * Protectable Item for admin rights
 */
public class AdminProtectableItem extends ProtectableItemAutoSeriFuzData {
    /** One of the document-wide rights rows (admin, general edit, sensitive contacts). */
    @Override
    public boolean isGeneralItem() {
        return true;
    }


    @Override
    public boolean canRead(User user) {
        // Read and write use the same flag, so a user without adminRight can do neither.
        return user.adminRight;
    }

    @Override
    public boolean canWrite(User user) {
        return user.adminRight;
    }

    /**
     * Delegates to getTitle, so both methods return the same translated text.
     */
    @Override
    public String getName2() {
        return getTitle();
    }

    @Override
    public String getTitle() {
        return Translator.translate("DasAdminRecht");
    }

    @Override
    public boolean isPrivateOnly() {
        return true;
    }

    @Override
    public void saveOnline(ObjectCopier dm, ManagedOnlineDoc<FuzDocument> mdoc) {

    }
}
