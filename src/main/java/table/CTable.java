/*
 * Lays out rows and columns by summing the model's sizes, keeps the first fixed rows and columns
 * in place and shifts all the others by the shared scrollPoint, which scrollTo clamps before it
 * notifies the scroll bars and repaints. Painting splits the component into four clipped areas
 * (fixed or scrolled rows times fixed or scrolled columns) and paints the dragged cell on top. A
 * press decides between an edge resize, row selection with focus, and opening the editor on a
 * double click. Later drags either resize, or start moving a column or row, which the release then
 * performs through the model. The press, resize and drag fields hold the state of one mouse
 * gesture; the release resets them.
 */
package table;

import guiutils.GuiUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * A scrollable table whose cells are fed by a <code>CTableModel</code>, drawn by a <code>CCellRenderer</code>
 * and edited through a <code>CCellEditor</code> (double click).
 * The first fixed rows and columns of the model stay in place, the others scroll by the scroll point,
 * which the two <code>CScrollBar</code>s of the table follow.
 * Pressing a cell focuses it and selects its row; dragging a cell of the fixed rows (fixed columns)
 * moves its column (row), dragging its right (lower) edge resizes it.
 */
public class CTable
extends JComponent {

  /**
   * A press within 3 pixels of the right or lower edge of a cell in the fixed area grabs that
   * edge, as resizeCellAt checks.
   */
  private static final int RESIZE_MARGIN = 3;
  /**
   * Alpha 80 of 255, so a selected row keeps its rendered content visible under the tint.
   */
  private static final Color SELECTION_COLOR = new Color(51, 153, 255, 80);
  private static final Color FOCUS_COLOR = new Color(51, 102, 204);

  /**
   * Gives the counts, sizes, fixed counts and values; the table also writes to it when a cell is
   * edited, resized or moved.
   */
  private final CTableModel model;
  private final CCellRenderer renderer;
  private final CCellEditor editor;
  private final CSelectionModel selectionModel = new CSelectionModel();
  private final CScrollBar horizontalScrollBar;
  private final CScrollBar verticalScrollBar;
  /**
   * Changed in place only by scrollTo; cells in fixed rows or columns ignore its coordinate on
   * that axis.
   */
  private final Point scrollPoint = new Point();

  /**
   * Set together with editingCell in editCellAt and cleared together in removeEditor; a non-null
   * editingCell means an edit is open.
   */
  private Component editorComponent = null;
  private CCoordinate editingCell = null;

  /**
   * Non-null only between a press and its release; mouseDragged does nothing without it.
   */
  private Point pressPoint = null;
  private Point mouse = null;
  private boolean resizeColumn;
  /**
   * -1 while no edge is being resized; set by a press on an edge and reset on every release.
   */
  private int resizeIndex = -1;
  private int resizeStartSize;

  /**
   * Filled in by startDrag and read by the painting and by getDropIndex until the release clears
   * dragging.
   */
  private boolean dragging = false;
  private int dragOrientation = JScrollBar.HORIZONTAL;
  private int dragSourceIndex = -1;
  private CCoordinate dragCellCoordinate = null;
  private CCell dragCell = null;
  private Point dragGrab = null;
  private final CDragScrollListener dragScrollListener = new CDragScrollListener(this);
  /**
   * Ticks every 50 ms while a column or row is dragged; started in startDrag and stopped in
   * mouseReleased.
   */
  private final Timer dragScrollTimer = new Timer(50, this.dragScrollListener);

  /**
   * @param editor may be null for a table that can't be edited
   */
  public CTable (final CTableModel model, final CCellRenderer renderer, final CCellEditor editor) {
    this.model = model;
    this.renderer = renderer;
    this.editor = editor;
    this.horizontalScrollBar = new CScrollBar(this, JScrollBar.HORIZONTAL);
    this.verticalScrollBar = new CScrollBar(this, JScrollBar.VERTICAL);
    for (JScrollBar bar: new JScrollBar[] {this.horizontalScrollBar, this.verticalScrollBar}) {
      // One unit is 16 pixels, the same step the mouse wheel uses per unit.
      bar.setUnitIncrement(16);
      bar.setBlockIncrement(100);
    }
    this.setOpaque(true);
    this.setBackground(UIManager.getColor("Table.background"));
    this.setFocusable(true);
    this.addFocusListener(new CTableFocusListener(this));
    final MouseAdapter mouseHandler = new MouseHandler();
    this.addMouseListener(mouseHandler);
    this.addMouseMotionListener(mouseHandler);
    this.addMouseWheelListener(mouseHandler);
    this.addComponentListener(new ComponentAdapter() {
      public void componentResized (final ComponentEvent e) {
        // Scrolls to the current point again so the offset is clamped once more and the scroll
        // bars are notified after the size change.
        scrollTo(scrollPoint);
      }});
    if (editor != null)
      editor.addCellEditorListener(new CellEditorListener() {
        public void editingStopped (final ChangeEvent e) {
          // The value is written before removeEditor, because removeEditor clears editingCell.
          if (editingCell != null)
            CTable.this.model.setValueAt(CTable.this.editor.getCellEditorValue(), editingCell.row, editingCell.column);
          removeEditor();
        }
        public void editingCanceled (final ChangeEvent e) {
          removeEditor();
        }});
  }

  public CTableModel getModel () {
    return this.model;
  }

  public CSelectionModel getSelectionModel () {
    return this.selectionModel;
  }

  public CScrollBar getHorizontalScrollBar () {
    return this.horizontalScrollBar;
  }

  public CScrollBar getVerticalScrollBar () {
    return this.verticalScrollBar;
  }

  /**
   * The pixel offset of the scrolled rows and columns; callers change only copies of it.
   */
  public Point getScrollPoint () {
    return this.scrollPoint;
  }

  /**
   * Scrolls to the given pixel offset, kept between 0 and the maximum of the scroll bars less the visible size.
   */
  public void scrollTo (final Point p) {
    // Both scroll bars are expected to carry a CBoundedRangeModel.
    final CBoundedRangeModel h = (CBoundedRangeModel)this.horizontalScrollBar.getModel();
    final CBoundedRangeModel v = (CBoundedRangeModel)this.verticalScrollBar.getModel();
    // Example: maximum 1000, extent 300 and p.x 900 give x 700; a negative p.x gives 0, and so
    // does a maximum below the extent, since the max with 0 is taken last.
    this.scrollPoint.setLocation(Math.max(0, Math.min(p.x, h.getMaximum() - h.getExtent())),
                                 Math.max(0, Math.min(p.y, v.getMaximum() - v.getExtent())));
    if (this.editorComponent != null)
      this.editorComponent.setBounds(getCellRect(this.editingCell.row, this.editingCell.column));
    // Notifies both scroll bars so they follow the new point.
    h.fireStateChanged(new ChangeEvent(h));
    v.fireStateChanged(new ChangeEvent(v));
    repaint();
  }

  public int getTableWidth () {
    // Total width is the offset just after the last column.
    return offset(true, this.model.getColumnCount());
  }

  public int getTableHeight () {
    return offset(false, this.model.getRowCount());
  }

  /**
   * The end of the fixed columns (x) and of the fixed rows (y).
   */
  public Point getLowerRightPointOfFixedArea () {
    return new Point(offset(true, this.model.getFixedColumnsCount()), offset(false, this.model.getFixedRowsCount()));
  }

  /**
   * The bounds of the cell in this component, as it is shown at the current scroll point.
   */
  public Rectangle getCellRect (final int row, final int column) {
    // Example: one fixed column, widths of 50 and scroll x 30: column 2 starts at 100 - 30 = 70,
    // while column 0 stays at 0.
    return new Rectangle(offset(true, column) - (column < this.model.getFixedColumnsCount() ? 0 : this.scrollPoint.x),
                         offset(false, row) - (row < this.model.getFixedRowsCount() ? 0 : this.scrollPoint.y),
                         this.model.getColumnWidth(column),
                         this.model.getRowHeight(row));
  }

  public boolean isDragging () {
    return this.dragging;
  }

  /**
   * JScrollBar.HORIZONTAL while a column is dragged, JScrollBar.VERTICAL while a row is dragged.
   */
  public int getDragOrientation () {
    return this.dragOrientation;
  }

  public int getDragSourceIndex () {
    return this.dragSourceIndex;
  }

  /**
   * Sum of the widths (heights) of the columns (rows) before index.
   */
  private int offset (final boolean columns, final int index) {
    int offset = 0;
    // Linear in the index and recomputed on every call, so sizes changed in the model take effect
    // at once.
    for (int i = 0; i < index; i++)
      offset += columns ? this.model.getColumnWidth(i) : this.model.getRowHeight(i);
    return offset;
  }

  /**
   * The column (row) shown at the given x (y) of this component, or -1.
   */
  private int indexAt (final boolean columns, final int position) {
    final Point fixedEnd = getLowerRightPointOfFixedArea();
    int p = position;
    // A position inside the fixed area is used as it is; beyond it the scroll offset is added to
    // turn it into a table coordinate.
    if (columns && p >= fixedEnd.x)
      p += this.scrollPoint.x;
    else if (!columns && p >= fixedEnd.y)
      p += this.scrollPoint.y;
    final int count = columns ? this.model.getColumnCount() : this.model.getRowCount();
    int start = 0;
    // Example: widths 40 and 60 and p 70: start becomes 40, then 100, so column 1 is returned. A p
    // past the total size, or a negative p, gives -1.
    for (int i = 0; i < count && start <= p; i++) {
      start += columns ? this.model.getColumnWidth(i) : this.model.getRowHeight(i);
      if (p < start)
        return i;
    }
    return -1;
  }

  private CCoordinate cellAt (final Point p) {
    final int row = indexAt(false, p.y);
    final int column = indexAt(true, p.x);
    if (row < 0 || column < 0)
      return null;
    return new CCoordinate(row, column);
  }

  /**
   * The column (row < 0) or row (column < 0) whose right or lower edge is under p in the fixed area, or null.
   */
  private CCoordinate resizeCellAt (final Point p) {
    final CCoordinate cell = cellAt(p);
    if (cell == null)
      return null;
    // An edge counts in the last RESIZE_MARGIN pixels before the cell's right or lower end.
    final Rectangle r = getCellRect(cell.row, cell.column);
    // Column edges count only in the fixed rows and row edges only in the fixed columns; a fixed
    // corner cell near both edges resizes its column, because that test comes first.
    if (cell.row < this.model.getFixedRowsCount() && p.x >= r.getMaxX() - RESIZE_MARGIN && this.model.isColumnResizable(cell.column))
      return new CCoordinate(-1, cell.column);
    if (cell.column < this.model.getFixedColumnsCount() && p.y >= r.getMaxY() - RESIZE_MARGIN && this.model.isRowResizable(cell.row))
      return new CCoordinate(cell.row, -1);
    return null;
  }

  protected void paintComponent (final Graphics g) {
    if (this.isOpaque()) {
      g.setColor(this.getBackground());
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
    }
    final Point f = getLowerRightPointOfFixedArea();
    final int w = this.getWidth();
    final int h = this.getHeight();
    // Each area clips to its own rectangle, so cells of one area never spill into another; the
    // drag image comes after all four so it lies on top.
    paintArea(g, new Rectangle(f.x, f.y, w - f.x, h - f.y), true, true);
    paintArea(g, new Rectangle(f.x, 0, w - f.x, f.y), false, true);
    paintArea(g, new Rectangle(0, f.y, f.x, h - f.y), true, false);
    paintArea(g, new Rectangle(0, 0, f.x, f.y), false, false);
    if (this.dragging)
      paintDrag(g);
  }

  /**
   * Paints the cells of one of the four areas (fixed or scrolled rows times fixed or scrolled columns),
   * first the cells and then their overlays.
   */
  private void paintArea (final Graphics g, final Rectangle area, final boolean scrolledRows, final boolean scrolledColumns) {
    // An area is empty when, for example, there are no fixed columns, which gives it width 0.
    if (area.isEmpty())
      return;
    final Graphics ag = g.create();
    ag.clipRect(area.x, area.y, area.width, area.height);
    final int firstRow = scrolledRows ? this.model.getFixedRowsCount() : 0;
    final int endRow = scrolledRows ? this.model.getRowCount() : this.model.getFixedRowsCount();
    final int firstColumn = scrolledColumns ? this.model.getFixedColumnsCount() : 0;
    final int endColumn = scrolledColumns ? this.model.getColumnCount() : this.model.getFixedColumnsCount();
    // The x of the area's first column, less the scroll offset when its columns scroll.
    final int startX = offset(true, firstColumn) - (scrolledColumns ? this.scrollPoint.x : 0);
    final CCoordinate focus = this.selectionModel.getFocus();
    // Pass 0 renders every cell, pass 1 every overlay, so an overlay reaching past its cell isn't
    // covered by a neighbour painted later; the overlay graphics is only translated, not cut to
    // the cell.
    for (int pass = 0; pass < 2; pass++) {
      int y = offset(false, firstRow) - (scrolledRows ? this.scrollPoint.y : 0);
      // Rows below the area end the loop; rows above it are still walked but skip their columns
      // through the test on y + height.
      for (int row = firstRow; row < endRow && y < area.getMaxY(); row++) {
        final int height = this.model.getRowHeight(row);
        int x = startX;
        for (int column = firstColumn; y + height > area.y && column < endColumn && x < area.getMaxX(); column++) {
          final int width = this.model.getColumnWidth(column);
          // Columns left of the area are skipped, but x still advances past them.
          if (x + width > area.x) {
            final Object value = this.model.getValueAt(row, column);
            if (pass == 0) {
              // The cell graphics is limited to the cell, so the renderer draws from 0, 0.
              final Graphics cg = ag.create(x, y, width, height);
              this.renderer.renderCell(this, cg, value, row, column, width, height);
              if (this.selectionModel.isRowSelected(row)) {
                cg.setColor(SELECTION_COLOR);
                cg.fillRect(0, 0, width, height);
              }
              // The focus outline shows only while the table itself has keyboard focus.
              if (this.hasFocus() && focus != null && focus.row == row && focus.column == column) {
                cg.setColor(FOCUS_COLOR);
                cg.drawRect(0, 0, width - 1, height - 1);
              }
              cg.dispose();
            }
            else {
              final Graphics og = ag.create();
              og.translate(x, y);
              this.renderer.paintOverlay(this, og, value, row, column, width, height);
              og.dispose();
            }
          }
          x += width;
        }
        y += height;
      }
    }
    ag.dispose();
  }

  /**
   * Paints the dragged cell at the mouse, along the drag orientation, and a line where it would be dropped.
   */
  private void paintDrag (final Graphics g) {
    final Graphics2D g2 = (Graphics2D)g.create();
    final boolean columns = this.dragOrientation == JScrollBar.HORIZONTAL;
    // The line goes after the target when moving forward and before it when moving backward, where
    // the source ends up once move shifts the cells between them.
    final int target = getDropIndex();
    // Only x (columns) or y (rows) of this rectangle is used, so row or column 0 fills the other
    // coordinate.
    final Rectangle t = getCellRect(columns ? 0 : target, columns ? target : 0);
    g2.setColor(FOCUS_COLOR);
    if (columns)
      g2.fillRect(target > this.dragSourceIndex ? (int)t.getMaxX() - 1 : t.x - 1, 0, 2, this.getHeight());
    else
      g2.fillRect(0, target > this.dragSourceIndex ? (int)t.getMaxY() - 1 : t.y - 1, this.getWidth(), 2);
    final Rectangle source = getCellRect(this.dragCellCoordinate.row, this.dragCellCoordinate.column);
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
    // The image follows the mouse only along the drag axis; dragGrab keeps the pressed point of
    // the cell under the cursor.
    g2.drawImage(this.dragCell.getImage(),
                 columns ? this.mouse.x - this.dragGrab.x : source.x,
                 columns ? source.y : this.mouse.y - this.dragGrab.y,
                 null);
    g2.dispose();
  }

  /**
   * The scrolled column (row) under the mouse while dragging; the first one left of (above) it, the last one beyond the end.
   */
  private int getDropIndex () {
    final boolean columns = this.dragOrientation == JScrollBar.HORIZONTAL;
    final Point fixedEnd = getLowerRightPointOfFixedArea();
    // A mouse inside the fixed area is raised to its end, so it yields the first scrolled index
    // that is shown; past the last column or row indexAt gives -1, which becomes the last index.
    final int index = columns ? indexAt(true, Math.max(this.mouse.x, fixedEnd.x))
                              : indexAt(false, Math.max(this.mouse.y, fixedEnd.y));
    if (index >= 0)
      return index;
    return (columns ? this.model.getColumnCount() : this.model.getRowCount()) - 1;
  }

  /**
   * Moves the values and the size of a column (row) to another index, through the model.
   */
  private void move (final boolean columns, final int from, final int to) {
    // Rotates each line of values and then the sizes. Example: moving column 1 to 3 of A B C D
    // saves B, shifts C and D left and puts B at 3, giving A C D B.
    final int step = from < to ? 1 : -1;
    final int count = columns ? this.model.getRowCount() : this.model.getColumnCount();
    for (int k = 0; k < count; k++) {
      final Object moved = columns ? this.model.getValueAt(k, from) : this.model.getValueAt(from, k);
      for (int i = from; i != to; i += step) {
        if (columns)
          this.model.setValueAt(this.model.getValueAt(k, i + step), k, i);
        else
          this.model.setValueAt(this.model.getValueAt(i + step, k), i, k);
      }
      if (columns)
        this.model.setValueAt(moved, k, to);
      else
        this.model.setValueAt(moved, to, k);
    }
    // The size is saved first because the shifting loop overwrites index from.
    final int size = columns ? this.model.getColumnWidth(from) : this.model.getRowHeight(from);
    for (int i = from; i != to; i += step) {
      if (columns)
        this.model.setColumnWidth(i, this.model.getColumnWidth(i + step));
      else
        this.model.setRowHeight(i, this.model.getRowHeight(i + step));
    }
    if (columns)
      this.model.setColumnWidth(to, size);
    else
      this.model.setRowHeight(to, size);
  }

  private void editCellAt (final CCoordinate cell, final MouseEvent e) {
    // Nothing happens without an editor or when it rejects this event.
    if (this.editor == null || !this.editor.isCellEditable(e))
      return;
    this.editingCell = cell;
    this.editorComponent = this.editor.getTableCellEditorComponent(this, this.model.getValueAt(cell.row, cell.column),
                                                                   this.selectionModel.isRowSelected(cell.row), cell.row, cell.column);
    // The editor component is laid over the cell's current bounds; scrollTo keeps it there while
    // scrolling.
    this.editorComponent.setBounds(getCellRect(cell.row, cell.column));
    this.add(this.editorComponent);
    this.editorComponent.validate();
    this.editorComponent.requestFocusInWindow();
    repaint();
  }

  private void removeEditor () {
    if (this.editorComponent != null)
      this.remove(this.editorComponent);
    this.editorComponent = null;
    this.editingCell = null;
    // Focus goes back to the table so that the focus outline is painted again.
    this.requestFocusInWindow();
    repaint();
  }

  private class MouseHandler
  extends MouseAdapter {

    public void mousePressed (final MouseEvent e) {
      // A press while editing first tries to commit the edit; if the editor refuses, the press is
      // ignored and editing goes on.
      if (editingCell != null && !editor.stopCellEditing())
        return;
      requestFocusInWindow();
      pressPoint = e.getPoint();
      // Grabbing an edge wins over selection; the start size is kept so each drag computes from it
      // rather than piling up steps.
      final CCoordinate resize = resizeCellAt(pressPoint);
      if (resize != null) {
        resizeColumn = resize.row < 0;
        resizeIndex = resizeColumn ? resize.column : resize.row;
        resizeStartSize = resizeColumn ? model.getColumnWidth(resizeIndex) : model.getRowHeight(resizeIndex);
        return;
      }
      final CCoordinate cell = cellAt(pressPoint);
      if (cell == null)
        return;
      final CCoordinate previous = selectionModel.getFocus();
      if (model.isRowSelectable(cell.row)) {
        // Selects every row from the previous focus row to the pressed one, each only if
        // selectable; without the multi modifier the old selection is dropped first. Example:
        // focus on row 2 and a press on row 5 select rows 2 to 5.
        if (GuiUtils.isRangeSelectionModifier(e) && previous != null) {
          if (!GuiUtils.isMultiSelectionModifier(e))
            selectionModel.clearSelection();
          for (int row = Math.min(previous.row, cell.row); row <= Math.max(previous.row, cell.row); row++)
            selectionModel.setRowSelected(row, model.isRowSelectable(row));
        }
        else if (GuiUtils.isMultiSelectionModifier(e))
          selectionModel.setRowSelected(cell.row, !selectionModel.isRowSelected(cell.row));
        else {
          selectionModel.clearSelection();
          selectionModel.setRowSelected(cell.row, true);
        }
      }
      // Focus moves to the cell even when its row can't be selected.
      selectionModel.setFocus(cell);
      repaint();
      // The second press of a double click opens the editor on the cell just focused.
      if (e.getClickCount() == 2)
        editCellAt(cell, e);
    }

    public void mouseDragged (final MouseEvent e) {
      if (pressPoint == null)
        return;
      mouse = e.getPoint();
      if (resizeIndex >= 0) {
        // New size is the start size plus the mouse distance since the press, clamped to the
        // model's bounds: start 80, dragged 30 and maximum 100 give 100.
        if (resizeColumn)
          model.setColumnWidth(resizeIndex, Math.max(model.getMinColumnWidth(), Math.min(model.getMaxColumnWidth(),
                                                     resizeStartSize + mouse.x - pressPoint.x)));
        else
          model.setRowHeight(resizeIndex, Math.max(model.getMinRowHeight(), Math.min(model.getMaxRowHeight(),
                                                   resizeStartSize + mouse.y - pressPoint.y)));
        // The table size changed, so the scroll point is clamped again and all is repainted.
        scrollTo(scrollPoint);
        return;
      }
      // The first drag event tries to start a move; if the press wasn't on a draggable cell the
      // event has no effect.
      if (!dragging && !startDrag())
        return;
      // The timer's listener gets the mouse point to scroll by while dragging.
      dragScrollListener.setMousePoint(mouse);
      repaint();
    }

    /**
     * Starts dragging when the press was on a cell of the fixed rows over a scrolled column,
     * or on a cell of the fixed columns beside a scrolled row.
     */
    private boolean startDrag () {
      // Uses the press point, not the current mouse, so the source is the cell first pressed.
      final CCoordinate cell = cellAt(pressPoint);
      if (cell == null)
        return false;
      if (cell.row < model.getFixedRowsCount() && cell.column >= model.getFixedColumnsCount()) {
        dragOrientation = JScrollBar.HORIZONTAL;
        dragSourceIndex = cell.column;
      }
      else if (cell.column < model.getFixedColumnsCount() && cell.row >= model.getFixedRowsCount()) {
        dragOrientation = JScrollBar.VERTICAL;
        dragSourceIndex = cell.row;
      }
      else
        return false;
      // The cell is rendered once into an image, so paintDrag can draw it at each mouse move.
      final Rectangle r = getCellRect(cell.row, cell.column);
      dragCellCoordinate = cell;
      dragGrab = new Point(pressPoint.x - r.x, pressPoint.y - r.y);
      dragCell = new CCell();
      dragCell.setValue(model.getValueAt(cell.row, cell.column));
      dragCell.createBufferedImage(r.width, r.height);
      final Graphics g = dragCell.getGraphics();
      renderer.renderCell(CTable.this, g, dragCell.getValue(), cell.row, cell.column, r.width, r.height);
      g.dispose();
      dragging = true;
      dragScrollTimer.start();
      return true;
    }

    public void mouseReleased (final MouseEvent e) {
      if (dragging) {
        dragScrollTimer.stop();
        final boolean columns = dragOrientation == JScrollBar.HORIZONTAL;
        // The drop index is taken while the drag state is still in place.
        final int target = getDropIndex();
        dragging = false;
        dragCell = null;
        // Dropping on the source changes nothing; otherwise the selection is cleared, as row
        // indexes may have shifted, and focus follows the moved cell.
        if (target != dragSourceIndex) {
          move(columns, dragSourceIndex, target);
          selectionModel.clearSelection();
          selectionModel.setFocus(columns ? new CCoordinate(dragCellCoordinate.row, target)
                                          : new CCoordinate(target, dragCellCoordinate.column));
        }
        scrollTo(scrollPoint);
      }
      // Reset on every release, so the next drag needs a new press.
      pressPoint = null;
      resizeIndex = -1;
    }

    public void mouseMoved (final MouseEvent e) {
      final CCoordinate resize = resizeCellAt(e.getPoint());
      // An east-west cursor marks a column edge, a south cursor a row edge.
      setCursor(Cursor.getPredefinedCursor(resize == null ? Cursor.DEFAULT_CURSOR
                                           : resize.row < 0 ? Cursor.E_RESIZE_CURSOR : Cursor.S_RESIZE_CURSOR));
    }

    public void mouseWheelMoved (final MouseWheelEvent e) {
      // Works on a copy, so scrollTo can clamp it before it replaces the scroll point.
      final Point scroll = new Point(scrollPoint);
      if (e.isShiftDown())
        scroll.x += e.getUnitsToScroll() * 16;
      else
        scroll.y += e.getUnitsToScroll() * 16;
      scrollTo(scroll);
    }
  }
}
