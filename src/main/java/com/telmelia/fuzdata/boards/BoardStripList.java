/*
 * Builds the row list shown for a UnitBoard or NormalBoard, mixing the board's own strips with
 * CachedDayInfo rows that mark fixed dates, the shooting start or a missing day break, or that
 * fill space. The constructor rejects other boards and calls updateStrips, which rebuilds the list
 * in one of two modes. In plain mode it copies the board's strips and inserts fixed-date markers.
 * Under scroll lock it makes a per-day layout in which each date's rows add up to the height given
 * for that date. Afterwards the board's first and last shooting strips are looked up to get their
 * positions in this list. The Board methods read from this list, while name, rights and parent
 * board come from the wrapped board.
 */
package com.telmelia.fuzdata.boards;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.rights.AccessControlledItem;
import com.selrenix.tools.DateUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.logging.Logger;

public class BoardStripList implements Board, Iterable<Strip>{

    /**
     * Rows in display order; cleared and refilled on each updateStrips, so positions taken before
     * a rebuild may no longer match.
     */
    private ArrayList<Strip> strips = new ArrayList<>();
    private Board board;
    /**
     * Positions in strips of the board's first and last shooting strips, found by indexOf; -1
     * before the first build and whenever that strip is not in the list.
     */
    public int firstShootingIndex = -1;
    public int lastShootingIndex = -1;
    
    public BoardStripList(
            FuzDocument doc,
            Board board,    /* entspricht NormalBoard, UnitBoard */
            SortedMap<Long, Integer> shownDates,
            Collection<Long> shootingStartDates,
            Collection<Long> fixedDates,
            boolean scrollLock
    ) {
        // Every later branch casts the board to one of these two types, so any other board fails
        // here with IllegalArgumentException before a list is built.
        if (!(board instanceof UnitBoard) && !(board instanceof NormalBoard))
            throw new IllegalArgumentException("board has to be instanceof"
                    + " UnitBoard or NormalBoard!");
        this.board = board;
        updateStrips(doc, shownDates, shootingStartDates, fixedDates, scrollLock);
    }

    public Board getBoard() {
        return board;
    }

    @Override
    public Strip getStrip(int pos) {
        return strips.get(pos);
    }

    @Override
    public int indexOfStrip(Strip strip) {
        return strips.indexOf(strip);
    }

    @Override
    public int stripCount() {
        return strips.size();
    }

    @Override
    public Board getBoardView() {
        return board;
    }
        
        
    final public void updateStrips(
            FuzDocument doc,
            SortedMap<Long, Integer> datesMUTC,
            Collection<Long> shootingStartDates,
            Collection<Long> fixedDates,
            boolean scrollLock
    ) {
        // scrollLock picks the layout: per day with fixed heights, or the board's own order.
        if (scrollLock) {
            buildStripsByDay(doc, datesMUTC, shootingStartDates, fixedDates);
        }
        else {
            buildStripsPlain(doc, datesMUTC, shootingStartDates, fixedDates);
        }
        // Inserted rows shift positions, so the board's shooting indexes are turned into strips
        // and searched again in the rebuilt list.
        if (board instanceof UnitBoard) {
            firstShootingIndex = strips.indexOf(board.getStrip(
                    ((UnitBoard) board).cachedFirstShootingIndex));
            lastShootingIndex = strips.indexOf(board.getStrip(
                    ((UnitBoard) board).cachedLastShootingIndex));
        }
        else {
            firstShootingIndex = strips.indexOf(board.getStrip(
                    ((NormalBoard) board).cachedFirstShootingIndex));
            lastShootingIndex = strips.indexOf(board.getStrip(
                    ((NormalBoard) board).cachedLastShootingIndex));
        }
    }
        
    private void buildStripsPlain(FuzDocument doc,
            SortedMap<Long, Integer> datesMUTC,
            Collection<Long> shootingStartDates,
            Collection<Long> fixedDates) {
        com.telmelia.gui.fuzwindow.FuzWindow fuzWindow =
                com.telmelia.controller.FuzWindowController.getWindow(doc);
        // The window's break size sets the height of each inserted fixed-date marker.
        int dbHeight =
                fuzWindow.stripSizeCache.getStripSizes().breakSize;
        strips.clear();
        // The copy comes from strips on a UnitBoard and from cachedStrips on a NormalBoard, so
        // markers can be inserted without touching the board.
        if (board instanceof UnitBoard)
            strips.addAll(((UnitBoard)board).strips);
        else if (board instanceof NormalBoard)
            strips.addAll(((NormalBoard)board).cachedStrips);

        for (int i = 0; i < strips.size(); i++) {
            Strip s = strips.get(i);
            // Fixed Date Tageswechsel hinzufuegen:
            if ((s instanceof DayBreak && ((DayBreak) s).hasFixedDate) 
                    || ((s instanceof VirtualDayStrip
                        && ((VirtualDayStrip) s).getFirstDayBreak().hasFixedDate))) {
                
                com.telmelia.fuzdata.strips.CachedDayInfo vvs
                        = new com.telmelia.fuzdata.strips.CachedDayInfo();
                vvs.height = dbHeight;
                vvs.fixedDateMarker = true;
                // The marker goes in before the day break, which moves to i + 1; the extra i++
                // steps past it so the same day break is not matched again. [A, DB] with DB fixed
                // becomes [A, marker, DB], and scanning resumes after DB.
                strips.add(i, vvs);
                i++;
            }
        }
        if (board instanceof UnitBoard) {
            firstShootingIndex = strips.indexOf(board.getStrip(
                    ((UnitBoard) board).cachedFirstShootingIndex));
            lastShootingIndex = strips.indexOf(board.getStrip(
                    ((UnitBoard) board).cachedLastShootingIndex));
        }
        else {
            firstShootingIndex = strips.indexOf(board.getStrip(
                    ((NormalBoard) board).cachedFirstShootingIndex));
            lastShootingIndex = strips.indexOf(board.getStrip(
                    ((NormalBoard) board).cachedLastShootingIndex));
        }

    }

    private void buildStripsByDay(FuzDocument doc, SortedMap<Long, Integer> datesMUTC,
            Collection<Long> shootingStartDates, Collection<Long> fixedDates) {

        strips.clear();

        com.telmelia.gui.fuzwindow.FuzWindow fuzWindow =
                com.telmelia.controller.FuzWindowController.getWindow(doc);
        
        int dbHeight = fuzWindow.stripSizeCache.getStripSizes().breakSize;
        int spmHeight = fuzWindow.stripSizeCache.getStripSizes().markerSize;

        // Dates come in ascending key order of the sorted map, and each value is the total height
        // that day's rows must fill, counted down in restHeight.
        List<Long> dates = new ArrayList<>(datesMUTC.keySet());
        /* Alle Daybreaks durchgehen und ggf. virtuelle Tageswechsel bei Fixed
         * Date einfuegen. */


        for (int d1 = 0; d1 < dates.size(); d1++) {
            Long date = dates.get(d1);
            List<Strip> stripsForDay = new ArrayList<>();

            int restHeight = datesMUTC.get(date);

            /**
             * DB ermitteln
             */
            DayStrip db;
            // A UnitBoard looks up its real DayBreak, a NormalBoard a virtual one for the date;
            // null means the date has no day break.
            if (board instanceof UnitBoard) {
                db = BoardCtrl.findDayBreakOfDate((UnitBoard)board, date);
            }
            else {
                db = BoardCtrl.findVirtualDayBreakOfDate(
                        (NormalBoard) board, date);
            }

            /**
             * SPM prüfen.
             */
            if (shootingStartDates.contains(date)) {
                // The board's own first-shooting strip is placed only on a NormalBoard whose
                // shooting start falls on this date; otherwise a marker row stands in, and either
                // way one marker height is deducted.
                if (board instanceof NormalBoard &&
                        BoardCtrl.getShootingStartDate((NormalBoard)board) == date) {
                    NormalBoard nb = (NormalBoard) board;
                    stripsForDay.add(nb.getStrip(nb.cachedFirstShootingIndex));
                }
                else {
                    com.telmelia.fuzdata.strips.CachedDayInfo vvs
                            = new com.telmelia.fuzdata.strips.CachedDayInfo();
                    vvs.shootingStartMarker = true;
                    vvs.height = spmHeight;
                    stripsForDay.add(vvs);
                }
                restHeight -= spmHeight;
            }

            /**
             * Folgende Felder nur falls DB != null.
             * Sonst leeren VVS einfuegen.
             */
            if (db != null) {

                stripsForDay.add(db);
                restHeight -= fuzWindow.stripSizeCache.getStripSizes().heightFor(db);

                /**
                 * Alle tagesbezogenen Strips (nicht DB) hinzufuegen
                 */
                List<? extends Strip> fosForDay;

                // UnitBoard strips are fetched relative to the begin date of its normal board.
                if (board instanceof UnitBoard) {
                    fosForDay = BoardCtrl.getUnitFilmStripsOnDay(doc,
                        ((UnitBoard)board).normalBoard.beginDateMidnightUTC,
                        (UnitBoard)board, date);
                }
                else {
                    NormalBoard normalBoard = (NormalBoard) board;
                    fosForDay = BoardCtrl.getStripsOfDay(normalBoard, date);
                }

                for (Strip strip : fosForDay) {
                    stripsForDay.add(strip);
                    restHeight -= fuzWindow.stripSizeCache.getStripSizes().heightFor(strip);
                }

                /**
                 * EPM prüfen
                 */
                if (board instanceof NormalBoard) {
                    // On a NormalBoard the day strip is cast to VirtualDayStrip; when its first
                    // day break ends shooting, the board's last-shooting strip follows the day's
                    // strips and costs one marker height.
                    VirtualDayStrip vdb = (VirtualDayStrip) db;
                    if (vdb.getFirstDayBreak().isShootingEnd) {
                        stripsForDay.add(board.getStrip(
                                ((NormalBoard) board).cachedLastShootingIndex));
                        restHeight -= spmHeight;
                    }
                }
            }
            else {
                // Without a day break, a placeholder flagged missingDayBreak keeps the day visible
                // at break height.
                com.telmelia.fuzdata.strips.CachedDayInfo vvs
                        = new com.telmelia.fuzdata.strips.CachedDayInfo();
                vvs.height = fuzWindow.stripSizeCache.getStripSizes().breakSize;
                vvs.missingDayBreak = true;
                stripsForDay.add(vvs);
                restHeight -= vvs.height;
            }



            /**
             * FD prüfen falls nicht letzter Tag
             */
            if (d1 < dates.size() - 1 && fixedDates.contains(dates.get(d1 + 1))) {
                // The fixed-date marker for the next date is appended at the end of this day, so
                // it sits right above that day's rows; the last date never gets one because there
                // is no next date.
                com.telmelia.fuzdata.strips.CachedDayInfo vvs = new com.telmelia.fuzdata.strips.CachedDayInfo();
                vvs.height = dbHeight;
                vvs.fixedDateMarker = true;
                stripsForDay.add(vvs);
                restHeight -= vvs.height;
            }

            /**
             * Restlichen Platz mit leerem VVS füllen.
             */
            if (restHeight > 0) {
                // Filler takes the remaining height so the day's rows add up to its allotted
                // height: 300 allotted, a 40-high day break and two strips of 80 leave 100 for the
                // filler.
                com.telmelia.fuzdata.strips.CachedDayInfo vvs = new com.telmelia.fuzdata.strips.CachedDayInfo();
                vvs.height = restHeight;
                stripsForDay.add(vvs);
            }
            else if (restHeight < 0) {
                // A negative rest means the rows already exceed the allotment; it is logged, and
                // the day is added without filler.
                Logger.getLogger(BoardStripList.class.getName())
                        .severe("Should not reach this point. Rest Height must"
                        + " >= 0. Date was " + DateUtils.formatDate(date)
                        + " board was " + (board instanceof NormalBoard ?
                        ((NormalBoard) board).getName2() :
                        ((UnitBoard) board).normalBoard.getName2()
                        + ((UnitBoard) board).unit) + "!");
            }

            // Days are appended in date order, so the list is each date's rows placed one after
            // another.
            strips.addAll(stripsForDay);
        }



        // Same position lookup as in updateStrips, done on the freshly built list.
        if (board instanceof NormalBoard) {
            firstShootingIndex = strips.indexOf(board.getStrip(
                          ((NormalBoard) board).cachedFirstShootingIndex));
            lastShootingIndex = strips.indexOf(board.getStrip(
                          ((NormalBoard) board).cachedLastShootingIndex));
        }
        else {
            firstShootingIndex = strips.indexOf(board.getStrip(
                          ((UnitBoard) board).cachedFirstShootingIndex));
            lastShootingIndex = strips.indexOf(board.getStrip(
                          ((UnitBoard) board).cachedLastShootingIndex));
        }

    }

    @Override
    public Iterator<Strip> iterator() {
        return strips.iterator();
    }

    @Override
    public String getName2() {
        return board.getName2();
    }

    /**
     * Rights and parent board are taken from the wrapped board, not from this list.
     */
    @Override
    public AccessControlledItem getRightsHolder() {
        return getBoardView().getRightsHolder();
    }

    @Override
    public com.telmelia.fuzdata.boards.ExportableBoard getParentBoard() {
        return getBoardView().getParentBoard();
    }

}
