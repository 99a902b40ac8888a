// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.picker): written from this project's callers.
package com.selrenix.rest.gui.calendar.picker;

import com.github.lgooddatepicker.components.DatePickerSettings;

import java.time.DayOfWeek;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.WeekFields;
import java.util.Locale;

/** Gives date picker settings the locale's first day of the week and medium date format. */
public class DatePickerStyler {

    public static void apply(DatePickerSettings settings) {
        DayOfWeek first = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
        settings.setFirstDayOfWeek(first);
        settings.setFormatForDatesCommonEra(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM));
        settings.setAllowEmptyDates(true);
    }
}
