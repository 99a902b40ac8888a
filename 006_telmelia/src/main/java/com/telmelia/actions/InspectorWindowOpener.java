/*
 * Opens, docks, detaches or hides the inspector view of a document and moves keyboard focus
 * between it and the board panel. Each method first changes the shared per-document
 * InspectorViewWindowSettings and then calls updateLayout on the window from WindowFactory, so the
 * relayout sees the new flags. The show/select pair maps between a board cell index and an
 * inspector column through MainTableColumn.
 */
package com.telmelia.actions;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.telmelia.gui.inspector.ColumnProvider;
import com.telmelia.gui.inspector.InspectorViewWindowSettings;
import com.telmelia.gui.inspector.StripBoardPanel;
import com.google.common.collect.Iterables;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.ComponentTools;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.util.Optional;

import javax.swing.JComponent;

public class InspectorWindowOpener
{
	public static void openDetached(ManagedDoc<FuzDocument> doc)
	{
		InspectorViewWindowSettings settings = InspectorSettingsRegistry.getSettings(doc);
		// Both flags are set before updateLayout below, so the relayout shows the inspector in its
		// own window.
		settings.isVisible = true;
		settings.detached = true;
		
		DocumentWindow docRoot = WindowFactory.createWindow((DocumentData) doc);
		docRoot.updateLayout();
	}

	public static void openDocked(ManagedDoc<FuzDocument> doc)
	{
		InspectorViewWindowSettings settings = InspectorSettingsRegistry.getSettings(doc);
		settings.isVisible = true;
		// Same as openDetached, except detached is false so the inspector is laid out inside the
		// document window.
		settings.detached = false;
		
		DocumentWindow docRoot = WindowFactory.createWindow((DocumentData) doc);
		docRoot.updateLayout();
	}

	public static void showAndSelectColumn(ManagedDoc<FuzDocument> doc)
	{
		MainTableColumn column = null;
		
		DocumentWindow docRoot = WindowFactory.createWindow((DocumentData) doc);
		
		// find focussed column
		Component focussed = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// Scans every ColumnProvider under the inspector panel; if several match the focus owner,
		// the last one wins.
		for (ColumnProvider cp : Iterables.filter(ComponentTools.descendants((Container) docRoot.stripBoardPanel), ColumnProvider.class)) {
			if (cp.getComponent() == focussed) {
				column = cp.getColumn().orElse(null);
			}
		}

		InspectorViewWindowSettings viewWindowSettings = InspectorSettingsRegistry.getSettings(doc);
		// Hides the inspector before focus moves to the board panel.
		viewWindowSettings.isVisible = false;
		docRoot.updateLayout();
		
		BoardPanel boardPanel = WindowFactory.createBoardPanel(doc);
		boardPanel.requestFocusInWindow();

		if (column != null) {
			int columnIndex = boardPanel.indexOfColumn(column);
			
			// A negative index means the board does not show this column, so the selection is left
			// as it is.
			if (columnIndex >= 0) {
				CellInfo cellInfo = boardPanel.getSelectedCell();
				if (cellInfo != null) {
					// Only the column index changes, so the selected row stays the same.
					cellInfo.index = columnIndex;
				}
				boardPanel.setSelectedCell(cellInfo);
			}
		}
	}

	public static void showAndFocus(ManagedDoc<FuzDocument> doc)
	{
		InspectorViewWindowSettings viewWindowSettings = InspectorSettingsRegistry.getSettings(doc);
		viewWindowSettings.isVisible = true;

		DocumentWindow docRoot = WindowFactory.createWindow((DocumentData) doc);
		
		docRoot.updateLayout();

		StripBoardPanel inspectorWindow = docRoot.stripBoardPanel;

		BoardPanel boardPanel = WindowFactory.createBoardPanel(doc);
		// With no board panel or no selected cell, the inspector is shown but focus is not moved.
		if (boardPanel != null) {
			CellInfo cellInfo = boardPanel.getSelectedCell();
			if (cellInfo != null) {
				// The selected cell's index is turned back into a column so the matching inspector
				// component can be found.
				MainTableColumn tableColumn = boardPanel.getColumnAt(cellInfo.index);
				
				Optional<JComponent> columnComponent = inspectorWindow.findColumnComponent(tableColumn);
				if (columnComponent.isPresent()) {
					columnComponent.get().requestFocusInWindow();
				}
				else {
					// no component for this column: focus the whole inspector panel
					Component component = docRoot.stripBoardPanel;
					component.requestFocusInWindow();
				}
			}
		}
	}
}
