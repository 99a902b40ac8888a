/*
 * Holds four flags for how one category column is printed (category name, item count, prefix, item
 * name); copy() returns a separate instance with the same flag values.
 */
package com.telmelia.fuzdata.prefs.print;

import com.selrenix.rest.data.AutoSeriFuzData;

public class CatColumnPrintPrefs extends AutoSeriFuzData {

	public boolean printCategoryName = true;
	public boolean printItemCount = false;  //Wird nicht im Register gesetzt, nur ergaenzt
	public boolean printPrefix = true;
	public boolean printName = false;
	
	
	/**
	 * Keeps the field defaults: category name and prefix on, item count and item name off.
	 */
	public CatColumnPrintPrefs() {}
	
	

	public CatColumnPrintPrefs(boolean printCategoryName, boolean printItemCount, boolean printPrefix, boolean printName) {
		super();
		this.printCategoryName = printCategoryName;
		this.printItemCount = printItemCount;
		this.printPrefix = printPrefix;
		this.printName = printName;
	}



	/**
	 * Builds a new instance and overwrites all four flags, so the result does not depend on the
	 * field defaults.
	 */
	public CatColumnPrintPrefs copy() {
		CatColumnPrintPrefs p = new CatColumnPrintPrefs();
		
		p.printCategoryName = printCategoryName;
		p.printItemCount = printItemCount;
		p.printPrefix = printPrefix;
		p.printName = printName;
		
		return p;
	}
	
	
}
