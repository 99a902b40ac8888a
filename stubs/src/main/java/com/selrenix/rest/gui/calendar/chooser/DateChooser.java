// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.chooser): written from this project's callers.
package com.selrenix.rest.gui.calendar.chooser;

import com.github.lgooddatepicker.components.DatePicker;
import com.github.lgooddatepicker.components.DatePickerSettings;
import com.selrenix.rest.gui.calendar.picker.DatePickerStyler;

/** A date field with a drop-down calendar (LGoodDatePicker), set up by DatePickerStyler. */
public class DateChooser extends DatePicker {

    public DateChooser() {
        this(new DatePickerSettings());
    }

    public DateChooser(DatePickerSettings settings) {
        super(settings);
        DatePickerStyler.apply(settings);
    }
}
