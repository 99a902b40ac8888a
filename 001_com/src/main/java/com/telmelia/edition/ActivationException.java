/*
 * Checked exception for a rejected activation code, carrying a fixed message.
 */
package com.telmelia.edition;

public class ActivationException extends Exception
{
	public ActivationException()
	{
		super( "Activationcode not correct. Error 398111" );
	}
}
