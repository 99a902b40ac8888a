/*
 * Builds the print-preferences panel for a schedule-changes printout. It holds a choice of another
 * normal board to compare against, a chronological-order option and checkboxes for three document
 * columns. buildComponents places the widgets in grid rows. addListeners turns each user edit into
 * a document action. updateFields refills the widgets from the current prefs and document. The
 * shared updating flag is true while updateFields runs, so listeners skip the events that
 * refilling fires.
 */
package com.telmelia.gui.print.schedulechanges;

import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.fuzdata.prefs.print.ScheduleChangesPrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.actions.PrintPrefsActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.BoardUtils;
import com.telmelia.gui.print.PrintDialog;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.widgets.SmallComboBox;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.GuiLink;
import com.telmelia.binding.TextKey;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.i18n.Texts;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.GridBagTools;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ScheduleChangesPnl extends PrintPrefPnl<ScheduleChangesPrintPrefs> {
    public @TextKey("DrehzeitenVergleichenMitBoard") SmallLabel compareLbl;
    public SmallComboBox compareBoardsComboBox;
    /**
     * Unlike compareLbl, this label exists from field initialisation on; it shows red text only
     * while no comparison board is set.
     */
    public SmallLabel warningLbl = new SmallLabel();
    
// links
    
    /** chronologically ordered checkbox */
    public @GuiLink("orderChronologically") @LabelKey("ChronologischeReihenfolge") SmallCheckBox orderChronologicallyCbx = new SmallCheckBox();
    /**
     * These three checkboxes have no GuiLink; updateFields reads their state from printedColumns
     * and their listeners write it back through PrintPrefsActions.updateColumn.
     */
    public SmallCheckBox printMoodColumn = new SmallCheckBox();
    public SmallCheckBox printSetColumn = new SmallCheckBox();
    public SmallCheckBox printSynopsisColumn = new SmallCheckBox();

// init
    
    public ScheduleChangesPnl(PrintDialog pdlg) {
        super(pdlg);
        
        initLayout();
    }
    
    @Override protected void buildComponents() {
        super.buildComponents();
        
        compareLbl = new SmallLabel();
        compareBoardsComboBox = new SmallComboBox();
        // The prototype value sets the combo's preferred width from this sample string instead of
        // measuring every board entry.
        compareBoardsComboBox.setPrototypeDisplayValue("alsdkfj alskdfj sfs adfsdf");
        warningLbl.setForeground(Color.red);
        
        int i = 0;
        // Rows used are 0, 18–19, 20–23 and 30–31; GridBagLayout gives empty rows no height, so
        // the gaps in numbering add no space.
        GridBagTools.add(this, gridBag, printingRangePnl, 0, i++, 2, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.WEST);
        
        i = 18;
        GridBagTools.add(this, gridBag, compareLbl, 0, i, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 2, 5), GridBagConstraints.WEST);
        GridBagTools.add(this, gridBag, compareBoardsComboBox, 1, i, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(15, 0, 2, 0), GridBagConstraints.WEST);
        // The warning sits in column 1 directly under the combo, indented by 10 pixels.
        GridBagTools.add(this, gridBag, warningLbl, 1, i+1, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 10, 2, 0), GridBagConstraints.WEST);
        
        i = 20;
        GridBagTools.add(this, gridBag, orderChronologicallyCbx, 0, i++, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), GridBagConstraints.NORTHWEST);
        
        GridBagTools.add(this, gridBag, printMoodColumn, 0, i++, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagTools.add(this, gridBag, printSetColumn, 0, i++, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagTools.add(this, gridBag, printSynopsisColumn, 0, i++, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHWEST);
        
        i = 30;
        
        // Only this row has weighty 1, so it takes the spare height and the page panel and button
        // sit at the bottom.
        GridBagTools.add(this, gridBag, pagePnl, 0, i++, 2, 1, 0, 1, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.SOUTHWEST);
        
        GridBagTools.add(this, gridBag, editPagePrefsBtn, 0, i++, 2, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.SOUTHWEST);
    }
    
    @Override protected void addListeners() {
        super.addListeners();
        
        compareBoardsComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Skips events fired by updateFields refilling the combo, which would otherwise
                // record a spurious change.
                if (updating) return;
                
                // Edits a copy so the live prefs change only when the action is applied through
                // docHolder.
                ScheduleChangesPrintPrefs p = Cloner.copy(getPrefs());
                // When the combo is empty getSelectedItem returns null, so boardToCompare can
                // become null here.
                p.boardToCompare = (NormalBoard) compareBoardsComboBox.getSelectedItem();
                
                BlockAction a = BlockAction.create(
                        p,
                        new ActionDescr("_DruckeinstellungenXVeraendert", getPrefs().getName()),
                        new FuzData[] {p.boardToCompare});
                // DocumentRights.execute gets the action's description and the current prefs
                // before docHolder.apply runs the action.
                DocumentRights.execute(a.description, docHolder, getPrefs());
                docHolder.apply(a);
            }
        });
        
        printMoodColumn.addActionListener(e -> {
            if (updating) return;
            // Passes the column object from the document's shared column prefs and the new checked
            // state; the same pattern repeats for the set and synopsis columns.
            PrintPrefsActions.updateColumn(this, getPrefs(), docHolder.getDoc().content.prefs.columnPrefs.moodColumn, printMoodColumn.isSelected());
        });
        
        printSetColumn.addActionListener(e -> {
            if (updating) return;
            PrintPrefsActions.updateColumn(this, getPrefs(), docHolder.getDoc().content.prefs.columnPrefs.setCol, printSetColumn.isSelected());
        });
        
        printSynopsisColumn.addActionListener(e -> {
            if (updating) return;
            PrintPrefsActions.updateColumn(this, getPrefs(), docHolder.getDoc().content.prefs.columnPrefs.synopsisColumn, printSynopsisColumn.isSelected());
        });
    }
    
    @Override public void updateFields() {
        super.updateFields();
        
        try {
            ScheduleChangesPrintPrefs p = getPrefs();
            
            // The flag is set inside the try, so the finally clears it even if refilling throws.
            updating = true;
            
            // Clearing first keeps repeated refreshes from adding each board twice.
            compareBoardsComboBox.removeAllItems();
            
            // printing only the selection is not offered here
            printingRangeComboBox.removeItem(PrintRange.SELECTION);
            
            for (NamedBoard board : DocumentRights.boardsOf(docHolder.getDoc().content.boards, docHolder)) {
                if (board instanceof NormalBoard) {
                    NormalBoard nb = (NormalBoard) board;
                    // Leaves out the current board, compared by identity, so a board is never
                    // offered for comparison with itself.
                    if (BoardUtils.getCurrentBoard(docHolder.getDoc()) != nb) compareBoardsComboBox.addItem(nb);
                }
            }
            // Reselects the stored comparison board; if it is null or no longer listed, the
            // warning below still reflects the stored value.
            compareBoardsComboBox.setSelectedItem(p.boardToCompare);
            
            warningLbl.setText(p.boardToCompare == null ? Texts.get("BitteBoardAuswaehlen") : "");
            
            // The units button from the superclass is hidden on every refresh.
            unitsBtn.setVisible(false);
            
            ColumnPrefs col = getDocHolder().getDoc().content.prefs.columnPrefs;
            // Checkbox captions come from the document's column names, so renamed columns show
            // their current names.
            printMoodColumn.setText(col.moodColumn.getName());
            printSetColumn.setText(col.setCol.getName());
            printSynopsisColumn.setText(col.synopsisColumn.getName());
            
            // Each box is checked exactly when printedColumns contains that column object; for
            // example, a prefs object printing only the set column checks just printSetColumn.
            printMoodColumn.setSelected(p.printedColumns.contains(col.moodColumn));
            printSetColumn.setSelected(p.printedColumns.contains(col.setCol));
            printSynopsisColumn.setSelected(p.printedColumns.contains(col.synopsisColumn));
        } finally {
            updating = false;
        }
    }
}
