/*
 * Table model for unused scenes. It has two columns: an arrow icon and a text description of each
 * scene. Rows come from a cached list that reload rebuilds from SceneUsage.findUnusedScenes,
 * optionally dropping cancelled scenes. The icon column reads the table's hoverScene, which the
 * mouse handler sets, to choose between a normal and a highlighted arrow. Cell selection is
 * switched off and setValueAt stores nothing.
 */
package com.telmelia.gui.unusedimages;

import com.telmelia.controller.SceneListUtils;
import com.telmelia.controller.SceneUsage;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.xtable.model.AbstractXTableModel;

import java.util.ArrayList;
import java.util.List;

public class ImageTableModel extends AbstractXTableModel  {

	private ImageTable table;
	private ManagedDoc<FuzDocument> managedDoc;
	/**
	 * Row cache, empty until reload runs, so the table shows no rows before the first reload.
	 */
	private List<Scene> scenes = new ArrayList<>();
	private boolean hideCancelled = false; 
	;

	public ImageTableModel(ImageTable table, ManagedDoc<FuzDocument> mDoc) { 
		super(table); 

		this.table = table;
		this.managedDoc = mDoc;
	}

	/**
	 * Clears the list first so that repeated calls do not accumulate rows. The hideCancelled
	 * filter is applied only here, so a changed flag takes effect on the next reload.
	 */
	void reload() {
		
		scenes.clear();
		
		scenes.addAll(SceneUsage.findUnusedScenes(managedDoc)); 
		
		if (hideCancelled) {
			scenes.removeIf(s -> s.isCancelled());
		}
		
		

	}

	@Override
	public int getRowHeight(int rowIndex) {
		return ImageTable.ROW_HEIGHT;
	}

	@Override
	public int getRowCount() {
		return scenes.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}
	
	public List<Integer> getHiddenColumns() {
		return null;
	}
			
	/**
	 * Column 0 is 40 pixels wide. The other column gets what remains of the table width: with a
	 * 700-pixel table, column 1 is 660.
	 */
	public int getColumnWidth(int origColumnIndex) {
		switch (origColumnIndex) { 
		case 0:  
			return 40;  
		default: 
			// Die übrigen Spalten füllen die restliche Tabellenbreite
			int totalWidth = ownerTable.getWidth();
			for (int c = 0; c < getColumnCount(); c++) {
				if (c != origColumnIndex) {
					totalWidth -= getColumnWidth(c);
				}
			}
			return totalWidth; 
		}
	}

	
	public void setHideCancelled(boolean hideCancelledScenes) { 
		this.hideCancelled = hideCancelledScenes;
	}
	
	public boolean isHideCancelled() {
		return hideCancelled;
	}


	public ManagedDoc getManagedDoc() { 
		return managedDoc;
	}

	/**
	 * Column 1 returns the scene description. Any other column returns an icon, switching to the
	 * selected variant when this row's scene is the same object as the hovered scene.
	 */
	public Object getValueAt(int modelRow, int modelColumn) {
		if (modelColumn == 1) {
			return SceneListUtils.describeScene(scenes.get(modelRow), 
						true, true, false, true, false, managedDoc.getDocument());
		}
		
		if (table.hoverScene == scenes.get(modelRow)) {
			return ResourceIcons.arrowInCircleSelected; 
		}
		return ResourceIcons.arrowInCircle;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

	}

	public boolean isCellEditable(int modelRow, int modelCol) {

		return true;

	}
	
	@Override
	public boolean isRowSelectable(int index) {
		return true;
	}

	
	/**
	 * Darf die Cell ausgewählt werden?
	 * @param viewRow
	 * @param viewCol
	 * @return
	 */
	@Override 
	public boolean isCellSelectable(int viewRow, int viewCol) {
		// No cell can be selected, although whole rows can be.
		return false;
	}
	
	public boolean isSelectionEnabled() { 
		return false;
	}
	
	public SelectionFocus getCellInfo(int modelRow, int modelCol) {
		return null;
	}
	
	public Scene getScene(int row) { 
		return scenes.get(row);
	}
	
}
