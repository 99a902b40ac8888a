package com.telmelia.controller;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.DateUtils;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Assert;

public class StripCounter {

    /**
     * Searches for a scene object of the contact c in the strip <code>s2</code>
     * that is also in one of the category columns <code>readableCatCols</code>.
     *
     * @param s2
     * @param c
     * @param readableCatCols 
     * @return true if it has a readable contact object, false otherwise.
     */
    public static boolean hasReadableContactObject(FilmObjectStrip s2, FuzContact c, Collection<CategoryColumn> readableCatCols) {
        for (FilmObject fo : s2.filmobjects) {
            // Contacts are compared by identity, not by equals.
            if (fo.contact1 == c) {
                if (readableCatCols.contains(fo.cachedCategoryColumn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Searches for blocked times of <code>fobj</code> that overlap the time of
     * <code>fobjstrip</code> in <code>calboard</code>.
     * 
     * @param calboard
     * @param fobjstrip
     * @param fobj
     * @param tz
     * @return the conflicting blocked times
     */
    public static Collection<CalendarEvent> findConflictingBlockedTimes(CalendarBoard calboard, FilmObjectStrip fobjstrip, FilmObject fobj, TimeZone tz) {
        // A set, so an event is reported once; it stays empty when there is no board, no blocking
        // calendar, or the strip is not on the board.
        Set<CalendarEvent> conflictingBlockedTimes = new HashSet();
        if (calboard != null) {
            CalendarBase blockingTimesCal = FilmObjectActions.getBlockingTimes(fobj);

            if (blockingTimesCal != null) {

                final int s = calboard.indexOfStrip(fobjstrip);
                if (s >= 0) {//ignore if strip is not shown, then we don't care
                    long strip_start = calboard.getDayStart(s);
                    long strip_end = calboard.getDayEnd(s);
                    // Strips in the base time zone are moved to tz so they compare against blocked
                    // events, which are also read in tz below.
                    if (calboard.isDayFixed(s)) {
                        //convert to local timezone for accurate checks
                        strip_start = DateUtils.convertTimeZone(strip_start, DateUtils.BASE_TIME_ZONE, tz);
                        strip_end = DateUtils.convertTimeZone(strip_end, DateUtils.BASE_TIME_ZONE, tz);
                    }

                    // The range query alone is not relied on; each returned event is checked again
                    // for a real overlap with the strip's times.
                    Collection<CalendarEvent> foBlockedTimes = blockingTimesCal.getEventsBetween(strip_start, strip_end, tz, null);
                    for (CalendarEvent e1 : foBlockedTimes) {
                        if (DateUtils.overlaps(e1.getStart(tz), e1.getEnd(tz), strip_start, strip_end)) {
                            conflictingBlockedTimes.add(e1);
                        }
                    }
                }
            }
        }
        return conflictingBlockedTimes;
    }

    /**
     * Returns number of equal objects in this category that are in this strip.
     * In other words, how often this category is represented in this strip.
     * Counts also counts for each filmobject
     *
     * @param fos
     * @param cat category to check
     * @return 0 if there is none.
     */
    public static int countFilmObjectsInCategory(FilmObjectStrip fos, Category cat) {
        int count = 0;
        for (FilmObject fo : fos.filmobjects) {
            if (cat.getFilmObjectsReadOnly().contains(fo)) {
                // An object without an entry in filmObjectCount counts as 1, otherwise its stored
                // count is added.
                int countForFO = 1;
                if (fos.filmObjectCount.containsKey(fo)) {//TODO migrate instead of check here?
                    countForFO = fos.filmObjectCount.get(fo);
                    count += countForFO;
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The film object of the set category in this strip.
     *
     * @param fos
     * @param doc
     * @return set or null
     */
    public static FilmObject findSetFilmObject(FilmObjectStrip fos, FuzDocument doc) {
        // Null when the strip has no object in the set column's category.
        Category setCat = ColumnActions.getSetColumn(doc).cat;
        return StripCounter.findFirstFilmObjectInCategory(fos, setCat);
    }

    /**
     * The first filmobject in this category, or null
     *
     * @param fos
     * @param cat category to search in
     * @return a filmobject of this category or null
     */
    public static FilmObject findFirstFilmObjectInCategory(FilmObjectStrip fos, Category cat) {
        for (FilmObject fo : fos.filmobjects) {
            // Objects that are null or have no cached column are skipped rather than failing.
            if (fo != null && fo.cachedCategoryColumn != null && fo.cachedCategoryColumn.cat == cat)
                return fo;
    }
        return null;
    }

    /**
     * Sums the maximum of all strips for group. Example object groups, 3 actors
     * in strip 1, 1 actor in strip 2 => Returns 3
     *
     * @param strips
     * @param cat the category to consider (e.g. actor)
     * @return cardinality for group
     */
    public static int sumMaxGroupCountsInCategory(Collection<? extends FilmObjectStrip> strips, Category cat) {
        //find all different count1 groups (bezugsgruppen), max cardinality in this group
        Map<Object, Integer> numbersTotal = new HashMap();//Number can be String or FilmObject
        // Strips are merged by keeping, per key, the largest count seen in any one strip, then
        // summing those maxima. Example: group "A" has counts 2+1 in strip 1 and 1 in strip 2, and
        // ungrouped X has 2 then 1, so A gives 3, X gives 2 and the result is 5.
        for (FilmObjectStrip fos : strips) {
            //search for this group in this strip
            if (fos.isCancelled())
                continue;
            Map<Object, Integer> numbersForGroups = new HashMap();//Number can be String or FilmObject
            for (FilmObject fo : fos.filmobjects) {
                if (fo.cachedCategoryColumn.cat != cat)
                    continue;
                int count = 1;
                if (fos.filmObjectCount.containsKey(fo)) {//TODO migrate instead of check here?
                    count = fos.filmObjectCount.get(fo);
                }
                Object group = fo.group;
                // An ungrouped object is keyed by the object itself, so it forms a group of its
                // own and only its own maximum across strips is kept.
                if (group == null) {
                    numbersForGroups.put(fo, count);
                    continue;
                }
                int oldValue = 0;
                if (numbersForGroups.containsKey(group)) {
                    oldValue = numbersForGroups.get(group);
                }
                // Counts of all objects sharing a group add up within one strip, because they are
                // present there together.
                numbersForGroups.put(group, oldValue + count);
            }
            //we found all groups. Save max group
            for (Object object : numbersForGroups.keySet()) {
                int newVal = numbersForGroups.get(object);
                int oldVal = 0;
                if (numbersTotal.containsKey(object)) {
                    oldVal = numbersTotal.get(object);
                }
                if (newVal > oldVal) {
                    numbersTotal.put(object, newVal);
                }
            }
        }
        //sum:
        int totalCount = 0;
        for (Integer i : numbersTotal.values()) {
            totalCount += i;
        }
        return totalCount;
    }

    /**
     * Returns the maximum count that any object in <code>group</code> has in
     * the collection <code>strips</code>.
     *
     * @param strips
     * @param group
     * @return group cardinality
     */
    public static int maxCountForGroup(Collection<FilmObjectStrip> strips, String group) {
        // The group must be neither null nor empty; otherwise the JUnit assertion throws an
        // AssertionError.
        Assert.assertFalse(Strings.isNullOrEmpty(group));
        int maxCountInAllStrips = 0;
        // Cancelled strips never contribute.
        for (FilmObjectStrip fos : strips) {
            if (fos.isCancelled())
                continue;
            // Counts of all group members are added up within one strip, and the largest strip
            // total is returned. Example: members counted 2 and 1 in one strip and 2 in another
            // give 3.
            int maxCountThisStrip = 0;
            for (FilmObject fo : fos.filmobjects) {
                if (fo.belongsToGroup(group)) {
                    if (fos.filmObjectCount.containsKey(fo)) {
                        maxCountThisStrip += fos.filmObjectCount.get(fo);
                    }else {
                        maxCountThisStrip++;
                    }
                }
            }
            //save max
            if (maxCountThisStrip > maxCountInAllStrips) {
                maxCountInAllStrips = maxCountThisStrip;
            }
        }
        return maxCountInAllStrips;
    }

    /**
     * Returns the maximum count that <code>filmObject</code> has in
     * the collection <code>strips</code>.
     *
     * @param strips
     * @param filmObject
     * @return count
     */
    public static int maxCountForFilmObject(Collection<FilmObjectStrip> strips, FilmObject filmObject) {
        int maxCountInAllStrips = 0;
        for (FilmObjectStrip fos : strips) {
            if (fos.isCancelled())
                continue;
            // Cancelled strips and strips without the object are skipped; 0 means it is in no
            // active strip.
            if (fos.filmobjects.contains(filmObject)) {
                // An object without an entry in filmObjectCount counts as 1.
                int count = 1;
                if (fos.filmObjectCount.containsKey(filmObject)) {//TODO migrate instead of check here?
                    count = fos.filmObjectCount.get(filmObject);
                }
                //save max
                if (count > maxCountInAllStrips) {
                    maxCountInAllStrips = count;
                }
            }
        }
        return maxCountInAllStrips;
    }

    /**
     * Sets countable column col to newValue on every strip. Negative values throw; an empty
     * collection or a failed rights check returns without any change.
     */
    public static void setCountableValue(ManagedDoc<FuzDocument> mdoc, Collection<? extends FilmObjectStrip> fos_strips, CountableColumn col, int newValue, Component owner) {
        if (newValue < 0) {
            throw new IllegalArgumentException("newValue was out of range. value: " + newValue);
        }
        if (fos_strips.isEmpty())
            return;//do nothing if nothing in collection

        //rights:
        if (!RightsCtrl.checkItemWritableWithOwner(mdoc, col, owner))
            return;
        //comments:
        Collection<Comment> commentsOnly = new FilteredArrayList(fos_strips, Comment.class);
        for (Comment comment : commentsOnly) {
            UnitBoard b = BoardCtrl.findUnitBoardOfStrip(mdoc, comment);
            if (b != null) {
                if (!RightsCtrl.checkItemWritableWithOwner(mdoc, b.getRightsHolder(), owner))
                    return;
            }
        }
        ObjectCopier dm = new ObjectCopier();
        for (FilmObjectStrip fos : fos_strips) {
            // Edits go to duplicates made by the ObjectCopier, so the strips change only when the
            // block action built from dm's changes is executed.
            FilmObjectStrip fos_dup = (FilmObjectStrip) dm.copy(fos);
            Cloner.put(fos_dup.countables, col, newValue);
        }
        //name
        String formattedValue = CountableFormat.formatCountable(newValue, col.prefs.columnType);
        List<Scene> scenesOnly = Lists.newArrayList(Iterables.filter(fos_strips, Scene.class));
        ActionDescr ad;
        // The description depends on the mix of scenes and comment rows. Only the first comment's
        // title is named, next to the number of comments.
        if (commentsOnly.isEmpty()) {
            ad = new ActionDescr("CountableXVonXBildernXGesetztAufX", new Object[]{col.getName(), scenesOnly.size(), SceneListUtils.sceneNumbersLabel(mdoc, scenesOnly, true), formattedValue});
        } else {
            if (scenesOnly.isEmpty()) {
                ad = new ActionDescr("CountableXVonXKommentarzeilenXGesetztAufX", new Object[]{col.getName(), commentsOnly.size(), commentsOnly.iterator().next().title, formattedValue});
            } else {
                ad = new ActionDescr("CountableXVonXBildernXUndXKommentarzeilenXGesetztAufX", new Object[]{col.getName(), scenesOnly.size(), SceneListUtils.sceneNumbersLabel(mdoc, scenesOnly, true), commentsOnly.size(), commentsOnly.iterator().next().title, formattedValue});
            }
        }
        RightsCtrl.restrictActionVisibility(ad, mdoc, col);
        // All strips are changed in one block action, so the new value lands on every strip
        // together.
        BlockAction ba = BlockAction.create(dm.getChanges(), ad);
        ba.addAffectedStrips(fos_strips);
        ba.addData(new Data[]{col});
        mdoc.execute(ba);
    }

}
