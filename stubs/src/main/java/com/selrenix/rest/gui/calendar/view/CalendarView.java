// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.view): written from this project's callers.
package com.selrenix.rest.gui.calendar.view;

import com.selrenix.rest.calendar.CalendarBase;
import com.selrenix.rest.gui.buttons.search.ItemFeeder;
import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.CalTableModel;
import com.selrenix.rest.gui.calendar.CalendarEditor;
import com.selrenix.rest.gui.calendar.EventChangeHandler;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.calendar.CalendarCollection;
import com.selrenix.rest.mfdata.calendar.CalendarEvent;
import com.selrenix.rest.mfdata.contact.Contact;
import com.selrenix.serialization.data.Document;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A small calendar of one displayed calendar (for instance a contact's blocked times): a navigation
 * bar (previous, today, next) over a calendar table with one row, and the edited event's title.
 */
public class CalendarView extends JPanel {

    /** The navigation bar. */
    public static class Navigation extends JPanel {
        public final JButton previousButton = new JButton("<");
        public final JButton todayButton = new JButton("Today");
        public final JButton nextButton = new JButton(">");

        Navigation() {
            super(new FlowLayout(FlowLayout.LEFT, 2, 0));
            setOpaque(false);
            add(previousButton);
            add(todayButton);
            add(nextButton);
        }
    }

    /** The title of the selected event. */
    public static class TitlePanel extends JPanel {
        public final JTextField titleField = new JTextField(20);

        TitlePanel() {
            super(new BorderLayout());
            setOpaque(false);
            add(titleField);
        }
    }

    /** The editor of the selected event. */
    public static class EventEditor extends JPanel {
        public final TitlePanel titlePanel = new TitlePanel();

        EventEditor() {
            super(new BorderLayout());
            setOpaque(false);
            add(titlePanel);
        }
    }

    private final CalendarViewSource source;
    private final EventChangeHandler changeHandler;
    private final Navigation navigation = new Navigation();
    private final EventEditor eventEditor = new EventEditor();
    private final ViewTable table;
    private Color textColor, lineColor, gridColor, highlightColor, borderColor;
    private Font titleFont, labelFont;
    private boolean compactMode;
    private Bubble selected;

    private class ViewTable extends CalTable {
        @Override
        public Document getDocument() {
            return source.getDocument();
        }

        @Override
        protected CalendarBase getEditableCalendar(CalendarStripe stripe) {
            return source.getEditableCalendar();
        }
    }

    public CalendarView(CalendarViewSource source, ManagedDoc<?> doc, EventChangeHandler changeHandler,
            ItemFeeder<Contact> attendees, boolean showHeader) {
        super(new BorderLayout());
        this.source = source;
        this.changeHandler = changeHandler;
        table = new ViewTable();
        if (changeHandler instanceof CalendarEditor) table.setEventEditor((CalendarEditor) changeHandler);
        table.setShowHeaderRow(showHeader);
        table.setLegendType(CalTable.LegendType.NONE);
        table.setMinColumnWidth(0);
        table.install(doc, new CalTableModel(table) {
            @Override
            public int getCollectionCount() {
                return source.getDisplayedCalendar() == null ? 0 : 1;
            }

            @Override
            public CalendarCollection getCollection(int index) {
                CalendarBase c = source.getDisplayedCalendar();
                if (c instanceof CalendarCollection) return (CalendarCollection) c;
                return () -> Collections.singletonList(c);
            }

            @Override
            public boolean canEditEvent(CalendarEvent event) {
                return changeHandler == null || changeHandler.canEditEvent(event);
            }
        });
        navigation.previousButton.addActionListener(e -> table.setViewStart(table.getViewStart() - table.getVisibleMinutes() * 60_000L));
        navigation.nextButton.addActionListener(e -> table.setViewStart(table.getViewStart() + table.getVisibleMinutes() * 60_000L));
        navigation.todayButton.addActionListener(e -> table.scrollToToday());
        add(navigation, BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);
        add(eventEditor, BorderLayout.SOUTH);
        eventEditor.setVisible(false);
    }

    /** Without a size set: the days shown 20 px wide, the calendar's rows at least two label rows high (also its least size). */
    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) return super.getPreferredSize();
        Dimension d = super.getPreferredSize(), t = table.getPreferredSize();
        return new Dimension(Math.max(d.width, table.getVisibleMinutes() / (24 * 60) * 20),
                d.height - t.height + Math.max(t.height, 2 * CalTableModel.LABEL_ROW_HEIGHT));
    }

    @Override
    public Dimension getMinimumSize() {
        return isMinimumSizeSet() ? super.getMinimumSize() : getPreferredSize();
    }

    public Navigation getNavigation() { return navigation; }

    public EventEditor getEventEditor() { return eventEditor; }

    public void reload() { table.updateStripes(); }

    public void setTimeZone(TimeZone tz) { table.setTimeZone(tz); }

    /** The bubbles showing an event. */
    public BubbleCollection findBubbles(CalendarEvent event) {
        BubbleCollection c = new BubbleCollection();
        for (int i = 0; table.getStripe(i) != null; i++)
            for (Bubble b : table.getStripe(i).getAllBubbles())
                if (b.getEvent() == event) c.bubbles.add(b);
        return c;
    }

    /** Selects a bubble and shows its event's title for editing. */
    public void selectBubble(Bubble bubble) {
        if (selected != null) selected.setSelected(false);
        selected = bubble;
        if (bubble != null) {
            bubble.setSelected(true);
            eventEditor.titlePanel.titleField.setText(bubble.getEvent() == null ? "" : bubble.getEvent().getTitle());
        }
        eventEditor.setVisible(bubble != null);
        revalidate();
        repaint();
    }

    public List<CalendarEvent> getSelectedEvents() { return table.getSelectedEvents(); }

    public void setCompactMode(boolean b) { compactMode = b; }

    public void setToolbarVisible(boolean b) { navigation.setVisible(b); }

    public void setTextColor(Color c) { textColor = c; setForeground(c); }

    public void setLineColor(Color c) { lineColor = c; }

    public void setGridColor(Color c) { gridColor = c; }

    public void setHighlightColor(Color c) { highlightColor = c; }

    public void setBorderColor(Color c) { borderColor = c; }

    public void setTitleFont(Font f) { titleFont = f; }

    public void setLabelFont(Font f) { labelFont = f; table.setFont(f); }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
        eventEditor.titlePanel.titleField.setEditable(enabled);
    }
}
