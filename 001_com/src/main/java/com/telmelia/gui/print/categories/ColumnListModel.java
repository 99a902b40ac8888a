/*
 * Adapts the application's category column list into rows for a print-preferences panel, keeping
 * two separate flags per row. The printed flag is read from the panel's print prefs and changed
 * through CallSheetBuilder.updatePrinted. The selected flag lives only in this model's own set.
 * Each call looks the row index up in the current column list.
 */
package com.telmelia.gui.print.categories;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.actions.CallSheetBuilder;
import com.telmelia.actions.AppContext;
import com.telmelia.gui.print.PrintPrefPnl;

import java.util.HashSet;

public abstract class ColumnListModel implements CategoryColumnModel
{

    protected PrintPrefPnl<? extends PrintPrefs> printPrefPnl;

    /**
     * Selection is stored by column, not by row index, so it follows a column if the list is
     * reordered; the set also makes repeated selects harmless.
     */
    HashSet<CategoryColumn> selectedColumns = new HashSet<>();

    public ColumnListModel(PrintPrefPnl printPrefPnl) {
        this.printPrefPnl = printPrefPnl;
    }

    @Override
    public PrintPrefPnl getPrintPrefPnl() {
        return printPrefPnl;
    }

    @Override
    public int getColumnCount() {
        return AppContext.getCategoryColumns( printPrefPnl.getAppContext() ).size();
    }

    @Override
    public CategoryColumn getColumn( int i )
    {
        return (CategoryColumn)AppContext.getCategoryColumns( printPrefPnl.getAppContext() ).get( i );
    }

    @Override
    public boolean isPrinted( int row )
    {
        CategoryColumn column = getColumn( row );
        // With no prefs loaded, every row reads as not printed.
        if( printPrefPnl.getPrintPrefs() != null )
            return printPrefPnl.getPrintPrefs().printedColumns.contains(column);
        else
            return false;
    }

    @Override
    public boolean isSelected( int row )
    {
        CategoryColumn column = getColumn( row );
        // The declared type is already CategoryColumn, so this test only rejects null: a null
        // column is never reported as selected or stored.
        if( column instanceof CategoryColumn )
            return selectedColumns.contains( (CategoryColumn)column );

        return false;
    }

    @Override
    public void setSelected( int row, boolean selected )
    {
        CategoryColumn column = getColumn( row );
        if( column instanceof CategoryColumn ) {
            CategoryColumn categoryColumn = (CategoryColumn)column;
            if( selected )
                selectedColumns.add( categoryColumn );
            else
                selectedColumns.remove( categoryColumn );
        }
    }

    @Override
    public void setPrinted(final int row, final boolean printed) {
        CallSheetBuilder.updatePrinted( printPrefPnl,
                                        printPrefPnl.getPrintPrefs(),
                                        getColumn(row),
                                        printed);
    }

}
