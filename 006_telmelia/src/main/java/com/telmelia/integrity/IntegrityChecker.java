/*
 * Validates the internal consistency of a FuzDocument by running a fixed series of static checks
 * over its object graph: scenes, category items and prefixes, contacts, boards and daybreaks,
 * auto-board profiles, calendar events, user prefs and print layouts. The check method is the
 * entry point: it calls the individual checks in order and then checks the access settings of
 * every protectable object. Each check reads the document through doc.getAllObjects() and
 * doc.content, keeps only local sets and counters, and stops at the first violation by throwing a
 * SerializationException. The version and access rules use JUnit assertions, so they fail with an
 * AssertionError instead. checkColumnLimits and checkWindowPrefs are public but run only when
 * called directly.
 */
package com.telmelia.integrity;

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
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.UserLookup;
import com.telmelia.rights.ProtectableItem;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.selrenix.rest.doccontroller.DocControllerBase;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.SerializationException;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.calendar.UtcCalendar;
import com.selrenix.tools.CollectionUtils2;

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
 * Every check is a static method that takes the document, so a caller can run any single rule on
 * its own; a method that returns normally means its rule holds for the whole document.
 */
public class IntegrityChecker extends DocControllerBase {

     /**
      * Runs every rule in sequence and stops at the first one that fails. A SerializationException
      * means a structural rule was broken; an AssertionError means the version or an access rule
      * was broken.
      */
     public static void check(FuzDocument doc) throws SerializationException {

          // When skipChecks is set, nothing is validated at all, not even the version and access
          // assertions below.
          if (skipChecks) {
               return;
          }

          // A non-positive fileVersion fails through Assert, which throws an AssertionError rather
          // than a SerializationException, so callers that catch only SerializationException will
          // not catch it.
          Assert.assertTrue(doc.fileVersion > 0);

          // The scene number check walks scenesList, while checkScenesList then confirms that
          // scenesList and the document's Scene objects match, so a scene that exists only outside
          // the list is reported by the second check.
          checkSceneNumbers(doc);
          checkScenesList(doc);
          checkCategoryItemsUnique(doc);
          checkFilmObjectPrefixes(doc);
          checkContacts(doc);
          checkBoards(doc);
          checkAutoBoardColumns(doc);
          checkEntireDayEvents(doc);
          checkOfflinePrefs(doc);
          checkTemplateLayouts(doc);
          checkDefaultStartPrefixes(doc);
          checkNoop(doc);

          // User lists of each protectable item must match its access mode
          for (ProtectableItem i : Iterables.filter(doc.getAllObjects().values(), ProtectableItem.class)) {
               // getAccess() is null-checked before the switch because switching on a null enum
               // throws a NullPointerException instead of a readable assertion message.
               Assert.assertNotNull("access can never be null!", i.getAccess());
               switch (i.getAccess()) {
                    case PRIVATE:
                         // A private item has exactly one reader and one writer, for example a
                         // single owner listed once in both sets.
                         Assert.assertTrue("Read users must be exactly one when private!", i.getReadUsers().size() == 1);
                         Assert.assertTrue("Writer users must be exactly one when private!", i.getWriteUsers().size() == 1);
                         break;
                    case PUBLIC:
                         // Public access is shown by empty user sets, not by listing every user.
                         Assert.assertTrue("Read users must be empty when public!", i.getReadUsers().isEmpty());
                         Assert.assertTrue("Writer users must be empty when public!", i.getWriteUsers().isEmpty());
                         break;
                    case CUSTOM:
                         // Custom access needs at least one reader and at least one writer; both
                         // sets are checked on their own, so a custom item with readers but no
                         // writers fails.
                         Assert.assertTrue("Read users must be one ore more when custom access!", i.getReadUsers().size() >= 1);
                         Assert.assertTrue("Writer users must be one ore more when custom access!", i.getWriteUsers().size() >= 1);
                         break;
               }
          }

     }

     public static void checkNoop(FuzDocument doc) {
     }

     /**
      * Requires that the set of Scene objects known to the document equals the contents of
      * scenesList, with each scene appearing there exactly once.
      */
     public static void checkScenesList(FuzDocument doc) throws SerializationException {
          // A HashSet removes repeated references, so each distinct scene (by equals) is counted
          // once.
          Set<Scene> dedupeScenes = new HashSet<>();

          for (Data d : doc.getAllObjects().values()) {
               if (d instanceof Scene) {
                    dedupeScenes.add((Scene) d);
               }
          }

          // Equal sizes alone are not enough. With scenes {A, B, C} and a list [A, A, B], both
          // sizes are 3, so this passes and the loop below then fails on C.
          if (dedupeScenes.size() != doc.content.scenesList.scenes.size()) {
               throw new SerializationException("INTEGRITY-CHECKER: Not all scenes contained in ScenesList");
          }

          // Together with the size test, this loop means the list holds exactly the document's
          // scenes with no duplicates.
          for (Scene s : dedupeScenes) {
               if (!doc.content.scenesList.scenes.contains(s)) {
                    throw new SerializationException("INTEGRITY-CHECKER: Scene not contained in ScenesList");
               }
          }
     }

     /**
      * Each category column needs a non-blank defaultStartPrefix; the message names the first
      * column that lacks one.
      */
     public static void checkDefaultStartPrefixes(FuzDocument doc) throws SerializationException {
          for (CategoryColumn cc : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
               if (Strings.isNullOrEmpty(cc.defaultStartPrefix)) {
                    throw new SerializationException("INTEGRITY-CHECKER: defaultStartPrefix for column '" + cc.getName() + "' is null or empty!");
               }
          }
     }

     /**
      * Scene numbers must be non-empty and unique within an episode. The same number may appear
      * again in a different episode.
      */
     public static void checkSceneNumbers(FuzDocument doc) throws SerializationException {
          MainTableTextColumn idCol = doc.content.prefs.columnPrefs.idColumn;
          Set<String> scenecounter = new HashSet<>();
          for (Scene s : doc.content.scenesList.scenes) {
               // A missing key and a key mapped to null both give null here, and isNullOrEmpty
               // rejects both, as well as an empty string.
               String snr = s.textCols.getOrDefault(idCol, null);
               if (Strings.isNullOrEmpty(snr)) {
                    throw new SerializationException("INTEGRITY-CHECKER: Scene nr cannot be null or empty!");
               }

               // The key joins episode and scene number with a separator, so episode "2" with
               // scene "14" gives "2//&&//14" and does not clash with episode "1" scene "14". A
               // scene without an episode value uses an empty episode part.
               String seqnr = (s.textCols.getOrDefault(doc.content.prefs.columnPrefs.episodeColumn, "") + "//&&//" + s.textCols.getOrDefault(idCol, ""));
               if (scenecounter.contains(seqnr)) {
                    throw new SerializationException("INTEGRITY-CHECKER: Scene nr '" + seqnr + "' is used twice.");
               }
               scenecounter.add(seqnr);
          }
     }

     /**
      * Every category item and every film object inside a folder may appear only once across all
      * categories together, not just within one category.
      */
     public static void checkCategoryItemsUnique(FuzDocument doc) throws SerializationException {

          // A single set is shared by all categories and holds both CategoryItems and FilmObjects,
          // which is why its element type is Object; equality follows the items' own equals.
          Set<Object> existingFiobjectNames = new HashSet<>();
          for (Category c : ColumnOperations.getCategories(doc)) {
               for (CategoryItem ci : c.items) {
                    if (existingFiobjectNames.contains(ci)) {
                         throw new SerializationException("INTEGRITY-CHECKER: Item" + ci.toString() + " is used twice in category");
                    } else {
                         existingFiobjectNames.add(ci);
                    }

                    // The contents of a folder go into the same set, so a film object placed both
                    // loose in a category and inside a folder fails, and the item reached second
                    // is the one reported.
                    if (ci instanceof Folder) {
                         for (FilmObject fo : ((Folder) ci).fos) {
                              if (existingFiobjectNames.contains(fo)) {
                                   throw new SerializationException("INTEGRITY-CHECKER: FilmObject with name '" + fo.name + "' is already contained elsewhere in category!.");
                              } else {
                                   existingFiobjectNames.add(fo);
                              }
                         }
                    }
               }
          }
     }

     /**
      * Within one category column, every film object needs a non-blank prefix, and no two may
      * share a prefix; the same prefix in two different columns is allowed.
      */
     public static void checkFilmObjectPrefixes(FuzDocument doc) throws SerializationException {
          for (CategoryColumn cc : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {

               // A new set for each column keeps the uniqueness test per category.
               Set<String> foprefixes = new HashSet<>();

               for (FilmObject fo : cc.cat.getFilmObjectsOnly()) {
                    // Prefixes are compared after trimming, so " A" and "A" count as the same
                    // prefix and a prefix of spaces only counts as empty.
                    String prefix = fo.prefix.trim();

                    if (prefix.isEmpty()) {
                         throw new SerializationException("INTEGRITY-CHECKER: Prefix for filmobject '" + fo.name + "' is empty in category '" + cc.getName() + "'!");
                    }
                    if (foprefixes.contains(prefix)) {
                         throw new SerializationException("INTEGRITY-CHECKER: Prefix '" + prefix + "' is used twice in category '" + cc.getName() + "'!");
                    }

                    foprefixes.add(prefix);
               }
          }
     }

     /**
      * Ties contacts in three places together: the document's FuzContact objects, the address
      * book, and the contacts referenced by project prefs and film objects.
      */
     public static void checkContacts(FuzDocument doc) throws SerializationException {

          // Get all contacts
          java.util.Set<FuzContact> allContacts = doc.getAllObjects().values().stream().
               filter(v -> v instanceof FuzContact).
               map(v -> (FuzContact) v).
               collect(Collectors.toSet());

          // Check AddressBook
          if (allContacts.size() != doc.content.addressBook.items.size()) {
               // Sizes are compared first. The loop at the end of this method then proves that
               // each address book entry is a document contact, so together the two sets must hold
               // the same contacts.
               throw new SerializationException("INTEGRITY-CHECKER: adress book contains " + doc.content.addressBook.items.size() + " items but doc contains " + allContacts.size() + " items!");
          }

          // Production and production office contacts must exist in doc and address book
          if (doc.content.prefs.projectPrefs.production != null && !allContacts.contains(doc.content.prefs.projectPrefs.production)) {
               throw new SerializationException("INTEGRITY-CHECKER: Production contact not found in doc!");
          }
          if (doc.content.prefs.projectPrefs.productionOffice != null && !allContacts.contains(doc.content.prefs.projectPrefs.productionOffice)) {
               throw new SerializationException("INTEGRITY-CHECKER: Production office contact not found in doc!");
          }
          if (doc.content.prefs.projectPrefs.production != null && !doc.content.addressBook.items.contains(doc.content.prefs.projectPrefs.production)) {
               throw new SerializationException("INTEGRITY-CHECKER: Production contact not found in address book!");
          }
          if (doc.content.prefs.projectPrefs.productionOffice != null && !doc.content.addressBook.items.contains(doc.content.prefs.projectPrefs.productionOffice)) {
               throw new SerializationException("INTEGRITY-CHECKER: Production office contact not found in address book!");
          }

          // Each contact linked to a film object through c1 or c2 must list that film object's
          // column in categoriesOrAdminItem; a contact used in two categories must name both
          // columns.
          for (CategoryColumn cc : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
               for (FilmObject fo : cc.cat.getFilmObjectsOnly()) {
                    if (fo.c1 != null && !fo.c1.categoriesOrAdminItem.contains(cc)) {
                         throw new SerializationException("INTEGRITY-CHECKER: Contact '" + fo.c1 + "' used by FilmObject '" + fo + "' in category '" + cc.getName() + "' but not links to this category!");
                    }
                    if (fo.c2 != null && !fo.c2.categoriesOrAdminItem.contains(cc)) {
                         throw new SerializationException("INTEGRITY-CHECKER: Contact '" + fo.c2 + "' used by FilmObject '" + fo + "' in category '" + cc.getName() + "' but not links to this category!");
                    }
               }
          }

          // Check if Contacts in AddressBook are exist in document
          for (FuzContact ad : doc.content.addressBook.items) {
               // allContacts is a local copy, so the removal below does not change the document.
               if (!allContacts.contains(ad)) {
                    throw new SerializationException("INTEGRITY-CHECKER: Contact of addressbook not found in doc. Contact:" + ad);
               }
               // Removing each matched contact means a contact listed twice in the address book
               // fails on its second entry, because it is no longer in the set.
               allContacts.remove(ad);
          }
     }

     /**
      * Any event flagged as entire-day must begin and end exactly at midnight, down to the
      * millisecond, in the Calendar returned by CalendarUtils.toCalendar.
      */
     public static void checkEntireDayEvents(FuzDocument doc) throws SerializationException {
          for (Data d : doc.getAllObjects().values()) {
               if (d instanceof Event) {
                    Event e = (Event) d;

                    if (e.isEntireDay()) {
                         Calendar cs = CalendarUtils.toCalendar(e.getStart());
                         Calendar ce = CalendarUtils.toCalendar(e.getEnd());

                         // Both ends are tested, so an all-day event stored with an end of
                         // 23:59:59.999 fails because its end time is not zero.
                         if (!(cs.get(Calendar.HOUR_OF_DAY) == 0 &&
                               cs.get(Calendar.MINUTE) == 0
                               && cs.get(Calendar.SECOND) == 0
                               && cs.get(Calendar.MILLISECOND) == 0
                               && ce.get(Calendar.HOUR_OF_DAY) == 0
                               && ce.get(Calendar.MINUTE) == 0
                               && ce.get(Calendar.SECOND) == 0
                               && ce.get(Calendar.MILLISECOND) == 0)) {
                              throw new SerializationException("INTEGRITY-CHECKER! Entire-day-events does not start or end at midnight in UTC! " + e.toString());

                         }
                    }
               }
          }
     }

     /**
      * Every filter and sorter in an auto board's profile must name a column that is one of the
      * document's columns, matched by the list's contains.
      */
     public static void checkAutoBoardColumns(FuzDocument doc) throws SerializationException {
          for (AutoBoard b : Iterables.filter(doc.content.boards, AutoBoard.class)) {

               for (Filter f : b.profile.filter) {
                    // The null test comes first so a missing column gets its own message instead
                    // of the more general "not contained" one.
                    if (f.column == null) {
                         throw new SerializationException("INTEGRITY-CHECKER! column in autoboard-profile-filter '" + b.getName() + "' was null");
                    }
                    if (!doc.content.prefs.columnPrefs.columns.contains(f.column)) {
                         throw new SerializationException("INTEGRITY-CHECKER! column in autoboard-profile-filter '" + b.getName() + "' was not contained in doc");
                    }
               }
               for (Sorter f : b.profile.sorter) {
                    if (f.column == null) {
                         throw new SerializationException("INTEGRITY-CHECKER! column in autoboard-profile-sorter '" + b.getName() + "' was null");
                    }
                    if (!doc.content.prefs.columnPrefs.columns.contains(f.column)) {
                         throw new SerializationException("INTEGRITY-CHECKER! column in autoboard-profile-sorter '" + b.getName() + "' was not contained in doc");
                    }
               }
          }
     }

     /**
      * Checks how film objects of limited columns are assigned, on scenes and on comment strips of
      * normal boards. Columns that are single-select, or that do not count, go into the map with
      * their film objects.
      */
     public static void checkColumnLimits(FuzDocument doc) throws SerializationException {
          // The LinkedHashMap keeps the columns in document order, so the first column that breaks
          // a rule is the one reported.
          Map<CategoryColumn, Collection> columnfilmObjects = new LinkedHashMap<>();
          for (CategoryColumn cc : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
               if (cc.singleSelect || !cc.count) {
                    columnfilmObjects.put(cc, cc.cat.getFilmObjectsOnly());
               }
          }
          for (Scene s : doc.content.scenesList.scenes) {
               checkStripColumns(s, columnfilmObjects);
          }
          for (NormalBoard b : Iterables.filter(doc.content.boards, NormalBoard.class)) {
               for (UnitBoard ub : b.unitBoards) {
                    for (Strip s : ub.strips) {
                         // Only comment strips are checked on the boards. Scenes are covered by
                         // the loop over scenesList above, and daybreaks carry no film objects.
                         if (s instanceof Comment) {
                              checkStripColumns((Comment) s, columnfilmObjects);
                         }
                    }
               }
          }
     }

     /**
      * Tests one strip against each limited column. A single-select column allows at most one of
      * its film objects on the strip, and every mapped column allows a count of at most 1 for each
      * of its objects.
      */
     private static void checkStripColumns(FilmObjectStrip s, Map<CategoryColumn, Collection> columnfilmObjects) throws SerializationException {

          // A strip with no film objects and no counts cannot break either rule, so it returns
          // early; a null count map counts as empty.
          if (s.filmobjects.isEmpty() && (s.filmObjectCount == null || s.filmObjectCount.isEmpty())) {
               return;
          }

          for (Map.Entry<CategoryColumn, Collection> me : columnfilmObjects.entrySet()) {
               CategoryColumn col = me.getKey();
               Collection filmObjectsInColumn = me.getValue();
               // Counting matches stops at the second one, so a strip holding objects X and Y of
               // the same single-select column fails as soon as Y is reached.
               if (col.singleSelect) {
                    int c = 0;
                    for (FilmObject fo : s.filmobjects) {
                         if (filmObjectsInColumn.contains(fo)) {
                              c++;
                              if (c > 1) {
                                   throw new SerializationException("INTEGRITY-CHECKER! FilmobjectStrip '" + s + "' contains more than 1 element of column " + col.getName());
                              }
                         }
                    }
               }
               // check counting
               for (FilmObject fo : (Collection<FilmObject>) filmObjectsInColumn) {
                    // A missing count map or a missing entry means 0. For a non-counting column, a
                    // count map entry such as {extra: 3} fails, while 0 or 1 passes. This test
                    // also runs for single-select columns that do count.
                    Integer b = s.filmObjectCount == null ? 0 : s.filmObjectCount.getOrDefault(fo, 0);
                    if (b != null && b > 1) {
                         throw new SerializationException("INTEGRITY-CHECKER! FilmobjectStrip '" + s + "' contains more than 1 element of column " + col.getName() + ", but column is not countable like Extras for example");
                    }
               }
          }
     }

     /**
      * Checks the structure of each normal board: which film objects comments may hold, matching
      * daybreaks across unit boards, fixed dates that move forward, owner links, unique strips,
      * and one shooting start and end per board.
      */
     public static void checkBoards(FuzDocument doc) throws SerializationException {

          // The list collects the film objects of columns whose useInComments flag is false; any
          // comment that holds one of them fails the check below.
          List<FilmObject> allowedOb = new ArrayList<>();

          for (CategoryColumn cc : ColumnOperations.getCategoryColumns(doc)) {
               if (!cc.useInComments) {
                    allowedOb.addAll(cc.cat.getFilmObjectsOnly());
               }
          }

          for (Board b : doc.content.boards) {
               if (!(b instanceof NormalBoard)) {
                    continue;
               }

               NormalBoard nb = (NormalBoard) b;

               // Comments with illegal items
               for (UnitBoard ub : nb.unitBoards) {
                    for (Comment c : Iterables.filter(ub.strips, Comment.class)) {
                         if (CollectionUtils2.containsAny(c.filmobjects, allowedOb)) {
                              throw new SerializationException("INTEGRITY CHECKER: comment '" + c.title + " in board '" + nb.getName() + " contains film object which is not allowed in comments!");
                         }
                    }
               }

               // These markers are declared inside the board loop, so every normal board needs its
               // own shooting start and end, and a start in one board does not count for another.
               int shootDateFirst = -1;
               int shootDateLast = -1;
               long shootDateFirstTimeInM = -1L;
               long shootDateLastTimeInM = -1L;

               // Each unit board gets an iterator over only its DayBreak strips, so the loops
               // below can step through the daybreaks of all unit boards side by side.
               Iterator[] iterator = new Iterator[nb.unitBoards.size()];
               for (int i = 0; i < nb.unitBoards.size(); i++) {
                    iterator[i] = Iterables.filter(nb.unitBoards.get(i).strips,
                      DayBreak.class).iterator();
               }

               // Check if number of daybreaks is equal in all
               // unitboards
               while (iterator[0].hasNext()) {
                    iterator[0].next();
                    // The first unit board drives the loop: for each of its daybreaks, every other
                    // unit board must supply one too, or it has fewer.
                    for (int i = 1; i < nb.unitBoards.size(); i++) {
                         if (!iterator[i].hasNext()) {
                              throw new SerializationException("INTEGRITY CHECKER: different number of Daybreaks in UnitBoards of " + nb.getName() + ".");
                         } else {
                              iterator[i].next();
                         }
                    }
               }
               // After the first unit board runs out, any other board that still has daybreaks has
               // more of them than the first.
               for (int i = 1; i < nb.unitBoards.size(); i++) {
                    if (iterator[i].hasNext()) {
                         throw new SerializationException("INTEGRITY-CHECKER: different number of Daybreaks in UnitBoards of " + nb.getName() + ". UB #" + (i + 1) + " has too many dbs!");
                    }
               }

               // check if each daybreak has same state and same date in
               // all UBs
               for (int i = 0; i < nb.unitBoards.size(); i++) {
                    // The count pass used up the iterators, so they are rebuilt before the second
                    // pass over the same daybreaks.
                    iterator[i] = Iterables.filter(nb.unitBoards.get(i).strips, DayBreak.class).iterator();
               }

               while (iterator[0].hasNext()) {
                    DayBreak db = (DayBreak) iterator[0].next();
                    for (int i = 1; i < nb.unitBoards.size(); i++) {
                         if (!iterator[i].hasNext()) {
                              throw new SerializationException("INTEGRITY-CHECKER: different number of Daybreaks in UnitBoards of " + nb.getName() + ".");
                         } else {
                              DayBreak db2 = (DayBreak) iterator[i].next();
                              // Daybreaks are paired by position. The nth daybreak of each unit
                              // board must match the nth of the first unit board in hasFixedDate
                              // and, when fixed, in fixedDate.
                              if (db.hasFixedDate != db2.hasFixedDate) {
                                   throw new SerializationException("INTEGRITY-CHECKER: different state of 'hasFixedDate' in UnitBoard # " + (i + 1) + " of " + nb.getName() + ".");
                              }
                              if (db.hasFixedDate) {
                                   if (db.fixedDate != db2.fixedDate) {
                                        throw new SerializationException("INTEGRITY-CHECKER: different fixed dates in UnitBoards of " + nb.getName() + ".");

                                   }
                              }
                         }
                    }
               }

               // Check if daybreaks run into set date
               {
                    // Walks the first unit board's daybreaks as a day counter that starts one day
                    // before beginDateMidnightUTC. A daybreak without a fixed date moves it on by
                    // one day; a fixed daybreak must fall strictly after the running date and
                    // resets it.
                    Calendar foobar = new UtcCalendar(nb.beginDateMidnightUTC);
                    foobar.add(Calendar.DATE, -1);

                    for (DayBreak db : Iterables.filter(nb.unitBoards.get(0).strips, DayBreak.class)) {
                         if (db.hasFixedDate) {
                              // For a board starting on day D, the counter starts at D-1. An
                              // unfixed first daybreak moves it to D, so a following daybreak
                              // fixed at D fails, while one fixed at D+2 passes and moves the
                              // counter to D+2.
                              if (foobar.getTimeInMillis() >= db.fixedDate) {
                                   throw new SerializationException("INTEGRITY-CHECKER: daybreaks run into set date! NormalBoard is:" + nb.getName());
                              } else {
                                   foobar.setTimeInMillis(db.fixedDate);
                              }
                         } else {
                              foobar.add(Calendar.DATE, 1);
                         }
                    }
               }

               // The set spans all unit boards of this board, so a strip may appear only once in
               // the whole normal board, not just once in each unit board.
               Set<SerializableStrip> ss = new HashSet<>();
               for (UnitBoard u : ((NormalBoard) b).unitBoards) {
                    // Compared by reference: each unit board's back link must point to this exact
                    // board object.
                    if (u.normalBoard != b) {
                         throw new SerializationException("INTEGRITY-CHECKER: normalBoard of UnitBoard is not correct.");
                    }

                    // An empty unit board is allowed, but a non-empty one must open with a
                    // daybreak, so every strip belongs to some day.
                    if (u.stripCount() > 0) {
                         if (!(u.getStrip(0) instanceof DayBreak)) {
                              throw new SerializationException("INTEGRITY-CHECKER: first strip in unitboard must be DayBreak");
                         }
                    }

                    for (SerializableStrip s : u.strips) {
                         if (ss.contains(s)) {
                              throw new SerializationException("INTEGRITY-CHECKER: strip contained twice in normalBoard. Strip:" + s);
                         } else {
                              ss.add(s);
                         }
                    }

                    // This runs the same day counter again for each unit board, starting one day
                    // before the board's begin date. It gives the calendar day of each daybreak so
                    // the shooting start and end can be recorded.
                    Calendar cal = CalendarUtils.toCalendar(nb.beginDateMidnightUTC);
                    cal.add(Calendar.DATE, -1);

                    for (SerializableStrip s : u.strips) {
                         if (s instanceof DayBreak) {
                              DayBreak db = (DayBreak) s;
                              if (db.hasFixedDate) {
                                   cal.setTimeInMillis(db.fixedDate);
                              } else {
                                   cal.add(Calendar.DATE, 1);
                              }

                              // Only unit 0 may carry the start and end markers, so both stored
                              // indexes point into the same strip list and can be compared below.
                              if (db.isShootingStart) {
                                   if (u.unit != 0) {
                                        throw new SerializationException("INTEGRITY-CHECKER: Shooting start must be marked in first unit only!");
                                   }
                                   if (shootDateFirstTimeInM != -1L) {
                                        throw new SerializationException("INTEGRITY-CHECKER: Shooting start exists twice");
                                   }
                                   shootDateFirstTimeInM = cal.getTimeInMillis();
                                   // The stored position is the daybreak's index among all strips
                                   // of unit 0, not among its daybreaks only.
                                   shootDateFirst = u.strips.indexOf(s);
                              }
                              if (db.isShootingEnd) {
                                   if (u.unit != 0) {
                                        throw new SerializationException("INTEGRITY-CHECKER: Shooting end must be marked in first unit only!");
                                   }
                                   if (shootDateLastTimeInM == -1L) {
                                        shootDateLastTimeInM = cal.getTimeInMillis();
                                        shootDateLast = u.strips.indexOf(s);
                                   } else {
                                        throw new SerializationException("INTEGRITY-CHECKER: Shooting end exists twice. The day " + CalendarUtils.formatDate(cal.getTimeInMillis()) + " was marked as shootingEnd but the shooting date already stored was : " + CalendarUtils.formatDate(shootDateLastTimeInM));
                                   }
                              }
                         }
                    }
               }

               // A -1 time means the marker was never seen on this board, because a real marker
               // always stores a time from the calendar.
               if (shootDateFirstTimeInM == -1L) {
                    throw new SerializationException("INTEGRITY-CHECKER: Shooting start was not found in any board.");
               }
               if (shootDateLastTimeInM == -1L) {
                    throw new SerializationException("INTEGRITY-CHECKER: Shooting end was not found in any board.");
               }
               // Compares the strip positions of the start and end daybreaks
               if (shootDateLast < shootDateFirst) {
                    throw new SerializationException("INTEGRITY-CHECKER: Shooting end must be after shooting start.");
               }
          }
     }

     /**
      * Offline prefs and stored user prefs must not be present together. For every user's prefs, a
      * set right board must also be one of the middle boards.
      */
     public static void checkOfflinePrefs(FuzDocument doc) throws SerializationException {
          if (doc.content.prefs.offlineFileUserPrefs != null) {
               if (!UserLookup.getStoredUserPrefs(doc).isEmpty()) {
                    throw new SerializationException("INTEGRITY-CHECKER: Cannot contain offline prefs and userprefs at the same time!");
               }
          }

          for (UserPrefs up : UserLookup.getUserPrefs(doc)) {
               FuzWindowPrefs uwp = up.volatileUserPrefs.fuzWindowPrefs;

               // A null right board needs no further check; otherwise it must be among
               // middleBoards, as found by contains.
               if (uwp.rightBoard != null) {
                    if (!uwp.middleBoards.contains(uwp.rightBoard)) {
                         throw new SerializationException("INTEGRITY-CHECKER: rightTabable must be in middleTabables");
                    }
               }
          }
     }

     /**
      * Checks that each user's cached window, column and folder state refers only to objects that
      * exist in the document.
      */
     public static void checkWindowPrefs(FuzDocument doc) throws SerializationException {
          for (UserPrefs up : UserLookup.getUserPrefs(doc)) {
               FuzWindowPrefs uwp = up.volatileUserPrefs.fuzWindowPrefs;

               // The cached middle board and the cached right board must both appear in
               // cachedMiddleBoards; either may be null.
               if (uwp.cachedMiddleBoard != null) {
                    if (!uwp.cachedMiddleBoards.contains(uwp.cachedMiddleBoard)) {
                         throw new SerializationException("INTEGRITY-CHECKER: cachedMiddleBoard not contained in cachedMiddleBoards!");
                    }
               }

               if (uwp.cachedRightBoard != null) {
                    if (!uwp.cachedMiddleBoards.contains(uwp.cachedRightBoard)) {
                         throw new SerializationException("INTEGRITY-CHECKER: cachedRightBoard not contained in cachedMiddleBoards!");
                    }
               }

               // containsAll is true for an empty collection, so a user with no expanded boards or
               // open configs passes.
               if (!doc.content.boards.containsAll(uwp.cachedExpandedNBs)) {
                    throw new SerializationException("INTEGRITY-CHECKER: cachedExpandedBoards not contained in boards!");
               }

               if (!doc.content.boards.containsAll(uwp.openBoardConfigs)) {
                    throw new SerializationException("INTEGRITY-CHECKER: openBoardConfigs not contained in boards!");
               }

               UserCalendarPrefs ucp = up.volatileUserPrefs.calendarPrefs;

               {
                  MainColumnPrefs mcp = up.volatileUserPrefs.mainColumnPrefs;

                  // The main table and the boneyard each keep their own column list and width map;
                  // every column and every width key must be one of the document's columns.
                  if (!doc.content.prefs.columnPrefs.columns.containsAll(mcp.cachedColumns)) {
                    throw new SerializationException("INTEGRITY-CHECKER: user columns not all contained in document!");
                  }

                  if (!doc.content.prefs.columnPrefs.columns.containsAll(mcp.cachedColumnWidths.keySet())) {
                    throw new SerializationException("INTEGRITY-CHECKER: user columnWidthKeys not all contained in document!");
                  }
               }

               {
                  MainColumnPrefs boneCP = up.volatileUserPrefs.boneyardColumnPrefs;
                  if (!doc.content.prefs.columnPrefs.columns.containsAll(boneCP.cachedColumns)) {
                    throw new SerializationException("INTEGRITY-CHECKER: user boneyard columns not all contained in document!");
                  }
                  if (!doc.content.prefs.columnPrefs.columns.containsAll(boneCP.cachedColumnWidths.keySet())) {
                    throw new SerializationException("INTEGRITY-CHECKER: user boneyard columnWidthKeys not all contained in document!");
                  }
               }

               // Each folder a user has marked closed must still exist as a direct item of some
               // category. The loop stops at the first category that holds it.
               for (Folder bb : up.volatileUserPrefs.foManageDlgPrefs.cachedClosedFolders) {
                    boolean foundInAnyCategory = false;
                    for (CategoryColumn cc : ColumnOperations.getCategoryColumns(doc)) {
                         // Only cat.items is searched, so a folder counts as found only when it is
                         // a top-level item of a category.
                         if (cc.cat.items.contains(bb)) {
                              foundInAnyCategory = true;
                              break;
                         }
                    }
                    if (!foundInAnyCategory) {
                         throw new SerializationException("INTEGRITY-CHECKER: User-Prefs-Closed Folder '" + bb + "' not found in categories");
                    }
               }
          }
     }

     /**
      * Every TemplateLayout in the document must have at least one row, widths summing to 100,
      * rows with one cell per width, well-formed column spans, and only contents the layout
      * accepts.
      */
     public static void checkTemplateLayouts(FuzDocument doc) throws SerializationException {
          for (Data d : doc.getAllObjects().values()) {
               if (!(d instanceof TemplateLayout)) {
                    continue;
               }
               TemplateLayout t = (TemplateLayout) d;

               if (t.rows.size() < 1) {
                    throw new SerializationException("INTEGRITY-CHECKER: TemplateLayout must have at least 1 row! layout:" + t.i18nName);
               }

               // The float widths are summed as a double. Widths 25, 25 and 50 give exactly 100,
               // and any total off by more than the small tolerance fails.
               double sum = 0;
               for (float f : t.widths) {
                    sum = sum + f;
               }
               if (Math.abs(sum - 100) > 0.0000001f) {
                    throw new SerializationException("INTEGRITY-CHECKER: Cell widths must be 100 all together." + t.getLayoutTemplateName());
               }

               // Each row must have as many cells as there are width entries, so three widths need
               // three cells in every row, including the cells covered by a span.
               for (TemplateRow r : t.rows) {
                    if (r.cells.size() != t.widths.length) {
                         throw new SerializationException("INTEGRITY-CHECKER: Cell.size()  must be equal to layout column widths! layout:" + t.getLayoutTemplateName() + ", cell.size()=" + r.cells.size() + ", widths.length=" + t.widths.length);
                    } else if (r.cells.isEmpty()) {
                         throw new SerializationException("INTEGRITY-CHECKER: Cell.size()  must be at least 1 cell" + t.getLayoutTemplateName());
                    }

                    {
                         // span counts how many following cells are still covered by the last cell
                         // that set colspan. A cell with colspan 0 outside a span is an ordinary
                         // cell.
                         int span = 0;
                         for (TemplateCell cell : r.cells) {

                              // A new span cannot start while an earlier one is still active.
                              // Cells [colspan 2, empty, empty, X] pass: span goes 2, 1, 0, and X
                              // is then ordinary.
                              if (cell.colspan > 0) {
                                   if (span > 0) {
                                        throw new SerializationException("INTEGRITY-CHECKER: Cannot start new span. Span is stil active from other cell." + t.getLayoutTemplateName());
                                   }

                                   span = cell.colspan;
                              } else if (span > 0) {
                                   if (!cell.contents.isEmpty()) {
                                        throw new SerializationException("INTEGRITY-CHECKER: Spanned cells must be empty! " + t.getLayoutTemplateName());
                                   }

                                   span--;
                              }

                              // Contents are checked against the layout for every cell, spanning
                              // or not.
                              for (Content c : cell.contents) {
                                   if (!t.acceptsContent(c)) {
                                        throw new SerializationException("INTEGRITY-CHECKER: Layout contains contents which is not accepted by layout! content:" + c.getDisplayName() + " layout:" + t.getLayoutTemplateName());
                                   }
                              }
                         }

                         // A span still open at the end of the row covers cells that do not exist;
                         // for example, colspan 2 on the last cell fails here.
                         if (span > 0) {
                              throw new SerializationException("INTEGRITY-CHECKER: Span is longer than cells size!" + t.getLayoutTemplateName());
                         }
                    }
               }
          }
     }
}
