package com.telmelia.gui.fuzwindow;

import com.telmelia.controller.CalendarOperations;
import com.telmelia.controller.ContactActions2;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.gui.filmobjects.managedlg.CategoryViewWindowSettings;
import com.telmelia.gui.inspector.InspectorViewWindowSettings;
import com.telmelia.gui.maintable.BoardPanel;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.print.PrintViewWindowSettings;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.gui.ViewWindowSettings;
import com.selrenix.tools.exec.SafeRunner;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A subclass of ViewWindowSettings with attributes and methods
 * for saving and loading specific settings of a {@link FuzWindow}.
 */
public class FuzViewWindowSettings extends ViewWindowSettings
{
	public static final int BONEYARD_MIN_WIDTH = 10;
	/**
	 * Width returned by getBoneyardWidth when no width was saved for a board.
	 */
	public static final int BONEYARD_DEFAULT_WIDTH = 250;
	
	public ViewWindowSettings addressBookPrefs;
	public ViewWindowSettings calendarPrefs;
	public PrintViewWindowSettings printDlgPrefs;
	public CategoryViewWindowSettings catViewWindowSettings = new CategoryViewWindowSettings();
	public InspectorViewWindowSettings inspectorPrefs = new InspectorViewWindowSettings();
	
	public boolean unfoldSelectedStrip = false;
	public float stripSize = 1.0f;
	/**
	 * Keyed by the id of the board's parent (see isBoneyardVisible).
	 */
	public Map<String, Boolean> boneyardVisibles = new HashMap<>();
	/**
	 * Keyed by board id and written only while the boneyard is visible, so a hidden boneyard keeps
	 * its last width.
	 */
	public Map<String, Integer> boneyardWidthPx = new HashMap<>();
	/**
	 * The middle panel's share of the middle plus right width; 600 px and 400 px give 0.6.
	 */
	public float middleToRightPnl_ratio = 0.5f;
	public int inspectorWidthPx = 470;
	/**
	 * For each board id, each panel's width as a fraction of the container width.
	 */
	public Map<String, float[]> unitBoardWidths_ratios = new HashMap<>();
	/**
	 * Horizontal scroll x per board id.
	 */
	public Map<String, Integer> boardHScrolls = new HashMap<>();
	
	
	/**
	 * Creates a new instance with the maximized state set.
	 * @return returns a maximized {@link FuzViewWindowSettings}.
	 */
	public static FuzViewWindowSettings createMaximized()
	{
		FuzViewWindowSettings fvws = new FuzViewWindowSettings();
		fvws.extendedState = java.awt.Frame.MAXIMIZED_BOTH;
		return fvws;
	}
	
	/** A new instance with default settings (the window settings' own createDefault, for this class). */
	public static FuzViewWindowSettings createDefault() {
		return new FuzViewWindowSettings();
	}

	/**
	 * Constructs a new instance with default settings.
	 */
	
	public FuzViewWindowSettings()
	{
	}
	
	/**
	 * Constructs a new instance with the settings of 
	 * a {@link FuzWindow} provided.
	 * @param fw An instance of {@link FuzWindow}
	 */
	
	public FuzViewWindowSettings(FuzWindow fw)
	{
		saveFrom(fw);
	}
	
	/**
	 * Saves specific {@link FuzWindow} settings to the 
	 * {@link FuzViewWindowSettings} instance, in addition to
	 * those saved in the super class {@link ViewWindowSettings}. 
	 * @param window An instance of {@link FuzWindow}
	 */
	
	@Override
	public void saveFrom(Window window)
	{
		// General window settings are saved first, then the FuzWindow-specific ones.
		super.saveFrom(window);
		
		if (window instanceof FuzWindow)
		{
			FuzWindow fuzWindow = (FuzWindow)window;
			
			if (fuzWindow.contactsWindow != null)
				SafeRunner.run(()->addressBookPrefs = fuzWindow.contactsWindow.getViewSettings());
			
			if (fuzWindow.calendarWindow != null)
				SafeRunner.run(()->calendarPrefs = fuzWindow.calendarWindow.getViewSettings());
			
			if (fuzWindow.printWindow != null)
				SafeRunner.run(()->printDlgPrefs = fuzWindow.printWindow.newViewSettings());
			
			// When no category settings exist yet, they are taken from the category window;
			// otherwise the existing object is updated in place.
			if (catViewWindowSettings == null)
				SafeRunner.run(()->
				{
					if (fuzWindow.managedDocWindow != null)
						catViewWindowSettings = fuzWindow.managedDocWindow.createViewWindowSettings();
				});
			else
			{
				if (fuzWindow.managedDocWindow != null)
					SafeRunner.run(()->catViewWindowSettings.saveFrom(fuzWindow.managedDocWindow));
			}
			
			// These stay null when any link from panel to board is missing.
			ExportableBoard middleNB = null, rightNB = null;
			if 	(fuzWindow.middleTablesPanel != null &&
				 fuzWindow.middleTablesPanel.getBoardPanel() != null &&
			 	 fuzWindow.middleTablesPanel.getBoardPanel().getBoard() != null)
			 	middleNB = fuzWindow.middleTablesPanel.getBoardPanel().getBoard();
			if 	(fuzWindow.rightTablesPanel != null &&
					 fuzWindow.rightTablesPanel.getNamedBoardPanel() != null &&
					 fuzWindow.rightTablesPanel.getNamedBoardPanel().getBoard() != null)
				rightNB = fuzWindow.rightTablesPanel.getNamedBoardPanel().getBoard();
			
			if (middleNB != null && middleNB instanceof NormalBoard)
			{
				NormalBoard normalBoard = (NormalBoard)middleNB;
				BoneyardView boneyardPnl = 
					fuzWindow.middleTablesPanel.getBoardPanel().sidebar;
				
				if (boneyardPnl.isVisible())
					boneyardWidthPx.put(normalBoard.getId(), boneyardPnl.getWidth());
			}
			
			if (fuzWindow.rightTablesPanel != null &&
				fuzWindow.rightTablesPanel.isVisible())
			{
				// The float cast avoids integer division, which would give 0 whenever the middle
				// panel is not the only width.
				middleToRightPnl_ratio = (float)fuzWindow.middleTablesPanel.getWidth() /
					(fuzWindow.middleTablesPanel.getWidth() + fuzWindow.rightTablesPanel.getWidth());
			}
			
			if (fuzWindow.inspectorPanel != null &&
				fuzWindow.inspectorPanel.isVisible())
			{
				inspectorWidthPx = fuzWindow.inspectorPanel.getWidth();
			}
			
			// Panel ratios are saved only for boards listed in cachedExpandedNBs.
			if (middleNB != null && middleNB instanceof NormalBoard &&
					fuzWindow.getWindowPrefs().cachedExpandedNBs.contains(middleNB))
			{
				float[] widths = new float[fuzWindow.middleTablesPanel.getBoardPanel().boardList.tablePanels.size()];
				for (int u = 0; u < fuzWindow.middleTablesPanel.getBoardPanel().boardList.tablePanels.size(); u++)
				{
					BoardPanel pnl = fuzWindow.middleTablesPanel.getBoardPanel().boardList.tablePanels.get(u);
					// A 300 px panel in a 1200 px container gives 0.25.
					widths[u] = (float)pnl.getWidth() /
						(float)fuzWindow.middleTablesPanel.getBoardPanel().boardList.getWidth();
				}
				unitBoardWidths_ratios.put(middleNB.getLabel(), widths);
			}
			if (rightNB != null && rightNB instanceof NormalBoard &&
					fuzWindow.getWindowPrefs().cachedExpandedNBs.contains(rightNB))
			{
				float[] widths = new float[fuzWindow.rightTablesPanel.getNamedBoardPanel().boardList.tablePanels.size()];
				for (int u = 0; u < fuzWindow.rightTablesPanel.getNamedBoardPanel().boardList.tablePanels.size(); u++)
				{
					BoardPanel pnl = fuzWindow.rightTablesPanel.getNamedBoardPanel().boardList.tablePanels.get(u);
					widths[u] = (float)pnl.getWidth() /
						(float)fuzWindow.rightTablesPanel.getNamedBoardPanel().boardList.getWidth();
				}
				unitBoardWidths_ratios.put(rightNB.getLabel(), widths);
			}
			
			//Saving Scroll Positions of all Boards:
			for (MainTable table : fuzWindow.getAllTables())
			{
				// Tables that are not showing keep their previously saved scroll position.
				if (!table.isShowing()) continue;
				if (table.getModel().getBoard() != null)
				{
					Board board = table.getModel().getBoard().getParentBoard();
					if (board instanceof FuzData)
						boardHScrolls.put(((FuzData)board).getId(), table.getViewPosition().x);
				}
			}
		}
	}
	
	/**
	 * Restores the settings
	 * to a {@link FuzWindow} (plus general {@link Window} settings
	 * as provided by {@link ViewWindowSettings}).
	 * @param window An instance of {@link FuzWindow}.
	 */
	
	@Override
	public void applyTo(Window window)
	{
		if (window instanceof FuzWindow)
		{
			FuzWindow fw = (FuzWindow)window;
			
			// The window holds this object as its view settings before the general settings are
			// applied.
			fw.viewWindowSettings = this;
		}
		
		super.applyTo(window);
		
		if (window instanceof FuzWindow)
		{
			FuzWindow fw = (FuzWindow)window;
			
			// Reopens each sub-window that was visible when the settings were saved.
			if (addressBookPrefs != null && addressBookPrefs.isVisible)
				ContactActions2.showAddressBookWindow(fw, null);
			
			if (calendarPrefs != null && calendarPrefs.isVisible)
				CalendarOperations.openCalendarWindow(fw);
			
			if (printDlgPrefs != null && printDlgPrefs.isVisible)
				PrintPrefsActions.openPrintWindow(fw, null);
			
			if (catViewWindowSettings != null && catViewWindowSettings.isVisible)
				FuzWindowController.showCategoryWindow(fw, null, new ArrayList<>(), false);
			
			fw.refreshView();
		}
	}
	
	/**
	 * Checks if Boneyard was visible in the provided Board when
	 * the {@link FuzWindow} was saved. This helps to restore
	 * the visibility status when reloading the Window.
	 * @param board
	 * @return TRUE: the Boneyard was visible when saving the window.
	 */
	public boolean isBoneyardVisible(Board board)
	{
		// A null board counts as hidden.
		if (board == null) return false;
		
		return boneyardVisibles.getOrDefault(board.getParentBoard().getLabel(), false);
	}
	
	public int getBoneyardWidth(Board board)
	{
		// Falls back to the default when there is no board or its exportable board is not a
		// NormalBoard.
		if (board == null || !(board.getParentBoard() instanceof NormalBoard)) return BONEYARD_DEFAULT_WIDTH;
		
		NormalBoard nb = (NormalBoard)board.getParentBoard();
		if (boneyardWidthPx.containsKey(nb.getId()))
			return boneyardWidthPx.get(nb.getId());
		
		return BONEYARD_DEFAULT_WIDTH;
	}
}
