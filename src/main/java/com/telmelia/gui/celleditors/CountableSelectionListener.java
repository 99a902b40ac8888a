package com.telmelia.gui.celleditors;

/** a listener that can be notified when a countable has been selected from the countable menu */
public interface CountableSelectionListener {

	/** called with the selected countable value for the current column */ 
	void onCountableSelected(int selectedValue);

}
