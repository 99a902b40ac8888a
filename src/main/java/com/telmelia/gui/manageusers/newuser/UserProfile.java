/*
 * Holds a named and described set of rights flags for a new user, with an optional main table
 * column. The six-argument constructor sets every flag and leaves the column null. The column
 * constructor fixes the flags at non-admin, with editing, sensitive contacts and basic info all
 * granted. All fields are private and have no setters, so they are never reassigned after
 * construction.
 */
package com.telmelia.gui.manageusers.newuser;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;

public class UserProfile {
	private String name;
	private String description;
	private CategoryColumn mainTableColumn = null;
	private final boolean isAdmin;
	private final boolean mayEditEverything;
	private final boolean mayReadSensitiveContacts;
	private final boolean isBasicInfoVisible;

	public UserProfile(String name, String description, boolean isAdmin,
		boolean mayEditEverything, boolean mayReadSensitiveContacts, boolean isBasicInfoVisible) {
		this.name = name;
		this.description = description;
		this.isAdmin = isAdmin;
		this.mayEditEverything = mayEditEverything;
		this.mayReadSensitiveContacts = mayReadSensitiveContacts;
		this.isBasicInfoVisible = isBasicInfoVisible;
	}

	/**
	 * For example, new UserProfile(n, d, col) gives isAdmin() false and true for the other three
	 * flags.
	 */
	public UserProfile(String name, String description, CategoryColumn mainTableColumn) {
		this.name = name;
		this.description = description;
		this.mainTableColumn = mainTableColumn;
		this.isAdmin = false;
		this.mayEditEverything = true;
		this.mayReadSensitiveContacts = true;
		this.isBasicInfoVisible = true;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public CategoryColumn getMainTableColumn() {
		return mainTableColumn;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public boolean isBasicInfoVisible() {
		return isBasicInfoVisible;
	}

	public boolean isMayEditEverything() {
		return mayEditEverything;
	}

	public boolean isMayReadSensitiveContacts() {
		return mayReadSensitiveContacts;
	}
}
