/*
 * Merges several unit boards into one timed board. refreshCaches walks the day breaks of all units
 * in lockstep and builds a flat strip list of virtual day breaks, unit breaks, the units' strips
 * and shooting start and end markers. It then numbers the shooting days and fills start, end and
 * whole-day arrays that run parallel to that list. The strip accessors, the iterator and the time
 * getters all read these transient caches, so refreshCaches must run before them and again after
 * any unit board changes. The name can follow a translation key, and calendar events are placed by
 * unit column rather than by time.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.actions.BoardUtils;
import com.telmelia.calendar.BoardEvent;
import com.telmelia.calendar.FilmObjectEvent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.rights.ProtectableItem;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.calendar.EventDetails;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.mfdata.ItemWithColor;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.graphics.ColorPalette;

import java.awt.Color;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class NormalBoard extends ProtectableItemAutoSeriFuzData implements NamedBoard, CalendarBase, Iterable<Strip>, TimedBoard, ItemWithColor {


    public final static Color BG_COLOR = ColorPalette.gray(248);
    public String name;
    /**
     * Translation key that serves as the display name while name is null or empty.
     */
    public String i18nName = null;

    public Color color;
    public long beginDateMidnightUTC;
    
    /**
     * Every unit board must hold the same number of day breaks, because refreshCaches pairs them
     * up by position.
     */
    public ArrayList<UnitBoard> unitBoards = new ArrayList<UnitBoard>();

    /**
     * Combined strip list built by refreshCaches; being transient, it is rebuilt rather than
     * stored.
     */
    public transient ArrayList<Strip> cachedStrips = new ArrayList<Strip>();

    public Boneyard boneyard;

    
    /**
     * Leaves color and boneyard null; copy() and refreshCaches both call into boneyard, so it must
     * be set first.
     */
    public NormalBoard() {
        
    }
    
    public NormalBoard(long beginDateMidnightUTC) {
        color = Color.blue;
        this.beginDateMidnightUTC = beginDateMidnightUTC;
    }
    
    /**
     * Copies the unit boards and the boneyard and points their normalBoard back to the new board.
     * The caches are not copied, so the copy needs refreshCaches before its strips or times are
     * read.
     */
    @Override
    public NormalBoard copy() {
        NormalBoard newNormalBoard = new NormalBoard(beginDateMidnightUTC);
        
        newNormalBoard.name = name;
    
        newNormalBoard.i18nName = i18nName;

        for (UnitBoard unitBoard: unitBoards) {
            UnitBoard newUnitBoard = unitBoard.copy();
            newUnitBoard.normalBoard = newNormalBoard;
            newNormalBoard.unitBoards.add(newUnitBoard);
        }
        
        newNormalBoard.boneyard = boneyard.copy();
        newNormalBoard.boneyard.normalBoard = newNormalBoard;

        newNormalBoard.color = color;

        return newNormalBoard;
    }
    
    /**
     * Returns the unit boards, the boneyard and every strip of every unit board that is not a
     * Scene; the set drops duplicates.
     */
    @Override
    public Collection<? extends FuzData> returnAllContainedFuzDatas() {
        Set<FuzData> res = new HashSet<FuzData>();
        res.addAll(unitBoards);
        res.add(boneyard);
        for(UnitBoard ub: unitBoards) {
            for(SerializableStrip strip : ub.strips) {
                if (!(strip instanceof Scene)) {
                    res.add(strip);
                }
            }
        }
        return res;
    }
    
    /**
     * Index into the combined list, so it is only meaningful after refreshCaches.
     */
    @Override
    public Strip getStrip(int i) {
        return cachedStrips.get(i);
    }
    
    @Override
    public int indexOf(Strip o) {
        return cachedStrips.indexOf(o);
    }
    
    @Override
    public int stripCount() {
        return cachedStrips.size();
    }

    
    /**
     * Uses the translated key only when name is null or empty; otherwise it returns name, which
     * can be null when both are empty.
     */
    @Override
    public String getName() {
        if (Strings.isNullOrEmpty(name) && !Strings.isNullOrEmpty(i18nName)) {
            return Messages.translate(i18nName);
        } else {
            return name;
        }
    }
    
    /**
     * A name equal to the current translation is stored as null, so getName keeps translating the
     * key each time it is called.
     */
    @Override
    public void setName(String name) {
        if (!Strings.isNullOrEmpty(i18nName) && Messages.translate(i18nName).equals(name)) {
            this.name = null;
        } else {
            this.name = name;
        }
    }
    
    /**
     * Reports getBoardColor(), which is black here, rather than the color field.
     */
    @Override
    public Color getColor() {
        return getBoardColor();
    }
    
    @Override
    public void setColor(Color color) {
        this.color = color;
    }
    
    /**
     * Refreshes the caches of the boneyard and all unit boards, then rebuilds
     * the combined strip list, the shooting day numbers and the strip times of this board.
     * @param fuzDocument the document holding the unit and column preferences
     */
    @Override
    public void refreshCaches(FuzDocument fuzDocument) {
        
        // The sub-caches are refreshed first, because the merge below reads each day break's sums,
        // counts and flags, as well as each unit board's times.
        boneyard.refreshCachedScenesList(fuzDocument);

        for (UnitBoard ub: unitBoards) {
            ub.refreshCaches(fuzDocument);
        }
        
        UnitPrefs unitPrefs = fuzDocument.content.prefs.unitPrefs;
        
        cachedStrips.clear();
        
        // One iterator per unit board over only its DayBreak strips; they advance together so that
        // the n-th day break of every unit forms the n-th virtual day break.
        Iterator[] iters = new Iterator[unitBoards.size()];
        for(int i = 0; i < unitBoards.size(); i++) {
            iters[i] =  Iterables.filter(unitBoards.get(i).strips, DayBreak.class).iterator();
        }
        
        // Unit 0 drives the loop, so at least one unit board is required. A unit with fewer day
        // breaks makes the check below throw, and day breaks past unit 0's count in other units
        // are not visited.
        while (iters[0].hasNext()) {
            
            // First add VirtualDayBreak
            VirtualDayBreak vdb = new VirtualDayBreak(
                this,
                !unitPrefs.seriesMode);
            vdb.connectedDayBreaks = new DayBreak[unitBoards.size()];
            for (int i = 0; i < unitBoards.size(); i++) {
                if (!iters[i].hasNext()) {
                    throw new IllegalStateException("Unitboards must have same amount of daybreaks! NB was '" + getName() + "' ub #" + (i + 1) + ".");
                }
                DayBreak daybreak = (DayBreak) iters[i].next();
                vdb.connectedDayBreaks[i] = daybreak;
                daybreak.cachedVirtualDayBreakInNB = vdb;
                
                // Get all countable column values of the DBs for the VDB
                for(CountableColumn column: Iterables.filter(fuzDocument.content.prefs.columnPrefs.columns, CountableColumn.class)) {
                    // Adds this unit's sum to the total from the earlier units, e.g. 3 and 5 in
                    // two units give 8.
                    long newvalue = vdb.getCountableSumOfAllUnits(column) + daybreak.getCountableSum(column);
                    vdb.cachedCountablesSumOfAllUnits.put(column, newvalue);
                }
                
                // Get category values
                for(CategoryColumn column: daybreak.cachedFilmObjectCount.keySet()) {
                    // A category not yet seen starts at 0 before this unit's count is added.
                    int curValue = 0;
                    if (vdb.cachedFilmObjectCount.containsKey(column)) {
                        curValue = vdb.cachedFilmObjectCount.get(column);
                    }
                    vdb.cachedFilmObjectCount.put(column, curValue + daybreak.cachedFilmObjectCount.get(column));
                }
            }
            // The start marker goes before the virtual day break of the shooting start day, and
            // its index is kept for the times pass at the end.
            if (vdb.getFirstUnitDayBreak().isShootingStart) {
                this.cachedFirstShootingIndex = cachedStrips.size();
                cachedStrips.add(new VirtualShootingPeriodMarker(true));                    
            }
            cachedStrips.add(vdb);
            
            // Second, add time range marks in nb
            for (int i = 0; i < unitBoards.size(); i++) {
                DayBreak daybreak = vdb.connectedDayBreaks[i];
                VirtualUnitBreak vdb_unit = new VirtualUnitBreak();
                vdb_unit.connectedDayBreak = daybreak;
                vdb_unit.unit = i;
                
                // The unit's strips between this day break and its next one follow the unit break;
                // stripsAfter starts one position past the day break.
                int subBreakBoardIndex = unitBoards.get(i).strips.indexOf(daybreak);
                List<SerializableStrip> subStrips = BoardUtils.stripsAfter(unitBoards.get(i), subBreakBoardIndex + 1);
                // Outside series mode, the first unit's break is always hidden, and later units'
                // breaks are shown only when they have a custom label, have strips or have
                // showInNormalBoard set. In series mode every unit break is shown. The strips
                // themselves are added in every case.
                if(!unitPrefs.seriesMode && (i <= 0 || (
                    (daybreak.prefs.customLabel == null || daybreak.prefs.customLabel.isEmpty())
                    && subStrips.isEmpty()
                    && !daybreak.showInNormalBoard))) {
                    // Unit break should not be shown in this case
                } else {
                    cachedStrips.add(vdb_unit);
                }
                cachedStrips.addAll(subStrips);
            }
            // Finally, add the shooting end marker
            if (vdb.getFirstUnitDayBreak().isShootingEnd) {
                // The end marker comes after the last unit's strips of the shooting end day; its
                // index is kept for the times pass.
                this.cachedLastShootingIndex = cachedStrips.size();
                cachedStrips.add(new VirtualShootingPeriodMarker(false));
                this.cachedLastShootingIndex = cachedStrips.size() -1;
            }
        }
        
        // Shooting days are numbered in board order across virtual day breaks; days outside the
        // shooting period are skipped entirely.
        int currentShootingDayNr = 0;
        
        for (Strip strip : cachedStrips) {
            if (!(strip instanceof VirtualDayBreak)) {
                continue;
            }
            VirtualDayBreak vdb = (VirtualDayBreak) strip;
            
            if (!vdb.isInShootingPeriod()) {
                // only days inside the shooting period are numbered
                continue;
            }
            
            // A virtual day counts as a shooting day if any unit's day break is one.
            vdb.cachedIsShootingDay = false;
            for (DayBreak db: vdb.connectedDayBreaks) {
                if (db != null && db.cachedIsShootingDay) {
                    vdb.cachedIsShootingDay = true;
                    break;
                }
            }
            
            // The first unit's overrides apply except in series mode with unit-wise counting.
            // Never is applied before always, so always wins when both are set.
            if (!unitPrefs.seriesMode || unitPrefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER ||
                                    unitPrefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER_AND_UNITWISE) {
            
                if (vdb.getFirstUnitDayBreak().vdbPrefs.neverCountAsShootingDay) {
                    vdb.cachedIsShootingDay = false;
                }
                if (vdb.getFirstUnitDayBreak().vdbPrefs.alwaysCountAsShootingDay) {
                    vdb.cachedIsShootingDay = true;
                }
            }
            
            if ((!unitPrefs.seriesMode || unitPrefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER ||
                                    unitPrefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER_AND_UNITWISE) &&
                vdb.getFirstUnitDayBreak().vdbPrefs.setShootingDayNrExplicitely) {
                // An explicit number N sets the counter to N-1, so the increment below gives N.
                // For example, 10 yields 9 and then 10; on a non-shooting day the next shooting
                // day gets N.
                currentShootingDayNr = vdb.getFirstUnitDayBreak().vdbPrefs.setShootingDayNr - 1;
            }
            if (vdb.cachedIsShootingDay) {
                currentShootingDayNr++;
            }
                
            if (vdb.cachedIsShootingDay) {
                vdb.cachedShootingDayNr = currentShootingDayNr;
            } else {
                // A value of -1 marks a day that is not a shooting day.
                vdb.cachedShootingDayNr = -1;
            }
        }
        // Outside series mode, or in series mode with TOGETHER counting, the unit day breaks take
        // the combined number and flag; in the other modes they are left as they are.
        if (!unitPrefs.seriesMode || (unitPrefs.seriesMode && unitPrefs.shootingDayCountMode == UnitPrefs.ShootingDayCountMode.TOGETHER)) {
            for (Strip strip : cachedStrips) {
                if (strip instanceof VirtualDayBreak) { // copy the numbering to the unit day breaks
                    VirtualDayBreak vdb = (VirtualDayBreak) strip;
                    for (DayBreak db: (vdb.connectedDayBreaks)) {
                        if (db != null) {
                            db.cachedShootingDayNr = vdb.cachedShootingDayNr;
                            db.cachedIsShootingDay = vdb.cachedIsShootingDay;
                        }
                    }
                }
            }
        }

        // The arrays are sized only now, after the combined list is complete, so index i matches
        // cachedStrips.get(i).
        cachedStartTime = new long[cachedStrips.size()];
        cachedEndTime = new long[cachedStrips.size()];
        cachedEntireDay = new boolean[cachedStrips.size()];
        
        for(UnitBoard unitBoard: unitBoards) {
            for (int i = 0; i < unitBoard.stripCount(); i++) {
                SerializableStrip strip = unitBoard.getStrip(i);
                
                if (strip instanceof FilmObjectStrip) {
                    // Each film object strip is placed by its position in the combined list and
                    // takes the times its unit board holds at its own index.
                    int idxInNB = indexOf((FilmObjectStrip)  strip);

                    cachedStartTime[idxInNB] = unitBoard.cachedStartTime[i];
                    cachedEndTime[idxInNB] = unitBoard.cachedEndTime[i];
                    cachedEntireDay[idxInNB] = unitBoard.cachedEntireDay[i];
                
                }
            }
            
        }

        
        // Now VirtualDayBreaks and VirtualUnitBreaks
        int idx = 0;
        long lastShootingDayStart = 0;
        long lastShootingDayEnd = 0;
        // In a second pass, unit breaks copy their day break's times from the unit board that owns
        // it, and virtual day breaks span the whole day of the first unit's date.
        for (Strip strip : cachedStrips) {
            if (strip instanceof VirtualUnitBreak) {
                VirtualUnitBreak vub = (VirtualUnitBreak) strip;
                UnitBoard pUnitBoard = BoardUtils.unitBoardOf(this, vub.connectedDayBreak);
                int pIdx = pUnitBoard.indexOf(vub.connectedDayBreak);
                cachedStartTime[idx] = pUnitBoard.cachedStartTime[pIdx];
                cachedEndTime[idx] = pUnitBoard.cachedEndTime[pIdx];
                cachedEntireDay[idx] = pUnitBoard.cachedEntireDay[pIdx];
                
                
                
            } else if (strip instanceof VirtualDayBreak) {
                VirtualDayBreak vdb = (VirtualDayBreak) strip;
                cachedStartTime[idx] = vdb.getFirstUnitDayBreak().cachedDateMidnightUTC;

                cachedEndTime[idx] = CalendarUtils.endOfDay(cachedStartTime[idx]);
                cachedEntireDay[idx] = true;
                
                // Remembers the whole day of the shooting end day, which the end marker takes
                // after the loop.
                if (vdb.getFirstUnitDayBreak().isShootingEnd) {
                    lastShootingDayStart = cachedStartTime[idx];
                    lastShootingDayEnd = cachedEndTime[idx];
                }
            } else if (strip instanceof VirtualShootingPeriodMarker) {
                // set after the loop
            }
            idx++;
        }
        // The start marker takes the times of the next strip, which is its virtual day break. This
        // relies on a day flagged as shooting start, so that the index is not -1.
        cachedStartTime[cachedFirstShootingIndex] = cachedStartTime[cachedFirstShootingIndex + 1];
        cachedEndTime[cachedFirstShootingIndex] = cachedEndTime[cachedFirstShootingIndex + 1];
        cachedEntireDay[cachedFirstShootingIndex] = true;
       
        // The end marker takes the shooting end day; the values stay 0 if no virtual day break in
        // this pass was flagged as the end.
        cachedStartTime[cachedLastShootingIndex] = lastShootingDayStart;
        cachedEndTime[cachedLastShootingIndex] = lastShootingDayEnd;
        cachedEntireDay[cachedLastShootingIndex] = true;
    }

    @Override
    public NormalBoard getSynthBoardIfViewBoard() {
        // a normal board is its own synthesized board
        return this;
    }

    @Override
    public Collection<Event> getEventsBetween(long tsBegin, long tsEnd, TimeZone timeZone, EventDetails details) {
        List<Event> res = new LinkedList<Event>();
        for(UnitBoard unitBoard: unitBoards) {
            res.addAll(unitBoard.getEventsBetween(tsBegin, tsEnd, timeZone, details));
        }
        return res;
    }
    
    /**
     * Events are placed by column position instead of by time.
     */
    @Override
    public boolean hasFixedEventPositioning() {
        return true;
    }
    
    /**
     * Film object events go in their unit board's unit column and board events report their own
     * position; any other event type throws.
     */
    public int getFixedPosition(Event e) {
        if (e instanceof FilmObjectEvent) {
            FilmObjectEvent foEvent = (FilmObjectEvent) e;
            return foEvent.getUnitBoard().unit;
        } else if (e instanceof BoardEvent) {
            BoardEvent bEvent = (BoardEvent) e;
            return bEvent.getBoardPosition();
        } else {
            throw new IllegalStateException("Event must be instanceof " + FilmObjectEvent.class.getName() + " but was " + e.getClass().getName());
        }
    }
    
    /**
     * One position per unit board.
     */
    public int getFixedPositionsCount() {
        return unitBoards.size();
    }
    
    @Override
    public Iterator<Strip> iterator() {
        return cachedStrips.iterator();
    }

    @Override
    public String toString() {
        return getName();
    }
    
    // TimedBoard implementation
    public transient int cachedFirstShootingIndex = -1;
    public transient int cachedLastShootingIndex = -1;
    
    public transient boolean[] cachedEntireDay;
    public transient long[] cachedStartTime;
    public transient long[] cachedEndTime;
    
    @Override
    public long getStartTimePTZ(int i) {
        return cachedStartTime[i];
    }
    
    @Override
    public long getEndTimePTZ(int i) {
        return cachedEndTime[i];
    }
    
    @Override
    public boolean isEntireDay(int i) {
        return cachedEntireDay[i];
    }

    @Override
    public NormalBoard getNormalBoard() {
        return this;
    }

    @Override
    public Color getBoardColor() {
        return Color.black;
    }

    @Override
    public String getDisplayTypeAndName() {
        return MessageFormat.format(Messages.translate("_DasArrangementX"), getName());
    }

    @Override
    public ProtectableItem getAsProtectableItem() {
        return this;
    }

    @Override
    public NamedBoard getNamedBoard() {
        return this;
    }
    
    /**
     * Checks whether the board may start at the given date without the first day
     * with a fixed date having to move.
     * @param newStartDate the proposed start date
     * @return true if the start date lies on or before the latest allowed start
     */
    public boolean isNewStartDateAllowed(LocalDate newStartDate) {
        // Counts the virtual day breaks before the first one with a fixed date and shifts that
        // date back by the count, which gives the latest start that keeps it in place. For
        // example, a fixed date on the third day allows a start up to two days before it. With no
        // fixed date, any start is allowed.
        int daysUntilFirstFixDate = 0;
        
        long firstFixDate = Long.MAX_VALUE;
        
        for (Strip strip: cachedStrips) {
            if (!(strip instanceof VirtualDayBreak)) {
                continue;
            }
            VirtualDayBreak vdb = (VirtualDayBreak) strip;
            
            if (vdb.getFirstUnitDayBreak().hasFixedDate) {
                // fix date found
                firstFixDate = CalendarUtils.shift(vdb.getFirstUnitDayBreak().fixedDate, Calendar.DATE, -1 * daysUntilFirstFixDate);
                break;
            }
            
            daysUntilFirstFixDate++;
        }
        
        long newStartDateMidnightUTC = CalendarUtils.toMillis(newStartDate);
        
        return newStartDateMidnightUTC <= firstFixDate;
    }
    
}
