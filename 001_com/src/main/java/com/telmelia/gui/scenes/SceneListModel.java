/*
 * Serves a four-column grid over one flat row list in which each scene is followed by the summary
 * rows grouped under it. Rows exist only after rebuild has run; before that the size is zero.
 * Scene rows fill only column 0, built by SceneActions from the managed document. Summary rows
 * show a marker for the panel's selected summary, the scene name, a formatted time and a unit
 * label.
 */
package com.telmelia.gui.scenes;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.actions.SceneActions;
import com.telmelia.actions.SceneGrouper;
import com.telmelia.resources.Resources;
import com.google.common.collect.Multimap;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.text.Messages;
import com.selrenix.tools.TimeZoneUtil;
import com.selrenix.tools.IndexedCursor;

import java.util.ArrayList;

public class SceneListModel extends com.selrenix.ui.model.AbstractGridModel {
	
	private final TimelinePanel timelinePanel;
	private final ManagedDoc<FuzDocument> managedDoc;
	/**
	 * Holds Scene and SceneSummary objects mixed together; the cell and selection methods use
	 * instanceof to tell them apart.
	 */
	private java.util.List items = new ArrayList();
	
	public SceneListModel(final TimelinePanel panel, final ManagedDoc<FuzDocument> doc) {
		super(panel);
		timelinePanel = panel;
		managedDoc = doc;
	}
	
	/**
	 * Replaces every row while keeping the order of the given scenes; a scene with no grouped
	 * entries adds only its own row, because a Guava Multimap returns an empty collection for a
	 * missing key.
	 */
	void rebuild(final java.util.List<Scene> scenes) {
		
		final Multimap map = SceneGrouper.group(managedDoc, scenes);
		
		// each scene row is followed by its summary rows
		items.clear();
		for (final Scene scene : scenes) {
			items.add(scene);
			items.addAll(map.get(scene));
		}
		
	}
	
	@Override
	public int getRowHeight(final int index) {
		return 20;
	}
	
	@Override
	public int getSize() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	public java.util.List<Integer> getSelectedIndices() {
		return null;
	}
	
	public int getColumnWidth(final int columnIndex) {
		switch (columnIndex) {
		case 0:
			return 50;
		// Example: a view 400 wide gives 400 - 50 - 100 - 90 = 160, and a view narrower than 240
		// gives a negative width.
		case 1:
			// takes whatever width the other columns leave
			int width = view.getWidth();
			// Skipping columnIndex keeps the call from recursing back into this case.
			for (int i=0; i<getColumnCount(); i++) if (i != columnIndex) width -= getColumnWidth(i);
			return width;
		case 2:
			return 100;
		case 3:
			return 90;
		default:
			return 40;
		}
	}
	
	public ManagedDoc getManagedDoc() { return managedDoc; }
	
	public Object getCellValue(final int rowIndex, final int columnIndex) {
		if (items.get(rowIndex) instanceof Scene) {
			final Scene scene = (Scene)items.get(rowIndex);
			if (columnIndex == 0) return SceneActions.perform(scene, true, true, false, true, false, (FuzDocument)managedDoc.getDoc());
			else
				return null;
		}
		// Any row that is not a Scene is cast as a summary, so other row types would throw here.
		final SceneSummary summary = (SceneSummary)items.get(rowIndex);
		switch (columnIndex) {
		case 0:
			// The comparison is by identity, so only the exact object held by the panel shows the
			// selected marker.
			return timelinePanel.selectedSummary == summary ? Resources.SELECTED_MARKER : Resources.UNSELECTED_MARKER;
		case 1:
			return summary.scene.getName();
		case 2:
			return TimeZoneUtil.formatTime(summary.timestamp, 3);
		case 3:
			// The unit index is shown one-based, so unit 0 reads as 1; scenes with one board or
			// none show nothing.
			return summary.scene.unitBoards.size() > 1 ? Messages.get("_UnitX", new Object[]{summary.unitBoard.unit+1}) : "";
		default:
			return "";
		}
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
	}
	
	public boolean isSelectable(final int rowIndex, final int columnIndex) {
		return true;
	}

	@Override
	public boolean isRowEnabled(final int index) {
		return true;
	}
	
	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		return false;
	}

	public boolean isExpandable() {
		return true;
	}
	
	public IndexedCursor getSelection(final int rowIndex, final int columnIndex) {
		// Scene rows return a cursor only from column 1 onward, and it always points at column 0
		// of the same row.
		if (columnIndex == 0) return null;
		if (items.get(rowIndex) instanceof Scene) return new IndexedCursor(rowIndex, 0);
		else return null;
	}
	
	/**
	 * Returns null for scene rows.
	 */
	public SceneSummary getSummary(final int rowIndex) { return items.get(rowIndex) instanceof SceneSummary ? (SceneSummary)items.get(rowIndex) : null; }

}
