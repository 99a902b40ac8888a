// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.widgets): written from this project's callers.
package com.selrenix.rest.gui.calendar.widgets;

import com.github.lgooddatepicker.components.DatePicker;
import com.github.lgooddatepicker.components.DatePickerSettings;
import com.selrenix.rest.gui.calendar.picker.DatePickerStyler;

/** Date pickers (LGoodDatePicker) set up the way the program's windows show them. */
public class DatePickerFactory {

    public static DatePicker createDatePicker() {
        DatePickerSettings s = new DatePickerSettings();
        DatePickerStyler.apply(s);
        return new DatePicker(s);
    }
}
