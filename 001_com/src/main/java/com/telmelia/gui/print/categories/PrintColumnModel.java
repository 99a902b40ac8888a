/*
 * Turns the document's main-table columns into indexed rows for a print preference panel, leaving
 * out tag columns and any excluded ones. Each row lookup rebuilds the filtered list from the
 * panel's document, so row indices line up with getColumnCount only while the document's columns
 * stay the same. Flags and printed state are read from the panel's current print prefs and written
 * through CallSheetBuilder. Row selection is kept only in this model's own set.
 */
package com.telmelia.gui.print.categories;

import com.telmelia.actions.AppContext;
import com.telmelia.actions.CallSheetBuilder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithCategories;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.gui.print.PrintPrefPnl;
import com.google.common.collect.Sets;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentLike;
import com.selrenix.tools.collections.FilteredArrayList;

import java.util.HashSet;
import java.util.Set;

public class PrintColumnModel implements CategoryColumnModel{

	private PrintPrefPnl<? extends PrintPrefsWithCategories> prefPanel;
	
	/**
	 * Selection is kept here, not in the prefs; only category columns enter it, and as a hash set
	 * a column is held once however often it is selected.
	 */
	HashSet<CategoryColumn> selectedColumns=new HashSet<>();
	
	public PrintColumnModel(PrintPrefPnl<? extends PrintPrefsWithCategories> prefPanel) {
		this.prefPanel=prefPanel;
	}
	
	@Override
	public PrintPrefPnl getPrefPanel() {
		return prefPanel;
	}
	
	@Override
	public int getColumnCount() {
		Set<Column> set = getExcludedColumns();
		// The filter must match the one in getColumn so that every row index below this count
		// resolves there; for example, five document columns with one tag column give a count of
		// four.
		return (int) AppContext.getColumns((DocumentLike) prefPanel.getDoc()).stream().filter(c -> !set.contains(c) && !(c instanceof TagColumn)).count();
	}

	@Override
	public MainTableColumn getColumn(int index) {
		Set<Column> set = getExcludedColumns();
		// The filtered list is built afresh on each call, so index counts only the remaining
		// columns, in document order.
		return new FilteredArrayList<>(AppContext.getColumns((DocumentLike) prefPanel.getDoc()), c -> !set.contains(c) && !(c instanceof TagColumn)).get(index);
	}

	// Columns left out of the list; none by default
	public Set<Column> getExcludedColumns(){
		return Sets.newHashSet();
	}

	// Category columns offer four option cells, other columns none
	@Override
	public int getColumnType(int index) {
		if(getColumn(index) instanceof CategoryColumn) {
			return 4;
		}else {
			return 0;
		}
	}

	@Override
	public String getCellText(int row, int index) {
		// Here row picks the column and index picks one of the four option cells; an index past 3
		// or a non-category row gives null.
		MainTableColumn column = getColumn(row);
		if (column instanceof CategoryColumn) {
			switch (index) {
			case 0: return Translator.translate("Kategoriename");
			case 1: return Translator.translate("Anzahl");
			case 2: return Translator.translate("Kuerzel");
			case 3: return ((CategoryColumn) column).getStringForNameField(prefPanel.getDoc());
			}
		}
		return null;
	}

	@Override
	public boolean getCellFlag(int row, int index) {
		MainTableColumn column = getColumn(row);
		if (column instanceof CategoryColumn) {
			CategoryColumn categoryColumn = (CategoryColumn) column;
			// Missing prefs, or no entry for this column, both fall through to false, so unset
			// options show as off.
			CatColumnPrintPrefs catPrefs = prefPanel.getPrefs()!=null?prefPanel.getPrefs().categoryPrefs.get(categoryColumn):null;
			if(catPrefs!=null) {
				switch (index) {
				case 0: return catPrefs.printCategoryName;
				case 1: return catPrefs.printItemCount;
				case 2: return catPrefs.printPrefix;
				case 3: return catPrefs.printName;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isColumnPrinted(int row) {
		MainTableColumn column = getColumn(row);
		// With no prefs every column reads as not printed; membership is tested against the column
		// object itself.
		return prefPanel.getPrefs()!=null?prefPanel.getPrefs().printedColumns.contains(column):false;
	}

	@Override
	public boolean isSelected(int row) {
		MainTableColumn column = getColumn(row);
		if(column instanceof CategoryColumn) {
			return selectedColumns.contains((CategoryColumn) column);
		}
		return false;
	}

	@Override
	public void setSelected(int row, boolean selected) {
		MainTableColumn column = getColumn(row);
		if(column instanceof CategoryColumn) {
			CategoryColumn categoryColumn = (CategoryColumn) column;
			if(selected) {
				selectedColumns.add(categoryColumn);
			}else {
				selectedColumns.remove(categoryColumn);
			}
		}
	}
	
	@Override
	public void setPrinted(int row, boolean printed) {
		// The panel, its current prefs and the resolved column are handed to CallSheetBuilder,
		// which carries out the change.
		CallSheetBuilder.setPrinted(prefPanel, prefPanel.getPrefs(), getColumn(row), printed);
	}

	@Override
	public void setCellFlag(int row, int index, boolean printed) {
		MainTableColumn column = getColumn(row);
		if (column instanceof CategoryColumn) {
			CategoryColumn categoryColumn = (CategoryColumn) column;
			CatColumnPrintPrefs catPrefs = prefPanel.getPrefs().categoryPrefs.get(categoryColumn);
			ManagedDoc doc = prefPanel.getDoc();
			// Each index maps to the CallSheetBuilder setter for the same option that getCellFlag
			// reads at that index; any other index changes nothing.
			switch (index) {
			case 0: CallSheetBuilder.setPrintCategoryName(doc, catPrefs, categoryColumn, prefPanel.getPrefs());break;
			case 1: CallSheetBuilder.setPrintItemCount(doc, catPrefs, categoryColumn, prefPanel.getPrefs());break;
			case 2: CallSheetBuilder.setPrintPrefix(doc, catPrefs, categoryColumn, prefPanel.getPrefs());break;
			case 3: CallSheetBuilder.setPrintName(doc, catPrefs, categoryColumn, prefPanel.getPrefs());break;
			}
		}
	}

	
}
