/*
 * Exposes the document's columns to a UnitNode view so that each column can be marked for
 * printing; row and cell calls do nothing and report no name, no selection and no editing. The
 * column list is fetched anew from ColumnOperations on every call. The printed state is read from
 * the panel's current print prefs and is written back through PrintPrefsActions.
 */
package com.telmelia.gui.print.category2;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.actions.PrintPrefsActions;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.gui.print.PrintPrefPnl;

public class PrintColumnTableModel implements UnitNode {
    
    private PrintPrefPnl<? extends PrintPrefs> printPrefPnl;

    //	Constructor(s)    
    public PrintColumnTableModel(PrintPrefPnl<? extends PrintPrefs> printPrefPnl) {
        this.printPrefPnl = printPrefPnl;
    }

    @Override
    public PrintPrefPnl getPrintPrefPnl() {
    	return printPrefPnl;
    }

    @Override
    public int getColumnCount() {
        return ColumnOperations.getColumns(printPrefPnl.getDocHolder()).size();
    }

    @Override
    public CategoryColumn getColumn(int index) {
        // The index must be below getColumnCount, and each entry is cast to CategoryColumn.
        return (CategoryColumn) ColumnOperations.getColumns(printPrefPnl.getDocHolder()).get(index);
    }
    
    @Override
    public int getColumnSpan(int index) {
        return 0;
    }
    
    @Override
    public String getCellName(int row, int column) {
        return null;
    }
    
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
    
    @Override
    public boolean isColumnPrinted (int index) {
        CategoryColumn column = getColumn(index);
        
        // With no prefs the column counts as unprinted, but getColumn has already run, so the
        // index must still be valid.
        if (printPrefPnl.getPrintPrefs() != null) {
            return printPrefPnl.getPrintPrefs().printedColumns.contains(column);
        }
        
        return false;
    }

    /**
     * Is row selected. 
     *
     * @param   row the row number.   
     * @return  always false.
     */
    @Override
	public boolean isRowSelected (int row) {
		return false;
	}
	
    @Override
	public void setRowSelected (int row, boolean selected) {
	}

    @Override
	public void setColumnPrinted (int index, boolean printed) {
		// The flag is the target state, and the panel's current prefs are the ones changed.
		PrintPrefsActions.togglePrintedColumn(printPrefPnl, printPrefPnl.getPrintPrefs(), getColumn(index), printed);
	}

	@Override
	public void setCellValue(int rowIndex, int columnIndex, boolean isSelected) {
	}    
}
