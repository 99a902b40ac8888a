/*
 * Lists a project's main-table columns as rows of an XTable: fixed columns first, then tag,
 * countable, category and note columns, with each group preceded by a translated heading string.
 * rebuildItems fills the model's shared items list from the document's column prefs, and refresh
 * rebuilds it, notifies the table and restores a selection index. While the table is showing,
 * document changes trigger that refresh and then honour a selection wish that names a column id.
 * Selection is limited to a single row, and rows can be dragged.
 */
package com.telmelia.gui.maintable2;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.licensing.LicenseState;
import com.google.common.collect.Iterables;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.SelectionWish;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.model.AbstractXTableModel;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ColumnTable extends XTable implements DocChangeListener {

	public static final int HEADER_HEIGHT = 22;
	public static final int ROW_HEIGHT = 25;
	
	/**
	 * Package-visible, so the model and the drag handler can reach the managed document through
	 * the table.
	 */
	ManagedDoc<FuzDocument> doc;
	
	private MainTableMouseListener mouseHandler;
	
	public ColumnTable(ManagedDoc<FuzDocument> mdoc) {
		doc = mdoc;
		
		setRowDragEnabled(true);
		setCellEditingEnabled(true);
		selectionModel.setSelectionMode(SelectionModel.SelectionMode.ROWS, SelectionModel.SelectionRangeMode.SINGLE_SELECTION);
		
		installListeners();
	}
	
	public FuzDocument getDocument() {
		return doc.getDocument();
	}
	

	private void installListeners() {
		mouseHandler = new MainTableMouseListener(this);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		
		doc.addDocChangeListener(this);
	}
	
	@Override
	public void docChanged(DocChangeEvent event) {
		if (this.isShowing()) {
			refresh();
			rebuildItems();
			
			// Only a wish of type MainTableHeader selects a row here: the first row whose column
			// id equals the wish's first id, ignoring case, is selected and scrolled into view,
			// and the search stops there.
			if (event.action.selectionWish != null && event.action.selectionWish instanceof MainTableHeader) {
				SelectionWish wish = event.action.selectionWish;
				if (!wish.ids.isEmpty()) {
					String idToSelect = wish.ids.get(0);
					
					for(int i = 0; i< rowModel.getRowCount(); i++) {
						MainTableColumn col = getModel().getColumn(i);
						if (col != null) {
							if (col.getId().equalsIgnoreCase(idToSelect)) {
								selectionModel.setSelectedIndex(i);
								scrollToSelection();
								return;
							}
						}
					}
				}
			}
		}
	}
	
	private void rebuildItems() {
		// Clears the list the model reads directly; refresh follows each rebuild with
		// fireModelChanged so the table sees the new rows.
		List<Object> items = getModel().items;
		items.clear();
		
		// Fixed Columns
		ColumnPrefs cp = doc.getDocument().content.prefs.columnPrefs;
		// Fixed columns are added in their cp.columns order, not in the order they enter this set;
		// the episode column counts as fixed only in editions with units.
		Set<MainTableColumn> upperCols = new HashSet<>();
		
		if (LicenseState.getEditionOf((SerializableData) doc).isUnits()) {
			upperCols.add(cp.episodeColumn);
		}
		upperCols.add(cp.idColumn);
		upperCols.add(cp.moodColumn);
		upperCols.add(cp.scriptDayColumn);
		upperCols.add(cp.synopsisColumn);
		
		for (MainTableColumn col : cp.columns) {
			if (!upperCols.contains(col)) continue;
			items.add(col);
		}
		
		// Tags
		items.add(Translator.translate("Tagspalten"));
		// Each group lists only the readable columns of its type and skips any already added, so a
		// column appears at most once, even if it is also a fixed column.
		for (TagColumn tagcol : Iterables.filter(RightsCtrl.readableItemsList(cp.columns, (SerializableData) doc), TagColumn.class)) {
			if (!items.contains(tagcol))
				items.add(tagcol);
		}
		
		// Countables
		items.add(Translator.translate("ZaehlbareSpalten"));
		for (CountableColumn countcol : Iterables.filter(RightsCtrl.readableItemsList(cp.columns, (SerializableData) doc), CountableColumn.class)) {
			if (!items.contains(countcol))
				items.add(countcol);
		}
		
		// Categories
		items.add(Translator.translate("Kategorien"));
		for (CategoryColumn catcol : Iterables.filter(RightsCtrl.readableItemsList(cp.columns, (SerializableData) doc), CategoryColumn.class)) {
			if (!items.contains(catcol))
				items.add(catcol);
		}
		
		// Text columns
		items.add(Translator.translate("Notizspalten"));
		// Note columns marked builtIn are left out of this group.
		for (MainTableTextColumn textcol : Iterables.filter(RightsCtrl.readableItemsList(cp.columns, (SerializableData) doc), MainTableTextColumn.class)) {
			if (!items.contains(textcol) && !textcol.builtIn)
				items.add(textcol);
		}
		
		// REMOVE columns that are specified as not allowed
		items.removeIf(item -> item instanceof MainTableColumn && !LicenseState.getEditionOf((SerializableData) doc).isAllowedFor(this.getDocument(), (MainTableColumn) item));
	}
	
	/**
	 * Rebuilds the rows and keeps the previous selection index within bounds.
	 */
	public void refresh() {
		// Example: with 13 rows and row 12 selected, a rebuild to 10 rows moves the selection to
		// 9; -1, meaning no selection, becomes 0.
		int oldSel = selectionModel.getSelectedIndex();
		
		rebuildItems();
		
		fireModelChanged();
		
		while (oldSel >= getModel().getRowCount()) oldSel--;
		if (oldSel == -1) oldSel = 0;
		
		selectionModel.setSelectedIndex(oldSel);
	}
	
	public ColumnTableModel getModel() {
		return (ColumnTableModel) super.getTableModel();
	}

	/** selects all views that match the given models */
	public void selectColumns(Collection<MainTableColumn> colsToSelect) {
		List<Integer> indicesToSelect = new ArrayList<>();
		
		// Matches by list membership, so heading strings never match; selecting and scrolling
		// happen only when at least one column is found.
		for (int i=0; i<rowModel.getRowCount(); i++) {
			if (colsToSelect.contains(getModel().items.get(i))) {
				indicesToSelect.add(i);
			}
		}
		
		if (!indicesToSelect.isEmpty()) {
			selectRows(indicesToSelect);
			scrollToRows(indicesToSelect);
		}
	}
	
	/**
	 * Both model accessors return the same ColumnTableModel, cast from the superclass's model.
	 */
	@Override
	public AbstractXTableModel getTableModel() {
		return getModel();
	}
	
	@Override
	public XTableModel getXTableModel() {
		return getModel();
	}
}
