/*
 * Edits call-sheet print preferences and builds the default print layout templates. The mutators
 * (heads of departments, times tables, and the named entries of a TimesList) share one sequence.
 * They check preconditions with JUnit assertions, return early when the change would be a no-op,
 * and check write rights through RightsCtrl. They then deep-copy the target with an ObjectCopier,
 * edit only that copy, and hand a BlockAction built from the same copier to the ManagedDoc. The
 * create... factories assemble TemplateRow and TemplateCell trees plus per-column width arrays
 * that each add up to 100. collectPrintableStrips gathers the strips of one shooting day across
 * the selected units for printing.
 */
package com.telmelia.controller.layout;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.FilteredStripIterable;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.telmelia.fuzdata.prefs.print.callsheet.CallSheetTimesMarker;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakDate;
import com.telmelia.fuzdata.prefs.print.layout.CContentBreakLabel;
import com.telmelia.fuzdata.prefs.print.layout.CContentCommentTitle;
import com.telmelia.fuzdata.prefs.print.layout.CContentCustomText;
import com.telmelia.fuzdata.prefs.print.layout.CContentDashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentDayShootingStartAndEnd;
import com.telmelia.fuzdata.prefs.print.layout.CContentEmptyLineLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentLineBreakLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentLogo;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfColumn;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfRemainingCategoryColumns;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfRemainingNotesColumns;
import com.telmelia.fuzdata.prefs.print.layout.CContentProjectTitle;
import com.telmelia.fuzdata.prefs.print.layout.CContentSlashLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentUnitName;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.CommentLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.ContentProductionContact;
import com.telmelia.fuzdata.prefs.print.layout.ContentProductionOfficeContact;
import com.telmelia.fuzdata.prefs.print.layout.SceneLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.print.layout.UnitBreakLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.CallSheetHeaderLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentCallSheetTitleString;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentHeadsOfDeps;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentMailingList;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentSetsUsedAtDay;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentSunTable;
import com.telmelia.fuzdata.prefs.print.layout.callsheet.ContentWorkingTimesTable;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.licensing.LicenseState;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Static helpers only, with no fields, so each method works solely on the objects it is passed.
 */
public class CallSheetPrefsCtrl {

    /**
     * Adds filmObject to, or removes it from, the headsOfDeps collection of the prefs, depending
     * on enabled. The given prefs object is never edited; its copy is, and that copy's copier goes
     * into the BlockAction run by doc.execute.
     */
    public static void setHeadOfDep(ManagedDoc<FuzDocument> doc, CallSheetPrintPrefs callSheetPrintPrefs, FilmObject filmObject,
                                    boolean enabled, Component owner) {
        // JUnit assertions throw AssertionError on null arguments, whether or not JVM assertions
        // are enabled.
        assertNotNull(callSheetPrintPrefs);
        assertNotNull(filmObject);
        assertNotNull(doc);

        // The collection is already in the wanted state (present and enabled, or absent and
        // disabled), so no action is built and the document stays unchanged.
        if (callSheetPrintPrefs.headsOfDeps.contains(filmObject) == enabled) {
            return;
        }

        // Rights are checked only after the no-op test, so a request that changes nothing returns
        // before any rights check.
        if (!RightsCtrl.checkItemWritableWithOwner(doc, callSheetPrintPrefs, owner)) {
            return;
        }

        // Edits are made on prefs_dup, and this same copier is what the BlockAction below
        // receives.
        ObjectCopier copier = new ObjectCopier();
        CallSheetPrintPrefs prefs_dup = (CallSheetPrintPrefs) copier.copy(callSheetPrintPrefs);

        if (enabled) {
            // The contains test above has already ruled out adding an item that is present or
            // removing one that is absent.
            com.selrenix.tools.CollectionUtils2.add(prefs_dup.headsOfDeps, filmObject);
        } else {
            com.selrenix.tools.CollectionUtils2.remove(prefs_dup.headsOfDeps, filmObject);
        }

        final BlockAction bb = new BlockAction(new ActionDescr("WichtigsterStabInDispoDruckVeraendern"), copier);

        doc.execute(bb);
    }

    /**
     * Same sequence as setHeadOfDep, applied to the timesTables collection keyed by
     * CategoryColumn, but the action is run with doc.applyAction.
     */
    public static void setTimesTable(ManagedDoc<FuzDocument> doc, CallSheetPrintPrefs callSheetPrintPrefs,
                                     CategoryColumn categoryColumn, boolean enabled, Component owner) {
        assertNotNull(callSheetPrintPrefs);
        assertNotNull(categoryColumn);
        assertNotNull(doc);

        // Example: enabled true with categoryColumn already listed returns here, since contains
        // yields true, which equals enabled.
        if (callSheetPrintPrefs.timesTables.contains(categoryColumn) == enabled) {
            return;
        }

        if (!RightsCtrl.checkItemWritableWithOwner(doc, callSheetPrintPrefs, owner)) {
            return;
        }

        ObjectCopier copier = new ObjectCopier();
        CallSheetPrintPrefs prefs_dup = (CallSheetPrintPrefs) copier.copy(callSheetPrintPrefs);

        if (enabled) {
            com.selrenix.tools.CollectionUtils2.add(prefs_dup.timesTables, categoryColumn);
        } else {
            com.selrenix.tools.CollectionUtils2.remove(prefs_dup.timesTables, categoryColumn);
        }

        final BlockAction bb = new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), copier);

        doc.applyAction(bb);
    }

    /**
     * Same toggle for the printSheetsInTimeTables collection, using the same action description as
     * the times-table edits.
     */
    public static void setPrintSheetsInTimeTable(ManagedDoc<FuzDocument> doc, CallSheetPrintPrefs callSheetPrintPrefs,
            CategoryColumn categoryColumn, boolean enabled, Component owner) {
        assertNotNull(callSheetPrintPrefs);
        assertNotNull(categoryColumn);
        assertNotNull(doc);

        if (callSheetPrintPrefs.printSheetsInTimeTables.contains(categoryColumn) == enabled) {
            return;
        }

        if (!RightsCtrl.checkItemWritableWithOwner(doc, callSheetPrintPrefs, owner)) {
            return;
        }

        ObjectCopier copier = new ObjectCopier();
        CallSheetPrintPrefs prefs_dup = (CallSheetPrintPrefs) copier.copy(callSheetPrintPrefs);

        if (enabled) {
            com.selrenix.tools.CollectionUtils2.add(prefs_dup.printSheetsInTimeTables, categoryColumn);
        } else {
            com.selrenix.tools.CollectionUtils2.remove(prefs_dup.printSheetsInTimeTables, categoryColumn);
        }

        final BlockAction bb = new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), copier);

        doc.applyAction(bb);
    }

    /**
     * Renames the entry at index number of timesList. number must satisfy 0 <= number <
     * entries.size(). A null or empty name, or a name some entry already has, leaves the list as
     * it is.
     */
    public static void renameTimesEntry(ManagedDoc<FuzDocument> doc, CallSheetTimesMarker parent,
            TimesList timesList, int number, String newName, Component owner) {
        // assertFalse fails on an out-of-range index, e.g. number 3 when the list holds three
        // entries.
        assertFalse(number < 0 || number >= timesList.entries.size());
        if (Strings.isNullOrEmpty(newName)) {
            return;
        }

        // Renaming an entry to its own current display name also returns here, because hasEntry
        // finds that entry itself.
        if (timesList.hasEntry(newName)) {
            return;
        }

        // Write rights are checked against the parent marker, not against the TimesList.
        if (!RightsCtrl.checkItemWritableWithOwner(doc, parent, owner)) {
            return;
        }

        ObjectCopier copier = new ObjectCopier();
        TimesList tl_dup = (TimesList) copier.copy(timesList);

        // If newName equals the translation of the entry's i18nName, the custom name is set to
        // null instead of storing a copy of the translated text. Any other name is stored in name.
        if (!Strings.isNullOrEmpty(tl_dup.entries.get(number).i18nName) &&
                Translator.translate(tl_dup.entries.get(number).i18nName).equals(newName)) {
            tl_dup.entries.get(number).name = null;
        } else {
            tl_dup.entries.get(number).name = newName;
        }

        // The copier passed here is the one that produced tl_dup.
        doc.applyAction(new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), copier));
    }

    /**
     * Sets time to newTime on every entry whose display name equals name. Returns without building
     * an action when no entry matches.
     */
    public static void setTimesEntryTime(ManagedDoc<FuzDocument> doc, CallSheetTimesMarker parent, TimesList timesList,
                                         String name, int newTime, Component owner) {
        assertFalse(Strings.isNullOrEmpty(name));
        // The scan of the original list only decides whether an action is needed; the write
        // happens on the copy.
        boolean contained = false;
        for (TimesEntry entry : timesList.entries) {
            if (entry.getDisplayName().equals(name)) {
                contained = true;
                break;
            }
        }
        if (!contained) {
            return;
        }

        if (!RightsCtrl.checkItemWritableWithOwner(doc, parent, owner)) {
            return;
        }

        ObjectCopier copier = new ObjectCopier();
        TimesList tl_dup = (TimesList) copier.copy(timesList);

        // Every match is updated, not just the first, so entries sharing a display name all get
        // newTime. Nothing is removed, so the reverse order has no effect on which entries are
        // reached.
        for (int i = tl_dup.entries.size() - 1; i >= 0; i--) {
            if (tl_dup.entries.get(i).getDisplayName().equals(name)) {
                tl_dup.entries.get(i).time = newTime;
            }
        }

        doc.applyAction(new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), copier));
    }

    /**
     * Inserts newEntry into a copy of timesList at index number. Any number is accepted: values
     * below 0 or above size fall back to appending, and number equal to size appends as well.
     */
    public static void insertTimesEntry(ManagedDoc<FuzDocument> doc, CallSheetTimesMarker parent, TimesList timesList,
            int number, TimesEntry newEntry, Component owner) {
        assertNotNull(newEntry);
        assertFalse(Strings.isNullOrEmpty(newEntry.getDisplayName()));

        // Example: with 4 entries, number 7 or -1 becomes 4, the end of the list. number 4 is
        // kept, since it is already a valid end position for add(index, element).
        if (number < 0 || number > timesList.entries.size()) {
            number = timesList.entries.size();
        }

        // While the display name clashes with an existing entry, name is set to the current
        // display name plus "2". For example, "Lunch" becomes "Lunch2", then "Lunch22" if that
        // also exists. This changes the passed newEntry object itself.
        while (timesList.hasEntry(newEntry.getDisplayName())) {
            newEntry.name = newEntry.getDisplayName() + "2";
        }

        if (!RightsCtrl.checkItemWritableWithOwner(doc, parent, owner)) {
            return;
        }

        ObjectCopier copier = new ObjectCopier();
        TimesList tl_dup = (TimesList) copier.copy(timesList);

        // newEntry itself, not a copy made by the copier, is placed into the duplicated list.
        tl_dup.entries.add(number, newEntry);

        doc.applyAction(new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), copier));
    }

    /**
     * Remove all entries with the given name
     */
    public static void removeTimesEntry(ManagedDoc<FuzDocument> doc, CallSheetTimesMarker parent, TimesList timesList,
            String name, Component owner) {
        // The name must be non-empty; a name that no entry has ends the call at the next check
        // without an action.
        assertFalse(Strings.isNullOrEmpty(name));

        if (!timesList.hasEntry(name)) {
            return;
        }

        if (!RightsCtrl.checkItemWritableWithOwner(doc, parent, owner)) {
            return;
        }

        ObjectCopier copier = new ObjectCopier();
        TimesList tl_dup = (TimesList) copier.copy(timesList);

        // Walking backwards means removing index i shifts only entries already visited, so no
        // match is skipped. A forward loop would miss the second of two adjacent matches.
        for (int i = tl_dup.entries.size() - 1; i >= 0; i--) {
            if (tl_dup.entries.get(i).getDisplayName().equals(name)) {
                tl_dup.entries.remove(i);
            }
        }

        doc.applyAction(new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), copier));
    }

    /**
     * Moves the entry named entryName to index entryPosition + changeOffsetPosition in a copy of
     * the list, using CollectionUtils2.move. Example: an entry at index 2 with offset -1 has
     * target index 1.
     */
    public static void moveTimesEntry(ManagedDoc<FuzDocument> doc, CallSheetTimesMarker parent,
            TimesList timesList, String entryName, int changeOffsetPosition, Component owner) {
        // An offset of 0 would leave the entry in place and is rejected by assertion.
        assertFalse(changeOffsetPosition == 0);
        assertFalse(Strings.isNullOrEmpty(entryName));
        assertNotNull(timesList);
        assertNotNull(parent);
        assertNotNull(doc);

        // indexOfEntry returns -1 for an unknown name, which ends the call without an action.
        int entryPosition = timesList.indexOfEntry(entryName);
        if (entryPosition == -1) {
            return;
        }

        if (!RightsCtrl.checkItemWritableWithOwner(doc, parent, owner)) {
            return;
        }

        ObjectCopier copier = new ObjectCopier();
        TimesList tl_dup = (TimesList) copier.copy(timesList);

        // entryPosition was taken from the original list; the copy holds its entries in the same
        // order, so the index addresses the same entry in tl_dup.
        CollectionUtils2.move(tl_dup.entries, entryPosition, entryPosition + changeOffsetPosition);

        doc.applyAction(new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), copier));
    }

    /**
     * Builds the default scene-strip template: one row of eight cells filled from document
     * columns, followed by uniform borders and font sizes. Columns come from
     * doc.content.prefs.columnPrefs and ColumnActions, so the template refers to this document's
     * own columns.
     */
    public static SceneLayoutTemplate createSceneLayout(FuzDocument doc) {
        SceneLayoutTemplate layout = new SceneLayoutTemplate();
        layout.i18nName = "VorlageFuerSzenen";
        CContentOfRemainingCategoryColumns o;

        TemplateCell a1 = new TemplateCell();
        // The episode column and a bold slash separator lead the first cell only when the
        // document's license edition has units. Otherwise the cell starts with the id column.
        if (LicenseState.getEditionOf(doc).isUnits()) {
            CContentOfColumn cc = new CContentOfColumn(
                    doc.content.prefs.columnPrefs.episodeColumn,
                    false, false, false);
            cc.bold = true;
            a1.contents.add(cc);

            CFormattedContent cf = new CContentSlashLimiter();
            cf.bold = true;
            a1.contents.add(cf);
        }
        CContentOfColumn cc = new CContentOfColumn(
                ColumnActions.getIdColumn(doc),
                false, false, false);
        cc.bold = true;
        a1.contents.add(cc);

        // cc is reused as a variable, but each assignment creates a new object, so contents
        // already added are unaffected.
        cc = new CContentOfColumn(
                doc.content.prefs.columnPrefs.shotColumn,
                false, false, false);
        a1.contents.add(cc);
        cc = new CContentOfColumn(
                doc.content.prefs.columnPrefs.cancelledColumn,
                false, false, false);
        a1.contents.add(cc);
        // a1 to a6 are centered both horizontally and vertically; a7 and a8 keep whatever a new
        // TemplateCell() defaults to.
        a1.hAlign = TextAlignment.CENTER;
        a1.vAlign = TextAlignment.MIDDLE;

        TemplateCell a2a = new TemplateCell();
        cc = new CContentOfColumn(
                doc.content.prefs.columnPrefs.scriptDayColumn,
                false, false, false);
        a2a.contents.add(cc);
        a2a.hAlign = TextAlignment.CENTER;
        a2a.vAlign = TextAlignment.MIDDLE;

        TemplateCell a3 = new TemplateCell();
        cc = new CContentOfColumn(
                doc.content.prefs.columnPrefs.moodColumn,
                false, false, false);
        a3.contents.add(cc);
        a3.hAlign = TextAlignment.CENTER;
        a3.vAlign = TextAlignment.MIDDLE;

        TemplateCell a4 = new TemplateCell();
        cc = new CContentOfColumn(
                doc.content.prefs.columnPrefs.prestopCtbl,
                false, false, false);
        a4.contents.add(cc);
        a4.contents.add(new CContentLineBreakLimiter());
        cc = new CContentOfColumn(
                doc.content.prefs.columnPrefs.pagesCtbl,
                false, false, false);
        a4.contents.add(cc);
        a4.hAlign = TextAlignment.CENTER;
        a4.vAlign = TextAlignment.MIDDLE;

        TemplateCell a5 = new TemplateCell();
        cc = new CContentOfColumn(
                doc.content.prefs.columnPrefs.durationCtbl,
                false, false, false);
        a5.contents.add(cc);
        a5.hAlign = TextAlignment.CENTER;
        a5.vAlign = TextAlignment.MIDDLE;

        TemplateCell a6 = new TemplateCell();
        // cc is declared as CContentOfColumn but holds a CContentOfCategory here, which compiles
        // only because CContentOfCategory is a subtype. upperCase is set through that variable.
        cc = new CContentOfCategory(
                ColumnActions.getSetColumn(doc),
                false, false, false, false);
        cc.upperCase = true;
        a6.contents.add(cc);
        a6.contents.add(new CContentLineBreakLimiter());
        cc = new CContentOfColumn(
                ColumnActions.getSynopsisColumn(doc),
                false, false, false);
        a6.contents.add(cc);
        a6.hAlign = TextAlignment.CENTER;
        a6.vAlign = TextAlignment.MIDDLE;

        TemplateCell a7 = new TemplateCell();
        a7.contents.add(new CContentOfCategory(
                ColumnActions.getRolesColumn(doc),
                false, true, false, false));

        TemplateCell a8 = new TemplateCell();

        // Both remaining-columns contents receive the layout object itself, which exists before
        // any rows are added to it.
        o = new CContentOfRemainingCategoryColumns(layout, false, false, true, false);
        CContentOfRemainingNotesColumns o2 = new CContentOfRemainingNotesColumns(layout, false, true, false);

        a8.contents.add(o);
        a8.contents.add(new CContentLineBreakLimiter());
        a8.contents.add(o2);

        // Cells are appended in the order a1 to a8; layout.widths below lists eight values, one
        // for each cell in this order.
        TemplateRow r1 = new TemplateRow();
        r1.cells.add(a1);
        r1.cells.add(a2a);
        r1.cells.add(a3);
        r1.cells.add(a4);
        r1.cells.add(a5);
        r1.cells.add(a6);
        r1.cells.add(a7);
        r1.cells.add(a8);
        layout.rows.add(r1);

        // Every cell of every row gets a one-unit border on all four sides (Insets takes top,
        // left, bottom, right). Any CFormattedContent at font size 9 drops to 8, while other sizes
        // are kept.
        for (TemplateRow r : layout.rows) {
            for (TemplateCell cell : r.cells) {
                cell.border = new Insets(1, 1, 1, 1);
                for (CFormattedContent cf : Iterables.filter(cell.contents, CFormattedContent.class)) {
                    if (cf.fontSize == 9) {
                        cf.fontSize = 8;
                    }
                }
            }
        }
        // Eight widths for eight cells, summing to 100: 8+8+5+6+6+22+15+30.
        layout.widths = new float[]{8, 8, 5, 6, 6, 22, 15, 30};
        return layout;
    }

    /**
     * Builds the comment template as one row of two cells. The first holds the bold comment title,
     * a dash separator and the duration column; the second holds the remaining category columns.
     */
    public static CommentLayoutTemplate createCommentLayout(FuzDocument doc) {

        CommentLayoutTemplate layout = new CommentLayoutTemplate();
        layout.i18nName = "VorlageFuerKommentare";
        TemplateRow r1;
        CContentOfRemainingCategoryColumns o;

        TemplateCell a1 = new TemplateCell();
        CContentCommentTitle cc = new CContentCommentTitle();
        cc.bold = true;
        a1.contents.add(cc);
        a1.contents.add(new CContentDashLimiter());
        a1.contents.add(new CContentOfColumn(
                doc.content.prefs.columnPrefs.durationCtbl,
                false, false, false));
        a1.hAlign = TextAlignment.CENTER;
        a1.vAlign = TextAlignment.MIDDLE;

        TemplateCell a8 = new TemplateCell();
        o = new CContentOfRemainingCategoryColumns(layout, false, false, true, false);
        a8.contents.add(o);

        r1 = new TemplateRow();
        r1.cells.add(a1);
        r1.cells.add(a8);
        layout.rows.add(r1);

        // Unlike the scene layout, every formatted content is forced to size 8, whatever its
        // current size.
        for (TemplateRow r : layout.rows) {
            for (TemplateCell cell : r.cells) {
                cell.border = new Insets(1, 1, 1, 1);
                for (CFormattedContent cf : Iterables.filter(cell.contents, CFormattedContent.class)) {
                    cf.fontSize = 8;
                }
            }
        }
        // Two widths, 51 and 49, totalling 100.
        layout.widths = new float[]{51, 49};
        return layout;
    }

    /**
     * Builds a one-row, one-cell template that shows the bold unit name, centered, across the full
     * width of 100.
     */
    public static UnitBreakLayoutTemplate createUnitBreakLayout(FuzDocument doc) {
        UnitBreakLayoutTemplate layout = new UnitBreakLayoutTemplate();
        layout.i18nName = "VorlageFuerUnitteiler";
        TemplateRow r1;

        TemplateCell a1 = new TemplateCell();
        CContentUnitName cc = new CContentUnitName();
        cc.bold = true;
        a1.contents.add(cc);
        a1.hAlign = TextAlignment.CENTER;
        a1.vAlign = TextAlignment.MIDDLE;

        r1 = new TemplateRow();
        r1.cells.add(a1);
        layout.rows.add(r1);

        // Same border and font pass as the comment layout; with one row and one cell, its body
        // runs once.
        for (TemplateRow r : layout.rows) {
            for (TemplateCell cell : r.cells) {
                cell.border = new Insets(1, 1, 1, 1);
                for (CFormattedContent cf : Iterables.filter(cell.contents, CFormattedContent.class)) {
                    cf.fontSize = 8;
                }
            }
        }
        layout.widths = new float[]{100};
        return layout;
    }

    /**
     * Builds the call-sheet header as four rows of three cells, with column widths 32, 36 and 32.
     * Going by the order of the add calls, layout.rows holds these rows in turn: the mailing list;
     * contacts, logo and title, and heads of departments; the title, date and label line; then the
     * sets and the sun and working-times tables.
     */
    public static CallSheetHeaderLayoutTemplate createCallSheetHeaderLayout(FuzDocument doc) {
        CallSheetHeaderLayoutTemplate layout = new CallSheetHeaderLayoutTemplate();
        layout.i18nName = "DispoKopf";
        TemplateRow row1;
        TemplateRow row2;
        TemplateRow row3;
        TemplateRow row4;

        // cell1 is built with an extra leading argument of 2, while cell2 and cell3 in the same
        // row hold no contents and no border.
        TemplateCell cell1 = new TemplateCell(2, TextAlignment.LEFT, TextAlignment.TOP);
        ContentMailingList ml = new ContentMailingList();
        ml.fontSize = 9;
        cell1.contents.add(ml);
        cell1.border = new Insets(1, 1, 1, 1);

        TemplateCell cell2 = new TemplateCell();

        TemplateCell cell3 = new TemplateCell();

        TemplateCell cell1a = new TemplateCell(TextAlignment.LEFT, TextAlignment.TOP);
        // 12 - 3 gives font size 9 for the contact blocks, three below the size 12 used for the
        // project title and the date line.
        cell1a.contents.add(new ContentProductionContact().setFontSize(12 - 3));
        cell1a.contents.add(new CContentEmptyLineLimiter());
        cell1a.contents.add(new ContentProductionOfficeContact().setFontSize(12 - 3));

        cell1a.vAlign = TextAlignment.MIDDLE;
        // Insets(1, 0, 1, 0) draws only top and bottom lines, so the three cells of this row sit
        // in one strip with no vertical lines.
        cell1a.border = new Insets(1, 0, 1, 0);

        TemplateCell cell2a = new TemplateCell(TextAlignment.CENTER, TextAlignment.TOP);
        // The logo is scaled to 25 percent, with a line-break limiter between it and the project
        // title.
        CContentLogo logo = new CContentLogo(true);
        logo.scalePercent = 25;
        cell2a.contents.add(logo);
        cell2a.contents.add(new CContentLineBreakLimiter());
        CContentProjectTitle title = new CContentProjectTitle();
        title.fontSize = 12;
        cell2a.contents.add(title);
        cell2a.vAlign = TextAlignment.MIDDLE;
        cell2a.border = new Insets(1, 0, 1, 0);

        TemplateCell cell3a = new TemplateCell(TextAlignment.RIGHT, TextAlignment.TOP);
        cell3a.contents.add(new ContentHeadsOfDeps().setFontSize(12 - 3));
        cell3a.vAlign = TextAlignment.MIDDLE;
        cell3a.border = new Insets(1, 0, 1, 0);

        TemplateCell cell1d = new TemplateCell(TextAlignment.LEFT, TextAlignment.TOP);
        cell1d.vAlign = TextAlignment.MIDDLE;
        cell1d.contents.add(new ContentCallSheetTitleString().setBold(true).setUpperCase(false).setFontSize(12));
        // In the title, date and label row, the first cell omits its right edge, the middle cell
        // has no sides and the last omits its left edge. The row is therefore boxed only on its
        // outer sides.
        cell1d.border = new Insets(1, 1, 1, 0);

        TemplateCell cell2d = new TemplateCell(TextAlignment.CENTER, TextAlignment.TOP);
        cell2d.contents.add(new CContentBreakDate().setUpperCase(true).setFontSize(12));
        cell2d.vAlign = TextAlignment.MIDDLE;
        cell2d.border = new Insets(1, 0, 1, 0);

        TemplateCell cell3d = new TemplateCell(TextAlignment.RIGHT, TextAlignment.TOP);
        cell3d.contents.add(new CContentBreakLabel().setBold(true).setUpperCase(false).setFontSize(12));
        cell3d.vAlign = TextAlignment.MIDDLE;
        cell3d.border = new Insets(1, 0, 1, 1);

        TemplateCell cell1b = new TemplateCell(TextAlignment.LEFT, TextAlignment.TOP);
        cell1b.contents.add(new ContentSetsUsedAtDay());
        cell1b.border = new Insets(1, 1, 1, 1);

        TemplateCell cell2b = new TemplateCell(TextAlignment.CENTER, TextAlignment.TOP);
        cell2b.border = new Insets(1, 1, 1, 1);

        TemplateCell cell3b = new TemplateCell(TextAlignment.RIGHT, TextAlignment.TOP);
        cell3b.contents.add(new ContentSunTable());
        cell3b.contents.add(new CContentEmptyLineLimiter());
        // A single-space custom text sits between the empty-line limiter and the working-times
        // table inside cell3b.
        cell3b.contents.add(new CContentCustomText(" "));
        cell3b.contents.add(new ContentWorkingTimesTable());
        cell3b.border = new Insets(1, 1, 1, 1);

        row1 = new TemplateRow();
        row1.cells.add(cell1);
        row1.cells.add(cell2);
        row1.cells.add(cell3);
        layout.rows.add(row1);

        row2 = new TemplateRow();
        // RowHeight is set on two rows only; row1 and row3 keep the default height.
        row2.RowHeight = 150;
        row2.cells.add(cell1a);
        row2.cells.add(cell2a);
        row2.cells.add(cell3a);
        layout.rows.add(row2);

        row4 = new TemplateRow();
        row4.cells.add(cell1d);
        row4.cells.add(cell2d);
        row4.cells.add(cell3d);
        row4.RowHeight = 25;
        layout.rows.add(row4);

        // row3 is created after row4 and appended last, so it is the fourth entry of layout.rows.
        row3 = new TemplateRow();
        row3.cells.add(cell1b);
        row3.cells.add(cell2b);
        row3.cells.add(cell3b);
        layout.rows.add(row3);

        // Three widths for the three cells of each row, totalling 100.
        layout.widths = new float[]{32f, 36f, 32f};
        return layout;
    }

    /**
     * Builds a larger header of nine three-cell rows with widths 35, 30 and 35. Compared with the
     * plain header, it upper-cases the project title and gives the sun table and the day's
     * shooting start and end their own row. The title string, a dash and the break date sit in a
     * row between two 20-high spacer rows. The working-times table goes in the last row, after an
     * empty 25-high row.
     */
    public static CallSheetHeaderLayoutTemplate createExtendedCallSheetHeaderLayout(FuzDocument doc) {
        CallSheetHeaderLayoutTemplate layout = new CallSheetHeaderLayoutTemplate();
        layout.i18nName = "DispoKopf";
        TemplateRow row1;
        TemplateRow row2;
        TemplateRow row4;
        TemplateRow row5;
        TemplateRow row6;
        TemplateRow row3;

        TemplateCell cell1 = new TemplateCell(2, TextAlignment.LEFT, TextAlignment.TOP);
        ContentMailingList ml = new ContentMailingList();
        ml.fontSize = 9;
        cell1.contents.add(ml);
        cell1.border = new Insets(1, 1, 1, 1);

        TemplateCell cell2 = new TemplateCell();

        TemplateCell cell3 = new TemplateCell();

        TemplateCell cell1a = new TemplateCell(TextAlignment.LEFT, TextAlignment.TOP);
        cell1a.contents.add(new ContentProductionContact().setFontSize(12 - 3));
        cell1a.contents.add(new CContentEmptyLineLimiter());
        cell1a.contents.add(new ContentProductionOfficeContact().setFontSize(12 - 3));

        cell1a.vAlign = TextAlignment.MIDDLE;
        cell1a.border = new Insets(1, 0, 1, 0);

        TemplateCell cell2a = new TemplateCell(TextAlignment.CENTER, TextAlignment.TOP);
        CContentLogo logo = new CContentLogo(true);
        logo.scalePercent = 25;
        cell2a.contents.add(logo);
        cell2a.contents.add(new CContentLineBreakLimiter());
        CContentProjectTitle title = new CContentProjectTitle();
        title.upperCase = true;
        title.fontSize = 12;
        cell2a.contents.add(title);
        cell2a.vAlign = TextAlignment.MIDDLE;
        cell2a.border = new Insets(1, 0, 1, 0);

        TemplateCell cell3a = new TemplateCell(TextAlignment.RIGHT, TextAlignment.TOP);
        cell3a.contents.add(new ContentHeadsOfDeps().setFontSize(12 - 3));
        cell3a.vAlign = TextAlignment.MIDDLE;
        cell3a.border = new Insets(1, 0, 1, 0);

        TemplateCell cell1d = new TemplateCell(TextAlignment.LEFT, TextAlignment.TOP);
        cell1d.vAlign = TextAlignment.TOP;
        cell1d.contents.add(new ContentSunTable());
        cell1d.border = new Insets(1, 1, 1, 1);

        TemplateCell cell2d = new TemplateCell(TextAlignment.CENTER, TextAlignment.TOP);
        cell2d.vAlign = TextAlignment.TOP;
        cell2d.border = new Insets(1, 0, 1, 0);

        TemplateCell cell3d = new TemplateCell(TextAlignment.RIGHT, TextAlignment.TOP);
        // cell3d stacks the bold break label, a line break, a translated label followed by ": ",
        // and the day's shooting start and end, all at size 12.
        cell3d.contents.add(new CContentBreakLabel().setBold(true).setFontSize(12));
        cell3d.contents.add(new CContentLineBreakLimiter().setBold(true).setFontSize(12));
        cell3d.contents.add(new CContentCustomText(Translator.translate("Drehuhrzeiten") + ": ").setBold(true).setFontSize(12));
        cell3d.contents.add(new CContentDayShootingStartAndEnd().setBold(true).setFontSize(12));
        cell3d.vAlign = TextAlignment.TOP;
        cell3d.border = new Insets(1, 1, 1, 1);

        TemplateCell cell1x = new TemplateCell();

        TemplateCell cell2x = new TemplateCell();

        TemplateCell cell3x = new TemplateCell();

        // cell1y gets the same extra leading argument 2 as cell1. cell2y and cell3y add top and
        // bottom lines, and cell3y also a right line, closing the box around the row.
        TemplateCell cell1y = new TemplateCell(2, TextAlignment.CENTER, TextAlignment.MIDDLE);
        cell1y.contents.add(new ContentCallSheetTitleString().setBold(true).setFontSize(12));
        cell1y.contents.add(new CContentDashLimiter().setBold(true).setFontSize(12));
        cell1y.contents.add(new CContentBreakDate().setBold(true).setFontSize(12));
        cell1y.border = new Insets(1, 1, 1, 1);

        TemplateCell cell2y = new TemplateCell();
        cell2y.border = new Insets(1, 0, 1, 0);

        TemplateCell cell3y = new TemplateCell();
        cell3y.border = new Insets(1, 0, 1, 1);

        TemplateCell cell1z = new TemplateCell();

        TemplateCell cell2z = new TemplateCell();

        TemplateCell cell3z = new TemplateCell();

        TemplateCell cell1b = new TemplateCell(2, TextAlignment.LEFT, TextAlignment.TOP);
        ContentSetsUsedAtDay contentSetsUsedAtDay = new ContentSetsUsedAtDay();
        // oneSetOnOneLine is set only in this extended header; the plain header leaves it at its
        // default.
        contentSetsUsedAtDay.oneSetOnOneLine = true;
        cell1b.contents.add(contentSetsUsedAtDay);
        // Zero insets give cell1b no border, unlike its counterpart in the plain header.
        cell1b.border = new Insets(0, 0, 0, 0);

        TemplateCell cell2b = new TemplateCell();

        TemplateCell cell3b = new TemplateCell();

        TemplateCell cell6a = new TemplateCell(2, TextAlignment.LEFT, TextAlignment.TOP);
        cell6a.contents.add(new ContentWorkingTimesTable());
        cell6a.border = new Insets(1, 1, 1, 1);

        TemplateCell cell6b = new TemplateCell();

        TemplateCell cell6c = new TemplateCell();

        row1 = new TemplateRow();
        row1.cells.add(cell1);
        row1.cells.add(cell2);
        row1.cells.add(cell3);
        layout.rows.add(row1);

        row2 = new TemplateRow();
        row2.RowHeight = 150;
        row2.cells.add(cell1a);
        row2.cells.add(cell2a);
        row2.cells.add(cell3a);
        layout.rows.add(row2);

        // row4 is reassigned to a fresh TemplateRow before each use, so rows already added keep
        // their own cells.
        row4 = new TemplateRow();
        row4.cells.add(cell1d);
        row4.cells.add(cell2d);
        row4.cells.add(cell3d);
        row4.RowHeight = 50;
        layout.rows.add(row4);

        row4 = new TemplateRow();
        row4.cells.add(cell1x);
        row4.cells.add(cell2x);
        row4.cells.add(cell3x);
        row4.RowHeight = 20;
        layout.rows.add(row4);

        row4 = new TemplateRow();
        row4.cells.add(cell1y);
        row4.cells.add(cell2y);
        row4.cells.add(cell3y);
        row4.RowHeight = 25;
        layout.rows.add(row4);

        row4 = new TemplateRow();
        row4.cells.add(cell1z);
        row4.cells.add(cell2z);
        row4.cells.add(cell3z);
        row4.RowHeight = 20;
        layout.rows.add(row4);

        row3 = new TemplateRow();
        row3.cells.add(cell1b);
        row3.cells.add(cell2b);
        row3.cells.add(cell3b);
        layout.rows.add(row3);

        row5 = new TemplateRow();
        // Fresh empty cells make a blank 25-high row between the sets row and the working-times
        // row.
        row5.cells.add(new TemplateCell());
        row5.cells.add(new TemplateCell());
        row5.cells.add(new TemplateCell());
        row5.RowHeight = 25;
        layout.rows.add(row5);

        row6 = new TemplateRow();
        row6.cells.add(cell6a);
        row6.cells.add(cell6b);
        row6.cells.add(cell6c);
        row6.RowHeight = 25;
        layout.rows.add(row6);

        // 35+30+35 = 100, one width per cell in each row.
        layout.widths = new float[]{35f, 30f, 35f};
        return layout;
    }

    /**
     * Returns the strips printed for one day. For each selected unit board, it takes that day's
     * film strips from BoardCtrl, optionally preceded by matching day-break strips. Comment strips
     * are kept only if comments is true and they are printable. A null or empty
     * optOnlyConsiderUnitNrs selects every unit board; otherwise only boards whose unit number is
     * listed are used. Strips follow the order of board.unitBoards.
     */
    public static List<Strip> collectPrintableStrips(NormalBoard board, long dateMidnightLocalThatIsInUTC,
            UnitPrefs unitPrefs,
            Collection<Integer> optOnlyConsiderUnitNrs,
            boolean comments) {
        List<UnitBoard> unitBoards = new ArrayList<>();
        for (UnitBoard ub : board.unitBoards) {
            // The filter applies only when the collection is non-null and non-empty, so an empty
            // collection acts like null here.
            if (optOnlyConsiderUnitNrs != null && !optOnlyConsiderUnitNrs.isEmpty() &&
                    !optOnlyConsiderUnitNrs.contains(ub.unit)) {
                continue;
            }
            unitBoards.add(ub);
        }

        // Unit breaks are only considered when the board has more than one unit board. Example
        // with three unit boards: a null filter gives true, and a filter of {2} selects one board
        // and gives false. A filter of {1, 2} gives true, and an empty filter selects all three
        // boards and gives true, since 3 is not 1.
        boolean addUnitBreaks = false;
        if (board.unitBoards.size() > 1) {
            if (null == optOnlyConsiderUnitNrs) {
                addUnitBreaks = true;
            }
            if (optOnlyConsiderUnitNrs != null &&
                    unitBoards.size() != 1) {
                addUnitBreaks = true;
            }
        }

        List<Strip> stripsToReturn = new ArrayList<>();
        for (UnitBoard ub : unitBoards) {
            // Strips are fetched per unit board for the requested day. A unit with no strips that
            // day adds nothing.
            List<FilmObjectStrip> strips = BoardCtrl.getFilmStripsOfUnitDay(ub, dateMidnightLocalThatIsInUTC, false);
            // Day-break strips are added only when the unit has strips that day and its unit
            // number is above 0 or unitPrefs.seriesMode is set. With addUnitBreaks false, none are
            // added.
            if (!strips.isEmpty() &&
                    (ub.unit > 0 || unitPrefs.seriesMode)) {
                if (addUnitBreaks) {
                    // Every DayBreakStrip of the whole board is scanned. One is kept when its
                    // dayNr equals this unit number and its cached date exactly matches
                    // dateMidnightLocalThatIsInUTC, and it is placed before the unit's strips.
                    for (DayBreakStrip dayBreak : new FilteredStripIterable<>(board, DayBreakStrip.class, true)) {
                        if (dayBreak.dayNr == ub.unit) {
                            if (dayBreak.dayBreak.cachedDateMidnightUTC == dateMidnightLocalThatIsInUTC) {
                                stripsToReturn.add(dayBreak);
                            }
                        }
                    }
                }
            }
            // With comments true, all strips are kept for now; after the loop, removeIf drops
            // every Comment whose printable flag is not set, so only printable comments reach the
            // result.
            if (comments) {
                stripsToReturn.addAll(strips);
            } else {
                //comments are not wanted, therefore we have to filter
                for (FilmObjectStrip strip : strips) {
                    if (strip instanceof Comment) {
                        continue;
                    }
                    stripsToReturn.add(strip);
                }
            }
        }


        //remove all comments that are not printable
        stripsToReturn.removeIf(strip -> strip instanceof Comment && !((Comment) strip).printable);
        return stripsToReturn;
    }

}
