/*
 * Builds the print-options panel for the vacant-elements printout and keeps its controls in step
 * with VacantElementsPrintPrefs. initLayout creates the controls and places them on the inherited
 * grid. bindControls wires the two scene-ordering radio buttons to write orderScenes through a
 * deep-copied prefs object. updateControls pushes the stored prefs back into the controls and
 * refreshes the sub-panels. While it runs, ignoreChanges is set so that the radio listeners return
 * without writing prefs.
 */
package com.telmelia.gui.print.vacantelements;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.fuzdata.prefs.print.VacantElementsPrintPrefs;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.controls.SmallRadioButton;
import com.telmelia.gui.print.filter.FilterOptionsPanel;
import com.telmelia.gui.print.printcolumntable.ColumnButtonPanel;
import com.telmelia.gui.print.selection.SelectionPrintPnl;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;

public class VacantElementsPnl extends PrintPrefPnl<VacantElementsPrintPrefs> {
    public SelectionPrintPnl selectionPrintPnl;

    @LabelKey(key = "Chronologisch")
    public SmallRadioButton orderScenesRb;

    @LabelKey(key = "Drehplanreihenfolge")
    public SmallRadioButton dontOrderScenesRb;

    @ColonLabelKey(key = "SpaltenEinAusblenden")
    public SmallLabel columnTableLbl = new SmallLabel();
    public ColumnButtonPanel columnTablePnl;

    @LabelKey(key = "DrehtageFormatiertAusrichten")
    @DataField(dataField = "alignShootingDates")
    public SmallCheckBox alignShootingDatesCbx;

    @LabelKey(key = "BilderAngeben")
    @DataField(dataField = "printScenes")
    public SmallCheckBox scenesCbx;

    @LabelKey(key = "Drehtage")
    @DataField(dataField = "printShootingDays")
    public SmallCheckBox shootingDaysCbx;

    public FilterOptionsPanel filterWithBoardPnl;

    public VacantElementsPnl(PrintPrefsPanel printDlg) {
        super(printDlg);
        buildUi();
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        orderScenesRb = new SmallRadioButton();
        dontOrderScenesRb = new SmallRadioButton();
        // The group keeps the two ordering buttons mutually exclusive, so updateControls selects
        // the button that matches the stored choice and the group clears the other one.
        ButtonGroup bg = new ButtonGroup();
        bg.add(orderScenesRb);
        bg.add(dontOrderScenesRb);

        alignShootingDatesCbx = new SmallCheckBox();
        shootingDaysCbx = new SmallCheckBox();
        scenesCbx = new SmallCheckBox();
        // Each panel gets its own adapter over this panel, so both read and write the same
        // VacantElementsPrintPrefs.
        selectionPrintPnl = new SelectionPrintPnl(new VacantElementsColumnAdapter(this));
        columnTablePnl = new ColumnButtonPanel(new VacantElementsColumnAdapter(this));
        filterWithBoardPnl = new FilterOptionsPanel(this);

        // Row indexes are sparse, and rows with no component take no space in GridBagLayout, so
        // the gaps do not show. printingRangePnl, pageBreakCbx and pagePnl are inherited.
        GridBagHelper.addComponent(this, gbl, selectionPrintPnl, 0, 1, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, printingRangePnl, 0, 2, 2, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), GridBagConstraints.WEST);

        GridBagHelper.addComponent(this, gbl, columnTableLbl, 0, 16, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, columnTablePnl, 0, 17, 2, 1, 1, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, filterWithBoardPnl, 0, 18, 2, 1, 1, 0, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, pageBreakCbx, 0, 20, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 2, 0), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, shootingDaysCbx, 0, 27, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 2, 0), GridBagConstraints.NORTHWEST);
        // The larger left inset indents this option under the shooting days checkbox it depends
        // on. The ordering radio buttons below are indented under the scenes checkbox in the same
        // way.
        GridBagHelper.addComponent(this, gbl, alignShootingDatesCbx, 0, 28, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 35, 2, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, scenesCbx, 0, 29, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 2, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, orderScenesRb, 0, 30, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 2, 0), GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, dontOrderScenesRb, 0, 31, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), GridBagConstraints.NORTHWEST);

        // This is the only component given vertical weight here, so the page panel takes the
        // remaining height and sits at the bottom left.
        GridBagHelper.addComponent(this, gbl, pagePnl, 0, 33, 2, 1, 1, 1, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.SOUTHWEST);
    }

    @Override
    protected void bindControls() {
        super.bindControls();
        orderScenesRb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // ignoreChanges is true while updateControls writes the stored values into the
                // controls, so those updates are not written back to the prefs.
                if (ignoreChanges) {
                    return;
                }
                VacantElementsPrintPrefs pp_dup = (VacantElementsPrintPrefs) Cloner.deepCopy(getPrintPrefs2());
                // Choosing this button sets orderScenes to true. The other listener writes the
                // negation of its own button's selection, so choosing that button sets it to
                // false.
                pp_dup.orderScenes = orderScenesRb.isSelected();
                applyPrefsChange(mDoc, pp_dup);
            }
        });
        dontOrderScenesRb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (ignoreChanges) {
                    return;
                }
                VacantElementsPrintPrefs pp_dup = (VacantElementsPrintPrefs) Cloner.deepCopy(getPrintPrefs2());
                pp_dup.orderScenes = !dontOrderScenesRb.isSelected();
                applyPrefsChange(mDoc, pp_dup);
            }
        });
    }

    @Override
    public void updateControls() {
        super.updateControls();
        try {
            VacantElementsPrintPrefs prefs = getPrintPrefs2();
            // These values are read before ignoreChanges is set, and the finally block clears the
            // flag even if a refresh below throws.
            boolean enabled = prefs.canWriteDoc((SerializableData) mDoc);
            ignoreChanges = true;

            orderScenesRb.setSelected(prefs.orderScenes);
            dontOrderScenesRb.setSelected(!prefs.orderScenes);
            // Ordering matters only when scenes are printed, so both buttons need write access and
            // printScenes.
            orderScenesRb.setEnabled(enabled && prefs.printScenes);
            dontOrderScenesRb.setEnabled(enabled && prefs.printScenes);

            unitsBtn.setVisible(false);
            printingRangeComboBox.setVisible(false);
            // Rebuilding picks up the adapter's current property counts, which change with the
            // document's read rights on notes columns.
            columnTablePnl.rebuildButtons();
            selectionPrintPnl.refresh();
            filterWithBoardPnl.refresh();
            // This uses the checkbox's current state rather than the prefs, and the panel's own
            // enabled state rather than the write check above.
            alignShootingDatesCbx.setEnabled(isEnabled() && shootingDaysCbx.isSelected());
        } finally {
            ignoreChanges = false;
        }
    }
}
