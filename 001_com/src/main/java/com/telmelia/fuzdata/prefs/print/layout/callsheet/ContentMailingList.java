/*
 * Assembles the call sheet mailing list as one formatted string with up to four sections: cast,
 * each unit, agencies, and other mailing-list categories. It collects the strips scheduled on the
 * printed day and groups them by unit board. For each relevant category column it gathers the
 * contacts of film objects that appear in those strips. A filtering pass then shows each contact
 * only in the first of the cast, unit, agency and rest sections it falls into, though one contact
 * can still appear under several units. getMailingListStringForContacts renders each section as
 * marker-prefixed entries.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.FormattedStringContent;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.strips.StripCollector;
import com.telmelia.actions.AppContext;
import com.telmelia.actions.CategoryRepository;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.comparators.ContactComparator;
import com.selrenix.rest.contacts.ContactHelper;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.collections.FilteredArrayList;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentMailingList extends FormattedStringContent
{
	@Override
	public String getDisplayName()
	{
		return Localizer.getTranslation("Verteiler");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object data, TemplateLayout Layout)
	{
		if (prefs instanceof CallSheetPrintPrefs)
		{
			CallSheetPrintPrefs csPrefs = (CallSheetPrintPrefs) prefs;
			
			// With mailingList off the method returns null before collecting anything.
			if (!csPrefs.mailingList)
				return null;
		}
		
		// HashMultimap keeps one copy of each contact per unit number. The three lists get the
		// same effect from the contains checks before each add.
		Multimap<Integer, Contact> unitMailingLists = HashMultimap.create();
		List<Contact> castMailingList = new ArrayList<Contact>();
		List<Contact> agencyMailingList = new ArrayList<Contact>();
		List<Contact> restMailingList = new ArrayList<Contact>();

		CallSheetPrintPrefs csPrefs = (CallSheetPrintPrefs) prefs;

		List allStrips = StripCollector.getStripsForDayPrint(csPrefs.getNormalBoard(document), csPrefs.dayMUTC, document.content.prefs.unitPrefs, csPrefs.optUnitBoardNrs, csPrefs.comments);
		List<FilmObjectStrip> strips = new FilteredArrayList<FilmObjectStrip>(allStrips, FilmObjectStrip.class);
		
		List<UnitBoard> unitBoards = csPrefs.getUnitBoardsToPrint(document);
		Map<Integer, List<FilmObjectStrip>> boardToStrips = new HashMap<Integer, List<FilmObjectStrip>>();

		// Unit
		// parse it by unit and create strips for unit board
		for (UnitBoard brd : unitBoards)
		{
			// Each board gets its own copy of the day's strips, reduced to the strips on that
			// board. Later unit matching therefore only sees strips actually scheduled on that
			// board.
			List<FilmObjectStrip> filmObjectStrips = new ArrayList<FilmObjectStrip>(strips);
			filmObjectStrips.retainAll(brd.strips);
			boardToStrips.put(brd.unit, filmObjectStrips);
		}

		CategoryColumn setCol = AppContext.getSetColumn(document);
		CategoryColumn unitCol = AppContext.getUnitColumn(document);
		CategoryColumn castColumn = AppContext.getCastColumn(document);

		// Cast
		if (castColumn.itemVisibleForCurrentUser(document))
		{
			for (FilmObject cast : castColumn.cat.getFilmObjectsOnly_fromCache())
			{
				for (FilmObjectStrip strp : strips)
				{
					// A cast member qualifies once any strip of the day contains it. c1 goes to
					// the cast list and c2 to the agency list, each only if not already present.
					if (strp.filmobjects.contains(cast))
					{
						if (cast.c1 != null && !castMailingList.contains(cast.c1))
							castMailingList.add(cast.c1);
						if (cast.c2 != null && !agencyMailingList.contains(cast.c2))
							agencyMailingList.add(cast.c2);
					}
				}
			}
		}

		// Unit
		if (unitCol.itemVisibleForCurrentUser(document))
		{
			// parse it by unit and create strips for unit
			for (FilmObject unit : unitCol.cat.getFilmObjectsOnly_fromCache())
			{
				// Units without a first contact are skipped. For the others, the contact is filed
				// under every board whose strips contain that unit, so a unit on boards 0 and 1
				// lands under both keys.
				if (unit.c1 != null)
				{
					for (UnitBoard brd : unitBoards)
					{
						if (boardToStrips.containsKey(brd.unit))
						{
							for (FilmObjectStrip strp : boardToStrips.get(brd.unit))
							{
								if (strp.filmobjects.contains(unit))
								{
									// add contact to unit mailing list of the scheduled unit
									if (unit.c1 != null)
										unitMailingLists.put(brd.unit, unit.c1);
								}
							}
						}
					}
				}
			}
		}

		// Rest
		Iterable<CategoryColumn> colsWithMailingListOn = Iterables.filter(CategoryRepository.getMailingListColumns(document), CategoryColumn.class);
		for (CategoryColumn col : colsWithMailingListOn)
		{
			if (col != castColumn && col != setCol && col != unitCol)
			{
				for (FilmObject cat : col.cat.getFilmObjectsOnly_fromCache())
				{
					for (FilmObjectStrip strp : strips)
					{
						if (strp.filmobjects.contains(cat))
						{
							if (cat.c1 != null && !restMailingList.contains(cat.c1))
								restMailingList.add(cat.c1);
							if (cat.c2 != null && !restMailingList.contains(cat.c2))
								restMailingList.add(cat.c2);
						}
					}
				}
			}
		}

		// filter lists
		agencyMailingList.removeAll(castMailingList);
		// The values are copied into a new list before looping. Each collection is still the
		// multimap's own per-unit view, so removeAll strips cast contacts from the multimap
		// itself. Agency and rest then lose any contact a unit kept.
		for (Collection<Contact> ctcs : new ArrayList<Collection<Contact>>(unitMailingLists.asMap().values()))
		{
			ctcs.removeAll(castMailingList);
			agencyMailingList.removeAll(ctcs);
			restMailingList.removeAll(ctcs);
		}
		// Removing cast and agency contacts from rest completes the precedence cast, unit, agency,
		// rest.
		restMailingList.removeAll(castMailingList);
		restMailingList.removeAll(agencyMailingList);

		// produce output:
		StringBuilder finalString = new StringBuilder();

		// cast
		if (!castMailingList.isEmpty())
		{
			// Each heading is the localized label between the same opening and closing marker
			// strings used by every section, followed by a colon. Every section after the first
			// starts on a new line.
			finalString.append("\u255fu\u2562").append(Localizer.getTranslation("Cast")).append("\u255f/u\u2562: ");
			finalString.append(getMailingListStringForContacts(castMailingList, false));
		}

		// units
		if (unitBoards.size() > 0)
		{
			for (UnitBoard brd : unitBoards)
			{
				if (unitMailingLists.containsKey(brd.unit))
				{
					if (finalString.length() > 0)
						finalString.append("\n");

					// With one board the heading uses the unit column's name. With several, _UnitX
					// is formatted with the unit number plus one, so unit 0 prints as 1.
					if (unitBoards.size() == 1)
						finalString.append("\u255fu\u2562").append(unitCol.getName()).append("\u255f/u\u2562: ");
					else
						finalString.append("\u255fu\u2562").append(MessageFormat.format(Localizer.getTranslation("_UnitX"), 1 + brd.unit)).append("\u255f/u\u2562: ");
					finalString.append(getMailingListStringForContacts(unitMailingLists.get(brd.unit), false));
				}
			}
		}

		// agencies
		if (!agencyMailingList.isEmpty())
		{
			if (finalString.length() > 0)
				finalString.append("\n");

			finalString.append("\u255fu\u2562").append(Localizer.getTranslation("Agenturen")).append("\u255f/u\u2562: ");
			// Only the agency and rest sections are sorted with ContactComparator. Cast keeps
			// insertion order, and unit entries follow the multimap's set order.
			finalString.append(getMailingListStringForContacts(agencyMailingList, true));
		}

		// rest
		if (!restMailingList.isEmpty())
		{
			if (finalString.length() > 0)
				finalString.append("\n");

			finalString.append("\u255fu\u2562").append(Localizer.getTranslation("AndereFuerVerteiler")).append("\u255f/u\u2562: ");
			finalString.append(getMailingListStringForContacts(restMailingList, true));
		}

		return finalString.toString();
	}

	/**
	 * Copies the contacts into a list so sorting leaves the caller's collection untouched. Each
	 * non-empty contact string is prefixed with a marker character and followed by two spaces.
	 * Contacts whose string is null or empty are skipped, and an empty input gives an empty
	 * string.
	 */
	private static String getMailingListStringForContacts(Collection<Contact> ctcs, boolean sort)
	{
		List<Contact> ctcLs = new ArrayList<Contact>(ctcs);

		if (sort)
		{
			Collections.sort(ctcLs, new ContactComparator());
		}

		// assemble strings of contacts
		StringBuilder sb = new StringBuilder();
		for (Contact ctc : ctcLs)
		{
			String s = ContactHelper.getContactString(ctc);
			if (s != null && !s.isEmpty())
			{
				sb.append("\u25cf").append(s);
				sb.append("  ");
			}
		}

		return sb.toString();
	}

	@Override
	public CContentType getContentType()
	{
		return CContentType.OTHER_CONTENT;
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs prefs)
	{
		return null;
	}
}
