/*
 * Builds the display text for day-break strips in a shooting schedule and changes their per-day
 * settings through document actions. The formatting methods read cached values and preference
 * objects on a DayBreak, a VirtualDayStrip or a DayBreakStrip. They pick the governing preference
 * object from the unit prefs' series mode and shooting-day count mode, then join label, date, time
 * range and custom text into one string. Most setters share one path: skip when nothing changes,
 * find the unit board holding the strip, check it is writable, edit a copy, and run a BlockAction
 * that names the original, so the live object is not edited in place. A single static time
 * formatter serves all time formatting, and each user sets its time zone just before formatting.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs.ShootingDayCountMode;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakPrefs;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.gui.maintable.BoardSelection;
import com.google.common.base.Strings;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.TextJoiner;

import java.text.DateFormat;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import junit.framework.Assert;

public class StripFormatter {

    /**
     * Shared by formatTimeRange, formatEndTime and formatTime; it keeps whatever zone was set
     * last, so each of them sets the project or given zone right before formatting.
     */
    private static DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    /**
     * Reports whether the governing prefs have neverCountAsShootingDay set. A DayBreak uses its
     * own prefs in series mode unless the mode is TOGETHER, else the vdbPrefs of the first day
     * break of its cached virtual strip. A VirtualDayStrip uses those vdbPrefs outside series mode
     * or in TOGETHER and TOGETHER_AND_UNITWISE. A DayBreakStrip uses its day break's prefs only in
     * series mode with UNITWISE or TOGETHER_AND_UNITWISE.
     */
    public static boolean isNeverCountAsShootingDay(DayStrip br, UnitPrefs unitPrefs) {
        DayBreakPrefs dbprefs = null;
        if (br instanceof VirtualDayStrip) {
            VirtualDayStrip vdb = (VirtualDayStrip) br;
            // Example: series mode with UNITWISE leaves dbprefs null here, so a virtual strip
            // reports false whatever its vdbPrefs say.
            if (!unitPrefs.seriesMode || unitPrefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER || unitPrefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE) {
                dbprefs = vdb.getFirstDayBreak().vdbPrefs;
            }
        } else if (br instanceof DayBreak) {
            DayBreak db = (DayBreak) br;
            if (unitPrefs.seriesMode && unitPrefs.shootingDayCountMode != ShootingDayCountMode.TOGETHER) {
                dbprefs = db.prefs;
            } else {
                // Outside series mode, or in TOGETHER mode, the answer comes from the first day
                // break of the virtual strip this break belongs to, not from this break's own
                // prefs.
                dbprefs = db.cachedVirtualDayBreakInNB.getFirstDayBreak().vdbPrefs;
            }
        } else if (br instanceof DayBreakStrip) {
            DayBreakStrip vub = (DayBreakStrip) br;
            if (unitPrefs.seriesMode && (unitPrefs.shootingDayCountMode == ShootingDayCountMode.UNITWISE || unitPrefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE)) {
                dbprefs = vub.dayBreak.prefs;
            }
        }
        // No governing prefs, including any other strip type, means the strip is counted normally,
        // so false.
        if (dbprefs != null) return dbprefs.neverCountAsShootingDay;
        return false;
    }

    /**
     * Assembles the label in a fixed order: unit number, end marker, shooting-day number or
     * off-day text with a '!' mark, date, time range in parentheses, custom text. Each part is
     * gated by its flag and by the same mode-dependent prefs choice as isNeverCountAsShootingDay.
     * An empty string comes back when no part applies.
     */
    public static String formatBreakLabel(DayStrip br, boolean showUnitNrIfUnitBreak, boolean smallDisplay, boolean showShootingDay, boolean showCustomText,
                                          boolean showDate, boolean showTimeIfSet, TimeZone projectTZ, UnitPrefs unitPrefs, boolean printEndOfDay, boolean showIfDrehfrei,
                                          boolean showWeekDay, boolean showDoNotCountMark) {
        StringBuilder sb = new StringBuilder();
        if (showUnitNrIfUnitBreak && br instanceof DayBreakStrip) {
            // dayNr is zero-based, so dayNr 0 shows as unit 1; smallDisplay picks the short
            // translation key here and in every later part.
            sb.append(Translator.format(smallDisplay ? "_UX" : "_UnitX", ((DayBreakStrip) br).dayNr + 1));
        }
        if (printEndOfDay) {
            if (sb.length() > 0) sb.append(" ");
            // The end marker carries its own trailing space, so the next part is appended without
            // a separator.
            sb.append(Translator.translate("Ende")).append(" ");
        }
        if (br instanceof DayBreak) {
            DayBreak db = (DayBreak) br;
            // Breaks outside the shooting period get no day number, no off-day text and no '!'
            // mark.
            if (db.cachedisInShootingPeriod) {
                boolean showShootingDayLabel;
                // Same prefs choice as in isNeverCountAsShootingDay: own prefs in series mode
                // except TOGETHER, otherwise the virtual strip's vdbPrefs.
                if (unitPrefs.seriesMode && unitPrefs.shootingDayCountMode != ShootingDayCountMode.TOGETHER) {
                    showShootingDayLabel = db.prefs.showShootingDayLabel;
                } else {
                    showShootingDayLabel = db.cachedVirtualDayBreakInNB.getFirstDayBreak().vdbPrefs.showShootingDayLabel;
                }
                if (showShootingDayLabel && showShootingDay) {
                    // A break in the shooting period that is not a shooting day gets the off-day
                    // text only when showIfDrehfrei is set; otherwise this part stays empty.
                    if (db.cachedIsShootingDay) {
                        sb.append(Translator.format(smallDisplay ? "_XDT" : "_XDrehtag", db.cachedShootingDayNr));
                    } else if (showIfDrehfrei) {
                        sb.append(Translator.translate(smallDisplay ? "DF" : "Drehfrei"));
                    }
                }
                if (isNeverCountAsShootingDay(br, unitPrefs) && showShootingDay && showDoNotCountMark) {
                    // The mark is appended with no space, right after the day label, for example
                    // the formatted day-5 key followed directly by '!'.
                    sb.append("!");
                }
            }
        } else if (br instanceof VirtualDayStrip) {
            VirtualDayStrip vdb = (VirtualDayStrip) br;
            if (vdb.isInShootingPeriod()) {
                // In series mode the combined number shows only when the count mode includes
                // TOGETHER; in UNITWISE the number is written on each DayBreakStrip instead.
                if (unitPrefs.seriesMode) {
                    if (showShootingDay && (unitPrefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER || unitPrefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE)) {
                        if (vdb.getFirstDayBreak().vdbPrefs.showShootingDayLabel) {
                            // Here startsShootingPeriod decides between the numbered label and the
                            // off-day text, where a DayBreak uses cachedIsShootingDay.
                            if (vdb.startsShootingPeriod) {
                                sb.append(Translator.format(smallDisplay ? "_XDT" : "_XDrehtag", vdb.shootingDayNr));
                            } else if (showIfDrehfrei) {
                                sb.append(Translator.translate(smallDisplay ? "DF" : "Drehfrei"));
                            }
                        }
                    }
                } else {
                    if (vdb.getFirstDayBreak().vdbPrefs.showShootingDayLabel && showShootingDay) {
                        if (vdb.startsShootingPeriod) {
                            sb.append(Translator.format(smallDisplay ? "_XDT" : "_XDrehtag", vdb.shootingDayNr));
                        } else if (showIfDrehfrei) {
                            sb.append(Translator.translate(smallDisplay ? "DF" : "Drehfrei"));
                        }
                    }
                }

                if (isNeverCountAsShootingDay(br, unitPrefs) && showShootingDay && showDoNotCountMark) {
                    sb.append("!");
                }
            }
        } else if (br instanceof DayBreakStrip) {
            DayBreakStrip ub = (DayBreakStrip) br;
            if (ub.dayBreak.cachedisInShootingPeriod) {
                if (showShootingDay && unitPrefs.seriesMode && (unitPrefs.shootingDayCountMode == ShootingDayCountMode.TOGETHER_AND_UNITWISE || unitPrefs.shootingDayCountMode == ShootingDayCountMode.UNITWISE)) {
                    if (ub.dayBreak.prefs.showShootingDayLabel) {
                        // Separates the day label from the unit number written above; the short
                        // form uses a bare dash. Example: dayNr 1 and shooting day 5 give the unit
                        // key with 2, then ' – ', then the day key with 5.
                        if (sb.length() > 0) sb.append(smallDisplay ? "–" : " – ");
                        if (ub.dayBreak.cachedIsShootingDay) {
                            sb.append(Translator.format(smallDisplay ? "_XDT" : "_XDrehtag", ub.dayBreak.cachedShootingDayNr));
                        } else if (showIfDrehfrei) {
                            sb.append(Translator.translate(smallDisplay ? "DF" : "Drehfrei"));
                        }
                    }
                }
                if (isNeverCountAsShootingDay(br, unitPrefs) && showShootingDay && showDoNotCountMark) {
                    sb.append("!");
                }
            }
        }

        // The date is the strip's midnight-UTC value; smallDisplay and showWeekDay select one of
        // four shared formats in ShootingDayFormatBuilder, joined with ' - ' only when text
        // precedes it.
        if (showDate) {
            if (sb.length() > 0) {
                sb.append(" - ");
            }
            long date = br.getDateMidnightUTC();
            if (smallDisplay) {
                if (showWeekDay) {
                    sb.append(ShootingDayFormatBuilder.shortWithWeekdayFormat.format(date));
                } else {
                    sb.append(ShootingDayFormatBuilder.shortFormat.format(date));
                }
            } else {
                if (showWeekDay) {
                    sb.append(ShootingDayFormatBuilder.longWithWeekdayFormat.format(date));
                } else {
                    sb.append(ShootingDayFormatBuilder.longFormat.format(date));
                }
            }
        }

        // The time range is left out for virtual strips in series mode and when the first day
        // break has no start time; formatTimeRange can still return null, which adds nothing.
        if (br.getFirstDayBreak().startTimeSet && showTimeIfSet && !(br instanceof VirtualDayStrip && unitPrefs.seriesMode)&& br.getFirstDayBreak().startTimeSet) {
            String time = formatTimeRange(br, projectTZ);
            if (!Strings.isNullOrEmpty(time)) {
                sb.append(" (").append(time).append(")");
            }
        }

        // Custom text is joined with ' - ' only when something precedes it; getCustomLabel returns
        // an empty string rather than null when there is none.
        if (showCustomText) {
            String customLabel = getCustomLabel(br);
            if (!customLabel.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(" - ");
                }
                sb.append(customLabel);
            }
        }
        return sb.toString();
    }

    /**
     * Formats the first day break's cached start time, plus the end time when it is later, as one
     * range in the project zone. Returns null when no start time is cached (value 0) or the break
     * covers the entire day, so callers must check for null.
     */
    public static String formatTimeRange(DayStrip br, TimeZone projectTZ) {
        StringBuilder sb = new StringBuilder();
        DayBreak db = br.getFirstDayBreak();
        if (db.cachedStartTime == 0) {
            return null;
        }
        // An entire-day break gets no range, even when a start time is cached.
        if (db.cachedEntireDay) {
            return null;
        }

        timeFormat.setTimeZone(projectTZ);
        sb.append(timeFormat.format(db.cachedStartTime));
        if (db.cachedEndTime > db.cachedStartTime + 1000) { // end time is only shown if it is at least one second after start
            sb.append("–");
            timeFormat.setTimeZone(projectTZ);
            sb.append(timeFormat.format(db.cachedEndTime));
        }
        return sb.toString();
    }


    /**
     * Returns the first day break's cached end time as short time text, or null when it is 0;
     * unlike formatTimeRange it ignores cachedEntireDay and the start time.
     */
    public static String formatEndTime(DayStrip br, TimeZone projectTZ) {
        DayBreak db = br.getFirstDayBreak();
        if (db.cachedEndTime == 0) {
            return null;
        }
        timeFormat.setTimeZone(projectTZ);
        return timeFormat.format(db.cachedEndTime);
    }

    /**
     * Returns the custom label of the governing prefs, or an empty string when it is null or
     * empty, so callers can test isEmpty without a null check. Expects one of the three strip
     * types handled below. Unlike isNeverCountAsShootingDay, a DayBreak uses its own prefs here
     * whatever the count mode.
     */
    private static String getCustomLabel(DayStrip br) {
        StringBuilder sb = new StringBuilder();
        DayBreakPrefs dbPrefs = null;
        if (br instanceof DayBreak) {
            dbPrefs = ((DayBreak) br).prefs;
        } else if (br instanceof VirtualDayStrip) {
            dbPrefs = ((VirtualDayStrip) br).getFirstDayBreak().vdbPrefs;
        } else if (br instanceof DayBreakStrip) {
            DayBreakStrip vub = (DayBreakStrip) br;
            dbPrefs = vub.dayBreak.prefs;
        }
        if (dbPrefs.customLabel != null && !dbPrefs.customLabel.isEmpty()) {
            sb.append(dbPrefs.customLabel);
        }
        return sb.toString();
    }

    /**
     * Sets or clears neverCountAsShootingDay in the day break's own prefs or its vdbPrefs, chosen
     * by inVdbPrefs. No action runs when the flag already has the requested value, when no unit
     * board holds the day break, or when that board is not writable; these cases return silently.
     */
    public static void setNeverCountAsShootingDay(ManagedDoc<FuzDocument> mdoc, DayBreak db, boolean inVdbPrefs, boolean doNotCountAsShootingDay) {
        Assert.assertNotNull("DayBreal must not be null.", db);

        if (inVdbPrefs) {
            if (db.vdbPrefs.neverCountAsShootingDay == doNotCountAsShootingDay) return;
        } else {
            if (db.prefs.neverCountAsShootingDay == doNotCountAsShootingDay) return;
        }

        // The rights check is made against the unit board holding the strip, not against the day
        // break itself.
        UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, db);
        if (protBoard == null) return;
        if (RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {
            // The change goes onto a deep copy; the BlockAction built below names db as the
            // original, and executing it through mdoc applies the copy to the document.
            DayBreak db_dup = (DayBreak) com.selrenix.serialization.Cloner.deepCopy(db);
            if (inVdbPrefs) {
                db_dup.vdbPrefs.neverCountAsShootingDay = doNotCountAsShootingDay;
                // Turning 'never count' on also clears the explicit-number and 'always count'
                // flags in the same prefs; turning it off leaves them as they are.
                if (doNotCountAsShootingDay) {
                    db_dup.vdbPrefs.setShootingDayNrExplicitely = false;
                    db_dup.vdbPrefs.alwaysCountAsShootingDay = false;
                }
            } else {
                db_dup.prefs.neverCountAsShootingDay = doNotCountAsShootingDay;
                if (doNotCountAsShootingDay) {
                    db_dup.prefs.setShootingDayNrExplicitely = false;
                    db_dup.prefs.alwaysCountAsShootingDay = false;
                }
            }

            ActionDescr ad;
            // The description key differs by direction; both keys take the day break's cached
            // date, formatted.
            if (doNotCountAsShootingDay) {
                ad = new ActionDescr("_TagteilerFuerDatumXNieAlsDrehtagZaehlenAn", new Object[]{DateUtils.formatDate(db.cachedDateMidnightUTC)});
            } else {
                ad = new ActionDescr("_NormaleDrehtagzaehlungFuerTagteilerX", new Object[]{DateUtils.formatDate(db.cachedDateMidnightUTC)});
            }

            BlockAction ba = BlockAction.forCopy(db_dup, ad, new FuzData[0]);
            ba.setOriginals(new Data[]{db});
            mdoc.execute(ba);
        }
    }

    /**
     * Counterpart of setNeverCountAsShootingDay, with the same early returns, copy and rights
     * check.
     */
    public static void setAlwaysCountAsShootingDay(ManagedDoc<FuzDocument> mdoc, DayBreak db, boolean inVdbPrefs, boolean alwaysCountAsShootingDay) {
        Assert.assertNotNull("DayBreal must not be null.", db);

        if (inVdbPrefs) {
            if (db.vdbPrefs.alwaysCountAsShootingDay == alwaysCountAsShootingDay) return;
        } else {
            if (db.prefs.alwaysCountAsShootingDay == alwaysCountAsShootingDay) return;
        }

        UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, db);
        if (protBoard == null) return;
        if (RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {
            DayBreak db_dup = (DayBreak) com.selrenix.serialization.Cloner.deepCopy(db);
            if (inVdbPrefs) {
                db_dup.vdbPrefs.alwaysCountAsShootingDay = alwaysCountAsShootingDay;
                // Turning 'always count' on clears 'never count'; the explicit-number flag is left
                // as it is.
                if (alwaysCountAsShootingDay) {
                    db_dup.vdbPrefs.neverCountAsShootingDay = false;
                }
            } else {
                db_dup.prefs.alwaysCountAsShootingDay = alwaysCountAsShootingDay;
                if (alwaysCountAsShootingDay) {
                    db_dup.prefs.neverCountAsShootingDay = false;
                }
            }
            ActionDescr ad;
            if (alwaysCountAsShootingDay) {
                ad = new ActionDescr("_TagteilerFuerDatumXImmerAlsDrehtagZaehlenAn", new Object[]{DateUtils.formatDate(db.cachedDateMidnightUTC)});
            } else {
                // Switching off uses the same description key as switching off 'never count'.
                ad = new ActionDescr("_NormaleDrehtagzaehlungFuerTagteilerX", new Object[]{DateUtils.formatDate(db.cachedDateMidnightUTC)});
            }
            BlockAction ba = BlockAction.forCopy(db_dup, ad, new FuzData[0]);
            ba.setOriginals(new Data[]{db});
            mdoc.execute(ba);
        }

    }

    /**
     * Runs the action from customLabelAction when there is one; null means the label is unchanged
     * or the board is not writable, and nothing happens.
     */
    public static void setCustomLabel(ManagedDoc<FuzDocument> mdoc, DayBreak db, boolean inVdbPrefs, String customLabel) {
        BlockAction ba = customLabelAction(mdoc, db, inVdbPrefs, customLabel);
        if (ba != null) mdoc.execute(ba);
    }

    /** The action of setCustomLabel, unexecuted; null when the label is unchanged or the board isn't writable. */
    public static BlockAction customLabelAction(ManagedDoc<FuzDocument> mdoc, DayBreak db, boolean inVdbPrefs, String customLabel) {
        Assert.assertNotNull("DayBreak must not be null.", db);
        Assert.assertNotNull("Label must not be null.", customLabel);

        // Trimmed first, so both the comparison and the stored value ignore surrounding
        // whitespace: with 'Night' stored, a call with ' Night ' returns null.
        customLabel = customLabel.trim();

        if (inVdbPrefs) {
            // A stored null label matches nothing, so even an empty string produces an action in
            // that case.
            if (db.vdbPrefs.customLabel != null && db.vdbPrefs.customLabel.equals(customLabel)) return null;
        } else {
            if (db.prefs.customLabel != null && db.prefs.customLabel.equals(customLabel)) return null;
        }

        UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, db);
        if (protBoard == null) return null;
        if (RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {
            DayBreak db_dup = (DayBreak) com.selrenix.serialization.Cloner.deepCopy(db);
            if (inVdbPrefs) {
                db_dup.vdbPrefs.customLabel = customLabel;
            } else {
                db_dup.prefs.customLabel = customLabel;
            }
            // The action is returned unexecuted; the caller decides when, or whether, to run it.
            BlockAction ba = BlockAction.forCopy(db_dup, new ActionDescr("Eigene Beschriftung ändern"), new FuzData[0]);
            ba.setOriginals(new Data[]{db});
            return ba;
        }
        return null;
    }

    /**
     * Moves an already fixed virtual strip to another date. It acts only when the first day break
     * has a fixed date different from dateToSet; an unfixed strip or the same date does nothing.
     * dateToSet must be a UTC midnight, else IllegalArgumentException is thrown before any other
     * check.
     */
    public static void setFixedDate(ManagedDoc<FuzDocument> mdoc, VirtualDayStrip vdb, long dateToSet) {
        Assert.assertNotNull("DayBreak must not be null.", vdb);
        com.selrenix.tools.time.UtcCalendar cal = new com.selrenix.tools.time.UtcCalendar(dateToSet);
        if (!DateUtils.isMidnight(cal)) throw new IllegalArgumentException("DateToSet must be midnight!");

        if (vdb.getFirstDayBreak().hasFixedDate && vdb.getFirstDayBreak().fixedDate != dateToSet) {
            UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, vdb.dayBreaks[0]);
            if (protBoard == null) return;
            if (RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {
                // The copier collects a copy of every connected day break, so a single action
                // updates all of them together.
                ObjectCopier dm = new ObjectCopier();
                for (int i = 0; i < vdb.dayBreaks.length; i++) {
                    DayBreak db_dup = (DayBreak) dm.copy(vdb.dayBreaks[i]);
                    db_dup.fixedDate = dateToSet;
                }
                BlockAction ba = BlockAction.forCopies(dm.getCopies(), new ActionDescr("_FixiertenTagteilerTerminAendernInX", new Object[]{DateUtils.formatDate(dateToSet)}));
                // Only the first day break is passed as original, and it is also the id put into
                // the selection wish for the normal board.
                ba.setOriginals(new Data[]{vdb.getFirstDayBreak()});
                BoardSelection w = new BoardSelection(protBoard.normalBoard);
                w.selectedIds.add(vdb.getFirstDayBreak().getId());
                ba.selectionWish = w;
                mdoc.execute(ba);
            }
        }
    }

    /**
     * Fixes every connected day break of the strip to dateToSet. Unlike setFixedDate it requires
     * that none is fixed yet, and it sets hasFixedDate as well as fixedDate.
     */
    public static void forceFixedDate(ManagedDoc<FuzDocument> mdoc, VirtualDayStrip vdb, long dateToSet) {
        Assert.assertNotNull("DayBreak must not be null.", vdb);

        UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, vdb.dayBreaks[0]);
        if (protBoard == null)
            return;
        if (RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {
            ObjectCopier dm = new ObjectCopier();
            for (int i = 0; i < vdb.dayBreaks.length; i++) {
                // A null or already fixed entry prints a message and ends the method before
                // anything executes; copies made so far stay in the local copier, so the document
                // is unchanged.
                if (vdb.dayBreaks[i] == null) {
                    System.out.println("Connected Daybreak must all not be NULL");
                    return;
                }
                if (vdb.dayBreaks[i].hasFixedDate) {
                    System.out.println("Connected Daybreak must not be fixed");
                    return;
                }
                DayBreak db_dup = (DayBreak) dm.copy(vdb.dayBreaks[i]);
                db_dup.fixedDate = dateToSet;
                db_dup.hasFixedDate = true;
            }
            BlockAction ba = BlockAction.forCopies(dm.getCopies(), new ActionDescr("_FixiertenTagteilerTerminAendernInX", new Object[]{DateUtils.formatDate(dateToSet)}));
            ba.setOriginals(new Data[]{vdb.getFirstDayBreak()});
            BoardSelection w = new BoardSelection(protBoard.normalBoard);
            w.selectedIds.add(vdb.getFirstDayBreak().getId());
            ba.selectionWish = w;
            mdoc.execute(ba);
        }
    }

    /**
     * Releases the fixed date of all connected day breaks, first padding unit boards so their
     * dates line up. It proceeds only when every connected day break is non-null and fixed;
     * otherwise it prints a message and returns with no change.
     */
    public static void clearFixedDates(ManagedDoc<FuzDocument> mdoc, VirtualDayStrip vdb) {
        Assert.assertNotNull("DayBreak must not be null.", vdb);

        UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, vdb.getFirstDayBreak());
        if (protBoard == null) return;
        if (RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {

            for (int i = 0; i < vdb.dayBreaks.length; i++) {
                if (vdb.dayBreaks[i] == null) {
                    System.out.println("Connected Daybreaks must all not be NULL");
                    return;
                }
                if (!vdb.dayBreaks[i].hasFixedDate) {
                    System.out.println("Connected Daybreak must all be fixed");
                    return;
                }
            }

            ObjectCopier dm = new ObjectCopier();


            // latest date found right before the fixed day break on any unit board
            long maxDate = 0;
            // Example: if the strip before the fixed break dates day 10 on unit 0 and day 12 on
            // unit 1, maxDate ends as day 12. A fixed break at index 0 has no predecessor and adds
            // nothing.
            for (UnitBoard ub : vdb.board.unitBoards) {

                // vdb.dayBreaks is indexed by unit number, so ub.unit picks this board's connected
                // day break; the pre-decrement turns its index into that of the strip just before
                // it.
                int indexOfFixedDB = ub.strips.indexOf(vdb.dayBreaks[ub.unit]);
                if (--indexOfFixedDB >= 0) {
                    long dateBeforeFixedDateDB = BoardCtrl.getDateAtStripIndex(ub.strips, indexOfFixedDB);
                    if (dateBeforeFixedDateDB > maxDate) {
                        maxDate = dateBeforeFixedDateDB;
                    }
                }
            }


            for (UnitBoard ub : vdb.board.unitBoards) {
                // The unit board is copied into the same copier, so inserted day breaks become
                // part of the single action.
                UnitBoard ub_dup = (UnitBoard) dm.copy(ub);
                // Looked up by id rather than by identity, as the list searched now belongs to the
                // copied board.
                int indexOfFixedDB = CollectionUtils2.indexOfId(ub_dup.strips, vdb.dayBreaks[ub.unit].getId());

                boolean hasDayBreaksLaterThatAreNotFixed = false;
                // Scans forward only to the first DayBreak after the fixed one; that break's fixed
                // state alone decides whether padding is needed.
                for (int i = indexOfFixedDB + 1; i < ub_dup.stripCount(); i++) {
                    Strip strip = ub_dup.getStrip2(i);
                    if (strip instanceof DayBreak) {

                        DayBreak db = (DayBreak) strip;
                        // Reads hasFixedDate from the document's object with that id when one
                        // exists, otherwise from the strip in the copy.
                        Data orig = mdoc.getDocument().findById(db.getId());
                        if (orig != null) {
                            db = (DayBreak) orig;
                        }

                        if (!db.hasFixedDate) {
                            hasDayBreaksLaterThatAreNotFixed = true;
                        }
                        break;
                    }
                }

                if (hasDayBreaksLaterThatAreNotFixed) {
                    // Continuing the example, unit 0 starts at day 10: the loop inserts for day 10
                    // and day 11 and stops at 12, so two new day breaks go in. Each lands at
                    // indexOfFixedDB, so the fixed break moves down by one per insertion.
                    long dateBeforeFixedDateDB = BoardCtrl.computeUnitDateAt(mdoc.getDocument(), ub_dup, indexOfFixedDB - 1);
                    long curDate = dateBeforeFixedDateDB;
                    while (curDate < maxDate) {
                        DayBreak newDB = TableActions.createDayBreak(mdoc.getDocument());
                        dm.registerNew(newDB);
                        ub_dup.strips.add(indexOfFixedDB, newDB);
                        curDate = DateUtils.nextDay(curDate);
                    }
                }
            }

            // Only hasFixedDate is cleared; fixedDate keeps its old value on each copy.
            for (int i = 0; i < vdb.dayBreaks.length; i++) {

                DayBreak db_dup = (DayBreak) dm.copy(vdb.dayBreaks[i]);
                db_dup.hasFixedDate = false;
            }



            // One action carries the padded unit boards and the unfixed day breaks together.
            BlockAction ba = BlockAction.forCopies(dm.getCopies(), new ActionDescr("TagteilerNichtMehrFixieren"));
            ba.setOriginals(new Data[]{vdb.getFirstDayBreak()});
            BoardSelection w = new BoardSelection(protBoard.normalBoard);
            w.selectedIds.add(vdb.getFirstDayBreak().getId());
            ba.selectionWish = w;
            mdoc.execute(ba);
        }
    }



    /**
     * Shows or hides the shooting-day label in the chosen prefs; formatBreakLabel reads this flag
     * before writing the day number or off-day text. Same early returns and rights check as the
     * other setters.
     */
    public static void setShootingDayLabelShown(ManagedDoc<FuzDocument> mdoc, DayBreak db, boolean inVdbPrefs, boolean showShootingDayLabel) {
        Assert.assertNotNull("DayBreak must not be null.", db);

        if (inVdbPrefs) {
            if (db.vdbPrefs.showShootingDayLabel == showShootingDayLabel) return;
        } else {
            if (db.prefs.showShootingDayLabel == showShootingDayLabel) return;
        }


        UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, db);
        if (protBoard == null) return;
        if (RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {
            DayBreak db_dup = (DayBreak) com.selrenix.serialization.Cloner.deepCopy(db);
            if (inVdbPrefs) {
                db_dup.vdbPrefs.showShootingDayLabel = showShootingDayLabel;
            } else {
                db_dup.prefs.showShootingDayLabel = showShootingDayLabel;
            }
            ActionDescr ad;
            if (showShootingDayLabel) {
                ad = new ActionDescr("DrehtagBeschriftungAnFuerTagX", new Object[]{DateUtils.formatDate(db.cachedDateMidnightUTC)});
            } else {
                ad = new ActionDescr("DrehtagBeschriftungAusFuerTagX", new Object[]{DateUtils.formatDate(db.cachedDateMidnightUTC)});
            }
            BlockAction ba = BlockAction.forCopy(db_dup, ad, new FuzData[0]);
            ba.setOriginals(new Data[]{db});
            mdoc.execute(ba);
        }
    }

    /**
     * Switches whether the day number is fixed explicitly in the chosen prefs; the number itself
     * is stored by setShootingDayNr.
     */
    public static void setShootingDayNrExplicit(ManagedDoc<FuzDocument> mdoc, DayBreak db, boolean inVdbPrefs, boolean setShootingDayNrExplicitely) {
        Assert.assertNotNull("DayBreak must not be null.", db);

        if (inVdbPrefs) {
            if (db.vdbPrefs.setShootingDayNrExplicitely == setShootingDayNrExplicitely) return;
        } else {
            if (db.prefs.setShootingDayNrExplicitely == setShootingDayNrExplicitely) return;
        }

        UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, db);
        if (protBoard == null) return;
        if (RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {
            DayBreak db_dup = (DayBreak) com.selrenix.serialization.Cloner.deepCopy(db);
            if (inVdbPrefs) {
                db_dup.vdbPrefs.setShootingDayNrExplicitely = setShootingDayNrExplicitely;
                // Turning the explicit number on clears 'never count' in the same prefs; 'always
                // count' is not touched.
                if (setShootingDayNrExplicitely) {
                    db_dup.vdbPrefs.neverCountAsShootingDay = false;
                }
            } else {
                db_dup.prefs.setShootingDayNrExplicitely = setShootingDayNrExplicitely;
                if (setShootingDayNrExplicitely) {
                    db_dup.prefs.neverCountAsShootingDay = false;
                }
            }
            ActionDescr ad;
            if (setShootingDayNrExplicitely) {
                ad = new ActionDescr("DrehtagNrFixierenFuerTagX", new Object[]{DateUtils.formatDate(db.cachedDateMidnightUTC)});
            } else {
                ad = new ActionDescr("DrehtagNrNichtFixierenFuerTagX", new Object[]{DateUtils.formatDate(db.cachedDateMidnightUTC)});
            }
            BlockAction ba = BlockAction.forCopy(db_dup, ad, new FuzData[0]);
            ba.setOriginals(new Data[]{db});
            mdoc.execute(ba);
        }
    }

    /**
     * Stores the number in setShootingDayNr of the chosen prefs without turning on
     * setShootingDayNrExplicitely, which setShootingDayNrExplicit controls. An equal value returns
     * without an action.
     */
    public static void setShootingDayNr(ManagedDoc<FuzDocument> mdoc, DayBreak db, boolean inVdbPrefs, int shootingDayNr) {
        Assert.assertNotNull("DayBreak must not be null.", db);

        if (inVdbPrefs) {
            if (db.vdbPrefs.setShootingDayNr == shootingDayNr) return;
        } else {
            if (db.prefs.setShootingDayNr == shootingDayNr) return;
        }

        UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, db);
        if (protBoard == null) return;
        if (RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {
            DayBreak db_dup = (DayBreak) com.selrenix.serialization.Cloner.deepCopy(db);
            if (inVdbPrefs) {
                db_dup.vdbPrefs.setShootingDayNr = shootingDayNr;
            } else {
                db_dup.prefs.setShootingDayNr = shootingDayNr;
            }
            // The description takes the number and the formatted date, in that order.
            BlockAction ba = BlockAction.forCopy(db_dup, new ActionDescr("_DrehtagNrFestlegenAufXFuerTagX", new Object[]{shootingDayNr, DateUtils.formatDate(db.cachedDateMidnightUTC)}), new FuzData[0]);
            ba.setOriginals(new Data[]{db});
            mdoc.execute(ba);
        }
    }

    /**
     * Sets or clears this day break's start time; hours and minutes are read only when
     * startTimeSet is true.
     */
    public static void setStartTime(ManagedDoc<FuzDocument> mdoc, DayBreak db, boolean startTimeSet, int optHours, int optMinutes) {
        Objects.requireNonNull(db);

        // Skips when the state already matches: no start time on both sides, or the same hours and
        // minutes; a difference in a set time's hours or minutes alone still executes an action.
        if (db.startTimeSet == startTimeSet && (!startTimeSet || db.startTimeHours == optHours && db.startTimeMinutes == optMinutes)) {
            return;
        }
        UnitBoard protBoard = BoardCtrl.findUnitBoardOfStrip(mdoc, db);
        if (protBoard == null) return;
        if (RightsCtrl.checkItemWritable(mdoc, protBoard.getRightsHolder())) {
            DayBreak db_dup = (DayBreak) com.selrenix.serialization.Cloner.deepCopy(db);
            db_dup.startTimeSet = startTimeSet;
            // Clearing leaves the previous hours and minutes in the copy; only startTimeSet
            // changes.
            if (startTimeSet) {
                db_dup.startTimeHours = optHours;
                db_dup.startTimeMinutes = optMinutes;
            }
            ActionDescr ad;
            if (startTimeSet) {
                ad = new ActionDescr("FuerTagteilerXStartZeitAendernAufHundM", new Object[]{DateUtils.formatDate(db.cachedDateMidnightUTC), optHours, optMinutes});
            } else {
                ad = new ActionDescr("FuerTagteilerXStartZeitAufheben", new Object[]{DateUtils.formatDate(db.cachedDateMidnightUTC)});
            }
            BlockAction ba = BlockAction.forCopy(db_dup, ad, new FuzData[0]);
            ba.setOriginals(new Data[]{db});
            mdoc.execute(ba);
        }
    }

    /**
     * Formats a timestamp as short time in the given zone and leaves that zone set on the shared
     * formatter.
     */
    public static String formatTime(long time, TimeZone argTimeZone) {
        timeFormat.setTimeZone(argTimeZone);
        return timeFormat.format(time);
    }



    /**
     * Returns the film objects blocked on the strip's date as their prefix fields joined by ', '
     * inside angle brackets; two objects with prefixes A and B give '<A, B>'. Returns an empty
     * string when the window prefs hide blocked elements or nothing is blocked that day.
     */
    public static String formatBlockedFilmObjects(FuzDocument doc, Category cat, DayStrip br) {
        StringBuilder sb = new StringBuilder();

        if (MainTablePrefs.getFuzWindowPrefs(doc).showBlockedElementsInDayBreaks) {
            // The strip's UTC midnight value is checked against blocks in the document's project
            // time zone.
            List<FilmObject> blockedFOs = FilmObjectActions.filmObjectsBlockedOnDay(cat, doc.content.prefs.timeZone, br.getDateMidnightUTC());
            if (!blockedFOs.isEmpty()) {
                sb.append("<").append(TextJoiner.on(", ").withMapper(new TextJoiner.Mapper<FilmObject>() {
                    @Override
                    public String map(FilmObject o) {
                        return o.prefix;
                    }
                }).join(blockedFOs)).append(">");
            }
        }
        return sb.toString();
    }

}
