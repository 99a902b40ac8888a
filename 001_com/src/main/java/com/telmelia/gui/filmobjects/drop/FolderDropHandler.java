/*
 * Declares the callbacks a folder drop relies on: removing or moving films with a top flag,
 * repositioning one object, finding its index and fetching item info.
 */
package com.telmelia.gui.filmobjects.drop;

import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;

import java.util.Collection;

public interface FolderDropHandler {
	
	public void removeFilms(Collection<FilmObject> films);
	public void moveFilms(Collection<FilmObject> films, boolean top);
	public FolderView.ItemInfo getItemInfo(CategoryItem object);
	public void moveTo(FilmObject object, int position);
	public int indexOf(FilmObject object);
	
}
