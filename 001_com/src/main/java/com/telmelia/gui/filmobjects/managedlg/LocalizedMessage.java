/*
 * Holds one argument whose string form is the localized "_XAlsNeuenKontaktErstellen" message
 * formatted with it.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.selrenix.rest.f.Localizer;

public class LocalizedMessage {

    public String argument;

    @Override
    public String toString() {
        return Localizer.format("_XAlsNeuenKontaktErstellen", new Object[]{argument});
    }
}
