package com.telmelia.fuzdata.boards;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.rights.AccessControlledItem;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ObjectCopier;

import java.awt.Color;
import java.util.Collection;

/**
 * A board that can be named, tied to a document and saved online. saveOnline passes only this
 * board to BoardCtrl.prepareBoardDeletion.
 */
public interface ExportableBoard extends Board, AccessControlledItem {

	@Override
	String getName2();

	void setName(String text);

	void setDocument(FuzDocument doc);

	Color getColor();
	
	ExportableBoard getParent();

	@Override
	default void saveOnline(ObjectCopier dm, ManagedOnlineDoc<FuzDocument> mdoc) {
		BoardCtrl.prepareBoardDeletion(Lists.newArrayList(new ExportableBoard[]{this}), dm, mdoc);
	}

	String getLabel();

	Collection<? extends FuzData> getData();
	
}
