/*
 * Checked exception with an optional message, so callers must catch or declare it.
 */
package com.telmelia.rights;

public class RightsException extends Exception {
	public RightsException() {
		super();
	}
	
	public RightsException(String message) {
		super(message);
	}
}
