/*
 * List entry wrapping a category with public state set by its callers: integer ids, an optional
 * focus and a selected flag.
 */
package com.telmelia.gui.filmobjects;

import com.telmelia.fuzdata.Category;
import com.selrenix.rest.gui.ListEntry;
import com.selrenix.tools.SelectionFocus;

import java.util.ArrayList;
import java.util.List;

public class CategoryListEntry extends ListEntry
{
	public Category category;
	public List<Integer> ids = new ArrayList<Integer>();
	/**
	 * Stays null until a caller assigns a focus.
	 */
	public SelectionFocus detail = null;
	public boolean selected = false;
	
	public CategoryListEntry(Category category)
	{
		this.category = category;
	}
}
