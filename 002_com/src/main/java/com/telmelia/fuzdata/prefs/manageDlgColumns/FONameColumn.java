/*
 * FONameColumn is a Column subtype with no fields of its own: the copy constructor passes
 * everything to Column, and saveOnline is an empty override, so an online save leaves the managed
 * document untouched for this column.
 */
package com.telmelia.fuzdata.prefs.manageDlgColumns;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ObjectCopier;

@SuppressWarnings("serial")
public class FONameColumn extends Column
{
	public FONameColumn()
	{
		
	}

	public FONameColumn(FONameColumn otherCol)
	{
		super(otherCol);
	}
	
	@Override
	public void saveOnline(ObjectCopier doccopier, 
			ManagedOnlineDoc<FuzDocument> mngOdoc){
		
	}
}
