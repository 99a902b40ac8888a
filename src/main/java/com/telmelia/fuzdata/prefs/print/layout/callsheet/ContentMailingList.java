/*
 * Builds the mailing list text of a call sheet from the contacts attached to film objects in the
 * day's printable strips. Contacts are gathered into cast (contact1 of roles), agencies (contact2
 * of roles), crew per unit (team column) and others (both contacts of every other category
 * column). Overlaps are then removed so that no contact sits in two of these groups, although one
 * crew member can appear under several units. Each non-empty group becomes one headed paragraph.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.layout.CallSheetPrefsCtrl;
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
import com.telmelia.fuzdata.strips.Strip;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.comparators.ContactComparator;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentMailingList extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Translator.translate("Verteiler");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout) {
		if (prefs instanceof CallSheetPrintPrefs) {
			CallSheetPrintPrefs cspp = (CallSheetPrintPrefs)prefs;
			// Returning null suppresses the whole list when the call sheet prefs have the mailing
			// list switched off.
			if (!cspp.mailingList)
				return null;
		}

		Multimap<Integer, Contact> unitsAndCrewMembersMM = HashMultimap.create();
		
		List<Contact> castList = new ArrayList<Contact>();
		List<Contact> castAgencies = new ArrayList<Contact>();
		List<Contact> othersList = new ArrayList<Contact>();
		
		CallSheetPrintPrefs pp = (CallSheetPrintPrefs)prefs;
		// Printable strips for the chosen day, units and comment setting are narrowed to film
		// object strips. Cast and others use all of them, while crew uses the per-unit split
		// below.
		List<Strip> allStrips = CallSheetPrefsCtrl.collectPrintableStrips(
				pp.getNormalBoard(doc), pp.dayMUTC, doc.content.prefs.unitPrefs, pp.optUnitBoardNrs, pp.comments);
		List<FilmObjectStrip> stripsOfDay = new FilteredArrayList<FilmObjectStrip>(allStrips, FilmObjectStrip.class);
		
		List<UnitBoard> unitsToPrint = pp.getUnitsToPrint(doc);
		
		Map<Integer,List<FilmObjectStrip>> unitsAndTheirStrips = new HashMap<>();
		for (UnitBoard ub : unitsToPrint) {
			
			// Each unit keeps only the day strips that also lie on its own board. For example,
			// with units 0 and 1, a strip on unit 1's board lands only under key 1.
			List<FilmObjectStrip> stripsOfThisUnit = new ArrayList<>(stripsOfDay); 
			stripsOfThisUnit.retainAll(ub.strips);
			unitsAndTheirStrips.put(ub.unit, stripsOfThisUnit);
		}
		
		
		CategoryColumn setColumn = ColumnActions.getSetColumn(doc);
		CategoryColumn teamColumn = ColumnActions.getTeamColumn(doc);
		CategoryColumn rolesColumn = ColumnActions.getRolesColumn(doc);

		if (rolesColumn.canReadDoc(doc)) {
			// The contains checks add each contact once per list, so an actor in several scenes of
			// the day is listed once.
			for (FilmObject fo : rolesColumn.cat.getFilmObjects()) {
				for (FilmObjectStrip fos : stripsOfDay) {
					if (fos.filmobjects.contains(fo)) {
						if (fo.contact1 != null && !castList.contains(fo.contact1))
							castList.add(fo.contact1);
						if (fo.contact2 != null && !castAgencies.contains(fo.contact2))
							castAgencies.add(fo.contact2);
					}
				}
			}
		}
		if (teamColumn.canReadDoc(doc)) {
			// Crew is keyed by unit number. HashMultimap ignores a repeated unit and contact pair,
			// so a team member in several strips of one unit is stored once.
			for (FilmObject fo : teamColumn.cat.getFilmObjects()) {
				if (fo.contact1 != null) {
					for (UnitBoard ub : unitsToPrint) {
						if (unitsAndTheirStrips.containsKey(ub.unit)) {
							for (FilmObjectStrip fos : unitsAndTheirStrips.get(ub.unit)) {
								if (fos.filmobjects.contains(fo)) {
									if (fo.contact1 != null) {
										unitsAndCrewMembersMM.put(ub.unit, fo.contact1);
									}
								}
							}
						}
					}
				}
			}
		}
		for (CategoryColumn cc : Iterables.filter(MainTablePrefs.getMainTableColumns(doc), CategoryColumn.class)) {
			// Columns are compared by identity, so only the three special columns themselves are
			// skipped.
			if (cc != rolesColumn && cc != setColumn && cc != teamColumn) {
				for (FilmObject fo : cc.cat.getFilmObjects()) {
					for (FilmObjectStrip fos : stripsOfDay) {
						if (fos.filmobjects.contains(fo)) {
							if (fo.contact1 != null) {
								if (!othersList.contains(fo.contact1))
									othersList.add(fo.contact1);
							}
							if (fo.contact2 != null) {
								if (!othersList.contains(fo.contact2))
									othersList.add(fo.contact2);
							}
						}
					}
				}
			}
		}
		
		// The order of removal sets priority. Cast wins over agencies, crew and others; crew wins
		// over agencies and others; agencies win over others. A contact who is an actor and also a
		// team member is listed only under cast. The collections from asMap are views, so removing
		// from them changes the multimap itself.
		castAgencies.removeAll(castList);
		// The values are copied into a new list, so the loop does not iterate the live view while
		// it is being changed. When Guava empties a wrapped collection, it drops that unit's key,
		// so the containsKey check below skips units whose whole crew moved to cast.
		for (Collection<Contact> crewmembers : new ArrayList<Collection<Contact>>(unitsAndCrewMembersMM.asMap().values())) {
			crewmembers.removeAll(castList);
			castAgencies.removeAll(crewmembers);
			othersList.removeAll(crewmembers);
		}
		othersList.removeAll(castList);
		othersList.removeAll(castAgencies);
		
		
		// konstruiere die einzelnen Absätze
		StringBuilder sb = new StringBuilder();
		if (!castList.isEmpty()) {
			// Each heading sits between a fixed pair of marker strings and is followed by a colon.
			// Cast and crew keep their collection order, while agencies and others are sorted.
			sb.append("\u255fu\u2562").append(Translator.translate("Cast")).append("\u255f/u\u2562").append(": ");
			sb.append(formatContacts(castList,false));
		}
		if (unitsToPrint.size() > 0) {
			for (UnitBoard ub : unitsToPrint) {
				if (unitsAndCrewMembersMM.containsKey(ub.unit)) {
					// A newline goes before every paragraph except the first; whether a paragraph
					// is first is judged by whether anything has been written yet.
					if (sb.length() > 0)
						sb.append("\n");
						
					// With one unit, the heading is the team column's name. With several units,
					// each gets a numbered heading built from unit + 1, so unit 0 is shown as 1.
					if (unitsToPrint.size() == 1)
						sb.append("\u255fu\u2562").append(teamColumn.getName()).append("\u255f/u\u2562").append(": ");
					else
						sb.append("\u255fu\u2562").append(Translator.format("_UnitX", 1+ub.unit)).append("\u255f/u\u2562").append(": ");
					
					sb.append(formatContacts(unitsAndCrewMembersMM.get(ub.unit),false));
				}
			}
		}
		if (!castAgencies.isEmpty()) {
			if (sb.length() > 0)
				sb.append("\n");
			sb.append("\u255fu\u2562").append(Translator.translate("Agenturen")).append("\u255f/u\u2562").append(": ");
			sb.append(formatContacts(castAgencies,true));
		}

		if (!othersList.isEmpty()) {
			if (sb.length() > 0)
				sb.append("\n");
			sb.append("\u255fu\u2562").append(Translator.translate("AndereFuerVerteiler")).append("\u255f/u\u2562").append(": ");
			sb.append(formatContacts(othersList,true));
		}
		
		// When every group is empty, the result is an empty string, not null.
		return sb.toString();
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

	private static String formatContacts(Collection<Contact> contactsColl, boolean sortContactsAlphabetically) {
		// Sorting a copy leaves the caller's collection, such as a multimap view, in its own
		// order.
		List<Contact> contacts = new ArrayList<Contact>(contactsColl);
		if (sortContactsAlphabetically) {
			Collections.sort(contacts, new ContactComparator());
		}
		StringBuilder sb = new StringBuilder();
		for (Contact contact : contacts) {
			String name = ContactEditor.formatName(contact);
			// Contacts whose formatted name is null or empty are skipped. Every other name gets a
			// leading marker character and two trailing spaces, the last name included.
			if (name != null && !name.isEmpty())
				sb.append("\u25cf").append(name).append("  ");
		}
		return sb.toString();
	}

	@Override
	public String getSummary(PrintPrefs printPrefs) {
		return null;
	}
}
