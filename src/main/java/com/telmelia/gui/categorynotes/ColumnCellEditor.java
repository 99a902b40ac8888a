/*
 * Cell editor that adds nothing to BaseCellEditor; both constructors just delegate.
 */
package com.telmelia.gui.categorynotes;

import com.selrenix.rest.gui.BaseCellEditor;

public class ColumnCellEditor extends BaseCellEditor {
  public ColumnCellEditor() {
    super();
  }

  public ColumnCellEditor(String s) {
    super(s);
  }
}
