/*
 * Something that can be assigned a Highlight and also reports a name.
 */
package com.telmelia.fuzdata.prefs.highlights;

public interface Highlightable {

	public Highlight getHighlight();
	
	public void setHighlight(Highlight h);
	
	public String getName();
	
}
