/*
 * Each test builds a fresh default document, edits it through the static controller actions the
 * board's menus call, and reads the first normal board's cached strips to check what the edits
 * produced. The dayNumbers and dayOffsets helpers turn the board's VirtualDayStrip rows into
 * lists, so one assertion covers every day at once. Most tests finish with mdoc.undo() and check
 * that the board returns to its earlier state. TestProgram.setUp runs once for the whole class;
 * apart from that, tests share no state.
 */
package com.telmelia.board;

import com.telmelia.TestProgram;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.CommentActions;
import com.telmelia.controller.DocumentFactory;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.MenuActions;
import com.telmelia.controller.StripCounter;
import com.telmelia.controller.StripFormatter;
import com.telmelia.controller.StripTransferController;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.FilteredStripIterable;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.manager.FuzManagedFileDoc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Rules of the strip board on a new default document, through the controllers the board's menus
 * call: shooting day numbers and dates, a unit day's scenes, day length sums, undo, board names.
 */
public class BoardRulesTest {

    /**
     * Milliseconds in one day (86,400,000), used to turn differences between midnight timestamps
     * into whole-day offsets.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @BeforeClass
    public static void setUpProgram() {
        TestProgram.setUp();
    }

    /**
     * The cast assumes index 0 of a default document's boards is a NormalBoard; any other board
     * type there makes it throw ClassCastException.
     */
    private static NormalBoard board(FuzManagedFileDoc mdoc) {
        return (NormalBoard) mdoc.getDocument().content.boards.get(0);
    }

    private static List<ExportableBoard> boards(FuzManagedFileDoc mdoc) {
        return mdoc.getDocument().content.boards;
    }

    /**
     * Only VirtualDayStrip rows are read, in cachedStrips order, so the list has one entry per day
     * on the board; a day without scenes reads -1 in these tests, e.g. [1, -1, 2] for threeDays().
     */
    private static List<Integer> dayNumbers(NormalBoard nb) {
        List<Integer> l = new ArrayList<>();
        for (Strip s : nb.cachedStrips) {
            if (s instanceof VirtualDayStrip) {
                l.add(((VirtualDayStrip) s).shootingDayNr);
            }
        }
        return l;
    }

    /**
     * Integer division by DAY gives whole days from the board's begin date, e.g. a day two
     * midnights later gives 2.
     */
    private static List<Long> dayOffsets(NormalBoard nb) {
        List<Long> l = new ArrayList<>();
        for (Strip s : nb.cachedStrips) {
            if (s instanceof VirtualDayStrip) {
                l.add((((VirtualDayStrip) s).getDateMidnightUTC() - nb.beginDateMidnightUTC) / DAY);
            }
        }
        return l;
    }

    /** Day 1 with a scene, an empty day, day 3 with a scene: SM, V1, S1, V2, V3, S2, EM. */
    private static FuzManagedFileDoc threeDays() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // Each index is a cachedStrips position after the earlier inserts have shifted the rows:
        // scene at 2 behind V1, day breaks at 3 and 4, then the second scene at 5 behind V3.
        TableActions.insertScene(mdoc, board(mdoc), 2, Collections.<Strip>emptyList());
        TableActions.insertDayBreak(mdoc, board(mdoc), 3);
        TableActions.insertDayBreak(mdoc, board(mdoc), 4);
        TableActions.insertScene(mdoc, board(mdoc), 5, Collections.<Strip>emptyList());
        return mdoc;
    }

    @Test(timeout = 60000)
    public void shootingDaysFollowBeginDateFixedDatesAndSetNumbers() {
        FuzManagedFileDoc mdoc = threeDays();
        NormalBoard nb = board(mdoc);
        // The empty second day still takes a calendar date, so the offsets run 0, 1, 2 with no
        // gap.
        assertEquals(Arrays.asList(0L, 1L, 2L), dayOffsets(nb));
        // a day without scenes is no shooting day and is not counted
        assertEquals(Arrays.asList(1, -1, 2), dayNumbers(nb));

        // A week later than the default begin date; the days keep their offsets because they are
        // counted from the new begin.
        long begin = nb.beginDateMidnightUTC + 7 * DAY;
        BoardCtrl.changeStartDate(mdoc, nb, begin);
        assertEquals(begin, ((VirtualDayStrip) nb.getStrip(1)).getDateMidnightUTC());
        assertEquals(Arrays.asList(0L, 1L, 2L), dayOffsets(nb));

        // a fixed date moves its day and the days after it
        StripFormatter.forceFixedDate(mdoc, (VirtualDayStrip) nb.getStrip(3), begin + 10 * DAY);
        // Strip 3 is the second day (V2); forced ten days after begin, it carries the third day
        // along to 11.
        assertEquals(Arrays.asList(0L, 10L, 11L), dayOffsets(nb));

        // a number set on a day restarts the count there
        VirtualDayStrip first = (VirtualDayStrip) nb.getStrip(1);
        // The number and its explicit flag are two separate undoable edits; with both set, day 1
        // reads 10, the empty day stays -1 and day 3 follows as 11.
        StripFormatter.setShootingDayNr(mdoc, first.getFirstDayBreak(), true, 10);
        StripFormatter.setShootingDayNrExplicit(mdoc, first.getFirstDayBreak(), true, true);
        assertEquals(Arrays.asList(10, -1, 11), dayNumbers(nb));

        // Four undos take back the four edits made since threeDays() in reverse order: explicit
        // flag, number, fixed date and start date. The inserts from threeDays() remain.
        for (int i = 0; i < 4; i++) {
            mdoc.undo();
        }
        assertEquals(Arrays.asList(1, -1, 2), dayNumbers(nb));
        assertEquals(Arrays.asList(0L, 1L, 2L), dayOffsets(nb));
        // begin was set to the original begin plus seven days, so this is the default begin date
        // again.
        assertEquals(begin - 7 * DAY, nb.beginDateMidnightUTC);
    }

    @Test(timeout = 60000)
    public void aUnitsDayGivesItsOwnScenesAsScrollLockShowsThem() {
        FuzManagedFileDoc mdoc = threeDays();
        NormalBoard nb = board(mdoc);
        // the unit board's days as scroll lock lays them out side by side
        List<FilmObjectStrip> day1 = BoardCtrl.getUnitFilmStripsOnDay(mdoc.getDocument(), nb.beginDateMidnightUTC, nb.unitBoards.get(0), nb.beginDateMidnightUTC);
        List<FilmObjectStrip> day3 = BoardCtrl.getUnitFilmStripsOnDay(mdoc.getDocument(), nb.beginDateMidnightUTC, nb.unitBoards.get(0), nb.beginDateMidnightUTC + 2 * DAY);
        assertEquals(Arrays.asList(nb.getStrip(2)), day1);
        assertEquals(Arrays.asList(nb.getStrip(5)), day3);
    }

    @Test(timeout = 60000)
    public void commentLinesGoIntoTheFirstDayAndTemplatesAreCopies() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // with nothing selected the comment goes behind the first day break
        TableActions.insertComment(mdoc, board(mdoc), 0, null);
        Comment lunch = (Comment) board(mdoc).getStrip(2);
        CommentActions.renameComments(mdoc, Arrays.asList(lunch), "Lunch", lunch);
        // Stores the comment as template slot 0, which the second insert below reads.
        CommentActions.setCommentTemplate(mdoc, 0, lunch);
        // the template keeps its title when the line on the board is renamed
        CommentActions.renameComments(mdoc, Arrays.asList(lunch), "Break", lunch);
        // Inserted from the template at index 3, so it comes right after the renamed line and
        // keeps the template's title.
        TableActions.insertComment(mdoc, board(mdoc), 3, mdoc.getDocument().content.commentTemplates.templates.get(0));
        NormalBoard nb = board(mdoc);
        assertEquals("Break", nb.getStrip(2).toString());
        assertEquals("Lunch", nb.getStrip(3).toString());
        // The three strips of the default board plus the two comments.
        assertEquals(5, nb.stripCount());
    }

    @Test(timeout = 60000)
    public void dayLengthsSumTheirScenesAndFollowMoves() throws Exception {
        FuzManagedFileDoc mdoc = threeDays();
        NormalBoard nb = board(mdoc);
        CountableColumn duration = mdoc.getDocument().content.prefs.columnPrefs.durationCtbl;
        Scene s2 = (Scene) nb.getStrip(5);
        // a new scene lasts an hour; scene 1 is set to half an hour
        assertEquals(60, ((VirtualDayStrip) nb.getStrip(4)).countFor(duration));
        // Strip 2 is scene 1; after this edit day 1 (strip 1) sums 30.
        StripCounter.setCountableValue(mdoc, Arrays.asList((Scene) nb.getStrip(2)), duration, 30, null);
        assertEquals(30, ((VirtualDayStrip) nb.getStrip(1)).countFor(duration));

        // scene 2 dragged behind scene 1: day 1 lasts 90 minutes, day 3 is empty and no shooting day
        StripTransferController.moveOrCopyStrips(mdoc, nb, new ArrayList<>(Arrays.<Strip>asList(s2)), nb, 3, true, false, false);
        assertSame(s2, nb.getStrip(3));
        assertEquals(90, ((VirtualDayStrip) nb.getStrip(1)).countFor(duration));
        assertEquals(0, ((VirtualDayStrip) nb.getStrip(5)).countFor(duration));
        assertEquals(Arrays.asList(1, -1, -1), dayNumbers(nb));

        // One undo takes back the whole move, not the duration edit made before it.
        mdoc.undo();
        assertSame(s2, nb.getStrip(5));
        assertEquals(30, ((VirtualDayStrip) nb.getStrip(1)).countFor(duration));
        assertEquals(Arrays.asList(1, -1, 2), dayNumbers(nb));
    }

    @Test(timeout = 60000)
    public void unitBreakMovesTheDaysLaterScenesIntoANewUnit() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        TableActions.insertScene(mdoc, board(mdoc), 2, Collections.<Strip>emptyList());
        TableActions.insertScene(mdoc, board(mdoc), 3, Collections.<Strip>emptyList());
        NormalBoard nb = board(mdoc);
        // Both scenes were inserted into day 1, so scene 2 sits at index 3 behind scene 1 at index
        // 2.
        Scene s2 = (Scene) nb.getStrip(3);
        long day = ((VirtualDayStrip) nb.getStrip(1)).getDateMidnightUTC();
        // both scenes have an extra (a counted category): the day of each unit counts it
        CategoryColumn roles = mdoc.getDocument().content.prefs.columnPrefs.extrasCol;
        // Creates one extras entry at position 0; the next line adds every entry of that category,
        // here only that one, to both scenes.
        FilmObjectActions.insertFilmObjectAt(mdoc, roles.cat, 0, null, null);
        FilmObjectActions.addFilmObjectsToStrips(null, mdoc, Arrays.<FilmObjectStrip>asList((Scene) nb.getStrip(2), s2), roles.cat.getAllFilmObjects(), roles);
        // as Insert > unit divider on scene 1 does once the new unit is confirmed
        TableActions.insertUnitWithStrips(mdoc, nb, day, 1, new ArrayList<>(Arrays.asList(s2)), day);
        assertEquals(2, nb.unitBoards.size());
        for (int u = 0; u < 2; u++) {
            // Each unit board begins with a DayBreak whose cached count for the extras column is
            // 1, one extra per unit.
            assertEquals(Integer.valueOf(1), ((DayBreak) nb.unitBoards.get(u).strips.get(0)).cachedFilmObjectCount.get(roles));
        }
        assertEquals(Arrays.asList(s2), nb.unitBoards.get(1).strips.subList(1, 2));
        assertEquals(2, nb.unitBoards.get(0).stripCount());
        // In the merged rows a DayBreakStrip for the new unit comes first, and s2 follows it at
        // index 4.
        assertTrue(nb.getStrip(3) instanceof DayBreakStrip);
        assertSame(s2, nb.getStrip(4));
        // outside series mode the day's row sums the first unit only; it stays one shooting day
        CountableColumn duration = mdoc.getDocument().content.prefs.columnPrefs.durationCtbl;
        // 60, not 120: only scene 1 of the first unit is summed.
        assertEquals(60, ((VirtualDayStrip) nb.getStrip(1)).countFor(duration));
        assertEquals(Arrays.asList(1), dayNumbers(nb));

        // A single undo removes the second unit and puts s2 back at index 2 of the first unit.
        mdoc.undo();
        assertEquals(1, nb.unitBoards.size());
        assertSame(s2, nb.unitBoards.get(0).strips.get(2));
    }

    @Test(timeout = 60000)
    public void stripsOfChosenUnitsLeaveOutTheOtherUnits() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        TableActions.insertScene(mdoc, board(mdoc), 2, Collections.<Strip>emptyList());
        TableActions.insertScene(mdoc, board(mdoc), 3, Collections.<Strip>emptyList());
        NormalBoard nb = board(mdoc);
        Scene s1 = (Scene) nb.getStrip(2);
        Scene s2 = (Scene) nb.getStrip(3);
        long day = ((VirtualDayStrip) nb.getStrip(1)).getDateMidnightUTC();
        // Same split as in the test above: s2 goes to a second unit and s1 stays in the first.
        TableActions.insertUnitWithStrips(mdoc, nb, day, 1, new ArrayList<>(Arrays.asList(s2)), day);
        List<Scene> scenes = new ArrayList<>();
        // Iterates only Scene strips of the listed unit boards, so s2 in the second unit is
        // skipped.
        for (Scene s : new FilteredStripIterable<>(nb, Scene.class, false, Arrays.asList(nb.unitBoards.get(0)))) {
            scenes.add(s);
        }
        assertEquals(Arrays.asList(s1), scenes);
    }

    @Test(timeout = 60000)
    public void boardNamesStayUniqueAndDeletedBoardsComeBackOnUndo() {
        FuzManagedFileDoc mdoc = new FuzManagedFileDoc(DocumentFactory.createDefaultDocument());
        // The new board is appended at index 2 after the default document's two boards.
        BoardCtrl.createNormalBoard(mdoc, MainTablePrefs.getFuzWindowPrefs(mdoc), "Second unit", false);
        NormalBoard second = (NormalBoard) boards(mdoc).get(2);
        assertEquals("Second unit", second.getName2());
        // the board "+" menu names its boards
        assertEquals("Second unit", new MenuActions.ToggleBoardExpandAction(null, second).getValue(Action.NAME));
        // a new board starts with one shooting day
        assertEquals(1, dayNumbers(second).size());
        try {
            // The name differs from "Second unit" only in surrounding spaces and case; the test
            // expects an IllegalArgumentException and no board added.
            BoardCtrl.createAutoBoard(mdoc, MainTablePrefs.getFuzWindowPrefs(mdoc), " second UNIT ", false);
            fail("name in use");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(3, boards(mdoc).size());

        // Renaming to another board's name in upper case leaves the old name in place, with no
        // exception.
        BoardCtrl.renameBoard(mdoc, second, boards(mdoc).get(0).getName2().toUpperCase());
        assertEquals("Second unit", second.getName2());
        BoardCtrl.renameBoard(mdoc, second, "Splinter");
        assertEquals("Splinter", second.getName2());

        // Undo restores the deleted board at index 2 as a NormalBoard, under the name it had last
        // ("Splinter").
        BoardCtrl.deleteBoards(null, mdoc, Arrays.asList(second), true);
        assertEquals(2, boards(mdoc).size());
        mdoc.undo();
        assertEquals(3, boards(mdoc).size());
        assertEquals("Splinter", boards(mdoc).get(2).getName2());
        assertTrue(boards(mdoc).get(2) instanceof NormalBoard);
    }
}
