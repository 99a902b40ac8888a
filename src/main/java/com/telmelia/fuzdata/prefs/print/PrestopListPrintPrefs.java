/*
 * Print settings for a read-only prestop list of type LISTS that prints the episode, ID and set
 * columns and supports Excel export. Defaults replace the inherited column choice with these three
 * columns and order prestops chronologically. The prefs are locked as a board template while the
 * document has a board, and their rights add the prestop rights item to the inherited ones.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.resources.ResourceIcons;
import com.telmelia.rights.DocumentRights;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.icons.Icon2;

import java.util.Collection;

public class PrestopListPrintPrefs extends PrintPrefs {
	
	/** Flag showing if prestops should be ordered chronologically */
	public boolean orderChronologically;
	
	

	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		PrestopListPrintPrefs prefs = (PrestopListPrintPrefs)super.copyForDocument(fuzdoc);
		// The only own field; the rest comes from the parent copy.
		prefs.orderChronologically = orderChronologically;
		return prefs;
	}
	
	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		name = null;
		i18nName = "Vorstoppliste";
		printType = PrintType.LISTS;
		// Clearing first discards whatever the parent defaults chose, so exactly these three
		// columns remain, in this order.
		printedColumns.clear();
		printedColumns.add(doc.content.prefs.columnPrefs.episodeColumn);
		printedColumns.add(doc.content.prefs.columnPrefs.idColumn);
		printedColumns.add(doc.content.prefs.columnPrefs.setCol);
		orderChronologically = true;
	}
	
	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
		// Locked whenever BoardCtrl finds a board for the managed document, so it is usable as a
		// template only without one.
		return BoardCtrl.getBoard(mdoc) != null; //Prestop-List can only be used as board-template if no board ist set in the prefs yet.
	}
	
	@Override
	public Collection<DocumentRights> getRights(FuzDocument doc) {
		Collection<DocumentRights> items = super.getRights(doc);
		// Adds to the collection the parent returns, so that collection must be modifiable.
		items.add(doc.content.prefs.columnPrefs.prestopCtbl);
		return items;
	}
	
	@Override
	public boolean isReadOnly() {
		return true;
	}
	
	@Override
	public Icon2 getIcon() {
		return ResourceIcons.printoutList;
	}
	
	@Override
	public String getDescription() {
		return Translator.translate("InfoStringVorstoppliste");
	}
	
	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		return copyForDocument(document);
	}
	

	@Override
	public boolean supportsExcelExport() {
		return true;
	}
}
