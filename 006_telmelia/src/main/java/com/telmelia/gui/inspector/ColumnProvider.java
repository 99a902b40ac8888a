/*
 * Pairs an optional table column with a factory for its Swing component.
 */
package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;

import java.util.Optional;

import javax.swing.JComponent;

public interface ColumnProvider {
    Optional<MainTableColumn> getColumn();
    JComponent createComponent();
}
