/*
 * Builds the print-options panel for film object info and keeps its controls' enabled state in
 * step with a FilmObjectInfoPrintPrefs object. The constructor runs the base setup and then
 * initPrefs. createComponents adds the category selection, the column table, the filter, five
 * checkboxes and the page panel to gridPanel as GridBag rows. The checkbox annotations link each
 * box to a preference name and a label key. updateEnabledState refreshes the child panels and
 * enables the three blocking-time sub-options only while the panel is enabled and
 * printBlockingTimes is set.
 */
package com.telmelia.gui.print.filmobjectinfo;

import com.telmelia.binding.GuiLink;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.gui.print.PrintOptionsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.cell.ColumnPanel;
import com.telmelia.gui.print.category.CategoryPrintPanel;
import com.telmelia.gui.print.filter.PrintFilterPnl;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * The type parameter fixes the preference type, so getPrintPrefs can return
 * FilmObjectInfoPrintPrefs without a cast.
 */
public class FilmObjectInfoPnl extends PrintPrefPnl<FilmObjectInfoPrintPrefs>
{
	// //////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////// Members //////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////

	@LabelKey2(value = "SpaltenEinAusblenden")
	public SmallLabel columnTableLbl = new SmallLabel();
	/**
	 * Not set at declaration; it stays null until createComponents runs, as do the other two
	 * panels below.
	 */
	public ColumnPanel columnTablePnl;

	// ----------------------------------------------------------------------------------------
	// Checkboxen
	// ----------------------------------------------------------------------------------------

	@LabelKey(value = "SensibleKontaktdatenAnzeigen")
	@GuiLink(value = "printSensitiveContacts")
	public SmallCheckBox printSensitiveContacts = new SmallCheckBox();

	/**
	 * The printBlockingTimes preference linked here gates the three checkboxes that follow, in
	 * updateEnabledState.
	 */
	@LabelKey(value = "Sperrzeiten")
	@GuiLink(value = "printBlockingTimes")
	public SmallCheckBox printBlockingTimesCbx = new SmallCheckBox();

	@LabelKey(value = "TermineFormatiertAusrichten")
	@GuiLink(value = "alignBlockingTimes")
	public SmallCheckBox alignBlockingTimesCbx = new SmallCheckBox();

	@LabelKey(value = "TerminTitelDrucken")
	@GuiLink(value = "printBlockingTimesTitles")
	public SmallCheckBox blockingTimesTitlesCbx = new SmallCheckBox();

	@LabelKey(value = "TerminBeschreibungDrucken")
	@GuiLink(value = "printBlockingTimesDescr")
	public SmallCheckBox blockingTimesDescrCbx = new SmallCheckBox();

	// ----------------------------------------------------------------------------------------
	// sonstige GUI-Komponeneten
	// ----------------------------------------------------------------------------------------

	public CategoryPrintPanel selectionPrintPnl;
	/**
	 * Unlike the other two child panels, this one is handed the panel itself rather than a
	 * ChildPanelHost wrapper.
	 */
	public PrintFilterPnl filterWithBoardPnl;

	// //////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////// Methods //////////////////////////////////////////////
	// //////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Konstruktor
	 */
	public FilmObjectInfoPnl(PrintOptionsPanel printOptionsPanel)
	{
		super(printOptionsPanel);
		// Runs only after the base constructor has returned, so it sees whatever that constructor
		// set up.
		initPrefs();
	}

	// ****************************************************************************************************
	// ****************************************************************************************************
	// Funktionen, die die grafischen Objekte initialisiern, ihr Aussehen setzen
	// und allgemeine Panels initialisiert
	// ****************************************************************************************************
	// ****************************************************************************************************

	/**
	 * Intitailsiert alle Komponenten und baut sie zusammen
	 */
	@Override
	protected void createComponents()
	{
		// The base setup runs first, and only then does this class add its own rows to gridPanel.
		super.createComponents();
        
        // Both child panels get this panel wrapped in a new ChildPanelHost rather than the panel
        // itself.
        columnTablePnl = new ColumnPanel(new ChildPanelHost(this));
        
        selectionPrintPnl = new CategoryPrintPanel(new ChildPanelHost(this));
		
		filterWithBoardPnl = new PrintFilterPnl(this);
		
		// Ausgabe auswählen
		LayoutUtil.addToGrid(
				this,
				gridPanel,
				selectionPrintPnl, 0, 0, 2, 1,
				1, 0,
				GridBagConstraints.HORIZONTAL,
				new Insets(0,0,15,0),
				GridBagConstraints.NORTHWEST);

		// Spaltentabelle
		LayoutUtil.addToGrid(
				this,
				gridPanel,
				columnTableLbl, 0, 9, 2, 1,
				0, 0,
				GridBagConstraints.NONE,
				new Insets(0,0,0,0),
				GridBagConstraints.NORTHWEST);
		// Columns 0 to 1 with weightx 1 and BOTH fill let the column table stretch across the full
		// width. Its weighty of 0 leaves extra height to other rows.
		LayoutUtil.addToGrid(
                this,
                gridPanel,
                columnTablePnl, 0, 10, 2, 1,
                1, 0,
                GridBagConstraints.BOTH,
                new Insets(0,0,0,0),
                GridBagConstraints.NORTHWEST);
		
		// Filter
		LayoutUtil.addToGrid(
                this,
                gridPanel,
                filterWithBoardPnl, 0, 11, 2, 1,
                1, 0,
                GridBagConstraints.BOTH,
                new Insets(10,0,0,0),
                GridBagConstraints.NORTHWEST);

		// Row numbers only set the order. GridBagLayout gives unused rows (1 to 8, 12 to 19, 25 to
		// 29) no height, so vertical gaps come only from the Insets, such as the 20-pixel top
		// inset here.
		LayoutUtil.addToGrid(
				this,
				gridPanel,
				printSensitiveContacts, 0, 20, 2, 1,
				1, 0,
				GridBagConstraints.NONE,
				new Insets(20,0,0,0),
				GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(
				this,
				gridPanel,
				printBlockingTimesCbx, 0, 21, 2, 1,
				1, 0,
				GridBagConstraints.NONE,
				new Insets(2,0,0,0),
				GridBagConstraints.NORTHWEST);
		// This row and the next two use a left inset of 20, which indents them under the
		// blocking-times checkbox they depend on.
		LayoutUtil.addToGrid(
				this,
				gridPanel,
				alignBlockingTimesCbx, 0, 22, 2, 1,
				1, 0,
				GridBagConstraints.NONE,
				new Insets(2,20,0,0),
				GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(
				this,
				gridPanel,
				blockingTimesTitlesCbx, 0, 23, 2, 1,
				1, 0,
				GridBagConstraints.NONE,
				new Insets(2,20,0,0),
				GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(
				this,
				gridPanel,
				blockingTimesDescrCbx, 0, 24, 2, 1,
				1, 0,
				GridBagConstraints.NONE,
				new Insets(2,20,0,0),
				GridBagConstraints.NORTHWEST);

		// This is the only row in this method with weighty 1, so any spare height goes to it. The
		// SOUTHWEST anchor then pins pagePnl to the bottom-left, while the rows above stay packed
		// at the top.
		LayoutUtil.addToGrid(
				this,
				gridPanel,
				pagePnl, 0, 30, 2, 1,
				1, 1,
				GridBagConstraints.NONE,
				new Insets(15,0,0,0),
				GridBagConstraints.SOUTHWEST);//AnchorSouthWest
	}

	/**
	 * Adds nothing of its own; it only delegates to the base layout.
	 */
	@Override
	protected void initLayout()
	{
		super.initLayout();
	}

	// **************************************************************************************************
	// **************************************************************************************************
	// Alle FUntionien de erstes Ebene fuer das Enabled-Setzen der Buttons
	// etc.
	// JE nach Einstellung in Config
	// **************************************************************************************************
	// **************************************************************************************************

	@Override
	public FilmObjectInfoPrintPrefs getPrintPrefs()
	{
		// Returns the inherited printPrefs field, already typed through the class's type
		// parameter.
		return printPrefs;
	}

	@Override
	public void updateEnabledState()
	{
		// The base update runs before the child panels are refreshed.
		super.updateEnabledState();
		
		selectionPrintPnl.refreshState();
		columnTablePnl.refreshState();
		
		// Reads the preference value, not the checkbox, so the preferences must be current before
		// this call. With the panel enabled and printBlockingTimes false, all three boxes are
		// disabled. With the panel disabled, they are disabled whatever the preference.
		alignBlockingTimesCbx.setEnabled(
				this.isEnabled() && 
				this.getPrintPrefs().printBlockingTimes);
		blockingTimesTitlesCbx.setEnabled(
				this.isEnabled() && 
				this.getPrintPrefs().printBlockingTimes);
		blockingTimesDescrCbx.setEnabled(
				this.isEnabled() && 
				this.getPrintPrefs().printBlockingTimes);
		
		// The filter panel is refreshed last, after every checkbox state has been set.
		filterWithBoardPnl.refresh();
	}


}
