package com.telmelia.gui.filmobjects.managedlg;

import com.selrenix.rest.settings.Translator;

public class LocalizedMessage {

    public String argument;

    @Override
    public String toString() {
        // argument fills the sole placeholder and may still be null.
        return Translator.format("_XAlsNeuenKontaktErstellen", new Object[]{argument});
    }
}
