/*
 * A print preferences panel for a breakdown printout. It covers sort order, shown columns, columns
 * and rows per page, and access to the layout editor. Each control change deep-copies printPrefs,
 * edits the copy and executes it as a BlockAction on mDoc that replaces the original, with the
 * action's visibility restricted by rights. updateControls writes the prefs back into the controls
 * with ignoreChanges set, so this refresh does not produce new actions. initLayout and
 * bindControls override hooks of the base panel and rely on its fields: gbl, printDlg, mDoc and
 * the shared subpanels.
 */
package com.telmelia.gui.print;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.prefs.print.BreakdownPrintPrefs;
import com.telmelia.gui.print.controls.LayoutEditorButton;
import com.telmelia.gui.print.controls.SmallButton;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.controls.SmallRadioButton;
import com.telmelia.gui.print.controls.SmallSpinner;
import com.telmelia.gui.print.printcolumntable.ColumnButtonPanel;
import com.telmelia.gui.print.printcolumntable.columntableadapter.FilteredCategoryTableAdapter;
import com.telmelia.licensing.LicenseState;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.FlowPanel;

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

public class BreakdownPnl extends PrintPrefPnl<BreakdownPrintPrefs>
{
	@ColonLabelKey(key = "SpaltenEinAusblenden")
	public SmallLabel columnTableLbl = new SmallLabel();

	public ColumnButtonPanel columnTablePnl;

	@ColonLabelKey(key = "SortierenNach")
	public SmallLabel orderByLbl = new SmallLabel();

	@LabelKey(key = "Chronologisch")
	public SmallRadioButton orderBySceneNr = new SmallRadioButton();
	@LabelKey(key = "Drehplanreihenfolge")
	public SmallRadioButton orderByBoard = new SmallRadioButton();

	@ColonLabelKey(key = "SpaltenProSeite")
	public SmallLabel columnsPerPageLbl = new SmallLabel();
	/**
	 * Columns per page: range 1 to 10, starting at 1, step 1.
	 */
	public SmallSpinner columnsPerPageSpinner = new SmallSpinner(new SpinnerNumberModel(1, 1, 10, 1));

	@ColonLabelKey(key = "ZeilenProSeite")
	public SmallLabel rowsPerPageLbl = new SmallLabel();
	/**
	 * Rows per page: range 1 to 15, starting at 1, step 1.
	 */
	public SmallSpinner rowsPerPageSpinner = new SmallSpinner(new SpinnerNumberModel(1, 1, 15, 1));

	/**
	 * updateControls hides it for standard editions.
	 */
	public SmallButton editLayoutBtn = new LayoutEditorButton();

	public BreakdownPnl(PrintPrefsPanel printdlg)
	{
		super( printdlg );
		buildUi();
	}

	@Override
	protected void initLayout()
	{
		super.initLayout();
		// Its adapter receives this panel. updateControls rebuilds its buttons on each refresh.
		columnTablePnl = new ColumnButtonPanel( new FilteredCategoryTableAdapter(this) );

		// add all controls to their panels
		ButtonGroup bg1 = new ButtonGroup();
		bg1.add( orderBySceneNr );
		bg1.add( orderByBoard );

		int ypos=0;
		GridBagHelper.addComponent(this, gbl, printingRangePnl, 0, ypos++, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, conditionalPrintPnl, 0, ypos++, 3, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), GridBagConstraints.NORTHWEST);

		// Rows start at 10, 20, 30 and 40 so each section keeps its place. GridBagLayout gives the
		// skipped empty rows no height.
		ypos = 10;
		GridBagHelper.addComponent(this, gbl, orderByLbl, 0, ypos, 1, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);
		JPanel p2 = new FlowPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p2.add(orderBySceneNr);
		p2.add(orderByBoard);
		p2.setOpaque( false );
		GridBagHelper.addComponent(this, gbl, p2, 1, ypos++, 1, 1, 1, 0, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);

		ypos = 20;
		GridBagHelper.addComponent(this, gbl, columnTableLbl, 0, ypos++, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, columnTablePnl, 0, ypos++, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, editLayoutBtn, 0, ypos++, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHWEST);
		GridBagHelper.addComponent(this, gbl, highlightElementsCbx, 0, ypos++, 2, 1, 1, 0, GridBagConstraints.NONE, new Insets(20, 0, 5, 5), GridBagConstraints.NORTHWEST);

		ypos = 30;
		GridBagHelper.addComponent(this, gbl, columnsPerPageLbl, 0, ypos, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, columnsPerPageSpinner, 1, ypos++, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);

		GridBagHelper.addComponent(this, gbl, rowsPerPageLbl, 0, ypos, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);
		GridBagHelper.addComponent(this, gbl, rowsPerPageSpinner, 1, ypos++, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), GridBagConstraints.WEST);

		ypos = 40;
		// The page panel holds the only vertical weight and is anchored south-west, so extra
		// height pushes it to the bottom.
		GridBagHelper.addComponent(this, gbl, pagePnl, 0, ypos++, 2, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 5, 5), GridBagConstraints.SOUTHWEST);
	}


	@Override
	protected void bindControls()
	{
		super.bindControls();

		editLayoutBtn.addActionListener( new ActionListener() {

			@Override
			public void actionPerformed( ActionEvent e )
			{
				// The editor gets the current breakdown prefs and their layout. Passing null to
				// setLocationRelativeTo centres it on screen.
				printDlg.layoutEditor.setLayouts( false, getPrintPrefs2(), getPrintPrefs2().layout );
				printDlg.layoutEditor.setLocationRelativeTo( null );
				printDlg.layoutEditor.setVisible( true );
			}} );

		orderBySceneNr.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Skips events raised while updateControls sets the controls.
				if( ignoreChanges ) return;

				// Only the deep copy is edited. printPrefs itself changes only when mDoc executes
				// the action, which names printPrefs as the item it replaces.
				BreakdownPrintPrefs prefs_dup = Cloner.deepCopy(printPrefs);
				// True selects chronological (scene number) order.
				prefs_dup.orderChronologically = orderBySceneNr.isSelected();

				BlockAction ba = BlockAction.create(prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{ printPrefs.getName2() }), new FuzData[]{ printPrefs });
				RightsCtrl.restrictActionVisibility( ba.description, mDoc, printPrefs );
				mDoc.execute( ba );
			}
		});
		orderByBoard.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				if( ignoreChanges ) return;

				BreakdownPrintPrefs prefs_dup = Cloner.deepCopy(printPrefs);
				// Stores the negation: selecting board order sets orderChronologically to false.
				prefs_dup.orderChronologically = !orderByBoard.isSelected();

				BlockAction ba = BlockAction.create(prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{ printPrefs.getName2() }), new FuzData[]{ printPrefs });
				RightsCtrl.restrictActionVisibility( ba.description, mDoc, printPrefs );
				mDoc.execute( ba );
			}
		});

		// One listener serves both spinners and writes both values every time, so the copy always
		// holds the current state of both.
		ChangeListener rowsOrColumnsPerPagedChangeListener = new ChangeListener()
		{
			@Override
			public void stateChanged( ChangeEvent e )
			{
				if( ignoreChanges ) return;

				BreakdownPrintPrefs prefs_dup = Cloner.deepCopy( printPrefs );
				// The models were built with int arguments, so their values are Integer and the
				// cast unboxes them.
				prefs_dup.rowsPerPage = (int)rowsPerPageSpinner.getValue();
				prefs_dup.colsPerPage = (int)columnsPerPageSpinner.getValue();

				BlockAction ba = BlockAction.create( prefs_dup, new ActionDescr("_DruckeinstellungenXVeraendert", new Object[]{ printPrefs.getName2() }), new FuzData[]{ printPrefs } );
				RightsCtrl.restrictActionVisibility( ba.description, mDoc, printPrefs );
				mDoc.execute( ba );
			}
		};
		columnsPerPageSpinner.addChangeListener( rowsOrColumnsPerPagedChangeListener );
		rowsPerPageSpinner.addChangeListener( rowsOrColumnsPerPagedChangeListener );
	}

	private void placeholder() {}

	@Override
	public void updateControls()
	{
		super.updateControls();

		try
		{
			// Spinner setValue fires change events. With the flag set, the listener does not
			// execute an action for values it just read from the prefs, and finally clears the
			// flag even on failure.
			ignoreChanges = true;

			// update sort order and page spinners
			orderBySceneNr.setSelected( getPrintPrefs2().orderChronologically );
			// Both buttons are set, because a ButtonGroup ignores setSelected(false) on its
			// members. Only the call with true takes effect, whichever value the prefs hold.
			orderByBoard.setSelected( !getPrintPrefs2().orderChronologically );
			rowsPerPageSpinner.setValue( getPrintPrefs2().rowsPerPage );
			columnsPerPageSpinner.setValue( getPrintPrefs2().colsPerPage );

			// update column table
			columnTablePnl.rebuildButtons();

			// The layout editor button is shown only when the document's edition is not standard.
			// mDoc is cast to SerializableData for the license lookup.
			editLayoutBtn.setVisible( !LicenseState.getEditionOf( (SerializableData)mDoc ).isStandard() );
		}
		finally
		{
			ignoreChanges = false;
		}
	}

	@Override
	protected boolean isTitleParagraphAllowed()
	{
		// Reports to the base panel that breakdown printouts do not allow a title paragraph.
		return false;
	}

}
