// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.view): written from this project's callers.
package com.selrenix.rest.gui.calendar.view;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/** One event drawn in a stripe of a calendar table: its area, the area of its text and its conflicts. */
public class Bubble {

    private final CalendarEvent event;
    private final CalendarBase calendar;
    private Rectangle bounds = new Rectangle();
    private Rectangle textBounds = new Rectangle();
    private Rectangle reservedAreaBounds = new Rectangle();
    private boolean overlapped;
    private boolean highlighted;
    private boolean selected;
    private List<?> conflicts = new ArrayList<>();
    /** The row of the stripe the bubble is placed in. */
    public int row;

    public Bubble(CalendarEvent event, CalendarBase calendar) {
        this.event = event;
        this.calendar = calendar != null ? calendar : (event == null ? null : event.getCalendar());
    }

    public CalendarEvent getEvent() { return event; }

    public CalendarBase getCalendar() { return calendar; }

    public Rectangle getBounds() { return new Rectangle(bounds); }

    public void setBounds(Rectangle r) { bounds = new Rectangle(r); }

    public Rectangle getTextBounds() { return new Rectangle(textBounds); }

    public void setTextBounds(Rectangle r) { textBounds = new Rectangle(r); }

    public Rectangle getReservedAreaBounds() { return new Rectangle(reservedAreaBounds); }

    public void setReservedAreaBounds(Rectangle r) { reservedAreaBounds = new Rectangle(r); }

    public Shape getShape() {
        return new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height, 6, 6);
    }

    public boolean isOverlapped() { return overlapped; }

    public void setOverlapped(boolean b) { overlapped = b; }

    public boolean isHighlighted() { return highlighted; }

    public void setHighlighted(boolean b) { highlighted = b; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean b) { selected = b; }

    public List<?> getConflicts() { return conflicts; }

    public void setConflicts(List<?> conflicts) { this.conflicts = conflicts == null ? new ArrayList<>() : conflicts; }

    public boolean isConflictChecked() { return event != null && event.isConflictChecked(); }

    public long getStart(TimeZone tz) { return event.getStartMillisIn(tz); }

    public long getEnd(TimeZone tz) { return event.getEndMillisIn(tz); }

    public Set<Contact> getContacts() { return event.getAttendees(); }

    /** Title and times of the event. */
    public String getTooltip(TimeZone tz) {
        if (event == null) return null;
        DateFormat f = event.isEntireDay() ? DateFormat.getDateInstance(DateFormat.SHORT) : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        if (tz != null) f.setTimeZone(event.isEntireDay() ? TimeZone.getTimeZone("UTC") : tz);
        long end = event.isEntireDay() ? event.getEndMillis() - 1 : event.getEndMillis();
        return event.getDisplayTitle() + " (" + f.format(new Date(event.getStartMillis())) + " – " + f.format(new Date(end)) + ")";
    }
}
