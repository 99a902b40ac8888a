/*
 * Extends the scenes-per-element print settings panel with the options for printing shooting
 * periods: date alignment and grouping, scene listing, blocking times with their sub-options, and
 * comparison against another board. The annotated check boxes carry a label key and a prefs field
 * name. compareCbx and compareBoardsComboBox instead write ShootingPeriodsPrintPrefs through their
 * own listeners in bindControls, each working on a deep copy that is passed to applyPrefsChange.
 * updateControls reads the prefs back into the controls, refills the board list, and enables each
 * sub-option only when its parent option is on. It sets ignoreChanges while doing so, and the
 * combo box listener checks that flag so refilling the list does not store a new board choice.
 */
package com.telmelia.gui.print.shootingperiods;

import com.telmelia.annotations.DataField;
import com.telmelia.annotations.LabelKey;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.print.ShootingPeriodsPrintPrefs;
import com.telmelia.gui.print.PrintPrefsPanel;
import com.telmelia.gui.print.ScenesPerElementPnl;
import com.telmelia.gui.print.controls.SmallCheckBox;
import com.telmelia.gui.print.controls.SmallComboBox;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.GridBagHelper;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>
 * Einstellungs-Panel des Druck-Dialogs für den Druck der Drehzeiträume.
 * </p>
 */
@SuppressWarnings("serial")
public class ShootingPeriodPnl extends ScenesPerElementPnl
{
    @LabelKey(key = "DrehtageFormatiertAusrichten")
    @DataField(dataField = "alignShootingDates")
    public SmallCheckBox alignShootingDatesCbx;
    
    @LabelKey(key = "BilderAngeben")
    @DataField(dataField = "printScenes")
    public SmallCheckBox scenesCbx;
    
    @LabelKey(key = "TageGruppieren")
    @DataField(dataField = "groupDates")
    public SmallCheckBox groupDatesCbx;
    
    @LabelKey(key = "Sperrzeiten")
    @DataField(dataField = "blockingTimes")
    public SmallCheckBox blockingTimesCbx;

    @LabelKey(key = "TermineFormatiertAusrichten")
    @DataField(dataField = "alignBlockingTimes")
    public SmallCheckBox alignBlockingTimesCbx;

    @LabelKey(key = "TerminTitelDrucken")
    @DataField(dataField = "blockingTimesTitles")
    public SmallCheckBox blockingTimesTitlesCbx;

    @LabelKey(key = "TerminBeschreibungDrucken")
    @DataField(dataField = "blockingTimesDescr")
    public SmallCheckBox blockingTimesDescrCbx;
    
    /**
     * Has a label key but no data field; its listener sets compare and may also pick a default
     * board in the same change.
     */
    @LabelKey(key = "DrehzeitenVergleichenMitBoard")
    public SmallCheckBox compareCbx;
    
    @LabelKey(key = "NurElementeMitAenderungen")
    @DataField(dataField = "printOnlyChangedItems")
    public SmallCheckBox printOnlyChangedItemsCbx;
    
    public SmallComboBox compareBoardsComboBox; // Ohne Annotationen; die Auswahl wird im ActionListener in die Prefs übernommen.

    public ShootingPeriodPnl(PrintPrefsPanel printDlg)
    {
        super(printDlg);
    }

    @Override
    protected void initLayout()
    {
        // The inherited layout runs first. The controls here then take grid rows 8 to 18 of the
        // same gbl, and scenesCbx replaces the inherited scenesLbl in row 10.
        super.initLayout();
        
        // Initialisierung der Komponenten-Variablen
        alignShootingDatesCbx   = new SmallCheckBox();
        
        // These fields have no initializers, so the instances created here are the ones the
        // listeners and updateControls use later.
        scenesCbx               = new SmallCheckBox();
        groupDatesCbx           = new SmallCheckBox();

        blockingTimesCbx        = new SmallCheckBox();
        blockingTimesTitlesCbx  = new SmallCheckBox();
        blockingTimesDescrCbx   = new SmallCheckBox();
        alignBlockingTimesCbx   = new SmallCheckBox();
        
        compareCbx              = new SmallCheckBox();
        printOnlyChangedItemsCbx= new SmallCheckBox();
        compareBoardsComboBox   = new SmallComboBox();
        
        // Zusammenschieben und Ausrichten
        GridBagHelper.addComponent(this, gbl, alignShootingDatesCbx                        ,0, 8 ,2,1  ,  1.0,0.0 ,  GridBagConstraints.HORIZONTAL, new Insets(15, 0, 5, 0),   GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, groupDatesCbx                                ,0, 9 ,2,1  ,  1.0,0.0 ,  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0),    GridBagConstraints.NORTHWEST);
        this.remove(scenesLbl);
        GridBagHelper.addComponent(this, gbl, scenesCbx                                    ,0, 10 ,2,1  ,  1.0,0.0 ,  GridBagConstraints.HORIZONTAL, new Insets(15, 0, 5, 0),   GridBagConstraints.NORTHWEST);

        GridBagHelper.addComponent(this, gbl, blockingTimesCbx                             ,0, 13 ,2,1  ,  1.0,0.0 ,  GridBagConstraints.HORIZONTAL, new Insets(15, 0, 2, 0),   GridBagConstraints.NORTHWEST);
        // The 20-pixel left inset indents the three blocking-time sub-options under
        // blockingTimesCbx; updateControls enables them only when blockingTimes is on.
        GridBagHelper.addComponent(this, gbl, alignBlockingTimesCbx                        ,0, 14 ,2,1  ,  1.0,0.0 ,  GridBagConstraints.HORIZONTAL, new Insets(0, 20, 2, 0),  GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, blockingTimesTitlesCbx                       ,0, 15 ,2,1  ,  1.0,0.0 ,  GridBagConstraints.HORIZONTAL, new Insets(0, 20, 2, 0),  GridBagConstraints.NORTHWEST);
        GridBagHelper.addComponent(this, gbl, blockingTimesDescrCbx                        ,0, 16 ,2,1  ,  1.0,0.0 ,  GridBagConstraints.HORIZONTAL, new Insets(0, 20, 2, 0),  GridBagConstraints.NORTHWEST);
        
        // The check box and combo box share row 17. Because their weightx is 0.0 against 1.0, all
        // extra width goes to the combo box.
        GridBagHelper.addComponent(this, gbl, compareCbx                                   ,0, 17 ,1,1  ,  0.0,0.0 ,  GridBagConstraints.HORIZONTAL, new Insets(15,  0,2, 0),    GridBagConstraints.WEST);
        GridBagHelper.addComponent(this, gbl, compareBoardsComboBox                        ,1, 17 ,1,1  ,  1.0,0.0 ,  GridBagConstraints.HORIZONTAL, new Insets(15,  0,2, 0),    GridBagConstraints.WEST);
        
        // Indented under the compare row, since updateControls enables it only when compare is on.
        GridBagHelper.addComponent(this, gbl, printOnlyChangedItemsCbx                     ,0, 18 ,2,1  ,  1.0,0.0 ,  GridBagConstraints.HORIZONTAL, new Insets(0, 20, 2, 0),  GridBagConstraints.NORTHWEST);
    }

    @Override
    protected void bindControls()
    {
        super.bindControls();
        
        // Binde Elemente zum Abändern von Einstellwerten
        compareBoardsComboBox.addActionListener( new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // updateControls sets this flag while it clears, refills and selects items, so
                // those programmatic changes are not stored as a board choice.
                if (ignoreChanges)
                {
                    return;
                }
                // Whatever item the combo box shows becomes boardToCompare; a null selection
                // stores null.
                ShootingPeriodsPrintPrefs pp_dup = (ShootingPeriodsPrintPrefs) Cloner.deepCopy(getPrintPrefs2());
                pp_dup.boardToCompare = (NormalBoard) compareBoardsComboBox.getSelectedItem();
                applyPrefsChange(mDoc, pp_dup);
            }
        });
        
        compareCbx.addActionListener( new ActionListener()
        {
           
            @Override
            public void actionPerformed(ActionEvent e)
            {
                ShootingPeriodsPrintPrefs pp = (ShootingPeriodsPrintPrefs) getPrintPrefs2();
                
                ShootingPeriodsPrintPrefs pp_dup = (ShootingPeriodsPrintPrefs) Cloner.deepCopy(pp);
                pp_dup.compare = compareCbx.isSelected();
                // This test reads the current prefs, not the copy, and runs whether the box was
                // just checked or unchecked.
                if (pp.boardToCompare == null || pp.boardToCompare == BoardCtrl.getNormalBoard((FuzDocument) mDoc.getDocument()))
                {
                    // When no other board is chosen, the first writable NormalBoard that is not
                    // the document's normal board becomes the default. For example, writable
                    // boards [normal, B, C] give B; if no such board exists, boardToCompare keeps
                    // its old value.
                    for (ExportableBoard n : RightsCtrl.filterWritableItemsOf(((FuzDocument) mDoc.getDocument()).content.boards, mDoc))
                    {
                        if (n instanceof NormalBoard)
                        {
                            NormalBoard nb = (NormalBoard) n;
                            if (nb != BoardCtrl.getNormalBoard((FuzDocument) mDoc.getDocument()))
                            {
                                pp_dup.boardToCompare = nb;
                                break;
                            }
                        }
                    }
                }
                applyPrefsChange(mDoc, pp_dup);
            }
        });
    }
    
    @Override
    public void updateControls()
    {
        super.updateControls();
        
        try
        {
            ShootingPeriodsPrintPrefs prefs = (ShootingPeriodsPrintPrefs) getPrintPrefs2();
            
            // Write access to the document gates every control below; enabled is combined with
            // each option's own flag.
            boolean enabled = prefs.canWriteDoc((SerializableData) mDoc);
            ignoreChanges = true;
            
            // Scene ordering is offered only when scenes are printed.
            orderScenesRb.          setEnabled(enabled && prefs.printScenes);
            dontOrderScenesRb.      setEnabled(enabled && prefs.printScenes);
            
            // The list holds the same boards the compare check box picks its default from:
            // writable NormalBoards other than the document's normal board.
            compareBoardsComboBox.removeAllItems();
            for (ExportableBoard nb : RightsCtrl.filterWritableItemsOf(((FuzDocument) mDoc.getDocument()).content.boards, mDoc))
                if (nb instanceof NormalBoard)
                {
                    NormalBoard normalBoard = (NormalBoard) nb;
                    if (BoardCtrl.getNormalBoard((FuzDocument) mDoc.getDocument()) != normalBoard)
                    {
                        compareBoardsComboBox.addItem(normalBoard);
                    }
                }
            
            compareBoardsComboBox.setSelectedItem(prefs.boardToCompare);
            // This must come before the next lines, which read the box's selection to decide
            // whether the combo box is enabled.
            compareCbx.setSelected(prefs.compare);

            // With no other board to compare against, comparing cannot be switched on.
            compareCbx.             setEnabled(enabled && compareBoardsComboBox.getItemCount() > 0);
            compareBoardsComboBox.  setEnabled(enabled && (compareCbx.isEnabled()) && compareCbx.isSelected());
            // This follows the stored compare flag rather than compareCbx's enabled state.
            printOnlyChangedItemsCbx. setEnabled(enabled && prefs.compare);

            // The three blocking-time sub-options depend on the blockingTimes flag.
            alignBlockingTimesCbx.setEnabled(enabled && prefs.blockingTimes);
            blockingTimesTitlesCbx.setEnabled(enabled && prefs.blockingTimes);
            blockingTimesDescrCbx.setEnabled(enabled && prefs.blockingTimes);
            
            // Der Units-Button wird in diesem Panel nicht angezeigt.
            unitsBtn.setVisible(false);
        }
        finally
        {
            // Runs even if a cast or lookup above throws, so the listener guard is not left on.
            ignoreChanges = false;
        }
    }
}
