/*
 * Read-only view of the inspector's state: whether anything is selected, the selected strip, the
 * board, and each column's width and visibility.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;

public interface InspectorModel
{
    boolean isNothingSelected();

    int columnWidth(CountableColumn column);

    FilmObjectStrip selectedStrip();

    boolean isColumnVisible(CountableColumn tableColumn);

    NormalBoard board();
}
