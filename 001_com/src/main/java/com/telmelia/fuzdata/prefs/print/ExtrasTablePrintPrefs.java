/*
 * Print preferences for a landscape list table. On top of the inherited PrintPrefs they add four
 * integer column widths, which copy duplicates after the superclass copy. setToDefaults first
 * applies the inherited defaults and then overrides the name key, type, page options, widths and
 * cover. Printing is offered only when a current board exists, and Excel export is enabled.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.BoardDayQueries;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.resources.Resources;
import com.telmelia.rights.Protectable;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.tools.gui.icon.IconResource;

import java.util.Collection;
import java.util.Set;

public class ExtrasTablePrintPrefs extends PrintPrefs {
	
	// columns
	public int unitColumnWidth;
	public int extrasPrefixColumnWidth;
	public int extrasNameColumnWidth;
	public int sumColumnWidth;
	
	@Override
	public PrintPrefs copy(FuzDocument document) {
		
		// The cast holds only if super.copy returns an instance of this class; the four widths are
		// then copied by value.
		ExtrasTablePrintPrefs copy = (ExtrasTablePrintPrefs) super.copy(document);
		
		copy.extrasPrefixColumnWidth = this.extrasPrefixColumnWidth;
		copy.extrasNameColumnWidth = this.extrasNameColumnWidth;
		copy.unitColumnWidth = this.unitColumnWidth;
		copy.sumColumnWidth = this.sumColumnWidth;
		
		return copy;
	}

	@Override
	public void setToDefaults(FuzDocument document, PrintPrefs prefs) {
		// The superclass defaults run first, so every assignment below overrides whatever they set
		// for the same fields.
		super.setToDefaults(document, prefs);
		
		// layout
		name = null;
		// The display name is left null, and only the localization key is set.
		i18nName = "Komparsentabelle";
		printType = PrintType.LISTS;
		printPrefsName = false;
		printPageNumbers = false;
		portraitMode = false;
		
		// columns
		unitColumnWidth = 50;
		extrasPrefixColumnWidth = 60;
		extrasNameColumnWidth = 160;
		sumColumnWidth = 70;
		
		// no cover
		coverType = CoverType.NONE;
	}
	
	@Override 
	public void transferToNewDocument(FuzDocument currentDoc, FuzDocument newDoc, ChangeSet changesField, Set<FuzData> dataFieldSet) {	
		// The own fields are plain ints that hold no document data, so the superclass transfer is
		// all that is needed.
		super.transferToNewDocument(currentDoc, newDoc, changesField, dataFieldSet);
		
		// nothing to do
	}
	
	@Override
	public Set<FuzData> returnAllContainedFuzDatas() {
		return super.returnAllContainedFuzDatas();
	}
	
	@Override 
	public boolean autoBoardsSelectable() {
		// Returning false keeps automatic boards out of the board choice for this print.
		return false;
	}

	/**
	 * A null result from BoardDayQueries means the document has no current board, and printing is
	 * then refused.
	 */
	@Override
	public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc) {
		// must have a current board
		return BoardDayQueries.currentBoardFor(doc) != null;
	}
	
	@Override
	public Collection<Protectable> getConnectedProtectables(FuzDocument document) {
		return super.getConnectedProtectables(document);
	}

	@Override
	public boolean supportsSelectionPrintMode() {
		return false;
	}
	
	@Override
	public boolean supportsExcelExport() {
		// Unlike selection print mode, Excel export is supported.
		return true;
	}
	
	@Override
	public IconResource getIcon() {
		return Resources.EXTRAS_TABLE_ICON;
	}
	
	@Override 
	public String getDescription() {
		return Localizer.localize("InfoStringKomparsentabelle");
	}
	
}
