/*
 * Builds the print-options panel for the prestop list. It has a chronological-order checkbox and
 * one checkbox each for the mood, set and synopsis columns, laid out together with the inherited
 * printing-range and page panels. Clicks on a column checkbox go to
 * PrintPrefsActions.setColumnPrinted with the document's matching column object. updateControls
 * reads the column names and the printedColumns set back into the checkboxes.
 */
package com.telmelia.gui.print.prestoplist;

import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrestopListPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class PrestopListPnl extends PrintPrefPnl {
  
  // *** Settings ***
  
  @DataField(dataField="orderChronologically")
  @LabelKey(key="ChronologischeReihenfolge")
  public SmallCheckBox orderChronologicallyCbx = new SmallCheckBox();
  
  
  // *** Column Settings ***
  
  public SmallCheckBox printMoodColumn = new SmallCheckBox();
  public SmallCheckBox printSetColumn = new SmallCheckBox();
  public SmallCheckBox printSynopsisColumn = new SmallCheckBox();
  
  public PrestopListPnl(PrintPrefsPanel printDlg) {
    super(printDlg);
    buildUi();
  }
  
  
  @Override
  protected void initLayout() {
    super.initLayout();
    
    // Rows jump from 0 to 10, and the page panel goes to row 30; GridBagLayout gives empty rows no
    // height, so the gaps only fix the order. Only the page panel has vertical weight 1, so it
    // takes the extra height, and its SOUTHWEST anchor keeps it at the bottom.
    int row = 0;
    
    // printing range panels
    GridBagHelper.addComponent(this, gbl, printingRangePnl,
        0, row++, 2, 1, 0.0, 0.0,
        GridBagConstraints.NONE, new Insets(0, 0, 5, 5),
        GridBagConstraints.NORTHWEST);
    
    
    // settings
    row = 10;
    
    // Weight 1 with HORIZONTAL fill stretches each checkbox across both grid columns. Only this
    // first one has a 15-pixel top gap, which sets the settings apart from the printing range.
    GridBagHelper.addComponent(this, gbl, orderChronologicallyCbx,
        0, row++, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0),
        GridBagConstraints.NORTHWEST);
    
    // columns
    GridBagHelper.addComponent(this, gbl, printMoodColumn,
        0, row++, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
        GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, gbl, printSetColumn,
        0, row++, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
        GridBagConstraints.NORTHWEST);
    GridBagHelper.addComponent(this, gbl, printSynopsisColumn,
        0, row++, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
        GridBagConstraints.NORTHWEST);
    
    // page layout
    GridBagHelper.addComponent(this, gbl, pagePnl,
        0, 30, 2, 1, 1, 1, GridBagConstraints.NONE, new Insets(15, 0, 0, 0),
        GridBagConstraints.SOUTHWEST);
  }
  
  
  /**
   * Binds the column checkboxes to the printed columns of the prefs.
   */
  @Override
  protected void bindControls() {
    super.bindControls();
    
    // Each listener passes this panel, the prestop prefs, the document's own column object and the
    // new checked state to PrintPrefsActions.
    printMoodColumn.addActionListener(e -> {
      // While ignoreChanges is set, checkbox events are not forwarded to the prefs.
      if (ignoreChanges) return;
      PrintPrefsActions.setColumnPrinted(this, getPrestopPrefs(),
          ((FuzDocument)mDoc.getDocument()).content.prefs.columnPrefs.moodColumn, printMoodColumn.isSelected());
    });
    printSetColumn.addActionListener(e -> {
      if (ignoreChanges) return;
      PrintPrefsActions.setColumnPrinted(this, getPrestopPrefs(),
          ((FuzDocument)mDoc.getDocument()).content.prefs.columnPrefs.setCol, printSetColumn.isSelected());
    });
    printSynopsisColumn.addActionListener(e -> {
      if (ignoreChanges) return;
      PrintPrefsActions.setColumnPrinted(this, getPrestopPrefs(),
          ((FuzDocument)mDoc.getDocument()).content.prefs.columnPrefs.synopsisColumn, printSynopsisColumn.isSelected());
    });
  }
  
  
  /**
   * Returns the print prefs of this panel as prestop list prefs.
   */
  public PrestopListPrintPrefs getPrestopPrefs() {
    // Throws ClassCastException when printPrefs holds another PrintPrefs type.
    return (PrestopListPrintPrefs) printPrefs;
  }
  
  
  /**
   * Updates the controls from the document and the print prefs.
   */
  @Override
  public void updateControls() {
    super.updateControls();
    
    // Column objects are read from the document on every update, so the labels follow the current
    // column names. The contains checks below test the same objects that the listeners pass on.
    ColumnPrefs cp = ((FuzDocument)getDoc().getDocument()).content.prefs.columnPrefs;
    
    PrestopListPrintPrefs pp = getPrestopPrefs();
    
    printMoodColumn.setText(cp.moodColumn.getName());
    printSetColumn.setText(cp.setCol.getName());
    printSynopsisColumn.setText(cp.synopsisColumn.getName());
    
    // A box is checked exactly when its column is in printedColumns. For example, if
    // printedColumns holds only the set column, only printSetColumn is selected.
    printMoodColumn.setSelected(pp.printedColumns.contains(cp.moodColumn));
    printSetColumn.setSelected(pp.printedColumns.contains(cp.setCol));
    printSynopsisColumn.setSelected(pp.printedColumns.contains(cp.synopsisColumn));
  }
  
  @Override
  public PrintPrefs getPrintPrefs() {
    return getPrestopPrefs();
  }
}
