/*
 * Checked exception that always carries a fixed message about an incorrect activation code.
 */
package com.telmelia.licensing;

@SuppressWarnings("serial")
public class InvalidActivationCodeException extends Exception {

	public InvalidActivationCodeException() {
		super("Activationcode not correct. Error 398111");
	}

}
