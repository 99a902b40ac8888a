/*
 * Describes the extras table printout: four column widths on top of the PrintPrefs base, set by
 * applyDefaults and carried over by copyForDocument. Its defaults give a list-type printout with
 * portraitMode off, no cover, no prefs name and no page numbers. It reports itself as not
 * available, read-only and Excel-exportable, and it is locked whenever BoardCtrl finds a normal
 * board for the document.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.rights.DocumentRights;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.gui.icons.Icon2;

import java.util.Collection;
import java.util.Set;

/**
 * Komparsenliste
 */
public class ExtrasTablePrintPrefs extends PrintPrefs {

	
	/**
	 * Plain int widths; applyDefaults sets prefix 60, name 160, sum 70 and unit 50.
	 */
	public int extrasPrefixColumnWidth;
	public int extrasNameColumnWidth;
	public int sumColumnWidth;
	public int unitColumnWidth;
	
	
	/**
	 * The parent's copy is cast to this class, and then the four widths are copied onto it; a new
	 * field must be added here to survive copying.
	 */
	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		ExtrasTablePrintPrefs prefs = (ExtrasTablePrintPrefs)super.copyForDocument(fuzdoc);
		
		prefs.extrasPrefixColumnWidth = extrasPrefixColumnWidth;
		prefs.extrasNameColumnWidth = extrasNameColumnWidth;
		prefs.unitColumnWidth = unitColumnWidth;
		prefs.sumColumnWidth = sumColumnWidth;
		
		return prefs;
	}
	
	
	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		
		name = null;
		i18nName = "Komparsentabelle";
		printType = PrintType.LISTS;
		// Together with the next two lines this turns off the prefs name, page numbers and
		// portrait mode.
		printPrefsName = false;
		printPageNumbers = false;
		portraitMode = false;
		
		unitColumnWidth = 50;
		extrasPrefixColumnWidth = 60;
		extrasNameColumnWidth = 160;
		sumColumnWidth = 70;
		
		coverType = CoverType.NONE;
	}
	
	
	/**
	 * Only delegates, since the widths are plain numbers that hold no document objects to remap.
	 */
	@Override
	public void adaptToDocument(FuzDocument fromDoc, FuzDocument doc, ObjectCopier dm, Set<FuzData> columnsNotFound) {
		super.adaptToDocument(fromDoc, doc, dm, columnsNotFound);
	}
	
	
	@Override
	public Set<FuzData> getFuzDataSet() {
		return super.getFuzDataSet();
	}
	
	

	
	@Override
	public boolean isAvailable() { return false; }
	
	@Override
	public boolean isReadOnly() { return true; }

	
	/**
	 * Locked exactly when BoardCtrl returns a normal board for the managed document.
	 */
	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
		return BoardCtrl.getNormalBoard(mdoc)!=null;
	}
	
	
	/**
	 * Passes the parent's rights through unchanged.
	 */
	@Override
	public Collection<DocumentRights> getRights(FuzDocument doc) {
		Collection<DocumentRights> items = super.getRights(doc);
		return items;
	}
	

	@Override
	public boolean hasSelectionFilter() { return false; }
	
	
	/* FuzData */
	
	@Override
	public Icon2 getIcon() { return  ResourceIcons.printoutTable; }
	

	@Override
	public String getDescription() {  return Translator.translate("InfoStringKomparsentabelle"); }


	/**
	 * Routes through copyForDocument, so an item copy keeps the column widths.
	 */
	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		return copyForDocument(document);
	}
	

	@Override
	public boolean supportsExcelExport() {
		return true;
	}
}
