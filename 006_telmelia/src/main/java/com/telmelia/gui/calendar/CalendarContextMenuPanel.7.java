package com.telmelia.gui.calendar;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.cb.calendar.BoardCalendarView;
import com.selrenix.rest.DataView;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.g.CalendarBase;
import com.selrenix.rest.gui.n.Margins;
import com.selrenix.rest.gui.n.SelectionWish;
import com.selrenix.rest.gui.n.d.Block;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.serialization.data.Data;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

public class CalendarContextMenuPanel extends JPanel implements DocChangeListener, DataView {

    private Margins margins;
    private BoardCalendarView calendarView;
    ManagedDoc<FuzDocument> doc;


    @Override
    public void docChanged(DocChangeEvent changeEvent) {
        // Nothing is refreshed while the panel is hidden, so changes made then only show up on a
        // later change event that arrives while it is visible.
        if (isShowing()) {
            updateFromDocument(doc.getDoc());
            final List<CalendarBase> calendars = margins.getCalendars();
            List<Event> selected = new ArrayList<>();
            selected.addAll(margins.getSelectedEvents());
            if (changeEvent.change.selectionWish != null && changeEvent.change.selectionWish instanceof SelectionWish) {
                SelectionWish selectionWish = (SelectionWish) changeEvent.change.selectionWish;
                // A selection wish replaces the current selection. Ids missing from the document,
                // or whose calendar is not among the margins' calendars, are dropped. Each id
                // found is cast to Event.
                selected.clear();
                for (final String id : (List<String>) selectionWish.ids) {
                    if (doc.getDoc().containsElementWithId(id)) {
                        Event event = (Event) doc.getDoc().getElementById(id);
                        if (calendars.contains(event.getCalendar()))
                            selected.add(event);
                    }
                }
            }
            // The visible range follows the first selected event. An empty selection leaves the
            // range unchanged.
            if (!selected.isEmpty()) {
                Event event = selected.get(0);
                margins.setRange(event.getStartIfEntireDay(margins.getDayStart()),
                        event.getEndIfEntireDay(margins.getDayStart()));
            }
            // Blocks are looked up only after this reset and relayout, so they reflect the updated
            // document.
            margins.reset();
            margins.getRowHeader().refresh();
            margins.refreshLayout();
            if (calendarView.isShowing()) {
                calendarView.reset();
                calendarView.refresh();
            }
            if (changeEvent.change.selectionWish != null && changeEvent.change.selectionWish instanceof SelectionWish) {
                SelectionWish selectionWish = (SelectionWish) changeEvent.change.selectionWish;
                List<Event> selectedEvents = new ArrayList<>();
                for (final String id : (List<String>) selectionWish.ids) {
                    Block block = margins.findBlock(id);
                    if (block != null)
                        selectedEvents.add(block.getEvent());
                }

                Block block = null;
                if (selectionWish.newBlockId != null)
                    block = margins.findBlock(selectionWish.newBlockId);
                // The new block's text field gets focus with its text selected, so typing replaces
                // it.
                if (block != null) {
                    margins.highlightBlock(block);
                    margins.getView().editor.textField.requestFocusInWindow();
                    margins.getView().editor.textField.selectAll();
                    selectedEvents.add(block.getEvent());
                }
                if (!selectedEvents.isEmpty()) {
                    margins.updateSelection(selectedEvents);
                    // This overrides the range set above whenever a block was found.
                    margins.setRange(selectedEvents.get(0).getStartIfEntireDay(margins.getDayStart()),
                            selectedEvents.get(0).getEndIfEntireDay(margins.getDayStart()));
                }

                if (selectionWish.selectedId != null) {
                    Data element = doc.getDoc().getElementById(selectionWish.selectedId);
                    if (element instanceof CalendarBase) {
                        CalendarBase calendar = (CalendarBase) element;
                        int count = margins.getRowHeader().countEvents(calendar);
                        // SELECTED mode adds one row, so 3 events give a count of 4. A count of 0
                        // leaves the day layout unchanged.
                        if (margins.getMode() == Margins.Mode.SELECTED)
                            count++;
                        if (count > 0)
                            margins.dayLayout.setCount(count);
                    }
                }
            }

            margins.repaint();
            calendarView.repaint();
        }
    }
}
