// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.stripes): written from this project's callers.
package com.selrenix.rest.gui.calendar.stripes;

import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.view.CalendarStripe;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;

/** Base of the program's stripes: a calendar stripe whose layout subclasses adjust. */
public class Stripe extends CalendarStripe {

    public Stripe(CalTable table, CalendarCollection collection) {
        super(table, collection);
    }
}
