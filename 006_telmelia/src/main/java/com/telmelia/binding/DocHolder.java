/*
 * Defines the contract for getting the print preferences and the managed document that a view
 * holds.
 */
package com.telmelia.binding;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.selrenix.rest.manager.ManagedDoc;

public interface DocHolder
{
    /**
     * Get prefs
     */
    public PrintPrefs getPrintPrefs();
    
    /**
     * get managed document
     */
    public ManagedDoc getManagedDoc();
}
