/*
 * Extends the scenes-per-element print options panel with check boxes for aligning and grouping
 * shooting dates, listing scenes, blocking times and comparing against another board. Controls are
 * built in initComponents, wired in addListeners and refreshed from the current
 * ShootingPeriodsPrintPrefs in updateControls. Both listeners leave the active prefs object
 * untouched: they deep-copy it, change the copy and pass it to applyPrefs. The shared updating
 * flag, raised while updateControls refills and reselects the combo box, makes the combo box
 * listener ignore events during that refresh.
 */
package com.telmelia.gui.print.shootingperiods;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ShootingPeriodsPrintPrefs;
import com.telmelia.util.BoardUtils;
import com.telmelia.util.BoardLists;
import com.telmelia.gui.print.PrintPrefsOwner;
import com.telmelia.gui.print.ScenesPerElementPnl;
import com.telmelia.gui.print.controls.BoardComboBox;
import com.telmelia.gui.print.controls.PrintCheckBox;
import com.telmelia.j.I18nKey;
import com.telmelia.j.PrefKey;
import com.selrenix.serialization.DeepCopy;
import com.selrenix.tools.GridBagTools;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShootingPeriodPnl extends ScenesPerElementPnl {

	@I18nKey(value = "DrehtageFormatiertAusrichten")
	@PrefKey(value = "alignShootingDates")
	public PrintCheckBox alignShootingDatesCbx;

	@I18nKey(value = "BilderAngeben")
	@PrefKey(value = "printScenes")
	public PrintCheckBox scenesCbx;

	@I18nKey(value = "TageGruppieren")
	@PrefKey(value = "groupDates")
	public PrintCheckBox groupDatesCbx;

	@I18nKey(value = "Sperrzeiten")
	@PrefKey(value = "blockingTimes")
	public PrintCheckBox blockingTimesCbx;

	@I18nKey(value = "TermineFormatiertAusrichten")
	@PrefKey(value = "alignBlockingTimes")
	public PrintCheckBox alignBlockingTimesCbx;

	@I18nKey(value = "TerminTitelDrucken")
	@PrefKey(value = "blockingTimesTitles")
	public PrintCheckBox blockingTimesTitlesCbx;

	@I18nKey(value = "TerminBeschreibungDrucken")
	@PrefKey(value = "blockingTimesDescr")
	public PrintCheckBox blockingTimesDescrCbx;

	/**
	 * Unlike the other check boxes it carries no PrefKey; its state reaches prefs.compare through
	 * its listener in addListeners.
	 */
	@I18nKey(value = "DrehzeitenVergleichenMitBoard")
	public PrintCheckBox compareCbx;

	@I18nKey(value = "NurElementeMitAenderungen")
	@PrefKey(value = "printOnlyChangedItems")
	public PrintCheckBox printOnlyChangedItemsCbx;

	/**
	 * Lists every NormalBoard except the document's main board, rebuilt on each updateControls
	 * call.
	 */
	public BoardComboBox compareBoardsComboBox;

	public ShootingPeriodPnl(PrintPrefsOwner o) {
		super(o);
	}

	@Override
	protected void initComponents() {
		// Runs first so the inherited controls, scenesLbl among them, exist before this method
		// removes and extends them.
		super.initComponents();
		alignShootingDatesCbx = new PrintCheckBox();
		scenesCbx = new PrintCheckBox();
		groupDatesCbx = new PrintCheckBox();
		blockingTimesCbx = new PrintCheckBox();
		blockingTimesTitlesCbx = new PrintCheckBox();
		blockingTimesDescrCbx = new PrintCheckBox();
		alignBlockingTimesCbx = new PrintCheckBox();
		compareCbx = new PrintCheckBox();
		printOnlyChangedItemsCbx = new PrintCheckBox();
		compareBoardsComboBox = new BoardComboBox();

		// Arguments are column, row, width, height, x and y weights, fill, insets and anchor; a
		// width of 2 spans both columns.
		GridBagTools.addToLayout(this, layout, alignShootingDatesCbx, 0, 8, 2, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, new Insets(15, 0, 5, 0), GridBagConstraints.NORTHWEST);

		GridBagTools.addToLayout(this, layout, groupDatesCbx, 0, 9, 2, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), GridBagConstraints.NORTHWEST);

		// The inherited scene label gives way to a check box, so listing scenes becomes optional
		// and prefs.printScenes later gates the ordering radio buttons.
		remove(scenesLbl);
		GridBagTools.addToLayout(this, layout, scenesCbx, 0, 10, 2, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, new Insets(15, 0, 5, 0), GridBagConstraints.NORTHWEST);

		GridBagTools.addToLayout(this, layout, blockingTimesCbx, 0, 13, 2, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, new Insets(15, 0, 2, 0), GridBagConstraints.NORTHWEST);

		// The left inset of 20 indents the three blocking-time options under blockingTimesCbx,
		// which alone enables them.
		GridBagTools.addToLayout(this, layout, alignBlockingTimesCbx, 0, 14, 2, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, new Insets(0, 20, 2, 0), GridBagConstraints.NORTHWEST);

		GridBagTools.addToLayout(this, layout, blockingTimesTitlesCbx, 0, 15, 2, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, new Insets(0, 20, 2, 0), GridBagConstraints.NORTHWEST);

		GridBagTools.addToLayout(this, layout, blockingTimesDescrCbx, 0, 16, 2, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, new Insets(0, 20, 2, 0), GridBagConstraints.NORTHWEST);

		// Check box and combo box share row 17; only the combo box has horizontal weight, so it
		// takes the spare width.
		GridBagTools.addToLayout(this, layout, compareCbx, 0, 17, 1, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL,
				new Insets(15, 0, 2, 0), GridBagConstraints.WEST);
		GridBagTools.addToLayout(this, layout, compareBoardsComboBox, 1, 17, 1, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, new Insets(15, 0, 2, 0), GridBagConstraints.WEST);

		// Indented under the compare row because it is enabled only while prefs.compare is set.
		GridBagTools.addToLayout(this, layout, printOnlyChangedItemsCbx, 0, 18, 2, 1, 1.0, 0.0,
				GridBagConstraints.HORIZONTAL, new Insets(0, 20, 2, 0), GridBagConstraints.NORTHWEST);

	}

	@Override
	protected void addListeners() {
		super.addListeners();
		compareBoardsComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Skips events raised while updateControls repopulates the list, so a refresh is
				// not applied as a user choice.
				if (updating)
					return;
				ShootingPeriodsPrintPrefs prefs = (ShootingPeriodsPrintPrefs) DeepCopy
						.copy((ScenesPerElementPrintPrefs) getPrefs());
				// Only this field of the copy changes; every other setting is carried over
				// unchanged.
				prefs.boardToCompare = (NormalBoard) compareBoardsComboBox.getSelectedItem();
				applyPrefs(owner, prefs);
			}
		});

		compareCbx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ShootingPeriodsPrintPrefs prefs = (ShootingPeriodsPrintPrefs) getPrefs();
				// Written to a copy while the original prefs is still read for the board test
				// below.
				ShootingPeriodsPrintPrefs prefs2 = (ShootingPeriodsPrintPrefs) DeepCopy.copy(prefs);
				prefs2.compare = compareCbx.isSelected();

				// pick the first board other than the main board if none is chosen yet
				if (prefs.boardToCompare == null
						|| prefs.boardToCompare == BoardUtils.getMainBoard((FuzDocument) owner.getDoc())) {
					// Example: boards main M, then normal boards A and B gives A. If no other
					// NormalBoard exists, prefs2 keeps the original board.
					for (NamedBoard B : BoardLists.boardsFor(((FuzDocument) owner.getDoc()).content.boards, owner)) {
						if (B instanceof NormalBoard) {
							NormalBoard NB = (NormalBoard) B;
							if (NB != BoardUtils.getMainBoard((FuzDocument) owner.getDoc())) {
								prefs2.boardToCompare = NB;
								break;
							}
						}
					}
				}
				applyPrefs(owner, prefs2);
			}
		});
	}

	@Override
	public void updateControls() {
		// Base controls are refreshed first; the lines below then override the ordering buttons
		// and hide unitsBtn.
		super.updateControls();
		try {
			ShootingPeriodsPrintPrefs prefs = (ShootingPeriodsPrintPrefs) getPrefs();
			boolean enable = prefs.itemEditableForCurrentUser(owner);

			// Reset in the finally block, so a failing cast or lookup cannot leave the combo box
			// listener muted.
			updating = true;
			{
				orderScenesRb.setEnabled(enable && prefs.printScenes);
				dontOrderScenesRb.setEnabled(enable && prefs.printScenes);
			}

			{
				// Uses the same filter as the compare listener, so the fallback board it picks is
				// always one of these items.
				compareBoardsComboBox.removeAllItems();
				for (NamedBoard B : BoardLists.boardsFor(((FuzDocument) owner.getDoc()).content.boards, owner))
					if (B instanceof NormalBoard) {
						NormalBoard NB = (NormalBoard) B;
						if (BoardUtils.getMainBoard((FuzDocument) owner.getDoc()) != NB)
							compareBoardsComboBox.addItem(NB);
					}
			}

			compareBoardsComboBox.setSelectedItem(prefs.boardToCompare);
			compareCbx.setSelected(prefs.compare);
			// With no other normal board the list is empty and comparing cannot be switched on.
			compareCbx.setEnabled(enable && compareBoardsComboBox.getItemCount() > 0);
			// Reads the check box just set from prefs.compare, so the list is usable only while
			// comparing is enabled and on.
			compareBoardsComboBox.setEnabled(enable && compareCbx.isEnabled() && compareCbx.isSelected());

			// Keyed to the stored prefs.compare rather than to the check box's enabled state.
			printOnlyChangedItemsCbx.setEnabled(enable && prefs.compare);

			alignBlockingTimesCbx.setEnabled(enable && prefs.blockingTimes);
			blockingTimesTitlesCbx.setEnabled(enable && prefs.blockingTimes);
			blockingTimesDescrCbx.setEnabled(enable && prefs.blockingTimes);

			// Hidden on every refresh, so this panel never offers the inherited units button.
			unitsBtn.setVisible(false);
		} finally {
			updating = false;
		}
	}
}
