/*
 * Callback that LicenseDialog implements so LicenseState can trigger its redraw.
 */
package com.telmelia.licensing;

public interface Refreshable {

    void refresh();

}
