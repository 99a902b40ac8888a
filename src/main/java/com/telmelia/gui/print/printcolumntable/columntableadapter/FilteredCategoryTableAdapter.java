/*
 * Adapter over all visible columns except tag columns and those in getHiddenColumns. Only category
 * columns get four properties; others get none, so their buttons show no arrow. getColumnCount and
 * getColumn apply the same filter, so indexes match. For example, visible [category A, tag T, text
 * B] give a count of 2, with index 1 being B. Fold state is held only in this instance.
 */
package com.telmelia.gui.print.printcolumntable.columntableadapter;

import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithCategories;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.gui.print.PrintPrefPnl;
import com.google.common.collect.Sets;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.HashSet;
import java.util.Set;

public class FilteredCategoryTableAdapter implements ColumnTableAdapter
{	
	public FilteredCategoryTableAdapter(final PrintPrefPnl<? extends PrintPrefsWithCategories> printPrefPnl_)
	{
		this.printPrefPnl = printPrefPnl_;
	}
	
	@Override
	public PrintPrefPnl getPrintPrefPnl()
	{
		return printPrefPnl;
	};
	
	@Override
	public int getColumnCount()
	{
		Set<Column> columnsToBeHidden = getHiddenColumns();
		// Must filter exactly as getColumn does, or button indexes would point at the wrong
		// columns.
		return (int) ColumnActions.getVisibleColumns(printPrefPnl.getManagedDoc()).stream().filter( col -> !columnsToBeHidden.contains(col) && !(col instanceof TagColumn) ).count();
	}

	@Override
	public MainTableColumn getColumn(final int colIndex)
	{
		Set<Column> columnsToBeHidden = getHiddenColumns();
		// The filtered list is rebuilt on every call from the current visible columns; colIndex
		// counts only the columns that pass the filter.
		return (MainTableColumn) new FilteredArrayList<Column>(ColumnActions.getVisibleColumns(printPrefPnl.getManagedDoc()),
				col -> 
		{
			return !columnsToBeHidden.contains(col) && !(col instanceof TagColumn);
		}).get(colIndex);
	}
	
	/**
	 * Returns a new empty set each time, so nothing is hidden unless a subclass overrides this.
	 */
	public Set<Column> getHiddenColumns()
	{
		return Sets.newHashSet();
	}

	@Override
	public int getPropertyCount(final int colIndex)
	{		
		Column col = getColumn(colIndex);
		// Non-category columns report zero properties, which hides the arrow and the menu for
		// them.
		if(col instanceof CategoryColumn)
		{
			return 4;
		}
		return 0;
	}

	@Override
	public String getPropertyTitle(final int colIndex, final int propertyIndex)
	{
		Column col = getColumn(colIndex);
		if(col instanceof CategoryColumn)
		{
			// Same title order as isPropertyPrinted; an unknown index or a non-category column
			// gives null.
			switch(propertyIndex)
			{
			case 0:
				return Translator.translate("Kategoriename");
			case 1:
				return Translator.translate("Anzahl");
			case 2:
				return Translator.translate("Kuerzel");
			case 3:
				return ((CategoryColumn)col).getNameLabel(printPrefPnl.getManagedDoc());
			}
		}
		return null;
	}

	@Override
	public boolean isPropertyPrinted(final int colIndex, final int propertyIndex)
	{
		Column col = getColumn(colIndex);
		if(col instanceof CategoryColumn)
		{
			CategoryColumn catcol = (CategoryColumn) col;
			CatColumnPrintPrefs ccpp = printPrefPnl.getPrintPrefs2().categoryPrefs.get(catcol);
			// A category column with no entry in categoryPrefs reads every property as not
			// printed.
			if(ccpp!=null)
			{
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
		}
		return false;
	}

	@Override
	public boolean isColumnPrinted(final int colIndex)
	{
		Column col = getColumn(colIndex);
		// When there are no print prefs, every column reads as not printed.
		if(printPrefPnl.getPrintPrefs2()!=null)
		{
			return printPrefPnl.getPrintPrefs2().printedColumns.contains(col);
		}
		else return false;
	}

	@Override
	public boolean isColumnFolded(final int colIndex)
	{
		Column col = getColumn(colIndex);
		// Only category columns can be folded; all others always read false.
		if(col instanceof CategoryColumn)
		{
			return foldedColumns.contains((CategoryColumn)col);
		}
		return false;
	}

	@Override
	public void setColumnFolded(final int colIndex, final boolean unfolded)
	{
		Column col = getColumn(colIndex);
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
	public void setColumnPrinted(final int colIndex, final boolean selected)
	{
		// The filtered column is passed on, so non-category columns can be switched too.
		PrintPrefsActions.setColumnPrinted(printPrefPnl, printPrefPnl.getPrintPrefs2(), getColumn(colIndex), selected);
	}

	@Override
	public void setPropertyPrinted(final int colIndex, final int propertyIndex, final boolean selected)
	{
		Column col = getColumn(colIndex);
		// Property changes on non-category columns are ignored.
		if(col instanceof CategoryColumn)
		{
			CategoryColumn catcol = (CategoryColumn) col;
			CatColumnPrintPrefs pp = printPrefPnl.getPrintPrefs2().categoryPrefs.get(catcol);
			ManagedDoc<FuzDocument> mdoc = printPrefPnl.getManagedDoc();
			// The toggle actions get no target value; they flip the stored state, so a property
			// already in the wanted state is left alone.
			if(isPropertyPrinted(colIndex, propertyIndex) == selected) return;
			// Each index runs the toggle for the field that isPropertyPrinted reads at that index.
			switch(propertyIndex)
			{
			case 0: PrintPrefsActions.toggleCategoryName(mdoc, pp, catcol, printPrefPnl.getPrintPrefs2()); break;
			case 1: PrintPrefsActions.toggleItemCount   (mdoc, pp, catcol, printPrefPnl.getPrintPrefs2()); break;
			case 2: PrintPrefsActions.toggleCategoryPrefix(mdoc, pp, catcol, printPrefPnl.getPrintPrefs2());break;
			case 3: PrintPrefsActions.toggleItemName    (mdoc, pp, catcol, printPrefPnl.getPrintPrefs2()); break;
			}
		}
	}
	
	/**
	 * The bound guarantees that the print prefs carry categoryPrefs.
	 */
	private PrintPrefPnl<? extends PrintPrefsWithCategories> printPrefPnl;
	HashSet<CategoryColumn> foldedColumns = new HashSet<>();
}
