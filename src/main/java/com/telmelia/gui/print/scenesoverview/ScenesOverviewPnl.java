/*
 * Lets the user edit the print settings for a scenes overview. It lays out components inherited
 * from PrintPrefPnl together with its own checkboxes, a column table and a layout-editor button.
 * The legend sub-options can only be changed while the legend itself is enabled. updateControls
 * recomputes that enabled state and rebuilds the column buttons on each refresh before deferring
 * to the superclass. The button hands the current prefs and their scenes layout to the print
 * dialog's shared layout editor and shows it.
 */
package com.telmelia.gui.print.scenesoverview;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.fuzdata.prefs.print.ScenesOverviewPrintPrefs;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.controls.LayoutEditorButton;
import com.telmelia.gui.print.controls.SmallButton;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.printcolumntable.ColumnButtonPanel;
import com.telmelia.gui.print.printcolumntable.columntableadapter.FilteredCategoryTableAdapter;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ScenesOverviewPnl extends PrintPrefPnl<ScenesOverviewPrintPrefs>
{
    @DataField(dataField = "scheduledDates")
    @LabelKey(key = "DisponiertesDatum")
    public SmallCheckBox scheduledDatesCbx = new SmallCheckBox();

    @DataField(dataField = "scheduledTimes")
    @LabelKey(key = "DisponierteUhrzeiten")
    public SmallCheckBox scheduledTimesCbx = new SmallCheckBox();


    @LabelKey(key = "Legende")
    @DataField(dataField = "printLegend")
    public SmallCheckBox printLegendCbx = new SmallCheckBox();

    @LabelKey(key = "MitBesetzung")
    @DataField(dataField = "printCastInLegend")
    public SmallCheckBox printCastInLegendCbx = new SmallCheckBox();

    @LabelKey(key = "SeitenumbruchNachLegende")
    @DataField(dataField = "pageBreakAfterLegend")
    public SmallCheckBox pageBreakAfterLegendCbx = new SmallCheckBox();

    public SmallButton editLayoutBtn = new LayoutEditorButton();

    @ColonLabelKey(key = "SpaltenEinAusblenden")
    public SmallLabel columnTableLbl = new SmallLabel();

    /**
     * Stays null until initLayout creates it. updateControls calls rebuildButtons on it, so the
     * layout must be built before the first refresh.
     */
    public ColumnButtonPanel columnTablePnl;

    public ScenesOverviewPnl(PrintPrefsPanel printDlg)
    {
        super(printDlg);
        buildUi();
    }

    @Override
    protected void initLayout()
    {
        super.initLayout();

        // The adapter receives this panel itself.
        columnTablePnl = new ColumnButtonPanel(new FilteredCategoryTableAdapter(this));

        int y = 0;

        GridBagHelper.addComponent(this, gbl, printingRangePnl, 0, y++, 2, 1, 1.0, 0.0, 0, new Insets(0, 0, 0, 5), GridBagConstraints.WEST);

        // Rows 8 and 9 hold the legend group. The legend checkbox spans both columns, and the cast
        // and page-break options sit side by side on row 9, indented by 15.
        y = 8;
        GridBagHelper.addComponent(this, gbl, printLegendCbx, 0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, printCastInLegendCbx, 0, y, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, pageBreakAfterLegendCbx, 1, y++, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 5), GridBagConstraints.WEST);

        y = 20;

        // Both weights are 0.0 and there is no fill, so this panel keeps its preferred size.
        GridBagHelper.addComponent(this, gbl, conditionalPrintPnl, 0, y++, 2, 1, 0.0, 0.0, 0, new Insets(20, 0, 20, 5), GridBagConstraints.WEST);

        y = 21;
        // At this point y is 21: the label goes in row 21, the table in row 22 and the button in
        // row 23. Resetting y to 26 afterwards keeps the later groups clear of the button.
        GridBagHelper.addComponent(this, gbl, columnTableLbl, 0, y++, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // the button sits below the column table
        GridBagHelper.addComponent(this, gbl, editLayoutBtn, 0, y + 1, 1, 1, 0.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        // The only component that fills in both directions, so the column table stretches across
        // both columns.
        GridBagHelper.addComponent(this, gbl, columnTablePnl, 0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        y = 26;

        GridBagHelper.addComponent(this, gbl, scheduledDatesCbx, 0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 2, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, scheduledTimesCbx, 0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);

        y = 31;

        GridBagHelper.addComponent(this, gbl, truncateCbx, 0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, highlightElementsCbx, 0, y++, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 5), GridBagConstraints.WEST);

        // With a vertical weight of 1.0 and a SOUTHWEST anchor, the page panel takes the leftover
        // height and sits at the bottom.
        y = 50;
        GridBagHelper.addComponent(this, gbl, pagePnl, 0, y++, 2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 5, 0), GridBagConstraints.SOUTHWEST);
    }

    @Override
    protected void bindControls()
    {
        super.bindControls();

        editLayoutBtn.addActionListener(new ActionListener()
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
        // getPrintPrefs2 is called twice: once to pass the prefs themselves and once to read their
        // scenesLayout.
        printDlg.layoutEditor.setLayouts(false, getPrintPrefs2(), getPrintPrefs2().scenesLayout);
        printDlg.layoutEditor.setVisible(true);
    }

    @Override
    public void updateControls()
    {
        // Both legend sub-options are enabled only while the legend checkbox is selected; their
        // own selected state is not changed.
        pageBreakAfterLegendCbx.setEnabled(printLegendCbx.isSelected());
        printCastInLegendCbx.setEnabled(printLegendCbx.isSelected());
        // The column buttons are rebuilt on every refresh, before the superclass updates the rest
        // of the controls.
        columnTablePnl.rebuildButtons();

        super.updateControls();
    }
}
