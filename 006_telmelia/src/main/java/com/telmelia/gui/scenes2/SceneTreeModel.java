/*
 * Feeds a four-column grid from one flat row list in which each scene is followed by its unit
 * nodes, rebuilt by fillRows. The row list starts empty, so fillRows must run before rows are
 * read. Scene rows show only a summary in column 0; unit rows show a selection label, name, date
 * and board label.
 */
package com.telmelia.gui.scenes2;

import com.telmelia.actions.SceneUtils;
import com.telmelia.actions.SceneUtils2;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.resources.Resources;
import com.google.common.collect.Multimap;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.CellInfo;
import com.selrenix.view.grid.GridModel;

import java.util.ArrayList;
import java.util.List;

public class SceneTreeModel extends GridModel {

	private LabelFactory labelFactory;
	private ManagedDoc<FuzDocument> doc;
	// scenes, each followed by its unit nodes
	private List rows = new ArrayList();

	public SceneTreeModel(LabelFactory labelFactory, ManagedDoc<FuzDocument> doc) {
		super(labelFactory);
		this.labelFactory = labelFactory;
		this.doc = doc;
	}

	/**
	 * Clearing first makes repeated calls replace the rows; a scene with no units contributes only
	 * its own row.
	 */
	void fillRows(List<Scene> scenes) {
		Multimap units = SceneUtils2.groupUnits(doc, scenes);
		rows.clear();
		for (Scene scene : scenes) {
			rows.add(scene);
			rows.addAll(units.get(scene));
		}
	}

	@Override
	public int getRowHeight(int index) {
		return 20;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	public List<Integer> getHiddenColumns() {
		return null;
	}

	public int getColumnWidth(int i) {
		switch (i) {
		case 0:
			return 50;
		case 1:
			// takes the width left over by the other columns
			int w = table.getWidth();
			// With a 600-pixel table this gives 600 - 50 - 100 - 90 = 360; skipping j == i stops
			// the method from calling itself endlessly.
			for (int j = 0; j < getColumnCount(); j++)
				if (j != i) w -= getColumnWidth(j);
			return w;
		case 2:
			return 100;
		case 3:
			return 90;
		}
		return 40;
	}

	public ManagedDoc getDoc() {
		return doc;
	}

	public Object getValueAt(int y, int x) {
		if (rows.get(y) instanceof Scene) {
			Scene sc = (Scene)rows.get(y);
			if (x == 0)
				return SceneUtils.sceneValue(sc,
						true, true, false, true,
						false, doc.getDoc());
			return null;
		}
		// Any row that is not a Scene is assumed to be a UnitNode.
		UnitNode g1 = (UnitNode)rows.get(y);
		switch (x) {
		case 0:
			if (labelFactory.selectedUnit == g1)
				return Resources.selectedLabel;
			else
				return Resources.unselectedLabel;
		case 1:
			return g1.unit.getName();
		case 2:
			return CalendarUtils.formatDate(g1.date, 3);
		case 3:
			// The label appears only for units with several boards, and the board index is shown
			// one-based.
			if (g1.unit.unitBoards.size() > 1) {
				return Messages.format("_UnitX", new Object[]{g1.unitBoard.unit + 1});
			}
			return "";
		}
		return "";
	}

	@Override
	public void setValueAt(Object newValue, int y, int x) {
	}

	public boolean isCellEditable(int y, int x) {
		return true;
	}

	@Override
	public boolean isRowVisible(int y) {
		return true;
	}

	@Override
	public boolean isCellSelectable(int y, int x) {
		return false;
	}

	public boolean isSortable() {
		return true;
	}

	public CellInfo getCellInfo(int y, int x) {
		if (x == 0)
			return null;
		// Scene rows outside column 0 return a CellInfo pointing at column 0 of the same row.
		if (rows.get(y) instanceof Scene)
			return new CellInfo(y, 0);
		return null;
	}

	public UnitNode getUnitNode(int selectedRow) {
		// Scene rows give null, so callers must check the result.
		if (rows.get(selectedRow) instanceof UnitNode)
			return (UnitNode)rows.get(selectedRow);
		return null;
	}
}
