/*
 * Starts a drag from a palette bubble. It builds a fresh layout cell around the bubble's content
 * and paints it at 80% opacity into an image. It then hands the content and the grab point to the
 * drag system as a transferable, with the image offset so it stays aligned with the spot where the
 * bubble was grabbed.
 */
package com.telmelia.gui.print.layouteditor.palette;

import com.telmelia.gui.print.layouteditor.CellBubble;
import com.telmelia.gui.print.layouteditor.table.LayoutCell;
import com.telmelia.gui.print.layouteditor.table.dnd.BubbleDataFlavor;
import com.telmelia.gui.print.layouteditor.table.dnd.BubbleTransferable;

import java.awt.AlphaComposite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.image.BufferedImage;

public class BubbleDragListener implements DragGestureListener {

	private BufferedImage dragImage;

	private CellBubble sourceTable;

	BubbleDataFlavor sourceListener;

	public BubbleDragListener(CellBubble argTable) {
		sourceTable = argTable;
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {

		LayoutCell selbub = new LayoutCell();
		selbub.content = sourceTable.getCell().content;
		// The new cell holds the same content object as the bubble, so this flag is also set on
		// the content shown in the palette.
		selbub.content.setTemplateForTemplate(true);
		
		Dimension dim = selbub.getPreferredSize();
		// The cell is given bounds equal to its preferred size so that the paint call below has a
		// real area to draw into.
		selbub.setBounds(new Rectangle(0, 0, dim.width, dim.height));

		// semi-transparent image of the bubble shown while dragging
		dragImage = new BufferedImage(selbub.getSize().width + 1,
				selbub.getSize().height + 1, BufferedImage.TYPE_4BYTE_ABGR_PRE);
		Graphics2D graphics = (Graphics2D) dragImage.getGraphics();

		graphics.setClip(0, 0, selbub.getSize().width + 1,
				selbub.getSize().height + 1);
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		graphics.setComposite(AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, 0.8f));

		selbub.paint(graphics, true, false, false, false, false);

		graphics.dispose();

		Point mouseOffset = dge.getDragOrigin();

		BubbleTransferable transferable = new BubbleTransferable(
				selbub.content, mouseOffset);
		DragGestureRecognizer dgr = dge.getSourceAsDragGestureRecognizer();
		dgr.setSourceActions(DnDConstants.ACTION_COPY_OR_MOVE);

		// Negating the drag origin puts the image's top-left at the component's corner. A grab at
		// (12, 5) gives an offset of (-12, -5), so the cursor stays over the same spot of the
		// bubble.
		dge.startDrag((Cursor) null, dragImage, new Point(-1 * mouseOffset.x,
				-1 * mouseOffset.y), transferable, sourceListener);

	}
}
