/*
 * Declares an empty class with no fields or methods.
 */
package com.telmelia.fuzdata.prefs;

public class PrefsPlaceholder {

}
