/*
 * Callback receiving a changed contact together with a checked flag.
 */
package com.telmelia.gui.filmobjects.managedlg.callbacks;

import com.telmelia.fuzdata.contacts.FuzContact;

public interface ContactCallback
{
	public void onContactChanged(FuzContact contact, boolean wasChecked);
}
