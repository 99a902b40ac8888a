/*
 * Empty class with no fields or methods.
 */
package com.telmelia.fuzdata.prefs;

public class OldUserRight {
}
