/*
 * Builds the print-preferences panel for set-list printouts: a selection panel, checkboxes bound
 * to SetListPrintPrefs fields through DataField, a notes panel and a board filter panel.
 * updateControls refreshes the sub-panels and then works out dependent control states while
 * ignoreChanges is true. Grouping by location forces contact 1 on and folders off and locks both.
 * Shooting days need a NormalBoard, and the blocking-time sub-options are enabled only while
 * blocking times are printed. The notes checkboxes are rebuilt on every update, one per writable
 * notes column; each edits a deep copy of the prefs and passes it to applyPrefsChange.
 */
package com.telmelia.gui.print.setlist;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.SetListPrintPrefs;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.filter.FilterOptionsPanel;
import com.telmelia.gui.print.selection.SelectionPrintPnl;
import com.telmelia.gui.print.selection.SelectionPrintSource;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.FlowPanel;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class SetListPnl extends PrintPrefPnl<SetListPrintPrefs> {
    public SelectionPrintPnl selectionPrintPnl;

    /**
     * The two contact checkboxes have no LabelKey; applyLabels takes their text from the set
     * column.
     */
    @DataField(dataField = "printContact1")
    public SmallCheckBox printContact1Cbx = new SmallCheckBox();
    @DataField(dataField = "printContact2")
    public SmallCheckBox printContact2Cbx = new SmallCheckBox();

    @DataField(dataField = "printPrefixes")
    @LabelKey(key = "Kuerzel")
    public SmallCheckBox printPrefixesCbx = new SmallCheckBox();

    @DataField(dataField = "printFolders")
    @LabelKey(key = "Ordner")
    public SmallCheckBox printFoldersCbx = new SmallCheckBox();

    @DataField(dataField = "printMoodsAndScenes")
    @LabelKey(key = "StimmungenUndBilder")
    public SmallCheckBox printMoodsAndScenesCbx = new SmallCheckBox();

    @DataField(dataField = "printShootingDays")
    @LabelKey(key = "Drehtage")
    public SmallCheckBox printShootingDaysCbx = new SmallCheckBox();

    /**
     * The three checkboxes after this one are indented under it and enabled only while
     * printBlockingTimes is true.
     */
    @DataField(dataField = "printBlockingTimes")
    @LabelKey(key = "Sperrzeiten")
    public SmallCheckBox printConflictsCbx = new SmallCheckBox();
    @DataField(dataField = "alignBlockingTimes")
    @LabelKey(key = "TermineFormatiertAusrichten")
    public SmallCheckBox alignBlockingTimesCbx = new SmallCheckBox();
    @DataField(dataField = "printBlockingTimesTitles")
    @LabelKey(key = "TerminTitelDrucken")
    public SmallCheckBox printConflictsTitlesCbx = new SmallCheckBox();
    @DataField(dataField = "printBlockingTimesDescr")
    @LabelKey(key = "TerminBeschreibungDrucken")
    public SmallCheckBox printConflictsDescrCbx = new SmallCheckBox();
    @DataField(dataField = "groupByLocation")
    @LabelKey(key = "GruppierenNachLocation")
    public SmallCheckBox groupByLocationCbx = new SmallCheckBox();


    @ColonLabelKey(key = "Notizen")
    public SmallLabel notesLbl = new SmallLabel();
    /**
     * GridLayout(0, 1) gives one column with as many rows as needed, so notes checkboxes stack
     * vertically.
     */
    public JPanel notesPnl = new FlowPanel(new GridLayout(0, 1, 0, 0));

    public FilterOptionsPanel filterWithBoardPnl;

    public SetListPnl(PrintPrefsPanel printDlg) {
        super(printDlg);
        buildUi();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        notesPnl.setOpaque(false);

        // Inside the anonymous class plain this would be the source itself, so SetListPnl.this
        // hands the selection panel this print panel.
        selectionPrintPnl = new SelectionPrintPnl(new SelectionPrintSource() {
            @Override
            public PrintPrefPnl getPrintPrefPnl() {
                return SetListPnl.this;
            }
        });

        filterWithBoardPnl = new FilterOptionsPanel(this);

        GridBagHelper.addComponent(this, gbl, selectionPrintPnl, 0, 0, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, groupByLocationCbx, 0, 8, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, printContact1Cbx, 0, 9, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(15, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, printContact2Cbx, 0, 10, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, printPrefixesCbx, 0, 11, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, printFoldersCbx, 0, 12, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(15, 0, 0, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, printMoodsAndScenesCbx, 0, 13, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(15, 0, 0, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, printShootingDaysCbx, 0, 14, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, printConflictsCbx, 0, 15, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        // The left inset of 20 indents the blocking-time sub-options under printConflictsCbx.
        GridBagHelper.addComponent(this, gbl, alignBlockingTimesCbx, 0, 17, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, printConflictsTitlesCbx, 0, 18, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, printConflictsDescrCbx, 0, 19, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 20, 0, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, notesLbl, 0, 25, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(15, 15, 5, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, notesPnl, 0, 26, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 15, 5, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, filterWithBoardPnl, 0, 28, 2, 1, 0, 0, GridBagConstraints.BOTH, new Insets(10, 15, 5, 0), GridBagConstraints.NORTHWEST);

        // pagePnl takes all spare width and height and is anchored SOUTHWEST, so it stays in the
        // bottom-left corner.
        GridBagHelper.addComponent(this, gbl, pagePnl, 0, 30, 2, 1, 1, 1, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.SOUTHWEST);
    }

    @Override
    protected void bindControls() {
        // No extra listeners are added here; the notes checkboxes get theirs each time
        // updateControls rebuilds them.
        super.bindControls();
    }

    @Override
    public void updateControls() {
        super.updateControls();

        // Sub-panels are refreshed before the dependent states below are worked out.
        selectionPrintPnl.refresh();
        filterWithBoardPnl.refresh();

        try {
            ignoreChanges = true;
            //contact 1
            printContact1Cbx.setEnabled(!groupByLocationCbx.isSelected());
            if (groupByLocationCbx.isSelected()) printContact1Cbx.setSelected(true);

            //folders
            printFoldersCbx.setEnabled(!groupByLocationCbx.isSelected());
            if (groupByLocationCbx.isSelected()) printFoldersCbx.setSelected(false);

            //shooting days
            final NormalBoard nbForPrinting = BoardCtrl.getNormalBoard(mDoc);
            // Shown ticked only when the pref is set and a NormalBoard is available to print;
            // without one the box is unticked and disabled whatever the pref says.
            printShootingDaysCbx.setSelected(printPrefs.printShootingDays && nbForPrinting != null);
            printShootingDaysCbx.setEnabled(isEnabled() && nbForPrinting != null);
        } finally {
            ignoreChanges = false;
        }

        // All notes checkboxes are discarded and recreated on each update, so their listeners
        // never refer to columns that no longer exist.
        notesPnl.removeAll();
        CategoryColumn setCol = mDoc.getDocument().content.prefs.columnPrefs.setCol;
        for (final CategoryTextColumn nc : RightsCtrl.filterWritableItems(setCol.notesColumns, mDoc)) {
            final SmallCheckBox cbx = new SmallCheckBox(nc.getTitle());
            cbx.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The flag is read when the event fires, not when the listener is created.
                    if (ignoreChanges) return;
                    SetListPrintPrefs prefs_dup = Cloner.deepCopy(getPrintPrefs2());
                    if (cbx.isSelected()) {
                        prefs_dup.printedNotesColumns.add(nc);
                    } else {
                        // Removal goes by id, so an entry is removed even when the list holds a
                        // different object with the same id.
                        CollectionUtils2.removeById(prefs_dup.printedNotesColumns, nc.getId());
                    }
                    applyPrefsChange(mDoc, prefs_dup);
                }
            });
            cbx.setSelected(getPrintPrefs2().printedNotesColumns.contains(nc));
            notesPnl.add(cbx);
            // Each new box takes the notes panel's enabled state, so a disabled panel also
            // disables its rebuilt boxes.
            cbx.setEnabled(notesPnl.isEnabled());
        }

        //conflicts
        alignBlockingTimesCbx.setEnabled(isEnabled() && printPrefs.printBlockingTimes);
        printConflictsTitlesCbx.setEnabled(isEnabled() && printPrefs.printBlockingTimes);
        printConflictsDescrCbx.setEnabled(isEnabled() && printPrefs.printBlockingTimes);
    }

    @Override
    public void applyLabels() {
        super.applyLabels();
        // The contact labels are translated from i18n keys held on the document's set column, so
        // they follow that column's settings.
        printContact1Cbx.setText(Translator.translate(ColumnActions.getSetColumn(mDoc.getDocument()).i18nStringContact1));
        printContact2Cbx.setText(Translator.translate(ColumnActions.getSetColumn(mDoc.getDocument()).i18nStringContact2));

    }
}
