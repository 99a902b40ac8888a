/*
 * Where a license is activated, with translated labels for display; NONE shows an empty label
 * without a translation lookup.
 */
package com.telmelia.licensing;

import com.selrenix.rest.settings.Translator;

public enum LicenseActivationType {

    ON_USER_ACCOUNT("ImTelmeliaAccountTitel"),
    ON_COMPUTER_USER("AufComputerFuerUserTitel"),
    NONE("");

    final String i18nName;

    private LicenseActivationType(String i18nName) {
        this.i18nName = i18nName;
    }

    @Override
    public String toString() {
        return (this == NONE) ? "" : Translator.translate(i18nName);
    }
}
