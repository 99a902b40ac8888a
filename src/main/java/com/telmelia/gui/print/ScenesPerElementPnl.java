/*
 * Builds and syncs the print-preferences panel for scenes per element. It stacks a selection
 * panel, the inherited range panel, column toggles, filter options, two scene-order radio buttons,
 * the page-break checkbox and the page panel in one grid-bag column. A radio click deep-copies the
 * current prefs, sets orderScenes on the copy and passes it to applyPrefsChange. updateControls
 * copies the prefs back into the controls while ignoreChanges is set, so the listeners skip any
 * events fired during that update.
 */
package com.telmelia.gui.print;

import com.telmelia.annotations.ColonLabelKey;
import com.telmelia.annotations.LabelKey;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.telmelia.gui.print.controls.SmallLabel;
import com.telmelia.gui.print.controls.SmallRadioButton;
import com.telmelia.gui.print.filter.FilterOptionsPanel;
import com.telmelia.gui.print.selection.SelectionPrintPnl;
import com.telmelia.gui.print.shootingperiods.ShootingPeriodColumnAdapter;
import com.telmelia.gui.print.printcolumntable.ColumnButtonPanel;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;

public class ScenesPerElementPnl extends PrintPrefPnl< ScenesPerElementPrintPrefs > {	
	
	public SelectionPrintPnl selectionPrintPnl; // Selection
	
	@LabelKey( key="BilderAngeben" )
	public SmallLabel scenesLbl;
    
	@LabelKey( key="Chronologisch" )
	public SmallRadioButton orderScenesRb;
    
	@LabelKey( key="Drehplanreihenfolge" )
	public SmallRadioButton dontOrderScenesRb; // 'Drehplanreihenfolge'
	 
	@ColonLabelKey( key="SpaltenEinAusblenden" )
	public SmallLabel columnTableLbl = new SmallLabel();
    
	
	public ColumnButtonPanel columnTablePnl;
	
	
	public FilterOptionsPanel filterWithBoardPnl;
	
	
	public ScenesPerElementPnl( PrintPrefsPanel printDlg )
	{
		super( printDlg );
		this.buildUi();
	}
	
	
	@Override
	protected void initLayout()
	{
		super.initLayout();
		
		scenesLbl = new SmallLabel();
		orderScenesRb = new SmallRadioButton();
		dontOrderScenesRb = new SmallRadioButton();
		// The ButtonGroup makes the two radio buttons exclusive, so exactly one of them stays
		// selected once either is set.
		ButtonGroup bg = new ButtonGroup();
		bg.add( orderScenesRb );
		bg.add( dontOrderScenesRb );
		
		// The selection panel and the column panel each get their own ShootingPeriodColumnAdapter
		// built on this panel.
		selectionPrintPnl = new SelectionPrintPnl( new ShootingPeriodColumnAdapter(this) );

        columnTablePnl = new ColumnButtonPanel( new ShootingPeriodColumnAdapter(this) );
        
        filterWithBoardPnl = new FilterOptionsPanel(this);
 
		// The grid rows used (1, 2, 5, 6, 7, 10 to 12, 20, 30) leave gaps. Only their order
		// matters, so new rows can be slotted between them.
		GridBagHelper.addComponent( this, gbl, selectionPrintPnl, 0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 15, 0 ), GridBagConstraints.NORTHWEST);
        
		GridBagHelper.addComponent( this, gbl, printingRangePnl, 0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NONE, new Insets( 0, 0, 5, 5 ), GridBagConstraints.WEST);
		
		GridBagHelper.addComponent( this, gbl, columnTableLbl, 0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), GridBagConstraints.NORTHWEST );
        
        GridBagHelper.addComponent( this, gbl, columnTablePnl, 0, 6, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent( this, gbl, filterWithBoardPnl, 0, 7, 2, 1, 1.0, 0.0, GridBagConstraints.BOTH, new Insets( 10, 0, 25, 0 ), GridBagConstraints.NORTHWEST);
		
		
		GridBagHelper.addComponent( this, gbl, scenesLbl, 0, 10, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets( 15, 0, 5, 0 ), GridBagConstraints.NORTHWEST );
		GridBagHelper.addComponent( this, gbl, orderScenesRb, 0, 11, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets( 0, 20, 2, 0 ), GridBagConstraints.NORTHWEST );
		GridBagHelper.addComponent( this, gbl, dontOrderScenesRb, 0, 12, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets( 0, 20, 0, 0 ), GridBagConstraints.NORTHWEST );
		
		GridBagHelper.addComponent( this, gbl, pageBreakCbx, 0, 20, 2, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, new Insets( 15, 0, 2, 0 ), GridBagConstraints.NORTHWEST );
		
		// Only this cell has weighty 1.0, so all spare height goes to its row, and SOUTHWEST keeps
		// the page panel at the bottom.
		GridBagHelper.addComponent( this, gbl, pagePnl, 0, 30, 2, 1, 1.0, 1.0, GridBagConstraints.NONE, new Insets( 15, 0, 0, 0 ), GridBagConstraints.SOUTHWEST );
	}


	@Override
	protected void bindControls()
	{
		super.bindControls();
		
		orderScenesRb.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				if( ignoreChanges )
					return;
				// A deep copy is edited so the prefs object returned by getPrintPrefs2 is not
				// changed in place. Only the copy is passed on.
				ScenesPerElementPrintPrefs pp_dup = (ScenesPerElementPrintPrefs)Cloner.deepCopy( getPrintPrefs2() );
				pp_dup.orderScenes = orderScenesRb.isSelected();
				applyPrefsChange( mDoc, pp_dup );
			}
		});
		
		dontOrderScenesRb.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				if( ignoreChanges )
					return;
				ScenesPerElementPrintPrefs pp_dup = (ScenesPerElementPrintPrefs)Cloner.deepCopy( getPrintPrefs2() );
				// Both listeners yield the same rule. Selecting this button sets orderScenes to
				// false, and selecting orderScenesRb sets it to true.
				pp_dup.orderScenes = !dontOrderScenesRb.isSelected();
				applyPrefsChange( mDoc, pp_dup );
			}
		});
	}

	@Override
	public void updateControls()
	{	
		super.updateControls();
		
		try
		{
			ScenesPerElementPrintPrefs prefs = this.getPrintPrefs2();
			
			// The radio buttons are enabled only when canWriteDoc accepts the current document.
			// The cast requires mDoc to be a SerializableData.
			boolean enabled = prefs.canWriteDoc( (SerializableData) mDoc );
			
			// The flag is raised before any control is written, so listeners fired during the
			// update return without creating a new prefs copy.
			ignoreChanges = true;
			
			orderScenesRb.setSelected( prefs.orderScenes );
			// The second button is written as the negation, so the pair always mirrors one
			// boolean.
			dontOrderScenesRb.setSelected( !prefs.orderScenes );
			orderScenesRb.setEnabled( enabled );
			dontOrderScenesRb.setEnabled( enabled );
			
			// Turn off Unit button.
			unitsBtn.setVisible(false);
			
			// Turn off printing range drop down.
			printingRangeComboBox.setVisible(false);
			
			// The column buttons and both sub-panels are rebuilt on every update, so they pick up
			// the prefs that were just applied.
			columnTablePnl.rebuildButtons();
			
			selectionPrintPnl.refresh();
			
			filterWithBoardPnl.refresh();
		}
		finally
		{
			// Clearing the flag in finally means a failure during the update does not leave later
			// user clicks ignored.
			ignoreChanges = false;
		}
	}
	
	
}
