/*
 * Kinds of transfer, each carrying one boolean flag, which is false only for MOODPREFS.
 */
package com.telmelia.controller.transfer;

public enum TransferType {
	
	CONTACTS(true),
	SCENES(true),
	FILMOBJECTS(true),
	BOARDS(true),
	PRINTPREFS(true),
	MOODPREFS(false),
	SETTINGS(true),
	CALENDARS(true);
	
	public final boolean transferWithSelectableElements;
	
	private TransferType(boolean transferWithSelectableElements) {
		this.transferWithSelectableElements = transferWithSelectableElements;
	}
}
