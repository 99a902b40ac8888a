/*
 * Root container for a document's preferences. It groups the time zone, the project, unit, column,
 * mood, calendar, highlight, print and shooting-rule preferences, the users, and the rights. As a
 * deletion listener, it passes a pending deletion on to each print preference of the document
 * being changed and then to its own highlight preferences. These get the chance to drop anything
 * that refers to the data being removed.
 */
package com.telmelia.fuzdata.prefs;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.highlights.HighlightPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ProjectPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ShootingRulesPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.manager.DataDeletionListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TimeZone;

public class Prefs extends AutoSeriFuzData implements DataDeletionListener {
	/**
	 * Set from the JVM default time zone when the object is created.
	 */
	public TimeZone       timeZone      = TimeZone.getDefault();
	public ProjectPrefs   projectPrefs  = new ProjectPrefs();
	public UnitPrefs      unitPrefs     = new UnitPrefs();
	public ColumnPrefs    columnPrefs   = new ColumnPrefs();
	public MoodPrefs      moodPrefs     = new MoodPrefs();
	public CalendarPrefs  calPrefs 		= new CalendarPrefs();
	public HighlightPrefs highlightPrefs = new HighlightPrefs();
	/**
	 * Has no initializer, so it stays null until it is assigned.
	 */
	public UserPrefs offlineFileUserPrefs;
	public ArrayList<PrintPrefs> printPrefs = new ArrayList<PrintPrefs>();
	public ShootingRulesPrefs shootingRulesPrefs = new ShootingRulesPrefs();
	
	
	//the user and rights stuff
	public ArrayList<User> users = new ArrayList<User>();
	public RightPrefs rightPrefs = new RightPrefs();

	@Override
	public void datasWillBeDeleted(ManagedDoc doc, ObjectCopier changeSet,
			Collection<? extends Data> datas) throws ManagerException {
		
		// Reads the print prefs of the document passed in, not this object's printPrefs field.
		// doc.getDocument() must be a FuzDocument, or the cast throws ClassCastException.
		for(PrintPrefs p: ((FuzDocument)doc.getDocument()).content.prefs.printPrefs) {
			// Each print preference gets the same doc, changeSet and datas, in list order. No
			// calls are made if the list is empty.
			p.datasWillBeDeleted(doc, changeSet, datas);
		}
		
		// Unlike the loop above, this uses this object's own highlightPrefs, not the one reached
		// through doc.
		highlightPrefs.datasWillBeDeleted(doc, changeSet, datas);
		
	}


}
