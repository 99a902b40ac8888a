/*
 * Shows the document's table columns as a single-selection list of rows, rebuilt from the
 * project's column preferences when the document changes while the panel is on screen. The model's
 * row list mixes column objects with plain text labels heading each group: standard columns in
 * configured order, then tag, countable, category and non-built-in text columns. Columns the
 * document rights do not let the user edit are removed last. After a rebuild the previous
 * selection index is clamped to the new length, and a selection wish in the change event can then
 * select a column by its id.
 */
package com.telmelia.gui.columnmouse;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.actions.DocumentRights;
import com.telmelia.util.ColumnFilters;
import com.google.common.collect.Iterables;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.gui.SelectionWish;
import com.selrenix.rest.i18n.Texts;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DataHolder;
import com.selrenix.swing.components.model.DocumentListener2;
import com.selrenix.swing.components.selection.SelectionOptions;
import com.selrenix.swing.table.PrintDialog;
import com.selrenix.swing.table.SelectableTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ColumnPanel extends SelectableTable implements DocChangeListener {
	
	/**
	 * Managed document; it is also cast to DataHolder for the rights checks and column filtering.
	 */
	ManagedDoc<FuzDocument> doc;

	public static final int ROW_HEIGHT = 22;
	public static final int HEADER_HEIGHT = 25;
	
	private TableColumnMouseHandler mouseHandler;
	public ColumnPanel(ManagedDoc<FuzDocument> docModel) {
		this.doc = docModel;
		setFocusable(true);
		setOpaque(true);
		selectionModel.configure(SelectionOptions.Mode.SINGLE, SelectionOptions.Scope.ROWS);
		// Registers one handler for both clicks and motion, and subscribes this panel to document
		// changes.
		initMouseListeners();
	}

	public FuzDocument getFuzDoc() {
		return (FuzDocument)doc.getDoc();
	}
	private void initMouseListeners() {
		mouseHandler=new TableColumnMouseHandler(this);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		doc.addListener(this);
	}
	@Override
	public void docChanged(DocChangeEvent evt) {
		// While hidden, this handler leaves the row list as it was.
		if (!isShowing()) 
			return;
		updateColumnSelectionState();
		updateColumnSelection();
		selectColumnFromWish(evt);
	
	}
	
	private void selectColumnFromWish(DocChangeEvent evt) {
		Object obj = evt.change.selectionWish;
		// Only the first wish value is used, as a column id compared case-insensitively; the first
		// matching row wins, and rows whose getColumn result is null are skipped.
		if (obj == null || !(obj instanceof SelectionWish)) 
			return;
		SelectionWish sw = (SelectionWish)obj;
		if (sw.values.isEmpty()) 
			return;
		String name = (String) sw.values.get(0);
		for (int i=0; i < getMainTableModel().columnList.size(); i++) {
			MainTableColumn col = getMainTableModel().getColumn(i);
			if (col != null && col.getId().equalsIgnoreCase(name)) {
				selectionModel.setSelectedIndex(i);
				fireChange();
				break;
			}
		}
	}
	
	private void updateColumnSelection() {
		List set=getMainTableModel().columnList;
		set.clear();
		FuzDocument doc=(FuzDocument) this.doc.getDoc();
		ColumnPrefs prefs=doc.content.prefs.columnPrefs;
		//standard columns keep the order of the configured columns
		Set<MainTableColumn> standardColSet=new HashSet<>();
		if (DocumentRights.isAllowed((DataHolder) this.doc).isEpisodeMode())
			standardColSet.add(prefs.episodeColumn);
		standardColSet.add(prefs.idColumn);
		standardColSet.add(prefs.moodColumn);
		standardColSet.add(prefs.scriptDayColumn);
		standardColSet.add(prefs.synopsisColumn);
		for (MainTableColumn col: prefs.columns) {
			if (!standardColSet.contains(col))
				continue;
			set.add(col);
		}
		//then each column group, headed by its label
		set.add(Texts.get("Tagspalten"));
		for (TagColumn col: Iterables.filter(ColumnFilters.applicable(prefs.columns, (DataHolder) this.doc), TagColumn.class)) {
			if (!set.contains(col))
				set.add(col);
		}
		set.add(Texts.get("ZaehlbareSpalten"));
		for (CountableColumn col: Iterables.filter(ColumnFilters.applicable(prefs.columns, (DataHolder) this.doc), CountableColumn.class)) {
			if (!set.contains(col))
				set.add(col);
		}
		set.add(Texts.get("Kategorien"));
		for (CategoryColumn col: Iterables.filter(ColumnFilters.applicable(prefs.columns, (DataHolder) this.doc), CategoryColumn.class)) {
			if (!set.contains(col))
				set.add(col);
		}
		set.add(Texts.get("Notizspalten"));
		for (MainTableTextColumn col: Iterables.filter(ColumnFilters.applicable(prefs.columns, (DataHolder) this.doc), MainTableTextColumn.class)) {
			if (set.contains(col))
				continue;
			// Built-in text columns are left out of the notes group.
			if (col.builtIn)
				continue;
			set.add(col);
		}
		// Runs after all groups are added so it covers every column row; the String labels are not
		// MainTableColumn and always stay.
		set.removeIf(o->{
			return o instanceof MainTableColumn && !DocumentRights.isAllowed((DataHolder) this.doc).canEdit(getFuzDoc(), (MainTableColumn) o);
		});
	}
	
	public void updateColumnSelectionState() {
		int prev=selectionModel.getSelectedIndex();
		updateColumnSelection();
		resetSelection();
		//clamp the previous index to the new column count
		while (prev >= getMainTableModel().columnList.size())
			prev--;
		if (prev == -1)
			prev = 0;
		selectionModel.setSelectedIndex(prev);
	}
	
	public MainTableModel getMainTableModel() {
		return (MainTableModel) super.getModel();
	}

	/**
	 * Selects every row whose entry is in the given collection and fires that selection; if none
	 * match, the current selection is left untouched.
	 */
	public void getSelectedColumns(Collection<MainTableColumn> selected) {
		List<Integer> select = new ArrayList<>();
		for (int i=0; i<getMainTableModel().columnList.size(); i++) {
			if (!selected.contains(getMainTableModel().columnList.get(i))){
				continue;
			}
			select.add(i);
		}
		if (!select.isEmpty()) {
			selectIndices(select);
			fireSelection(select);
		}
	}
	
	/**
	 * getModel and getColumnModel return the same MainTableModel, so the underlying model must be
	 * one or the cast throws ClassCastException.
	 */
	@Override
	public PrintDialog getModel() {
		return getMainTableModel();
	}
	@Override
	public DocumentListener2 getColumnModel() {
		return getMainTableModel();
	}
	
}
