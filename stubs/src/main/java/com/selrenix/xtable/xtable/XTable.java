// Stand-in for the maker's library (com.selrenix.xtable.xtable): written from this project's callers.
package com.selrenix.xtable.xtable;

import com.selrenix.tools.SelectionFocus;
import com.selrenix.xtable.xtable.behavior.DefaultTableBehavior;
import com.selrenix.xtable.xtable.convert.ColumnConverter;
import com.selrenix.xtable.xtable.convert.ModelColumnConverter;
import com.selrenix.xtable.xtable.convert.ModelRowConverter;
import com.selrenix.xtable.xtable.dnd.DragEvent;
import com.selrenix.xtable.xtable.dnd.DragListener;
import com.selrenix.xtable.xtable.dnd.DropHandler;
import com.selrenix.xtable.xtable.dnd.DropTargetFinder;
import com.selrenix.xtable.xtable.editor.XCellEditor;
import com.selrenix.xtable.xtable.event.SelectionEvent;
import com.selrenix.xtable.xtable.event.SelectionListener;
import com.selrenix.xtable.xtable.events.TickEvent;
import com.selrenix.xtable.xtable.events.TickListener;
import com.selrenix.xtable.xtable.events.ViewChangeEvent;
import com.selrenix.xtable.xtable.events.ViewChangeListener;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.model.XTableModelListener;
import com.selrenix.xtable.xtable.options.DefaultTableOptions;
import com.selrenix.xtable.xtable.render.CellRenderer;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;
import com.selrenix.xtable.xtable.render.DefaultRowStyle;
import com.selrenix.xtable.xtable.resize.ResizeEvent;
import com.selrenix.xtable.xtable.resize.ResizeListener;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Table component that paints its cells itself through a {@link CellRenderer}, over an {@link XTableModel}.
 * View rows and columns are mapped to model rows and columns by a row converter and a column converter.
 * The table keeps its own scroll bars, which the caller adds to its layout beside the table.
 * Header rows (model.getHeaderRowCount()) and fixed columns (model.getFixedColumnCount()) don't scroll.
 * The user selects rows by clicking (shift: range, menu key: toggle), resizes columns (where the model allows) and
 * rows (when enabled) by dragging their borders, drags rows or columns to reorder them through the {@link DropHandler},
 * and edits cells by double click or {@link #startEditing(int, int)}.
 */
public class XTable extends JComponent implements XTableModelListener {

    public static final int HORIZONTAL = SwingConstants.HORIZONTAL;
    public static final int VERTICAL = SwingConstants.VERTICAL;
    private static final int RESIZE_MARGIN = 3;

    // the model, under the names the project's subclasses use
    protected XTableModel model;
    protected XTableModel tableModel;
    protected XTableModel dataModel;
    // view <-> model mapping
    public ModelRowConverter rowModel;
    public ModelRowConverter rowMapper;
    public ModelRowConverter rowConverter;
    public ColumnConverter columnModel;
    public ColumnConverter columnMapper;
    public ColumnConverter columnConverter;
    public ColumnConverter columnMap;
    // selection, one object under the names the project uses
    public SelectionModel selectionModel = new SelectionModel();
    public SelectionModel rowSelection = selectionModel;
    public SelectionModel selection = selectionModel;
    public SelectionModel rowSelector = selectionModel;
    public SelectionModel columnSelection = selectionModel;

    protected CellRenderer renderer;
    protected DropHandler dropHandler;
    protected DropTargetFinder dropTargetFinder = new DropTargetFinder();
    protected XCellEditor cellEditor;
    protected DefaultTableBehavior behavior = new DefaultTableBehavior();
    protected DefaultRowStyle rowStyle;
    private final TableHeader tableHeader = new TableHeader();

    private final ScrollBar verticalScrollBar = new ScrollBar(JScrollBar.VERTICAL);
    private final ScrollBar horizontalScrollBar = new ScrollBar(JScrollBar.HORIZONTAL);
    private int scrollX, scrollY;
    private boolean scrollingEnabled = true;

    private boolean rowSelectionAllowed = true;
    private boolean columnSelectionAllowed = false;
    private boolean fullRowSelection = true;
    private boolean keyboardNavigationEnabled = true;
    private boolean cellEditingEnabled = true;
    private boolean rowDragEnabled = false;
    private boolean columnDragEnabled = false;
    private boolean rowResizingEnabled = false;
    private boolean columnResizingEnabled = true;
    private boolean stretchColumns = false;
    private boolean sortingEnabled = false;
    private boolean showRowLines = false;
    private boolean showColumnLines = false;
    private boolean repaintRequired = true;
    private boolean autoFit = false;
    private boolean columnControlVisible = false;

    // resizing
    private EResizeType resizeType = EResizeType.NONE;
    private int resizeIndex = -1;
    private int resizeSize = -1;
    private int resizeStart;
    private int resizeStartSize;
    private final List<ResizeListener> resizeListeners = new ArrayList<>();

    // dragging rows/columns
    private boolean dragActive = false;
    private int dragOrientation = VERTICAL;
    private int dragSourceIndex = -1;
    private Point dragStart;
    private int dropIndex = -1;
    private Point lastMousePoint;
    private final Timer dragTimer;
    private TickListener dropTracker;
    private final List<DragListener> dragListeners = new ArrayList<>();

    // editing
    private Component editorComponent;
    private int editingRow = -1, editingColumn = -1;

    private final List<ViewChangeListener> viewListeners = new ArrayList<>();
    private final List<SelectionListener> selectionListeners = new ArrayList<>();

    public XTable() {
        setFocusable(true);
        setOpaque(true);
        setBackground(Color.white);
        setLayout(null);
        // a move of a scroll bar (dragged, clicked or by the wheel) scrolls the table and tells its view listeners
        verticalScrollBar.addAdjustmentListener(e -> { if (scrollY != e.getValue()) { scrollY = e.getValue(); repaint(); fireScrolled(); } });
        horizontalScrollBar.addAdjustmentListener(e -> { if (scrollX != e.getValue()) { scrollX = e.getValue(); repaint(); fireScrolled(); } });
        dragTimer = new Timer(100, e -> {
            indicatorState++;
            if (dropTracker != null) dropTracker.updateDropIndex(new TickEvent(this));
        });
        XTableMouseHandler mh = new XTableMouseHandler();
        addMouseListener(mh);
        addMouseMotionListener(mh);
        mouseWheelListener = mh;
        addMouseWheelListener(mh);
        installKeys();
        selectionModel.addListSelectionListener(e -> {
            SelectionEvent ev = new SelectionEvent(this);
            for (SelectionListener l : new ArrayList<>(selectionListeners)) l.selectionChanged(ev);
            repaint();
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent e) {
                invalidateLayout();
                updateScrollBars();
            }
        });
    }

    public XTable(XTableModel model, CellRenderer renderer) {
        this();
        setModelAndRenderer(model, renderer);
    }

    // ------------------------------------------------------------------ model set-up (the forms callers use)

    public void setModel(XTableModel model, CellRenderer renderer, DropHandler dropHandler, ModelRowConverter rows, ColumnConverter columns) {
        if (this.model != null) this.model.removeListener(this);
        this.model = model;
        this.tableModel = model;
        this.dataModel = model;
        this.renderer = renderer != null ? renderer : new DefaultCellRenderer();
        this.dropHandler = dropHandler;
        ModelRowConverter r = rows != null ? rows : new ModelRowConverter(model);
        this.rowModel = r;
        this.rowMapper = r;
        this.rowConverter = r;
        ColumnConverter c = columns != null ? columns : new ModelColumnConverter(model);
        this.columnModel = c;
        this.columnMapper = c;
        this.columnConverter = c;
        this.columnMap = c;
        selectionModel.setRowCountSource(() -> getRowCount());
        if (model != null) model.addListener(this);
        // A table not yet on screen may get its model before the model's data: nothing asks the model until then.
        if (isShowing()) refreshAfterModelChange(true); else { rowModel.invalidate(); columnModel.invalidate(); invalidateLayout(); }
    }

    public void setup(XTableModel model, CellRenderer renderer, DropHandler dropHandler, ModelRowConverter rows, ColumnConverter columns) {
        setModel(model, renderer, dropHandler, rows, columns);
    }

    public void initialize(XTableModel model, CellRenderer renderer, DropHandler dropHandler, ModelRowConverter rows, ColumnConverter columns) {
        setModel(model, renderer, dropHandler, rows, columns);
    }

    public void setup(XTableModel model, CellRenderer renderer) {
        setModel(model, renderer, null, null, null);
    }

    public void setModelAndRenderer(XTableModel model, CellRenderer renderer) {
        setModel(model, renderer, null, null, null);
    }

    public void setTableModel(XTableModel model, CellRenderer renderer) {
        setModel(model, renderer, null, null, null);
    }

    public void init(XTableModel model, CellRenderer renderer) {
        setModel(model, renderer, null, null, null);
    }

    public void init(XTableModel model, DefaultTableOptions options) {
        setModel(model, null, null, null, null);
        if (options != null) options.applyTo(this);
    }

    public XTableModel getTableModel() {
        return model;
    }

    public XTableModel getModel() {
        return model;
    }

    public XTableModel getDataModel() {
        return model;
    }

    public XTableModel getXTableModel() {
        return model;
    }

    public XTableModel getItemModel() {
        return model;
    }

    public XTableModel getListModel() {
        return model;
    }

    public CellRenderer getRenderer() {
        return renderer;
    }

    public CellRenderer getCellRenderer() {
        return renderer;
    }

    public void setRowRenderer(CellRenderer renderer) {
        setRenderer(renderer);
    }

    public CellRenderer getDefaultRenderer() {
        return renderer;
    }

    public CellRenderer getItemRenderer() {
        return renderer;
    }

    public CellRenderer getStripRenderer() {
        return renderer;
    }

    public void setRenderer(CellRenderer renderer) {
        this.renderer = renderer;
        repaint();
    }

    public void setDragHandler(DropHandler handler) {
        this.dropHandler = handler;
        setRowDragEnabled(true);
    }

    public void setDropHandler(DropHandler handler) {
        this.dropHandler = handler;
    }

    public DropHandler getDropHandler() {
        return dropHandler;
    }

    public void setCellEditor(XCellEditor editor) {
        this.cellEditor = editor;
    }

    public XCellEditor getCellEditor() {
        return cellEditor;
    }

    public void setBehavior(DefaultTableBehavior behavior) {
        this.behavior = behavior;
    }

    public void setRowStyle(DefaultRowStyle style) {
        this.rowStyle = style;
        if (renderer != null && style != null) style.applyTo(renderer);
        repaint();
    }

    public TableHeader getTableHeader() {
        return tableHeader;
    }

    /** The model changed: rows and columns are counted again and the table repainted. */
    @Override
    public void tableChanged() {
        refreshAfterModelChange();
    }

    public void reload() {
        refreshAfterModelChange();
    }

    private void refreshAfterModelChange() {
        refreshAfterModelChange(false);
    }

    /**
     * Counts rows and columns again and repaints (subclasses' reload may refill their model, which
     * tells tableChanged); the view listeners hear whether the table got another model (layoutChanged)
     * or only its data changed.
     */
    private void refreshAfterModelChange(boolean layoutChanged) {
        ViewState kept = viewSettings.isEnabled() ? getViewState() : null;
        if (rowModel != null) rowModel.invalidate();
        if (columnModel != null) columnModel.invalidate();
        invalidateLayout();
        if (editorComponent != null) cancelEditing();
        selectionModel.revalidateSelection();
        // the selection drops a focus cell in a row the table no longer has; the table drops one in a column it no longer has
        if (selectionModel.getFocusCell() != null && selectionModel.getFocusCell().column >= getColumnCount()) selectionModel.setFocusCell(null);
        updateScrollBars();
        revalidate();
        repaint();
        ViewChangeEvent ev = new ViewChangeEvent(this, layoutChanged);
        for (ViewChangeListener l : new ArrayList<>(viewListeners)) l.viewChanged(ev);
        if (kept != null) restoreViewState(kept);
    }

    public void refresh() { reload(); }
    public void refreshRowCache() { reload(); }
    public void updateView() { reload(); }
    public void refreshLayout() { reload(); }
    public void refreshRows() { reload(); }
    public void reloadData() { reload(); }
    public void refreshView() { reload(); }
    public void refreshTable() { reload(); }
    public void rebuildTable() { reload(); }
    public void updateLayout() { reload(); }
    public void dataChanged() { refreshAfterModelChange(); }
    public void fireDataChanged() { refreshAfterModelChange(); }
    public void fireModelChanged() { refreshAfterModelChange(); }

    // ------------------------------------------------------------------ geometry

    /** Number of view rows. */
    public int getRowCount() {
        return rowModel == null ? 0 : rowModel.getRowCount();
    }

    /** Number of view columns. */
    public int getColumnCount() {
        return columnModel == null ? 0 : columnModel.getColumnCount();
    }

    public int toModelRow(int viewRow) {
        return rowModel == null ? viewRow : rowModel.toModelRow(viewRow);
    }

    public int toModelColumn(int viewColumn) {
        return columnModel == null ? viewColumn : columnModel.toModelColumn(viewColumn);
    }

    public int toViewRow(int modelRow) {
        return rowModel == null ? modelRow : rowModel.toViewRow(modelRow);
    }

    public int toViewColumn(int modelColumn) {
        return columnModel == null ? modelColumn : columnModel.toViewColumn(modelColumn);
    }

    private int headerRows() {
        if (model == null || tableHeader.hidden) return 0;
        return Math.min(model.getHeaderRowCount(), getRowCount());
    }

    private int fixedColumns() {
        return model == null ? 0 : Math.min(model.getFixedColumnCount(), getColumnCount());
    }

    /** Height of a view row: the model's, or the size being dragged while the user resizes it. */
    public int getRowHeight(int viewRow) {
        if (resizeType == EResizeType.ROWS && viewRow == resizeIndex && resizeSize >= 0) return resizeSize;
        if (model == null || viewRow < 0 || viewRow >= getRowCount()) return 0;
        if (tableHeader.hidden && viewRow < model.getHeaderRowCount()) return 0;
        return Math.max(0, model.getRowHeight(toModelRow(viewRow))) + model.getRowSpacing();
    }

    /** Width of a view column; with stretched columns the last one takes what is left of the table's width. */
    public int getColumnWidth(int viewColumn) {
        if (resizeType == EResizeType.COLUMNS && viewColumn == resizeIndex && resizeSize >= 0) return resizeSize;
        int n = getColumnCount();
        if (model == null || viewColumn < 0 || viewColumn >= n) return 0;
        int w = Math.max(0, model.getColumnWidth(toModelColumn(viewColumn))) + model.getColumnSpacing();
        if ((stretchColumns || autoFit) && viewColumn == n - 1) {
            int others = 0;
            for (int i = 0; i < n - 1; i++) others += getColumnWidth(i);
            w = Math.max(w, getWidth() - others);
        }
        return w;
    }

    // positions of rows and columns, summed once and kept until the layout may have changed
    private int[] rowYCache;
    private int[] columnXCache;
    private boolean summingColumns;

    /** Drops the cached row and column positions (sizes may have changed). */
    public void invalidateLayout() {
        rowYCache = null;
        columnXCache = null;
    }

    /** Y of a view row in table coordinates (before scrolling). */
    public int getRowY(int viewRow) {
        int n = getRowCount();
        if (rowYCache == null || rowYCache.length != n + 1) {
            int[] c = new int[n + 1];
            for (int i = 0; i < n; i++) c[i + 1] = c[i] + getRowHeight(i);
            rowYCache = c;
        }
        return viewRow <= 0 ? 0 : rowYCache[Math.min(viewRow, n)];
    }

    /** X of a view column in table coordinates (before scrolling). */
    public int getColumnX(int viewColumn) {
        int n = getColumnCount();
        if (columnXCache == null || columnXCache.length != n + 1) {
            if (summingColumns) {
                // a model's column width may ask where its column starts while the positions are summed
                int x = 0;
                for (int i = 0; i < Math.min(viewColumn, n); i++) x += getColumnWidth(i);
                return x;
            }
            summingColumns = true;
            try {
                int[] c = new int[n + 1];
                for (int i = 0; i < n; i++) c[i + 1] = c[i] + getColumnWidth(i);
                columnXCache = c;
            } finally {
                summingColumns = false;
            }
        }
        return viewColumn <= 0 ? 0 : columnXCache[Math.min(viewColumn, n)];
    }

    public int getTotalHeight() {
        return getRowY(getRowCount());
    }

    public int getTotalColumnWidth() {
        return getColumnX(getColumnCount());
    }

    public int getTotalWidth() {
        return getTotalColumnWidth();
    }

    private int offsetX(int viewColumn) {
        return viewColumn < fixedColumns() ? 0 : scrollX;
    }

    private int offsetY(int viewRow) {
        return viewRow < headerRows() ? 0 : scrollY;
    }

    /** Bounds of a view cell on the component (after scrolling). */
    public Rectangle getCellBounds(int viewRow, int viewColumn) {
        return new Rectangle(getColumnX(viewColumn) - offsetX(viewColumn), getRowY(viewRow) - offsetY(viewRow),
                getColumnWidth(viewColumn), getRowHeight(viewRow));
    }

    public Point getCellLocation(int viewRow, int viewColumn) {
        return getCellBounds(viewRow, viewColumn).getLocation();
    }

    /** The table's column layout: its view columns and their widths (getColumnCount, getColumnWidth). */
    public XTable getColumnLayout() {
        return this;
    }

    public Point getCellLocation(int viewRow, int viewColumn, CellRef ref) {
        return getCellLocation(viewRow, viewColumn);
    }

    public CellGeometry getCellGeometry() {
        return new CellGeometry();
    }

    /** Sizes of cells, as the table lays them out. */
    public class CellGeometry {
        public Dimension getCellSize(int viewRow, int viewColumn, CellRef ref) {
            return new Dimension(getColumnWidth(viewColumn), getRowHeight(viewRow));
        }
    }

    public Rectangle getRowBounds(int viewRow) {
        return new Rectangle(0, getRowY(viewRow) - offsetY(viewRow), Math.max(getWidth(), getTotalColumnWidth()), getRowHeight(viewRow));
    }

    /** View row under a point of the component; -1 above the rows, getRowCount() below them. */
    public int getRowAt(Point p) {
        int n = getRowCount();
        if (n == 0) return p.y < 0 ? -1 : 0;
        for (int r = 0; r < n; r++) {
            int y = getRowY(r) - offsetY(r);
            if (p.y >= y && p.y < y + getRowHeight(r)) return r;
        }
        return p.y < 0 ? -1 : n;
    }

    /** View column under a point of the component; -1 left of the columns, getColumnCount() right of them. */
    public int getColumnAt(Point p) {
        int n = getColumnCount();
        for (int c = 0; c < n; c++) {
            int x = getColumnX(c) - offsetX(c);
            if (p.x >= x && p.x < x + getColumnWidth(c)) return c;
        }
        return p.x < 0 ? -1 : n;
    }

    /** The view cell under a point of the component (row/column may be outside the table's range). */
    public SelectionFocus cellAt(Point p) {
        return new SelectionFocus(getRowAt(p), getColumnAt(p));
    }

    public SelectionFocus hoverCellAt(Point p) { return cellAt(p); }
    public SelectionFocus getHoverCellAt(Point p) { return cellAt(p); }
    public int getPreferredTableWidth() { return getTotalColumnWidth(); }
    public int getPreferredTableHeight() { return getTotalHeight(); }

    /** Width of the first n view columns together. */
    public int getWidthOfColumns(int n) {
        return getColumnX(n);
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) return super.getPreferredSize();
        return new Dimension(getTotalColumnWidth(), getTotalHeight());
    }

    /** As a Swing table: as wide as its columns' minimum widths together; stretched columns never get narrower than their widths. */
    @Override
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();
        if (isMinimumSizeSet() || model == null) return d;
        int w = 0;
        for (int i = 0; i < getColumnCount(); i++) w += Math.max(model.getMinColumnWidth(toModelColumn(i)), stretchColumns ? model.getColumnWidth(toModelColumn(i)) : 0);
        return new Dimension(w, d.height);
    }

    // ------------------------------------------------------------------ scrolling

    public ScrollBar getVerticalScrollBar() { return verticalScrollBar; }
    public ScrollBar getHorizontalScrollBar() { return horizontalScrollBar; }
    public ScrollBar getScrollBar() { return verticalScrollBar; }
    public void setScrollingEnabled(boolean b) {
        scrollingEnabled = b;
        if (!b) setScrollPosition(new Point(0, 0));
        updateScrollBars();
    }

    private void updateScrollBars() {
        int h = getHeight(), w = getWidth();
        int totalH = getTotalHeight(), totalW = getTotalColumnWidth();
        int maxY = Math.max(0, totalH - h), maxX = Math.max(0, totalW - w);
        scrollY = Math.max(0, Math.min(scrollY, maxY));
        scrollX = Math.max(0, Math.min(scrollX, maxX));
        verticalScrollBar.setValues(scrollY, Math.max(1, Math.min(h, totalH)), 0, Math.max(totalH, 1));
        verticalScrollBar.setUnitIncrement(20);
        verticalScrollBar.setBlockIncrement(Math.max(20, h - 20));
        horizontalScrollBar.setValues(scrollX, Math.max(1, Math.min(w, totalW)), 0, Math.max(totalW, 1));
        horizontalScrollBar.setUnitIncrement(20);
        verticalScrollBar.setEnabled(scrollBarPolicy.enabled && scrollingEnabled && totalH > h);
        horizontalScrollBar.setEnabled(scrollingEnabled && totalW > w);
        verticalScrollBar.updateVisibility();
        horizontalScrollBar.updateVisibility();
    }

    public Point getScrollPosition() {
        return new Point(scrollX, scrollY);
    }

    public Point getViewPosition() {
        return getScrollPosition();
    }

    /** Size of the header rows and fixed columns, which cover the scrolled cells at the top and left. */
    public Point getScrollOffset() {
        return new Point(getColumnX(fixedColumns()), getRowY(headerRows()));
    }

    /** Size of the area in which cells scroll. */
    public Dimension getVisibleSize() {
        Point o = getScrollOffset();
        return new Dimension(Math.max(0, getWidth() - o.x), Math.max(0, getHeight() - o.y));
    }

    public Point getScrollState() {
        return getScrollPosition();
    }

    public void setScrollPosition(Point p) {
        scrollTo(p, true);
    }

    public boolean scrollTo(Point p) {
        return scrollTo(p, true);
    }

    /** Scrolls to a position (clipped to the content); true when the position changed. */
    public boolean scrollTo(Point p, boolean fireScrollEvent) {
        int ox = scrollX, oy = scrollY;
        scrollX = Math.max(0, p.x);
        scrollY = Math.max(0, p.y);
        updateScrollBars();
        repaint();
        boolean changed = ox != scrollX || oy != scrollY;
        if (changed && fireScrollEvent) fireScrolled();
        return changed;
    }

    private void fireScrolled() {
        ViewChangeEvent ev = new ViewChangeEvent(this, false);
        for (ViewChangeListener l : new ArrayList<>(viewListeners)) l.viewChanged(ev);
    }

    /** Scrolls so that a rectangle of the component (e.g. getCellBounds) is shown. */
    public void scrollToVisible(Rectangle r) {
        if (r == null || !scrollingEnabled) return;
        int top = headerRows() > 0 ? getRowY(headerRows()) : 0;
        int y = scrollY, x = scrollX;
        if (r.y < top) y += r.y - top;
        else if (r.y + r.height > getHeight()) y += Math.min(r.y - top, r.y + r.height - getHeight());
        int left = fixedColumns() > 0 ? getColumnX(fixedColumns()) : 0;
        if (r.x < left) x += r.x - left;
        else if (r.x + r.width > getWidth()) x += Math.min(r.x - left, r.x + r.width - getWidth());
        setScrollPosition(new Point(x, y));
    }

    public void scrollToRow(int viewRow) {
        if (viewRow >= 0 && viewRow < getRowCount()) scrollToVisible(getRowBounds(viewRow));
    }

    public void scrollToRows(List<Integer> viewRows) {
        if (viewRows == null || viewRows.isEmpty()) return;
        int last = Collections.max(viewRows);
        int first = Collections.min(viewRows);
        scrollToRow(last);
        scrollToRow(first);
    }

    public void scrollToSelection() {
        scrollToRows(selectionModel.getSelectedRows());
    }

    // ------------------------------------------------------------------ selection

    public SelectionModel getSelectionModel() { return selectionModel; }
    /** Tells its ListSelectionListeners of every change of the selection (see SelectionModel). */
    public SelectionModel getSelectionNotifier() { return selectionModel; }
    public SelectionModel getRowSelectionModel() { return selectionModel; }
    public SelectionModel getCellSelectionModel() { return selectionModel; }
    public SelectionModel getRowSelection() { return selectionModel; }
    public SelectionModel getRowSelector() { return selectionModel; }
    public SelectionModel getSelectionState() { return selectionModel; }
    public SelectionModel getSelectionTarget() { return selectionModel; }

    public void setRowSelectionAllowed(boolean b) { rowSelectionAllowed = b; }
    public void setSingleSelection(boolean single) {
        selectionModel.setSelectionMode(single ? SelectionModel.SelectionRangeMode.SINGLE_SELECTION
                : SelectionModel.SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION);
    }
    public void setColumnSelectionAllowed(boolean b) { columnSelectionAllowed = b; }
    public void setFullRowSelection(boolean b) { fullRowSelection = b; }

    public void selectRows(List<Integer> viewRows) {
        selectionModel.setSelectedIndexes(viewRows);
    }

    public void addRowsToSelection(List<Integer> viewRows) {
        selectionModel.addSelectedIndexes(viewRows);
    }

    public void selectCell(int viewRow, int viewColumn) {
        selectionModel.setFocusCell(new SelectionFocus(viewRow, viewColumn));
        selectionModel.setSelectedIndex(viewRow);
        scrollToVisible(getCellBounds(viewRow, viewColumn));
        repaint();
    }

    public int getSelectedRowCount() {
        return selectionModel.getSelectedCount();
    }

    public int getSelectedRowIndex() {
        return selectionModel.getSelectedIndex();
    }

    public int getLeadRow() {
        return selectionModel.getLeadIndex();
    }

    public SelectionFocus getFocusCell() {
        if (selectionModel.getFocusCell() != null && selectionModel.getFocusCell().row >= 0 && selectionModel.getFocusCell().row < getRowCount()) return selectionModel.getFocusCell();
        int row = selectionModel.getLeadIndex();
        if (row < 0) return null;
        for (int c = 0; c < getColumnCount(); c++) {
            if (model.isCellEditable(toModelRow(row), toModelColumn(c))) return new SelectionFocus(row, c);
        }
        return null;
    }

    public SelectionFocus getFocus() {
        return selectionModel.getFocusCell();
    }

    public void setFocusCell(SelectionFocus cell) {
        setSelectionFocus(cell);
    }

    public void setPickedItem(SelectionFocus cell) {
        setSelectionFocus(cell);
    }

    public void setSelectionFocus(SelectionFocus cell) {
        selectionModel.setFocusCell(cell);
        repaint();
    }

    public void addSelectionListener(SelectionListener l) {
        selectionListeners.add(l);
    }

    public void removeSelectionListener(SelectionListener l) {
        selectionListeners.remove(l);
    }

    public boolean isRowSelected(int viewRow) {
        return selectionModel.isSelectedIndex(viewRow);
    }

    // ------------------------------------------------------------------ switches

    public void setKeyboardNavigationEnabled(boolean b) { keyboardNavigationEnabled = b; }
    public void setCellEditingEnabled(boolean b) { cellEditingEnabled = b; }
    public void setRowDragEnabled(boolean b) { rowDragEnabled = b; }
    public void setColumnDragEnabled(boolean b) { columnDragEnabled = b; }
    public void setRowResizingEnabled(boolean b) { rowResizingEnabled = b; }
    public void setColumnResizingEnabled(boolean b) { columnResizingEnabled = b; }
    public void setStretchColumns(boolean b) { stretchColumns = b; repaint(); }
    public void setSortingEnabled(boolean b) { sortingEnabled = b; }
    public void setShowRowLines(boolean b) { showRowLines = b; repaint(); }
    public void setShowColumnLines(boolean b) { showColumnLines = b; repaint(); }
    public void setShowVerticalGrid(boolean b) { setShowColumnLines(b); }
    public void setShowHorizontalGrid(boolean b) { setShowRowLines(b); }
    public void setRepaintRequired(boolean b) { repaintRequired = b; if (b) repaint(); }
    public void setAutoFit(boolean b) { autoFit = b; repaint(); }
    public void setAutoFitColumns(boolean b) { setAutoFit(b); }
    /** true: the last column takes the width the others leave. */
    public void setFillViewport(boolean b) { setStretchColumns(b); }
    public void setColumnControlVisible(boolean b) { columnControlVisible = b; }
    public boolean hasHeaderRow() { return isHeaderVisible(); }
    public boolean hasLeadingRow() { return hasHeaderRow(); }
    public boolean isHeaderView() { return hasHeaderRow(); }
    public boolean isHeaderVisible() { return !tableHeader.hidden && model != null && model.getHeaderRowCount() > 0; }

    // ------------------------------------------------------------------ resizing

    public void addResizeListener(ResizeListener l) { resizeListeners.add(l); }
    public void removeResizeListener(ResizeListener l) { resizeListeners.remove(l); }
    public EResizeType getResizeType() { return resizeType; }
    /** View index of the row or column being resized, -1 when none. */
    public int getResizeIndex() { return resizeIndex; }
    public int getResizeColumn() { return resizeType == EResizeType.COLUMNS ? resizeIndex : -1; }
    public int getResizeRow() { return resizeType == EResizeType.ROWS ? resizeIndex : -1; }
    /** Size the user has dragged to, -1 when not resizing. */
    public int getResizeSize() { return resizeSize; }
    public int getResizeWidth() { return resizeType == EResizeType.COLUMNS ? resizeSize : -1; }
    public int getResizeHeight() { return resizeType == EResizeType.ROWS ? resizeSize : -1; }

    /** The size a resize event tells for the row or column being resized: the size dragged to (a subclass may tell another). */
    protected int getResizeEventSize(EResizeType type, int viewIndex, int size) {
        return size;
    }

    private void fireResize(boolean finished) {
        ResizeEvent ev = new ResizeEvent(this, resizeType, resizeIndex, getResizeEventSize(resizeType, resizeIndex, resizeSize));
        // a row's resize told as finished: the row has its model's height again (what the listeners store), no longer the height dragged
        if (finished && resizeType == EResizeType.ROWS) { resizeSize = -1; invalidateLayout(); }
        for (ResizeListener l : new ArrayList<>(resizeListeners)) {
            if (finished) l.fireResized(ev);
            else l.fireResizing(ev);
        }
    }

    private int columnBorderAt(Point p) {
        if (!columnResizingEnabled) return -1;
        for (int c = 0; c < getColumnCount(); c++) {
            if (!model.isColumnResizable(toModelColumn(c))) continue;
            int right = getColumnX(c) - offsetX(c) + getColumnWidth(c);
            if (Math.abs(p.x - right) <= RESIZE_MARGIN) return c;
        }
        return -1;
    }

    private int rowBorderAt(Point p) {
        if (!rowResizingEnabled) return -1;
        for (int r = 0; r < getRowCount(); r++) {
            int bottom = getRowY(r) - offsetY(r) + getRowHeight(r);
            if (Math.abs(p.y - bottom) <= RESIZE_MARGIN) return r;
        }
        return -1;
    }

    // ------------------------------------------------------------------ drag and drop of rows/columns

    public Timer getDragTimer() { return dragTimer; }
    public void setDropTracker(TickListener tracker) { this.dropTracker = tracker; }
    public DropTargetFinder getDropLocator() { return dropTargetFinder; }
    public void setDropTargetFinder(DropTargetFinder finder) { this.dropTargetFinder = finder; }
    public void addDropHoverListener(DragListener l) { dragListeners.add(l); }
    public boolean isDragActive() { return dragActive; }
    public boolean isDragInProgress() { return dragActive; }
    /** Where the mouse was last seen over the table (pressed, moved or dragged); null before that. */
    public Point getLastMousePoint() { return lastMousePoint == null ? null : new Point(lastMousePoint); }
    public boolean isDragOver() { return dragActive && dropIndex >= 0; }
    /** HORIZONTAL (0) while columns are dragged, VERTICAL (1) while rows are. */
    public int getDragOrientation() { return dragOrientation; }
    public int getDropOrientation() { return dragOrientation; }
    public int getOrientation() { return dragOrientation; }
    public int getDragSourceIndex() { return dragSourceIndex; }
    public int getDropIndex() { return dropIndex; }

    // ------------------------------------------------------------------ editing

    public boolean isEditing() {
        return editorComponent != null;
    }

    public void startEditing(int viewRow, int viewColumn) {
        startEditing(viewRow, viewColumn, null);
    }

    /** Shows the cell editor over a cell whose model cell is editable; the value is written back when editing stops. */
    public void startEditing(int viewRow, int viewColumn, Point mouse) {
        if (!cellEditingEnabled || model == null) return;
        if (viewRow < 0 || viewRow >= getRowCount() || viewColumn < 0 || viewColumn >= getColumnCount()) return;
        SelectionFocus edit = model.getEditCell(toModelRow(viewRow), toModelColumn(viewColumn));
        if (edit != null) { viewRow = toViewRow(edit.row); viewColumn = toViewColumn(edit.column); }
        final int mr = toModelRow(viewRow), mc = toModelColumn(viewColumn);
        if (!model.isCellEditable(mr, mc)) return;
        if (editorComponent != null && editingRow == viewRow && editingColumn == viewColumn) return;
        if (editorComponent != null) stopEditing();
        if (cellEditor == null) cellEditor = new XCellEditor();
        final XCellEditor ed = cellEditor;
        scrollToVisible(getCellBounds(viewRow, viewColumn));
        Component c = ed.getEditorComponent(this, model.getValueAt(mr, mc), isRowSelected(viewRow), mr, mc);
        editingRow = viewRow;
        editingColumn = viewColumn;
        editorComponent = c;
        ed.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                ed.removeCellEditorListener(this);
                Object v = ed.getCellEditorValue();
                removeEditor();
                model.setValueAt(v, mr, mc);
                repaint();
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
                ed.removeCellEditorListener(this);
                removeEditor();
            }
        });
        add(c);
        c.setBounds(getCellBounds(viewRow, viewColumn));
        c.validate();
        c.requestFocusInWindow();
        repaint();
    }

    public void editCellAt(int viewRow, int viewColumn, Point mouse) {
        editCell(viewRow, viewColumn, mouse);
    }

    public void editCell(int viewRow, int viewColumn) {
        editCell(viewRow, viewColumn, null);
    }

    /** Called on a double click on a cell: starts editing it (subclasses may do otherwise). */
    public void editCell(int viewRow, int viewColumn, Point mouse) {
        startEditing(viewRow, viewColumn, mouse);
    }

    public void stopEditing() {
        if (cellEditor != null && editorComponent != null) cellEditor.stopCellEditing();
    }

    public void cancelEditing() {
        if (cellEditor != null && editorComponent != null) cellEditor.cancelCellEditing();
    }

    private void removeEditor() {
        if (editorComponent != null) remove(editorComponent);
        editorComponent = null;
        editingRow = editingColumn = -1;
        requestFocusInWindow();
        repaint();
    }

    public int getEditingRow() { return editingRow; }
    public int getEditingColumn() { return editingColumn; }

    // ------------------------------------------------------------------ view listeners

    public void addListener(ViewChangeListener l) { viewListeners.add(l); }
    public void addViewChangeListener(ViewChangeListener l) { viewListeners.add(l); }
    public void removeListener(ViewChangeListener l) { viewListeners.remove(l); }

    /** Called when a cell is clicked (after the selection is updated); subclasses react to clicks here. */
    public void cellClicked(int viewRow, int viewColumn, Point p) {
    }

    // ------------------------------------------------------------------ painting

    @Override
    protected void paintComponent(Graphics g) {
        invalidateLayout();
        paintBackground((Graphics2D) g);
        if (model == null || renderer == null) return;
        int rows = getRowCount(), cols = getColumnCount();
        int hr = headerRows(), fc = fixedColumns();
        Rectangle clip = g.getClipBounds();
        if (clip == null) clip = new Rectangle(0, 0, getWidth(), getHeight());
        int fixedHeight = getRowY(hr), fixedWidth = getColumnX(fc);
        // scrolling cells first, then fixed columns, header rows and their corner over them
        paintArea(g, hr, rows, fc, cols, new Rectangle(fixedWidth, fixedHeight, getWidth(), getHeight()).intersection(clip));
        paintArea(g, hr, rows, 0, fc, new Rectangle(0, fixedHeight, fixedWidth, getHeight()).intersection(clip));
        paintArea(g, 0, hr, fc, cols, new Rectangle(fixedWidth, 0, getWidth(), fixedHeight).intersection(clip));
        paintArea(g, 0, hr, 0, fc, new Rectangle(0, 0, fixedWidth, fixedHeight).intersection(clip));
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (showRowLines || showColumnLines) {
                g2.setColor(renderer.getGridColor());
                if (showRowLines) {
                    for (int r = 0; r < rows; r++) {
                        int y = getRowY(r) - offsetY(r) + getRowHeight(r) - 1;
                        g2.drawLine(0, y, getWidth(), y);
                    }
                }
                if (showColumnLines) {
                    for (int c = 0; c < cols; c++) {
                        int x = getColumnX(c) - offsetX(c) + getColumnWidth(c) - 1;
                        g2.drawLine(x, 0, x, getHeight());
                    }
                }
            }
            paintCellHighlights(g2);
            if (hoverCell != null && renderer.isHoverPainted() && hoverCell.row >= 0 && hoverCell.row < rows && hoverCell.column >= 0 && hoverCell.column < cols) {
                Rectangle hr2 = getCellBounds(hoverCell.row, hoverCell.column);
                g2.setColor(new Color(0x80, 0x80, 0x80, 0x30));
                g2.fillRect(hr2.x, hr2.y, hr2.width, hr2.height);
            }
            if (dragActive && dropIndex >= 0) renderer.paintDropIndicator(this, g2, dropIndex);
            paintOverlay(g2);
        } finally {
            g2.dispose();
        }
    }

    /** Hook painted over the cells (before the drop line): the cells of the highlighter are marked here. */
    protected void paintCellHighlights(Graphics2D g) {
        for (Point cell : highlighter.cells) {
            if (cell.y < getRowCount() && cell.x < getColumnCount()) {
                Rectangle r = getCellBounds(cell.y, cell.x);
                g.setColor(new Color(0x30, 0x78, 0xf0, 0x40));
                g.fillRect(r.x, r.y, r.width, r.height);
            }
        }
    }

    private final Highlighter highlighter = new Highlighter();

    public Highlighter getHighlighter() {
        return highlighter;
    }

    /** Cells shown marked (e.g. the item the keyboard points at), until cleared. */
    public class Highlighter {

        private final List<Point> cells = new ArrayList<>();

        /** Marks the cell (view row and column); a negative row marks nothing. */
        public void highlight(int viewRow, int viewColumn) {
            if (viewRow >= 0 && viewColumn >= 0) {
                cells.add(new Point(viewColumn, viewRow));
                repaint();
            }
        }

        public boolean isHighlighted(int viewRow, int viewColumn) {
            return cells.contains(new Point(viewColumn, viewRow));
        }

        public void clearHighlights() {
            if (!cells.isEmpty()) {
                cells.clear();
                repaint();
            }
        }
    }

    private final KeyListener keyForwarder = new KeyListener() {
        @Override
        public void keyTyped(KeyEvent e) { forwardKey(e); }
        @Override
        public void keyPressed(KeyEvent e) { forwardKey(e); }
        @Override
        public void keyReleased(KeyEvent e) { forwardKey(e); }
    };

    /** A key listener for other components (e.g. a search field above the table): the keys they get work the table too. */
    public KeyListener getKeyForwarder() {
        return keyForwarder;
    }

    private void forwardKey(KeyEvent e) {
        if (e.getSource() == this || e.isConsumed()) return;
        KeyEvent copy = new KeyEvent(this, e.getID(), e.getWhen(), e.getModifiersEx(), e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
        processKeyEvent(copy);
        if (copy.isConsumed()) e.consume();
    }

    /** Hook painted last, over everything else. */
    protected void paintOverlay(Graphics2D g) {
    }

    /** Fills the table's background (when opaque) before the cells are painted. */
    protected void paintBackground(Graphics2D g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    private void paintArea(Graphics g, int r0, int r1, int c0, int c1, Rectangle area) {
        if (area.isEmpty()) return;
        SelectionFocus focus = isFocusOwner() ? selectionModel.getFocusCell() : null;
        for (int r = r0; r < r1; r++) {
            int h = getRowHeight(r);
            if (h <= 0) continue;
            int y = getRowY(r) - offsetY(r);
            if (y + h <= area.y || y >= area.y + area.height) continue;
            int mr = toModelRow(r);
            boolean rowSelected = selectionModel.isSelectedIndex(r);
            for (int c = c0; c < c1; c++) {
                int mc = toModelColumn(c);
                // a cell the model merges into another (getCellAt) is painted by that one, as wide as the cells merged into it
                SelectionFocus origin = model.getCellAt(mr, mc);
                if (origin != null && (origin.row != mr || origin.column != mc)) continue;
                int w = getColumnWidth(c);
                for (int k = c + 1; k < c1 && isMergedInto(mr, toModelColumn(k), mr, mc); k++) w += getColumnWidth(k);
                if (w <= 0) continue;
                int x = getColumnX(c) - offsetX(c);
                if (x + w <= area.x || x >= area.x + area.width) continue;
                if (!model.isCellVisible(mr, mc)) continue;
                boolean selected = rowSelected && (fullRowSelection || selectionModel.getFocusCell() == null || selectionModel.getFocusCell().column == c)
                        && (model.isCellSelectable(mr, mc) || model.isRowEnabled(mr) && !model.isRowSelectable(mr));
                boolean hasFocus = focus != null && focus.row == r && focus.column == c;
                Graphics cg = g.create(area.x, area.y, area.width, area.height);
                try {
                    cg.translate(x - area.x, y - area.y);
                    cg.clipRect(0, 0, w, h);
                    renderer.paintCell(this, cg, model.getValueAt(mr, mc), mr, mc, w, h, selected, hasFocus);
                } finally {
                    cg.dispose();
                }
            }
        }
    }

    private boolean isMergedInto(int row, int column, int originRow, int originColumn) {
        SelectionFocus origin = model.getCellAt(row, column);
        return origin != null && origin.row == originRow && origin.column == originColumn;
    }

    // ------------------------------------------------------------------ keyboard and mouse

    private void installKeys() {
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "xtable.up");
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "xtable.down");
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_DOWN_MASK), "xtable.up.extend");
        getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_DOWN_MASK), "xtable.down.extend");
        getActionMap().put("xtable.up", new XTableMoveAction(-1, false));
        getActionMap().put("xtable.down", new XTableMoveAction(1, false));
        getActionMap().put("xtable.up.extend", new XTableMoveAction(-1, true));
        getActionMap().put("xtable.down.extend", new XTableMoveAction(1, true));
    }

    private class XTableMoveAction extends AbstractAction {
        private final int step;
        private final boolean extend;

        XTableMoveAction(int step, boolean extend) {
            this.step = step;
            this.extend = extend;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (!keyboardNavigationEnabled || !rowSelectionAllowed) return;
            int n = getRowCount();
            int lead = selectionModel.getLeadIndex();
            int r = lead < 0 ? (step > 0 ? headerRows() : n - 1) : lead + step;
            while (r >= 0 && r < n && !rowModel.isSelectable(r)) r += step;
            if (r < 0 || r >= n) return;
            if (selectionModel.getFocusCell() != null) selectionModel.setFocusCell(new SelectionFocus(r, selectionModel.getFocusCell().column));
            if (extend) selectionModel.extendTo(r);
            else selectionModel.setSelectedIndex(r);
            scrollToRow(r);
        }
    }

    private class XTableMouseHandler extends MouseAdapter {
        private int pressedRow = -1;

        @Override
        public void mousePressed(MouseEvent e) {
            lastMousePoint = e.getPoint();
            requestFocusInWindow();
            if (model == null) return;
            if (editorComponent != null) stopEditing();
            Point p = e.getPoint();
            int rb = rowBorderAt(p), cb = columnBorderAt(p);
            if (SwingUtilities.isLeftMouseButton(e) && (cb >= 0 || rb >= 0)) {
                resizeType = cb >= 0 ? EResizeType.COLUMNS : EResizeType.ROWS;
                resizeIndex = cb >= 0 ? cb : rb;
                resizeStart = cb >= 0 ? p.x : p.y;
                resizeStartSize = cb >= 0 ? getColumnWidth(cb) : getRowHeight(rb);
                resizeSize = resizeStartSize;
                return;
            }
            int r = getRowAt(p), c = getColumnAt(p);
            pressedRow = -1;
            if (r < 0 || r >= getRowCount()) {
                if (!e.isPopupTrigger() && SwingUtilities.isLeftMouseButton(e)) selectionModel.clearSelection();
                return;
            }
            if (c >= 0 && c < getColumnCount() && r >= headerRows()) selectionModel.setFocusCell(new SelectionFocus(r, c));
            if (rowSelectionAllowed && rowModel.isSelectable(r)) {
                boolean menu = (e.getModifiersEx() & java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()) != 0;
                if (e.isShiftDown()) selectionModel.extendTo(r);
                else if (menu) selectionModel.toggle(r);
                else if (!selectionModel.isSelectedIndex(r) || SwingUtilities.isLeftMouseButton(e)) {
                    if (!selectionModel.isSelectedIndex(r)) selectionModel.setSelectedIndex(r);
                }
            }
            pressedRow = r;
            dragStart = p;
            repaint();
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            Point p = e.getPoint();
            lastMousePoint = p;
            if (resizeType != EResizeType.NONE) {
                int delta = (resizeType == EResizeType.COLUMNS ? p.x : p.y) - resizeStart;
                int size = resizeStartSize + delta;
                int mi = resizeType == EResizeType.COLUMNS ? toModelColumn(resizeIndex) : toModelRow(resizeIndex);
                int min = resizeType == EResizeType.COLUMNS ? model.getMinColumnWidth(mi) : model.getMinRowHeight(mi);
                int max = resizeType == EResizeType.COLUMNS ? model.getMaxColumnWidth(mi) : model.getMaxRowHeight(mi);
                resizeSize = Math.max(min, Math.min(max, size));
                invalidateLayout();
                fireResize(false);
                updateScrollBars();
                repaint();
                return;
            }
            if (dragStart == null || dropHandler == null || pressedRow < 0) return;
            if (!dragActive) {
                if (dragStart.distance(p) < 5) return;
                // a drag that starts in a header row moves columns, elsewhere it moves rows
                boolean columns = pressedRow < headerRows() || (columnDragEnabled && !rowDragEnabled);
                int orientation = columns ? HORIZONTAL : VERTICAL;
                int source = columns ? getColumnAt(dragStart) : pressedRow;
                dragOrientation = orientation;
                dragSourceIndex = source;
                if (!dropHandler.canDrag(XTable.this, orientation, source, dragStart)) {
                    dragSourceIndex = -1;
                    dragStart = null;
                    return;
                }
                dragActive = true;
                dragTimer.start();
                fireDrag(true, p);
            }
            int target = dropTargetFinder.dropIndexAt(XTable.this, p);
            dropIndex = dropHandler.canDrop(XTable.this, target, p) ? target : -1;
            fireDrag(false, p);
            repaint();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (resizeType != EResizeType.NONE) {
                int mi = resizeType == EResizeType.COLUMNS ? toModelColumn(resizeIndex) : toModelRow(resizeIndex);
                if (resizeType == EResizeType.COLUMNS) model.setColumnWidth(mi, resizeSize);
                else model.setRowHeight(mi, resizeSize);
                fireResize(true);
                resizeType = EResizeType.NONE;
                resizeIndex = -1;
                resizeSize = -1;
                setCursor(Cursor.getDefaultCursor());
                reload();
                return;
            }
            if (dragActive) {
                int target = dropIndex;
                dragActive = false;
                dragTimer.stop();
                dropIndex = -1;
                // a row dropped on either line beside itself stays where it is, so the drop is not handed on (a table
                // whose own finder picks its targets, a folder's row say, judges such a drop itself)
                boolean ownPlace = dropTargetFinder.getClass() == DropTargetFinder.class
                        && (target == dragSourceIndex || target == dragSourceIndex + 1);
                if (target >= 0 && !ownPlace) dropHandler.drop(XTable.this, target, e.getPoint());
                dragSourceIndex = -1;
                dragStart = null;
                repaint();
                return;
            }
            dragStart = null;
            int r = getRowAt(e.getPoint());
            if (r == pressedRow && r >= 0 && r < getRowCount() && SwingUtilities.isLeftMouseButton(e)
                    && !e.isShiftDown() && !e.isPopupTrigger()
                    && (e.getModifiersEx() & java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()) == 0
                    && selectionModel.getSelectedCount() > 1 && rowModel.isSelectable(r)) {
                selectionModel.setSelectedIndex(r);
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            Point p = e.getPoint();
            int r = getRowAt(p), c = getColumnAt(p);
            if (r < 0 || r >= getRowCount() || c < 0 || c >= getColumnCount()) return;
            cellClicked(r, c, p);
            // The table's own text editor takes text cells (of the model's text columns where it names them); a cell of another value gets the editor its table starts itself.
            Object value = model.getValueAt(toModelRow(r), toModelColumn(c));
            List<Integer> textColumns = model.getTextEditableColumns();
            if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && (value == null || value instanceof String)
                    && (textColumns == null || textColumns.contains(toModelColumn(c)))) editCell(r, c, p);
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            Point p = e.getPoint();
            lastMousePoint = p;
            if (columnBorderAt(p) >= 0) setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            else if (rowBorderAt(p) >= 0) setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            else if (getCursor().getType() == Cursor.E_RESIZE_CURSOR || getCursor().getType() == Cursor.S_RESIZE_CURSOR)
                setCursor(Cursor.getDefaultCursor());
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            if (!scrollingEnabled) {
                getParent().dispatchEvent(SwingUtilities.convertMouseEvent(XTable.this, e, getParent()));
                return;
            }
            JScrollBar bar = e.isShiftDown() ? horizontalScrollBar : verticalScrollBar;
            bar.setValue(bar.getValue() + e.getUnitsToScroll() * bar.getUnitIncrement());
        }
    }

    private void fireDrag(boolean entered, Point p) {
        DragEvent ev = new DragEvent(this, p, dragOrientation, dragSourceIndex);
        for (DragListener l : new ArrayList<>(dragListeners)) {
            if (entered) l.onDragEntered(ev);
            else l.onDragOver(ev);
        }
    }

    /**
     * Scroll bar of the table. With auto-hide it is shown only while the content doesn't fit;
     * in overlay mode it is painted without a track, over the content beside it.
     */
    public static class ScrollBar extends JScrollBar {
        private boolean neverShown;
        private boolean autoHide;
        private boolean overlayMode;

        public ScrollBar(int orientation) {
            super(orientation);
        }

        /** false: always shown; true: shown only while the content doesn't fit. */
        public void setAutoShow(boolean autoShow) {
            setAutoHide(autoShow);
        }

        /** true: shown even while the content fits. */
        public void setAlwaysVisible(boolean alwaysVisible) {
            setAutoHide(!alwaysVisible);
            if (alwaysVisible && !neverShown) setVisible(true);
        }

        public void setAutoHide(boolean autoHide) {
            this.autoHide = autoHide;
            updateVisibility();
        }

        public void setOverlayMode(boolean overlayMode) {
            this.overlayMode = overlayMode;
            setOpaque(!overlayMode);
            repaint();
        }

        public boolean isOverlayMode() {
            return overlayMode;
        }

        void updateVisibility() {
            if (neverShown) setVisible(false);
            else if (autoHide) setVisible(getVisibleAmount() < getMaximum() - getMinimum());
        }
    }

    /** Insets of the table (its border) and space around rows. */
    public Spacing getTableInsets() {
        java.awt.Insets i = getInsets();
        return new Spacing(i.top, i.left, i.bottom, i.right);
    }

    public Spacing getRowInsets() {
        int gap = renderer == null ? 0 : renderer.getVerticalGap();
        return new Spacing(gap, 0, gap, 0);
    }

    /** Lines drawn between cells: one pixel wide while row or column lines are shown. */
    public GridStyle getStyle() {
        return new GridStyle(showRowLines || showColumnLines ? 1 : 0);
    }

    public GridStyle getGridStyle() {
        return getStyle();
    }

    public GridStyle getCellBorder() {
        return getStyle();
    }

    public static class Spacing {
        private final int top, left, bottom, right;

        public Spacing(int top, int left, int bottom, int right) {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }

        public int getTop() { return top; }
        public int getLeft() { return left; }
        public int getBottom() { return bottom; }
        public int getRight() { return right; }
        public int getTopInset() { return top; }
        public int getLeftInset() { return left; }
        public int getBottomInset() { return bottom; }
        public int getRightInset() { return right; }
    }

    public static class GridStyle {
        private final int width;

        public GridStyle(int width) {
            this.width = width;
        }

        public int getGridLineWidth() { return width; }
        public int getThickness() { return width; }
        public int getLineWidth() { return width; }
    }

    /** Header of the table: hiding it hides the model's header rows. */
    public class TableHeader {
        private boolean hidden;

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
            reload();
        }

        public boolean isHidden() {
            return hidden;
        }
    }

    // ------------------------------------------------------------------ view state, hover, drop indicator, resize handles, scroll bar policy

    /** The table's own wheel scroller; a subclass that scrolls otherwise removes it. */
    protected MouseWheelListener mouseWheelListener;

    /** Scroll position and selected rows, kept over a rebuild of the table. */
    public static class ViewState {
        public final Point scrollPosition;
        public final List<Integer> selectedRows;

        public ViewState(Point scrollPosition, List<Integer> selectedRows) {
            this.scrollPosition = scrollPosition;
            this.selectedRows = selectedRows;
        }
    }

    public ViewState getViewState() {
        return new ViewState(getScrollPosition(), selectionModel.getSelectedRows());
    }

    /** Applies a state taken by getViewState(): the rows that still exist are selected again, the scroll position is clipped to the content. */
    public void restoreViewState(ViewState state) {
        if (state == null) return;
        List<Integer> rows = new ArrayList<>();
        for (Integer r : state.selectedRows) if (r < getRowCount()) rows.add(r);
        if (!rows.equals(selectionModel.getSelectedRows())) selectionModel.setSelectedIndexes(rows);
        updateScrollBars();
        scrollTo(state.scrollPosition, true);
    }

    private final ViewSettings viewSettings = new ViewSettings();

    public ViewSettings getViewSettings() { return viewSettings; }

    /** While enabled, the table keeps its view state (scroll position, selection) over each reload. */
    public static class ViewSettings {
        private boolean enabled;
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public boolean isEnabled() { return enabled; }
    }

    private SelectionFocus hoverCell;

    /** The view cell under the mouse; the renderer marks it when it paints hover (CellRenderer.setHoverPainted). */
    public void setHoverCell(SelectionFocus cell) {
        hoverCell = cell;
        repaint();
    }

    public SelectionFocus getHoverCell() { return hoverCell; }

    /** The cell under a point, spans considered: a cell covered by a span gives the span's origin cell. */
    public SelectionFocus getCellWithSpan(Point p) {
        SelectionFocus cell = cellAt(p);
        if (model == null || cell.row < 0 || cell.row >= getRowCount() || cell.column < 0 || cell.column >= getColumnCount()) return cell;
        SelectionFocus origin = model.getCellAt(toModelRow(cell.row), toModelColumn(cell.column));
        return origin == null ? cell : new SelectionFocus(toViewRow(origin.row), toViewColumn(origin.column));
    }

    /** The cell under a point, spans ignored (the row and column that lie under it). */
    public SelectionFocus getCellWithoutSpan(Point p) {
        return cellAt(p);
    }

    private int indicatorState;

    /** State of the drop indicator's animation while a drag hovers (1: restarted); the drag timer advances it. */
    public void setIndicatorState(int state) {
        indicatorState = state;
        repaint();
    }

    public int getIndicatorState() { return indicatorState; }

    private final DropIndicator dropIndicator = new DropIndicator();

    public DropIndicator getDropIndicator() { return dropIndicator; }

    /** The line that shows where a drag will drop. */
    public class DropIndicator {
        /** HORIZONTAL: between columns; VERTICAL: between rows. */
        public void setOrientation(int orientation) {
            dragOrientation = orientation;
            repaint();
        }

        public int getOrientation() { return dragOrientation; }
    }

    private final ResizeHandler resizeHandler = new ResizeHandler();

    public ResizeHandler getResizeHandler() { return resizeHandler; }

    /** Finds the resize handles (column and row borders) of the table. */
    public class ResizeHandler {
        /** What a press at the point would resize: COLUMNS on a column border, ROWS on a row border, else NONE. */
        public EResizeType getResizeTypeAt(Point p) {
            if (columnBorderAt(p) >= 0) return EResizeType.COLUMNS;
            if (rowBorderAt(p) >= 0) return EResizeType.ROWS;
            return EResizeType.NONE;
        }
    }

    private final ScrollBarPolicy scrollBarPolicy = new ScrollBarPolicy();

    public ScrollBarPolicy getScrollBarPolicy() { return scrollBarPolicy; }

    /** Whether the table's vertical scroll bar works and whether it is ever shown. */
    public class ScrollBarPolicy {
        private boolean enabled = true;

        public void setScrollBarEnabled(boolean b) {
            if (enabled == b) return;
            enabled = b;
            updateScrollBars();
        }

        public void setShowNever(boolean b) {
            verticalScrollBar.neverShown = b;
            if (!b) verticalScrollBar.setVisible(true);
            verticalScrollBar.updateVisibility();
        }
    }
}
