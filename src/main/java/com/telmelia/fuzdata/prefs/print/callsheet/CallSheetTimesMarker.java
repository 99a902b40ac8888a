/*
 * Marker interface with no members of its own; implementers get only what AccessControlledItem
 * declares.
 */
package com.telmelia.fuzdata.prefs.print.callsheet;

import com.telmelia.rights.AccessControlledItem;

public interface CallSheetTimesMarker extends AccessControlledItem {

}
