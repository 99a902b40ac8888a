/*
 * Represents the right to read sensitive contacts as a document-rights entry. Read and write
 * access both follow the user's sensitiveContactsRight flag, and the title and second name
 * translate the same key. It is marked private only.
 */
package com.telmelia.fuzdata.prefs;

import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.rights.DocumentRights;
import com.selrenix.rest.settings.Translator;

public class SensitiveContactsProtectableItem implements DocumentRights {
    /** One of the document-wide rights rows (admin, general edit, sensitive contacts). */
    @Override
    public boolean isGeneralItem() {
        return true;
    }

    @Override
    public String getTitle() {
        return Translator.translate("SensibleKontakteLesenRecht");
    }

    @Override
    public boolean isPrivateOnly() {
        return true;
    }

    /**
     * A user without sensitiveContactsRight can neither read nor write this entry, because both
     * checks use that one flag.
     */
    @Override
    public boolean canRead(User user) {
        return user.sensitiveContactsRight;
    }

    @Override
    public boolean canWrite(User user) {
        return user.sensitiveContactsRight;
    }

    @Override
    public String getName2() {
        return Translator.translate("SensibleKontakteLesenRecht");
    }
}
