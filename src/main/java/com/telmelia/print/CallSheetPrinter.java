/*
 * Builds a call sheet for one day by appending tables to a MagicWriter in a fixed order: the
 * configured header, the day's scheduled strips, per-category tables of start times, the location
 * contacts, and an advance section for the next day that has strips. decorate drives the whole
 * flow and reads every switch from a CallSheetPrintPrefs. The strip list it gathers at the start
 * feeds the scene section, the times tables and their sheet columns. Times tables merge film
 * objects that share a first contact into one row, keep the earliest start across all printed
 * units, and sort rows by that time. The next-day section uses either the same strip layouts as
 * the day itself or a compact grid with one column per unit.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.ContactActions;
import com.telmelia.controller.StripFormatter;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.StripCounter;
import com.telmelia.controller.layout.CallSheetPrefsCtrl;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.telmelia.fuzdata.prefs.print.layout.CContentOfCategory;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.print.boardentries.BoardEntry;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.collections.FilteredArrayList;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.licensing.LicenseState;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Printer for the call sheet; the inherited pdfWriter is handed to every layout that builds a
 * table here.
 */
public class CallSheetPrinter extends BasePrinter {
    @Override
    public MagicWriter decorate(MagicWriter doc, 
                                                FuzDocument fuzDoc,
                                                PrintPrefs argPrefs,
                                                PrintDestination argDest
                                                ) throws DocumentException {
        // The cast relies on the caller pairing this printer with call sheet preferences; any
        // other PrintPrefs type fails here with a ClassCastException.
        CallSheetPrintPrefs prefs = (CallSheetPrintPrefs)argPrefs;
        NormalBoard nb = prefs.getNormalBoard(fuzDoc);
        // Without a normal board nothing is written, not even the header, and the writer is
        // returned unchanged.
        if (nb == null) return doc;
        MagicTable header = prefs.callSheetHeaderLayout.buildTable(pdfWriter, fuzDoc, argPrefs, argDest, null, null, false);
        doc.addTable(header);
        // Collects the selected day's strips, filtered by the chosen unit board numbers and by
        // whether comments are wanted; this one list is reused by the scene section, the times
        // tables and their sheet columns.
        List<Strip> strips = CallSheetPrefsCtrl.collectPrintableStrips(nb, prefs.dayMUTC, fuzDoc.content.prefs.unitPrefs, prefs.optUnitBoardNrs, prefs.comments);
        List<MagicTable> tables = new ArrayList<>();
        // The scene section is skipped when it is disabled or when the day has no printable
        // strips, so a lone header row never appears.
        if (prefs.scheduledScenes && !strips.isEmpty()) {
            doc.add2(new MagicParagraph(" ", prefs.getNormalFont()));
            MagicTable titleRow = prefs.scenesLayout.buildHeaderTable(pdfWriter, fuzDoc, argPrefs, null, null, true);
            // The header row cells are shaded gray to set them off from the strip rows below.
            titleRow.cells.forEach(mc -> mc.setGrayBackground());
            tables.add(titleRow);
            MoodPrefs moodPrefs = fuzDoc.content.prefs.moodPrefs;
            for (Strip s : strips) {
                MagicTable t = null;
                // Each strip is wrapped together with its position on the normal board so the
                // layout can fill in row-specific content.
                BoardEntry ipi = new BoardEntry(s, nb.indexOfStrip(s), nb, null);
                if (s instanceof Scene) {
                    // The mood index picks a matching background and foreground pair; with mood
                    // colors off, scenes print black on white.
                    int moodIndex = ((Scene)s).getMoodIndex(fuzDoc);
                    t = prefs.scenesLayout.buildTable(pdfWriter, fuzDoc, argPrefs, ipi, prefs.moodColorsForFilmobjectStrips? moodPrefs.bg[moodIndex] : Color.white, prefs.moodColorsForFilmobjectStrips? moodPrefs.fg[moodIndex] : Color.black, false);
                }
                else if (s instanceof Comment) {
                    t = prefs.commentsLayout.buildTable(pdfWriter, fuzDoc, argPrefs, ipi, prefs.moodColorsForFilmobjectStrips? moodPrefs.bgComment : Color.white, prefs.moodColorsForFilmobjectStrips? moodPrefs.fgComment : Color.black, false);
                } else if (s instanceof DayBreakStrip) {
                    // Unit breaks default to a light gray background, so they stand out even when
                    // mood colors are off.
                    t = prefs.unitBreaksLayout.buildTable(pdfWriter, fuzDoc, argPrefs, ipi, prefs.moodColorsForFilmobjectStrips? moodPrefs.bgUnitBreak : Color.lightGray, prefs.moodColorsForFilmobjectStrips? moodPrefs.fgUnitBreak : Color.black, false);
                }
                tables.add(t);
            }
            // Every table, the header row included, may grow with its content and is kept from
            // splitting across pages, both inside a row and as a whole.
            for (MagicTable tx : tables) {
                tx.setFixedHeight(false);
                tx.setAvoidPageBreakInsideRows(true);
                tx.setAvoidPageBreakInsideTable(true);
                doc.addTable(tx);
            }
        }
        // The unit boards to print are fetched once and shared by the times tables and the
        // location contacts.
        List<UnitBoard> unitsPrinted = prefs.getUnitsToPrint(fuzDoc);
        if (prefs.timesForCategories) {
            CategoryColumn setColumn = ColumnActions.getSetColumn(fuzDoc);
            // One times table is produced per category column, in main table order, and only for
            // columns that are chosen for times tables, are printed, and have at least one time
            // entry.
            for (CategoryColumn cc : MainTablePrefs.getCategoryColumns(fuzDoc)) {
                if (!prefs.timesTables.contains(cc)) continue;
                if (!cc.timeEntries.entries.isEmpty() && prefs.printedColumns.contains(cc)) {
                    // The set column never gets a times table here, even when it is selected.
                    if (cc == setColumn) {
                        continue;
                    }
                    // keyed by contact if the film object has one, else by the film object itself
                    Map<Object, Long> unsortedTimes = new HashMap<>();
                    // Maps each contact to every film object merged under it, so a row can list
                    // all their names and the sort tie-break can find the contact's position.
                    // HashMultimap ignores repeated pairs, so a film object seen in several strips
                    // is stored once.
                    Multimap<Contact, FilmObject> filmObjectsForContacts = HashMultimap.create();
                    List<Scene> allScenesPrinted = new FilteredArrayList<>(strips, Scene.class);
                    // Keeps only scenes that hold a film object of this column, either directly or
                    // as a key of their count map; their number decides how the sheet columns are
                    // laid out.
                    allScenesPrinted.removeIf(s -> s.filmobjects.stream().noneMatch(fo -> fo.cachedCategoryColumn == cc) && s.filmObjectCount.keySet().stream().noneMatch(fo -> fo.cachedCategoryColumn == cc));
                    for (UnitBoard ub : unitsPrinted) {
                        // Times come from every printed unit's film strips for the day, read from
                        // the unit boards rather than from the scene list above.
                        List<FilmObjectStrip> filmObjectStrips = BoardCtrl.getFilmStripsOfUnitDay(ub, prefs.dayMUTC, false);
                        // Comment strips count only when comments are being printed.
                        filmObjectStrips.removeIf(fos -> !prefs.comments && (fos instanceof Comment));
                        for (FilmObjectStrip fos : filmObjectStrips) {
                            // Long.MAX_VALUE stands for "no start time". It stays for strips not
                            // found on the unit board or marked as covering the entire day, sorts
                            // such rows last, and later prints as the placeholder text.
                            long startTimeOfStrip = Long.MAX_VALUE;
                            // Only the strip's own film objects that belong to this column's
                            // category are considered; the count map is not checked at this step.
                            Collection<FilmObject> filmObjectsOfCatInStrip = CollectionUtils.intersection(fos.filmobjects, cc.cat.getFilmObjectsReadOnly());
                            if (!filmObjectsOfCatInStrip.isEmpty()) {
                                int indexInUB = ub.indexOfStrip(fos);
                                if (indexInUB >= 0 && !ub.cachedEntireDay[indexInUB]) {
                                    startTimeOfStrip = ub.cachedStartTime[indexInUB];
                                }
                                for (FilmObject fo : filmObjectsOfCatInStrip) {
                                    // Film objects with a first contact are grouped under that
                                    // contact, so two roles played by the same person give a
                                    // single row; without a contact, the film object is its own
                                    // key.
                                    Object key = fo.contact1 == null ? fo : fo.contact1;
                                    // The earliest start wins. If a key appears at 08:00 in one
                                    // strip and at 07:30 in another, 07:30 is kept whatever the
                                    // order in which the strips are visited.
                                    if (!unsortedTimes.containsKey(key) || startTimeOfStrip < unsortedTimes.get(key)) {
                                        unsortedTimes.put(key, startTimeOfStrip);
                                    }
                                    if (fo.contact1 != null) {
                                        filmObjectsForContacts.put(fo.contact1, fo);
                                    }
                                }
                            }
                        }
                    }
                    LinkedList<Map.Entry<Object, Long>> sortedTimesList = new LinkedList<Map.Entry<Object, Long>>(unsortedTimes.entrySet());
                    // Rows sort by start time ascending. Equal times, including two untimed rows,
                    // fall back to position in the category's film object list, so the table
                    // mirrors category order.
                    Collections.sort(sortedTimesList, new Comparator<Map.Entry<Object, Long>>() {
                        public int compare(Map.Entry<Object, Long> o1, Map.Entry<Object, Long> o2) {
                            int timeResult = o1.getValue().compareTo(o2.getValue());
                            if (timeResult == 0) {
                                // For a contact key the position is the lowest index among its
                                // merged film objects.
                                int posOfFilmObject1 = indexInCategory(cc.cat, o1.getKey(), filmObjectsForContacts);
                                int posOfFilmObject2 = indexInCategory(cc.cat, o2.getKey(), filmObjectsForContacts);
                                return Integer.compare(posOfFilmObject1, posOfFilmObject2);
                            }
                            return o1.getValue().compareTo(o2.getValue());
                        }
                    });
                    // A LinkedHashMap keeps the sorted order when the rows are written out.
                    LinkedHashMap<Object, Long> sortedTimesMap = new LinkedHashMap();
                    for (Map.Entry<Object, Long> t : sortedTimesList) {
                        sortedTimesMap.put(t.getKey(), t.getValue());
                    }
                    // Nothing is printed for a column whose film objects never occur in the day's
                    // unit strips.
                    if (!sortedTimesMap.isEmpty()) {
                        List<TimesEntry> timeEntries = cc.timeEntries.entries;
                        boolean useFirstExtraCol = false;
                        boolean printSheets = prefs.printSheetsInTimeTables.contains(cc);
                        // Sheets get one narrow column per scene only for 3 to 7 scenes; with
                        // fewer or more scenes, they are listed together in a single
                        // comma-separated column.
                        boolean printSheetsInSepColumns = printSheets && allScenesPrinted.size() <= 7 && allScenesPrinted.size() > 2;
                        CatColumnPrintPrefs catcolprefs = prefs.categoryPrefs.get(cc);
                        // An extra leading column is added when the category is counted, or when
                        // the print prefs for this column ask for prefixes.
                        if (cc.count || (catcolprefs != null && catcolprefs.printPrefix)) useFirstExtraCol = true;
                        // Two base columns hold names and contact. With the extra column, 5 scenes
                        // in separate columns and 2 time entries, the count is 2 + 1 + 5 + 2 = 10.
                        int numberOfColumns = 2;
                        if (useFirstExtraCol) ++numberOfColumns;
                        if (printSheets) {
                            if (printSheetsInSepColumns) numberOfColumns += allScenesPrinted.size();
                            else ++numberOfColumns;
                        }
                        numberOfColumns += timeEntries.size();
                        float[] widths = new float[numberOfColumns];
                        // Every column starts at weight 10, which the time columns keep; the name
                        // and contact columns get 22 and each per-scene column gets 8.
                        Arrays.fill(widths, 10);
                        // Continuing the example, the weights 8, 22, 22, five times 8, then 10 and
                        // 10 add up to 112 before scaleToTotal is applied with a total of 100.
                        if (useFirstExtraCol) {
                            widths[0] = 8;
                            widths[1] = 22;
                            widths[2] = 22;
                            if (printSheets) {
                                if (printSheetsInSepColumns)
                                {
                                    for (int c = 3; c < 3+allScenesPrinted.size(); ++c) widths[c] = 8;
                                }
                                else widths[3] = 22;
                            }
                        } else {
                            widths[0] = 22;
                            widths[1] = 22;
                            if (printSheets) {
                                if (printSheetsInSepColumns)
                                {
                                    for (int c = 2; c < 2+allScenesPrinted.size(); ++c) widths[c] = 8;
                                }
                                else widths[2] = 22;
                            }
                        }
                        CollectionUtils2.scaleToTotal(widths, 100);
                        doc.add2(new MagicParagraph(" ", prefs.getNormalFont()));
                        MagicTable table = new MagicTable(widths, prefs.getNormalFont());
                        table.setAvoidPageBreakInsideRows(true);
                        // The first row repeats as the table header when the table runs onto
                        // further pages.
                        table.setHeaderRows(1);
                        if (useFirstExtraCol) {
                            // The extra column's header names either the count or the prefix,
                            // matching what the body rows put in that column.
                            String s = cc.count ? Translator.translate("Anzahl") : Translator.translate("Kuerzel");
                            table.addCell(new TableCell(s, prefs.getBoldFont(), MagicParagraph.Alignment.CENTER, TextAlignment.TOP).borderAll().setGrayBackground());
                        }
                        String displayCatName = cc.getTitle();
                        String displayC1Title = Translator.translate(cc.i18nStringContact1);
                        // When both the category title and the translated contact title read Cast,
                        // the category header is relabeled Roles so that the two headers differ.
                        if (displayCatName.equals("Cast") && displayC1Title.equals("Cast")) {
                            displayCatName = "Roles";
                        }
                        table.addCell(new TableCell().addParagraph(new MagicParagraph(displayCatName, prefs.getBoldFont())).borderAll().setGrayBackground());
                        table.addCell(new TableCell().addParagraph(new MagicParagraph(displayC1Title, prefs.getBoldFont())).borderAll().setGrayBackground());
                        if (printSheets) {
                            if (printSheetsInSepColumns) {
                                // In the separate-column layout, a single shaded header spans the
                                // scene columns and is followed by empty filler cells.
                                TableCell cx = new TableCell().addParagraph(new MagicParagraph(Translator.translate("Bilder"), prefs.getBoldFont(), MagicParagraph.Alignment.CENTER)).borderTopBottom().alignCenter().setGrayBackground();
                                cx.border.left = 1;
                                cx.colspan = allScenesPrinted.size()-1;
                                table.addCell(cx);
                                for (int i = 1; i < allScenesPrinted.size(); ++i) table.addCell(new TableCell());
                            }
                            else {
                                TableCell cx = new TableCell().addParagraph(new MagicParagraph(Translator.translate("Bilder"), prefs.getBoldFont(), MagicParagraph.Alignment.CENTER)).borderAll().alignCenter().setGrayBackground();
                                table.addCell(cx);
                            }
                        }
                        // Adds one header cell per time entry, showing its display name.
                        for (TimesEntry entry : timeEntries) {
                            table.addCell(new TableCell().addParagraph(new MagicParagraph(entry.getDisplayName(), prefs.getBoldFont(), MagicParagraph.Alignment.CENTER)).borderAll().alignCenter().setGrayBackground());
                        }
                        for (Object key : sortedTimesMap.keySet()) {
                            List<FilmObject> filmObjects = new ArrayList<>();
                            // A film object key yields a one-element list; a contact key expands
                            // to all film objects merged under it.
                            if (key instanceof FilmObject) {
                                filmObjects.add((FilmObject) key);
                            } else {
                                filmObjects.addAll(filmObjectsForContacts.get((Contact) key));
                            }
                            // The row's film objects are put in category order, so prefixes and
                            // names line up line by line.
                            Collections.sort(filmObjects, new Comparator<FilmObject>() {
                                public int compare(FilmObject o1, FilmObject o2) {
                                    return Integer.compare(cc.cat.getFilmObjectsReadOnly().indexOf(o1), cc.cat.getFilmObjectsReadOnly().indexOf(o2));
                                }
                            });
                            if (useFirstExtraCol) {
                                String s = "";
                                // For counted categories the extra column stays empty in body
                                // rows; otherwise it lists each film object's prefix on its own
                                // line.
                                if (!cc.count) {
                                    s = filmObjects.stream().map(fo -> fo.prefix).collect(Collectors.joining("\n"));
                                }
                                table.addCell(new TableCell(new MagicParagraph(s, prefs.getNormalFont())).borderAll());
                            }
                            TableCell cell = new TableCell();
                            String text = "";
                            // A contact row lists every merged film object name, one per line.
                            if (key instanceof Contact) {
                                text = filmObjects.stream().map(fo -> fo.name).collect(Collectors.joining("\n"));
                            } else {
                                text = ((FilmObject) key).name;
                            }
                            cell.addParagraph(new MagicParagraph(text, prefs.getNormalFont())).borderAll();
                            table.addCell(cell);
                            // The contact cell is always bordered, but it stays empty when the key
                            // is a film object without a contact.
                            cell = new TableCell();
                            if (key instanceof Contact) {
                                cell.addParagraph(new MagicParagraph(ContactEditor.formatContact((Contact) key), prefs.getNormalFont()));
                            }
                            cell.borderAll();
                            table.addCell(cell);
                            if (printSheets) {
                                // The sheets for this row are the scenes among the day's strips
                                // that hold any of the row's film objects, either directly or in
                                // their count map.
                                List<Scene> sheets = strips.stream().filter(s -> s instanceof Scene && (CollectionUtils2.containsAny(((Scene)s).filmobjects, filmObjects) || CollectionUtils2.containsAny(((Scene)s).filmObjectCount.keySet(), filmObjects))).map(s -> (Scene) s).collect(Collectors.toList());
                                if (printSheetsInSepColumns) {
                                    // Every printed scene gets a cell so the columns line up
                                    // across rows; only the scenes that belong to this row show
                                    // their title.
                                    for (Scene s : allScenesPrinted) {
                                        table.addCell(new TableCell().addParagraph(new MagicParagraph(sheets.contains(s)? s.getTitleFor(fuzDoc, true) : "", prefs.getNormalFont(), MagicParagraph.Alignment.CENTER)).alignCenter().borderAll());
                                    }
                                }
                                else {
                                    String scenesText = sheets.stream().map(s -> s.getTitleFor(fuzDoc, true)).collect(Collectors.joining(", "));
                                    table.addCell(new TableCell().addParagraph(new MagicParagraph(scenesText, prefs.getNormalFont(), MagicParagraph.Alignment.CENTER)).alignCenter().borderAll());
                                }
                            }
                            // Each time entry shifts the row's start time by its minute offset.
                            // For example, a start of 07:00 with an entry of 30 prints 07:30 in
                            // the document's time zone.
                            for (TimesEntry entry : timeEntries) {
                                long time = sortedTimesMap.get(key);
                                // The translated placeholder is printed for untimed rows and, in
                                // the standard edition, for every row.
                                text = Translator.translate("nn");
                                if (!LicenseState.getEditionOf(fuzDoc).isStandard() && time != Long.MAX_VALUE) {
                                    Calendar cal = DateUtils.toCalendar(sortedTimesMap.get(key), fuzDoc.content.prefs.timeZone);
                                    cal.add(Calendar.MINUTE, entry.time);
                                    text = DateUtils.formatTimeOfDay(cal.getTimeInMillis(), fuzDoc.content.prefs.timeZone);
                                }
                                table.addCell(new TableCell().addParagraph(new MagicParagraph(text, prefs.getNormalFont(), MagicParagraph.Alignment.CENTER)).alignCenter().borderAll());
                            }
                        }
                        doc.addTable(table);
                    }
                }
            }
        }
        // The location section lists each second contact of the sets used that day, together with
        // the names of those sets.
        if (prefs.locationsContact2) {
            doc.add2(new MagicParagraph(" ", prefs.getNormalFont()));
            Category setCat = ColumnActions.getSetColumn(fuzDoc).cat;
            List<FilmObjectStrip> fos = new ArrayList<>();
            for (UnitBoard ub : unitsPrinted) {
                fos.addAll(BoardCtrl.getFilmStripsOfUnitDay(ub, prefs.dayMUTC, false));
            }
            Multimap<Contact, FilmObject> contactsAndSets = HashMultimap.create();
            for (FilmObjectStrip strip : fos) {
                // Only the first set film object of each strip counts, and only if it has a second
                // contact; a set used in many strips still appears once under its contact.
                FilmObject set = StripCounter.findFirstFilmObjectInCategory(strip, setCat);
                if (set != null && set.contact2 != null) contactsAndSets.put(set.contact2, set);
            }
            // When no set has a second contact, only the spacer paragraph is written.
            if (!contactsAndSets.isEmpty()) {
                MagicTable table = new MagicTable(new float[]{30, 70}, prefs.getNormalFont());
                // The heading occupies the first column, and an empty cell fills the second.
                table.addCell(new TableCell().addParagraph(new MagicParagraph(Translator.translate("MotivAnsprechpartner").toUpperCase(), prefs.getBoldFont())).setGrayBackground().setColspan(1).setBorder(new Insets(1, 1, 1, 1)));
                table.addCell(new TableCell());
                table.setAvoidPageBreakInsideRows(true);
                // HashMultimap returns its keys in hash order, so the contact rows have no defined
                // order.
                for (Contact c : contactsAndSets.keySet()) {
                    MagicParagraph px = new MagicParagraph();
                    // All sets of one contact go as phrases into a single paragraph.
                    for (FilmObject set : contactsAndSets.get(c)) {
                        px.addElement(new MagicPhrase(set.name, prefs.getNormalFont()));
                    }
                    TableCell cell = new TableCell().setBorder(new Insets(1, 1, 1, 1)).addParagraph(px);
                    table.addCell(cell);
                    String contactString = ContactActions.formatContactFull(fuzDoc, c, false, false, false, false, true, ", ", false, true, true, false, false);
                    cell = new TableCell().setBorder(new Insets(1, 1, 1, 1)).addParagraph(new MagicParagraph(contactString, prefs.getNormalFont()));
                    table.addCell(cell);
                }
                doc.addTable(table);
            }
        }

        // The next-day section is printed either as text or with the strip layouts.
        if (prefs.nextDayCallSheet) {
            doc.add2(new MagicParagraph(" ", prefs.getNormalFont()));
            VirtualDayStrip nextDayBreak = null;
            List<Strip> stripsNextDay = new ArrayList<>();
            long currDate = prefs.dayMUTC;
            long lastShootingDate = BoardCtrl.getShootingEndDate(nb);
            // skip forward to the next day that has strips to print
            do {
                // The loop runs at least once, so the current day is never chosen. It stops at a
                // day without a virtual day break, at a day with strips, or once past the shooting
                // end date.
                currDate = DateUtils.nextDay(currDate);
                nextDayBreak = BoardCtrl.findVirtualDayBreakOfDate(nb, currDate);
                stripsNextDay = CallSheetPrefsCtrl.collectPrintableStrips(nb, currDate, fuzDoc.content.prefs.unitPrefs, prefs.optUnitBoardNrs, prefs.comments);
            } while (nextDayBreak != null && stripsNextDay.isEmpty() && currDate <= lastShootingDate);
            // The conditions are checked again because the loop can stop without finding a day; a
            // missing day break or passing the last shooting date leaves only the spacer
            // paragraph.
            if (currDate <= lastShootingDate && nextDayBreak != null && !stripsNextDay.isEmpty()) {
                if (prefs.nextDayCallSheetAsText) {
                    this.printNextDayAsText(doc, fuzDoc, prefs, nb, nextDayBreak, stripsNextDay);
                    // The text form returns right away, so the layout-based form is skipped.
                    return doc;
                }
                this.printNextDayCallSheet(doc, fuzDoc, prefs, nb, nextDayBreak, stripsNextDay);
            }
        }
        return doc;
    }

    /**
     * Gives the tie-break sort key: a film object's index in the category, or for a contact the
     * smallest index among its merged film objects, with -1 when nothing is found. decorate pairs
     * every contact key with at least one film object, so -1 only comes from objects that are
     * missing from the list.
     */
    private int indexInCategory(Category cat, Object filmObjectOrContact, Multimap<Contact, FilmObject> filmObjectsForContacts) {
        if (filmObjectOrContact instanceof Contact) {
            Contact contact = (Contact) filmObjectOrContact;
            Collection<FilmObject> filmObjects = filmObjectsForContacts.get(contact);
            return filmObjects.stream().map(fo -> cat.getFilmObjectsReadOnly().indexOf(fo)).min(Integer::compare).orElse(-1);
        }
        return cat.getFilmObjectsReadOnly().indexOf(filmObjectOrContact);
    }

    /**
     * Prints the next day with the same strip layouts as the day's scene section, preceded by a
     * shaded title that joins the translated heading with the day's flag, date, breaks and time.
     */
    private void printNextDayCallSheet(MagicWriter doc, FuzDocument fuzDoc, CallSheetPrintPrefs prefs, NormalBoard nb, VirtualDayStrip nextDayBreak, List<Strip> stripsNextDay) throws DocumentException {
        List<MagicTable> tables = new ArrayList<>();
        MagicTable titleTable = new MagicTable(new float[] {100f}, prefs.getNormalFont());
        String dayString = ShootingDayFormatBuilder.create(nextDayBreak, fuzDoc.content.prefs.timeZone, fuzDoc.content.prefs.unitPrefs).withFlag().withDate().withBreaks().withTime().format();
        dayString = Translator.translate("Vordisposition").toUpperCase() + " " + dayString;
        titleTable.addCell(new TableCell().addParagraph(new MagicParagraph(dayString, prefs.getBoldFont())).setGrayBackground());
        tables.add(titleTable);
        MagicTable titleRow = prefs.scenesLayout.buildHeaderTable(pdfWriter, fuzDoc, prefs, null, null, true);
        titleRow.cells.forEach(mc -> mc.setGrayBackground());
        tables.add(titleRow);
        for (Strip s : stripsNextDay) {
            MagicTable t = null;
            // Mood preferences follow the same color rules as the scene section in decorate.
            MoodPrefs moodPrefs = fuzDoc.content.prefs.moodPrefs;
            BoardEntry ipi = new BoardEntry(s, nb.indexOfStrip(s), nb, null);
            if (s instanceof Scene) {
                int moodIndex = ((Scene)s).getMoodIndex(fuzDoc);
                t = prefs.scenesLayout.buildTable(pdfWriter, fuzDoc, prefs, ipi, prefs.moodColorsForFilmobjectStrips? moodPrefs.bg[moodIndex] : Color.white, prefs.moodColorsForFilmobjectStrips? moodPrefs.fg[moodIndex] : Color.black, false);
            }
            else if (s instanceof Comment) {
                t = prefs.commentsLayout.buildTable(pdfWriter, fuzDoc, prefs, ipi, prefs.moodColorsForFilmobjectStrips? moodPrefs.bgComment : Color.white, prefs.moodColorsForFilmobjectStrips? moodPrefs.fgComment : Color.black, false);
            } else if (s instanceof DayBreakStrip) {
                t = prefs.unitBreaksLayout.buildTable(pdfWriter, fuzDoc, prefs, ipi, prefs.moodColorsForFilmobjectStrips? moodPrefs.bgUnitBreak : Color.lightGray, prefs.moodColorsForFilmobjectStrips? moodPrefs.fgUnitBreak : Color.black, false);
            }
            tables.add(t);
        }
        for (MagicTable tx : tables) {
            // Unlike the day's scene tables, these tables force outer borders.
            tx.setForceOuterBorders(true);
            tx.setFixedHeight(false);
            tx.setAvoidPageBreakInsideRows(true);
            tx.setAvoidPageBreakInsideTable(true);
            doc.addTable(tx);
        }
    }

    /**
     * Prints the next day as a single grid. The first column holds labels, then one column per
     * unit that has strips, with rows for unit names, shooting times, sheets and each printed
     * category column that has film objects.
     */
    private void printNextDayAsText(MagicWriter doc, FuzDocument fuzDoc, CallSheetPrintPrefs prefs, NormalBoard nb, VirtualDayStrip nextDayBreak, List<Strip> stripsNextDay) throws DocumentException {
        List<UnitBoard> unitsPrinted = new ArrayList<>();
        Map<UnitBoard, List<FilmObjectStrip>> stripsForUnits = new HashMap<>();
        for (int u = 0; u < nb.unitBoards.size(); ++u) {
            // An empty list of unit numbers selects all units; units without film object strips on
            // that day get no column.
            if (prefs.optUnitBoardNrs.isEmpty() || prefs.optUnitBoardNrs.contains(u)) {
                List<FilmObjectStrip> stripsForUnit = new FilteredArrayList<>(stripsNextDay, FilmObjectStrip.class);
                int final_u = u;
                // Narrows a copy of the day's film object strips to those on this unit board;
                // final_u exists because the lambda needs an effectively final index.
                stripsForUnit.removeIf(fos -> !nb.unitBoards.get(final_u).strips.contains(fos));
                if (!stripsForUnit.isEmpty()) {
                    unitsPrinted.add(nb.unitBoards.get(u));
                    stripsForUnits.put(nb.unitBoards.get(u), stripsForUnit);
                }
            }
        }
        // The first column gets weight 20; the fill writes floor(80 / unit count) starting at
        // index 1, for example 26 for 3 units, before adjustToTotal is applied with 100.
        float[] widths = new float[1 + unitsPrinted.size()];
        widths[0] = 20;
        Arrays.fill(widths, 1, widths.length-1, (float)Math.floor(80f / unitsPrinted.size()));
        CollectionUtils2.adjustToTotal(widths, 100f);
        MagicTable table = new MagicTable(widths, prefs.getNormalFont());
        // Unlike the layout-based form, the title leaves out the time, because shooting times get
        // their own row below.
        String dayString = ShootingDayFormatBuilder.create(nextDayBreak, fuzDoc.content.prefs.timeZone, fuzDoc.content.prefs.unitPrefs).withFlag().withDate().withBreaks().format();
        dayString = Translator.translate("Vordisposition").toUpperCase() + " " + dayString;
        table.addCell(new TableCell().addParagraph(new MagicParagraph(dayString, prefs.getBoldFont())).setColspan(widths.length-1).setGrayBackground());
        for (int i = 1; i < widths.length; ++i) {
            table.addCell(new TableCell());
        }
        // The unit label row appears only when several units are shown; labels are 1-based, so
        // unit 0 is formatted with 1.
        if (unitsPrinted.size() > 1) {
            table.addCell(new TableCell().borderAll().addParagraph(new MagicParagraph(Translator.translate("Unit"), prefs.getBoldFont())));
            for (UnitBoard ub : unitsPrinted) {
                table.addCell(new TableCell().borderAll().addParagraph(new MagicParagraph(Translator.format("_UX", new Object[]{ub.unit + 1}), prefs.getBoldFont())));
            }
        }
        table.addCell(new TableCell().borderAll().addParagraph(new MagicParagraph(Translator.translate("Drehuhrzeiten"), prefs.getBoldFont())));
        for (UnitBoard ub : unitsPrinted) {
            // The time range comes from the next day's break for this unit; a null result prints
            // as an empty cell.
            String text = Strings.nullToEmpty(StripFormatter.formatTimeRange(nextDayBreak.dayBreaks[ub.unit], fuzDoc.content.prefs.timeZone));
            table.addCell(new TableCell().borderAll().addParagraph(new MagicParagraph(text, prefs.getNormalFont())));
        }
        table.addCell(new TableCell().borderAll().addParagraph(new MagicParagraph(Translator.translate("Bilder"), prefs.getBoldFont())));
        for (UnitBoard ub : unitsPrinted) {
            // The sheets row lists the unit's scene titles in strip order, separated by commas;
            // strips that are not scenes are ignored.
            String sheetsString = stripsForUnits.get(ub).stream().filter(fos -> fos instanceof Scene).map(fos -> ((Scene)fos).getTitleFor(fuzDoc, true)).collect(Collectors.joining(", "));
            table.addCell(new TableCell().addParagraph(new MagicParagraph(sheetsString, prefs.getNormalFont())).borderAll());
        }
        // Each printed category column becomes one row, but only if some unit has a film object of
        // that category on that day.
        for (CategoryColumn catcol : ColumnActions.getCategoryColumns(fuzDoc)) {
            if (!prefs.printedColumns.contains(catcol)) continue;
            Map<UnitBoard, List<FilmObject>> filmObjectsForUB = new HashMap<>();
            boolean isEmpty = true;
            for (UnitBoard ub : unitsPrinted) {
                List<FilmObject> fosThatDay = new ArrayList<>();
                for (FilmObjectStrip strip : stripsForUnits.get(ub)) {
                    for (FilmObject fo : FilmObjectActions.filmObjectsInStripOrder(strip, catcol.cat)) {
                        // Film objects are deduplicated per unit, keeping the order of first
                        // appearance across the strips.
                        if (!fosThatDay.contains(fo)) {
                            fosThatDay.add(fo);
                        }
                    }
                    filmObjectsForUB.put(ub, fosThatDay);
                    // isEmpty turns false once any unit has a film object in this category.
                    if (!fosThatDay.isEmpty()) isEmpty = false;
                }
            }
            if (!isEmpty) {
                table.addCell(new TableCell().borderAll().addParagraph(new MagicParagraph(catcol.getTitle(), prefs.getBoldFont())));
                CatColumnPrintPrefs catcolprefs = prefs.categoryPrefs.get(catcol);
                // Counting follows the column's own count flag, prefixes follow the print prefs,
                // and missing prefs mean no prefix.
                CatColumnPrintPrefs ccpp = new CatColumnPrintPrefs(catcol.count, catcol.count, catcolprefs != null && catcolprefs.printPrefix, true);
                for (UnitBoard ub : unitsPrinted) {
                    // Entries are separated by newlines, a count separator is passed only for
                    // counted columns, and the roles column is flagged by comparing it with the
                    // project's roles column.
                    String string = CContentOfCategory.formatCategoryText(catcol, stripsForUnits.get(ub), ccpp, null, fuzDoc.content.prefs.timeZone, "\n", catcol.count? "\n" : null, false, false, false, catcol == fuzDoc.content.prefs.columnPrefs.rolesCol);
                    string = Strings.nullToEmpty(string);
                    table.addCell(new TableCell().addParagraph(new MagicParagraph(string, prefs.getNormalFont())).borderAll());
                }
            }
        }
        doc.addTable(table);
    }
}
