/*
 * Lays out a set list of film objects as a PDF table, either as a flat list with folder headings
 * or grouped under each object's c1 contact. fillDocument builds the item list from the document's
 * category column and picks one of the two fill methods. Both fill methods get their table from
 * createTable and then add cells one after another, so the order of add calls decides which column
 * each cell lands in. The table has two columns, or three when printContact2 is set. Each object's
 * content comes from one of the two row builders, and the inherited pdfw writer is marked
 * non-empty at the end.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.SetListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.actions.ContactActions;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.InfoFormatter;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.google.common.base.Strings;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.format.ContactFormatter;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Color;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

public class SetListPrinter extends Printer {

    @Override
    public MagicDocument fillDocument(MagicDocument doc, FuzDocument document, PrintPrefs pp, final PrintDestination dest) throws DocumentException {
        // The cast assumes the caller passes set-list preferences; any other PrintPrefs subtype
        // throws ClassCastException here.
        final SetListPrintPrefs prefs = (SetListPrintPrefs)pp;
        CategoryColumn categoryColumn = ColumnOperations.getCategoryColumn(document);
        // The selected items are passed on only when selection print mode is on and at least one
        // selected object's cached category column is this very column instance, compared by
        // identity. Otherwise null is passed in place of the selection.
        List<CategoryItem> items = PrintListCreator.createList(categoryColumn.cat, prefs.printFolders,
                prefs.isSelectionPrintMode() && prefs.getSelectionPrintItems().stream().anyMatch(fo -> fo.cachedCategoryColumn == categoryColumn) ? prefs.getSelectionPrintItems() : null, prefs, BoardUtils.getBoards(document));
        if (prefs.groupByLocation) {
            fillTable_Grouping(document, doc, items, categoryColumn, prefs);
        } else {
            fillTable_NotGrouping(document, doc, items, categoryColumn, prefs);
        }
        // The page is marked as having content even when the fill method added nothing, for
        // example when the item list is empty.
        pdfw.setPageEmpty(false);
        return doc;
    }

    /**
     * Builds the flat layout: folder heading rows and object row blocks, in the order of items. It
     * returns before creating a table when items is empty, so nothing is added to doc.
     */
    public void fillTable_NotGrouping(FuzDocument document, MagicDocument doc, List<CategoryItem> items, final CategoryColumn categoryColumn, SetListPrintPrefs prefs) throws DocumentException {
        boolean zebra = true;

        if (items.isEmpty()) {
            return;
        }
        MagicTable table = createTable(prefs);

        boolean lastWasDeleted = false;
        for (CategoryItem ci : items) {
            if (ci instanceof Folder) {
                Folder folder = (Folder) ci;
                // A folder heading is printed only when at least one of the folder's objects is
                // also in the printed list, so a folder whose contents were all filtered out
                // leaves no empty heading.
                if (CollectionUtils2.containsAny(folder.fos, items)) {
                    // The heading shows the folder name in uppercase, followed by label cells for
                    // contact 1 and, with printContact2, for contact 2.
                    MagicParagraph p = new MagicParagraph(folder.name.toUpperCase(), prefs.getBoldFont());
                    p.setKeepTogether(true);
                    MagicCell paragraphCell = new MagicCell(p);
                    paragraphCell.border = new Insets(1, 0, 0, 0);
                    paragraphCell.colSpan = prefs.printContact2 ? 2: 1;
                    paragraphCell.background = ZEBRA_BACKGROUND;
                    paragraphCell.vAlign = TextAlignment.BOTTOM;
                    table.add(paragraphCell);
                    table.add(new MagicCell(new MagicParagraph(Messages.get(categoryColumn.i18nStringContact1), prefs.getNormalFont())));
                    if (prefs.printContact2) table.add(new MagicCell(new MagicParagraph(Messages.get(categoryColumn.i18nStringContact2), prefs.getNormalFont())));
                    zebra = true;
                    // A heading resets lastWasDeleted, so no spacer row follows a heading.
                    lastWasDeleted = false;
                }
                continue;
            }

            FilmObject fo = (FilmObject)ci;

            // An object missing from the category's own item list is treated as deleted, and
            // lastWasDeleted records that the previous row was such an object.
            if (categoryColumn.cat.items.contains(fo)) {
                // When a regular object follows one or more deleted ones, a blank spacer row three
                // bold-font heights tall separates the two runs. For example, a 10 pt bold font
                // gives a cell height of 30, truncated to int.
                if (lastWasDeleted) {
                    MagicCell mc = new MagicCell();
                    mc.height = (int) (3 * prefs.getBoldFont().getSize());
                    table.add(mc);
                    table.add(new MagicCell());
                    if (prefs.printContact2) table.add(new MagicCell());
                    zebra = true;
                }
                lastWasDeleted = false;
            }

            addFilmObjectRow_NotGroupingLocation( // the regular filmObject row (not grouping location)
                    table,
                    prefs,
                    categoryColumn,
                    fo,
                    document,
                    null);
            zebra = !zebra;
            if (!categoryColumn.cat.items.contains(fo)) { // item has been deleted.
                lastWasDeleted = true;
            }
        }
        doc.add(table);
    }

    /**
     * Sets relative column widths of 50/50, or 40/30/30 when the contact 2 column exists. Rows are
     * kept whole instead of being split across a page break.
     */
    private MagicTable createTable(SetListPrintPrefs prefs) {
        MagicTable table;
        if (prefs.printContact2) {
            table = new MagicTable(new float[]{40f, 30f, 30f}, prefs.getNormalFont());
        } else {
            table = new MagicTable(new float[]{50f, 50f}, prefs.getNormalFont());
        }
        table.setWidth(100);
        table.setCellPadding(4);
        table.setAvoidPageBreakInsideRows(true);
        return table;
    }

    /**
     * Builds the grouped layout: one block per distinct c1 contact, sorted, each followed by its
     * objects, and then the objects without c1 under a separate heading. Unlike the flat layout,
     * the table is added even when there are no objects.
     */
    public void fillTable_Grouping(FuzDocument document, MagicDocument doc, List<CategoryItem> items, final CategoryColumn categoryColumn, SetListPrintPrefs prefs) throws DocumentException {

        ArrayListMultimap<FuzContact, FilmObject> c1ToObjects = ArrayListMultimap.create();
        List<FilmObject> objectsWithoutC1 = new ArrayList<>();
        List<FuzContact> c1s = new ArrayList<>();

        // put objects into c1ToObjects, or into objectsWithoutC1 if they have no c1 contact

        items.removeIf(ci -> ci instanceof Folder);
        // Within each contact, objects keep their order from items, because ArrayListMultimap
        // preserves insertion order per key. c1s records each contact once, checked with equals
        // through contains.
        for (FilmObject fo : Iterables.filter(items, FilmObject.class)) {
            if (fo.c1 == null) {
                objectsWithoutC1.add(fo);
                continue;
            }
            c1ToObjects.put(fo.c1, fo);
            if (!c1s.contains(fo.c1)) {
                c1s.add(fo.c1);
            }
        }

        // Contacts are ordered by ContactFormatter's sort string. Ties keep the order in which
        // they were first seen, because Collections.sort is stable.
        Collections.sort(c1s, new Comparator<FuzContact>() {
            @Override
            public int compare(FuzContact o1, FuzContact o2) {
                return ContactFormatter.getSortString(o1).compareTo(ContactFormatter.getSortString(o2));
            }
        });

        MagicTable table = createTable(prefs);
        for (int i = 0; i < c1s.size(); i++) {
            FuzContact c1 = c1s.get(i);
            // background is null for every contact, so no cell in the grouped blocks gets a
            // background colour.
            Color background = null;

            MagicCell paragraphCell = new MagicCell(new MagicPhrase(ContactActions.formatContact(document, c1, false, false, true, false, true, "\n", false, false), prefs.getBoldFont()));
            paragraphCell.border = new Insets(1, 0, 0, 0);
            paragraphCell.background = background;
            table.add(paragraphCell);

            List<FilmObject> fos = c1ToObjects.get(c1);
            // The distinct non-null c2 contacts of the group decide where c2 is shown. For
            // example, three objects sharing one c2 give a set of size 1, which is printed once in
            // the header. Two different c2s give size 2, and each object row then shows its own.
            Set<FuzContact> c2s = fos.stream().filter(fo -> fo.c2 != null).map(fo -> fo.c2).collect(Collectors.toSet());
            if (prefs.printContact2) {
                MagicParagraph phrase = new MagicParagraph();
                // With zero or several distinct c2 contacts, the header cell is still added but
                // left empty, so the shooting-days cell stays in the last column.
                if (c2s.size() == 1) {
                    FuzContact c2 = c2s.iterator().next();

                    phrase.add(new MagicPhrase(Messages.get(categoryColumn.i18nStringContact2), prefs.getUnderlinedFont()));
                    phrase.add(new MagicPhrase(":\n" + ContactActions.formatContact(document, c2, false, false, true, false, true, "\n", false, true), prefs.getNormalFont()));
                    MagicCell c = new MagicCell(phrase);
                    c.background = background;
                    c.border = new Insets(1, 0, 0, 0);
                    table.add(c);
                } else {
                    MagicCell c = new MagicCell();
                    c.background = background;
                    c.border = new Insets(1, 0, 0, 0);
                    table.add(c);
                }
            }

            NormalBoard board = BoardUtils.getBoard(document);
            MagicParagraph mp = new MagicParagraph();
            // All of the contact's objects go into one getShootingDays call, and the result is a
            // SortedSet, so a day shared by two objects is counted once in the total. The cell is
            // added even when days are not printed, so the row stays complete.
            if (prefs.printShootingDays && board != null) {
                SortedSet dates = InfoFormatter.getShootingDays(fos, board, document.content.prefs.timeZone, true, true);
                mp.add(new MagicPhrase(Messages.get("Gesamt") + ":", prefs.getNormalFont()));
                mp.add(new MagicPhrase(" " + Messages.get("_XDrehtage", new Object[]{dates.size()}), prefs.getNormalFont()));
            }
            MagicCell celll = new MagicCell(mp);
            celll.background = background;
            celll.border = new Insets(1, 0, 0, 0);
            table.add(celll);

            if (prefs.printBlockingTimes) {
                MagicParagraph mp2 = new MagicParagraph();
                // This row shows the blocking times of the c1 contact itself, not those of its
                // objects. The same paragraph instance is handed to each cell of the row.
                mp2.add(CategoryActions2.getBlockingTimesText(prefs, c1.blockingTimes, document.content.prefs.timeZone, prefs.alignBlockingTimes, prefs.printBlockingTimesTitles, prefs.printBlockingTimesDescr, prefs.alignBlockingTimes));
                MagicCell celll2 = new MagicCell(mp2);
                celll2.background = background;
                celll2.colSpan = prefs.printContact2 ? 2 : 1;
                table.add(celll2);

                MagicCell celll3 = new MagicCell(mp2);
                celll3.background = background;
                table.add(celll3);

                if (prefs.printContact2) {
                    MagicCell celll4 = new MagicCell(mp2);
                    table.add(celll4);
                }
            }

            // An empty row separates the contact's header rows from its object rows.
            MagicCell paragraphCell2 = new MagicCell();
            paragraphCell2.background = background;
            paragraphCell2.colSpan = prefs.printContact2 ? 2 : 1;
            table.add(paragraphCell2);

            MagicCell pc3 = new MagicCell();
            pc3.background = background;
            table.add(pc3);
            if (prefs.printContact2) {
                MagicCell pc4 = new MagicCell();
                pc4.background = background;
                table.add(pc4);
            }

            // add objects.
            for (int j = 0; j < fos.size(); j++) {
                addFilmObjectRow_GroupingLocation(  // the regular filmObject row (grouping location)
                        table,
                        prefs,
                        categoryColumn,
                        fos.get(j),
                        c2s.size() > 1,
                        document,
                        background);
            }
        }

        // Add objects without c1 contact
        if (!objectsWithoutC1.isEmpty()) {
            // Objects without a c1 contact come last, under their own heading that is five
            // normal-font heights tall and bottom-aligned, and they use the flat row layout with
            // no background.
            MagicCell paragraphCell = new MagicCell(new MagicPhrase(Messages.get("MotiveOhneLocation") + ":", prefs.getBoldFont()));
            paragraphCell.height = (int) (5 * prefs.getNormalFont().getSize());
            paragraphCell.vAlign = TextAlignment.BOTTOM;
            paragraphCell.colSpan = prefs.printContact2 ? 2 : 1;
            table.add(paragraphCell);
            table.add(new MagicCell());
            if (prefs.printContact2) table.add(new MagicCell());

            for (int j = 0; j < objectsWithoutC1.size(); j++) {
                addFilmObjectRow_NotGroupingLocation(
                        table,
                        prefs,
                        categoryColumn,
                        objectsWithoutC1.get(j),
                        document,
                        null);
            }
        }
        // add table to doc.
        doc.add(table);
    }

    /**
     * Adds one row to the table of the huge list of motives.
     **/
    private void addFilmObjectRow_NotGroupingLocation(MagicTable t,  // add a row
                                                      SetListPrintPrefs prefs,
                                                      CategoryColumn categoryColumn,
                                                      FilmObject fo,
                                                      FuzDocument theDocument,  // For document user rights
                                                      Color background) {

        // The first cell holds the object name, in bold, with prefixes if printPrefixes is set.
        MagicParagraph mainTextParagraph = new MagicParagraph();
        mainTextParagraph.add(new MagicPhrase(CategoryActions2.getObjectName(fo, prefs.printPrefixes), prefs.getBoldFont()));
        // Contact 1 goes into the name cell after a blank line, only when printContact1 is set and
        // the object has a c1.
        if (prefs.printContact1 && fo.c1 != null) {
            mainTextParagraph.add(new MagicPhrase("\n\n" + Messages.get(categoryColumn.i18nStringContact1), prefs.getUnderlinedFont()));
            mainTextParagraph.add(new MagicPhrase(":\n", prefs.getNormalFont()));
            mainTextParagraph.add(new MagicPhrase(ContactActions.formatContact(theDocument, fo.c1, false, false, true, false, true, "\n", false, true), prefs.getNormalFont()));
        }
        MagicCell ccc = new MagicCell(mainTextParagraph);
        ccc.background = background;
        ccc.border = new Insets(1, 0, 0, 0);
        t.add(ccc);

        MagicParagraph contactParagraph = new MagicParagraph();
        // The c2 cell is added even when the object has no c2, leaving it empty so that the
        // following cells stay in their columns.
        if (prefs.printContact2) {
            MagicCell contactCell = new MagicCell(contactParagraph);
            contactCell.background = background;
            contactCell.border = new Insets(1, 0, 0, 0);
            if (fo.c2 != null) {
                contactParagraph.add(new MagicPhrase(Messages.get(categoryColumn.i18nStringContact2), prefs.getUnderlinedFont()));
                contactParagraph.add(new MagicPhrase(":\n", prefs.getNormalFont()));
                contactParagraph.add(new MagicPhrase(ContactActions.formatContact(theDocument, fo.c2, false, false, true, false, true, "\n", false, true), prefs.getNormalFont()));
            }
            t.add(contactCell);
        }

        MagicParagraph mp = new MagicParagraph();
        NormalBoard board = BoardUtils.getBoard(theDocument);
        if (prefs.printShootingDays && board != null) {
            // The list holds only this object, so the count covers this object's own shooting
            // days.
            SortedSet dates = InfoFormatter.getShootingDays(Lists.newArrayList(fo), board, theDocument.content.prefs.timeZone, true, true);
            mp.add(new MagicPhrase(MessageFormat.format(Messages.get("_XDrehtage"), dates.size()), prefs.getNormalFont()));

            StringBuilder shootingDaysText = new StringBuilder();
            // The colon is added only when there are dates. Zero dates yield the count text alone,
            // while three dates yield the count, ": " and the formatted days. The days text is
            // passed through ofHTMLFormattedString, unlike the plain count phrase.
            if (dates.size() > 0) {
                shootingDaysText.append(": ");
            }
            shootingDaysText.append(InfoFormatter.formatDays(dates, theDocument.content.prefs.timeZone, false, false, true));
            mp.add(MagicPhrase.ofHTMLFormattedString(shootingDaysText.toString(), prefs.getNormalFont(), prefs));
        }

        // add scenes, grouped by mood
        if (prefs.printMoodsAndScenes && theDocument.content.prefs.columnPrefs.moodColumn.itemVisibleForCurrentUser(theDocument)) {

            // A line break is added only when shooting-day text comes before, so the mood groups
            // start on their own line.
            if (prefs.printShootingDays && board != null) {
                mp.add(new MagicPhrase("\n", prefs.getNormalFont()));
            }

            // Cancelled scenes are dropped before grouping, so they are never listed.
            List<Scene> scenes = CategoryActions2.getScenes(theDocument, prefs.getBoardsToShow(theDocument), Lists.newArrayList(fo), true, false);
            scenes.removeIf(Scene::isCancelled);
            Map<Integer, List<Scene>> ourSceneMap = CategoryActions2.groupByMood(scenes, theDocument.content.prefs.columnPrefs.moodColumn);

            boolean first = true;
            // Moods are visited by index from 0 to 15, so the groups print in index order whatever
            // the map order, and keys outside that range are not printed. For example, scenes
            // under moods 1 and 4 print as the mood 1 label with "a, b", then a line break, then
            // the mood 4 label with "c".
            for (int mood = 0; mood < 16; mood++) {
                if (ourSceneMap.containsKey(mood)) {

                    List<Scene> s = ourSceneMap.get(mood);
                    if (s.isEmpty()) continue;
                    // first tracks whether a group has already been printed, so line breaks go
                    // only between groups.
                    if (!first) mp.add(new MagicPhrase("\n", prefs.getNormalFont()));
                    first = false;

                    mp.add(new MagicPhrase(theDocument.content.prefs.columnPrefs.moodColumn.getValue(mood), prefs.getUnderlinedFont()));
                    mp.add(new MagicPhrase(": ", prefs.getNormalFont()));

                    StringBuilder sb = new StringBuilder();
                    for (Scene scene : s) {
                        if (sb.length() > 0) sb.append(", ");
                        sb.append(scene.getEpisodeAndScene(theDocument, false));
                    }
                    mp.add(new MagicPhrase(sb.toString(), prefs.getNormalFont()));
                }
            }
        }


        // The shooting-days and mood cell is added even when both parts are switched off, which
        // keeps the row complete.
        MagicCell smC = new MagicCell(mp);
        smC.background = background;
        smC.border = new Insets(1, 0, 0, 0);
        t.add(smC);

        if (prefs.printBlockingTimes) {
            MagicParagraph mp2 = new MagicParagraph();
            // The object's blocking times come from CategoryActions2.getBlockingTimes, and the
            // same paragraph instance is given to each cell of this row.
            mp2.add(CategoryActions2.getBlockingTimesText(prefs, CategoryActions2.getBlockingTimes(fo), theDocument.content.prefs.timeZone, prefs.alignBlockingTimes, prefs.printBlockingTimesTitles, prefs.printBlockingTimesDescr, prefs.alignBlockingTimes));
            MagicCell celll2 = new MagicCell(mp2);
            celll2.background = background;
            celll2.colSpan = prefs.printContact2 ? 2 : 1;
            t.add(celll2);

            MagicCell celll3 = new MagicCell(mp2);
            celll3.background = background;
            t.add(celll3);

            if (prefs.printContact2) {
                MagicCell celll4 = new MagicCell(mp2);
                celll4.background = background;
                t.add(celll4);
            }
        }

        boolean first = true;
        // Only notes columns that are chosen in the preferences and visible to the current user
        // under DocumentRights are considered.
        for (CategoryTextColumn notesColumn : DocumentRights.getVisibleNotesColumns(prefs.printedNotesColumns, theDocument)) {
            // getOrDefault covers a column the object has no entry for, and isNullOrEmpty also
            // skips stored values that are null or empty.
            String s = fo.notes.getOrDefault(notesColumn, "");
            if (!Strings.isNullOrEmpty(s)) {
                MagicParagraph mp2 = new MagicParagraph();
                // Only the first printed notes row gets a leading line break, which separates the
                // notes from the rows above. These cells have no border, so the notes rows stay
                // visually attached to the object.
                if (first) mp2.add(new MagicPhrase("\n", prefs.getNormalFont()));
                first = false;
                mp2.add(new MagicPhrase(notesColumn.getName(), prefs.getUnderlinedFont()));
                mp2.add(new MagicPhrase(": " + s, prefs.getNormalFont()));
                MagicCell celll2 = new MagicCell(mp2);
                celll2.border = new Insets(0,0,0,0);
                celll2.background = background;
                celll2.colSpan = prefs.printContact2 ? 2 : 1;
                t.add(celll2);

                MagicCell celll3 = new MagicCell(mp2);
                celll3.border = new Insets(0,0,0,0);
                celll3.background = background;
                t.add(celll3);

                if (prefs.printContact2) {
                    MagicCell celll4 = new MagicCell(mp2);
                    celll4.border = new Insets(0,0,0,0);
                    celll4.background = background;
                    t.add(celll4);
                }
            }
        }
    }

    /**
     * Grouping LOCATION
     * - Adds the row of one film object below the row of its c1 contact.
     **/
    private void addFilmObjectRow_GroupingLocation(MagicTable t,  // add a row
                                                   SetListPrintPrefs prefs,
                                                   CategoryColumn categoryColumn,
                                                   FilmObject fo,
                                                   boolean multipleContactsInAddressColumn,
                                                   FuzDocument theDocument,  // For document user rights
                                                   Color background) {

        // The grouped variant fits an object into one row: the name and notes in the first cell,
        // an optional c2 cell, and the shooting days and moods in the last cell.
        MagicParagraph p = new MagicParagraph();
        // The name is quoted after the localized "Motiv" label. Notes follow on new lines in the
        // same cell in the normal font, instead of getting rows of their own with underlined
        // titles as in the flat layout.
        p.add(new MagicPhrase(Messages.get("Motiv") + " \"" + CategoryActions2.getObjectName(fo, prefs.printPrefixes) + "\"", prefs.getNormalFont()));

        for (CategoryTextColumn notesColumn : DocumentRights.getVisibleNotesColumns(prefs.printedNotesColumns, theDocument)) {
            String s = fo.notes.getOrDefault(notesColumn, "");
            if (!Strings.isNullOrEmpty(s)) {
                p.add(new MagicPhrase("\n" + notesColumn.getName(), prefs.getNormalFont()));
                p.add(new MagicPhrase(": " + s, prefs.getNormalFont()));
            }
        }

        // Unlike the other cells in the row, this first cell gets no top border.
        MagicCell c = new MagicCell(p);
        c.background = background;
        t.add(c);

        if (prefs.printContact2) {
            MagicParagraph contactParagraph = new MagicParagraph();
            // Each object shows its own c2 only when the group header could not show a single
            // shared one. Otherwise the bordered cell is added empty.
            if (multipleContactsInAddressColumn && fo.c2 != null) {
                contactParagraph.add(new MagicPhrase(Messages.get(categoryColumn.i18nStringContact2), prefs.getUnderlinedFont()));
                contactParagraph.add(new MagicPhrase(":\n" + ContactActions.formatContact(theDocument, fo.c2, false, false, true, false, true, "\n", false, true), prefs.getNormalFont()));
            }
            MagicCell contactCell = new MagicCell(contactParagraph);
            contactCell.border = new Insets(1, 0, 0, 0);
            contactCell.background = background;
            t.add(contactCell);
        }

        MagicParagraph mp2 = new MagicParagraph();
        NormalBoard board = BoardUtils.getBoard(theDocument);
        if (prefs.printShootingDays && board != null) {
            // The shooting days and the mood groups below are built the same way as in the flat
            // row, with the colon added only when at least one date exists.
            SortedSet dates = InfoFormatter.getShootingDays(Lists.newArrayList(fo), BoardUtils.getBoard(theDocument), theDocument.content.prefs.timeZone, true, true);

            mp2.add(new MagicPhrase(MessageFormat.format(Messages.get("_XDrehtage"), dates.size()), dates.size() == 0 ? prefs.getNormalFont() : prefs.getNormalFont()));

            StringBuilder shootingDaysText = new StringBuilder();
            if (dates.size() > 0) {
                shootingDaysText.append(": ");
            }
            shootingDaysText.append(InfoFormatter.formatDays(dates, theDocument.content.prefs.timeZone, false, false, true));
            mp2.add(MagicPhrase.ofHTMLFormattedString(shootingDaysText.toString(), prefs.getNormalFont(), prefs));
        }

        if (prefs.printMoodsAndScenes && theDocument.content.prefs.columnPrefs.moodColumn.itemVisibleForCurrentUser(theDocument)) {

            if (prefs.printShootingDays && board != null) {
                mp2.add(new MagicPhrase("\n", prefs.getNormalFont()));
            }

            List<Scene> scenes = CategoryActions2.getScenes(theDocument, prefs.getBoardsToShow(theDocument), Lists.newArrayList(fo), true, false);
            scenes.removeIf(Scene::isCancelled);
            Map<Integer, List<Scene>> ourSceneMap = CategoryActions2.groupByMood(scenes, theDocument.content.prefs.columnPrefs.moodColumn);

            boolean first = true;
            // Moods are visited by index from 0 to 15, and line breaks separate only the non-empty
            // groups that are printed.
            for (int mood = 0; mood < 16; mood++) {
                if (ourSceneMap.containsKey(mood)) {

                    List<Scene> s = ourSceneMap.get(mood);
                    if (s.isEmpty()) continue;
                    if (!first) mp2.add(new MagicPhrase("\n", prefs.getNormalFont()));
                    first = false;

                    mp2.add(new MagicPhrase(theDocument.content.prefs.columnPrefs.moodColumn.getValue(mood), prefs.getUnderlinedFont()));
                    mp2.add(new MagicPhrase(": ", prefs.getNormalFont()));

                    StringBuilder sb = new StringBuilder();
                    for (Scene scene : s) {
                        if (sb.length() > 0) sb.append(", ");
                        sb.append(scene.getEpisodeAndScene(theDocument, false));
                    }
                    mp2.add(new MagicPhrase(sb.toString(), prefs.getNormalFont()));
                }
            }
        }

        MagicCell c3 = new MagicCell(mp2);
        c3.border = new Insets(1, 0, 0, 0);
        c3.background = background;
        t.add(c3);
    }
}
