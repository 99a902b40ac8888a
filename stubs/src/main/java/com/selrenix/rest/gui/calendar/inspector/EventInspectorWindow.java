// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.inspector): written from this project's callers.
package com.selrenix.rest.gui.calendar.inspector;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.gui.buttons.search.ItemFeeder;
import com.selrenix.rest.gui.calendar.EventEditListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A small window holding an event inspector, placed next to the control it was opened from. While it is
 * open it listens to the document and shows the event as stored, and closes once the event has left the
 * document; closing it hands on a title or description typed and not yet confirmed.
 */
public class EventInspectorWindow extends JDialog implements DocChangeListener {

    public final EventInspector panel;
    private final ManagedDoc<?> doc;

    public EventInspectorWindow(Component anchor, ManagedDoc<?> doc, ItemFeeder<Contact> contacts, EventInspector.Mode mode) {
        super(anchor == null ? null : SwingUtilities.getWindowAncestor(anchor), ModalityType.MODELESS);
        this.doc = doc;
        panel = new EventInspector(doc, contacts, mode);
        setContentPane(panel);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                panel.commitText();
            }
        });
        pack();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        if (doc != null) doc.addDocChangeListener(this);
    }

    @Override
    public void removeNotify() {
        if (doc != null) doc.removeDocChangeListener(this);
        super.removeNotify();
    }

    public void setEditListener(EventEditListener l) {
        panel.setEditListener(l);
    }

    public void showEvent(CalendarEvent e, List<? extends CalendarBase> calendars) {
        panel.showEvent(e, calendars);
        pack();
    }

    public void refreshView() {
        panel.refreshView();
    }

    /** Places the window below bounds (in parent's coordinates), moved by offset; keeps it on screen. */
    public void placeNear(Rectangle bounds, Container parent, int offset, Object side) {
        Point p = new Point(bounds.x, bounds.y + bounds.height + offset);
        if (parent != null && parent.isShowing()) SwingUtilities.convertPointToScreen(p, parent);
        setLocation(p);
    }

    @Override
    public void docChanged(DocChangeEvent e) {
        // an event that has left the document (e.g. its making undone) is shown no more: the window closes
        if (panel.mode != EventInspector.Mode.CREATE_EVENT && panel.event instanceof com.selrenix.serialization.data.Data
                && !doc.getDocument().contains(panel.event)) {
            panel.showEvent(null, null);
            dispose();
            return;
        }
        refreshView();
    }
}
