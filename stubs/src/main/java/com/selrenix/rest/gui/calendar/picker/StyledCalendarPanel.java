// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.picker): written from this project's callers.
package com.selrenix.rest.gui.calendar.picker;

import com.github.lgooddatepicker.components.CalendarPanel;
import com.github.lgooddatepicker.components.DatePickerSettings;

/** A month calendar in the program's picker style; the settings carry the style (DatePickerStyler). */
public class StyledCalendarPanel extends CalendarPanel {

    public StyledCalendarPanel(DatePickerSettings settings) {
        super(settings);
    }
}
