// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.inspector): written from this project's callers.
package com.selrenix.rest.gui.calendar.inspector;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.gui.buttons.buttons.SuggestionProvider;
import com.selrenix.rest.gui.calendar.EventEditListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;

import java.awt.GridLayout;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

/**
 * Shows one event for editing: title, description, start and end (an entire-day event's in UTC,
 * its first and last day), whether it blocks its time, and its calendar. Edits go to the edit listener (a new
 * start or end as a move within the event's calendar); in CREATE_EVENT mode the event is made with
 * the create button.
 */
public class EventInspector extends JPanel {

    public enum Mode { CREATE_EVENT, EDIT_EVENT, VIEW_EVENT }

    public final JTextField titleField = new JTextField(24);
    public final JTextField descriptionField = new JTextField(24);
    public final JSpinner startField = new JSpinner(new SpinnerDateModel());
    public final JSpinner endField = new JSpinner(new SpinnerDateModel());
    public final JCheckBox opaqueBox = new JCheckBox("Blocking");
    public final JComboBox<CalendarBase> calendarBox = new JComboBox<>();
    private final JButton createButton = new JButton("OK");
    private final Mode mode;
    private final SuggestionProvider<Contact> contacts;
    private EventEditListener listener;
    private CalendarEvent event;
    private boolean updating;

    public EventInspector(ManagedDoc<?> doc, SuggestionProvider<Contact> contacts, Mode mode) {
        super(new GridLayout(0, 1, 4, 4));
        this.mode = mode;
        this.contacts = contacts;
        add(titleField);
        add(descriptionField);
        add(startField);
        add(endField);
        String pattern = ((SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)).toPattern();
        startField.setEditor(new JSpinner.DateEditor(startField, pattern));
        endField.setEditor(new JSpinner.DateEditor(endField, pattern));
        startField.addChangeListener(e -> changeTime());
        endField.addChangeListener(e -> changeTime());
        add(opaqueBox);
        add(calendarBox);
        if (mode == Mode.CREATE_EVENT) add(createButton);
        titleField.addActionListener(e -> { if (!updating && listener != null && event != null) listener.changeTitle(event, titleField.getText()); });
        descriptionField.addActionListener(e -> { if (!updating && listener != null && event != null) listener.changeDescription(event, descriptionField.getText()); });
        opaqueBox.addActionListener(e -> { if (!updating && listener != null && event != null) listener.changeOpaque(event, opaqueBox.isSelected()); });
        createButton.addActionListener(e -> create());
    }

    public void setEditListener(EventEditListener l) {
        listener = l;
    }

    /** Shows an event; calendars are those it may be put in. */
    public void showEvent(CalendarEvent e, List<? extends CalendarBase> calendars) {
        event = e;
        calendarBox.removeAllItems();
        if (calendars != null) for (CalendarBase c : calendars) calendarBox.addItem(c);
        if (e != null && e.getCalendar() != null) calendarBox.setSelectedItem(e.getCalendar());
        titleField.setText(e == null ? "" : e.getTitle());
        descriptionField.setText(e == null ? "" : e.getDescr());
        refreshView();
    }

    public void refreshView() {
        updating = true;
        try {
            boolean editable = event != null && (listener == null || listener.canEditEvent(event)) && mode != Mode.VIEW_EVENT;
            opaqueBox.setSelected(event != null && event.isOpaque());
            TimeZone tz = event != null && event.isEntireDay() ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault();
            ((JSpinner.DateEditor) startField.getEditor()).getFormat().setTimeZone(tz);
            ((JSpinner.DateEditor) endField.getEditor()).getFormat().setTimeZone(tz);
            startField.setValue(new Date(event == null ? 0 : event.getStartMillis()));
            endField.setValue(new Date(event == null ? 0 : event.getEndMillis() - (event.isEntireDay() ? 86_400_000L : 0)));
            startField.setEnabled(editable);
            endField.setEnabled(editable);
            titleField.setEditable(editable);
            descriptionField.setEditable(editable);
            opaqueBox.setEnabled(editable);
        } finally {
            updating = false;
        }
    }

    /** Hands the start and end shown to the listener, as a move within the event's calendar. */
    private void changeTime() {
        if (updating || listener == null || event == null) return;
        long start = ((Date) startField.getValue()).getTime(), end = ((Date) endField.getValue()).getTime();
        if (event.isEntireDay()) {
            start -= Math.floorMod(start, 86_400_000L);
            end -= Math.floorMod(end, 86_400_000L) - 86_400_000L;
        }
        listener.moveEvent(event, start, end, event.isEntireDay(), event.getCalendar(), event.getCalendar(), false);
        refreshView();
    }

    private void create() {
        if (listener == null || event == null) return;
        try { startField.commitEdit(); endField.commitEdit(); } catch (java.text.ParseException x) { }
        listener.changeTitle(event, titleField.getText());
        listener.changeDescription(event, descriptionField.getText());
        CalendarBase cal = (CalendarBase) calendarBox.getSelectedItem();
        if (cal == null) cal = event.getCalendar();
        listener.createEvent(titleField.getText(), event.getStartMillis(), event.getEndMillis(), event.isEntireDay(), cal,
                opaqueBox.isSelected(), new HashSet<>(event.getAttendees()));
        java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(this);
        if (w != null) w.dispose();
    }

    /** Contacts matching a text, for adding attendees. */
    public List<? extends Contact> suggestContacts(String text) {
        return contacts == null ? new ArrayList<>() : contacts.getSuggestions(text, event == null ? new ArrayList<>() : event.getAttendees());
    }
}
