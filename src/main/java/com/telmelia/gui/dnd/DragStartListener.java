/*
 * Starts a drag of the selected strip rows when a drag gesture begins on one of them. It ignores
 * gestures during a column drag, on view row 0, on unselected rows, or when strips cannot be
 * added. It paints every selected row cell by cell, in on-screen column order, into an image
 * framed by a dark rounded border. It then turns view rows into strip indices and, if cut or copy
 * is allowed, starts a move drag carrying a StripTransferable. DragSourceHandler handles the end
 * of the drag.
 */
package com.telmelia.gui.dnd;

import com.telmelia.clipboard.StripTransferable;
import com.telmelia.controller.TableActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.maintable.MainTableModel;
import com.telmelia.gui.cellpaint.CellRenderer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.xtable.xtable.XTable;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

public class DragStartListener implements DragGestureListener {

	/**
	 * Used both as the composite alpha and as the scale for cell positions and sizes in the image;
	 * at 1.0 cells are drawn opaque at full size.
	 */
	private static final float ALPHA= 1.0f;

	private MainTable table;
	private MainTableModel model;
	private DragSourceHandler dragSourceListener;
	private ManagedDoc<FuzDocument> document;

	/**
	 * Holds the most recently built drag image; each accepted gesture replaces it.
	 */
	private BufferedImage dragImage;


	public DragStartListener( ManagedDoc<FuzDocument> document , MainTable table ) {
		this.table= table;
		this.model= table.getModel();
		this.dragSourceListener= new DragSourceHandler( table );
		this.document = document;
	}


	// ###

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {

		// ignore while columns are being dragged
		if (table.isDragActive()) {
			// A drag already running in row orientation does not stop the gesture; only a column
			// drag does.
			int orientation= table.getDragOrientation();
			if (orientation == 0) {				// cols
				return;
			}
		}

		// compute drag distance (unused)
		Point p1= new Point(dge.getDragOrigin());
		Point p2= p1;
		for (Iterator it= dge.iterator(); it.hasNext(); ) {
			InputEvent ie= (InputEvent) it.next();
			if (ie instanceof MouseEvent) {
				MouseEvent me= (MouseEvent) ie;
				p2= me.getPoint();
			}
		}
		int dragDistX= Math.abs( p1.x-p2.x );
		int dragDistY= Math.abs( p1.y-p2.y );

		// row index
		int selectedRow= table.getRowAt( p1 );
		// View row 0 is the header row, which would turn into -1 below, so a gesture starting
		// there is ignored.
		if (selectedRow == 0)
			return;
		List<Integer> selectedRowIdxs= table.getSelectionModel().getSelectedRows();

		// check if current cursor position belongs to a selected strip
		if (!selectedRowIdxs.contains( selectedRow )) {
			return;
		}

		if (!TableActions.canAddStrip( table )) {
			return;
		}

		// otherwise compute width and height of drag image from row index
		int tableWidth= 500;
		int tableHeight= 0;
		for (Iterator<Integer> iter= selectedRowIdxs.iterator(); iter.hasNext(); ) {
			int rowIdx= iter.next().intValue();
			int rowHeight= model.getRowHeight( rowIdx );
			tableHeight+= rowHeight;
		}

		// image with a border around the painted strips
		Insets insets= new Insets( 3, 3, 3, 3 );
		dragImage= new BufferedImage( tableWidth+insets.left+insets.right, tableHeight+insets.top+insets.bottom, 2 );
		Graphics2D g2= (Graphics2D) dragImage.getGraphics();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, ALPHA ) );
		g2.setColor( Color.darkGray );
		// The whole image is filled dark grey first; the 3-pixel insets leave this showing as a
		// frame around the cells.
		g2.fillRoundRect( 0, 0, dragImage.getWidth(), dragImage.getHeight(), 5, 5 );

		// Shifts drawing so cell origin (0,0) lands inside the inset; the shift is undone before
		// dispose.
		g2.translate( insets.left , insets.top );
		int currentHeight= 0;
		for (Iterator<Integer> iter= selectedRowIdxs.iterator(); iter.hasNext(); ) {
			int rowIdx= iter.next().intValue();
			int currentWidth= 0;
			int rowHeight= model.getRowHeight( rowIdx );
			// Walks view columns and maps each one to its model column for width and cell info, so
			// the image follows the on-screen column order.
			for (int colView= 0; colView<table.columnMap.size(); colView++) {
				int colModel= table.columnMap.toModel( colView );
				int colWidth= model.getColumnWidth( colModel );

				// Each cell is painted into its own image of exactly the cell's size, which
				// confines the painting to the cell before it is copied into place.
				BufferedImage image2= new BufferedImage( colWidth, rowHeight, BufferedImage.TYPE_4BYTE_ABGR);
				Graphics2D g3= (Graphics2D) image2.getGraphics();

				((CellRenderer) table.getRenderer()).paintCell((XTable)table, g3, model.getCellInfo( rowIdx, colModel ), rowIdx, colView, colWidth, rowHeight, false, false );

				// draw to image
				g2.drawImage( image2, Math.round( currentWidth*ALPHA ), Math.round( currentHeight*ALPHA ), Math.round( colWidth*ALPHA ), Math.round( rowHeight*ALPHA ), null );
				g3.dispose();

				currentWidth+= colWidth;
			}
			currentHeight+= rowHeight;
		}
		g2.translate(-insets.left,-insets.top);
		g2.dispose();

		// View rows to strip numbers (the header row becomes -1), as cut and copy do; removes any -1
		// index so only real rows reach the transferable.
		CollectionUtils2.addToAll( selectedRowIdxs, -1 );
		CollectionUtils2.removeValue( selectedRowIdxs, -1 );

		// The transferable gets the shifted indices; for example, selected view rows 2 and 5
		// arrive as strips 1 and 4.
		StripTransferable transferable= new StripTransferable( (FuzDocument) document.getDocument(), model.getBoard(), selectedRowIdxs );

		DragGestureRecognizer dgr= dge.getSourceAsDragGestureRecognizer();

		// The drag is abandoned here, after the image is built, when the table allows neither
		// cutting nor copying strips.
		boolean canStripsBeDeleted= TableActions.canCutStrips( table );
		boolean canStripsBeCopied= TableActions.canCopyStrips( table );
		if (!canStripsBeDeleted && !canStripsBeCopied) {
			return;
		}
		// Only move is offered. On the drop side, whether source strips are removed depends on the
		// boards involved.
		dgr.setSourceActions( DnDConstants.ACTION_MOVE);
		// A null cursor lets drag and drop use its default drag cursor, and the image is drawn 10
		// pixels right of and below the pointer.
		dge.startDrag( null, dragImage, new Point( 10, 10 ), transferable, dragSourceListener );
	}


}
