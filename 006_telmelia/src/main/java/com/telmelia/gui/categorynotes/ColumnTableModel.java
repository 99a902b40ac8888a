/*
 * Table model behind the category columns grid, where each row is one entry of the dialog's column
 * list. Column 0 shows the entry's name and any further column shows its access icon. Users for
 * whom UserLookup.isAllowed holds get one column per entry of UnitNode.LEVELS, and everyone else
 * sees only the name column. Only names can be edited, and a rename goes through
 * NotesColumnActions after a duplicate check.
 */
package com.telmelia.gui.categorynotes;

import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.actions.NotesColumnActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.UserLookup;
import com.google.common.collect.Lists;

import java.util.List;

class ColumnTableModel extends com.selrenix.ui.table.CellTableModel {

    private CategoryNotesDialog dialog;

    public ColumnTableModel(CategoryNotesDialog dialog, UnitNode u) {
        super(u);
        this.dialog = dialog;
    }

    @Override
    public int getColumnWidth(int column) {
        return 25;
    }

    @Override
    public int getRowCount() {
        return dialog.columns.size();
    }

    public List<Integer> getInitialSelection() {
        return Lists.newArrayList(0);
    }

    @Override
    public int getColumnCount() {
        return UserLookup.isAllowed(dialog.user) ?
                UnitNode.LEVELS.length
                : 1;
    }

    public int getLevel(final int row) {
        // Indexed by row, so row must be less than LEVELS.length.
        return UnitNode.LEVELS[row];
    }

    public Object getValueAt(int row, int col) {
        if (col == 0) {
            return dialog.columns.get(row).getName();
        }
        else {
            return dialog.columns.get(row).getAccess().getIcon();
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (col == 0) {
            if (value instanceof String) {
                String name = value.toString().trim();
                CategoryTextColumn c = dialog.columns.get(row);

                // The column being renamed is skipped by reference, and names are compared
                // case-insensitively against every column of the document. Renaming to " notes "
                // while another column is called "Notes" trims to "notes", matches, and the edit
                // is dropped without a message.
                boolean columnWithThisNameExists = dialog.document.notesColumns
                        .stream()
                        .anyMatch(nc -> nc != c && nc.getName().equalsIgnoreCase(name));
                if (columnWithThisNameExists) {
                    return;
                }

                NotesColumnActions.renameColumn(dialog.user, c, name, dialog);
            }
        }
    }

    public boolean isNameColumn(int row, int col) {
        return col == 0;
    }

    @Override
    public boolean isRowSelectable(int row) {
        return true;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col == 0 &&
                DocumentRights.canEdit(
                        dialog.user,
                        dialog.columns.get(row)
                );
    }
}
