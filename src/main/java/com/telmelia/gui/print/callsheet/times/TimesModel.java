/*
 * Supplies a times panel with its document, the time list it edits, the prefs used for rights
 * checks and control calls, and, when overwriting, the overriding list.
 */
package com.telmelia.gui.print.callsheet.times;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.callsheet.CallSheetTimesMarker;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.selrenix.rest.manager.ManagedDoc;

public interface TimesModel {
	
	public ManagedDoc<FuzDocument> getDoc();
	
	public TimesList getTimes();
	
	/**
	 * When true, getOverwritingTimes must return a list, because the panel reads it without a null
	 * check.
	 */
	public boolean isOverwriting();
	
	public TimesList getOverwritingTimes();
	
	public CallSheetTimesMarker getPrefs();
	
}
