/*
 * Builds the print-settings panel for calendar output: on top of the inherited range and page
 * panels it lays out a selection panel, six option checkboxes, three size spinners and a column
 * toggle panel. The checkboxes carry DataField annotations naming preference fields and get no
 * listener in this class. Each spinner has its own listener that deep-copies the current
 * CalendarPrintPrefs, changes one field and runs the copy as a BlockAction on the document.
 * updateControls writes the stored values back into the widgets while ignoreChanges is set, so a
 * refresh does not loop back into new actions.
 */
package com.telmelia.gui.print;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.print.CalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.print.adapters.PrefixColumnAdapter;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.printcolumntable.ColumnButtonPanel;
import com.telmelia.gui.print.printcolumntable.columntableadapter.PlainCategoryTableAdapter;
import com.telmelia.gui.print.selection.SelectionPrintPnl;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CalendarPrintPnl extends PrintPrefPnl {

	/**
	 * Created in initLayout, not at declaration, so it stays null until layout has run;
	 * updateControls refreshes it.
	 */
	public SelectionPrintPnl selectionPrintPnl;

	@DataField(dataField="showUnitsSeparately")
	@LabelKey(key = "UnitsEinzelnAnzeigen")
	public SmallCheckBox showUnitsSeparatelyCx = new SmallCheckBox();

	@DataField(dataField="repeatPrefixes")
	@LabelKey(key = "KuerzelInJederSpalteWiederholen")
	public SmallCheckBox repeatPrefixesCx = new SmallCheckBox();

	@DataField(dataField="printBlockingTimes")
	@LabelKey(key = "SperrzeitenAlsNichtVerfuegbar")
	public SmallCheckBox blockingTimesCx = new SmallCheckBox();

	@DataField(dataField="repeatLegendOnEachPage")
	@LabelKey(key = "BeschriftungenWiederholen")
	public SmallCheckBox repeatLegendOnEachPageCx = new SmallCheckBox();

	@DataField(dataField="printShootingDayNrs")
	@LabelKey(key = "AnzDrehtageAngeben")
	public SmallCheckBox shootingDayNrsCx = new SmallCheckBox();

	@DataField(dataField="printElementCount")
	@LabelKey(key = "ElementSummeProTagDrucken")
	public SmallCheckBox elementCountCx = new SmallCheckBox();

	@LabelKey(key = "linkerBeschriftungsrand")
	public SmallLabel legendWidthLbl = new SmallLabel();

	@LabelKey(key = "Spaltenbreite")
	public SmallLabel columnWidthLbl = new SmallLabel();

	@LabelKey(key = "Zeilenhoehe")
	public SmallLabel rowHeightLbl = new SmallLabel();

	/**
	 * Each spinner model starts at 0 and allows 0 to 1000. The legend margin steps by 5 and the
	 * other two by 2, so one arrow click takes legendWidth from 20 to 25 but columnWidth from 20
	 * to 22.
	 */
	public JSpinner legendWidthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 5));
	public JSpinner columnWidthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 2));
	public JSpinner rowHeightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 2));

	@ColonLabelKey(key = "SpaltenEinAusblenden")
	public SmallLabel columnTableLbl = new SmallLabel();

	/**
	 * Built in initLayout with a PrefixColumnAdapter on this panel; its buttons are rebuilt on
	 * every updateControls.
	 */
	public ColumnButtonPanel columnTablePnl;

    public CalendarPrintPnl(PrintPrefsPanel printDlg)
    {
        super(printDlg);
        buildUi();
    }

	@Override
	protected void initLayout()
	{
		super.initLayout();

		selectionPrintPnl = new SelectionPrintPnl(new PlainCategoryTableAdapter(this));
		columnTablePnl = new ColumnButtonPanel(new PrefixColumnAdapter(this));

		// Rows use widely spaced gridy values (0, 1, 20 to 25, 30 to 32, 34, 35, 40).
		// GridBagLayout gives empty rows no height, so the gaps only fix the vertical order.
		GridBagHelper.addComponent(this, gbl, selectionPrintPnl, 0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, gbl, printingRangePnl, 0, 1, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), GridBagConstraints.WEST);

		// The option checkboxes span both columns and keep their natural size, stacked in rows 20
		// to 25.
		GridBagHelper.addComponent(this, gbl, showUnitsSeparatelyCx, 0, 20, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
											  GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, gbl, blockingTimesCx, 0, 21, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
											  GridBagConstraints.NORTHWEST);


		GridBagHelper.addComponent(this, gbl, shootingDayNrsCx, 0, 22, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
											  GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, gbl, elementCountCx, 0, 23, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
											  GridBagConstraints.NORTHWEST);

		GridBagHelper.addComponent(this, gbl, repeatPrefixesCx, 0, 24, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
											  GridBagConstraints.NORTHWEST);


		GridBagHelper.addComponent(this, gbl, repeatLegendOnEachPageCx, 0, 25, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
											  GridBagConstraints.NORTHWEST);

		// Labels sit in column 0 with no weight and spinners in column 1 with weightx 1.0, so
		// extra width goes to the spinner column. BASELINE_LEADING lines up label text with
		// spinner text, and the 15-pixel top inset separates this block from the checkboxes.
		GridBagHelper.addComponent(this, gbl, legendWidthLbl, 0, 30, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 10), GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this, gbl, legendWidthSpinner, 1, 30, 1, 1, 1.0, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.BASELINE_LEADING);

		GridBagHelper.addComponent(this, gbl, columnWidthLbl, 0, 31, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this, gbl, columnWidthSpinner, 1, 31, 1, 1, 1.0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.BASELINE_LEADING);

		GridBagHelper.addComponent(this, gbl, rowHeightLbl, 0, 32, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), GridBagConstraints.BASELINE_LEADING);
		GridBagHelper.addComponent(this, gbl, rowHeightSpinner, 1, 32, 1, 1, 1.0, 0, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), GridBagConstraints.BASELINE_LEADING);

		GridBagHelper.addComponent(this, gbl, columnTableLbl, 0, 34, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(35, 0, 5, 0),
											  GridBagConstraints.NORTHWEST);

		// BOTH fill lets the column toggle panel stretch across both columns.
		GridBagHelper.addComponent(this, gbl, columnTablePnl, 0, 35, 2, 1, 1, 0, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0),
											  GridBagConstraints.NORTHWEST);

		// pagePnl is the only component with weighty 1, so it takes the leftover height, and
		// SOUTHWEST keeps it at the bottom-left corner.
		GridBagHelper.addComponent(this, gbl, pagePnl, 0, 40, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0),
											  GridBagConstraints.SOUTHWEST);
	}

	@Override
	protected void bindControls()
	{
		// The inherited bindings are kept; only the three spinners get listeners here.
		super.bindControls();

		legendWidthSpinner.addChangeListener(new ChangeListener()  {
			@Override
			public void stateChanged(ChangeEvent e)
			{
				// Set while updateControls writes stored values into the spinners, so those
				// programmatic changes produce no actions.
				if(ignoreChanges)
					return;

				// Returns early when the spinner already shows the stored value, so an unchanged
				// value never creates a settings change.
				if(getCalendarPrefs().legendWidth == (Integer)legendWidthSpinner.getValue())
					return;

				// The stored prefs are left untouched. The deep copy takes the new value and the
				// original goes in as the target of the BlockAction, for example legendWidth 20 in
				// the prefs and 25 in the copy.
				CalendarPrintPrefs prefs_dup = (CalendarPrintPrefs)Cloner.deepCopy(printPrefs);
				prefs_dup.legendWidth = (Integer)legendWidthSpinner.getValue();

				BlockAction ba = BlockAction.create( prefs_dup,
													new ActionDescr("_DruckeinstellungenXVeraendert",
													new Object[]{((CalendarPrintPrefs)printPrefs).getName2()}), new FuzData[]{printPrefs});

				// Called before execute, so the description's visibility is set when the action
				// runs.
				RightsCtrl.restrictActionVisibility(ba.description, mDoc, printPrefs);
				mDoc.execute(ba);

			}});

		columnWidthSpinner.addChangeListener(new ChangeListener()  {
			@Override
			public void stateChanged(ChangeEvent e)
			{
				if(ignoreChanges)
					return;

				// Same steps as the legend spinner, applied to columnWidth.
				if(getCalendarPrefs().columnWidth == (Integer)columnWidthSpinner.getValue())
					return;

				CalendarPrintPrefs prefs_dup = (CalendarPrintPrefs)Cloner.deepCopy(printPrefs);
				prefs_dup.columnWidth = (Integer)columnWidthSpinner.getValue();

				BlockAction ba = BlockAction.create( prefs_dup,
													new ActionDescr("_DruckeinstellungenXVeraendert",
													new Object[]{((CalendarPrintPrefs)printPrefs).getName2()}), new FuzData[]{printPrefs});

				RightsCtrl.restrictActionVisibility(ba.description, mDoc, printPrefs);
				mDoc.execute(ba);

			}});

		rowHeightSpinner.addChangeListener(new ChangeListener()  {
			@Override
			public void stateChanged(ChangeEvent e)
			{
				if(ignoreChanges)
					return;

				// Same steps again, applied to rowHeight.
				if(getCalendarPrefs().rowHeight == (Integer)rowHeightSpinner.getValue())
					return;

				CalendarPrintPrefs prefs_dup = (CalendarPrintPrefs)Cloner.deepCopy(printPrefs);
				prefs_dup.rowHeight = (Integer)rowHeightSpinner.getValue();

				BlockAction ba = BlockAction.create( prefs_dup,
													new ActionDescr("_DruckeinstellungenXVeraendert",
													new Object[]{((CalendarPrintPrefs)printPrefs).getName2()}), new FuzData[]{printPrefs});

				RightsCtrl.restrictActionVisibility(ba.description, mDoc, printPrefs);
				mDoc.execute(ba);
			}});
	}

	public CalendarPrintPrefs getCalendarPrefs()
	{
		// Precondition: printPrefs must be a CalendarPrintPrefs. Any other type throws
		// ClassCastException here and in every spinner listener.
		return (CalendarPrintPrefs)printPrefs;
	}



	@Override
	public void updateControls()
	{
		// The superclass refresh runs first, then the calendar-specific widgets.
		super.updateControls();

		CalendarPrintPrefs prefs = getCalendarPrefs();


		try	{
			// The finally block clears the flag even if a refresh step throws, so the listeners
			// are not left muted.
			ignoreChanges=true;

			legendWidthSpinner.setValue(prefs.legendWidth);
			columnWidthSpinner.setValue(prefs.columnWidth);
			rowHeightSpinner.setValue(prefs.rowHeight);

			NormalBoard nb = BoardCtrl.getNormalBoard((FuzDocument)mDoc.getDocument());
			// Shown only when the document has a NormalBoard with two or more unit boards. With no
			// board or a single unit board it is hidden.
			showUnitsSeparatelyCx.setVisible(nb != null && nb.unitBoards.size() > 1);

			// Needs initLayout to have run, since both panels are created there.
			columnTablePnl.rebuildButtons();
			selectionPrintPnl.refresh();
		}
		finally {
			ignoreChanges=false;
		}

	}

	/**
	 * Calendar printing offers neither a title paragraph nor a cover page; both checks return
	 * false unconditionally.
	 */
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

	/**
	 * Returns the same object as getCalendarPrefs, typed as the general PrintPrefs.
	 */
	@Override
	public PrintPrefs getPrintPrefs2()  {return getCalendarPrefs(); }
}
