/*
 * Contract for objects that report an on/off state through isToggled.
 */
package com.telmelia.fuzdata;

public interface Toggleable {

    boolean isToggled();
	
}
