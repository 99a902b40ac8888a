/*
 * ShootingTimesColumn keeps no state beyond Column: the copy constructor simply delegates to the
 * base class, and saveOnline does nothing, so an online save leaves the managed document unchanged
 * for this column.
 */
package com.telmelia.fuzdata.prefs.manageDlgColumns;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ObjectCopier;

/**
 * call time of first shooting day (or blocking times)
 */
@SuppressWarnings("serial")
public class ShootingTimesColumn extends Column
{
	public ShootingTimesColumn()
	{

	}
	
	public ShootingTimesColumn(ShootingTimesColumn otherCol)
	{
		super(otherCol);
	}
	
	@Override
	public void saveOnline(ObjectCopier doccopier, 
			ManagedOnlineDoc<FuzDocument> mngOdoc){
		
	}
}
