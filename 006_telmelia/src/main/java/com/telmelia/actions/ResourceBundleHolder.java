/*
 * Static helpers that create and change the calendar data of a FuzDocument: default calendar
 * prefs, comparisons and diffs between calendar copies, per-user calendar settings and the
 * calendar window. Most changing methods first check edit rights through ProtectionChecks. They
 * then change an editable copy, taken from a SerializationContext or made with DeepCopy, and hand
 * it to the ManagedDoc as a BlockAction whose description is a message key. setCalendarHidden and
 * setCalendarSize instead change the user prefs object in place and call saveData.
 * showCalendarWindow opens the calendar frame or brings it to the front, and narrows its range to
 * the board selection.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.prefs.CalendarPrefs;
import com.telmelia.fuzdata.prefs.userprefs.SafeUserPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserCalendarPrefs;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.calendar.CalendarDialog;
import com.telmelia.gui.calendar.CalendarFrame;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.rights.Protectable;
import com.google.common.base.Strings;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.selection.IdSelectionWish;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.ItemWithColor;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.calendar.HC_DE;
import com.selrenix.rest.mfdata.calendar.HolidayCalCountry;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.mfdata.calendar.HolidayCalendarOptions;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.serialization.DeepCopy;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.ArrayList;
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

public class ResourceBundleHolder
{

    /**
     * Result of diffEvents. The three sets sort events by how they compare between two versions of
     * a calendar, and changed maps each edited newer event to its older counterpart.
     */
    public static class EventDiff
    {

        public Set<MfEvent> unchanged = new HashSet<>();
        public Set<MfEvent> deleted = new HashSet<>();
        public Set<MfEvent> added = new HashSet<>();
        public Map<MfEvent, MfEvent> changed = new HashMap<>();

        public EventDiff()
        {
        }

    }

    /**
     * Matches by name with surrounding whitespace trimmed. Project calendars are searched before
     * holiday calendars, so a name present in both lists returns the project calendar. Returns
     * null when no name matches.
     */
    public static MfCalendar findEquivalentCalendar(MfCalendar calendar, FuzDocument doc)
    {
        for (MfCalendar toCheck : doc.content.prefs.calPrefs.fuzCalendars)
        {
            if (toCheck.getName().trim().equals(calendar.getName().trim()))
            {
                return toCheck;
            }
        }
        for (MfCalendar toCheck : doc.content.prefs.calPrefs.holidayCalendars)
        {
            if (toCheck.getName().trim().equals(calendar.getName().trim()))
            {
                return toCheck;
            }
        }
        return null;
    }

    /**
     * Compares events by position after copying both collections into lists, so the result depends
     * on the iteration order of both events collections. Sizes are checked first: 2 events against
     * 3 returns false without comparing any event.
     */
    public static boolean haveSameEvents(MfCalendar thisCal, MfCalendar otherCal)
    {
        if (!(thisCal.events.size() == otherCal.events.size()))
        {
            return false;
        }
        else
        {
            List<MfEvent> thisEvents = new ArrayList<>(thisCal.events);
            List<MfEvent> otherEvents = new ArrayList<>(otherCal.events);
            for (int i = 0; i < thisEvents.size(); i++)
            {
                if (!thisEvents.get(i).equalsInAllRelevantValues(otherEvents.get(i)))
                {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Pairs events by id rather than by equals. Example: older ids {1,2,3} and newer ids {2,3,4},
     * with event 3 edited, give unchanged {2}, changed {3 new -> 3 old}, added {4} and deleted
     * {1}.
     */
    public static EventDiff diffEvents(MfCalendar newer, MfCalendar older)
    {
        Map<Long, MfEvent> olderEventMapping = new HashMap<>();
        // If two older events share an id, the later one in iteration order replaces the earlier
        // one in the map.
        older.events.forEach(event -> olderEventMapping.put(event.getId(), event));
        EventDiff diff = new EventDiff();
        for (MfEvent newEvent : newer.events)
        {
            if (olderEventMapping.containsKey(newEvent.getId()))
            {
                MfEvent oldEvent = olderEventMapping.get(newEvent.getId());
                if (oldEvent.equalsInAllRelevantValues(newEvent))
                {
                    // The older instance is stored here, which lets the removeAll below strip it
                    // from the deleted set.
                    diff.unchanged.add(oldEvent);
                }
                else
                {
                    diff.changed.put(newEvent, oldEvent);
                }
            }
            else
            {
                diff.added.add(newEvent);
            }
        }
        // Deleted starts as every older event, then loses each older event that was matched by id.
        // This leaves only older events whose id does not occur in newer.
        diff.deleted.addAll(older.events);
        diff.deleted.removeAll(diff.unchanged);
        diff.deleted.removeAll(diff.changed.values());
        return diff;
    }

    /**
     * Builds fresh prefs holding a project calendar and, when the resource bundle names a region,
     * a default holiday calendar.
     */
    public static CalendarPrefs createCalendarPrefs(FuzDocument doc)
    {
        CalendarPrefs cPrefs = new CalendarPrefs();
        FuzCalendar projectCalendar = createProjectCalendar();
        
        //First import default holiday calendar by tripping out the corresponding HolidayCounty defined in the resource bundle
        String NullHolidayCalCountry = HC_DE.class.getName();
        // The package is taken from HC_DE's class name with its simple name cut off. The bundle
        // value must therefore be the simple name of an enum class in that same package.
        String PackageName = NullHolidayCalCountry.substring(0, NullHolidayCalCountry.lastIndexOf("."));
        String HolidayCalCountry = Messages.getOrNull("StandardFeiertagskalenderCountryClassName");
        String HolidayRegion = Messages.getOrNull("StandardFeiertagskalenderRegionEnumName");
        // A missing key, or the value "none" in either key, skips the holiday calendar entirely.
        if (HolidayCalCountry != null && HolidayRegion != null && !HolidayCalCountry.equals("none") && !HolidayRegion.equals("none"))
        {
            try
            {
                // Only a missing class is caught and logged. If the constant does not exist, the
                // IllegalArgumentException from Enum.valueOf is not caught, and neither is a cast
                // failure when the enum does not implement HolidayCalCountry.
                Enum<?> DefaultHolidayRegion = Enum.valueOf((Class<Enum>) Class.forName(PackageName + "." + HolidayCalCountry), HolidayRegion);

                HolidayCalendar holidayCalendar = new HolidayCalendar();
                HolidayCalendarOptions options = new HolidayCalendarOptions((HolidayCalCountry) DefaultHolidayRegion,
                        0, 0).addFreeDays(1);

                holidayCalendar.name = Messages.format("_FeiertageInRegionX", ((HolidayCalCountry) DefaultHolidayRegion).getShortName());
                holidayCalendar.options = options;
                cPrefs.holidayCalendars.add(holidayCalendar);
            }
            catch (ClassNotFoundException ex)
            {
                Logger.getLogger(ResourceBundleHolder.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // The project calendar is added in every case, after the holiday calendar when one was
        // created.
        cPrefs.fuzCalendars.add(projectCalendar);
        return cPrefs;
    }

    public static SafeUserPrefs createSafeUserPrefs(FuzDocument doc)
    {
        SafeUserPrefs sup = new SafeUserPrefs();
        return sup;
    }

    public static UserCalendarPrefs createUserCalendarPrefs(FuzDocument doc)
    {
        UserCalendarPrefs uPrefs = new UserCalendarPrefs();
        // A new user's blocking calendar starts with the roles column id as its only item.
        uPrefs.itemsInBlockingCal.add(doc.content.prefs.columnPrefs.rolesCol.getId());
        return uPrefs;
    }

    public static FuzCalendar createProjectCalendar()
    {
        FuzCalendar projectCalendar = new FuzCalendar();
        // The name is null and only i18nName is set. renameCalendar follows the same pattern and
        // clears name when the new name equals the translation of i18nName.
        projectCalendar.name = null;
        projectCalendar.i18nName = "Projektkalender";
        projectCalendar.color = Color.blue;
        return projectCalendar;
    }

    /**
     * Toggles whether a calendar is hidden from the current users view on the calendar.
     *
     * @param cal The calendar to set hidden status for.
     * @param hidden If <tt>true</tt>, the calendar is set invisible for the current user, if <tt>false</tt>, it is set
     * visible.
     */
    public static void setCalendarHidden(ManagedDoc<FuzDocument> doc, CalendarBase cal, boolean hidden)
    {
        // Holiday calendars are rejected with a warning before user prefs are read, so nothing
        // changes for them.
        if (cal instanceof HolidayCalendar)
        {
            Logger.getLogger(ResourceBundleHolder.class.getName()).warning("HolidayCalendar cannot be hidden!");
            return;
        }
        UserCalendarPrefs userPrefs = UserPrefsAccess.getUserCalendarPrefs(doc);
        // Only FuzData calendars have an id to store, and any other calendar type throws.
        if (cal instanceof FuzData)
        {
            FuzData fuzCal = (FuzData) cal;
            // Already in the requested state, so return without saving.
            if (userPrefs.hiddenCalendars.contains(fuzCal.getId()) == hidden)
            {
                return;
            }
            if (hidden)
            {
                userPrefs.hiddenCalendars.add(fuzCal.getId());
            }
            else
            {
                userPrefs.hiddenCalendars.remove(((FuzData) cal).getId());
            }
            // Saved directly through saveData, not wrapped in a BlockAction like the other edits
            // in this class.
            doc.saveData(userPrefs);
        }
        else
        {
            throw new IllegalArgumentException("Calendar must be FuzData!");
        }
    }

    public static void setCalendarSize(ManagedDoc<FuzDocument> doc, int size)
    {
        UserCalendarPrefs userPrefs = UserPrefsAccess.getUserCalendarPrefs(doc);
        // No save when the size is unchanged.
        if (userPrefs.calendarSize == size)
        {
            return;
        }
        userPrefs.calendarSize = size;
        doc.saveData(userPrefs);
    }

    /**
     * day must already be a start-of-day timestamp, because it is used directly as the range
     * start. Only holiday calendars are searched.
     */
    public static Collection<Event> findEventsOnDay(ManagedDoc<FuzDocument> doc, long day)
    {
        long startOfDay = day;
        long endOfDay = DateUtils.endOfDay(day);
        Set<Event> events = new HashSet<>();
        for (HolidayCalendar cal : doc.getDoc().content.prefs.calPrefs.holidayCalendars)
        {
            for (Event ev : cal.getEventsBetween(startOfDay, endOfDay, doc.getDoc().content.prefs.timeZone, null))
            {
                // Keeps only all-day events whose start and end match exactly the span from day to
                // DateUtils.endOfDay(day). The result is a set, so events that are equal collapse
                // into one.
                if (ev.isEntireDay() && ev.getStart() == startOfDay && ev.getEnd() == endOfDay)
                {
                    events.add(ev);
                }
            }
        }

        return events;
    }

    public static void setHolidayFreeDay(ManagedDoc<FuzDocument> doc, HolidayCalendar h, int day, boolean freeDay, Component parent)
    {
        if (!ProtectionChecks.checkEditAllowed(doc, doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem, parent))
        {
            return;
        }
        SerializationContext context = new SerializationContext();
        // context.get returns the context's editable version of the options, and the BlockAction
        // below saves that version.
        HolidayCalendarOptions origOptions = (HolidayCalendarOptions) context.get(h.options);
        if (freeDay)
        {
            origOptions.freeDays.add(day);
        }
        else
        {
            origOptions.freeDays.remove(day);
        }
        doc.saveAction(new BlockAction(new ActionDescr("FeiertagskalenderBearbeiten"), context));
        // Both caches are cleared after saving, so the next query does not reuse events computed
        // with the old free days.
        h.cachedAlreadyAskedYears.clear();
        h.cachedEvents.clear();
    }

    public static void createHolidayCalendar(ManagedDoc<FuzDocument> doc, HolidayCalCountry bundesLand, Component parent)
    {
        if (!ProtectionChecks.checkEditAllowed(doc, doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem, parent))
        {
            return;
        }
        SerializationContext context = new SerializationContext();
        HolidayCalendar cal = new HolidayCalendar();
        cal.name = Messages.format("_FeiertageInRegionX", bundesLand.getShortName());
        // The region is assigned after construction, and free day 1 is added just as in
        // createCalendarPrefs.
        cal.options = new HolidayCalendarOptions().addFreeDays(1);
        cal.options.bundesLand = bundesLand;
        // Calendar and options are both registered as new objects, and the editable calendar prefs
        // gains the calendar in the same context. All three changes are saved as one action.
        context.addNew(cal);
        context.addNew(cal.options);
        ((CalendarPrefs) context.get(doc.getDoc().content.prefs.calPrefs)).holidayCalendars.add(cal);
        doc.saveAction(new BlockAction(new ActionDescr("FeiertagsKalenderErstellen"), context));
    }

    /**
     * Creates a dialog for a new calendar and creates it via an UI.
     */
    public static void createCalendarDialog(ManagedDoc<FuzDocument> doc, Window parent)
    {
        // canEdit returns silently, without a parent component for any message.
        if (!ProtectionChecks.canEdit(doc))
        {
            return;
        }

        // The names of all existing calendars are handed to the dialog.
        Set<String> existingCalendars
                = doc.getDoc().content.prefs.calPrefs.getAllCalendars().stream().map(v -> v.getName()).collect(Collectors.toSet());

        CalendarDialog newCalDialog = new CalendarDialog(parent, existingCalendars);
        newCalDialog.setTitle(Messages.get("NeuerKalender"));
        newCalDialog.setLocationRelativeTo(parent);
        newCalDialog.privateCheckBox.setVisible(VisibilityUtils.shouldShowDialog(doc));
        if (newCalDialog.showDialog())
        {
            // The name is trimmed before use, so surrounding spaces never reach the stored
            // calendar.
            String name = newCalDialog.nameField.getText().trim();
            Color col = newCalDialog.colorChooser.getColor();
            boolean PrivateCal = newCalDialog.privateCheckBox.isSelected();

            createCalendar(doc, name, col, PrivateCal);
        }
    }

    public static void createCalendar(ManagedDoc<FuzDocument> doc, String name, Color col, boolean PrivateCal)
    {
        // Checked again here so that callers other than the dialog are guarded too.
        if (!ProtectionChecks.canEdit(doc))
        {
            return;
        }

        FuzCalendar fuzCal = new FuzCalendar();
        if (PrivateCal)
        {
            // makePrivate is applied before name and color are set.
            fuzCal.makePrivate(doc);
        }
        fuzCal.name = name;
        fuzCal.color = col;

        SerializationContext context = new SerializationContext();
        // The new calendar and its entry in the editable fuzCalendars list go into one context, so
        // they are saved together.
        context.addNew(fuzCal);
        ((CalendarPrefs) context.get(doc.getDoc().content.prefs.calPrefs)).fuzCalendars.add(fuzCal);

        doc.saveAction(new BlockAction(new ActionDescr("_KalenderXErstellen"), context));
    }

    public static void renameCalendar(ManagedDoc<FuzDocument> doc, MfCalendar cal, String name, Component parent)
    {
        if (!ProtectionChecks.checkEditAllowed(doc, doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem, parent))
        {
            return;
        }
        // A null name counts as empty, so renaming an unnamed calendar to "" does nothing.
        if (Strings.nullToEmpty(cal.name).equals(name))
        {
            return;
        }
        // The live calendar is left untouched, and the deep copy is what BlockAction.create
        // receives.
        MfCalendar newCal = (MfCalendar) DeepCopy.copy(cal);
        // Example: a project calendar with i18nName "Projektkalender", renamed to the translated
        // text of that key, stores null as its name instead of the text.
        if (!Strings.isNullOrEmpty(cal.i18nName) && Messages.get(cal.i18nName).equals(name))
        {
            newCal.name = null;
        }
        else
        {
            newCal.name = name;
        }

        BlockAction action = BlockAction.create(newCal, new ActionDescr("_KalenderInXUmbenennen", name));
        // Protectable calendars are registered under the action's description before saving.
        if (cal instanceof Protectable)
        {
            ProtectionChecks.register(action.description, doc, (Protectable) cal);
        }
        doc.saveAction(action);
    }

    public static void changeCalendarColor(ManagedDoc<FuzDocument> doc, ItemWithColor itemWithColor, Color color, Component parent)
    {
        if (!ProtectionChecks.checkEditAllowed(doc, doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem, parent))
        {
            return;
        }
        // The deep copy and BlockAction.create below both need a FuzData, so other items throw.
        if (!(itemWithColor instanceof FuzData))
        {
            throw new IllegalArgumentException("item must be instanceof FuzData to use this method!");
        }
        // No action when the color is already the requested one.
        if (itemWithColor.getColor().equals(color))
        {
            return;
        }
        //Save the Calendar
        ItemWithColor newItemWithColor = (ItemWithColor) DeepCopy.copy((FuzData) itemWithColor);
        newItemWithColor.setColor(color);
        doc.saveAction(BlockAction.create((FuzData) newItemWithColor, new ActionDescr("KalenderFarbeAendern")));
    }

    /**
     * Deletes a calendar.
     *
     * @param askFirst Optionally asks for whether the calendar is to be deleted.
     */
    public static void deleteCalendar(Component parent, ManagedDoc<FuzDocument> doc, CalendarBase c, boolean askFirst)
    {
        if (!ProtectionChecks.checkEditAllowed(doc, doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem, parent))
        {
            return;
        }
        SerializationContext context = new SerializationContext();
        // A calendar that is not FuzData returns without any change or message.
        if (c instanceof FuzData)
        {
            FuzData fuzCal = (FuzData) c;
            // Boards are not recorded as items themselves, while the calendar-specific steps below
            // still apply to them.
            if (!(c instanceof Board))
            {
                context.addItem(fuzCal);
            }
            if (c instanceof HolidayCalendar)
            {
                context.addItem(((HolidayCalendar) c).options);
            }
            if (c instanceof MfCalendar)
            {
                // Only option index 0, "Loeschen", equals OK_OPTION. Cancelling, closing the
                // dialog or the default "Abbrechen" all return before anything is saved.
                if (askFirst)
                {
                    String[] options = {Messages.get("Loeschen"), Messages.get("Abbrechen")};
                    int delete = com.selrenix.gui.dialogs.swing.OptionDialogs.showOptionDialog(parent,
                            MessageFormat.format(Messages.get("_KalenderXMitXEventsWirklichLoeschenFrage"), c.getName(), ((MfCalendar) c).events.size()),
                            Messages.get("Loeschen"),
                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
                    if (delete != JOptionPane.OK_OPTION)
                    {
                        return;
                    }
                }
                // Records the events and the calendar, and removes the calendar from the editable
                // fuzCalendars list.
                deleteCalendarEvents(doc, context, (MfCalendar) c);
            }
            if (c instanceof HolidayCalendar)
            {
                // The holiday calendar is removed from the editable holidayCalendars list and
                // recorded as an item.
                ListUtils.removeFrom(((CalendarPrefs) context.get(doc.getDoc().content.prefs.calPrefs)).holidayCalendars, (HolidayCalendar) c);
                context.addItem((Data) c);
            }
            BlockAction action = new BlockAction(new ActionDescr("_KalenderXLoeschen", c.getName()), context);
            if (c instanceof Protectable)
            {
                ProtectionChecks.register(action.description, doc, (Protectable) c);
            }
            doc.saveAction(action);
        }
    }

    /**
     * Only fills the given context and saves nothing. The caller's BlockAction saves it.
     */
    public static void deleteCalendarEvents(ManagedDoc<FuzDocument> doc, SerializationContext context, MfCalendar calendar)
    {
        context.addEvents(calendar.events);
        ListUtils.removeFrom(((CalendarPrefs) context.get(doc.getDoc().content.prefs.calPrefs)).fuzCalendars, calendar);
        context.addItem(calendar);
    }

    public static void toggleActiveBoard(ManagedDoc<FuzDocument> doc, boolean visible)
    {
        SerializationContext context = new SerializationContext();
        UserCalendarPrefs prefs = (UserCalendarPrefs) context.get(UserPrefsAccess.getUserCalendarPrefs(doc));
        // The flag is inverted from its stored value, and visible only chooses the action
        // description.
        prefs.activeBoardVisible = !prefs.activeBoardVisible;
        doc.saveAction(new BlockAction(new ActionDescr(visible ? "AktivesArrangementEinblenden" : "AktivesArrangementAusblenden"), context));
    }

    public static void toggleBlockingCalendar(ManagedDoc<FuzDocument> doc, boolean visible)
    {
        SerializationContext context = new SerializationContext();
        UserCalendarPrefs prefs = (UserCalendarPrefs) context.get(UserPrefsAccess.getUserCalendarPrefs(doc));
        // Same pattern as toggleActiveBoard: the stored flag is inverted, and visible only picks
        // the description.
        prefs.blockingCalendarVisible = !prefs.blockingCalendarVisible;
        doc.saveAction(new BlockAction(new ActionDescr(visible ? "SperrzeitenkalenderEinblenden" : "SperrzeitenkalenderAusblenden"), context));
    }

    public static void editBlockingCalendar(ManagedDoc<FuzDocument> doc,
            UserCalendarPrefs userPrefs,
            List<CatColumnOrFolderOrItemOrContact> toVisible,
            Component parent)
    {
        if (!ProtectionChecks.checkEditAllowed(doc, doc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem, parent))
        {
            return;
        }
        // If any single item is not visible to the current user, the whole edit is dropped without
        // saving.
        for (CatColumnOrFolderOrItemOrContact item : toVisible)
        {
            if (!ContactLookup.forContact(item, doc.getDoc()).itemVisibleForCurrentUser(doc))
            {
                return;
            }
        }
        //Save the change
        SerializationContext context = new SerializationContext();
        UserCalendarPrefs newPrefs = (UserCalendarPrefs) context.get(userPrefs);
        // The blocking calendar's item list is replaced completely by the ids of toVisible, in
        // list order.
        newPrefs.itemsInBlockingCal.clear();
        toVisible.stream().map((col) -> col.getId()).forEach(newPrefs.itemsInBlockingCal::add);
        doc.saveAction(new BlockAction(new ActionDescr("SperrzeitenKalenderBearbeiten"), context));
    }

    public static void showCalendarWindow(DocumentWindow dw)
    {
        // The frame is created once and kept on the window. Later calls only bring it to the
        // front.
        if (dw.calendarFrame == null)
        {
            dw.calendarFrame = new CalendarFrame(dw);
            dw.calendarFrame.show(dw.prefs.calendarPrefs, true);
        }
        else
        {
            dw.calendarFrame.bringToFront();
        }
        // Standalone windows skip syncing the range with a board selection.
        if (!dw.isStandalone())
        {
            BoardPanel panel = BoardLookup.find(dw.getDocument());
            if (panel != null)
            {
                Collection<Long> selected = panel.getSelectedIds();
                long startId = -1L;
                long endId = -1L;
                // With one selected id, start and end are both that id.
                if (selected.size() == 1)
                {
                    startId = selected.iterator().next();
                    endId = selected.iterator().next();
                }
                else if (selected.size() > 1)
                {
                    // With several ids, start is the first and end is the last in the collection's
                    // iteration order.
                    startId = selected.iterator().next();
                    for (long id : selected)
                    {
                        endId = id;
                    }
                }
                // Both ids start at -1, so an empty selection, or any non-positive id, leaves the
                // range unchanged.
                if (startId > 0 && endId > 0)
                {
                    dw.calendarFrame.getCalendarPanel().getView().setRange(startId, endId);
                }
            }
        }
    }

    public static void moveCalendar(ManagedDoc<FuzDocument> doc, FuzCalendar cal, FuzCalendar insertAfter)
    {
        if (!ProtectionChecks.mayEdit(doc))
        {
            return;
        }
        // A null cal throws here. Moving a calendar after itself is a no-op.
        if (Objects.requireNonNull(cal) == insertAfter)
        {
            return;
        }

        SerializationContext context = new SerializationContext();

        CalendarPrefs oldPrefs = doc.getDoc().content.prefs.calPrefs;
        // Indices are read from the live prefs and applied to the context copy, which starts in
        // the same order.
        int oldSortIndex = oldPrefs.fuzCalendars.indexOf(cal);

        CalendarPrefs newPrefs = (CalendarPrefs) context.get(oldPrefs);

        int newSortIndex = 0;
        if (insertAfter != null)
        {
            // A null insertAfter moves the calendar to index 0. Example: in [A,B,C], moving A
            // after B gives oldSortIndex 0 and newSortIndex 2.
            newSortIndex = oldPrefs.fuzCalendars.indexOf(insertAfter) + 1;
        }

        CollectionUtils2.move(newPrefs.fuzCalendars, oldSortIndex, newSortIndex);
        BlockAction action
                = new BlockAction(new ActionDescr("_KalenderXVerschieben", cal.getName()), context);
        ProtectionChecks.register(action.description, doc, cal);
        // Asks for the moved calendar's id to be selected once the action is applied.
        action.selectionWish = new IdSelectionWish(cal.getId());
        doc.saveAction(action);
    }

}
