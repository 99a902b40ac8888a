/*
 * Table model for the calendar print panel whose single checkbox column chooses which category
 * columns are in printPrefixes. Checkbox state is read from the panel's current CalendarPrintPrefs
 * on every query. Each toggle builds a changed copy of those prefs and hands it to the panel
 * through firePrefsChanged instead of editing the shared object.
 */
package com.telmelia.gui.print.calendarcolumns;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CalendarPrintPrefs;
import com.telmelia.gui.print.CalendarPrintPnl;
import com.telmelia.gui.print.folding.ColumnTableModel;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.serialization.IdListUtil;
import com.selrenix.serialization.ObjectCopier;

public class PrintColumnTableModel
extends ColumnTableModel
{
    
    public PrintColumnTableModel(CalendarPrintPnl p_)
    {
        super(p_);
    }
    
    @Override
    public int getColumnSpan(
        int c_)
    {
        // Every column takes exactly one cell and never spans into a neighbour.
        return 1;
    }
    
    @Override
    public String getValueAt(
        int c_, 
        int r_)
    {
        // Only row 0 carries text, the translated header; any other row yields an empty string
        // whatever the column.
        if(r_ == 0)
        {
            return Translator.
                translate(
                    "Kuerzel");
        }
        else
        {
            return "";
        }
    }
    
    @Override
    public boolean isChecked(
        int ri_, 
        int col_)
    {
        CategoryColumn col = 
            getItem(ri_);
        CalendarPrintPrefs pp = 
            (CalendarPrintPrefs)pnl.
                getPrintPrefs();
        // Only column 0 is backed by prefs, tested with contains on the item at row ri_; any other
        // column reads unchecked.
        if(col_ == 0)
        {
            return pp.
                printPrefixes.
                    contains(col);
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public void setChecked(
        int ri_, 
        int col_, 
        boolean bool_)
    {
        CategoryColumn col = 
            getItem(ri_);
        CalendarPrintPrefs oldPrefs = 
            (CalendarPrintPrefs)pnl.
                getPrintPrefs();
        // work on a copy so the change can be fired as a new prefs object
        CalendarPrintPrefs newPrefs = 
            ((CalendarPrintPrefs)ObjectCopier.
                copyOf(oldPrefs));
        if(col_ == 0)
        {
            // Checking appends the column object, while unchecking removes by id, so an entry that
            // is a different object with the same id is still removed.
            if(bool_)
            {
                newPrefs.
                    printPrefixes.
                        add(col);
            }
            else
            {
                IdListUtil.remove(
                    newPrefs.printPrefixes, 
                    col.
                        getId());
            }
        }
        
        // This runs on every call, so a click on a column other than 0 still sends an unchanged
        // copy of the prefs.
        pnl.
            firePrefsChanged(
                pnl.
                    getPrefsOwner(), 
                newPrefs);
    }
}
