/*
 * A Column subtype with no added state: copying relies wholly on the Column copy constructor, and
 * saveOnline does nothing, so saving it online changes nothing in the managed document.
 */
package com.telmelia.fuzdata.prefs.manageDlgColumns;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ObjectCopier;

/**
 * all scenes
 */
@SuppressWarnings("serial")
public class ScenesColumn extends Column
{
	public ScenesColumn()
	{

	}
	
	public ScenesColumn(ScenesColumn otherCol)
	{
		super(otherCol);
	}
	
	@Override
	public void saveOnline(ObjectCopier doccopier, 
			ManagedOnlineDoc<FuzDocument> mngOdoc){
		
	}
}
