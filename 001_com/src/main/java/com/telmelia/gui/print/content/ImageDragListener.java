/*
 * Builds a drag image and transfer data from the label's cell when a drag gesture starts: a new
 * ContentCell shares the label's content, is painted translucently into an image, and the drag
 * carries that content plus the press point, allowing either move or copy.
 */
package com.telmelia.gui.print.content;

import com.telmelia.gui.print.label.DraggableLabel;
import com.telmelia.gui.print.cell.ContentCell;
import com.telmelia.gui.print.dnd.CellDragSourceListener;
import com.telmelia.gui.print.dnd.CellTransferable;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.image.BufferedImage;

import javax.swing.TransferHandler;

/**
 * Starts a drag and drop operation on an element of a layout template page,
 * using a translucent picture of the element as drag image.
 */
public class ImageDragListener implements DragGestureListener {

	private DraggableLabel label;
	private BufferedImage image;
	CellDragSourceListener dragSource;

	public ImageDragListener(DraggableLabel pLabel) {
		label = pLabel;
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		ContentCell cell = new ContentCell();
		// The content object is shared by reference, so the flag set on the next line also changes
		// the label's own cell content.
		cell.content = label.getCell().content;
		cell.content.setTemplateForTemplate(true);
		Dimension previous = cell.getSize();
		cell.setBounds(new Rectangle(0, 0, previous.width, previous.height));

		// The image is one pixel wider and taller than the preferred size, e.g. a 100x20 cell
		// gives a 101x21 image.
		image = new BufferedImage(
			cell.getPreferredSize().width + 1, cell.getPreferredSize().height + 1,
			BufferedImage.TYPE_4BYTE_ABGR_PRE
		);

		/* configuration of the graphic context */
		Graphics2D context = (Graphics2D) image.getGraphics();
		context.setClip(0, 0, cell.getPreferredSize().width + 1, cell.getPreferredSize().height + 1);
		context.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Painting at 80% alpha makes the drag image translucent.
		context.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.80f));
		cell.paintCell(context, true, false, false, false, false);

		/* release the graphic context */
		context.dispose();

		Point offset = dge.getDragOrigin();
		Transferable t = new CellTransferable(cell.content, offset);
		dge.getSourceAsDragGestureRecognizer().setSourceActions(TransferHandler.MOVE | TransferHandler.COPY);
		// Negating the drag origin, e.g. (30,5) to (-30,-5), keeps the image aligned with where
		// the component was pressed.
		dge.startDrag(null, image, new Point(-1 * offset.x, -1 * offset.y), t, dragSource);

	}
}
