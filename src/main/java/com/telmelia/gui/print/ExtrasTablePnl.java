/*
 * Sets up print settings for the extras table using only the inherited printing range and page
 * panels. On each refresh it removes the SELECTION choice from the printing range combo box, so
 * this table is not offered for selection printing.
 */
package com.telmelia.gui.print;

import com.telmelia.fuzdata.prefs.print.ExtrasTablePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class ExtrasTablePnl extends PrintPrefPnl<ExtrasTablePrintPrefs> {


	public ExtrasTablePnl(PrintPrefsPanel printDlg)
	{
		super(printDlg);
		buildUi();
	}

	@Override
	protected void initLayout()
	{
		super.initLayout();

		GridBagHelper.addComponent(this, gbl, printingRangePnl,            0, 0,  2, 1,      0, 0, GridBagConstraints.NONE,
												new Insets(0, 0, 5, 5), GridBagConstraints.WEST);

		// weighty 1 with SOUTHWEST anchoring takes the leftover height and keeps the page panel at
		// the bottom-left.
		GridBagHelper.addComponent(this, gbl, pagePnl, 0, 30, 2, 1, 1, 1, GridBagConstraints.NONE, new Insets(15, 0, 0, 0),
											  GridBagConstraints.SOUTHWEST);
	}

	@Override
	protected void bindControls()
	{
		super.bindControls();
	}

	@Override
	public void updateControls()
	{
		super.updateControls();

		ExtrasTablePrintPrefs prefs = getPrintPrefs2();

		try	 {
			ignoreChanges = true;
			// Runs on every refresh while ignoreChanges is set, so removing the item does not
			// count as a user change of the range.
			printingRangeComboBox.removeItem(PrintRange.SELECTION);
		}
		finally {
			ignoreChanges = false;
		}
	 }

	@Override
	public void applyLabels()
	{
    	super.applyLabels();
	}


    @Override
    protected boolean isTitleParagraphAllowed()
     {
     	return false;
     }

    @Override
    protected boolean isCoverPageAllowed()
     {
     	return false;
     }
}
