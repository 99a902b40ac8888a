/*
 * List-type legend preset with switches for printing cast and folders, both off by default. It can
 * be printed with any board selection and supports selection print mode.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.graphics.icons.Icon2;

import java.util.Set;

/**
 *         A legend. It may or may not contain a list of cast and a list of folders.
 */
public class LegendPrintPrefs extends PrintPrefs {

    public boolean printCast;
    public boolean printFolders;

    @Override
    public PrintPrefs copy (FuzDocument oldDocument) {
	// Both flags are copied here; state from the parent comes from super.copy.
	LegendPrintPrefs copy = (LegendPrintPrefs) super.copy (oldDocument);
	copy.printCast = printCast;
	copy.printFolders = printFolders;
	return copy;
    }

    @Override
    public void setToDefaults (FuzDocument document, PrintPrefs currentSettings) {
	super.setToDefaults (document, currentSettings);
	name = null;
	i18nName = "Legende";
	printType = PrintType.LISTS;
	printCast = false;
	printFolders = false;
	// Removes the set column from the columns the parent defaults added. If the column is absent,
	// nothing changes.
	printedColumns.remove (document.content.prefs.columnPrefs.setCol);
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas () {
	// No further data is contributed beyond the parent's set.
	Set<FuzData> contains = super.returnAllContainedFuzDatas ();
	return contains;
    }

    @Override
    public boolean canBePrintedWithCurrentBoardSelection (ManagedDoc<FuzDocument> doc) {
	// Printable even with no board selected, since it does not query the board at all.
	return true;
    }

    @Override
    public boolean supportsSelectionPrintMode () {
	return true;
    }

    @Override
    public Icon2 getIcon () {
	return Resources.LIST_ICON;
    }

    @Override
    public String getDescription () {
	return Localizer.localize ("InfoStringLegende");
    }

}
