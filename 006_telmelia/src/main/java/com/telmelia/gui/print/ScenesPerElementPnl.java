/*
 * Builds the settings panel for the scenes-per-element printout. It stacks a category selection, a
 * column table, a filter, two scene-order radio buttons, the page-break box and the page panel in
 * one grid-bag column. When the user clicks a radio button, its listener saves an edited copy of
 * the preferences. updateFromPrefs copies the stored preferences back into the widgets, and the
 * shared updating flag makes the listeners ignore events while it does so.
 */
package com.telmelia.gui.print;

import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.telmelia.gui.print.cell.ColumnPanel;
import com.telmelia.gui.print.category.CategoryPrintPanel;
import com.telmelia.gui.print.filter.PrintFilterPnl;
import com.telmelia.gui.print.shootingperiods.ShootingPeriodsColumnModel;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.telmelia.gui.print.widgets.SmallRadioButton;
import com.selrenix.serialization.SerializationUtil;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;

/**
 * A print-preference panel bound to ScenesPerElementPrintPrefs, which getPrefs returns and save
 * stores for currentUser.
 */
public class ScenesPerElementPnl extends PrintPrefPnl<ScenesPerElementPrintPrefs>
{
    public CategoryPrintPanel selectionPrintPnl;
    @LabelKey("BilderAngeben")
    public SmallLabel scenesLbl;
    @LabelKey("Chronologisch")
    public SmallRadioButton orderScenesRb;
    @LabelKey("Drehplanreihenfolge")
    public SmallRadioButton dontOrderScenesRb;
    @LabelKey2("SpaltenEinAusblenden")
    public SmallLabel columnTableLbl = new SmallLabel();
    public ColumnPanel columnTablePnl;
    public PrintFilterPnl filterWithBoardPnl;

    public ScenesPerElementPnl(PrintDialog dialog)
    {
        super(dialog);
        init();
    }

    @Override
    protected void createComponents()
    {
        // The base panel supplies printingRangePnl, pageBreakCbx and pagePnl, which are placed in
        // the grid below.
        super.createComponents();
        scenesLbl = new SmallLabel();
        orderScenesRb = new SmallRadioButton();
        dontOrderScenesRb = new SmallRadioButton();
        // Grouping the two buttons makes them exclusive, so selecting one clears the other.
        final ButtonGroup bg = new ButtonGroup();
        bg.add(orderScenesRb);
        bg.add(dontOrderScenesRb);

        // Each panel gets its own ShootingPeriodsColumnModel instance, so the two share no model
        // object.
        selectionPrintPnl = new CategoryPrintPanel(new ShootingPeriodsColumnModel(this));
        columnTablePnl = new ColumnPanel(new ShootingPeriodsColumnModel(this));

        filterWithBoardPnl = new PrintFilterPnl(this);

        // Only the relative order of the gridy values (1, 2, 5, 6, 7, 10, 11, 12, 20, 30) matters,
        // because GridBagLayout collapses rows that hold nothing.
        LayoutUtil.addComponent(this, container, selectionPrintPnl, 0, 1, 2, 1, 1d, 0d, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, container, printingRangePnl, 0, 2, 2, 1, 0d, 0d, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.WEST);
        LayoutUtil.addComponent(this, container, columnTableLbl, 0, 5, 2, 1, 1d, 0d, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, container, columnTablePnl, 0, 6, 2, 1, 1d, 0d, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, container, filterWithBoardPnl, 0, 7, 2, 1, 1d, 0d, GridBagConstraints.BOTH, new Insets(10, 0, 25, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, container, scenesLbl, 0, 10, 2, 1, 1d, 0d, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 5, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, container, orderScenesRb, 0, 11, 2, 1, 1d, 0d, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 2, 0), GridBagConstraints.NORTHWEST);
        LayoutUtil.addComponent(this, container, dontOrderScenesRb, 0, 12, 2, 1, 1d, 0d, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), GridBagConstraints.NORTHWEST);

        LayoutUtil.addComponent(this, container, pageBreakCbx, 0, 20, 2, 1, 1d, 0d, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 2, 0), GridBagConstraints.NORTHWEST);
        // This is the only cell with a vertical weight of 1, so it takes all spare height, and the
        // SOUTHWEST anchor pins the page panel to the bottom.
        LayoutUtil.addComponent(this, container, pagePnl, 0, 30, 2, 1, 1d, 1d, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.SOUTHWEST);
    }

    @Override
    protected void addListeners()
    {
        super.addListeners();

        orderScenesRb.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Skips saving while updateFromPrefs is writing preference values into the
                // widgets.
                if (updating)
                {
                    return;
                }

                // Edits a copy, not the object getPrefs returns, and hands the copy to save.
                ScenesPerElementPrintPrefs prefs = (ScenesPerElementPrintPrefs) SerializationUtil.copyOf(getPrefs());
                prefs.orderScenes = orderScenesRb.isSelected();
                save(currentUser, prefs);
            }
        });
        dontOrderScenesRb.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (updating)
                {
                    return;
                }

                ScenesPerElementPrintPrefs prefs = (ScenesPerElementPrintPrefs) SerializationUtil.copyOf(getPrefs());
                // Selecting this button stores false; for example, a click gives isSelected()
                // true, so orderScenes becomes !true = false.
                prefs.orderScenes = !dontOrderScenesRb.isSelected();
                save(currentUser, prefs);
            }
        });

    }

    @Override
    public void updateFromPrefs()
    {
        super.updateFromPrefs();
        try
        {
            ScenesPerElementPrintPrefs prefs = getPrefs();
            // Decides whether the current user may change the scene order; the two buttons are
            // enabled or disabled from this value below.
            boolean editable = prefs.itemEditableForCurrentUser(currentUser);

            updating = true;

            orderScenesRb.setSelected(prefs.orderScenes);
            // a grouped radio button can't be deselected directly, so select its partner
            dontOrderScenesRb.setSelected(!prefs.orderScenes);

            orderScenesRb.setEnabled(editable);
            dontOrderScenesRb.setEnabled(editable);

            // The units button and range combo box are hidden again on every update, so nothing
            // else can leave them showing for this printout.
            unitsBtn.setVisible(false);
            printingRangeComboBox.setVisible(false);


            // Reloads the child panels so they match the preferences that were just applied.
            columnTablePnl.refresh();
            selectionPrintPnl.refresh();

            filterWithBoardPnl.load();
        } finally
        {
            updating = false;
        }

    }

}
