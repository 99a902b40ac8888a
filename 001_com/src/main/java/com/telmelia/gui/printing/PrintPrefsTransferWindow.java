package com.telmelia.gui.printing;

import com.telmelia.importer.DataSection;
import com.telmelia.actions.importer.ImporterActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.importdiff.ItemListPanel;
import com.telmelia.gui.importdiff.SelectableListModel;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.lang.Translator;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.Collection;

/**
 * Item-list panel for moving print preferences between two documents, with each side's list backed
 * by a PrintPrefsListModel.
 */
public class PrintPrefsTransferWindow extends ItemListPanel<PrintPrefs> {

	public PrintPrefsTransferWindow(FuzWindow window, TransferMode mode, ManagedDoc<FuzDocument> doc01, ManagedDoc<FuzDocument> doc02, Collection<String> currentDocActions) {
		super(window, mode, doc01, doc02, currentDocActions );
		// init is called only after the superclass constructor has received the window, mode and
		// both documents.
		init();
	}
	
	@Override
	protected SelectableListModel createModel(ManagedDoc<FuzDocument> doc) {
		return new PrintPrefsListModel(doc);
	}

	@Override
	protected void addTransferAction() {
		// The button label key depends on the mode: EXPORT gives the export key, and every other
		// mode gives the import key, with the translated print-transfer text as its argument.
		ImporterActions.addActionButton(
				this,
				actionId, window, 
				transferTargets(),
				new ActionDescr(
						(getMode()==TransferMode.EXPORT)?"_XExportieren":"_XImportieren",
						new Object[] {Translator.translate("_AusdruckeTransferieren") } )
		);
	}
	
	@Override
	public DataSection getDataSection() {
		// Marks this panel's transfers as belonging to the print-preferences section.
		return DataSection.PRINTPREFS;
	}}
