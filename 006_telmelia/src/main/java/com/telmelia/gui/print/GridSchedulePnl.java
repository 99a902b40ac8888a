/*
 * Print-settings panel for a grid schedule, built on the horizontal schedule panel. It adds a
 * picker for the items shown in the grid, a pair of radio buttons for fitting the grid on one page
 * or spreading it over several, and a title-in-title-row checkbox with an edit button. It also
 * removes the inherited title paragraph, cover page, truncate and conflicts controls. Each user
 * change copies the current GridSchedulePrintPrefs, changes the copy, and executes it through
 * docHolder as a BlockAction recorded via DocumentRights. updateControls writes the prefs back
 * into the controls with the updating flag raised, so the radio-button listeners return early
 * meanwhile.
 */
package com.telmelia.gui.print;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.binding.ButtonKey;
import com.telmelia.binding.GuiLink;
import com.telmelia.binding.LabelKey;
import com.telmelia.binding.LabelKey2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CatColumnOrFolderOrItemOrContact;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.gui.filmobjects.picker.CategoryItemModel;
import com.telmelia.gui.filmobjects.picker.ItemPicker2;
import com.telmelia.gui.filmobjects.picker.ItemPickerModel;
import com.telmelia.gui.print.widgets.SmallButton;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.telmelia.gui.print.widgets.SmallRadioButton;
import com.google.common.collect.Lists;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.gui.components.selection.ItemSelectionListener;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.IdLists;
import com.selrenix.tools.LayoutUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;

public class GridSchedulePnl extends HorizSchedulePnl {
  
  @LabelKey2("ImGitterAnzeigen")
  public SmallLabel                gridItemsLbl;
  /**
   * Its selection is read from the prefs' itemsToShowInGrid list, or from an empty list while no
   * prefs are set.
   */
  public ItemPicker2               gridItemsPicker;
  
  @LabelKey("GitterAufEineSeiteEinpassen")
  public SmallRadioButton          fitGridOnOnePageCbx;
  @LabelKey("GitterAufEineSeiteEinpassenInfo")
  public SmallLabel                fitGridOnOnePageInfoLbl;
  
  @LabelKey("GitterAufMehrereSeitenVerteilen")
  public SmallRadioButton          doNotfitGridOnOnePageCbx;
  @LabelKey("GitterAufMehrereSeitenVerteilenInfo")
  public SmallLabel                doNotfitGridOnOnePageInfoLbl;
  
  /**
   * Its selected state also decides, in updateControls, whether the title edit button is enabled.
   */
  @GuiLink("titleInTitleRow")
  public SmallCheckBox             titleInTitleRowCbx;
  @ButtonKey("Titel")
  public SmallButton               editTitleInTitleRowBtn;
  
  
  public GridSchedulePnl ( PrintDialog dlg) {
    super( dlg);
  }
  
  @Override
  protected void createComponents () {
    // The parent call has to run first, since the code below adds to and removes from gridPnl and
    // pagePnl, which the parent builds.
    super.createComponents();
 
    this.editTitleInTitleRowBtn = new SmallButton( );
    this.titleInTitleRowCbx = new SmallCheckBox(  );
    this.gridItemsLbl = new SmallLabel( );
    
    // Both overrides look up the columns and the document from the panel and the dialog on every
    // call, so the picker follows whatever document the dialog currently holds.
    ItemPickerModel model = new ItemPickerModel( (FuzDocument)this.docHolder.getDoc( )) 
    {
      @Override
      public List<CategoryColumn> getColumns ()
      {
        return ColumnOperations.columnsFor( GridSchedulePnl.this.getDocument( ));
      }
      @Override
      public FuzDocument currentDocument () 
      {
        return (FuzDocument) GridSchedulePnl.this.printDlg.getDocHolder( ).getDoc( );
      }
      
    };
    
    this.gridItemsPicker = new ItemPicker2( model, new CategoryItemModel(getDocument( )) 
    {
      public java.util.List<CatColumnOrFolderOrItemOrContact> getSelectedItems ()
      {
        // Returns the prefs' own list, not a copy, so the picker shows exactly what the prefs
        // contain.
        return  GridSchedulePnl.this.getPrefs( ) == null ? Lists.<CatColumnOrFolderOrItemOrContact>newArrayList( ): GridSchedulePnl.this.getPrefs( ).itemsToShowInGrid;
      }
      
    } );
    this.gridItemsPicker.putClientProperty( "JComponent.sizeVariant", "small" ); //$NON-NLS-1$
    
    
    
    
    this.fitGridOnOnePageCbx = new SmallRadioButton( );
    this.fitGridOnOnePageInfoLbl = new SmallLabel( );
    
    this.doNotfitGridOnOnePageCbx = new SmallRadioButton( );
    this.doNotfitGridOnOnePageInfoLbl = new SmallLabel( );
    
    // Grouping makes the two radio buttons mutually exclusive: selecting one deselects the other.
    ButtonGroup g = new ButtonGroup( );
    g.add( this.fitGridOnOnePageCbx );
    g.add( this.doNotfitGridOnOnePageCbx );
    
    
    // The grid-item label and picker go into gridPnl with a 35-pixel top inset, which separates
    // them from the controls above.
    LayoutUtil.add( this, this.gridPnl, this.gridItemsLbl, 0, 40, 1, 1, 0, 0, GridBagConstraints.NONE, new Insets( 35, 0, 2, 5 ), GridBagConstraints.WEST );
    LayoutUtil.add( this, this.gridPnl, this.gridItemsPicker, 1, 40, 1, 1, 1, 0, GridBagConstraints.NONE, new Insets( 35, 0, 2, 5 ), GridBagConstraints.WEST );
    
    // Grid printing drops the title paragraph and cover page controls from pagePnl, and the
    // title-in-title-row checkbox and its button are added in their place.
    pagePnl.remove( this.titleParagraphCbx );
    pagePnl.remove( this.editTitleParagraphBtn );
    pagePnl.remove( this.coverPageCbx );
    pagePnl.remove( this.editCoverBtn );

    LayoutUtil.add( this.pagePnl, this.titleInTitleRowCbx, 0, 1, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets( 2, 0, 0, 0 ), GridBagConstraints.WEST );
    LayoutUtil.add( this.pagePnl, this.editTitleInTitleRowBtn, 1, 1, 1, 1, 0, 1, GridBagConstraints.NONE, new Insets( 2, 0, 0, 10 ), GridBagConstraints.WEST );
    
    // The truncate and conflicts options are taken off this panel entirely.
    remove( truncateCbx );
    remove( conflictsCbx );
    
  }
  
  
  
  
  @Override
  protected void addListeners ()
  {
    super.addListeners( );
    
    this.editTitleInTitleRowBtn.addActionListener( new ActionListener() 
    {
      @Override
      public void actionPerformed (ActionEvent e)
      {
        // Opens the shared dialog on the prefs' cover object; setLocationRelativeTo(null) centres
        // it on the screen before it is shown.
        GridSchedulePnl.this.printDlg.dialog.open( false, getPrefs(),  getPrefs().cover );
        GridSchedulePnl.this.printDlg.dialog.setLocationRelativeTo( null );
        GridSchedulePnl.this.printDlg.dialog.setVisible( true );
      }
    });
    
    
    this.gridItemsPicker.addSelectionListener( new ItemSelectionListener<CatColumnOrFolderOrItemOrContact>() 
    {
      
      @Override
      public void itemAdded ( CatColumnOrFolderOrItemOrContact item)
      {
        if (item instanceof CatColumnOrFolderOrItemOrContact){
          CatColumnOrFolderOrItemOrContact field = (CatColumnOrFolderOrItemOrContact) item;
          // check if contact is already added
          if (getPrefs( ).itemsToShowInGrid.contains( field)){
            return;
          }
          // The live prefs are never edited directly. The copy carries the new list, and the
          // BlockAction names printPrefs as its target so that docHolder applies the change.
          GridSchedulePrintPrefs clone = (GridSchedulePrintPrefs) Cloner.copy( getPrefs( ));
          clone.itemsToShowInGrid.add( field);
          BlockAction action = BlockAction.create( clone, new ActionDescr( "_DruckeinstellungenXVeraendert", new Object[] { printPrefs.getName( ) }),
            new FuzData[] { printPrefs });
          DocumentRights.record( action.description, docHolder, printPrefs);
          docHolder.execute( action);
        }
        
      }

      @Override
      public void itemRemoved ( CatColumnOrFolderOrItemOrContact item)
      {
        if (item instanceof CatColumnOrFolderOrItemOrContact){
          CatColumnOrFolderOrItemOrContact field = (CatColumnOrFolderOrItemOrContact) item;

          GridSchedulePrintPrefs clone = (GridSchedulePrintPrefs) Cloner.copy( (HorizSchedulePrintPrefs) printPrefs);
          // Items are removed by id through IdLists, so a different object with the same id still
          // matches.
          IdLists.remove( clone.itemsToShowInGrid, ((FuzData) field).getId( ));
          BlockAction action = BlockAction.create( clone, new ActionDescr( "_DruckeinstellungenXVeraendert", new Object[] { printPrefs.getName( ) }),
            new FuzData[] { printPrefs });
          DocumentRights.record( action.description, docHolder, printPrefs);
          docHolder.execute( action);
        }
        
        
      }
    });
    
    
    this.fitGridOnOnePageCbx.addActionListener( new ActionListener() 
    {
      
      @Override
      public void actionPerformed (ActionEvent e)
      {
        
        // This is true while updateControls is syncing the controls from the prefs, so no change
        // is written back during that time.
        if ( updating){
          return;
        }
        GridSchedulePrintPrefs clone = (GridSchedulePrintPrefs) Cloner.copy( getPrefs( ));
        // This button stores its own selection, while the other button stores the negation of its
        // own. For example, clicking "do not fit" selects it and stores fitOnOnePage = false.
        clone.fitOnOnePage = fitGridOnOnePageCbx.isSelected(  );
        BlockAction action = BlockAction.create( clone, new ActionDescr( "_DruckeinstellungenXVeraendert", new Object[] { getPrefs( ).getName( ) }),
          new FuzData[] { getPrefs( ) });
        DocumentRights.record( action.description, docHolder, getPrefs());
        docHolder.execute( action);
        
      }
    });
    
    this.doNotfitGridOnOnePageCbx.addActionListener( new ActionListener() 
    {
      
      @Override
      public void actionPerformed (ActionEvent e)
      {
        
        if ( updating){
          return;
        }
        GridSchedulePrintPrefs clone = (GridSchedulePrintPrefs) Cloner.copy( getPrefs( ));
        clone.fitOnOnePage = ! doNotfitGridOnOnePageCbx.isSelected(  );
        BlockAction action = BlockAction.create( clone, new ActionDescr( "_DruckeinstellungenXVeraendert", new Object[] { getPrefs( ).getName( ) }),
          new FuzData[] { getPrefs( ) });
        DocumentRights.record( action.description, docHolder, getPrefs());
        docHolder.execute( action);
        
      }
    });
  }
  
  
  
  @Override
  protected void openPrintDialog() 
  {
    // Unlike the title button, this opens the dialog in its true mode and passes the title row,
    // scenes, comments, day-break and unit-break layouts.
    this.printDlg.dialog.open( true, getPrefs( ),  getPrefs( ).titleRowLayoutTemplate, getPrefs( ).scenesLayout, getPrefs( ).commentsLayout, getPrefs( ).dayBreaksLayout, getPrefs( ).unitBreaksLayout  );
    this.printDlg.dialog.setLocationRelativeTo( null );
    this.printDlg.dialog.setVisible( true );
  }
  
  
  
  
  
  @Override
  public GridSchedulePrintPrefs getPrefs() {
    // Every other method reaches the prefs through this cast, so printPrefs must be a
    // GridSchedulePrintPrefs or a ClassCastException follows.
    return (GridSchedulePrintPrefs) printPrefs;
  }
  
  
  @Override
  public void updateControls() {
    super.updateControls();
    
    try {
      // keeps the listeners from writing the prefs back while the controls are synced
      this.updating = true;
     
      getPrefs( ); 
      this.gridItemsPicker.refresh( );
      // Both buttons are set from the same flag, so exactly one ends up selected. For example,
      // fitOnOnePage = true selects the fit button.
      this.fitGridOnOnePageCbx.setSelected( getPrefs().fitOnOnePage);
      this.doNotfitGridOnOnePageCbx.setSelected( ! getPrefs().fitOnOnePage);

      // The title edit button is enabled only when the current user may edit these prefs, the
      // panel is enabled, and title-in-title-row is checked.
      this.editTitleInTitleRowBtn.setEnabled((( HorizSchedulePrintPrefs) this.printPrefs).itemEditableForCurrentUser( this.docHolder) && isEnabled() && this.titleInTitleRowCbx.isSelected( ));
      this.gridItemsPicker.refresh( );
      
      // The legend options come from the parent panel and are hidden here, after the inherited
      // update, on every refresh.
      this.printLegendCbx.setVisible( false);
      this.printCastInLegendCbx.setVisible( false);
      this.pageBreakAfterLegendCbx.setVisible( false);
      
      
    } finally {
      // The flag is cleared in finally, so an exception while syncing cannot leave the listeners
      // switched off.
      this.updating = false;
    }
  }


}
