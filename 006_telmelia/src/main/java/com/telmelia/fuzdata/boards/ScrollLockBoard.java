/*
 * Wraps a UnitBoard or NormalBoard and exposes a rebuilt list of its strips, which every Board
 * accessor and the iterator read. refreshCachedList, which the constructor calls and which can be
 * called again later, fills that list in one of two ways. It either copies the real board's strips
 * and adds fixed day break spacers, or rebuilds the list date by date from a sorted height map,
 * padding each date with virtual void strips. After each rebuild, the positions of the real
 * board's first and last shooting strips are looked up again, and the name, protectable item and
 * named board come from the real board.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualVoidStrip;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.rights.ProtectableItem;
import com.selrenix.tools.CalendarUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.logging.Logger;

public class ScrollLockBoard implements Board, Iterable<Strip> {

    /**
     * NormalBoard or UnitBoard.
     */
    private Board realBoard;
    /**
     * getStrip, indexOf, stripCount and iterator all read this list directly, and each refresh
     * clears and refills it in place.
     */
    private ArrayList<Strip> cachedStrips = new ArrayList<>();
    /**
     * Index of the real board's first shooting strip within the cached strips, or -1.
     */
    public int firstShootingIndex = -1;
    /**
     * Index of the real board's last shooting strip within the cached strips, or -1 when indexOf
     * does not find it there.
     */
    public int lastShootingIndex = -1;

    public ScrollLockBoard(FuzDocument doc, Board realBoard, SortedMap<Long, Integer> sortedDaybreaksWithHeight, Collection<Long> shootingStartDateList, Collection<Long> fixedUnitDayBreakDateList, boolean refreshScrollLockList) {
        // Every later cast assumes one of these two types, so any other Board, including null,
        // fails here before any list is built.
        if ( !(realBoard instanceof UnitBoard) && !(realBoard instanceof NormalBoard) ) {
            throw new IllegalArgumentException("board has to be instanceof UnitBoard or NormalBoard!");
        }
        this.realBoard = realBoard;
        this.refreshCachedList(doc, sortedDaybreaksWithHeight, shootingStartDateList, fixedUnitDayBreakDateList, refreshScrollLockList);
        
    }

    public Board getBoard() {
        return this.realBoard;
    }

    @Override public Strip getStrip(int index) {
        return cachedStrips.get(index);
    }

    @Override public int indexOf(Strip strip) {
        return cachedStrips.indexOf(strip);
    }

    @Override public int stripCount() {
        return cachedStrips.size();
    }

    @Override public Board getSynthBoardIfViewBoard() {
        return this.realBoard;
    }

    /**
     * The height map and both date lists are read only by the scroll-lock layout.
     */
    public final void refreshCachedList(FuzDocument doc, SortedMap<Long, Integer> sortedDaybreaksWithHeight, Collection<Long> shootingStartDateList,
            Collection<Long> fixedUnitDayBreakDateList, boolean refreshScrollLockList) {
        if (refreshScrollLockList) {
            refreshCachedListForScrollLock(doc, sortedDaybreaksWithHeight, shootingStartDateList, fixedUnitDayBreakDateList);
        } else {
            refreshCachedListNoScrollLock(doc, sortedDaybreaksWithHeight, shootingStartDateList, fixedUnitDayBreakDateList);
        }

        // The real board's shooting indices refer to its own strip order, so they go through
        // getStrip and indexOf to become positions in the rebuilt list; a strip that is absent
        // gives -1.
        if (this.realBoard instanceof UnitBoard) {
            this.firstShootingIndex = this.cachedStrips.indexOf(this.realBoard.getStrip(((UnitBoard) this.realBoard).cachedFirstShootingIndex));
            this.lastShootingIndex = this.cachedStrips.indexOf(this.realBoard.getStrip(((UnitBoard) this.realBoard).cachedLastShootingIndex));
        } else {
            this.firstShootingIndex = this.cachedStrips.indexOf(this.realBoard.getStrip(((NormalBoard) this.realBoard).cachedFirstShootingIndex));
            this.lastShootingIndex = this.cachedStrips.indexOf(this.realBoard.getStrip(((NormalBoard) this.realBoard).cachedLastShootingIndex));
        }
    }

    /**
     * Keeps the real board's strip order and adds a fixed-height spacer in front of each day break
     * with a fixed date; a VirtualDayBreak counts as fixed through its first unit day break.
     */
    private void refreshCachedListNoScrollLock(FuzDocument doc, SortedMap<Long, Integer> sortedDaybreaksWithHeight, Collection<Long> shootingStartDateList,
            Collection<Long> fixedUnitDayBreakDateList) {
        final int fixedDayBreakHeight = BoardActions2.getDocumentWindow(doc).boardView.getStripMetrics().fixedDayBreakHeight;
        this.cachedStrips.clear();

        if (this.realBoard instanceof UnitBoard) {
            final UnitBoard ub = (UnitBoard) this.realBoard;
            this.cachedStrips.addAll(ub.strips);
        } else if (this.realBoard instanceof NormalBoard) {
            final NormalBoard nboard = (NormalBoard) this.realBoard;
            this.cachedStrips.addAll(nboard.cachedStrips);
        }

        //add height for Fixed DayBreak Breaks IF needed
        for (int stripIndex = 0; stripIndex < this.cachedStrips.size(); stripIndex++) {
            final Strip strip = cachedStrips.get(stripIndex);
            if ( (strip instanceof DayBreak) && ((DayBreak) strip).hasFixedDate
                    || (strip instanceof VirtualDayBreak) && ((VirtualDayBreak) strip).getFirstUnitDayBreak().hasFixedDate ) {
                VirtualVoidStrip fixedDayBreak = new VirtualVoidStrip();
                fixedDayBreak.cachedHeight = fixedDayBreakHeight;
                fixedDayBreak.isFixedDayBreakSpacer = true;
                this.cachedStrips.add(stripIndex, fixedDayBreak);
                // Steps past the day break that has just shifted right; without this step it would
                // be found again at the next index and spacers would be inserted forever. For
                // example, [A, D, B] with D fixed becomes [A, S, D, B], and the loop resumes at B,
                // index 3.
                stripIndex++;
            }
        }

        if (this.realBoard instanceof UnitBoard) {
            this.firstShootingIndex = this.cachedStrips.indexOf(this.realBoard.getStrip(((UnitBoard) this.realBoard).cachedFirstShootingIndex));
            this.lastShootingIndex = this.cachedStrips.indexOf(this.realBoard.getStrip(((UnitBoard) this.realBoard).cachedLastShootingIndex));
        } else {
            this.firstShootingIndex = this.cachedStrips.indexOf(this.realBoard.getStrip(((NormalBoard) this.realBoard).cachedFirstShootingIndex));
            this.lastShootingIndex = this.cachedStrips.indexOf(this.realBoard.getStrip(((NormalBoard) this.realBoard).cachedLastShootingIndex));
        }
    }

    /**
     * Builds one block of strips per date key, in the map's ascending key order, and pads each
     * block with a rest strip up to the height the map gives for that date.
     */
    private void refreshCachedListForScrollLock(FuzDocument doc, SortedMap<Long, Integer> sortedDaybreaksWithHeight, Collection<Long> shootingStartDateList,
            Collection<Long> fixedUnitDayBreakDateList) {

        this.cachedStrips.clear();
        final DocumentWindow window = BoardActions2.getDocumentWindow(doc);
        final int fixedDayBreakHeight = window.boardView.getStripMetrics().fixedDayBreakHeight;
        final int shootingStartHeight = window.boardView.getStripMetrics().shootingStartHeight;
        // The keys are copied into a list so the loop can look ahead to the next date.
        final List<Long> nboardDates = new ArrayList<>(sortedDaybreaksWithHeight.keySet());

        for (int i = 0; i < nboardDates.size(); i++) {
            final Long currentNboardDate = nboardDates.get(i);
            final List<Strip> stripsForThisDay = new ArrayList<>();
            // Starts from the date's full height; each strip added below subtracts its share, and
            // whatever remains becomes the rest strip.
            int totalHeight = sortedDaybreaksWithHeight.get(currentNboardDate);
            final Strip db;

            if (!(this.realBoard instanceof UnitBoard)) {
                db = BoardUtils.getNormalStrip((NormalBoard) this.realBoard, currentNboardDate);
            } else {
                db = BoardUtils.getUnitStrip((UnitBoard) this.realBoard, currentNboardDate);
            }
            // shooting start: the real first shooting strip or a spacer
            if (shootingStartDateList.contains(currentNboardDate)) {
                // Only a NormalBoard whose own shooting start falls on this date places its real
                // first shooting strip here; in every other case, including every UnitBoard, a
                // spacer of the shooting start height is added instead.
                if ( (this.realBoard instanceof NormalBoard)
                        && BoardUtils.getShootingStartDate((NormalBoard) this.realBoard) == currentNboardDate) {
                    stripsForThisDay.add( ((NormalBoard) this.realBoard).getStrip(((NormalBoard) this.realBoard).cachedFirstShootingIndex) );
                } else {
                    VirtualVoidStrip shootingStart = new VirtualVoidStrip();
                    shootingStart.isShootingStartSpacer = true;
                    shootingStart.cachedHeight = shootingStartHeight;
                    stripsForThisDay.add(shootingStart);
                }
                // Either way the shooting start height is subtracted, not the height of the strip
                // that was actually added.
                totalHeight -= shootingStartHeight;
            }

            // add the day break with its strips, or a spacer if there is no day break
            if (db != null) {
                stripsForThisDay.add(db);
                totalHeight -= window.boardView.getStripMetrics().getStripHeight(db);
                final List<Strip> unitStrips;
                if ( (this.realBoard instanceof UnitBoard) ) {
                    unitStrips = BoardUtils.getUnitStrips(doc, ((UnitBoard) this.realBoard).normalBoard.beginDateMidnightUTC, (UnitBoard) this.realBoard, currentNboardDate);
                } else {
                    unitStrips = BoardUtils.getNormalStrips((NormalBoard) this.realBoard, currentNboardDate);
                }
                for (Strip strip : unitStrips) {
                    stripsForThisDay.add(strip);
                    totalHeight -= window.boardView.getStripMetrics().getStripHeight(strip);
                }
                if ( (this.realBoard instanceof NormalBoard) ) {
                    // For a NormalBoard the day strip is cast to VirtualDayBreak; if its first
                    // unit day break ends the shooting, the real last shooting strip follows the
                    // day's strips.
                    if (((VirtualDayBreak) db).getFirstUnitDayBreak().isShootingEnd) {
                        Strip shootingEndStrip = this.realBoard.getStrip(((NormalBoard) this.realBoard).cachedLastShootingIndex);
                        stripsForThisDay.add(shootingEndStrip);
                        totalHeight -= shootingStartHeight;
                    }
                }
            } else {
                // No day strip was found for this date, so a spacer of the fixed day break height
                // takes its place.
                VirtualVoidStrip spacer = new VirtualVoidStrip();
                spacer.cachedHeight = window.boardView.getStripMetrics().fixedDayBreakHeight;
                spacer.isDayBreakSpacer = true;
                stripsForThisDay.add(spacer);
                totalHeight -= spacer.cachedHeight;
            }

            //add fixed Daybreak AFTER
            if (i < nboardDates.size() - 1 && fixedUnitDayBreakDateList.contains(nboardDates.get(i + 1))) {
                VirtualVoidStrip fixedDayBreak = new VirtualVoidStrip();
                fixedDayBreak.cachedHeight = fixedDayBreakHeight;
                fixedDayBreak.isFixedDayBreakSpacer = true;
                stripsForThisDay.add(fixedDayBreak);
                totalHeight -= fixedDayBreak.cachedHeight;
            }

            // add rest height
            if (totalHeight > 0) {
                VirtualVoidStrip rest = new VirtualVoidStrip();
                rest.cachedHeight = totalHeight;
                stripsForThisDay.add(rest);
            } else if (totalHeight < 0) {
                Logger.getLogger(ScrollLockBoard.class.getName())
                        .severe("Should not reach this point. Rest Height must >= 0. Date was "
                        + CalendarUtils.formatDate(currentNboardDate) + " board was " + ( (this.realBoard instanceof NormalBoard) ? ((NormalBoard) this.realBoard).getName()
                                : (((UnitBoard) this.realBoard).normalBoard.getName() + ((UnitBoard) this.realBoard).unit) ) + "!");
            }

            this.cachedStrips.addAll(stripsForThisDay);

        }

        //calculated cached fields again!
        if ( (this.realBoard instanceof NormalBoard) ) {
            this.firstShootingIndex = this.cachedStrips.indexOf(this.realBoard.getStrip(((NormalBoard) this.realBoard).cachedFirstShootingIndex));
            this.lastShootingIndex = this.cachedStrips.indexOf(this.realBoard.getStrip(((NormalBoard) this.realBoard).cachedLastShootingIndex));
        } else {
            this.firstShootingIndex = this.cachedStrips.indexOf(this.realBoard.getStrip(((UnitBoard) this.realBoard).cachedFirstShootingIndex));
            this.lastShootingIndex = this.cachedStrips.indexOf(this.realBoard.getStrip(((UnitBoard) this.realBoard).cachedLastShootingIndex));
        }
    }

    /**
     * Iteration follows the cached list, spacer and rest strips included.
     */
    @Override public Iterator<Strip> iterator() {
        return this.cachedStrips.iterator();
    }

    @Override public String getName() {
        return this.realBoard.getName();
    }

    @Override
    public ProtectableItem getAsProtectableItem() {
        return getSynthBoardIfViewBoard().getAsProtectableItem();
    }

    @Override
    public NamedBoard getNamedBoard() {
        return getSynthBoardIfViewBoard().getNamedBoard();
    }

}
