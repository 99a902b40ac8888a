/*
 * Builds a calendar of blocking times with one stripe per contact. loadContacts collects readable
 * contacts from the user's cached blocking-calendar items into an insertion-ordered map, and
 * getEvents refills each contact's event set for a time range. When the calendar is shown in a
 * CalTable, getEvents estimates how many contact stripes fit in the stripe's pixel height and
 * queries only those contacts. Each set holds the contact's own blocking times plus, when
 * collectUsedTimes is on, new strip and day-break events built from the unit boards of the
 * document's normal board. The map is shared by getEvents, indexOfEvent and getStripeCount, so
 * loadContacts must run before events are requested.
 */
package com.telmelia.fuzdata.calendar;

import com.telmelia.calendarevents.DayBreakEvent;
import com.telmelia.calendarevents.FilmObjectStripEvent;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.userprefs.UserCalendarPrefs;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.rights.DocumentRights;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendar.EventDisplayer;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.mfdata.ColoredItem;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.GridBagHelper;

import java.awt.Color;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Assert;

/**
 * Calendar with the blocking times of contacts.
 * 
 */
public class ContactBlockingCalendar implements CalendarBase, ColoredItem {

    /**
     * The events of each shown contact.
     */
    public transient LinkedHashMap<FuzContact, Set<CalendarEvent>> contactEvents = new LinkedHashMap<>();

    /**
     * If set to <code>true</code> it merges the blocking times with the
     * events of the unit boards.
     */
    private boolean collectUsedTimes = true;

    public ContactBlockingCalendar(final FuzDocument doc) {
        loadContacts(doc);
    }

    @Override
    public Collection<CalendarEvent> getEvents(long begin, long end, TimeZone tzForEntireDays, final EventDisplayer calDisplay) {
        // Fails with an AssertionError unless the displayer's document is a FuzDocument, which the
        // cast below relies on.
        Assert.assertTrue(calDisplay.getDocument() instanceof FuzDocument);
        final FuzDocument doc = (FuzDocument) calDisplay.getDocument();
        // May be null, in which case only the contacts' own blocking times are collected.
        final NormalBoard nb = BoardCtrl.getNormalBoard(doc);
        // Zero or below means no limit, which is also what every displayer other than a CalTable
        // gets.
        int maxContactsToQuery = -1;
        // limit the contacts to the stripes that fit into the table
        if (calDisplay instanceof CalTable) {
            final CalTable calTable = (CalTable) calDisplay;
            // Locates the collection holding this calendar: first its position in the table model,
            // then the stripe index of that position, then the collection at that stripe.
            int calPos = calTable.getCalTableModel().indexOf(this);
            int stripePos = calTable.getCalTableModel().getStripeIndex(calPos);
            CalendarCollection calColl = calTable.getCalTableModel().getCollection(stripePos);
            if (calColl != null && calColl instanceof BlockingCalendarStripe) {
                final BlockingCalendarStripe blockCalColl = (BlockingCalendarStripe) calColl;
                // Same value as BlockingCalendarStripe.STRIPE_HEIGHT.
                int eventsHeight = 18; // height of one stripe
                int eventsDistance = calTable.getStripe(stripePos).getEventDistance();
                // font height
                FontMetrics fm = GridBagHelper.getFontMetrics(CalTable.EVENT_FONT);
                // Falls back to the font's point size when no font metrics are available.
                int fontHeight = CalTable.EVENT_FONT.getSize();
                if (fm != null) {
                    fontHeight = fm.getHeight();
                }
                // Worked example: a stripe height of 100, a font height of 14 and an event
                // distance of 2 give (100 - 14 - 2) / (18 + 2) = 4 by integer division. A result
                // of 0 or less removes the limit again, as the loop condition below tests.
                maxContactsToQuery = (calTable.getStripe(stripePos).getHeight() - fontHeight - eventsDistance) / (eventsHeight + eventsDistance); // number of blocking times stripes...
            }
        }
        // drop events of an earlier range, also for contacts past the current limit
        for (Set<CalendarEvent> ev : contactEvents.values()) {
            // Clearing every set, not only the queried ones, keeps contacts beyond the limit from
            // returning events of an earlier range in the result.
            ev.clear();
        }
        // this gets all busy times
        Iterator<FuzContact> contactsIt = contactEvents.keySet().iterator();
        // Walks the contacts in insertion order. With a limit of 4 it queries indices 0 to 4,
        // which is five contacts. The iterator advances exactly once per pass, so it stays in step
        // with i.
        for (int i = 0; i < contactEvents.size() && (maxContactsToQuery <= 0 || i <= maxContactsToQuery); i++) {
            final FuzContact contact = contactsIt.next();
            Set<CalendarEvent> eventsForContact = contactEvents.get(contact);
            eventsForContact.clear(); // remove old stuff
            // displayer that reports the current contact
            final EventDisplayer oneContactCD = new EventDisplayer() {

                @Override
                public ZeroDurationStrategy getZeroDurationStrategy() {
                    return calDisplay.getZeroDurationStrategy();
                }

                @Override
                public Document getDocument() {
                    return calDisplay.getDocument();
                }

                @Override
                public Optional<? extends Contact> getContact() {
                    return Optional.of(contact);
                }
                
            };
            final Collection<CalendarEvent> eventsOfThisBoard = contact.blockingTimes.getEvents(begin, end, tzForEntireDays, oneContactCD);
            eventsForContact.addAll(eventsOfThisBoard);
            // collect the other times as well
            if (collectUsedTimes && nb != null) {
                for (UnitBoard ub : nb.unitBoards) {
                    Collection<CalendarEvent> eventsOfThisBoard2 = ub.getCalendarEvents(begin, end, tzForEntireDays, oneContactCD);
                    for (CalendarEvent event : eventsOfThisBoard2) {
                        if (event instanceof FilmObjectStripEvent) {
                            FilmObjectStripEvent vse = (FilmObjectStripEvent) event;
                            // The set receives a new FilmObjectStripEvent built from the board's
                            // event rather than the board's object itself; the same holds for day
                            // breaks below.
                            final FilmObjectStripEvent vse_copy = new FilmObjectStripEvent(vse);
                            eventsForContact.add(vse_copy);
                        } else if (event instanceof DayBreakEvent) {
                            DayBreakEvent virtualShootingDayEventForCalTable = (DayBreakEvent) event;
                            final DayBreakEvent vsde = (DayBreakEvent) event;
                            final DayBreakEvent vsde_copy = new DayBreakEvent(vsde);
                            eventsForContact.add(vsde_copy);
                        } else {
                            // Event types other than the two above are only logged and left out of
                            // the result.
                            Logger.getLogger(ContactBlockingCalendar.class.getName()).log(Level.WARNING, "Event from UnitBoard.getEventsBetween() was no VirtualStripEvent but " + event.getClass().getName());
                        }
                    }
                }
            }

        }
        // return
        List<CalendarEvent> onlyEvents = new ArrayList<CalendarEvent>();
        // Flattens the sets in contact order. Within one contact the order follows the HashSet.
        // Equal events are held once per contact but may repeat across contacts.
        for (Set<CalendarEvent> ev : contactEvents.values()) {
            onlyEvents.addAll(ev);
        }
        return onlyEvents;
    }

    /**
     * Sets {@link #collectUsedTimes}.
     */
    public void setCollectUsedTimes(boolean collectUsedTimes) {
        // Takes effect on the next getEvents call; events already collected stay until then.
        this.collectUsedTimes = collectUsedTimes;
    }

    /**
     * Returns {@link #collectUsedTimes}.
     */
    public boolean isCollectUsedTimes() {
        return collectUsedTimes;
    }

    @Override
    public String getName() {
        return Translator.translate("Sperrzeiten");
    }

    @Override
    public Color getColor() {
        // Always the shared blocking-times background colour.
        return BlockingTimesCalendar.BG_COLOR;
    }

    @Override
    public void setColor(Color color) {
    }

    @Override
    public boolean isVisible() {
        // not required here
        return true;
    }

    /**
     * Returns the position, in map order, of the first contact whose current event set contains e,
     * or -1 when none does. It therefore relies on the sets filled by the last getEvents call.
     */
    public int indexOfEvent(CalendarEvent e) {
        int c = 0;
        for (Set<CalendarEvent> events : contactEvents.values()) {
            if (events.contains(e)) {
                return c;
            }
            c++;
        }
        return -1;
    }

    public int getStripeCount() {
        // Counts all loaded contacts, including those past the limit that getEvents applied.
        return contactEvents.size();
    }

    /**
     * Loads the contacts of the cached items in the user's calendar prefs
     * that the current user may read.
     */
    public void loadContacts(final FuzDocument doc) {
        // Rebuilds the map from scratch, discarding all event sets.
        contactEvents.clear();
        User user = UserManager.getCurrentUser(doc);
        UserCalendarPrefs calPrefs = MainTablePrefs.getUserCalendarPrefs(doc);
        // Items the user cannot read are skipped entirely, along with every contact they hold.
        for (AccessibleItem item : calPrefs.cachedItemsInBlockingCal) {
            DocumentRights prot = FilmObjectActions.getRightsItem(item, doc);
            if (!prot.canRead(user)) {
                continue;
            }
            // Each branch adds a contact only once, at its first occurrence, and only if the
            // contact itself is readable. For example, a contact reached first through a folder
            // and later through a category keeps the folder's position in stripe order.
            if (item instanceof CategoryColumn) {
                CategoryColumn catCol = (CategoryColumn) item;
                for (int i = 0; i < catCol.cat.getFilmObjectCount(); i++) {
                    FuzContact contact = catCol.cat.getFilmObjectAt(i).contact1;
                    // Film objects without a contact are skipped.
                    if (contact != null && !contactEvents.containsKey(contact) && contact.canRead(user)) {
                        contactEvents.put(contact, new HashSet<CalendarEvent>());
                    }
                }
            }
            else if (item instanceof Folder) {
                Folder folder = (Folder) item;
                for (FilmObject filmObject : folder.fos) {
                    FuzContact contact = filmObject.contact1;
                    if (contact != null && !contactEvents.containsKey(contact) && contact.canRead(user)) {
                        contactEvents.put(contact, new HashSet<CalendarEvent>());
                    }
                }
            }
            else if (item instanceof FilmObject) {
                FilmObject filmObject = (FilmObject) item;
                FuzContact contact = filmObject.contact1;
                if (contact != null && !contactEvents.containsKey(contact) && contact.canRead(user)) {
                    contactEvents.put(contact, new HashSet<CalendarEvent>());
                }
            }
            else if (item instanceof FuzContact) {
                FuzContact contact = (FuzContact) item;
                // No null check is needed here because instanceof already fails on null.
                if (!contactEvents.containsKey(contact) && contact.canRead(user)) {
                    contactEvents.put(contact, new HashSet<CalendarEvent>());
                }
            }
        }
    }
    
}
