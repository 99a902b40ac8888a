/*
 * Decides whether a timeline drop may go ahead, and only after the base DropChecker accepts it.
 * Both checks refuse a row whose collection holds a HolidayCalendar or uses fixed event
 * positioning. A drop between boxes also needs the document to be writable and owned, and needs an
 * unfixed base at the right box.
 */
package com.telmelia.gui.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.DocumentRights;
import com.selrenix.display.target.TimelineView;
import com.selrenix.rest.gui.dnd.DropChecker;
import com.selrenix.rest.gui.dnd.Margins;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.HolidayCalendar;
import com.selrenix.rest.model.CalendarBase;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Point;

public class CalendarDropChecker extends DropChecker {

	private ManagedDoc<FuzDocument> document;

	public CalendarDropChecker(ManagedDoc<FuzDocument> document) {
		this.document = document;
	}

	@Override
	public boolean canDrop(final TimelineView view, int boxPosition, Point mousePos) {
		if (super.canDrop(view, boxPosition, mousePos)) {
			// The cast through Object throws ClassCastException unless the view is also a Margins.
			Margins wall = (Margins) (Object) view;
			// On the bottom side the box index drops by one; for example, box 3 reads the row of
			// box 2.
			if (wall.getSide() == Margins.Side.BOTTOM)
				boxPosition--;

			int row = wall.getView().getRow(boxPosition);
			CalendarCollection collection = null;
			// A negative row leaves the collection null, so the drop is refused.
			if (row >= 0)
				collection = wall.getView().getCollection(row);

			if (collection != null) {
				if (CollectionUtils2.containsAnyType(collection.getCalendars(), new Class[]{HolidayCalendar.class}))
					return false;
				if (collection.hasFixedEventPositioning())
					return false;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean canDropBetween(final TimelineView view, int left, int right, Point mousePos) {
		if (super.canDropBetween(view, left, right, mousePos)) {
			Margins wall = (Margins) (Object) view;
			// The row comes from the box just before right, not from left; the base comes from
			// right itself.
			int leftPos = right - 1;
			CalendarBase base = wall.getView().getBase(right);
			int row = wall.getView().getRow(leftPos);
			CalendarCollection collection = row >= 0 ? wall.getView().getCollection(row) : null;

			// Holiday rows are refused before the document rights are consulted.
			if (collection != null && CollectionUtils2.containsAnyType(collection.getCalendars(), new Class[]{HolidayCalendar.class}))
				return false;
			if ((DocumentRights.isWritable(document) && (DocumentRights.isOwner(document)))) {

				if (collection != null && base != null) {
					if (!collection.hasFixedEventPositioning() && !base.hasFixedEventPositioning())
						return true;
				}
			}
		}
		return false;
	}

}
