/*
 * Drives a print-options table in which each row is one category column: table column 0 stands for
 * that category's prefix, and each further table column stands for one of its notes columns,
 * looked up against the current document data. Checkbox states are read from the document's
 * VacantElementsPrintPrefs. Changes are written to a copy of those prefs, which is then handed
 * back through updatePrefs.
 */
package com.telmelia.gui.print.vacantelements;

import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.VacantElementsPrintPrefs;
import com.telmelia.gui.print.category2.PrintColumnTableModel2;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.PrefsCloner;

public class VacantElementsPrintModel extends PrintColumnTableModel2<VacantElementsPnl> {
    public VacantElementsPrintModel(final VacantElementsPnl pnls) {
        super(pnls);
    }

    @Override
    public int getColumnCount(final int rowIndex) {
        final CategoryColumn sceneColumn = getColumn(rowIndex);
        // Row width is the prefix cell plus one cell per notes column counted for this category; a
        // category with two notes columns gives 3.
        return 1 + DocumentRights.countNotes(sceneColumn.notesColumns, docHolder.getDocumentData());
    }

    @Override
    public String getValueAt(final int rowIndex, final int columnIndex) {
        // column 0 is the prefix, the others are the notes columns
        if (columnIndex == 0) {
            return Translator.translate("Kuerzel");
        } else {
            final CategoryColumn sceneColumn = getColumn(rowIndex);
            // Table column n maps to entry n-1 of the list from findColumn, so this list must
            // match the count used in getColumnCount.
            final CategoryTextColumn column = (CategoryTextColumn) DocumentRights
                    .findColumn(sceneColumn.notesColumns, docHolder.getDocumentData()).get(columnIndex - 1);

            return column.getName();
        }
    }

    @Override
    public boolean isPrinted(final int rowIndex, final int columnIndex) {
        final CategoryColumn column = getColumn(rowIndex);

        final VacantElementsPrintPrefs prefs = (VacantElementsPrintPrefs) docHolder.getPrefs();

        if (columnIndex == 0) {
            // Prefix state is checked with contains here, but unchecking removes by id below.
            return prefs.printPrefixes.contains(column);
        } else {
            final CategoryTextColumn noteColumn = (CategoryTextColumn) DocumentRights
                    .findColumn(column.notesColumns, docHolder.getDocumentData()).get(columnIndex - 1);

            return prefs.printedNotesColumns.contains(noteColumn);
        }
    }

    @Override
    public void setPrinted(final int rowIndex, final int columnIndex, final boolean value) {
        final CategoryColumn sceneColumn = getColumn(rowIndex);
        // Edits go to the result of PrefsCloner.copy rather than the held prefs object, and reach
        // the document only through updatePrefs at the end.
        final VacantElementsPrintPrefs prefs = (VacantElementsPrintPrefs) PrefsCloner
                .copy((VacantElementsPrintPrefs) docHolder.getPrefs());
        if (columnIndex == 0) {
            if (value) {
                prefs.printPrefixes.add(sceneColumn);
            } else {
                ListUtils.removeById(prefs.printPrefixes, sceneColumn.getId());
            }
        } else {
            final int notesColumnIndex = columnIndex - 1;
            final CategoryTextColumn activeVariant = (CategoryTextColumn) DocumentRights
                    .findColumn(sceneColumn.notesColumns, docHolder.getDocumentData()).get(notesColumnIndex);

            if (value) {
                prefs.printedNotesColumns.add(activeVariant);
            } else {
                ListUtils.remove(prefs.printedNotesColumns, activeVariant);
            }
        }
        // Both the prefix and the notes branches end here, so each toggle stores the whole
        // modified prefs object.
        docHolder.updatePrefs(docHolder.getDocumentData(), prefs);
    }
}
