/*
 * Captures the layout of a DocumentWindow and puts it back later. The saved layout covers which
 * dialogs were open and their settings, boneyard widths, the split between the middle and right
 * panels, inspector width, per-board width ratios and horizontal scroll offsets. loadFrom reads a
 * live window after the base class has read its own state. Per-board values are keyed by the ID of
 * the board resolved through getSynthBoardIfViewBoard. saveTo registers this object as the
 * window's settingsOwner, lets the base class apply its state, reopens dialogs flagged visible and
 * then refreshes the layout. The lookup methods answer boneyard questions from the stored maps,
 * falling back to defaults.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.actions.ContactActions2;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.CalendarUtils;
import com.telmelia.actions.PrintActions;
import com.telmelia.gui.filmobjects.managedlg.CategoryViewWindowSettings;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.inspector.InspectorViewWindowSettings;
import com.telmelia.gui.print.PrintViewWindowSettings;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.tools.util.SafeRunner;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FuzViewWindowSettings extends ViewWindowSettings {
	// window states
	public PrintViewWindowSettings printDlgPrefs;
	public ViewWindowSettings addressBookPrefs;
	public ViewWindowSettings calendarPrefs;
	public CategoryViewWindowSettings catViewWindowSettings = new CategoryViewWindowSettings();
	public InspectorViewWindowSettings inspectorPrefs = new InspectorViewWindowSettings();

	// >>> Board piles
	
		public boolean unfoldSelectedStrip = false;
		public float stripSize = 1;
		
		/**
		 * Keyed by named board ID; an absent key reads as hidden in isBoneyardVisible.
		 */
		public Map<String,/* NamedBoard ID*/Boolean> boneyardVisibles = new HashMap<>();
		public static final int BONEYARD_MIN_WIDTH = 10;
		public static final int BONEYARD_DEFAULT_WIDTH = 250;
		/**
		 * Filled by loadFrom only while the boneyard is visible; an absent ID reads as
		 * BONEYARD_DEFAULT_WIDTH in getBoneyardWidth.
		 */
		public Map<String,/* NormalBoard ID*/Integer> boneyardWidthPx = new HashMap<>();
	
	// >>> Dual panel (Middle and Right Boards)
		
		public float middleToRightPnl_ratio = .5f;
	
		// >>> Inspector
		public int inspectorWidthPx = 470;
	
	// >>> Low Level Settings
	
		// -) Board Widths (per NormalBoard ID)
		public Map<String,/* NormalBoard ID*/ float[]> unitBoardWidths_ratios = new HashMap<>();
		
		// -) Horizontally scrolled Pixels (per board ID)
		public Map<String,Integer> boardHScrolls = new HashMap<>(); 
		
		
	/**
	 * Differs from the no-argument constructor only by starting maximized.
	 */
	public static FuzViewWindowSettings createDefault() {
		FuzViewWindowSettings prefs = new FuzViewWindowSettings();
		prefs.maximizedState = true;
		return prefs;
	}

	public FuzViewWindowSettings() {
	}
	
	/**
	 * Builds a snapshot of an open window in one step.
	 */
	public FuzViewWindowSettings(DocumentWindow view) {
		loadFrom(view);
	}
	
	@Override
	public void loadFrom(Window view) {
		super.loadFrom(view);
		
		if (view instanceof DocumentWindow) {
			DocumentWindow docView = (DocumentWindow) view;

			// window states
			if (docView.addressBookDialog != null) SafeRunner.runSafely( () -> this.addressBookPrefs = docView.addressBookDialog.getSettings() );
			if (docView.calendarDialog != null) SafeRunner.runSafely( () -> this.calendarPrefs = docView.calendarDialog.getSettings() );
			if (docView.printDialog != null) SafeRunner.runSafely( () -> this.printDlgPrefs = docView.printDialog.getPrintSettings() );
			// A null field is replaced by the dialog's own settings object; otherwise the existing
			// instance is kept and refilled from the dialog.
			if (catViewWindowSettings == null) SafeRunner.runSafely( () -> { if (docView.categoryDialog != null) this.catViewWindowSettings = docView.categoryDialog.getSettings(); } );
			else  if (docView.categoryDialog != null) SafeRunner.runSafely( () -> this.catViewWindowSettings.loadFrom(docView.categoryDialog));
			
			// Both stay null unless the whole chain of panel, area and board exists, so later
			// per-board steps can test just these references.
			NamedBoard leftNB = null;
			NamedBoard rightNB = null;
			if (docView.middlePanel!=null && docView.middlePanel.getBoardArea()!=null && docView.middlePanel.getBoardArea().getBoard()!=null) {
				leftNB = (NamedBoard) docView.middlePanel.getBoardArea().getBoard().getSynthBoardIfViewBoard();
			}
			if (docView.rightPanel!=null && docView.rightPanel.getRightBoardArea()!=null && docView.rightPanel.getRightBoardArea().getBoard()!=null) {
				rightNB = (NamedBoard) docView.rightPanel.getRightBoardArea().getBoard().getSynthBoardIfViewBoard();
			}
						
			// Board Piles
			if (leftNB != null && leftNB instanceof NormalBoard) {
				NormalBoard nb = (NormalBoard) leftNB;
				
				BoneyardPanel boneyard = docView.middlePanel.getBoardArea().boneyard; 
				// Width is stored only while shown, so hiding the boneyard leaves the last
				// recorded width in place.
				if (boneyard.isVisible()) {
					this.boneyardWidthPx.put(nb.getId(), boneyard.getWidth());
				}
			}
			
			// Middle and Right Panels Ratio
			if (docView.rightPanel!=null && docView.rightPanel.isVisible()) {
				// The 1f forces float division; a middle panel of 600 px and a right panel of 400
				// px give 600 / 1000 = 0.6.
				this.middleToRightPnl_ratio = 1f * docView.middlePanel.getWidth() / (docView.middlePanel.getWidth() + docView.rightPanel.getWidth());
			}
			
			// inspector
			if (docView.inspectorPanel!=null && docView.inspectorPanel.isVisible()) {
				this.inspectorWidthPx = docView.inspectorPanel.getWidth();
			}
			
			// Board Widths
			if (leftNB != null && leftNB instanceof NormalBoard && docView.getBoardWindowState().cachedExpandedNBs.contains(leftNB)) {
				float[] unitBoardWidths_ratio = new float[docView.middlePanel.getBoardArea().boardsPanel.boards.size()];
				for (int rsa=0; rsa<docView.middlePanel.getBoardArea().boardsPanel.boards.size(); rsa++)
					unitBoardWidths_ratio[rsa] = 1f * docView.middlePanel.getBoardArea().boardsPanel.boards.get(rsa).getWidth() / docView.middlePanel.getBoardArea().boardsPanel.getWidth();
				this.unitBoardWidths_ratios.put(leftNB.getId(), unitBoardWidths_ratio);
			}
			// Same capture for the right board area, keyed by the right board's ID.
			if (rightNB != null && rightNB instanceof NormalBoard && docView.getBoardWindowState().cachedExpandedNBs.contains(rightNB)) {
				float[] unitBoardWidths_ratio = new float[docView.rightPanel.getRightBoardArea().boardsPanel.boards.size()];
				for (int rsa=0; rsa<docView.rightPanel.getRightBoardArea().boardsPanel.boards.size(); rsa++)
					unitBoardWidths_ratio[rsa] = 1f * docView.rightPanel.getRightBoardArea().boardsPanel.boards.get(rsa).getWidth() / docView.rightPanel.getRightBoardArea().boardsPanel.getWidth();
				this.unitBoardWidths_ratios.put(rightNB.getId(), unitBoardWidths_ratio);
			}
			
			// Horizontal Scroll
			for (BoardPanel panel : docView.getBoardPanels()) {
				if (panel.isShowing() && panel.getBoardView().getDisplayedBoard() != null) {
					Board resolvedBoard = panel.getBoardView().getDisplayedBoard().getSynthBoardIfViewBoard();
					if (resolvedBoard instanceof FuzData) {
						this.boardHScrolls.put(((FuzData)resolvedBoard).getId(), panel.getScrollPosition().x);
					}
				}
			}
		}
	}
	
	@Override
	public void saveTo(Window view) {
		// Assigned before super.saveTo, so the window already refers to these settings while the
		// base class applies its state.
		if (view instanceof DocumentWindow) {
			((DocumentWindow) view).settingsOwner = this;
		}
		super.saveTo(view);
		if (view instanceof DocumentWindow) {
			DocumentWindow docView = (DocumentWindow) view;
						
			// A dialog is reopened only if its settings were captured and marked visible; null
			// settings leave it closed.
			if (this.addressBookPrefs != null && this.addressBookPrefs.isVisible) ContactActions2.restore(docView, null);
			if (this.calendarPrefs != null && this.calendarPrefs.isVisible) CalendarUtils.restore(docView);
			if (this.printDlgPrefs != null && this.printDlgPrefs.isVisible) PrintActions.restore(docView, null);
			if (this.catViewWindowSettings != null && this.catViewWindowSettings.isVisible) BoardActions2.restore(docView, null, new ArrayList(), false);

			// Runs last, after any dialogs have been reopened.
			docView.refreshLayout();
		}
	}

	public boolean isBoneyardVisible(Board board) {
		if (board == null) return false;
		// Looked up by the named board's ID; a null board returns false without touching the map.
		return this.boneyardVisibles.getOrDefault(board.getNamedBoard().getId(), false);
		
	}

	public int getBoneyardWidth(Board board) {
		// Only boards that resolve to a NormalBoard can have a stored width; a null board, any
		// other board kind or an unknown ID returns 250.
		if (board!=null && board.getSynthBoardIfViewBoard() instanceof NormalBoard) {
			NormalBoard nb = (NormalBoard)board.getSynthBoardIfViewBoard();
			if (this.boneyardWidthPx.containsKey(nb.getId())) return this.boneyardWidthPx.get(nb.getId());
		}
		return BONEYARD_DEFAULT_WIDTH;
	}
}
