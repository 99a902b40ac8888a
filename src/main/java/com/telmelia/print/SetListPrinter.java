/*
 * Renders a document's set list into a MagicWriter as one table. The table has two or three
 * columns, depending on whether the second contact is printed. decorate collects the printable
 * items of the set category column and hands them to one of two layouts. The sequential layout
 * walks folders and film objects in collected order, while the location layout regroups film
 * objects by their first contact, sorts those contacts by sort name and ends with the film objects
 * that have none. Rows are built by appending cells in sequence, with empty cells padding columns
 * that have nothing to show, and every setting comes from the SetListPrintPrefs passed in.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.ContactActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.ShootingDayUtils;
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
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.google.common.base.Strings;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

/*
* SetListPrinter - prints set lists
* **/
public class SetListPrinter extends BasePrinter {

    /**
     * Entry point for this printer: the prefs argument must be a SetListPrintPrefs, since it is
     * cast directly and any other type fails with ClassCastException. Returns the same writer it
     * was given, after the set-list table has been added.
     */
    @Override
    public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, PrintPrefs printPrefsParam, final PrintDestination destination) throws DocumentException {
        SetListPrintPrefs prefs = (SetListPrintPrefs) printPrefsParam;

        // The set category column supplies both the category whose items are printed and the
        // captions used for the contact columns.
        CategoryColumn catColumn = ColumnActions.getSetColumn(fuzDoc);
        // The selection is passed on only if prefs has selection items and at least one of them is
        // tied, by identity, to this set column; otherwise null is passed instead of the
        // selection.
        List<CategoryItem> catItems = PrintItemCollector.collectPrintItems(catColumn.cat, prefs.printFolders, prefs.hasSelectionItems() && prefs.getSelectionItems().stream().anyMatch(it -> it.cachedCategoryColumn == catColumn) ? prefs.getSelectionItems() : null, prefs, BoardCtrl.getBoard(fuzDoc));

        // Grouping by location removes folders from the collected list, so folder headers only
        // appear in the sequential layout.
        if (prefs.groupByLocation) {
            printGroupedByLocation(fuzDoc, doc, catItems, catColumn, prefs);
        } else {
            printSequential(fuzDoc, doc, catItems, catColumn, prefs);
        }

        pdfWriter.setPageEmpty(false); // make sure we won't insert an empty page at the beginning!
        return doc;
    }


    /**
     * Prints items in collected order: a folder contributes a header row and a film object its
     * full rows. When the list is empty nothing, not even an empty table, is added.
     */
    public void printSequential(FuzDocument fuzDoc, MagicWriter doc, List<CategoryItem> printedItems, CategoryColumn catColumn, final SetListPrintPrefs prefs) throws DocumentException {
        boolean zebra = true;  // first row zebra...

        if (!printedItems.isEmpty()) {
            MagicTable table = createTable(prefs);
            // Tracks whether the last film object printed sat inside a folder rather than directly
            // in the set category, so the next top-level film object can be set apart by a spacer
            // row.
            boolean lastPrintedFOWasInFolder = false;

            for (CategoryItem catItem : printedItems) {
                if (catItem instanceof Folder) {
                    Folder folder = (Folder) catItem;

                    // A folder header is only added when CollectionUtils2.containsAny reports some
                    // of the folder's film objects among the printed items. Nothing is added for
                    // folders whose contents were filtered out.
                    if (CollectionUtils2.containsAny(folder.fos, printedItems)) {
                        // Header text is the folder name upper-cased, e.g. a folder named 'Studio
                        // A' prints as 'STUDIO A', with keep-together set on the paragraph.
                        MagicParagraph mp = new MagicParagraph(folder.name.toUpperCase(), prefs.getBoldFont());
                        mp.setKeepTogether(true);
                        TableCell cell = new TableCell(mp);
                        // java.awt.Insets are ordered top, left, bottom, right, so Insets(1, 0, 0,
                        // 0) gives only a top border that separates this block from the one above;
                        // the same pattern recurs throughout.
                        cell.border = new Insets(1, 0, 0, 0);
                        cell.colspan = prefs.printContact2 ? 2 : 1;
                        cell.backgroundColor = greyColor;
                        cell.verticalAlignment = TextAlignment.BOTTOM;
                        table.addCell(cell);
                        // Label cells beside the folder name show the translated captions of the
                        // contact columns as headings for the film objects that follow.
                        cell = new TableCell(new MagicParagraph(Translator.translate(catColumn.i18nStringContact1), prefs.getNormalFont()));
                        table.addCell(cell);
                        if (prefs.printContact2) {
                            cell = new TableCell(new MagicParagraph(Translator.translate(catColumn.i18nStringContact2), prefs.getNormalFont()));
                            table.addCell(cell);
                        }

                        zebra = true; // to group folder and it's first entry...
                        // Resetting the flag here means no spacer is inserted between a folder
                        // header and the folder's first entry.
                        lastPrintedFOWasInFolder = false;
                    }
                } else {
                    FilmObject fo = (FilmObject) catItem;
                    // A film object listed directly in the set category is top-level; if the
                    // previous film object came from a folder, a spacer row separates the two
                    // groups.
                    if (catColumn.cat.items.contains(fo)) {
                        if (lastPrintedFOWasInFolder) {
                            TableCell cell = new TableCell(); // spacer
                            // Spacer height is three times the bold font size, truncated to int,
                            // e.g. a 10 pt bold font gives 30 and 10.5 pt gives 31; the empty
                            // cells that follow fill the rest of the row.
                            cell.height = (int) (prefs.getBoldFont().getSize() * 3f);
                            table.addCell(cell);
                            table.addCell(new TableCell());
                            if (prefs.printContact2)
                                table.addCell(new TableCell());
                            zebra = true;
                        }
                        lastPrintedFOWasInFolder = false;
                    }

                    addFilmObjectRows(table, prefs, catColumn, fo, fuzDoc, null);
                    zebra = !zebra;

                    // Set after the rows are added, so the flag describes this film object when
                    // the next one is checked.
                    if (!catColumn.cat.items.contains(fo)) lastPrintedFOWasInFolder = true;
                }
            }
            // All rows go into one table, which is added once at the end.
            doc.addTable(table);
        }
    }


    /**
     * Column widths are relative, 40/30/30 with a second contact column and 50/50 without, and
     * rows are kept from breaking across pages.
     */
    private MagicTable createTable(SetListPrintPrefs prefs) {

        MagicTable table;
        if (prefs.printContact2)
            table = new MagicTable(new float[]{40, 30, 30}, prefs.getNormalFont());
        else
            table = new MagicTable(new float[]{50, 50}, prefs.getNormalFont());

        table.setTableWidth(100);
        table.setCellPadding(4);
        table.setAvoidPageBreakInsideRows(true);
        return table;
    }


    //
    // "Group By location" mode: every location is followed by the film objects shot there;
    // film objects without a location are listed at the end.
    //
    public void printGroupedByLocation(FuzDocument fuzDoc, MagicWriter doc, List<CategoryItem> catItems, CategoryColumn catColumn, final SetListPrintPrefs prefs) throws DocumentException {
        // Film objects per first contact, kept in the order they appear in catItems, since
        // ArrayListMultimap stores each key's values in insertion order.
        ArrayListMultimap<FuzContact, FilmObject> contactsAndFOs = ArrayListMultimap.create();
        List<FilmObject> filmObjectsWithoutC1 = new ArrayList<>();
        // Distinct first contacts in first-seen order; contains() uses equals, so a contact shared
        // by several film objects is listed once.
        List<FuzContact> sortedContacts = new ArrayList<>();

        // Removes folders from the passed list itself, so the caller's list is changed and only
        // film objects remain to be grouped.
        catItems.removeIf(it -> it instanceof Folder); // dont show folders... we sort by location here

        for (FilmObject fo : Iterables.filter(catItems, FilmObject.class)) {
            if (fo.contact1 == null)
                filmObjectsWithoutC1.add(fo);
            else {
                contactsAndFOs.put(fo.contact1, fo);
                if (!sortedContacts.contains(fo.contact1))
                    sortedContacts.add(fo.contact1); // while keeping the sorting
            }
        }

        // rather rudimentary sorter, sorter rather on second level too...?
        Collections.sort(sortedContacts, new Comparator<FuzContact>() {
            @Override
            public int compare(FuzContact o1, FuzContact o2) {
                // Orders locations by the natural order of ContactEditor.getSortName.
                // Collections.sort is stable, so contacts with equal sort names keep their
                // first-seen order.
                return ContactEditor.getSortName(o1).compareTo(ContactEditor.getSortName(o2));
            }
        });

        MagicTable table = createTable(prefs);

        // Each location yields a header row, an optional blocking-times row, an empty row, and
        // then one compact row per film object.
        for (int i = 0; i < sortedContacts.size(); i++) {
            FuzContact location = sortedContacts.get(i);
            // bgColor stays null for every location, so each cell built below gets a null
            // background.
            Color bgColor = null;

            // The header cell holds the location contact formatted with newline separators, in
            // bold.
            TableCell cell = new TableCell(new MagicPhrase(ContactActions.formatContact(fuzDoc, location, false, false, true, false, true, "\n", false, false), prefs.getBoldFont()));
            cell.border = new Insets(1, 0, 0, 0);
            cell.backgroundColor = bgColor;
            table.addCell(cell);

            List<FilmObject> filmObjects = contactsAndFOs.get(location);
            // Distinct second contacts of this location's film objects, ignoring nulls. Its size
            // decides where the second contact is shown: exactly one is printed once in the
            // header, e.g. objects with A, A and none give {A}; two or more are printed per film
            // object by the compact rows; none prints nothing.
            Set<FuzContact> c2s = filmObjects.stream().filter(fo -> fo.contact2 != null).map(fo -> fo.contact2).collect(Collectors.toSet());

            if (prefs.printContact2) {
                MagicParagraph p = new MagicParagraph();

                if (c2s.size() == 1) {
                    FuzContact commonC2 = c2s.iterator().next();
                    p.addElement(new MagicPhrase(Translator.translate(catColumn.i18nStringContact2), prefs.getUnderlinedFont()));
                    p.addElement(new MagicPhrase(":\n" + ContactActions.formatContact(fuzDoc, commonC2, false, false, true, false, true, "\n", false, true), prefs.getNormalFont()));
                    cell = new TableCell(p);
                    cell.backgroundColor = bgColor;
                    cell.border = new Insets(1, 0, 0, 0);
                    table.addCell(cell);
                } else {
                    // With zero or several second contacts the header slot is left empty but still
                    // added, so the column is kept.
                    cell = new TableCell();
                    cell.backgroundColor = bgColor;
                    cell.border = new Insets(1, 0, 0, 0);
                    table.addCell(cell);
                }
            }

            // Shooting days are only counted when a normal board exists; otherwise the cell below
            // is still added, empty.
            NormalBoard noboForPrinting = BoardCtrl.getNormalBoard(fuzDoc);
            MagicParagraph p = new MagicParagraph();

            // total shooting days
            if (prefs.printShootingDays && noboForPrinting != null) {
                // Collects the shooting days across all film objects at this location and prints
                // only their count. The method returns a sorted set, so a day shared by two film
                // objects counts once.
                Collection<Long> shootingDays = ShootingDayUtils.collectShootingDays(filmObjects, noboForPrinting, fuzDoc.content.prefs.timeZone, true, true);
                p.addElement(new MagicPhrase(Translator.translate("Gesamt") + ":", prefs.getNormalFont()));
                p.addElement(new MagicPhrase(" " + Translator.format("_XDrehtage", new Object[]{shootingDays.size()}), prefs.getNormalFont()));
            }

            // Added even when nothing was printed, so the header row still fills its last column.
            cell = new TableCell(p);
            cell.backgroundColor = bgColor;
            cell.border = new Insets(1, 0, 0, 0);
            table.addCell(cell);

            // extra line for Blocking Times
            if (prefs.printBlockingTimes) {
                p = new MagicParagraph();
                // Uses the location contact's own blocking times, not those of its film objects.
                p.addElement(FilmObjectActions.blockingTimesPhrase(prefs, location.blockingTimes, fuzDoc.content.prefs.timeZone, prefs.alignBlockingTimes, prefs.printBlockingTimesTitles, prefs.printBlockingTimesDescr, prefs.alignBlockingTimes));
                cell = new TableCell(p);
                cell.backgroundColor = bgColor;
                cell.colspan = prefs.printContact2 ? 2 : 1;
                table.addCell(cell);
                cell = new TableCell(p);
                cell.backgroundColor = bgColor;
                table.addCell(cell);
                if (prefs.printContact2) {
                    cell = new TableCell(p);
                    table.addCell(cell);
                }
            }

            // empty row before the film objects
            cell = new TableCell();
            cell.backgroundColor = bgColor;
            cell.colspan = prefs.printContact2 ? 2 : 1;
            table.addCell(cell);
            cell = new TableCell();
            cell.backgroundColor = bgColor;
            table.addCell(cell);
            if (prefs.printContact2) {
                cell = new TableCell();
                cell.backgroundColor = bgColor;
                table.addCell(cell);
            }

            // Compact rows get mentionC2Contact true only when the location has more than one
            // distinct second contact.
            for (int j = 0; j < filmObjects.size(); j++) {
                FilmObject fo = filmObjects.get(j);
                addFilmObjectRowsCompact(table, prefs, catColumn, fo, c2s.size() > 1, fuzDoc, bgColor);
            }
        }

        // print the other FOs that don't have a location...
        if (!filmObjectsWithoutC1.isEmpty()) {

            // Heading for film objects without a location. Its height is five times the normal
            // font size, e.g. 10 pt gives 50, with text aligned to the bottom.
            TableCell cell = new TableCell(new MagicPhrase(Translator.translate("MotiveOhneLocation") + ":", prefs.getBoldFont()));
            cell.height = (int) (prefs.getNormalFont().getSize() * 5f);
            cell.verticalAlignment = TextAlignment.BOTTOM;
            cell.colspan = prefs.printContact2 ? 2 : 1;
            table.addCell(cell);
            cell = new TableCell();
            table.addCell(cell);
            if (prefs.printContact2) {
                cell = new TableCell();
                table.addCell(cell);
            }

            for (int j = 0; j < filmObjectsWithoutC1.size(); j++) {
                FilmObject fo = filmObjectsWithoutC1.get(j);
                // These get full rows instead of compact ones; their first-contact block is
                // skipped because contact1 is null for every film object in this list.
                addFilmObjectRows(table, prefs, catColumn, fo, fuzDoc, null);
            }
        }

        // Unlike the sequential layout, the table is added even when there are no film objects at
        // all.
        doc.addTable(table);
    }


    /**
     * Adds one row of up to three cells for a film object, then optional blocking-times and notes
     * rows. Cell order is the name with the first contact, the second contact when that column is
     * printed, then shooting days with moods and scenes.
     */
    private void addFilmObjectRows(MagicTable table, SetListPrintPrefs prefs, CategoryColumn catColumn, FilmObject filmObject, FuzDocument fuzDoc, Color bgColor) {
		MagicParagraph p = new MagicParagraph();

        p.addElement(new MagicPhrase(FilmObjectActions.formatFilmObject(filmObject, prefs.printPrefixes), prefs.getBoldFont()));


        // The first-contact block needs both the printContact1 switch and a contact; the two
        // leading newlines separate it from the name.
        if (prefs.printContact1 && filmObject.contact1 != null) {
            p.addElement(new MagicPhrase("\n\n" + Translator.translate(catColumn.i18nStringContact1), prefs.getUnderlinedFont()));
            p.addElement(new MagicPhrase(":\n", prefs.getNormalFont()));
            p.addElement(new MagicPhrase(ContactActions.formatContact(fuzDoc, filmObject.contact1, false, false, true, false, true, "\n", false, true), prefs.getNormalFont()));
        }
        TableCell cell = new TableCell(p);
        cell.backgroundColor = bgColor;
        cell.border = new Insets(1, 0, 0, 0);

        table.addCell(cell);

        p = new MagicParagraph();

        // The second-contact cell is added whenever that column is printed, and is left empty when
        // the film object has no second contact.
        if (prefs.printContact2) {
            cell = new TableCell(p);
            cell.backgroundColor = bgColor;
            cell.border = new Insets(1, 0, 0, 0);
            if (filmObject.contact2 != null) {
                p.addElement(new MagicPhrase(Translator.translate(catColumn.i18nStringContact2), prefs.getUnderlinedFont()));
                p.addElement(new MagicPhrase(":\n", prefs.getNormalFont()));
                p.addElement(new MagicPhrase(ContactActions.formatContact(fuzDoc, filmObject.contact2, false, false, true, false, true, "\n", false, true), prefs.getNormalFont()));
            }
            table.addCell(cell);
        }

        p = new MagicParagraph();

        NormalBoard noboForPrinting = BoardCtrl.getNormalBoard(fuzDoc);

        // Shooting days of this film object alone. The count is always printed, and ': ' plus the
        // dates follow only when there is at least one day; with two days both dates follow, with
        // none only the count appears.
        if (prefs.printShootingDays && noboForPrinting != null) {
            SortedSet<Long> shootingDays = ShootingDayUtils.collectShootingDays(Lists.newArrayList(filmObject), noboForPrinting, fuzDoc.content.prefs.timeZone, true, true);
            p.addElement(new MagicPhrase(Translator.format("_XDrehtage", shootingDays.size()), prefs.getNormalFont()));
            StringBuilder sb = new StringBuilder();
            if (shootingDays.size() > 0) sb.append(": ");
            sb.append(ShootingDayUtils.formatShootingDates(shootingDays, fuzDoc.content.prefs.timeZone, false, false, true));
            // The date string goes through MagicPhrase.parseFormatted with the prefs instead of
            // being wrapped as a plain phrase.
            p.addElement(MagicPhrase.parseFormatted(sb.toString(), prefs.getNormalFont(), prefs));
        }


        // Find Scenes for this FO...
        if (prefs.printMoodsAndScenes && fuzDoc.content.prefs.columnPrefs.moodColumn.canReadDoc(fuzDoc)) {
            // A newline separates the mood text from the shooting-day text only when that text was
            // printed above.
            if (prefs.printShootingDays && noboForPrinting != null)
                p.addElement(new MagicPhrase("\n", prefs.getNormalFont()));

            List<Scene> scenes = FilmObjectActions.findScenes(fuzDoc, prefs.getPrintableBoards(fuzDoc), Lists.newArrayList(filmObject), true, false);
            // Scenes of this film object on the printable boards; cancelled scenes are dropped
            // before grouping, so they are never listed.
            scenes.removeIf(s -> s.isCancelled());

            Map<Integer, List<Scene>> scenesPerMoods = FilmObjectActions.groupScenesByMood(scenes, fuzDoc.content.prefs.columnPrefs.moodColumn);
            boolean first = true;
            // moods are indexed 0..15
            for (int m = 0; m < 16; m++) {
                // Iterating the fixed indices 0..15 prints moods in index order, and a mood key
                // outside that range is never printed. Example: scenes titled 12 and 14 in mood 2
                // and scene 7 in mood 5 give mood 2's name with '12, 14', then a new line with
                // mood 5's name and '7'.
                if (scenesPerMoods.containsKey(m)) {
                    List<Scene> scenesOfThisMood = scenesPerMoods.get(m);

                    if (!scenesOfThisMood.isEmpty()) {
                        // The newline goes only between moods, never before the first.
                        if (!first)
                            p.addElement(new MagicPhrase("\n", prefs.getNormalFont()));
                        first = false;

                        p.addElement(new MagicPhrase(fuzDoc.content.prefs.columnPrefs.moodColumn.getValue(m), prefs.getUnderlinedFont()));
                        p.addElement(new MagicPhrase(": ", prefs.getNormalFont()));

                        StringBuilder sb = new StringBuilder();
                        for (Scene s : scenesOfThisMood) {
                            if (sb.length() > 0)
                                sb.append(", ");
                            sb.append(s.getTitleFor(fuzDoc, false));
                        }
                        p.addElement(new MagicPhrase(sb.toString(), prefs.getNormalFont()));
                    }
                }
            }
        }
        // The third cell is added even when it holds nothing.
        cell = new TableCell(p);
        cell.backgroundColor = bgColor;
        cell.border = new Insets(1, 0, 0, 0);
        table.addCell(cell);

        // extra line for Blocking Times
        if (prefs.printBlockingTimes) {
            p = new MagicParagraph();
            // Blocking times come from FilmObjectActions.getBlockingTimes for this film object;
            // their row follows the main row.
            MagicPhrase  phrase = FilmObjectActions.blockingTimesPhrase(prefs, FilmObjectActions.getBlockingTimes(filmObject), fuzDoc.content.prefs.timeZone, prefs.alignBlockingTimes, prefs.printBlockingTimesTitles, prefs.printBlockingTimesDescr, prefs.alignBlockingTimes);
            p.addElement(phrase);
            cell = new TableCell(p);
            cell.backgroundColor = bgColor;
            cell.colspan = prefs.printContact2 ? 2 : 1;
            table.addCell(cell);
            cell = new TableCell(p);
            cell.backgroundColor = bgColor;
            table.addCell(cell);
            if (prefs.printContact2) {
                cell = new TableCell(p);
                cell.backgroundColor = bgColor;
                table.addCell(cell);
            }
        }

        // Cleared at the first printed note, so only the first note row begins with a blank line.
        boolean first = true;

        // extra line for Notes
        for (CategoryTextColumn nc : RightsCtrl.filterReadableItems(prefs.printedNotesColumns, fuzDoc)) {
            // Only notes columns that RightsCtrl.filterReadableItems lets the reader see are
            // considered. getOrDefault together with isNullOrEmpty skips notes that are missing,
            // stored as null or empty.
            String note = filmObject.notes.getOrDefault(nc, "");
            if (!Strings.isNullOrEmpty(note)) {
                p = new MagicParagraph();
                if (first)
                    p.addElement(new MagicPhrase("\n", prefs.getNormalFont()));
                first = false;
                p.addElement(new MagicPhrase(nc.getTitle(), prefs.getUnderlinedFont()));
                p.addElement(new MagicPhrase(": " + note, prefs.getNormalFont()));
                cell = new TableCell(p);
                // Unlike the main row, note rows have no top border.
                cell.border = new Insets(0, 0, 0, 0);
                cell.backgroundColor = bgColor;
                cell.colspan = prefs.printContact2 ? 2 : 1;
                table.addCell(cell);
                cell = new TableCell(p);
                cell.backgroundColor = bgColor;
                cell.border = new Insets(0, 0, 0, 0);
                table.addCell(cell);
                if (prefs.printContact2) {
                    cell = new TableCell(p);
                    cell.backgroundColor = bgColor;
                    cell.border = new Insets(0, 0, 0, 0);
                    table.addCell(cell);
                }
            }
        }
    }


    /**
     * Compact row for a film object under a location header: the name is quoted after a translated
     * label with notes inline, and the second contact appears only when mentionC2Contact is true.
     * The last cell holds shooting days and moods like the full row, and there are no separate
     * blocking-times or notes rows.
     */
    private void addFilmObjectRowsCompact(MagicTable table, SetListPrintPrefs prefs, CategoryColumn setCat, FilmObject filmObject, boolean mentionC2Contact, FuzDocument fuzDoc, Color bgColor) {
		MagicParagraph p = new MagicParagraph();
        p.addElement(new MagicPhrase(Translator.translate("Motiv") + " \"" + FilmObjectActions.formatFilmObject(filmObject, prefs.printPrefixes) + "\"", prefs.getNormalFont()));
        // Each non-empty readable note is appended on its own line after the name.
        for (CategoryTextColumn nc : RightsCtrl.filterReadableItems(prefs.printedNotesColumns, fuzDoc)) {
            String note = filmObject.notes.getOrDefault(nc, "");
            if (!Strings.isNullOrEmpty(note)) {
                p.addElement(new MagicPhrase("\n" + nc.getTitle(), prefs.getNormalFont()));
                p.addElement(new MagicPhrase(": " + note, prefs.getNormalFont()));
            }
        }

        TableCell cell = new TableCell(p);
        cell.backgroundColor = bgColor;
        table.addCell(cell);

        if (prefs.printContact2) {
            p = new MagicParagraph();
            // When mentionC2Contact is false the cell is still added, empty; the location header
            // already shows the single shared contact, or there is none.
            if (mentionC2Contact && filmObject.contact2 != null) {
                p.addElement(new MagicPhrase(Translator.translate(setCat.i18nStringContact2), prefs.getUnderlinedFont()));
                p.addElement(new MagicPhrase(":\n" + ContactActions.formatContact(fuzDoc, filmObject.contact2, false, false, true, false, true, "\n", false, true), prefs.getNormalFont()));
            }
            cell = new TableCell(p);
            cell.border = new Insets(1, 0, 0, 0);
            cell.backgroundColor = bgColor;
            table.addCell(cell);
        }

        p = new MagicParagraph();

        NormalBoard noboForPrinting = BoardCtrl.getNormalBoard(fuzDoc);

        // Same shooting-day text as the full row: the count always appears, and the dates follow
        // after ': ' only when there is at least one day.
        if (prefs.printShootingDays && noboForPrinting != null) {
            Set<Long> shootingDays = ShootingDayUtils.collectShootingDays(Lists.newArrayList(filmObject), BoardCtrl.getNormalBoard(fuzDoc), fuzDoc.content.prefs.timeZone, true, true);
            p.addElement(new MagicPhrase(Translator.format("_XDrehtage", shootingDays.size()), shootingDays.size() == 0 ? prefs.getNormalFont() : prefs.getNormalFont()));
            StringBuilder sb = new StringBuilder();
            if (shootingDays.size() > 0) sb.append(": ");
            sb.append(ShootingDayUtils.formatShootingDates(shootingDays, fuzDoc.content.prefs.timeZone, false, false, true));
            p.addElement(MagicPhrase.parseFormatted(sb.toString(), prefs.getNormalFont(), prefs));
        }

        // Find Scenes for this FO...
        if (prefs.printMoodsAndScenes && fuzDoc.content.prefs.columnPrefs.moodColumn.canReadDoc(fuzDoc)) {
            if (prefs.printShootingDays && noboForPrinting != null)
                p.addElement(new MagicPhrase("\n", prefs.getNormalFont()));

            // The mood and scene listing matches the full row: cancelled scenes are removed, moods
            // 0..15 are printed in index order, and titles are comma-separated.
            List<Scene> scenes = FilmObjectActions.findScenes(fuzDoc, prefs.getPrintableBoards(fuzDoc), Lists.newArrayList(filmObject), true, false);
            scenes.removeIf(s -> s.isCancelled());

            Map<Integer, List<Scene>> scenesPerMoods = FilmObjectActions.groupScenesByMood(scenes, fuzDoc.content.prefs.columnPrefs.moodColumn);
            boolean first = true;
            // moods are indexed 0..15
            for (int m = 0; m < 16; m++) {
                if (scenesPerMoods.containsKey(m)) {
                    List<Scene> scenesOfThisMood = scenesPerMoods.get(m);

                    if (!scenesOfThisMood.isEmpty()) {
                        if (!first)
                            p.addElement(new MagicPhrase("\n", prefs.getNormalFont()));
                        first = false;

                        p.addElement(new MagicPhrase(fuzDoc.content.prefs.columnPrefs.moodColumn.getValue(m), prefs.getUnderlinedFont()));
                        p.addElement(new MagicPhrase(": ", prefs.getNormalFont()));

                        StringBuilder sb = new StringBuilder();
                        for (Scene s : scenesOfThisMood) {
                            if (sb.length() > 0)
                                sb.append(", ");
                            sb.append(s.getTitleFor(fuzDoc, false));
                        }
                        p.addElement(new MagicPhrase(sb.toString(), prefs.getNormalFont()));
                    }
                }
            }
        }

        // Last cell of the compact row, added even when empty.
        cell = new TableCell(p);
        cell.border = new Insets(1, 0, 0, 0);
        cell.backgroundColor = bgColor;
        table.addCell(cell);
    }

}
