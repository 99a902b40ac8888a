/*
 * Extends AccessControlledItem and redeclares getName2 as an override, adding nothing else.
 */
package com.telmelia.fuzdata.prefs;

import com.telmelia.rights.AccessControlledItem;

public interface ProtectableItemType
        extends AccessControlledItem {
    @Override
    String getName2();
}
