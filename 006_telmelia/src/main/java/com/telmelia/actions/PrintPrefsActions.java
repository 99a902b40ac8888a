/*
 * Static Swing actions that create, copy, rename, delete, reset and adjust a document's print
 * preference sets, and that render a set to a printer, a file or the clipboard. Most edits follow
 * one pattern: build a ChangeSet or a CopyDataTools copy, wrap it in a BlockAction with a
 * localized ActionDescr, log it through AccessChecker, then queue it with addAction on the
 * ManagedDoc. The toggleCategory methods differ: they flip a flag on the passed
 * CatColumnPrintPrefs itself before wrapping it. createDefaultPrefs supplies the template list
 * that copyPrefsDialog offers. printOrExport injects the current selection into the prefs, then
 * sends the Printer output to printPdfBytes, to a chosen file, or to a lazily rendering
 * ClipboardTransferable.
 */
package com.telmelia.actions;

import com.telmelia.features.Feature;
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
import com.telmelia.gui.NameDialog;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.print.PrintDialog;
import com.telmelia.gui.print.PrintPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.selection.PrintPrefsSelector;
import com.telmelia.manager.FeatureManager;
import com.telmelia.util.ErrorMessage;
import com.telmelia.print.PrintDestination;
import com.telmelia.print.PrintTools;
import com.telmelia.print.Printer;
import com.telmelia.rights.RightsChecker;
import com.telmelia.settings.UserSettings;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.files.FileDialogs;
import com.selrenix.rest.gui.notice.NoticeDialog;
import com.selrenix.rest.gui.notice.NoticeListener;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.CopyDataTools;
import com.selrenix.serialization.SerialCollections;
import com.selrenix.serialization.data.DataSource;
import com.selrenix.tools.Environment;
import com.selrenix.tools.LayoutTools;
import com.selrenix.tools.document.SimpleDocumentListener;
import com.selrenix.ui.dialogs.options.Dialogs;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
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
 * Actions that can be done with PrintPrefs.
 */
public class PrintPrefsActions {
    public final static DataFlavor RTF_FLAVOR = new DataFlavor("text/rtf", "Rich Formatted Text");
    /**
     * This is the one flavor that ClipboardTransferable advertises, accepts and serves.
     */
    public final static DataFlavor HTML_FLAVOR = new DataFlavor("text/html", "HTML");

    /**
     * Opens or refreshes the dialog with a fresh empty list of category items.
     */
    public static void initPrintDialog(final DocumentWindow documentWindow, PrintPrefs selectedPrefs) {
        initPrintDialog(documentWindow, selectedPrefs, Lists.<CategoryItem>newArrayList());
    }

    /**
     * Creates the window's print dialog lazily and caches it in documentWindow.printDialog, so
     * later calls reuse it. The first call sets the items before init, which receives the window's
     * local print dialog prefs, and applies the selection afterwards. Later calls apply the
     * selection first, then replace the items and refresh. A null selectedPrefs leaves the current
     * selection as it is.
     */
    public static void initPrintDialog(final DocumentWindow documentWindow, PrintPrefs selectedPrefs, final List<CategoryItem> items) {
        if(documentWindow.printDialog == null) {
            documentWindow.printDialog = new PrintDialog(documentWindow);
            documentWindow.printDialog.prefsPanel.setItems(items);
            documentWindow.printDialog.init(documentWindow.localPrefs.printDlgPrefs, true);
            if(selectedPrefs != null) documentWindow.printDialog.prefsPanel.prefsList.setPrefs(selectedPrefs);
        }
        else {
            if(selectedPrefs != null) documentWindow.printDialog.prefsPanel.prefsList.setPrefs(selectedPrefs);
            documentWindow.printDialog.prefsPanel.setItems(items);
            documentWindow.printDialog.refresh();
        }
    }

    /**
     * Offers freshly built default templates, filtered by the user's rights, and adds a copy of
     * the chosen template to the document under a user-entered name. The access check runs before
     * anything is built, and the method returns at once if it fails.
     */
    public static void copyPrefsDialog(final PrintPanel panel) {
        final ManagedDoc doc = panel.getManagedDoc();

        if(!AccessChecker.canAddPrintPrefs(doc, panel)) return;

        final NameDialog dialog = new NameDialog(SwingUtilities.getWindowAncestor(panel),
                new NameDialog.Validator() {
                    @Override
                    public boolean validate(String entered) {
                        return !NameChecker.isValid((FuzDocument) doc.getDoc(), entered);
                    }
                },
                NameDialog.Purpose.NEW_PRINT_PREFS);

        // Passing testDoc false and the DOOD flag true means every optional template whose only
        // condition is one of these flags is built. That includes the horizontal schedule 2 and
        // both call sheets whatever the locale; the American DOOD variant still needs
        // DOOD_FEATURE.
        List<PrintPrefs> listPrefs = createDefaultPrefs((FuzDocument) doc.getDoc(), false, true);
        //remove all prefs that the user is not allowed to see..
        listPrefs.removeIf(
                p -> !RightsChecker.isAllowed((DataSource) doc)
                        .isAllowedFor((FuzDocument)doc.getDoc(), p));

        // The cast requires the dialog list to use a DefaultListModel; the templates keep the
        // order from createDefaultPrefs.
        listPrefs.forEach(((DefaultListModel<PrintPrefs>)dialog.prefsList.getModel())::addElement);
        dialog.prefsList.setSelectedIndex(0);
        // The private checkbox is shown and pre-ticked only when PrintSelection.isShown(doc);
        // otherwise it is hidden and unticked.
        dialog.privateCheckBox.setVisible(PrintSelection.isShown(doc));
        dialog.privateCheckBox.setSelected(PrintSelection.isShown(doc));
        dialog.pack();
        dialog.okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The instanceof test also rejects a null selection, in which case nothing is
                // added.
                if(dialog.prefsList.getSelectedValue() instanceof PrintPrefs) {

                    // The chosen template is not added itself; copy(doc) yields the object that
                    // goes into the document.
                    PrintPrefs copyPrefs = ((PrintPrefs)dialog.prefsList.getSelectedValue()).copy(
                            (FuzDocument) doc.getDoc());
                    String text = dialog.nameField.getText().trim();
                    // If the typed name equals the localized i18nName, no explicit name is stored
                    // (null) and only the i18n key remains. Any other text becomes the explicit
                    // name.
                    if(!Strings.isNullOrEmpty(copyPrefs.i18nName) &&
                            Localizer.localize(copyPrefs.i18nName).equals(text)){
                        copyPrefs.name = null;
                    }
                    else copyPrefs.name = text;

                    // Nested FuzDatas and the copy are registered as new. The copy is then
                    // appended to the printPrefs list of the Prefs object that the change set
                    // returns for the document's prefs, not to content.prefs directly.
                    ChangeSet serialization = new ChangeSet();
                    serialization.addAll(copyPrefs.returnAllContainedFuzDatas());
                    serialization.addNew(copyPrefs);
                    ((Prefs) serialization.getFirst(
                            ((FuzDocument) doc.getDoc()).content.prefs)).printPrefs.add(copyPrefs);

                    // Making the copy private needs three conditions: the checkbox is ticked,
                    // PrintSelection is shown, and the document is a ManagedOnlineDoc. It acts on
                    // the same copy object already held by the change set.
                    if(dialog.privateCheckBox.isSelected() && PrintSelection.isShown(doc) && doc instanceof ManagedOnlineDoc) {
                        copyPrefs.makePrivate(PrintSelection.owner((ManagedDoc<?>)doc));
                    }

                    // The action carries the description key with the copy's name, the change set,
                    // and a PrintPrefsSelector keyed by the copy's id. It is logged before it is
                    // queued on the document.
                    BlockAction copy = new BlockAction(new ActionDescr("_AusdruckXNeuAnlegen",
                            copyPrefs.getName()), serialization, new PrintPrefsSelector(copyPrefs.getId()));
                    AccessChecker.log(copy.description, doc, copyPrefs);
                    copy.addData(copyPrefs);
                    doc.addAction(copy);
                }
            }
        });

        // OK is enabled only when the trimmed text is non-empty and differs, ignoring case, from
        // every print prefs name in the document. For example, " call sheet " is refused if "Call
        // Sheet" exists.
        dialog.nameField.getDocument().addDocumentListener(new SimpleDocumentListener() {

            public void changed(DocumentEvent e) {
                if(dialog.nameField.getText().trim().isEmpty()) {
                    dialog.okButton.setEnabled(false);
                    return;
                }
                for(PrintPrefs pPrefs : ((FuzDocument)doc.getDoc()).content.prefs.printPrefs) {
                    if( pPrefs.getName().equalsIgnoreCase(dialog.nameField.getText().trim()) ) {
                        dialog.okButton.setEnabled(false);
                        return;
                    }
                }
                dialog.okButton.setEnabled(true);
            }
        });
        // Needs at least one template to survive the rights filter, because get(0) throws on an
        // empty list. The listener is registered first, so this setText already sets the OK button
        // state for the default name.
        String defaultCopyName = listPrefs.get(0).getName() + " " + Localizer.localize("Kopie");
        dialog.nameField.setText(defaultCopyName);

        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    /**
     * Duplicates the prefs selected in the panel's list instead of a default template, with the
     * same naming, privacy and change-set steps as copyPrefsDialog. If nothing is selected, it
     * returns after building the dialog and never shows it.
     */
    public static void newPrefsDialog(final PrintPanel panel) {
        final ManagedDoc doc = panel.getManagedDoc();

        if(!AccessChecker.canAddPrintPrefs(doc, panel)) return;

        final NameDialog dialog = new NameDialog(
                SwingUtilities.getWindowAncestor(panel),
                new NameDialog.Validator() {
                    @Override
                    public boolean validate(String entered) {
                        return !NameChecker.isValid((FuzDocument) doc.getDoc(), entered);
                    }
                },
                NameDialog.Purpose.DUPLICATE_PRINT_PREFS);
        final PrintPrefs currentPrefs = panel.prefsList.getSelectedPrefs();
        if(currentPrefs == null) return;

        dialog.privateCheckBox.setVisible(PrintSelection.isShown(doc));
        dialog.privateCheckBox.setSelected(PrintSelection.isShown(doc));
        dialog.pack();
        dialog.okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The copy is taken when OK is pressed, from the prefs captured when the dialog
                // was opened.
                PrintPrefs copyPrefs = currentPrefs.copy((FuzDocument) doc.getDoc());
                String text = dialog.nameField.getText().trim();
                if(!Strings.isNullOrEmpty(copyPrefs.i18nName) &&
                        Localizer.localize(copyPrefs.i18nName).equals(text)){
                    copyPrefs.name = null;
                }
                else copyPrefs.name = text;

                ChangeSet serialization = new ChangeSet();
                serialization.addAll(copyPrefs.returnAllContainedFuzDatas());
                serialization.addNew(copyPrefs);
                ((Prefs) serialization.getFirst(
                        ((FuzDocument) doc.getDoc()).content.prefs)).printPrefs.add(copyPrefs);

                if(dialog.privateCheckBox.isSelected() && PrintSelection.isShown(doc) && doc instanceof ManagedOnlineDoc) {
                    copyPrefs.makePrivate(PrintSelection.owner((ManagedDoc<?>)doc));
                }

                BlockAction copy = new BlockAction(new ActionDescr("_AusdruckXNeuAnlegen",
                        copyPrefs.getName()), serialization, new PrintPrefsSelector(copyPrefs.getId()));
                AccessChecker.log(copy.description, doc, copyPrefs);
                copy.addData(copyPrefs);
                doc.addAction(copy);
            }
        });

        dialog.nameField.getDocument().addDocumentListener(new SimpleDocumentListener() {

            public void changed(DocumentEvent e) {
                if(dialog.nameField.getText().trim().isEmpty()) {
                    dialog.okButton.setEnabled(false);
                    return;
                }
                for(PrintPrefs pPrefs : ((FuzDocument)doc.getDoc()).content.prefs.printPrefs) {
                    if( pPrefs.getName().equalsIgnoreCase(dialog.nameField.getText().trim()) ) {
                        dialog.okButton.setEnabled(false);
                        return;
                    }
                }
                dialog.okButton.setEnabled(true);
            }
        });
        // The suggested name is the selected prefs' name plus a space and the localized "Kopie"
        // key.
        String defaultCopyName = currentPrefs.getName() + " " + Localizer.localize("Kopie");
        dialog.nameField.setText(defaultCopyName);

        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    /**
     * Shows a confirm dialog in a loop until a valid name is entered or the user cancels. Cancel
     * or close returns with no action. An invalid name reopens the same panel and keeps the typed
     * text. The rename is queued as a modified copy through BlockAction.forPrefs.
     */
    public static void renamePrefs(final PrintPanel panel, final PrintPrefs prefs) {
        if(!AccessChecker.isAllowed(panel.getManagedDoc(), prefs, panel)) return;

        final ManagedDoc doc = panel.getManagedDoc();

        boolean added = false;
        String name = null;

        GridBagLayout layout = new GridBagLayout();
        JPanel panel2 = new JPanel();
        panel2.setLayout(layout);
        final JTextField nameBox = new JTextField(20);

        nameBox.setText(prefs.getName());

        //workaround to input the name and automatically select it
        nameBox.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                nameBox.selectAll();
                nameBox.requestFocus();
            }
        });

        LayoutTools.addToLayout(panel2, layout, new JLabel(Localizer.localize("Name") + ":"),
                0, 2, 1, 1, 0.0, 0.0, 0, new Insets(0, 15, 15, 5), 512);
        LayoutTools.addToLayout(panel2, layout, nameBox,
                1, 2, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 15, 15), 512);
        // A name is accepted only if, after trimming, it is non-empty, has at most 30 characters,
        // and matches no existing print prefs name regardless of case.
        while (!added) {
            if (JOptionPane.showConfirmDialog(
                    panel,
                    panel2,
                    Localizer.localize("Umbenennen"),
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.PLAIN_MESSAGE)
                    != JOptionPane.OK_OPTION) return;

            name = nameBox.getText().trim();
            added = true;

            if (name == null || name.isEmpty()) {
                added = false;
            }
            else {
                //no duplicates
                for (PrintPrefs pPrefs : ((FuzDocument) doc.getDoc()).content.prefs.printPrefs) {
                    // The loop also checks the prefs being renamed, so its current name, even with
                    // different case, is refused.
                    if (pPrefs.getName().equalsIgnoreCase(name)) {
                        added = false;
                        break;
                    }
                }
                // Length is counted after trimming, so a 31-character entry reopens the dialog
                // while 30 characters pass.
                if (name.length() > 30) {
                    added = false;
                }
            }
        }

        // The original is not edited. A CopyDataTools copy gets the new name, and the original is
        // attached to the action with addData.
        PrintPrefs copy = (PrintPrefs) CopyDataTools.copyOf(prefs);
        // This uses the same rule as the copy dialogs: typing exactly the localized i18nName
        // stores a null name and keeps only the key.
        if(!Strings.isNullOrEmpty(prefs.i18nName) && Localizer.localize(prefs.i18nName).equals(name)) {
            copy.name = null;
        }
        else {
            copy.name = name;
        }
        // The description receives the old name and the new name, in that order.
        BlockAction action = BlockAction.forPrefs(copy,
                new ActionDescr("_AusdruckXInXUmbenennen", prefs.getName(), name));
        AccessChecker.log(action.description, doc, prefs);
        action.addData(prefs);
        doc.addAction(action);
    }

    /**
     * Deletes after an access check and a confirmation. Removal is recorded in a ChangeSet by
     * addPrefsFuzDatas and queued as a BlockAction.
     */
    public static void deletePrefs(final PrintPanel panel, PrintPrefs prefs) {
        if(!AccessChecker.isAllowed(panel.getManagedDoc(), prefs, panel)) return;

        String[] options = new String[] { Localizer.localize("Loeschen"), Localizer.localize("Abbrechen") };
        int chosenOption = Dialogs.showOptionDialog(
                panel,
                Localizer.localize("_DruckvorlageXLoeschenFrage", prefs.getName()),
                Localizer.localize("Loeschen"),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);

        // OK_OPTION is 0, the position of the delete label in options; any other result, including
        // closing the dialog, returns.
        if (chosenOption != JOptionPane.OK_OPTION) return;

        ChangeSet serialization = new ChangeSet();
        addPrefsFuzDatas(serialization, panel.getManagedDoc(), prefs);

        BlockAction del = new BlockAction(new ActionDescr("_AusdruckXLoeschen", prefs.getName()));
        AccessChecker.log(del.description, panel.getManagedDoc(), prefs);
        del.addFuzData(serialization);
        panel.getManagedDoc().addAction(del);
    }

    /**
     * Records the removal of prefs in serialization. The entry with the same id is removed from
     * the change set's Prefs.printPrefs list, and the prefs and its nested FuzDatas are marked as
     * removed. resetPrefs adds its replacement to the same change set afterwards.
     */
    public static void addPrefsFuzDatas(ChangeSet serialization,
                                        ManagedDoc<FuzDocument> doc, PrintPrefs prefs) {
        SerialCollections.removeItem(((Prefs) serialization.getFirst(
                ((FuzDocument) doc.getDoc()).content.prefs)).printPrefs, prefs.getId());
        serialization.addAllRemoved(prefs.returnAllContainedFuzDatas());
        serialization.addRemoved(prefs);
    }

    /**
     * Replaces a prefs with a freshly defaulted instance of the same runtime class in the same
     * list position, in one action. The confirmation comes first and the access check second. If
     * the access check or the instantiation fails, nothing is queued after the user has confirmed.
     */
    public static void resetPrefs(PrintPanel panel, ManagedDoc<FuzDocument> doc, PrintPrefs prefs) {
        String[] options = new String[] { Localizer.localize("Zuruecksetzen"), Localizer.localize("Abbrechen") };
        int chosenOption = Dialogs.showOptionDialog(
                panel,
                Localizer.localize("LayoutZuruecksetzenFrage"),
                Localizer.localize("Zuruecksetzen"),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                options,
                options[0]);

        if (chosenOption != JOptionPane.OK_OPTION) return;

        if(!AccessChecker.isAllowed(panel.getManagedDoc(), prefs, panel)) return;

        // The position is read from the live list before the removal is recorded. If prefs is not
        // in the list, indexOf gives -1 and the later add(index, ...) throws.
        int index = ((FuzDocument)doc.getDoc()).content.prefs.printPrefs.indexOf(prefs);

        ChangeSet serialization = new ChangeSet();
        addPrefsFuzDatas(serialization, doc, prefs);

        PrintPrefs newPrintPrefs = null;
        // Reflection needs an accessible no-argument constructor; on failure the exception is
        // logged and newPrintPrefs stays null.
        try {
            newPrintPrefs = prefs.getClass().newInstance();
        } catch (InstantiationException ex) {
            Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
        }

        if(newPrintPrefs == null) return;

        // Access mode and reader and writer sets are carried over before setToDefaults, so the
        // reset keeps its permissions.
        newPrintPrefs.access = prefs.access;
        newPrintPrefs.readUsers = prefs.readUsers;
        newPrintPrefs.writeUsers = prefs.writeUsers;

        // Unlike createDefaultPrefs, which passes null, this call hands the old prefs to
        // setToDefaults as its second argument.
        newPrintPrefs.setToDefaults((FuzDocument) doc.getDoc(), prefs);
        // The names are copied after setToDefaults, so the reset keeps the old name and i18n key
        // whatever defaults were applied.
        newPrintPrefs.name = prefs.name;
        newPrintPrefs.i18nName = prefs.i18nName;

        serialization.addAll(newPrintPrefs.returnAllContainedFuzDatas());
        serialization.addNew(newPrintPrefs);
        ((Prefs) serialization.getFirst(((FuzDocument) doc.getDoc()).content.prefs)).printPrefs.add(index, newPrintPrefs);

        // The change set holds both the removal and the new instance. The old prefs is attached
        // with addData.
        BlockAction reset = new BlockAction(new ActionDescr("_AusdruckXZuruecksetzen", prefs.getName()));
        AccessChecker.log(reset.description, doc, prefs);
        reset.addFuzData(serialization);
        reset.addData(prefs);
        doc.addAction(reset);
    }

    /**
     * Builds the ordered list of template prefs, each initialized with setToDefaults(document,
     * null). The locale and the two flags pick which templates appear and where. With a non-French
     * locale, testDoc false and the DOOD flag false, the list has 28 entries: it ends with the
     * calendar and the call sheet and has no French call sheet.
     */
    public static List<PrintPrefs> createDefaultPrefs(FuzDocument document, boolean testDoc,
                                                      boolean hasDOODFeatureEnabled) {
        // This compares the JVM default locale's language with that of Locale.FRENCH, so any
        // French country variant counts; the document's own language is not used.
        boolean french = Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage());

        List<PrintPrefs> prints = new ArrayList<>();

        // Exactly one of the two French schedule blocks runs. In French it comes first, otherwise
        // it follows the one-line schedule; both use americanDOODwithSWF false.
        if (french) {
            FrenchSchedulePrintPrefs prefs = new FrenchSchedulePrintPrefs();
            prefs.americanDOODwithSWF = false;
            prefs.setToDefaults(document, null);
            prints.add(prefs);
        }

        HorizSchedulePrintPrefs defaultPrefs = new HorizSchedulePrintPrefs();
        defaultPrefs.setToDefaults(document, null);
        prints.add(defaultPrefs);

        // The horizontal schedule 2 is left out only for a French locale without the DOOD flag.
        if(hasDOODFeatureEnabled || !french) {
            HorizSchedule2PrintPrefs horizSchedule2PrintPrefs = new HorizSchedule2PrintPrefs();
            horizSchedule2PrintPrefs.setToDefaults(document, null);
            prints.add(horizSchedule2PrintPrefs);
        }

        HorizScheduleOneLinePrintPref oneLinePrefs = new HorizScheduleOneLinePrintPref();
        oneLinePrefs.setToDefaults(document, null);
        prints.add(oneLinePrefs);

        if(!french) {
            FrenchSchedulePrintPrefs prefs = new FrenchSchedulePrintPrefs();
            prefs.americanDOODwithSWF = false;
            prefs.setToDefaults(document, null);
            prints.add(prefs);
        }

        GridSchedulePrintPrefs gridPrefs = new GridSchedulePrintPrefs();
        gridPrefs.setToDefaults(document, null);
        prints.add(gridPrefs);

        BigSchedulePrintPrefs big = new BigSchedulePrintPrefs();
        big.setToDefaults(document, null);
        prints.add(big);

        ScenesOverviewPrintPrefs scenesOverView = new ScenesOverviewPrintPrefs();
        scenesOverView.setToDefaults(document, null);
        prints.add(scenesOverView);

        HorizScheduleUnitsOneSidePrintPrefs one = new HorizScheduleUnitsOneSidePrintPrefs();
        one.setToDefaults(document, null);
        prints.add(one);
        HorizScheduleUnitsSideBySidePrintPrefs two = new HorizScheduleUnitsSideBySidePrintPrefs();
        two.setToDefaults(document, null);
        prints.add(two);

        // testDoc true removes the legend, set list, scenes-per-element, calendar and call sheet
        // templates; the rest do not depend on it.
        if(!testDoc) {
            LegendPrintPrefs legendPrefs = new LegendPrintPrefs();
            legendPrefs.setToDefaults(document, null);
            // printCast is set after setToDefaults, so it overrides whatever the defaults chose.
            legendPrefs.printCast = true;
            prints.add(legendPrefs);
        }

        FilmObjectInfoPrintPrefs description = new FilmObjectInfoPrintPrefs();
        description.setToDefaults(document, null);
        prints.add(description);

        CrewListPrintPrefs filmTeamPrefs = new CrewListPrintPrefs();
        filmTeamPrefs.setToDefaults(document, null);
        prints.add(filmTeamPrefs);

        if(!testDoc) {
            SetListPrintPrefs setsPrefs = new SetListPrintPrefs();
            setsPrefs.setToDefaults(document, null);
            prints.add(setsPrefs);
        }

        if( !testDoc ) {
            ScenesPerElementPrintPrefs seppPrefs = new ScenesPerElementPrintPrefs();
            seppPrefs.setToDefaults(document, null);
            prints.add(seppPrefs);
        }

        ShootingPeriodsPrintPrefs periodsPrefs = new ShootingPeriodsPrintPrefs();
        periodsPrefs.setToDefaults(document, null);
        prints.add(periodsPrefs);

        ScheduleChangesPrintPrefs changePrintPrefs = new ScheduleChangesPrintPrefs();
        changePrintPrefs.setToDefaults(document, null);
        prints.add(changePrintPrefs);

        VacantElementsPrintPrefs vepp = new VacantElementsPrintPrefs();
        vepp.setToDefaults(document, null);
        prints.add(vepp);

        PrestopListPrintPrefs prestopPrefs = new PrestopListPrintPrefs();
        prestopPrefs.setToDefaults(document, null);
        prints.add(prestopPrefs);

        ExtrasTablePrintPrefs extrasTablePrefs = new ExtrasTablePrintPrefs();
        extrasTablePrefs.setToDefaults(document, null);
        prints.add(extrasTablePrefs);

        SummedSchedulePrintPrefs propsSchedulePrefs = new SummedSchedulePrintPrefs();
        propsSchedulePrefs.setToDefaults(document, null);
        prints.add(propsSchedulePrefs);
        SummedPropsSchedulePrintPrefs summedPropsPrefs = new SummedPropsSchedulePrintPrefs();
        summedPropsPrefs.setToDefaults(document, null);
        prints.add(summedPropsPrefs);

        RectangularBreakdownPrintPrefs rectPrefs = new RectangularBreakdownPrintPrefs();
        rectPrefs.setToDefaults(document, null);
        prints.add(rectPrefs);
        IndividualBreakdownPrintPrefs indPrefs = new IndividualBreakdownPrintPrefs();
        indPrefs.setToDefaults(document, null);
        prints.add(indPrefs);

        MakeupBreakdownPrintPrefs maBdPrintPrefs = new MakeupBreakdownPrintPrefs();
        maBdPrintPrefs.setToDefaults(document, null);
        prints.add(maBdPrintPrefs);

        WardrobeBreakdownPrintPrefs prefs = new WardrobeBreakdownPrintPrefs();
        prefs.setToDefaults(document, null);
        prints.add(prefs);

        ProjectCalendarPrintPrefs calPrefs = new ProjectCalendarPrintPrefs();
        calPrefs.setToDefaults(document, null);
        prints.add(calPrefs);

        // The American DOOD variant needs both the global DOOD_FEATURE and the parameter. Its flag
        // is set before setToDefaults so the defaults can take it into account.
        if( FeatureManager.isFeatureEnabled(Feature.DOOD_FEATURE) &&
                hasDOODFeatureEnabled ) {
            final FrenchSchedulePrintPrefs prefs1 = new FrenchSchedulePrintPrefs();
            prefs1.americanDOODwithSWF = true;
            prefs1.setToDefaults(document, null);
            prints.add(prefs1);
        }

        if(!testDoc){
            final CalendarPrintPrefs calendarPrefs = new CalendarPrintPrefs();
            calendarPrefs.setToDefaults(document, null);
            prints.add(calendarPrefs);
        }

        // The call sheet needs a non-test document and either the DOOD flag or a non-French
        // locale.
        if(!testDoc && (hasDOODFeatureEnabled || !french)) {
            CallSheetPrintPrefs callSheetPrintPrefs = new CallSheetPrintPrefs();
            callSheetPrintPrefs.setToDefaults(document, null);
            prints.add(callSheetPrintPrefs);
        }

        // The French call sheet ignores testDoc. With the DOOD flag set and testDoc false, both
        // call sheets are included.
        if(hasDOODFeatureEnabled || french){
            FrenchCallSheetPrintPrefs frCallSheetPrintPrefs = new FrenchCallSheetPrintPrefs();
            frCallSheetPrintPrefs.setToDefaults(document, null);
            prints.add(frCallSheetPrintPrefs);
        }

        return prints;
    }

    /**
     * Collects the prefs' layouts where columnIsDisplayedAnywhereOrIsNotAcceptedByLayout is false
     * and shows one warning naming the column and those layouts. The HashSet drops duplicates, and
     * its iteration order, not list order, sets the joined text. No dialog appears when the set is
     * empty.
     */
    public static void warnColumnNotInLayout(final MainTableColumn column, PrintPrefs prefs,
                                             Component parent) {

        Collection<TemplateLayout> layoutsWithoutColumn = new HashSet<>();
        for(TemplateLayout layout : prefs.getLayoutsToWarnIfSelectedColumnNotPresent()) {
            if(!layout.columnIsDisplayedAnywhereOrIsNotAcceptedByLayout(column)) {
                layoutsWithoutColumn.add(layout);
            }
        }

        if(!layoutsWithoutColumn.isEmpty()) {
            Dialogs.showMessage(parent,
                    Localizer.localize("_SpalteXImLayoutXNichtEnthalten",
                            column.getName(), Joiner.on(", ").join(layoutsWithoutColumn)),
                    "", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Adds or removes a column in the printed columns through a ChangeSet. Membership is tested on
     * the passed prefs, but edits go to the object that fds.getFirst returns for it. If the column
     * is present and createIfNotPresent is true, or absent and false, nothing is edited, yet an
     * action with the empty change set is still queued.
     */
    public static void toggleColumn(final PrintPrefPnl panelHolder, PrintPrefs prefs,
                                    final MainTableColumn column, boolean createIfNotPresent) {
        final ManagedDoc<FuzDocument> doc = panelHolder.getManagedDoc();

        ChangeSet fds = new ChangeSet();
        final PrintPrefs printPrefs = (PrintPrefs)fds.getFirst(prefs);
        if(prefs.printedColumns.contains(column)) {
            if(!createIfNotPresent) {
                SerialCollections.removeItem(printPrefs.printedColumns, column.getId());
            }
        }
        else {
            if(createIfNotPresent) {
                // Adding requires column access. A denial is reported through AccessChecker.deny
                // and returns before any action is built.
                if(AccessChecker.isAllowed(doc, column)) {
                    printPrefs.printedColumns.add(column);

                    // For a category column in prefs with categories, a default
                    // CatColumnPrintPrefs is created only if the map has no entry for the column.
                    // It is registered as new in the change set before it is put into the map.
                    if(prefs instanceof PrintPrefsWithCategories &&
                            column instanceof CategoryColumn) {
                        PrintPrefsWithCategories prefsWithCategories = (PrintPrefsWithCategories) prefs;
                        CategoryColumn categoryColumn = (CategoryColumn) column;
                        if(!prefsWithCategories.categoryPrefs.containsKey(categoryColumn)) {
                            PrintPrefsWithCategories printPrefs1 = (PrintPrefsWithCategories) printPrefs;
                            CatColumnPrintPrefs catColumnPrintPrefs = new CatColumnPrintPrefs(false, false, true, false);
                            fds.addNew(catColumnPrintPrefs);
                            SerialCollections.put(
                                    printPrefs1.categoryPrefs,
                                    categoryColumn, catColumnPrintPrefs);
                        }

                    }

                    // When called on the event thread, the layout warning appears only after this
                    // method has queued the action.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            PrintPrefsActions.warnColumnNotInLayout(column, prefs, panelHolder);
                        }
                    });
                }
                else {
                    AccessChecker.deny(column, panelHolder);
                    return;
                }
            }
        }


        // The trailing 1 or 0 selects the on or off wording of the description. The log receives
        // both the column and the prefs.
        BlockAction action = new BlockAction(new ActionDescr("_SpalteXInAusdruckXAnAus", column.getName(),
                prefs.getName(), createIfNotPresent ? 1 : 0), fds);
        AccessChecker.log(action.description, doc, Lists.<ProtectableItemAutoSeriFuzData>newArrayList(column, prefs));

        action.addData(prefs);
        doc.addAction(action);
    }

    /**
     * Flips printCategoryName on the passed object itself, then wraps that object with forPrefs.
     * The description flag shows the new value: true becomes false and gives 0.
     */
    public static void toggleCategoryName(ManagedDoc<FuzDocument> doc,
                                          CatColumnPrintPrefs catColumnPrint, CategoryColumn column,
                                          PrintPrefs prefs) {
        catColumnPrint.printCategoryName = !catColumnPrint.printCategoryName;

        BlockAction action = BlockAction.forPrefs(catColumnPrint,
                new ActionDescr("_KategorieNameAnAusInDruckXUndKategorieX", prefs.getName(),
                        column.getName(), catColumnPrint.printCategoryName ? 1 : 0));
        AccessChecker.log(action.description, doc, Lists.<ProtectableItemAutoSeriFuzData>newArrayList(column, prefs));
        action.addData(prefs);
        doc.addAction(action);
    }

    /**
     * Follows toggleCategoryName for printItemCount; the description flag is 1 when counts are now
     * printed.
     */
    public static void toggleCategoryCount(ManagedDoc<FuzDocument> doc,
                                          CatColumnPrintPrefs catColumnPrint, CategoryColumn column,
                                          PrintPrefs prefs) {
        catColumnPrint.printItemCount = !catColumnPrint.printItemCount;

        BlockAction action = BlockAction.forPrefs(catColumnPrint,
                new ActionDescr("_KategorieAnzahlAnAusInDruckXUndKategorieX", prefs.getName(),
                        column.getName(), catColumnPrint.printItemCount ? 1 : 0));
        AccessChecker.log(action.description, doc, Lists.<ProtectableItemAutoSeriFuzData>newArrayList(column, prefs));
        action.addData(prefs);
        doc.addAction(action);
    }

    /**
     * Follows toggleCategoryName for printPrefix; the flag passed to the description is the value
     * after the flip.
     */
    public static void toggleCategoryPrefix(ManagedDoc<FuzDocument> doc,
                                          CatColumnPrintPrefs catColumnPrint, CategoryColumn column,
                                          PrintPrefs prefs) {
        catColumnPrint.printPrefix = !catColumnPrint.printPrefix;

        BlockAction action = BlockAction.forPrefs(catColumnPrint,
                new ActionDescr("_KategorieKuerzelAnAusInDruckXUndKategorieX", prefs.getName(),
                        column.getName(), catColumnPrint.printPrefix ? 1 : 0));
        AccessChecker.log(action.description, doc, Lists.<ProtectableItemAutoSeriFuzData>newArrayList(column, prefs));
        action.addData(prefs);
        doc.addAction(action);
    }

    /**
     * Follows toggleCategoryName for printName; column and prefs are logged together before the
     * action is queued.
     */
    public static void toggleItemName(ManagedDoc<FuzDocument> doc,
                                            CatColumnPrintPrefs catColumnPrint, CategoryColumn column,
                                            PrintPrefs prefs) {
        catColumnPrint.printName = !catColumnPrint.printName;

        BlockAction action = BlockAction.forPrefs(catColumnPrint,
                new ActionDescr("_KategorieItemNameAnAusInDruckXUndKategorieX", prefs.getName(),
                        column.getName(), catColumnPrint.printName ? 1 : 0));
        AccessChecker.log(action.description, doc, Lists.<ProtectableItemAutoSeriFuzData>newArrayList(column, prefs));
        action.addData(prefs);
        doc.addAction(action);
    }

    /**
     * Renders prefs with the Printer chosen for them and sends the result to the requested
     * destination. Failures are only logged, and no message is shown here.
     */
    public static void printOrExport(ManagedDoc<FuzDocument> doc, PrintPanel panel,
                              PrintPrefs prefs, PrintDestination destination) {

        Printer printer = PrintTools.getPrinterForPrefs(prefs);
        final Window windowAncestor = SwingUtilities.getWindowAncestor(panel);

        // The panel's selection and the selected strips are injected into the passed prefs before
        // branching, so every destination renders the same subset.
        prefs.injectSelectionPrintItems((FuzDocument) doc.getDoc(), panel.getSelectionForPrint());

        //inject strips list
        prefs.injectSelectionStrips(StripSelection.strips(doc));

        switch(destination) {
            case PRINTER:
                // The bytes are parsed as PDF in printPdfBytes, and output that PDFBox cannot load
                // ends there as a logged IOException. The job name is the prefs name, " - ", and
                // the document title.
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                try {
                    printer.print(bo, (FuzDocument) doc.getDoc(), prefs, destination);
                    bo.close();
                    byte[] pdfFile = bo.toByteArray();
                    printPdfBytes(prefs, pdfFile, prefs.getName() + " - " + doc.getTitle());
                } catch (Docx4JException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                } catch (DocumentException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                } catch (Throwable ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                }
                break;
            case PDF_FILE:
            case EXCEL_FILE:
            case DOCX_FILE:
                // The extension passed to the chooser follows the destination: pdf, xlsx or docx.
                String extension = "";
                switch(destination) {
                    case PDF_FILE:
                        extension = "pdf";
                        break;
                    case EXCEL_FILE:
                        extension = "xlsx";
                        break;
                    case DOCX_FILE:
                        extension = "docx";
                        break;
                }
                File file = FileDialogs.chooseFile(windowAncestor, JFileChooser.SAVE_DIALOG, Localizer.localize("SichernAls"),
                        extension, UserSettings.fileFilter());
                // A cancelled chooser returns null and ends the method before anything is written.
                if(file == null) return;

                try {
                    // The parent directory is ensured before the stream opens. try-with-resources
                    // closes the stream even when rendering throws.
                    UserSettings.ensureDirectory(file.getParent());
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        printer.print(out, (FuzDocument) doc.getDoc(), prefs, destination);
                    }
                }
                catch (Docx4JException ex) {
                    // Each failure returns so that the opening step below is skipped.
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
                catch (IllegalStateException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
                catch (IOException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
                catch (DocumentException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
                catch(Throwable ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }

                // On success the exported file is opened with the desktop's default application; a
                // failure to open is logged.
                if(file.exists()) {
                    try {
                        Desktop.getDesktop().open(file);
                    } catch (IOException ex) {
                        Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE,
                                "Error opening exported file!" , ex);
                    }
                }

                break;
            case EXPORT:
                // Nothing is rendered here. The Transferable renders when a paste target asks for
                // HTML data, using the prefs and document as they are then.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                        new ClipboardTransferable(printer, prefs, (FuzDocument) doc.getDoc()), null);
                // The notice appears while it is enabled in user settings, and pressing OK turns
                // it off for later exports.
                if(UserSettings.isExportNoticeEnabled()) {
                    new NoticeDialog(
                            windowAncestor, Localizer.localize("Export"),
                            Localizer.localize("ExportiertMeldung"),
                            new NoticeListener() {
                                public void onOk() {
                                    UserSettings.setExportNoticeEnabled(false);
                                }
                            }
                    ).setVisible(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the PDF bytes with PDFBox and prints them through a Java print job after the system
     * print dialog. Cancelling the dialog skips printing, but the document and stream are still
     * closed.
     */
    static void printPdfBytes(PrintPrefs prefs, byte[] pdfBytes, String jobName) {
        try {
            ByteArrayInputStream bi = new ByteArrayInputStream(pdfBytes);
            PDDocument document = PDDocument.load(bi);
            PrinterJob job = PrinterJob.getPrinterJob();
            PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
            // The paper size comes from the prefs' paper size rectangle, with the imageable area
            // covering the whole sheet.
            Paper paper = new Paper();
            paper.setSize(prefs.paperSize.getLowagieRectangle().getWidth(),
                    prefs.paperSize.getLowagieRectangle().getHeight());
            paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());

            pf.setPaper(paper);
            pf.setOrientation(prefs.portraitMode ?
                    PageFormat.PORTRAIT : PageFormat.LANDSCAPE);

            job.setJobName(jobName);

            // With scale-to-fit, the pageable uses Orientation.AUTO, no page border and a 300 dpi
            // value; otherwise PDFBox defaults apply.
            if(Environment.isScaleToFit()) {
                job.setPageable(new PDFPageable(
                        document, Orientation.AUTO, false, 300f));
            }
            else {
                job.setPageable(new PDFPageable(document));
            }
            boolean ok = job.printDialog();
            if (ok) {
                try {
                    job.print();
                } catch (PrinterException ex) {
                    Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            document.close();
            bi.close();
        } catch (IOException ex) {
            Logger.getLogger(PrintPrefsActions.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Clipboard content that renders the prefs each time HTML data is requested. It holds
     * references to the printer, prefs and document given at construction.
     */
    static class ClipboardTransferable implements Transferable {
        Printer printer;
        PrintPrefs prefs;
        FuzDocument doc;

        public ClipboardTransferable(Printer printer, PrintPrefs prefs, FuzDocument doc) {
            this.printer = printer;
            this.prefs = prefs;
            this.doc = doc;
        }

        @Override
        public Object getTransferData(DataFlavor flavor) {
            // Renders with the EXPORT destination and returns an InputStream over the bytes. A
            // render failure shows a localized error with code 1298 and returns null. A flavor
            // other than HTML also returns null instead of throwing.
            if(flavor.equals(HTML_FLAVOR)) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    printer.print(out, doc, prefs, PrintDestination.EXPORT);
                    RandomAccessFileOrArray bi = new RandomAccessFileOrArray(out.toByteArray());
                    return new ByteArrayInputStream(out.toByteArray());
                }
                catch (Exception ex) {
                    new ErrorMessage(Localizer.localize("FehlerInDerZwischenablage") + " (Code 1298)");
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { HTML_FLAVOR };
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(HTML_FLAVOR);
        }
    }

    /**
     * Queues a copy whose unit board list and unit number set are both empty, creating the number
     * set first if it was null. The original is attached with addData.
     */
    public static void hideAllUnits(ManagedDoc<FuzDocument> doc, PrintPrefs prefs) {
        if(!AccessChecker.isAllowed(doc, prefs)) return;

        PrintPrefs copy = (PrintPrefs) CopyDataTools.copyOf(prefs);
        copy.optUnitBoards.clear();
        if(copy.optUnitBoardNrs == null) copy.optUnitBoardNrs = new HashSet<>();
        copy.optUnitBoardNrs.clear();

        BlockAction action = BlockAction.forPrefs(copy, new ActionDescr("_AlleUnitsAnzeigenImAusdruckXAnzeigen",
                prefs.getName()));
        AccessChecker.log(action.description, doc, prefs);
        action.addData(prefs);
        doc.addAction(action);
    }

    /**
     * Switches one unit number in or out of optUnitBoardNrs on a copy. The copy's optUnitBoards is
     * always cleared.
     */
    public static void toggleUnitBoard(ManagedDoc<FuzDocument> doc, PrintPrefs prefs, final UnitBoard board) {
        if(!AccessChecker.isAllowed(doc, prefs)) return;

        // makeVisible is true when the set is null or empty, otherwise true only if the unit is
        // absent. Example: set {0, 2} and unit 2 give false and remove 2; unit 1 gives true and
        // adds 1.
        boolean makeVisible = true;
        if(prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty()) {
            makeVisible = !prefs.optUnitBoardNrs.contains(board.unit);
        }

        PrintPrefs copy = (PrintPrefs) CopyDataTools.copyOf(prefs);
        copy.optUnitBoards.clear();
        if(copy.optUnitBoardNrs == null) copy.optUnitBoardNrs = new HashSet<>();
        if(prefs.optUnitBoardNrs != null && prefs.optUnitBoardNrs.contains(board.unit)) {
            copy.optUnitBoardNrs.remove(board.unit);
        }
        else {
            copy.optUnitBoardNrs.add(board.unit);
        }

        // The description shows unit + 1, so unit 0 appears as 1.
        BlockAction action = BlockAction.forPrefs(copy, new ActionDescr("_UnitXInAusdruckXAnAus",
                Localizer.localize("_UnitX", board.unit+1), prefs.getName(), makeVisible ? 1 : 0));
        AccessChecker.log(action.description, doc, prefs);
        doc.addAction(action);
    }

    /**
     * Sets both filter flags on a copy after an access check. If both flags already match, the
     * method returns without an action. Example: current (true, false) with request (true, true)
     * queues one action.
     */
    public static void toggleFilters(final ManagedDoc<FuzDocument> doc,
                                     final PrintPrefs prefs,
                                     boolean filterOnlyIfInCurrentBoard,
                                     boolean filterOnlyIfInSelectedStrips,
                                     Component parent) {
        if(!AccessChecker.isAllowed(doc, prefs, parent)) return;

        if(prefs.filterOnlyIfInCurrentBoard == filterOnlyIfInCurrentBoard &&
                prefs.filterOnlyIfInSelectedStrips == filterOnlyIfInSelectedStrips) return;

        PrintPrefs copy = (PrintPrefs) CopyDataTools.copyOf(prefs);
        copy.filterOnlyIfInCurrentBoard = filterOnlyIfInCurrentBoard;
        copy.filterOnlyIfInSelectedStrips = filterOnlyIfInSelectedStrips;

        BlockAction action = BlockAction.forPrefs(copy, new ActionDescr(
                "_DruckeinstellungenXVeraendert", prefs.getName()));
        AccessChecker.log(action.description, doc, prefs);
        doc.addAction(action);
    }
}
