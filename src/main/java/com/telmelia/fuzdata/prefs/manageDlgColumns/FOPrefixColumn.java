/*
 * FOPrefixColumn adds no fields to Column: its copy constructor relies entirely on the base copy,
 * and its saveOnline override is empty, so saving it online makes no change to the managed
 * document.
 */
package com.telmelia.fuzdata.prefs.manageDlgColumns;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ObjectCopier;

/**
 * production number of first shooting day
 */
@SuppressWarnings("serial")
public class FOPrefixColumn extends Column
{
	public FOPrefixColumn()
	{

	}

	public FOPrefixColumn(FOPrefixColumn otherCol)
	{
		super(otherCol);
	}
	
	@Override
	public void saveOnline(ObjectCopier doccopier, 
			ManagedOnlineDoc<FuzDocument> mngOdoc){
		
	}
}
