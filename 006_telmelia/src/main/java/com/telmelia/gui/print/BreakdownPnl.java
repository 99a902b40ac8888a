/*
 * Swing panel for editing breakdown print preferences: sort order, columns and rows per page, a
 * column table and a button that opens the layout editor. Each user edit copies the current prefs
 * with Serializer.copy, changes the copy, wraps it in a BlockAction, runs DocumentRights.check and
 * logs the action to the document. load() runs the other way, writing the prefs into the widgets.
 * It sets the shared updating flag while doing so, and every listener returns early while that
 * flag is set, so filling the widgets does not log actions.
 */
package com.telmelia.gui.print;

import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.prefs.print.BreakdownPrintPrefs;
import com.telmelia.gui.print.category2.ColumnTableListener;
import com.telmelia.gui.print.cell.ColumnPanel;
import com.telmelia.gui.print.widgets.LayoutEditorButton;
import com.telmelia.gui.print.widgets.SmallButton;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.telmelia.gui.print.widgets.SmallRadioButton;
import com.telmelia.gui.print.widgets.SmallSpinner;
import com.telmelia.license.LicenseCheck;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.serialization.Serializer;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.LayoutUtil;
import com.selrenix.tools.swing.GridPanel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class BreakdownPnl extends PrintPrefPnl<BreakdownPrintPrefs> {
	

	@LabelKey2("SpaltenEinAusblenden") public SmallLabel columnTableLbl = new SmallLabel();
	/**
	 * Created in initLayout rather than here, because its listener needs this panel; load() calls
	 * reload on it, so initLayout must run before load.
	 */
	public ColumnPanel columnTablePnl;
	
	/* ----------------- sort order --------------- */
	
	@LabelKey2("SortierenNach") public SmallLabel orderByLbl = new SmallLabel();

	@LabelKey("Chronologisch") public SmallRadioButton orderBySceneNr = new SmallRadioButton();
	@LabelKey("Drehplanreihenfolge") public SmallRadioButton orderByBoard = new SmallRadioButton();
	
	
	
	/* ----------------- pagination ---------------- */ 
	
	@LabelKey2("SpaltenProSeite") public SmallLabel columnsPerPageLbl = new SmallLabel();
	/**
	 * Columns per page can range from 1 to 10 in steps of 1, starting at 1.
	 */
	public SmallSpinner columnsPerPageSpinner = new SmallSpinner(new SpinnerNumberModel(1, 1, 10, 1));
	@LabelKey2("ZeilenProSeite") public SmallLabel rowsPerPageLbl = new SmallLabel();
	/**
	 * Rows per page can range from 1 to 15 in steps of 1, starting at 1.
	 */
	public SmallSpinner rowsPerPageSpinner = new SmallSpinner(new SpinnerNumberModel(1, 1, 15, 1));
	
	public SmallButton editLayoutBtn = new LayoutEditorButton();

	
	public BreakdownPnl(PrintDialog printDlg) {
		super(printDlg);
		
		init();
	}
	

	@Override
	protected void initLayout() {
		super.initLayout();
		
		columnTablePnl = new ColumnPanel(new ColumnTableListener(this));
		
		
		// Grouping the two radio buttons means selecting one deselects the other.
		ButtonGroup cbgSort = new ButtonGroup();
		cbgSort.add(orderBySceneNr);
		cbgSort.add(orderByBoard);
		
		LayoutUtil.addGrid(this, gridBag, printingRangePnl, 0, 0, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
		LayoutUtil.addGrid(this, gridBag, conditionalPrintPnl, 0, 1, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
		
		// Grid rows are numbered in spaced blocks: 10 for sort order, 20 to 23 for the column
		// table, 30 and up for pagination, and 40 for the page panel. GridBagLayout only orders
		// rows by gridy, so the gaps add no space.
		int y = 10;
		
		/* --------------  sort order --------------- */
		LayoutUtil.addGrid(this, gridBag, orderByLbl, 0, y, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);
		
		JPanel pnl = new GridPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnl.add(orderBySceneNr);
		pnl.add(orderByBoard);
		pnl.setOpaque(false);
		LayoutUtil.addGrid(this, gridBag, pnl, 1, y++, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);

		
		LayoutUtil.addGrid(this, gridBag, columnTableLbl, 0, 20, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.NORTHWEST);
		LayoutUtil.addGrid(this, gridBag, columnTablePnl, 0, 21, 2, 1, 1, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		
		LayoutUtil.addGrid(this, gridBag, editLayoutBtn, 0, 22, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHWEST);
		
		LayoutUtil.addGrid(this, gridBag, highlightElementsCbx, 0, 23, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(20, 0, 5, 5), GridBagConstraints.NORTHWEST);
		
		y = 30;
		
		/* --------------  pagination -------------- */
		
		LayoutUtil.addGrid(this, gridBag, columnsPerPageLbl, 0, y, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);
		LayoutUtil.addGrid(this, gridBag, columnsPerPageSpinner, 1, y++, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);

		LayoutUtil.addGrid(this, gridBag, rowsPerPageLbl, 0, y, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);
		LayoutUtil.addGrid(this, gridBag, rowsPerPageSpinner, 1, y++, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);
		
		// weighty 1 gives this panel the spare vertical space, and SOUTHWEST keeps it at the
		// bottom-left of the panel.
		LayoutUtil.addGrid(this, gridBag, pagePnl, 0, 40, 2, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 5, 5), GridBagConstraints.SOUTHWEST);
	}
	

	@SuppressWarnings("unchecked")
	@Override
	protected void addListeners() {
		super.addListeners();
		
		
		editLayoutBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the shared layout editor dialog on the current prefs and their layout,
				// centred on the screen.
				printDlg.dialog.setup(false, getPrefs(), ((BreakdownPrintPrefs)getPrefs()).layout);
				printDlg.dialog.setLocationRelativeTo(null);
				printDlg.dialog.setVisible(true);
				
			}
		});
		
		
		orderBySceneNr.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updating)
					return;
				
				// The edit goes into a copy; the live printPrefs object is passed separately to
				// BlockAction.create as the data being changed and is not modified here.
				BreakdownPrintPrefs prefs = (BreakdownPrintPrefs)Serializer.copy(printPrefs);
				prefs.orderChronologically = orderBySceneNr.isSelected();
				
				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{printPrefs.getName()}), new FuzData[]{printPrefs});
				// The rights check runs before the action reaches the document log.
				DocumentRights.check(action.description, document, printPrefs);
				document.log(action);
			}
		});
		orderByBoard.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updating)
					return;
				
				BreakdownPrintPrefs prefs = (BreakdownPrintPrefs)Serializer.copy(printPrefs);
				// The stored flag is the inverse of this button, so selecting board order stores
				// orderChronologically as false.
				prefs.orderChronologically = !orderByBoard.isSelected();
				
				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{printPrefs.getName()}), new FuzData[]{printPrefs});
				DocumentRights.check(action.description, document, printPrefs);
				document.log(action);
			}
		});
		
		// Both spinners share one listener, which always writes both values. For example, with
		// rows going from 5 to 6 while columns stay at 2, the copy gets rowsPerPage 6 and
		// colsPerPage 2.
		ChangeListener cl = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				if (updating)
					return;
				
				BreakdownPrintPrefs prefs = (BreakdownPrintPrefs)Serializer.copy(printPrefs);
				// The number models were built from int values, so getValue returns an Integer and
				// the cast holds.
				prefs.rowsPerPage = (Integer)rowsPerPageSpinner.getValue();
				prefs.colsPerPage = (Integer)columnsPerPageSpinner.getValue();
				
				BlockAction action = BlockAction.create(prefs, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{printPrefs.getName()}), new FuzData[]{printPrefs});
				DocumentRights.check(action.description, document, printPrefs);
				document.log(action);
			}
		};
		
		columnsPerPageSpinner.addChangeListener(cl);
		rowsPerPageSpinner.addChangeListener(cl);
	}
	

	private void afterInit() {
	}
	
	

	@Override
	protected boolean isChangeable() {
		return false;
	}
	
	
	@Override
	public void load() {
		// The superclass state is loaded first, then the fields specific to the breakdown panel.
		super.load();
		
		try {
			// Spinner setValue fires change events; with updating set, the shared ChangeListener
			// returns without logging an action. The finally block clears the flag even if loading
			// throws.
			updating = true;

			orderBySceneNr.setSelected(((BreakdownPrintPrefs)getPrefs()).orderChronologically);
			// Both radio buttons come from the single orderChronologically flag, so they always
			// get opposite states.
			orderByBoard.setSelected( ! ((BreakdownPrintPrefs)getPrefs()).orderChronologically);
			rowsPerPageSpinner.setValue(((BreakdownPrintPrefs)getPrefs()).rowsPerPage);
			columnsPerPageSpinner.setValue(((BreakdownPrintPrefs)getPrefs()).colsPerPage);
			
			columnTablePnl.reload();
			
			// The layout editor button is shown only when getKey on the document's license returns
			// false.
			editLayoutBtn.setVisible( ! LicenseCheck.licenseFor((DocumentData)document).getKey());
		}
		finally {
			updating = false;
		}
	}


}
