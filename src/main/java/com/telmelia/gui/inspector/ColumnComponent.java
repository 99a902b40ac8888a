package com.telmelia.gui.inspector;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;

import java.util.Optional;

import javax.swing.JComponent;

/**
 * A component that represents a main table column. Inspector Panels can use
 * multiple components to show column contents. This optionally allows matching GUI
 * components to their underlying main table column model.
 * 
 *
 */
public interface ColumnComponent {

	/**
	 * Return an optional column that this component represents.
	 * Return empty if this component does not represent any main table column.
	 */
	public Optional<MainTableColumn> getColumn();

	/**
	 * Return this component.
	 */
	public JComponent getComponent();
	
}
