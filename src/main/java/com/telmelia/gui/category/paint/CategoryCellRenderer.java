/*
 * Paints one cell of a category column in one of three layouts: a grid of fixed prefix columns
 * followed by the remaining entries inline, a single truncated line, or a top-to-bottom list. Each
 * painting method appends a FilmObjectCell with the drawn text and bounds to the hover state's
 * list for the cell's row and column. paint clears that list first, then uses it to draw conflict
 * warnings and the hover underline. Grid columns are sized by prefix width plus CELL_GAP.
 * findFilmObjectAt, paintGridBackground and ColumnLinesRenderer repeat that layout to hit-test
 * clicks, draw the backdrop and place separators.
 */
package com.telmelia.gui.category.paint;

import com.telmelia.ResourceConfig;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.cell.CategoryCellData;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.maintable.conflicts.Conflict;
import com.telmelia.gui.maintable.cells.CellIndex;
import com.telmelia.gui.maintable.cells.FilmObjectCell;
import com.selrenix.rest.gui.calendar.draw.warning.WarningPainter;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.SelectionFocus;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Draws a single cell of a category column
 * @see CategoryCellRenderer#paint(Graphics2D g, Object value, StripCell context)
 *
 */
public class CategoryCellRenderer {
	
	/**
	 * Shared instance; ColumnLinesRenderer reaches the grid layout through it, and the two caches
	 * below live as long as it does.
	 */
	public static CategoryCellRenderer INSTANCE = new CategoryCellRenderer();
	
	public static final Color BORDER_COLOR = new Color(225, 225, 225);

	/**
	 * Amount by which the foreground color is darkened for the grid background.
	 */
	public static final int DARKEN_AMOUNT = 40;
	
	public static final int CELL_GAP = 15;

	public static final Insets PADDING = MainTable.CELL_INSETS;
	
	/**
	 * Caches ColumnActions.isCategoryShownInGrid per column; paint fills it on first use and reads
	 * the stored value afterwards.
	 */
	public final HashMap<CategoryColumn, Boolean> gridModeByColumn = new HashMap<>();

	/**
	 * Caches the grid's film objects per column, filled by getVisibleFilmObjects on first request.
	 */
	public final HashMap<CategoryColumn, ArrayList<FilmObject>> columnFilmObjects = new HashMap<>();

	/** For the given categoryColumn, determines which filmobjects are to be shown */
	public List<FilmObject> getVisibleFilmObjects(ManagedDoc<FuzDocument> mdoc, CategoryColumn catCol) {

		// The list is built only once per column; later calls return the cached list even if the
		// category's film objects change.
		if (!columnFilmObjects.containsKey(catCol)) {
	    	int lastFOIndex = getLastVisibleIndex(mdoc, catCol.cat);
	    	
	    	ArrayList<FilmObject> columnFOs = new ArrayList<FilmObject>();
	
	    	// The second bound keeps the loop inside the category whatever index
	    	// getLastVisibleIndex returned.
	    	for(int i = 0; i <= lastFOIndex && i < catCol.cat.getFilmObjectCount(); i++) {
	    		FilmObject fo = catCol.cat.getFilmObjectAt(i);
	    		
	    		columnFOs.add(fo);
	    	}
	
			columnFilmObjects.put(catCol, columnFOs);
		}
		
		return columnFilmObjects.get(catCol);
	}
	
	public int getLastVisibleIndex(ManagedDoc<FuzDocument> mdoc, Category cat) {
    	// Smaller of the category's last index and the grid size minus one: 3 film objects with a
    	// grid of 5 gives 2, and an empty category gives -1, so callers' loops run zero times.
    	return Integer.min(cat.getFilmObjects().size()-1, MainTablePrefs.getNumberItemsToShowInGrid(mdoc, ColumnActions.findCategoryColumn(mdoc, cat))-1);
    }
    
    /**
	 * Depending on the options (e.g. count/prefix/name), return the text for
	 * a filmObject
	 */
	public String getLabel(FilmObject fo, CategoryCellData cellData, boolean multiLine) {
		StringBuilder sb = new StringBuilder();

		// Display the count, if wished.
		CategoryColumn column = cellData.category;
		
		// Counts appear only for film objects with an entry in filmObjectCounts, and a count below
		// 1 adds nothing.
		if (column.count && cellData.filmObjectCounts.containsKey(fo)) {
			int count = cellData.filmObjectCounts.get(fo);
			if (count < 1) {
			} else {
        		sb.append(count).append("x");
        	}
        }
        
		// Multi-line labels always include the name; single-line labels include it only when
		// showNames is set.
		if (multiLine) {
			// Add name, prefix
			if (!cellData.hidePrefixes) {
				sb.append(fo.prefix);
			}
			
			// A hyphen joins the name to whatever precedes it, count or prefix, so count 2, prefix
			// A and name Bob give 2xA-Bob; an empty name adds no hyphen.
			if (sb.length() > 0 && fo.name.length() > 0) {
				sb.append("-");
			}
			sb.append(fo.name);
		} else {
			// Add prefix
			if (!cellData.hidePrefixes) {
				sb.append(fo.prefix);
			}

			// Add name
			if(cellData.showNames) {
				if (sb.length() > 0 && fo.name.length() > 0) {
					sb.append("-");
				}
				sb.append(fo.name);
			}

		}
		return sb.toString();
	}
	
	public int paintGridCells(Graphics2D g, StripCell context, CategoryCellData cellData, List<FilmObject> filmObjectsToPrint) {
		FontMetrics fm = g.getFontMetrics(context.font);

		g.setFont(context.font);
		g.setColor(context.foreground);

		CellIndex cellIndex = context.table.getHoverState();
		
		List<FilmObjectCell> cellList = cellIndex.cellsByCoordinate.get(new SelectionFocus(context.row, context.col));
		// Text starts half a gap inside the left padding: CELL_GAP 15 rounds to 8, the same offset
		// findFilmObjectAt and paintGridBackground use.
		int xpos = PADDING.left+Math.round(CELL_GAP*0.5f);
		for(int i = 0; i < filmObjectsToPrint.size(); i++) {
    		FilmObject fo = filmObjectsToPrint.get(i);
			String s = fo.prefix;

			// Only film objects that belong to this strip are drawn and registered, but xpos
			// advances for every one, so each prefix keeps its own column across rows.
			if (context.filmObjectStrip.filmobjects.contains(fo)) {
				g.drawString(s, xpos, PADDING.top + fm.getAscent());

				cellList.add(new FilmObjectCell(
						fo,
						context.categoryColumn,
						new Rectangle(xpos, PADDING.top, fm.stringWidth(s), fm.getHeight()),
						context.filmObjectStrip,
						s,
						new SelectionFocus(context.row, context.col)
					));
				
			}

			xpos += fm.stringWidth(s) + CELL_GAP;

    	}

		// The x position past the last column, where paintInlineEntries continues.
		return xpos;
	}

	/**
	 * Paint the cell that follows after the gridcells, with text that fits the remaining space
	 */
	public void paintInlineEntries(Graphics2D g, StripCell context, CategoryCellData cellData, Collection<FilmObject> skipFOs, int xpos) {
		CellIndex cellIndex = context.table.getHoverState();
    	List<FilmObjectCell> cellList = cellIndex.cellsByCoordinate.get(new SelectionFocus(context.row, context.col));

		g.setColor(context.foreground);
		g.setFont(context.font);
		FontMetrics fm = g.getFontMetrics();
		
		int currentX = xpos+PADDING.left;

		// Centres the text line vertically in the cell.
		int currentY = (context.height - fm.getHeight()) / 2 + fm.getAscent();

		if (cellData.category.count && !cellData.filmObjects.isEmpty()) {
			// Display the number of occurrences in a category
			String s = cellData.totalCount + ": ";
			
			g.drawString(s, currentX, currentY);
			
			currentX += fm.stringWidth(s);
		}

		
		// [!] Separators have more space than normal blanks
		int space = Math.round(fm.stringWidth("   ")*2f/5f);
		
		// Check if we have to paint the trailing dots
		String truncatedIcon = "... ";
		boolean paintTruncatedIcon = false;
		// A dry run over the same labels decides whether the trailing ellipsis is needed, so its
		// width can be reserved before anything is drawn.
		int testCurrentX = currentX;
		for (FilmObject fo: cellData.filmObjects) {
			if (skipFOs != null && skipFOs.contains(fo)) continue;
			
			String s = getLabel(fo, cellData, false);

			testCurrentX += space;
			int stringWidth = fm.stringWidth(s);
			testCurrentX += stringWidth;
			// Overflow when this label plus its trailing gap passes the cell's right edge.
			if (testCurrentX + space > context.width) {
				paintTruncatedIcon = true;
				break;
			}
			testCurrentX += space;
		}
		
		// Space kept free at the right edge for the ellipsis and one gap.
		int widthForTruncatedIcon = paintTruncatedIcon ? space+fm.stringWidth(truncatedIcon) : 0;

		for (FilmObject fo: cellData.filmObjects) {
			if (skipFOs != null && skipFOs.contains(fo)) continue;
			
			String s = getLabel(fo, cellData, false);

			currentX += space;
			
			int startX = currentX;
			int stringWidth = fm.stringWidth(s);

			boolean addToPositionsInfoList = false;
			// A label is drawn and registered only if its leading gap still starts before the
			// reserved area.
			if (currentX + space < context.width - widthForTruncatedIcon) { 
				// As many letters as possible
				addToPositionsInfoList = true;
				// Drops one trailing character at a time until label and gap fit; the label may
				// shrink to empty, in which case nothing is drawn but a zero-width cell is still
				// recorded.
				while (s.length() > 0 && currentX + stringWidth + space > context.width - widthForTruncatedIcon) {
					s = s.substring(0, s.length()-1);						
					stringWidth = fm.stringWidth(s);
				}
				if (s.length() > 0) g.drawString(s, currentX, currentY);
			}
			// Advances by the measured width even for labels that were not drawn, so every
			// following label also falls past the limit.
			currentX += stringWidth;
			currentX += space;

			if (addToPositionsInfoList) {
				FilmObjectCell newCell = new FilmObjectCell(
						fo,
						context.categoryColumn,
						new Rectangle(startX, currentY - fm.getAscent(), stringWidth, fm.getHeight()),
						context.filmObjectStrip,
						s,
						new SelectionFocus(context.row, context.col)
					);
				cellList.add(newCell);
			}

		}
		if (paintTruncatedIcon) {
			g.drawString(truncatedIcon, context.width - widthForTruncatedIcon, (context.height - fm.getHeight()) / 2 + fm.getAscent());
		}
	}

	
	public void paintListEntries(Graphics2D g, StripCell context, CategoryCellData cellData) {
        g.setFont(context.font);
        g.setColor(context.foreground);
        
        FontMetrics fm = g.getFontMetrics();
        
        // The list starts at the top padding instead of being centred, and each entry sits one
        // line height below the previous one.
        int currentY = PADDING.top + fm.getAscent();
        
        if (cellData.category.count && !cellData.filmObjects.isEmpty()) {
        	// Display the number of occurrences in a category
        	g.drawString("" + cellData.totalCount + ":", PADDING.left, currentY);

        	currentY += fm.getHeight();
        }
        
        CellIndex cellIndex = context.table.getHoverState();
        List<FilmObjectCell> cellList = cellIndex.cellsByCoordinate.get(new SelectionFocus(context.row, context.col));

        for(FilmObject fo: cellData.filmObjects) {

            String s = getLabel(fo, cellData, true);

            FilmObjectCell newCell = new FilmObjectCell(
            		fo,
            		context.categoryColumn,
            		new Rectangle(PADDING.left+0, currentY-fm.getAscent(), fm.stringWidth(s), fm.getHeight()),
            		context.filmObjectStrip,
            		s,
            		new SelectionFocus(context.row, context.col)
            		);
            
            cellList.add(newCell);

            g.drawString(s, PADDING.left, currentY);

            currentY += fm.getHeight();
        }

	}
	

	public FilmObject findFilmObjectAt(Font font, ManagedDoc<FuzDocument> mdoc,
			CategoryColumn catCol, int clickX, int widthOfCell) {
		if (clickX < 0) return null;					// Click  space between cells?
		if (clickX > widthOfCell) return null;			// Click outside of the table?
		
		int actX = PADDING.left + Math.round(CELL_GAP*0.5f);		// Start a short distance after the left edge
		// With CELL_GAP 15, distBefore is round(7.5) = 8 and distAfter is 7, the same split
		// paintGridCells uses.
		int distBefore = Math.round(CELL_GAP*0.5f);
		int distAfter = CELL_GAP-distBefore;
		int lastFOINdex = MainTablePrefs.getNumberItemsToShowInGrid(mdoc, catCol) - 1;
		FilmObject actFO;
		// Clamped to the category's size, as in getLastVisibleIndex.
		lastFOINdex = Integer.min(lastFOINdex, catCol.cat.getFilmObjectsReadOnly().size() -1); 

		FontMetrics fm = GridBagHelper.getFontMetrics(font);
		for(int i = 0; i <= lastFOINdex; i++) {
			actFO = catCol.cat.getFilmObjectAt(i);
			actX += fm.stringWidth(actFO.prefix);	// Width of the text
			actX += distAfter;						// Spacing after the text
			
			// Each column's hit area runs from the previous boundary through its prefix and the
			// following 7 px: with zero left padding and a 20 px first prefix the boundary is
			// 8+20+7 = 35, so a click at x 30 returns the first film object. Film objects match
			// whether or not the strip contains them.
			if (clickX <= actX) {
			return actFO;
			}
			actX += distBefore;
		}	

		// The click lies past the last grid column, or there are no grid columns.
		return null;
	}

	/**
	 * Returns the first conflict whose film object is the same instance as fo, or null.
	 */
	private static Conflict findBoxFor(StripCell context, FilmObject fo) {
    	for (Conflict box: context.conflicts) {
    		if (box.filmObject == fo) return box;
    	}
    	
    	return null;
	}

	public void paint(Graphics2D g, Object value, StripCell context) {
		
		// Grid mode is looked up once per column and then read from gridModeByColumn.
		if(!gridModeByColumn.containsKey(context.categoryColumn)) {
			boolean showInGrid = ColumnActions.isCategoryShownInGrid(context.document, context.categoryColumn);
			
			gridModeByColumn.put(context.categoryColumn, showInGrid);
		}
		
		boolean griddedView = gridModeByColumn.get(context.categoryColumn);
		
		// An unfolded selected row never uses the grid.
		if(context.isUnfoldedSelected ){
			griddedView = false;
		}

        CategoryCellData cellData = (CategoryCellData) value;

        // Clear the previous mapping of filmobjects and x-positions
        CellIndex cellIndex = context.table.getHoverState();
    	List<FilmObjectCell> cellList = cellIndex.cellsByCoordinate.get(new SelectionFocus(context.row, context.col));
        // The painting methods below only append, so the list is emptied first to keep cells from
        // earlier paints from piling up.
        cellList.clear();
        
        if (!griddedView) {
            if (context.isUnfoldedSelected && context.isCurrent) {
            	// Print all entries from top to bottom
            	paintListEntries(g, context, cellData);
            } else {
            	// Print all entries on one line
            	paintInlineEntries(g, context, cellData, null, 0);
            }
        } else {
            // Display the chosen number of filmobjects.
            List<FilmObject> filmObjectsInGrid = getVisibleFilmObjects(context.managedDoc, context.categoryColumn);

        	int xpos = paintGridCells(g, context, cellData, filmObjectsInGrid);
            
            // Grid film objects are skipped in the inline part, and the inline text starts after
            // the grid columns.
            paintInlineEntries(g, context, cellData, filmObjectsInGrid, xpos);
        }

        FontMetrics fm = g.getFontMetrics();
        FilmObjectCell mouseOverFilmObject = context.table.getHoverState().lastCell;
        // Warnings are drawn over each registered cell's text after all text is painted.
        for(FilmObjectCell cell: cellList) {

        	// Paint warning icon
        	Conflict box = findBoxFor(context, cell.filmObject);
        	if (box != null) {
        		// The last argument is true when the conflict does not apply in the document's
        		// time zone.
        		WarningPainter.paintWarning(g, cell.bounds, cell.text, context.font, false, context.isSelected, box.getColor(), Color.white, !box.appliesIn(context.document.content.prefs.timeZone));
        	}
        }
        
        // The hover underline is drawn only in the cell holding the hovered film object, in the
        // conflict colour if that film object has a conflict.
        if (mouseOverFilmObject != null && mouseOverFilmObject.coordinate.row == context.row && mouseOverFilmObject.coordinate.col == context.col) {
        	// Paint mouse hover effect (underscore below)
        	Conflict box = findBoxFor(context, mouseOverFilmObject.filmObject);
        	if (box != null) {
        		g.setColor(ResourceConfig.colorPalette.getColor("ConflictsFullForeground"));
        	} else {
        		g.setColor(context.foreground);
        	}
        	g.setStroke(new BasicStroke(1f));
        	// One pixel below the baseline, across the recorded text width.
        	g.drawLine(mouseOverFilmObject.bounds.x, mouseOverFilmObject.bounds.y + fm.getAscent()+1, (int) mouseOverFilmObject.bounds.getMaxX(), mouseOverFilmObject.bounds.y + fm.getAscent()+1);
        }
	
	}

		
	public void paintGridBackground(Graphics2D g, StripCell context) {

		// Nothing is drawn for cells without a category column or whose column is not in grid
		// mode; this checks grid mode directly instead of through gridModeByColumn.
		if(context.categoryColumn == null || !ColumnActions.isCategoryShownInGrid(context.document, context.categoryColumn)) {
			return;
		}
		
		FontMetrics fm = g.getFontMetrics(context.font);
		
    	int lastFOIndex = getLastVisibleIndex(context.managedDoc, context.categoryColumn.cat);
    	
    	ArrayList<FilmObject> columnFOs = new ArrayList<FilmObject>();
    	
    	// Prefixes are drawn in a darkened foreground as a backdrop, for every visible film
    	// object, not only those in the strip.
    	g.setColor(ColorUtils.darken(context.foreground, CategoryCellRenderer.DARKEN_AMOUNT));

    	int xpos = PADDING.left+Math.round(CategoryCellRenderer.CELL_GAP*0.5f);

    	for(int i = 0; i <= lastFOIndex && i < context.categoryColumn.cat.getFilmObjectCount(); i++) {
    		FilmObject fo = context.categoryColumn.cat.getFilmObjectAt(i);
    		
    		columnFOs.add(fo);
    	}
    	
    	g.setFont(context.font);
		for(int i = 0; i < columnFOs.size(); i++) {
    		FilmObject fo = columnFOs.get(i);
			String s = fo.prefix;

			g.drawString(s, xpos, PADDING.top + fm.getAscent());

			// Same advance as paintGridCells, so the backdrop and the real text line up.
			xpos += fm.stringWidth(s) + CategoryCellRenderer.CELL_GAP;
    	}
		
	}
	

}
