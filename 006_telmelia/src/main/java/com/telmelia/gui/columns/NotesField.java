/*
 * Styled label with a public field holding an associated notes column.
 */
package com.telmelia.gui.columns;

import com.telmelia.fuzdata.prefs.NotesColumn;
import com.selrenix.tools.swing.StyledLabel;

public class NotesField extends StyledLabel {
  public NotesColumn notesColumn;
}
