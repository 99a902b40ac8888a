/*
 * Presents, for a fixed ordered set of contacts, each contact's blocking times plus the strips
 * that use that contact on the document's unit boards. refreshCachedContacts fills cachedContacts
 * from the items listed in the document prefs, and the position of a contact in that map is its
 * fixed display row. getEventsBetween refills each contact's event set, limited to the rows that
 * fit in the display, and returns all sets flattened. BlockingAndUsedTimesCalendarCollection wraps
 * one instance and reads the row height from it.
 */
package com.telmelia.fuzdata.calendar;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.UserLookup;
import com.telmelia.actions.VisibilityChecker;
import com.telmelia.calendar.BoardEvent;
import com.telmelia.calendar.FilmObjectEvent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.users.User;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.calendar.CalDisplay;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.gui.display.Margins;
import com.selrenix.rest.mfdata.ItemWithColor;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.data.Document;
import com.selrenix.tools.LayoutUtil;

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

public class BlockingAndUsedTimesCalendar implements CalendarBase, ItemWithColor {
	/**
	 * Map from contacts to Events. Make sure the order never changes, as it determines the fixed position of each contact.
	 */
	public transient LinkedHashMap<FuzContact, Set<Event>> cachedContacts = new LinkedHashMap<>();

	/**
	 * When false, only blocking times are collected and unit boards are not scanned.
	 */
	private boolean collectUsedTimes = true;


	public BlockingAndUsedTimesCalendar(FuzDocument doc) {
		refreshCachedContacts(doc);
	}


	/**
	 * {@inheritDoc}
	 *
	 * @see com.selrenix.rest.calendar.CalendarBase#getEventsBetween(long, long, java.util.TimeZone, com.selrenix.rest.calendar.CalDisplay)
	 */
	@Override
	public Collection<Event> getEventsBetween(long from, long to, TimeZone timeZone, CalDisplay d) {
		// A display whose document is not a FuzDocument fails here with an AssertionError.
		Assert.assertTrue(d.getDoc() instanceof FuzDocument);
		NormalBoard normalBoard = BoardUtils.getBoard((FuzDocument) d.getDoc());

		// -1 means no limit, and so does any value up to 0 in the loop below.
		int maxCal = -1;
		if (d instanceof Margins) {
			// find out how many calendars fit on the screen.

			Margins dd = (Margins) d;
			int rowOf = dd.getPanel().getRowOf(this);
			int columnOf = dd.getPanel().getColumnOf(rowOf);


			CalendarCollection coll = dd.getPanel().getCollectionAt(columnOf);

			if (coll != null && coll instanceof BlockingAndUsedTimesCalendarCollection) {
				int eventsHeight = BlockingAndUsedTimesCalendarCollection.EVENTS_HEIGHT;
				int inset = dd.getCellBounds(columnOf).getInset();

				// label height, to get number of rows
				FontMetrics metr = LayoutUtil.getFontMetrics(Margins.LABEL_FONT);
				int height = Margins.LABEL_FONT.getSize();
				if (metr != null) {
					height = metr.getHeight();
				}

				// Row count is the cell height minus the label height and inset, divided by the
				// event height plus inset. For example, a 200-pixel cell with a 16-pixel label and
				// inset 2 gives (200-16-2)/(18+2) = 9.
				maxCal = (dd.getCellBounds(columnOf).getHeight() - height - inset) / ( eventsHeight + inset) ;
			}
		}


		Iterator<FuzContact> keyIt = cachedContacts.keySet().iterator();
		int i = 0;
		// i <= maxCal refreshes the contacts at indices 0 through maxCal. Contacts beyond that
		// keep their previous set contents, which are still returned at the end.
		while (i < cachedContacts.size() && (maxCal <= 0 || i <= maxCal)) {
			FuzContact p = keyIt.next();
			Set<Event> contactEvents = cachedContacts.get(p);

			// Clearing first makes each call replace, rather than accumulate, this contact's
			// events.
			contactEvents.clear();

			// Wraps the caller's display so that the same strategy and document are used, but
			// every query is restricted to strips containing contact p.
			CalDisplay dNew = new CalDisplay() {

				@Override
				public ZeroDurationStrategy getZeroDurationStrategy() {
					return d.getZeroDurationStrategy();
				}

				@Override
				public Document getDoc() {
					return d.getDoc();
				}

				@Override
				public Optional<? extends Contact> getOnlyStripsContainingContact() {
					// shows only strips containing this very contact
					return Optional.of(p);
				}
			};


			contactEvents.addAll(p.blockingTimes.getEventsBetween(from, to, timeZone, dNew));

			// Without a board only blocking times are shown.
			if (collectUsedTimes && normalBoard != null) {
				for (UnitBoard u: normalBoard.unitBoards) {
					Collection<Event> uEvents = u.getEventsBetween(from, to, timeZone, dNew);

					for (Event e : uEvents) {
						if (e instanceof FilmObjectEvent) {
							FilmObjectEvent fe = (FilmObjectEvent) e;
							// Adds a new event built from the board's event rather than the
							// board's own instance.
							contactEvents.add(new FilmObjectEvent(fe));
						} else if (e instanceof BoardEvent) {
							BoardEvent fe = (BoardEvent) e;
							BoardEvent g = (BoardEvent) e;
							contactEvents.add(new BoardEvent(g));
						} else {
							Logger.getLogger(BlockingAndUsedTimesCalendar.class.getName()).log(Level.WARNING, "Event from UnitBoard.getEventsBetween() was no VirtualStripEvent but "+e.getClass().getName());
						}
					}

				}
			}
			i++;
		}

		List<Event> toRet = new ArrayList<Event>();
		for (Set<Event> h : cachedContacts.values()) {
			toRet.addAll(h);
		}

		return toRet;
	}


	/**
	 * Whether to collect all FilmObjects on UnitBoards to get their used times
	 */
	public void setCollectUsedTimes(boolean c) {
		collectUsedTimes = c;
	}

	public boolean isCollectUsedTimes() {
		return collectUsedTimes;
	}

	@Override
	public String getName() {
		return Messages.getString("Sperrzeiten");
	}



	/**
	 * {@inheritDoc}
	 *
	 * @see com.selrenix.rest.mfdata.ItemWithColor#getColor()
	 */
	@Override
	public Color getColor() {
		return BlockingTimesCalendar.BG_COLOR;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.selrenix.rest.mfdata.ItemWithColor#setColor(java.awt.Color)
	 */
	@Override
	public void setColor(Color c) {
		// not allowed
	}

	@Override
	public boolean hasFixedEventPositioning() {
		return true;
	}

	/**
	 * Linear search in map order; returns the index of the first contact set containing e, or -1
	 * if none does.
	 */
	public int getFixedPosition(Event e) {
		int i = 0;
		for (Set<Event> ss : cachedContacts.values()) {
			if (ss.contains(e))
				return i;
			i++;
		}

		return -1;
	}

	public int getFixedPositionsCount() {
		return cachedContacts.size();
	}


	/**
	 * Re-perform calculation of cachedContacts
	 */
	public void refreshCachedContacts(FuzDocument doc) {
		cachedContacts.clear();
		User currentUser = UserLookup.getCurrentUser(doc);

		for (CatColumnOrFolderOrItemOrContact i : DocumentPrefsHelper.getPrefs(doc).cachedItemsInBlockingCal) {
			if (!VisibilityChecker.forItem(i, doc).itemVisibleFor(currentUser))
				continue;

			// A category column contributes the contact of each film object in its cached list, a
			// folder contributes those of its film objects, a film object contributes its own, and
			// a contact is taken directly.
			if (i instanceof CategoryColumn) {
				CategoryColumn cc = (CategoryColumn) i;

				for (int catColI = 0; catColI < cc.cat.sizeOfCachedFOList(); catColI++) {
					FuzContact p = cc.cat.getFromCachedFOList(catColI).contact;
					if (p != null && !cachedContacts.containsKey(p) && p.itemVisibleFor(currentUser)) {
						cachedContacts.put(p, new HashSet<>());
					}
				}
			} else if (i instanceof Folder) {
				Folder f = (Folder) i;

				for (FilmObject foInFolder: f.fos) {
					FuzContact p = foInFolder.contact;
					if (p != null && !cachedContacts.containsKey(p) && p.itemVisibleFor(currentUser)) {
						cachedContacts.put(p, new HashSet<>());
					}
				}
			} else if (i instanceof FilmObject) {
				FuzContact p = ((FilmObject) i).contact;

				if (p != null && !cachedContacts.containsKey(p) && p.itemVisibleFor(currentUser)) {
					cachedContacts.put(p, new HashSet<>());
				}
			} else if (i instanceof FuzContact) {
				FuzContact p = (FuzContact) i;

				if (!cachedContacts.containsKey(p) && p.itemVisibleFor(currentUser)) {
					cachedContacts.put(p, new HashSet<>());
				}
			}
		}
	}
}
