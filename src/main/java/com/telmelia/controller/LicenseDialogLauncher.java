/*
 * Creates a fresh LicenseDialog on each call, updates its labels before display and centres it on
 * screen.
 */
package com.telmelia.controller;

import com.telmelia.licensing.LicenseDialog;

/** Opens the dialog for managing licenses */
public class LicenseDialogLauncher {

    public static void showLicenseDialog() {
        LicenseDialog dlg = new LicenseDialog();

        dlg.updateLabels();
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

}
