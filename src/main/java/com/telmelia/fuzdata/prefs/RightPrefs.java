/*
 * Groups the three document-wide rights entries. Only the admin entry is serialized; the other two
 * are transient, so the serializer skips them.
 */
package com.telmelia.fuzdata.prefs;

import com.selrenix.rest.data.AutoSeriFuzData;

public class RightPrefs extends AutoSeriFuzData {

    public AdminProtectableItem adminProtectableItem = new AdminProtectableItem();

    public transient SensitiveContactsProtectableItem sensitiveContactsProtectableItem = new SensitiveContactsProtectableItem();

    public transient GeneralEditProtectableItem generalEditProtectableItem = new GeneralEditProtectableItem();
}
