/*
 * Sections of document data with a per-section importable flag; only MOODPREFS is false.
 */
package com.telmelia.importer;

public enum DataSection {

	CONTACTS(true),
	SCENES(true),
	FILMOBJECTS(true),
	BOARDS(true),
	PRINTPREFS(true),
	MOODPREFS(false),
	SETTINGS(true),
	CALENDARS(true);

	public final boolean importable;

	DataSection(boolean importable){
		this.importable = importable;
	}
}
