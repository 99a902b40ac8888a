/*
 * Print settings for a legend, grouped under LISTS, with switches for including cast members and
 * folders. Defaults turn both off and drop the document's set column from the inherited printed
 * columns. The prefs are always locked against use as a board template and always report a
 * selection filter.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.icons.Icon2;

import java.util.Set;

public class LegendPrintPrefs extends PrintPrefs {

	/** Flag showing if cast-member should be printed */
	public boolean printCast;
	/** Flag showing if folders should be printed */
	public boolean printFolders;



	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		LegendPrintPrefs prefs = (LegendPrintPrefs)super.copyForDocument(fuzdoc);
		// Both flags go onto the object built by the parent copy, which carries the inherited
		// settings.
		prefs.printCast = printCast;
		prefs.printFolders = printFolders;
		return prefs;
	}
	
	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		name = null;
		i18nName = "Legende";
		printType = PrintType.LISTS;
		printCast = false;
		printFolders = false;
		// Relies on the parent defaults having filled printedColumns; if the set column is absent,
		// the remove changes nothing.
		printedColumns.remove(doc.content.prefs.columnPrefs.setCol);
	}

	@Override
	public Set<FuzData> getFuzDataSet() {
		return super.getFuzDataSet();
	}
	
	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
		return true; //Legend cannot be used as board-template
	}

	@Override
	public boolean hasSelectionFilter() {
		return true;
	}
	
	@Override
	public Icon2 getIcon() {
		return ResourceIcons.printoutList;
	}
	
	@Override
	public String getDescription() {
		return Translator.translate("InfoStringLegende");
	}
	
	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		return copyForDocument(document);
	}
	
}
