/*
 * Defines the Swing actions for the print menu and the print options panel. The print-and-export
 * action is bound to a document window, has the platform menu shortcut with P, and opens the
 * print-and-export flow with no preset options. The other actions are bound to a
 * PrintOptionsPanel. Each one reads the panel's current PrintPrefs, stops silently when there are
 * none or a permission check fails, and otherwise hands the panel and prefs to a PrintCommands
 * method. Every constructor calls init() only after its own fields are set.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDemoDocument;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.license.LicenseCheck;
import com.telmelia.print.PrintDestination;
import com.telmelia.resources.Resources;
import com.selrenix.gui.swing.dialogs.MessageDialogs;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.action.ActionBase;
import com.selrenix.serialization.data.DocumentData;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class PrintMenuActions {

    public static class PrintAndExportAction extends ActionBase<DocumentWindow> {
        public PrintAndExportAction(DocumentWindow doc) {
            super(
                    doc,
                    Resources.PRINT_AND_EXPORT,
                    KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask())
            );
            init();
        }

        @Override
        protected String getLabel() {
            return Messages.get("DruckUndExport") + " ...";
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The null second argument means no preselected destination or prefs, unlike the panel
            // actions, which always pass the panel's current prefs.
            PrintCommands.printAndExport(target, null);
        }
    }

    public static class PrintExportAction extends ActionBase<PrintOptionsPanel> {
        /**
         * The output this button produces. It also picks the label, so one class serves the
         * export, Excel, DOCX, PDF and print buttons.
         */
        public PrintDestination destination;

        public PrintExportAction(PrintOptionsPanel editPanel, PrintDestination destination) {
            super(editPanel);
            // This is assigned before init(), so any label lookup during initialisation sees the
            // chosen destination.
            this.destination = destination;
            init();
        }

        @Override
        protected String getLabel() {
            // A Java switch on a null enum throws NullPointerException, so a missing destination
            // yields an empty label instead.
            if (destination == null) {
                return "";
            }
            switch (destination) {
                case EXPORT:
                    return Messages.get("Export");
                case EXCEL_FILE:
                    return Messages.get("Excel");
                case DOCX_FILE:
                    return Messages.get("DocXTextdokument");
                case PDF_FILE:
                    return Messages.get("PDF");
                // Any destination not listed above, for example a printer, is labelled as plain
                // printing.
                default:
                    return Messages.get("Drucken");
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Demo documents are refused with a message dialog before any prefs are read, so
            // nothing is exported for them.
            if (target.getDocumentWindow().getDoc() instanceof FuzDemoDocument) {
                MessageDialogs.showMessage((Component) target, Messages.get("DemoDocKannNichtGedrucktWerdenMeldung"), "", 0);
                return;
            }
            if (!LicenseCheck.forDocument((DocumentData) target.getDocumentWindow()).isLicensed()) {
                MessageDialogs.showMessage((Component) target, Messages.get("DemoDocKannNichtGedrucktWerdenMeldung"), "", 0);
                return;
            }

            // The prefs are the template currently selected in the panel. Without one, the button
            // does nothing and shows no message.
            final PrintPrefs prefs = target.prefsHolder.getPrefs();
            if (prefs == null) {
                return;
            }
            // Templates hidden from the current user cannot be exported, even if the panel still
            // shows them.
            if (!prefs.itemVisibleForCurrentUser(target.getDocumentWindow())) {
                return;
            }

            // The window, panel, prefs and this button's destination together fully describe the
            // export.
            PrintCommands.exportDocument(target.getDocumentWindow(), target, prefs, destination);
        }
    }

    public static class DuplicateTemplateAction extends ActionBase<PrintOptionsPanel> {
        public DuplicateTemplateAction(PrintOptionsPanel target) {
            super(target);
            init();
        }

        @Override
        protected String getLabel() {
            return Messages.get("VorlageDuplizieren");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final PrintPrefs prefs = target.prefsHolder.getPrefs();
            if (prefs == null) {
                return;
            }
            // Duplicating only requires that the template is visible. Delete, rename and reset use
            // PrintPermissions.isAllowed instead.
            if (!prefs.itemVisibleForCurrentUser(target.getDocumentWindow())) {
                return;
            }
            PrintCommands.duplicate(target);
        }
    }

    public static class DeleteTemplateAction extends ActionBase<PrintOptionsPanel> {
        public DeleteTemplateAction(PrintOptionsPanel target) {
            super(target);
            init();
        }

        @Override
        protected String getLabel() {
            return Messages.get("Loeschen");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final FuzDocument doc = (FuzDocument) target.getDocumentWindow().getDoc();

            final PrintPrefs prefs = target.prefsHolder.getPrefs();

            if (prefs == null) {
                return;
            }

            // A template the user may not change is left as it is, silently, before PrintCommands
            // sees it.
            if (!PrintPermissions.isAllowed(target.getDocumentWindow(), prefs)) {
                return;
            }

            PrintCommands.delete(target, prefs);
        }
    }

    public static class RenameTemplateAction extends ActionBase<PrintOptionsPanel> {
        public RenameTemplateAction(PrintOptionsPanel target) {
            super(target);
            init();
        }

        @Override
        protected String getLabel() {
            return Messages.get("Umbenennen");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final FuzDocument doc = (FuzDocument) target.getDocumentWindow().getDoc();
            final PrintPrefs prefs = target.prefsHolder.getPrefs();

            if (prefs == null) {
                return;
            }

            // The rename uses the same gate as delete, so a template that cannot be deleted also
            // cannot be renamed.
            if (!PrintPermissions.isAllowed(target.getDocumentWindow(), prefs)) {
                return;
            }

            PrintCommands.rename(target, prefs);
        }
    }

    public static class ResetTemplateAction extends ActionBase<PrintOptionsPanel> {
        public ResetTemplateAction(PrintOptionsPanel target) {
            super(target);
            init();
        }

        @Override
        protected String getLabel() {
            return Messages.get("Zuruecksetzen");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            final FuzDocument doc = (FuzDocument) target.getDocumentWindow().getDoc();
            final PrintPrefs prefs = target.prefsHolder.getPrefs();

            if (prefs == null) {
                return;
            }

            if (!PrintPermissions.isAllowed(target.getDocumentWindow(), prefs)) {
                return;
            }

            // Reset gets the window as well as the panel, so it can restore the template in
            // relation to the open document.
            PrintCommands.reset(target, target.getDocumentWindow(), prefs);
        }
    }
}
