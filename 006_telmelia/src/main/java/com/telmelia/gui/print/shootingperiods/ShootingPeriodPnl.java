/*
 * Print-options panel for shooting periods that adds shooting-date, blocking-time and
 * board-comparison options to the inherited scenes-per-element controls. initComponents places the
 * new controls in grid rows starting at row 8. addListeners turns user changes into cloned print
 * prefs handed to savePrefs. refreshControls rebuilds the comparison board list and enables each
 * control from the current prefs and the user's edit rights. The shared updating flag lets
 * refreshControls fill the board combo without its listener saving those changes back as user
 * choices.
 */
package com.telmelia.gui.print.shootingperiods;

import com.telmelia.binding.PrefsKey;
import com.telmelia.binding.TextKey;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.telmelia.fuzdata.prefs.print.ShootingPeriodsPrintPrefs;
import com.telmelia.util.AccessibleBoards;
import com.telmelia.util.BoardLookup;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.gui.print.ScenesPerElementPnl;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallComboBox;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.GridBagUtil;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShootingPeriodPnl extends ScenesPerElementPnl {

	public ShootingPeriodPnl(PrintOptionsPanel parent) {
		super(parent);
	}

	@TextKey("DrehtageFormatiertAusrichten")
	@PrefsKey("alignShootingDates")
	public SmallCheckBox alignShootingDatesCbx;

	@TextKey("BilderAngeben")
	@PrefsKey("printScenes")
	public SmallCheckBox scenesCbx;

	@TextKey("TageGruppieren")
	@PrefsKey("groupDates")
	public SmallCheckBox groupDatesCbx;
	
	@TextKey("Sperrzeiten")
	@PrefsKey("blockingTimes")
	public SmallCheckBox blockingTimesCbx;

	@TextKey("TermineFormatiertAusrichten")
	@PrefsKey("alignBlockingTimes")
	public SmallCheckBox alignBlockingTimesCbx;

	@TextKey("TerminTitelDrucken")
	@PrefsKey("blockingTimesTitles")
	public SmallCheckBox blockingTimesTitlesCbx;

	@TextKey("TerminBeschreibungDrucken")
	@PrefsKey("blockingTimesDescr")
	public SmallCheckBox blockingTimesDescrCbx;
	
	/**
	 * Has no PrefsKey, unlike its neighbours; the compare flag is written only by the listener in
	 * addListeners.
	 */
	@TextKey("DrehzeitenVergleichenMitBoard")
	public SmallCheckBox compareCbx;

	@TextKey("NurElementeMitAenderungen")
	@PrefsKey("printOnlyChangedItems")
	public SmallCheckBox printOnlyChangedItemsCbx;

	/**
	 * Carries no TextKey or PrefsKey; its items and selection are set only in refreshControls, and
	 * its listener saves the choice as boardToCompare.
	 */
	public SmallComboBox compareBoardsComboBox;

	@Override
	protected void initComponents() {
		super.initComponents();
		
		alignShootingDatesCbx = new SmallCheckBox();
		scenesCbx = new SmallCheckBox();
		groupDatesCbx = new SmallCheckBox();
		blockingTimesCbx = new SmallCheckBox();
		blockingTimesTitlesCbx = new SmallCheckBox();
		blockingTimesDescrCbx = new SmallCheckBox();
		alignBlockingTimesCbx = new SmallCheckBox();
		compareCbx = new SmallCheckBox();
		printOnlyChangedItemsCbx = new SmallCheckBox();
		compareBoardsComboBox = new SmallComboBox();

		int yIndex;
		
		// Row trace: shooting-date alignment is row 8, grouping 9 and scenes 10. The += 3 skips
		// rows 11 and 12 and puts blocking times at 13, with its three indented sub-options at 14
		// to 16. Compare is at 17 and changed-items-only at 18.
		GridBagUtil.add(this, gridPanel, alignShootingDatesCbx, 0, yIndex = 8, 2, 1, 1, 0, 2,
				new Insets(15, 0, 5, 0), 18);
		GridBagUtil.add(this, gridPanel, groupDatesCbx, 0, ++yIndex, 2, 1, 1, 0, 2, new Insets(0, 0, 2, 0), 18);
		// The inherited scenes label is taken off the panel, and the scenes checkbox is added in
		// its place at row 10.
		remove(scenesLbl);
		GridBagUtil.add(this, gridPanel, scenesCbx, 0, ++yIndex, 2, 1, 1, 0, 2,
				new Insets(15, 0, 5, 0), 18);
		
		GridBagUtil.add(this, gridPanel, blockingTimesCbx, 0, yIndex += 3, 2, 1, 1, 0, 2,
				new Insets(15, 0, 2, 0), 18);
		// A left inset of 20 indents this and the next two blocking-time sub-options under
		// blockingTimesCbx, which also controls whether they are enabled.
		GridBagUtil.add(this, gridPanel, alignBlockingTimesCbx, 0, ++yIndex, 2, 1, 1,
				0, 2, new Insets(0, 20, 2, 0), 18);
		GridBagUtil.add(this, gridPanel, blockingTimesTitlesCbx, 0, ++yIndex, 2, 1, 1,
				0, 2, new Insets(0, 20, 2, 0), 18);
		GridBagUtil.add(this, gridPanel, blockingTimesDescrCbx, 0, ++yIndex, 2, 1, 1,
				0, 2, new Insets(0, 20, 2, 0), 18);
		
		// checkbox and board selection share one row
		GridBagUtil.add(this, gridPanel, compareCbx, 0, ++yIndex, 1, 1, 0, 0, 2,
				new Insets(15, 0, 2, 0), 17);
		GridBagUtil.add(this, gridPanel, compareBoardsComboBox, 1, yIndex, 1, 1, 1, 0,
				2, new Insets(15, 0, 2, 0), 17);

		// Uses yIndex + 1 without changing yIndex, so this row 18 is the last one the panel adds.
		GridBagUtil.add(this, gridPanel, printOnlyChangedItemsCbx, 0, yIndex + 1, 2, 1,
				1, 0, 2, new Insets(0, 20, 2, 0), 18);

	}

	@Override
	protected void addListeners() {
		super.addListeners();
		this.compareBoardsComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// refreshControls sets updating while it empties, refills and selects items in
				// this combo, so events fired then are ignored and not saved as a user choice.
				if (updating) {
					return;
				}
				// The current prefs object is cloned and only the clone is changed, so nothing is
				// altered in place before savePrefs gets it.
				ShootingPeriodsPrintPrefs prefs = (ShootingPeriodsPrintPrefs) Cloner
						.clonePrefs((ScenesPerElementPrintPrefs) getPrefs());
				prefs.boardToCompare = (NormalBoard)compareBoardsComboBox.getSelectedItem();
				savePrefs(docHolder, prefs);
			}

		});
		this.compareCbx.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ShootingPeriodsPrintPrefs prefs = (ShootingPeriodsPrintPrefs) getPrefs();
				ShootingPeriodsPrintPrefs clone = (ShootingPeriodsPrintPrefs) Cloner.clonePrefs(prefs);
				clone.compare = compareCbx.isSelected();
				
				// without a usable board to compare, take the first accessible board other than the current one
				if (prefs.boardToCompare == null || (prefs.boardToCompare == BoardLookup.getCurrentBoard((FuzDocument) docHolder.getDoc()))) {
					// Boards are checked in the order they are returned. Example: with accessible
					// boards [current, A, B], A is chosen. If no other NormalBoard exists, the
					// clone keeps its old boardToCompare, which is null or the current board.
					for (NamedBoard namedBoard : AccessibleBoards.getAccessibleBoards(((FuzDocument) docHolder.getDoc()).content.boards, docHolder)) {
						if (namedBoard instanceof NormalBoard) {
							NormalBoard board = (NormalBoard) namedBoard;
							if (board != BoardLookup.getCurrentBoard((FuzDocument) docHolder.getDoc())) {
								clone.boardToCompare = board;
								break;
							}
						}
					}
				}
				savePrefs(docHolder, clone);
			}
		});
	}

	@Override
	public void refreshControls() {
		super.refreshControls();
		try {
			ShootingPeriodsPrintPrefs prefs = (ShootingPeriodsPrintPrefs) getPrefs();
			boolean editable = prefs.itemEditableForCurrentUser(docHolder);
			this.updating = true;
			this.orderScenesRb.setEnabled(editable && prefs.printScenes);
			this.dontOrderScenesRb.setEnabled(editable && prefs.printScenes);
			// The list is rebuilt on every refresh, so it follows the document's present boards
			// and the user's access to them. The current board is never offered, because a board
			// can't be compared with itself.
			compareBoardsComboBox.removeAllItems();
			for (NamedBoard namedBoard : AccessibleBoards.getAccessibleBoards(((FuzDocument) docHolder.getDoc()).content.boards, docHolder)) {
				if (namedBoard instanceof NormalBoard) {
					NormalBoard board = (NormalBoard) namedBoard;
					if (BoardLookup.getCurrentBoard((FuzDocument) docHolder.getDoc()) != board) {
						compareBoardsComboBox.addItem(board);
					}
				}
			}
			compareBoardsComboBox.setSelectedItem(prefs.boardToCompare);
			compareCbx.setSelected(prefs.compare);
			// Comparison can be switched on only when at least one other board is listed. A
			// document whose only accessible NormalBoard is the current one gives 0 items, so the
			// checkbox stays disabled.
			compareCbx.setEnabled(editable && compareBoardsComboBox.getItemCount() > 0);
			compareBoardsComboBox.setEnabled(editable && compareCbx.isEnabled() && compareCbx.isSelected());
			// Follows the saved prefs.compare flag, which compareCbx was just set from on the line
			// above.
			printOnlyChangedItemsCbx.setEnabled(editable && prefs.compare);

			alignBlockingTimesCbx.setEnabled(editable && prefs.blockingTimes);
			blockingTimesTitlesCbx.setEnabled(editable && prefs.blockingTimes);
			blockingTimesDescrCbx.setEnabled(editable && prefs.blockingTimes);

			this.unitsBtn.setVisible(false);

		} finally {
			// Runs even if the prefs cast or a control update throws, so updating can't stay true
			// and block the combo listener for good.
			this.updating = false;
		}
	}
}
