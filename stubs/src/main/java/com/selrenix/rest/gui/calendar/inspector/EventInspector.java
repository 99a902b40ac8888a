// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.inspector): written from this project's callers.
package com.selrenix.rest.gui.calendar.inspector;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.gui.buttons.buttons.ItemSelectionListener;
import com.selrenix.rest.gui.buttons.search.ItemButtons;
import com.selrenix.rest.gui.buttons.search.ItemFeeder;
import com.selrenix.rest.gui.buttons.search.ItemModel;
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
import java.util.Set;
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
 * its first and last day), whether it blocks its time, its calendar and its attendees (picked from the
 * contacts matching a typed name). Edits go to the edit listener (a new start or end as a move within the
 * event's calendar, another calendar as a move there); a title or description typed is handed on with
 * Enter, when its field loses the focus and when the window closes; a field with nothing typed follows
 * the stored event (an undo, a redo). In CREATE_EVENT mode the event is made with the create button.
 */
public class EventInspector extends JPanel {

    public enum Mode { CREATE_EVENT, EDIT_EVENT, VIEW_EVENT }

    public final JTextField titleField = new JTextField(24);
    public final JTextField descriptionField = new JTextField(24);
    public final JSpinner startField = new JSpinner(new SpinnerDateModel());
    public final JSpinner endField = new JSpinner(new SpinnerDateModel());
    public final JCheckBox opaqueBox = new JCheckBox("Blocking");
    public final JComboBox<CalendarBase> calendarBox = new JComboBox<>();
    public final ItemButtons<Contact> attendeesField;
    private final JButton createButton = new JButton("OK");
    final Mode mode;
    private final ItemFeeder<Contact> contacts;
    private EventEditListener listener;
    CalendarEvent event;
    private boolean updating;
    /** The stored title and description the fields last showed (a field showing another text holds a text typed). */
    private String shownTitle = "", shownDescr = "";

    public EventInspector(ManagedDoc<?> doc, ItemFeeder<Contact> contacts, Mode mode) {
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
        attendeesField = new ItemButtons<>((text, skip) -> suggestContacts(text), new ItemModel<Contact>() {
            public String getLabel(Contact c) { return ContactEditor.getDisplayName(c); }

            public List<? extends Contact> getSelectedItems() { return event == null ? new ArrayList<>() : new ArrayList<>(event.getAttendees()); }
        });
        attendeesField.addSelectionListener(new ItemSelectionListener<Contact>() {
            public void itemAdded(Contact c) { changeAttendee(c, true); }

            public void itemRemoved(Contact c) { changeAttendee(c, false); }
        });
        add(attendeesField);
        if (mode == Mode.CREATE_EVENT) add(createButton);
        titleField.addActionListener(e -> { if (!updating && listener != null && event != null) listener.changeTitle(event, titleField.getText()); });
        descriptionField.addActionListener(e -> { if (!updating && listener != null && event != null) listener.changeDescription(event, descriptionField.getText()); });
        opaqueBox.addActionListener(e -> { if (!updating && listener != null && event != null) listener.changeOpaque(event, opaqueBox.isSelected()); });
        calendarBox.addActionListener(e -> changeCalendar());
        java.awt.event.FocusAdapter commit = new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                commitText();
            }
        };
        titleField.addFocusListener(commit);
        descriptionField.addFocusListener(commit);
        createButton.addActionListener(e -> create());
    }

    public void setEditListener(EventEditListener l) {
        listener = l;
    }

    /** Shows an event; calendars are those it may be put in. */
    public void showEvent(CalendarEvent e, List<? extends CalendarBase> calendars) {
        event = e;
        updating = true;
        calendarBox.removeAllItems();
        if (calendars != null) for (CalendarBase c : calendars) calendarBox.addItem(c);
        updating = false;
        titleField.setText(e == null ? "" : e.getTitle());
        descriptionField.setText(e == null ? "" : e.getDescr());
        shownTitle = titleField.getText();
        shownDescr = descriptionField.getText();
        refreshView();
    }

    public void refreshView() {
        updating = true;
        try {
            boolean editable = event != null && (listener == null || listener.canEditEvent(event)) && mode != Mode.VIEW_EVENT;
            opaqueBox.setSelected(event != null && event.isOpaque());
            shownTitle = follow(titleField, shownTitle, event == null ? "" : event.getTitle());
            shownDescr = follow(descriptionField, shownDescr, event == null ? "" : event.getDescr());
            if (event != null && event.getCalendar() != null) calendarBox.setSelectedItem(event.getCalendar());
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
            calendarBox.setEnabled(editable);
            attendeesField.setEnabled(editable);
        } finally {
            updating = false;
        }
    }

    /** A field not typed in since it showed the stored text shows the stored text now (e.g. after an undo); gives the stored text it shows. */
    private static String follow(JTextField field, String shown, String stored) {
        if (stored == null) stored = "";
        if (field.getText().equals(shown) && !shown.equals(stored)) field.setText(stored);
        return field.getText().equals(stored) ? stored : shown;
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

    /** Hands a title or description typed and not yet confirmed with Enter to the listener. */
    void commitText() {
        if (updating || listener == null || event == null) return;
        if (!titleField.getText().equals(event.getTitle())) listener.changeTitle(event, titleField.getText());
        if (!descriptionField.getText().equals(event.getDescr() == null ? "" : event.getDescr())) listener.changeDescription(event, descriptionField.getText());
    }

    /** Hands the calendar picked to the listener, as a move of the event there at its times. */
    private void changeCalendar() {
        CalendarBase cal = (CalendarBase) calendarBox.getSelectedItem();
        if (updating || listener == null || event == null || cal == null || cal == event.getCalendar()) return;
        listener.moveEvent(event, event.getStartMillis(), event.getEndMillis(), event.isEntireDay(), event.getCalendar(), cal, false);
    }

    /** Hands the event's attendees with a contact added or removed to the listener. */
    private void changeAttendee(Contact c, boolean add) {
        if (listener == null || event == null) return;
        Set<Contact> attendees = new HashSet<>(event.getAttendees());
        if (add) attendees.add(c);
        else attendees.remove(c);
        listener.changeAttendees(event, attendees);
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
        return contacts == null ? new ArrayList<>() : contacts.search(text, event == null ? new ArrayList<>() : event.getAttendees());
    }
}
