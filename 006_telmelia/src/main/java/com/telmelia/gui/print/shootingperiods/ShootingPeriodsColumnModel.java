/*
 * Backs a print-options table in which each row is one category column and each cell says whether
 * one part of it is printed. Cells 0 to 2 stand for the folder, the prefix and the first contact
 * field. Every later cell maps to one of the category's notes text columns, looked up in the
 * current document. isPrinted reads the matching list in the document's
 * ScenesPerElementPrintPrefs, and setPrinted writes a changed copy back through docHolder, so both
 * must map an index to the same list.
 */
package com.telmelia.gui.print.shootingperiods;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.telmelia.util.ColumnUtils;
import com.telmelia.gui.print.ScenesPerElementPnl;
import com.telmelia.gui.print.category2.PrintColumnTableModel2;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.PrefsCloner;

public class ShootingPeriodsColumnModel extends PrintColumnTableModel2 {

  public ShootingPeriodsColumnModel(ScenesPerElementPnl p_) {
    super(p_);
  }

  @Override
  public int getChildCount(int row) {
    // 3 für c1, ordner und knz
    return 3 + ColumnUtils.getNotesCount(getColumn(row)
        .notesColumns, docHolder.getDocument());
  }

  @Override
  public String getValueAt(int row_, int col_) {
    if (col_ == 0) return Translator.translate("Ordner");
    if (col_ == 1) return Translator.translate("Kuerzel");
    CategoryColumn catColumn = getColumn(row_);
    if (col_ == 2) return Translator.translate(catColumn.i18nStringContact1);

    // Indexes from 3 on are shifted down by 3, so cell 4 names the second notes text column, which
    // is fetched from the document on every call.
    return ColumnUtils.getTextColumns(catColumn.notesColumns, docHolder.getDocument())
        .get(col_ - 3)
        .getName();

  }

  @Override
  public boolean isPrinted(int row_, int col_) {
    CategoryColumn catColumn = getColumn(row_);
    ScenesPerElementPrintPrefs prefs = (ScenesPerElementPrintPrefs) docHolder.getPrefs();

    if (col_ == 0) return prefs.printFolders.contains(catColumn);

    if (col_ == 1) return prefs.printPrefixes.contains(catColumn);

    if (col_ == 2) return prefs.printedC1.contains(catColumn);

    final CategoryTextColumn notesCol =
        ColumnUtils.getTextColumns(catColumn.notesColumns, docHolder.getDocument())
            .get(col_ - 3);

    return prefs.printedNotesColumns.contains(notesCol);
  }

  @Override
  public void setPrinted(int rowIdx, int colIdx, boolean isSelected) {
    final CategoryColumn column = getColumn(rowIdx);

    // The change is made on a copy, and the whole copy is then passed to setPrefs rather than
    // edited in place.
    final ScenesPerElementPrintPrefs prefs =
        PrefsCloner.copy((ScenesPerElementPrintPrefs) docHolder.getPrefs());
    // ordner
    if (colIdx == 0) {
      if (isSelected) prefs.printFolders.add(column);
      else
        ListUtils.removeById(prefs.printFolders, column.getId());
    } else

      // kz
      if (colIdx == 1) {
        if (isSelected) prefs.printPrefixes.add(column);
        else
          ListUtils.removeById(prefs.printPrefixes, column.getId());
      } else

      if (colIdx == 2) {
        if (isSelected) prefs.printedC1.add(column);
        else
          ListUtils.removeById(prefs.printedC1, column.getId());
      } else {

        final CategoryTextColumn notesCol =
            ColumnUtils.getTextColumns(column.notesColumns, docHolder.getDocument())
                .get(colIdx - 3);

        if (isSelected) prefs.printedNotesColumns.add(notesCol);
        else
          ListUtils.remove(prefs.printedNotesColumns, notesCol);
      }

    docHolder.setPrefs(docHolder.getDocument(), prefs);

  }

}
