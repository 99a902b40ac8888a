/*
 * Builds the film object info print settings panel, placing a selection area, column on/off
 * buttons, filter options, a sensitive-contacts box, a group of blocking-time boxes and the page
 * panel in one GridBag column. The selection panel and the column-button panel each get a
 * FilmObjectInfoColumnAdapter over this panel, so they read and write the same
 * FilmObjectInfoPrintPrefs that getPrintPrefs2 returns. updateControls must run after prefs
 * change, because it refreshes those sub-panels and enables the three dependent blocking-time
 * boxes only when blocking times are printed.
 */
package com.telmelia.gui.print.filmobjectinfo;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.filter.FilterOptionsPanel;
import com.telmelia.gui.print.printcolumntable.ColumnButtonPanel;
import com.telmelia.gui.print.selection.SelectionPrintPnl;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class FilmObjectInfoPnl extends PrintPrefPnl {
	
	@ColonLabelKey(key = "SpaltenEinAusblenden")
	public SmallLabel columnTableLbl = new SmallLabel();
	/**
	 * Created in initLayout, not at field initialization, so it is null until initLayout has run.
	 */
	public ColumnButtonPanel columnTablePnl;
	
	@LabelKey(key = "SensibleKontaktdatenAnzeigen")
	@DataField(dataField = "printSensitiveContacts")
	public SmallCheckBox printSensitiveContacts = new SmallCheckBox();
	
	/**
	 * Its prefs field printBlockingTimes decides in updateControls whether the three boxes below
	 * are enabled.
	 */
	@LabelKey(key = "Sperrzeiten")
	@DataField(dataField = "printBlockingTimes")
	public SmallCheckBox printBlockingTimesCbx = new SmallCheckBox();
	
	@LabelKey(key = "TermineFormatiertAusrichten")
	@DataField(dataField = "alignBlockingTimes")
	public SmallCheckBox alignBlockingTimesCbx = new SmallCheckBox();
	
	@LabelKey(key = "TerminTitelDrucken")
	@DataField(dataField = "printBlockingTimesTitles")
	public SmallCheckBox blockingTimesTitlesCbx = new SmallCheckBox();
	
	@LabelKey(key = "TerminBeschreibungDrucken")
	@DataField(dataField = "printBlockingTimesDescr")
	public SmallCheckBox blockingTimesDescrCbx = new SmallCheckBox();
	
	public SelectionPrintPnl selectionPrintPnl;
	
	public FilterOptionsPanel filterWithBoardPnl;
	
	public FilmObjectInfoPnl(PrintPrefsPanel printDlg) {
		super(printDlg);
		buildUi();
	}
	
	@Override
	protected void initLayout() {
		super.initLayout();
		
		// Each sub-panel gets its own adapter, and both adapters are bound to this panel and thus
		// to the same prefs and document.
		columnTablePnl = new ColumnButtonPanel(new FilmObjectInfoColumnAdapter(this));
		selectionPrintPnl = new SelectionPrintPnl(new FilmObjectInfoColumnAdapter(this));
		filterWithBoardPnl = new FilterOptionsPanel(this);
		
		// Row numbers leave gaps (0, 9 to 11, 20 to 24, 30), and GridBagLayout gives empty rows no
		// height, so the gaps only fix the order.
		GridBagHelper.addComponent(this, gbl, selectionPrintPnl,					0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL,new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, columnTableLbl,						0, 9, 2, 1, 0.0, 0.0, GridBagConstraints.NONE, 		new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, columnTablePnl,						0, 10, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, 	new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, filterWithBoardPnl,					0, 11, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, 	new Insets(10, 0, 0, 0), GridBagConstraints.NORTHWEST);		
		GridBagHelper.addComponent(this, gbl, printSensitiveContacts,				0, 20, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, 		new Insets(20, 0, 0, 0), GridBagConstraints.NORTHWEST);
		
		GridBagHelper.addComponent(this, gbl, printBlockingTimesCbx,				0, 21, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, 		new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST);
		// The left inset of 20 indents the three boxes that depend on printBlockingTimesCbx.
		GridBagHelper.addComponent(this, gbl, alignBlockingTimesCbx,				0, 22, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, 		new Insets(2, 20, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, blockingTimesTitlesCbx,				0, 23, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, 		new Insets(2, 20, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, blockingTimesDescrCbx,				0, 24, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, 		new Insets(2, 20, 0, 0), GridBagConstraints.NORTHWEST);		
		
		// pagePnl is the only component with vertical weight 1.0, so it takes the spare height
		// and, being anchored SOUTHWEST, sits at the bottom.
		GridBagHelper.addComponent(this, gbl, pagePnl,								0, 30, 2, 1, 1.0, 1.0, GridBagConstraints.NONE, 		new Insets(15, 0, 0, 0), GridBagConstraints.SOUTHWEST);
	}
	
	@Override
	protected void bindControls() {
		super.bindControls();
	}
	
	/**
	 * Narrows the inherited printPrefs, and the cast fails with ClassCastException if another
	 * prefs type was set.
	 */
	public FilmObjectInfoPrintPrefs getFilmObjectInfoPrefs() {
		return (FilmObjectInfoPrintPrefs) printPrefs;
	}
	
	@Override
	public void updateControls() {
		super.updateControls();
		// The sub-panels are rebuilt here so that changes made through the adapters show up.
		selectionPrintPnl.refresh(); 
		columnTablePnl.rebuildButtons(); 
		// Example: with the panel enabled but printBlockingTimes false, all three dependent boxes
		// are disabled.
		alignBlockingTimesCbx.setEnabled(isEnabled() && getFilmObjectInfoPrefs().printBlockingTimes);
		blockingTimesTitlesCbx.setEnabled(isEnabled() && getFilmObjectInfoPrefs().printBlockingTimes);
		blockingTimesDescrCbx.setEnabled(isEnabled() && getFilmObjectInfoPrefs().printBlockingTimes);
		filterWithBoardPnl.refresh();	
	}
	
	@Override
	public PrintPrefs getPrintPrefs2() {
		return getFilmObjectInfoPrefs();
	}
}
