/*
 * Turns mouse events on the main table into actions and hover feedback. A left double click opens
 * the cell's context menu, and a popup trigger opens the menu from MainTableMenus. A left press on
 * the film object highlighted in the hover state opens its category window. An Alt press on a
 * calendar board selects every row of the clicked day. Mouse moves update the hover state shared
 * with painting: the film object under the mouse while Alt is held, conflict tooltips, the cursor
 * and the hovered cell stored in table.cell.
 */
package com.telmelia.gui.maintable;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.maintable.conflicts.Conflict;
import com.telmelia.gui.maintable.cells.FilmObjectCell;
import com.telmelia.gui.maintable.menu.MainTableMenus;
import com.selrenix.rest.format.ConflictFormatter;
import com.selrenix.tools.PlatformUtils;
import com.selrenix.tools.SelectionFocus;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class MainTableMouseHandler extends MouseAdapter {
	private MainTable table;

	public MainTableMouseHandler(MainTable mainTable) {
		this.table = mainTable;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A double left click opens the context menu for the clicked cell.
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) {
			// gather cell at clicked location
			SelectionFocus cell = table.cellAt(e.getPoint());
			table.showContextMenu(cell.row, cell.column, e.getPoint());
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The popup trigger is checked on both press and release, since Swing platforms differ on
		// which event carries it.
		if (e.isPopupTrigger()) {
			showPopup(e.getPoint());
		}

		if (SwingUtilities.isLeftMouseButton(e)) {
			// lastCell is set by mouseMoved only while Alt is held, so this path needs an
			// Alt-highlighted film object under the press.
			FilmObjectCell filmObjectCell = table.getHoverState().lastCell;
			SelectionFocus cell = table.cellAt(e.getPoint());

			if (filmObjectCell != null && filmObjectCell.coordinate.equals(cell)) {
				Point mouseInCell = new Point(e.getPoint());
				Point locOfCell = table.getCellLocation(cell.row, cell.column);


				// Film object bounds are relative to the cell, so the point is moved into cell
				// coordinates.
				mouseInCell.translate(-locOfCell.x, -locOfCell.y);
				if (filmObjectCell.bounds.contains(mouseInCell)) {
					SwingUtilities.invokeLater(() -> {
						FuzWindowController.showCategoryWindow(table.fuzWindow, filmObjectCell.column.cat,
								Arrays.asList(filmObjectCell.filmObject), true);
					});
					// Opening the category window skips the Alt day selection below.
					return;
				}
			}
		}

		// Queued to run after the current event has been processed.
		SwingUtilities.invokeLater(() -> {
			if (e.isAltDown()) {
				SelectionFocus cell = table.cellAt(e.getPoint());
				// Ignores the header row and rows past the end.
				if (cell.row > 0 && cell.row < table.getModel().getRowCount()) {
					Board board = table.getModel().getBoard().getBoardView();
					if (board instanceof CalendarBoard) {
						// select all strips of the clicked day
						long date = BoardCtrl.getDateForPosition(table.getModel().getBoard(), cell.row - 1);
						// Day bounds are positions in the real board view. indexOfStrip plus one
						// maps them to model rows, and a trailing StartMarkerStrip is excluded by
						// stepping back one.
						int minIndex = BoardCtrl.findPositionOfDate(board, date);
						Strip minStrip = board.getStrip(minIndex);
						int minPosInSynthBoard = table.getModel().getBoard().indexOfStrip(minStrip) + 1;

						int maxIndex = BoardCtrl.findLastPositionOfDate(board, date);
						Strip maxStrip = board.getStrip(maxIndex);
						if (maxStrip instanceof StartMarkerStrip) {
							maxStrip = board.getStrip(maxIndex - 1);
						}
						int maxPosInSynthBoard = table.getModel().getBoard().indexOfStrip(maxStrip) + 1;

						// Cmd on macOS and Ctrl elsewhere toggle the day: a fully selected range
						// of more than one row is removed, and any other range is added. Plain Alt
						// replaces the selection.
						if ((PlatformUtils.isMac() && e.isMetaDown()) || (!PlatformUtils.isMac() && e.isControlDown())) {
							if (minPosInSynthBoard != maxPosInSynthBoard && IntStream.rangeClosed(minPosInSynthBoard, maxPosInSynthBoard).allMatch(table.selection::isSelectedIndex)) {
								table.selection.removeSelectionInterval(minPosInSynthBoard, maxPosInSynthBoard);
							} else {
								table.selection.addSelectionInterval(minPosInSynthBoard, maxPosInSynthBoard);
							}
						} else {
							table.selection.setSelectionInterval(minPosInSynthBoard, maxPosInSynthBoard);
						}
					}
				}
			}
		});
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			showPopup(e.getPoint());
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		SelectionFocus cell = table.cellAt(e.getPoint());

		// FILM OBJECTS

		FilmObjectCell newFilmObjectUnderMouse = null;
		FilmObjectCell lastHighlightedFilmObject = table.getHoverState().lastCell;
		Point mouseInCell = e.getPoint();
		Point cellPos = table.getCellLocation(cell.row, cell.column);
		mouseInCell.translate(-cellPos.x, -cellPos.y);

		boolean tooltipFound = false;
		// Film object cells painted in the hovered cell, each with bounds relative to that cell.
		List<FilmObjectCell> filmObjectList = table.getHoverState().cellsByCoordinate.get(cell);
		for (FilmObjectCell filmObjectCell : filmObjectList) {
			if (filmObjectCell.bounds.contains(mouseInCell)) {
				// The highlight is only set with Alt held; the conflict tooltip is shown either
				// way.
				if (e.isAltDown()) {
					newFilmObjectUnderMouse = filmObjectCell;
				}
				Strip strip = table.getModel().getStripForRow(cell.row);
				MainTableColumn col = table.getColumn(cell.column);
				if (strip instanceof FilmObjectStrip && col instanceof CategoryColumn) {
					java.util.List<Conflict> conflicts = StripCell.findConflicts(table,
							(FilmObjectStrip) strip,
							(CategoryColumn) col,
							filmObjectCell.filmObject);
					if (!conflicts.isEmpty()) {
						// Conflicts are formatted as HTML in the document's time zone.
						table.setToolTipText("<html>" + ConflictFormatter.formatConflicts(
								conflicts,
								table.managedDoc.getDocument().content.prefs.timeZone) + "</html>");
						tooltipFound = true;
					}
				}
				// Only the first film object whose bounds hold the point is used.
				break;
			}
		}
		if (!tooltipFound) {
			table.setToolTipText(null);
		}
		table.getHoverState().lastCell = newFilmObjectUnderMouse;
		// When the highlight changes, both the old and the new cells are repainted, and the cursor
		// change is queued.
		if (lastHighlightedFilmObject != newFilmObjectUnderMouse) {
			if (lastHighlightedFilmObject != null) {
				table.repaint(table.getCellBounds(lastHighlightedFilmObject.coordinate.row, lastHighlightedFilmObject.coordinate.column));
			}
			if (newFilmObjectUnderMouse != null) {
				table.repaint(table.getCellBounds(newFilmObjectUnderMouse.coordinate.row, newFilmObjectUnderMouse.coordinate.column));
				SwingUtilities.invokeLater(() -> {
					table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				});
			} else {
				SwingUtilities.invokeLater(() -> {
					table.setCursor(Cursor.getDefaultCursor());
				});
			}
		} else if (lastHighlightedFilmObject != null && lastHighlightedFilmObject.filmObject != newFilmObjectUnderMouse.filmObject) {
			table.repaint(table.getCellBounds(newFilmObjectUnderMouse.coordinate.row, newFilmObjectUnderMouse.coordinate.column));
		}

		// table.cell tracks the hovered cell; the whole table is repainted on a change only while
		// a copy value is pending.
		if (table.cell == null || !table.cell.equals(cell)) {
			table.cell = cell;

			if (table.fuzWindow.getCurrentCopyValue() != null) {
				table.repaint();
			}
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Clears the hovered cell so no cell shows as hovered once the mouse leaves the table.
		table.cell = null;

		if (table.fuzWindow.getCurrentCopyValue() != null) {
			table.repaint();
		}
	}

	private void showPopup(Point point) {
		JPopupMenu popupMenu = MainTableMenus.createPopupMenu(table, point);
		popupMenu.show(table, point.x, point.y);
	}
}
