/*
 * Shows one toggle button per adapter column, left-aligned with 5-pixel gaps on a transparent
 * panel. The constructor adds no buttons, so rebuildButtons must run before any appear.
 */
package com.telmelia.gui.print.printcolumntable;

import com.telmelia.gui.print.printcolumntable.columntableadapter.ColumnTableAdapter;
import com.selrenix.tools.gui.SpacedFlowLayout;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class ColumnButtonPanel extends JPanel
{
	public ColumnButtonPanel(final ColumnTableAdapter adapter)
	{
		this.adapter = adapter;
		setLayout(new SpacedFlowLayout(FlowLayout.LEFT, 5, 5));
		setSize(390,1);
		setOpaque(false);
	}
	
	public void rebuildButtons()
	{
		// Clears every old button first, so repeated rebuilds never leave stale or duplicate
		// buttons.
		removeAll();
		for(int i =0;i<adapter.getColumnCount(); ++i)
		{
			final ColumnToggleButton button = new ColumnToggleButton(i, adapter);
			add(button);
		}
	}

	ColumnTableAdapter adapter;

}
