/*
 * Combines parallel unit boards into one schedule with shared shooting-day numbering and per-strip
 * timings. setDocument refreshes the boneyard and every unit board, then walks the units' day
 * breaks in step. It builds the flat cachedStrips list of markers, virtual days, unit day-break
 * strips and film strips, numbers the shooting days, and fills timing arrays indexed like
 * cachedStrips. The strip accessors, iterator, day-time getters and canMoveToDate all read these
 * caches, so they hold only after setDocument.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.calendarevents.DayBreakEvent;
import com.telmelia.calendarevents.FilmObjectStripEvent;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.rights.AccessControlledItem;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendar.EventDisplayer;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.mfdata.ColoredItem;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class NormalBoard extends ProtectableItemAutoSeriFuzData implements ExportableBoard, CalendarBoard, CalendarBase, ColoredItem,
		Iterable<Strip> {
	public String name;
	public String i18nName = null;
	public Color color;
	public long beginDateMidnightUTC;
	public ArrayList<UnitBoard> unitBoards;
	public transient ArrayList<Strip> cachedStrips;
	public Boneyard boneyard;
	/**
	 * Index in cachedStrips of the shooting-start marker, or -1 if there is none; reset by each
	 * setDocument.
	 */
	public transient int cachedFirstShootingIndex = -1;
	public transient int cachedLastShootingIndex = -1;

	/**
	 * Parallel to cachedStrips: same length and indexes, filled at the end of setDocument.
	 */
	public transient boolean[] cachedEntireDay;
	public transient long[] cachedStartTime, cachedEndTime;

	public final static Color BG_COLOR = ColorUtils.gray(248);

	public NormalBoard() {
		unitBoards = new ArrayList<>();
		cachedStrips = new ArrayList<>();
	}

	public NormalBoard(long startDateMUTC) {
		this();
		color = Color.blue;
		beginDateMidnightUTC = startDateMUTC;
	}

	/**
	 * Unit boards and the boneyard are copied and re-pointed to the new board so they don't refer
	 * back to this one; the cached strips are not copied.
	 */
	public NormalBoard copy() {
		NormalBoard board = new NormalBoard(beginDateMidnightUTC);
		board.name = name;
		board.i18nName = i18nName;
		for (UnitBoard ub : unitBoards) {
			UnitBoard ub_new = ub.copy();
			ub_new.normalBoard = board;
			board.unitBoards.add(ub_new);
		}
		board.boneyard = boneyard.copy();
		board.boneyard.normalBoard = board;
		board.color = color;
		return board;
	}

	@Override
	public Collection<? extends FuzData> getData() {
		HashSet<FuzData> datas = new HashSet<>();
		datas.addAll(unitBoards);
		datas.add(boneyard);
		for (UnitBoard ub : unitBoards) {
			for (SerializableStrip s : ub.strips) {
				if (s instanceof Scene)
					continue;
				datas.add(s);
			}
		}
		return datas;
	}

	@Override
	public Strip getStrip(int pos) {
		Strip s = cachedStrips.get(pos);
		return s;
	}

	@Override
	public int indexOfStrip(Strip strip) {
		return cachedStrips.indexOf(strip);
	}

	@Override
	public int stripCount() {
		return cachedStrips.size();
	}

	@Override
	public String getDisplayName() {
		if (Strings.isNullOrEmpty(name) && !Strings.isNullOrEmpty(i18nName))
		return Translator.translate(i18nName);
		else return name;
	}

	@Override
	public String getName2() {
		return getDisplayName();
	}

	/** The key the window prefs keep boards under (middleBoards, unitBoardWidths_ratios): the id. */
	@Override
	public String getLabel() {
		return getIdentifier();
	}

	@Override
	public void setName(String name) {
		if (!Strings.isNullOrEmpty(i18nName) && Translator.translate(i18nName).equals(name) )
			this.name = null;
			else this.name = name;
	}

	@Override
	public Color getColor2() {
		return getColor();
	}

	@Override
	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public void setDocument(FuzDocument fuzDoc) {

		// Unit caches must be current first, because day-break counts, film strip lists and unit
		// timings are read from them below.
		boneyard.refresh(fuzDoc);

		for (UnitBoard ub : unitBoards) {
			ub.updateCache(fuzDoc);
		}

		UnitPrefs unitPrefs = fuzDoc.content.prefs.unitPrefs;

		cachedStrips.clear();
		cachedFirstShootingIndex = -1;
		cachedLastShootingIndex = -1;

		// One iterator per unit over its DayBreak strips only, so the n-th day of every unit can
		// be taken together.
		Iterator<DayBreak>[] dayBreakIterators = new Iterator[unitBoards.size()];
		for (int u = 0; u < unitBoards.size(); u++) {
			dayBreakIterators[u] = Iterables.filter(unitBoards.get(u).strips, DayBreak.class).iterator();
		}

		// Unit 0's day breaks drive the loop, so at least one unit board is needed; a later unit
		// that runs out of day breaks first hits the exception below.
		while (dayBreakIterators[0].hasNext()) {
			VirtualDayStrip vdb = new VirtualDayStrip(this, !unitPrefs.seriesMode);
			vdb.dayBreaks = new DayBreak[unitBoards.size()];

			for (int u = 0; u < unitBoards.size(); u++) {

				if (dayBreakIterators[u].hasNext()) {
					DayBreak dbInUnit = dayBreakIterators[u].next();

					vdb.dayBreaks[u] = dbInUnit;

					// Back-link from each unit day break to the virtual day it is part of.
					dbInUnit.cachedVirtualDayBreakInNB = vdb;

					for (CountableColumn col : Iterables.filter(fuzDoc.content.prefs.columnPrefs.columns, CountableColumn.class)) {
						// Sums across units; e.g. a countable at 3 in unit 0 and 2 in unit 1 gives
						// 5 on the virtual day. Category counts below are summed the same way.
						vdb.countablesCache.put(col, vdb.countFromCache(col) + dbInUnit.countFor(col));
					}

					for (CategoryColumn catcol : dbInUnit.cachedFilmObjectCount.keySet()) {
						int sum = 0;
						if (vdb.categoryCache.containsKey(catcol)) {
							sum = vdb.categoryCache.get(catcol);
						}
						vdb.categoryCache.put(catcol, sum + dbInUnit.cachedFilmObjectCount.get(catcol));
					}
				} else {
					throw new IllegalStateException("Unitboards must have same amount of daybreaks! NB was '" + getDisplayName()
							+ "' ub #" + (u + 1) + ".");
				}
			}

			// The start marker goes directly before its virtual day, so index
			// cachedFirstShootingIndex + 1 is that day; the timing step at the end relies on this.
			if (vdb.getFirstDayBreak().isShootingStart) {
				cachedFirstShootingIndex = cachedStrips.size();
				cachedStrips.add(new StartMarkerStrip(true));
			}

			cachedStrips.add(vdb);

			// After the virtual day, each unit's day-break strip and the film strips that follow
			// that day break in the unit are appended, in unit order.
			for (int u = 0; u < unitBoards.size(); u++) {
				DayBreak unitDayBreak = vdb.dayBreaks[u];
				DayBreakStrip vub = new DayBreakStrip();
				vub.dayBreak = unitDayBreak;
				vub.dayNr = u;

				int dbPosInUB = unitBoards.get(u).strips.indexOf(unitDayBreak);
				List<FilmObjectStrip> insertStrips = BoardCtrl.getFilmStripsFromUnit(unitBoards.get(u), dbPosInUB + 1);
				// If series mode, always show the unit day break,
				// otherwise, show it for further units only if there are strips or the user explicitely wants it
				if (unitPrefs.seriesMode
						|| u > 0 &&
								(unitDayBreak.prefs.customLabel != null && !unitDayBreak.prefs.customLabel.isEmpty()
								|| !insertStrips.isEmpty()
								|| unitDayBreak.showInNormalBoard))
					cachedStrips.add(vub);
				// Film strips are added whether or not the unit day-break strip was shown; outside
				// series mode, unit 0's strip is never shown because the virtual day stands for
				// it.
				cachedStrips.addAll(insertStrips);
			}

			// The end marker follows the last unit strips of that day.
			if (vdb.getFirstDayBreak().isShootingEnd) {
				cachedLastShootingIndex = cachedStrips.size();
				cachedStrips.add(new StartMarkerStrip(false));
				cachedLastShootingIndex = cachedStrips.size() - 1;
			}
		}

		// Numbers the virtual days in the shooting period; days outside it are skipped and keep
		// whatever shootingDayNr they had.
		int shootingDayCounter = 0;
		for (Strip s : cachedStrips) {
			if (!(s instanceof VirtualDayStrip))
			continue;

			VirtualDayStrip vdb = (VirtualDayStrip) s;

			if (!vdb.isInShootingPeriod())
			continue;

			// do we  count the virtual days?
			vdb.startsShootingPeriod = false;
			// A virtual day counts if any of its unit day breaks is a shooting day.
			for (DayBreak db : vdb.dayBreaks) {
				if (db != null && (db.cachedIsShootingDay)) {
					vdb.startsShootingPeriod = true;
					break;
				}
			}
			// Overrides from the first day break apply outside series mode or when days are
			// counted together; "always" wins over "never" when both are set, because it is
			// checked last.
			if (!unitPrefs.seriesMode || unitPrefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER
					|| unitPrefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER_AND_UNITWISE) {
				if (vdb.getFirstDayBreak().vdbPrefs.neverCountAsShootingDay)
				vdb.startsShootingPeriod = false;
				if (vdb.getFirstDayBreak().vdbPrefs.alwaysCountAsShootingDay)
				vdb.startsShootingPeriod = true;
			}

			// use the nr if we override it:
			if ((!unitPrefs.seriesMode || unitPrefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER
			|| unitPrefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER_AND_UNITWISE) &&
			vdb.getFirstDayBreak().vdbPrefs.setShootingDayNrExplicitely) {
				// Setting the counter to nr - 1 lets the increment below land on nr; e.g. an
				// explicit 10 numbers this day 10 and the next counted day 11.
				shootingDayCounter = vdb.getFirstDayBreak().vdbPrefs.setShootingDayNr - 1;
			}

			if (vdb.startsShootingPeriod)
			++shootingDayCounter;

			// Days that don't count get -1 and don't advance the counter.
			if (vdb.startsShootingPeriod)
			vdb.shootingDayNr = shootingDayCounter;
			else
			vdb.shootingDayNr = -1;
		}

		// The joint numbers are pushed back into each unit's day breaks only outside series mode
		// or when days are counted together.
		if (!unitPrefs.seriesMode
		|| unitPrefs.seriesMode && unitPrefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER) {
			for (Strip s : cachedStrips) {
				if (s instanceof VirtualDayStrip) {
					VirtualDayStrip vdb = (VirtualDayStrip) s;
					for (DayBreak db : vdb.dayBreaks) {
						if (db != null) {
							db.cachedShootingDayNr = vdb.shootingDayNr;
							db.cachedIsShootingDay = vdb.startsShootingPeriod;
						}
					}
				}
			}
		}

		// Sized after cachedStrips is complete, so every strip index has a timing slot.
		cachedStartTime = new long[cachedStrips.size()];
		cachedEndTime = new long[cachedStrips.size()];
		cachedEntireDay = new boolean[cachedStrips.size()];

		// first, copy the unit board timings:
		for (UnitBoard ub : unitBoards) {
			for (int i = 0; i < ub.stripCount(); i++) {
				SerializableStrip ss = ub.getStrip2(i);
				if (ss instanceof FilmObjectStrip) {
					FilmObjectStrip fos = (FilmObjectStrip) ss;
					// Maps the strip's index i in its unit board to its position in cachedStrips.
					int indexInNB = indexOfStrip(fos);
					cachedStartTime[indexInNB] = ub.cachedStartTime[i];
					cachedEndTime[indexInNB] = ub.cachedEndTime[i];
					cachedEntireDay[indexInNB] = ub.cachedEntireDay[i];
				}
			}
		}

		long mutcStartDateOfLastShootingDay = 0, mutcEndDateOfLastShootingDay = 0;

		for (int i = 0; i < cachedStrips.size(); i++) {
			Strip s = cachedStrips.get(i);
			if (s instanceof DayBreakStrip) {
				DayBreakStrip vub = (DayBreakStrip) s;
				// A unit day-break strip takes the timing of its day break in the owning unit
				// board.
				UnitBoard ub = BoardCtrl.findUnitBoardContaining(this, vub.dayBreak);
				int indexInUB = ub.indexOfStrip(vub.dayBreak);
				cachedStartTime[i] = ub.cachedStartTime[indexInUB];
				cachedEndTime[i] = ub.cachedEndTime[indexInUB];
				cachedEntireDay[i] = ub.cachedEntireDay[indexInUB];
			} else if (s instanceof VirtualDayStrip) {
				VirtualDayStrip vdb = (VirtualDayStrip) s;
				// A virtual day spans the first unit's day-break date, from midnight UTC to the
				// end of that day.
				cachedStartTime[i] = vdb.getFirstDayBreak().cachedDateMidnightUTC;
				cachedEndTime[i] = DateUtils.endOfDay(cachedStartTime[i]);
				cachedEntireDay[i] = true;

				// The last virtual day flagged isShootingEnd supplies the end marker's dates.
				if (vdb.getFirstDayBreak().isShootingEnd) {
					mutcStartDateOfLastShootingDay = cachedStartTime[i];
					mutcEndDateOfLastShootingDay = cachedEndTime[i];
				}

			} else if (s instanceof StartMarkerStrip) {
			}
		}

		if (cachedFirstShootingIndex >= 0) {
			// The start marker copies the virtual day directly after it.
			cachedStartTime[cachedFirstShootingIndex] = cachedStartTime[cachedFirstShootingIndex + 1];
			cachedEndTime[cachedFirstShootingIndex] = cachedEndTime[cachedFirstShootingIndex + 1];
			cachedEntireDay[cachedFirstShootingIndex] = true;
		}

		if (cachedLastShootingIndex >= 0) {
			// Set by the loop above, since an end marker is only added after a day flagged
			// isShootingEnd.
			cachedStartTime[cachedLastShootingIndex] = mutcStartDateOfLastShootingDay;
			cachedEndTime[cachedLastShootingIndex] = mutcEndDateOfLastShootingDay;
			cachedEntireDay[cachedLastShootingIndex] = true;
		}
	}

	public NormalBoard self() {
		return this;
	}

	@Override
	public Collection<CalendarEvent> getCalendarEvents(long begin, long end, TimeZone tzForEntireDays,
			EventDisplayer calendarDisplay) {
		LinkedList<CalendarEvent> events = new LinkedList<>();
		for (UnitBoard ub : unitBoards) {
			// Concatenates each unit board's events; any filtering by begin and end is left to the
			// unit boards.
			events.addAll(ub.getCalendarEvents(begin, end, tzForEntireDays, calendarDisplay));
		}
		return events;
	}

	@Override
	public boolean isCalendarEnabled() {
		return true;
	}

	/**
	 * Only film strip and day break events carry a unit; any other event throws.
	 */
	public int getUnitIndexOfEvent(CalendarEvent event) {
		if (event instanceof FilmObjectStripEvent) {
			return ((FilmObjectStripEvent) event).getUnitBoard().unit;
		} else if (event instanceof DayBreakEvent)
			return ((DayBreakEvent) event).getUnit();
		else
			throw new IllegalStateException("Event must be instanceof " + FilmObjectStripEvent.class.getName()
					+ " but was " + event.getClass().getName());
	}

	public int getUnitCount() {
		return unitBoards.size();
	}

	@Override
	public Iterator<Strip> iterator() {
		return cachedStrips.iterator();
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	@Override
	public long getDayStart(int stripIndex) {
		return cachedStartTime[stripIndex];
	}

	@Override
	public long getDayEnd(int stripIndex) {
		return cachedEndTime[stripIndex];
	}

	@Override
	public boolean isDayFixed(int stripIndex) {
		return cachedEntireDay[stripIndex];
	}

	@Override
	public NormalBoard getNormalBoard() {
		return this;
	}

	@Override
	public Color getColor() {
		return Color.black;
	}

	@Override
	public String getTitle() {
		return Translator.format("_DasArrangementX", getDisplayName());
	}

	@Override
	public AccessControlledItem getRightsHolder() {
		return this;
	}

	@Override
	public ExportableBoard getParentBoard() {
		return this;
	}

	/**
	 * Counts the virtual days up to the first one with a fixed date and offsets that date back by
	 * the count; newDate at midnight UTC must not be later than the result. With no fixed date the
	 * bound stays Long.MAX_VALUE and any date passes.
	 */
	public boolean canMoveToDate(LocalDate newDate) {
		long upperboundDate = Long.MAX_VALUE;

		int numOfDayBreaksBeforeFirstFixedDay = 0;

		for (Strip s : cachedStrips) {
			if (!(s instanceof VirtualDayStrip))
			continue;
			VirtualDayStrip vdb = (VirtualDayStrip) s;
			if (vdb.getFirstDayBreak().hasFixedDate) {
				upperboundDate = DateUtils.add(vdb.getFirstDayBreak().fixedDate, 5, -1
				* numOfDayBreaksBeforeFirstFixedDay);
				break;
			}
			++numOfDayBreaksBeforeFirstFixedDay;
		}
		return DateUtils.toMidnightUTC(newDate) <= upperboundDate;
	}

	/**
	 * Returns a fresh copy on each call.
	 */
	@Override
	public ExportableBoard getParent() {
		return copy();
	}

	@Override
	public Board getBoardView() {
		return self();
	}

}
