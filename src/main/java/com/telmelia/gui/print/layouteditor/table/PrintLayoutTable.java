/*
 * Shows one or more print template layouts as rows of an editable table and draws a "bubble" (a
 * LayoutCell) for each content item inside its cell. After the table model is rebuilt,
 * layoutBubbles walks layouts, rows and cells in model row order and computes each cell's
 * rectangle. It then lays the bubbles out with line breaking, shrinking, alignment and rotation. A
 * local selection of cells and bubbles notifies its own listeners. The mouse handler, drag
 * gesture, drop listener and context menu are all built with this table. Deletes and resizes go
 * through PrintLayoutCtrl to the managed document, whose change events lead back to refresh.
 */
package com.telmelia.gui.print.layouteditor.table;

import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentEmptyLineLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CContentLineBreakLimiter;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.print.layout.ContentTag;
import com.telmelia.gui.print.layouteditor.table.dnd.BubbleDragGesture;
import com.telmelia.gui.print.layouteditor.table.dnd.BubbleDropListener;
import com.telmelia.gui.print.layouteditor.table.dnd.DropPosition;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.xtable.xtable.EResizeType;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.CellRef;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.resize.ResizeEvent;
import com.selrenix.xtable.xtable.resize.ResizeListener;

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
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PrintLayoutTable extends XTable{
		/**
		 * Font for the layout name labels drawn in paintComponent when more than one layout is
		 * shown.
		 */
		private static final Font labelFont = new Font("SansSerif", Font.PLAIN, 12);


	public static final int ROW_LINE_LENGTH = 20;
	
	
	public static int rowHeaderWidth = 50;
	/**
	 * Only the length of this array is used here: it is the number of leading table columns that
	 * hold no template cells, so template cell i of a row sits in table column i + 1.
	 */
	public static final int[] fixedColumnWidths = new int[] {40};
	
    public static final int DEFAULT_ROW_HEIGHT= 20;
    public static final int CELL_PADDING= 5;
    /**
     * Preferred width for getPreferredSize; the three size methods below all take their height
     * from getTotalHeight.
     */
    public static final int PREFERRED_WIDTH= 800;
    /**
     * Gap in pixels between neighbouring bubbles and between bubbles and the cell edges;
     * layoutBubbleRow subtracts it twice from the cell width.
     */
    public static final int BUBBLE_SPACING= 3;

    ManagedDoc<FuzDocument> doc;
    FuzDocument document;
    /**
     * Layouts shown, in table order; passed by reference to PrintLayoutCtrl for width changes and
     * row lookups, and copied by getLayouts.
     */
    List<TemplateLayout> layouts = new ArrayList<TemplateLayout>();
    
    /**
     * Set by setLayouts and passed to each PrintLayoutCtrl width and height change; null until
     * setLayouts is first called.
     */
    PrintPrefs printPrefs;

	/**
	 * Mixes TemplateCell and LayoutCell objects; isSelected compares by identity, while
	 * removeFromSelection goes through List.remove and thus equals.
	 */
	private final List selection= new ArrayList();
	private ArrayList<ListSelectionListener> selectionListeners= new ArrayList<ListSelectionListener>();

	/**
	 * Rebuilt from scratch by layoutBubbles, so LayoutCell objects held elsewhere go stale after
	 * each layout pass; layoutBubbles re-selects by content for that reason.
	 */
	private ArrayList<LayoutCell> bubbles= new ArrayList<LayoutCell>(); // all the layed out cells
	private LayoutTableMouseHandler mouseHandler;
	private LayoutCell draggedBubble;

	/**
	 * When non-null, paintComponent draws a 20 pixel insertion line; setDropPosition repaints so
	 * the line follows the drag.
	 */
	private DropPosition dropPosition= null; // content index, its exact location depends on cell orientation

    CellContextMenu tableHelper;
	
	
	public PrintLayoutTable(ManagedDoc<FuzDocument> ctrl) {
		initialize(ctrl);
	}

	/**
	 * The model and mouse handler must exist before setTableModel and installListeners use them;
	 * layoutBubbles runs last and, with no layouts yet, leaves the bubble list empty.
	 */
	protected final void initialize(ManagedDoc<FuzDocument> ctrl) {
        this.doc = ctrl;
        tableModel= new PrintLayoutTableModel(this);
        this.mouseHandler= new LayoutTableMouseHandler(this);
		setTableModel(tableModel, new LayoutCellRenderer());
		configureComponent();
		
		installListeners();
		installKeyBindings();
		installDragAndDrop();
        
        layoutBubbles();
 	}

	private void configureComponent() {
		setOpaque(true);
		setColumnResizingEnabled(true);
		setRepaintRequired(true);
		this.tableHelper= new CellContextMenu(this);
		
		setRowResizingEnabled(true);
		setStretchColumns(true);
		// removing the shadow border
		setBorder(null);
		// A non-null tooltip text registers the table with Swing's ToolTipManager.
		setToolTipText(" ");
	}
	
	private void installKeyBindings() {
		 
		 // WHEN_IN_FOCUSED_WINDOW makes these Backspace variants (with the menu shortcut key, with
		 // it plus Shift, and alone) act whenever the window is focused, not only when the table
		 // has focus.
		 getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "delete_action");
		 getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | ActionEvent.SHIFT_MASK), "delete_action");
		 getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "delete_action");
		 
		 getActionMap().put("delete_action", new AbstractAction() {
			 
			 @Override
			public void actionPerformed(ActionEvent e) {
				 // With an empty selection the controller is not called at all.
				 if(isSelectionEmpty()) return;
				 
				 
                 PrintLayoutCtrl.deleteSelectedContent(PrintLayoutTable.this);
					
			}
		});
	}
	
	
    private void installDragAndDrop() {
        // Drag gestures on the table go to BubbleDragGesture and drops onto it to
        // BubbleDropListener; both get this table so they can call back into it.
        BubbleDragGesture dg= new BubbleDragGesture(this);
        DragSource ds= DragSource.getDefaultDragSource();
        ds.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, dg);
        BubbleDropListener dt= new BubbleDropListener(this);
        new DropTarget(this, dt);
    }

    public CellContextMenu getTableHelper() {
        return tableHelper;
    }

	
	private void installListeners() {
		// Wheel handling inherited from XTable is removed and scrolling turned off; scrollTo below
		// also pins the view to the origin, as the table reports its whole height as its preferred
		// size.
		removeMouseWheelListener(mouseWheelListener);
		
        setScrollingEnabled(false);
		
		addMouseListener(mouseHandler);
		
		addMouseMotionListener(mouseHandler);
		
		addComponentListener(new ComponentAdapter(){
			@Override
			public void componentResized(ComponentEvent e) {
				// Bubble bounds are absolute table coordinates, so any size change needs a fresh
				// layout pass.
				layoutBubbles();
			}
		});
		
		addResizeListener(new ResizeListener() {
			@Override
			public void resizing(ResizeEvent e) {
				// During a live resize only the bubbles move; the document is written once, in
				// resized.
				layoutBubbles();			
			}
			
			@Override
			public void resized(ResizeEvent e) {
				if(e.type == EResizeType.COLUMNS){
					int columnIndex = e.index;
					// Dragging the fixed column changes nothing in the document.
					if(columnIndex < fixedColumnWidths.length) return;
					
					int col_in_template= columnIndex - fixedColumnWidths.length;
					
					int remainingWidth= getWidth() - getColumnX(fixedColumnWidths.length);
					int widthOfCol= (int)e.size;
					// Width is stored as a percentage of the space right of the fixed columns.
					// Example: a table 840 wide whose template area starts at x 40, with the
					// column dragged to 200, gives 200 / 800 * 100 = 25.
					int newWidth_100 = Math.round(  widthOfCol/((float)remainingWidth) *100); 
				
					PrintLayoutCtrl.setColumnWidth(doc, layouts, col_in_template, newWidth_100, printPrefs);
				}
				else{
					// Row resizes are written only for template rows; other rows, such as
					// TemplateLayout rows, are ignored.
					Object obj= getModel().getRowItem(e.index);
					if(obj instanceof TemplateRow){
						TemplateRow trow = (TemplateRow) obj;
						PrintLayoutCtrl.setRowHeight(doc, trow, e.size, printPrefs);
					}
					
				}
			}
		});

		
		doc.addDocChangeListener(new DocChangeListener() {
			 
			@Override
			public void docChanged(DocChangeEvent arg0) {
				// Changes that arrive while the table is hidden are not picked up by this
				// listener; a later refresh or setLayouts call brings the table up to date.
				if(!isShowing()) return;
				
				refresh();
			}
			});
	}
	
	public LayoutTableMouseHandler getMouseHandler() {
		return mouseHandler;
	}
	
	public ManagedDoc<FuzDocument> getDocument() {
		return doc;
	}
	public PrintLayoutTableModel getModel() {
		return (PrintLayoutTableModel)tableModel;
	}
	
	
	/**
	 * Bubbles take priority over the cell beneath them; the result is null for the fixed column,
	 * for non-template rows and for columns past the end of a shorter row.
	 */
	public Object getObjectAt(Point p) {
		LayoutCell bubble= getBubbleAt(p); // first check for bubble
        if(bubble != null) return bubble;
        
        SelectionFocus cell= cellAt(p); // then check for cell
        if(cell == null || cell.col < PrintLayoutTable.fixedColumnWidths.length) return null;
        
        Object obj= getModel().getRowItem(cell.row);
        if(! (obj instanceof TemplateRow)) return null;
        TemplateRow trow = (TemplateRow) obj;
        int col = cell.col - PrintLayoutTable.fixedColumnWidths.length;
		if(col >=0 && col < trow.cells.size()) {
        	TemplateCell tcell = trow.cells.get(col);
        	return tcell;
        }
        return null;
		
	}


	@Override
	public Dimension getPreferredSize() {
		return new Dimension(PREFERRED_WIDTH, getTotalHeight());
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(400, getTotalHeight());
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(Integer.MAX_VALUE, getTotalHeight());
	}

    /**
     * Returns the first bubble in layout order whose bounds contain p, so overlapping bubbles
     * resolve to the earlier one.
     */
    public LayoutCell getBubbleAt(Point p) {
		for (LayoutCell bubble: bubbles) {
			if (bubble.getBounds().contains(p)) {
				return bubble;
			}
		}
		return null;
	}
    
	/**
	 * The numbering must match the row order of PrintLayoutTableModel, as layoutBubbles also
	 * assumes: index 0 is skipped and each layout takes one row before its template rows. Example:
	 * with two layouts of two rows each, the rows are 2 and 3, then 5 and 6, and a row's first
	 * cell is column 1. Returns null if target, compared by identity, is in no layout.
	 */
	public SelectionFocus getCellCoordinate(TemplateCell target) {
		int row= 0;
		for (TemplateLayout layout: layouts) {
			row++;
			for (TemplateRow trow: layout.rows) {
				row++;
				int col= fixedColumnWidths.length-1;
				for (TemplateCell cell: trow.cells) {
					col++;
					if (cell == target) {
						return new SelectionFocus(row, col);
					}
				}
			}
		}
		return null;
	}

    public LayoutCell getDraggedBubble() {
        return draggedBubble;
    }

    /**
     * Stored for the drag-and-drop classes; this class itself never reads it.
     */
    public void setDraggedBubble(LayoutCell draggedBubble) {
        this.draggedBubble = draggedBubble;
    }
    
    public void setDropPosition(DropPosition dropPosition) {
		this.dropPosition= dropPosition;
		repaint();
	}
    public DropPosition getDropPosition() {
		return this.dropPosition;
	}

    /**
     * Same cell lookup as getObjectAt, without the bubble check.
     */
    public TemplateCell getCellAt(Point loc) {
        SelectionFocus coord = cellAt(loc);
        if (coord == null) return null;
        Object obj= getModel().getRowItem(coord.row);
        if(!(obj instanceof TemplateRow) || coord.col < PrintLayoutTable.fixedColumnWidths.length
                || coord.col - PrintLayoutTable.fixedColumnWidths.length >= ((TemplateRow)obj).cells.size())
            return null;
        return ((TemplateRow)obj).cells.get(coord.col - PrintLayoutTable.fixedColumnWidths.length);
    }

    /**
     * Uses contains, so matching is by equals; the first cell in layout, row and cell order wins.
     */
    public TemplateCell getCellOfContent(Content content) {
        for (TemplateLayout layout: layouts) {
            for (TemplateRow row: layout.rows) {
                for (TemplateCell cell: row.cells) {
                    if (cell.contents.contains(content)) {
                        return cell;
                    }
                }
            }
        }
        return null;
    }
   
	
	/*
	 *  selection handling
	 */
	public boolean isSelected(Object obj) {
		for (Object sel: selection) {
			if (sel == obj) return true;
		}
		return false;
	}
	public boolean isSelectionEmpty() {
		return selection.isEmpty();
	}
	@SuppressWarnings("unchecked")
	public void setSelection(Collection objs) {
		selection.clear();
		for (Object o: objs) {
			addToSelection(o, false);
		}
		fireSelectionChanged();
	}
	public void addToSelection(Object item, boolean fireEvent) {
		// Null items are ignored without an event.
		if (item == null) return;
		
		// Cell selections stay within one row: if only TemplateCells are selected and the new item
		// is not in the first one's row, the old selection is dropped first.
		if( !selection.isEmpty() && CollectionUtils2.allInstancesOf(selection, new Class[] {TemplateCell.class})){
			TemplateRow row = PrintLayoutCtrl.findRowContainingCell(layouts, (TemplateCell)selection.get(0));
			if(!row.cells.contains(item)){
				selection.clear(); // handles case where new cells are from different row than previous cells.
			}
		}
		
		selection.add(item);
		if (fireEvent) fireSelectionChanged();
	}
	public void removeFromSelection(Object item) {
		// Fires even when the item was not selected.
		selection.remove(item);
		fireSelectionChanged();
	}
	public void clearSelection() {
		selection.clear();
		fireSelectionChanged();
	}
	public List getSelection() {
		// A copy, so callers can iterate while the selection changes; paintComponent calls this
		// once per bubble.
		return new ArrayList(selection);
	}
	public List<TemplateCell> getSelectedCells() {
		ArrayList<TemplateCell> selCells= new ArrayList<TemplateCell>();
		for (Object o: selection) {
			if (o instanceof TemplateCell) {
				selCells.add((TemplateCell)o);
			}
		}
		return selCells;
	}
	public void addSelectionListener(ListSelectionListener li) {
		selectionListeners.add(li);
	}
	public void fireSelectionChanged() {
		// The event carries no index range (-1, -1), so it only signals that something changed.
		ListSelectionEvent ev= new ListSelectionEvent(this, -1, -1, false);
		for (ListSelectionListener li: selectionListeners) {
			li.valueChanged(ev);
		}
	}
	/*
	 * layouts handling
	 */
	public List<TemplateLayout> getLayouts() {
		return new ArrayList<TemplateLayout>(layouts);
	}
	/**
	 * The selection is cleared before refresh, so layoutBubbles finds nothing to re-select and
	 * fires nothing; the explicit event afterwards tells listeners about the cleared selection.
	 */
	public void setLayouts(PrintPrefs prefs, TemplateLayout... newLayouts) {
		this.printPrefs = prefs;
		layouts.clear();
		layouts.addAll(Arrays.asList(newLayouts));
		selection.clear();
		refresh();
		fireSelectionChanged();
	}
	
	
	
	/**
	 * rebuildTable must come first so that the cell locations and sizes read by layoutBubbles
	 * reflect the current layouts.
	 */
	public void refresh() {
		rebuildTable();

		layoutBubbles();
		repaint();
	}

	
	private void layoutBubbles() {
		
		// Bubbles are recreated below, so the selection is remembered by Content and mapped back
		// to the new bubbles afterwards.
		List<Content> selectedContent= new ArrayList<Content>(); // hold the selection when moving the bubbles.
		for (Object item: selection) {
			if (item instanceof LayoutCell) {
				selectedContent.add(((LayoutCell)item).content);
			}
		}
		
		bubbles.clear();
		// Row and column counters follow the same numbering as getCellCoordinate.
		int tableRow= 0;
		for (TemplateLayout layout: layouts) {
			tableRow++;
			for (TemplateRow row: layout.rows) {
				int tableCol= fixedColumnWidths.length-1;
				tableRow++;

				
				for (TemplateCell cell: row.cells) {
                    tableCol++;

                    Rectangle cellRectInTable = new Rectangle();

                    // Location and size come from XTable for the model row and column, giving the
                    // cell rectangle in table coordinates.
                    cellRectInTable.setLocation(getCellLocation(tableRow, tableCol, (CellRef)null));

                    cellRectInTable.setSize(getCellGeometry().getCellSize(tableRow, tableCol, null));

                    layoutCell(cell, cellRectInTable);
                }
			}
		}
		
		if (!selectedContent.isEmpty()) {
			List<LayoutCell> selectedBubbles= new ArrayList<LayoutCell>();
			for (Content selcont: selectedContent) {
				LayoutCell selBub= getBubbleOf(selcont);
				if (selBub != null) {
					selectedBubbles.add(selBub);
				}
			}
			// Only bubbles are re-selected here, so selected TemplateCells are dropped whenever a
			// bubble was also selected, and content no longer shown ends up unselected. With no
			// selected bubbles, the selection and its listeners are left alone.
			setSelection(selectedBubbles); // also fires the selection changed event
		}
	}
	
	
	/**
	 * Matches content by identity; returns null for content that has no bubble from the last
	 * layout pass.
	 */
	public LayoutCell getBubbleOf(Content content) {
		for (LayoutCell bubble: bubbles) {
			if (bubble.content == content) {
				return bubble;
			}
		}
		return null;
	}

    /**
     * Creates a LayoutCell for each content of the cell and sets its bounds
     *   within the given cell rectangle (the rectangle itself does not turn).
     * Returns the size of the laid out contents with no rotation.
     */
	Dimension layoutCell(TemplateCell cell, Rectangle origCellRectInTable) {
		// Running extent of the content in unrotated cell space; y starts one spacing below the
		// top.
		int currentMaxX= 0;
        int currentMaxY= BUBBLE_SPACING;
		// if the cell is rotated, use inverted width for line breaking
        Rectangle turnedRectInTable;
		// At 90 and 270 degrees text runs along the cell's height, so lines break against the
		// height and vertical alignment uses the width.
		if (cell.rotation == 90 || cell.rotation == 270) {
			turnedRectInTable= new Rectangle(origCellRectInTable.height, origCellRectInTable.width);
		}
        else {
        	turnedRectInTable= new Rectangle(origCellRectInTable.width, origCellRectInTable.height);
        }
		ArrayList<LayoutCell> bubblesInCurrRow= new ArrayList<LayoutCell>();
		ArrayList<LayoutCell> bubblesInCell= new ArrayList<LayoutCell>();

		// An empty-line limiter flushes the pending row before and after its own bubble, so it
		// stands on a row of its own; line-break limiters and tags flush only after themselves,
		// ending the current row.
		for (Content content: cell.contents) {
			// check for break
			if (content instanceof CContentEmptyLineLimiter) {
				// flush rows and create new row of bubbles
				Rectangle rect= layoutBubbleRow(bubblesInCurrRow, turnedRectInTable.width, cell.hAlign);
				// now set y of the row's bubbles
				for (LayoutCell bub: bubblesInCurrRow) {
					bub.setY(currentMaxY );

				}
				// Each flushed row advances y by its height plus 3 pixels; an empty flushed row
				// still advances by 3, since layoutBubbleRow returns an empty rectangle for it.
				currentMaxY= (int) (currentMaxY + rect.getMaxY() + 3);
				if (rect.getMaxX() > currentMaxX) { 
					currentMaxX= (int) rect.getMaxX();
				}
				
				bubblesInCurrRow.clear();
			}
            LayoutCell bubble= new LayoutCell();
			bubble.content= content;
            bubble.rotation= cell.rotation; // the bubble must now how much to translate
			bubbles.add(bubble);
			bubblesInCurrRow.add(bubble);
			bubblesInCell.add(bubble);
			
			// check for break
			if (content instanceof CContentLineBreakLimiter
                || content instanceof CContentEmptyLineLimiter
                || content instanceof ContentTag
                ) {
                // flush rows and create new row of bubbles
                Rectangle rect= layoutBubbleRow(bubblesInCurrRow, turnedRectInTable.width, cell.hAlign);
                // now set y of the row's bubbles
                for (LayoutCell bub: bubblesInCurrRow) {
                    bub.setY(currentMaxY );

                }
                currentMaxY= (int) (currentMaxY + rect.getMaxY() + 3);
                if (rect.getMaxX() > currentMaxX) { 
                    currentMaxX= (int) rect.getMaxX();
                }
                
                bubblesInCurrRow.clear();
			}
		}
		// The last row is flushed with no trailing gap added.
		Rectangle rect= layoutBubbleRow(bubblesInCurrRow, turnedRectInTable.width, cell.hAlign);
		for (LayoutCell bub: bubblesInCurrRow) {
			bub.setY(currentMaxY );

		}
		
		currentMaxY= (int) (currentMaxY + rect.getMaxY());
		if (rect.getMaxX() > currentMaxX) { 
			currentMaxX= (int) rect.getMaxX();
		}
		
		// vertical alignment
        int yOffset= 0;
        if (cell.vAlign == TextAlignment.BOTTOM) {
        	// Example: a cell 60 high holding one 20 pixel row has currentMaxY 3 + 20 = 23, so
        	// BOTTOM moves bubbles by 60 - 23 - 3 = 34, leaving a 3 pixel gap below, and MIDDLE
        	// moves them by 17.
        	yOffset= turnedRectInTable.height - currentMaxY - BUBBLE_SPACING;
        }
        else if (cell.vAlign == TextAlignment.MIDDLE) {
        	yOffset= Math.round((turnedRectInTable.height - currentMaxY - BUBBLE_SPACING) / 2f);
        }
        // move all bubbles by that offset
        for (LayoutCell bubble: bubblesInCell) {
        	Point location = bubble.getLocation();
			location.translate(0, yOffset);
			bubble.setLocation(location);        	
        }
        
        // execute rotation if cell was rotated
        if (cell.rotation > 0) {
        	// rotateRect turns each bubble about the cell's top-left corner into negative
        	// coordinates, and the translation brings it back inside the original cell. Example: a
        	// cell 100 by 40 at 90 degrees turns bubble (3,3,30,20) into (-23,3,20,30), then
        	// (77,3,20,30). Rotations other than 90, 180 and 270 make rotateRect throw.
        	for(LayoutCell bub : bubblesInCell){
	        	Rectangle bounds = bub.getBounds();
	        	bounds= rotateRect(bounds, cell.rotation);
	        	if (cell.rotation == 90) {
	        		bounds.translate(origCellRectInTable.width, 0);
	        		
	        	}
	        	else if (cell.rotation == 180) {
	        		bounds.translate(origCellRectInTable.width, origCellRectInTable.height);
	        	}
	        	else if (cell.rotation == 270) {
	        		bounds.translate(0, origCellRectInTable.height);
	        	}
	        	bub.setBounds(bounds);
        	}
        }
        // now adjust the relative positions so they align with the left top of the cell
        for (LayoutCell bubble: bubblesInCell) {
        	Point location = bubble.getLocation();
			// Positions become absolute only here, by adding the cell's origin in the table.
			location.translate(origCellRectInTable.x, origCellRectInTable.y);
			bubble.setLocation(location);        	
        }
        
		// The returned size is unrotated and leaves out the vertical alignment offset.
		return new Dimension(currentMaxX, currentMaxY);
	}

    /** Rotates a rectangle by 0, 90, 180 or 270 degrees around the origin.
	 */
    public static Rectangle rotateRect(Rectangle rect, int degrees) {
		// Each case turns rect clockwise on screen (y pointing down) and returns a new Rectangle.
		if (degrees == 0) return new Rectangle(rect);
		
		if (degrees == 90) {
			// Example: (3,3,30,20) becomes (-23,3,20,30); the old x range becomes the new y range,
			// and the old y range, negated, becomes the new x range.
			Rectangle newRect= new Rectangle(rect.y * -1 - rect.height, rect.x, rect.height, rect.width);
			return newRect;
		}
		else if (degrees == 180) {
			Rectangle newRect= new Rectangle(rect.x * -1 - rect.width, rect.y * -1 - rect.height, rect.width, rect.height);
			return newRect;
		}
		else if (degrees == 270) {
			// Example: (3,3,30,20) becomes (3,-33,20,30).
			Rectangle newRect= new Rectangle(rect.y, rect.x * -1 - rect.width, rect.height, rect.width);
			return newRect;
		}
		throw new IllegalArgumentException("Rotation must be 0, 90, 180 or 270");
	}
	
	/**
	 * This will set the bubble x,y coordinates according to their size and
	 *   the given alignment.
	 * This will return the bounds of the row with orientation 0.
	 */
	private Rectangle layoutBubbleRow(ArrayList<LayoutCell> bubbles, int cellWidth, TextAlignment align) {
		// Callers still advance past an empty row by the row gap.
		if (bubbles.isEmpty()) return new Rectangle(0, 0, 0, 0);

		// Inset by one spacing on each side.
		cellWidth -= 2 * BUBBLE_SPACING;
		int currentX= 0;
        for (LayoutCell bubble: bubbles) {
            // First pass: bubbles at preferred size, one spacing apart, just to measure the row.
            if (bubble != bubbles.get(0))
            	 currentX += BUBBLE_SPACING;
            Dimension prefSize= bubble.getPreferredSize();
            bubble.setBounds(new Rectangle(currentX, 0, prefSize.width, prefSize.height));
            currentX += prefSize.width;
        }
		int entireWidthOfBubblesOnly= currentX;
		
		// if this is bigger than the cell, reduce width of evry bubble in row proportionally
		int tooMuch = entireWidthOfBubblesOnly - cellWidth;
		// Example: a cell 100 wide gives cellWidth 94; bubbles 60 and 50 measure 60 + 3 + 50 =
		// 113, so tooMuch is 19 and the divisor becomes 113 - 6 = 107. Widths then drop by
		// ceil(19*60/107) = 11 and ceil(19*50/107) = 9, to 49 and 41.
		entireWidthOfBubblesOnly -= bubbles.size() * BUBBLE_SPACING;
		if(tooMuch > 0){ 
			for (LayoutCell bubble: bubbles) {
				bubble.setWidth(bubble.getWidth() - (int)Math.ceil(tooMuch * (bubble.getWidth() / (float)entireWidthOfBubblesOnly)));
			}
		}
    // Second pass places each bubble one spacing after the previous right edge; currentMaxX ends
    // at the last right edge and currentMaxY at the tallest bubble, but no less than the spacing.
    // The example above gives spans 3 to 52 and 55 to 96.
    int currentMaxY= BUBBLE_SPACING;
		int currentMaxX= 0;
		for (LayoutCell bubble: bubbles) {
			currentMaxX += BUBBLE_SPACING;
		
			bubble.setX(currentMaxX);
		
			if (bubble.getBounds().getMaxX() > currentMaxX) currentMaxX= (int) bubble.getBounds().getMaxX();
			if (bubble.getBounds().getMaxY() > currentMaxY) currentMaxY= (int) bubble.getBounds().getMaxY();

		}
		
		// now all are transformed to row start left top, now check for cell justification and move
		int moveOffset= 0;
		// RIGHT and CENTER shift the row by the room left over; the example gives a RIGHT offset
		// of 94 - 96 = -2, and any other alignment keeps 0.
		if (align == TextAlignment.RIGHT) {
			moveOffset= cellWidth - currentMaxX;
		}
		else if (align == TextAlignment.CENTER) {
			moveOffset= Math.round((cellWidth - currentMaxX) / 2f);
		}
		for (LayoutCell bubble: bubbles) {
			bubble.setX(bubble.getX2() + moveOffset);
		}
		// The width includes the offset, so callers see the aligned right edge; bubble y is still
		// 0 here and is set by layoutCell.
		return new Rectangle(0, 0, currentMaxX + moveOffset, currentMaxY);
	}
	
	
	
	/*
	 *  Graphics layer
	 */

	
	/**
	 * This paints a dashed line where a row is higher than its template row height.
	 */
	@Override
	protected void paintOverlay(Graphics2D g) {
		BasicStroke stroke= new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 
				1.0f , new float[] {1.5f, 1.5f}, 2);
		g.setStroke(stroke);
		g.setColor(new Color(200, 200, 220));
		for (int r= 0; r < tableModel.getRowCount(); r++) {
			
			Object obj=  ((PrintLayoutTableModel)tableModel).getRowItem(r);
			if(!(obj instanceof TemplateRow)) continue;
			TemplateRow row = (TemplateRow) obj;
			int effectiveRowHeight = tableModel.getRowHeight(r);
			// The line marks where the template's own RowHeight ends inside a row the table shows
			// taller; it runs from just inside the first template column to 2 pixels before the
			// right edge.
			if (effectiveRowHeight > row.RowHeight) {
				Point loc= getCellLocation(r, fixedColumnWidths.length, (CellRef) null);
				loc.y += row.RowHeight;
				g.drawLine(loc.x +1, loc.y, getWidth() -2, loc.y);
			}
		}
	}
	
	
	/**
	 * This paints the bubbles.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2= (Graphics2D)g;
	
		setRepaintRequired(false);
		// Layout names are drawn only when several layouts are shown, in each TemplateLayout row
		// at the x of table column 2.
		if(layouts.size() > 1){
			for (int r= 0; r < tableModel.getRowCount(); r++) {
				g.setColor(Color.black);
				
				Object obj=  getModel().getRowItem(r);
				if(!(obj instanceof TemplateLayout)) continue;
				TemplateLayout layout = (TemplateLayout)obj;
				
				g.setFont(labelFont);
				FontMetrics fm= g.getFontMetrics();
				// Places the text's bottom 4 pixels above the row's bottom: y = rowTop + rowHeight
				// - 4 - fontHeight + ascent.
				g2.drawString(layout.getName() + ":", getColumnX(2) +CELL_PADDING, 
						  getRowY(r) + tableModel.getRowHeight(r) - 4 - fm.getHeight() +fm.getAscent());


			}
		}
		
		for (LayoutCell bubble: bubbles) {
			bubble.paint(g2, true, getSelection().contains(bubble), false, false, false);
		}
        
		if (dropPosition != null) {
			Point startDropLine= new Point();
			// Empty cell: the line starts at the cell's top-left, inset by the spacing; the cell
			// must be in layouts, as getCellCoordinate returns null otherwise.
			if (dropPosition.cell.contents.isEmpty()) {
				SelectionFocus cc = this.getCellCoordinate(dropPosition.cell);
                startDropLine = getCellLocation(cc.row, cc.col);
                startDropLine.translate(BUBBLE_SPACING, BUBBLE_SPACING);
			}
            else if (dropPosition.insertPos >= dropPosition.cell.contents.size()) {
                LayoutCell bub= getBubbleOf(dropPosition.cell.contents.get(dropPosition.cell.contents.size()-1) );
                if (dropPosition.cell.rotation == 90) {
                    startDropLine.setLocation(bub.getBounds().getMaxX(), bub.getBounds().getMaxY());
                    startDropLine.translate(0,Math.round(BUBBLE_SPACING / 2f));
                }
                else if (dropPosition.cell.rotation == 180) {
                    startDropLine.setLocation(bub.getBounds().getX(), bub.getBounds().getMaxY());
                    startDropLine.translate(-Math.round(BUBBLE_SPACING / 2f), 0);
                }
                else if (dropPosition.cell.rotation == 270) {
                    startDropLine.setLocation(bub.getBounds().getX(), bub.getBounds().getY());
                    startDropLine.translate(0,-Math.round(BUBBLE_SPACING / 2f));
                }
                else {
                    startDropLine.setLocation(bub.getBounds().getMaxX(), bub.getY2());
                    startDropLine.translate(Math.round(BUBBLE_SPACING / 2f), 0);
                }
            }
            else {
                // Otherwise the line sits at the leading edge of the bubble now at insertPos.
                LayoutCell bub= getBubbleOf(dropPosition.cell.contents.get(dropPosition.insertPos) );
                if (dropPosition.cell.rotation == 90) {
                    startDropLine.setLocation(bub.getBounds().getMaxX(), bub.getBounds().getY());
                    startDropLine.translate(0,-Math.round(BUBBLE_SPACING / 2f));
                }
                else if (dropPosition.cell.rotation == 180) {
                    startDropLine.setLocation(bub.getBounds().getMaxX(), bub.getBounds().getMaxY());
                    startDropLine.translate(Math.round(BUBBLE_SPACING / 2f),0);
                }
                else if (dropPosition.cell.rotation == 270) {
                    startDropLine.setLocation(bub.getBounds().getX(), bub.getBounds().getMaxY());
                    startDropLine.translate(0,Math.round(BUBBLE_SPACING / 2f));
                }
                else {
                    startDropLine.setLocation(bub.getLocation());
                    // Math.round(-1.5f) is -1, so the extra -1 makes the gap 2 pixels, matching
                    // the +2 used after the last bubble.
                    startDropLine.translate(Math.round(-BUBBLE_SPACING / 2f), 0);
                    startDropLine.translate(-1, 0);
               }
            }
			// The line runs 20 pixels along the cell's rotated downward direction: down at 0, left
			// at 90, up at 180 and right at 270.
			int lineLength= 20;
            Point endDropLine= new Point();
            if (dropPosition.cell.rotation == 90) {
            	endDropLine= new Point(startDropLine.x - lineLength, startDropLine.y);
            }
            else if (dropPosition.cell.rotation == 180) {
            	endDropLine= new Point(startDropLine.x, startDropLine.y - lineLength);
            }
            else if (dropPosition.cell.rotation == 270) {
            	endDropLine= new Point(startDropLine.x + lineLength, startDropLine.y);
            }
            else {
            	endDropLine= new Point(startDropLine.x, startDropLine.y + lineLength);
            }
			g2.setStroke(new BasicStroke(2));
			g2.setColor(new Color(0,0,100));
			g.drawLine(startDropLine.x, startDropLine.y, endDropLine.x, endDropLine.y);
		}
	}

	
	/////////////////////////////////////////
	
		// always scrolls to the top left corner
		@Override
		public boolean scrollTo(Point argScrollPoint, boolean fireScrollEvent) {
			// Every scroll request is redirected to the origin.
			return super.scrollTo(new Point(0,0), fireScrollEvent);
		}
		//////////////////////////////////////

		public PrintPrefs getPrintPrefs() {
			return printPrefs;
		}
		@Override
		public XTableModel getTableModel() {
			// XTable gets the same model instance through this override.
			return getModel();
		}



}
