/*
 * Receives a contact the user picked, plus whether it is crew.
 */
package com.telmelia.gui.filmobjects.managedlg.buttons;

import com.telmelia.fuzdata.contacts.FuzContact;

public interface ContactListener {
    public void onContact(FuzContact contact, boolean isCrew);
}
