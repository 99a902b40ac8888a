/*
 * Kinds of countable values, each with a quoted format hint, empty for INTEGERS and SETTINGS.
 */
package com.telmelia.fuzdata;

public enum CountableType {

	
	INTEGERS(""),
	EIGHTS("\"14 1/8\""), 
	MINUTES("\"mm:ss\""), 
	HOURS_AND_MINUTES("\"20h10m\""),
	SETTINGS("");
	
	public String formatHint;
	CountableType(String hint) {
		formatHint = hint;
	}
	
	public String getFormatHint(){
		return formatHint;
	}
	
	
}
