/*
 * Adapter over the document's visible category columns, where every column has four printable
 * properties. Three have translated fixed titles and the fourth uses the column's own name label.
 * Property flags are read from and changed in the CatColumnPrintPrefs that the print prefs keep
 * per column. Fold state is held only in this instance.
 */
package com.telmelia.gui.print.printcolumntable.columntableadapter;

import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithCategories;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.gui.print.PrintPrefPnl;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;

import java.util.HashSet;

public class CategoryTableAdapter implements ColumnTableAdapter
{	
	public CategoryTableAdapter(PrintPrefPnl printPrefPnl)
	{
		this.printPrefPnl = printPrefPnl;
	}
	@Override
	public PrintPrefPnl getPrintPrefPnl()
	{
		return printPrefPnl;
	}
	
	@Override
	public int getColumnCount()
	{
		return ColumnActions.getVisibleCategoryColumns(printPrefPnl.getManagedDoc()).size();
	}

	public CategoryColumn getCategoryColumn(int colIndex)
	{
		// Fetches the visible category columns on every call, so results follow the current
		// document.
		return ColumnActions.getVisibleCategoryColumns(printPrefPnl.getManagedDoc()).get(colIndex);
	}

	@Override
	public int getPropertyCount(int colIndex)
	{		
		// Fixed at four for every column, whatever the index.
		return 4;
	}

	@Override
	public String getPropertyTitle(int colIndex, int propertyIndex)
	{
		CategoryColumn col = getCategoryColumn(colIndex);
		// Indexes 0 to 3 map, in order, to the same properties read in isPropertyPrinted; any
		// other index returns null.
		switch(propertyIndex)
		{
		case 0:
			return Translator.translate("Kategoriename");
		case 1:
			return Translator.translate("Anzahl");
		case 2:
			return Translator.translate("Kuerzel");
		case 3:
			// Unlike the three fixed titles, this one comes from the column itself for the current
			// document.
			return col.getNameLabel(printPrefPnl.getManagedDoc());
		}
		return null;
	}

	@Override
	public boolean isPropertyPrinted(int colIndex, int propertyIndex)
	{
		CategoryColumn col = getCategoryColumn(colIndex);
		{
			// The per-column print settings are looked up in categoryPrefs with the column object
			// as the key.
			CatColumnPrintPrefs ccpp = printPrefPnl.getPrintPrefs2().categoryPrefs.get(col);
			switch(propertyIndex)
			{
			case 0:
				return ccpp.printCategoryName;
			case 1:
				return ccpp.printItemCount;
			case 2:
				return ccpp.printPrefix;
			case 3:
				return ccpp.printName;
			}
		}
		// Indexes outside 0 to 3 read as not printed.
		return false;
	}

	@Override
	public boolean isColumnPrinted(int colIndex)
	{
		Column col = getCategoryColumn(colIndex);
		// Reads the print prefs with no null check, unlike the filtered and base adapters.
		return printPrefPnl.getPrintPrefs2().printedColumns.contains(col);
	}

	@Override
	public boolean isColumnFolded(int colIndex)
	{
		CategoryColumn col = getCategoryColumn(colIndex);
		return foldedColumns.contains(col);
	}

	@Override
	public void setColumnFolded(int colIndex, boolean unfolded)
	{
		Column col = getCategoryColumn(colIndex);
		if(col instanceof CategoryColumn)
		{
			CategoryColumn cc = (CategoryColumn)col;
			// True adds the column to the folded set; false removes it.
			if(unfolded)
			{
				foldedColumns.add(cc);
			}
			else
			{
				foldedColumns.remove(cc);
			}
		}
	}

	@Override
	public void setColumnPrinted(int colIndex, boolean selected)
	{
		PrintPrefsActions.setColumnPrinted(printPrefPnl, printPrefPnl.getPrintPrefs2(), getCategoryColumn(colIndex), selected);
	}

	@Override
	public void setPropertyPrinted(int colIndex, int propertyIndex, boolean selected)
	{
		CategoryColumn col = getCategoryColumn(colIndex);
		// The prefs and document are fetched before the state check, and both are passed on to the
		// chosen toggle action.
		CatColumnPrintPrefs pp = printPrefPnl.getPrintPrefs2().categoryPrefs.get(col);
		ManagedDoc<FuzDocument> mdoc = printPrefPnl.getManagedDoc();
		// The toggle actions get no target value; they flip the stored state, so a property
		// already in the wanted state is left alone.
		if(isPropertyPrinted(colIndex, propertyIndex) == selected) return;
		// Each index runs the toggle for the same field that isPropertyPrinted reads at that
		// index. An index outside 0 to 3 changes nothing.
		switch(propertyIndex)
		{
		case 0: PrintPrefsActions.toggleCategoryName(mdoc, pp, col, printPrefPnl.getPrintPrefs2()); break;
		case 1: PrintPrefsActions.toggleItemCount   (mdoc, pp, col, printPrefPnl.getPrintPrefs2()); break;
		case 2: PrintPrefsActions.toggleCategoryPrefix(mdoc, pp, col, printPrefPnl.getPrintPrefs2());break;
		case 3: PrintPrefsActions.toggleItemName    (mdoc, pp, col, printPrefPnl.getPrintPrefs2()); break;
		}
	}
	
	/**
	 * The bound guarantees getPrintPrefs2 exposes categoryPrefs.
	 */
	private PrintPrefPnl<? extends PrintPrefsWithCategories> printPrefPnl;
	/**
	 * Fold state for this adapter instance; it is not written to the print prefs here.
	 */
	HashSet<CategoryColumn> foldedColumns = new HashSet<>();
	@Override
	public MainTableColumn getColumn(final int i)
	{
		return getCategoryColumn(i);
	}
}
