/*
 * Ranges of scenes to print: all, shooting period only, or selection only, each shown through its
 * localized key.
 */
package com.telmelia.fuzdata.prefs.print;

import com.selrenix.rest.i18n.Localizer;

public enum PrintRange {

    ALL ("alleBilder"), SHOOTING_AREA ("nurDrehzeitraum"), SELECTION ("nurMarkierteBilder");

    private String i18nString;

    private PrintRange (String i18nKey) {
	i18nString = i18nKey;
    }

    @Override
    public String toString () {
	// Localizes on every call, so the text follows the current locale.
	return Localizer.localize (i18nString);
    }

}
