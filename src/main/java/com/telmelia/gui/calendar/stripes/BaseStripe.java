/*
 * A plain Stripe whose only change is reporting zero time column width, so no space is reserved
 * for a time column.
 */
package com.telmelia.gui.calendar.stripes;

import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.stripes.Stripe;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;

public class BaseStripe extends Stripe {

	public BaseStripe(CalTable et, CalendarCollection ecs) {
		super(et, ecs);
	}
	
	@Override
	protected int getTimeColumnWidth() {
		return 0;
	}
}
