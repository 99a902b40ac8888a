// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.legend.panel): written from this project's callers.
package com.selrenix.rest.gui.calendar.legend.panel;

import com.selrenix.rest.gui.calendar.CalTable;
import com.selrenix.rest.gui.calendar.CalTableModel;

import com.selrenix.rest.calendar.CalendarBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/** The calendars of a calendar table with their colours, in one line. */
public class LegendPanel extends JComponent {

    private final CalTable table;

    public LegendPanel(CalTable table) {
        this.table = table;
        setFont(CalTable.LEGEND_FONT);
    }

    @Override
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        int w = 0;
        CalTableModel m = table.getCalTableModel();
        if (m != null) for (int i = 0; i < m.getCalendarCount(); i++) {
            CalendarBase c = m.getCalendar(i);
            if (c != null) w += 16 + fm.stringWidth(c.getName()) + 12;
        }
        return new Dimension(w, fm.getHeight() + 4);
    }

    @Override
    protected void paintComponent(Graphics g) {
        CalTableModel m = table.getCalTableModel();
        if (m == null) return;
        FontMetrics fm = g.getFontMetrics(getFont());
        g.setFont(getFont());
        int x = 0, y = (getHeight() - fm.getHeight()) / 2;
        for (int i = 0; i < m.getCalendarCount(); i++) {
            CalendarBase c = m.getCalendar(i);
            if (c == null) continue;
            g.setColor(c.getColor() == null ? Color.gray : c.getColor());
            g.fillOval(x, y + (fm.getHeight() - 10) / 2, 10, 10);
            g.setColor(getForeground());
            g.drawString(c.getName(), x + 16, y + fm.getAscent());
            x += 16 + fm.stringWidth(c.getName()) + 12;
        }
    }
}
