/*
 * Builds the print-options panel for the summed schedule on one GridBag grid. It holds two
 * checkboxes tied to pref names by annotations, a category column table and a layout-editor
 * button, plus the range panel, highlight checkbox and page panel from PrintPrefPnl. The
 * constructor calls init() after the superclass constructor. initComponents creates the column
 * table and places every component, and addListeners makes the button call openLayoutDialog on the
 * shared layout editor.
 */
package com.telmelia.gui.print.summedschedule;

import com.telmelia.fuzdata.prefs.print.SummedSchedulePrintPrefs;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.cell.ColumnPanel;
import com.telmelia.gui.print.category2.CategoryPrintPanelModel;
import com.telmelia.gui.print.widgets.SmallButton;
import com.telmelia.gui.print.widgets.LayoutEditorButton;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelText;
import com.telmelia.binding.GuiLink;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SummedSchedulePnl
    extends
    PrintPrefPnl<SummedSchedulePrintPrefs> {

  /**
   * SeitenumbruchNachJedemTag
   */
  @LabelKey(name = "SeitenumbruchNachJedemTag")
  @GuiLink(name = "pageBreakAfterDays")
  public SmallCheckBox pageBreakAfterDaysCbx = new SmallCheckBox();

  @LabelKey(name = "UnitsZusammenrechnen")
  @GuiLink(name = "sumAllUnits")
  public SmallCheckBox summAllUnitsCbx = new SmallCheckBox();

  /**
   * Assigned only in initComponents, so it is null until that method has run, and refresh relies
   * on it.
   */
  public ColumnPanel columnTablePnl;

  public SmallButton editLayoutBtn = new LayoutEditorButton();

  /**
   * SpaltenEinAusblenden
   */
  @LabelText(name = "SpaltenEinAusblenden")
  public SmallLabel columnTableLbl = new SmallLabel();

  public SummedSchedulePnl(PrintOptionsPanel d_) {
    super(d_);
    init();
  }

  @Override
  protected void initComponents() {
    super.initComponents();

    // Built here instead of at the field, so it exists before it is placed in the grid below.
    columnTablePnl =
        new ColumnPanel(new CategoryPrintPanelModel(this));

    LayoutUtil.add(this, constraints, printingRangePnl, 0, 0, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), GridBagConstraints.WEST);

    // GridBag orders rows by gridy and not by call order, so the table at row 22 sits between the
    // label at 21 and the button at 23. The gaps up to rows 26 and 50 add no space, because unused
    // rows have no height.
    LayoutUtil.add(this, constraints, columnTableLbl, 0, 21, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), GridBagConstraints.NORTHWEST);
    LayoutUtil.add(this, constraints, editLayoutBtn, 0, 23, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
    LayoutUtil.add(this, constraints, columnTablePnl, 0, 22, 2, 1, 1, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

    LayoutUtil.add(this, constraints, pageBreakAfterDaysCbx, 0, 26, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL,
                   new Insets(20, 0, 2, 5), GridBagConstraints.WEST);

    LayoutUtil.add(this, constraints, highlightElementsCbx, 0, 27, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL,
                   new Insets(5, 0, 2, 5), GridBagConstraints.WEST);

    // Only this cell has a vertical weight of 1, so it takes all spare height, and the SOUTHWEST
    // anchor keeps the page panel at the bottom of it.
    LayoutUtil.add(this, constraints, pagePnl, 0, 50, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 5, 0), GridBagConstraints.SOUTHWEST);

  }

  @Override
  protected void addListeners() {

    super.addListeners();

    editLayoutBtn.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e_) {
        openLayoutDialog();
      }

    });

  }

  protected void openLayoutDialog() {
    // The editor gets the full prefs plus both of this schedule's layouts, the sum layout and the
    // day-break layout, before it is shown.
    printDlg.layoutEditorDlg.open(false, getPrefs(),
                  ((SummedSchedulePrintPrefs) getPrefs()).sumLayout,
                  ((SummedSchedulePrintPrefs) getPrefs()).dayBreaksLayout);
    printDlg.layoutEditorDlg.setVisible(true);
  }

  @Override
  public void refresh() {
    columnTablePnl.reload();
    super.refresh();
  }

}
