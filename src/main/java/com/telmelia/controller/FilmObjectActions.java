/*
 * Static helpers create, insert, move, copy, rename, delete, replace and merge the film objects
 * and folders of categories. They also assign film objects to scene and comment strips and set
 * their contacts, counts, groups, colours and shooting rules. Most edits follow one pattern: check
 * write rights on the category column, edit copies handed out by an ObjectCopier, wrap them in a
 * BlockAction with a translated description whose visibility is tied to the column, then pass it
 * to ManagedDoc.execute. Confirmations and conflict messages come from Dialogs, some queued with
 * invokeLater so they run after the current event. Read-only helpers format names, find
 * categories, folders, strips and scenes, test blocking times, hand out free prefixes and compute
 * the first or last board date on which a film object appears.
 */
package com.telmelia.controller;

import static com.telmelia.controller.BoardCtrl.findUnitBoardOfStrip;
import static com.telmelia.controller.BoardCtrl.getFilmStripsOfBoardDay;
import static com.telmelia.controller.CategoryActions.applySort;
import static com.telmelia.controller.CategoryActions.createComparator;
import static com.telmelia.controller.ContactActions.formatContactFull;
import static com.telmelia.controller.InsertDescriptions.describeInsertion;
import static com.telmelia.controller.MainTablePrefs.getFoManageDlgPrefs;
import static com.telmelia.controller.RightsCtrl.isItemWritableIn;
import static com.telmelia.controller.RightsCtrl.checkItemWritableWithOwner;
import static com.telmelia.controller.SceneListUtils.describeScene;
import static com.telmelia.controller.SceneListUtils.filterScenesByText;
import static com.telmelia.controller.FuzActions.highlightIds;
import static com.telmelia.controller.StripCounter.countFilmObjectsInCategory;
import static com.google.common.base.Strings.isNullOrEmpty;
import static com.google.common.base.Strings.nullToEmpty;
import static com.google.common.collect.Iterables.filter;
import static com.google.common.collect.Lists.newArrayList;
import static com.selrenix.rest.contacts.ContactEditor.describe;
import static com.selrenix.rest.settings.Translator.translate;
import static com.selrenix.tools.CollectionUtils2.putValue;
import static com.selrenix.tools.CollectionUtils2.removeAllOf;
import static com.selrenix.tools.CollectionUtils2.removeKey;
import static com.selrenix.tools.CollectionUtils2.removeKeysOf;
import static com.selrenix.tools.CollectionUtils2.updateMembership;
import static com.selrenix.tools.CollectionUtils2.containsAny;
import static com.selrenix.tools.CollectionUtils2.containsInstanceOf;
import static com.selrenix.tools.DateUtils.UTC;
import static com.selrenix.tools.DateUtils.convertZone;
import static com.selrenix.tools.DateUtils.nextDay;
import static com.selrenix.tools.DateUtils.normalizeCalendar;
import static com.selrenix.tools.DateUtils.overlaps;
import static com.selrenix.tools.DateUtils.toCalendar;
import static javax.swing.SwingUtilities.getWindowAncestor;
import static javax.swing.SwingUtilities.invokeLater;

import com.telmelia.clipboard.CategoryItemsTransferable;
import com.telmelia.clipboard.ClipboardManager;
import com.telmelia.fuzdata.AddressBook;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.DocContent;
import com.telmelia.fuzdata.Filter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ShootingRule;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.AccessibleItem;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.linkmanager.Link;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.filmobjects.CategoryListEntry;
import com.telmelia.gui.filmobjects.managedlg.CategoryView;
import com.telmelia.gui.filmobjects.table.DropTarget2;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.TextElement;
import com.telmelia.rights.DocumentRights;
import com.telmelia.sort.CategoryComparator;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.ActionException;
import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.ui.EventFormatter;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.AddAction;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.data.actions.DelAction;
import com.selrenix.rest.data.actions.UpdateAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.collections.NoDuplicatesList;
import com.selrenix.tools.GridBagHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Assert;

/**
 * All members are static; apart from one compiled pattern the class keeps no state of its own. It
 * reads and changes only the managed document, its dialog prefs and the clipboard manager.
 */
public class FilmObjectActions {

	/**
	 * Prefix and name start as empty strings rather than null, so formatFilmObject and joinNames
	 * print nothing instead of the text null; the insert methods overwrite both right away.
	 */
	public static FilmObject createFilmObject() {
		FilmObject fo = new FilmObject();
		fo.prefix = "";
		fo.name = "";
		return fo;
	}

	/**
	 * The folder gets a translated default name and an empty, mutable list, so callers can add
	 * film objects to fos at once without a null check.
	 */
	public static Folder createFolder() {
		Folder fo = new Folder();
		fo.name = Translator.translate("NeuerOrdnerStandardName");
		fo.fos = new ArrayList<>();
		return fo;
	}

	/**
	 * Returns HTML-style text. A calendar with events gives the translated heading, an optional
	 * <br/>, then the events formatted by EventFormatter. A null calendar and a calendar without
	 * events both give the translated no-blocking-times text. The final false passed to
	 * formatEvents is the argument that blockingTimesPhrase passes as true.
	 */
	public static String blockingTimesDescription(
			MfCalendar blockingTimesCal, TimeZone tz,
			boolean aligned, boolean withTitles, boolean withDescr,
			boolean appendNewLineAfterTitle) {
		String blockingTimesString;
		if (blockingTimesCal != null	&& !blockingTimesCal.getEvents().isEmpty()) {
			blockingTimesString = Translator.translate("SperrzeitenAlsNichtVerfuegbar")+": ";

			if (appendNewLineAfterTitle)
				blockingTimesString += "<br/>";
			
			blockingTimesString += EventFormatter.formatEvents(
					blockingTimesCal.getEvents(),
					tz, aligned, withTitles, withDescr, false);

		} else {
			blockingTimesString = Translator.translate("KeineSperrzeiten");

		}

		return blockingTimesString;

	}
	

	/**
	 * Makes the same decision as blockingTimesDescription but builds a printable MagicPhrase. The
	 * heading uses the normal font, a newline chunk stands in for <br/>, and the formatted events
	 * are parsed with the normal mono font taken from the print prefs.
	 */
	public static MagicPhrase blockingTimesPhrase(PrintPrefs prefs, MfCalendar blockingTimesCal, TimeZone tz,
			boolean aligned, boolean withTitles, boolean withDescr, boolean appendNewLineAfterTitle) {
		MagicPhrase phrase = new MagicPhrase();
		if (blockingTimesCal != null	&& !blockingTimesCal.getEvents().isEmpty()) {
			phrase.addChunk(new TextElement(Translator.translate("SperrzeitenAlsNichtVerfuegbar")+": ",prefs.getNormalFont()));

			if (appendNewLineAfterTitle)
				phrase.addChunk(new TextElement("\n",prefs.getNormalFont()));
			
			phrase.addPhrase(MagicPhrase.parseFormatted(EventFormatter.formatEvents(
					blockingTimesCal.getEvents(),
					tz, aligned, withTitles, withDescr, true), prefs.getNormalMonoFont(),prefs));

		} else {
			phrase.addChunk(new TextElement(Translator.translate("KeineSperrzeiten"),prefs.getNormalFont()));

		}


		return phrase;

	}

	/**
	 * Blocking times come only from the first contact; contact2 is never read. A film object
	 * without a first contact yields null, which every blocking test below treats as never
	 * blocked.
	 */
	public static BlockingTimesCalendar getBlockingTimes(FilmObject fo) {
		if (fo.contact1 != null)
			return fo.contact1.blockingTimes;
		return null;

	}

	/**
	 * Returns true if any film-object strip of that board day lists the object. A scene counts
	 * only when it is not cancelled, while comments and other non-scene strips count whatever
	 * their state. An empty day gives false.
	 */
	public static boolean isUsedInActiveStrip(FilmObject fo, CalendarBoard tb,	long mutcDay) {
		List<FilmObjectStrip> strips = getFilmStripsOfBoardDay(tb, mutcDay, false);
		for (FilmObjectStrip fos : strips)
			if (fos.filmobjects.contains(fo))
				if (!(fos instanceof Scene && ((Scene) fos).isCancelled()))
					return true;

		return false;
	}
	
	/**
	 * Only scenes count here, so a comment strip that lists the object does not make it used,
	 * unlike isUsedInActiveStrip. Cancelled scenes are skipped.
	 */
	public static boolean isUsedInActiveScene(FilmObject fo, CalendarBoard tb, long mutcDay) {
		List<FilmObjectStrip> strips = getFilmStripsOfBoardDay(tb, mutcDay, false);
		for (Scene scene : filter(strips, Scene.class))
			if (!scene.isCancelled() 
					&& scene.filmobjects.contains(fo))
				return true;

		return false;
	}

	/**
	 * Checks if the given film object is blocked during the times specified by
	 * the event.
	 */
	public static boolean isBlockedDuringEvent(FilmObject fo, CalendarEvent event,
			TimeZone tzForEntireDays) {
		// Both bounds are resolved with tzForEntireDays, and every blocking time below is resolved
		// with the same zone, so the overlap test compares like with like.
		final long eventStart = event.getStart(tzForEntireDays);
		long eventEnd = event.getEnd(tzForEntireDays);

		// No first contact means no calendar and the result is false.
		CalendarBase blockingTimesCal = getBlockingTimes(fo);
		if (blockingTimesCal != null) {
			// getEventsBetween pre-selects candidates for the event window. The overlaps call then
			// keeps only those whose own bounds, resolved in tzForEntireDays, really intersect
			// that window; the first such event ends the search with true.
			Collection<CalendarEvent> foBlockedTimes = blockingTimesCal
					.getEventsBetween(eventStart, eventEnd,
							DateUtils.UTC, null);

			for (CalendarEvent e : foBlockedTimes)
				if (overlaps(e.getStart(tzForEntireDays), e.getEnd(tzForEntireDays), eventStart, eventEnd))
					return true;

		}

		return false;

	}

	/**
	 * Checks if the given film object is blocked during the day specified by the date.
	 * 
	 * @param date - given in UTC. Can be set to midnight. 
	 */
	public static boolean isBlockedOnDay(FilmObject fo, TimeZone tzForEntireDays, long date) {
		BlockingTimesCalendar blockingTimesCal = getBlockingTimes(fo);

		if (blockingTimesCal != null 
				&& !blockingTimesCal.events.isEmpty()) {
			// The UTC date is shifted by convertZone so the tested window is one day of
			// tzForEntireDays. dayEnd is derived the same way from nextDay(date), and any event
			// overlapping even a minute of that window makes the day blocked.
			final long dayStart = convertZone(date, UTC, tzForEntireDays);  // die tzForEntireDays legt fest, welche Event-Zeiten eingeschlossen werden
			final long dayEnd = convertZone(nextDay(date),UTC,tzForEntireDays);
			Collection<CalendarEvent> foBlockedTimes = blockingTimesCal.getEventsBetween(dayStart, dayEnd, tzForEntireDays, null);

			for (CalendarEvent e : foBlockedTimes)
				if (overlaps(e.getStart(tzForEntireDays), e.getEnd(tzForEntireDays), dayStart,
						dayEnd))
					return true;
		}

		return false;

	}
	
	/**
	 * Checks if the given film object is <b>fully</b> blocked in a day.
	 * 
	 * @param date - given in UTC
	 */
	public static boolean isFullyBlockedOnDay(FilmObject fo, TimeZone tzForEntireDays, long date) {
		// Unlike isBlockedOnDay, a single short blocking time is not enough here: the whole day
		// has to be covered, either by one event or by several events together.
		BlockingTimesCalendar blockingTimesCal = getBlockingTimes(fo);
		
		if (blockingTimesCal != null 
				&& !blockingTimesCal.events.isEmpty()) { // if there are no blocking times defined, the item is not fully blocked.
			final long dayStart = convertZone(date, UTC, tzForEntireDays);  // -> die tzForEntireDays legt fest, welche Blocking-Times gelten.
			final long dayEnd = convertZone(nextDay(date),UTC,tzForEntireDays);  
	
			Collection<CalendarEvent> foBlockedTimes = blockingTimesCal
					.getEventsBetween(dayStart, dayEnd, tzForEntireDays, null);
	
			// Collects the overlapping events that neither are all-day nor span the whole window
			// by themselves. Only when at least one such event exists is the hourly probing below
			// needed.
			Set<CalendarEvent> concurrentEvents = new HashSet<>();
			for (CalendarEvent e : foBlockedTimes)
				if (overlaps(e.getStart(tzForEntireDays), e.getEnd(tzForEntireDays), dayStart, dayEnd)){
					if (e.isAllDay())
						return true;
					
					// Fall: Die Sperrzeit ist von 0-24 Uhr. In diesem Fall sind wir schon fertig und geben true zurück
					if (e.getStart(tzForEntireDays) <= dayStart
							&& e.getEnd(tzForEntireDays) >= dayEnd)
						return true;
					
					concurrentEvents.add(e);
				}		
			
			// no blocking time overlaps the day
			if (concurrentEvents.isEmpty())
				return false;
	
			
			// mehrere Sperrzeiten: den Tag mit einstündigen Testzeiträumen abfragen
			
			final Calendar cal = toCalendar(date);
			normalizeCalendar(cal); // falls irgendwelche Sekunden etc aufeinmal mit angehängt sind
			
			// Probe bounds come from the normalized calendar rather than from date, shifted into
			// tzForEntireDays the same way as dayStart and dayEnd, so each probe starts on a whole
			// hour of that day.
			long testTime = convertZone(cal.getTimeInMillis(),UTC,tzForEntireDays);
			long endTime = convertZone(nextDay(cal.getTimeInMillis()),UTC,tzForEntireDays); 
			 
			// One mutable probe event with an empty title, a one-hour span and the all-day flag
			// off is reused and moved forward for every step. Example: blocking times 00:00–12:30
			// and 12:00–24:00 overlap every probe, so the result is true. Times 08:00–13:00 and
			// 12:00–24:00 leave the 00–01 probe free, so the result is false.
			MfEvent testEvent = new MfEvent("", testTime, testTime + 3600000, false, null);
			// For a 24-hour day the probes cover 00–01, 01–02 … 23–24, which is 24 probes. The
			// day counts as fully blocked only if every probe overlaps a blocking time; the first
			// free probe returns false.
			while (testEvent.start < endTime) {
				// isBlockedDuringEvent queries the calendar again for each probe. A probe counts
				// as blocked when any blocking time overlaps it even partly, so a free gap shorter
				// than an hour inside one probe does not make this return false.
				if (!isBlockedDuringEvent(fo, testEvent, tzForEntireDays))
					return false;
	
				testEvent.start += 3600000; // in 1h-Schritten weitergehen
				testEvent.end += 3600000;
			}

	
			// Reached only when every hourly probe overlapped some blocking time.
			return true;
		}
		
		return false;

	}

	/**
	 * Inserts a new film object into a category. Fails if the new item is not in the allowed position.
	 * 
	 * @param optCurrentSelectedItem - optional, indication of the item that is currently selected --> used to compute the prefix of the new item
	 */
	public static void insertFilmObjectAt(final ManagedDoc<FuzDocument> mdoc, final Category cat, final int posInCat, final CategoryItem optCurrentSelectedItem, 
			Component owner) {

		// posInCat may equal the list size, which appends at the end. Anything outside 0..size
		// throws instead of being clamped, before any rights check or dialog.
		if (posInCat < 0 || posInCat > cat.items.size())
			throw new IllegalStateException(
					"Position for Insert not valid. Was:" + posInCat
							+ ", list size was " + cat.items.size());

		// Without write rights on the column the method returns and nothing is changed; owner is
		// passed to the rights check.
		CategoryColumn catcol = ColumnActions.findCategoryColumn(mdoc, cat);
		if (!checkItemWritableWithOwner(mdoc, catcol, owner))
			return;

		ObjectCopier dm = new ObjectCopier();
		FilmObject newFO = createFilmObject();
		newFO.name = Translator.translate("NeuesFilmobjektStandardName");	
		// The prefix counts up from the selected item's prefix, or from the category's last film
		// object. No skip list is needed because the new object is not in the category yet.
		newFO.prefix = nextFreePrefix(catcol,optCurrentSelectedItem,null);
		// The new object has no live counterpart, so it is tracked with the copier rather than
		// copied.
		dm.track(newFO);

		// Edits go to the object returned by dm.copy; the action is built from dm, as elsewhere
		// in this class.
		Category catDup = (Category) dm.copy(cat);
		// The new object is inserted into the copy of the category that the ObjectCopier returned,
		// at the validated position.
		catDup.items.add(posInCat, newFO);

		// check sort, if necessary
		if (CategoryActions.isSortLocked(cat)) {
			applySort(dm, catDup, true, false, newArrayList(),
					createComparator(cat, mdoc.getBaseDocument(), dm),
					mdoc.getDocument());

		}

		// setup selection wish
		CategoryListEntry wish = new CategoryListEntry(cat);
		wish.selectedIds.add(newFO.getIdentifier());
		wish.selected = true;

		BlockAction ba = new BlockAction(dm);
		ba.selectionWish = wish;

		// The description names the column the item was added to; restrictActionVisibility then
		// ties its visibility to that column's rights.
		ba.description = new ActionDescr(
				"NeuesFilmobjektErstellenInKategorieX", ColumnActions.findCategoryColumn(mdoc.getDocument(), cat).getName());
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, catcol);

		// The new object is attached to the action as extra data, as the other insert methods in
		// this class do.
		ba.addData(newFO);
		

		mdoc.execute(ba);

	}


	/**
	 * Inserts a new folder into a category. Fails if the new item is not in the allowed position.
	 */
	public static void insertFolderAt(final ManagedDoc<FuzDocument> mdoc, final Category cat,
			final int posInCat,
			Component owner) {

		// Same bounds rule as insertFilmObjectAt: 0..size inclusive, with size meaning append.
		if (posInCat < 0 || posInCat > cat.items.size())
			throw new IllegalStateException(
					"Position for Insert not valid. Was:" + posInCat
							+ ", list size was " + cat.items.size());
		
		CategoryColumn catcol = ColumnActions.findCategoryColumn(mdoc, cat);
		if (!checkItemWritableWithOwner(mdoc, catcol, owner))
			return;
		

		// A folder gets no prefix, so unlike a new film object there is no call to nextFreePrefix.
		ObjectCopier dm = new ObjectCopier();
		Folder newFO = createFolder();
		newFO.name = Translator.translate("NeuerOrdnerStandardName");
		dm.track(newFO);
		
		// The folder goes into the ObjectCopier's copy of the category at posInCat.
		Category catDup = (Category) dm.copy(cat);
		catDup.items.add(posInCat, newFO);
		// check sort, if necessary
		if (CategoryActions.isSortLocked(cat))
			applySort(dm, cat, true, false, newArrayList(),
					createComparator(cat, mdoc.getBaseDocument(), dm),
					mdoc.getDocument());

		

		BlockAction ba = new BlockAction(dm);

		// setup selection wish
		CategoryListEntry wish = new CategoryListEntry(cat);
		wish.selectedIds.add(newFO.getIdentifier());
		wish.selected = true;

		ba.selectionWish = wish;
		// The description names the target column; its visibility is then restricted to that
		// column's rights.
		ba.description = new ActionDescr("NeuenOrdnerErstellenInKategorieX",
				catcol.getName());
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, catcol);

		ba.addData(newFO);

		mdoc.execute(ba);

	}

	public static boolean isFolderOpen(ManagedDoc<FuzDocument> mdoc, Folder folder) {
		return !getFoManageDlgPrefs(mdoc).cachedClosedFolders.contains(folder);
	}
	
	public static boolean isFolderOpenInDocument(FuzDocument doc, Folder folder) {
		return !getFoManageDlgPrefs(doc).cachedClosedFolders.contains(folder);
	}

	/**
	 * Fails if the position in the folder is not valid! Will <b>open</b> a folder if this is necessary.
	 * 
	 * @param optCurrentSelectedItem - optional, indication of the item that is currently selected --> used to compute the prefix of the new item
	 */
	public static void insertFilmObjectIntoFolder(
			final ManagedDoc<FuzDocument> mdoc, final Category cat,
			final Folder folder, final int pos, final CategoryItem optCurrentSelectedItem,
			Component owner) {

		// pos is checked against the folder's own list, not the category's; pos equal to the
		// folder size appends to the folder's end.
		if (pos < 0 || pos > folder.fos.size())
			throw new IllegalStateException(
					"Position for Insert not valid. Was:" + pos
							+ ", folder item's size was " + folder.fos.size());

		CategoryColumn catcol = ColumnActions.findCategoryColumn(mdoc, cat);
		if (!checkItemWritableWithOwner(mdoc, catcol, owner))
			return;

		ObjectCopier dm = new ObjectCopier();
		FilmObject newFO = createFilmObject();
		newFO.name = Translator.translate("NeuesFilmobjektStandardName");		
		// The prefix search runs over the whole category, so a film object inside a folder gets a
		// prefix that is free in the category, not just in the folder.
		newFO.prefix = nextFreePrefix(catcol,optCurrentSelectedItem,null);
		dm.track(newFO);

		// The new object is added to the ObjectCopier's copy of the folder; the category's own
		// item list is not copied here.
		Folder folder_dup = (Folder) dm.copy(folder);
		folder_dup.fos.add(pos, newFO);

		if (CategoryActions.isSortLocked(cat))
			applySort(dm, cat, true, false, newArrayList(),
					createComparator(cat, mdoc.getBaseDocument(), dm),
					mdoc.getDocument());

		// check if folder is closed. Then open it.
		if (getFoManageDlgPrefs(mdoc).closedFolders.contains(folder.getIdentifier()))
			getFoManageDlgPrefs(mdoc).closedFolders.remove(folder.getIdentifier());
		

		BlockAction ba = new BlockAction(dm);
		// setup selection wish
		CategoryListEntry wish = new CategoryListEntry(cat);
		wish.selectedIds.add(newFO.getIdentifier());
		wish.selected = true;

		ba.selectionWish = wish;
		ba.description = new ActionDescr("NeuesFilmobjektErstellenInKategorieX",
				catcol.getName());
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, catcol);
		
		ba.addData(newFO);

		mdoc.execute(ba);

	}


	/**
	 * Only deletes objects from one category. Asks for user action before
	 * deleting.
	 */
	private static void deleteItems(Window parentWindow,
			final ManagedDoc<FuzDocument> mdoc, final Category cat, List<Integer> indicesInCacheList,
			boolean silent) {

		// The caller's list is copied before sorting, so selItems below keeps the selection order
		// while the lowest index is found. The list must not be empty, or get(0) throws.
		List<Integer> sortedIndices = new ArrayList<Integer>(indicesInCacheList);

		Collections.sort(sortedIndices);

		// Example: selected indices 5 and 2 sort to [2, 5], so the wish holds index 3, the row
		// after the first deleted one.
		int selectedAfterDelete = sortedIndices.get(0).intValue();
		selectedAfterDelete++; // select the next other item

		CategoryListEntry wish = new CategoryListEntry(cat);
		wish.ids.add(selectedAfterDelete);

		/*** get items ***/

		ArrayList<CategoryItem> selItems = new ArrayList<>();
		// Items are gathered in the caller's order, so firstItem below is the first selected item,
		// which need not be the one with the lowest index.
		for (Integer index : indicesInCacheList)
			selItems.add(cat.getListItem(index));

		// A folder contributes all of its film objects, because deleting it removes them from
		// scenes and comments too; the HashSet keeps each film object once.
		HashSet<FilmObject> selFOsOnly = new HashSet<>();
		for (CategoryItem it : selItems)
			if (it instanceof  FilmObject) 
				selFOsOnly.add((FilmObject) it);
			else 
				selFOsOnly.addAll(((Folder) it).fos);
						


		HashSet<FilmObject> usedFOs = new HashSet<>();
		HashSet<Scene> usedStrips = new HashSet<>();
		HashSet<Comment> usedComments = new HashSet<>();

		// Scenes are searched in the document's scene list. Comments are searched on the unit
		// boards of every normal board, with other board types skipped.
		DocContent docContent = mdoc.getDocument().content;
		for (Scene scene : docContent.scenesList.scenes)
			for (FilmObject fo : selFOsOnly)
				if (scene.filmobjects.contains(fo)) {
					usedFOs.add(fo);
					usedStrips.add(scene);

				}
		
		
		for (Board bi : docContent.boards) {
			if (!(bi instanceof NormalBoard))
				continue;
			NormalBoard normalBoard = (NormalBoard) bi;

			for (UnitBoard ub : normalBoard.unitBoards)
				for (Strip s : ub.strips)
					if (s instanceof Comment) {
						Comment comment = (Comment) s;
						for (FilmObject fo : selFOsOnly)
							if (comment.filmobjects.contains(fo)) {
								usedFOs.add(fo);
								usedComments.add(comment);

							}

					}
		}

		/**** display questions and perform actions ****/

		CategoryItem firstItem = selItems.iterator().next();
		String foString;
		
		if (firstItem instanceof  FilmObject) 
				foString = getDisplayName((FilmObject) firstItem);
		else 
		foString = ((Folder) firstItem).name;

		String[] answers = new String[] { Translator.translate("Loeschen"),Translator.translate("Abbrechen") };

		// The count in the message is the number of selected items, so a folder counts once
		// however many film objects it holds.
		String text = Translator.translate("_XFilmobjekteXLoeschen",selItems.size(),foString);
		if (!usedStrips.isEmpty() || !usedComments.isEmpty())
			text += "<br/><br/>";
		
		// The usage text names strips as well as comments. When only comments are affected, just
		// the first comment's title is shown next to the count.
		if (!usedStrips.isEmpty() && !usedComments.isEmpty())
			text += Translator.translate("_XElementeInXStripsXUndXKommentarenEnthalten",
					selItems.size(), usedStrips.size(),
					SceneListUtils.describeScenes(usedStrips, true, true, true, true, 10, "<br/>",mdoc.getDocument()),
					usedComments.size());
		else if (!usedStrips.isEmpty() && usedComments.isEmpty())
			text += Translator.translate("_XElementeInXStripsXEnthalten", selItems.size(),usedStrips.size(),
					SceneListUtils.describeScenes(usedStrips, true, true, true, true, 10, "<br/>", mdoc.getDocument()));
		else if (usedStrips.isEmpty() && !usedComments.isEmpty())
			text += Translator.translate("_XElementeInXKommentarenXEnthalten",selItems.size(),usedComments.size(),usedComments.iterator().next().title);

		text = GridBagHelper.fitToWindow(text, parentWindow);

		// Answer 0 is the delete button, which is also the default; any other answer leaves the
		// document unchanged.
		int answer = Dialogs.showOption(parentWindow, text, Translator.translate("Loeschen"), 2, 3, null, answers,answers[0]);

		if (answer==0/*yes*/) {
			BlockAction ba = new BlockAction();
			ObjectCopier dm = new ObjectCopier();

			ba.selectionWish = wish;

			// true: besides leaving the category, the film objects are removed from scenes and
			// comments and deleted from the document.
			removeItemsFromCategory(ba, dm, mdoc, cat, selItems, true);

			// The block gathers everything the copier recorded: additions, updates of copied
			// objects and deletions.
			ba.add(AddAction.create(dm.getAddedItems()));
			ba.add(UpdateAction.create(dm.getUpdatedItems()));
			ba.add(DelAction.create(dm.getDeletedItems()));

			mdoc.execute(ba);

		}

	}

	public static void moveOrCopyItems(Window parentwindow, final ManagedDoc<FuzDocument> mdoc,
			final Category sourceCat, List<CategoryItem> items,
			final Category destCat, int selectedPos, DropTarget2 optDropTarget, boolean moveOnly) {
		
		// The destination must always be writable. The source is checked only for a move, because
		// a copy leaves it unchanged.
		if (!checkItemWritableWithOwner(mdoc, ColumnActions.findCategoryColumn(mdoc, destCat), parentwindow))
			return;
		
		if (moveOnly && !checkItemWritableWithOwner(mdoc, ColumnActions.findCategoryColumn(mdoc, sourceCat), parentwindow))
			return;
		
		// moving between categories is not supported here
		if (sourceCat != destCat) {
			Dialogs.showMessage(parentwindow, Translator.translate("BitteVerschiebenInKategorieWaehlen"), "", 2);
			return;
		}

		BlockAction ba = new BlockAction();
		ObjectCopier dm = new ObjectCopier();

		/* compute where to insert the item */

		Folder insertIntoFolder = null; // null = direkt in die Kategorie einfügen
		CategoryItem itemBeforeInsertPos = null; // null = einfügen am Listenanfang

		// With a drop target, items just before the drop index that are themselves being moved are
		// skipped, so the anchor is the nearest item that stays. If none stays the items go to the
		// start. Example: dropping at index 3 of [A, B, C, D] while moving B and C, pos starts at
		// C, skips C and B and stops at A, so the items land right after A.
		if (optDropTarget != null) {
			insertIntoFolder = optDropTarget.folder;
			
			if (insertIntoFolder == null) { // direkt in Kategorie einfügen
				int pos = optDropTarget.index-1;
				while (pos >= 0 && items.contains(destCat.items.get(pos))) 
					pos--;			
				if (pos >= 0)
					itemBeforeInsertPos=destCat.items.get(pos);
				
			} else { // in einem Ordner einsetzen
				int pos = optDropTarget.index-1;
				while (pos >= 0 && items.contains(insertIntoFolder.fos.get(pos)))
					pos--;
				if (pos >= 0)
					itemBeforeInsertPos=insertIntoFolder.fos.get(pos);			
				
			}
			
		} else { // insert via keyboard or button - there is a selectedPos
			// Keyboard or button input gives a row in the flat list. A selectedPos of 0 or below
			// leaves both targets null, so the items go to the start of the category.
			if (selectedPos > 0) {
				
				// Moves up from selectedPos past rows that are being moved; if every row down to
				// the first is being moved, p ends at -1 and the items go to the start.
				int p = selectedPos;
				while (p >= 0 && items.contains(destCat.getListItem(p))) // skip the items that are moved
					p--;
				
				if (p >= 0) {					
					CategoryItem selItem = destCat.getListItem(p); // the nearest item at or above selectedPos that is not moved
				
					// A closed folder or a film object lying directly in the category becomes the
					// anchor, so the items go below it and outside any folder.
					if (selItem instanceof Folder && !isFolderOpen(mdoc, (Folder) selItem) 
						|| selItem instanceof FilmObject && destCat.items.contains(selItem)) { // selected item is closed folder or filmobject not in folder --> insert below this item
						itemBeforeInsertPos = selItem;
						insertIntoFolder  = null;
						
					} else if (selItem instanceof Folder && isFolderOpen(mdoc, (Folder) selItem)) { // selected item is opened folder, we should insert into this folder
						itemBeforeInsertPos = null; // insert at start of folder
						insertIntoFolder  = (Folder) selItem;						
						
					} else if (selItem instanceof FilmObject && !destCat.items.contains(selItem)) {
						// selected filmobject lies in a folder --> insert below it within that folder
						for (CategoryItem it : destCat.items) {
							if (it instanceof Folder) {
								Folder folder = (Folder) it;
								if (folder.fos.contains(selItem)) {
									
									// the folder itself is moved: do not move items into it
									if (items.contains(folder))
										return;
									
									itemBeforeInsertPos = selItem;
									insertIntoFolder = folder;
									
									break;
								}
							}
						}
				
					} else 
						throw new IllegalStateException("Should not reach this point. Insert-position not found.");
						
				}
			}
		}



		/*** compute items to insert (copy or move) ***/
		
		ArrayList<CategoryItem> itemsToInsert = new ArrayList<CategoryItem>();
		// A move first unlinks the items from source category and folders, without touching scenes
		// or deleting anything. The same objects are then reinserted, so strips that list them
		// keep doing so.
		if (moveOnly) { // Items verschieben
			removeItemsFromCategory(ba, dm, mdoc, sourceCat, items,false);
			itemsToInsert.addAll(items);
			
		} else { // Items kopieren
			// A copy creates new items with copy() and adds everything their getFuzDataSet returns
			// to the copier, so the copies are added to the document along with the action.
			for (CategoryItem it : items) {
				CategoryItem it_new = it.copy();			
				dm.addAll(it_new.getFuzDataSet());

				itemsToInsert.add(it_new);

			}
		}
		
		
		/*** handle duplicate-prefixes***/
		
		ArrayList<FilmObject> filmObjects = new ArrayList<>();
		// Folders contribute their film objects, since only film objects carry prefixes.
		for (CategoryItem it : itemsToInsert)
			if (it instanceof  FilmObject)
				filmObjects.add((FilmObject) it);
			else
				filmObjects.addAll(((Folder) it).fos);
		
		ArrayList<FilmObject> doubleFilmObjects = new ArrayList<>();
		
		// A clash is a film object already in the destination, not itself being inserted, whose
		// prefix matches ignoring case. For a move the items exclude themselves. For a copy the
		// original clashes with its copy, e.g. copying A1 within its category.
		for (FilmObject fo : filmObjects) {
			String prefix = fo.prefix;				
			
			for (FilmObject currFO : destCat.getAllFilmObjects()) {
				if (!filmObjects.contains(currFO) && currFO.prefix.equalsIgnoreCase(prefix))
					// found a duplicate
					doubleFilmObjects.add(currFO);
				
			}			
		}
		
		/*** adapt duplicate prefixes ***/
		
		ArrayList<String> newPrefixes = new ArrayList<>();
		// This pass runs only if a clash was found. newPrefixes keeps the prefixes handed out in
		// this loop so that two inserted objects cannot receive the same one. Example: the copy of
		// A1 gets A2, or A3 if A2 is taken.
		if (!doubleFilmObjects.isEmpty())
			for (FilmObject fo : filmObjects) {
				String prefix = fo.prefix.trim();				
				
				for (FilmObject currFO : destCat.getAllFilmObjects()) {
					if (!filmObjects.contains(currFO) && currFO.prefix.equalsIgnoreCase(prefix)) {
						// found a duplicate
						String newPrefix = nextFreeProposition(destCat, prefix, null, newPrefixes);

						fo.prefix = newPrefix;
						newPrefixes.add(newPrefix);
						break;
						
					}
				}			
			}
		
		
		// In a sort-locked category the sort fixes the order, so a move matters only if it changes
		// folder membership. When every item already sits in the target folder, or already sits
		// outside folders, nothing is executed. Folders count as outside, since findFolderOfItem
		// returns null for them.
		if (moveOnly && CategoryActions.isSortLocked(destCat)) {
			Folder insertIntoFolder_final = insertIntoFolder;
			if (insertIntoFolder != null) {
				if (itemsToInsert.stream().allMatch(item -> findFolderOfItem(destCat, item) == insertIntoFolder_final)) {
					// Don't do anything. The fo(s) already are in the folder.
					return;
				}
			} else {
				if (itemsToInsert.stream().allMatch(item -> findFolderOfItem(destCat, item) == null)) {
					// Don't do anything. The fo(s) already are outside of folders.
					return;
				}
			}
		}
		
		
		/*** compute description ***/

		String itemsString = InsertDescriptions.describeInsertion(itemsToInsert);

		CategoryColumn destcatcol = ColumnActions.findCategoryColumn(mdoc, destCat);
		String catname = destcatcol.getName();

		if (moveOnly)
			if (insertIntoFolder != null)
				ba.description = new ActionDescr("_ElementeInOrdnerXInKategorieXVerschieben",itemsString,insertIntoFolder.getName(),catname);
			else
				ba.description = new ActionDescr("_ElementeInnerhalbVonKategorieXVerschieben",itemsString,catname);
			
		
		else
		if (insertIntoFolder != null)
			ba.description = new ActionDescr("_ElementeInOrdnerXInKategorieXKopieren",itemsString,insertIntoFolder.getName(),catname);
		else
			ba.description = new ActionDescr("_ElementeInnerhalbVonKategorieXKopieren",itemsString,catname);

		RightsCtrl.restrictActionVisibility(ba.description, mdoc, destcatcol);

		// insertItemsAt throws before any copy is made when a folder would go into a folder. The
		// message is shown later on the event queue, and the partly built action is dropped.
		try { // may throw ActionException for unwanted insertion (folders in folder)
			insertItemsAt(ba, dm, mdoc, destCat, insertIntoFolder,
					itemBeforeInsertPos, itemsToInsert);
			
		} catch (com.selrenix.rest.ActionException ex) {
			// do not do anything. Just present the message, if there is one
			if (ex.getMessage() != null) 
				SwingUtilities.invokeLater(
						() -> Dialogs.showMessage(parentwindow, ex.getMessage(), Translator.translate("Verschieben"), 2) 
				);		
						
			return;			
		}


		// check sort, if necessary
		if (CategoryActions.isSortLocked(destCat)) {
			CategoryComparator comparator = createComparator(destCat, mdoc.getBaseDocument(), dm);
			applySort(dm, destCat, true, false, newArrayList(),
					comparator, mdoc.getDocument());
		}


		/*** setup submission ***/

		CategoryListEntry wish = new CategoryListEntry(destCat);
		for (CategoryItem it : itemsToInsert)
			wish.selectedIds.add(it.getIdentifier());

		ba.selectionWish = wish;

		ba.add(AddAction.create(dm.getAddedItems()));
		ba.add(UpdateAction.create(dm.getUpdatedItems()));
		ba.add(DelAction.create(dm.getDeletedItems()));

		// The inserted items are the action's targets.
		ba.setTargets(itemsToInsert);

		mdoc.execute(ba);

	}

	/**
	 * Works only on copies taken from the given ObjectCopier and sets the description on ba; the
	 * caller adds the recorded changes to ba and runs it. With removeFromScenesAndDoc false only
	 * category and folder membership change, which is what a move needs.
	 */
	private static void removeItemsFromCategory(BlockAction ba, ObjectCopier dm,
			final ManagedDoc<FuzDocument> mdoc, Category cat,
			List<CategoryItem> argItems, boolean removeFromScenesAndDoc) {

		Category cat_dup = (Category) dm.copy(cat);

		HashSet<FilmObject> selFOsOnly = new HashSet<>();
		HashSet<Folder> selFoldersOnly = new HashSet<>();
		
		// Each folder contributes itself and all its film objects; allItems below is their union.
		for (CategoryItem it : argItems) 
			if (it instanceof FilmObject) {
				selFOsOnly.add((FilmObject) it);
				
			} else {
				selFoldersOnly.add((Folder) it);
				selFOsOnly.addAll(((Folder) it).fos);
			}

		HashSet<CategoryItem> allItems = new HashSet<>();
		allItems.addAll(selFOsOnly);
		allItems.addAll(selFoldersOnly);

		CategoryColumn catcol = ColumnActions.findCategoryColumn(mdoc.getDocument(), cat);
		String colname = catcol.getName();
		

		// Picks one of three descriptions: only folders, only film objects, or both. A folder that
		// holds film objects always leads to the third. argItems must not be empty, or the
		// iterator in the first branch throws.
		if (selFOsOnly.isEmpty())
			ba.description = new ActionDescr("_XOrdnerXAusKategorieXLoeschen",selFoldersOnly.size(), selFoldersOnly.iterator().next().name, colname);

		else if (selFoldersOnly.isEmpty())
			ba.description = new ActionDescr("_XElementeXAusKategorieXLoeschen",selFOsOnly.size(),getDisplayName(selFOsOnly.iterator().next()),colname);

		else
			ba.description = new ActionDescr("_XElementeUndXOrdnerAusKategorieXLoeschen",selFOsOnly.size(),selFoldersOnly.size(),colname);

		RightsCtrl.restrictActionVisibility(ba.description, mdoc, catcol);

		// remove any of the items from cat
		if (CollectionUtils2.containsAny(cat_dup.items, argItems)) {
			removeAllOf(cat_dup.items, argItems);
		}

		// remove any selFO from any folder in cat
		
		for (CategoryItem it : cat.items)
			if (it instanceof Folder) {
				Folder folder = (Folder) it;
			
				if (!argItems.contains(folder) && containsAny(folder.fos, selFOsOnly)) {
				
					Folder folder_dup = (Folder) dm.copy(folder);
					removeAllOf(folder_dup.fos, selFOsOnly);
				
				}
				
			}
		
		// Scenes and comments are copied only if they list one of the removed film objects.
		if (removeFromScenesAndDoc) {
			// remove any of the items from scenes
			for (Scene s : mdoc.getDocument().content.scenesList.scenes)
				if (containsAny(s.filmobjects, selFOsOnly)) {
					Scene scene_dup = (Scene) dm.copy(s);
					// remove selected filmobjects and their counts
					removeAllOf(scene_dup.filmobjects, selFOsOnly);
					// Counts are keyed by film object, so each one is dropped together with the
					// membership.
					removeKeysOf(scene_dup.filmObjectCount, selFOsOnly);
				}

			// remove any of the items from comments on scenes
			for (ExportableBoard nb : mdoc.getDocument().content.boards)
				if (nb instanceof NormalBoard) {
					NormalBoard normalBoard = (NormalBoard) nb;
					for (UnitBoard ub : normalBoard.unitBoards)
						for (Strip s : ub.strips)
							if (s instanceof Comment) {
								Comment comment = (Comment) s;
								if (containsAny(comment.filmobjects, selFOsOnly)) {
									Comment comment_dup = (Comment) dm.copy(comment);
									removeAllOf(comment_dup.filmobjects, selFOsOnly);
									removeKeysOf(comment_dup.filmObjectCount, selFOsOnly);
								}
							}
				}

			// Deletion covers the chosen folders and every film object inside them, not only the
			// items picked directly.
			for (CategoryItem it : allItems)
				dm.delete(it);
			
		}
	}

	/**
	 * Inserts prepared items after itemBeforeInsertPos, or at the start when it is null, either
	 * straight into the category or into one folder. Folders may never go into a folder.
	 */
	private static void insertItemsAt(BlockAction ba, ObjectCopier dm, final ManagedDoc<FuzDocument> mdoc, 
			Category cat, 
			Folder optInsertIntoFolder,
			CategoryItem itemBeforeInsertPos,
			List<CategoryItem> items) throws ActionException {

		// The check runs before any copy is taken, so a refused insertion leaves nothing recorded
		// in the copier.
		for (CategoryItem it: items)
			if (it instanceof Folder && optInsertIntoFolder != null)
				throw new ActionException(Translator.translate("AktionNichtMoeglich"));
		
		if (optInsertIntoFolder == null) { // in Kategorie
			// prepare destination
			Category cat_dup = (Category) dm.copy(cat);

			// determine new item's position
			
			int pos = 0;
			if (itemBeforeInsertPos != null) { 
				// The anchor is found in the copy by identifier. Example: an anchor at index 2
				// gives pos 3, so the items follow it in their given order. An anchor missing from
				// the list counts as a broken precondition and throws IllegalStateException, not
				// ActionException.
				pos = CollectionUtils2.indexOfItem(cat_dup.items, itemBeforeInsertPos.getIdentifier());
				if (pos == -1)
					throw new IllegalStateException("Item to insert below not found.");
				else
					pos++; // insert after
				
			}
				
			// add items to dest
			cat_dup.items.addAll(pos, items);

		} else { // in Ordner
			// prepare destination
			Folder folder_dup = (Folder) dm.copy(optInsertIntoFolder);
			
			// determine new item's position			
			int pos = 0;
			if (itemBeforeInsertPos != null) { 
				pos = CollectionUtils2.indexOfItem(folder_dup.fos, itemBeforeInsertPos.getIdentifier());
				if (pos == -1)
					throw new IllegalStateException("Item to insert below not found.");
				else
					pos++; // insert after
				
			}

			
			// add items to dest
			FilteredArrayList filmObjects = new FilteredArrayList(items, FilmObject.class);
			folder_dup.fos.addAll(pos, filmObjects);		
		}
	}

	public static void toggleFolderClosed(ManagedDoc<FuzDocument> mdoc, Folder folder) {
		// The decision reads the cached set of Folder objects, while openFolder and closeFolder
		// change the set of identifiers.
		if (getFoManageDlgPrefs(mdoc).cachedClosedFolders.contains(folder))
			openFolder(mdoc, folder);
		
		else
			closeFolder(mdoc, folder);

	}

	/**
	 * Not undoable, only changes the preferences of the given document.
	 */
	public static void closeFolder(ManagedDoc<FuzDocument> mdoc, Folder folder) {
		// The identifier goes into the dialog prefs and storePrefs saves them through the managed
		// document; no BlockAction is built.
		getFoManageDlgPrefs(mdoc).closedFolders.add(folder.getIdentifier());

		mdoc.storePrefs(getFoManageDlgPrefs(mdoc));
	}

	public static void openFolder(ManagedDoc<FuzDocument> mdoc, Folder folder) {
		// Counterpart of closeFolder: removes the identifier and stores the prefs, again outside
		// any action.
		getFoManageDlgPrefs(mdoc).closedFolders.remove(folder.getIdentifier());

		mdoc.storePrefs(getFoManageDlgPrefs(mdoc));
	}

	/**
	 * Computes the first free prefix or number based on the last prefix of the column and the optionally selected first item
	 * @param optSelectedItem The first item this function looks at
	 * @param optFilmObjectsToSkip optional - can be used to exclude the new items associated with creation from the search for the prefix
	 * @return A string that does not exist in catcol. First string found.
	 */
	public static String nextFreePrefix(CategoryColumn catCol,
			CategoryItem optSelectedItem, Collection<FilmObject> optFilmObjectsToSkip) {

		// 1 ermitteln, bei welchem prefix wir anfangen hochzuzählen
		FilmObject optSelectedFO = null; // may be null

		// Start point: the selected film object, or a folder's last film object, or with no
		// selection the category's last film object. An empty folder or empty category leaves the
		// column's default start prefix.
		if (optSelectedItem != null) {
			if (optSelectedItem instanceof Folder) {
				Folder folder = (Folder) optSelectedItem;
				if (!folder.fos.isEmpty())
					optSelectedFO = folder.fos.get(folder.fos.size() - 1);
					
			} else {
				optSelectedFO = (FilmObject) optSelectedItem;

			}

		} else
			if (!catCol.cat.getFilmObjects().isEmpty())
				optSelectedFO = catCol.cat.getFilmObjects()
						.get(catCol.cat.getFilmObjectCount() - 1);
			
		String startValue = catCol.defaultStartPrefix;
		if (optSelectedFO != null) {
			startValue = optSelectedFO.prefix;

		}


		// 2 den prefix mit freier Zahl finden.

		// go through "somethingNumber"-patterns
		Pattern somethingNumber = Pattern.compile("(.*?)(\\p{Digit}*)");
		// The lazy first group and the greedy digit group match any string, splitting off the
		// trailing digits; group 2 is empty when there are none. Example: "A12" gives "A" and 12,
		// so the first candidate "A12" is taken by the start item and "A13" follows.
		Matcher m = somethingNumber.matcher(startValue);

		String fixString = startValue;
		int runningNr = 1; // by default, get prefix = fixString + "1"

		if (m.matches()) {
			fixString = m.group(1);
			try {
				// With no trailing digits, parseInt fails and the whole prefix gets a number:
				// "Chef" gives "Chef1". Digits too long for an int fail the same way, so
				// "X99999999999" gives "X999999999991". Leading zeros are lost: "A007" counts on
				// from 7, giving "A7".
				runningNr = Integer.parseInt(m.group(2));

			} catch (NumberFormatException ex) {
				// easy way out: Take entire prefix once more
				fixString = startValue;

			}

		}

		boolean prefixInUse = false;
		String newPrefix; // returned value
		do {
			newPrefix = fixString + runningNr;
			runningNr++;
			
			// The test is exact and case-sensitive after trimming the candidate. The loop always
			// ends, since the category holds only finitely many prefixes.
			prefixInUse = isPrefixUsed(catCol.cat, newPrefix, newArrayList());
			
			if (!prefixInUse && optFilmObjectsToSkip != null)
				// check if an item currently being recreated will have the same prefix
				for (FilmObject fo : optFilmObjectsToSkip)
					if (fo.prefix.equals(newPrefix)) {
						prefixInUse = true;
						
						break;
					}

		} while (prefixInUse);

		return newPrefix;

	}

	/**
	 * @param otherPrefixesToTest Lists of prefixes that are not in category and should also be tested.
	 */
	public static boolean isPrefixUsed(Category cat, String prefixToTest, Collection<FilmObject> filmObjectsNotToTest, Collection<String>... otherPrefixesToTest) {
		// Only the candidate is trimmed; stored prefixes are compared exactly as stored, with
		// case.
		String prefixToTest2 = prefixToTest.trim();
		
		// The extra collections are checked first, so prefixes that are about to be used but are
		// not yet in the category also count as taken.
		for (Collection<String> coll : otherPrefixesToTest) {
			
			if (coll.stream().anyMatch(s -> prefixToTest2.equals(s))) {
						
				return true;
				
			}
			
		}
		
		// Film objects in filmObjectsNotToTest are left out, so an object being renamed does not
		// clash with its own current prefix.
		return cat.getAllFilmObjects().stream()
				.filter(fo -> !filmObjectsNotToTest.contains(fo))
				.anyMatch(fo -> fo.prefix.equals(prefixToTest2));
		
	}

	public static void changePrefix(final ManagedDoc<FuzDocument> mdoc, 
			FilmObject filmObject, String argPrefix, Component owner) {
		String newPrefix = argPrefix.trim();
		// The trimmed value is compared, so a new value that only adds spaces counts as no change.
		if (filmObject.prefix.equals(newPrefix)) 
			return;

		CategoryColumn catcol = getCategoryColumn(filmObject, mdoc.getDocument());
		// With no column found for the object the call ends without a change or a message.
		if (catcol == null)
			return;
		
		if (!checkItemWritableWithOwner(mdoc, catcol, owner))
			return;		

		// An empty prefix is refused: the message is queued for later, and discardChanges is
		// called on the managed document before returning.
		if (newPrefix.isEmpty()) {
			invokeLater(() -> Dialogs.showMessage(owner, Translator.translate("KuerzelDarfNichtLeerSein"), "", 2));
			
			mdoc.discardChanges();
			return;
			
		}

		// On a clash the changes are discarded, and a dialog queued for later offers to highlight
		// the film object that already holds the prefix. Answer 0 is that offer; OK is the
		// default.
		if (isPrefixUsed(catcol.cat,newPrefix,newArrayList(filmObject))) {
			// present error and discard changes
			mdoc.discardChanges();
			invokeLater(() -> {				
				FilmObject samePrefixFilmObject = findFilmObjectByPrefix(catcol.cat, newPrefix);
				
				String[] answers = new String[] { Translator.translate("Zeigen")+"\u2026",Translator.translate("OK") };
				int answer = Dialogs.showOption(owner, 
						Translator.format("_ElementMitKuerzelXBereitsVorhandenNameIstX", newPrefix,samePrefixFilmObject.name), 
						"", 0, 2, null, answers, answers[1]);
				
				if (answer == 0) {
					invokeLater(() -> {
						FuzActions.highlightIds(mdoc, newArrayList(samePrefixFilmObject.getIdentifier()));
					});
					
				}
	
			});
			
			return;
			
		}
		

		ObjectCopier dm = new ObjectCopier();
		// The new prefix is set on the copy. Only categories sorted by prefix are re-sorted,
		// inside the same action.
		FilmObject dupFilmObject = (FilmObject) dm.copy(filmObject);
		dupFilmObject.prefix = newPrefix;
		
		if (catcol.cat.sortByPrefix) {
			CategoryActions.applySort(dm, catcol.cat, true, false,newArrayList(),
					CategoryActions.createComparator(catcol.cat, mdoc.getDocument(), dm), 
					mdoc.getDocument());
		}

		// The description names the object by its name without prefix, and the new prefix.
		BlockAction ba = new BlockAction(new ActionDescr(
				"_KuerzelVonXAendernInX", filmObject.name, newPrefix),dm);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, catcol);
		ba.addData(filmObject);
		mdoc.execute(ba);

	}


	static Pattern leadingNumberPattern = Pattern.compile("^([0-9]+).*?$");

	
	/** The rename action of renameItem, unsubmitted; null when the name is unchanged or the column isn't writable. */
	public static BlockAction renameItemAction(Component parent, final ManagedDoc<FuzDocument> mdoc, CategoryItem categoryItem, String argName2) {
		// null becomes empty and surrounding spaces are trimmed, so a new name that only adds
		// spaces returns null and no action.
		String argName = Strings.nullToEmpty(argName2).trim();
		if (categoryItem.getName().equals(argName)) return null;

		CategoryColumn catcol = getCategoryColumn(categoryItem, mdoc.getDocument());
		if (catcol == null)
			return null;

		// A read-only column also gives null, so callers cannot tell this case from an unchanged
		// name.
		if (!checkItemWritableWithOwner(mdoc, catcol, parent))
			return null;
		
		ObjectCopier dm = new ObjectCopier();

		CategoryItem item_dup = null;
		ActionDescr ad = null;

		if (categoryItem instanceof FilmObject) {
			// For a film object the description uses its display name, prefix included; for a
			// folder just the old name.
			item_dup = (CategoryItem) dm.copy(categoryItem);
			ad = new ActionDescr("FilmobjektXUmbenennenInX",getDisplayName((FilmObject) categoryItem), argName);

			((FilmObject) item_dup).name = argName;

		} else if (categoryItem instanceof Folder) {
			item_dup = (CategoryItem) dm.copy(categoryItem);
			((Folder) item_dup).name = argName;
			ad = new ActionDescr("OrdnerXUmbenennenInX",((Folder)categoryItem).name, argName);

		}

		// Only categories sorted by name are re-sorted, inside the same action.
		if (catcol.cat.sortByName) {
			CategoryActions.applySort(dm, catcol.cat, true, false,newArrayList(),
					CategoryActions.createComparator(catcol.cat, mdoc.getDocument(), dm), 
					mdoc.getDocument());
		}

		BlockAction ba = new BlockAction(ad,dm);
		RightsCtrl.restrictActionVisibility(ba.description, mdoc, catcol);

		// The original item, not the copy, is attached as data.
		ba.addData(categoryItem);
		return ba;
	}

	public static void renameItem(Component parent, final ManagedDoc<FuzDocument> mdoc, CategoryItem categoryItem, String argName2) {

		String argName = Strings.nullToEmpty(argName2).trim();		
		// oldName is read before execute, because the synopsis search below needs the name the
		// item had before the rename.
		String oldName = categoryItem.getName();
		BlockAction ba = renameItemAction(parent, mdoc, categoryItem, argName2);
		if (ba == null) return;
		mdoc.execute(ba);
		
		// The synopsis follow-up runs later on the event queue, after the rename, and forms a
		// second action of its own.
		invokeLater(() -> {

			// present rename-in-synopsis questions and action
			MainTableTextColumn synopsisCol =  mdoc.getDocument().content.prefs.columnPrefs.synopsisColumn;
			// Only film objects in the category of the roles column get the synopsis offer;
			// folders and film objects of other categories stop here.
			if (categoryItem instanceof FilmObject && mdoc.getDocument().content.prefs.columnPrefs.rolesCol.cat.getAllFilmObjects().contains(categoryItem)) {
				// ask display changes
				
				List<Scene> scenesToRename = filterScenesByText(mdoc.getDocument().content.scenesList.scenes,  synopsisCol, oldName);

				if (!scenesToRename.isEmpty()) {
					// with checkboxes for every scene
					JPanel problemsPanel = new JPanel();
					BoxLayout bl = new BoxLayout(problemsPanel,BoxLayout.Y_AXIS);
					problemsPanel.setLayout(bl);

					// One pre-ticked checkbox per scene, added in scenesToRename's order. The loop
					// below depends on that order, reading checkbox i for scene i.
					for (Scene p : scenesToRename) {
						JCheckBox cbx = new JCheckBox();
						cbx.setSelected(true);

						String scenename = describeScene(p, true, true, false,true,true, mdoc.getDocument());
						cbx.setText(scenename);

						problemsPanel.add(cbx);

					}

					// build dialog ui
					JPanel infoPnl = new JPanel(new BorderLayout(10, 10));

					infoPnl.add(new JLabel(Translator.format("_XInFolgendenSynopsenUmbenennenInXFrage", oldName, argName)), BorderLayout.NORTH);
					JScrollPane sp = new JScrollPane(problemsPanel);
					sp.setPreferredSize(new Dimension(600, 200));
					infoPnl.add(sp, BorderLayout.CENTER);

					// ask confirmation
					String[] answers = new String[] {Translator.translate("NichtUmbenennen"),Translator.translate("Umbenennen") };
					int answer = Dialogs.showOption(parent, infoPnl, Translator.translate("Umbenennen"), -1, -1, null, answers, answers[1]);
					// Answer 1 is the rename button and also the default; anything else keeps the
					// synopses as they are.
					if (answer != 1/*yes*/) return;

					ObjectCopier dm2 = new ObjectCopier();
					List<Scene> scenesRenamed = new ArrayList<>();
					for (int i = 0; i < scenesToRename.size(); i++) {
						JCheckBox chbx = (JCheckBox) problemsPanel.getComponent(i);

						if (chbx.isSelected()) {
							Scene scene_dup = (Scene) dm2.copy(scenesToRename.get(i));
							// insert the synopsis text with updated name
							String txt = scenesToRename.get(i).textCols.get(synopsisCol);
							// String.replace swaps every literal occurrence of the old name,
							// including those inside longer words. Example: renaming "Bus" to
							// "Taxi" turns "Busfahrer" into "Taxifahrer" as well.
							txt = txt.replace(oldName, argName);
							putValue(scene_dup.textCols, synopsisCol, txt);
							
							scenesRenamed.add(scenesToRename.get(i));

						}

					}

					// If no box stays ticked, no second action is run.
					if (!scenesRenamed.isEmpty()) {
						ActionDescr ad2 = new ActionDescr("_SynopsenFuerSzenenXAendern",TableActions.describeStripSelection(mdoc, scenesRenamed));
						
						BlockAction ba2 = new BlockAction(ad2, dm2);
						ba2.setTargets(scenesRenamed);

						mdoc.execute(ba2);
						
					}

				}

			}

		});

	}
	
	
	/**
	 * Throws if the contact is not in the document and createNewContact is false, or if it is in the document and createNewContact is true.
	 * @param newContact may be null and means that the contact is to be deleted
	 */
	public static void setContact(final ManagedDoc<FuzDocument> mdoc,
			final FilmObject filmObject, final int contactNr, 
			final FuzContact newContact, boolean createNewContact,
			final Component owner) {

		// JUnit's Assert throws AssertionError at run time here, outside tests too, so a wrong
		// contactNr or a null film object stops the call.
		Assert.assertTrue("ContactNr must be 1 or 2.", contactNr == 1 || contactNr == 2);
		Assert.assertNotNull(filmObject);

		CategoryColumn catcol = getCategoryColumn(filmObject, mdoc.getDocument());
		if (!checkItemWritableWithOwner(mdoc, catcol, owner))
			return;

		// Reusing an existing contact needs write rights on that contact as well. A new contact
		// does not exist in the document yet, so only the column is checked for it.
		if (newContact != null && !createNewContact && !isItemWritableIn(mdoc, newContact))
			return;
				
		// A new contact with neither a person nor a company name, both blank after trimming, is
		// refused without a message.
		if (newContact != null && createNewContact 
				&& nullToEmpty(newContact.getPersonName()).trim().isEmpty() 
				&& nullToEmpty(newContact.getCompanyName()).trim().isEmpty())
			return;
		
		// present double name info, if necessary
		FuzContact contactToSet;
		if (createNewContact 
				&& newContact != null
				&& !isNullOrEmpty(newContact.getPersonName())) {
			// A contact visible in this document with the same person name, ignoring case,
			// triggers a question. Answer 1, the default, reuses that contact and switches to the
			// existing-contact path.
			FuzContact matchingContact = mdoc.getDocument().content.addressBook.items.stream()
					.filter(fc -> fc.isVisibleIn(mdoc))
					.filter(fc -> nullToEmpty(fc.getPersonName()).equalsIgnoreCase(nullToEmpty(newContact.getPersonName())))
					.findAny().orElse(null);
			
			if (matchingContact != null) {
				String[] answers = new String[] {Translator.translate("NeuErstellen"), Translator.translate("BestehendenVerwenden") };
				int answer = Dialogs.showOption(owner, 
						Translator.format("_EsGibtBereitsGleichnamigenKontaktMitNamenXWieVorgehen", matchingContact.getPersonName()), 
						"", 0, 3, null, answers, answers[1]);
				
				if (answer == 1) {
					contactToSet = matchingContact;
					createNewContact = false;
					
				} else
					contactToSet = newContact;
				
			} else
				contactToSet = newContact;
			
		} else
			contactToSet = newContact;

		ActionDescr ad;
		// The slot label comes from the column's translated contact-1 or contact-2 text; a null
		// contact gives the removal description.
		if (contactToSet == null)
			ad = new ActionDescr("_XKontaktFuerElementXEntfernt",
					translate(contactNr == 1 ? catcol.i18nStringContact1
							: catcol.i18nStringContact2),
					getDisplayName(filmObject));

		else
			ad = new ActionDescr("_XKontaktFuerElementXGeaendertInX",
					translate(contactNr == 1 ? catcol.i18nStringContact1
							: catcol.i18nStringContact2), getDisplayName(filmObject),
							describe(contactToSet));

		RightsCtrl.restrictActionVisibility(ad, mdoc, catcol);

		// Contacts are compared by identity; setting the same one into the same slot is a no-op.
		if (contactNr == 1 && filmObject.contact1 == contactToSet) // assume no
																	// change
			return;
		
		if (contactNr == 2 && filmObject.contact2 == contactToSet) // assume no
																	// change
			return;		

		ObjectCopier dm = new ObjectCopier();

		if (contactToSet != null) {
			// These checks enforce the rule in the method's doc. A contact reused through the
			// dialog passes, because it was found in the document and createNewContact was
			// switched off.
			if (!createNewContact
					&& mdoc.getDocument().findById(contactToSet.getIdentifier()) == null)
				throw new IllegalArgumentException(
						"Contact not in Document! Please call function with parameter 'newContact=true' or make sure contact is added to doc first. Contact:"
								+ contactToSet);
			if (createNewContact
					&& mdoc.getDocument().findById(contactToSet.getIdentifier()) != null)
				throw new IllegalArgumentException(
						"Contact already in Document! Please call function with parameter 'newContact=false' or make sure contact is not added to doc first. Contact:"
								+ contactToSet);

			// tell contact that it needs to be exported to this doc

			if (createNewContact) { // add contact, if contact is new

				// A new contact gets the column directly, before it is tracked, since it has no
				// live counterpart to copy yet.
				contactToSet.categoriesOrAdminItem.add(catcol);

				dm.track(contactToSet);
				dm.track(contactToSet.blockingTimes); // needs to be added
														// explicitly

				AddressBook abook_dup = (AddressBook) dm.copy(mdoc
						.getDocument().content.addressBook);
				abook_dup.items.add(contactToSet);

			} else { // register the category with the existing contact

				FuzContact contact_dup = (FuzContact) dm.copy(contactToSet);

				updateMembership(contact_dup.categoriesOrAdminItem, catcol);

			}

		}

		// The film object's copy receives the contact in slot 1 or 2; null clears that slot.
		FilmObject dupFilmObject = (FilmObject) dm.copy(filmObject);
		if (contactNr == 1)
			dupFilmObject.contact1 = contactToSet;

		else if (contactNr == 2)
			dupFilmObject.contact2 = contactToSet;

		BlockAction ba = new BlockAction(ad, dm);
		ba.addData(filmObject);
		
		mdoc.execute(ba);

	}

	/**
	 * Adds the given film objects to all selected strips.
	 * 
	 * @param catColumn
	 *            if catColumn is in single select mode and fos.size != 1, throws an exception.
	 */
	public static void addFilmObjectsToStrips(Component component, final ManagedDoc<FuzDocument> mdoc,
			Collection<FilmObjectStrip> strips, Collection<FilmObject> fos,
			CategoryColumn catColumn) {
		// In single-select mode exactly one film object may be added at a time; more or fewer
		// throw.
		if (catColumn != null && catColumn.singleSelect && fos.size() != 1)			
			throw new IllegalArgumentException("Cannot add more than one filmobject to category with 'SingleSelect' mode");

		if (!checkItemWritableWithOwner(mdoc, catColumn, component))
			return;
		
		// When the column is not used in comments, comment strips are removed from the caller's
		// collection itself, so the caller sees it shrink.
		if (!catColumn.useInComments)
			strips.removeIf(s -> s instanceof Comment);

		ObjectCopier dm = new ObjectCopier();

		// für das singleselect verfahren ggf. die Verknüpfungen aufräumen
		for (FilmObjectStrip strip : strips) 
			if (catColumn != null && catColumn.singleSelect) {
				Set<FilmObject> filmObjectsThatWillBeReplaced = new HashSet<FilmObject>(catColumn.cat.getAllFilmObjects());
				filmObjectsThatWillBeReplaced.retainAll(strip.filmobjects);
			
				boolean success = LinkActions.applyLinkToStrips(component, dm, mdoc.getDocument(), Arrays.asList(strip), filmObjectsThatWillBeReplaced, false, new HashSet<FilmObject>());
				if (!success)
					return;
				
			}
		
		// je nachdem welche filmobjekte wirklich hinzugefügt werden: links erzeugen. and vice versa
		Set<FilmObject> effectiveAddedFilmObjects = new HashSet<FilmObject>(fos);
		boolean success = LinkActions.applyLinkToStrips(component, dm, mdoc.getDocument(), strips, fos, true, effectiveAddedFilmObjects);
		if (!success)
			return;

		for (FilmObjectStrip strip : strips) {
			FilmObjectStrip strip_dup = (FilmObjectStrip) dm.copy(strip);

			// replace filmobjects if in singleselect mode
			if (catColumn.singleSelect)
				removeAllOf(strip_dup.filmobjects, catColumn.cat.getAllFilmObjects());

			// Objects already present by identifier are not added twice.
			for (FilmObject fo : fos)
				if (!CollectionUtils2.containsId(strip_dup.filmobjects, fo.getIdentifier()))
					strip_dup.filmobjects.add(fo);
				
		}

		ActionDescr ad = null;
		Collection<Scene> scenesOnly = Lists.newArrayList(Iterables.filter(strips, Scene.class));
		Collection<Comment> commentsOnly = Lists.newArrayList(Iterables.filter(strips, Comment.class));
		
		// Three wordings: scenes only, comments only (naming the first comment's title), or both
		// with separate counts.
		if (commentsOnly.isEmpty()) // nur Bilder
			ad = new ActionDescr("_XFilmobjekteXZuXBilderXHinzufuegen", 
					effectiveAddedFilmObjects.size(), joinNames(effectiveAddedFilmObjects, 100), strips.size(), SceneListUtils.joinSceneLabels(mdoc, (Iterable) strips, 100, true));
		else 
			if (scenesOnly.isEmpty()) // nur Kommentare
				ad = new ActionDescr("_XFilmobjekteXZuXKommentarzeilenXHinzufuegen", 
						effectiveAddedFilmObjects.size(), joinNames(effectiveAddedFilmObjects, 100), strips.size(), 
						((Comment) strips.iterator().next()).title);
			 else 
				ad = new ActionDescr("_XFilmobjekteXZuXBildernXUndXKommentarzeilenHinzufuegen", 
						effectiveAddedFilmObjects.size(), joinNames(effectiveAddedFilmObjects, 100), 
						scenesOnly.size(), SceneListUtils.joinSceneLabels(mdoc, scenesOnly, 100, true),
						commentsOnly.size());
		
		RightsCtrl.restrictActionVisibility(ad, mdoc, catColumn);
		
		// The action is built from the copier's updated items only.
		BlockAction ba = BlockAction.create(dm.getUpdatedItems(), ad);
		ba.setTargets(strips);
		
		ba.addData(catColumn);
		mdoc.execute(ba);

	}

	/**
	 * Adds a new film object to the category and the strips. If a film object with the same prefix already exists in the category, shows a message instead.
	 * @param filmObjectNumberIfCount Only relevant if 'count' is active for this column. Can be used to add entire quantities of elements.
	 */
	public static void addNewFilmObject(final ManagedDoc<FuzDocument> mdoc, final Category cat, 
			String prefix, final String name, 
			Collection<FilmObjectStrip> strips, Component owner, int filmObjectNumberIfCount, final Folder putIntoFolder) {
		ObjectCopier dm = new ObjectCopier();
		
		// Blank or null prefix and name fail these JUnit assertions with AssertionError.
		Assert.assertFalse(prefix == null || prefix.trim().isEmpty());
		Assert.assertFalse(name == null || name.trim().isEmpty());
		
		FilmObject newFilmObject = FilmObjectActions.createFilmObject();
		newFilmObject.prefix = prefix;
		newFilmObject.name = name;
		
		// The new object is tracked, and everything its getFuzDataSet returns is added to the
		// copier along with it.
		dm.track(newFilmObject);
		dm.addAll(newFilmObject.getFuzDataSet());
		
		CategoryColumn catcol = ColumnActions.findCategoryColumn(mdoc, cat);

		// The duplicate check comes first: an exact match after trimming. On a clash the changes
		// are discarded and a queued dialog can highlight the existing object. A user without
		// write rights can therefore still see this message.
		if (isPrefixUsed(cat,prefix,newArrayList())) {
			// present error and discard changes
			mdoc.discardChanges();
			invokeLater(() -> {				
				FilmObject samePrefixFilmObject = findFilmObjectByPrefix(catcol.cat, prefix);
				
				String[] answers = new String[] { Translator.translate("Zeigen")+"\u2026",Translator.translate("OK") };
				int answer = Dialogs.showOption(owner, 
						Translator.format("_ElementMitKuerzelXBereitsVorhandenNameIstX", prefix,samePrefixFilmObject.name), 
						"", 0, 2, null, answers, answers[1]);
				
				if (answer == 0) {
					invokeLater(() -> {
						FuzActions.highlightIds(mdoc, newArrayList(samePrefixFilmObject.getIdentifier()));
					});
					
				}
	
			});
			
			return;
		}
		
		
		// The folder must sit directly in the category; otherwise a warning is logged and nothing
		// is changed.
		if (putIntoFolder != null && !cat.items.contains(putIntoFolder)) {
			Logger.getLogger(FilmObjectActions.class.getName()).log(Level.WARNING, "Folder '"+putIntoFolder+"' to put new element not found.");
			return;
			
		}

		if (!checkItemWritableWithOwner(mdoc, catcol, owner))
			return;

		// As in addFilmObjectsToStrips, comment strips are dropped from the caller's collection
		// when the column is not used in comments.
		if (!catcol.useInComments)
			strips.removeIf(s -> s instanceof Comment);

		for (FilmObjectStrip fos : strips) {
			FilmObjectStrip fos_dup = (FilmObjectStrip) dm.copy(fos);

			if (catcol.singleSelect) // remove all other filmobjects in single
										// select mode
				removeAllOf(fos_dup.filmobjects, cat.getAllFilmObjects());

			fos_dup.filmobjects.add(newFilmObject);

			// A count of 1 is the default and stores nothing; other values are stored per strip,
			// and only when the column counts.
			if (catcol.count && filmObjectNumberIfCount != 1)
				putValue(fos_dup.filmObjectCount,
						newFilmObject, filmObjectNumberIfCount);

		}

		// The new object is appended to the end of the category or the folder; a locked sort then
		// places it.
		if (putIntoFolder == null) {
			Category cat_dup = (Category) dm.copy(cat);
			cat_dup.items.add(newFilmObject);
			
		} else {
			Folder putIntoFolder_dup = (Folder) dm.copy(putIntoFolder);
			putIntoFolder_dup.fos.add(newFilmObject);

		}
		
		if (CategoryActions.isSortLocked(cat))
			applySort(dm, cat, true, false, newArrayList(),
					createComparator(cat, mdoc.getBaseDocument(), dm),
					mdoc.getDocument());


		ActionDescr ad = null;
		Collection<Scene> scenesOnly = Lists.newArrayList(Iterables.filter(strips, Scene.class));
		Collection<Comment> commentsOnly = Lists.newArrayList(Iterables.filter(strips, Comment.class));
		
		// A one-element list, so the descriptions share the wording of addFilmObjectsToStrips.
		Collection<FilmObject> fos = Lists.newArrayList(newFilmObject);
		
		if (commentsOnly.isEmpty()) // nur Bilder
			ad = new ActionDescr("_XFilmobjekteXZuXBilderXHinzufuegen", 
					fos.size(), joinNames(fos, 100), strips.size(), SceneListUtils.joinSceneLabels(mdoc, (Iterable) strips, 100, true));
		else 
			if (scenesOnly.isEmpty()) // nur Kommentare
				ad = new ActionDescr("_XFilmobjekteXZuXKommentarzeilenXHinzufuegen", 
						fos.size(), joinNames(fos, 100), strips.size(), 
						((Comment) strips.iterator().next()).title);
			 else 
				ad = new ActionDescr("_XFilmobjekteXZuXBildernXUndXKommentarzeilenHinzufuegen", 
						fos.size(), joinNames(fos, 100), 
						scenesOnly.size(), SceneListUtils.joinSceneLabels(mdoc, scenesOnly, 100, true),
						commentsOnly.size());
		
		RightsCtrl.restrictActionVisibility(ad, mdoc, catcol);
		
		BlockAction ba = new BlockAction(ad, dm);
		
		// Here the target is the new film object, not the strips.
		ba.setTargets(fos);
	
		ba.addData(catcol);
	
		mdoc.execute(ba);
	}


	public static void replaceFilmObjects(CategoryView manageDlg) {

		List<CategoryItem> items = getSelectedItems(manageDlg);
		// With nothing selected the method returns before any rights check.
		if (items.size() < 1)
			return;

		ManagedDoc<FuzDocument> mdoc = manageDlg.getManagedDoc();
		if (!checkItemWritableWithOwner(mdoc, ColumnActions.findCategoryColumn(mdoc, manageDlg.getCategory()), manageDlg))
			return;
		
		// Folders cannot be replaced; a selection containing any folder is refused with a message.
		if (containsInstanceOf(items, Folder.class)) {
			Dialogs.showMessage(manageDlg, Translator.translate("KannOrdnerNichtErsetzen"), Translator.translate("Ersetzen"), 1);
			
			return;
			
		}

		List<FilmObject> selFOs = new ArrayList<FilmObject>();
		for (CategoryItem item : items)
			selFOs.add((FilmObject) item);

		/* ask for item to insert */

		List<FilmObject> allFOs = new ArrayList<FilmObject>();
		allFOs.addAll(manageDlg.getCategory().getAllFilmObjects());
		allFOs.removeAll(selFOs);

		if (allFOs.size() < 1)
			return;

		Object[] fo_array = allFOs.toArray();

		String fodescr = joinNames(selFOs, 150);

		Object answer = Dialogs.showInput(manageDlg, Translator.format("_XElementeXErsetzenDurchFrage", selFOs.size(), fodescr),
				Translator.translate("Ersetzen"), -1, null,
				fo_array, fo_array[0]);

		// A cancelled dialog or a non-film-object answer ends the call.
		if (answer == null || !(answer instanceof FilmObject))
			return;

		// replace all fo_array with item

		replaceFilmObjectsWith(manageDlg.getManagedDoc(), manageDlg.getCategory(), selFOs,
				(FilmObject) answer);

	}

	public static void mergeFilmObjects(CategoryView manageDlg) {

		List<CategoryItem> items = getSelectedItems(manageDlg);
		// Merging needs at least two selected items; the one picked in the dialog survives and the
		// others are replaced by it.
		if (items.size() < 2)
			return;

		ManagedDoc<FuzDocument> mdoc = manageDlg.getManagedDoc();
		if (!checkItemWritableWithOwner(mdoc, ColumnActions.findCategoryColumn(mdoc, manageDlg.getCategory()), manageDlg))
			return;
		
		if (containsInstanceOf(items, Folder.class)) {
			Dialogs.showMessage(manageDlg, Translator.translate("KannOrdnerNichtZusammenfassenmeldung"),
					Translator.translate("Zusammenfassen"), 1);
			return;
			
		}

		List<FilmObject> selFOs = new ArrayList<FilmObject>();
		for (CategoryItem item : items)
			selFOs.add((FilmObject) item);

		/* ask for item to insert */

		Object[] fo_array = selFOs.toArray();
		Object answer = Dialogs.showInput(manageDlg,
				Translator.translate("ZusammenfassenFrage"),
				Translator.translate("Zusammenfassen"), -1, null,
				fo_array, fo_array[0]);
		if (answer == null || !(answer instanceof FilmObject))
			return;
		// The survivor must leave the list, because replaceFilmObjectsWith throws when asked to
		// delete the object it replaces with.
		selFOs.remove((FilmObject) answer);

		// replace all fo_array with item

		replaceFilmObjectsWith(manageDlg.getManagedDoc(), manageDlg.getCategory(), selFOs,
				(FilmObject) answer);

	}

	private static void replaceFilmObjectsWith(ManagedDoc<FuzDocument> mdoc, Category cat,
			Collection<FilmObject> filmObjectsToDelete,
			FilmObject filmObjectToReplaceWith) {

		// These preconditions are checked before any copy is made: the survivor may not be among
		// the deleted objects, and all of them must belong to cat.
		if (filmObjectsToDelete.contains(filmObjectToReplaceWith))
			throw new IllegalArgumentException(
					"Cannot delete item what should be used for replace!");

		if (!cat.getAllFilmObjects().containsAll(filmObjectsToDelete)
				|| !cat.getAllFilmObjects().contains(filmObjectToReplaceWith))
			throw new IllegalArgumentException(
					"All filmobjects must be in the same category!");

		ObjectCopier dm = new ObjectCopier();

		// replace fo in strips and filters (document is explored completely to also find references in comments)
		for (Data d : mdoc.getDocument().getDataMap().values())
			if (d instanceof FilmObjectStrip) {
				FilmObjectStrip fos = (FilmObjectStrip) d;
	
				// In each strip the deleted objects are dropped and the survivor is added once,
				// matched by identifier.
				if (containsAny(fos.filmobjects, filmObjectsToDelete)) {
					FilmObjectStrip fos_dup = (FilmObjectStrip) dm.copy(fos);
	
					removeAllOf(fos_dup.filmobjects,filmObjectsToDelete);
	
					if (!CollectionUtils2.containsId(fos_dup.filmobjects, filmObjectToReplaceWith.getIdentifier()))
						fos_dup.filmobjects.add(filmObjectToReplaceWith);
					
				}
				
				// Counts are merged: the survivor's stored count, or 0 without an entry, plus each
				// deleted object's count above 0. Example: deleted X with 3 and Z with 2, survivor
				// with no entry, gives 5. Deleted counts of 0 or below are only removed.
				for (FilmObject foToDelete : filmObjectsToDelete)
					if (fos.filmObjectCount.containsKey(foToDelete)) {
						FilmObjectStrip fos_dup = (FilmObjectStrip) dm.copy(fos);
						
						// update count
						int countOfDeletedItem = fos.filmObjectCount.get(foToDelete);
						if (countOfDeletedItem > 0) {
							int oldCountOfReplacingElement = 0;
							if (CollectionUtils2.containsKey(fos_dup.filmObjectCount, filmObjectToReplaceWith))
								oldCountOfReplacingElement = CollectionUtils2.getValue(fos_dup.filmObjectCount, filmObjectToReplaceWith);
							CollectionUtils2.putValue(fos_dup.filmObjectCount, filmObjectToReplaceWith, oldCountOfReplacingElement + countOfDeletedItem);
						}
						
						// remove count of element to remove
						CollectionUtils2.removeKey(fos_dup.filmObjectCount, foToDelete);
					}
				

			} 
			
			else if (d instanceof Filter) {
				Filter filter = (Filter) d;

				// Filters whose value is a HashSet lose the deleted objects; the survivor is not
				// added to them.
				if (filter.value instanceof HashSet) {
					HashSet hashset = (HashSet) filter.value;

					if (containsAny(hashset, filmObjectsToDelete)) {
						Filter filter_dup = (Filter) dm.copy(filter);						
						removeAllOf((HashSet) filter_dup.value, filmObjectsToDelete);
					}
				}

			}

		// links bereinigen
		for (Link l : mdoc.getDocument().content.linkManager.links) {

			// A link anchored on a deleted object is re-anchored on the survivor. Link element
			// lists lose the deleted objects and updateMembership is applied for the survivor.
			if (filmObjectsToDelete.contains(l.anchor)) {
				Link l_dup = (Link) dm.copy(l);
				l_dup.anchor = filmObjectToReplaceWith;
				
			}

			if (CollectionUtils2.containsAny(l.elements, filmObjectsToDelete)) {
				Link l_dup = (Link) dm.copy(l);

				removeAllOf(l_dup.elements,filmObjectsToDelete);
				updateMembership(l_dup.elements, filmObjectToReplaceWith);

			}
			
		}
		
		// remove objects from either categoryitems of category or from folders
		if (containsAny(cat.items, filmObjectsToDelete)) {
			Category cat_dup = (Category) dm.copy(cat);

				// remove any of the items from cat
				removeAllOf(cat_dup.items,filmObjectsToDelete);

		}
		
		for (Folder folder : cat.getFolders())
			if (containsAny(folder.fos,filmObjectsToDelete)) {
				Folder folder_dup = (Folder) dm.copy(folder);

				removeAllOf(folder_dup.fos,filmObjectsToDelete);				
				
			}
		
		// Deleting the objects themselves is part of the same action, so an undo restores them
		// together with all the references changed above.
		dm.deleteAll(filmObjectsToDelete);
		
		ActionDescr ad = new ActionDescr("_XFilmobjekteXDurchXErsetzen", 
				filmObjectsToDelete.size(), 
				joinNames(filmObjectsToDelete, 100),
				getDisplayName(filmObjectToReplaceWith));
	
		RightsCtrl.restrictActionVisibility(ad, mdoc,
				ColumnActions.findCategoryColumn(mdoc.getDocument(), cat));
		

		BlockAction ba = new BlockAction(ad, dm);
		ba.addData(filmObjectToReplaceWith);
		mdoc.execute(ba);

	}

	public static void deleteSelectedItems(CategoryView manageDlg) {
		// An empty selection returns before any rights check.
		List<Integer> sel = manageDlg.table.selection.getSelectedRows();
		if (sel.isEmpty())
			return;
		
		ManagedDoc<FuzDocument> mdoc = manageDlg.getManagedDoc();
		if (!checkItemWritableWithOwner(mdoc, ColumnActions.findCategoryColumn(mdoc, manageDlg.getCategory()), manageDlg))
			return;

		// Table rows are one ahead of item indices (as in the copy action); the header row, -1
		// then, is dropped before the indices are mapped to items.
		CollectionUtils2.addToAll(sel, -1);
		com.selrenix.tools.CollectionUtils2.removeValue(sel, -1);
		deleteItems(getWindowAncestor(manageDlg), manageDlg.getManagedDoc(), manageDlg.getCategory(), sel, false);

	}

	public static List<CategoryItem> getSelectedItems(CategoryView manageDlg) {
		List<Integer> sel = manageDlg.table.selection.getSelectedRows();
		LinkedList<CategoryItem> items = new LinkedList<CategoryItem>();
		// One row is subtracted only when the table has a leading row; otherwise rows and item
		// indices are equal.
		for (int i : sel)
			items.add(manageDlg.getCategory().getListItem(i - (manageDlg.table.hasLeadingRow() ? 1 : 0)));

		return items;

	}

	/**
	 * Removes fos (filmobjects) from strips.
	 */
	public static void removeFilmObjectsFromStrips(Component owner, final ManagedDoc<FuzDocument> mdoc,
			Collection<FilmObjectStrip> strips, Collection<FilmObject> fos,
			CategoryColumn catColumn) {

		ObjectCopier dm = new ObjectCopier();

		if (!checkItemWritableWithOwner(mdoc, catColumn, owner))
			return;
		
		// links anpassen, je nachdem welche filmobjekte wirklich entfernt werden
		Set<FilmObject> effectiveRemovedFilmObjects = new HashSet<FilmObject>(fos);
		boolean success = LinkActions.applyLinkToStrips(owner, dm, mdoc.getDocument(), strips, fos, false, effectiveRemovedFilmObjects);
		if (!success)
			return;		
		
		// remove all filmobjects and their counts
		for (FilmObjectStrip strip : strips) {
			FilmObjectStrip strip_dup = (FilmObjectStrip) dm.copy(strip);
			removeAllOf(strip_dup.filmobjects, fos);
			removeKeysOf(strip_dup.filmObjectCount, fos);
		}

		
		
		ActionDescr ad = null;
		Collection<Scene> scenesOnly = Lists.newArrayList(Iterables.filter(strips, Scene.class));
		Collection<Comment> commentsOnly = Lists.newArrayList(Iterables.filter(strips, Comment.class));
		
		// Same three wordings as for adding: scenes only, comments only, or both.
		if (commentsOnly.isEmpty()) // nur Bilder
			ad = new ActionDescr("_XFilmobjekteXAusXBilderXEntfernen",  
					effectiveRemovedFilmObjects.size(), 
					joinNames(effectiveRemovedFilmObjects, 100), 
					strips.size(), 
					SceneListUtils.joinSceneLabels(mdoc, (Iterable) strips, 100, true));
			
		else if (scenesOnly.isEmpty()) // nur Kommentare
				ad = new ActionDescr("_XFilmobjekteXAusXKommentarzeilenXEntfernen", 
						effectiveRemovedFilmObjects.size(), 
						joinNames(effectiveRemovedFilmObjects, 100), 
						strips.size(), ((Comment) strips.iterator().next()).title);
			 else 
				ad = new ActionDescr("_XFilmobjekteXAusXBildernXUndXKommentarzeilenEntfernen", 
						effectiveRemovedFilmObjects.size(), 
						joinNames(effectiveRemovedFilmObjects, 100), 
						scenesOnly.size(), SceneListUtils.joinSceneLabels(mdoc, scenesOnly, 100, true),
						commentsOnly.size());		
		
		RightsCtrl.restrictActionVisibility(ad, mdoc, catColumn);

		BlockAction ba = BlockAction.create(dm.getUpdatedItems(), ad);

		ba.setTargets(strips);
		ba.addData(catColumn);
		mdoc.execute(ba);

	}


	public static CategoryColumn getCategoryColumn(CategoryItem fo, SerializableData<FuzDocument> doc) {
		// Two lookups: the category through getCategoryOf (cached column first, then a scan), then
		// that category's column.
		return ColumnActions.findCategoryColumn(doc.getDocument(), getCategoryOf(fo, doc.getDocument()));

	}

	/**
	 * If the items belong to different categories, returns null.
	 */
	public static Category commonCategory(Collection<CategoryItem> items, FuzDocument doc) {
		// Throws for null or empty input. Example: items of one category give that category; as
		// soon as one item's category differs from the first found, null is returned.
		if (items == null || items.isEmpty())
			throw new IllegalArgumentException("items cannot be null or empty!");

		Category catFound = null;
		for (CategoryItem it : items) {
			Category currentCat = getCategoryOf(it, doc);
			if (catFound == null)
				catFound = currentCat;

			else if (currentCat != catFound)
				return null;

		}

		return catFound;

	}

	public static Category getCategoryOf(CategoryItem item, FuzDocument doc) {
		// A cached column answers at once; otherwise the categories are scanned.
		if (item.cachedCategoryColumn != null)
			return item.cachedCategoryColumn.cat;		
		
		if (item instanceof Folder)
			return getCategoryOfFolder((Folder) item, doc);
		
		else
			return getCategoryOfFilmObject((FilmObject) item, doc);
		
	}
	
	public static Category getCategoryOfFilmObject(FilmObject fo, FuzDocument doc) {
		if (fo.cachedCategoryColumn != null)
			return fo.cachedCategoryColumn.cat;
		
		// Returns the first category in getCategories order whose film objects include fo; null if
		// there is none.
		for (Category cat : ColumnActions.getCategories(doc))
			if ((cat.getAllFilmObjects()).contains(fo))
				return cat;

		return null;

	}

	public static Category getCategoryOfFolder(Folder fo, FuzDocument doc) {
		if (fo.cachedCategoryColumn != null)
			return fo.cachedCategoryColumn.cat;
		
		// Same scan over each category's folders; null if the folder is in none.
		for (Category cat : ColumnActions.getCategories(doc))
			if (cat.getFolders().contains(fo))
				return cat;
			
		return null;
	}

	public static DocumentRights getRightsItem(AccessibleItem item, FuzDocument doc) {
		// Maps an item to its rights holder: columns and contacts are their own, while categories,
		// folders and film objects resolve to their column. Any other type throws.
		if (item instanceof CategoryColumn)
			return (CategoryColumn) item;
		
		if (item instanceof Category)
			return ColumnActions.findCategoryColumn(doc, (Category) item);
		
		if (item instanceof Folder)
			return getCategoryColumn((Folder) item, doc);
		
		if (item instanceof FilmObject)		
			return getCategoryColumn((FilmObject) item, doc);
		
		if (item instanceof FuzContact)
			return (FuzContact) item;
		
		throw new IllegalArgumentException("item was of type : " + item.getClass());
	}

	public static List<FilmObject> filmObjectsInStripOrder(
			FilmObjectStrip fosstrip, Category cat) {
		ArrayList<FilmObject> al = new ArrayList<FilmObject>();
		// The result follows the category's order, not the strip's. Example: category [A, B, C]
		// and a strip listing [C, A] give [A, C].
		for (int i = 0; i < cat.getFilmObjectCount(); i++) {
			FilmObject fo = cat.getFilmObjectAt(i);
			if (fosstrip.filmobjects.contains(fo)) {
				al.add(fo);
			}
		}

		return al;
	}

	public static Folder findFolderContaining(Category cat, FilmObject fo) {
		// Returns the first folder in getFolders order that holds fo; null when fo lies directly
		// in the category or is absent.
		for (Folder folder : cat.getFolders())
			if (folder.fos.contains(fo))
				return folder;

		return null;

	}

	public static Folder findFolderOfItem(Category cat, CategoryItem item) {
		// Folders always give null, since they are not placed in folders.
		if (item instanceof FilmObject)
			return findFolderContaining(cat, (FilmObject) item);
		
		return null;

	}

	public static String getDisplayName(FilmObject fo) {
		return formatFilmObject(fo, true);

	}

	public static String formatFilmObject(FilmObject fo, boolean withPrefix) {
		// Example: prefix "A1" and name "Taxi" give "A1 - Taxi", or just "Taxi" without the
		// prefix.
		return (withPrefix ? fo.prefix + " - " : "") + fo.name;

	}

	public static String joinNames(Collection<FilmObject> fos, int maxLength) {
		StringBuilder sb = new StringBuilder();
		for (FilmObject fo : fos) {
			String name = fo.prefix + " - " + fo.name;

			// Stops before the first name that would push the length past maxLength and appends
			// "..."; the ", " separators are not counted. Example: maxLength 10 with "A1 - Taxi"
			// (9) and "A2 - Bus" (8) gives "A1 - Taxi...". A first name already too long gives
			// just "...".
			if (sb.length() + name.length() > maxLength) {
				return sb.toString() + "...";
			}

			if (sb.length() > 0)
				sb.append(", ");

			sb.append(name);
		}

		return sb.toString();

	}

	public static String contactName(ManagedDoc<FuzDocument> mdoc, FilmObject fo,
			int contactNr) {

		Assert.assertTrue("Contact must be 1 or 2", contactNr == 1
				|| contactNr == 2);

		FuzContact contact = (contactNr == 1 ? fo.contact1 : fo.contact2);
		// An empty slot shows "-"; otherwise formatContactFull formats the contact with <br/> as
		// the line break.
		if (contact == null)
			return "-";

		return ContactActions.formatContactFull(mdoc, contact, false, false, false, false,
				true, "<br/>", false, true, false, true, true);

	}

	public static String stripDescription(FilmObjectStrip fosstrip,
			Category cat, boolean count, boolean prefixes, boolean names,
			boolean multipleLines, Collection<FilmObject> optFOsToSkip) {

		// A strip without film objects gives an empty HTML wrapper, while every other result is
		// plain text.
		if (fosstrip.filmobjects.isEmpty())
			return "<html></html>";
		
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < cat.getFilmObjectCount(); i++) {
			FilmObject fo = cat.getFilmObjectAt(i);

			if (fosstrip.filmobjects.contains(fo)) {
				if (optFOsToSkip != null && optFOsToSkip.contains(fo))
					continue;
				
				// Prefix and name are joined when both flags are set, or always in multi-line
				// mode. Otherwise the prefix alone, and otherwise the name, even when names is
				// false.
				if (prefixes & names || multipleLines) {
					sb.append(fo.prefix + "-" + fo.name);

				} else if (prefixes)
					sb.append(fo.prefix);

				else
					sb.append(fo.name);

				if (multipleLines)
					sb.append("\n");

				else
					sb.append(", ");

			}

		}

		// The count from StripCounter is put in front as "n: ". Example: a count of 5 with
		// prefixes on one line gives "5: A1, A2".
		if (count) {

			int number = StripCounter.countFilmObjectsInCategory(fosstrip, cat);
			sb.insert(0, number + ": ");

			if (multipleLines)
				sb.append("\n");

		}

		String s = sb.toString();
		// Only a trailing ", " is cut off; in multi-line mode the final newline stays.
		if (s.endsWith(", "))
			s = s.substring(0, s.length() - 2);
		
		return s;

	}

	/**
	 * Copies items to clipboard
	 * @param createCopy true = copy, false = cut
	 */
	public static void copyOrCutToClipboard(ManagedDoc<FuzDocument> mdoc, Category cat, List<Integer> selIndices, boolean createCopy) {
		// Copying needs no rights; a cut returns silently when the column is not writable.
		if (!createCopy 
				&& !isItemWritableIn(mdoc, ColumnActions.findCategoryColumn(mdoc, cat))) 
			return; // cutting is only allowed if the items are not read-only
					
		CategoryItemsTransferable trans = new CategoryItemsTransferable(mdoc.getDocument(),cat,selIndices);
		// The cut flag goes to the ClipboardManager, so a later paste moves the items instead of
		// copying them.
		ClipboardManager.getInstance().setContents2(mdoc.getParentWindow(), trans, !createCopy);
			
	}

	public static void pasteFromClipboard(Window parentWindow, final ManagedDoc<FuzDocument> mdoc, 
			Category destCat,
			int selectedPos) {
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		if (!checkItemWritableWithOwner(mdoc, ColumnActions.findCategoryColumn(mdoc, destCat), parentWindow))
			return;
		
		// The system clipboard must offer the flavour and the manager must still hold a
		// CategoryItemsTransferable; the items are taken from the manager's object.
		if (clipboard.isDataFlavorAvailable(CategoryItemsTransferable.FLAVOR)
				&& ClipboardManager.getInstance().getTransferable() instanceof CategoryItemsTransferable) {
			
			CategoryItemsTransferable transferable = (CategoryItemsTransferable) ClipboardManager.getInstance().getTransferable();
			
			// Items cannot be pasted into another document; a message is shown instead.
			if (!transferable.doc.equals(mdoc.getDocument())) {
				Dialogs.showMessage(FuzWindowController.getWindow(mdoc), Translator.translate("BitteFilmobjektTransferFuerVerschiebenZwischenDokumentenVerwenden"));
				return; // cannot move objects between documents using the clipboard
						
			}
			
			// abort if it's a move operation and only origin is not writable
			if (ClipboardManager.getInstance().isCut()
					&& !checkItemWritableWithOwner(mdoc, ColumnActions.findCategoryColumn(mdoc, transferable.category), parentWindow))
				return;
			
			// No drop target is passed, so the insert position follows the keyboard rules in
			// moveOrCopyItems.
			moveOrCopyItems(parentWindow, mdoc, transferable.category, transferable.items, 
					destCat, selectedPos, null, ClipboardManager.getInstance().isCut());			
			
			// The cut flag is reset after any paste attempt, so pasting the same items again
			// copies them.
			ClipboardManager.getInstance().setCut(false);
			
		}

	}

	public static String joinNamesBounded(
			Collection<FilmObject> filmObjects, int maxLength) {
		
		StringBuffer sb = new StringBuffer();
		
		for (FilmObject s : filmObjects) {
			// Entries use toString rather than prefix and name. Output stops without an ellipsis
			// before the first entry that would go past maxLength; separators already in sb count
			// toward it. Example: maxLength 10 with "abc", "defg", "hij" keeps "abc, defg".
			String str = s.toString();
			if (sb.length()+str.length() > maxLength)
				break;
			
			sb.append(str);
			
			sb.append(", ");
		}
		
		GridBagHelper.trimSeparator(sb, ", ");
		
		return sb.toString();
	}

	public static String joinLines(Collection<FilmObject> filmObjects,
			int maxLines, String lineBreakString) {

		StringBuilder sb = new StringBuilder();
		
		int lineCount = 0;
		for (FilmObject s : filmObjects) {
			if (sb.length() > 0)
				sb.append(lineBreakString);
			
			// After maxLines names, "..." follows on its own line, but only if there are more
			// objects than maxLines. Example: maxLines 2 with three objects gives name, break,
			// name, break, "..."; exactly two objects give no ellipsis.
			if (lineCount >= maxLines && filmObjects.size() > maxLines) {
				sb.append("...");
				break;
			}
			
			sb.append(getDisplayName(s));
			
			lineCount++;
		}
		
		return sb.toString();
	}

	/**
	 * @param argProposition Argument prefix
	 * @param doNotCheckList may be null
	 * @return A proposition that has not been used yet: the next free trailing letter or the next free trailing number.
	 */
	public static String nextFreeProposition(Category cat, String argProposition, Collection<String> doNotCheckList, Collection<String>... checkLists) {
		String vorgabe = argProposition != null? argProposition.trim() : "";
		HashSet<String> usedIds = new HashSet<>();
		
		Pattern pat = Pattern.compile("(.*?)([0-9]*)");
		
		
		if (doNotCheckList == null)
			doNotCheckList = new ArrayList<String>();
		
		// usedIds gathers the category's prefixes and the strings of every check list, leaving out
		// those excluded by doNotCheckList; lookups below are exact and case-sensitive.
		for (FilmObject fo : cat.getAllFilmObjects()) {
			if (!doNotCheckList.contains(fo.prefix.toLowerCase()))
				usedIds.add(fo.prefix);
			
		}
		for (Collection<String> checkList : checkLists) {
			for (String s : checkList) {
				if (!doNotCheckList.contains(s))
					usedIds.add(s);
				
			}
			
		}
		
		// First strategy: a value ending in digits plus one letter gets the next free letter of
		// the same case. Example: "12a" with "12b" taken gives "12c". Starting at 'z' or 'Z' skips
		// this step.
		Pattern endsWithNumberAndLetterP = Pattern.compile("(.*?)([0-9]+)([A-Za-z]{1,1})");
		Matcher endsWithNumberAndLetterM = endsWithNumberAndLetterP.matcher(vorgabe);
		if (endsWithNumberAndLetterM.matches()) {
			int charIndex = endsWithNumberAndLetterM.group(3).charAt(0);
			
			if (charIndex >= 'a' && charIndex < 'z')
				do {
					charIndex++;		
	
					String proposition = vorgabe.substring(0, vorgabe.length()-1) + new Character((char) charIndex);
					if (!usedIds.contains(proposition))
						return proposition;
						
				} while (charIndex < 'z');

			if (charIndex >= 'A' && charIndex < 'Z')
				do {
					charIndex++;
	
					String proposition = vorgabe.substring(0, vorgabe.length()-1) + new Character((char) charIndex);
					if (!usedIds.contains(proposition))
						return proposition;
						
				} while (charIndex < 'Z');
			
		}
		
		// if this point is reached no free proposition has been found
		
		// take the trailing number as starting point and increase the number until the number is valid
		Matcher m = pat.matcher(vorgabe);
		// The pattern matches any string, since the digit group may be empty, so the group calls
		// are valid. Without digits numbering starts at 1: "Bus" gives "Bus1". "A9" gives "A10",
		// and an exhausted "12z" gives "12z1".
		m.matches();
		String text = m.group(1);
		int newId = 0;
		try {
			// Digits too long for an int leave newId at 0 while the text before them is kept, so
			// "A99999999999" gives "A1" if it is free.
			newId = Integer.parseInt(m.group(2));
			
		} catch (NumberFormatException ex) {
			
		}
		newId++;

		while (usedIds.contains(text+newId))
			newId++;

		return text + newId;

	}
	
	/**
	 * Removes duplicates.
	 */
	public static List<FilmObject> flattenToFilmObjects(List<? extends AccessibleItem> items) {
		// Folders and columns are expanded into their film objects; each film object appears once,
		// at its first position.
		List<FilmObject> filmobjects = new ArrayList<FilmObject>(items.size());
		
		for (AccessibleItem it : items)
			if (it instanceof FilmObject) {
				FilmObject fo = (FilmObject) it;
				if (!filmobjects.contains(fo))
					filmobjects.add(fo);
				
				
			} else if (it instanceof Folder) {
				Folder folder = (Folder) it;
				
				for (FilmObject fo : folder.fos) 
					if (!filmobjects.contains(fo))
						filmobjects.add(fo);
				
			} else if (it instanceof CategoryColumn) {
				CategoryColumn catcol = (CategoryColumn) it;
			
				for (FilmObject fo : catcol.cat.getFilmObjectsReadOnly())
					if (!filmobjects.contains(fo))
						filmobjects.add(fo);
				
			}
		
		return filmobjects;
				
	}

	/**
	 * filmobjects in folders are included, non-empty folders as well.
	 */
	public static List<CategoryItem> listItemsWithFolderContents(Category cat) {
		List<CategoryItem> catItems = new ArrayList<>(cat.items.size());

		for (CategoryItem it : cat.items)
			if (it instanceof FilmObject) {
				FilmObject fo = (FilmObject) it;
				catItems.add(fo);

			} else if (it instanceof Folder) {
				Folder folder = (Folder) it;
				// Empty folders are left out entirely, whereas listCategoryItems keeps them.
				if (!folder.fos.isEmpty()) {
					catItems.add(folder);
					catItems.addAll(folder.fos);
					
				}
			}
		
		return catItems;
	}

	public static List<com.telmelia.fuzdata.filmobjects.AccessibleItem> flattenUnique(List<? extends AccessibleItem> items) {
		// Unlike flattenToFilmObjects, folders and columns stay in the result, each followed by
		// its contents. A column adds its folders and their contents plus its direct film objects,
		// in category order.
		List<AccessibleItem> newList = new NoDuplicatesList();
		
		for (AccessibleItem it : items)
			if (it instanceof FilmObject) {
				FilmObject fo = (FilmObject) it;
				newList.add(fo);
				
			} else if (it instanceof Folder) {
				Folder folder = (Folder) it;
				newList.add(folder);
				newList.addAll(folder.fos);
			
			// including folders!
			} else if (it instanceof CategoryColumn) {
				CategoryColumn catcol = (CategoryColumn) it;
			
				newList.add(catcol);
				
				for (CategoryItem ci : catcol.cat.items) 
					if (ci instanceof Folder) {
						Folder folder = (Folder) ci;
						newList.add(folder);						
						newList.addAll(folder.fos);
						
					} else if (ci instanceof FilmObject) {
						FilmObject filmObject = (FilmObject) ci;
						newList.add(filmObject);
						
					}
				
			}		
		
		return newList;

	}

	/**
	 * @return A list of items contained in the category, including all folders and the folders' contents
	 */
	public static List<com.telmelia.fuzdata.filmobjects.CategoryItem> listCategoryItems(Category cat) {
		List<CategoryItem> catItems = new ArrayList<>(cat.items.size());

		// Category order, each folder directly followed by its film objects; an empty folder
		// appears as a lone entry.
		for (CategoryItem it : cat.items)
			if (it instanceof FilmObject) {
				FilmObject fo = (FilmObject) it;
				catItems.add(fo);

			} else if (it instanceof Folder) {
				Folder folder = (Folder) it;
				catItems.add(folder);
				catItems.addAll(folder.fos);
				
			}
		
		return catItems;
	}

	/**
	 * Finds the scenes of the given boards that contain any of the given film objects.
	 */
	public static List<Scene> findScenes(FuzDocument doc, Collection<? extends Board> boards,
			Collection<? extends FilmObject> filmObjects,
			boolean orderScenesChronologically, boolean includeCancelled) {
		ArrayList<Scene> scenes = new ArrayList<>();

		// Each matching scene is taken once, in board and strip order. Cancelled scenes are
		// skipped unless includeCancelled is set.
		for (Board b : boards)
			for (int i = 0; i < b.stripCount(); i++) {

				Strip s = b.getStrip(i);
				if (s instanceof Scene) {
					Scene scene = (Scene) s;
					if (!includeCancelled && ((Scene) s).isCancelled())
						continue;

					if (containsAny(scene.filmobjects, filmObjects)
							&& !scenes.contains(scene))
						scenes.add(scene);

				}

			}

		// Sorting, if requested, uses SceneListUtils.compareScenes and replaces the board order.
		if (orderScenesChronologically) {
			Collections.sort(scenes, SceneListUtils::compareScenes);
		}

		return scenes;

	}

	public static Collection<FilmObjectStrip> findStrips(FuzDocument doc, Board b,
			Collection<FilmObject> filmObjects) {
		ArrayList<FilmObjectStrip> strips = new ArrayList<>();

		// Any film-object strip counts here: comments and cancelled scenes included, each strip
		// once.
		for (int i = 0; i < b.stripCount(); i++) {

			Strip s = b.getStrip(i);
			if (s instanceof FilmObjectStrip) {
				FilmObjectStrip strip = (FilmObjectStrip) s;

				if (containsAny(strip.filmobjects, filmObjects)
						&& !strips.contains(strip))
					strips.add(strip);

			}

		}

		return strips;

	}

	
	/**
	 * @param contactNr 1 = first contact, 2 = second contact, -1 = both contacts
	 */
	public static Set<FilmObject> filmObjectsWithContact(FuzDocument fuzdoc, Contact contact, int contactNr) {

		// -1 matches either slot, and contacts are compared by identity. Only visible category
		// columns are searched.
		if (contactNr != -1 && contactNr != 1 && contactNr != 2)
			throw new IllegalArgumentException("ContactNr must be 1 or 2");
				
		Set<FilmObject> filmobjects = new HashSet<>();

		for (CategoryColumn catcol : ColumnActions.getVisibleCategoryColumns(fuzdoc))
			for (FilmObject fo : catcol.cat.getFilmObjectsReadOnly()) {
				if ((contactNr == 1 || contactNr == -1) && fo.contact1 == contact)
					filmobjects.add(fo);
				
				if ((contactNr == 2 || contactNr == -1) && fo.contact2 == contact)
					filmobjects.add(fo);				
				
			}

		return filmobjects;
	}


	/**
	 * Groups list of scenes by their mood.
	 */
	public static Map<Integer, List<Scene>> groupScenesByMood(List<Scene> scenes, EnumColumn moodColumn) {
		Map<Integer, List<Scene>> moodsAndScenes = new HashMap<Integer, List<Scene>>();
		for (Scene scene : scenes) {
			// Whatever enumColumns returns for the mood column, null included, becomes the key;
			// HashMap allows a null key. Scenes keep their input order within each group.
			if (!moodsAndScenes.containsKey(scene.enumColumns.get(moodColumn))) {
				ArrayList<Scene> scenesForMood = new ArrayList<Scene>();
				moodsAndScenes.put(scene.enumColumns.get(moodColumn), scenesForMood);		
				
			}
			
			moodsAndScenes.get(scene.enumColumns.get(moodColumn)).add(scene);
		}
		
		return moodsAndScenes;
	}

	/**
	 * Finds the date of the first strip (scene or comment, cancelled scenes excluded) that contains the given filmobject.
	 * Strips of the units to ignore are skipped.
	 * @return the date or 0.
	 */
	public static long findLastSceneStartForward(FilmObject filmObject, NormalBoard nb, List<UnitBoard> optUnitsToIgnore) {
	
		// Scans forward from the first strip; comments count, and so do scenes that are not
		// cancelled. The labelled continue skips a strip that belongs to an ignored unit and goes
		// on with the next strip.
		stripLoop:
		for (int s = 0; s < nb.stripCount(); s++) {
			
			Strip strip = nb.getStrip(s);
			
			
			if (strip instanceof FilmObjectStrip) {
				FilmObjectStrip fos = (FilmObjectStrip) strip;
				if (fos instanceof Scene && ((Scene) fos).isCancelled())
					continue;

				if (fos.filmobjects.contains(filmObject)) {
					if (optUnitsToIgnore != null)
						for (UnitBoard ub : optUnitsToIgnore) 
							if (ub.strips.contains(fos)) 
								continue stripLoop;
							
					// The date is read from the board's cached strips at the same index s used
					// with getStrip, so the two lists must stay in step.
					return BoardCtrl.getDateAtStripIndex(nb.cachedStrips, s);
				}
				
			}
			
		}
		
		return 0; // no stripStart has been found
		
	}
	
	/**
	 * @return the date of the FIRST not cancelled scene within the shooting range that contains fo, or 0.
	 */
	public static long findFirstShootingStart(FilmObject filmObject, NormalBoard nb, List<UnitBoard> optUnitsToIgnore) {
		
		// Only indices from cachedFirstShootingIndex to cachedLastShootingIndex, both inclusive,
		// are scanned; comments are ignored.
		stripLoop:
		for (int s = nb.cachedFirstShootingIndex; s <= nb.cachedLastShootingIndex; s++) {
			
			Strip strip = nb.getStrip(s);
			
			if (strip instanceof Scene) {
				Scene scene = (Scene) strip;

				if (!scene.isCancelled() && scene.filmobjects.contains(filmObject)) {
					if (optUnitsToIgnore != null)
						for (UnitBoard ub : optUnitsToIgnore) 
							if (ub.strips.contains(scene)) 
								continue stripLoop;
							
					return BoardCtrl.getDateAtStripIndex(nb.cachedStrips, s);
				}
				
			}
			
		}
		
		return 0; // no sceneStart has been found
		
	}
	
	/**
	 * @return the date of the FIRST scene that is NOT CANCELLED and contains filmObject, or 0.
	 */
	public static long findFirstSceneStart(FilmObject filmObject, NormalBoard nb, List<UnitBoard> optUnitsToIgnore) {
		
		// Same test as findFirstShootingStart, but over the whole board.
		stripLoop:
		for (int s = 0; s < nb.stripCount(); s++) {
			
			Strip strip = nb.getStrip(s);
			
			if (strip instanceof Scene) {
				Scene scene = (Scene) strip;

				if (!scene.isCancelled() && scene.filmobjects.contains(filmObject)) {
					if (optUnitsToIgnore != null)
						for (UnitBoard ub : optUnitsToIgnore) 
							if (ub.strips.contains(scene)) 
								continue stripLoop;
							
					return BoardCtrl.getDateAtStripIndex(nb.cachedStrips, s);
				}
				
			}
			
		}
		
		return 0; // no sceneStart has been found
		
	}
	
	public static long findLastStripStart(FilmObject filmObject, NormalBoard nb, List<UnitBoard> optUnitsToIgnore) {
		
		// Scans backward from the last strip; as in findLastSceneStartForward, comments and
		// non-cancelled scenes count.
		stripLoop:
		for (int s = nb.stripCount()-1; s >= 0; s--) {
			
			Strip strip = nb.getStrip(s);
			
			if (strip instanceof FilmObjectStrip) {
				FilmObjectStrip fos = (FilmObjectStrip) strip;
				if (fos instanceof Scene && ((Scene) fos).isCancelled())
					continue;

				if (fos.filmobjects.contains(filmObject)) {
					if (optUnitsToIgnore != null)
						for (UnitBoard ub : optUnitsToIgnore) 
							if (ub.strips.contains(fos)) 
								continue stripLoop;
							
					return BoardCtrl.getDateAtStripIndex(nb.cachedStrips, s);
				}
				
			}
			
		}
		
		return 0; // no stripStart has been found
		
	}
	
	/**
	 * Finds the date of the last not cancelled scene within the shooting range where the given filmobject is used.
	 * @return the date or 0.
	 */
	public static long findLastShootingStart(FilmObject filmObject, NormalBoard nb, List<UnitBoard> optUnitsToIgnore) {
		
		// Scans backward within the shooting range, both ends inclusive, counting only
		// non-cancelled scenes.
		stripLoop:
		for (int s = nb.cachedLastShootingIndex; s >= nb.cachedFirstShootingIndex; s--) {
			
			Strip strip = nb.getStrip(s);
			
			if (strip instanceof Scene) {
				Scene scene = (Scene) strip;

				if (!scene.isCancelled() && scene.filmobjects.contains(filmObject)) {
					if (optUnitsToIgnore != null)
						for (UnitBoard ub : optUnitsToIgnore) 
							if (ub.strips.contains(scene)) 
								continue stripLoop;
							
					return BoardCtrl.getDateAtStripIndex(nb.cachedStrips, s);
				}
				
			}
			
		}
		
		return 0; // no sceneStart has been found
		
	}

	/**
	 * Finds the date of the last not cancelled scene where the given filmobject is used.
	 * @return the date or 0.
	 */
	public static long findLastSceneStart(FilmObject filmObject, NormalBoard nb, List<UnitBoard> optUnitsToIgnore) {
		
		// Same backward scan over the whole board, scenes only.
		stripLoop:
		for (int s = nb.stripCount()-1; s >= 0; s--) {
			
			Strip strip = nb.getStrip(s);
			
			if (strip instanceof Scene) {
				Scene scene = (Scene) strip;

				if (!scene.isCancelled() && scene.filmobjects.contains(filmObject)) {
					if (optUnitsToIgnore != null)
						for (UnitBoard ub : optUnitsToIgnore) 
							if (ub.strips.contains(scene)) 
								continue stripLoop;
							
					return BoardCtrl.getDateAtStripIndex(nb.cachedStrips, s);
				}
				
			}
			
		}
		
		return 0; // no sceneStart has been found
		
	}

	public static void changeGroup(ManagedDoc<FuzDocument> mdoc, FilmObject filmObject, String newGroup, Component owner) {
		// A blank or whitespace-only group becomes null, meaning no group; belongsToGroup decides
		// whether anything changes.
		if (newGroup != null) {
			newGroup = newGroup.trim();
			if (newGroup.isEmpty())
				newGroup = null;
			
		}
		
		if (filmObject.belongsToGroup(newGroup)) 
			return;
		
		CategoryColumn catcol = getCategoryColumn(filmObject, mdoc.getDocument());
		if (!checkItemWritableWithOwner(mdoc, catcol, owner))
			return;
		
		// Unlike the copier-based edits above, this takes a deep clone via Cloner and builds the
		// action with BlockAction.create.
		FilmObject dupFilmObject = (FilmObject) Cloner.deepCopy(filmObject);
		dupFilmObject.group = newGroup;
				
		ActionDescr ad; 
		// The removal description names the old group.
		if (newGroup == null)
			ad = new ActionDescr("_GruppeXAusFilmobjektXEntfernen", filmObject.group, filmObject.toString());
		
		else
			ad = new ActionDescr("_FilmobjektXZuordnenZuGruppeX", filmObject.toString(), newGroup);
		
		RightsCtrl.restrictActionVisibility(ad, mdoc, catcol);
			
		BlockAction ba = BlockAction.create(dupFilmObject, ad);
		ba.addData(filmObject);
		mdoc.execute(ba);
		
	}

	public static void changeHighlightColors(ManagedDoc<FuzDocument> mdoc, FilmObject filmObject, Color highlightBg, Color highlightFg, Component owner) {
		
		// Colours are compared by reference, so an equal Color held in a different object still
		// counts as a change.
		if (filmObject.highlightBg == highlightBg
				&& filmObject.highlightFg == highlightFg) 
			return;
		
		CategoryColumn catcol = getCategoryColumn(filmObject, mdoc.getDocument());
		if (!checkItemWritableWithOwner(mdoc, catcol, owner))
			return;
		
		FilmObject dupFilmObject = (FilmObject) Cloner.deepCopy(filmObject);
		dupFilmObject.highlightBg = highlightBg;
		dupFilmObject.highlightFg = highlightFg;
		
		ActionDescr ad = new ActionDescr("_FarbmarkierungFuerFilmobjektXAendern", filmObject.toString());
		
		RightsCtrl.restrictActionVisibility(ad, mdoc, catcol);
			
		BlockAction ba = BlockAction.create(dupFilmObject, ad);
		ba.addData(filmObject);
		mdoc.execute(ba);
		
	}

	public static void changeShootingRule(ManagedDoc<FuzDocument> mdoc, FilmObject filmObject, ShootingRule rule, Component owner) {
		// Rules are compared by identity; the description here is a fixed text, not built from the
		// column.
		if (filmObject.shootingRule == rule)
			return;
		
		if (!checkItemWritableWithOwner(mdoc, getCategoryColumn(filmObject, mdoc.getDocument()), owner))
			return;
		
		FilmObject dupFilmObject = (FilmObject) Cloner.deepCopy(filmObject);
		dupFilmObject.shootingRule = rule;
		BlockAction ba = BlockAction.create(dupFilmObject, new ActionDescr("Drehzeitregel ge\u00e4ndert."));
		ba.addData(filmObject);
		mdoc.execute(ba);
		
	}


	public static int filmObjectCountInStrip(FilmObjectStrip strip, FilmObject fo) {
		
		// A missing object counts 0; a present one without a stored count counts 1, the default.
		if (strip.filmobjects.contains(fo))
			return strip.filmObjectCount.getOrDefault(fo, 1);
			
		else
			return 0;
	}

	/**
	 * The strip's film objects of this category, in the category's order; objects of other
	 * categories are left out.
	 */
	public static List<FilmObject> getFilmObjectsOfCategory(FilmObjectStrip strip, Category cat) {
		List<FilmObject> result = new ArrayList<FilmObject>();
		for (FilmObject fo : cat.getFilmObjectsReadOnly()) {
			if (strip.filmobjects.contains(fo))
				result.add(fo);
		}
		return result;
	}
	
	public static void setFilmObjectCount(ManagedDoc<FuzDocument> mdoc, Collection<FilmObjectStrip> strips, FilmObject fo, int count, Component owner) {

		// strips may contain scenes and comment strips.

		for (Comment comment : filter(strips, Comment.class)) {
			// Each comment strip also needs write rights on the normal board of its unit board;
			// the first refusal ends the whole call.
			NormalBoard b = findUnitBoardOfStrip(mdoc, comment).normalBoard;
			
			// comment strips also need write access to their board
			if (!checkItemWritableWithOwner(mdoc, b.getRightsHolder(), owner))
				return;
			
		}
		
		CategoryColumn catcol = getCategoryColumn(fo, mdoc.getDocument());
		if (!checkItemWritableWithOwner(mdoc, catcol, owner))
			return;
		
		ObjectCopier dm = new ObjectCopier();	
		
		// countBefore takes the first strip's stored count, and an object without an entry reads
		// as 0. Example: strips at 2 and 2 set to 3 read as an increase; strips at 1 and 3 keep
		// the neutral verb.
		int countBefore = -1; // init value
		boolean sameInAllStrips = true;
		for (FilmObjectStrip strip : strips) {
			
			if (sameInAllStrips) {
				int countForThisStrip;
				if (strip.filmObjectCount.containsKey(fo))
					countForThisStrip = strip.filmObjectCount.get(fo);
					
				else
					countForThisStrip = 0;
				
				if (countBefore == -1)
					countBefore = countForThisStrip;
				
				else if (countBefore != countForThisStrip)
					sameInAllStrips = false;
			}
			
			FilmObjectStrip strip_dup = (FilmObjectStrip) dm.copy(strip);

			// Counts of 1 and above keep the object in the strip; 1 stores no entry, higher values
			// are stored.
			if (count >= 1) {
				
				if (catcol.singleSelect) // remove all other filmobjects in single select mode
					removeAllOf(strip_dup.filmobjects, catcol.cat.getAllFilmObjects());
				
				
				if (!strip.filmobjects.contains(fo)) // add fo if necessary
					strip_dup.filmobjects.add(fo);
				

				if (count == 1) // count = 1: Standard - no count item necessary
					removeKey(strip_dup.filmObjectCount, fo.getIdentifier());
				
				else
					putValue(strip_dup.filmObjectCount, fo, count);
				
			}

			// Count 0 takes the object and its count out. Negative counts change no strip, though
			// each strip is still copied.
			if (count == 0) { // remove film object if necessary
				if (strip.filmobjects.contains(fo)) // remove if necessary
					updateMembership(strip_dup.filmobjects, fo.getIdentifier());
				
				removeKey(strip_dup.filmObjectCount, fo.getIdentifier());

			}

		}
		
		String verb = Translator.translate("Festlegen");
		if (sameInAllStrips) // possible to distinguish the difference 
			if (countBefore > count)
				verb = Translator.translate("Reduzieren");
			
			else if (countBefore < count)
				verb = Translator.translate("Erhoehen");
		
		ActionDescr ad = null;
		Collection<Scene> scenesOnly = Lists.newArrayList(Iterables.filter(strips, Scene.class));
		Collection<Comment> commentsOnly = Lists.newArrayList(Iterables.filter(strips, Comment.class));
		
		if (commentsOnly.isEmpty()) // nur Bilder
			ad = new ActionDescr("_AnzahlVonFilmObjektXAendernAufWertXInXBildernX", 
					fo.toString(), verb, count, scenesOnly.size(), SceneListUtils.joinSceneLabels(mdoc, scenesOnly, 100, true));
		else 
			if (scenesOnly.isEmpty()) // nur Kommentare
				ad = new ActionDescr("_AnzahlVonFilmObjektXAendernAufWertXInXKommentarenX", 
						fo.toString(), verb, count, commentsOnly.size(), 
						commentsOnly.iterator().next().title);
			 else 
				ad = new ActionDescr("_AnzahlVonFilmObjektXAendernAufWertXInXBildernXUndXKommentaren", 
						fo.toString(), verb, count, scenesOnly.size(), 
						SceneListUtils.joinSceneLabels(mdoc, scenesOnly, 100, true),
						commentsOnly.size());

		RightsCtrl.restrictActionVisibility(ad, mdoc, catcol);

		BlockAction ba = new BlockAction(ad, dm);
		ba.setTargets(strips);
		ba.addData(catcol);
		mdoc.execute(ba);
		
	}

	public static FilmObject findFilmObjectByNames(FuzDocument docToSearch,	String catName, String foName, String foPrefix) {
		// All three inputs are trimmed and compared ignoring case; stored column names are trimmed
		// too, stored prefixes and names are not. The first match across columns wins, and a null
		// argument throws at trim.
		catName = catName.trim();
		foName = foName.trim();
		foPrefix = foPrefix.trim();
		
		for (CategoryColumn catcol : Iterables.filter(docToSearch.content.prefs.columnPrefs.columns, CategoryColumn.class)) 
			if (catcol.getName().trim().equalsIgnoreCase(catName))
				
				for (FilmObject it :catcol.cat.getFilmObjectsReadOnly()) 
					if (it.prefix.equalsIgnoreCase(foPrefix) 
							&& it.name.equalsIgnoreCase(foName))
						return it;
				
		return null;
		
	}

	public static Folder findFolderByName(FuzDocument docToSearch,
			String catName, String folderName) {
		// Same lookup for folders: first column whose trimmed name matches, then the first folder
		// whose name matches, ignoring case.
		catName = catName.trim();
		folderName = folderName.trim();
		
		for (CategoryColumn catcol : Iterables.filter(docToSearch.content.prefs.columnPrefs.columns, CategoryColumn.class)) 
			if (catcol.getName().trim().equalsIgnoreCase(catName))
				
				for (Folder it : catcol.cat.getFolders()) 
					if (it.name.equalsIgnoreCase(folderName))
						return it;
				
		return null;
		
	}

	public static FilmObject findFilmObjectByNameAndPrefix(Category cat, String foName, String foPrefix) {
		// Trimmed inputs, case-insensitive comparison, first match in getFilmObjectsReadOnly
		// order; null if none.
		foName = foName.trim();
		foPrefix = foPrefix.trim();
		
		for (FilmObject it :cat.getFilmObjectsReadOnly()) 
			if (it.prefix.equalsIgnoreCase(foPrefix) 
					&& it.name.equalsIgnoreCase(foName))
				return it;
				
		return null;
		
	}

	public static FilmObject findFilmObjectByPrefix(Category cat, String foPrefix) {
		// Case-insensitive, unlike isPrefixUsed, so changePrefix and addNewFilmObject can find the
		// holder of a clashing prefix.
		foPrefix = foPrefix.trim();
		
		for (FilmObject it :cat.getFilmObjectsReadOnly()) 
			if (it.prefix.equalsIgnoreCase(foPrefix))
				return it;
				
		return null;
		
	}

	public static FilmObject findFilmObjectByName(Category cat, String foName) {
		// Case-insensitive first match by name; several objects with one name give only the first.
		foName = foName.trim();
		for (FilmObject it :cat.getFilmObjectsReadOnly()) 
			if (it.name.equalsIgnoreCase(foName))
				return it;
				
		return null;
		
	}

	public static List<FilmObject> filmObjectsBlockedOnDay(Category cat, TimeZone tz, long cachedDateMidnightUTC) {
		List<FilmObject> blockedFOs = new ArrayList<>();
		// Uses isBlockedOnDay, so partly blocked days count too; film objects without a first
		// contact never appear.
		for (FilmObject fo : cat.getFilmObjectsReadOnly())
			if (isBlockedOnDay(fo, tz, cachedDateMidnightUTC))
				blockedFOs.add(fo);
					
		return blockedFOs;
	}	
	

}
