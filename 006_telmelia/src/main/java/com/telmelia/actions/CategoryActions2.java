/*
 * Static helpers for the items of a category (film objects and folders): they create, insert,
 * move, copy, delete, rename and re-prefix items, replace items in strips, test blocking times,
 * look items up and find where they sit on boards. Edits follow one pattern: check that the column
 * may be edited, make every change on versions held by an ObjectCopier, then wrap that copier in a
 * BlockAction with an ActionDescr and often a selection wish, and hand it to the ManagedDoc. Until
 * that last call the document's own objects stay as they were, apart from the few direct writes to
 * folder state and prefixes noted below. The read-only helpers share no state and can be called in
 * any order. The Pattern fields all hold the same leading-digits expression.
 */
package com.telmelia.actions;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.print.magic.MagicChunk;
import com.telmelia.print.magic.MagicPhrase;
import com.google.common.collect.Iterables;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.ui.EventFormatter;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.filmobjects.CategorySelection;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;
import java.awt.Component;
import com.telmelia.fuzdata.DocContent;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.filmobjects.SelectionWish;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import java.awt.Window;
import java.util.Collections;
import java.util.List;
import javax.swing.JOptionPane;
import com.telmelia.gui.filmobjects.categoryrows.SelectionModel;
import com.telmelia.sorting.BaseSortComparator;
import com.selrenix.rest.manager.ManagedDocException;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.swing.SwingUtilities;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.CollectionUtils2;
import java.util.regex.Matcher;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.google.common.base.Strings;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.CollectionUtils2;
import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import com.telmelia.gui.filmobjects.managedlg.CategoryPanel;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.junit.Assert;
import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.gui.filmobjects.managedlg.ManagePanel;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.CollectionUtils2;
import java.util.LinkedList;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.transfer.ItemTransfer;
import com.telmelia.transfer.TransferSupport;
import com.telmelia.rights.Protectable;
import com.selrenix.tools.GridBagHelper;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.collections.NoDuplicatesList;
import java.util.HashMap;
import java.util.Map;
import com.telmelia.fuzdata.ShootingRule;
import com.selrenix.serialization.Cloner;
import java.awt.Color;

public class CategoryActions2 {
    /**
     * Matches text that begins with one or more digits and captures those digits as group 1; for
     * "12b" the group is "12", while "b12" does not match at all.
     */
    static Pattern LEADING_NUMBER_PATTERN = Pattern.compile("^([0-9]+).*?$");


    /**
     * Sets prefix and name to empty strings so that code calling methods on them, such as the
     * equals checks in isPrefixTaken, gets a non-null string; the object is not registered with
     * any copier or document.
     */
    public static FilmObject newEmptyFilmObject() {
        FilmObject filmObject = new FilmObject();
        filmObject.prefix = "";
        filmObject.name = "";
        return filmObject;
    }

    /**
     * Returns a folder named from the translated default-name key, with an empty item list so
     * items can be added without a null check; it is not registered with any copier.
     */
    public static Folder createFolder() {
        Folder folder = new Folder();
        folder.name = Translator.get("NeuerOrdnerStandardName");
        folder.fos = new ArrayList<>();
        return folder;
    }

    /**
     * A null calendar and a calendar with no events both give the translated no-blocking text.
     * Otherwise the header, a colon and a space are followed by an optional <br/> and the events
     * formatted as text, with EventFormatter's last flag set to false.
     */
    public static String describeBlockedTimes(MfCalendar blockingTimes, java.util.TimeZone tz, boolean details, boolean allDays, boolean fakeFixed, boolean lineSpacing) {
        if (blockingTimes != null && !blockingTimes.getEvents().isEmpty()) {
            String header = Translator.get("SperrzeitenAlsNichtVerfuegbar") + ": ";
            String prefix = header + (lineSpacing ? "<br/>" : "");
            return prefix + EventFormatter.format(blockingTimes.getEvents(), tz, details, allDays, fakeFixed, false);
        } else {
            return Translator.get("KeineSperrzeiten");
        }
    }

    /**
     * Same decision as describeBlockedTimes, but builds a MagicPhrase for printing: header and
     * optional line break in the normal font, then the events formatted with the last flag true
     * and turned from HTML-formatted text into chunks in the mono font.
     */
    public static MagicPhrase describeBlockedTimesPhrase(PrintPrefs prefs, MfCalendar blockingTimes, java.util.TimeZone tz, boolean details, boolean allDays, boolean fakeFixed, boolean lineSpacing) {
        MagicPhrase _phrase = new MagicPhrase();
        if (blockingTimes != null && !blockingTimes.getEvents().isEmpty()) {
            String header = Translator.get("SperrzeitenAlsNichtVerfuegbar") + ": ";
            _phrase.addChunk(new MagicChunk(header, prefs.getNormalFont()));
            // For print the line break is a chunk of its own holding "\n", where the text version
            // uses <br/>.
            if(lineSpacing) { _phrase.addChunk(new MagicChunk("\n", prefs.getNormalFont()));} ;
            _phrase.addPhrase(MagicPhrase.ofHTMLFormattedString(EventFormatter.format(blockingTimes.getEvents(), tz, details, allDays, fakeFixed, true), prefs.getNormalMonoFont(), prefs));
        } else {
            _phrase.addChunk(new MagicChunk(Translator.get("KeineSperrzeiten"), prefs.getNormalFont()));
        }

        return _phrase;
    }

    /**
     * Returns null both when the object has no calendarInfo and when calendarInfo holds no
     * blockingTimes; every caller in this class checks for null before use.
     */
    public static BlockingTimesCalendar getBlockingTimes(FilmObject fo) {
        return fo.calendarInfo != null ? fo.calendarInfo.blockingTimes : null;
    }

    /**
     * Walks the strips StripSource gives for board tp at time ms and stops at the first one that
     * holds fo; that strip counts unless it is a cancelled Scene, so comments and other non-scene
     * strips count too.
     */
    public static boolean isInActiveStrips(FilmObject fo, TimedBoard tp, long ms) {
        for (FilmObjectStrip strip : StripSource.getStrips(tp, ms, false)) {
            if (strip.filmobjects.contains(fo)) {
                if (!(strip instanceof Scene) || !((Scene) strip).isCancelled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like isInActiveStrips, but only scenes are looked at, so an object used only in comments
     * gives false.
     */
    public static boolean isInActiveScenes(FilmObject fo, TimedBoard tp, long ms) {
        // The cast through the raw Iterable turns Guava's filtered Iterable of strips into
        // Iterable<Scene>; it is unchecked, but filter keeps only Scene instances.
        Iterable<Scene> scenes = (Iterable<Scene>) (Iterable) Iterables.filter(StripSource.getStrips(tp, ms, false), Scene.class);

        for (Scene scene : scenes) {
            if (!scene.isCancelled() && scene.filmobjects.contains(fo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the event's start and end adjusted for whole-day events in tz, asks the blocking
     * calendar for events in that span, and re-checks each returned one with intervalsOverlap so
     * only a real overlap gives true. No blocking calendar gives false.
     */
    public static boolean overlapsBlockingTime(FilmObject fo, CalendarEvent e, java.util.TimeZone tz) {
        long start = e.getStartIfEntireDay(tz);
        long end = e.getEndIfEntireDay(tz);
        CalendarBase blockingTimes = getBlockingTimes(fo);
        if (blockingTimes != null) {
            Collection<CalendarEvent> bEvents = (Collection<CalendarEvent>) (Collection) blockingTimes.getEventsBetween(start, end, DateUtils.DAY_FIELD, null);
            for (CalendarEvent bEvent : bEvents) {
                if (DateUtils.intervalsOverlap(bEvent.getStartIfEntireDay(tz), bEvent.getEndIfEntireDay(tz), start, end)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The window runs from the start of the day holding date to the start of the next day in tz,
     * so one hour of blocking anywhere in that day is enough for true. Unlike
     * overlapsBlockingTime, this query passes tz instead of DAY_FIELD.
     */
    public static boolean hasBlockingOnDay(FilmObject fo, java.util.TimeZone tz, long date) {
        BlockingTimesCalendar blockingTimes = getBlockingTimes(fo);
        if (blockingTimes != null && !blockingTimes.events.isEmpty()) {
            long start = DateUtils.startOfDay(date, DateUtils.DAY_FIELD, tz);
            long end = DateUtils.startOfDay(DateUtils.nextDay(date), DateUtils.DAY_FIELD, tz);

            Collection<CalendarEvent> events = (Collection<CalendarEvent>) (Collection) blockingTimes.getEventsBetween(start, end, tz, null);

            for (CalendarEvent event : events) {
                if (DateUtils.intervalsOverlap(event.getStartIfEntireDay(tz), event.getEndIfEntireDay(tz), start, end)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gives true in three ways: an entire-day blocking event touches the day, one timed event
     * covers the whole day, or the timed events together leave no hour of the day free. Without
     * blocking events the answer is false.
     */
    public static boolean isWholeDayBlocked(FilmObject fo, java.util.TimeZone tz, long date) {
        BlockingTimesCalendar blockingTimes = getBlockingTimes(fo);
        if (blockingTimes != null && !blockingTimes.events.isEmpty()) {
            long start = DateUtils.startOfDay(date, DateUtils.DAY_FIELD, tz);
            long end = DateUtils.startOfDay(DateUtils.nextDay(date), DateUtils.DAY_FIELD, tz);

            Collection events = blockingTimes.getEventsBetween(start, end, tz, null);

            Set<CalendarEvent> nonEntireDay = new HashSet<>();
            for (CalendarEvent event : (Collection<CalendarEvent>) events) {
                if (DateUtils.intervalsOverlap(event.getStartIfEntireDay(tz), event.getEndIfEntireDay(tz), start, end)) {
                    // An entire-day event that overlaps the window blocks the whole day, even if
                    // it starts before it or ends after it.
                    if (event.isEntireDay()) {
                        return true;
                    } else if (event.getStartIfEntireDay(tz) <= start && event.getEndIfEntireDay(tz) >= end) {
                        return true;
                    }
                    // Partial events are kept only to learn whether any exist; the hourly probe
                    // below asks the calendar again instead of using this set.
                    nonEntireDay.add(event);
                }
            }

            // Only reached when no single event covered the day, so with no partial events the day
            // cannot be fully blocked.
            if (nonEntireDay.isEmpty()) {
                return false;
            }

            // The day bounds are worked out again from the date with its time of day cleared, so
            // the probes start at the start of that day.
            Calendar dateCalendar = DateUtils.toCalendar(date);
            DateUtils.clearTime(dateCalendar);

            long from = DateUtils.startOfDay(dateCalendar.getTimeInMillis(), DateUtils.DAY_FIELD, tz);
            long to = DateUtils.startOfDay(DateUtils.nextDay(dateCalendar.getTimeInMillis()), DateUtils.DAY_FIELD, tz);

            // Probe the day with consecutive one-hour slots; each slot must hit a blocking time
            MfEvent tempEvent = new MfEvent("", from, from + 3600000L, false, null);
            // Example: with blocking from 00:00 to 12:00 and from 12:00 to 24:00 all 24 probes
            // overlap and the result is true; if 14:00 to 15:00 is free, that probe fails and the
            // result is false. A probe counts as covered if any part of its hour overlaps, so a
            // free half hour inside a blocked hour is not found.
            while (tempEvent.start < to) {
                if (!overlapsBlockingTime(fo, tempEvent, tz)) {
                    return false;
                }
                // Start and end move together, so every probe stays exactly one hour long; the
                // loop runs while the probe's start is before the next day's start.
                tempEvent.start += 3600000L;
                tempEvent.end += 3600000L;
            }
            return true;
        }
        return false;
    }

    // Inserts film objects and folders into categories and folders, and checks whether folders are open.
	
	static Pattern NUMBER_PREFIX_PATTERN = Pattern.compile("^([0-9]+).*?$");

	/**
	 * Inserts a new film object into the top level of the category at position. Steps: check the
	 * position, check the column may be edited, create and register the object, insert it into the
	 * copier's version of the category, commit if needed, then build a selecting BlockAction and
	 * execute it.
	 */
	public static void insertItem(ManagedDoc<FuzDocument> doc, Category category, int position, CategoryItem after,
			Component parent) {
		// Valid positions run from 0 to the list size, where the size appends; with 3 items, 0 to
		// 3 are allowed and 4 throws.
		if (position < 0 || position > category.items.size()) {
			throw new IllegalStateException("Position for Insert not valid. Was:" + position + ", list size was " + category.items.size());
		}
		CategoryColumn column = ColumnLookup.columnFor(doc, category);
		// When editing is refused the method returns quietly and nothing is created.
		if (!ActionHelper.canEdit(doc, column, parent)) {
			return;
		}

		ObjectCopier scxt = new ObjectCopier();

		FilmObject fo = newFilmObject();
		fo.name = Translator.get("NeuesFilmobjektStandardName");
		// The prefix comes from buildPrefix with the column and the item the new one follows; the
		// third argument is null.
		fo.prefix = buildPrefix(column, after, null);

		// The new object is registered with the same copier that holds the category's changed
		// version, so the object and the changed item list both end up in the one BlockAction
		// built from scxt.
		scxt.register(fo);

		Category changedCategory = (Category) scxt.resolve(category);
		// The insert is made on the category returned by resolve, so position refers to the same
		// list that was checked above.
		changedCategory.items.add(position, fo);

		// commit to the category
		if (CategoryCommitter.appliesTo(category)) {
			// collectChanges compares the category with the base document and the copier, and the
			// commit writes into the same copier before the action is built.
			CategoryCommitter.commit(scxt, changedCategory, true, false, Lists.newArrayList(),
					CategoryCommitter.collectChanges(category, (FuzDocument) doc.getBaseDoc(), scxt),
					(FuzDocument) doc.getDoc());
		}

		// notify GUI
		CategorySelection selection = new CategorySelection(category);
		// Selecting the new id with selectOnCreate set tells the GUI to select the object once it
		// exists.
		selection.selectedIds.add(fo.getId());
		selection.selectOnCreate = true;
		BlockAction action = new BlockAction(scxt);
		action.selectionWish = selection;

		// The column name for the description is looked up again through ColumnLookup.columnOf on
		// the document, not taken from column.
		action.description = new ActionDescr("NeuesFilmobjektErstellenInKategorieX",
				new Object[]{ColumnLookup.columnOf((SerializableData) doc.getDoc(), category).getName()});
		ActionHelper.record(action.description, doc, column);

		action.setData(new Data[]{fo});
		// The action is created only after all changes are in scxt; execute is the single step
		// that changes the document.
		doc.execute(action);
	}

	/**
	 * Same steps as insertItem, but the new item is a folder with only a name and no prefix.
	 */
	public static void insertFolder(ManagedDoc<FuzDocument> doc, Category category, int position, Component parent) {
		if (position < 0 || position > category.items.size()) {
			throw new IllegalStateException("Position for Insert not valid. Was:" + position + ", list size was " + category.items.size());
		}
		CategoryColumn column = ColumnLookup.columnFor(doc, category);
		if (!ActionHelper.canEdit(doc, column, parent)) {
			return;
		}

		ObjectCopier scxt = new ObjectCopier();

		Folder f = newFolder();
		f.name = Translator.get("NeuerOrdnerStandardName");

		// Registering the folder with scxt makes it part of the action, like the film object in
		// insertItem.
		scxt.register(f);

		Category changedCategory = (Category) scxt.resolve(category);
		changedCategory.items.add(position, f);

		// commit to the category
		if (CategoryCommitter.appliesTo(category)) {
			// This commit is given the category argument itself, while insertItem passes the
			// version returned by resolve.
			CategoryCommitter.commit(scxt, category, true, false, Lists.newArrayList(),
					CategoryCommitter.collectChanges(category, (FuzDocument) doc.getBaseDoc(), scxt),
					(FuzDocument) doc.getDoc());
		}

		// notify GUI
		BlockAction action = new BlockAction(scxt);
		CategorySelection selection = new CategorySelection(category);
		selection.selectedIds.add(f.getId());
		selection.selectOnCreate = true;
		action.selectionWish = selection;

		action.description = new ActionDescr("NeuenOrdnerErstellenInKategorieX", new Object[]{column.getName()});
		ActionHelper.record(action.description, doc, column);

		action.setData(new Data[]{f});
		doc.execute(action);
	}

	/**
	 * A folder is open unless it is in cachedClosedFolders, which holds Folder objects;
	 * closeFolder and openFolder edit closedFolders, which holds ids.
	 */
	public static boolean isFolderOpen(ManagedDoc<FuzDocument> doc, Folder f) {
		return !FolderStates.stateOf(doc).cachedClosedFolders.contains(f);
	}

	/**
	 * Same test as isFolderOpen, for a plain document with no ManagedDoc around it.
	 */
	public static boolean isFolderOpenInDocument(FuzDocument doc, Folder f) {
		return !FolderStates.stateOfDocument(doc).cachedClosedFolders.contains(f);
	}

	/**
	 * Like insertItem, but the new film object goes into folder at position, so position is
	 * checked against the folder's item list; the edit check still uses the column of category.
	 */
	public static void insertItemInFolder(ManagedDoc<FuzDocument> doc, Category category, Folder folder, int position, CategoryItem after,
			Component parent) {
		if (position < 0 || position > folder.fos.size()) {
			throw new IllegalStateException("Position for Insert not valid. Was:" + position + ", folder item's size was " + folder.fos.size());
		}
		CategoryColumn column = ColumnLookup.columnFor(doc, category);
		if (!ActionHelper.canEdit(doc, column, parent)) {
			return;
		}

		ObjectCopier scxt = new ObjectCopier();

		FilmObject fo = newFilmObject();
		fo.name = Translator.get("NeuesFilmobjektStandardName");
		fo.prefix = buildPrefix(column, after, null);
		scxt.register(fo);

		Folder folderTmp = (Folder) scxt.resolve(folder);
		// The insert goes into the copier's version of the folder; the category list itself is not
		// touched.
		folderTmp.fos.add(position, fo);

		// commit to the category
		if (CategoryCommitter.appliesTo(category)) {
			CategoryCommitter.commit(scxt, category, true, false, Lists.newArrayList(),
					CategoryCommitter.collectChanges(category, (FuzDocument) doc.getBaseDoc(), scxt),
					(FuzDocument) doc.getDoc());
		}

		// reopen folder if it is closed
		if (FolderStates.stateOf(doc).closedFolders.contains(folder.getId())) {
			// Removing the id is a direct change to the folder state, outside the copier, so after
			// the insert the folder is treated as open.
			FolderStates.stateOf(doc).closedFolders.remove(folder.getId());
		}

		// notify GUI
		BlockAction action = new BlockAction(scxt);
		CategorySelection selection = new CategorySelection(category);
		selection.selectedIds.add(fo.getId());
		selection.selectOnCreate = true;
		action.selectionWish = selection;

		action.description = new ActionDescr("NeuesFilmobjektErstellenInKategorieX", new Object[]{column.getName()});
		ActionHelper.record(action.description, doc, column);

		action.setData(new Data[]{fo});
		doc.execute(action);
	}


	/**
	 * Confirms and deletes the items at the given indices of the category's cached list. It builds
	 * the selection wish, finds every scene and comment that uses an affected film object for the
	 * message, asks the user, and only then has submitAction put the deletion into a new copier.
	 */
	private static void deleteItems(
			Window w, 
			ManagedDoc<FuzDocument> doc,
			Category category,
			List<Integer> objectIndicesToRemove,
			boolean out) {
		
		// The caller's list is copied before sorting, so its order stays as given; an empty list
		// fails at get(0), and deleteFromCategory returns early when nothing is selected.
		List<Integer> sortedIndices = new ArrayList<Integer>(objectIndicesToRemove);
		Collections.sort(sortedIndices);
		// Example: indices [5, 2, 7] sort to [2, 5, 7], and 3 is put into the selection wish.
		int nextId = sortedIndices.get(0);
    	nextId++;
    	
    	// create SelectionWish for category
    	SelectionWish selectionWish = new SelectionWish(category);               	
    	selectionWish.selectedIds.add(nextId);

		// create list of objects
		List<CategoryItem> objectsToRemove = new ArrayList<CategoryItem>(); 
		for (int index : objectIndicesToRemove) {
			// Each index is turned into an item through getFromCachedList, in the caller's order,
			// so objectsToRemove lines up with objectIndicesToRemove.
			objectsToRemove.add(category.getFromCachedList(index));
		}
		
    	// collect the affected film objects, expanding folders into their contents
    	Set<FilmObject> filmObjectsCache = new HashSet<FilmObject>();
    	// Every item that is not a FilmObject is cast to Folder, and a folder stands for all of
    	// its film objects when usage is checked.
    	for (CategoryItem categoryItem : objectsToRemove) {
    		if (categoryItem instanceof FilmObject) {
    			filmObjectsCache.add((FilmObject) categoryItem);
    		}
    		else {
    			filmObjectsCache.addAll(((Folder) categoryItem).fos);
    		}
    	}
    	
    	Set<FilmObject> usedFilmObjects = new HashSet<FilmObject>();
    	Set<Scene> scenesWithObjects = new HashSet<Scene>();
    	Set<Comment> commentsWithObjects = new HashSet<Comment>();
		
		DocContent dc = doc.getDoc().content;
		
		// Each scene in the document's scene list is checked against every affected object; a
		// scene is added once however many of them it holds.
		for (Scene s : dc.scenesList.scenes) {
			for (FilmObject current : filmObjectsCache) {
				if (s.filmobjects.contains(current)) {
					usedFilmObjects.add(current);
					scenesWithObjects.add(s);
				}
			}
		}
		for (Board b : dc.boards) {
			// Only NormalBoards are searched for comments; comments sit in the strips of their
			// unit boards.
			if (!(b instanceof NormalBoard))
				continue;
			for (UnitBoard ub : ((NormalBoard)b).unitBoards) {
				for (Strip s : ub.strips) {
					if (s instanceof Comment) {
						Comment comment = (Comment) s;
						for (FilmObject current : filmObjectsCache) {
							if (comment.filmobjects.contains(current)) {
								usedFilmObjects.add(current);
								commentsWithObjects.add(comment);
							}
						}
					}
				}
			}
		}
		
		// The first item names the message, while the count is the number of indices, folders
		// included.
		CategoryItem singleObject = objectsToRemove.iterator().next();
		String categoryItemName = singleObject instanceof FilmObject ?
				CategoryActions2.getName((FilmObject)singleObject) : ((Folder)singleObject).name;
		
		String msg = Translator.getFormattedText("_XFilmobjekteXLoeschen",
				new Object[] { objectIndicesToRemove.size(), categoryItemName });
		
		// The blank line is added only when one of the usage texts below follows it.
		if (!scenesWithObjects.isEmpty() || !commentsWithObjects.isEmpty()) {
			msg += "<br/><br/>";
		}
		// One of three texts is added depending on whether the objects appear in scenes, in
		// comments or in both; with neither, the message is just the delete question. Scene lists
		// are limited to 10 entries separated by <br/>.
		if (!scenesWithObjects.isEmpty() && !commentsWithObjects.isEmpty()) {
			// used in scenes and comments
			msg += Translator.getFormattedText("_XElementeInXStripsXUndXKommentarenEnthalten", 
					new Object[] {
					objectIndicesToRemove.size(), 
					scenesWithObjects.size(),
					SceneFormatter.formatScenes(
							scenesWithObjects, 
							true, 
							true, 
							true, 
							true, 
							10, 
							"<br/>", 
							(FuzDocument) doc.getDoc()),
							commentsWithObjects.size() });    			
		}
		else if (!scenesWithObjects.isEmpty() && commentsWithObjects.isEmpty()) {
			// used in scenes only
			msg += Translator.getFormattedText("_XElementeInXStripsXEnthalten", 
					new Object[] {
					objectIndicesToRemove.size(), 
					scenesWithObjects.size(),
					SceneFormatter.formatScenes(
							scenesWithObjects, 
							true, 
							true, 
							true, 
							true, 
							10, 
							"<br/>", 
							(FuzDocument) doc.getDoc()) });    			
			
		}
		else if (scenesWithObjects.isEmpty() && !commentsWithObjects.isEmpty()) {
			// used in comments only
			msg += Translator.getFormattedText("_XElementeInXKommentarenXEnthalten", 
					new Object[] {
					objectIndicesToRemove.size(), 
					commentsWithObjects.size(),
					commentsWithObjects.iterator().next().title });    			
			
		}    		
		// The first option is Delete and is also the default button.
		String[] options = {Translator.getText("Loeschen"), Translator.getText("Abbrechen")};
		int n = Dialogs.showOption(
				w, 
				GridBagHelper.createMessageComponent(
						msg, 
						w), 
						Translator.getText("Loeschen"), // title
						JOptionPane.OK_CANCEL_OPTION, 
						JOptionPane.QUESTION_MESSAGE, 
						null, // icon 
						options,
						options[0]); 
		// Any answer other than OK_OPTION leaves the document unchanged; the copier is created
		// only after this point.
		if (n != JOptionPane.OK_OPTION) {
			return;
		}
		BlockAction action = new BlockAction();
		ObjectCopier initialProp = new ObjectCopier();

		// after deletion, select the entry following the lowest removed index
		action.selectionWish = selectionWish;

		// submitAction fills initialProp with the deletion; the three data lists are then moved
		// into the action's add, update and delete parts before it is performed.
		submitAction(action, initialProp, doc, category, objectsToRemove, true);
		action.setAddAction(AddAction.fromData(initialProp.getAddData()));
		action.setUpdateAction(UpdateAction.fromData(initialProp.getUpdateData()));
		action.setDelAction(DelAction.fromData(initialProp.getDeleteData()));
		doc.performAction(action);
	}


    /**
     * Same leading-digits pattern as LEADING_NUMBER_PATTERN.
     */
    static Pattern leadingNumber = Pattern.compile("^([0-9]+).*?$");


    /**
     * Verschiebt oder kopiert Elemente an eine andere Stelle innerhalb einer Kategorie.
     *
     * @param selectionTarget Zielauswahl, ggf. mit Ordner. null = Position über targetIndex
     */
    public static void moveOrCopy(final Window window, ManagedDoc<FuzDocument> doc, Category source, final List<CategoryItem> items, final Category target,
            int targetIndex, SelectionModel selectionTarget, final boolean move) {
        // The target column must be editable in every case; a move also needs the source column,
        // since items leave it.
        if (!DocumentGuards.canModify(doc, CategoryColumns.columnOf(doc, target), window)) {
            return;
        }
        if (move && !DocumentGuards.canModify(doc, CategoryColumns.columnOf(doc, source), window)) {
            return;
        }
        // Items may only be moved or copied within one category, so from here on source and target
        // are the same object.
        if (source != target) {
            Dialogs.showMessage(window, Translator.get("BitteVerschiebenInKategorieWaehlen"), "", JOptionPane.WARNING_MESSAGE);
            return;
        }

        final BlockAction action = new BlockAction();
        final ObjectCopier context = new ObjectCopier();
        // targetFolder and insertBefore together name the place handed to performMove; when both
        // stay null no anchor or folder is given.
        Folder targetFolder = null;
        CategoryItem insertBefore = null;

        // With a selection model the place is taken from it: from the last row of its size, step
        // back over rows that are themselves being moved and use the first row that is not.
        if (selectionTarget != null) {
            targetFolder = selectionTarget.targetFolder;

            if (targetFolder == null) {
                // Example: size 4 where rows 3 and 2 are being moved gives index 1 and
                // insertBefore becomes target.items.get(1); if every row is moved, index ends at
                // -1 and insertBefore stays null.
                int index = selectionTarget.size - 1;
                while (index >= 0 && items.contains(target.items.get(index))) {
                    index--;
                }
                if (index >= 0) {
                    insertBefore = target.items.get(index);
                }
            } else {
                int index = selectionTarget.size - 1;
                while (index >= 0 && items.contains(targetFolder.fos.get(index))) {
                    index--;
                }
                if (index >= 0) {
                    insertBefore = targetFolder.fos.get(index);
                }
            }
        } else if (targetIndex > 0) {
            int index = targetIndex;
            while (index >= 0 && items.contains(target.getFromCachedList(index))) {
                index--;
            }
            if (index >= 0) {
                final CategoryItem nextToAim = target.getFromCachedList(index);
                // A folder that is not a valid target, or a film object lying directly in the
                // category, becomes the top-level anchor.
                if ( (nextToAim instanceof  Folder && !isValidTarget(doc, (Folder) nextToAim)) ||
                        (nextToAim  instanceof FilmObject && target.items.contains(nextToAim))) {
                    // Die Kategorie enthält das Element ohne Ordner.
                    insertBefore = nextToAim;
                    targetFolder = null;
                } else if (nextToAim instanceof Folder && isValidTarget(doc, (Folder) nextToAim)) {
                    targetFolder = (Folder) nextToAim;
                    insertBefore = null;
                } else if (nextToAim instanceof FilmObject && !target.items.contains(nextToAim)) {
                    // Das Element ist nicht direkt in der Kategorie, sondern in einem Ordner.
                    for (CategoryItem e : target.items) {
                        if (e instanceof Folder) {
                            Folder folder = (Folder)e;
                            if (folder.fos.contains((FilmObject) nextToAim)) {
                                if (items.contains(folder)) {
                                    return;
                                }
                                insertBefore = nextToAim;
                                targetFolder = folder;
                                break;
                            }
                        }
                    }
                } else {
                    // Only reached if the cached list returns an item that is neither a Folder nor
                    // a FilmObject.
                    throw new IllegalStateException("Should not reach this point. Insert-position not found.");
                }
            }
        }

        final ArrayList<CategoryItem> moved;
        // A move hands the original items to prepareSources and keeps them; a copy makes fresh
        // copies and registers all their contained data with the context, so the copies are added
        // as new objects.
        if (move) {
            prepareSources(action, context, doc, source, items, false);
            moved = new ArrayList<>(items);
        } else {
            moved = new ArrayList<>();
            for (final CategoryItem e : items) {
                final CategoryItem c = e.copy();
                context.registerDatas(c.returnAllContainedFuzDatas());
                moved.add(c);
            }
        }

        // Flattens the moved items into film objects, expanding each folder into its contents.
        final List<FilmObject> fos =
            moved.stream()
                .flatMap((o) -> o instanceof FilmObject ? Stream.of((FilmObject) o) : ((Folder) o).fos.stream())
                    .collect(Collectors.toList());

        // A conflict is another film object of the target, not itself being moved, whose prefix
        // equals a moved prefix ignoring case. A moved object never conflicts with itself, but a
        // copy of "A1" conflicts with the original "A1" still in the category.
        final List<FilmObject> prefixConflicts = fos.stream()
                .flatMap(o -> {
                    String op = o.prefix;
                    return target.getFilmObjectsOnly().stream().filter(c-> !fos.contains(c)  && c.prefix.equalsIgnoreCase(op));
                }).collect(Collectors.toList());

        // preservePrefixes collects the prefixes handed out in this call, so two renamed objects
        // cannot both get the same new one.
        List<String> preservePrefixes = new ArrayList<String>();

        if (!prefixConflicts.isEmpty()) {
            // For each moved object, anyMatch stops at the first clash and gives it a unique
            // prefix built from its trimmed prefix; the new prefix is written straight onto the
            // object in fos, which for a move is the original object.
            fos.forEach(i -> {
                    String s = i.prefix.trim();
                    target.getFilmObjectsOnly().stream().anyMatch(c -> {
                        if (!fos.contains(c) && c.prefix.equalsIgnoreCase(s)) {
                            // We had a conflict, we need to deal with this.
                            String np = makeUniquePrefix(target, s, null, preservePrefixes);
                            i.prefix = np;
                            preservePrefixes.add(np);
                            return true;
                        }
                        return false;
                    });
            });
        }

        // The final copy is needed because the lambdas below cannot use the reassigned
        // targetFolder.
        final Folder targetFolderFinal = targetFolder;
        // Nichts zu tun, wenn alle Elemente bereits im Zielordner (bzw. ohne Ordner) liegen.
        if (move &&
            ContactSyncer.isEnabled(target) &&
            (targetFolder != null &&
             moved.stream()
                .allMatch(i -> findFolder(target, i) == targetFolderFinal) ||
             targetFolder == null &&
             moved.stream()
                .allMatch(i -> findFolder(target, i) == null))) {
            return;
        }

        // The description key depends on move or copy and on whether a folder is the target; the
        // column name comes from the target, which equals the source here.
        final String obj = ItemNames.join(moved);
        final CategoryColumn fromCol = CategoryColumns.columnOf(doc, target);
        final String colName = fromCol.getName();
        if (move) {
            if (targetFolder != null) {
                action.description = new ActionDescr("_ElementeInOrdnerXInKategorieXVerschieben", new Object[] { obj, targetFolder.getName(), colName });
            } else {
                action.description = new ActionDescr("_ElementeInnerhalbVonKategorieXVerschieben", new Object[] { obj, colName });
            }
        } else {
            if (targetFolder != null) {
                action.description = new ActionDescr("_ElementeInOrdnerXInKategorieXKopieren", new Object[] { obj, targetFolder.getName(), colName });
            } else {
                action.description = new ActionDescr("_ElementeInnerhalbVonKategorieXKopieren", new Object[] { obj, colName });
            }
        }

        // beginAction is called with the description and column before performMove, so the check
        // or record happens even if the move then fails.
        DocumentGuards.beginAction(action.description, doc, fromCol);
        try {
            performMove(action, context, doc, target, targetFolder, insertBefore, moved);
        } catch (ManagedDocException ex) {
            if (ex.getMessage() != null) {
                SwingUtilities.invokeLater(() ->
                        Dialogs.showMessage(window, ex.getMessage(), Translator.get("Verschieben"), JOptionPane.WARNING_MESSAGE)
                );
            }
            return;
        }

        // With contact sync enabled, the comparator is built from the document's public version
        // and the sync writes into the same context, so it belongs to the same action.
        if (ContactSyncer.isEnabled(target)) {
            BaseSortComparator comparator =
                    ContactSyncer.createComparator(target, (FuzDocument)doc.getPublicInt(), context);
            ContactSyncer.syncContacts(context, target, true, false, Lists.newArrayList(),
                comparator, (FuzDocument) doc.getDoc());
        }

        final CategorySelection sel = new CategorySelection(target);
        // The selection holds the ids of moved, which for a copy are the new copies rather than
        // the originals.
        for (final CategoryItem i : moved) {
            sel.items.add(i.getId());
        }
        action.selectionWish = sel;
        // The add, update and delete data gathered in the context become the action's sub-actions,
        // and executeAction then applies everything at once.
        action.addAction(AddAction.create(context.getAddData()));
        action.addAction(UpdateAction.create(context.getUpdateData()));
        action.addAction(DelAction.create(context.getDeleteData()));
        action.setItems(moved);
        doc.executeAction(action);
    }

    /**
    * Static methods to let the user edit a category table.
    */

	public static void toggleFolder(ManagedDoc<FuzDocument> doc, final Folder folder) {
		// The open state is read from cachedClosedFolders, a set of Folder objects, while closing
		// and opening write ids to closedFolders.
		FolderStateStore fState = FolderStateStore.stateOf(doc);
		if (fState.cachedClosedFolders.contains(folder)) {
			openFolder(doc, folder);
		} else {
			closeFolder(doc, folder);
		}
	}

	/**
	 * Closes the given folder and saves the folder state.
	 */
	public static void closeFolder(ManagedDoc<FuzDocument> doc, final Folder folder) {
		// The id is added and the whole folder state is saved to the document; no BlockAction is
		// created for this.
		FolderStateStore.stateOf(doc).closedFolders.add(folder.getId());
		doc.saveFolderState(FolderStateStore.stateOf(doc));
	}

	/**
	 * Opens the given folder and saves the folder state.
	 */
	public static void openFolder(ManagedDoc<FuzDocument> doc, final Folder folder) {
		// Removes the id and saves the state in the same way as closeFolder.
		FolderStateStore.stateOf(doc).closedFolders.remove(folder.getId());
		doc.saveFolderState(FolderStateStore.stateOf(doc));
	}

	/**
	 * Same leading-digits pattern as LEADING_NUMBER_PATTERN.
	 */
	static Pattern LEADING_DIGITS = Pattern.compile("^([0-9]+).*?$");

	/**
	 * Removes items from the category inside the copier sc and sets the action's description.
	 * Folders count as deleted together with their film objects; with deleteFromAll the film
	 * objects also leave every scene and comment.
	 */
	private static void removeFromCategory(
			BlockAction action,
			ObjectCopier sc,
			final ManagedDoc<FuzDocument> doc,
			final Category category,
			final List<CategoryItem> toDelete,
			boolean deleteFromAll) {

		Category c_s = sc.resolve(category);
		FilmObject foItem = null;
		Folder foldItem = null;
		final Set<FilmObject> fObjs = new HashSet<>();
		final Set<Folder> folds = new HashSet<>();

		// Every item that is not a FilmObject is cast to Folder, and the folder's film objects
		// join fObjs.
		for (CategoryItem cItem : toDelete) {
			if (cItem instanceof FilmObject) {
				foItem = (FilmObject) cItem;
				fObjs.add(foItem);
			} else {
				foldItem = (Folder) cItem;
				folds.add(foldItem);
				fObjs.addAll(foldItem.fos);
			}
		}
		Set<CategoryItem> allDeletedItems = new HashSet<>();
		allDeletedItems.addAll(fObjs);
		allDeletedItems.addAll(folds);

		CategoryColumn catColumn = CategoryColumnFactory.columnFor(doc.getDoc(), category);
		String catName = catColumn.getName();
		// fObjs is empty only when every deleted item is an empty folder. Example: one folder
		// holding two objects gives 2 film objects and 1 folder, and so the third key.
		if (fObjs.isEmpty()) {
			action.description = new ActionDescr("_XOrdnerXAusKategorieXLoeschen",
					new Object[] { folds.size(), folds.iterator().next().name, catName });
		} else if (folds.isEmpty()) {
			FilmObject fo = fObjs.iterator().next();
			action.description = new ActionDescr("_XElementeXAusKategorieXLoeschen",
					new Object[] { fObjs.size(), filmObjectLabel(fo), catName });
		} else {
			action.description = new ActionDescr("_XElementeUndXOrdnerAusKategorieXLoeschen",
					new Object[] { fObjs.size(), folds.size(), catName });
		}

		// The column update is given the description set just above, so the description has to
		// exist before this call.
		ColumnUpdater.updateColumn(action.description, doc, catColumn);

		// Only the top-level entries named in toDelete are removed here; film objects that sit
		// inside other folders are handled by the next loop.
		if (CollectionUtils2.containsAny(c_s.items, toDelete)) {
			CollectionUtils2.removeAll(c_s.items, toDelete);
		}

		// The loop reads the original category to find folders that are kept but hold a deleted
		// film object, and edits only their copies; deleted folders go away whole with the
		// top-level removal.
		for (CategoryItem iter : category.items) {
			if (iter instanceof Folder) {
				Folder folder = (Folder) iter;
				if (!toDelete.contains(folder) && CollectionUtils2.containsAny(folder.fos, fObjs)) {
					Folder folder_s = (Folder) sc.resolve(folder);
					CollectionUtils2.removeAll(folder_s.fos, fObjs);
				}
			}
		}

		/*
		 * if the user also wants to delete the filmobjects from every scene we must do that now, too
		 */
		if (deleteFromAll) {

			// Both the object list and the count map of each affected scene copy lose the deleted
			// objects, so no count stays behind for an object no longer in the scene.
			for (final Scene s : doc.getDoc().content.scenesList.scenes) {
				if (CollectionUtils2.containsAny(s.filmobjects, fObjs)) {
					Scene scene_s = (Scene) sc.resolve(s);
					CollectionUtils2.removeAll(scene_s.filmobjects, fObjs);
					CollectionUtils2.removeAll(scene_s.filmObjectCount, fObjs);
				}
			}

			// Comments are found in the strips of each NormalBoard's unit boards and are cleaned
			// the same way as scenes.
			for (NamedBoard namedBoard : doc.getDoc().content.boards) {
				if (namedBoard instanceof NormalBoard) {
					for (UnitBoard ub : ((NormalBoard) namedBoard).unitBoards) {
						for (Strip st : ub.strips) {
							if (st instanceof Comment) {
								Comment comment = (Comment) st;
								if (CollectionUtils2.containsAny(comment.filmobjects, fObjs)) {
									Comment comment_s = (Comment) sc.resolve(comment);
									CollectionUtils2.removeAll(comment_s.filmobjects, fObjs);
									CollectionUtils2.removeAll(comment_s.filmObjectCount, fObjs);
								}
							}
						}
					}
				}
			}
			// Release is called for each deleted film object and folder, but only in the
			// deleteFromAll case.
			for (CategoryItem si : allDeletedItems) {
				sc.releaseItem(si);
			}
		}
	}

	/**
	 * Inserts items into the copier's version of the category, or of folder rowItem when that is
	 * given, right after colItem, or at index 0 when colItem is null.
	 */
	private static void insertIntoCategory(
			BlockAction action,
			ObjectCopier sc,
			final ManagedDoc<FuzDocument> doc,
			final Category category,
			final Folder rowItem,
			final CategoryItem colItem,
			final List<CategoryItem> items) throws ManagedDocException {

		// Folders cannot go inside folders, so any folder in items with a target folder set throws
		// a ManagedDocException carrying a translated message for the user.
		for (CategoryItem cItem : items) {
			if (cItem instanceof Folder && rowItem != null) {
				throw new ManagedDocException(Translator.get("AktionNichtMoeglich"));
			}
		}

		if (rowItem == null) {

			Category c_s = sc.resolve(category);

			int index = 0;
			if (colItem != null) {
				// Example: colItem at index 2 gives index 3, so the new items follow it; an id not
				// in the list throws IllegalStateException.
				index = CollectionUtils2.indexOfId(c_s.items, colItem.getId());
				if (index == -1) {
					throw new IllegalStateException("Item to insert below not found.");
				}
				index++;
			}
			// insert at the top level of the category
			c_s.items.addAll(index, items);

		} else {

			Folder folder_s = sc.resolve(rowItem);

			int index = 0;
			if (colItem != null) {
				index = CollectionUtils2.indexOfId(folder_s.fos, colItem.getId());
				if (index == -1) {
					throw new IllegalStateException("Item to insert below not found.");
				}
				index++;
			}
			// always insert into the top level of that folder
			folder_s.fos.addAll(index, new FilteredArrayList<>(items, FilmObject.class));

		}
	}

	/**
	 * Finds a prefix not yet in use for a new film object. The starting prefix comes from colItem
	 * (a folder's last object, or the object itself), else from the last object in the category's
	 * cached list, else from the column's default; it is split into text and trailing digits and
	 * counted upward.
	 */
	public static String nextFreePrefix(CategoryColumn column, final CategoryItem colItem,
			final Collection<FilmObject> alreadyAdded) {
		FilmObject last = null;
		if (colItem != null) {
			if (colItem instanceof Folder) {
				Folder folder = (Folder) colItem;
				if (!folder.fos.isEmpty()) {
					last = folder.fos.get(folder.fos.size() - 1);
				}
			} else {
				last = (FilmObject) colItem;
			}
		} else {
			// check if there are already items in the category
			if (!column.cat.getCachedFOList().isEmpty()) {
				last = (FilmObject) column.cat.getCachedFOList().get(column.cat.sizeOfCachedFOList() - 1);
			}
		}

		// start with the standard prefix
		String startPrefix = column.defaultStartPrefix;

		if (last != null) {
			// there is already a filmobject in the category, start there
			startPrefix = last.prefix;
		}

		// The lazy text part leaves all trailing digits to group 2. Example: "K12" splits into "K"
		// and 12, the first candidate "K12" is taken by that object, and the result is "K13" if
		// free.
		final Pattern p = Pattern.compile("(.*?)(\\p{Digit}*)");
		final Matcher m = p.matcher(startPrefix);

		String prefixString = startPrefix;
		int prefixNumber = 1;

		if (m.matches()) {
			prefixString = m.group(1);
			try {
				prefixNumber = Integer.parseInt(m.group(2));
			} catch (NumberFormatException ex) {
				prefixString = startPrefix;
			}
		}
		boolean prefixTaken;
		String nextPrefix;
		do {
			// ensure a prefix that is not in use but guarantee uniqueness by counting upwards
			nextPrefix = prefixString + prefixNumber;
			prefixNumber++;

			// test if prefix is not already in use within the category
			prefixTaken = isPrefixTaken(column.cat, nextPrefix, Lists.newArrayList());
			// and also in the filmobjects already added
			if (!prefixTaken && alreadyAdded != null) {
				for (FilmObject other : alreadyAdded) {
					if (other.prefix.equals(nextPrefix)) {
						prefixTaken = true;
						break;
					}
				}
			}
		} while (prefixTaken);
		return nextPrefix;
	}

	/**
	 * Returns true when the trimmed prefix appears in any extra collection or on a film object of
	 * the category not in ignoreList. Film objects are compared exactly with their stored prefix,
	 * so case and spaces count; ignoreList lets an object being changed skip its own prefix.
	 */
	public static boolean isPrefixTaken(Category category, String nextPrefix, Collection<FilmObject> ignoreList,
			Collection<String>... other) {
		final String trimmed = nextPrefix.trim();
		// also check the given extra prefix collections
		for (Collection<String> oth : other) {
			if (oth.stream() //
					.anyMatch(str -> trimmed.equals(str))) {
				return true;
			}
		}

		return category.getFilmObjectsOnly().stream() //
				.filter(fo -> !ignoreList.contains(fo)) //
				.anyMatch(fo -> fo.prefix.equals(trimmed));
	}


    /**
     * Sets a new trimmed prefix on fo after checks: unchanged, no column or no access returns
     * quietly; empty or duplicate prefixes are rejected with a later dialog and markChanged
     * without any edit. Otherwise the change, and any re-sort, is made in one copier and set as
     * the undo action.
     */
    public static void setPrefix(ManagedDoc<FuzDocument> doc, FilmObject fo, String prefix, Component parent) {
        String newPrefix = prefix.trim();
        if(fo.prefix.equals(newPrefix)) return;
        CategoryColumn col = findCategoryColumn((CategoryItem) fo, doc.getDoc());
        if(col==null) return;
        if(!ColumnAccess.checkColumnAccess(doc, col, parent)) return;
        if(newPrefix.isEmpty()){
            SwingUtilities.invokeLater(()-> Dialogs.showMessage(parent,
                    Translator.getMessage("KuerzelDarfNichtLeerSein"),
                    "", JOptionPane.WARNING_MESSAGE));
            doc.markChanged();
            return;
        }
        // fo itself is in the ignore list, so a prefix differing from its own only in case or
        // spacing does not block it.
        if(hasPrefix(col.cat, newPrefix, Lists.newArrayList(fo))){
            doc.markChanged();
            SwingUtilities.invokeLater(()->{
                FilmObject object = findByPrefix(col.cat, newPrefix);
                // Option 0 shows the object that already has the prefix by refreshing the document
                // on its id; option 1 just closes the dialog.
                String[] options = new String[] {Translator.getMessage("Zeigen")+'\u2026', Translator.getMessage("OK")};
                int val = Dialogs.showOption(parent,
                        Translator.formatMessage("_ElementMitKuerzelXBereitsVorhandenNameIstX", newPrefix, object.name), "",
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                if(val == 0) {
                    SwingUtilities.invokeLater(()-> ObjectNavigator.refreshDocument(doc, Lists.newArrayList(object.getId())));
                }
            });
            return;
        }
        ObjectCopier cp = new ObjectCopier();
        ((FilmObject) cp.copy(fo)).prefix = newPrefix;
        ActionDescr actionDescr = new ActionDescr("_KuerzelVonXAendernInX", fo.name, newPrefix);

        // Sorting uses the same copier, so the new prefix and the new order form one undoable
        // step.
        if(col.cat.sortByPrefix) {
            CategorySorter.sortCategory(cp,
                    col.cat, true, false, Lists.newArrayList(), CategorySorter.computeOrder(col.cat, doc.getDoc(), cp), doc.getDoc());
        }

        BlockAction action = new BlockAction(actionDescr, cp);
        ColumnAccess.recordAction(action.description, doc, col);
        action.apply(fo);
        doc.setUndoAction(action);
    }

    /**
     * Renames item through renameItem and sets that as the undo action, then, on the event thread,
     * offers to replace the old name in scene synopses. The offer is only made for film objects in
     * the roles column's category and when some scene's synopsis contains the old name; the
     * synopsis change becomes a second undo action.
     */
    public static void renameSynopses(Component parent, ManagedDoc<FuzDocument> doc, CategoryItem item, String newName) {
        // The synopsis text uses the trimmed name with null read as empty, while renameItem is
        // given newName as passed.
        String trimmedName = Strings.nullToEmpty(newName).trim();
        String oldName = item.getName();
        BlockAction action = renameItem(parent, doc, item, newName, false);
        if (action == null) return;
        doc.setUndoAction(action);
        SwingUtilities.invokeLater(()->{
            MainTableTextColumn col = doc.getDoc().content.prefs.columnPrefs.synopsisColumn;
            if(item instanceof FilmObject
                    && doc.getDoc().content.prefs.columnPrefs.rolesCol.cat.getFilmObjectsOnly().contains(item)){
                List<Scene> scenes = SceneTexts.getScenesWithSynopsis(doc.getDoc().content.scenesList.scenes, col, oldName);
                if(scenes.isEmpty()) return;
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                for(Scene sc : scenes){
                    JCheckBox cbox = new JCheckBox();
                    cbox.setSelected(true);
                    cbox.setText(SceneTexts.createSceneRow(sc, true, true, false, true, true, doc.getDoc()));
                    panel.add(cbox);
                }
                JPanel vert = new JPanel(new BorderLayout(10, 10));
                vert .add(new JLabel(Translator.formatMessage("_XInFolgendenSynopsenUmbenennenInXFrage", oldName, trimmedName)), BorderLayout.NORTH);
                JScrollPane sp = new JScrollPane(panel);
                sp.setPreferredSize(new Dimension(600, 200));
                vert.add(sp, BorderLayout.CENTER);

                String[] options = new String[] {Translator.getMessage("NichtUmbenennen"), Translator.getMessage("Umbenennen")};
                int val = Dialogs.showOption(parent,
                        vert, Translator.getMessage("Umbenennen" ), JOptionPane.DEFAULT_OPTION, JOptionPane.DEFAULT_OPTION, null, options, options[1]);
                if(val != 1) return;
                ObjectCopier cp = new ObjectCopier();
                List<Scene> changedScenes = new ArrayList<>();
                for(int i=0; i<scenes.size(); i++){
                    // The panel holds only the checkboxes, in the same order as scenes, so
                    // component i belongs to scenes.get(i).
                    JCheckBox cb = (JCheckBox) panel.getComponent(i);
                    if(cb.isSelected()) {
                        Scene newSc = (Scene) cp.copy(scenes.get(i));
                        String synNow = scenes.get(i).textCols.get(col);
                        // String.replace replaces every occurrence, also inside longer words:
                        // renaming "Anna" to "Eva" turns "Annabel" into "Evabel".
                        String newSyn = synNow.replace(oldName, trimmedName);
                        CollectionUtils2.replaceTextCol(newSc.textCols, col, newSyn);
                        // changedScenes holds the original scenes for the action's scene list,
                        // while the edited text lives in the copies in cp.
                        changedScenes.add(scenes.get(i));
                    }
                }
                if(!changedScenes.isEmpty()) {
                    ActionDescr descr = new ActionDescr("_SynopsenFuerSzenenXAendern",
                            new Object[] {SceneLabels.scenesForRename(doc, changedScenes)});
                    BlockAction forScenes = new BlockAction(descr, cp);
                    forScenes.setScenes(changedScenes);
                    doc.setUndoAction(forScenes);
                }
            }
        });
    }

    /** Returns the rename action, or null if the name is unchanged or the item's column can't be edited. */
    public static BlockAction renameItem(Component parent, ManagedDoc<FuzDocument> doc, CategoryItem item, String newName, boolean record) {
        // The name check is exact and untrimmed, so " A" and "A" count as different and produce an
        // action.
        if(item.getName().equals(newName)) return null;
        CategoryColumn col = findCategoryColumn(item, doc.getDoc());
        if(col==null) return null;
        if(!ColumnAccess.checkColumnAccess(doc, col, parent)) return null;
        String oldName = item.getName();
        ObjectCopier cp = new ObjectCopier();
        ActionDescr actionDescr = null;
        FilmObject changedFO = null;
        // Only film objects and folders are handled; for any other item actionDescr stays null.
        if(item instanceof FilmObject){
            changedFO = ((FilmObject) cp.copy(item));
            actionDescr = new ActionDescr("FilmobjektXUmbenennenInX", getDisplayName((FilmObject) item), newName);
            changedFO.name = newName;
        }else if(item instanceof Folder) {
            Folder old = (Folder) item;
            Folder copy = (Folder) cp.copy(old);
            copy.name = newName;
            actionDescr = new ActionDescr("OrdnerXUmbenennenInX", old.name, newName);
        }
        // With sortByName the category is re-sorted in the same copier, so the rename and the new
        // order are one action.
        if(col.cat.sortByName) {
            CategorySorter.sortCategory(cp,
                    col.cat, true, false, Lists.newArrayList(), CategorySorter.computeOrder(col.cat, doc.getDoc(), cp), doc.getDoc());
        }
        final BlockAction action = new BlockAction(actionDescr, cp);
        ColumnAccess.recordAction(action.description, doc, col);
        // The action is applied here but not added to the document's undo history; renameSynopses
        // does that with setUndoAction.
        action.apply(item);
        return action;
    }


	/**
	 * Same leading-digits pattern as LEADING_NUMBER_PATTERN.
	 */
	static Pattern PREFIX_NUMBER_PATTERN = Pattern.compile("^([0-9]+).*?$");

	/**
	 * Adds a new film object to a category and to the given strips. The strips can be comments, scenes or both.
	 * In a singleSelect category the other film objects of the category are removed from the strips first.
	 * In a count category a count other than 1 is set for the new film object.
	 * Two cases: The target element is a category or a folder. (Left list)
	 * If no folder is given, the new element will be added to the category
	 * If a folder is given, the new element will be added to this folder.
	 * @param doc
	 * @param category
	 * @param prefix
	 * @param name
	 * @param strips
	 * @param parent		the components parent for dialog purposes
	 * @param count
	 * @param targetFolder
	 */
	public static void addFilmObject(final ManagedDoc<FuzDocument> doc, final Category category, final String prefix, final String name, final Collection<FilmObjectStrip> strips,
			final Component parent, final int count, final Folder targetFolder) {
		ObjectCopier g1 = new ObjectCopier();


		// JUnit's Assert throws an AssertionError, so a null or blank prefix or name stops the
		// method before anything is created.
		Assert.assertFalse(prefix == null || prefix.trim().isEmpty());
		Assert.assertFalse(name == null || name.trim().isEmpty());


		final FilmObject fo = createFilmObject();
		fo.prefix = prefix;
		fo.name = name;
		// The new object and all data it contains are registered with g1, so the action adds them
		// all to the document.
		g1.register(fo);
		g1.addDatas(fo.returnAllContainedFuzDatas());

		final CategoryColumn column = ColumnLookup.findColumn(doc, category);


		List<FilmObject> addedFos = Lists.newArrayList();

		// Check if the prefix already exists in the category
		if (hasPrefix(category, prefix, addedFos)) {
			// give feedback
			doc.beginBatch();

			SwingUtilities.invokeLater(() -> {
				FilmObject otherFo = findByPrefix(column.cat, prefix);

				String show = Translator.getString("Zeigen") + "…";
				String ok = Translator.getString("OK");
				Object[] options = new String[] {show, ok};
				if (Dialogs.showOption(parent, Translator.getString("_ElementMitKuerzelXBereitsVorhandenNameIstX", prefix, otherFo.name), "",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) == 0) {
					SwingUtilities.invokeLater(() -> {
						SelectionHelper.selectIds(doc, Lists.newArrayList(otherFo.getId()));
					});
				}
			});

			return;
		} else if (targetFolder != null && !category.items.contains(targetFolder)) {
			// Folder to put the element in not found.
			Logger.getLogger(CategoryActions2.class.getName()).log(Level.WARNING, "Folder '" + targetFolder + "' to put new element not found.");
			return;
		}

		// Check whether the change may be made
		if (!ActionRunner.canProceed(doc, column, parent)) {
			return;
		}

		// Check not adding comment to a non-comment category
		if (!column.useInComments) {
			// removeIf changes the caller's collection in place, so the caller also sees the
			// comments dropped; an unmodifiable collection would throw
			// UnsupportedOperationException here.
			strips.removeIf(strip -> strip instanceof Comment);
		}


		for (final FilmObjectStrip strip : strips) {
			// add the film object to the scenes:
			FilmObjectStrip strip1 = (FilmObjectStrip) g1.copyOf(strip);

			if (column.singleSelect) {
				// Remove all film objects from this scene that belong
				// to this category
				CollectionUtils2.removeAllFrom(strip1.filmobjects, category.getFilmObjectsOnly());
			}
			strip1.filmobjects.add(fo);

			if (column.count) {
				// A count of 1 is the default and stores no entry; count 3 calls increaseCount
				// with 3 for the new object.
				if (count != 1) {
					CollectionUtils2.increaseCount(strip1.filmObjectCount, fo, count);
				}
			}
		}

		// The new object is appended at the end of the category or of the folder, working on their
		// copies in g1.
		if (targetFolder == null) {
			// Add fo
			final Category cat1 = (Category) g1.copyOf(category);

			cat1.items.add(fo);
		} else {
			final Folder targetFolder1 = (Folder) g1.copyOf(targetFolder);

			targetFolder1.fos.add(fo);
		}

		//update category if needed
		if (CategoryUpdater.needsUpdate(category)) {
			CategoryUpdater.update(g1, category, true, false, Lists.newArrayList(),
					CategoryUpdater.buildChange(category, (FuzDocument)doc.getLatestDoc(), g1), (FuzDocument)doc.getDoc());
		}


		List<Scene> scenes = Lists.newArrayList(Iterables.filter(strips, Scene.class));
		List<Comment> comments = Lists.newArrayList(Iterables.filter(strips, Comment.class));
		List<FilmObject> fos= Lists.newArrayList(fo);

		ActionDescr actionDescr;
		// With no comments the scene text is used, which also covers an empty strips collection;
		// comment titles come from the first strip only.
		if (comments.isEmpty()) {
			actionDescr = new ActionDescr("_XFilmobjekteXZuXBilderXHinzufuegen", fos.size(),
					namesPreview(fos, 100), strips.size(),
					Texts.formatNames(doc, strips, 100, true));
		} else if (scenes.isEmpty()) {
			actionDescr = new ActionDescr("_XFilmobjekteXZuXKommentarzeilenXHinzufuegen", fos.size(),
					namesPreview(fos, 100), strips.size(), ((Comment) strips.iterator().next()).title);

		} else {
			actionDescr = new ActionDescr("_XFilmobjekteXZuXBildernXUndXKommentarzeilenHinzufuegen", fos.size(),
					namesPreview(fos, 100), scenes.size(),
					Texts.formatNames(doc, scenes, 100, true), comments.size());
		}

		// The action is run through ActionRunner before the BlockAction exists, then added to the
		// document with the new object and the column attached.
		ActionRunner.run(actionDescr, doc, column);
		final BlockAction ba = new BlockAction(actionDescr, g1);
		ba.setFilmObjects(fos);
		ba.setData(new Data[]{column});
		doc.addAction(ba);
	}

	/**
	 * Replaces the selected elements of the panel's category by another element of it, chosen in a dialog
	 * @param panel
	 */
	public static void replaceElements(final CategoryPanel panel) {
		// Needs at least one selected item; folders are refused with a message, and the remaining
		// film objects are offered the other objects of the category as replacements.
		List<CategoryItem> elements = getSelectedItems(panel);
		if (elements.size() < 1) {
			return;
		}

		ManagedDoc<FuzDocument> doc = panel.getManagedDoc();
		if (!ActionRunner.canProceed(doc, ColumnLookup.findColumn(doc, panel.getCategory()), panel)) {
			return;
		}

		if (CollectionUtils2.containsInstanceOf(elements, Folder.class)) {
			Dialogs.showMessage(panel, Translator.getString("KannOrdnerNichtErsetzen"), Translator.getString("Ersetzen"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		List<FilmObject> etr = new ArrayList<FilmObject>();
		for (CategoryItem d : elements) {
			etr.add((FilmObject) d);
		}

		List<FilmObject> others = new ArrayList<>();
		others.addAll(panel.getCategory().getFilmObjectsOnly());
		others.removeAll(etr);

		// When every film object of the category is selected there is nothing to replace with, and
		// the method returns with no message.
		if (others.size() < 1) {
			return;
		}
		Object[] possibilities = others.toArray();
		String oldObjects = namesPreview(etr, 150);
		Object newElement = Dialogs.showInput(panel, Translator.getString("_XElementeXErsetzenDurchFrage", etr.size(), oldObjects), Translator.getString("Ersetzen"),
				JOptionPane.PLAIN_MESSAGE, null, possibilities, possibilities[0]);
		if (newElement != null && newElement instanceof FilmObject) {
			replaceSelection(panel.getManagedDoc(), panel.getCategory(), etr, (FilmObject) newElement);
		}

	}

	/**
	 * Combines the selected elements of the panel into one of them, chosen in a dialog
	 * @param panel
	 */
	public static void combineElements(final CategoryPanel panel) {
		// Needs at least two selected film objects; the one chosen in the dialog is kept and the
		// rest are replaced by it. Example: with A, B and C selected and B chosen, A and C are
		// replaced by B.
		List<CategoryItem> elements = getSelectedItems(panel);
		if (elements.size() < 2) {
			return;
		}

		ManagedDoc<FuzDocument> doc = panel.getManagedDoc();
		if (!ActionRunner.canProceed(doc, ColumnLookup.findColumn(doc, panel.getCategory()), panel)) {
			return;
		}

		if (CollectionUtils2.containsInstanceOf(elements, Folder.class)) {
			Dialogs.showMessage(panel, Translator.getString("KannOrdnerNichtZusammenfassenmeldung"), Translator.getString("Zusammenfassen"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		List<FilmObject> etr = new ArrayList<FilmObject>();
		for (CategoryItem d : elements) {
			etr.add((FilmObject) d);
		}

		// Ask which one to keep, the other ones will be replaced by it
		Object[] possibilities = etr.toArray();

		Object o = Dialogs.showInput(panel, Translator.getString("ZusammenfassenFrage"), Translator.getString("Zusammenfassen"),
				JOptionPane.PLAIN_MESSAGE, null, possibilities, possibilities[0]);
		if (o != null && o instanceof FilmObject) {
			etr.remove((FilmObject) o);

			replaceSelection(panel.getManagedDoc(), panel.getCategory(), etr, ((FilmObject) o));

		}

	}


    private static void replaceFilmObjects(ManagedDoc<FuzDocument> discard, Category c, Collection<FilmObject> del, FilmObject repl) {
        // The replacement may not be among the deleted objects, and all of them must belong to
        // category c; either rule broken throws IllegalArgumentException before anything changes.
        if (del.contains(repl)) {
            throw new IllegalArgumentException("Cannot delete item what should be used for replace!");            
        }
        if (!c.getFilmObjectsOnly().containsAll(del) || !c.getFilmObjectsOnly().contains(repl)) {
            throw new IllegalArgumentException("All filmobjects must be in the same category!");            
        }
        // All edits go into copies held by this ObjectCopier. The document changes only when the
        // BlockAction is passed to setChanged.
        ObjectCopier copy = new ObjectCopier();
        // Every object in the document is scanned, so strips on any board and filters are covered.
        for(Data data: discard.getDoc().getAllObjects().values()) {
            if (data instanceof FilmObjectStrip) {
                FilmObjectStrip filmObjectStrip = (FilmObjectStrip)data;                
                if(CollectionUtils2.containsAny(filmObjectStrip.filmobjects, del)) {
                    FilmObjectStrip copyFof = (FilmObjectStrip)copy.getCopy(filmObjectStrip);
                    CollectionUtils2.removeAll(copyFof.filmobjects, del);
                    // repl is added only if the strip does not already hold its id, so it is never
                    // listed twice.
                    if (!CollectionUtils2.containsId(copyFof.filmobjects, repl.getId())) {
                        copyFof.filmobjects.add(repl);
                    }
                }
                // move the counts of the removed objects over to the replacement
                for(FilmObject dismount : del) {
                    if(!filmObjectStrip.filmObjectCount.containsKey(dismount)) continue;
                    FilmObjectStrip filmCount = (FilmObjectStrip)copy.getCopy(filmObjectStrip);
                    // Counts are read from the original strip and added to repl's count in the
                    // copy. Example: A=2 and B=3 with A replaced by B gives B=5; if B had no
                    // entry, it gets 2; a count of 0 or less is only removed.
                    int amountToMove = filmObjectStrip.filmObjectCount.get(dismount);
                    if(amountToMove > 0) {
                        int destCount = 0;
                        if(CollectionUtils2.containsKey(filmCount.filmObjectCount, repl)) {
                            destCount = (Integer) CollectionUtils2.getValue(filmCount.filmObjectCount, repl);
                        }
                        CollectionUtils2.put(filmCount.filmObjectCount, repl, destCount+amountToMove);    
                    }
                    CollectionUtils2.remove(filmCount.filmObjectCount, dismount);
                }
            } else if(data instanceof Filter) {
                Filter filter = (Filter)data;
                // Only filters whose value is a HashSet are changed, and there the deleted objects
                // are removed without adding repl.
                if(filter.value instanceof HashSet<?>) {
                    if(CollectionUtils2.containsAny((HashSet<?>)filter.value, del)) {
                        CollectionUtils2.removeAll(((HashSet<?>)((Filter)copy.getCopy(filter)).value), del);                        
                    }
                }
                
            }
        }
        // A link anchored on a deleted object is re-anchored on repl, and in element lists the
        // deleted objects are swapped for repl.
        for(Link n : discard.getDoc().content.linkManager.links) {
            if (del.contains(n.anchor)) {
                ((Link)copy.getCopy(n)).anchor = repl;
            }
            if (CollectionUtils2.containsAny(n.elements, del)) {
                Link copyLink = (Link)copy.getCopy(n);
                CollectionUtils2.removeAll(copyLink.elements, del);
                CollectionUtils2.add(copyLink.elements, repl);
            }
        }
        // Deleted objects leave the category's top level and every folder of it, working on
        // copies.
        if(CollectionUtils2.containsAny(c.items, del)) {
            CollectionUtils2.removeAll(((Category)copy.getCopy(c)).items, del);
        }
        for(Folder f : c.getFoldersOnly()) {
            if(CollectionUtils2.containsAny(f.fos, del)) {
                CollectionUtils2.removeAll(((Folder)copy.getCopy(f)).fos, del);
            }
        }
        // clear is called on the deleted objects only after every reference to them has been
        // rewritten.
        copy.clear(del);
        
        ActionDescr sa = new ActionDescr("_XFilmobjekteXDurchXErsetzen", new Object[]{del.size(), listNames(del,100), getName(repl)});
        ColumnActions.runAction(sa, discard, CategoryColumns.getCategoryColumn((SerializableData) discard.getDoc(), c));
        BlockAction action = new BlockAction(sa, copy);
        action.setTargets(new Data[]{repl});
        // setChanged hands the finished action to the document with repl as its target.
        discard.setChanged(action);        
    }

    public static void deleteFromCategory(ManagePanel dlg_) {
	// Nothing selected means nothing to do; deleteItems needs at least one index.
	List<Integer> indices = dlg_.itemTable.selection.getSelectedIndices();
	if(indices.isEmpty()) {
	    return;
	}
	// confirm deletion
	ManagedDoc<FuzDocument> dis = dlg_.getManagedDoc();
	CategoryColumn catCol = CategoryColumns.findCategoryColumn(dis, dlg_.getCategory());
	if (!ColumnActions.confirmDelete(dis, catCol, dlg_)) {
	    return;
	}
	if (dlg_.itemTable.isOffset()) {
	    // With the offset flag the table's first row is not an item, so table row 3 becomes item
	    // index 2.
	    indices.replaceAll(i -> i - 1);
	}
	// deleteItems shows its own dialog listing where the objects are used before anything is
	// removed.
	deleteItems(SwingUtilities.getWindowAncestor(dlg_), dlg_.getManagedDoc(), dlg_.getCategory(), indices,false);        
    }

    public static List<CategoryItem> getSelectedItems(ManagePanel dlg_) {
        // The same offset as in deleteFromCategory is applied; items come back in the order of the
        // selected indices.
        List<Integer> si = dlg_.itemTable.selection.getSelectedIndices();
        List<CategoryItem> ret = new LinkedList<>();
	for(int idx : si) {
	    ret.add(dlg_.getCategory().getFromCachedList(idx - (dlg_.itemTable.isOffset() ? 1 : 0)));
	}
	return ret;
    }

    public static void removeFilmObjects(Component comp, ManagedDoc<FuzDocument> discard, Collection<FilmObjectStrip> fos, Collection<FilmObject> del, CategoryColumn catCol) {
        // The copier is created first and handed to StripChecks.checkItems, so whatever that step
        // records lands in the same action as the removals.
        ObjectCopier copy = new ObjectCopier();
        if(!ColumnActions.confirmDelete(discard, catCol, comp)) return;
        Set<FilmObject> workingFO = new HashSet<>(del);
        if (!StripChecks.checkItems(comp, copy, discard.getDoc(), fos, del, false, workingFO)) {
            return;
        }
        for(FilmObjectStrip fof : fos) {
            FilmObjectStrip fofWork = (FilmObjectStrip)copy.getCopy(fof);
            // Each strip copy loses the objects and their count entries together.
            CollectionUtils2.removeAll(fofWork.filmobjects, del);
            CollectionUtils2.removeKeys(fofWork.filmObjectCount, del);
        }
        ActionDescr sa = null;
        Collection<Scene> sceneStrips = Lists.newArrayList(Iterables.filter(fos, Scene.class));
        Collection<Comment> commentStrips = Lists.newArrayList(Iterables.filter(fos, Comment.class));
        // The description depends on the strip kinds: scenes only, comments only with the first
        // strip's title, or both.
        if(commentStrips.isEmpty()) {
            sa = new ActionDescr("_XFilmobjekteXAusXBilderXEntfernen", new Object[]{workingFO.size(), listNames(workingFO, 100), fos.size(), StripNames.getNames(discard, fos, 100, true)});
        } else if(sceneStrips.isEmpty()) {
            sa = new ActionDescr("_XFilmobjekteXAusXKommentarzeilenXEntfernen", new Object[]{workingFO.size(), listNames(workingFO, 100), fos.size(), ((Comment) fos.iterator().next()).title});
        } else {
            sa = new ActionDescr("_XFilmobjekteXAusXBildernXUndXKommentarzeilenEntfernen", new Object[]{workingFO.size(), listNames(workingFO, 100), sceneStrips.size(), 
                StripNames.getNames(discard, sceneStrips, 100, true), commentStrips.size()});
        }
        ColumnActions.runAction(sa, discard, catCol);
        // The action is built from all changes gathered in copy, with the strips as items and the
        // column as target.
        BlockAction action = BlockAction.create(copy.getChanges(), sa);
        action.setItems(fos);
        action.setTargets(new Data[]{catCol});
        discard.setChanged(action);
    }

    // Static helpers that find the category, column, folder and protection of film objects,
    // build their name and contact labels, and paste items from the clipboard.
 //$NON-NLS-1$

    public static CategoryColumn columnOf(CategoryItem item, SerializableData<FuzDocument> doc) {
        // The column is found through the item's category, so it depends on categoryOf finding
        // that category.
        Category cat = categoryOf(item, doc.getDoc());
        return CategoryHelper.columnFor((SerializableData) doc.getDoc(), cat);
    }

    /**
     * Returns the category shared by all items, or null as soon as two items differ. Example:
     * three objects from one category give it; adding a folder from another category gives null.
     */
    public static Category categoryOf(Collection<CategoryItem> items, FuzDocument doc) {
        if (items == null || items.isEmpty()) {
            throw new IllegalArgumentException("items cannot be null or empty!"); //$NON-NLS-1$
        }
        Category commonCategory = null;
        for (CategoryItem item : items) {
            Category cat = categoryOf(item, doc);
            if (commonCategory == null) {
                commonCategory = cat;
            } else if (cat != commonCategory) {
                return null;
            }
        }
        return commonCategory;
    }

    public static Category categoryOf(CategoryItem item, FuzDocument doc) {
        // A cached column answers at once; otherwise the cast picks the Folder or FilmObject
        // overload at compile time, which then scans the categories.
        if (item.cachedCategoryColumn != null) {
            return item.cachedCategoryColumn.cat;
        }
        if (item instanceof Folder) {
            return categoryOf((Folder)item, doc);
        } else {
            return categoryOf((FilmObject)item, doc);
        }
    }

    public static Category categoryOf(FilmObject item, FuzDocument doc) {
        if (item.cachedCategoryColumn != null) {
            return item.cachedCategoryColumn.cat;
        }
        // Returns the first category whose film objects include item, or null when none does.
        for (Category itemCategory : CategoryHelper.categoriesOf(doc)) {
            if (!itemCategory.getFilmObjectsOnly().contains(item)) {
                continue;
            }
            return itemCategory;
        }
        return null;
    }

    public static Category categoryOf(Folder item, FuzDocument doc) {
        if (item.cachedCategoryColumn != null) {
            return item.cachedCategoryColumn.cat;
        }
        // Returns the first category whose folders include item, or null.
        for (Category itemCategory : CategoryHelper.categoriesOf(doc)) {
            if (!itemCategory.getFoldersOnly().contains(item)) {
                continue;
            }
            return itemCategory;
        }
        return null;
    }

    /**
     * Maps each kind of item to the object that holds its rights: a column and a contact are their
     * own, a category asks CategoryHelper, and folders and film objects use their column. A null
     * argument matches no branch and fails on getClass with a NullPointerException.
     */
    public static Protectable protectableOf(CatColumnOrFolderOrItemOrContact cat, FuzDocument doc) {
        if (cat instanceof CategoryColumn) {
            return (CategoryColumn)cat;
        } else if (cat instanceof Category) {
            return CategoryHelper.rightsFor(doc, (Category)cat);
        } else if (cat instanceof Folder) {
            return columnOf((CategoryItem)(Folder)cat, (SerializableData) doc);
        } else if (cat instanceof FilmObject) {
            return columnOf((CategoryItem)(FilmObject)cat, (SerializableData) doc);
        } else if (cat instanceof FuzContact) {
            return (FuzContact)cat;
        } else {
            throw new IllegalArgumentException("item was of type : " + cat.getClass()); //$NON-NLS-1$
        }
    }

    /**
     * The result follows the category's cached order, not the strip's order.
     */
    public static List<FilmObject> filmObjectsIn(FilmObjectStrip strip, Category category) {
        List<FilmObject> result = new ArrayList<FilmObject>();
        for (int i=0 ; i<category.sizeOfCachedFOList() ; i++) {
            FilmObject fo = category.getFromCachedFOList(i);
            if (strip.filmobjects.contains(fo)) {
                result.add(fo);
            }
        }
        return result;
    }

    /**
     * Returns the first folder holding fo, or null when fo lies at the top level or not in the
     * category.
     */
    public static Folder folderContaining(Category category, FilmObject fo) {
        for (Folder folder : category.getFoldersOnly()) {
            if (folder.fos.contains(fo)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * Folders never sit inside folders here, so a folder item always gives null.
     */
    public static Folder folderOf(Category category, CategoryItem item) {
        if (item instanceof FilmObject) {
            return folderContaining(category, (FilmObject)item);
        }
        return null;
    }

    public static String label(FilmObject fo) {
        return labelOf(fo, true);
    }

    public static String labelOf(FilmObject fo, boolean addPrefix) {
        // Example: prefix "K1" and name "Anna" give "K1 - Anna", or just "Anna" without the
        // prefix.
        return (addPrefix ? fo.prefix + " - " : "") + fo.name;
    }

    public static String abbreviatedNames(Collection<FilmObject> filmObjs, int max) {
        StringBuilder text = new StringBuilder();
        for (FilmObject fo : filmObjs) {
            String string = fo.prefix + " - " + fo.name;
            // The limit check counts the text so far plus the next label but not the ", " added
            // before it. Example: with max 10, "A1 - Bo" (7) is kept, and "A2 - Cy" would make 14,
            // so the result is "A1 - Bo...".
            if (text.length() + string.length() > max) {
                return text.toString() + "...";
            }
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(string);
        }
        return text.toString();
    }

    public static String contactLabel(ManagedDoc<FuzDocument> doc, FilmObject fo, int contactNo) {
        // Only 1 or 2 is allowed; any other value throws an AssertionError. A missing contact
        // gives "-".
        Assert.assertTrue("Contact must be 1 or 2", contactNo == 1 ||contactNo == 2); //$NON-NLS-1$
        FuzContact contact = contactNo == 1 ? fo.c1 : fo.c2;
        if (contact == null) {
            return "-";
        }
        return ContactFormatter.format(doc, contact, false, false, false, false, true, "<br/>", false, true, false, true, true);
    }

    public static String stripDescription(FilmObjectStrip strip, Category category, boolean formatted, boolean prefixOnly, boolean prefixNameOnly, boolean onePerLine, Collection<FilmObject> alreadyOnStrip) {
        // A strip with no film objects gives "<html></html>" whatever the flags are.
        if (strip.filmobjects.isEmpty()) {
            return "<html></html>";
        }
        StringBuilder builder = new StringBuilder();
        // Objects are listed in the category's cached order, skipping those not on the strip and
        // those in alreadyOnStrip.
        for (int i=0 ; i<category.sizeOfCachedFOList() ; i++) {
            FilmObject fo = category.getFromCachedFOList(i);
            if (!strip.filmobjects.contains(fo)) {
                continue;
            }
            if (alreadyOnStrip != null && alreadyOnStrip.contains(fo)) {
                continue;
            }
            // & binds tighter than ||, so onePerLine alone also gives the "prefix-name" form;
            // prefixOnly alone gives only the prefix, and all other cases only the name.
            if (prefixOnly & prefixNameOnly || onePerLine) {
                builder.append(fo.prefix + "-" + fo.name);
            } else if (prefixOnly) {
                builder.append(fo.prefix);
            } else {
                builder.append(fo.name);
            }
            if (onePerLine) {
                builder.append("\n");
            } else {
                builder.append(", ");
            }
        }
        // The header from FilmObjectFormatter goes in front with ": "; in one-per-line mode a
        // further line break is added at the end.
        if (formatted) {
            builder.insert(0, FilmObjectFormatter.namesOf(strip, category) + ": ");
            if (onePerLine) {
                builder.append("\n");
            }
        }
        String result = builder.toString();
        // Only a trailing ", " is cut; line breaks from one-per-line mode stay.
        if (result.endsWith(", ")) {
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }

    public static void prepareTransfer(ManagedDoc<FuzDocument> doc, Category category, List<Integer> selection, boolean copy) {
        // Copying needs no rights; a move needs the category's items to be editable by the current
        // user, and otherwise returns without a message.
        if (!copy && !CategoryHelper.rightsFor(doc, category).itemEditableForCurrentUser(doc)) {
            return;
        }
        ItemTransfer transfer = new ItemTransfer(doc.getDoc(), category, selection);
        TransferSupport.instance().startTransfer(doc.getObjectif(), transfer, !copy);
    }

    public static void pasteFromClipboard(Window window, ManagedDoc<FuzDocument> doc, Category targetCategory, int targetIdx) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Paste rights on the target are checked before the clipboard is read.
        if (!DocumentRights.canPaste(doc, CategoryHelper.rightsFor(doc, targetCategory), window)) {
            return;
        }
        if (!clipboard.isDataFlavorAvailable(ItemTransfer.TRANSFER_FLAVOR)) {
            return;
        }
        // The clipboard flavor alone is not enough: the pending transfer must also be an
        // ItemTransfer.
        if (!(TransferSupport.instance().pending() instanceof ItemTransfer)) {
            return;
        }
        ItemTransfer transfer = (ItemTransfer)TransferSupport.instance().pending();
        // Items can only be pasted into the document they came from; across documents a message is
        // shown and nothing happens.
        if (!transfer.document.equals(doc.getDoc())) {
            Dialogs.showMessage(DocumentTitles.titleOf((SerializableData) doc), Translator.text("BitteFilmobjektTransferFuerVerschiebenZwischenDokumentenVerwenden")); //$NON-NLS-1$
            return;
        }
        // A pending move also needs paste rights on the source category, since items leave it.
        if (TransferSupport.instance().isMovePending() && !DocumentRights.canPaste(doc, CategoryHelper.rightsFor(doc, transfer.category), window)) {
            return;
        }
        performPaste(window, doc, transfer.category, transfer.items, targetCategory, targetIdx, null, TransferSupport.instance().isMovePending());
        // The pending flag is cleared right after performPaste returns.
        TransferSupport.instance().setPending(false);
    }

    public static String joinNames(Collection<FilmObject> fos, int max) {
        StringBuffer result = new StringBuffer();
        for (FilmObject fo : fos) {
            String label = fo.toString();
            // Stops at the first label that would pass max, even if a shorter one follows.
            // Example: with max 12 and labels "K1 Anna", "K2 Bo", only "K1 Anna" is kept, since 7
            // + 2 + 5 = 14.
            if (result.length() + label.length() > max) {
                break;
            }
            result.append(label);
            result.append(", ");
        }
        // The trailing separator left by the loop is removed here.
        GridBagHelper.trimSeparator(result, ", ");
        return result.toString();
    }

    public static String joinNamesWithLimit(Collection<FilmObject> fos, int limit, String delimiter) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (FilmObject fo : fos) {
            if (builder.length() > 0) {
                builder.append(delimiter);
            }
            // When there are more objects than limit, the first limit labels are shown and then
            // "..."; example: limit 2 and four objects with ", " give "K1 - A, K2 - B, ...". With
            // no more than limit objects all are shown.
            if (count < limit || fos.size() <= limit) {
                builder.append(label(fo));
            } else {
                builder.append("...");
                break;
            }
            ++count;
        }
        return builder.toString();
    }

    /** Contains actions having to do with a Category. */
    // Matches text that starts with a number.
    static Pattern leadingNumberPattern = Pattern.compile("^([0-9]+).*?$");

    public static String nextUniquePrefix(
        Category cat, String prefix, Collection<String> ignore, Collection<String>... otherLists)
    {
        // Takes current prefix of fo, and creates the 'next' unique prefix. 
        // Examples:
        // Next unique prefixes for 
        //    1      2
        //    2A     2B
        //    2B     2C
        //    2C     2D
        //    3      4
        
        if (prefix != null)
            prefix = prefix.trim();
        else
            prefix = "";
    
        // First a hash with all prefixes that are in use:
        HashSet<String> used = new HashSet<String>();
        
        // Splits a prefix into text and trailing digits; the lazy text part leaves every trailing
        // digit to group 2.
        Pattern pattern = Pattern.compile("(.*?)([0-9]*)"); 
        
        if (ignore == null)
            ignore = new ArrayList<String>();
        
        for (FilmObject fo : cat.getFilmObjectsOnly())
        {
            // ignore is checked against the lower-cased prefix, so an entry there only excludes a
            // category prefix when written in lower case; the extra lists below are checked
            // exactly.
            if (! ignore.contains(fo.prefix.toLowerCase()))
                used.add(fo.prefix);
        }
        
        for (Collection<String> l : otherLists)
        {
            for (String p : l)
            {
                if (! ignore.contains(p))
                    used.add(p);
            }
        }
        
        // Only a prefix ending in digits followed by exactly one letter uses the letter path; "2A"
        // matches, "A2" and "2AB" do not.
        Matcher prefixMatcher = Pattern.compile("(.*?)([0-9]+)([A-Za-z]{1,1})").matcher(prefix);
        
        if (prefixMatcher.matches())
        {
            // num0 holds the letter's character code, so incrementing it moves to the next letter.
            int num0 = prefixMatcher.group(3).charAt(0);
    
            // Lower-case letters from a to y step up until an unused prefix appears; "z" itself
            // cannot step further.
            if (num0 >= 'a' && num0 < 'z')
            {
                do
                {
                    num0++;
                    String next = prefix.substring(0, prefix.length() - 1) + new Character((char) num0);
                    
                    if (! used.contains(next))
                        return next;
                }
                while (num0 < 'z');
            }
            
            // After the lower-case loop num0 is 'z', which is above 'Z', so lower case never
            // spills into upper case; upper-case letters step the same way up to "Z".
            if (num0 >= 'A' && num0 < 'Z')
            {
                do
                {
                    num0++;
                    String next = prefix.substring(0, prefix.length() - 1) + new Character((char) num0);
                    
                    if (! used.contains(next))
                        return next;
                }
                while (num0 < 'Z');
            }
        }
        
        
        // Reached for prefixes without a letter suffix, or when no following letter was free.
        // Example: "2Z" leaves group 2 empty, so the numeric part is 0 and the result is "2Z1" if
        // free.
        Matcher matcher = pattern.matcher(prefix);
        
        matcher.matches();
        
        String alphaPart = matcher.group(1);
        
        int numericPart = 0;
        
        try
        {
            // An empty numeric part throws NumberFormatException and keeps 0, so "" gives "1" and
            // "A" gives "A1".
            numericPart = Integer.parseInt(matcher.group(2));
        }
        catch (NumberFormatException ex) { /* There is no numeric part. Keep default which is 0. */ }
        
        int num    = numericPart + 1;
        
        // Counts up until free. Example: "K3" with "K4" and "K5" used gives "K6"; the check is
        // case-sensitive, so a used "k4" does not block "K4".
        while (used.contains(alphaPart + num))
            num++;
        
        return alphaPart + num;
    }

    public static List<FilmObject> filmObjectsOf(List<? extends CatColumnOrFolderOrItemOrContact> selectedList)
    {
        // returns a list of FilmObject which are either present in the list, or
        // are located on one of the elements in the list (being a folder or a cat-column)
        List<FilmObject> fos = new ArrayList<FilmObject>(selectedList.size());
        
        for (CatColumnOrFolderOrItemOrContact catColumnOrFolderOrItemOrContact : selectedList)
        {
            if (catColumnOrFolderOrItemOrContact instanceof FilmObject)
            {
                FilmObject fo = (FilmObject) catColumnOrFolderOrItemOrContact;
                // Duplicates are dropped by a linear contains, keeping first-appearance order;
                // contacts in the list are ignored.
                if (! fos.contains(fo))
                    fos.add(fo);
            }
            else if (catColumnOrFolderOrItemOrContact instanceof Folder)
            {
                Folder folder = (Folder) catColumnOrFolderOrItemOrContact;
                for (FilmObject fo : folder.fos)
                {
                    if (! fos.contains(fo))
                        fos.add(fo);
                }
            }
            else if (catColumnOrFolderOrItemOrContact instanceof CategoryColumn)
            {
                CategoryColumn cc = (CategoryColumn) catColumnOrFolderOrItemOrContact;
                
                // A column contributes its category's cached film objects, folder contents
                // included or not as that cache holds them.
                for (FilmObject fo : cc.cat.getFilmObjectsOnly_fromCache())
                {
                    if (! fos.contains(fo))
                        fos.add(fo);
                }
            }
        }
        
        return fos;
    }

    public static List<CategoryItem> categoryItemsWithNonEmptyFolders(Category cat)
    {
        // Adds all CategoryItems to a list, but also all FilmObjects which are 
        // inside folders, but only if the Folder is not empty.
        // So, if there is a Folder with 0 FilmObjects inside, that Folder is not added. 
        List<CategoryItem> items = new ArrayList<CategoryItem>(cat.items.size());
        
        for (CategoryItem item : cat.items)
        {
            if (item instanceof FilmObject)
            {
                items.add((FilmObject) item);
            }
            else if (item instanceof Folder)
            {
                Folder folder = (Folder) item;
                if (! folder.fos.isEmpty())
                {
                    // A non-empty folder is followed directly by its film objects, matching the
                    // row order of an expanded folder.
                    items.add(folder);
                    items.addAll(folder.fos);
                }
            }
        }
        
        return items;
    }

    public static List<CatColumnOrFolderOrItemOrContact> expandSelection(
            List<? extends CatColumnOrFolderOrItemOrContact> critList)
    {
        // Suppose the user has selected the column <Day>. This method will return
        // a list containing the column <Day>, all folders in that column, and all
        // FilmObjects in that column including those inside folders. 
        // 
        // Suppose a Category Column and three FilmObjects are selected. The 
        // returned list will contain the Column, all items in the column (FilmObjects 
        // plus FilmObjects in Folders), and the three selected FilmObjects.
        
        List<CatColumnOrFolderOrItemOrContact> result = new NoDuplicatesList<CatColumnOrFolderOrItemOrContact>();
        
        for (CatColumnOrFolderOrItemOrContact i1 : critList)
        {
            if (i1 instanceof FilmObject)
            {
                result.add((FilmObject) i1);
            }
            else if (i1 instanceof Folder)
            {
                Folder folder = (Folder) i1;
                result.add(folder);
                result.addAll(folder.fos);
            }
            else if (i1 instanceof CategoryColumn)
            {
                CategoryColumn cc = (CategoryColumn) i1;
                
                result.add(cc);
                
                // For a column, each folder is followed by its objects, in the order of the
                // category's items.
                for (CategoryItem item : cc.cat.items)
                {
                    if (item instanceof Folder)
                    {
                        Folder folder = (Folder) item;
                        result.add(folder);
                        result.addAll(folder.fos);
                    }
                    else if (item instanceof FilmObject)
                    {
                        result.add((FilmObject) item);
                    }
                }
            }
        }
        
        return result;
    }

    public static List<CategoryItem> categoryItemsWithFolders(Category cat)
    {
        List<CategoryItem> items = new ArrayList<CategoryItem>(cat.items.size());
        
        for (CategoryItem item : cat.items)
        {
            if (item instanceof FilmObject)
                items.add((FilmObject) item);
            else if (item instanceof Folder)
            {
                // Unlike categoryItemsWithNonEmptyFolders, empty folders are kept here.
                Folder folder = (Folder) item;
                items.add(folder);
                items.addAll(folder.fos);
            }
        }
        
        return items;
    }
    

    
    public static List<Scene> scenesMatching(FuzDocument doc, Collection<? extends Board> boards, 
                                             Collection<? extends FilmObject> filmObjects,
                                             boolean sortedInStripOrder, boolean includeCancelledScenes)
    {
        ArrayList<Scene> scenes = new ArrayList<Scene>();
        
        // of all selected boards
        for (Board board : boards)
        {
            // of all strips in that board
            for (int i = 0; i < board.stripCount(); i++)
            {
                Strip strip = board.getStrip(i);
                // Cancelled scenes count only when includeCancelledScenes is true; comments never
                // count.
                if (strip instanceof Scene && (includeCancelledScenes ? true : ! ((Scene) strip).isCancelled()))
                {
                    // of all filmObjects of interest
                    if (CollectionUtils2.intersects(((Scene) strip).filmobjects, filmObjects))
                    {
                        // A scene met on more than one board is added once.
                        if (! scenes.contains((Scene) strip))
                            scenes.add((Scene) strip);
                    }
                }
            }
        }
        
        if (sortedInStripOrder)
            Collections.sort(scenes, SceneUtils::compareScenes);
        

        return scenes;
    }

    public static Collection<FilmObjectStrip> stripsMatching(FuzDocument doc, 
        Board board, Collection<FilmObject> filmObjects)
    {
        ArrayList<FilmObjectStrip> strips = new ArrayList<FilmObjectStrip>();
        
        // of all strips in that board
        for (int i = 0; i < board.stripCount(); i++)
        {
            Strip strip = board.getStrip(i);
            // Every film-object strip counts here, comments and cancelled scenes included.
            if (strip instanceof FilmObjectStrip)
            {
                // of all filmObjects of interest
                if (CollectionUtils2.intersects(((FilmObjectStrip) strip).filmobjects, filmObjects))
                {
                    if (! strips.contains((FilmObjectStrip) strip))
                        strips.add((FilmObjectStrip) strip);
                }
            }
        }

        return strips;
    }

    public static Set<FilmObject> filmObjectsForContact(FuzDocument doc, Contact contact, int contactNr)
    {
        // This method return FilmObjects with the given contact as c1 and/or as c2. 
        
        // contactNr determines what combination of c1/c2 must be returned.
        // 1  = only FilmObjects which have the contact as c1
        // 2  = only FilmObjects which have the contact as c2
        // -1 = only FilmObjects which have the contact as c1, or c2 (or both). 
        
        if (contactNr != -1 && contactNr != 1 && contactNr != 2)
            throw new IllegalArgumentException("ContactNr must be 1 or 2");
        
        Set<FilmObject> filmObjects = new HashSet<FilmObject>();
        
        for (CategoryColumn cc : DocumentColumns.categoryColumns((SerializableData) doc))
        {
            for (FilmObject fo : cc.cat.getFilmObjectsOnly_fromCache())
            {
                // Contacts are compared by identity; an object with the contact in both slots is
                // added once, since the result is a set.
                if ((contactNr == 1 || contactNr == -1) && (fo.c1 == contact))
                    filmObjects.add(fo);
                
                if ((contactNr == 2 || contactNr == -1) && (fo.c2 == contact))
                    filmObjects.add(fo);
            }
        }
        
        return filmObjects;
    }

    public static Map<Integer, List<Scene>> groupScenesByEnum(List<Scene> scenes, EnumColumn ec)
    {
        // This method puts all scenes with same enum in groups in a hashmap with the enum value as the key. 
        
        // key= enum value, value= List<Scene>
        Map<Integer, List<Scene>> sceneGroups = new HashMap<>();
        
        for (Scene scene : scenes)
        {
            // Scenes are grouped by the value enumColumns.get(ec) gives; if that is null, the
            // scene goes under the null key, which HashMap accepts.
            if (! sceneGroups.containsKey(scene.enumColumns.get(ec)))
            {
                ArrayList<Scene> sceneList = new ArrayList<>();
                
                sceneGroups.put(scene.enumColumns.get(ec), sceneList);
            }
            
            sceneGroups.get(scene.enumColumns.get(ec)).add(scene);
        }
        
        return sceneGroups;
    }

    public static long firstFilmObjectStripPosition(FilmObject fo, NormalBoard board, List<UnitBoard> selBoards)
    {
        // The label lets a strip on one of selBoards skip to the next strip from inside the inner
        // loop.
        stripLoop:
        for (int i = 0 ; i < board.stripCount(); i++)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof FilmObjectStrip)
            {
                FilmObjectStrip fos = (FilmObjectStrip) strip;
                // Cancelled scenes are skipped; comments and other film-object strips still count.
                if (fos instanceof Scene && ((Scene) fos).isCancelled())
                    continue;
                
                if (fos.filmobjects.contains(fo))
                {
                    if (selBoards != null)
                    {
                        // strips on one of the given unit boards are skipped
                        for (UnitBoard brd : selBoards)
                        {
                            if (brd.strips.contains((Strip) fos))
                                continue stripLoop;
                        }
                        // The index is encoded together with the board's cached strips; 0L at the
                        // end means no matching strip was found.
                        return StripPositions.encode(board.cachedStrips, i);
                    }
                    else
                        return StripPositions.encode(board.cachedStrips, i);
                }
            }
        }

        return 0L;
    }
    
    public static long firstShootingScenePosition(FilmObject fo, NormalBoard board, List<UnitBoard> selBoards)
    {
        // Only strips from cachedFirstShootingIndex to cachedLastShootingIndex, both included, are
        // searched, and only non-cancelled scenes count.
        stripLoop:
        for (int i = board.cachedFirstShootingIndex ; i <= board.cachedLastShootingIndex ; i++)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof Scene)
            {
                Scene scene = (Scene) strip;
                if (! scene.isCancelled())
                {
                    if (scene.filmobjects.contains(fo))
                    {
                        if (selBoards != null)
                        {
                            // scenes on one of the given unit boards are skipped
                            for (UnitBoard brd : selBoards)
                            {
                                if (brd.strips.contains((Strip) scene))
                                    continue stripLoop;
                            }
                            return StripPositions.encode(board.cachedStrips, i);
                        }
                        else
                            return StripPositions.encode(board.cachedStrips, i);
                    }
                }
            }
        }

        return 0L;
    }

    public static long firstScenePosition(FilmObject fo, NormalBoard board, List<UnitBoard> selBoards)
    {
        // Same search as firstShootingScenePosition, over the whole board.
        stripLoop:
        for (int i = 0 ; i < board.stripCount(); i++)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof Scene)
            {
                Scene scene = (Scene) strip;
                if (! scene.isCancelled())
                {
                    if (scene.filmobjects.contains(fo))
                    {
                        if (selBoards != null)
                        {
                            // scenes on one of the given unit boards are skipped
                            for (UnitBoard brd : selBoards)
                            {
                                if (brd.strips.contains((Strip) scene))
                                    continue stripLoop;
                            }
                            return StripPositions.encode(board.cachedStrips, i);
                        }
                        else
                            return StripPositions.encode(board.cachedStrips, i);
                    }
                }
            }
        }

        return 0L;
    }

    public static long lastFilmObjectStripPosition(FilmObject fo, NormalBoard board, List<UnitBoard> selBoards)
    {
        // Searches backward from the last strip, so the first match is the last use on the board.
        stripLoop:
        for (int i = board.stripCount() - 1; i >= 0; i--)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof FilmObjectStrip)
            {
                FilmObjectStrip fos = (FilmObjectStrip) strip;
                if (fos instanceof Scene && ((Scene) fos).isCancelled())
                    continue;
                
                if (fos.filmobjects.contains(fo))
                {
                    if (selBoards != null)
                    {
                        // strips on one of the given unit boards are skipped
                        for (UnitBoard brd : selBoards)
                        {
                            if (brd.strips.contains((Strip) fos))
                                continue stripLoop;
                        }
                        return StripPositions.encode(board.cachedStrips, i);
                    }
                    else
                        return StripPositions.encode(board.cachedStrips, i);
                }
            }
        }

        return 0L;
    }

    public static long lastShootingScenePosition(FilmObject fo, NormalBoard board, List<UnitBoard> selBoards)
    {
        // Searches the shooting range backward, from cachedLastShootingIndex down to
        // cachedFirstShootingIndex.
        stripLoop:
        for (int i = board.cachedLastShootingIndex ; i >= board.cachedFirstShootingIndex; i--)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof Scene)
            {
                Scene scene = (Scene) strip;
                if (! scene.isCancelled())
                {
                    if (scene.filmobjects.contains(fo))
                    {
                        if (selBoards != null)
                        {
                            // scenes on one of the given unit boards are skipped
                            for (UnitBoard brd : selBoards)
                            {
                                if (brd.strips.contains((Strip) scene))
                                    continue stripLoop;
                            }
                            return StripPositions.encode(board.cachedStrips, i);
                        }
                        else
                            return StripPositions.encode(board.cachedStrips, i);
                    }
                }
            }
        }

        return 0L;
    }

    public static long lastScenePosition(FilmObject fo, NormalBoard board, List<UnitBoard> selBoards)
    {
        // Same as firstScenePosition, but searched backward from the last strip.
        stripLoop:
        for (int i = board.stripCount() - 1; i >= 0; i--)
        {
            Strip strip = board.getStrip(i);
            if (strip instanceof Scene)
            {
                Scene scene = (Scene) strip;
                if (! scene.isCancelled())
                {
                    if (scene.filmobjects.contains(fo))
                    {
                        if (selBoards != null)
                        {
                            // scenes on one of the given unit boards are skipped
                            for (UnitBoard brd : selBoards)
                            {
                                if (brd.strips.contains((Strip) scene))
                                    continue stripLoop;
                            }
                            return StripPositions.encode(board.cachedStrips, i);
                        }
                        else
                            return StripPositions.encode(board.cachedStrips, i);
                    }
                }
            }
        }

        return 0L;
    }


	static Pattern LEADING_NUMBER = Pattern.compile("^([0-9]+).*?$");

	/**
	 * Ändert die Gruppendefinition eines FilmObjects.
	 * @param group Null für keine Gruppe, sonst die Gruppe.
	 */
	public static void assignToGroup(ManagedDoc<FuzDocument> doc, FilmObject fo, String group, Component owner) {
		// A blank group is treated as null, meaning no group; when the object is already in that
		// group nothing happens.
		if (group != null) {
			group = group.trim();
			if (group.isEmpty())
				group = null;
		}
		if (fo.isGroup(group))
			return;
		CategoryColumn col = columnFor((CategoryItem) fo, (SerializableData) doc.getDoc());
		if (!ActionSupport.canEdit(doc, col, owner))
			return;
		// The copy made with Cloner gets the new group; the action built from it is tied to the
		// original fo through setData.
		FilmObject n = (FilmObject) Cloner.copy(fo);
		n.group = group;
		ActionDescr descr;
		// The description names the old group when removing and the new one when assigning.
		if (group == null)
			descr = new ActionDescr("_GruppeXAusFilmobjektXEntfernen", fo.group, fo.toString());
		else
			descr = new ActionDescr("_FilmobjektXZuordnenZuGruppeX", fo.toString(), group);
		ActionSupport.record(descr, doc, col);
		BlockAction action = BlockAction.of(n, descr);
		action.setData(fo);
		doc.addAction(action);
	}

	/**
	 * Ändert die Farbmarkierungen eines FilmObjects.
	 */
	public static void setHighlight(ManagedDoc<FuzDocument> doc, FilmObject fo, Color bg, Color fg, Component owner) {
		// Colors are compared with ==, so equal colors held in separate objects still count as a
		// change and create an action.
		if (fo.highlightBg == bg && fo.highlightFg == fg)
			return;
		CategoryColumn col = columnFor((CategoryItem) fo, (SerializableData) doc.getDoc());
		if (!ActionSupport.canEdit(doc, col, owner))
			return;
		FilmObject n = (FilmObject) Cloner.copy(fo);
		n.highlightBg = bg;
		n.highlightFg = fg;
		ActionDescr descr = new ActionDescr("_FarbmarkierungFuerFilmobjektXAendern", fo.toString());
		ActionSupport.record(descr, doc, col);
		BlockAction action = BlockAction.of(n, descr);
		action.setData(fo);
		doc.addAction(action);
	}

	/** Ändert die Drehzeitregel des Film-objekts. */
	public static void setShootingRule(ManagedDoc<FuzDocument> doc, FilmObject fo, ShootingRule r, Component owner) {
		// The rule is compared by reference; an equal rule in another object still creates an
		// action.
		if (fo.shootingRule == r)
			return;
		CategoryColumn col = columnFor((CategoryItem) fo, (SerializableData) doc.getDoc());
		if (!ActionSupport.canEdit(doc, col, owner))
			return;
		FilmObject n = (FilmObject) Cloner.copy(fo);
		n.shootingRule = r;
		BlockAction action = BlockAction.of(n, new ActionDescr("Drehzeitregel ge\u00e4ndert."));
		action.setData(fo);
		doc.addAction(action);
	}

	/**
	 * Retrieves the count of a specific FilmObject in a FilmObjectStrip,
	 * or the default value of 1, if it is contained.
	 * Returns 0 if the object is not in the strip.
	 */
	public static int getFilmObjectCount(FilmObjectStrip strip, FilmObject filmObj) {
		// A film object on the strip without an entry in filmObjectCount has the default count 1.
		// Example: present with no entry gives 1, present with 3 gives 3, absent gives 0.
		if (strip.filmobjects.contains(filmObj))
			return strip.filmObjectCount.getOrDefault(filmObj, 1);
		return 0;
	}

	/**
	 * Sets the count of a specific FilmObject in several FilmObjectStrips.
	 * A value of 0 removes the object from the strips.
	 */
	public static void setObjectCount(ManagedDoc<FuzDocument> doc,
			Collection<FilmObjectStrip> strips, FilmObject obj, int newValue,
			Component owner) {
		//Check permissions for all comments
		for (Comment c : Iterables.filter(strips, Comment.class))
			if (!ActionSupport.canEdit(doc, BoardActions.getBoard(doc, c).normalBoard.getAsProtectableItem(), owner))
				return;
		// Every comment's board must be editable before the column is checked; any refusal stops
		// before anything is copied.
		CategoryColumn col = columnFor((CategoryItem) obj, (SerializableData) doc.getDoc());
		if (!ActionSupport.canEdit(doc, col, owner))
			return;
		ObjectCopier context = new ObjectCopier();
		// onlyValue starts at the marker -1 and takes the first strip's count; same turns false at
		// the first strip with a different count, and a missing entry is read as 0.
		int onlyValue = -1;
		boolean same = true;
		for (FilmObjectStrip strip : strips) {
			if (same) {
				int curvalue;
				if (strip.filmObjectCount.containsKey(obj))
					curvalue = strip.filmObjectCount.get(obj);
				else
					curvalue = 0;
				if (onlyValue == -1)
					onlyValue = curvalue;
				else if (onlyValue != curvalue)
					same = false;
			}
			// Every strip is copied into the context, even when its count does not change.
			FilmObjectStrip n = (FilmObjectStrip) context.copyStrip(strip);
			if (newValue >= 1) {
				//Auto-remove other FOs if needed
				if (col.singleSelect)
					CollectionUtils2.removeAll(n.filmobjects, col.cat.getFilmObjectsOnly());
				//Add object if needed
				if (!strip.filmobjects.contains(obj))
					n.filmobjects.add(obj);
				//Now set new value
				if (newValue == 1) //1 is default, so remove from count
					CollectionUtils2.remove(n.filmObjectCount, obj.getId());
				else
					CollectionUtils2.put(n.filmObjectCount, obj, newValue);
			}
			//If removing, drop the object and its count.
			if (newValue == 0) {
				// A value of 0 removes the object and its count entry from the strip copy; a
				// negative value changes nothing in the copy.
				if (strip.filmobjects.contains(obj))
					CollectionUtils2.removeId(n.filmobjects, obj.getId());
				CollectionUtils2.remove(n.filmObjectCount, obj.getId());
			}
		}
		//Create action
		String existingStuff = Translator.get("Festlegen");
		// The wording says increase or reduce only when every strip had the same count. Example:
		// counts 2 and 2 with a new value of 3 give the increase text; counts 1 and 2 keep the
		// neutral text.
		if (same) {
			if (onlyValue > newValue)
				existingStuff = Translator.get("Reduzieren");
			else if (onlyValue < newValue)
				existingStuff = Translator.get("Erhoehen");
		}
		Collection<Scene> scenes = Lists.newArrayList(Iterables.filter(strips,
				Scene.class));
		Collection<Comment> comments = Lists.newArrayList(Iterables.filter(strips,
				Comment.class));
		ActionDescr descr;
		if (comments.isEmpty())
			descr = new ActionDescr(
					"_AnzahlVonFilmObjektXAendernAufWertXInXBildernX",
					obj.toString(),
					existingStuff,
					newValue,
					scenes.size(),
					StripTexts.formatList(doc, scenes, 100, true));
		else if (scenes.isEmpty())
			descr = new ActionDescr("_AnzahlVonFilmObjektXAendernAufWertXInXKommentarenX",
					obj.toString(),
					existingStuff,
					newValue,
					comments.size(),
					comments.iterator().next().title);
		else
			descr = new ActionDescr(
					"_AnzahlVonFilmObjektXAendernAufWertXInXBildernXUndXKommentaren",
					obj.toString(),
					existingStuff,
					newValue,
					scenes.size(),
					StripTexts.formatList(doc, scenes, 100, true),
					comments.size());
		ActionSupport.record(descr, doc, col);
		// The action carries the strips and the column, and addAction applies all copies at once.
		BlockAction action = new BlockAction(descr, context);
		action.setStrips(strips);
		action.setData(col);
		doc.addAction(action);
	}

	/** Finds a film object by its complete id (Category name, object name, object prefix). */
	public static FilmObject findFilmObject(FuzDocument doc, String category, String name, String prefix) {
		// All three strings are trimmed and compared ignoring case; the first object matching
		// column name, prefix and name is returned, else null.
		category = category.trim();
		name = name.trim();
		prefix = prefix.trim();
		for (CategoryColumn col : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
			if (col.getName().trim().equalsIgnoreCase(category)) {
				for (FilmObject obj : col.cat.getFilmObjectsOnly_fromCache())
					if (obj.prefix.equalsIgnoreCase(prefix))
						if (obj.name.equalsIgnoreCase(name))
							return obj;
			}
		}
		return null;
	}

	/** Finds a folder by its complete id (Category name, folder name). */
	public static Folder findFolder(FuzDocument doc, String category, String name) {
		// Only top-level folders of the named column's category are searched; the first name match
		// ignoring case is returned.
		category = category.trim();
		name = name.trim();
		for (CategoryColumn col : Iterables.filter(doc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
			if (col.getName().trim().equalsIgnoreCase(category)) {
				for (Folder f : col.cat.getFoldersOnly())
					if (f.name.equalsIgnoreCase(name))
						return f;
			}
		}
		return null;
	}

	/** Finds a film object by its prefix and name within a category (or null). */
	public static FilmObject findInCategory(Category cat, String name, String prefix) {
		// Prefix and name are trimmed and compared ignoring case; the first film object matching
		// both is returned.
		prefix = prefix.trim();
		name = name.trim();
		for (FilmObject fo : cat.getFilmObjectsOnly_fromCache())
			if (fo.prefix.equalsIgnoreCase(prefix))
				if (fo.name.equalsIgnoreCase(name))
					return fo;
		return null;
	}

	/** Finds a film object by its prefix within a category (or null). */
	public static FilmObject findByPrefix(Category cat, String prefix) {
		// Prefix matching here ignores case, while isPrefixTaken compares exactly.
		prefix = prefix.trim();
		for (FilmObject fo : cat.getFilmObjectsOnly_fromCache())
			if (fo.prefix.equalsIgnoreCase(prefix))
				return fo;
		return null;
	}

	/** Finds a film object by its name within a category (or null). */
	public static FilmObject findByName(Category cat, String name) {
		// Returns the first film object whose name matches ignoring case, even if several share
		// it.
		name = name.trim();
		for (FilmObject fo : cat.getFilmObjectsOnly_fromCache())
			if (fo.name.equalsIgnoreCase(name))
				return fo;
		return null;
	}

	/** Collects the film objects of the category for which isInZone holds at the given time. */
	public static List<FilmObject> filterByZone(Category cat, TimeZone tz, long date) {
		// The result keeps the category's cached order and holds only objects for which isInZone
		// is true at that date and time zone.
		List<FilmObject> filmObjects = new ArrayList<>();
		for (FilmObject obj : cat.getFilmObjectsOnly_fromCache()) {
			if (isInZone(obj, tz, date)) {
				filmObjects.add(obj);
			}
		}
		return filmObjects;
	}
}
