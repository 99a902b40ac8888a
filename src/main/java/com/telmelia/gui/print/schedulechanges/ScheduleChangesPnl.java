/*
 * Builds the print-preferences panel for schedule-change printouts. It lays out a print-range
 * selector, a combo box of boards to compare against, a red warning label, a chronological-order
 * checkbox and three column checkboxes in one grid. updateControls reloads every control from the
 * current ScheduleChangesPrintPrefs while ignoreChanges is true, so the listeners fired by those
 * changes return early. Listeners set up in bindControls turn user edits into document actions run
 * through mDoc.
 */
package com.telmelia.gui.print.schedulechanges;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.fuzdata.prefs.print.ScheduleChangesPrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallComboBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.GridBagHelper;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ScheduleChangesPnl extends PrintPrefPnl<ScheduleChangesPrintPrefs> {
    @ColonLabelKey(key = "DrehzeitenVergleichenMitBoard")
    public SmallLabel compareLbl;

    public SmallComboBox compareBoardsComboBox;

    /**
     * Created at field initialisation, unlike compareLbl and the combo box, which initLayout
     * creates; updateControls shows a request to pick a board here while boardToCompare is null
     * and clears it otherwise.
     */
    public SmallLabel warningLbl = new SmallLabel();

    @DataField(dataField = "orderChronologically")
    @LabelKey(key = "ChronologischeReihenfolge")
    public SmallCheckBox orderChronologicallyCbx = new SmallCheckBox();

    /**
     * These three checkboxes have no DataField binding; updateControls sets their text and state,
     * and their listeners go through PrintPrefsActions.setColumnPrinted.
     */
    public SmallCheckBox printMoodColumn = new SmallCheckBox();
    public SmallCheckBox printSetColumn = new SmallCheckBox();
    public SmallCheckBox printSynopsisColumn = new SmallCheckBox();



    public ScheduleChangesPnl(PrintPrefsPanel printDlg) {
        super(printDlg);
        buildUi();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        compareLbl = new SmallLabel();
        compareBoardsComboBox = new SmallComboBox();
        // The prototype string fixes the combo's preferred width, so it does not resize as the
        // list of board names changes.
        compareBoardsComboBox.setPrototypeDisplayValue("alsdkfj alskdfj sfs adfsdf");
        warningLbl.setForeground(Color.red);

        // Rows run from the range panel at 0 through comparison at 18–19 and options at 20–23 to
        // page settings at 30–31; GridBagLayout gives unused row indices no height.
        GridBagHelper.addComponent(this, gbl, printingRangePnl, 0, 0, 2, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, compareLbl, 0, 18, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 2, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, compareBoardsComboBox, 1, 18, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(15, 0, 2, 0), GridBagConstraints.WEST);
        // Placed in column 1 under the combo box so the warning lines up with it.
        GridBagHelper.addComponent(this, gbl, warningLbl, 1, 19, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 10, 2, 0), GridBagConstraints.WEST);

        GridBagHelper.addComponent(this, gbl, orderChronologicallyCbx, 0, 20, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, printMoodColumn, 0, 21, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, printSetColumn, 0, 22, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, printSynopsisColumn, 0, 23, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHWEST);

        // Its weighty of 1 takes the spare height, so the SOUTHWEST anchor keeps it and the button
        // below it at the bottom.
        GridBagHelper.addComponent(this, gbl, pagePnl, 0, 30, 2, 1, 0, 1, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.SOUTHWEST);
        GridBagHelper.addComponent(this, gbl, editPagePrefsBtn, 0, 31, 2, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.SOUTHWEST);
    }

    @Override
    protected void bindControls() {
        super.bindControls();

        compareBoardsComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Selection events caused by updateControls refilling the combo box must not
                // become document actions.
                if(ignoreChanges) return;
                // The change is made on a deep copy, so the live prefs stay untouched until mDoc
                // runs the BlockAction, whose description carries the prefs name.
                ScheduleChangesPrintPrefs pp_dup = Cloner.deepCopy(getPrintPrefs2());
                pp_dup.boardToCompare = (NormalBoard) compareBoardsComboBox.getSelectedItem();
                BlockAction ba = BlockAction.create(pp_dup, new ActionDescr("_DruckeinstellungenXVeraendert", getPrintPrefs2().getName2()), pp_dup.boardToCompare);
                // Rights are applied to the action's description before it is executed.
                RightsCtrl.restrictActionVisibility(ba.description, mDoc, getPrintPrefs2());
                mDoc.execute(ba);
            }
        });

        printMoodColumn.addActionListener(e -> {
            if(ignoreChanges) return;
            // Each checkbox passes its own column from the document's column prefs together with
            // its new checked state.
            PrintPrefsActions.setColumnPrinted(this, getPrintPrefs2(), mDoc.getDocument().content.prefs.columnPrefs.moodColumn, printMoodColumn.isSelected());
        });
        printSetColumn.addActionListener(e -> {
            if(ignoreChanges) return;
            PrintPrefsActions.setColumnPrinted(this, getPrintPrefs2(), mDoc.getDocument().content.prefs.columnPrefs.setCol, printSetColumn.isSelected());
        });
        printSynopsisColumn.addActionListener(e -> {
            if(ignoreChanges) return;
            PrintPrefsActions.setColumnPrinted(this, getPrintPrefs2(), mDoc.getDocument().content.prefs.columnPrefs.synopsisColumn, printSynopsisColumn.isSelected());
        });

    }

    @Override
    public void updateControls() {
        super.updateControls();
        try {
            ScheduleChangesPrintPrefs pp = getPrintPrefs2();
            ignoreChanges = true;

            // The list is rebuilt on every update so it follows the current boards and rights;
            // PrintRange.SELECTION is removed again after the base class has refilled the range
            // combo box.
            compareBoardsComboBox.removeAllItems();
            // schedule changes are not printed for a selection
            printingRangeComboBox.removeItem(PrintRange.SELECTION);
            // Only writable NormalBoards other than the printed one are offered. For example, if
            // boards A (printed), B and C are all writable normal boards, the list shows B and C.
            for (ExportableBoard nb : (RightsCtrl.filterWritableItemsOf(mDoc.getDocument().content.boards, mDoc))) {
                if (nb instanceof NormalBoard) {
                    NormalBoard normalBoard = (NormalBoard) nb;
                    // the board being printed is not offered for comparison
                    if(BoardCtrl.getBoard(mDoc.getDocument()) != normalBoard)
                        compareBoardsComboBox.addItem(normalBoard);
                }
            }

            // A null boardToCompare leaves no board selected, and the line below then shows the
            // warning.
            compareBoardsComboBox.setSelectedItem(pp.boardToCompare);

            warningLbl.setText(pp.boardToCompare == null ? Translator.translate("BitteBoardAuswaehlen") : "");

            unitsBtn.setVisible(false);

            // Checkbox texts are the document's column titles, and a box is ticked when
            // printedColumns contains that column.
            final ColumnPrefs cp = getDoc().getDocument().content.prefs.columnPrefs;
            printMoodColumn.setText(cp.moodColumn.getTitle());
            printSetColumn.setText(cp.setCol.getTitle());
            printSynopsisColumn.setText(cp.synopsisColumn.getTitle());
            printMoodColumn.setSelected(pp.printedColumns.contains(cp.moodColumn));
            printSetColumn.setSelected(pp.printedColumns.contains(cp.setCol));
            printSynopsisColumn.setSelected(pp.printedColumns.contains(cp.synopsisColumn));

        } finally {
            // Reset in finally so that an exception while filling the controls does not leave user
            // edits ignored.
            ignoreChanges = false;
        }
    }




}
