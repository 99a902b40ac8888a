/*
 * Declares one boolean query, isFlagged, for print preference types.
 */
package com.telmelia.fuzdata.prefs.print;

public interface PrintFlagSource {
    boolean isFlagged();
}
