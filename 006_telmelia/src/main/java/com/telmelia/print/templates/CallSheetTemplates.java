/*
 * Changes the call sheet print settings of a document and builds the default layout templates and
 * strip lists used to print a call sheet. Each editing method follows the same order. It asserts
 * its inputs and returns early when nothing would change. It then asks DocumentRights.canEdit and
 * changes a copy made through a fresh SerializationContext. Last, it hands that context to the
 * document inside a BlockAction. The template factories build rows of TemplateCell objects with
 * their contents, borders, font sizes and relative column widths. getStripsForBoard collects the
 * strips of one date from selected unit boards, inserting unit breaks and dropping comments as
 * asked.
 */
package com.telmelia.print.templates;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.BoardIterable;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesList;
import com.telmelia.fuzdata.prefs.print.callsheet.TimesListParent;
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
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.license.Licensing;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.SerializedCollections;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;

/**
 * Holds only static methods and no fields, so calls share no state beyond the documents,
 * preferences and lists passed in.
 */
public class CallSheetTemplates {
    /**
     * Makes head a member of headsOfDeps when right is true and removes it when right is false;
     * the change reaches the document only through the action performed at the end.
     */
    public static void setHeadOfDeps(ManagedDoc<FuzDocument> document, CallSheetPrintPrefs callSheetPrefs, com.telmelia.fuzdata.filmobjects.FilmObject head, boolean right,
                                     Component errorHandler) {
        // Each assertion throws an AssertionError on null before any check or edit runs, so a null
        // argument never leads to a partial change.
        Assert.assertNotNull(callSheetPrefs);
        Assert.assertNotNull(head);
        Assert.assertNotNull(document);

        // Returns when membership already matches the request, for example right true and head
        // already in headsOfDeps; no rights check runs and no action is created.
        if (callSheetPrefs.headsOfDeps.contains(head) == right) {
            return;
        }

        // The rights check comes after the no-change test, so a user without edit rights is only
        // stopped when a real change is asked for; errorHandler is passed on unchanged.
        if (!DocumentRights.canEdit(document, callSheetPrefs, errorHandler)) {
            return;
        }

        // The set is edited on a copy made through this context, not on callSheetPrefs itself; the
        // context is what the BlockAction carries to the document.
        SerializationContext policy = new SerializationContext();
        CallSheetPrintPrefs copy = policy.copy(callSheetPrefs);
        if (right) {
            SerializedCollections.add(copy.headsOfDeps, head);
        } else {
            SerializedCollections.remove(copy.headsOfDeps, head);
        }
        // This method hands the action to performAction, while the other editing methods here use
        // commit.
        document.performAction(new BlockAction(new ActionDescr("WichtigsterStabInDispoDruckVeraendern"), policy));
    }

    /**
     * Same pattern as setHeadOfDeps, applied to the timesTables collection: right true adds
     * column, right false removes it, and an unchanged state returns early.
     */
    public static void setTimesTableColumn(ManagedDoc<FuzDocument> document, CallSheetPrintPrefs callSheetPrefs, CategoryColumn column, boolean right,
                                           Component errorHandler) {
        Assert.assertNotNull(callSheetPrefs);
        Assert.assertNotNull(column);
        Assert.assertNotNull(document);

        // No-change test; for example right false and column absent from timesTables returns with
        // nothing done.
        if (callSheetPrefs.timesTables.contains(column) == right) {
            return;
        }

        if (!DocumentRights.canEdit(document, callSheetPrefs, errorHandler)) {
            return;
        }

        // The copy, not callSheetPrefs, receives the add or remove; the context is then committed
        // as one block action.
        SerializationContext policy = new SerializationContext();
        CallSheetPrintPrefs copy = policy.copy(callSheetPrefs);
        if (right) {
            SerializedCollections.add(copy.timesTables, column);
        } else {
            SerializedCollections.remove(copy.timesTables, column);
        }
        document.commit(new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), policy));
    }

    /**
     * Same pattern again, on printSheetsInTimeTables; it shares the action description with the
     * other times table edits.
     */
    public static void setPrintSheetInTimesTable(ManagedDoc<FuzDocument> document, CallSheetPrintPrefs callSheetPrefs, CategoryColumn column, boolean right,
                                                 Component errorHandler) {
        Assert.assertNotNull(callSheetPrefs);
        Assert.assertNotNull(column);
        Assert.assertNotNull(document);

        if (callSheetPrefs.printSheetsInTimeTables.contains(column) == right) {
            return;
        }

        if (!DocumentRights.canEdit(document, callSheetPrefs, errorHandler)) {
            return;
        }

        SerializationContext policy = new SerializationContext();
        CallSheetPrintPrefs copy = policy.copy(callSheetPrefs);
        if (right) {
            SerializedCollections.add(copy.printSheetsInTimeTables, column);
        } else {
            SerializedCollections.remove(copy.printSheetsInTimeTables, column);
        }
        document.commit(new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), policy));
    }

    //Entspricht der Name dem uebersetzten i18nName, wird das Feld name geloescht.
    public static void renameTimesEntry(ManagedDoc<FuzDocument> document, TimesListParent timesListParent, TimesList timesList, int index, String name,
                                        Component errorHandler) {
        // index must point at an existing entry, from 0 to size minus 1, or an AssertionError is
        // thrown; this runs before the empty-name test.
        Assert.assertFalse(index < 0 || index >= timesList.entries.size());

        // Null or empty names are ignored without a message and without a rights check.
        if (Strings.isNullOrEmpty(name)) {
            return;
        }
        // Any entry already carrying the name blocks the rename, including the entry at index
        // itself, so renaming an entry to its current name does nothing.
        if (timesList.containsEntryWithName(name)) {
            return;
        }

        if (!DocumentRights.canEdit(document, timesListParent, errorHandler)) {
            return;
        }

        SerializationContext ctxt = new SerializationContext();
        TimesList copy = ctxt.copy(timesList);
        // The copy is unchanged at this point, so its entry at index is the same entry the caller
        // chose; Translator.translate is only called when i18nName is non-empty.
        if (!Strings.isNullOrEmpty(copy.entries.get(index).i18nName) && Translator.translate(copy.entries.get(index).i18nName).equals(name)) {
            copy.entries.get(index).name = null;
        } else {
            copy.entries.get(index).name = name;
        }

        document.commit(new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), ctxt));
    }

    /**
     * Sets time on every entry whose getName equals entryName; the int is stored as given, with no
     * range check in this method.
     */
    public static void setTimesEntryTime(ManagedDoc<FuzDocument> document, TimesListParent timesListParent, TimesList timesList, String entryName, int time,
                                         Component errorHandler) {
        Assert.assertFalse(Strings.isNullOrEmpty(entryName));

        // The lookup runs on the original list before the rights check, so an unknown name returns
        // without asking for edit rights.
        boolean found = false;
        for (TimesEntry e : timesList.entries) {
            if (e.getName().equals(entryName)) {
                found = true;
                break;
            }
        }
        if (!found) {
            return;
        }

        if (!DocumentRights.canEdit(document, timesListParent, errorHandler)) {
            return;
        }

        SerializationContext ctxt = new SerializationContext();
        TimesList copy = ctxt.copy(timesList);
        // All matching entries in the copy get the new time, duplicates included; the loop
        // direction does not change the result because nothing is removed.
        for (int i = copy.entries.size() - 1; i >= 0; i--) {
            if (copy.entries.get(i).getName().equals(entryName)) {
                copy.entries.get(i).time = time;
            }
        }

        document.commit(new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), ctxt));
    }

    /**
     * Inserts entry at index; an index outside 0 to size is replaced by size, so for a list of 4
     * entries both -1 and 9 append at position 4.
     */
    public static void insertTimesEntry(ManagedDoc<FuzDocument> document, TimesListParent timesListParent, TimesList timesList, int index, TimesEntry entry,
                                        Component errorHandler) {
        Assert.assertNotNull(entry);
        // entry.getName() must be non-empty, since the uniqueness loop below compares by that
        // name.
        Assert.assertFalse(Strings.isNullOrEmpty(entry.getName()));

        if (index < 0 || index > timesList.entries.size()) {
            index = timesList.entries.size();
        }

        // Appends "2" until no entry has the name: with "A" and "A2" already present, "A" becomes
        // "A2" and then "A22". The rename is applied to the caller's entry object and happens
        // before the rights check.
        while (timesList.containsEntryWithName(entry.getName())) {
            entry.name = entry.getName() + "2";
        }

        if (!DocumentRights.canEdit(document, timesListParent, errorHandler)) {
            return;
        }

        SerializationContext ctxt = new SerializationContext();
        TimesList copy = ctxt.copy(timesList);
        // The caller's entry instance itself goes into the copy at the adjusted index; index equal
        // to size appends.
        copy.entries.add(index, entry);
        document.commit(new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), ctxt));
    }

    /**
     * Removes every entry whose getName equals entryName, in one committed action.
     */
    public static void removeTimesEntries(ManagedDoc<FuzDocument> document, TimesListParent timesListParent, TimesList timesList, String entryName,
                                          Component errorHandler) {
        Assert.assertFalse(Strings.isNullOrEmpty(entryName));

        // No entry with that name means no rights check and no action.
        if (!timesList.containsEntryWithName(entryName)) {
            return;
        }

        if (!DocumentRights.canEdit(document, timesListParent, errorHandler)) {
            return;
        }

        SerializationContext ctxt = new SerializationContext();
        TimesList copy = ctxt.copy(timesList);
        // Walks backwards so a removal never shifts an entry not yet checked: with [A, A, B] the
        // loop checks B, then removes index 1 and index 0. A forward walk would move the second A
        // to index 0 after the first removal and skip it.
        for (int i = copy.entries.size() - 1; i >= 0; i--) {
            if (copy.entries.get(i).getName().equals(entryName)) {
                copy.entries.remove(i);
            }
        }

        document.commit(new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), ctxt));
    }

    /**
     * Moves the entry named targetName by shift positions in one committed action; a negative
     * shift moves it towards the start.
     */
    public static void shiftTimesEntries(ManagedDoc<FuzDocument> document, TimesListParent timesListParent, TimesList timesList, String targetName, int shift,
                                         Component errorHandler) {
        // A shift of 0 is rejected with an AssertionError instead of producing an action that
        // moves nothing.
        Assert.assertFalse(shift == 0);
        Assert.assertFalse(Strings.isNullOrEmpty(targetName));
        Assert.assertNotNull(timesList);
        Assert.assertNotNull(timesListParent);
        Assert.assertNotNull(document);

        // indexOfEntryWithName gives -1 when no entry has the name, which ends the call with no
        // change.
        int start = timesList.indexOfEntryWithName(targetName);
        if (start == -1) {
            return;
        }

        if (!DocumentRights.canEdit(document, timesListParent, errorHandler)) {
            return;
        }

        SerializationContext ctxt = new SerializationContext();
        TimesList copy = ctxt.copy(timesList);
        // Target position is start plus shift, for example start 3 and shift -1 give 2; any bounds
        // handling for that target is left to CollectionUtils2.moveRange.
        CollectionUtils2.moveRange(copy.entries, start, start + shift);

        document.commit(new BlockAction(new ActionDescr("ZeitentabelleInDispoAusdruckAendern"), ctxt));
    }

    /**
     * Builds the default scene template: one row of eight cells filled with column contents, then
     * a pass that sets borders and font sizes, then relative widths.
     */
    public static SceneLayoutTemplate createSceneLayoutTemplate(FuzDocument document) {
        SceneLayoutTemplate sceneTemplate = new SceneLayoutTemplate();
        sceneTemplate.i18nName = "VorlageFuerSzenen";
        TemplateRow sceneRow = new TemplateRow();

        //Col 1 - Episode, Szenennummer, Einstellung, Gestrichen
        TemplateCell cell1 = new TemplateCell();
        {
            // Only an episodic license puts the episode column and a bold slash in front of the
            // scene number; otherwise the cell starts with the scene number.
            if (Licensing.getLicense(document).isEpisodic()) {
                CContentOfColumn co = new CContentOfColumn(document.content.prefs.columnPrefs.episodeColumn, false, false, false);
                co.bold = true;
                cell1.contents.add(co);
                CFormattedContent limiter = new CContentSlashLimiter();
                limiter.bold = true;
                cell1.contents.add(limiter);
            }
            // Scene number is bold; shot and cancelled columns follow in plain style within the
            // same cell.
            CContentOfColumn sceneName = new CContentOfColumn(ColumnOperations.sceneNumberColumn(document), false, false, false);
            sceneName.bold = true;
            cell1.contents.add(sceneName);
            CContentOfColumn extension = new CContentOfColumn(document.content.prefs.columnPrefs.shotColumn, false, false, false);
            cell1.contents.add(extension);
            CContentOfColumn cancelled = new CContentOfColumn(document.content.prefs.columnPrefs.cancelledColumn, false, false, false);
            cell1.contents.add(cancelled);
            cell1.hAlign = TextAlignment.CENTER;
            cell1.vAlign = TextAlignment.MIDDLE;
        }

        //Col 2 - "Seite"
        TemplateCell cell2 = new TemplateCell();
        // cotd is reused for cells 2 and 3; each instance is added to its cell before the variable
        // is reassigned, so both cells keep their own content.
        CContentOfColumn cotd;
        {
            cotd = new CContentOfColumn(ColumnOperations.pageNumberColumn(document), false, false, false);
            cell2.contents.add(cotd);
            cell2.hAlign = TextAlignment.CENTER;
            cell2.vAlign = TextAlignment.MIDDLE;
        }

        //Col3 - "Tag/Nacht"
        TemplateCell cell3 = new TemplateCell();
        {
            cotd = new CContentOfColumn(ColumnOperations.timeColumn(document), false, false, false);
            cell3.contents.add(cotd);
            cell3.hAlign = TextAlignment.CENTER;
            cell3.vAlign = TextAlignment.MIDDLE;
        }

        //Col4 - "Stoppuhr/Seiten"
        TemplateCell cell4 = new TemplateCell();
        {
            CContentOfColumn claps = new CContentOfColumn(document.content.prefs.columnPrefs.prestopCtbl, false, false, false);
            cell4.contents.add(claps);
            // The line break splits cell 4 into two stacked values, prestop above pages.
            cell4.contents.add(new CContentLineBreakLimiter());

            CContentOfColumn pages = new CContentOfColumn(document.content.prefs.columnPrefs.pagesCtbl, false, false, false);
            cell4.contents.add(pages);
            cell4.hAlign = TextAlignment.CENTER;
            cell4.vAlign = TextAlignment.MIDDLE;
        }

        //Col5 - "Dauer"
        TemplateCell cell5 = new TemplateCell();
        {
            CContentOfColumn coc = new CContentOfColumn(document.content.prefs.columnPrefs.durationCtbl, false, false, false);
            cell5.contents.add(coc);
            cell5.hAlign = TextAlignment.CENTER;
            cell5.vAlign = TextAlignment.MIDDLE;
        }

        //Col6 - "Kategorie<br>Tag"
        TemplateCell cell6 = new TemplateCell();
        {
            // The category is printed in upper case, and a line break places the day column
            // beneath it.
            CContentOfCategory category = new CContentOfCategory(ColumnOperations.categoryColumn(document), false, false, false, false);
            category.upperCase = true;
            cell6.contents.add(category);
            cell6.contents.add(new CContentLineBreakLimiter());
            CContentOfColumn dayColumn = new CContentOfColumn(ColumnOperations.dayColumn(document), false, false, false);
            cell6.contents.add(dayColumn);
            cell6.hAlign = TextAlignment.CENTER;
            cell6.vAlign = TextAlignment.MIDDLE;
        }

        //Col7 - "Kategoriename"
        TemplateCell cell7 = new TemplateCell();
        {
            // Cell 7 sets no alignment here, so it keeps whatever a plain TemplateCell starts
            // with.
            CContentOfCategory category = new CContentOfCategory(ColumnOperations.categoryNameColumn(document), false, true, false, false);
            cell7.contents.add(category);
        }

        //Col8 - "Restliche Kategorien und Notizen"
        TemplateCell cell8 = new TemplateCell();
        {
            // Both contents receive the template still being built; its rows are filled only
            // further down in this method.
            CContentOfRemainingCategoryColumns remainingCategories = new CContentOfRemainingCategoryColumns(sceneTemplate, false, false, true, false);
            CContentOfRemainingNotesColumns remainingNotes = new CContentOfRemainingNotesColumns(sceneTemplate, false, true, false);

            cell8.contents.add(remainingCategories);
            cell8.contents.add(new CContentLineBreakLimiter());
            cell8.contents.add(remainingNotes);
        }

        sceneRow.cells.add(cell1);
        sceneRow.cells.add(cell2);
        sceneRow.cells.add(cell3);
        sceneRow.cells.add(cell4);
        sceneRow.cells.add(cell5);
        sceneRow.cells.add(cell6);
        sceneRow.cells.add(cell7);
        sceneRow.cells.add(cell8);
        sceneTemplate.rows.add(sceneRow);

        // Runs after all rows are added, so it reaches every cell: each gets a border of 1 on all
        // four sides, and formatted contents at size 9 drop to 8 while other sizes stay.
        for (TemplateRow row : sceneTemplate.rows) {
            for (TemplateCell cell : row.cells) {
                cell.border = new Insets(1, 1, 1, 1);

                // Iterables.filter only yields contents that are CFormattedContent instances;
                // others are skipped.
                for (CFormattedContent content : Iterables.filter(cell.contents, CFormattedContent.class)) {
                    if (content.fontSize == 9) {
                        content.fontSize = 8;
                    }
                }
            }
        }

        // One width per cell in row order, summing to 100; cell 8 thus takes 30 of 100 parts and
        // cell 3 only 5.
        sceneTemplate.widths = new float[]{8, 8, 5, 6, 6, 22, 15, 30};

        return sceneTemplate;
    }

    /**
     * Builds the default comment template: one row with a title-and-duration cell and a cell for
     * the remaining category columns.
     */
    public static CommentLayoutTemplate createCommentLayoutTemplate(FuzDocument document) {
        CommentLayoutTemplate commentLayoutTemplate = new CommentLayoutTemplate();
        commentLayoutTemplate.i18nName = "VorlageFuerKommentare";

        TemplateRow row = new TemplateRow();
        TemplateCell leftCell = new TemplateCell();
        {
            // Bold comment title, a dash, then the duration column, all centered in the left cell.
            CContentCommentTitle title = new CContentCommentTitle();
            title.bold = true;
            leftCell.contents.add(title);
            leftCell.contents.add(new CContentDashLimiter());
            leftCell.contents.add(new CContentOfColumn(document.content.prefs.columnPrefs.durationCtbl, false, false, false));

            leftCell.hAlign = TextAlignment.CENTER;
            leftCell.vAlign = TextAlignment.MIDDLE;
        }

        TemplateCell rightCell = new TemplateCell();
        {
            // Receives the template still under construction, like the scene template's
            // remaining-columns content.
            CContentOfRemainingCategoryColumns remainingCategories = new CContentOfRemainingCategoryColumns(commentLayoutTemplate, false, false, true, false);
            rightCell.contents.add(remainingCategories);
        }

        row.cells.add(leftCell);
        row.cells.add(rightCell);
        commentLayoutTemplate.rows.add(row);

        // Unlike the scene template, every formatted content is forced to size 8 whatever size it
        // had.
        for (TemplateRow evaluatingRow : commentLayoutTemplate.rows) {
            for (TemplateCell cell : evaluatingRow.cells) {
                cell.border = new Insets(1, 1, 1, 1);

                for (CFormattedContent content : Iterables.filter(cell.contents, CFormattedContent.class)) {
                    content.fontSize = 8;
                }
            }
        }

        // Two columns of 51 and 49 parts, summing to 100.
        commentLayoutTemplate.widths = new float[]{51, 49};

        return commentLayoutTemplate;
    }

    /**
     * Builds the template printed at a unit break: a single bordered cell with the bold unit name.
     */
    public static UnitBreakLayoutTemplate createUnitBreakLayoutTemplate(FuzDocument document) {
        UnitBreakLayoutTemplate unitBreakTemplate = new UnitBreakLayoutTemplate();
        unitBreakTemplate.i18nName = "VorlageFuerUnitteiler";

        TemplateRow row = new TemplateRow();
        TemplateCell cell1 = new TemplateCell();
        {
            CContentUnitName cui = new CContentUnitName();
            cui.bold = true;

            cell1.contents.add(cui);
            cell1.hAlign = TextAlignment.CENTER;
            cell1.vAlign = TextAlignment.MIDDLE;
        }

        row.cells.add(cell1);
        unitBreakTemplate.rows.add(row);

        for (TemplateRow r : unitBreakTemplate.rows) {
            for (TemplateCell cell : r.cells) {
                cell.border = new Insets(1, 1, 1, 1);

                // Sets every formatted content to size 8, so the bold unit name also prints at 8.
                for (CFormattedContent content : Iterables.filter(cell.contents, CFormattedContent.class)) {
                    content.fontSize = 8;
                }
            }
        }

        // A single column takes the full 100 parts.
        unitBreakTemplate.widths = new float[]{100};

        return unitBreakTemplate;
    }

    /**
     * Builds the standard call sheet header: four rows of three columns, with fixed contents,
     * borders and widths.
     */
    public static CallSheetHeaderLayoutTemplate createCallSheetHeaderTemplate(FuzDocument document) {
        CallSheetHeaderLayoutTemplate callSheetHeaderTemplate = new CallSheetHeaderLayoutTemplate();
        callSheetHeaderTemplate.i18nName = "DispoKopf";

        TemplateRow row1 = new TemplateRow();
        // The mailing list cell uses the three-argument constructor with a leading 2; row 1 pairs
        // it with two empty cells.
        TemplateCell mailingList = new TemplateCell(2, TextAlignment.LEFT, TextAlignment.TOP);
        {
            ContentMailingList ml = new ContentMailingList();
            ml.fontSize = 9;
            mailingList.contents.add(ml);
            mailingList.border = new Insets(1, 1, 1, 1);
        }

        TemplateCell hodInfoNarrow = new TemplateCell();
        TemplateCell hodInfoWide = new TemplateCell();

        // The constructor sets top alignment; the vAlign assignment below then replaces it with
        // MIDDLE, as in several cells below.
        TemplateCell headOfDep = new TemplateCell(TextAlignment.LEFT, TextAlignment.TOP);
        {
            headOfDep.contents.add(new ContentProductionContact().setFontSize(9));
            headOfDep.contents.add(new CContentEmptyLineLimiter());
            headOfDep.contents.add(new ContentProductionOfficeContact().setFontSize(9));
            headOfDep.vAlign = TextAlignment.MIDDLE;
            // Insets take top, left, bottom, right, so this cell draws only top and bottom lines;
            // with logoAndTitle and hodInfo set the same way, row 2 has no vertical lines.
            headOfDep.border = new Insets(1, 0, 1, 0);
        }

        TemplateCell logoAndTitle = new TemplateCell(TextAlignment.CENTER, TextAlignment.TOP);
        {
            // The logo is scaled to 25 percent, followed by a line break and the project title at
            // size 12.
            CContentLogo logo = new CContentLogo(true);
            logo.scalePercent = 25;
            logoAndTitle.contents.add(logo);
            logoAndTitle.contents.add(new CContentLineBreakLimiter());
            CContentProjectTitle projectTitle = new CContentProjectTitle();
            projectTitle.fontSize = 12;
            logoAndTitle.contents.add(projectTitle);
            logoAndTitle.vAlign = TextAlignment.MIDDLE;
            logoAndTitle.border = new Insets(1, 0, 1, 0);
        }

        TemplateCell hodInfo = new TemplateCell(TextAlignment.RIGHT, TextAlignment.TOP);
        {
            ContentHeadsOfDeps hod = new ContentHeadsOfDeps();
            // The setter is used on a separate line here; its return value is not needed because
            // hod is already held in a variable.
            hod.setFontSize(9);
            hodInfo.contents.add(hod);
            hodInfo.vAlign = TextAlignment.MIDDLE;
            hodInfo.border = new Insets(1, 0, 1, 0);
        }

        TemplateCell headline = new TemplateCell(TextAlignment.LEFT, TextAlignment.TOP);
        {
            headline.vAlign = TextAlignment.MIDDLE;

            ContentCallSheetTitleString keyword = new ContentCallSheetTitleString();
            // Setters are chained: upper case, not bold, size 12.
            keyword.setUpperCase(true).setBold(false).setFontSize(12);

            headline.contents.add(keyword);
            // Top, left and bottom only; together with day (top and bottom) and dayIndex (top,
            // bottom, right), row 3 reads as one framed box without inner lines.
            headline.border = new Insets(1, 1, 1, 0);
        }

        TemplateCell day = new TemplateCell(TextAlignment.CENTER, TextAlignment.TOP);
        {
            CContentBreakDate dateOfDay = new CContentBreakDate();
            dateOfDay.setBold(true).setFontSize(12);
            day.contents.add(dateOfDay);
            day.vAlign = TextAlignment.MIDDLE;
            day.border = new Insets(1, 0, 1, 0);
        }

        TemplateCell dayIndex = new TemplateCell(TextAlignment.RIGHT, TextAlignment.TOP);
        {
            dayIndex.contents.add(new CContentBreakLabel().setUpperCase(true).setBold(false).setFontSize(12));
            dayIndex.vAlign = TextAlignment.MIDDLE;
            dayIndex.border = new Insets(1, 0, 1, 1);
        }

        TemplateCell setsUsedAtDay = new TemplateCell(TextAlignment.LEFT, TextAlignment.TOP);
        {
            setsUsedAtDay.contents.add(new ContentSetsUsedAtDay());
            setsUsedAtDay.border = new Insets(1, 1, 1, 1);
        }

        // The note cell has no contents; it only frames the middle column of row 4.
        TemplateCell note = new TemplateCell(TextAlignment.CENTER, TextAlignment.TOP);
        {
            note.border = new Insets(1, 1, 1, 1);
        }

        TemplateCell weather = new TemplateCell(TextAlignment.RIGHT, TextAlignment.TOP);
        {
            // Order inside the cell: sun table, empty line, a single-space text, then the working
            // times table.
            weather.contents.add(new ContentSunTable());
            weather.contents.add(new CContentEmptyLineLimiter());
            weather.contents.add(new CContentCustomText(" ")); //zusaetzliche Leerzeile
            ContentWorkingTimesTable workingTime = new ContentWorkingTimesTable();
            weather.contents.add(workingTime);
            weather.border = new Insets(1, 1, 1, 1);
        }

        // Rows are added in display order; row 1 holds the mailing list.
        row1.cells.add(mailingList);
        row1.cells.add(hodInfoNarrow);
        row1.cells.add(hodInfoWide);
        callSheetHeaderTemplate.rows.add(row1);

        TemplateRow row2 = new TemplateRow();
        {
            // Row 2 gets a height of 150 and row 3 a height of 25; row 4 sets none and keeps the
            // TemplateRow default.
            row2.RowHeight = 150;

            row2.cells.add(headOfDep);
            row2.cells.add(logoAndTitle);
            row2.cells.add(hodInfo);
            callSheetHeaderTemplate.rows.add(row2);
        }

        TemplateRow row3 = new TemplateRow();
        {
            row3.cells.add(headline);
            row3.cells.add(day);
            row3.cells.add(dayIndex);
            row3.RowHeight = 25;
            callSheetHeaderTemplate.rows.add(row3);
        }

        TemplateRow row4 = new TemplateRow();
        {
            row4.cells.add(setsUsedAtDay);
            row4.cells.add(note);
            row4.cells.add(weather);
            callSheetHeaderTemplate.rows.add(row4);
        }

        // Three columns of 32, 36 and 32 parts, summing to 100.
        callSheetHeaderTemplate.widths = new float[]{32, 36, 32};
        return callSheetHeaderTemplate;
    }

    /**
     * Builds the extended header: nine rows of three columns, including empty spacer rows and
     * title, sets and working time rows.
     */
    public static CallSheetHeaderLayoutTemplate createExtendedCallSheetHeaderTemplate(FuzDocument document) {
        CallSheetHeaderLayoutTemplate callSheetHeaderTemplate = new CallSheetHeaderLayoutTemplate();
        callSheetHeaderTemplate.i18nName = "DispoKopf";

        TemplateRow row1 = new TemplateRow();
        TemplateCell mailingList = new TemplateCell(2, TextAlignment.LEFT, TextAlignment.TOP);
        {
            ContentMailingList ml = new ContentMailingList();
            ml.fontSize = 9;
            mailingList.contents.add(ml);
            mailingList.border = new Insets(1, 1, 1, 1);
        }

        TemplateCell hodInfoNarrow = new TemplateCell();
        TemplateCell hodInfoWide = new TemplateCell();

        TemplateCell headOfDep = new TemplateCell(TextAlignment.LEFT, TextAlignment.TOP);
        {
            headOfDep.contents.add(new ContentProductionContact().setFontSize(9));
            headOfDep.contents.add(new CContentEmptyLineLimiter());
            headOfDep.contents.add(new ContentProductionOfficeContact().setFontSize(9));
            headOfDep.vAlign = TextAlignment.MIDDLE;
            headOfDep.border = new Insets(1, 0, 1, 0);
        }

        TemplateCell logoAndTitle = new TemplateCell(TextAlignment.CENTER, TextAlignment.TOP);
        {
            CContentLogo logo = new CContentLogo(true);
            logo.scalePercent = 25;
            logoAndTitle.contents.add(logo);
            logoAndTitle.contents.add(new CContentLineBreakLimiter());
            CContentProjectTitle projectTitle = new CContentProjectTitle();
            // Unlike the standard header, the project title is printed in upper case here.
            projectTitle.upperCase = true;
            projectTitle.fontSize = 12;
            logoAndTitle.contents.add(projectTitle);
            logoAndTitle.vAlign = TextAlignment.MIDDLE;
            logoAndTitle.border = new Insets(1, 0, 1, 0);
        }

        TemplateCell hodInfo = new TemplateCell(TextAlignment.RIGHT, TextAlignment.TOP);
        {
            ContentHeadsOfDeps hod = new ContentHeadsOfDeps();
            hod.setFontSize(9);
            hodInfo.contents.add(hod);
            hodInfo.vAlign = TextAlignment.MIDDLE;
            hodInfo.border = new Insets(1, 0, 1, 0);
        }

        // This cell holds the sun table and stays top aligned.
        TemplateCell costumeNarrow = new TemplateCell(TextAlignment.LEFT, TextAlignment.TOP);
        {
            costumeNarrow.vAlign = TextAlignment.TOP;
            costumeNarrow.contents.add(new ContentSunTable());
            costumeNarrow.border = new Insets(1, 1, 1, 1);
        }

        // Left without contents; only top and bottom lines are drawn.
        TemplateCell makeup = new TemplateCell(TextAlignment.CENTER, TextAlignment.TOP);
        {
            makeup.vAlign = TextAlignment.TOP;
            makeup.border = new Insets(1, 0, 1, 0);
        }
        TemplateCell costume = new TemplateCell(TextAlignment.RIGHT, TextAlignment.TOP);
        {
            // Break label, line break, working time label and shooting start and end are all set
            // to upper case at size 12.
            CContentBreakLabel breakLabel = new CContentBreakLabel();
            breakLabel.setUpperCase(true).setFontSize(12);
            costume.contents.add(breakLabel);

            CContentLineBreakLimiter lineBreak = new CContentLineBreakLimiter();
            lineBreak.setUpperCase(true).setFontSize(12);
            costume.contents.add(lineBreak);

            // The label is translated once, when the template is built, and stored as fixed custom
            // text followed by a colon and a space.
            CContentCustomText workingTimeLabel = new CContentCustomText(Translator.translate("Drehuhrzeiten") + ": ");
            workingTimeLabel.setUpperCase(true).setFontSize(12);
            costume.contents.add(workingTimeLabel);

            CContentDayShootingStartAndEnd shootingTimes = new CContentDayShootingStartAndEnd();
            shootingTimes.setUpperCase(true).setFontSize(12);
            costume.contents.add(shootingTimes);

            costume.vAlign = TextAlignment.TOP;
            costume.border = new Insets(1, 1, 1, 1);
        }

        row1.cells.add(mailingList);
        row1.cells.add(hodInfoNarrow);
        row1.cells.add(hodInfoWide);
        callSheetHeaderTemplate.rows.add(row1);

        TemplateRow row2 = new TemplateRow();
        {
            row2.RowHeight = 150;

            row2.cells.add(headOfDep);
            row2.cells.add(logoAndTitle);
            row2.cells.add(hodInfo);
            callSheetHeaderTemplate.rows.add(row2);
        }

        TemplateRow row3 = new TemplateRow();
        {
            row3.cells.add(costumeNarrow);
            row3.cells.add(makeup);
            row3.cells.add(costume);
            row3.RowHeight = 50;
            callSheetHeaderTemplate.rows.add(row3);
        }

        // Rows 4, 6 and 8 are spacers of three empty cells with heights 20, 20 and 25.
        TemplateRow row4 = new TemplateRow();
        {
            row4.cells.add(new TemplateCell());
            row4.cells.add(new TemplateCell());
            row4.cells.add(new TemplateCell());
            row4.RowHeight = 20;

            callSheetHeaderTemplate.rows.add(row4);
        }

        // Title, dash and date share one centered cell, each in upper case at size 12.
        TemplateCell headline = new TemplateCell(2, TextAlignment.CENTER, TextAlignment.MIDDLE);
        {
            headline.contents.add(new ContentCallSheetTitleString().setUpperCase(true).setFontSize(12));
            headline.contents.add(new CContentDashLimiter().setUpperCase(true).setFontSize(12));
            headline.contents.add(new CContentBreakDate().setUpperCase(true).setFontSize(12));
            headline.border = new Insets(1, 1, 1, 1);
        }

        // day and dayIndex stay empty; their borders continue the headline's frame across row 5,
        // dayIndex closing it on the right.
        TemplateCell day = new TemplateCell();
        day.border = new Insets(1, 0, 1, 0);

        TemplateCell dayIndex = new TemplateCell();
        {
            dayIndex.border = new Insets(1, 0, 1, 1);
        }

        TemplateRow row5 = new TemplateRow();
        {
            row5.cells.add(headline);
            row5.cells.add(day);
            row5.cells.add(dayIndex);
            row5.RowHeight = 25;

            callSheetHeaderTemplate.rows.add(row5);
        }

        TemplateRow row6 = new TemplateRow();
        {
            row6.cells.add(new TemplateCell());
            row6.cells.add(new TemplateCell());
            row6.cells.add(new TemplateCell());
            row6.RowHeight = 20;

            callSheetHeaderTemplate.rows.add(row6);
        }

        // oneSetOnOneLine is switched on and the border is zero on all sides, so this cell draws
        // no lines.
        TemplateCell setsUsedAtDay = new TemplateCell(2, TextAlignment.LEFT, TextAlignment.TOP);
        {
            ContentSetsUsedAtDay set = new ContentSetsUsedAtDay();
            set.oneSetOnOneLine = true;
            setsUsedAtDay.contents.add(set);
            setsUsedAtDay.border = new Insets(0, 0, 0, 0);
        }

        TemplateRow row7 = new TemplateRow();
        {
            row7.cells.add(setsUsedAtDay);
            row7.cells.add(new TemplateCell());
            row7.cells.add(new TemplateCell());

            callSheetHeaderTemplate.rows.add(row7);
        }

        TemplateRow row8 = new TemplateRow();
        {
            row8.cells.add(new TemplateCell());
            row8.cells.add(new TemplateCell());
            row8.cells.add(new TemplateCell());
            row8.RowHeight = 25;

            callSheetHeaderTemplate.rows.add(row8);
        }

        TemplateRow row9 = new TemplateRow();
        // Row 9 holds the working times table in a cell framed on all four sides.
        TemplateCell workingTimeLabel = new TemplateCell(2, TextAlignment.LEFT, TextAlignment.TOP);
        {
            ContentWorkingTimesTable workingTime = new ContentWorkingTimesTable();
            workingTimeLabel.contents.add(workingTime);
            workingTimeLabel.border = new Insets(1, 1, 1, 1);
        }

        {
            row9.cells.add(workingTimeLabel);
            row9.cells.add(new TemplateCell());
            row9.cells.add(new TemplateCell());
            row9.RowHeight = 25;

            callSheetHeaderTemplate.rows.add(row9);
        }

        // Three columns of 35, 30 and 35 parts, summing to 100.
        callSheetHeaderTemplate.widths = new float[]{35, 30, 35};

        return callSheetHeaderTemplate;
    }

    /**
     * Returns the strips of one date for the chosen units, in unit board order; each unit's
     * matching unit breaks come before its strips.
     */
    static public List<Strip> getStripsForBoard(NormalBoard board, long date, UnitPrefs unitPrefs, Collection<Integer> unit, boolean includeComments) {
        List<UnitBoard> toprinting = new ArrayList<>();

        for (UnitBoard ub : board.unitBoards) {
            // A null or empty unit collection selects every unit board; otherwise only boards
            // whose unit is in the collection.
            if (unit == null || unit.isEmpty() || unit.contains(ub.unit)) {
                toprinting.add(ub);
            }
        }

        // Unit breaks are only printed when the board has more than one unit board and the
        // selection is not exactly one board. With three unit boards: null gives true; an empty
        // set selects all three and gives true; {1} matching one board gives false.
        boolean printUnitBreaks = false;
        if (board.unitBoards.size() > 1) {
            if (unit == null) {
                printUnitBreaks = true;
            }
            if (unit != null && toprinting.size() != 1) {
                printUnitBreaks = true;
            }
        }

        List<Strip> strips = new ArrayList<>();

        for (UnitBoard ub : toprinting) {
            // Strips of this unit board for the given date, with false passed as the third
            // argument.
            List<FilmObjectStrip> stripsOfBoard = BoardUtils.getStrips(ub, date, false);
            if (!stripsOfBoard.isEmpty()) {
                // Unit 0 gets no unit break unless seriesMode is on; unitPrefs is only read when
                // ub.unit is 0 or below.
                if (ub.unit > 0 || unitPrefs.seriesMode) {
                    if (printUnitBreaks) {
                        // Scans the whole board for unit breaks of the same unit whose connected
                        // day break has cachedDateMidnightUTC exactly equal to date, so date must
                        // be given in that same form to match.
                        for (VirtualUnitBreak unitBreak : new BoardIterable<>(board, VirtualUnitBreak.class, true)) {
                            if (unitBreak.unit == ub.unit && unitBreak.connectedDayBreak.cachedDateMidnightUTC == date) {
                                strips.add(unitBreak);
                            }
                        }
                    }
                }
            }

            // With includeComments false, every Comment strip is left out here; other strip types
            // are kept.
            if (includeComments) {
                strips.addAll(stripsOfBoard);
            } else {
                for (FilmObjectStrip strip : stripsOfBoard) {
                    if (!(strip instanceof Comment)) {
                        strips.add(strip);
                    }
                }
            }
        }
        //entferne alle Kommentare die in die Tabelle nicht gedruckt werden
        strips.removeIf(strip -> strip instanceof Comment && !((Comment) strip).printable);

        // The caller receives a new list; later changes to it do not affect the board.
        return strips;
    }
}
