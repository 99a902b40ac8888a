/*
 * Builds the print-settings panel for a legend printout: a category selection panel, a show/hide
 * column table with its label, a filter panel, and checkboxes for cast and folders, stacked in one
 * grid-bag column above the inherited page panel. The panels, checkboxes and layout are set up in
 * createComponents, and refresh reads the printed columns from the LegendPrintPrefs to decide
 * whether the folders checkbox is visible, then refreshes the three sub-panels.
 */
package com.telmelia.gui.print;

import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.LegendPrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.binding.GuiLink;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.gui.print.category.CategoryPrintPanel;
import com.telmelia.gui.print.category2.PrintColumnTableModel;
import com.telmelia.gui.print.cell.ColumnPanel;
import com.telmelia.gui.print.filter.PrintFilterPnl;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class LegendPnl extends PrintPrefPnl {
	public CategoryPrintPanel selectionPrintPnl;
	@GuiLink("printCast") @LabelKey("MitBesetzung") public SmallCheckBox printCastCbx;
	@GuiLink("printFolders") @LabelKey("MitOrdnern") public SmallCheckBox printFoldersCbx;
	
	@LabelKey2("SpaltenEinAusblenden")
	public SmallLabel columnTableLbl = new SmallLabel();
	public ColumnPanel columnTablePnl;
	
	public PrintFilterPnl filterWithBoardPnl;
	
	public LegendPnl(PrintDialog owner) {
		super(owner);
		initialize();
	}
	
	@Override
	protected void createComponents() {
		super.createComponents();
		printCastCbx = new SmallCheckBox();
		printFoldersCbx = new SmallCheckBox();
		// The selection panel and the column panel each get their own PrintColumnTableModel, both
		// tied to this panel.
		selectionPrintPnl = new CategoryPrintPanel(new PrintColumnTableModel(this));
		columnTablePnl = new ColumnPanel(new PrintColumnTableModel(this));
		filterWithBoardPnl = new PrintFilterPnl(this); 
		
		// Rows are placed by gridy in ascending order, so gaps between the values 0, 9, 10, 11,
		// 20, 21 and 22 take no space in the layout.
		LayoutUtil.addComponent(this, gridBag, selectionPrintPnl, 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0,0,15,0), GridBagConstraints.NORTHWEST);
		
		LayoutUtil.addComponent(this, gridBag, columnTableLbl, 0, 9, 2, 1, 1.0, 0.0, 0, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		LayoutUtil.addComponent(this, gridBag, columnTablePnl, 0, 10, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);		
		
		LayoutUtil.addComponent(this, gridBag, filterWithBoardPnl, 0, 11, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(10,0,0,0), GridBagConstraints.NORTHWEST);		

		LayoutUtil.addComponent(this, gridBag, printCastCbx, 0, 20, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(20,0,0,0), GridBagConstraints.NORTHWEST);
		LayoutUtil.addComponent(this, gridBag, printFoldersCbx, 0, 21, 2, 1, 0.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);

		
		// The page panel is the only component with vertical weight, so it takes all extra height,
		// and the SOUTHWEST anchor keeps it at the bottom left.
		LayoutUtil.addComponent(this, gridBag, pagePnl, 0, 22, 2, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets(0,0,5,5), GridBagConstraints.SOUTHWEST);
	}
	
	
	@Override
	protected void initListeners() {
		super.initListeners();
	}

	@Override
	public LegendPrintPrefs getPrintPrefs() {
		// Works only while the inherited printPrefs holds a LegendPrintPrefs; any other type
		// throws ClassCastException.
		return (LegendPrintPrefs) printPrefs;
	}
	
	@Override
	public void refresh() {
		super.refresh();
		// the folder option only applies when a printed category column can contain folders
		boolean hasFolderColumn = false;
		// Stops at the first category column whose items include a Folder; with no printed
		// columns, or none holding folders, the checkbox is hidden.
		for(Column col : this.getPrintPrefs().printedColumns) {
			if(col instanceof CategoryColumn) {
				if(CollectionUtils2.containsAnyOf(((CategoryColumn) col).cat.items, new Class[]{Folder.class})) {
					hasFolderColumn = true;
					break;
				}
			}
		}
		printFoldersCbx.setVisible(hasFolderColumn);
		columnTablePnl.refresh();
		selectionPrintPnl.refresh();
		filterWithBoardPnl.refresh();
	}
	
}
