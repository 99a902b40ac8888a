/*
 * Swing panel for editing calendar print preferences. It builds on PrintPrefPnl and places its own
 * widgets in a grid bag layout. The checkboxes name preference fields through @GuiLink. The three
 * size spinners instead have hand-written listeners: each listener copies the current prefs,
 * changes one field, checks rights and performs a BlockAction through docHolder. loadFromPrefs
 * copies the stored prefs back into the widgets while updatingFields is true, so the listeners
 * ignore those programmatic changes.
 */
package com.telmelia.gui.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.print.CalendarPrintPrefs;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.DocumentRights;
import com.telmelia.binding.GuiLink;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.gui.print.cell.ColumnPanel;
import com.telmelia.gui.print.category.CategoryPrintPanel;
import com.telmelia.gui.print.category2.PrintColumnTableModel;
import com.telmelia.gui.print.prefix.PrefixColumnTable;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CalendarPrintPnl extends PrintPrefPnl<CalendarPrintPrefs>{
	public CategoryPrintPanel selectionPrintPnl;

	@GuiLink(value="showUnitsSeparately")	@LabelKey(value="UnitsEinzelnAnzeigen")	
	public SmallCheckBox showUnitsSeparatelyCx = new SmallCheckBox();
	@GuiLink(value="repeatPrefixes")	@LabelKey(value="KuerzelInJederSpalteWiederholen")	
	public SmallCheckBox repeatPrefixesCx = new SmallCheckBox();
	@GuiLink(value="printBlockingTimes")	@LabelKey(value="SperrzeitenAlsNichtVerfuegbar")	
	public SmallCheckBox blockingTimesCx = new SmallCheckBox();
	@GuiLink(value="repeatLegendOnEachPage")	@LabelKey(value="BeschriftungenWiederholen")	
	public SmallCheckBox repeatLegendOnEachPageCx = new SmallCheckBox();
	@GuiLink(value="printShootingDayNrs")	@LabelKey(value="AnzDrehtageAngeben")	
	public SmallCheckBox shootingDayNrsCx = new SmallCheckBox();
	@GuiLink(value="printElementCount")	@LabelKey(value="ElementSummeProTagDrucken")	
	public SmallCheckBox elementCountCx = new SmallCheckBox();
	
	@LabelKey(value="linkerBeschriftungsrand")	
	public SmallLabel legendWidthLbl = new SmallLabel();
	@LabelKey(value="Spaltenbreite")	
	public SmallLabel columnWidthLbl = new SmallLabel();
	@LabelKey(value="Zeilenhoehe")	
	public SmallLabel rowHeightLbl = new SmallLabel();
	
	/**
	 * Each spinner starts at 0 and accepts 0 to 1000. The legend width steps by 5 and the other
	 * two step by 2. The real values are set in loadFromPrefs.
	 */
	public JSpinner legendWidthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 5));
	public JSpinner columnWidthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 2));
	public JSpinner rowHeightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 2));

	@LabelKey2(value="SpaltenEinAusblenden")	
	public SmallLabel columnTableLbl = new SmallLabel();
	public ColumnPanel columnTablePnl;
	
	/**
	 * The fields above are initialised before this constructor body runs, so initialize() can
	 * already reach the checkboxes, labels and spinners.
	 */
	public CalendarPrintPnl(PrintOptionsPanel parent) {
		super(parent);
		
		initialize();
	}
		
	@Override
	protected void layoutComponents() {
		super.layoutComponents();
		
		// Both panels are created here, not at their declarations, so they stay null until
		// layoutComponents runs. loadFromPrefs calls refresh methods on them.
		selectionPrintPnl = new CategoryPrintPanel(new PrintColumnTableModel(this));
		columnTablePnl = new ColumnPanel(new PrefixColumnTable(this));

		// The grid rows are 0, 1, 20–25, 30–32, 34–35 and 40. GridBagLayout only orders rows by
		// gridy, so the gaps between these numbers add no space, and a new widget can take an
		// unused row in between.
		LayoutUtil.addToGrid(this, gridBag, selectionPrintPnl,0,0,2,1,1,0, GridBagConstraints.HORIZONTAL, new Insets(0,0,15,0), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, gridBag, printingRangePnl,0,1,2,1,1,0,GridBagConstraints.HORIZONTAL, new Insets(0,0,5,5), GridBagConstraints.WEST);
		
		LayoutUtil.addToGrid(this, gridBag, showUnitsSeparatelyCx,0,20,2,1,1,0,0,new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, gridBag, blockingTimesCx,0,21,2,1,1,0,0,new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, gridBag, shootingDayNrsCx,0,22,2,1,1,0,0,new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, gridBag, elementCountCx,0,23,2,1,1,0,0,new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, gridBag, repeatPrefixesCx,0,24,2,1,1,0,0,new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, gridBag, repeatLegendOnEachPageCx,0,25,2,1,1,0,0,new Insets(0,0,0,0), GridBagConstraints.NORTHWEST);
		
		// Labels sit in column 0 with weightx 0 and spinners in column 1 with weightx 1, so extra
		// width goes to the spinner column. BASELINE_LEADING lines each label's text up with its
		// spinner's text.
		LayoutUtil.addToGrid(this, gridBag, legendWidthLbl, 0,30,1,1,0,0, 0, new Insets(15,0,0,10), GridBagConstraints.BASELINE_LEADING);
		LayoutUtil.addToGrid(this, gridBag, legendWidthSpinner, 1,30,1,1,1,0,0,new Insets(15,0,0,0), GridBagConstraints.BASELINE_LEADING);
		
		LayoutUtil.addToGrid(this, gridBag, columnWidthLbl, 0,31,1,1,0,0, 0, new Insets(0,0,0,10), GridBagConstraints.BASELINE_LEADING);
		LayoutUtil.addToGrid(this, gridBag, columnWidthSpinner, 1,31,1,1,1,0,0,new Insets(0,0,0,0), GridBagConstraints.BASELINE_LEADING);
		
		LayoutUtil.addToGrid(this, gridBag, rowHeightLbl, 0,32,1,1,0,0, 0, new Insets(0,0,0,10), GridBagConstraints.BASELINE_LEADING);
		LayoutUtil.addToGrid(this, gridBag, rowHeightSpinner, 1,32,1,1,1,0,0,new Insets(0,0,0,0), GridBagConstraints.BASELINE_LEADING);
		
		LayoutUtil.addToGrid(this, gridBag, columnTableLbl, 0,34,2,1,1,0,0, new Insets(35,0,5,0), GridBagConstraints.NORTHWEST);
		LayoutUtil.addToGrid(this, gridBag, columnTablePnl, 0,35,2,1,1,0,GridBagConstraints.BOTH, new Insets(0,0,5,0), GridBagConstraints.NORTHWEST);
		
		// The page panel is the only component here with weighty 1, so it receives the spare
		// height, and its SOUTHWEST anchor keeps it at the bottom.
		LayoutUtil.addToGrid(this, gridBag, pagePnl, 0,40,2,1,1,1,GridBagConstraints.HORIZONTAL, new Insets(15,0,0,0), GridBagConstraints.SOUTHWEST);
	}
	
	@Override
	protected void addChangeListeners() {
		super.addChangeListeners();
		
		// Two guards run first. updatingFields drops events raised by loadFromPrefs, and the
		// equality check drops events that change nothing. For example, with legendWidth at 100,
		// one click up gives 105; the values differ, so a copy with 105 is wrapped in a
		// BlockAction. DocumentRights.execute runs before perform.
		legendWidthSpinner.addChangeListener(new ChangeListener() { public void stateChanged(ChangeEvent e) {
			if(updatingFields)
				return;
			if(getPrefs().legendWidth == ((Integer)legendWidthSpinner.getValue()).intValue())
				return;
			CalendarPrintPrefs c = (CalendarPrintPrefs)ObjectCopier.copy(printPrefs);
			c.legendWidth = (Integer)legendWidthSpinner.getValue();
			BlockAction a = BlockAction.create(c, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{printPrefs.getName()}), new FuzData[]{printPrefs});
			DocumentRights.execute(a.description, docHolder, printPrefs);
			docHolder.perform(a);
		}});

		// Same copy, change and perform pattern as the legend width listener, applied to
		// columnWidth.
		columnWidthSpinner.addChangeListener(new ChangeListener() { public void stateChanged(ChangeEvent e) {
			if(updatingFields)
				return;
			if(getPrefs().columnWidth == ((Integer)columnWidthSpinner.getValue()).intValue())
				return;
			CalendarPrintPrefs c = (CalendarPrintPrefs)ObjectCopier.copy(printPrefs);
			c.columnWidth = (Integer)columnWidthSpinner.getValue();
			BlockAction a = BlockAction.create(c, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{printPrefs.getName()}), new FuzData[]{printPrefs});
			DocumentRights.execute(a.description, docHolder, printPrefs);
			docHolder.perform(a);
		}});

		// Same pattern again, applied to rowHeight.
		rowHeightSpinner.addChangeListener(new ChangeListener() { public void stateChanged(ChangeEvent e) {
			if(updatingFields)
				return;
			if(getPrefs().rowHeight == ((Integer)rowHeightSpinner.getValue()).intValue())
				return;
			CalendarPrintPrefs c = (CalendarPrintPrefs)ObjectCopier.copy(printPrefs);
			c.rowHeight = (Integer)rowHeightSpinner.getValue();
			BlockAction a = BlockAction.create(c, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{printPrefs.getName()}), new FuzData[]{printPrefs});
			DocumentRights.execute(a.description, docHolder, printPrefs);
			docHolder.perform(a);
		}});
	}
	
	@Override
	public CalendarPrintPrefs getPrefs() {
		return printPrefs;
	}

	@Override
	public void loadFromPrefs() {
		super.loadFromPrefs();
		
		CalendarPrintPrefs p = getPrefs();
		// The flag is set inside try so that finally clears it even if a refresh throws. If it
		// stayed set, every later spinner edit would be ignored.
		try {
			updatingFields = true;

			// Each setValue fires that spinner's listener, which returns at once because
			// updatingFields is true.
			legendWidthSpinner.setValue(p.legendWidth);
			columnWidthSpinner.setValue(p.columnWidth);
			rowHeightSpinner.setValue(p.rowHeight);
			NormalBoard b =  BoardUtils.getBoard((FuzDocument) docHolder.getDoc());
			// The checkbox is shown only when the document has a board with two or more unit
			// boards. It is hidden when there is no board or only zero or one unit board.
			showUnitsSeparatelyCx.setVisible(b != null && b.unitBoards.size() > 1);
			
			columnTablePnl.refreshColumns();
			selectionPrintPnl.refreshSelection();
		}finally {
			updatingFields = false;
		}
	}
	@Override
	protected boolean isRangeAllowed() {
		return false;
	}
	@Override
	protected boolean isNumberingAllowed() {
		return false;
	}	
}
