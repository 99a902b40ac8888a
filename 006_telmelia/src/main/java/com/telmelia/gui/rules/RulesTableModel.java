/*
 * Deprecated one-column table model whose rows are the shooting rules in the managed document's
 * prefs. It reads the rules list on each call, so the row count follows the live list. Editing a
 * cell with a String renames that rule through ShootingRuleActions.
 */
package com.telmelia.gui.rules;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.ShootingRuleActions;
import com.selrenix.gui.table.BaseTableModel;
import com.selrenix.rest.manager.ManagedDoc;

@Deprecated
public class RulesTableModel extends BaseTableModel {
	private ManagedDoc<FuzDocument> managedDoc;
	private RulesOwner owner;


	public RulesTableModel(RulesOwner owner) {
		super(owner);
		this.owner =  owner;
		// The document holder is taken once from the owner, but each later read goes through
		// getDoc().
		this.managedDoc = owner.managedDoc;
	}
	
	@Override
	public int getColumnWidth(int column) {
		return 22;
	}

	@Override
	public int getRowCount() {
		return managedDoc.getDoc().content.prefs.shootingRulesPrefs.rules.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	public int getRowHeight(int row) {
		return 200;
	}

	public Object getRule(int row, int column) {
		// The column is ignored, and an out-of-range row fails in the list's get.
		return managedDoc.getDoc().content.prefs.shootingRulesPrefs.rules.get(row);
	}
	
	
	@Override
	public void setValueAt(Object value, int row, int column) {
		// Values that are not Strings are dropped without any change.
		if(!(value instanceof String)) return;
		
		// With three rules, row 3 or a negative row changes nothing.
		if(row >= 0 && row < managedDoc.getDoc().content.prefs.shootingRulesPrefs.rules.size()){ 
			ShootingRuleActions.setRuleName(managedDoc, managedDoc.getDoc().content.prefs.shootingRulesPrefs.rules.get(row), (String) value); 
		}
	}
	
	public boolean isRowEditable(int row, int column) {
		return true;
	}

	@Override
	public boolean isColumnSortable(int column) {
		return true;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

}
