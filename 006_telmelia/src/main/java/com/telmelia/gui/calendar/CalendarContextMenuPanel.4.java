package com.telmelia.gui.calendar;

import com.telmelia.actions.CalendarActions;
import com.telmelia.actions.EventCreator;
import com.telmelia.context.DocEventContext;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.calendar.FuzCalendar;
import com.telmelia.gui.cb.calendar.BoardCalendarView;
import com.selrenix.display.calendar.ChangeSource;
import com.selrenix.display.calendar.events.RangeChange;
import com.selrenix.display.calendar.events.RangeListener;
import com.selrenix.rest.ViewComponent;
import com.selrenix.rest.doccontroller.DocListener;
import com.selrenix.rest.gui.calendar.CalendarPanel;
import com.selrenix.rest.gui.calendar.EventEditListener;
import com.selrenix.rest.gui.calendar.RowSelectionListener;
import com.selrenix.rest.gui.calendar.editor.EventDialog;
import com.selrenix.rest.gui.calendar.editor.EventEditor;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.Event;
import com.selrenix.rest.mfdata.calendar.MfCalendar;
import com.selrenix.rest.mfdata.calendar.MfCalendarCollection;
import com.selrenix.rest.mfdata.calendar.MfEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.rest.model.CalendarEntry;
import com.selrenix.tools.DateTools;
import com.selrenix.tools.swing.combo.ComboField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Collection;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class CalendarContextMenuPanel extends JPanel implements DocListener, ViewComponent {
    private JButton newEventButton;
    private CalendarPanel calendarPanel;
    private BoardCalendarView boardCalendarView;
    private ComboField typeCombo;
    private JButton printButton;
    ManagedDoc<FuzDocument> managedDoc;

    public JToggleButton weekToggle = new JToggleButton();
    public JToggleButton monthToggle = new JToggleButton();

    /**
     * Must run only after the buttons, combo and both views have been assigned, since every
     * listener dereferences them.
     */
    private void initListeners() {
        newEventButton.addActionListener(e -> calendarPanel.addNewEvent());

        // The toggle's new selected state is passed on, so deselecting turns that view off.
        weekToggle.addActionListener(e -> CalendarActions.setWeekView(managedDoc, weekToggle.isSelected()));
        monthToggle.addActionListener(e -> CalendarActions.setMonthView(managedDoc, monthToggle.isSelected()));

        typeCombo.getComboBox().addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // The menu is refreshed each time the popup is about to open, so it reflects the
                // state at that moment.
                refreshCalendarMenu();
            }
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }
            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });

        printButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MfCalendar calendar = null;
                // Picks the first MfCalendar the edit filter allows; if there is none, no dialog
                // opens.
                for (int i = 0; i < calendarPanel.getModel().getCalendarCount(); i++) {
                    CalendarEntry calendar1 = calendarPanel.getModel().getCalendar(i);
                    if (calendar1 instanceof MfCalendar) {
                        if (calendarPanel.getEditFilter().isEditable(calendar1)) {
                            calendar = (MfCalendar) calendar1;
                            break;
                        }
                    }

                }
                if (calendar == null) return;

                MfEvent newEvent = new MfEvent();

                // New events default to tomorrow at 10:00 and last two hours
                Calendar cal = DateTools.now(System.currentTimeMillis(), managedDoc.getDoc().content.prefs.timeZone);
                DateTools.reset(cal);
                cal.add(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, 10);
                newEvent.start = cal.getTimeInMillis();
                cal.add(Calendar.HOUR, 2);
                newEvent.end = cal.getTimeInMillis();
                newEvent.entireDay = false;
                newEvent.calendar = calendar;
                // The time zone is passed as a lambda, so it is read from the document's prefs
                // each time it is asked for, not once when the dialog opens.
                EventDialog dialog = new EventDialog(printButton, managedDoc, new DocEventContext(managedDoc), () -> managedDoc.getDoc().content.prefs.timeZone, EventEditor.Mode.CALENDAR);
                dialog.addEventListener(new EventEditListener() {
                    public void setTitle(Event mfEvent, String s) {
                        newEvent.title = s;
                    }

                    public void setDescription(Event mfEvent, String s) {
                        newEvent.descr = s;
                    }

                    public void setTimes(Event mfEvent, long s, long e, boolean b, CalendarEntry previous, CalendarEntry target, boolean shift) {
                        // Time changes are applied only when the target is an MfCalendar;
                        // otherwise newEvent keeps its previous times and calendar.
                        if (target instanceof MfCalendar) {
                            newEvent.start = s;
                            newEvent.end = e;
                            newEvent.entireDay = b;
                            newEvent.calendar = (MfCalendar) target;
                            dialog.updateEvent();
                        }
                    }

                    public void setCalendar(String type,
                                            long start,
                                            long end,
                                            boolean entireDay,
                                            CalendarEntry group,
                                            boolean startAndEnd,
                                            Set<Contact> contacts) {
                        if (group instanceof MfCalendar) {
                            // This creates an event in the document straight away from the given
                            // values; it does not use newEvent.
                            EventCreator.createEvent(managedDoc, type, start, end, entireDay, startAndEnd, contacts, (MfCalendar) group, null, false);
                        }
                    }

                    public void setAttendees(Event mfEvent, Set<? extends Contact> attendees) {
                        // Attendees are replaced, not merged, so the set passed in becomes the
                        // full list.
                        newEvent.attendees.clear();
                        newEvent.attendees.addAll(attendees);
                        dialog.updateEvent();
                    }

                    public void setOpaque(Event mfEvent, boolean b) {
                        newEvent.opaque = b;
                    }

                    @Override
                    public void setEvents(Collection<? extends Event> events) {

                    }

                    @Override
                    public boolean accept(CalendarEntry group) {
                        return true;
                    }

                    @Override
                    public boolean accept(Event event) {
                        return true;
                    }
                });
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosed(WindowEvent e) {
                        // Detaches the dialog from the document once it closes.
                        managedDoc.removeListener(dialog);
                    }
                });
                // The event is set before updateEvent and before the dialog is shown, so it never
                // opens without an event.
                dialog.setEvent(newEvent, getEditContext());
                dialog.setLocation(printButton.getBounds(), printButton.getParent(), -10, null);
                dialog.updateEvent();
                dialog.setVisible(true);
            }
        });
        calendarPanel.addMouseListener(new CalendarMouseListener(this, calendarPanel));
        boardCalendarView.addMouseListener(new CalendarMouseListener(this, boardCalendarView));

        calendarPanel.addRangeListener(new RangeListener() {
            public void setRange(RangeChange rangeChange) {
                calendarPanel.repaint();
            }

            public void update(RangeChange rangeChange) {
                // Only changes from the DEFAULT source are handled; any other source returns
                // before the repaint and before the range update.
                if (rangeChange.source != ChangeSource.DEFAULT) return;
                calendarPanel.repaint();

                int first = rangeChange.first;
                // When the panel reports a start index, the first visible index is shifted down by
                // one before it is mapped to a row.
                int startIndex = calendarPanel.getStartIndex() ? 1 : 0;

                int row = calendarPanel.getModel().getRowIndex(first - startIndex);
                // Out-of-range rows, negative or past the limit, fall back to the last row so
                // getCollection receives an index the model reports.
                if (row >= calendarPanel.getModel().getRowLimit() || row < 0) {
                    row = calendarPanel.getModel().getRowLimit() - 1;
                }

                CalendarCollection collection = calendarPanel.getModel().getCollection(row);
                // The fetched range extends 20 past the last visible index for each calendar in
                // the row's collection, e.g. last 100 with 3 calendars gives 160.
                int etoEnd = rangeChange.last + collection.getCalendars().size() * 20;

                // The extended range is only sent for MfCalendarCollection rows; other collections
                // just get the repaint.
                if (collection instanceof MfCalendarCollection) {
                    CalendarActions.updateRange(managedDoc, etoEnd);
                }

            }


        });
        calendarPanel.addRowSelectionListener(new RowSelectionListener() {
            public void setRange(int startIndex, int endIndex) {
                CalendarEntry calendar = calendarPanel.getModel().getCalendar(startIndex);
                // A selection whose first row is not a FuzCalendar is ignored entirely.
                if (!(calendar instanceof FuzCalendar)) return;
                FuzCalendar endCalendar = null;
                // endIndex is exclusive and is capped at the calendar count so the backward scan
                // starts on a valid index.
                if (endIndex > calendarPanel.getModel().getCalendarCount()) endIndex = calendarPanel.getModel().getCalendarCount();
                // The scan runs down to index 0 rather than stopping at startIndex, so endCalendar
                // is the last FuzCalendar below endIndex and may be null.
                for (int i = endIndex - 1; i >= 0; i--) {
                    CalendarEntry calendar1 = calendarPanel.getModel().getCalendar(i);
                    if (calendar1 instanceof FuzCalendar) {
                        endCalendar = (FuzCalendar) calendar1;
                        break;
                    }
                }
                CalendarActions.select(managedDoc, (FuzCalendar) calendar, endCalendar);
                calendarPanel.repaint();
            }
        });

        // Keep both views in sync
        calendarPanel.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                boardCalendarView.setPosition(calendarPanel.getPosition());
            }
        });

        boardCalendarView.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                calendarPanel.setPosition(boardCalendarView.getPosition());
            }
        });

        calendarPanel.addScaleListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The position is passed along with the scale so both views stay aligned after
                // zooming, and the layout is rebuilt afterwards.
                boardCalendarView.setScale(calendarPanel.getScale(), calendarPanel.getPosition());
                boardCalendarView.refreshLayout();
            }
        });

        boardCalendarView.addScaleListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                calendarPanel.setScale(boardCalendarView.getScale(), boardCalendarView.getPosition());
            }
        });
    }

}
