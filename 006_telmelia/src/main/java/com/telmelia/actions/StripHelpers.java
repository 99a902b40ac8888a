/*
 * Static helpers that query and edit strips: they test which film objects and contacts a strip
 * carries, find calendar events overlapping a strip's slot on a timed board, and total object or
 * group counts. Counting reads the strip's filmObjectCount map and uses 1 for an object with no
 * entry there. Counts across several strips skip cancelled strips and keep the largest value any
 * single strip reaches. The one editing method writes a new countable value into the objects a
 * SerializationContext hands back for each strip, logs a description, and adds everything to the
 * managed document as one BlockAction.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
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
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.TimeTools;
import com.selrenix.tools.collections.FilteredArrayList;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Assert;

public class StripHelpers
{

	/**
	 * True as soon as one object in the strip belongs to the given contact (compared by identity)
	 * and its cached category column is in columns; false otherwise, including for an empty strip.
	 */
	static public boolean hasContactInColumns(final FilmObjectStrip strip, final FuzContact contact, Collection<CategoryColumn> columns)
	{
		for (FilmObject object : strip.filmobjects)
			if (object.contact == contact)
				if (columns.contains(object.cachedCategoryColumn))
					return true;
		return false;
	}

	static public Collection<Event> getEventsForObject(final TimedBoard timedBoard, FilmObjectStrip strip, FilmObject object,
			TimeZone timeZone)
	{
		Set<Event> res = new HashSet<Event>();
		// Every early exit returns the empty set, so callers get an empty collection rather than
		// null when there is no board, no calendar for the object, or the strip is not on the
		// board.
		if (timedBoard == null)
			return res;
		CalendarBase calendar = ObjectCalendars.getCalendarFor(object);
		if (calendar == null)
			return res;
		int index = timedBoard.indexOf(strip);
		if (index < 0)
			return res;
		long start = timedBoard.getStartTimePTZ(index);
		long end = timedBoard.getEndTimePTZ(index);
		// For entire-day slots both ends are moved to the ENTIRE_DAY time of day in the given zone
		// before the calendar is queried.
		if (timedBoard.isEntireDay(index))
		{
			start = TimeTools.withTimeOfDay(start, TimeTools.ENTIRE_DAY, timeZone);
			end = TimeTools.withTimeOfDay(end, TimeTools.ENTIRE_DAY, timeZone);
		}
		// Each event the calendar returns is re-checked against its own entire-day-adjusted
		// bounds, so only events overlapping the slot are kept; the set drops duplicates.
		Collection<Event> events = (Collection<Event>) (Collection) calendar.getEventsBetween(start, end, timeZone, null);
		for (Event event : events)
		{
			long startE = event.getStartIfEntireDay(timeZone);
			long endE = event.getEndIfEntireDay(timeZone);
			if (TimeTools.overlaps(startE, endE, start, end))
				res.add(event);

		}
		return res;
	}

	/**
	 * Sums the counts of the strip's objects found in the category's cached object list; an object
	 * with a filmObjectCount entry adds that value, any other adds 1. Example: A with count 3 and
	 * B with no entry, both in the category, give 4.
	 */
	public static int countObjectsInCategory(FilmObjectStrip strip, Category category)
	{
		int count = 0;
		for (FilmObject object : strip.filmobjects)
		{
			if (!category.getFilmObjectsOnly_fromCache().contains(object))
				continue;
			if (strip.filmObjectCount.containsKey(object))
				count += strip.filmObjectCount.get(object);
			else
				count++;
		}
		return count;
	}

	public static FilmObject findObjectForDocument(FilmObjectStrip strip, FuzDocument document)
	{
		// Looks up the first object of the document's category; null when the strip has none.
		return findObjectInCategory(strip, DocumentCategories.getCategoryColumn(document).cat);
	}

	/**
	 * Returns the first object whose cached column's category is the given one by identity; null
	 * entries and objects without a cached column are skipped, and null is returned when nothing
	 * matches.
	 */
	public static FilmObject findObjectInCategory(FilmObjectStrip strip, Category category)
	{
		for (FilmObject object : strip.filmobjects)
			if (object != null && object.cachedCategoryColumn != null && object.cachedCategoryColumn.cat == category)
				return object;
		return null;
	}

	/**
	 * For each non-cancelled strip, objects of the category are tallied under their group, or
	 * under the object itself when it has no group; the largest tally each key reaches in any one
	 * strip is kept, and the result is the sum of these maxima. Example: strip 1 has group G with
	 * counts 1 and 2 (tally 3), strip 2 has G with 4 and ungrouped X with 1, so G gives 4, X gives
	 * 1, and the result is 5.
	 */
	public static int countGroupsInCategory(Collection<? extends FilmObjectStrip> strips, Category category)
	{
		Map<Object, Integer> maxCounts = new HashMap<Object, Integer>();
		for (FilmObjectStrip strip : strips)
		{
			if (strip.isCancelled())
				continue;

			// Count the objects in this strip.
			Map<Object, Integer> counts = new HashMap<Object, Integer>();
			for (FilmObject object : strip.filmobjects)
			{
				if (object.cachedCategoryColumn.cat != category)
					continue;
				int cnt = 1;
				if (strip.filmObjectCount.containsKey(object))
					cnt = strip.filmObjectCount.get(object);
				if (object.group == null)
				{
					counts.put(object, cnt);
					continue;
				}
				// Grouped objects add to the tally already held for their group within this strip.
				int countx = 0;
				if (counts.containsKey(object.group))
					countx = counts.get(object.group);
				counts.put(object.group, cnt + countx);
			}

			// Store the objects with the maximum count of any strip:
			for (Object object : counts.keySet())
			{
				int cnt = counts.get(object);
				int maxCount = 0;
				if (maxCounts.containsKey(object))
					maxCount = maxCounts.get(object);
				if (cnt > maxCount)
					maxCounts.put(object, cnt);
			}
		}
		int result = 0;
		for (Integer cnt : maxCounts.values())
			result += cnt;
		return result;
	}

	/**
	 * group must be non-empty, or assertFalse throws an AssertionError. The result is the highest
	 * per-strip total of objects matching isGroup(group), each adding its count entry or 1; it is
	 * 0 when no non-cancelled strip matches.
	 */
	public static int maxGroupCount(Collection<FilmObjectStrip> strips, String group)
	{
		Assert.assertFalse(Strings.isNullOrEmpty(group));

		int result = 0;
		for (FilmObjectStrip strip : strips)
		{
			if (strip.isCancelled())
				continue;
			int count = 0;
			for (FilmObject object : strip.filmobjects)
				if (object.isGroup(group))
				{
					if (strip.filmObjectCount.containsKey(object))
						count += strip.filmObjectCount.get(object);
					else
						count++;
				}
			if (count > result)
				result = count;
		}
		return result;
	}

	/**
	 * Highest count the object has in any non-cancelled strip that contains it, defaulting to 1
	 * without a count entry; 0 when no such strip exists.
	 */
	public static int maxObjectCount(Collection<FilmObjectStrip> strips, FilmObject object)
	{
		int result = 0;
		for (FilmObjectStrip strip : strips)
		{
			if (strip.isCancelled())
				continue;
			if (!strip.filmobjects.contains(object))
				continue;
			int count = 1;
			if (strip.filmObjectCount.containsKey(object))
				count = strip.filmObjectCount.get(object);
			if (count > result)
				result = count;
		}
		return result;
	}

	public static void setCountableValue(ManagedDoc<FuzDocument> managedDoc, Collection<? extends FilmObjectStrip> strips, CountableColumn column, int value, Component parent)
	{
		// value must be zero or more, or IllegalArgumentException is thrown.
		if (value < 0)
			throw new IllegalArgumentException("newValue was out of range. value: " + value);
		// Comment strips are removed from the caller's collection itself, so it must support
		// removal; if nothing remains, no prompt is shown.
		if (!column.prefs.useInComments)
			strips.removeIf((s) -> s instanceof Comment);
		if (strips.isEmpty())
			return;

		// The user confirms once for the column, and again for each comment that has a comment
		// column; declining any prompt returns before any value is written.
		if (!ColumnEdits.confirmChange(managedDoc, column, parent))
			return;

		FilteredArrayList<Comment> changedComments = new FilteredArrayList<Comment>(strips, Comment.class);
		for (Comment comment : changedComments)
		{
			if (CommentLookup.findCommentColumn(managedDoc, comment) != null && !ColumnEdits.confirmChange(managedDoc, column, parent))
				return;
		}

		// The value goes into the object the context returns for each strip; the strips passed in
		// are not written here, and the action built from context.getObject() carries the change.
		SerializationContext context = new SerializationContext();
		for (FilmObjectStrip scene : strips)
		{
			FilmObjectStrip scene_new = (FilmObjectStrip) context.get(scene);
			ListUtils.putCount(scene_new.countables, column, value);
		}
		String newValueString = CountFormat.formatCount(value, column.prefs.columnType);
		List<Scene> scenes = Lists.newArrayList(Iterables.filter(strips, Scene.class));
		ActionDescr action_description;
		// The description key follows what changed: scenes only, comments only (naming the first
		// comment's title), or both.
		if (changedComments.isEmpty())
			action_description = new ActionDescr("CountableXVonXBildernXGesetztAufX", column.getName(), scenes.size(), SceneDescriptions.describeScenes(managedDoc, scenes, true),
					newValueString);
		else if (scenes.isEmpty())
			action_description = new ActionDescr("CountableXVonXKommentarzeilenXGesetztAufX", column.getName(), changedComments.size(),
					changedComments.iterator().next().title, newValueString);
		else
			action_description = new ActionDescr("CountableXVonXBildernXUndXKommentarzeilenXGesetztAufX", column.getName(), scenes.size(),
					SceneDescriptions.describeScenes(managedDoc, scenes, true), changedComments.size(), changedComments.iterator().next().title, newValueString);
		ColumnEdits.logAction(action_description, managedDoc, column);
		BlockAction action = BlockAction.create(context.getObject(), action_description);
		// Tell the action which scenes and countables where changed:
		action.setScenes(strips);
		action.setData(new Data[] { column });
		managedDoc.addAction(action);
	}

}
