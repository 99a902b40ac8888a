/*
 * Groups the document's preference sections in one serializable object: time zone, project, units,
 * columns, moods, calendars, highlights, print setups, shooting rules, users and rights. Each
 * section is created empty when the object is built, except the offline user prefs, which stay
 * null until assigned. When data items are about to be deleted, the notice is passed on to the
 * print setups and then to the highlight prefs, so each can drop its references to those items.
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
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.DeletableDataItem;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TimeZone;

public class Prefs extends AutoSeriFuzData implements DeletableDataItem {

	/**
	 * Taken from the running JVM's default time zone when this object is created.
	 */
	public TimeZone timeZone = TimeZone.getDefault();

	public ProjectPrefs projectPrefs = new ProjectPrefs();

	public UnitPrefs unitPrefs = new UnitPrefs();

	public ColumnPrefs columnPrefs = new ColumnPrefs();

	public MoodPrefs moodPrefs = new MoodPrefs();

	public CalendarPrefs calPrefs = new CalendarPrefs();

	public HighlightPrefs highlightPrefs = new HighlightPrefs();

	public UserPrefs offlineFileUserPrefs;

	public ArrayList<PrintPrefs> printPrefs = new ArrayList<>();

	public ShootingRulesPrefs shootingRulesPrefs = new ShootingRulesPrefs();
	
	public ArrayList<User> users = new ArrayList<>();

	public RightPrefs rightPrefs = new RightPrefs();

	@Override
	public void datasWillBeDeleted(ManagedDoc doc, SerializationContext context, Collection<? extends Data> datas) throws ManagedDocException {
		// The cast requires that the managed doc wraps a FuzDocument; any other document type
		// throws a ClassCastException here.
		FuzDocument fd = (FuzDocument) doc.getDoc();
		// The print setups are read from the document reached through the managed doc, not from
		// this object's own list, and each setup that is not itself being deleted gets the notice.
		for (PrintPrefs pp: fd.content.prefs.printPrefs) {
			// print prefs that are deleted themselves need no cleanup
			if (datas.contains(pp)) {
				continue;
			}
			else {
				pp.datasWillBeDeleted(doc, context, datas);
			}
		}
		// Highlight prefs are notified only after every print setup has been handled.
		highlightPrefs.datasWillBeDeleted(doc, context, datas);
	}
}
