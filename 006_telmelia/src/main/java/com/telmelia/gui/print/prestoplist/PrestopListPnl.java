/*
 * Builds the print options panel for the prestop list. It holds a checkbox for chronological
 * order, bound through its annotations, and three checkboxes that choose whether the mood, set and
 * synopsis columns are printed. Each column checkbox writes its state to the prefs through
 * PrintPrefsActions.togglePrintedColumn when clicked. refreshControls reads the column names and
 * the printed set back from the document and the prefs. While ignoreEvents is set, clicks leave
 * the prefs unchanged, so setting the checkboxes in code does not write them back.
 */
package com.telmelia.gui.print.prestoplist;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrestopListPrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.actions.PrintPrefsActions;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.GuiLink;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class PrestopListPnl extends PrintPrefPnl {

    @GuiLink(value = "orderChronologically")
    @LabelKey(value = "ChronologischeReihenfolge")
    public SmallCheckBox orderChronologicallyCbx = new SmallCheckBox();
    public SmallCheckBox printMoodColumn = new SmallCheckBox();
    public SmallCheckBox printSetColumn = new SmallCheckBox();
    public SmallCheckBox printSynopsisColumn = new SmallCheckBox();

    //	Constructor(s)
    public PrestopListPnl(PrintOptionsPanel printOptionsPanel) {
        super(printOptionsPanel);

        // Runs after the superclass constructor, so the panel's base state exists before the
        // defaults are applied.
        initDefaults();
    }
    
    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        
        int y = 0;        
        // The 15-pixel top gap separates the order checkbox from the range panel. The column
        // checkboxes below use a 5-pixel gap so they stay grouped.
        Insets insets = new Insets(15, 0, 0, 0);        
        
        LayoutUtil.addComponent(this, gridLayout, printingRangePnl, 0, y, 2, 1, 0, 0,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 5),
                GridBagConstraints.NORTHWEST);        
        
        // The y+=10 step puts this checkbox at grid row 10. The following ++y steps give rows 11,
        // 12 and 13. GridBagLayout gives empty rows no height, so rows 1 to 9 leave no visible
        // gap.
        LayoutUtil.addComponent(this, gridLayout, orderChronologicallyCbx, 0, y+=10, 2, 1, 1, 0,
            GridBagConstraints.HORIZONTAL, insets, GridBagConstraints.NORTHWEST);
        
        insets = new Insets(5, 0, 0, 0);        

        LayoutUtil.addComponent(this, gridLayout, printMoodColumn, 0, ++y, 2, 1, 1, 0,
            GridBagConstraints.HORIZONTAL, insets, GridBagConstraints.NORTHWEST);
        
        LayoutUtil.addComponent(this, gridLayout, printSetColumn, 0, ++y, 2, 1, 1, 0,
        	GridBagConstraints.HORIZONTAL, insets, GridBagConstraints.NORTHWEST);

        LayoutUtil.addComponent(this, gridLayout, printSynopsisColumn, 0, ++y, 2, 1, 1, 0,
        	GridBagConstraints.HORIZONTAL, insets, GridBagConstraints.NORTHWEST);
        
        // Grid row 30 keeps the page panel below every other row. Its weighty of 1 and SOUTHWEST
        // anchor pin it to the bottom of the spare height.
        LayoutUtil.addComponent(this, gridLayout, pagePnl, 0, 30, 2, 1, 1, 1,
                GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.SOUTHWEST);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        
        printMoodColumn.addActionListener(event -> {
            if (ignoreEvents) {
                return;
            }

            // The column object is read from the document's column prefs at click time, so it is
            // the same instance that refreshControls checks in printedColumns.
            PrintPrefsActions.togglePrintedColumn(this, getPrintPrefs(),
                ((FuzDocument) docHolder.getDoc()).content.prefs.columnPrefs.moodColumn,
                printMoodColumn.isSelected());
        });

        printSetColumn.addActionListener(event -> {
            if (ignoreEvents) {
                return;
            }

            PrintPrefsActions.togglePrintedColumn(this, getPrintPrefs(),
                ((FuzDocument) docHolder.getDoc()).content.prefs.columnPrefs.setCol,
                printSetColumn.isSelected());
        });

        printSynopsisColumn.addActionListener(event -> {
            if (ignoreEvents) {
                return;
            }

            PrintPrefsActions.togglePrintedColumn(this, getPrintPrefs(),
                ((FuzDocument) docHolder.getDoc()).content.prefs.columnPrefs.synopsisColumn,
                printSynopsisColumn.isSelected());
        });
    }

    @Override
    public PrestopListPrintPrefs getPrintPrefs() {
        // This cast assumes the inherited printPrefs holds a PrestopListPrintPrefs.
        return (PrestopListPrintPrefs) printPrefs;
    }
    
    @Override
    public void refreshControls() {
        super.refreshControls();    
        
        ColumnPrefs columnPrefs = ((FuzDocument) getDocHolder().getDoc()).content.prefs.columnPrefs;
        PrestopListPrintPrefs prefs = getPrintPrefs();
     
        // The labels come from the document's column names, so each checkbox shows whatever the
        // column is currently called.
        printMoodColumn.setText(columnPrefs.moodColumn.getName());
        printSetColumn.setText(columnPrefs.setCol.getName());       
        printSynopsisColumn.setText(columnPrefs.synopsisColumn.getName());       
        
        // Each checkbox is ticked only when its column object is in printedColumns. This mirrors
        // what the listeners write through togglePrintedColumn.
        printMoodColumn.setSelected(prefs.printedColumns.contains(columnPrefs.moodColumn));        
        printSetColumn.setSelected(prefs.printedColumns.contains(columnPrefs.setCol));        
        printSynopsisColumn.setSelected(prefs.printedColumns.contains(columnPrefs.synopsisColumn));                
    }    
}
