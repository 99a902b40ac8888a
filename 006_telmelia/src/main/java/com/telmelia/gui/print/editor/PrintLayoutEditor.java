/*
 * A Swing grid editor for print template layouts. It shows a heading row for each TemplateLayout
 * and one row per TemplateRow, with template cells in the columns after the fixed leading column.
 * Each cell's contents are laid out as CellBox objects in lines, with gaps, shrinking, alignment
 * and rotation, and kept in one list for hit testing and painting. A selection of cells or boxes
 * is kept, and listeners are told when it changes. Resizes and deletes are written to the managed
 * document through PrintLayouts, and each document change triggers refresh, which reloads the
 * model and rebuilds every box.
 */
package com.telmelia.gui.print.editor;

import com.telmelia.actions.PrintLayouts;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentEmptyLineLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentLineBreakLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentTable;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.gui.print.layout.editor.dnd.DragGestureHandler;
import com.telmelia.gui.print.layout.editor.dnd.DropCaret;
import com.telmelia.gui.print.layout.editor.dnd.DropTargetHandler;
import com.selrenix.view.grid.LayoutContext;
import com.selrenix.view.grid.RowLimits;
import com.selrenix.view.grid.TimelineView;
import com.selrenix.view.grid.event.ResizeEvent;
import com.selrenix.view.grid.event.ResizeListener;
import com.selrenix.view.grid.model.GridModel;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.CellInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The print layout editor.
 */
public class PrintLayoutEditor extends TimelineView {
    /**
     * Font used to draw each layout's name above its rows when more than one layout is shown.
     */
    private static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 12);
    /**
     * Length in pixels of the line drawn for the drop caret.
     */
    public static final int ARROW_LENGTH = 20;
    public static int DEFAULT_CELL_SIZE = 50;
    /**
     * One leading column comes before the template cells, so its length is the grid column index
     * of a row's first template cell and is subtracted to get a cell's index in TemplateRow.cells.
     */
    public static final int[] COLUMN_WIDTHS = new int[]{40};
    public static final int ROW_GAP = 20;
    public static final int PADDING = 5;
    public static final int PREFERRED_WIDTH = 800;
    /**
     * Pixel gap used between boxes on a line, at each side of a line, below each line and at the
     * top of a cell.
     */
    public static final int CELL_GAP = 3;

    ManagedDoc<FuzDocument> doc;
    FuzDocument fuzDocument;
    List<TemplateLayout> layouts = new ArrayList<>();
    PrintPrefs prefs;
    /**
     * Holds TemplateCell and CellBox objects mixed; containsSelected compares by identity, while
     * removeSelected and getSelectedItems().contains go through equals.
     */
    private final List selectedItems = new ArrayList();
    private ArrayList<ListSelectionListener> selectionListeners = new ArrayList<>();

    /**
     * Boxes of every cell in layout, row, cell and content order; cleared and refilled by
     * rebuildCellBoxes, so a box reference goes stale after any refresh or resize.
     */
    private ArrayList<CellBox> cellBoxes = new ArrayList<>();
    private CellSelectionListener cellSelectionListener;
    private CellBox focusedBox;
    /**
     * Non-null only while a drag shows an insertion point; paintComponent draws it as an arrow.
     */
    private DropCaret dropCaret = null;
    ContentPopupMenu contentPopupMenu;

    public PrintLayoutEditor(final ManagedDoc<FuzDocument> doc) {
        initDoc(doc);
    }

    /**
     * The model and the selection listener are created first because setModel, initListeners and
     * the popup menu use them; boxes are built last, once the model has given the grid its
     * geometry.
     */
    protected final void initDoc(final ManagedDoc<FuzDocument> doc) {
        this.doc = doc;
        model = new LayoutModel(this);
        cellSelectionListener = new CellSelectionListener(this);
        setModel(model, new TemplateLayoutRenderer());

        initComponent();

        initListeners();

        initKeyBindings();

        initDragAndDrop();

        rebuildCellBoxes();
    }

    private void initComponent() {
        setOpaque(true);
        setStoringInUnclippedArea(true);
        setLinking(true);

        contentPopupMenu = new ContentPopupMenu(this);

        setColumnsResizable(true);
        setRowsResizable(true);

        setBorder(null);
        // A non-null tooltip text registers the component with Swing's tooltip manager, so the
        // view can supply tooltips per position.
        setToolTipText(" ");
    }

    private void initKeyBindings() {
        // Backspace with the menu shortcut key, with menu plus Shift, and alone all map to the
        // same delete action; WHEN_IN_FOCUSED_WINDOW makes them fire while the window has focus
        // even when the editor is not the focus owner.
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "delete_action");
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_MASK), "delete_action");
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delete_action");

        getActionMap().put("delete_action",
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // With nothing selected the key press is ignored, so
                        // PrintLayouts.deleteSelectedCells is only reached with a selection.
                        if (isSelectionEmpty()) {
                            return;
                        }
                        PrintLayouts.deleteSelectedCells(PrintLayoutEditor.this);
                    }
                }
        );
    }

    private void initDragAndDrop() {
        final DragGestureHandler dgh = new DragGestureHandler(this);

        // Drags started on the editor are recognised for copy or move and handed to
        // DragGestureHandler.
        DragSource.getDefaultDragSource()
                .createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, dgh);

        final DropTargetHandler dth = new DropTargetHandler(this);
        // Constructing the DropTarget with this component registers it as the component's drop
        // target, so the instance needs no field.
        new DropTarget(this, dth);
    }

    public ContentPopupMenu getContentPopupMenu() {
        return contentPopupMenu;
    }

    private void initListeners() {
        // Drops the inherited wheel listener, so wheel events are no longer handled by this view's
        // own listener.
        removeMouseWheelListener(mouseWheelListener);

        setKeepingLabelsVisible(false);

        addMouseListener(cellSelectionListener);

        addMouseMotionListener(cellSelectionListener);

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Cell geometry depends on the component width, so every box is recomputed after a
                // resize.
                rebuildCellBoxes();
            }
        });

        addResizeListener(new ResizeListener() {

            @Override
            public void resizeInProgress(ResizeEvent event) {
                // Boxes are rebuilt on each drag step so the content follows the row or column
                // edge while it moves.
                rebuildCellBoxes();
            }

            @Override
            public void resizeFinished(ResizeEvent event) {
                // Dragging the leading column is ignored; only template columns are stored.
                if (event.orientation == RowLimits.COLUMN) {
                    final int index = event.index;
                    if (index < COLUMN_WIDTHS.length) {
                        return;
                    }
                    final int column = index - COLUMN_WIDTHS.length;
                    // Width is stored as a percentage of the space right of the leading column,
                    // e.g. a 190-pixel column in 760 available pixels gives round(25.0) = 25,
                    // applied to all shown layouts.
                    final int availableWidth = getWidth() - getColumnX(COLUMN_WIDTHS.length);
                    final int percentage = Math.round((float) event.size / availableWidth * 100.0f);
                    PrintLayouts.setColumnWidth(doc, layouts, column, percentage, prefs);

                } else {
                    // Row resizes are stored in pixels and only for TemplateRow items; dragging a
                    // layout heading row changes nothing in the document.
                    final Object item = getModel().getItemAt(event.index);
                    if (item instanceof TemplateRow) {
                        PrintLayouts.setRowHeight(doc, (TemplateRow) item, event.size, prefs);
                    }
                }
            }
        });

        // refresh when the document changes
        doc.addDocChangeListener(new DocChangeListener() {
            @Override
            public void docChanged(DocChangeEvent event) {
                // Hidden editors skip the reload, so they are brought up to date only by a later
                // refresh.
                if (isShowing()) {
                    refresh();
                }
            }
        });
    }

    public CellSelectionListener getCellSelectionListener() {
        return cellSelectionListener;
    }

    public ManagedDoc<FuzDocument> getDoc() {
        return doc;
    }

    public LayoutModel getModel() {
        return (LayoutModel) model;
    }

    /**
     * A content box under the point wins over its cell; otherwise the TemplateCell at that grid
     * position is returned, and null for the leading column, a layout heading row or a column past
     * the row's last cell.
     */
    public Object getObjectAt(Point point) {
        final CellBox cellBox = cellBoxAt(point);
        if (cellBox != null) {
            return cellBox;
        }
        final CellInfo hitData = getCellInfoAt(point);

        if (hitData != null && hitData.column >= COLUMN_WIDTHS.length) {
            Object itemAt = getModel().getItemAt(hitData.row);
            if (itemAt instanceof TemplateRow) {        //adjust to row column location
                final TemplateRow templateRow = (TemplateRow) itemAt;
                final int i = hitData.column - COLUMN_WIDTHS.length;
                if (i >= 0 && i < templateRow.cells.size()) {
                    return templateRow.cells.get(i);
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Height always follows the content; only the width can vary, from 400 pixels up without
     * limit, with 800 preferred.
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(PREFERRED_WIDTH, getContentHeight());
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(400, getContentHeight());
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(Integer.MAX_VALUE, getContentHeight());
    }

    /**
     * Returns the first box in list order whose bounds hold the point, or null.
     */
    public CellBox cellBoxAt(Point point) {
        for (CellBox cellBox : cellBoxes) {
            if (cellBox.getBounds()
                    .contains(point)) {
                return cellBox;
            }
        }
        return null;
    }

    /**
     * Row numbers start at 1 for the first layout, then add one per template row and one per later
     * layout, the same count rebuildCellBoxes uses; cells are matched by identity, and null comes
     * back for a cell not shown.
     */
    public CellInfo getCellInfo(TemplateCell templateCell) {
        int row = 0;
        for (TemplateLayout layout : layouts) {
            row += 1;
            for (TemplateRow templateRow : layout.rows) {
                row += 1;

                int column = COLUMN_WIDTHS.length - 1;
                for (TemplateCell cell : templateRow.cells) {
                    column += 1;
                    if (cell == templateCell) {
                        return new CellInfo(row, column);
                    }
                }
            }
        }

        return null;
    }

    public CellBox getFocusedBox() {
        return focusedBox;
    }

    public void setFocusedBox(CellBox focusedBox) {
        this.focusedBox = focusedBox;
    }

    /**
     * Setting null hides the caret; each call repaints the whole component.
     */
    public void setDropCaret(DropCaret caret) {
        dropCaret = caret;
        repaint();
    }

    public DropCaret getDropCaret() {
        return dropCaret;
    }

    /**
     * Unlike getObjectAt, this ignores content boxes and resolves only the grid cell, returning
     * null when the point is outside a template cell.
     */
    public TemplateCell getCellAt(Point point) {
        final CellInfo cellHitData = getCellInfoAt(point);
        if (cellHitData == null) {
            return null;
        }
        final Object objectAt = getModel().getItemAt(cellHitData.row);
        if (objectAt instanceof TemplateRow && cellHitData.column >= COLUMN_WIDTHS.length
                && cellHitData.column - COLUMN_WIDTHS.length < ((TemplateRow) objectAt).cells.size()) {
            return ((TemplateRow) objectAt).cells.get(cellHitData.column - COLUMN_WIDTHS.length);
        }
        return null;
    }

    /**
     * Returns the first cell, in layout, row and cell order, whose contents list contains the
     * content by equals, or null.
     */
    public TemplateCell getCellContaining(Content template) {
        for (TemplateLayout layout : layouts) {
            for (TemplateRow templateRow : layout.rows) {
                for (TemplateCell cell : templateRow.cells) {
                    if (cell.contents.contains(template)) {
                        return cell;
                    }
                }
            }
        }

        return null;
    }

    public boolean containsSelected(Object item) {
        for (Object o : selectedItems) {
            if (o == item) {
                return true;
            }
        }
        return false;
    }

    public boolean isSelectionEmpty() {
        return selectedItems.isEmpty();
    }

    /**
     * Replaces the selection item by item through addSelected, so the one-row rule still applies
     * and listeners get one event per item plus one at the end; an empty collection clears the
     * selection.
     */
    public void setSelectedCells(Collection selectedItems) {
        this.selectedItems.clear();
        for (Object selectedItem : selectedItems) {
            addSelected(selectedItem, false);
        }
        fireSelectionChanged();
    }

    /**
     * The makeLead flag has no effect here; null items are ignored.
     */
    public void addSelected(Object item, boolean makeLead) {
        if (item == null) {
            return;
        }

        // a selection of cells is limited to one template row
        if (!selectedItems.isEmpty() && item instanceof TemplateCell
                && CollectionUtils2.allInstancesOf(selectedItems, new Class[]{TemplateCell.class})) {
            // When the selection holds only cells and the new cell is outside the first selected
            // cell's row, the old cells are dropped, e.g. adding cells A1, A2 and then B1 from
            // another row leaves only B1.
            final TemplateCell selectedCell = (TemplateCell) selectedItems.get(0);
            final TemplateCell templateCell = (TemplateCell) item;
            final TemplateRow templateRow = PrintLayouts.findRow(layouts, selectedCell);
            if (!templateRow.cells.contains(templateCell)) {
                selectedItems.clear();
            }
        }
        selectedItems.add(item);
        fireSelectionChanged();
    }

    public void removeSelected(Object item) {
        selectedItems.remove(item);
        fireSelectionChanged();
    }

    public void clearSelected() {
        selectedItems.clear();
        fireSelectionChanged();
    }

    /**
     * Returns a copy, so changing the list does not change the selection.
     */
    public List getSelectedItems() {
        return new ArrayList(selectedItems);
    }

    public List<TemplateCell> getSelectedCells() {
        final ArrayList<TemplateCell> result = new ArrayList<TemplateCell>();
        for (Object selectedItem : selectedItems) {
            if (selectedItem instanceof TemplateCell) {
                result.add((TemplateCell) selectedItem);
            }
        }
        return result;
    }

    public void addSelectionListener(ListSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void fireSelectionChanged() {
        // The event carries no index range, so listeners must read the selection back from the
        // editor.
        final ListSelectionEvent event = new ListSelectionEvent(this, -1, -1, false);
        for (ListSelectionListener l : selectionListeners) {
            l.valueChanged(event);
        }
    }

    public List<TemplateLayout> getLayouts() {
        return new ArrayList<>(layouts);
    }


    /**
     * The selection is cleared without firing an event before refresh rebuilds the model and boxes
     * for the new layouts.
     */
    public void setPrefsAndLayouts(PrintPrefs prefs, TemplateLayout... layouts) {
        this.prefs = prefs;
        this.layouts.clear();
        this.layouts.addAll(Arrays.asList(layouts));
        selectedItems.clear();

        refresh();
    }

    /**
     * The model is reloaded before the boxes are rebuilt, because box positions come from the grid
     * geometry that the model defines.
     */
    public void refresh() {
        reloadModel();

        rebuildCellBoxes();

        repaint();
    }

    private void rebuildCellBoxes() {
        // Selected boxes are replaced by new objects below, so their contents are remembered to
        // find the matching new boxes afterwards.
        final java.util.List<Content> selectedContents = new ArrayList<>();
        for (Object selectedItem : selectedItems) {
            if (selectedItem instanceof CellBox) {
                selectedContents.add(((CellBox) selectedItem).content);
            }
        }

        // Each layoutCell call appends its cell's boxes to this list.
        cellBoxes.clear();

        int row = 0;
        for (TemplateLayout layout : layouts) {
            row += 1;

            for (TemplateRow templateRow : layout.rows) {
                int column = COLUMN_WIDTHS.length - 1;
                row += 1;

                for (TemplateCell cell : templateRow.cells) {
                    column += 1;

                    final Rectangle selectionRect = new Rectangle();
                    // Row and column follow the numbering described at getCellInfo; the box area
                    // is the grid cell's full rectangle.
                    final Point location = getCellLocation(row, column, (LayoutContext) null);
                    selectionRect.setLocation(location);

                    final Dimension cellSize = getCellGeometry().getCellSize(row, column, null);
                    selectionRect.setSize(cellSize);

                    layoutCell(cell, selectionRect);
                }
            }
        }

        // Only a selection holding boxes is rebuilt; setSelectedCells then drops any selected
        // TemplateCell, and if no remembered content still has a box the selection ends up empty.
        if (!selectedContents.isEmpty()) {
            final java.util.List selectedCellBoxes = new ArrayList();
            for (Content content : selectedContents) {
                final CellBox cellBox = cellBoxFor(content);
                if (cellBox != null) {
                    selectedCellBoxes.add(cellBox);
                }
            }
            setSelectedCells(selectedCellBoxes);
        }
    }

    /**
     * Matches content by identity and returns null when the content has no box.
     */
    public CellBox cellBoxFor(Content content) {
        for (CellBox cellBox : cellBoxes) {
            if (cellBox.content == content) {
                return cellBox;
            }
        }
        return null;
    }

    /**
     * Lines are built in an unrotated frame starting at 0,0, then aligned vertically, rotated into
     * the cell and moved to the cell's screen position; new boxes go into both the field list and
     * a local list of the same name that holds only this cell's boxes. Returns the laid-out width
     * and height.
     */
    Dimension layoutCell(TemplateCell cell, Rectangle selectionRect) {
        int maxWidth = 0;
        int maxHeight = CELL_GAP;

        Rectangle cellRect;
        // For a quarter turn the contents run along the cell's height, so lines are laid out with
        // width and height swapped.
        if (cell.rotation == 90 || cell.rotation == 270) {
            cellRect = new Rectangle(selectionRect.height, selectionRect.width);  // width and height swapped
        }
        else {
            cellRect = new Rectangle(selectionRect.width, selectionRect.height);
        }

        ArrayList<CellBox> lineBoxes = new ArrayList<>();
        ArrayList<CellBox> cellBoxes = new ArrayList<>();

        for (Content content : cell.contents) {
            // An empty-line limiter first closes the current line, then is added and closes its
            // own line below, so it always sits on a line by itself.
            if (content instanceof CContentEmptyLineLimiter) {
                final Rectangle lineSize = layoutLine(lineBoxes, cellRect.width, cell.hAlign);
                for (CellBox lineBox : lineBoxes) {
                    lineBox.addY(maxHeight);
                }

                // Each closed line moves the next one down by its height plus CELL_GAP; its boxes
                // are shifted by the height used so far.
                maxHeight += lineSize.getMaxY() + CELL_GAP;
                if (lineSize.getMaxX() > maxWidth) {
                    maxWidth = (int) lineSize.getMaxX();
                }

                lineBoxes.clear();
            }

            final CellBox cellBox = new CellBox();
            cellBox.content = content;
            cellBox.rotation = cell.rotation;

            this.cellBoxes.add(cellBox);

            lineBoxes.add(cellBox);
            cellBoxes.add(cellBox);

            // A line-break limiter or a table ends the line after itself, so a table can share a
            // line with the content before it but nothing follows it on that line.
            if ((content instanceof CContentLineBreakLimiter) || (content instanceof CContentEmptyLineLimiter) || (content instanceof CContentTable)) {
                final Rectangle lineSize = layoutLine(lineBoxes, cellRect.width, cell.hAlign);
                for (CellBox lineBox : lineBoxes) {
                    lineBox.addY(maxHeight);
                }

                maxHeight += lineSize.getMaxY() + CELL_GAP;
                if (lineSize.getMaxX() > maxWidth) {
                    maxWidth = (int) lineSize.getMaxX();
                }

                lineBoxes.clear();
            }
        }
        {
            // The remaining boxes form the last line, which gets no gap added below it.
            final Rectangle lineSize = layoutLine(lineBoxes, cellRect.width, cell.hAlign);
            for (CellBox lineBox : lineBoxes) {
                lineBox.addY(maxHeight);
            }

            maxHeight += lineSize.getMaxY();
            if (lineSize.getMaxX() > maxWidth) {
                maxWidth = (int) lineSize.getMaxX();
            }
        }

        // BOTTOM and MIDDLE offsets keep CELL_GAP free at the bottom, e.g. a 50-pixel cell with 23
        // pixels of lines gives 50 - 23 - 3 = 24 for BOTTOM and round(24 / 2.0) = 12 for MIDDLE;
        // TOP and other values leave 0.
        int offsetY = 0;
        if (cell.vAlign == TextAlignment.BOTTOM) {
            offsetY = cellRect.height - maxHeight - CELL_GAP;
        }
        else if (cell.vAlign == TextAlignment.MIDDLE) {
            offsetY = Math.round(((cellRect.height - maxHeight - CELL_GAP) / 2.0f));
        }

        // vertical alignment applied to whole cell
        for (CellBox cellBox : cellBoxes) {
            final Point location = cellBox.getLocation();
            location.translate(0, offsetY);
            cellBox.setLocation(location);
        }

        // rotateRectangle places rotated boxes at negative coordinates around the origin; the
        // translation moves them back inside the cell, e.g. at 90 a box spanning x from -50 to 0
        // is moved by a 50-pixel cell width to 0..50. Rotations other than 0, 90, 180 and 270
        // throw in rotateRectangle.
        if (cell.rotation > 0) {
            for (CellBox cellBox : cellBoxes) {
                final Rectangle rect = rotateRectangle(cellBox.getBounds(), cell.rotation);
                if (cell.rotation == 90) {
                    rect.translate(selectionRect.width, 0);
                }
                else if (cell.rotation == 180) {
                    rect.translate(selectionRect.width, selectionRect.height);
                }
                else if (cell.rotation == 270) {
                    rect.translate(0, selectionRect.height);
                }
                cellBox.setBounds(rect);
            }
        }

        // move the boxes to the position of the cell
        for (CellBox cellBox : cellBoxes) {
            final Point location = cellBox.getLocation();
            location.translate(selectionRect.x, selectionRect.y);
            cellBox.setLocation(location);
        }

        return new Dimension(maxWidth, maxHeight);
    }

    /**
     * Turns the rectangle clockwise in screen coordinates about the origin, e.g. at 90 the box
     * x=3, y=3, 20 by 10 becomes x=-13, y=3, 10 by 20; any other rotation value throws
     * IllegalArgumentException.
     */
    public static Rectangle rotateRectangle(Rectangle r, int rotation) {
        if (rotation == 0) {
            return new Rectangle(r);
        }
        else if (rotation == 90) {
            return new Rectangle(r.y * -1 - r.height, r.x, r.height, r.width);
        }
        else if (rotation == 180) {
            return new Rectangle(r.x * -1 - r.width, r.y * -1 - r.height, r.width, r.height);
        }
        else if (rotation == 270) {
            return new Rectangle(r.y, r.x * -1 - r.width, r.height, r.width);
        }
        else {
            throw new IllegalArgumentException("Rotation must be 0, 90, 180 or 270");
        }
    }

    /**
     * Places boxes side by side at their preferred sizes and y = 0, shrinks them if the line is
     * too wide, then shifts them for the alignment; returns the line's right edge and height, with
     * a height of at least CELL_GAP.
     */
    private Rectangle layoutLine(ArrayList<CellBox> boxes, int cellWidth, TextAlignment hAlign) {
        if (boxes.isEmpty()) {
            return new Rectangle(0, 0, 0, 0);
        }

        // leave a gap on both sides
        cellWidth -= CELL_GAP * 2;

        // First pass only measures: each box after the first adds one CELL_GAP, so the total is
        // the sum of widths plus one gap fewer than the box count.
        int totalWidth = 0;
        for (CellBox cellBox : boxes) {
            if (cellBox != boxes.get(0)) {
                totalWidth += CELL_GAP;
            }
            Dimension dimension = cellBox.getPreferredSize();
            cellBox.setBounds(new Rectangle(totalWidth, 0, dimension.width, dimension.height));
            totalWidth += dimension.width;
        }

        // shrink the boxes proportionally when the line is wider than the cell
        int overflow = totalWidth - cellWidth;
        // For boxes 30 and 20 wide in a 50-pixel cell the line is 53 against 44, so overflow is 9
        // and the divisor 53 - 6 = 47; the boxes lose ceil(9 * 30 / 47) = 6 and ceil(9 * 20 / 47)
        // = 4 pixels.
        totalWidth -= boxes.size() * CELL_GAP;
        if (overflow > 0) {
            for (CellBox cellBox : boxes) {
                cellBox.setWidth(cellBox.getWidth()
                        - (int) Math.ceil(overflow * ((float) cellBox.getWidth() / totalWidth)));
            }
        }

        // Each box starts CELL_GAP after the previous right edge, so the first box sits at x = 3
        // and currentX ends at the last box's right edge.
        int currentX = 0;
        int maxHeight = CELL_GAP;
        for (CellBox cellBox : boxes) {
            currentX += CELL_GAP;

            cellBox.setX(currentX);
            if (cellBox.getBounds()
                    .getMaxX() > currentX) {
                currentX = (int) cellBox.getBounds()
                        .getMaxX();
            }
            if (cellBox.getBounds()
                    .getMaxY() > maxHeight) {
                maxHeight = (int) cellBox.getBounds()
                        .getMaxY();
            }
        }

        // With a 44-pixel usable width and one 20-pixel box ending at 23, RIGHT shifts by 21 to
        // end at 44, and CENTER by round(10.5) = 11; LEFT and other values shift by 0.
        int offsetX = 0;
        if (hAlign == TextAlignment.RIGHT) {
            offsetX = cellWidth - currentX;
        }
        else if (hAlign == TextAlignment.CENTER) {
            offsetX = Math.round(((cellWidth - currentX) / 2.0f));
        }

        for (CellBox cellBox : boxes) {
            cellBox.setX(cellBox.getX() + offsetX);
        }

        // The width includes the alignment shift, so layoutCell sees right-aligned lines as
        // reaching the full usable width.
        return new Rectangle(0, 0, currentX + offsetX, maxHeight);
    }

    @Override
    protected void paintRowLines(Graphics2D g2) {
        // Replaces the inherited row lines with a dotted line only, drawn in rows the grid shows
        // taller than their stored height.
        g2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 1.0f, new float[]{1.5f, 1.5f}, 2));
        // mark the template row height in rows that are taller
        g2.setColor(new Color(200, 200, 220));
        for (int i = 0; i < model.getRowCount(); i++) {
            Object item = ((LayoutModel) model)
                    .getItemAt(i);
            if (item instanceof TemplateRow) {
                TemplateRow row = (TemplateRow) item;

                // The line marks where the stored RowHeight ends, measured from the top of the
                // row's first template column to just short of the right edge.
                if (model.getRowHeight(i) > row.RowHeight) {
                    Point rowStart = getCellLocation(i, COLUMN_WIDTHS.length, (LayoutContext) null);
                    rowStart.y += row.RowHeight;
                    g2.drawLine(rowStart.x + 1, rowStart.y, getWidth() - 2, rowStart.y);
                }
            }
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        final Graphics2D g2 = (Graphics2D) g;

        // Linking, switched on in initComponent, is switched off again at every paint.
        setLinking(false);

        // layout names are drawn only when several layouts are shown
        if (layouts.size() > 1) {
            for (int i = 0; i < model.getRowCount(); i++) {
                g.setColor(Color.black);
                Object item = getModel().getItemAt(i);
                if (item instanceof TemplateLayout) {
                    final TemplateLayout layout = (TemplateLayout) item;
                    g.setFont(LABEL_FONT);
                    FontMetrics fontMetrics = g.getFontMetrics();

                    final String text = layout.getLayoutTemplateName() + ":";
                    // The name is drawn in the third column, with its text box bottom 4 pixels
                    // above the bottom of the layout's heading row.
                    g2.drawString(text,
                            getColumnX(2) + PADDING,
                            getRowY(i) + model.getRowHeight(i) - 4 - fontMetrics.getHeight() + fontMetrics.getAscent());
                }
            }
        }

        for (final CellBox cellBox : cellBoxes) {
            // Each box paints itself, passing whether it is in the current selection.
            cellBox.paint(g2, true, getSelectedItems().contains(cellBox), false, false, false);
        }

        if (dropCaret != null) {
            Point p = new Point();
            // The caret point depends on three cases: an empty cell uses its corner moved in by
            // CELL_GAP, an index past the end uses the trailing edge of the last content's box,
            // and otherwise the leading edge of the box at the index; rotation decides which edge
            // is trailing or leading.
            if (dropCaret.cell.contents.isEmpty()) {    // empty cell
                final CellInfo cellInfo = getCellInfo(dropCaret.cell);
                p = getCellCorner(cellInfo.row,
                        cellInfo.column);
                p.translate(CELL_GAP, CELL_GAP);
            }
            else if (dropCaret.index >= dropCaret.cell.contents.size()) { // after the last content
                final CellBox cellBox = cellBoxFor(dropCaret.cell.contents.get(dropCaret.cell.contents.size() - 1));
                if (dropCaret.cell.rotation == 90) {
                    p.setLocation(cellBox.getBounds().getMaxX(), cellBox.getBounds().getMaxY());
                    p.translate(0, Math.round(CELL_GAP / 2.0f));
                }
                else if (dropCaret.cell.rotation == 180) {
                    p.setLocation(cellBox.getBounds().getX(), cellBox.getBounds().getMaxY());
                    p.translate(-Math.round(CELL_GAP / 2.0f), 0);
                }
                else if (dropCaret.cell.rotation == 270) {
                    p.setLocation(cellBox.getBounds().getX(), cellBox.getBounds().getY());
                    p.translate(0, -Math.round(CELL_GAP / 2.0f));
                }
                else {
                    // Unrotated, the point is the box's top right corner moved right by round(1.5)
                    // = 2 pixels, into the gap to the next box.
                    p.setLocation(cellBox.getBounds().getMaxX(), cellBox.getY());
                    p.translate(Math.round(CELL_GAP / 2.0f), 0);
                }
            }
            else {      // before the content at the caret index
                final CellBox cellBox = cellBoxFor(dropCaret.cell.contents.get(dropCaret.index));
                if (dropCaret.cell.rotation == 90) {
                    p.setLocation(cellBox.getBounds().getMaxX(), cellBox.getBounds().getY());
                    p.translate(0, -Math.round(CELL_GAP / 2.0f));
                }
                else if (dropCaret.cell.rotation == 180) {
                    p.setLocation(cellBox.getBounds().getMaxX(), cellBox.getBounds().getMaxY());
                    p.translate(Math.round(CELL_GAP / 2.0f), 0);
                }
                else if (dropCaret.cell.rotation == 270) {
                    p.setLocation(cellBox.getBounds().getX(), cellBox.getBounds().getMaxY());
                    p.translate(0, Math.round(CELL_GAP / 2.0f));
                }
                else {
                    // Math.round(-1.5f) is -1, so the extra pixel puts the caret 2 pixels left of
                    // the box, mirroring the 2 pixels used after the last box.
                    p.setLocation(cellBox.getLocation());
                    p.translate(Math.round(-CELL_GAP / 2.0f), 0);
                    p.translate(-1, 0);
                }
            }

            int arrowLength = ARROW_LENGTH;
            Point tip = new Point();
            // The arrow runs along the rotated contents' downward direction: down when unrotated,
            // left at 90, up at 180 and right at 270.
            if (dropCaret.cell.rotation == 90) {
                tip = new Point(p.x - arrowLength, p.y);
            }
            else if (dropCaret.cell.rotation == 180) {
                tip = new Point(p.x, p.y - arrowLength);
            }
            else if (dropCaret.cell.rotation == 270) {
                tip = new Point(p.x + arrowLength, p.y);
            }
            else {
                tip = new Point(p.x, p.y + arrowLength);
            }

            g2.setStroke(new BasicStroke(2));
            g2.setColor(new Color(0, 0, 100));
            g.drawLine(p.x, p.y, tip.x, tip.y);
        }
    }

    /**
     * Every scroll request is replaced by a scroll to the origin.
     */
    @Override
    public boolean scrollTo(Point point, boolean animated) {
        return super.scrollTo(new Point(0, 0), animated);
    }

    public PrintPrefs getPrefs() {
        return prefs;
    }

    /**
     * Hands the grid the same LayoutModel instance that getModel returns.
     */
    @Override
    public GridModel getGridModel() {
        return getModel();
    }
}
