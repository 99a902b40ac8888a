/*
 * Supplies what the times-list dialog and its TimesListTable draw on: the managed document, a
 * current and a saved TimesList, their TimesListParent, and a permission flag.
 */
package com.telmelia.gui.print.callsheet.times;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesListParent;
import com.selrenix.rest.manager.ManagedDoc;

public interface TimesListAccess
{
	public ManagedDoc<FuzDocument> getDocument ();

	public TimesList getTimesList ();

	public boolean isAllowed ();

	public TimesList getSavedTimesList ();

	public TimesListParent getTimesListParent ();
}
