/*
 * A Column subtype that records which contact it shows; saveOnline is an empty override, so
 * copying and serialization of the number are all that matter.
 */
package com.telmelia.fuzdata.prefs.manageDlgColumns;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ObjectCopier;

/**
 * contact 1 or 2
 */
@SuppressWarnings("serial")
public class ContactColumn extends Column
{
	/**
	 * Stays 0 after the no-argument constructor. Only the int constructor enforces 1 or 2, and the
	 * copy constructor takes whatever value the source holds.
	 */
	public int contact;
	
	public ContactColumn()
	{
		
	}

	public ContactColumn(ContactColumn otherCol)
	{
		super(otherCol);
		contact = otherCol.contact;
	}

	public ContactColumn(int contact)
	{
		if (!(contact == 1 || contact == 2))
			throw new IllegalArgumentException("contact must be 1 or 2");
		this.contact = contact;
	}
	
	@Override
	public void saveOnline(ObjectCopier doccopier, 
			ManagedOnlineDoc<FuzDocument> mngOdoc){
		
	}
}
