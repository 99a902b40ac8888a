// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.inspector): written from this project's callers.
package com.selrenix.rest.gui.calendar.inspector;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.gui.buttons.buttons.SuggestionProvider;
import com.selrenix.rest.gui.calendar.EventEditListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shows one event for editing: title, description, whether it blocks its time, and its calendar.
 * Edits go to the edit listener; in CREATE_EVENT mode the event is made with the create button.
 */
public class EventInspector extends JPanel {

    public enum Mode { CREATE_EVENT, EDIT_EVENT, VIEW_EVENT }

    public final JTextField titleField = new JTextField(24);
    public final JTextField descriptionField = new JTextField(24);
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
        refreshView();
    }

    public void refreshView() {
        updating = true;
        try {
            boolean editable = event != null && (listener == null || listener.canEditEvent(event)) && mode != Mode.VIEW_EVENT;
            titleField.setText(event == null ? "" : event.getTitle());
            descriptionField.setText(event == null ? "" : event.getDescr());
            opaqueBox.setSelected(event != null && event.isOpaque());
            titleField.setEditable(editable);
            descriptionField.setEditable(editable);
            opaqueBox.setEnabled(editable);
        } finally {
            updating = false;
        }
    }

    private void create() {
        if (listener == null || event == null) return;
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
