package com.telmelia.fuzdata.prefs.print;

/**
 * Marks PrintPrefs that can print conflicts.
 */
public interface PrintPrefsWithPrintableConflicts {

    /**
     * Implementations say whether conflicts are included in the print.
     */
    public boolean printConflicts ();

}
