/*
 * Lists the sets used on the printed day, grouped by their first contact, so each location contact
 * appears once beneath the names of its sets. It gathers the day's strips from every unit board
 * selected for printing, finds each strip's set film object, and groups the sets by contact in a
 * multimap. oneSetOnOneLine switches between a compact layout, with names and contact on one line,
 * and a multi-line block. copy carries that flag over to the duplicate.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.FormattedStringContent;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.ContactFormatter;
import com.telmelia.actions.AppContext;
import com.telmelia.actions.CategoryFilmObjectFinder;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.rights.Protectable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContentSetsUsedAtDay extends FormattedStringContent
{
	public boolean oneSetOnOneLine = false;

	@Override
	public ContentSetsUsedAtDay copy()
	{
		// The cast requires super.copy to return an instance of this class. The flag is declared
		// here, so it has to be copied by hand.
		ContentSetsUsedAtDay copy = (ContentSetsUsedAtDay) super.copy();

		copy.oneSetOnOneLine = oneSetOnOneLine;
		return copy;
	}

	@Override
	public String getDisplayName()
	{
		return Localizer.getTranslation("Motivliste");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object data, TemplateLayout parentTemplate)
	{
		CallSheetPrintPrefs csPrefs = (CallSheetPrintPrefs) prefs;

		// With locationsContact1 off the method returns null and the content prints nothing.
		if (!csPrefs.locationsContact1)
			return null;

		// Per board
		List<UnitBoard> unitBoards = csPrefs.getUnitBoardsToPrint(document);
		List<FilmObjectStrip> strips = new ArrayList<FilmObjectStrip>();
		for (UnitBoard unitBoard : unitBoards)
		{
			strips.addAll(BoardDayQueries.getStripsOfDay(unitBoard, csPrefs.dayMUTC, false));
		}

		// Setzen und Location Infos erstellen
		Multimap<FuzContact, FilmObject> contact1SetMenge = HashMultimap.create();

		CategoryColumn setCol = AppContext.getSetColumn(document);

		// Set Info der Strips
		for (FilmObjectStrip strp : strips)
		{
			// finde das ausgewählte filmobject
			FilmObject foundFO = (CategoryFilmObjectFinder.findFilmObject(strp, setCol.cat));
			// Strips with no film object in the set category, and sets without a first contact,
			// are left out.
			if (foundFO != null && foundFO.c1 != null)
			{
				contact1SetMenge.put(foundFO.c1, foundFO);
			}
		}

		StringBuilder sb = new StringBuilder();
		for (FuzContact contact : contact1SetMenge.keySet())
		{
			// Contact groups are separated by one newline in compact mode. In block mode they are
			// separated by two, leaving a blank line.
			if (sb.length() > 0)
			{
				if (!oneSetOnOneLine)
					sb.append("\n");
				sb.append("\n");
			}

			for (FilmObject fo : contact1SetMenge.get(contact))
			{
				// Set Name eintragen
				sb.append("\u255fb\u2562").append(fo.name).append("\u255f/b\u2562");

				// In compact mode each name is followed by ": ", so two sets read "A: B: " before
				// the contact. In block mode each name sits on its own line above the contact
				// lines.
				if (oneSetOnOneLine)
					sb.append(": ");
				else
					sb.append("\n");
			}

			// Location
			sb.append(ContactFormatter.formatContact(document, contact, false, false, !oneSetOnOneLine, false, true, oneSetOnOneLine ? ", " : "\n", false, false));
		}

		// Überschrift
		if (sb.length() > 0)
			sb.insert(0, Localizer.getTranslation("Motive") + ": \n");

		return sb.toString();
	}

	@Override
	public CContentType getContentType()
	{
		return CContentType.OTHER_CONTENT;
	}

	@Override
	public Collection<Protectable> getConnectedProtectables(FuzDocument document)
	{
		// The set column is the only protectable this content reports.
		return Sets.newHashSet((Protectable) document.content.prefs.columnPrefs.setCol);
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs prefs)
	{
		return Localizer.getTranslation("Motive");
	}
}
