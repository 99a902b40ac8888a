/*
 * Receives a picked contact; null with false clears the current choice.
 */
package com.telmelia.gui.filmobjects.managedlg.contactpicker;

import com.telmelia.fuzdata.contacts.FuzContact;

public interface ContactSelectionListener {
	public void onContactSelected(FuzContact contact, boolean isNewSelection);
}
