/*
 * Mouse listener for a board panel that maps pointer positions to board cells and hit regions and
 * turns gestures into actions. Moving the mouse updates the highlighted region, tooltip, cursor
 * and hovered cell kept in the panel and its region model. A left press reads that highlight back
 * to add the region's item. A double click opens a cell, a popup trigger on press or release shows
 * a context menu, and an Alt press selects the strips in the clicked row's time span.
 */
package com.telmelia.gui.board3;

import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.gui.contextmenu.ContextMenuBuilder;
import com.telmelia.gui.board3.regions.HitRegion;
import com.selrenix.rest.html.TooltipFormatter;
import com.selrenix.tools.CellInfo;
import com.selrenix.tools.Layouts;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;

public class BoardMouseHandler extends MouseAdapter {

	private BoardPanel boardPanel;

	public BoardMouseHandler(BoardPanel boardPanel) {
		this.boardPanel = boardPanel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Double click opens the cell
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
			CellInfo clickCell = boardPanel.getCellAt(e.getPoint());
			boardPanel.openCell(clickCell.row, clickCell.column, e.getPoint());
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {

		if (e.isPopupTrigger()) {
			showContextMenu(e.getPoint());
		}
				
		// Clicking the highlighted region adds its item
		if (SwingUtilities.isLeftMouseButton(e)) {
			// The highlight is set only by mouseMoved while Alt is held, so this branch acts only
			// after an Alt hover over a region.
			HitRegion highlightedRegion = boardPanel.getRegionModel().highlightedRegion;
			CellInfo hitCell = boardPanel.getCellInfo(e.getPoint());

			if (highlightedRegion != null && highlightedRegion.cell.equals(hitCell)) {
				// Region bounds are relative to the cell origin, so the point is moved into cell
				// coordinates first; a press at (130, 45) in a cell with origin (100, 40) tests
				// (30, 5).
				Point p = new Point(e.getPoint());
				Point orig = boardPanel.getOrigin(hitCell.row, hitCell.column);
				p.translate(-orig.x, -orig.y);
				if (highlightedRegion.bounds.contains(p)) {
					SwingUtilities.invokeLater(() -> BoardActions2.addItems(boardPanel.mainTable, highlightedRegion.categoryColumn.cat, Arrays.asList(highlightedRegion.item), true));
					// Returning here keeps a press that adds an item from also changing the row
					// selection below.
					return;
				}
			}
		}

		SwingUtilities.invokeLater(() -> {

			// Alt-click selects the strips of the clicked row
			if (e.isAltDown()) {
				CellInfo cellInfo = boardPanel.getCellInfo(e.getPoint());
				// Row 0 is skipped, and each later row maps to time index row - 1.
				if (cellInfo.row > 0 && cellInfo.row < boardPanel.getBoard().getRowCount()) {
					Board board = boardPanel.getBoard().getViewBoard().getSynthBoardIfViewBoard();
					if (board instanceof TimedBoard) {
						long t = BoardUtils.getTime(boardPanel.getBoard().getViewBoard(), cellInfo.row - 1);
						// The time at the row gives the first strip of the span and the last row
						// index, and each strip's view-board index + 1 turns it back into a panel
						// row.
						Strip fromStrip = board.getStrip(BoardUtils.getStripAt(board, t));
						int from = boardPanel.getBoard().getViewBoard().indexOf(fromStrip) + 1;
						int toIndex = BoardUtils.getRowIndex(board, t);
						Strip toStrip = board.getStrip(toIndex);
						// A virtual shooting period marker at the end is swapped for the strip
						// before it, so the marker is left out of the range.
						if (toStrip instanceof VirtualShootingPeriodMarker)
							toStrip = board.getStrip(toIndex - 1);
						int to = boardPanel.getBoard().getViewBoard().indexOf(toStrip) + 1;
						// With Layouts.isShiftDown true, meta chooses this branch; with it false,
						// control does.
						if (Layouts.isShiftDown() && e.isMetaDown() ||
							!Layouts.isShiftDown() && e.isControlDown()) {
							// A range is selected only when it covers more than one row and every
							// row from..to is selectable; otherwise selectRow(from, to) is called.
							if (from != to && IntStream.rangeClosed(from, to).allMatch(boardPanel.rowSelection::isRowSelectable)) {
								boardPanel.rowSelection.selectRange(from, to);
							}
							else {
								boardPanel.rowSelection.selectRow(from, to);
							}
						}
						else {
							// Alt presses without the modifier take this selectRows path.
							boardPanel.rowSelection.selectRows(from, to);
						}
					}
				}
			}

		});

	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showContextMenu(e.getPoint());
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		CellInfo hitCell = boardPanel.getCellInfo(e.getPoint());
		HitRegion newHighlightedRegion = null;
		HitRegion hitRegion = boardPanel.getRegionModel().highlightedRegion;

		boolean showedTooltip = false;
		Point p = e.getPoint();
		Point orig = boardPanel.getOrigin(hitCell.row, hitCell.column);
		p.translate(-orig.x, -orig.y);
		// Only the first region containing the pointer is handled, because the loop breaks after
		// it whether or not a tooltip was set.
		for (HitRegion region : (List<HitRegion>) (List) boardPanel.getRegionModel().regionsByCell.get(hitCell)) {
			if (!region.bounds.contains(p)) {
				continue;
			}
			
			// Without Alt, newHighlightedRegion stays null, which clears any earlier highlight
			// below.
			if (e.isAltDown()) {
				newHighlightedRegion = region;
			}
			
			Strip strip = boardPanel.getBoard().getStripAt(hitCell.row);	
			MainTableColumn c = boardPanel.getColumnAt(hitCell.column);
			if (strip instanceof FilmObjectStrip && c instanceof CategoryColumn) {
				List<CategoryItem> items = ColumnFilters.getFilteredItems(boardPanel, 
																		  (FilmObjectStrip) strip, 
																		  (CategoryColumn) c,
																		  region.item
																		  );
				if (!items.isEmpty()) {
					// The tooltip lists the filtered items, formatted with the document's time
					// zone.
					boardPanel.setToolTipText("<html>" + TooltipFormatter.getTooltip(items, ((FuzDocument) boardPanel.getDocumentView().getDoc()).content.prefs.timeZone) + "</html>");
					showedTooltip = true;
				}
			}
			break;
		}
		// Clearing here means a tooltip from an earlier position does not stay up over a spot with
		// no matching items.
		if (!showedTooltip) {
			boardPanel.setToolTipText(null);
		}

		// Set highlighted region and cursor (hand when over a region)
		boardPanel.getRegionModel().highlightedRegion = newHighlightedRegion;
		// Both the old and the new highlighted cells are repainted only when the highlighted
		// region changes, and each cursor change is queued with invokeLater.
		if (hitRegion != newHighlightedRegion) {
			if (hitRegion != null) {
				boardPanel.repaint(boardPanel.getCellBounds(hitRegion.cell.row, hitRegion.cell.column));
			}
			if (newHighlightedRegion != null) {
				boardPanel.repaint(boardPanel.getCellBounds(newHighlightedRegion.cell.row, newHighlightedRegion.cell.column));
				SwingUtilities.invokeLater(() -> boardPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)));
			}
			else {
				SwingUtilities.invokeLater(() -> boardPanel.setCursor(Cursor.getDefaultCursor()));
			}
		}
		else if (hitRegion != null && hitRegion.item != newHighlightedRegion.item) {
			boardPanel.repaint(boardPanel.getCellBounds(newHighlightedRegion.cell.row, newHighlightedRegion.cell.column));
		}

		// Set highlighted cell
		if (boardPanel.cell == null || !boardPanel.cell.equals(hitCell)) {
			boardPanel.cell = hitCell;
			if (boardPanel.mainTable.getEditor() != null) {
				boardPanel.repaint();
			}
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// When the mouse leaves the panel, clear the highlighted cell
		boardPanel.cell = null;
		if (boardPanel.mainTable.getEditor() != null) {
			boardPanel.repaint();
		}
	}
	
	private void showContextMenu(Point point) {
		// The menu is built and shown at the event point, in the panel's own coordinates.
		ContextMenuBuilder.build(boardPanel, point).show(boardPanel, point.x, point.y);
	}

}
