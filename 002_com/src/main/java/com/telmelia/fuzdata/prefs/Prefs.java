/*
 * Gathers a document's preferences into one serialized object: time zone, project, unit, column,
 * mood, calendar, highlight, print and shooting-rule settings, plus users and rights. As a managed
 * item it takes part in deletion cleanup. removeDeletedItems passes the deletion batch to each
 * print preference and then to the highlight preferences.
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
import com.selrenix.rest.manager.ManagedItem;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TimeZone;

public class Prefs extends AutoSeriFuzData implements ManagedItem {

    /**
     * Set from the running JVM's default time zone when the object is constructed.
     */
    public TimeZone timeZone = TimeZone.getDefault();

    public ProjectPrefs projectPrefs = new ProjectPrefs();

    public UnitPrefs unitPrefs = new UnitPrefs();

    public ColumnPrefs columnPrefs = new ColumnPrefs();

    public MoodPrefs moodPrefs = new MoodPrefs();

    public CalendarPrefs calPrefs = new CalendarPrefs();

    public HighlightPrefs highlightPrefs = new HighlightPrefs();

    /**
     * This is the only preference field without an initial value, so it stays null until it is
     * assigned.
     */
    public UserPrefs offlineFileUserPrefs;

    public ArrayList<PrintPrefs> printPrefs = new ArrayList<PrintPrefs>();

    public ShootingRulesPrefs shootingRulesPrefs = new ShootingRulesPrefs();

    public ArrayList<User> users = new ArrayList<User>();

    public RightPrefs rightPrefs = new RightPrefs();

    /**
     * The print preferences come from the document held by mdoc, not from this object's printPrefs
     * field. A ManagerException from any print preference stops the loop and skips the highlight
     * cleanup.
     */
    public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier dm, Collection<? extends Data> datasToDel) throws ManagerException {
        for (final PrintPrefs pp : ((FuzDocument) mdoc.getDocument()).content.prefs.printPrefs) {
            pp.removeDeletedItems(mdoc, dm, datasToDel);
        }
        highlightPrefs.removeDeletedItems(mdoc, dm, datasToDel);
    }
}
