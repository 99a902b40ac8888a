// Stand-in for the maker's library (com.selrenix.rest.mfdata.calendar): written from this project's callers.
package com.selrenix.rest.mfdata.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/** The German federal states and their public holidays. */
public enum HC_DE implements HolidayRegion {
    BW("Baden-Württemberg"), BY("Bayern"), BE("Berlin"), BB("Brandenburg"), HB("Bremen"), HH("Hamburg"),
    HE("Hessen"), MV("Mecklenburg-Vorpommern"), NI("Niedersachsen"), NW("Nordrhein-Westfalen"),
    RP("Rheinland-Pfalz"), SL("Saarland"), SN("Sachsen"), ST("Sachsen-Anhalt"), SH("Schleswig-Holstein"),
    TH("Thüringen");

    private final String regionName;

    HC_DE(String regionName) {
        this.regionName = regionName;
    }

    @Override public String getRegionName() { return regionName; }

    @Override public String getCountryName() { return "Deutschland"; }

    private boolean in(HC_DE... states) {
        for (HC_DE s : states) if (s == this) return true;
        return false;
    }

    @Override
    public List<MfEvent> getHolidays(int year) {
        List<MfEvent> l = new ArrayList<>();
        GregorianCalendar easter = easterSunday(year);
        add(l, "Neujahr", date(year, 1, 1));
        if (in(BW, BY, ST)) add(l, "Heilige Drei Könige", date(year, 1, 6));
        if ((in(BE) && year >= 2019) || (in(MV) && year >= 2023)) add(l, "Internationaler Frauentag", date(year, 3, 8));
        add(l, "Karfreitag", plusDays(easter, -2));
        if (in(BB)) add(l, "Ostersonntag", plusDays(easter, 0));
        add(l, "Ostermontag", plusDays(easter, 1));
        add(l, "Tag der Arbeit", date(year, 5, 1));
        add(l, "Christi Himmelfahrt", plusDays(easter, 39));
        if (in(BB)) add(l, "Pfingstsonntag", plusDays(easter, 49));
        add(l, "Pfingstmontag", plusDays(easter, 50));
        if (in(BW, BY, HE, NW, RP, SL)) add(l, "Fronleichnam", plusDays(easter, 60));
        if (in(SL)) add(l, "Mariä Himmelfahrt", date(year, 8, 15));
        if (in(TH) && year >= 2019) add(l, "Weltkindertag", date(year, 9, 20));
        add(l, "Tag der Deutschen Einheit", date(year, 10, 3));
        if (in(BB, MV, SN, ST, TH) || (in(HB, HH, NI, SH) && year >= 2018) || year == 2017)
            add(l, "Reformationstag", date(year, 10, 31));
        if (in(BW, BY, NW, RP, SL)) add(l, "Allerheiligen", date(year, 11, 1));
        if (in(SN)) {
            // The Wednesday before 23 November.
            GregorianCalendar c = date(year, 11, 22);
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) c.add(Calendar.DAY_OF_MONTH, -1);
            add(l, "Buß- und Bettag", c);
        }
        add(l, "1. Weihnachtstag", date(year, 12, 25));
        add(l, "2. Weihnachtstag", date(year, 12, 26));
        return l;
    }

    private static void add(List<MfEvent> l, String title, GregorianCalendar day) {
        long start = day.getTimeInMillis();
        GregorianCalendar next = (GregorianCalendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        l.add(new MfEvent(title, start, next.getTimeInMillis(), true, null));
    }

    static GregorianCalendar date(int year, int month, int day) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    private static GregorianCalendar plusDays(GregorianCalendar c, int days) {
        GregorianCalendar d = (GregorianCalendar) c.clone();
        d.add(Calendar.DAY_OF_MONTH, days);
        return d;
    }

    /** Easter Sunday of the Gregorian calendar (anonymous Gregorian algorithm). */
    static GregorianCalendar easterSunday(int y) {
        int a = y % 19, b = y / 100, c = y % 100, d = b / 4, e = b % 4, f = (b + 8) / 25, g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30, i = c / 4, k = c % 4, l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int month = (h + l - 7 * m + 114) / 31, day = (h + l - 7 * m + 114) % 31 + 1;
        return date(y, month, day);
    }
}
