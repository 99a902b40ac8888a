/*
 * Settings panel for printing film object info, built on a grid bag layout that holds a selection
 * panel, a column visibility table, a filter panel, a group of checkboxes and the inherited page
 * panel. initGui creates the child panels and places them row by row. refresh pushes the current
 * FilmObjectInfoPrintPrefs into each child and enables the three blocking time sub-options only
 * while blocking times are printed. Each checkbox field carries an I18nKey and a PrefKey
 * annotation that pair it with a label key and a prefs name.
 */
package com.telmelia.gui.print.filmobjectinfo;

import com.telmelia.annotations.I18nKey;
import com.telmelia.annotations.LabelKey;
import com.telmelia.annotations.PrefKey;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.gui.print.PrintPrefPnl;
import com.telmelia.gui.print.PrintPrefsOwner;
import com.telmelia.gui.print.controls.PrintCheckBox;
import com.telmelia.gui.print.controls.PrintLabel;
import com.telmelia.gui.print.filter.FilterWithBoardPnl;
import com.telmelia.gui.print.folding.ColumnTablePnl;
import com.telmelia.gui.print.selection.SelectionPrintPnl;
import com.selrenix.tools.GridBagUtil;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class FilmObjectInfoPnl
extends PrintPrefPnl<FilmObjectInfoPrintPrefs>
{
    /**
     * Its label key is given only as an annotation; no text is set on it in this class.
     */
    public  @LabelKey("SpaltenEinAusblenden") PrintLabel        columnTableLbl              = new PrintLabel();
    /**
     * Created in initGui, not at declaration, so it stays null until that method has run.
     */
    public              ColumnTablePnl                          columnTablePnl;
    public  @I18nKey("SensibleKontaktdatenAnzeigen") 
                        @PrefKey("printSensitiveContacts") 
                                PrintCheckBox                   printSensitiveContacts      = new PrintCheckBox();
    /**
     * Master switch for blocking times; its PrefKey matches the printBlockingTimes flag that
     * refresh reads to enable the three boxes below it.
     */
    public  @I18nKey("Sperrzeiten")
                        @PrefKey("printBlockingTimes")
                                PrintCheckBox                   printBlockingTimesCbx       = new PrintCheckBox();
    /**
     * This and the next two boxes are sub-options of blocking times, indented in the layout and
     * enabled by refresh only while that pref is set.
     */
    public  @I18nKey("TermineFormatiertAusrichten")
                        @PrefKey("alignBlockingTimes")
                                PrintCheckBox                   alignBlockingTimesCbx       = new PrintCheckBox();
    public  @I18nKey("TerminTitelDrucken")
                        @PrefKey("printBlockingTimesTitles")
                                PrintCheckBox                   blockingTimesTitlesCbx      = new PrintCheckBox();
    public  @I18nKey("TerminBeschreibungDrucken")
                        @PrefKey("printBlockingTimesDescr")
                                PrintCheckBox                   blockingTimesDescrCbx       = new PrintCheckBox();
    /**
     * Both panels are created in initGui and are null before then.
     */
    public              SelectionPrintPnl                       selectionPrintPnl;
    public              FilterWithBoardPnl                      filterWithBoardPnl;
                        

    public FilmObjectInfoPnl(PrintPrefsOwner owner_)
    {
        super (owner_);
        init();
    }

    @Override
    protected void initGui()
    {
        super.initGui();
        
        // The column table and the selection panel each get their own FilmObjectInfoColumnModel
        // built on this panel, so they share no model instance.
        columnTablePnl = 
            new ColumnTablePnl(
                new FilmObjectInfoColumnModel(this));
        selectionPrintPnl = 
            new SelectionPrintPnl(
                new FilmObjectInfoColumnModel(this));
        filterWithBoardPnl = 
            new FilterWithBoardPnl(
                this);
        
        // The second number is the grid row; rows 0, 9 to 11, 20 to 24 and 30 only set top to
        // bottom order, because grid bag layout gives rows holding no component no height.
        GridBagUtil.add(
            this,
            gridBagLayout, 
            selectionPrintPnl,  
            0, 0, 2, 1, 1, 0, 
            GridBagConstraints.HORIZONTAL,
            new Insets(0,0,15,0), 
            GridBagConstraints.NORTHWEST);
        
        GridBagUtil.add(
            this, 
            gridBagLayout, 
            columnTableLbl, 
            0, 9, 2, 1, 0, 0, 
            GridBagConstraints.NONE, 
            new Insets(0,0,0,0),
            GridBagConstraints.NORTHWEST);
        
        GridBagUtil.add(
            this, 
            gridBagLayout, 
            columnTablePnl, 
            0, 10, 2, 1, 1, 0, 
            GridBagConstraints.BOTH, 
            new Insets(0,0,0,0), 
            GridBagConstraints.NORTHWEST);

        GridBagUtil.add(
            this, 
            gridBagLayout, 
            filterWithBoardPnl, 
            0, 11, 2, 1, 1, 0, 
            GridBagConstraints.BOTH, 
            new Insets(10,0,0,0), 
            GridBagConstraints.NORTHWEST);
        
        // ds is the top inset: 20 separates the checkbox group from the filter panel above, then
        // it drops to 2 so the following boxes sit close together.
        int ds = 20;
        
        GridBagUtil.add(
            this, 
            gridBagLayout, 
            printSensitiveContacts, 
            0, 20, 2, 1, 1, 0, 
            GridBagConstraints.NONE, 
            new Insets(ds,0,0,0), 
            GridBagConstraints.NORTHWEST);
        ds = 2;
        GridBagUtil.add(
            this, 
            gridBagLayout, 
            printBlockingTimesCbx, 
            0, 21, 2, 1, 1, 0, 
            GridBagConstraints.NONE, 
            new Insets(ds,0,0,0), 
            GridBagConstraints.NORTHWEST);
        // The left inset of 20 indents each dependent blocking time box under
        // printBlockingTimesCbx.
        GridBagUtil.add(
            this, 
            gridBagLayout, 
            alignBlockingTimesCbx, 
            0, 22, 2, 1, 1, 0,  
            GridBagConstraints.NONE, 
            new Insets(ds,20,0,0), 
            GridBagConstraints.NORTHWEST);
        GridBagUtil.add(
            this, 
            gridBagLayout, 
            blockingTimesTitlesCbx, 
            0, 23, 2, 1, 1, 0,  
            GridBagConstraints.NONE, 
            new Insets(ds,20,0,0), 
            GridBagConstraints.NORTHWEST);
        GridBagUtil.add(
            this, 
            gridBagLayout, 
            blockingTimesDescrCbx, 
            0, 24, 2, 1, 1, 0,  
            GridBagConstraints.NONE, 
            new Insets(ds,20,0,0), 
            GridBagConstraints.NORTHWEST);
        
        // The page panel goes last, with the only nonzero vertical weight and a SOUTHWEST anchor,
        // so spare height collects in its row and it sits at the bottom left.
        GridBagUtil.add(
            this, 
            gridBagLayout, 
            pagePnl, 
            0, 30, 2, 1, 1, 1, 
            GridBagConstraints.NONE, 
            new Insets(15, 0, 0, 0), 
            GridBagConstraints.SOUTHWEST);
    }
    
    @Override
    protected void afterInit() 
    {
        super.afterInit();
    }

    @Override
    public FilmObjectInfoPrintPrefs getPrintPrefs()
    {
        // printPrefs is inherited; the generic superclass type lets it be returned as
        // FilmObjectInfoPrintPrefs without a cast.
        return printPrefs;
    }
    
    @Override
    public void refresh()
    {
        // The inherited refresh runs first, then each child panel re-reads the prefs; the enable
        // states below depend only on this panel's enabled flag and the current prefs.
        super.refresh();
        selectionPrintPnl.
            refresh();
        columnTablePnl.
            refresh();
        
        // the blocking time options only apply when blocking times are printed
        alignBlockingTimesCbx.
            setEnabled(
                this.
                    isEnabled() 
                    && 
                        getPrintPrefs().
                            printBlockingTimes);
        // Example: an enabled panel with printBlockingTimes false gives true && false, so all
        // three boxes are disabled, and a disabled panel disables them whatever the pref holds.
        blockingTimesTitlesCbx.
            setEnabled(
                this.
                    isEnabled() 
                    && 
                        getPrintPrefs().
                            printBlockingTimes);
        blockingTimesDescrCbx.
            setEnabled(
                this.
                    isEnabled() 
                    && 
                        getPrintPrefs().
                            printBlockingTimes);
        // The filter panel is refreshed last, after the checkbox enable states are set.
        filterWithBoardPnl.
            refresh();
    }

    
}
