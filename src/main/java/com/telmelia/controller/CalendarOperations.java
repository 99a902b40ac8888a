/*
 * Static operations on a document's calendar settings: finding calendars by trimmed display name,
 * comparing and diffing event lists, building default preferences, and creating, renaming,
 * recolouring, deleting, hiding and reordering project and holiday calendars. Most edits follow
 * one pattern: check rights, register a copy of the affected preferences with an ObjectCopier,
 * change the copy, then hand the copier to the document as one BlockAction. Hidden calendars and
 * calendar size are instead changed in place and announced with fireChanged. openCalendarWindow
 * creates or shows the calendar window and passes on the date range selected in the focused main
 * table.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.prefs.CalendarPrefs;
import com.telmelia.fuzdata.prefs.userprefs.SafeUserPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserCalendarPrefs;
import com.telmelia.gui.calendar.CalendarWindow;
import com.telmelia.gui.calendar.NewCalendarDialog;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.rights.DocumentRights;
import com.google.common.base.Strings;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.calendar.CalendarIdSelection;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.ColoredItem;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.calendar.HC_DE;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.HolidayCalendarOptions;
import com.selrenix.rest.mfdata.calendar.HolidayRegion;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.DateUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

/**
 * Holds only static methods and no state of its own, so every method reads from and writes to the
 * document or objects passed in.
 */
public class CalendarOperations
{
    /**
     * Searches fuzCalendars first, then holidayCalendars, and returns the first calendar whose
     * trimmed display name equals calToFind's trimmed display name. A project calendar therefore
     * wins over a holiday calendar with the same name, and null means no match. The comparison is
     * case sensitive: "Team " matches "Team", but "team" does not.
     */
    public static MfCalendar findCalendarByName (MfCalendar calToFind, FuzDocument docToSearch)
    {
        for (MfCalendar candidate : docToSearch.content.prefs.calPrefs.fuzCalendars)
        {
            if (candidate.getDisplayName().trim().equals(calToFind.getDisplayName().trim()))
            {
                return candidate;
            }
        }
        for (MfCalendar candidate : docToSearch.content.prefs.calPrefs.holidayCalendars)
        {
            if (candidate.getDisplayName().trim().equals(calToFind.getDisplayName().trim()))
            {
                return candidate;
            }
        }
        return null;
    }
    
    /**
     * Compares events pairwise in iteration order, so the same events in a different order count
     * as different. The size check comes first and also keeps get(i) on the second list in range.
     * Example: two calendars with three events each whose second pair differs by hasSameContent
     * return false after two comparisons.
     */
    public static boolean hasSameEvents (MfCalendar cal1, MfCalendar cal2)
    {
        if ( cal1.events.size() == cal2.events.size() )
        {
            // Copying into lists gives index access whatever collection type events is; the order
            // is that of its iterator.
            List<MfEvent> foundEvents = new ArrayList<>(cal1.events);
            List<MfEvent> oldEvents = new ArrayList<>(cal2.events);
            for (int i = 0; i < foundEvents.size(); i++)
            {
                if (!foundEvents.get(i).hasSameContent(oldEvents.get(i)))
                {
                    return false;
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Result of diffCalendarEvents, with events matched by identifier. same and added hold
     * instances from the second calendar, and removed holds instances from the first. changed maps
     * each event of the first calendar to its counterpart in the second calendar whose content
     * differs.
     */
    public static class CalendarDiffReport
    {
        public Set<MfEvent> same = new HashSet<>();
        public Set<MfEvent> added = new HashSet<>();
        public Set<MfEvent> removed = new HashSet<>();
        public Map<MfEvent, MfEvent> changed = new HashMap<>();
    }
    
    public static CalendarDiffReport diffCalendarEvents (MfCalendar cal1, MfCalendar cal2)
    {
        // Indexes the second calendar's events by identifier. If two events share an identifier,
        // the later one in iteration order replaces the earlier, so only the later one can be
        // matched.
        Map<String, MfEvent> cal2Events = new HashMap<>();
        cal2.events.forEach(ev -> {MfEvent event = cal2Events.put(ev.getIdentifier(), ev);});
        
        CalendarDiffReport report = new CalendarDiffReport();
        
        // First see which events are removed or changed:
        for (MfEvent firstEvent : cal1.events)
        {
            // An event with no identifier match in the second calendar counts as removed, even if
            // an event with equal content exists there under another identifier.
            if (cal2Events.containsKey(firstEvent.getIdentifier()))
            {
                MfEvent cal2Event = cal2Events.get(firstEvent.getIdentifier());
                if (cal2Event.hasSameContent(firstEvent))
                {
                    // Stores the second calendar's instance, so that the removeAll below can
                    // subtract it from the second calendar's events.
                    report.same.add(cal2Event);
                }
                else
                {
                    report.changed.put(firstEvent, cal2Event);
                }
            }
            else
            {
                report.removed.add(firstEvent);
            }
        }
        
        // Then see which are added:
        report.added.addAll(cal2.events);
        // Added is everything in the second calendar minus the matched instances. Example: cal1
        // {A, B} and cal2 {A, B2, C}, where B2 shares B's identifier but differs in content, give
        // same {A}, changed {B to B2}, removed {} and added {C}.
        report.added.removeAll(report.same);
        report.added.removeAll(report.changed.values());
        
        return report;
    }
    
    /**
     * Returns a new CalendarPrefs object with a project calendar and a suitable
     * holiday calendar, depending on the language settings.
     *
     * @return a filled CalendarPrefs object.
     */
    public static CalendarPrefs createCalendarPrefs (FuzDocument doc)
    {
        CalendarPrefs calPrefs = new CalendarPrefs();
        
        // Created first but added to fuzCalendars last, after any holiday calendar has been added
        // to its own list.
        FuzCalendar projCal = createProjectCalendar();

        // Add preferred regional holiday calendar according to regional settings,
        // that means: get the default holiday calendars from the language
        // file.
        String packageName = HC_DE.class.getName();
        // Cuts the simple class name off HC_DE's qualified name, giving
        // "com.selrenix.rest.mfdata.calendar", the package in which the country class named by the
        // language settings is then looked up.
        packageName = packageName.substring(0, packageName.lastIndexOf("."));

        String holidayCountryClassName = Translator.getOrNull("StandardFeiertagskalenderCountryClassName");
        String holidayRegionEnumName = Translator.getOrNull("StandardFeiertagskalenderRegionEnumName");

        // If either key is missing or set to "none", no holiday calendar is added and the prefs
        // hold only the project calendar.
        if (holidayCountryClassName != null  && holidayRegionEnumName != null &&
                !holidayCountryClassName.equals("none") && !holidayRegionEnumName.equals("none"))
        {
            try
            {
                // A missing class is caught below and only logged, so the result is returned
                // without a holiday calendar. Enum.valueOf throws IllegalArgumentException for an
                // unknown constant name, and the cast below throws ClassCastException for an enum
                // that is not a HolidayRegion; neither exception is caught here, so both reach the
                // caller.
                Class clazz = Class.forName(packageName + "." + holidayCountryClassName);
                @SuppressWarnings("unchecked")
                Enum regionEnum = Enum.valueOf(clazz, holidayRegionEnumName);

                HolidayCalendar holidayCalendar = new HolidayCalendar();

                // Sunday is set as the only free weekday, as addHolidayCalendar also does.
                HolidayCalendarOptions options = new HolidayCalendarOptions((HolidayRegion) regionEnum, 0, 0).withFreeDays(new Integer[]
                {
                    Calendar.SUNDAY
                });

                holidayCalendar.name = Translator.format("_FeiertageInRegionX", ((HolidayRegion) regionEnum).getRegionName());
                holidayCalendar.options = options;
                
                calPrefs.holidayCalendars.add(holidayCalendar);
            }
            catch (ClassNotFoundException ex)
            {
                Logger.getLogger(CalendarOperations.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        calPrefs.fuzCalendars.add(projCal);
        
        return calPrefs;
    }
    
    public static SafeUserPrefs createSafeUserPrefs (FuzDocument doc)
    {
        SafeUserPrefs prefs = new SafeUserPrefs();
        return prefs;
    }
    
    /**
     * New user prefs start with the roles column's identifier in itemsInBlockingCal, so
     * doc.content.prefs.columnPrefs.rolesCol must be set before this is called.
     */
    public static UserCalendarPrefs createUserCalendarPrefs (FuzDocument doc)
    {
        UserCalendarPrefs ucp = new UserCalendarPrefs();
        ucp.itemsInBlockingCal.add(doc.content.prefs.columnPrefs.rolesCol.getIdentifier());
        return ucp;
    }
    
    /**
     * name stays null and only i18nName is set; renameCalendar uses the same pair and clears name
     * when a new name equals the translation of i18nName.
     */
    public static FuzCalendar createProjectCalendar ()
    {
        FuzCalendar cal = new FuzCalendar();
        cal.name = null;
        cal.i18nName = "Projektkalender";
        cal.color = Color.blue;
        return cal;
    }
    
    /**
     * Hidden state is a per-user setting: the calendar's identifier is kept in
     * UserCalendarPrefs.hiddenCalendars, which is changed in place and announced with fireChanged
     * rather than through a BlockAction. Holiday calendars are refused with a warning before the
     * prefs are even looked up. A calendar that is not FuzData throws IllegalArgumentException.
     */
    public static void setCalendarHidden (ManagedDoc<FuzDocument> mdoc, CalendarBase cal, boolean hide)
    {
        if (cal instanceof HolidayCalendar)
        {
            Logger.getLogger(CalendarOperations.class.getName()).warning("HolidayCalendar cannot be hidden!");
            return;
        }
        
        UserCalendarPrefs ucp = MainTablePrefs.getUserCalendarPrefs(mdoc);
        
        if (!(cal instanceof FuzData))
        {
            throw new IllegalArgumentException("Calendar must be FuzData!");
        }
        
        FuzData dataCal = (FuzData) cal;
        
        // Returns early when the calendar is already in the requested state, for example hide is
        // true and the identifier is already in the set, so no change event fires for a no-op.
        if (ucp.hiddenCalendars.contains(dataCal.getIdentifier()) == hide)
        {
            return;
        }
        
        if (hide)
        {
            ucp.hiddenCalendars.add(dataCal.getIdentifier());
        }
        else
        {
            ucp.hiddenCalendars.remove(((FuzData)cal).getIdentifier());
        }
        
        mdoc.fireChanged(dataCal);
    }
    
    /**
     * Uses the same in-place pattern as setCalendarHidden; no event fires when the size is
     * unchanged. newSize is stored as given, without a range check.
     */
    public static void setCalendarSize (ManagedDoc<FuzDocument> mdoc, int newSize)
    {
        UserCalendarPrefs ucp = MainTablePrefs.getUserCalendarPrefs(mdoc);
        if (ucp.calendarSize == newSize)
        {
            return;
        }
        
        ucp.calendarSize = newSize;
        mdoc.fireChanged(ucp);
    }
    
    /**
     * Merges all-day events from every holiday calendar into one set. An event is kept only if it
     * starts exactly at dateMUTC and ends exactly at DateUtils.getDayEnd(dateMUTC). Multi-day
     * holidays are therefore left out, and a dateMUTC that is not the start those events use finds
     * nothing.
     */
    public static Collection<CalendarEvent> findHolidaysForDate(ManagedDoc<FuzDocument> mdoc, long dateMUTC)
    {
        long endDateMUTC = DateUtils.getDayEnd(dateMUTC);
        Set<CalendarEvent> foundHolidays = new HashSet<>();
        
        CalendarPrefs calPrefs = mdoc.getDocument().content.prefs.calPrefs;
        for (HolidayCalendar hcal : calPrefs.holidayCalendars)
        {
            // Events are requested for the whole day range in the document's time zone; the final
            // argument is passed as null.
            for (CalendarEvent ev : hcal.getEvents(dateMUTC, endDateMUTC, mdoc.getDocument().content.prefs.timeZone, null))
            {
                if (ev.isAllDay())
                {
                    if (ev.getStartMUTC() == dateMUTC && ev.getEndMUTC() == endDateMUTC)
                    {
                        foundHolidays.add(ev);
                    }
                }
            }
        }
        return foundHolidays;
    }
    
    /**
     * The free weekday is changed on a copy of the options registered with the copier, and
     * executing the BlockAction applies it. Nothing happens unless the general edit-protectable
     * item is writable for this user.
     */
    public static void setHolidayWeekdayFree (ManagedDoc<FuzDocument> mdoc, HolidayCalendar hcal, int weekday, boolean enable, Component owner)
    {
        if ( !RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.generalEditProtectableItem, owner) )
        {
            return;
        }
        
        ObjectCopier copier = new ObjectCopier();
        HolidayCalendarOptions options_dup = copier.copy(hcal.options);

        if (enable)
        {
          options_dup.freeDays.add(weekday);
        }
        else
        {
          options_dup.freeDays.remove(weekday);
        }

        mdoc.execute( new BlockAction (new ActionDescr("FeiertagskalenderBearbeiten"), copier));
        // The caches are cleared after the action runs, so the next event lookup on hcal does not
        // reuse holidays computed under the old free days.
        hcal.cachedAlreadyAskedYears.clear();
        hcal.cachedEvents.clear();
    }
    
    /**
     * The new calendar and its options are registered as new objects before the copied prefs list
     * the calendar, so a single action creates both and adds the calendar to holidayCalendars.
     * Sunday is free, and the region is stored in bundesLand.
     */
    public static void addHolidayCalendar (ManagedDoc<FuzDocument> mdoc, HolidayRegion region, Component owner)
    {
        if ( !RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.generalEditProtectableItem, owner) )
        {
            return;
        }
        
        ObjectCopier copier = new ObjectCopier();
        
        HolidayCalendar newHolidayCal = new HolidayCalendar();
        newHolidayCal.name = Translator.format("_FeiertageInRegionX", region.getRegionName());
        newHolidayCal.options = new HolidayCalendarOptions().withFreeDays(new Integer []
            {
                Calendar.SUNDAY
            });
        newHolidayCal.options.bundesLand = region;

        copier.registerNew(newHolidayCal);
        copier.registerNew(newHolidayCal.options);

        CalendarPrefs calPrefs = mdoc.getDocument().content.prefs.calPrefs;
        CalendarPrefs calPrefs_dup = copier.copy(calPrefs);
        calPrefs_dup.holidayCalendars.add(newHolidayCal);

        mdoc.execute( new BlockAction (new ActionDescr("FeiertagsKalenderErstellen"), copier) );
    }
    
    /**
     * Collects the display names of all calendars so the dialog can check a new name against them.
     * The secret checkbox is shown only for shared online documents. The name is trimmed before it
     * is passed to addCalendar.
     */
    public static void showNewCalendarDialog (ManagedDoc<FuzDocument> mdoc, Window owner)
    {
        if (!RightsCtrl.canEditDocument(mdoc))
        {
            return;
        }
        
        Set<String> namesInUse = mdoc.getDocument().content.prefs.calPrefs.getAllCalendars().stream()
                                            .map(cal -> cal.getDisplayName())
                                            .collect(Collectors.toSet());
        
        NewCalendarDialog dlg = new NewCalendarDialog(owner, namesInUse);
        dlg.setTitle(Translator.translate("NeuerKalender"));
        dlg.setLocationRelativeTo(owner);
        dlg.secretCheckBox.setVisible(UserManager.isSharedOnlineDoc(mdoc));

        boolean success = dlg.showDialog();

        if (success)
        {
            addCalendar(mdoc, dlg.nameField.getText().trim(), dlg.colorChooser.getColor(), dlg.secretCheckBox.isSelected());
        }
    }
    
    /**
     * Rights are checked again because this can be called without the dialog. The calendar is made
     * private before it is named and registered as new. It is then appended to the end of a copy
     * of fuzCalendars and created in one action.
     */
    public static void addCalendar (ManagedDoc<FuzDocument> mdoc, String name, Color color, boolean asPrivateItem)
    {
        if (!RightsCtrl.canEditDocument(mdoc))
        {
            return;
        }
        
        FuzCalendar cal = new FuzCalendar();
        
        if ( asPrivateItem )
        {
            cal.makePrivateForDoc(mdoc);
        }
        
        cal.name = name;
        cal.color = color;

        ObjectCopier copier = new ObjectCopier();        
        copier.registerNew(cal);
        
        CalendarPrefs calPrefs = mdoc.getDocument().content.prefs.calPrefs;
        CalendarPrefs calprefs_dup = copier.copy(calPrefs);
        calprefs_dup.fuzCalendars.add(cal);
        
        mdoc.execute( new BlockAction(new ActionDescr("_KalenderXErstellen"), copier) );
    }
    
    /**
     * The early return compares against the raw name, with null treated as "". A calendar that
     * only has i18nName is therefore not short-circuited when renamed to its translated default
     * name, and it ends with name null again.
     */
    public static void renameCalendar (ManagedDoc<FuzDocument> mdoc, MfCalendar calendar, String name, Component owner)
    {
        if ( !RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.generalEditProtectableItem, owner) )
        {
            return;
        }
        
        if (Strings.nullToEmpty(calendar.name).equals(name))
        {
            return;
        }
        
        // The change is made on a deep copy; BlockAction.forChangedData carries that copy, so the
        // original calendar is changed only when the action runs.
        MfCalendar cal_dup = Cloner.deepCopy(calendar);

        // If translate applied to the calendar's i18nName returns exactly the typed text, name is
        // cleared instead of set, so the calendar keeps using i18nName.
        if (!Strings.isNullOrEmpty(calendar.i18nName) && Translator.translate(calendar.i18nName).equals(name))
        {
            cal_dup.name = null;
        }
        else
        {
            cal_dup.name = name;
        }

        BlockAction ba = BlockAction.forChangedData(cal_dup, new ActionDescr("_KalenderInXUmbenennen", name));

        // Calendars that carry document rights pass them on to the action's description, so its
        // visibility is restricted in the same way.
        if (calendar instanceof DocumentRights)
        {
            RightsCtrl.restrictActionVisibility(ba.description, mdoc, (DocumentRights) calendar);
        }

        mdoc.execute(ba);
    }
    
    /**
     * item must be FuzData, otherwise IllegalArgumentException is thrown. An unchanged colour
     * returns before anything is copied. The colour is set on a deep copy that the action then
     * applies.
     */
    public static void changeCalendarColor (ManagedDoc<FuzDocument> mdoc, ColoredItem item, Color color, Component owner)
    {
        if ( !RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.generalEditProtectableItem, owner) )
        {
            return;
        }
        
        if (!(item instanceof FuzData))
        {
            throw new IllegalArgumentException("item must be instanceof FuzData to use this method!");
        }
        
        if ( item.getColor().equals(color) )
        {
            return;
        }

        ColoredItem item_dup = (ColoredItem) Cloner.deepCopy((FuzData) item);
        item_dup.setColor(color);

        BlockAction ba = BlockAction.forChangedData((FuzData) item_dup, new ActionDescr("KalenderFarbeAendern"));

        mdoc.execute(ba);
    }
    
    /**
     * Gathers every deletion in one copier: the calendar itself unless it is a Board, a holiday
     * calendar's options and its list entry, and for an MfCalendar its events and fuzCalendars
     * entry. Input that is not FuzData returns silently. The action is named with the calendar's
     * display name.
     */
    public static void deleteCalendar (Component parent, ManagedDoc<FuzDocument> mdoc, CalendarBase cal, boolean promptBeforeDelete)
    {
        if ( !RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.generalEditProtectableItem, parent) )
        {
            return;
        }
        
        ObjectCopier copier = new ObjectCopier();

        if (!(cal instanceof FuzData))
        {
            return;
        }
        FuzData fuzdatacal = (FuzData) cal;

        if (!(cal instanceof Board))
        {
            copier.delete(fuzdatacal);
        }

        if (cal instanceof HolidayCalendar)
        {
            HolidayCalendar hCal = (HolidayCalendar) cal;
            copier.delete(hCal.options);
        }

        if (cal instanceof MfCalendar)
        {
            // The question is asked only for MfCalendar and shows the event count. Returning here
            // leaves the copier unexecuted, so none of the deletions already registered take
            // effect.
            if (promptBeforeDelete)
            {
                String[] answers = new String[2];
                answers [0] = Translator.translate("Loeschen");
                answers [1] = Translator.translate("Abbrechen");

                int answer = Dialogs.showOption(
                    parent, 
                    Translator.format("_KalenderXMitXEventsWirklichLoeschenFrage", cal.getDisplayName(), ((MfCalendar)cal).events.size()), 
                    Translator.translate("Loeschen"), 
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.QUESTION_MESSAGE, 
                    null, 
                    answers, 
                    answers [1]);

                // Any answer other than YES_OPTION cancels the deletion; the default button is the
                // cancel answer.
                if (answer != JOptionPane.YES_OPTION)
                {
                    return;
                }
            }
            
            MfCalendar mfcal = (MfCalendar) cal;
            
            removeCalendarWithEvents(mdoc, copier, mfcal);
        }

        if (cal instanceof HolidayCalendar)
        {
            // For holiday calendars, the calendar is removed from a copy of holidayCalendars and
            // then registered for deletion.
            CalendarPrefs calPrefs = mdoc.getDocument().content.prefs.calPrefs;
            CalendarPrefs calPrefs_dup = copier.copy(calPrefs);
            CollectionUtils2.removeItem(calPrefs_dup.holidayCalendars, fuzdatacal);
            copier.delete((Data) cal);
        }

        BlockAction ba = new BlockAction(new ActionDescr("_KalenderXLoeschen", cal.getDisplayName()), copier);
        
        // Calendars that carry document rights restrict the visibility of the deletion action.
        if (cal instanceof DocumentRights)
        {
            RightsCtrl.restrictActionVisibility(ba.description, mdoc, (DocumentRights) cal);
        }

        mdoc.execute(ba);
    }
    
    /**
     * Registers the deletion of every event, removes the calendar from a copy of fuzCalendars and
     * registers the calendar's deletion. Nothing is executed here: the caller must pass the copier
     * to a BlockAction, as deleteCalendar does.
     */
    public static void removeCalendarWithEvents (ManagedDoc<FuzDocument> mdoc, ObjectCopier copier, MfCalendar mfcal)
    {
        copier.deleteAll(mfcal.events);

        CalendarPrefs calPrefs = mdoc.getDocument().content.prefs.calPrefs;
        CalendarPrefs calPrefs_dup = copier.copy(calPrefs);

        CollectionUtils2.removeItem(calPrefs_dup.fuzCalendars, mfcal);
        copier.delete(mfcal);
    }
    
    /**
     * Unlike hidden calendars and size, this per-user flag is changed on a copied
     * UserCalendarPrefs and applied through a BlockAction, named after whether the board is shown
     * or hidden.
     */
    public static void setActiveBoardVisible (ManagedDoc<FuzDocument> mdoc, boolean visible)
    {
        ObjectCopier copier = new ObjectCopier();

        UserCalendarPrefs calPrefs = MainTablePrefs.getUserCalendarPrefs(mdoc);

        UserCalendarPrefs calPrefs_dup = copier.copy(calPrefs);

        calPrefs_dup.activeBoardVisible = visible;

        mdoc.execute( new BlockAction(new ActionDescr(visible ? "AktivesArrangementEinblenden" : "AktivesArrangementAusblenden"), copier));
    }
    
    /**
     * Uses the same copy-and-execute pattern as setActiveBoardVisible, for the blocking calendar
     * flag.
     */
    public static void setBlockingCalendarVisible (ManagedDoc<FuzDocument> mdoc, boolean visible)
    {
        ObjectCopier copier = new ObjectCopier();

        UserCalendarPrefs calPrefs = MainTablePrefs.getUserCalendarPrefs(mdoc);

        UserCalendarPrefs calPrefs_dup = copier.copy(calPrefs);

        calPrefs_dup.blockingCalendarVisible = visible;

        mdoc.execute( new BlockAction(new ActionDescr(visible ? "SperrzeitenkalenderEinblenden" : "SperrzeitenkalenderAusblenden"), copier));
    }
    
    /**
     * After the rights check, every new item must be readable through its rights item. The first
     * unreadable item aborts the whole change with nothing applied.
     */
    public static void setBlockingItems (
        ManagedDoc<FuzDocument> mdoc, UserCalendarPrefs ucp, List<AccessibleItem> items, Component owner)
    {
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, mdoc.getDocument().content.prefs.rightPrefs.generalEditProtectableItem, owner))
        {
            return;
        }
        
        // Just ensure that we have access to all the new items:
        for (AccessibleItem it : items)
        {
            if (!FilmObjectActions.getRightsItem(it, mdoc.getDocument()).canReadDoc(mdoc))
            {
                return;
            }
        }
        
        ObjectCopier copier = new ObjectCopier();
        UserCalendarPrefs ucp_cal = copier.copy(ucp);
        
        // The list is replaced rather than merged: it is cleared and refilled with the items'
        // identifiers in the given order, so an empty items list leaves it empty.
        ucp_cal.itemsInBlockingCal.clear();

        items.stream().map(item -> item.getIdentifier()).forEach(ucp_cal.itemsInBlockingCal::add);

        mdoc.execute(new BlockAction(new ActionDescr("SperrzeitenKalenderBearbeiten"), copier));
    }
    
    /**
     * On first use this creates the window and restores it from the window's view settings; after
     * that it only shows the existing window. Outside simple view, it then copies the date
     * selection from the focused main table, if there is one.
     */
    public static void openCalendarWindow (FuzWindow fuzWindow)
    {
        if (fuzWindow.calendarWindow == null)
        {
            fuzWindow.calendarWindow = new CalendarWindow(fuzWindow);
            // Initialize the new calendar window with the window's calendar prefs
            fuzWindow.calendarWindow.restoreViewSettings(fuzWindow.viewWindowSettings.calendarPrefs, true);
        }
        else
        {
            fuzWindow.calendarWindow.showWindow();
        }
        
        // Not relevant in simple view
        if (!fuzWindow.isSimpleView())
        {
            MainTable mainTable = FuzWindowController.getFocusedMainTable(fuzWindow.getManagedDoc());
            if (mainTable != null)
            {
                // Set selected dates, if any are selected
                Collection<Long> selectedDates = mainTable.getSelectedDates();
                // -1 marks that nothing is selected; the check before selectRange relies on it, so
                // with no selected dates no range is set.
                long start = -1;
                long end = -1;
                if (selectedDates.size() == 1)
                {
                    start = end = selectedDates.iterator().next();
                }
                else if (selectedDates.size() > 1)
                {
                    // With several dates the first and last in iteration order become start and
                    // end. Example: dates d1, d2, d3 give start d1 and end d3.
                    start = selectedDates.iterator().next();
                    for (long dateValue : selectedDates)
                    {
                        end = dateValue;
                    }
                }

                // Only access start and end when valid.
                if (start > 0 && end > 0)
                {
                    fuzWindow.calendarWindow.getCalendarPanel().getCalendarView().selectRange(start, end);
                }
            }
        }
    }
    
    // Pass null as putAfterCalendarOrNullForTop to put the calendar on top:
    public static void moveCalendar (ManagedDoc<FuzDocument> mdoc,
                                                FuzCalendar cal, FuzCalendar putAfterCalendarOrNullForTop)
    {
        // Reorders project calendars only. Indices come from the original list before the move:
        // the target is the position after putAfterCalendarOrNullForTop, or 0 for the top.
        // Example: in [A, B, C, D], moving A after C gives oldIndex 0 and targetPos 3.
        if ( !RightsCtrl.canEditDocument(mdoc) )
        {
            return;
        }

        Objects.requireNonNull(cal);

        // Moving a calendar after itself returns before any copy is registered.
        if (cal == putAfterCalendarOrNullForTop)
        {
            return;
        }

        ObjectCopier copier = new ObjectCopier();

        CalendarPrefs calPrefs = mdoc.getDocument().content.prefs.calPrefs;

        int oldIndex = calPrefs.fuzCalendars.indexOf(cal);

        CalendarPrefs calPrefs_dup = copier.copy(calPrefs);

        int targetPos = 0;
        if (putAfterCalendarOrNullForTop != null)
        {
            // If the reference calendar is not in the list, indexOf gives -1, so targetPos becomes
            // 0 and the calendar is moved to the top.
            targetPos = calPrefs.fuzCalendars.indexOf(putAfterCalendarOrNullForTop) + 1;
        }

        com.selrenix.tools.CollectionUtils2.move(calPrefs_dup.fuzCalendars, oldIndex, targetPos);

        BlockAction ba = new BlockAction(new ActionDescr("_KalenderXVerschieben", cal.getDisplayName()), copier);

        RightsCtrl.restrictActionVisibility(ba.description, mdoc, cal);

        // The action carries a selection of the moved calendar's identifier, along with the
        // visibility restriction of cal's rights.
        ba.selectionWish = new CalendarIdSelection(cal.getIdentifier());

        mdoc.execute(ba);
    }
}
