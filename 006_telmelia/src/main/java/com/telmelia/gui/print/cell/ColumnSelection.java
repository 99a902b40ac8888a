/*
 * Flattens a two-level group/child model into one list of table rows: each group is a header row,
 * followed by its children only while it is expanded. Row indices are turned back into a group and
 * child by walking the model in order, so getRowCount and positionOf must count rows the same way.
 * getValue uses that mapping and the current mode to pick what each column shows. Selection and
 * state are read from the model; this class stores none of its own.
 */
package com.telmelia.gui.print.cell;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.print.category2.ColumnSelectionModel;
import com.telmelia.gui.print.category2.FoldState;
import com.telmelia.gui.print.category2.SelectionState;
import com.selrenix.ui.table.model.TableDataModel;
import com.selrenix.tools.CellInfo;

import java.util.HashSet;
import java.util.List;

public class ColumnSelection extends TableDataModel{
	public final static int ITEM_HEIGHT = 20;
	public final static int HEADER_HEIGHT = 20;
	
	private ColumnSelectionModel model;
	HashSet<CategoryColumn>columns = new HashSet<CategoryColumn>();
	
	public ColumnSelection(ColumnSelectionModel model){
		this.model = model;
	}
	
	@Override
	public int getFixedRowCount() {
		return 0;
	}

	public void onChange(int type, int position) {
		
	}

	@Override
	public int getRowCount() {
		// Counts one header row per group plus the children of expanded groups; for example, group
		// A expanded with 2 children and group B collapsed give 3 + 1 = 4 rows.
		int count = 0;
		for(int i = 0; i < model.getGroupCount(); i++){
			if(model.isExpanded(i)) count += model.getChildCount(i);
			count++;
		}
		return count;
	}

	@Override
	public int getMode() {
		// Mode 3 is used when any group has children, so group rows need an extra fold column;
		// otherwise mode 2 is used.
		for(int i = 0; i< model.getGroupCount(); i++){
			if(model.getChildCount(i) > 0) return 3;
		}
		return 2;
	}

	public int getFooterCount() {
		return 1;
	}


	public int getLevelHeight(int level) {
		if(getMode() == 2){
			switch(level){
			case 0: return HEADER_HEIGHT;
			default: return 150;
			}
		}
		else{
			switch(level){
			case 0: return HEADER_HEIGHT;
			// Integer division gives (20 / 4) * 3 = 15.
			case 1: return (ITEM_HEIGHT / 4) * 3;
			default: return 150;
			}
		}
	}
	
	
	@Override
	public int getItemHeight(int position) {
		 Position p = positionOf(position);
		 if(p.child < 0) return ITEM_HEIGHT;
		 else return ITEM_HEIGHT;
	}

	/**
	 * Row coordinates in the model; child is -1 for a group header row.
	 */
	class Position{
		int group;
		int child;
		
		public Position(int group, int child){
			this.group = group;
			this.child = child;
		}
	}
	
	@Override
	public boolean isSeparator(int position) {
		return false;
	}
	
	public Position positionOf(int position){
		int count = 0;
		for(int i = 0; i < model.getGroupCount(); i++){
			// Checks the header before the children so the header takes the lower index; with the
			// example above, 0 maps to (A,-1), 2 maps to (A,1) and 3 maps to (B,-1).
			if(count == position) return new Position(i, -1);
			if(model.isExpanded(i)){
				for(int j = 0; j < model.getChildCount(i); j++){
					count++;
					if(count == position) return new Position(i, j); 
				}
			}
			count++;
		}
		// Reached only for an index at or past the row count.
		return null;
	}
	
	public int getGroupHeight(int group) {
		return ITEM_HEIGHT;
	}
	
	public int getChildHeight(int child) {
		return ITEM_HEIGHT;
	}


	public void onSelect(int position, int level) {
		
	}

	public int heightOf(int level) {
		return getLevelHeight(level);
	}

	public int heightAt(int position) {
		return getItemHeight(position);
	}

	public List<Integer> getIndices() {
		return null;
	}

	public CellInfo getCellInfo(int position, int level) {
		return null;
	}
	

	public boolean isEditable() {
		return false;
	}

	public boolean canSelect(int level) {
		return false;
	}

	public boolean canFold(int level) {
		return false;
	}

	public boolean canToggle(int position, int level) {
		return false;
	}

	public boolean canEdit(int level, int column) {
		return false;
	}


	public boolean isSelectable(int position, int column) {
		return false;
	}

	
	public Object getValue(int position, int column) {
		Position p = positionOf(position);
		if(p.child == -1){
			if(getMode() == 2){
				if(column == 0){
					return model.isGroupSelected(p.group) ? 
							SelectionState.SELECTED: SelectionState.UNSELECTED; 
				}
				else return model.getGroupValue(p.group);
			}
			else{
				// In mode 3, column 0 holds the fold state, which is blank for groups without
				// children.
				if(column == 0){//FoldOrNot
					if(model.getChildCount(p.group) > 0){
						return model.isExpanded(p.group) ? 
							FoldState.UNFOLDED: FoldState.FOLDED; 
					}
					return "";
				}
				else if(column == 1){//Selected or Not
					return model.isGroupSelected(p.group) ? 
							SelectionState.SELECTED: SelectionState.UNSELECTED; 
				}
				else return model.getGroupValue(p.group);
			}
		}else{//child is selected or not
			// Child rows leave the fold column blank, show selection in column 1 and the child
			// state in later columns.
			if(column == 0) return "";
			else if(column == 1) 
				return model.getChildValue(p.group, p.child) ?
						SelectionState.SELECTED : SelectionState.UNSELECTED;
			return model.getChildState(p.group, p.child);
		}
	}
	
	public void setValue(Object object, int position, int column) {
	}

}
