/*
 * Operators a filter can apply, each holding a translation key. toString returns
 * Translator.translate of that key, so the displayed text depends on translation while name()
 * stays fixed.
 */
package com.telmelia.fuzdata;

import com.selrenix.rest.settings.Translator;

public enum FilterOperator {
    IS("FilterIst"),
	IS_NOT("FilterIstNicht"),
    CONTAINS("FilterEnthaelt"),
	CONTAINS_NOT("FilterEnthaeltNicht"),
    LESS_THAN("FilterKleinerAls"),
	MORE_THAN("FilterGroesserAls"),

	STARTS_WITH("FilterBeginntMit"),
	ENDS_WITH("FilterEndetMit"),
	CONTAINS_AT_LEAST_ONE_FO("FilterEnthaeltMind1"),

	HAS_TAG("FilterHatTag"),
	HAS_TAG_NOT("FilterHatTagNicht"),

    IS_EMPTY("FilterIstLeer"),
    IS_NOT_EMPTY("FilterIstNichtLeer");

    String i18NString;

    FilterOperator(String k) {
        i18NString = k;
    }

    @Override
    public String toString() {
        return Translator.translate(i18NString);
    }
}
