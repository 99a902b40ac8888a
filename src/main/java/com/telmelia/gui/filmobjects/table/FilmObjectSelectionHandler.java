/*
 * Callbacks the table and its model call for the selection column state, per-object counts and
 * selection events; FOTable's default answers NONE and zero.
 */
package com.telmelia.gui.filmobjects.table;

import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;

import java.util.Collection;

public interface FilmObjectSelectionHandler {
	FOTableModel.ItemSelection getItemSelection(CategoryItem fo);
	int getCount(FilmObject fo);
	void setItemCount(FilmObject fo,int count);
	void handleUnselected(Collection<FilmObject> unselectedFOs);
	void handleSelectionAction(Collection<FilmObject> selectedFOs,boolean spaceWasPressedSoDontCloseAfterAction);
}
