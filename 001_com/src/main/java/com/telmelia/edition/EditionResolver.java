package com.telmelia.edition;

/*
 * Resolves an edition from the prefix of a code.
 */
public class EditionResolver
{
	public static Edition resolve( String code )
	{
		return code == null
		       ? Edition.NONE_SELECTED
		       : code.startsWith("TS")
		         ? Edition.STANDARD
		         : code.startsWith("TP")
		           ? Edition.PRO
		           : code.startsWith("TU")
		             ? Edition.UNITS
		             : Edition.NONE_SELECTED;
	}
}
