/*
 * Builds the settings panel for one print layout and keeps it in step with a
 * VacantElementsPrintPrefs object. The constructor passes the options panel to the base class and
 * then calls initPanel. initControls creates the sub-panels, check boxes and a pair of scene-order
 * radio buttons and places them in the inherited grid. addListeners makes a radio-button click
 * write a changed copy of the prefs through saveChanges. updateControls copies the prefs back into
 * the controls and sets ignoreEvents while it does so.
 */
package com.telmelia.gui.print.vacantelements;

import com.telmelia.binding.GuiLink;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.fuzdata.prefs.print.VacantElementsPrintPrefs;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.category.CategoryPrintPanel;
import com.telmelia.gui.print.cell.ColumnPanel;
import com.telmelia.gui.print.filter.FilterWithBoardPanel;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.telmelia.gui.print.widgets.SmallRadioButton;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.LayoutTools;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;

public class VacantElementsPnl extends PrintPrefPnl<VacantElementsPrintPrefs> {

	public CategoryPrintPanel selectionPrintPnl;

	@LabelKey(value="Chronologisch") public SmallRadioButton orderScenesRb ;
	@LabelKey(value="Drehplanreihenfolge") public SmallRadioButton dontOrderScenesRb ;

	@LabelKey2(value="SpaltenEinAusblenden") public SmallLabel columnTableLbl = new SmallLabel();
	public ColumnPanel columnTablePnl;
	@LabelKey(value="DrehtageFormatiertAusrichten") @GuiLink(value="alignShootingDates") public SmallCheckBox alignShootingDatesCbx ;
	@LabelKey(value="BilderAngeben") @GuiLink(value="printScenes") public SmallCheckBox scenesCbx ;
	@LabelKey(value="Drehtage") @GuiLink(value="printShootingDays") public SmallCheckBox shootingDaysCbx ;
	public FilterWithBoardPanel filterWithBoardPnl;


	public VacantElementsPnl(PrintOptionsPanel optionsPanel) {
		super(optionsPanel);
		initPanel();
	}


	@Override
	protected void initControls() {
		super.initControls();
		orderScenesRb				= new SmallRadioButton();
		dontOrderScenesRb			= new SmallRadioButton();
		// Both buttons share one group, so they stay mutually exclusive and together stand for the
		// single orderScenes flag.
		ButtonGroup group = new ButtonGroup(); group.add(orderScenesRb); group.add(dontOrderScenesRb);

		alignShootingDatesCbx		= new SmallCheckBox();
		shootingDaysCbx		= new SmallCheckBox();
		scenesCbx		= new SmallCheckBox();

		// The two sub-panels get a PanelListener wrapping this panel, while the filter panel
		// receives this panel directly.
		selectionPrintPnl = new CategoryPrintPanel(new PanelListener(this));
		columnTablePnl = new ColumnPanel(new PanelListener(this));
		filterWithBoardPnl = new FilterWithBoardPanel(this);


		// Rows 1, 2, 16–18, 20, 27–31 and 33 leave gaps, but GridBagLayout gives empty rows no
		// height, so only the order of the y values decides the stacking.
		LayoutTools.addToGrid(this, gridLayout, selectionPrintPnl,
				0,1, 2,1, 1d,0d,
				GridBagConstraints.HORIZONTAL,new Insets(0,0,15,0),GridBagConstraints.NORTHWEST);
		LayoutTools.addToGrid(this, gridLayout, printingRangePnl,
				0,2, 2,1, 0.0,0.0,
				GridBagConstraints.NONE,new Insets(0,0,5,5),GridBagConstraints.WEST);

		// column layout
		LayoutTools.addToGrid(this, gridLayout, columnTableLbl, 0, 16,
				2,1, 1d,0d, GridBagConstraints.NONE,new Insets(0,0,0,0),GridBagConstraints.NORTHWEST);
		LayoutTools.addToGrid(this, gridLayout, columnTablePnl, 0, 17,
				2,1, 1d,0d, GridBagConstraints.BOTH,new Insets(0,0,0,0),GridBagConstraints.NORTHWEST);

		LayoutTools.addToGrid(this, gridLayout, filterWithBoardPnl,
				0,18, 2,1, 1d,0, GridBagConstraints.BOTH,new Insets(10,0,0,0),GridBagConstraints.NORTHWEST);

		LayoutTools.addToGrid(this, gridLayout, pageBreakCbx,
				0,20, 2,1, 1d,0,
				GridBagConstraints.HORIZONTAL,new Insets(20,0,2,0),GridBagConstraints.NORTHWEST);
		LayoutTools.addToGrid(this, gridLayout, shootingDaysCbx,
				0,27, 2,1, 1d,0,
				GridBagConstraints.HORIZONTAL,new Insets(15,0,2,0), GridBagConstraints.NORTHWEST);

		// The left inset of 35 indents the alignment box beneath the shooting-days box it depends
		// on.
		LayoutTools.addToGrid(this, gridLayout, alignShootingDatesCbx,
				0,28, 2,1, 1d,0,
				GridBagConstraints.HORIZONTAL,new Insets(0,35,2,0), GridBagConstraints.NORTHWEST);

		LayoutTools.addToGrid(this, gridLayout, scenesCbx,
				0,29, 2,1, 1d,0,
				GridBagConstraints.HORIZONTAL,new Insets(15,0,2,0), GridBagConstraints.NORTHWEST);
		// A left inset of 20 indents both order options beneath the scenes check box.
		LayoutTools.addToGrid(this, gridLayout, orderScenesRb,
				0,30, 2,1, 1d,0,
				GridBagConstraints.HORIZONTAL,new Insets(0,20,2,0), GridBagConstraints.NORTHWEST);
		LayoutTools.addToGrid(this, gridLayout, dontOrderScenesRb,
				0,31, 2,1, 1d,0,
				GridBagConstraints.HORIZONTAL,new Insets(0,20,0,0), GridBagConstraints.NORTHWEST);

		// As the only component here with weighty 1 and a SOUTHWEST anchor, the page panel takes
		// the spare vertical space and sits at its bottom-left.
		LayoutTools.addToGrid(this, gridLayout, pagePnl,
				0,33, 2,1, 1d,1d,
				GridBagConstraints.NONE,new Insets(15,0,0,0),GridBagConstraints.SOUTHWEST);

	}

	@Override
	protected void addListeners() {
		super.addListeners();
		orderScenesRb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Returns at once while updateControls is pushing prefs into the controls.
				if (ignoreEvents) return;
				// Edits a copy, changing only orderScenes, and hands it to saveChanges, so the
				// object from getPrefs is not changed in place.
				VacantElementsPrintPrefs newPrefs = ObjectCopier.copy(getPrefs());
				newPrefs.orderScenes = orderScenesRb.isSelected() ;
				saveChanges(doc, newPrefs);
			}
		});
		dontOrderScenesRb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ignoreEvents) return;
				VacantElementsPrintPrefs newPrefs = ObjectCopier.copy(getPrefs());
				// Negated because this button means the opposite: when it is selected, orderScenes
				// becomes false.
				newPrefs.orderScenes = !dontOrderScenesRb.isSelected();
				saveChanges(doc, newPrefs);
			}
		});
	}


	@Override
	public void updateControls() {
		super.updateControls();

		try {
			VacantElementsPrintPrefs prefs = getPrefs();
			// Edit rights come from the prefs item and gate the radio buttons below.
			boolean canChange = prefs.itemEditableForCurrentUser(doc);

			ignoreEvents = true;

			(prefs.orderScenes ? orderScenesRb : dontOrderScenesRb).setSelected(true);
			// The order choice is usable only when the user may edit and printScenes is on.
			orderScenesRb	.setEnabled(canChange && prefs.printScenes);
			dontOrderScenesRb	.setEnabled(canChange && prefs.printScenes);


			// Hides the units button and range combo box inherited from the base panel.
			unitsBtn.setVisible(false);
			printingRangeComboBox.setVisible(false);

			columnTablePnl.refresh();
			selectionPrintPnl.refresh();
			filterWithBoardPnl.updateState();
			// The alignment option is enabled only while this panel is enabled and shooting days
			// are checked.
			alignShootingDatesCbx.setEnabled(this.isEnabled() && shootingDaysCbx.isSelected());

		}
		finally {
			// Resetting in finally keeps user clicks working even if a refresh above throws.
			ignoreEvents = false ;
		}
	}



}
