/*
 * Connectors AND and OR. toString gives the label Translator.translate returns for each constant's
 * key, not the constant name.
 */
package com.telmelia.fuzdata;

import com.selrenix.rest.settings.Translator;

public enum FilterConnector {
    AND("FilterConnectorAnd"),
    OR("FilterConnectorOr");

    String i18nName;

    FilterConnector(String i18nName) {
        this.i18nName = i18nName;
    }

    @Override
    public String toString() {
        return Translator.translate(i18nName);
    }
}
