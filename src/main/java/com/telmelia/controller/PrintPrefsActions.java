/*
 * Static controller actions for a document's print templates (print prefs). The GUI calls them to
 * open the print window; to create, duplicate, rename, delete and reset templates; to switch
 * printed columns, category options, unit boards and board filters; and to print or export. Most
 * editing actions first check write rights through RightsCtrl. Each one builds its change on a
 * copy (via ObjectCopier, Cloner.deepCopy or BlockAction.create) rather than on the live prefs,
 * then executes a BlockAction on the managed document, restricted to the affected items.
 * exportOrPrint renders through the printer that PrintUtils picks for the prefs and sends the
 * bytes to a file, the clipboard or sendToPrinter.
 */
package com.telmelia.controller;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.Prefs;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.BigSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.CalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.CrewListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ExtrasTablePrintPrefs;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.fuzdata.prefs.print.FrenchCallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizSchedule2PrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleOneLinePrintPref;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleUnitsOneSidePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizScheduleUnitsSideBySidePrintPrefs;
import com.telmelia.fuzdata.prefs.print.IndividualBreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.LegendPrintPrefs;
import com.telmelia.fuzdata.prefs.print.MakeupBreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrestopListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithCategories;
import com.telmelia.fuzdata.prefs.print.ProjectCalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.RectangularBreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesOverviewPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScheduleChangesPrintPrefs;
import com.telmelia.fuzdata.prefs.print.SetListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ShootingPeriodsPrintPrefs;
import com.telmelia.fuzdata.prefs.print.SummedPropsSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.SummedSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.VacantElementsPrintPrefs;
import com.telmelia.fuzdata.prefs.print.WardrobeBreakdownPrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.gui.CreatePrivateItemDialog;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.PrintWindow;
import com.telmelia.gui.print.printprefs.PrefsSelection;
import com.telmelia.licensing.LicenseState;
import com.telmelia.print.BasePrinter;
import com.telmelia.print.PrintDestination;
import com.telmelia.print.PrintUtils;
import com.telmelia.settings.ProgramSettings;
import com.telmelia.util.MessageBox;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.files.FileDialogs;
import com.selrenix.rest.gui.messages.DontShowAgainListener;
import com.selrenix.rest.gui.messages.DontShowAgainMessage;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.tools.swing.DocumentAdapter;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.Orientation;
import org.apache.pdfbox.printing.PDFPageable;
import org.docx4j.openpackaging.exceptions.Docx4JException;

/**
 * Apart from the nested HtmlExportTransferable, every member is static and works only on the
 * arguments it is given, so the class holds no per-window state.
 */
public class PrintPrefsActions {
    
    public static final DataFlavor rtfFlavor = new DataFlavor("text/rtf", "Rich Formatted Text");
    /**
     * The only flavor HtmlExportTransferable offers and accepts. The two-argument DataFlavor
     * constructor names no representation class, so the class defaults to InputStream, which is
     * why getTransferData returns a ByteArrayInputStream.
     */
    public static final DataFlavor htmlFlavor = new DataFlavor("text/html", "HTML");
    
    // prefsToSelect may be null
    public static void openPrintWindow(FuzWindow fuzWindow, PrintPrefs prefsToSelect) {
        // Passes an empty list of selection items, which both branches of openPrintWindowWithItems
        // hand to setSelectionPrintItems.
        openPrintWindowWithItems(fuzWindow, prefsToSelect, Lists.newArrayList());
    }
    
    // prefsToSelect may be null
    public static void openPrintWindowWithItems(FuzWindow fuzWindow, PrintPrefs prefsToSelect, List<CategoryItem> optionalSelectionPrintItems) {
        // The print window is created once per FuzWindow and cached in its printWindow field;
        // later calls reuse it. On creation, selection items are set before the saved view
        // settings are restored, and the requested prefs are selected after that.
        if(fuzWindow.printWindow == null) {
            fuzWindow.printWindow = new PrintWindow(fuzWindow);

            fuzWindow.printWindow.settingsPanel.setSelectionPrintItems(optionalSelectionPrintItems);

            // The stored print dialog settings from viewWindowSettings are applied only when the
            // window is first built, not when a cached window is shown again.
            fuzWindow.printWindow.restoreViewSettings(fuzWindow.viewWindowSettings.printDlgPrefs, true);

            if(prefsToSelect != null) {
                fuzWindow.printWindow.settingsPanel.sidebar.selectPrefs(prefsToSelect);
            }
        } else {
            // For a cached window, the requested prefs are selected and the selection items
            // replaced before showWindow brings it up, so it opens already showing them.
            if(prefsToSelect != null) {
                fuzWindow.printWindow.settingsPanel.sidebar.selectPrefs(prefsToSelect);
            }

            fuzWindow.printWindow.settingsPanel.setSelectionPrintItems(optionalSelectionPrintItems);
            fuzWindow.printWindow.showWindow();
        }
    }
    
    /**
     * Opens a dialog listing the default templates that the document's edition allows. On confirm,
     * a copy of the chosen template with the typed name is added to the document's print prefs by
     * executing a BlockAction. Nothing is shown if the user may not edit the document.
     */
    public static void addNewPrintPrefs(PrintPrefsPanel printPnl) {
        final ManagedDoc<FuzDocument> mdoc = printPnl.getManagedDoc();
        
        // Returns before any dialog is built when the document cannot be edited; the panel is
        // passed along as the owner for the rights check.
        if(!RightsCtrl.canEditDocumentWithOwner(mdoc, printPnl)) {
            return;
        }
        
        final CreatePrivateItemDialog dlg = new CreatePrivateItemDialog(SwingUtilities.getWindowAncestor(printPnl),
                new CreatePrivateItemDialog.NameChecker() {
            @Override
            public boolean isValidName(String name) {
                // The dialog's own name check asks NameUtils; the confirm button is also gated by
                // the document listener further down.
                return !NameUtils.hasPrintPrefNamed(mdoc.getDocument(), name);
            }
        }, CreatePrivateItemDialog.Mode.NEW_PRINT_PREFS);
        
        // Passing false keeps the five optional templates, and passing true includes every
        // locale-dependent printout, so the user sees the full choice before the edition filter
        // runs.
        List<PrintPrefs> defaultPrefs = createDefaultPrintPrefs(mdoc.getDocument(), false, true);
        
        // Removes templates the document's licensed edition does not allow. At least one must
        // remain, because the selection and the suggested name below read index 0, and get(0)
        // throws IndexOutOfBoundsException on an empty list.
        defaultPrefs.removeIf(pp -> !LicenseState.getEditionOf(mdoc).isAllowedFor(mdoc.getDocument(), pp));
        // Assumes the dialog list uses a DefaultListModel. The templates appear in the order
        // createDefaultPrintPrefs produced.
        defaultPrefs.forEach(((DefaultListModel)dlg.prefsList.getModel())::addElement);
        
        // Preselects the first template, which also supplies the suggested name set near the end
        // of this method.
        dlg.prefsList.setSelectedIndex(0);
        
        // The private checkbox is shown, and ticked by default, only for shared online documents;
        // elsewhere it stays hidden.
        dlg.secretCheckBox.setVisible(UserManager.isSharedOnlineDoc(mdoc));
        dlg.secretCheckBox.setSelected(UserManager.isSharedOnlineDoc(mdoc));
        
        dlg.pack();
        dlg.confirmButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               
                // With no selection getSelectedValue returns null, which fails instanceof, so the
                // click does nothing.
                if(dlg.prefsList.getSelectedValue() instanceof PrintPrefs) {
                    // The template in the dialog list is left untouched; copyForDocument produces
                    // the object that will be stored in the document.
                    PrintPrefs newpp = ((PrintPrefs)dlg.prefsList.getSelectedValue()).copyForDocument(mdoc.getDocument());
                    String newName = dlg.nameField.getText().trim();
                    
                    // If the typed name equals the translated built-in name, name is cleared so
                    // that only i18nName names the template. For example, if i18nName translates
                    // to "Schedule", keeping "Schedule" stores name null, while "Schedule A"
                    // stores that text.
                    if(!Strings.isNullOrEmpty(newpp.i18nName) && Translator.translate(newpp.i18nName).equals(newName)) {
                        newpp.name = null;
                    } else {
                        newpp.name = newName;
                    }
                    
                    // The new prefs is registered with the copier and the FuzData it refers to is
                    // tracked before the document's Prefs is copied. The copier later goes to the
                    // BlockAction that mdoc executes.
                    ObjectCopier dm = new ObjectCopier();
                    dm.trackRefs(newpp.getFuzDataSet());
                    dm.registerNew(newpp);
                    
                    // The new template is added to the copy returned by dm.copy, not to the live
                    // prefs list.
                    Prefs prefs_dup = (Prefs) dm.copy(mdoc.getDocument().content.prefs);
                    prefs_dup.printPrefs.add(newpp);
                    
                    // All three conditions must hold; on any other document a ticked box has no
                    // effect.
                    if(dlg.secretCheckBox.isSelected() && UserManager.isSharedOnlineDoc(mdoc)
                            && mdoc instanceof ManagedOnlineDoc) {
                        newpp.makePrivateTo(UserManager.getCurrentUserFor(mdoc));
                    }
                    
                    // The PrefsSelection carries the new template's identifier along with the
                    // action, since the object itself is a fresh copy.
                    BlockAction ba = new BlockAction(new ActionDescr("_AusdruckXNeuAnlegen", newpp.getName2()),
                            dm, new PrefsSelection(newpp.getIdentifier()));
                    
                    // Runs after makePrivateTo, so any private access set there is already on
                    // newpp when visibility is restricted.
                    RightsCtrl.restrictActionVisibility(ba.description, mdoc, newpp);
                    ba.setData(newpp);
                    mdoc.execute(ba);
                    
                }
            }
        });
        
        // Enables confirm only for a non-blank name that matches no existing template's display
        // name, ignoring case. With an existing "Crew List", typing " crew list " disables the
        // button, because the text is trimmed before comparing.
        dlg.nameField.getDocument().addDocumentListener(new DocumentAdapter() {
            public void documentChanged(DocumentEvent e) {
                if(dlg.nameField.getText().trim().isEmpty()) {
                    dlg.confirmButton.setEnabled(false);
                    return;
                }

                for(PrintPrefs pp : mdoc.getDocument().content.prefs.printPrefs) {
                    if(pp.getName2().equalsIgnoreCase(dlg.nameField.getText().trim())) {
                        dlg.confirmButton.setEnabled(false);
                        return;
                    }
                }

                dlg.confirmButton.setEnabled(true);
            }
        });
        
        // Set after the listener is installed, so the document events from setText run the name
        // check on the suggestion: the first template's display name plus the translated copy
        // suffix.
        String name = defaultPrefs.get(0).getName2() + " " + Translator.translate("Kopie");
        dlg.nameField.setText(name);
        
        // Passing null centres the dialog on the screen.
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
        
    }
    
    /**
     * Same flow as addNewPrintPrefs, but the source is the template selected in the sidebar, and
     * no edition filter is applied to it.
     */
    public static void duplicatePrintPrefs(PrintPrefsPanel printPnl) {
        final ManagedDoc<FuzDocument> mdoc = printPnl.getManagedDoc();
        
        if(!RightsCtrl.canEditDocumentWithOwner(mdoc, printPnl)) {
            return;
        }
        
        final CreatePrivateItemDialog dlg = new CreatePrivateItemDialog(SwingUtilities.getWindowAncestor(printPnl),
                new CreatePrivateItemDialog.NameChecker() {
            @Override
            public boolean isValidName(String name) {
                return !NameUtils.hasPrintPrefNamed(mdoc.getDocument(), name);
            }
        }, CreatePrivateItemDialog.Mode.DUPLICATE_PRINT_PREFS);
        
        // The dialog is built before this check; with nothing selected the method returns and the
        // dialog is never shown.
        final PrintPrefs prefsToDuplicate = printPnl.sidebar.getSelectedPrefs();
        if(prefsToDuplicate == null) {
            return;
        }
        
        dlg.secretCheckBox.setVisible(UserManager.isSharedOnlineDoc(mdoc));
        dlg.secretCheckBox.setSelected(UserManager.isSharedOnlineDoc(mdoc));
        
        dlg.pack();
        dlg.confirmButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               
                // A fresh copy is made on each confirm click, so the selected template in the
                // document stays unchanged.
                PrintPrefs newpp = prefsToDuplicate.copyForDocument(mdoc.getDocument());
                String newName = dlg.nameField.getText().trim();
                
                if(!Strings.isNullOrEmpty(newpp.i18nName) && Translator.translate(newpp.i18nName).equals(newName)) {
                    newpp.name = null;
                } else {
                    newpp.name = newName;
                }

                ObjectCopier dm = new ObjectCopier();
                dm.trackRefs(newpp.getFuzDataSet());
                dm.registerNew(newpp);

                // As in addNewPrintPrefs, the duplicate goes into the copier's copy of the prefs
                // list.
                Prefs prefs_dup = (Prefs) dm.copy(mdoc.getDocument().content.prefs);
                prefs_dup.printPrefs.add(newpp);
                
                if(dlg.secretCheckBox.isSelected() && UserManager.isSharedOnlineDoc(mdoc)
                        && mdoc instanceof ManagedOnlineDoc) {
                    newpp.makePrivateTo(UserManager.getCurrentUserFor(mdoc));
                }

                BlockAction ba = new BlockAction(new ActionDescr("_AusdruckXNeuAnlegen", newpp.getName2()),
                        dm, new PrefsSelection(newpp.getIdentifier()));

                RightsCtrl.restrictActionVisibility(ba.description, mdoc, newpp);
                ba.setData(newpp);
                mdoc.execute(ba);
            }
        });
            
        dlg.nameField.getDocument().addDocumentListener(new DocumentAdapter() {
            public void documentChanged(DocumentEvent e) {
                if(dlg.nameField.getText().trim().isEmpty()) {
                    dlg.confirmButton.setEnabled(false);
                    return;
                }

                for(PrintPrefs pp : mdoc.getDocument().content.prefs.printPrefs) {
                    if(pp.getName2().equalsIgnoreCase(dlg.nameField.getText().trim())) {
                        dlg.confirmButton.setEnabled(false);
                        return;
                    }
                }

                dlg.confirmButton.setEnabled(true);
            }
        });
        
        String name = prefsToDuplicate.getName2() + " " + Translator.translate("Kopie");
        dlg.nameField.setText(name);
        
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
        
    }
    
    /**
     * Asks in a loop for a new name until the user enters a valid one or cancels, then executes a
     * BlockAction built from a deep copy that carries the new name.
     */
    public static void renamePrintPrefs(final PrintPrefsPanel printDlg, PrintPrefs selectedPrefs) {
        if(!RightsCtrl.checkItemWritableWithOwner(printDlg.getManagedDoc(), selectedPrefs, printDlg)) {
            return;
        }
        
        final ManagedDoc<FuzDocument> mdoc = printDlg.getManagedDoc();
        
        GridBagLayout gbl = new GridBagLayout();

        JPanel pnl = new JPanel(gbl);
        JTextField nametf = new JTextField(20);
        String newname = null;

        nametf.setText(selectedPrefs.getName2());
        // Selects the whole old name and focuses the field when it appears, so typing replaces it.
        nametf.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                nametf.selectAll();
                nametf.requestFocus();
            }
        });

        // Namens-Label und -Textfeld hinzufügen
        JLabel namelbl = new JLabel(Translator.translate("Name") + ":");
        // Label and field sit in columns 0 and 1 of grid row 2, aligned on their text baseline.
        // The insets leave a 15 pixel margin below and on the outer sides.
        GridBagHelper.addComponent(pnl, gbl, namelbl,              0, 2,   1, 1, 0, 0,  GridBagConstraints.NONE, new Insets(0, 15, 15, 5), GridBagConstraints.BASELINE_LEADING);
        GridBagHelper.addComponent(pnl, gbl, nametf,               1, 2,   1, 1, 0, 0,  GridBagConstraints.NONE, new Insets(0, 0, 15, 15),  GridBagConstraints.BASELINE_LEADING);

        boolean acceptNewName = true;
        // The same panel and field are reused on each pass, so a rejected name stays in the field
        // for correction; no message explains the rejection. A name is rejected if it is blank,
        // longer than 30 characters after trimming, or equal to any template's display name
        // ignoring case, including the one being renamed. For example, renaming "Schedule" to
        // "schedule" keeps the dialog open.
        do {
            acceptNewName = true;
            int answer = JOptionPane.showConfirmDialog(printDlg, pnl, Translator.translate("Umbenennen"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if(answer != JOptionPane.OK_OPTION) {
                return;
            } else {
                newname = nametf.getText().trim();
                if(newname != null && !newname.isEmpty()) {
                    for(PrintPrefs pp : mdoc.getDocument().content.prefs.printPrefs) {
                        if(pp.getName2().equalsIgnoreCase(newname)) {
                            acceptNewName = false;
                            break;
                        }
                    }
                    if(newname.length() > 30) {
                        acceptNewName = false;
                    }
                } else {
                    acceptNewName = false;
                }
            }
        } while(!acceptNewName);
        
        // selectedPrefs itself is not modified; the renamed deep copy is what BlockAction.create
        // receives.
        PrintPrefs pp_dup = (PrintPrefs) Cloner.deepCopy(selectedPrefs);
        
        // Same rule as on creation: a name equal to the translated i18nName is stored as null.
        if(!Strings.isNullOrEmpty(selectedPrefs.i18nName) && Translator.translate(selectedPrefs.i18nName).equals(newname)) {
            pp_dup.name = null;
        } else {
            pp_dup.name = newname;
        }
        
        BlockAction ba = BlockAction.create(pp_dup, new ActionDescr("_AusdruckXInXUmbenennen", selectedPrefs.getName2(), newname));
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, selectedPrefs);
        // setData gets the original prefs, not the renamed copy.
        ba.setData(selectedPrefs);
        mdoc.execute(ba);
        
    }
    
    /**
     * Asks for confirmation in a two-option dialog, then records the removal with
     * recordPrefsDeletion and executes it as one BlockAction.
     */
    public static void deletePrintPrefs(final PrintPrefsPanel printDlg, PrintPrefs selectedPrefs) {
        
        if(!RightsCtrl.checkItemWritableWithOwner(printDlg.getManagedDoc(), selectedPrefs, printDlg)) {
            return;
        }
        
        String[] options = {Translator.translate("Loeschen"), Translator.translate("Abbrechen")};
        int answer = Dialogs.showOption(printDlg, Translator.format("_DruckvorlageXLoeschenFrage", selectedPrefs.getName2()),
                Translator.translate("Loeschen"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

        // Only index 0, the first option, continues; any other result returns without changes.
        if(answer != 0) {
            return;
        }
        
        ObjectCopier dm = new ObjectCopier();
        recordPrefsDeletion(dm, printDlg.getManagedDoc(), selectedPrefs);

        BlockAction ba = new BlockAction(new ActionDescr("_AusdruckXLoeschen", selectedPrefs.getName2()));
        RightsCtrl.restrictActionVisibility(ba.description, printDlg.getManagedDoc(), selectedPrefs);
        ba.setCopier(dm);
        printDlg.getManagedDoc().execute(ba);
        
    }
    
    /**
     * Records the removal of prefsToDel on dm without executing anything. Its identifier is
     * removed from a copy of the document's prefs list, and both the FuzData set it references and
     * the prefs object are marked deleted. Callers then hand dm to a BlockAction; resetPrintPrefs
     * adds a replacement on the same copier first.
     */
    public static void recordPrefsDeletion(ObjectCopier dm, ManagedDoc<FuzDocument> mdoc, PrintPrefs prefsToDel) {
        Prefs prefs_dup = (Prefs) dm.copy(mdoc.getDocument().content.prefs);
        CollectionUtils2.removeById(prefs_dup.printPrefs, prefsToDel.getIdentifier());
        
        Set<FuzData> toDelete = prefsToDel.getFuzDataSet();
        dm.deleteAll(toDelete);
        dm.delete(prefsToDel);
    }
    
    /**
     * Replaces the print prefs by default prefs
     */
    public static void resetPrintPrefs(PrintPrefsPanel printDlg, ManagedDoc<FuzDocument> mdoc, PrintPrefs prefsToReset) {
        
        // Unlike rename and delete, the question is asked before the rights check.
        String[] options = {Translator.translate("Zuruecksetzen"), Translator.translate("Abbrechen")};
        int answer = Dialogs.showOption(printDlg, Translator.translate("LayoutZuruecksetzenFrage"),
                Translator.translate("Zuruecksetzen"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

        if(answer != 0) {
            return;
        }
        
        if(!RightsCtrl.checkItemWritableWithOwner(printDlg.getManagedDoc(), prefsToReset, printDlg)) {
            return;
        }
        
        // The index is read before the deletion is recorded, so the replacement can be inserted at
        // the same place. prefsToReset must be in the live list, since indexOf returns -1
        // otherwise and add at -1 throws.
        int posInPrintPrefs = mdoc.getDocument().content.prefs.printPrefs.indexOf(prefsToReset);
        
        ObjectCopier dm = new ObjectCopier();
        recordPrefsDeletion(dm, mdoc, prefsToReset);
        
        PrintPrefs newpp = null;
        
        try {
            // A new instance of the same concrete class, so the reset yields the same kind of
            // printout; this needs an accessible no-argument constructor. If reflection fails, the
            // error is logged and the method returns before anything is executed.
            newpp = prefsToReset.getClass().newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        if(newpp == null) {
            return;
        }
        
        // Keep original access rights
        newpp.access = prefsToReset.access;
        newpp.readUsers = prefsToReset.readUsers;
        newpp.writeUsers = prefsToReset.writeUsers;
        
        // Defaults are applied after access is copied and before the names are restored, so
        // whatever applyDefaults sets for name and i18nName is replaced by the old values.
        newpp.applyDefaults(mdoc.getDocument());
        
        newpp.name = prefsToReset.name;
        newpp.i18nName = prefsToReset.i18nName;
        
        dm.trackRefs(newpp.getFuzDataSet());
        dm.registerNew(newpp);

        // The replacement goes into the copied list at the recorded index. With [A, B, C] and B
        // reset, the removal leaves [A, C], and inserting at index 1 gives [A, new B, C].
        Prefs prefs_dup = (Prefs) dm.copy(mdoc.getDocument().content.prefs);
        prefs_dup.printPrefs.add(posInPrintPrefs, newpp);

        BlockAction ba = new BlockAction(new ActionDescr("_AusdruckXZuruecksetzen", prefsToReset.getName2()));
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, prefsToReset);
        ba.setCopier(dm);
        // As in rename, the action's data is the original prefs object, not the replacement.
        ba.setData(prefsToReset);
        mdoc.execute(ba);
        
    }
    
    /**
     * Creates a list of default print preferences; their selection and order depend on
     * the default locale.
     * If dontCreateSimpleFuz3PrintPrefs is true, some of the print preferences are not added
     * to the list.
     */
    public static List<PrintPrefs> createDefaultPrintPrefs(FuzDocument doc, boolean dontCreateSimpleFuz3PrintPrefs, boolean createAllPrintouts) {

        // Only the language is compared, so any French locale, such as fr_CA or fr_FR, counts.
        boolean french = Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage());
        ArrayList<PrintPrefs> prefs = new ArrayList<PrintPrefs>();
        
        if(french) {
            FrenchSchedulePrintPrefs frenchschedule = new FrenchSchedulePrintPrefs();
            frenchschedule.applyDefaults(doc);
            
            prefs.add(frenchschedule);
        }
        
        HorizSchedulePrintPrefs horizschedule = new HorizSchedulePrintPrefs();
        horizschedule.applyDefaults(doc);
        
        prefs.add(horizschedule);
        
        // Skipped only for French without createAllPrintouts.
        if(createAllPrintouts || !french) {
            HorizSchedule2PrintPrefs horizschedule2 = new HorizSchedule2PrintPrefs();
            horizschedule2.applyDefaults(doc);

            prefs.add(horizschedule2);
        }
        
        HorizScheduleOneLinePrintPref horizscheduleoneline = new HorizScheduleOneLinePrintPref();
        horizscheduleoneline.applyDefaults(doc);
        
        prefs.add(horizscheduleoneline);

        // For French locales this template was already added first, so this branch avoids a second
        // copy.
        if(!french) {
            FrenchSchedulePrintPrefs frenchschedule = new FrenchSchedulePrintPrefs();
            frenchschedule.applyDefaults(doc);
            
            prefs.add(frenchschedule);
        }
        
        GridSchedulePrintPrefs gridschedule = new GridSchedulePrintPrefs();
        gridschedule.applyDefaults(doc);

        prefs.add(gridschedule);
        
        BigSchedulePrintPrefs bigschedule = new BigSchedulePrintPrefs();
        bigschedule.applyDefaults(doc);

        prefs.add(bigschedule);
        
        ScenesOverviewPrintPrefs scenesOverview = new ScenesOverviewPrintPrefs();
        scenesOverview.applyDefaults(doc);

        prefs.add(scenesOverview);
        
        HorizScheduleUnitsOneSidePrintPrefs unitsOnePagePrintPrefs = new HorizScheduleUnitsOneSidePrintPrefs();
        unitsOnePagePrintPrefs.applyDefaults(doc);
        prefs.add(unitsOnePagePrintPrefs);
        
        HorizScheduleUnitsSideBySidePrintPrefs sideBySidePrintPrefs = new HorizScheduleUnitsSideBySidePrintPrefs();
        sideBySidePrintPrefs.applyDefaults(doc);
        prefs.add(sideBySidePrintPrefs);
        
        // dontCreateSimpleFuz3PrintPrefs removes exactly five templates: legend, set list, scenes
        // per element, calendar and call sheet.
        if(!dontCreateSimpleFuz3PrintPrefs) {
            LegendPrintPrefs legend = new LegendPrintPrefs();
            legend.applyDefaults(doc);
            // The legend is the only template changed after its defaults: printCast is forced on.
            legend.printCast = true;

            prefs.add(legend);
        }
        
        FilmObjectInfoPrintPrefs filmobjectinfo1 = new FilmObjectInfoPrintPrefs();
        filmobjectinfo1.applyDefaults(doc);

        prefs.add(filmobjectinfo1);
        
        CrewListPrintPrefs crewlistprefs = new CrewListPrintPrefs();
        crewlistprefs.applyDefaults(doc);

        prefs.add(crewlistprefs);
        
        if(!dontCreateSimpleFuz3PrintPrefs) {
            SetListPrintPrefs setlistprefs = new SetListPrintPrefs();
            setlistprefs.applyDefaults(doc);

            prefs.add(setlistprefs);
        }
        
        if(!dontCreateSimpleFuz3PrintPrefs) {
            ScenesPerElementPrintPrefs scenesPerElementPrefs = new ScenesPerElementPrintPrefs();
            scenesPerElementPrefs.applyDefaults(doc);
            prefs.add(scenesPerElementPrefs);
        }
        
        ShootingPeriodsPrintPrefs shootingPeriodprefs = new ShootingPeriodsPrintPrefs();
        shootingPeriodprefs.applyDefaults(doc);
        prefs.add(shootingPeriodprefs);
        
        ScheduleChangesPrintPrefs scheduleChangesPrefs = new ScheduleChangesPrintPrefs();
        scheduleChangesPrefs.applyDefaults(doc);
        prefs.add(scheduleChangesPrefs);
        
        VacantElementsPrintPrefs vacantElementsPrefs = new VacantElementsPrintPrefs();
        vacantElementsPrefs.applyDefaults(doc);
        prefs.add(vacantElementsPrefs);
        
        PrestopListPrintPrefs prestopListPrintPrefs = new PrestopListPrintPrefs();
        prestopListPrintPrefs.applyDefaults(doc);
        prefs.add(prestopListPrintPrefs);
        
        ExtrasTablePrintPrefs extrasTablePrintPrefs = new ExtrasTablePrintPrefs();
        extrasTablePrintPrefs.applyDefaults(doc);
        prefs.add(extrasTablePrintPrefs);
        
        SummedSchedulePrintPrefs summedSchedule = new SummedSchedulePrintPrefs();
        summedSchedule.applyDefaults(doc);
        prefs.add(summedSchedule);
        
        SummedPropsSchedulePrintPrefs propsSummedSchedule = new SummedPropsSchedulePrintPrefs();
        propsSummedSchedule.applyDefaults(doc);
        prefs.add(propsSummedSchedule);
        
        RectangularBreakdownPrintPrefs bdr = new RectangularBreakdownPrintPrefs();
        bdr.applyDefaults(doc);
        prefs.add(bdr);
        
        IndividualBreakdownPrintPrefs ibdp = new IndividualBreakdownPrintPrefs();
        ibdp.applyDefaults(doc);
        prefs.add(ibdp);
        
        MakeupBreakdownPrintPrefs mbpp = new MakeupBreakdownPrintPrefs();
        mbpp.applyDefaults(doc);
        prefs.add(mbpp);
        
        WardrobeBreakdownPrintPrefs wbpp = new WardrobeBreakdownPrintPrefs();
        wbpp.applyDefaults(doc);
        prefs.add(wbpp);
        
        ProjectCalendarPrintPrefs projcalpp = new ProjectCalendarPrintPrefs();
        projcalpp.applyDefaults(doc);
        prefs.add(projcalpp);
        
        if(!dontCreateSimpleFuz3PrintPrefs) {
            CalendarPrintPrefs calpp = new CalendarPrintPrefs();
            calpp.applyDefaults(doc);
            prefs.add(calpp);
        }
        
        if(!dontCreateSimpleFuz3PrintPrefs) {
            // The standard call sheet needs both the optional templates and either
            // createAllPrintouts or a non-French locale.
            if(createAllPrintouts || (!french)) { 
                CallSheetPrintPrefs cspp = new CallSheetPrintPrefs();
                cspp.applyDefaults(doc);
                prefs.add(cspp);
            }
        }
        
        // Independent of dontCreateSimpleFuz3PrintPrefs, so French locales get this call sheet
        // even when the optional templates are removed.
        if(createAllPrintouts || french) {
            FrenchCallSheetPrintPrefs fcspp = new FrenchCallSheetPrintPrefs();
            fcspp.applyDefaults(doc);
            prefs.add(fcspp);
        }
        
        return prefs;
    }
    
    /**
     * Shows a message listing the template layouts of the print prefs that do not
     * contain the given column.
     */
    public static void warnIfColumnMissingFromLayout(MainTableColumn column, PrintPrefs pp, Component owner) {
        // The HashSet keeps each layout once, so the message names it once. Its order follows
        // hashing, not getTemplateLayouts, and Joiner uses each layout's toString.
        Collection<TemplateLayout> layouts = new HashSet<TemplateLayout>();
        for(TemplateLayout l : pp.getTemplateLayouts()) {
            if(!l.usesColumn(column)) {
                layouts.add(l);
            }
        }
        
        if(!layouts.isEmpty()) {
            Dialogs.showMessage(owner, 
                    Translator.format("_SpalteXImLayoutXNichtEnthalten", column.getName2(), Joiner.on(", ").join(layouts)),
                    "", JOptionPane.WARNING_MESSAGE
            );
        }
    }
    
    /**
     * Switches col on or off in printprefs' printed columns by editing a copy through the copier.
     * Switching off needs no rights check on the column; switching on requires the column to be
     * writable, otherwise a warning is shown and nothing is executed. When the column's state
     * already matches selected, the action is still executed, with an unchanged copy.
     */
    public static void setColumnPrinted(PrintPrefPnl pnl, PrintPrefs printprefs, final MainTableColumn col, boolean selected) {
        final ManagedDoc<FuzDocument> mdoc = pnl.getManagedDoc();
        ObjectCopier dm = new ObjectCopier();
        PrintPrefs pp_dup = (PrintPrefs) dm.copy(printprefs);
        // Membership is tested on the live prefs while changes go to pp_dup; removal goes by
        // identifier.
        if(printprefs.printedColumns.contains(col)) {
            if(!selected) {
                CollectionUtils2.removeById(pp_dup.printedColumns, col.getIdentifier());
            }
        } else {
            if(selected) {
                if(!RightsCtrl.isItemWritableIn(mdoc, col)) {
                    RightsCtrl.warnItemNotWritable(col, pnl);
                    return;
                }
                
                pp_dup.printedColumns.add(col);
                
                // If selected, add column to PrintPrefsWithCategories, enable specific options
                if(printprefs instanceof PrintPrefsWithCategories && col instanceof CategoryColumn) {
                    PrintPrefsWithCategories ppwithcat = (PrintPrefsWithCategories) printprefs;
                    CategoryColumn catcol = (CategoryColumn) col;
                    if(!ppwithcat.categoryPrefs.containsKey(catcol)) {
                        PrintPrefsWithCategories ppwithcat_dup = (PrintPrefsWithCategories) pp_dup;
                        CatColumnPrintPrefs newCatPrefs = new CatColumnPrintPrefs(false, false, true, false);
                        dm.registerNew(newCatPrefs);
                        CollectionUtils2.putValue(ppwithcat_dup.categoryPrefs, catcol, newCatPrefs);
                    }
                }
                
                // Deferred to the event queue, so the warning appears after this method has
                // executed the action. It checks the layouts of the original printprefs.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        warnIfColumnMissingFromLayout(col, printprefs, pnl);
                    }
                });
            }
        }
        // selected becomes 1 or 0 for the description. Visibility below is restricted by both the
        // column and the prefs.
        BlockAction bat = new BlockAction(new ActionDescr("_SpalteXInAusdruckXAnAus", col.getName2(),
                printprefs.getName2(), selected?1:0), dm);
        RightsCtrl.restrictActionVisibility(bat.description, mdoc, Lists.newArrayList(new ProtectableItemAutoSeriFuzData[]{col, printprefs}));
        bat.setData(printprefs);
        mdoc.execute(bat);
    }
    
    public static void toggleCategoryName(ManagedDoc<FuzDocument> mdoc, CatColumnPrintPrefs catPrefs, CategoryColumn catcol, PrintPrefs pp) { 
        // This is a copy of catPrefs. The flag is flipped on the copy before the action is
        // created, and the last ActionDescr argument is the new state as 1 or 0.
        CatColumnPrintPrefs catprefs_dup = (CatColumnPrintPrefs) Cloner.deepCopy(catPrefs);
        catprefs_dup.printCategoryName = !catprefs_dup.printCategoryName;
        // BlockAction.create gets the flipped copy; setData gets the owning print prefs pp rather
        // than catPrefs.
        BlockAction ba = BlockAction.create(catprefs_dup, new ActionDescr("_KategorieNameAnAusInDruckXUndKategorieX", pp.getName2(), catcol.getName2(), catprefs_dup.printCategoryName?1:0));
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, Lists.newArrayList(new ProtectableItemAutoSeriFuzData[]{catcol, pp}));
        ba.setData(pp);
        mdoc.execute(ba);
    }
    
    public static void toggleItemCount(ManagedDoc<FuzDocument> mdoc, CatColumnPrintPrefs catPrefs, CategoryColumn catcol, PrintPrefs pp) { 
        // A copy of catPrefs, flipped before the action is created. The same pattern as
        // toggleCategoryName applies.
        CatColumnPrintPrefs catprefs_dup = (CatColumnPrintPrefs) Cloner.deepCopy(catPrefs);
        catprefs_dup.printItemCount = !catprefs_dup.printItemCount;
        BlockAction ba = BlockAction.create(catprefs_dup, new ActionDescr("_KategorieAnzahlAnAusInDruckXUndKategorieX", pp.getName2(), catcol.getName2(), catprefs_dup.printItemCount?1:0));
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, Lists.newArrayList(new ProtectableItemAutoSeriFuzData[]{catcol, pp}));
        ba.setData(pp);
        mdoc.execute(ba);
    }
    
    public static void toggleCategoryPrefix(ManagedDoc<FuzDocument> mdoc, CatColumnPrintPrefs catPrefs, CategoryColumn catcol, PrintPrefs pp) { 
        // A copy of catPrefs, flipped before the action is created. The same pattern as
        // toggleCategoryName applies.
        CatColumnPrintPrefs catprefs_dup = (CatColumnPrintPrefs) Cloner.deepCopy(catPrefs);
        catprefs_dup.printPrefix = !catprefs_dup.printPrefix;
        BlockAction ba = BlockAction.create(catprefs_dup, new ActionDescr("_KategorieKuerzelAnAusInDruckXUndKategorieX", pp.getName2(), catcol.getName2(), catprefs_dup.printPrefix?1:0));
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, Lists.newArrayList(new ProtectableItemAutoSeriFuzData[]{catcol, pp}));
        ba.setData(pp);
        mdoc.execute(ba);
    }
    
    public static void toggleItemName(ManagedDoc<FuzDocument> mdoc, CatColumnPrintPrefs catPrefs, CategoryColumn catcol, PrintPrefs pp) { 
        // A copy of catPrefs, flipped before the action is created. The same pattern as
        // toggleCategoryName applies.
        CatColumnPrintPrefs catprefs_dup = (CatColumnPrintPrefs) Cloner.deepCopy(catPrefs);
        catprefs_dup.printName = !catprefs_dup.printName;
        BlockAction ba = BlockAction.create(catprefs_dup, new ActionDescr("_KategorieItemNameAnAusInDruckXUndKategorieX", pp.getName2(), catcol.getName2(), catprefs_dup.printName?1:0));
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, Lists.newArrayList(new ProtectableItemAutoSeriFuzData[]{catcol, pp}));
        ba.setData(pp);
        mdoc.execute(ba);
    }
    
    /**
     * Stores the selection items and the focused main table's selected strips directly on prefs,
     * not through an action, before producing output for destination. File destinations go through
     * a save dialog, EXPORT goes to the clipboard, and PRINTER goes through sendToPrinter.
     */
    public static void exportOrPrint(ManagedDoc<FuzDocument> mdoc, PrintPrefsPanel printPnl, PrintPrefs prefs,
            PrintDestination destination) {
        BasePrinter printer = PrintUtils.getPrinter(prefs);
        Window owner = SwingUtilities.getWindowAncestor(printPnl);
        prefs.setSelectionItems(mdoc.getDocument(), printPnl.getSelectionPrintItems());
        prefs.captureSelectedStrips(FuzWindowController.getFocusedMainTable(mdoc));

        
        switch(destination) {
            case PDF_FILE:
            case EXCEL_FILE:
            case DOCX_FILE: {
                
                String extension = "";
                
                // Maps each of the three file destinations to the extension offered in the save
                // dialog.
                switch(destination) {
                    case PDF_FILE: extension = "pdf"; break;
                    case EXCEL_FILE: extension = "xlsx"; break;
                    case DOCX_FILE: extension = "docx"; break;
                }
                
                // Starts in the last used print directory. A null result means the user cancelled,
                // and nothing is written.
                File chosenFile = FileDialogs.showSaveDialog(
                        owner, 
                        1,
                        Translator.translate("SichernAls"),
                        extension,
                        ProgramSettings.getLastPrintDirectory());
                if(chosenFile == null) {
                    return;
                }
            
                try {
                    // The directory is remembered before writing, so it is kept even when printing
                    // fails.
                    ProgramSettings.setLastPrintDirectory(chosenFile.getParent());

                    // try-with-resources closes the stream before the file is opened below, and
                    // also when print throws.
                    try (FileOutputStream fos = new FileOutputStream(chosenFile)) {
                        printer.print(fos, mdoc.getDocument(), prefs, destination);
                    }

                } catch (Docx4JException ex) {
                    // Docx4J, I/O and document errors are only logged; any other Throwable is
                    // logged and also shown to the user. Every failure returns, so the file is not
                    // opened.
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                } catch (IOException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                } catch (DocumentException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                } catch(Throwable ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    Dialogs.showMessage(owner, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // Reached only after a successful write; opens the file with the desktop's default
                // application for its type and only logs if that fails.
                if(chosenFile.exists()) {
                    try {
                        Desktop.getDesktop().open(chosenFile);
                    } catch (IOException e) {
                        Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, "Error opening exported file!", e);
                    }
                }
                
                break;
            }
            case EXPORT: {
                // The clipboard gets a transferable that renders on demand: the printer runs when
                // a paste asks for the HTML flavor, and again on each such request.
                Clipboard cp = Toolkit.getDefaultToolkit().getSystemClipboard();
                cp.setContents(new HtmlExportTransferable(printer, prefs, mdoc.getDocument()), null);

                // The info message keeps appearing until the user chooses not to see it again,
                // which clears this setting.
                if(ProgramSettings.isExportMessageShown()) {
                    DontShowAgainMessage am = new DontShowAgainMessage(owner, Translator.translate("Export"),
                            Translator.translate("ExportiertMeldung"),
                            new DontShowAgainListener() {public void dontShowAgain() {ProgramSettings.setExportMessageShown(false);}});

                    am.setVisible(true);
                }
                break;
            }
            case PRINTER: {
                // Output is rendered into memory and then loaded as a PDF by sendToPrinter. The
                // job name is the prefs' display name, a dash and the document name, for example
                // "Crew List - Film".
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try {
                    printer.print(bos, mdoc.getDocument(), prefs, destination);
                    bos.close();
                    sendToPrinter(prefs, bos.toByteArray(), prefs.getName2() + " - " + mdoc.getName());
                } catch (Docx4JException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                } catch (IOException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                } catch (DocumentException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                } catch(Throwable ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    Dialogs.showMessage(owner, ex.toString(), "", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                break;
            }
        }
    }
    
    /**
     * Loads bytes with PDFBox, names the job and sets the pages as its Pageable, then shows the
     * system print dialog. Printing happens only if the user confirms, and printer errors are
     * logged. An IOException from loading or closing is logged and ends the method.
     */
    static void sendToPrinter(PrintPrefs prefs, byte[] bytes, String nameToDisplayForPrintJob) {
        try {

            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            PDDocument pddoc = PDDocument.load(bis);

            PrinterJob pjob = PrinterJob.getPrinterJob();
            PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
            Paper paper = new Paper();

            paper.setSize(prefs.paperSize.getLowagieRectangle().getWidth(), prefs.paperSize.getLowagieRectangle().getHeight());
            paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
            pf.setPaper(paper);

            pf.setOrientation(prefs.portraitMode ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);

            pjob.setJobName(nameToDisplayForPrintJob);
            
            // On high-DPI displays pages are rendered at 300 dpi with automatic orientation and no
            // page border; otherwise PDFPageable's defaults apply.
            if(PlatformUtils.isHighDpi()) {
                pjob.setPageable(new PDFPageable(pddoc, Orientation.AUTO, false, 300));
            } else {
                pjob.setPageable(new PDFPageable(pddoc));
            }
            

            // printDialog returns false when the user cancels, in which case nothing is printed
            // and the document is closed.
            if(pjob.printDialog()) {
                try {
                    pjob.print();
                } catch (PrinterException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            pddoc.close();
            bis.close();

        } catch (IOException ex) {
            Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Keeps references to the printer, prefs and document rather than rendered bytes, so the
     * pasted output reflects their state at paste time, not at copy time.
     */
    static class HtmlExportTransferable implements Transferable {

        BasePrinter printer;
        PrintPrefs prefs;
        FuzDocument doc;
        
        public HtmlExportTransferable(BasePrinter printer, PrintPrefs prefs, FuzDocument doc) {
            this.printer = printer;
            this.prefs = prefs;
            this.doc = doc;
        }
        
        @Override
        public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) {
            // Renders anew on each call and returns a stream of the bytes. On failure a message
            // box is created, the stack trace printed and null returned, as for any other flavor.
            if(flavor.equals(htmlFlavor)) {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    printer.print(bos, doc, prefs, PrintDestination.EXPORT);
                    new RandomAccessFileOrArray(bos.toByteArray());
                    return new ByteArrayInputStream(bos.toByteArray());
                } catch (Exception e) {
                    new MessageBox(Translator.translate("FehlerInDerZwischenablage") + " (Code 1298)");
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[]{htmlFlavor};
        }

        @Override
        public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
            return flavor.equals(htmlFlavor);
        }
    }
    
    /**
     * Clears both the unit board list and the unit board number set on a deep copy, creating the
     * set first if it is null. If prefs is not writable, the method returns without any message.
     */
    public static void showAllUnitBoards(ManagedDoc<FuzDocument> mdoc, PrintPrefs prefs) {
        if(!RightsCtrl.isItemWritableIn(mdoc, prefs)) {
            return;
        }
        
        PrintPrefs pp_dup = (PrintPrefs) Cloner.deepCopy(prefs);
        
        pp_dup.optUnitBoards.clear();
        
        if(pp_dup.optUnitBoardNrs == null) {
            pp_dup.optUnitBoardNrs = new HashSet<Integer>();
        }
        
        pp_dup.optUnitBoardNrs.clear();
        
        BlockAction ba = BlockAction.create(pp_dup,
                new ActionDescr("_AlleUnitsAnzeigenImAusdruckXAnzeigen", prefs.getName2()));
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, prefs);
        ba.setData(prefs);
        mdoc.execute(ba);
        
    }
    
    /**
     * Adds ub.unit to the prefs' unit number set if absent, or removes it if present, on a deep
     * copy; optUnitBoards is cleared either way. showOrHide mirrors this for the description: 1
     * when the unit is added, 0 when removed. With {0, 2}, toggling unit 2 gives {0} and 0, while
     * toggling unit 1 gives {0, 1, 2} and 1. The description shows unit + 1, so unit 0 is
     * displayed as 1.
     */
    public static void toggleUnitBoard(ManagedDoc<FuzDocument> mdoc, PrintPrefs prefs, UnitBoard ub) {
        if(!RightsCtrl.isItemWritableIn(mdoc, prefs)) {
            return;
        }
        
        int showOrHide;
        
        // Equivalent to testing whether the unit is absent, since a null or empty set cannot
        // contain it.
        if(prefs.optUnitBoardNrs == null || prefs.optUnitBoardNrs.isEmpty()) {
            showOrHide = 1;
        } else {
            if(!prefs.optUnitBoardNrs.contains(ub.unit)) {
                showOrHide = 1;
            } else {
                showOrHide = 0;
            }
        }
        
        PrintPrefs pp_dup = (PrintPrefs) Cloner.deepCopy(prefs);
        pp_dup.optUnitBoards.clear();
        
        if(pp_dup.optUnitBoardNrs == null) {
            pp_dup.optUnitBoardNrs = new HashSet<Integer>();
        }
        
        // The decision reads the live set while the change goes to the copy. Set has no
        // index-based remove, so the unit is removed by value.
        if(prefs.optUnitBoardNrs != null && prefs.optUnitBoardNrs.contains(ub.unit)) {
            pp_dup.optUnitBoardNrs.remove(ub.unit);
        } else {
            pp_dup.optUnitBoardNrs.add(ub.unit);
        }
        
        BlockAction ba = BlockAction.create(pp_dup,
                new ActionDescr("_UnitXInAusdruckXAnAus", 
                        Translator.format("_UnitX", (ub.unit+1)), prefs.getName2(), showOrHide));
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, prefs);
        mdoc.execute(ba);
    }
    
    /**
     * Sets both board filter flags on a deep copy in one action. If both already equal the
     * requested values, nothing is executed; requesting (true, true) over (true, false) changes
     * both fields in a single action.
     */
    public static void setBoardFilter(ManagedDoc<FuzDocument> mdoc, PrintPrefs prefs, boolean onlyIfInBoard, boolean onlyIfInSelStrips, Component owner) {
        if(!RightsCtrl.checkItemWritableWithOwner(mdoc, prefs, owner)) {
            return;
        }
        
        if(prefs.filterOnlyIfInCurrentBoard == onlyIfInBoard && prefs.filterOnlyIfInSelectedStrips == onlyIfInSelStrips) {
            return;
        }
        
        PrintPrefs prefs_dup = (PrintPrefs) Cloner.deepCopy(prefs);
        prefs_dup.filterOnlyIfInCurrentBoard = onlyIfInBoard;
        prefs_dup.filterOnlyIfInSelectedStrips = onlyIfInSelStrips;
        
        BlockAction ba = BlockAction.create(prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", prefs.getName2()));
        RightsCtrl.restrictActionVisibility(ba.description, mdoc, prefs);
        mdoc.execute(ba);
    }
    
}
