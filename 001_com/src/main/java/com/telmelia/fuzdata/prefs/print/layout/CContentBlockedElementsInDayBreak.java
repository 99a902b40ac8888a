/*
 * Prints, for one day break, the prefixes of those film objects from a chosen category column that
 * are relevant to that day, wrapped as "<A,B>". The day comes from the break in the BreakPrintInfo
 * item and becomes an all-day event running from its UTC midnight to the end of that day. Each
 * film object of the column's category is tested against that event in the document's time zone.
 * The column is the only state; transferToNewDocumentOrRemove swaps it for the column of the same
 * name in another document, and isTheSameAs and getConnectedProtectables both rest on it.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.actions.NotesColumnActions;
import com.telmelia.actions.FilmObjectCategoryCounter;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.telmelia.rights.Protectable;
import com.google.common.collect.Sets;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.tools.TimeZoneUtil;

import java.text.MessageFormat;
import java.util.Collection;

public class CContentBlockedElementsInDayBreak extends FormattedStringContent implements ContentToTransferToNewDocument {
	
	public CategoryColumn categoryColumn;

	public CContentBlockedElementsInDayBreak(CategoryColumn col) {
		categoryColumn = col;
	}
	public CContentBlockedElementsInDayBreak() {}
	
	@Override
    public CContentBlockedElementsInDayBreak copy() {
		CContentBlockedElementsInDayBreak cb = (CContentBlockedElementsInDayBreak)super.copy();
		cb.categoryColumn = this.categoryColumn;
		return cb;
	}
	
	@Override
	public boolean transferToNewDocumentOrRemove(FuzDocument sourceDoc, FuzDocument tempDoc, ChangeSet changeSet) {
		// Looks the column up by name in the target document; false means no match was found, and
		// the field is then null.
		categoryColumn = NotesColumnActions.getCategoryColumnCopyInDoc_fromNames(tempDoc, categoryColumn.getName());
		return categoryColumn != null;
	}
	
	@Override
	public String getDisplayName() {
		return MessageFormat.format(Localizer.getLocalizedString("_BlockierteElementeDerSpalteX"), categoryColumn.getName());
	}
	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs printPrefs, Object items, TemplateLayout l) {
		BreakPrintInfo info = (BreakPrintInfo)items;
		// For horizontal schedules that put the day break before the day, the end-string print of
		// the break gets no content.
		if(printPrefs instanceof HorizSchedulePrintPrefs && ((HorizSchedulePrintPrefs)printPrefs).dayBreakBeforeDays && info.printWithEndString)
			return null;
		
		long dayMUTC = 0;
		if(info.item instanceof DayBreak)
			dayMUTC = ((DayBreak)info.item).cachedDateMidnightUTC;
		else if(info.item instanceof VirtualDayBreak) {
			dayMUTC = ((VirtualDayBreak)info.item).getCachedDateMidnightUTC();
		} else if(info.item instanceof VirtualUnitBreak) {
			VirtualUnitBreak vunitB = (VirtualUnitBreak)info.item;
			dayMUTC = vunitB.connectedDayBreak.cachedDateMidnightUTC;
		}
		
		// Zero stands for a break with no day, including items that are none of the three break
		// types.
		if(dayMUTC == 0)
			return null;
		MfEvent eventSourceForBreakdownItemsOfThisDay = new MfEvent("", dayMUTC,
				TimeZoneUtil.getEndOfDay(dayMUTC),
				true, null);
		StringBuilder b = new StringBuilder();
		for(FilmObject fo : categoryColumn.cat.getFilmObjectsOnly_fromCache()) {
			if(FilmObjectCategoryCounter.isInterestingForFilmObjectSlot(fo, eventSourceForBreakdownItemsOfThisDay, doc.content.prefs.timeZone)) {
				if(b.length() > 0)
					b.append(",");
				b.append(fo.prefix);
			}
		}
		// Prefixes join with bare commas and no spaces; with no match the result is null, never
		// "<>".
		if(b.length() > 0)
			return b.insert(0, "<").append(">").toString();
		else
			return null;
	}

	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}
	
	@Override
	public Collection<Protectable> getConnectedProtectables(FuzDocument doc) {
		return Sets.newHashSet(new Protectable[]{categoryColumn});
	}

	@Override
	public String getDescription() {
		return Localizer.getLocalizedString("_ContentBeschreibungFuerGeblockteAusKategorieX", new Object[]{categoryColumn.getName()});
	}

	@Override
	public boolean isTheSameAs(Content c) {
		// The && stops before the cast when the inherited check fails; columns are then compared
		// by reference, not by name.
		return super.isTheSameAs(c) &&
				((CContentBlockedElementsInDayBreak)c).categoryColumn == this.categoryColumn;
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs printPrefs) {
		return null;
	}
	
}
