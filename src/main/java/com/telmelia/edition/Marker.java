package com.telmelia.edition;

import com.telmelia.licensing.LicenseMarker;

/**
 * Markierungsschnittstelle ohne Methoden.
 * 
 */
public interface Marker extends LicenseMarker {
}
