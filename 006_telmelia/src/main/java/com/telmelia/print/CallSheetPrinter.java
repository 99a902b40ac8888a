/*
 * Lays out a day's call sheet as a printable document from a board's strips and the call-sheet
 * print preferences. The main fill method adds, in a fixed order, a header table, the day's
 * scheduled strips, one times table per chosen category column, a table of location contacts, and
 * a preview of the next shooting day. The first three sections read the same day's strips, drawn
 * from the normal board and from the unit boards chosen in the prefs. The next-day preview is
 * drawn either as stacked strip tables or as a grid with one column per unit, by one of two
 * private helpers. The inherited pdfw writer is passed into every layout call.
 */
package com.telmelia.print;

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
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.actions.ContactActions;
import com.telmelia.print.templates.CallSheetTemplates;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.StripHelpers;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DayBreakLabels;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CommentTypeActions;
import com.telmelia.license.EditionState;
import com.telmelia.gui.DayBreakFormatter;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.google.common.base.Strings;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.format.ContactFormatter;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.CollectionUtils2;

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

public class CallSheetPrinter extends Printer
{
	@Override
	public MagicDocument fillDocument(MagicDocument doc, final FuzDocument document, PrintPrefs prefsX, PrintDestination dest) throws DocumentException
	{
		CallSheetPrintPrefs prefs = (CallSheetPrintPrefs) prefsX;

		// Without a normal board there is nothing to print, and the document is returned with no
		// header or sections added.
		NormalBoard board = prefs.getNormalBoard(document);
		if (board == null)
			return doc;

		doc.add(prefs.callSheetHeaderLayout.createMagicTable(pdfw, document, prefs, dest, null, null, false));

		// The day's strips come from the board, filtered by the unit prefs, the optional
		// unit-board numbers and the comments flag; this list drives the scenes section, the scene
		// cells of the times tables, and the check for whether the day has anything to print.
		List<Strip> stripsForDay = CallSheetTemplates.getStripsForDay(board, prefs.dayMUTC, document.content.prefs.unitPrefs, prefs.optUnitBoardNrs, prefs.comments);
		List<MagicTable> kastenLayout = new ArrayList<MagicTable>();
		// An empty strip list skips the scenes section, but the times and location sections still
		// run because they read the unit boards directly.
		boolean filmObjectsForThisDay = !stripsForDay.isEmpty();

		if (prefs.scheduledScenes && filmObjectsForThisDay)
		{
			doc.add(new MagicParagraph(" ", prefs.getNormalFont()));
			// The shared title row is collected first, so it heads the same list of tables that
			// the day's strips are added to.
			MagicTable table = prefs.scenesLayout.createTitleRow(pdfw, document, prefs, null, null, true);
			table.itsCells.forEach(cell -> cell.fillLightGray());
			kastenLayout.add(table);

			MoodPrefs moodPrefs = document.content.prefs.moodPrefs;

			for (Strip strip : stripsForDay)
			{
				MagicTable table2 = null;
				// The strip's index on the board is passed so the layout can print per-position
				// information for it.
				ItemPrintInfo itemInfo = new ItemPrintInfo<Strip>(strip, board.indexOf(strip), board, null);

				// Scenes use the mood colours of their mood index, comments use their comment
				// type's colours, and unit breaks use the unit-break colours; when mood colours
				// are turned off, the fallbacks are white or light gray on black.
				if (strip instanceof Scene)
				{
					int moodIndex = ((Scene) strip).getMoodIndex(document);
					table2 = prefs.scenesLayout.createMagicTable(pdfw, document, prefs, itemInfo,
							prefs.moodColorsForFilmobjectStrips ? moodPrefs.bg[moodIndex] : Color.WHITE,
							prefs.moodColorsForFilmobjectStrips ? moodPrefs.fg[moodIndex] : Color.BLACK,
							false);

				}
				else if (strip instanceof Comment)
				{
					table2 = prefs.commentsLayout.createMagicTable(pdfw, document, prefs, itemInfo,
							prefs.moodColorsForFilmobjectStrips ? CommentTypeActions.getCommentBackground(document, ((Comment) strip).commentType) : Color.WHITE,
							prefs.moodColorsForFilmobjectStrips ? CommentTypeActions.getCommentForeground(document, ((Comment) strip).commentType) : Color.BLACK,
							false);
				}
				else if (strip instanceof VirtualUnitBreak)
				{
					table2 = prefs.unitBreaksLayout.createMagicTable(pdfw, document, prefs, itemInfo,
							prefs.moodColorsForFilmobjectStrips ? moodPrefs.bgUnitBreak : Color.LIGHT_GRAY,
							prefs.moodColorsForFilmobjectStrips ? moodPrefs.fgUnitBreak : Color.BLACK, false);
				}

				kastenLayout.add(table2);
			}

			// Each table is set to keep its rows and its whole body on one page, so a strip box is
			// moved to the next page rather than split.
			for (MagicTable table2 : kastenLayout)
			{
				table2.setFixedHeight(false); // Print with actual height
				table2.setAvoidPageBreakInsideRows(true);
				table2.setAvoidPageBreakInsideTable(true);
				doc.add(table2);
			}
		}

		// The unit boards are fetched once and reused by both the times tables and the
		// location-contact section.
		List<UnitBoard> unitBoardsToPrint = prefs.getUnitBoardsToPrint(document);

		// Table 2: times for categories
		if (prefs.timesForCategories)
		{
			CategoryColumn locationCol = ColumnOperations.getLocationColumn(document);

			// A column gets a times table only if it is selected for times tables, is also a
			// printed column, and is not the location column.
			for (CategoryColumn cc : DocumentPrefsHelper.getCategoryColumns(document))
			{
				if (!prefs.timesTables.contains(cc))
					continue;

				if (!prefs.printedColumns.contains(cc))
					continue;
				if (cc == locationCol)
					continue;

				// Keys are either a contact or a film object: film objects that share a contact
				// are merged into one row keyed by that contact, and each key maps to its earliest
				// start time for the day.
				Map<Object, Long> firstTimeOfEachFilmObjectOrContact = new HashMap<>();
				Multimap<Contact, FilmObject> filmObjectsOfEachContact = HashMultimap.create();

				List<Scene> scenes = new FilteredArrayList<>(stripsForDay, Scene.class);
				// The scene list is narrowed to scenes that use a film object of this column,
				// either as a listed film object or as a counted one; its size later decides
				// whether scenes are drawn as separate icon columns.
				scenes.removeIf(s -> s.filmobjects.stream().noneMatch(fo -> fo.cachedCategoryColumn == cc)
						&& s.filmObjectCount.keySet().stream().noneMatch(fo -> fo.cachedCategoryColumn == cc));

				for (UnitBoard board2 : unitBoardsToPrint)
				{
					List<FilmObjectStrip> strips = BoardUtils.getStripsForBoard(board2, prefs.dayMUTC, false);
					strips.removeIf(strip -> !prefs.comments && strip instanceof Comment);
					for (FilmObjectStrip strip : strips)
					{
						// Long.MAX_VALUE marks "no known start" so that any real time replaces it,
						// and keys with only untimed strips sort after all timed ones.
						long time = Long.MAX_VALUE;
						Collection<FilmObject> overlap = CollectionUtils.intersection(strip.filmobjects, cc.cat.getFilmObjectsOnly_fromCache());
						if (!overlap.isEmpty())
						{
							int indexOf = board2.indexOf(strip);
							// A strip missing from the board or flagged as entire-day keeps the
							// MAX_VALUE time, but its film objects are still recorded.
							if (indexOf >= 0 && !board2.cachedEntireDay[indexOf])
							{
								time = board2.cachedStartTime[indexOf];
							}

							for (FilmObject fo : overlap)
							{
								FuzData source = fo.contact != null ? fo.contact : fo;
								// Only an earlier time replaces the stored one; for example, a
								// contact seen at 09:00 and then at 07:30 keeps 07:30.
								if (!firstTimeOfEachFilmObjectOrContact.containsKey(source) || time < firstTimeOfEachFilmObjectOrContact.get(source))
								{
									firstTimeOfEachFilmObjectOrContact.put(source, time);
								}

								if (fo.contact != null)
								{
									// The multimap is a set per contact, so a film object met in
									// several strips is stored only once under its contact.
									filmObjectsOfEachContact.put(fo.contact, fo);
								}
							}
						}
					}
				}

				LinkedList<Map.Entry<Object, Long>> list = new LinkedList<>(firstTimeOfEachFilmObjectOrContact.entrySet());

				// Rows are ordered by earliest time; on equal times, the key that comes first in
				// the category's film-object order goes first, so the row order does not depend on
				// HashMap iteration order.
				Collections.sort(list, new Comparator<Map.Entry<Object, Long>>()
				{
					@Override
					public int compare(Map.Entry<Object, Long> o1, Map.Entry<Object, Long> o2)
					{

						if (o1.getValue().compareTo(o2.getValue()) == 0)
						{

							return Integer.compare(getPositionOfFilmObjectOrContact(cc.cat, o1.getKey(), filmObjectsOfEachContact), getPositionOfFilmObjectOrContact(cc.cat, o2.getKey(), filmObjectsOfEachContact));
						}
						else
						{
							return o1.getValue().compareTo(o2.getValue());
						}
					}
				});
				// The LinkedHashMap keeps the sorted order, and the later row loop relies on
				// iterating it in that order.
				Map<Object, Long> sorted = new LinkedHashMap<>();
				for (Map.Entry<Object, Long> entry : list)
				{
					sorted.put(entry.getKey(), entry.getValue());
				}

				if (!sorted.isEmpty())
				{
					List<TimesEntry> times = cc.timeEntries.entries;

					boolean print = prefs.printSheetsInTimeTables.contains(cc);
					// Scenes get one narrow column each only when the column prints scenes and
					// there are three to seven of them; otherwise all scenes share one text
					// column.
					boolean printScenesAsIcons = print && scenes.size() <= 7 && scenes.size() > 2;

					CatColumnPrintPrefs catPrefs = prefs.categoryPrefs.get(cc);
					boolean printPrefix = cc.count || catPrefs != null && catPrefs.printPrefix;

					// Column count is name plus contact (2), an optional prefix column, and either
					// one scene column or one per scene, with one extra column per time entry; for
					// example, with a prefix, scenes printed as icons for 4 scenes, and 2 time
					// entries, there are 7 + 2 = 9 columns.
					final int n = 2 + (printPrefix ? 1 : 0) + (print ? (printScenesAsIcons ? scenes.size() : 1) : 0);

					final float width = 10f;
					float[] widths = new float[n + times.size()];
					// Time columns keep the default weight of 10; the branches below overwrite
					// only the leading columns, and the weights are then handed to normalizeWidths
					// with 100f.
					Arrays.fill(widths, width);
					if (printPrefix)
					{
						widths[0] = 8f;
						widths[1] = 22f;
						widths[2] = 22f;

						if (print)
						{
							if (printScenesAsIcons)
							{
								for (int i = 3; i < 3 + scenes.size(); i++)
								{
									widths[i] = 8f;
								}
							}
							else
							{
								widths[3] = 22f;
							}
						}

					}
					else
					{
						widths[0] = 22f;
						widths[1] = 22f;

						if (print)
						{
							if (printScenesAsIcons)
							{
								for (int i = 2; i < 2 + scenes.size(); i++)
								{
									widths[i] = 8f;
								}
							}
							else
							{
								widths[2] = 22f;
							}
						}

					}
					CollectionUtils2.normalizeWidths(widths, 100f);

					doc.add(new MagicParagraph(" ", prefs.getNormalFont()));
					MagicTable table = new MagicTable(widths, prefs.getNormalFont());
					table.setAvoidPageBreakInsideRows(true);
					// The first row is marked as a header row, so it repeats when the table breaks
					// across pages.
					table.setHeaderRows(1);
					if (printPrefix)
					{
						// The prefix column header uses a different message key for counting
						// columns than for prefix columns.
						String title = cc.count ? Messages.getString("Anzahl") : Messages.getString("Kuerzel");
						table.add(new MagicCell(title, prefs.getBoldFont(), MagicParagraph.Alignment.CENTER, TextAlignment.TOP).fullBorder().fillLightGray());
					}
					String title = cc.getName();
					String title2 = Messages.getString(cc.i18nStringContact1);
					// When the column name and its contact label both read "Cast", the first
					// header is renamed so that the two headers differ.
					if (title.equals("Cast") && title2.equals("Cast"))
						title = "Roles";
					table.add(new MagicCell().addParagraph(new MagicParagraph(title, prefs.getBoldFont())).fullBorder().fillLightGray());

					table.add(new MagicCell().addParagraph(new MagicParagraph(title2, prefs.getBoldFont())).fullBorder().fillLightGray());

					if (print)
					{
						if (printScenesAsIcons)
						{
							// The "Bilder" header spans the scene columns, and the empty cells
							// that follow fill the rest of the header row's cell count.
							MagicCell cell = new MagicCell().addParagraph(new MagicParagraph(Messages.getString("Bilder"), prefs.getBoldFont(), MagicParagraph.Alignment.CENTER)).tbBorder().alignCenter().fillLightGray();
							cell.border.left = 1;
							cell.colSpan = scenes.size() - 1;
							table.add(cell);

							for (int i = 1; i < scenes.size(); i++)
							{
								table.add(new MagicCell());
							}
						}
						else
						{
							table.add(new MagicCell().addParagraph(new MagicParagraph(Messages.getString("Bilder"), prefs.getBoldFont(), MagicParagraph.Alignment.CENTER)).fullBorder().alignCenter().fillLightGray());
						}
					}
					for (TimesEntry entry : times)
					{
						table.add(new MagicCell().addParagraph(new MagicParagraph(entry.getName(), prefs.getBoldFont(), MagicParagraph.Alignment.CENTER)).fullBorder().alignCenter().fillLightGray());
					}

					// Each key produces one row: prefix, name(s), contact, optional scene cells,
					// then one time cell per time entry.
					for (Object e : sorted.keySet())
					{
						// Get the corresponding film objecs for this column and
						// contact/fo
						List<FilmObject> relevantFOs = new ArrayList<>();
						if (e instanceof FilmObject)
						{
							relevantFOs.add((FilmObject) e);
						}
						else
						{
							// A contact key expands to every film object of this column that was
							// recorded under it during the strip scan.
							relevantFOs.addAll(filmObjectsOfEachContact.get((Contact) e));
						}
						// Film objects are listed in the category's own order, so prefixes and
						// names on separate lines stay aligned with each other.
						Collections.sort(relevantFOs, new Comparator<FilmObject>()
						{
							@Override
							public int compare(FilmObject o1, FilmObject o2)
							{
								return Integer.compare(cc.cat.getFilmObjectsOnly_fromCache().indexOf(o1), cc.cat.getFilmObjectsOnly_fromCache().indexOf(o2));
							}
						});

						if (printPrefix)
						{
							String s = "";
							// Counting columns leave the prefix cell empty; otherwise the prefixes
							// are listed one per line, in the same order as the names.
							if (!cc.count)
							{
								s = relevantFOs.stream().map(fo -> fo.prefix).collect(Collectors.joining("\n"));
							}
							table.add(new MagicCell(new MagicParagraph(s, prefs.getNormalFont())).fullBorder());
						}

						{
							MagicCell cell = new MagicCell();
							String text = "";
							if (e instanceof Contact)
							{
								text = relevantFOs.stream().map(fo -> fo.name).collect(Collectors.joining("\n"));
							}
							else
							{
								text = ((FilmObject) e).name;
							}

							cell.addParagraph(new MagicParagraph(text, prefs.getNormalFont())).fullBorder();
							table.add(cell);
						}

						{
							MagicCell cell = new MagicCell();

							// Keys that are plain film objects have no contact, so this cell is
							// left empty but bordered, which keeps the row's cell count equal to
							// the column count.
							if (e instanceof Contact)
							{
								cell.addParagraph(new MagicParagraph(ContactFormatter.format((Contact) e), prefs.getNormalFont()));
							}

							cell.fullBorder();
							table.add(cell);
						}

						if (print)
						{
							// Print the
							// scenes(episodes)
							List<Strip> matchedScenes = stripsForDay.stream().filter(s -> s instanceof Scene
									&& (CollectionUtils2.containsAny(((Scene) s).filmobjects, relevantFOs) || CollectionUtils2.containsAny(((Scene) s).filmObjectCount.keySet(), relevantFOs)
									)).collect(Collectors.toList());

							if (printScenesAsIcons)
							{

								// In icon mode, each scene of the column gets a cell, filled only
								// when that scene matches, so the cells line up under the scene
								// columns of the header.
								for (Scene scene : scenes)
								{
									table.add(new MagicCell().addParagraph(new MagicParagraph(matchedScenes.contains(scene) ? scene.getEpisodeAndScene(document, true) : "", prefs.getNormalFont(), MagicParagraph.Alignment.CENTER)).alignCenter().fullBorder());
								}
							}
							else
							{
								// In text mode, matched scenes are joined with commas into the
								// single scene column.
								String text = matchedScenes.stream().map(scene -> ((Scene) scene).getEpisodeAndScene(document, true)).collect(Collectors.joining(", "));
								table.add(new MagicCell().addParagraph(new MagicParagraph(text, prefs.getNormalFont(), MagicParagraph.Alignment.CENTER)).alignCenter().fullBorder());
							}
						}

						// Times for each time column
						for (TimesEntry entry : times)
						{
							// Every time column starts from the same earliest time; the columns
							// differ only by the entry's minute offset (entry.time), which is
							// added in the document's time zone, so an offset of -30 on 08:00
							// gives 07:30.
							long time = sorted.get(e);
							String text = Messages.getString("nn");

							if (!EditionState.of(document).isLicensed() && time != Long.MAX_VALUE)
							{
								Calendar cal = DateUtils.toCalendar(sorted.get(e), document.content.prefs.timeZone);
								cal.add(Calendar.MINUTE, entry.time);
								text = DateUtils.formatTime(cal.getTimeInMillis(), document.content.prefs.timeZone);
							}

							table.add(new MagicCell().addParagraph(new MagicParagraph(text, prefs.getNormalFont(), MagicParagraph.Alignment.CENTER)).alignCenter().fullBorder());
						}
					}

					doc.add(table);
				}

			}
		}

		// Location film objects of the day's strips are grouped by their contact person, so each
		// contact prints once with all of its locations.
		if (prefs.locationsContact2)
		{
			doc.add(new MagicParagraph(" ", prefs.getNormalFont()));
			CategoryColumn locationCol = ColumnOperations.getLocationColumn(document);
			Category cat = locationCol.cat;
			List<FilmObjectStrip> filmObjectStrips = new ArrayList<>();
			for (UnitBoard board2 : unitBoardsToPrint)
			{
				filmObjectStrips.addAll(BoardUtils.getStripsForBoard(board2, prefs.dayMUTC, false));
			}

			Multimap<Contact, FilmObject> map = HashMultimap.create();

			for (FilmObjectStrip strip : filmObjectStrips)
			{
				// Only strips with a film object in the location category whose contact person is
				// set contribute to the table.
				FilmObject fo = StripHelpers.getFilmObjectForCategory(strip, cat);
				if (fo != null && fo.contactPerson != null)
				{
					map.put(fo.contactPerson, fo);
				}
			}

			if (!map.isEmpty())
			{
				MagicTable table = new MagicTable(new float[] { 30f, 70f }, prefs.getNormalFont());
				// The heading cell is followed by an empty cell to complete the two-column first
				// row.
				table.add(new MagicCell().addParagraph(new MagicParagraph(Messages.getString("MotivAnsprechpartner").toUpperCase(), prefs.getBoldFont()))
						.fillLightGray().setColspan(1).setBorder(new Insets(1, 1, 1, 1)));
				table.add(new MagicCell());
				table.setAvoidPageBreakInsideRows(true);
				for (Contact contact : map.keySet())
				{
					MagicParagraph paragraph = new MagicParagraph();
					// The location names are added as phrases of one paragraph in the contact's
					// row.
					for (FilmObject fo : map.get(contact))
					{
						paragraph.add(new MagicPhrase(fo.name, prefs.getNormalFont()));
					}

					table.add(new MagicCell().setBorder(new Insets(1, 1, 1, 1)).addParagraph(paragraph));

					// The contact details are joined into a single comma-separated string for the
					// right-hand cell.
					String contactInfoText = ContactActions.getContactInfo(document, contact, false, false, false, false, true, ", ", false, true, true, false, false);

					table.add(new MagicCell().setBorder(new Insets(1, 1, 1, 1)).addParagraph(new MagicParagraph(contactInfoText, prefs.getNormalFont())));
				}

				doc.add(table);
			}
		}

		if (prefs.nextDayCallSheet)
		{
			doc.add(new MagicParagraph(" ", prefs.getNormalFont()));
			VirtualDayBreak nextDayBreak = null;
			List<Strip> nextStrips = new ArrayList<>();

			// The search is bounded by the board's last day, so looking ahead cannot run past the
			// end of the schedule.
			long dayMUTC = prefs.dayMUTC;
			long lastDay = BoardUtils.getLastDayMUTC(board);

			// Look ahead for the next day that has strips to print
			while (true)
			{
				dayMUTC = DateUtils.nextDay(dayMUTC);
				nextDayBreak = BoardUtils.getVirtualDayBreak(board, dayMUTC);
				nextStrips = CallSheetTemplates.getStripsForDay(board, dayMUTC, document.content.prefs.unitPrefs, prefs.optUnitBoardNrs, prefs.comments);

				// A day is skipped only while it has a day break, has no printable strips, and is
				// not past the last day; a day without a day break ends the search at once.
				if (nextDayBreak != null && nextStrips.isEmpty() && dayMUTC <= lastDay)
				{
					continue;
				}

				break;
			}

			// All three checks are repeated because the loop can also stop on a day past the end,
			// on a day with no day break, or on a day with no strips, and none of these is
			// printed.
			if (dayMUTC <= lastDay && nextDayBreak != null && !nextStrips.isEmpty())
			{
				if (prefs.nextDayCallSheetAsText)
					addNextDayCallSheetAsText(doc, document, prefs, board, nextDayBreak, nextStrips);
				else
					addNextDayCallSheetAsTable(doc, document, prefs, board, nextDayBreak, nextStrips);
			}
		}

		return doc;
	}

	/**
	 * Gives the tie-break rank used when sorting the times table: for a film object it is its
	 * index in the category's cached film-object list; for a contact it is the smallest such index
	 * among its film objects, so a contact holding objects at indexes 5 and 2 ranks as 2, with -1
	 * if it has none (in the times table, each contact key was stored together with at least one
	 * film object).
	 */
	private int getPositionOfFilmObjectOrContact(Category filmObjectCategory, Object dta, Multimap<Contact, FilmObject> allContacts)
	{
		if (dta instanceof Contact)
		{
			return allContacts.get((Contact) dta).stream().map(fo -> filmObjectCategory.getFilmObjectsOnly_fromCache().indexOf(fo)).min(Integer::compare).orElse(-1);
		}
		else
		{
			return filmObjectCategory.getFilmObjectsOnly_fromCache().indexOf(dta);
		}
	}

	/**
	 * Draws the next-day preview as stacked tables: a heading with the formatted day, the scenes
	 * title row, then one layout table per strip, coloured by the same rules as the main scenes
	 * section. Each table gets forced outer borders and is kept from splitting across pages.
	 */
	private void addNextDayCallSheetAsTable(MagicDocument doc, FuzDocument document, CallSheetPrintPrefs prefs, NormalBoard board, VirtualDayBreak nextDayBreak, List<Strip> nextStrips) throws DocumentException
	{
		List<MagicTable> tables = new ArrayList<>();
		MagicTable table = new MagicTable(new float[] { 100f }, prefs.getNormalFont());
		// Formats the day break as a day label in the document's time zone and unit prefs, and
		// trims surrounding whitespace before appending it to the heading.
		String stringX = DayBreakFormatter.format(nextDayBreak, document.content.prefs.timeZone, document.content.prefs.unitPrefs).newBuilder().forDay().asString().trim().toText();
		String txt = Messages.getString("Vordisposition").toUpperCase() + " " + stringX;

		table.add(new MagicCell().addParagraph(new MagicParagraph(txt, prefs.getBoldFont())).fillLightGray());
		tables.add(table);

		table = prefs.scenesLayout.createTitleRow(pdfw, document, prefs, null, null, true);
		table.itsCells.forEach(c -> c.fillLightGray());
		tables.add(table);
		for (Strip s : nextStrips)
		{
			MagicTable kastenTable = null;
			MoodPrefs moodPrefs = document.content.prefs.moodPrefs;
			ItemPrintInfo itemInfo = new ItemPrintInfo<Strip>(s, board.indexOf(s), board, null);

			if (s instanceof Scene)
			{
				int moodIndex = ((Scene) s).getMoodIndex(document);
				kastenTable = prefs.scenesLayout.createMagicTable(pdfw, document, prefs, itemInfo, prefs.moodColorsForFilmobjectStrips ? moodPrefs.bg[moodIndex] : Color.WHITE,
						prefs.moodColorsForFilmobjectStrips ? moodPrefs.fg[moodIndex] : Color.BLACK, false);
			}
			else if (s instanceof Comment)
			{
				kastenTable = prefs.commentsLayout.createMagicTable(pdfw, document, prefs, itemInfo,
						prefs.moodColorsForFilmobjectStrips ? CommentTypeActions.getCommentBackground(document, ((Comment) s).commentType) : Color.WHITE,
						prefs.moodColorsForFilmobjectStrips ? CommentTypeActions.getCommentForeground(document, ((Comment) s).commentType) : Color.BLACK, false);

			}
			else if (s instanceof VirtualUnitBreak)
			{
				kastenTable = prefs.unitBreaksLayout.createMagicTable(pdfw, document, prefs, itemInfo,
						prefs.moodColorsForFilmobjectStrips ? moodPrefs.bgUnitBreak : Color.LIGHT_GRAY,
						prefs.moodColorsForFilmobjectStrips ? moodPrefs.fgUnitBreak : Color.BLACK,
						false);

			}

			tables.add(kastenTable);
		}
		for (MagicTable t : tables)
		{
			t.setForceOuterBorders(true);
			t.setFixedHeight(false); // Print with the actual height
			t.setAvoidPageBreakInsideRows(true);
			t.setAvoidPageBreakInsideTable(true);
			doc.add(t);
		}
	}

	/**
	 * Draws the next-day preview as a grid with a label column and one column per unit board that
	 * has film-object strips on that day. The rows give the units (only when more than one unit is
	 * included), the shooting times of the connected day break of each unit, the scenes, and then
	 * one row for each printed category column that has film objects on that day. An empty
	 * optUnitBoardNrs means every unit board is considered.
	 */
	private void addNextDayCallSheetAsText(MagicDocument doc, FuzDocument document, CallSheetPrintPrefs prefs,
			NormalBoard board, VirtualDayBreak nextDayBreak, List<Strip> nextStrips) throws DocumentException
	{
		VirtualDayBreak vdb = nextDayBreak;
		List<UnitBoard> includedUnitBoards = new ArrayList<>();
		Map<UnitBoard, List<FilmObjectStrip>> map = new HashMap<>();
		for (int i = 0; i < board.unitBoards.size(); i++)
		{
			if (!prefs.optUnitBoardNrs.isEmpty() && !prefs.optUnitBoardNrs.contains(i))
			{
				continue;
			}
			// The next day's strips are filtered to film-object strips and then reduced to those
			// that lie on unit board i, so each unit column shows only its own strips.
			FilteredArrayList<FilmObjectStrip> filmObjectStrips = new FilteredArrayList<>(
					nextStrips,
					FilmObjectStrip.class);
			final int i2 = i;
			filmObjectStrips.removeIf(s -> !board.unitBoards.get(i2).strips.contains(s));

			if (!filmObjectStrips.isEmpty())
			{
				includedUnitBoards.add(board.unitBoards.get(i));
				map.put(board.unitBoards.get(i), filmObjectStrips);
			}
		}

		// The label column gets weight 20, and the unit columns share the remaining 80 before
		// fitWidths adjusts the weights against 100f.
		float[] width = new float[includedUnitBoards.size() + 1];
		width[0] = 20;
		Arrays.fill(width, 1, width.length - 1, (float) Math.floor(80f / includedUnitBoards.size()));
		CollectionUtils2.fitWidths(width, 100f);

		MagicTable table = new MagicTable(width, prefs.getNormalFont());

		String stringX = DayBreakFormatter.format(vdb, document.content.prefs.timeZone, document.content.prefs.unitPrefs).newBuilder().forDay().asString().toText();
		String txt = Messages.getString("Vordisposition").toUpperCase() + " " + stringX;
		table.add(new MagicCell().addParagraph(new MagicParagraph(txt, prefs.getBoldFont())).setColspan(width.length - 1).fillLightGray());

		for (int i = 1; i < width.length; i++)
		{
			table.add(new MagicCell());
		}
		if (includedUnitBoards.size() > 1)
		{
			table.add(new MagicCell().fullBorder().addParagraph(new MagicParagraph(Messages.getString("Unit"), prefs
					.getBoldFont())));
			for (UnitBoard b : includedUnitBoards)
			{
				// Unit numbers are printed one-based, so unit 0 is labelled as unit 1.
				table.add(new MagicCell().fullBorder().addParagraph(new MagicParagraph(Messages.getString("_UX", new Object[] { b.unit + 1 }), prefs.getBoldFont())));
			}
		}

		table.add(new MagicCell().fullBorder().addParagraph(new MagicParagraph(Messages.getString("Drehuhrzeiten"), prefs
				.getBoldFont())));
		for (UnitBoard b : includedUnitBoards)
		{
			// Shooting times come from the day break connected to each unit, looked up by the
			// unit's number; a missing label prints as an empty cell.
			String s = Strings.nullToEmpty(DayBreakLabels.getLabel(vdb.connectedDayBreaks[b.unit], document.content.prefs.timeZone));

			table.add(new MagicCell().fullBorder().addParagraph(new MagicParagraph(s, prefs.getNormalFont())));
		}

		table.add(new MagicCell().fullBorder().addParagraph(new MagicParagraph(Messages.getString("Bilder"), prefs
				.getBoldFont())));
		for (UnitBoard b : includedUnitBoards)
		{
			String text = map.get(b).stream().filter(s -> s instanceof Scene).map(s -> ((Scene) s).getEpisodeAndScene(document, true)).collect(Collectors.joining(", "));
			table.add(new MagicCell().addParagraph(new MagicParagraph(text, prefs.getNormalFont())).fullBorder());
		}

		// Columns are visited in the document's column order, and only printed columns are
		// considered.
		for (CategoryColumn col : ColumnOperations.getAllColumns(document))
		{
			if (!prefs.printedColumns.contains(col))
			{
				continue;
			}

			Map<UnitBoard, List<FilmObject>> m = new HashMap<>();
			boolean allEmpty = true;
			for (UnitBoard b : includedUnitBoards)
			{
				List<FilmObject> allOfThisColumn = new ArrayList<>();
				for (FilmObjectStrip s : map.get(b))
				{
					List<FilmObject> l = CategoryActions2.getFilmObjectsOfCategory(s, col.cat);
					// A film object used in several strips of a unit is listed once for that unit.
					for (FilmObject fo : l)
					{
						if (allOfThisColumn.contains(fo))
						{
							continue;
						}
						allOfThisColumn.add(fo);
					}

					m.put(b, allOfThisColumn);
					if (!allOfThisColumn.isEmpty())
					{
						allEmpty = false;
					}
				}
			}

			// A column with no film objects in any included unit produces no row at all.
			if (allEmpty)
			{
				continue;
			}
			table.add(new MagicCell().fullBorder().addParagraph(new MagicParagraph(col.getName(), prefs.getBoldFont())));
			CatColumnPrintPrefs colPrefs = prefs.categoryPrefs.get(col);
			// The prefix flag comes from the user's column prefs and is false when the column has
			// none; the counting flags follow the column itself.
			CatColumnPrintPrefs prefs2 = new CatColumnPrintPrefs(col.count, col.count, colPrefs != null && colPrefs.printPrefix, true);
			for (UnitBoard b : includedUnitBoards)
			{
				// Each unit's strips are turned into the column's print text, with film objects
				// separated by newlines; for a counting column the count part also uses a newline,
				// and the roles column is flagged for special handling.
				String s = Strings.nullToEmpty(CContentOfCategory.getCategoryPrintString(col, (Collection) map.get(b), prefs2, null, document.content.prefs.timeZone, "\n", col.count ? "\n" : null, false, false, false, col == document.content.prefs.columnPrefs.rolesCol));
				table.add(new MagicCell().addParagraph(new MagicParagraph(s, prefs.getNormalFont())).fullBorder());
			}

		}

		doc.add(table);
	}

}
