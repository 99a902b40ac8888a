/*
 * Scene list preset with list print type. It prints the episode, id and set columns in that order,
 * sorted chronologically by default. It needs some board to be selected, can be exported to Excel,
 * and also registers the prestop protectable with the rights check.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.resources.Resources;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.graphics.icons.Icon2;
import com.telmelia.rights.Protectable;

import java.util.Collection;

/**
 * A list of scenes showing chosen columns, printed for "Vorstoppen".
 */
public class PrestopListPrintPrefs extends PrintPrefs {

    /**
     * True by default; copied by copy().
     */
    public boolean orderChronologically;

    @Override
    public PrintPrefs copy (FuzDocument oldDocument) {
	PrestopListPrintPrefs copy = (PrestopListPrintPrefs) super.copy (oldDocument);
	copy.orderChronologically = orderChronologically;
	return copy;
    }

    @Override
    public void setToDefaults (FuzDocument document, PrintPrefs currentSettings) {
	super.setToDefaults (document, currentSettings);
	name = null;
	i18nName = "Vorstoppliste";
	printType = PrintType.LISTS;
	// The parent's column choice is discarded, so the printed columns are exactly these three, in
	// insertion order.
	printedColumns.clear ();
	printedColumns.add (document.content.prefs.columnPrefs.episodeColumn);
	printedColumns.add (document.content.prefs.columnPrefs.idColumn);
	printedColumns.add (document.content.prefs.columnPrefs.setCol);
	orderChronologically = true;
    }

    @Override
    public boolean canBePrintedWithCurrentBoardSelection (ManagedDoc<FuzDocument> doc) {
	// Any selected board is enough, unlike the units presets, which require a NormalBoard.
	return BoardDayQueries.getBoard (doc) != null;
    }

    @Override
    public Collection<Protectable> getConnectedProtectables (FuzDocument document) {
	Collection<Protectable> ctbls = super.getConnectedProtectables (document);
	// Adds to the collection returned by super, so that collection must accept additions.
	ctbls.add (document.content.prefs.columnPrefs.prestopCtbl);
	return ctbls;
    }

    @Override
    public boolean supportsExcelExport () {
	return true;
    }

    @Override
    public Icon2 getIcon () {
	return Resources.LIST_ICON;
    }

    @Override
    public String getDescription () {
	return Localizer.localize ("InfoStringVorstoppliste");
    }

}
