/*
 * A marker interface with no members, so implementing it adds nothing.
 */
package com.telmelia.licensing;

public interface LicenseMarker {

}
