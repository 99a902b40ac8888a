/*
 * Print-preferences panel for the prestop list, adding an ordering check box and three check boxes
 * that each toggle whether one document column (mood, set or synopsis) is printed. initComponents
 * places them in the inherited grid below the printing range. addListeners sends each toggle to
 * CallSheetBuilder.updatePrinted. updateValues refreshes their labels and ticks from the
 * document's column prefs and the panel's print prefs, and the inherited updating flag gates the
 * listeners.
 */
package com.telmelia.gui.print.prestoplist;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrestopListPrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.actions.CallSheetBuilder;
import com.telmelia.gui.print.PrintOwner;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.components.FilterCheckBox;
import com.telmelia.annotations.FilterKey;
import com.telmelia.annotations.FilterOption;
import com.selrenix.tools.ColorHex;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class PrestopListPnl extends PrintPrefPnl
{

    @FilterKey(value="orderChronologically")
    @FilterOption(value="ChronologischeReihenfolge")
    public FilterCheckBox orderChronologicallyCbx;
    public FilterCheckBox printMoodColumn;
    public FilterCheckBox printSetColumn;
    public FilterCheckBox printSynopsisColumn;

    public PrestopListPnl( PrintOwner printOwner )
    {
        super( printOwner );
        // The boxes are created before initialize() so they are non-null for the initComponents
        // and addListeners overrides below, which dereference them.
        orderChronologicallyCbx = new FilterCheckBox();
        printMoodColumn = new FilterCheckBox();
        printSetColumn = new FilterCheckBox();
        printSynopsisColumn = new FilterCheckBox();
        initialize();
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // Grid rows jump from 0 to 10-13 and then to 30, leaving unused indices between groups;
        // every component spans two columns.
        ColorHex.addToLayout( this, label, printingRangePnl, 0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets( 0, 0, 5, 5 ), GridBagConstraints.NORTHWEST );
        // The first box gets a 15-pixel top inset to set the group apart, while the column boxes
        // below use 5; all of them stretch horizontally with weightx 1.0.
        ColorHex.addToLayout( this, label, orderChronologicallyCbx, 0, 10, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets( 15, 0, 0, 0 ), GridBagConstraints.NORTHWEST );
        ColorHex.addToLayout( this, label, printMoodColumn, 0, 11, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 0 ), GridBagConstraints.NORTHWEST );
        ColorHex.addToLayout( this, label, printSetColumn, 0, 12, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 0 ), GridBagConstraints.NORTHWEST );
        ColorHex.addToLayout( this, label, printSynopsisColumn, 0, 13, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 0 ), GridBagConstraints.NORTHWEST );

        // weighty 1.0 gives this row the spare height, and the SOUTHWEST anchor keeps pagePnl at
        // the bottom left.
        ColorHex.addToLayout( this, label, pagePnl, 0, 30, 2, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets( 15, 0, 0, 0 ), GridBagConstraints.SOUTHWEST );
    }

    @Override
    protected void addListeners() {
        super.addListeners();

        printMoodColumn.addActionListener( l -> {
            // Events that arrive while updating is true are dropped rather than written to the
            // prefs; the set and synopsis listeners repeat this guard.
            if( updating )
                return;

            // The column object is fetched from the owner's document on every event and passed to
            // CallSheetBuilder.updatePrinted together with the box's new state.
            CallSheetBuilder.updatePrinted( this,
                                            getPrintPrefs(),
                                            ((FuzDocument)printOwner.getDoc()).content.prefs.columnPrefs.moodColumn,
                                            printMoodColumn.isSelected() );
        });
        printSetColumn.addActionListener( l -> {
            if( updating )
                return;

            CallSheetBuilder.updatePrinted( this,
                                            getPrintPrefs(),
                                            ((FuzDocument)printOwner.getDoc()).content.prefs.columnPrefs.setCol,
                                            printSetColumn.isSelected() );
        });
        printSynopsisColumn.addActionListener( l -> {
            if( updating )
                return;

            CallSheetBuilder.updatePrinted( this,
                                            getPrintPrefs(),
                                            ((FuzDocument)printOwner.getDoc()).content.prefs.columnPrefs.synopsisColumn,
                                            printSynopsisColumn.isSelected() );
        });

    }

    @Override
    public PrestopListPrintPrefs getPrintPrefs() { return (PrestopListPrintPrefs)printPrefs; }

    @Override
    public void updateValues() {
        super.updateValues();

        ColumnPrefs columnPrefs = ((FuzDocument)getAppContext().getDoc()).content.prefs.columnPrefs;
        // localPrefs must be non-null here, since its printedColumns is read without a check
        // below.
        PrestopListPrintPrefs localPrefs = getPrintPrefs();

        // Labels take the columns' current names, so a renamed column shows its new name after
        // each refresh.
        printMoodColumn.setText( columnPrefs.moodColumn.getName() );
        printSetColumn.setText( columnPrefs.setCol.getName() );
        printSynopsisColumn.setText( columnPrefs.synopsisColumn.getName() );

        // A box is ticked exactly when its column is in printedColumns, the same test
        // ColumnListModel.isPrinted uses.
        printMoodColumn.setSelected( localPrefs.printedColumns.contains( columnPrefs.moodColumn ));
        printSetColumn.setSelected( localPrefs.printedColumns.contains( columnPrefs.setCol ));
        printSynopsisColumn.setSelected( localPrefs.printedColumns.contains( columnPrefs.synopsisColumn ));

    }


}
