/*
 * Table model that shows the document's shooting rules as one editable column, reading the rule
 * list afresh on every call and routing name edits to ShootingRuleActions.
 */
package com.telmelia.gui.rules;

import com.telmelia.controller.ShootingRuleActions;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.xtable.model.AbstractXTableModel;

@Deprecated
public class RuleTableModel extends AbstractXTableModel {
    private ManagedDoc<FuzDocument> document;
    private RuleTable table;

    public RuleTableModel(RuleTable table) {
        super(table);
        this.table = table;
        // The document is copied from the table once, so table.document must already be set when
        // the model is built.
        document = table.document;
    }

    @Override
    public int rowHeight(int rowIndex) {
        return 22;
    }

    @Override
    public int rowCount() {
        return document.getDocument().content.prefs.shootingRulesPrefs.rules.size();
    }

    @Override
    public int columnCount() {
        return 1;
    }

    public int columnWidth(int columnIndex) {
        return 200;
    }


    public Object valueAt(int modelRow, int modelColumn) {
        // Returns the rule object itself, not a string.
        return document.getDocument().content.prefs.shootingRulesPrefs.rules.get(modelRow);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Only String values for an existing row are applied, as a rename of that rule; anything
        // else is ignored.
        if(aValue instanceof String && rowIndex >= 0 && rowIndex < document.getDocument().content.prefs.shootingRulesPrefs.rules.size()) {
            ShootingRuleActions.renameShootingRule(document, document.getDocument().content.prefs.shootingRulesPrefs.rules.get(rowIndex), (String) aValue);
        }
    }

    public boolean isModelCellEditable(int modelRow, int modelCol) {
        return true;
    }

    @Override
    public boolean isRowSortable(int index) {
        return true;
    }
    
    @Override
    public boolean isCellEditable(int viewRow, int viewCol) {
        return true;
    }

}
