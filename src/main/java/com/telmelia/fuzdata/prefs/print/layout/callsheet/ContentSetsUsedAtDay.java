/*
 * Lists the sets used on the call sheet's day, grouped by each set's primary contact. The film
 * object strips of every printed unit on that day are scanned, and the first set of each strip is
 * mapped to its contact1. Each contact block then lists its set names followed by the formatted
 * contact. oneSetOnOneLine switches between a compact one-line form and a multi-line form, and
 * copies made through copyFormatted or copyContent keep the flag.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.ContactActions;
import com.telmelia.controller.StripCounter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.contacts.FuzContact;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.FormattedStringContent;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.rights.DocumentRights;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContentSetsUsedAtDay extends FormattedStringContent {
	
	/**
	 * When true, set names and contact details are joined with a colon and commas on one line, and
	 * blocks are separated by one newline. When false, each item gets its own line and blocks are
	 * separated by a blank line.
	 */
	public boolean oneSetOnOneLine = false;
	
	public ContentSetsUsedAtDay copy() {
		// The flag is set on the superclass's copy, which the cast expects to be an instance of
		// this class.
		ContentSetsUsedAtDay cf = (ContentSetsUsedAtDay)super.copyFormatted();
		cf.oneSetOnOneLine = oneSetOnOneLine;
		return cf;
	}
	
	@Override
	public String getDisplayName() {
		return Translator.translate("Motivliste");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout) {
		CallSheetPrintPrefs pp = (CallSheetPrintPrefs)prefs;	
		
		// Returns null when the locations' contact option is off in the call sheet prefs.
		if (!pp.locationsContact1)
			return null;
		
		List<UnitBoard> unitsPrinted = pp.getUnitsToPrint(doc);
		
		List<FilmObjectStrip> fos = new ArrayList<FilmObjectStrip>();
		for (UnitBoard ub : unitsPrinted)
			fos.addAll(BoardCtrl.getFilmStripsOfUnitDay(ub, pp.dayMUTC, false));

		Multimap<FuzContact, FilmObject> contactsAndSets = HashMultimap.create();
		
		CategoryColumn setCol = ColumnActions.getSetColumn(doc);
		for (FilmObjectStrip strip : fos) {
			// Only the first film object of the set category counts for each strip. Strips without
			// a set, or whose set has no primary contact, are skipped, and each contact and set
			// pair is stored once however many strips share it.
			FilmObject set = StripCounter.findFirstFilmObjectInCategory(strip, setCol.cat);
			
			if (set != null && set.contact1 != null)
				contactsAndSets.put(set.contact1, set);
		}

		StringBuilder sb = new StringBuilder();
		
		// HashMultimap does not define an iteration order, so contact blocks and the sets within
		// them do not follow board order.
		for (FuzContact contact : contactsAndSets.keySet()) {
			if (sb.length() > 0) {
				if (!oneSetOnOneLine) sb.append("\n");
				sb.append("\n");
			}
			for (FilmObject set : contactsAndSets.get(contact)) {
				sb.append("\u255fb\u2562").append(set.name).append("\u255f/b\u2562");

				if (oneSetOnOneLine) {
					sb.append(": ");
				} else {
					sb.append("\n");
				}
			}
			sb.append(ContactActions.formatContact(doc, contact,
					false, false, !oneSetOnOneLine, false, true,
					oneSetOnOneLine ? ", " : "\n", false, false));			
		}
		
		// The heading is added only when some contact was found, so a day without contacted sets
		// yields an empty string.
		if (sb.length() > 0)
			sb.insert(0, Translator.translate("Motive") + ": \n");
		
		return sb.toString();
	}
	
	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}
	
	@Override
	public Collection<DocumentRights> getRights(FuzDocument doc) {
		// Reading this content requires only the set column's rights.
		return Sets.newHashSet(doc.content.prefs.columnPrefs.setCol);
	}

	@Override
	public String getSummary(PrintPrefs pp) {
		return Translator.translate("Motive");
	}

	@Override
	public CFormattedContent copyFormatted() {
		return copy();
	}

	public Content copyContent() {
		return copy();
	}

}
