/*
 * Extends Board with what a user-managed board needs: a settable name, a colour, cache refresh
 * from a FuzDocument, copying, an id, its contained FuzData and access rights through
 * ProtectableItem. On private-user deletion, the default hook removes just this board through
 * BoardDayQueries within the change set.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.actions.BoardDayQueries;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.rights.ProtectableItem;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ChangeSet;

import java.awt.Color;
import java.util.Collection;

public interface NamedBoard extends Board, ProtectableItem
{
	@Override
	public String getName();
	public void setName( String name );
	public void refreshCaches( FuzDocument doc );
	public Color getBoardColor();
	public NamedBoard copy();
	public String getId();
	public Collection<? extends FuzData> returnAllContainedFuzDatas();
	
	@Override default public void removeFromDocWhenPrivateUserDeleted( ChangeSet changeSet, ManagedOnlineDoc<FuzDocument> doc )
	{
		BoardDayQueries.removeFromDoc( Lists.newArrayList( new NamedBoard[] { this } ), changeSet, doc );
	}
}
