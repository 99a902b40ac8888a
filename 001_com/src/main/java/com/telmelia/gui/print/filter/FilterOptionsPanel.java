/*
 * Keeps two filter check boxes in step with the print preferences of a PrintPrefPnl, in both
 * directions. A click on either box applies the filter through CallSheetBuilder with that panel's
 * document and preferences. updateFromPrefs copies the preference values into the boxes with the
 * updating flag set, and onFilterChanged returns early while that flag is set.
 */
package com.telmelia.gui.print.filter;

import com.telmelia.actions.CallSheetBuilder;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.components.FilterCheckBox;
import com.telmelia.options.FilterOption;
import com.telmelia.options.FilterOptionBinder;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.swing.look.Colors;
import com.selrenix.tools.swing.BasePanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;

/**
 * Filter check boxes for the print preferences.
 */
public class FilterOptionsPanel extends BasePanel
{
	/**
	 * Filter only if used in the current board.
	 */
	@FilterOption("FilterNurWennImArrangementVerwendet")
	public JCheckBox onlyInCurrentBoardBox = new FilterCheckBox ();

	/**
	 * Filter only if used in the selected strips.
	 */
	@FilterOption("FilterNurWennInMarkiertenBildernVerwendet")
	public JCheckBox onlyInSelectedStripsBox = new FilterCheckBox ();

	private final PrintPrefPnl prefPnl;

	/**
	 * Set only inside updateFromPrefs; while it is true, onFilterChanged does nothing.
	 */
	private boolean updating = false;

	public FilterOptionsPanel (PrintPrefPnl prefPnl)
	{
		this.prefPnl = prefPnl;
		buildLayout ();
		addListeners ();
		// Runs after both annotated boxes exist and have their action listeners.
		FilterOptionBinder.bind (this);
	}

	private void buildLayout ()
	{
		setOpaque (false);
		GridBagLayout layout = new GridBagLayout ();
		setLayout (layout);
		GridBagHelper.addComponent (this, layout, onlyInCurrentBoardBox, 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent (this, layout, onlyInSelectedStripsBox, 0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);
	}

	private void addListeners ()
	{
		onlyInCurrentBoardBox.addActionListener ( event -> onFilterChanged (onlyInCurrentBoardBox.isSelected (), false) );
		// Each box reports only its own state and passes false for the other, so checking this box
		// calls applyFilter with false, true.
		onlyInSelectedStripsBox.addActionListener ( event -> onFilterChanged (false, onlyInSelectedStripsBox.isSelected ()) );
	}

	private void onFilterChanged (boolean onlyInCurrentBoard, boolean onlyInSelectedStrips)
	{
		if (updating)
		{
			return;
		}

		CallSheetBuilder.applyFilter (prefPnl.getDocument (), prefPnl.getPrintPrefs (), onlyInCurrentBoard, onlyInSelectedStrips, prefPnl);
	}

	public void updateFromPrefs ()
	{
		try
		{
			updating = true;
			onlyInCurrentBoardBox.setSelected (prefPnl.getPrintPrefs ().filterOnlyIfInCurrentBoard);
			onlyInSelectedStripsBox.setSelected (prefPnl.getPrintPrefs ().filterOnlyIfInSelectedStrips);
			// With the selected-strips filter on, the box text takes colour 1400 from Colors;
			// otherwise it is black.
			onlyInSelectedStripsBox.setForeground (prefPnl.getPrintPrefs ().filterOnlyIfInSelectedStrips ? Colors.get (1400).getColor () : Color.black);
		}
		finally
		{
			// Cleared in finally so a failure while reading the preferences cannot leave later
			// clicks ignored.
			updating = false;
		}
	}
}
