/*
 * Validates the in-memory model of a FuzDocument: its scenes, category items and prefixes,
 * contacts, boards and their daybreaks, calendar events, user window preferences and print
 * template layouts. checkDocument is the entry point; it returns at once when checksEnabled is
 * false, and otherwise asserts a positive fileVersion, runs a fixed sequence of static checks and
 * then validates the read and write users of every access-controlled item. Each check reads only
 * the document it is given, keeps no state between calls, and stops at the first violation by
 * throwing SerializationException, or AssertionError for the JUnit asserts. Several checks compare
 * the document's data map, which holds the stored objects, against the lists that should reference
 * them, such as the scenes list, the address book and the column list.
 */
package com.telmelia.integrity;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.Sorter;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.fuzdata.prefs.userprefs.MainColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserCalendarPrefs;
import com.telmelia.fuzdata.prefs.userprefs.UserPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.rights.AccessControlledItem;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.rest.doccontroller.DocControllerBase;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.serialization.SerializationException;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Assert;

/**
 * Consistency checks for a FuzDocument. Each check throws as soon as it finds a violation.
 */
public class IntegrityChecker extends DocControllerBase {

    /**
     * Runs the individual checks in the order listed, so the first violation found in that order
     * is the one reported. The fileVersion test and the access checks use JUnit asserts, which
     * throw AssertionError instead of SerializationException, so a caller that catches only
     * SerializationException will not catch those failures.
     */
    public static void checkDocument(FuzDocument fuzDoc) throws SerializationException {
        if (!checksEnabled) return;
        Assert.assertTrue(fuzDoc.fileVersion > 0);
        checkSceneNumbersUnique(fuzDoc);
        checkScenesListed(fuzDoc);
        checkItemsUsedOnce(fuzDoc);
        checkCategoryPrefixesUnique(fuzDoc);
        checkContacts(fuzDoc);
        checkNormalBoards(fuzDoc);
        checkAutoBoardProfiles(fuzDoc);
        checkEntireDayEvents(fuzDoc);
        checkOfflinePrefs(fuzDoc);
        checkTemplateLayouts(fuzDoc);
        checkCategoryStartPrefixes(fuzDoc);
        checkPlaceholder(fuzDoc);

        // Every data-map object that is an AccessControlledItem must have an access mode, and its
        // user lists must match it: none for PUBLIC, exactly one reader and one writer for
        // PRIVATE, and at least one of each for CUSTOM.
        for (AccessControlledItem it : Iterables.filter(fuzDoc.getDataMap().values(), AccessControlledItem.class)) {
            Assert.assertNotNull("access can never be null!", it.getAccess());
            switch (it.getAccess()) {
                case PUBLIC:
                    Assert.assertTrue("Read users must be empty when public!", it.getReadUsers().isEmpty());
                    Assert.assertTrue("Writer users must be empty when public!", it.getWriteUsers().isEmpty());
                    break;
                case PRIVATE:
                    Assert.assertTrue("Read users must be exactly one when private!", it.getReadUsers().size() == 1);
                    Assert.assertTrue("Writer users must be exactly one when private!", it.getWriteUsers().size() == 1);
                    break;
                case CUSTOM:
                    Assert.assertTrue("Read users must be one ore more when custom access!", it.getReadUsers().size() >= 1);
                    Assert.assertTrue("Writer users must be one ore more when custom access!", it.getWriteUsers().size() >= 1);
                    break;
            }
        }
    }

    public static void checkPlaceholder(FuzDocument fuzDoc) {
    }

    /**
     * Ensures the scenes list and the Scene objects in the data map are the same set. The size
     * test and the containment test together give this: if the map holds n distinct scenes and the
     * list has n entries containing all of them, the list can hold neither an extra scene nor a
     * duplicate. For example, map {A, B} with list [A, A] passes the size test but fails because B
     * is missing.
     */
    public static void checkScenesListed(FuzDocument fuzDoc) throws SerializationException {
        // A HashSet collapses a scene that appears under several map entries into one element, so
        // the size compared below counts distinct scenes.
        HashSet<Scene> scenes = new HashSet<>();
        Collection<Data> children = fuzDoc.getDataMap().values();
        for (Data d : children) {
            if (d instanceof Scene) {
                scenes.add((Scene)d);
            }
        }
        if (scenes.size() != fuzDoc.content.scenesList.scenes.size()) {
            throw new SerializationException("INTEGRITY-CHECKER: Not all scenes contained in ScenesList");
        }
        for (Iterator<Scene> iterator = scenes.iterator(); iterator.hasNext(); ) {
            Scene scene = iterator.next();
            if (!fuzDoc.content.scenesList.scenes.contains(scene)) {
                throw new SerializationException("INTEGRITY-CHECKER: Scene not contained in ScenesList");
            }
        }
    }

    /**
     * Every category column needs a defaultStartPrefix. A null or empty value fails, but a value
     * made only of spaces passes because it is not trimmed here.
     */
    public static void checkCategoryStartPrefixes(FuzDocument fuzDoc) throws SerializationException {
        for (CategoryColumn col : Iterables.filter(fuzDoc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
            if (Strings.isNullOrEmpty(col.defaultStartPrefix)) {
                throw new SerializationException("INTEGRITY-CHECKER: defaultStartPrefix for column '" + col.getName() + "' is null or empty!");
            }
        }
    }

    /**
     * Walks the scenes in list order and fails on the first scene with no number or with a
     * repeated episode-and-number key.
     */
    public static void checkSceneNumbersUnique(FuzDocument fuzDoc) throws SerializationException {
        MainTableTextColumn idColumn = fuzDoc.content.prefs.columnPrefs.idColumn;
        HashSet<String> usedIds = new HashSet<>();
        for (Scene s : fuzDoc.content.scenesList.scenes) {
            String scenenr;
            // The scene number is read from the column set as idColumn; a scene with no entry for
            // that column fails the same way as one with an empty entry.
            if (Strings.isNullOrEmpty(s.textCols.getOrDefault(idColumn, null))) {
                throw new SerializationException("INTEGRITY-CHECKER: Scene nr cannot be null or empty!");
            }
            // episode and scene number together must be unique
            scenenr = s.textCols.getOrDefault(fuzDoc.content.prefs.columnPrefs.episodeColumn,"") + "//&&//" + s.textCols.getOrDefault(idColumn,"");
            if (usedIds.contains(scenenr)) {
                throw new SerializationException("INTEGRITY-CHECKER: Scene nr '" + scenenr + "' is used twice.");
            }
            usedIds.add(scenenr);
        }
    }

    /**
     * One set is shared across all categories, so an item that appears in two categories fails
     * here as well, not only an item repeated within one category. Sameness is decided by the
     * items' equals and hashCode.
     */
    public static void checkItemsUsedOnce(FuzDocument fuzDoc) throws SerializationException {
        HashSet<CategoryItem> alreadyUsedItems = new HashSet<>();
        for (Category cat : ColumnActions.getCategories(fuzDoc)) {
            for (CategoryItem it : cat.items) {
                if (alreadyUsedItems.contains(it)) {
                    throw new SerializationException("INTEGRITY-CHECKER: Item" + it.toString() + " is used twice in category");
                }
                alreadyUsedItems.add(it);
                // The contents of a folder go into the same set, so a film object listed both at
                // top level and inside a folder, or in two folders, fails. Only the folder's
                // direct fos list is examined.
                if (it instanceof Folder) {
                    Folder folder = (Folder) it;
                    for (FilmObject fo : folder.fos) {
                        if (alreadyUsedItems.contains(fo)) {
                            throw new SerializationException("INTEGRITY-CHECKER: FilmObject with name '" + fo.name + "' is already contained elsewhere in category!.");
                        }
                        alreadyUsedItems.add(fo);
                    }
                }
            }
        }
    }

    /**
     * Every film object of a category needs a non-empty prefix that is unique within that category.
     */
    public static void checkCategoryPrefixesUnique(FuzDocument fuzDoc) throws SerializationException {
        // Prefixes are collected per category column, so the same prefix may appear in different
        // categories.
        for (CategoryColumn catcol : Iterables.filter(fuzDoc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
            HashSet<String> prefixes = new HashSet<>();
            for (FilmObject fo : catcol.cat.getAllFilmObjects()) {
                // The prefix is trimmed before use, so " A" and "A" count as the same prefix, and
                // a prefix of spaces only counts as empty.
                String prefix = fo.prefix.trim();
                if (prefix.isEmpty()) {
                    throw new SerializationException("INTEGRITY-CHECKER: Prefix for filmobject '" + fo.name + "' is empty in category '" + catcol.getName() + "'!");
                }
                if (prefixes.contains(prefix)) {
                    throw new SerializationException("INTEGRITY-CHECKER: Prefix '" + prefix + "' is used twice in category '" + catcol.getName() + "'!");
                }
                prefixes.add(prefix);
            }
        }
    }

    /**
     * Ensures the contacts stored in the data map and the address book agree, that the project's
     * production and production-office contacts exist in both, and that every contact a film
     * object uses links back to that film object's category column.
     */
    public static void checkContacts(FuzDocument fuzDoc) throws SerializationException {
        Set<FuzContact> foundContacts = fuzDoc.getDataMap().values().stream().filter(d -> d instanceof FuzContact).map(d -> (FuzContact)d).collect(Collectors.toSet());
        if (foundContacts.size() != fuzDoc.content.addressBook.items.size()) {
            throw new SerializationException("INTEGRITY-CHECKER: adress book contains " + fuzDoc.content.addressBook.items.size() + " items but doc contains " + foundContacts.size() + " items!");
        }
        // The production and production-office contacts are optional: a null value skips both of
        // its membership tests.
        if (fuzDoc.content.prefs.projectPrefs.production != null && ! foundContacts.contains(fuzDoc.content.prefs.projectPrefs.production)) {
            throw new SerializationException("INTEGRITY-CHECKER: Production contact not found in doc!");
        }
        if (fuzDoc.content.prefs.projectPrefs.productionOffice != null && ! foundContacts.contains(fuzDoc.content.prefs.projectPrefs.productionOffice)) {
            throw new SerializationException("INTEGRITY-CHECKER: Production office contact not found in doc!");
        }
        if (fuzDoc.content.prefs.projectPrefs.production != null && ! fuzDoc.content.addressBook.items.contains(fuzDoc.content.prefs.projectPrefs.production)) {
            throw new SerializationException("INTEGRITY-CHECKER: Production contact not found in address book!");
        }
        if (fuzDoc.content.prefs.projectPrefs.productionOffice != null && ! fuzDoc.content.addressBook.items.contains(fuzDoc.content.prefs.projectPrefs.productionOffice)) {
            throw new SerializationException("INTEGRITY-CHECKER: Production office contact not found in address book!");
        }
        // A contact assigned as contact1 or contact2 of a film object must list that film object's
        // category column among its categoriesOrAdminItem.
        for (CategoryColumn catcol : Iterables.filter(fuzDoc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
            for (FilmObject fo : catcol.cat.getAllFilmObjects()) {
                if (fo.contact1 != null && !fo.contact1.categoriesOrAdminItem.contains(catcol)) {
                    throw new SerializationException("INTEGRITY-CHECKER: Contact '" + fo.contact1 + "' used by FilmObject '" + fo + "' in category '" + catcol.getName() + "' but not links to this category!");
                }
                if (fo.contact2 != null && !fo.contact2.categoriesOrAdminItem.contains(catcol)) {
                    throw new SerializationException("INTEGRITY-CHECKER: Contact '" + fo.contact2 + "' used by FilmObject '" + fo + "' in category '" + catcol.getName() + "' but not links to this category!");
                }
            }
        }
        // Removing each contact once it is matched means a contact listed twice in the address
        // book fails on its second entry. For example, map contacts {A, B} with book [A, A] pass
        // the size test above, but the second A is no longer in the set and the check throws.
        for (FuzContact c : fuzDoc.content.addressBook.items) {
            if (! foundContacts.contains(c)) {
                throw new SerializationException("INTEGRITY-CHECKER: Contact of addressbook not found in doc. Contact:" + c);
            }
            foundContacts.remove(c);
        }
    }

    /**
     * Only data-map objects that are CalendarEvents and flagged as entire-day are checked. Their
     * start and end, read as UTC calendars, must both fall exactly on midnight with zero minutes,
     * seconds and milliseconds.
     */
    public static void checkEntireDayEvents(FuzDocument doc) throws SerializationException {
        Collection c = doc.getDataMap().values();
        for (Object d : c) {
            if (d instanceof CalendarEvent) {
                CalendarEvent e = (CalendarEvent) d;
                if (e.isEntireDay()) {
                    Calendar startcal = DateUtils.toUtcCalendar(e.getStart());
                    Calendar endcal = DateUtils.toUtcCalendar(e.getEnd());
                    // A start at 22:00 UTC, or at 00:00:00.001, fails. The time zone matters: an
                    // event at local midnight in a zone offset from UTC does not fall on UTC
                    // midnight and is rejected.
                    if (!(startcal.get(Calendar.HOUR_OF_DAY) == 0 &&
                            startcal.get(Calendar.MINUTE) == 0 &&
                            startcal.get(Calendar.SECOND) == 0 &&
                            startcal.get(Calendar.MILLISECOND) == 0 &&
                            endcal.get(Calendar.HOUR_OF_DAY) == 0 &&
                            endcal.get(Calendar.MINUTE) == 0 &&
                            endcal.get(Calendar.SECOND) == 0 &&
                            endcal.get(Calendar.MILLISECOND) == 0)
                            ) {
                        throw new SerializationException("INTEGRITY-CHECKER! Entire-day-events does not start or end at midnight in UTC! " + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Each filter and sorter of every auto board's profile must refer to a column that exists in
     * the document's column list. A null column is tested first so it gets its own message instead
     * of failing the containment test.
     */
    public static void checkAutoBoardProfiles(FuzDocument doc) throws SerializationException {
        for (AutoBoard ab : Iterables.filter(doc.content.boards, AutoBoard.class)) {
            for (Filter f : ab.profile.filter) {
                if (f.column == null) {
                    throw new SerializationException("INTEGRITY-CHECKER! column in autoboard-profile-filter '" + ab.getName2() + "' was null");
                }
                if (!doc.content.prefs.columnPrefs.columns.contains(f.column)) {
                    throw new SerializationException("INTEGRITY-CHECKER! column in autoboard-profile-filter '" + ab.getName2() + "' was not contained in doc");
                }
            }
            for (Sorter s : ab.profile.sorter) {
                if (s.column == null) {
                    throw new SerializationException("INTEGRITY-CHECKER! column in autoboard-profile-sorter '" + ab.getName2() + "' was null");
                }
                if (!doc.content.prefs.columnPrefs.columns.contains(s.column)) {
                    throw new SerializationException("INTEGRITY-CHECKER! column in autoboard-profile-sorter '" + ab.getName2() + "' was not contained in doc");
                }
            }
        }
    }

    /**
     * Checks that scenes and comments hold at most one film object of a single-select column
     * and no count above one for film objects of a column that is not countable.
     */
    public static void checkStripsAgainstCategories(FuzDocument doc) throws SerializationException {
        // Only columns that are single-select or not countable are cached, since only those
        // restrict strips. The LinkedHashMap keeps the column order, so the first violating column
        // in that order is the one reported. Each column's film-object list is built once here and
        // reused for every strip.
        Map<CategoryColumn, Collection> cachedLists = new LinkedHashMap<>();
        for (CategoryColumn catcol : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
            if (catcol.singleSelect || !catcol.count) {
                cachedLists.put(catcol, catcol.cat.getAllFilmObjects());
            }
        }
        for (Scene s : doc.content.scenesList.scenes) {
            checkStripCategoryCounts(s, cachedLists);
        }
        // Only Comment strips are checked on the unit boards; scenes were already covered through
        // the scenes list above.
        for (NormalBoard nb : Iterables.filter(doc.content.boards, NormalBoard.class)) {
            for (UnitBoard ub : nb.unitBoards) {
                for (Strip strip : ub.strips) {
                    if (strip instanceof Comment) {
                        checkStripCategoryCounts((Comment)strip, cachedLists);
                    }
                }
            }
        }
    }

    /**
     * Checks one scene or comment against every cached column.
     */
    private static void checkStripCategoryCounts(FilmObjectStrip fos, Map<CategoryColumn, Collection> cachedLists) throws SerializationException {
        // A strip with no film objects and no count entries cannot break either rule and is
        // skipped. A non-null count map with no entries counts as no counts.
        if (!fos.filmobjects.isEmpty() || (fos.filmObjectCount != null && !fos.filmObjectCount.isEmpty())) {
            for (Map.Entry<CategoryColumn, Collection> catentr : cachedLists.entrySet()) {
                CategoryColumn catcol = catentr.getKey();
                Collection<FilmObject> singleElements = catentr.getValue();
                // For a single-select column, the strip's film objects that belong to that column
                // are counted, and the check throws at the second one. For example, two locations
                // from a single-select location column fail.
                if (catcol.singleSelect) {
                    int count = 0;
                    for (FilmObject fo : fos.filmobjects)  {
                       if (singleElements.contains(fo)) {
                           if (++count > 1) {
                               throw new SerializationException("INTEGRITY-CHECKER! FilmobjectStrip '" + fos + "' contains more than 1 element of column " + catcol.getName());
                           }
                       }
                    }
                }
                // This count test runs for every cached column, whatever its singleSelect flag. A
                // film object without an entry counts as 0, and a null count map skips the test.
                // For example, a count map {X: 3} where X belongs to a cached column throws, while
                // {X: 1} passes.
                for (FilmObject fo : singleElements) {
                    Integer value = fos.filmObjectCount == null ? null : fos.filmObjectCount.getOrDefault(fo,0);
                    if (value != null && value > 1) {
                        throw new SerializationException("INTEGRITY-CHECKER! FilmobjectStrip '" + fos + "' contains more than 1 element of column " + catcol.getName() + ", but column is not countable like Extras for example");
                    }
                }
            }
        }
    }

    /**
     * Checks the normal boards: comments may not contain film objects of columns that are not used in comments,
     * all unit boards need matching daybreaks, and shooting start and end must be marked once each.
     */
    public static void checkNormalBoards(FuzDocument doc) throws SerializationException {
        // Gathers all film objects of columns not flagged useInComments; a comment holding any of
        // them is rejected below.
        List<FilmObject> filmObjectsNotAllowedInComments = new ArrayList<>();
        for (CategoryColumn catCol : ColumnActions.getCategoryColumns(doc)) {
            if (!catCol.useInComments) {
                filmObjectsNotAllowedInComments.addAll(catCol.cat.getAllFilmObjects());
            }
        }
        for (Board board : doc.content.boards) {
            if (!(board instanceof NormalBoard)) {
                continue;
            }
            NormalBoard nb = (NormalBoard) board;
            for (UnitBoard ub : nb.unitBoards) {
                for (Comment com : Iterables.filter(ub.strips, Comment.class)) {
                    if (CollectionUtils2.containsAny(com.filmobjects, filmObjectsNotAllowedInComments))  {
                        throw new SerializationException("INTEGRITY CHECKER: comment '" + com.title + " in board '" + nb.getName2() + " contains film object which is not allowed in comments!");
                    }
                }
            }
            // Shooting start and end are tracked per normal board, so each normal board needs its
            // own single start and end mark. The dates are kept for error messages, while the
            // order test below compares positions in the strip list.
            long shootingStart = -1;
            long shootingEnd = -1;
            int shootingStartIndex = -1;
            int shootingEndIndex = -1;
            // One daybreak iterator per unit board, stepped in lockstep so the unit boards are
            // compared daybreak by daybreak.
            Iterator<DayBreak>[] dbIterators = new Iterator[nb.unitBoards.size()];
            for (int u = 0; u < nb.unitBoards.size(); u++) {
                dbIterators[u] = Iterables.filter(nb.unitBoards.get(u).strips, DayBreak.class).iterator();
            }
            // Each step advances the first unit and then every other unit once. A unit that runs
            // out early has fewer daybreaks; a unit still holding daybreaks after the loop has
            // more. For example, with three daybreaks in unit 1 and two in unit 2, the third step
            // throws; with four in unit 2, the leftover one is reported as "UB #2".
            while (dbIterators[0].hasNext()) {
                dbIterators[0].next();
                for (int u = 1; u < nb.unitBoards.size(); u++) {
                    if (! dbIterators[u].hasNext()) {
                        throw new SerializationException("INTEGRITY CHECKER: different number of Daybreaks in UnitBoards of " + nb.getName2() + ".");
                    }
                    dbIterators[u].next();
                }
            }
            for (int u = 1; u < nb.unitBoards.size(); u++) {
                if (dbIterators[u].hasNext()) {
                    throw new SerializationException("INTEGRITY-CHECKER: different number of Daybreaks in UnitBoards of " + nb.getName2() + ". UB #"+(u+1)+" has too many dbs!");
                }
            }
            // The iterators were used up by the counting pass, so they are rebuilt before the
            // daybreaks are compared pairwise.
            for (int u = 0; u < nb.unitBoards.size(); u++) {
                dbIterators[u] = Iterables.filter(nb.unitBoards.get(u).strips, DayBreak.class).iterator();
            }
            while (dbIterators[0].hasNext()) {
                DayBreak dbFirstUnit = dbIterators[0].next();
                for (int u = 1; u < nb.unitBoards.size(); u++) {
                    if (! dbIterators[u].hasNext()) {
                        throw new SerializationException("INTEGRITY-CHECKER: different number of Daybreaks in UnitBoards of " + nb.getName2() + ".");
                    }
                    DayBreak dbOfThisUnit = dbIterators[u].next();
                    // Daybreaks at the same position must agree on whether they have a fixed date,
                    // and if they do, on the date itself.
                    if (dbFirstUnit.hasFixedDate != dbOfThisUnit.hasFixedDate) {
                        throw new SerializationException("INTEGRITY-CHECKER: different state of 'hasFixedDate' in UnitBoard # " + (u+1) + " of " + nb.getName2() + ".");
                    }
                    if (dbFirstUnit.hasFixedDate && dbFirstUnit.fixedDate != dbOfThisUnit.fixedDate) {
                        throw new SerializationException("INTEGRITY-CHECKER: different fixed dates in UnitBoards of " + nb.getName2() + ".");
                    }
                }
            }
            // a fixed date must lie after the day reached by counting the daybreaks before it
            Calendar mutc = new com.selrenix.tools.time.UtcCalendar(nb.beginDateMidnightUTC);
            // The running day starts one day before the board's begin date, so the first plain
            // daybreak moves it onto the begin date. Only the first unit board is walked, since
            // the lockstep check above already made every unit board agree.
            mutc.add(Calendar.DATE, -1);
            for (SerializableStrip s : Iterables.filter(nb.unitBoards.get(0).strips, DayBreak.class)) {
                DayBreak db = (DayBreak)s;
                if (db.hasFixedDate) {
                    // A fixed date must be later than the running day, and the running day then
                    // jumps to it. For example, begin day D with daybreaks plain, plain, fixed:
                    // the running day goes D-1, D, D+1, so the fixed date must be after D+1.
                    if (mutc.getTimeInMillis() >= db.fixedDate) {
                        throw new SerializationException("INTEGRITY-CHECKER: daybreaks run into set date! NormalBoard is:" + nb.getName2());
                    }
                    mutc.setTimeInMillis(db.fixedDate);
                } else {
                    mutc.add(Calendar.DATE, 1);
                }
            }
            // Shared across all unit boards of this board, so one strip placed in two unit boards
            // is reported as contained twice.
            HashSet<SerializableStrip> alreadyFound = new HashSet<>();
            for (UnitBoard ub : ((NormalBoard) board).unitBoards) {
                // Each unit board must point back to the very board object that holds it; this is
                // an identity comparison, not equals.
                if (ub.normalBoard != board) {
                    throw new SerializationException("INTEGRITY-CHECKER: normalBoard of UnitBoard is not correct.");
                }
                if (ub.stripCount() > 0) {
                    if (!(ub.getStrip2(0) instanceof DayBreak)) {
                        throw new SerializationException("INTEGRITY-CHECKER: first strip in unitboard must be DayBreak");
                    }
                }
                for (SerializableStrip s : ub.strips) {
                    if (alreadyFound.contains(s)) {
                        throw new SerializationException("INTEGRITY-CHECKER: strip contained twice in normalBoard. Strip:" + s);
                    }
                    alreadyFound.add(s);
                }
                // Repeats the day walk used above, starting a day before the begin date, adding a
                // day per plain daybreak and jumping to each fixed date, so each daybreak's day is
                // known when it is found as a shooting start or end.
                Calendar cal2 = com.selrenix.tools.DateUtils.toUtcCalendar(nb.beginDateMidnightUTC);
                cal2.add(Calendar.DAY_OF_MONTH, -1);
                for (SerializableStrip s : ub.strips) {
                    if (s instanceof DayBreak) {
                        DayBreak db = (DayBreak)s;
                        if (db.hasFixedDate) {
                            cal2.setTimeInMillis(db.fixedDate);
                        } else {
                            cal2.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        if (db.isShootingStart) {
                            // Shooting start and end may only be marked on daybreaks of the unit
                            // board whose unit number is 0, and each only once per board.
                            if (ub.unit != 0) {
                                throw new SerializationException("INTEGRITY-CHECKER: Shooting start must be marked in first unit only!");
                            }
                            if (shootingStart == -1) {
                                shootingStart = cal2.getTimeInMillis();
                                // The positions in the strip list are recorded for the order test
                                // below.
                                shootingStartIndex = ub.strips.indexOf(s);
                            } else {
                                throw new SerializationException("INTEGRITY-CHECKER: Shooting start exists twice");
                            }
                        }
                        if (db.isShootingEnd) {
                            if (ub.unit != 0) {
                                throw new SerializationException("INTEGRITY-CHECKER: Shooting end must be marked in first unit only!");
                            }
                            if (shootingEnd == -1) {
                                shootingEnd = cal2.getTimeInMillis();
                                shootingEndIndex = ub.strips.indexOf(s);
                            } else {
                                throw new SerializationException("INTEGRITY-CHECKER: Shooting end exists twice. The day " + com.selrenix.tools.DateUtils.formatDate(cal2.getTimeInMillis()) + " was marked as shootingEnd but the shooting date already stored was : " + com.selrenix.tools.DateUtils.formatDate(shootingEnd));
                            }
                        }
                    }
                }
            }
            if (shootingStart == -1) {
                throw new SerializationException("INTEGRITY-CHECKER: Shooting start was not found in any board.");
            }
            if (shootingEnd == -1) {
                throw new SerializationException("INTEGRITY-CHECKER: Shooting end was not found in any board.");
            }
            // Order is decided by position in the strip list, not by date. A single daybreak
            // marked as both start and end has equal positions and passes.
            if (shootingEndIndex < shootingStartIndex) {
                throw new SerializationException("INTEGRITY-CHECKER: Shooting end must be after shooting start.");
            }
        }
    }

    /**
     * Offline user prefs and per-user prefs may not both exist. For every user's window prefs, a
     * chosen right board must also be one of the middle boards, but not the selected middle board.
     */
    public static void checkOfflinePrefs(FuzDocument doc) throws SerializationException {
        if (doc.content.prefs.offlineFileUserPrefs != null) {
            if (!UserManager.getUsers(doc).isEmpty()) {
                throw new SerializationException("INTEGRITY-CHECKER: Cannot contain offline prefs and userprefs at the same time!");
            }
        }
        for (UserPrefs up : UserManager.getAllUserPrefs(doc)) {
            FuzWindowPrefs fwp = up.volatileUserPrefs.fuzWindowPrefs;
            if (fwp.rightBoard != null) {
                if (!fwp.middleBoards.contains(fwp.rightBoard)) {
                    throw new SerializationException("INTEGRITY-CHECKER: rightTabable must be in middleTabables");
                }
                if (fwp.middleBoard != null && fwp.middleBoard.equals(fwp.rightBoard)) {
                    throw new SerializationException("INTEGRITY-CHECKER: rightTabable must not be selectedMiddleTabable");
                }
            }
        }
    }

    /**
     * Cross-checks each user's cached window, column and folder preferences against the document.
     * The selected middle and right boards must be among the cached middle boards, the expanded
     * and open boards must exist in the document, and the cached columns and column-width keys of
     * both the main table and the boneyard must be document columns.
     */
    public static void checkWindowPrefs(FuzDocument doc) throws SerializationException {
        for (UserPrefs up : UserManager.getAllUserPrefs(doc)) {
            FuzWindowPrefs fwp = up.volatileUserPrefs.fuzWindowPrefs;
            if (fwp.cachedMiddleBoard != null && !fwp.cachedMiddleBoards.contains(fwp.cachedMiddleBoard)) {
                throw new SerializationException("INTEGRITY-CHECKER: cachedMiddleBoard not contained in cachedMiddleBoards!");
            }
            if (fwp.cachedRightBoard != null && !fwp.cachedMiddleBoards.contains(fwp.cachedRightBoard)) {
                throw new SerializationException("INTEGRITY-CHECKER: cachedRightBoard not contained in cachedMiddleBoards!");
            }
            if (!doc.content.boards.containsAll(fwp.cachedExpandedNBs)) {
                throw new SerializationException("INTEGRITY-CHECKER: cachedExpandedBoards not contained in boards!");
            }
            if (! doc.content.boards.containsAll(fwp.openBoardConfigs)) {
                throw new SerializationException("INTEGRITY-CHECKER: openBoardConfigs not contained in boards!");
            }
            UserCalendarPrefs ucp = up.volatileUserPrefs.calendarPrefs;
            MainColumnPrefs mcp = up.volatileUserPrefs.mainColumnPrefs;
            if (!doc.content.prefs.columnPrefs.columns.containsAll(mcp.cachedColumns)) {
                throw new SerializationException("INTEGRITY-CHECKER: user columns not all contained in document!");
            }
            if (! doc.content.prefs.columnPrefs.columns.containsAll(mcp.cachedColumnWidths.keySet())) {
                throw new SerializationException("INTEGRITY-CHECKER: user columnWidthKeys not all contained in document!");
            }
            MainColumnPrefs bcp = up.volatileUserPrefs.boneyardColumnPrefs;
            if (!doc.content.prefs.columnPrefs.columns.containsAll(bcp.cachedColumns)) {
                throw new SerializationException("INTEGRITY-CHECKER: user boneyard columns not all contained in document!");
            }
            if (! doc.content.prefs.columnPrefs.columns.containsAll(bcp.cachedColumnWidths.keySet())) {
                throw new SerializationException("INTEGRITY-CHECKER: user boneyard columnWidthKeys not all contained in document!");
            }

            // Each folder remembered as closed must be a top-level item of some category column.
            // The test uses the category's items list, so a folder found only inside another
            // folder would fail.
            for (Folder folder : up.volatileUserPrefs.foManageDlgPrefs.cachedClosedFolders) {
                boolean found = false;
                for (CategoryColumn catcol : ColumnActions.getCategoryColumns(doc)) {
                    if (catcol.cat.items.contains(folder)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new SerializationException("INTEGRITY-CHECKER: User-Prefs-Closed Folder '" + folder + "' not found in categories");
                }
            }
        }
    }

    /**
     * Validates each TemplateLayout in the data map: it needs at least one row, column widths
     * totalling 100, and rows whose cells match the widths and whose column spans and contents fit
     * the layout.
     */
    public static void checkTemplateLayouts(FuzDocument doc) throws SerializationException {
        for (Object d : doc.getDataMap().values()) {
            if (d instanceof TemplateLayout) {
                TemplateLayout layout = (TemplateLayout)d;
                if (layout.rows.size() < 1) {
                    throw new SerializationException("INTEGRITY-CHECKER: TemplateLayout must have at least 1 row! layout:" + layout.i18nName);
                }
                double widthSum = 0;
                for (float width : layout.widths) {
                    widthSum += width;
                }
                // The float widths are summed into a double and compared against 100 within a very
                // small tolerance. Widths of 25, 25 and 50 sum exactly and pass, while 30, 30 and
                // 30 fail.
                if (Math.abs(widthSum - 100) > 0.0000001f) {
                    throw new SerializationException("INTEGRITY-CHECKER: Cell widths must be 100 all together." + layout.getName());
                }
                for (TemplateRow row : layout.rows) {
                    // Every row needs exactly one cell per column width, so all rows of a layout
                    // have the same number of cells.
                    if (row.cells.size() != layout.widths.length) {
                        throw new SerializationException("INTEGRITY-CHECKER: Cell.size()  must be equal to layout column widths! layout:" + layout.getName() + ", cell.size()=" + row.cells.size() + ", widths.length="  + layout.widths.length);
                    }
                    if (row.cells.isEmpty()) {
                        throw new SerializationException("INTEGRITY-CHECKER: Cell.size()  must be at least 1 cell" + layout.getName());
                    }
                    // Holds how many following cells the current span still covers. A cell with
                    // colspan n swallows the next n cells, which must be empty. For example, with
                    // cells [colspan 2, empty, empty] the counter goes 2, 1, 0 and the row passes;
                    // with only [colspan 2, empty] it ends at 1 and fails below.
                    int cellsToSpan = 0;
                    for (TemplateCell cell : row.cells) {
                        if (cell.colspan > 0) {
                            if (cellsToSpan > 0) {
                                throw new SerializationException("INTEGRITY-CHECKER: Cannot start new span. Span is stil active from other cell." + layout.getName());
                            }
                            cellsToSpan = cell.colspan;
                        } else {
                            if (cellsToSpan > 0) {
                                if (!cell.contents.isEmpty()) {
                                    throw new SerializationException("INTEGRITY-CHECKER: Spanned cells must be empty! " + layout.getName());
                                }
                                cellsToSpan--;
                                // Spanned cells skip the content check, since they were just
                                // required to be empty.
                                continue;
                            }
                        }
                        // Contents of a spanning cell or an ordinary cell must all be accepted by
                        // layout.isSpecialContent.
                        for (Content c : cell.contents) {
                            if (! layout.isSpecialContent(c)) {
                                throw new SerializationException("INTEGRITY-CHECKER: Layout contains contents which is not accepted by layout! content:" + c.getDisplayName() + " layout:" + layout.getName());
                            }
                        }
                    }
                    if (cellsToSpan > 0) {
                        throw new SerializationException("INTEGRITY-CHECKER: Span is longer than cells size!" + layout.getName());
                    }
                }
            }
        }
    }
}
