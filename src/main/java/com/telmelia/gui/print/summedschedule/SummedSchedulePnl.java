/*
 * Builds the print settings panel for the summed schedule. It holds page-break and unit-summing
 * check boxes bound by annotation to SummedSchedulePrintPrefs, a table of buttons for showing and
 * hiding printed columns, and a button that opens the layout editor. initLayout places these on
 * one grid together with inherited parts such as the printing range and page panels. bindControls
 * wires the layout button, and updateControls rebuilds the column buttons before the inherited
 * refresh.
 */
package com.telmelia.gui.print.summedschedule;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.fuzdata.prefs.print.SummedSchedulePrintPrefs;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.controls.LayoutEditorButton;
import com.telmelia.gui.print.controls.SmallButton;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.printcolumntable.ColumnButtonPanel;
import com.telmelia.gui.print.printcolumntable.columntableadapter.CategoryTableAdapter;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
public class SummedSchedulePnl extends PrintPrefPnl<SummedSchedulePrintPrefs>
{
    @DataField         (dataField = "pageBreakAfterDays")
    @LabelKey          (key = "SeitenumbruchNachJedemTag")
    public SmallCheckBox pageBreakAfterDaysCbx = new SmallCheckBox();
    
    @DataField         (dataField = "sumAllUnits")
    @LabelKey          (key = "UnitsZusammenrechnen")
    public SmallCheckBox summAllUnitsCbx = new SmallCheckBox();
    
    /**
     * Has no data field; its click is wired in bindControls to open the layout editor.
     */
    public SmallButton editLayoutBtn = new LayoutEditorButton();
    
    @ColonLabelKey     (key = "SpaltenEinAusblenden")
    public SmallLabel columnTableLbl = new SmallLabel();
    
    /**
     * Tabelle zum Ein- und Ausblenden der gedruckten Spalten.
     */
    public ColumnButtonPanel columnTablePnl;
    
    public SummedSchedulePnl(PrintPrefsPanel printDlg)
    {
        super(printDlg);
        // Runs after super(...) returns, by which point the field initializers above have run and
        // these controls exist.
        buildUi();
    }
    
    @Override
    protected void initLayout()
    {
        super.initLayout();
        
        CategoryTableAdapter adapter = new CategoryTableAdapter(this);
        
        // columnTablePnl is created only here, so updateControls depends on initLayout having run
        // first.
        columnTablePnl = new ColumnButtonPanel(adapter);
        
        GridBagHelper.addComponent(this, gbl, printingRangePnl         , 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NONE     , new Insets(   0,  0,  0, 10),                 GridBagConstraints.WEST);
        
        GridBagHelper.addComponent(this, gbl, columnTableLbl           , 0,21, 1, 1, 0.0, 0.0, GridBagConstraints.NONE     , new Insets(  20,  0,  0,  0),                 GridBagConstraints.NORTHWEST);
        
        GridBagHelper.addComponent(this, gbl, editLayoutBtn            , 0,23, 1, 1, 0.0, 0.0, GridBagConstraints.NONE     , new Insets(   0,  0,  0,  0),                 GridBagConstraints.NORTHWEST);
        // Grid rows, not the order of these calls, decide the vertical order: label in row 21,
        // table in 22, button in 23.
        GridBagHelper.addComponent(this, gbl, columnTablePnl           , 0,22, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH     , new Insets(   0,  0,  0,  0),                 GridBagConstraints.NORTHWEST);
        
        GridBagHelper.addComponent(this, gbl, pageBreakAfterDaysCbx                              , 0,  26,  2,  1,  1.0,  0.0,  GridBagConstraints.HORIZONTAL   , new Insets(  20,  0, 2, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, highlightElementsCbx     , 0,  27, 2,  1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(   5,  0, 2, 5),      GridBagConstraints.WEST);
        
        // Row 50 with weighty 1.0 takes the leftover height, and SOUTHWEST keeps the page panel at
        // the bottom left.
        GridBagHelper.addComponent(this, gbl, pagePnl                  , 0, 50, 2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL  , new Insets(20, 0, 5, 0)               , GridBagConstraints.SOUTHWEST);
    }
    
    @Override
    protected void bindControls()
    {
        super.bindControls();
        
        editLayoutBtn.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                openLayoutDialog();
            }
        });
    }
    
    protected void openLayoutDialog()
    {
        // Hands the shared editor held by the dialog the current prefs together with their
        // sumLayout and dayBreaksLayout, then shows it.
        printDlg.layoutEditor.setLayouts(false, getPrintPrefs2(), getPrintPrefs2().sumLayout, getPrintPrefs2().dayBreaksLayout);
        printDlg.layoutEditor.setVisible(true);
    }
    
    @Override
    public void updateControls()
    {
        // The column buttons are rebuilt before the inherited refresh runs; this needs
        // columnTablePnl, which is set in initLayout.
        columnTablePnl.rebuildButtons();
        super.updateControls();
    }
}
