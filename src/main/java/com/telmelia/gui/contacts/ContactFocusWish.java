/*
 * Selection request for the contacts view that also says whether the contact name field should
 * take focus once applied.
 */
package com.telmelia.gui.contacts;

import com.selrenix.rest.gui.SelectionWish;

public class ContactFocusWish extends SelectionWish {

	public boolean focusNameField;

	public ContactFocusWish(boolean focusToNameField) {
		focusNameField = focusToNameField;
	}

	public ContactFocusWish(boolean focusToNameField, String idToSelect) {
		super(idToSelect);
		focusNameField = focusToNameField;
	}

}
