/*
 * Swing actions for printing and for the print dialog. PrintAndExportAction opens the print window
 * from the main window. The other actions act on a PrintPrefsPanel and work on the print template
 * selected in its sidebar. Each of those checks that a template is selected and that the current
 * user has the needed rights, and returns silently if not. Only then does it hand the work to
 * PrintPrefsActions, which does the duplicating, deleting, renaming, resetting or printing.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.licensing.LicenseState;
import com.telmelia.print.PrintDestination;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.actions.LabelAction;
import com.selrenix.rest.settings.Translator;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class PrintDialogActions {
	
	///////////////
	/// ACTIONS ///
	///////////////

	public static class PrintAndExportAction extends LabelAction<FuzWindow> {

		public PrintAndExportAction(FuzWindow view) {
			// Plain Cmd/Ctrl+P plus the print icon; the changelog action uses the same key with
			// Alt added.
			super(view, ResourceIcons.printText, KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			updateLabel();
		}

		@Override
		protected String getLabel() {
			return Translator.translate("DruckUndExport") + " ...";
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			PrintPrefsActions.openPrintWindow(target, null);
		}

	}

	public static class DuplicateTemplateAction extends LabelAction<PrintPrefsPanel> {

		public DuplicateTemplateAction(PrintPrefsPanel printDlg) {
			super(printDlg);
			updateLabel();
		}

		@Override
		protected String getLabel() {
			return Translator.translate("VorlageDuplizieren");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Duplicating only needs the template to be readable in this document. Delete, rename
			// and reset instead require RightsCtrl.isItemWritableIn.
			PrintPrefs selPrefs = target.sidebar.getSelectedPrefs();
			if (selPrefs == null) {
				return;
			}
			if (!selPrefs.canReadDoc(target.getManagedDoc())) {
				return;
			}
			
			PrintPrefsActions.duplicatePrintPrefs(target);
		}

	}
	public static class DeleteTemplateAction extends LabelAction<PrintPrefsPanel> {

		public DeleteTemplateAction(PrintPrefsPanel printDlg) {
			super(printDlg);
			updateLabel();
		}

		@Override
		protected String getLabel() {
			return Translator.translate("Loeschen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzDocument doc = (FuzDocument) target.getManagedDoc().getDocument();
			PrintPrefs selPrefs = target.sidebar.getSelectedPrefs();
			if (selPrefs == null) {
				return;
			}
			// Write access is checked per item within the managed document. A template that is
			// only readable therefore cannot be deleted here, though it can still be duplicated or
			// printed.
			if (!RightsCtrl.isItemWritableIn(target.getManagedDoc(), selPrefs)) {
				return;
			}
			
			PrintPrefsActions.deletePrintPrefs(target, selPrefs);
		}

	}
	public static class RenameTemplateAction extends LabelAction<PrintPrefsPanel> {

		public RenameTemplateAction(PrintPrefsPanel printDlg) {
			super(printDlg);
			updateLabel();
		}

		@Override
		protected String getLabel() {
			return Translator.translate("Umbenennen");
		}

		@Override
		public void actionPerformed(ActionEvent e1) {
			FuzDocument doc = (FuzDocument) target.getManagedDoc().getDocument();
			PrintPrefs selPrefs = target.sidebar.getSelectedPrefs();
			if (selPrefs == null) {
				return;
			}
			// Same selection and write-right guard as deleting, so renaming is refused for
			// templates this document may only read.
			if (!RightsCtrl.isItemWritableIn(target.getManagedDoc(), selPrefs)) {
				return;
			}
			
			PrintPrefsActions.renamePrintPrefs(target, selPrefs);
		}
	}
	public static class ResetTemplateAction extends LabelAction<PrintPrefsPanel> {

		public ResetTemplateAction(PrintPrefsPanel printDlg) {
			super(printDlg);
			updateLabel();
		}

		@Override
		protected String getLabel() {
			return Translator.translate("Zuruecksetzen");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			FuzDocument doc = (FuzDocument) target.getManagedDoc().getDocument();
			PrintPrefs selPrefs = target.sidebar.getSelectedPrefs();
			if (selPrefs == null) {
				return;
			}
			if (!RightsCtrl.isItemWritableIn(target.getManagedDoc(), selPrefs)) {
				return;
			}
			
			// Unlike rename and delete, reset also gets the managed document as its own argument,
			// alongside the panel.
			PrintPrefsActions.resetPrintPrefs(target, target.getManagedDoc(), selPrefs);
		}

	}
	
	/**
	 * Print and export to each output kind share one action class; the destination picks the label
	 * and is passed through unchanged to exportOrPrint.
	 */
	public static class PrintToDestinationAction extends LabelAction<PrintPrefsPanel> {
		
		public PrintDestination destination;

		public PrintToDestinationAction(PrintPrefsPanel printDlg, PrintDestination destination) {
			super(printDlg);
			this.destination = destination;
			updateLabel();
		}

		@Override
		protected String getLabel() {
			// The null check comes first because switching on a null enum would throw a
			// NullPointerException. A null destination gets an empty label instead.
			if (destination == null) {
				return "";
			}
			switch(destination) {
				case EXPORT: return Translator.translate("Export");
				case EXCEL_FILE: return Translator.translate("Excel");
				case DOCX_FILE: return Translator.translate("DocXTextdokument");
				case PDF_FILE: return Translator.translate("PDF");
				// Every destination not listed above, including plain printing, falls back to the
				// print label.
				default: return Translator.translate("Drucken");
			}
		}

		@Override
		public void actionPerformed(ActionEvent e1) {
			
			// Demo documents are refused before any license or selection check, with a message
			// shown over the panel.
			if (target.getManagedDoc().getDocument() instanceof FuzDemoDocument) {
				Dialogs.showMessage((Component) target, Translator.translate("DemoDocKannNichtGedrucktWerdenMeldung"), "", 0);
				return;
			}
			// The edition is looked up per managed document, and an invalid license is refused
			// with the same message as a demo document.
			if (!LicenseState.getEditionOf(target.getManagedDoc()).isValidLicense()) {
				Dialogs.showMessage((Component) target, Translator.translate("DemoDocKannNichtGedrucktWerdenMeldung"), "", 0);
				return;
			}
			
			// Printing needs only read access to the selected template, as with duplicating.
			PrintPrefs selPrefs = target.sidebar.getSelectedPrefs();
			if (selPrefs == null) {
				return;
			}
			if (!selPrefs.canReadDoc(target.getManagedDoc())) {
				return;
			}
			
			PrintPrefsActions.exportOrPrint(target.getManagedDoc(), target, selPrefs, destination);
		}

	}

}
