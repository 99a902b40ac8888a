/*
 * Defines a fixed set of contact-table columns. Each constant holds a translation key, and
 * getDisplayName turns it into the visible header text through Translator. allColumns gathers the
 * seven constants in declaration order. The two spacer columns are built without a key.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.google.common.collect.Lists;
import com.selrenix.rest.settings.Translator;

import java.util.List;

public class ContactColumn {
	
	public static final ContactColumn abbreviationColumn = new ContactColumn("Kuerzel"); 
	public static final ContactColumn shortNameColumn = new ContactColumn("Kuerzel");
	public static final ContactColumn nameColumn = new ContactColumn("Name");
	public static final ContactColumn spacerColumnOne = new ContactColumn();
	public static final ContactColumn spacerColumnTwo = new ContactColumn();
	public static final ContactColumn shootDaysColumn = new ContactColumn("Drehtage");
	public static final ContactColumn picturesColumn = new ContactColumn("Bilder");
	
	public static final List<ContactColumn> allColumns = Lists.newArrayList(abbreviationColumn, shortNameColumn, nameColumn, spacerColumnOne, spacerColumnTwo,
																			shootDaysColumn, picturesColumn);
	
	public String getDisplayName() { 
		return Translator.translate(key);
	}
	
	public ContactColumn() { }
	public ContactColumn(String name) { 
		key = name;
	}
	
	/**
	 * Translation key passed to Translator.translate; stays null for columns made with the
	 * no-argument constructor.
	 */
	public String key;
	
}
