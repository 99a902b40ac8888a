/*
 * Empty marker interface that declares no methods.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public interface CContentTable {
	
}
